/*
 * Gson model that adds a page number, an integer host flag, a keep-alive time and an error message
 * to the inherited viewport fields.
 */
package app.page;

import com.google.gson.annotations.SerializedName;

public class HostStatus extends ViewportInfo {

    @SerializedName("page")
    public int pageNumber;

    @SerializedName("isHost")
    public int isHost;

    @SerializedName("keepAliveTime")
    public int keepAliveTime;

    @SerializedName("ErrorMsg")
    public String errorMessage;
}

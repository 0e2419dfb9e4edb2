/*
 * Gson model of a viewport on an attachment, with an integer origin, a float zoom factor and a
 * dpi; HostStatus extends it with host details.
 */
package app.page;

import com.google.gson.annotations.SerializedName;

public class ViewportInfo {

	@SerializedName("mtngId")
	public int meetingId;

	@SerializedName("attachId")
	public int attachmentId;

	@SerializedName("originX")
	public int originX;

	@SerializedName("originY")
	public int originY;

	@SerializedName("zoomFactor")
	public float zoomFactor;

	@SerializedName("dpi")
	public int dpi;
}

/*
 * Holds a delete date string and a minute count from a push, filled by Gson; delMinute reads 0
 * when absent, delDate stays null, and toString logs both under a W2P_DELTALKDATE banner.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class PushDeltalkDate {

    @SerializedName("delDate")
    private String delDate;

    /**
     * Declared as a long, so it accepts JSON numbers beyond the int range.
     */
    @SerializedName("delMinute")
    private long delMinute = 0;

    public String getDelDate() {
        return delDate;
    }

    public long getDelMinute() {
        return delMinute;
    }

    public void setDelDate(String delDate) {
        this.delDate = delDate;
    }

    public void setDelMinute(long delMinute) {
        this.delMinute = delMinute;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("====================== PUSH JSON DATA Parsing Result (W2P_DELTALKDATE) =======================");
        sb.append("\ndelDate = " + getDelDate());
        sb.append("\ndelMinute = " + getDelMinute());
        sb.append("\n====================================================================");
        return sb.toString();
    }

}

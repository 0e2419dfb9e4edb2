/*
 * Holds a logout push addressed to one user and one device: a status code, a numeric date and the
 * pcStat/notiStat flags, filled by Gson, which keeps each field's initializer when its key is
 * missing. CODE_30 and CODE_50 hold the status values "30" and "50" as strings, which matches the
 * String type of status. toString logs every field under a CM_LOGOUT banner.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.StringUtils3;

public class PushLogout {

    public static final String CODE_30 = "30"; // 30:PC 또는 Android 버젼에 강제로 Logout 시키는 메시지

    public static final String CODE_50 = "50"; // 50:다른 기기에서 로그인 하기 때문에 Logout
    // 되었다는 메시지

    @SerializedName("recvUserIdnfr")
    private int recvUserIdnfr = 0;

    @SerializedName("recvDeviceIdnfr")
    private int recvDeviceIdnfr = 0;

    @SerializedName("status")
    private String status = "";

    /**
     * Numeric here, unlike the string dates of some other push payloads; this class fixes no unit
     * for it.
     */
    @SerializedName("date")
    private long date = 0;

    @SerializedName("pcStat")
    private int pcStat = 0;

    @SerializedName("notiStat")
    private String notiStat = "N";

    public long getDate() {
        return date;
    }

    public String getNotiStat() {
        return notiStat;
    }

    public int getPcStat() {
        return pcStat;
    }

    public int getRecvDeviceIdnfr() {
        return recvDeviceIdnfr;
    }

    public int getRecvUserIdnfr() {
        return recvUserIdnfr;
    }

    public String getStatus() {
        return status;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setNotiStat(String notiStat) {
        this.notiStat = notiStat;
    }

    public void setPcStat(int pcStat) {
        this.pcStat = pcStat;
    }

    public void setRecvDeviceIdnfr(int recvDeviceIdnfr) {
        this.recvDeviceIdnfr = recvDeviceIdnfr;
    }

    public void setRecvUserIdnfr(int recvUserIdnfr) {
        this.recvUserIdnfr = recvUserIdnfr;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("====================== PUSH JSON DATA Parsing Result (CM_LOGOUT) =======================");
        // The log label reads userIdnfr, but the value printed is recvUserIdnfr, so search the
        // logs by that label.
        sb.append("\nuserIdnfr = " + getRecvUserIdnfr());
        sb.append("\nrecvDeviceIdnfr = " + getRecvDeviceIdnfr());
        // Prints "NULL" in place of the value when StringUtils3.isEmpty reports status empty; an
        // absent key leaves the "" default, which therefore logs as NULL.
        sb.append("\nstatus = " + (StringUtils3.isEmpty(getStatus()) ? "NULL" : getStatus()));
        sb.append("\ndate = " + getDate());
        sb.append("\npcStat = " + getPcStat());
        sb.append("\nnotiStat = " + getNotiStat());
        sb.append("\n====================================================================");
        return sb.toString();
    }
}

/*
 * Holds a read-receipt push: the user whose action sent it, the user who should receive it, the
 * room index, the array of talk numbers read, a date string and the pcStat/notiStat flags, all
 * filled by Gson. date has a getter but no setter, so only deserialization sets it. toString logs
 * the number of talk numbers rather than their values, and it leaves date out.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class PushP2pRead {
    @SerializedName("userIdnfr") // db 명령실행이 되면 보내는사람
    private int userIdnfr;

    @SerializedName("recvUserIdnfr") // 읽기를 받을 사람
    private int recvUserIdnfr;

    @SerializedName("rid") // Room Index
    private int rid;

    /**
     * One push can carry several talk numbers, and Gson keeps them in the order of the JSON array.
     */
    @SerializedName("tid") // array(int), 톡번호 List
    private int[] tid;

    /**
     * This field has no initializer, so it stays null when the key is missing.
     */
    @SerializedName("date")
    private String date;

    @SerializedName("pcStat")
    private int pcStat = 0;

    @SerializedName("notiStat")
    private String notiStat = "N";

    /** @uml.property name="date" */
    public String getDate() {
        return date;
    }

    /** @uml.property name="notiStat" */
    public String getNotiStat() {
        return notiStat;
    }

    /** @uml.property name="pcStat" */
    public int getPcStat() {
        return pcStat;
    }

    /** @uml.property name="recvUserIdnfr" */
    public int getRecvUserIdnfr() {
        return recvUserIdnfr;
    }

    /** @uml.property name="rid" */
    public int getRid() {
        return rid;
    }

    /** @uml.property name="tid" */
    public int[] getTid() {
        return tid;
    }

    /** @uml.property name="userIdnfr" */
    public int getUserIdnfr() {
        return userIdnfr;
    }

    /** @uml.property name="notiStat" */
    public void setNotiStat(String notiStat) {
        this.notiStat = notiStat;
    }

    /** @uml.property name="pcStat" */
    public void setPcStat(int pcStat) {
        this.pcStat = pcStat;
    }

    /** @uml.property name="recvUserIdnfr" */
    public void setRecvUserIdnfr(int recvUserIdnfr) {
        this.recvUserIdnfr = recvUserIdnfr;
    }

    /** @uml.property name="rid" */
    public void setRid(int rid) {
        this.rid = rid;
    }

    /** @uml.property name="tid" */
    public void setTid(int[] tid) {
        this.tid = tid;
    }

    /** @uml.property name="userIdnfr" */
    public void setUserIdnfr(int userIdnfr) {
        this.userIdnfr = userIdnfr;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("====================== PUSH JSON DATA Parsing Result (P2P_READ) =======================");
        sb.append("\nuserIdnfr = " + getUserIdnfr());
        sb.append("\nrecvUserIdnfr = " + getRecvUserIdnfr());
        sb.append("\nrid = " + getRid());
        // Logs only how many talk numbers were read: a tid of [12, 15, 19] logs as "tid = 3".
        sb.append("\ntid = " + getTid().length);

        sb.append("\npcStat = " + getPcStat());
        sb.append("\nnotiStat = " + getNotiStat());
        sb.append("\n====================================================================");
        return sb.toString();
    }
}

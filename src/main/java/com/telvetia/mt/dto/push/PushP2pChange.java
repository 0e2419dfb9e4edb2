/*
 * Holds a room-change push: the room's name, leader and index, a numeric date, one message-args
 * string and the pcStat/notiStat flags. Gson fills the fields by their @SerializedName keys, and
 * missing keys keep the defaults of "" for strings, 0 for numbers and "N" for notiStat. toString
 * prints each field under a P2P_CHANGE banner and labels messageArgs by its JSON key,
 * message-args.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class PushP2pChange {
    @SerializedName("rName") // Room Name
    private String rName = "";

    /**
     * This field has no initializer, so it reads 0 when the JSON omits the key.
     */
    @SerializedName("rLeader") // Room Leader
    private int rLeader;

    @SerializedName("rid") // Room Index
    private int rid;

    @SerializedName("date")
    private long date = 0;

    /**
     * Here message-args is a single string, while PushChatInvite maps the same key to a String
     * array, so the JSON shape must match the class that reads it.
     */
    @SerializedName("message-args") // Room Message
    private String messageArgs = "";

    @SerializedName("pcStat")
    private int pcStat = 0;

    @SerializedName("notiStat")
    private String notiStat = "N";

    public long getDate() {
        return date;
    }

    public String getMessageArgs() {
        return messageArgs;
    }

    public String getNotiStat() {
        return notiStat;
    }

    public int getPcStat() {
        return pcStat;
    }

    public int getRid() {
        return rid;
    }

    public int getRLeader() {
        return rLeader;
    }

    public String getRName() {
        return rName;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setMessageArgs(String messageArgs) {
        this.messageArgs = messageArgs;
    }

    public void setNotiStat(String notiStat) {
        this.notiStat = notiStat;
    }

    public void setPcStat(int pcStat) {
        this.pcStat = pcStat;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setRLeader(int rLeader) {
        this.rLeader = rLeader;
    }

    public void setRName(String rName) {
        this.rName = rName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("====================== PUSH JSON DATA Parsing Result (P2P_CHANGE) =======================");
        sb.append("\nrName = " + getRName());
        sb.append("\nrLeader = " + getRLeader());
        sb.append("\nrid = " + getRid());
        sb.append("\ndate = " + getDate());
        sb.append("\nmessage-args = " + getMessageArgs());
        sb.append("\npcStat = " + getPcStat());
        sb.append("\nnotiStat = " + getNotiStat());
        sb.append("\n====================================================================");
        return sb.toString();
    }
}

package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.StringUtils3;

public class PushRoomName {

    @SerializedName("rName") // Room Name String 변경된 방이름
    private String rName = "";

    @SerializedName("rLeader") // Room Leader int 변경한 사람
    private int rLeader = 0;

    @SerializedName("rid") // Room Index
    private int rid = 0;

    @SerializedName("message-args") // message-args 메시지
    private String messageArgs = "";

    /**
     * date is a long. Gson takes a JSON number or numeric string, and any other value fails the
     * whole parse.
     */
    @SerializedName("date")
    private long date = 0;

    @SerializedName("pcStat")
    private int pcStat = 0;

    /**
     * notiStat falls back to "N" only when the key is absent. Any value sent is stored unchecked.
     */
    @SerializedName("notiStat")
    private String notiStat = "N";

    /**
     * @return
     * @uml.property  name="date"
     */
    public long getDate() {
        return date;
    }

    /**
     * @return
     * @uml.property  name="messageArgs"
     */
    public String getMessageArgs() {
        return messageArgs;
    }

    /**
     * @return
     * @uml.property  name="notiStat"
     */
    public String getNotiStat() {
        return notiStat;
    }

    /**
     * @return
     * @uml.property  name="pcStat"
     */
    public int getPcStat() {
        return pcStat;
    }

    /**
     * @return
     * @uml.property  name="rid"
     */
    public int getRid() {
        return rid;
    }

    /**
     * @return
     * @uml.property  name="rLeader"
     */
    public int getRLeader() {
        return rLeader;
    }

    /**
     * @return
     * @uml.property  name="rName"
     */
    public String getRName() {
        return rName;
    }

    /**
     * @param date
     * @uml.property  name="date"
     */
    public void setDate(long date) {
        this.date = date;
    }

    /**
     * @param messageArgs
     * @uml.property  name="messageArgs"
     */
    public void setMessageArgs(String messageArgs) {
        this.messageArgs = messageArgs;
    }

    /**
     * @param notiStat
     * @uml.property  name="notiStat"
     */
    public void setNotiStat(String notiStat) {
        this.notiStat = notiStat;
    }

    /**
     * @param pcStat
     * @uml.property  name="pcStat"
     */
    public void setPcStat(int pcStat) {
        this.pcStat = pcStat;
    }

    /**
     * @param rid
     * @uml.property  name="rid"
     */
    public void setRid(int rid) {
        this.rid = rid;
    }

    /**
     * @param rLeader
     * @uml.property  name="rLeader"
     */
    public void setRLeader(int rLeader) {
        this.rLeader = rLeader;
    }

    /**
     * @param rName
     * @uml.property  name="rName"
     */
    public void setRName(String rName) {
        this.rName = rName;
    }

    /**
     * As the log header shows, this one class logs both P2P_ROOM_NAME and P2P_MY_ROOM_NAME.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(
                "====================== PUSH JSON DATA Parsing Result (P2P_ROOM_NAME / P2P_MY_ROOM_NAME) =======================");
        sb.append("\nrName = " + getRName());
        sb.append("\nrLeader = " + getRLeader());
        sb.append("\nrid = " + getRid());
        // A null messageArgs and the default "" both print as NULL, so the log cannot tell a
        // missing key from an empty one.
        sb.append("\nmessage-arge = " + (StringUtils3.isEmpty(getMessageArgs()) ? "NULL" : getMessageArgs()));
        sb.append("\ndate = " + getDate());
        sb.append("\npcStat = " + getPcStat());
        sb.append("\nnotiStat = " + getNotiStat());
        sb.append("\n=================================================================================================");
        return sb.toString();
    }
    
}

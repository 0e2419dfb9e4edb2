/*
 * Extends PushMessage with the forced user's id, the sender's name, one message-args string and
 * pcStat, all filled by Gson. The room index, date and notiStat come from PushMessage. toString
 * logs the inherited fields together with these under a P2P_FORCED banner.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class PushP2pForced extends PushMessage {

    /**
     * Stored as a String, unlike the int user ids elsewhere in this package, so compare it as text
     * or parse it first.
     */
    @SerializedName("forcedUserIdnfr") // String
    private String forcedUserIdnfr;

    @SerializedName("fromUserName") // String
    private String fromUserName;

    /**
     * Defaults to "" when absent, while forcedUserIdnfr and fromUserName stay null.
     */
    @SerializedName("message-args")
    private String messageArgs = "";

    @SerializedName("pcStat")
    private int pcStat = 0;

    public PushP2pForced() {
    }

    public String getForcedUserIdnfr() {
        return forcedUserIdnfr;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getMessageArgs() {
        return messageArgs;
    }

    public int getPcStat() {
        return pcStat;
    }

    public void setForcedUserIdnfr(String forcedUserIdnfr) {
        this.forcedUserIdnfr = forcedUserIdnfr;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public void setMessageArgs(String messageArgs) {
        this.messageArgs = messageArgs;
    }

    public void setPcStat(int pcStat) {
        this.pcStat = pcStat;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("====================== PUSH JSON DATA Parsing Result (P2P_FORCED) =======================");
        sb.append("\nrid = " + getRid());
        sb.append("\nforcedUserIdnfr = " + getForcedUserIdnfr());
        sb.append("\nfromUserName = " + getFromUserName());
        sb.append("\ndate = " + getDate());
        sb.append("\nmessage-args = " + getMessageArgs());
        sb.append("\npcStat = " + getPcStat());
        sb.append("\nnotiStat = " + getNotiStat());
        sb.append("\n====================================================================");
        return sb.toString();
    }
}

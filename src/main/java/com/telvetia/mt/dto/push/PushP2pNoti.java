/*
 * Holds a room notification push: the notice id and original talk id, the room leader and index,
 * the sender's id, name and photo, the room photo, a numeric date, the message text and the
 * pcStat/notiStat flags. Gson fills fields by their @SerializedName keys wherever they are
 * declared, so the fields placed between accessors here behave like the rest. toString logs only
 * part of this state, namely leader, room, date, message, sender id and the two flags, under a
 * P2P_NOTI banner. noticeId, orgTalkId, sName and both photo URLs never appear in that log.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class PushP2pNoti{

    /**
     * noticeId and orgTalkId have getters but no setters, so only deserialization fills them.
     */
    @SerializedName("noticeId")
    private int noticeId;

    public int getNoticeId() {
        return noticeId;
    }

    public int getOrgTalkId() {
        return orgTalkId;
    }

    @SerializedName("orgTalkId")
    private int orgTalkId;

    @SerializedName("rLeader") // int, Room Leader
    private int rLeader;

    @SerializedName("userIdnfr")
    private int userIdnfr;

    @SerializedName("rid") // Room Index
    private int rid;

    @SerializedName("date")
    private long date = 0;

    /**
     * Defaults to "" when absent, like sName and both photo URLs.
     */
    @SerializedName("messageData")
    private String messageData = "";

    public String getSName() {
        return sName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getRLeader() {
        return rLeader;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setRLeader(int rLeader) {
        this.rLeader = rLeader;
    }

    @SerializedName("sName")
    private String sName = "";

    public String getRPhotoUrl() {
        return rPhotoUrl;
    }

    public int getUserIdnfr() {
        return userIdnfr;
    }

    @SerializedName("photoUrl")
    private String photoUrl = "";

    @SerializedName("rPhotoUrl")
    private String rPhotoUrl = "";

    @SerializedName("pcStat")
    private int pcStat = 0;

    @SerializedName("notiStat")
    private String notiStat = "N";

    public long getDate() {
        return date;
    }

    public String getMessageData() {
        return messageData;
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

    public void setDate(long date) {
        this.date = date;
    }

    public void setMessageData(String messageData) {
        this.messageData = messageData;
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

    public void setRPhotoUrl(String rPhotoUrl) {
        this.rPhotoUrl = rPhotoUrl;
    }

    public void setUserIdnfr(int userIdnfr) {
        this.userIdnfr = userIdnfr;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("====================== PUSH JSON DATA Parsing Result (P2P_NOTI) =======================");
        sb.append("\nrLeader = " + getRLeader());
        sb.append("\nrid = " + getRid());
        sb.append("\ndate = " + getDate());
        sb.append("\nmessageData = " + getMessageData());
        sb.append("\nuserIdnfr = " + getUserIdnfr());
        sb.append("\npcStat = " + getPcStat());
        sb.append("\nnotiStat = " + getNotiStat());
        sb.append("\n====================================================================");
        return sb.toString();
    }
}

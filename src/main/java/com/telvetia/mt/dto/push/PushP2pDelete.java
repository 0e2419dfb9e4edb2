/*
 * Extends PushMessage with the talk numbers to delete, the requester's name and a pcStat value,
 * filled by Gson from the JSON keys shown. The room index, user id, date and notiStat come from
 * PushMessage, and toString reads them through inherited getters to log the whole push under a
 * P2P_DEL banner.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class PushP2pDelete extends PushMessage {

    /**
     * Held as one string rather than an int array like PushP2pRead's tid, so any split into single
     * numbers happens outside this class.
     */
    @SerializedName("tidList") // 삭제하려는 쪽지 톡번호
    private String tidList;

    @SerializedName("reqUserName") // 요청자명
    private String reqUserName;

    @SerializedName("pcStat")
    private int pcStat = 0;

    public PushP2pDelete() {
    }

    public int getPcStat() {
        return pcStat;
    }

    public String getReqUserName() {
        return reqUserName;
    }

    public String getTidList() {
        return tidList;
    }

    public void setPcStat(int pcStat) {
        this.pcStat = pcStat;
    }

    public void setReqUserName(String reqUserName) {
        this.reqUserName = reqUserName;
    }

    public void setTidList(String tidList) {
        this.tidList = tidList;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("====================== PUSH JSON DATA Parsing Result (P2P_DEL) =======================");
        sb.append("\nrid = " + getRid());
        sb.append("\ntidList = " + getTidList());
        sb.append("\nuserIdnfr = " + getUserIdnfr());
        sb.append("\ndate = " + getDate());
        sb.append("\nreqUserName = " + getReqUserName());
        sb.append("\npcStat = " + getPcStat());
        sb.append("\nnotiStat = " + getNotiStat());
        sb.append("\n====================================================================");
        return sb.toString();
    }

}

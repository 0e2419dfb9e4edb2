/*
 * Holds a room-image push: a type string, the room index, the room photo URL and the
 * pcStat/notiStat flags, filled by Gson with "", 0, "", 0 and "N" as the defaults for missing
 * keys. The toString banner names both P2P_ROOM_PROFILEIMG and P2P_ROOM_PROFILEIMG_RESET, and the
 * class itself never branches on type. All fields are private and are reached through plain
 * getters and setters.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

public class PushRoomProfileImg {

    /**
     * Free-form text: no constant or check in this class limits its values, and it reads "" when
     * absent.
     */
    @SerializedName("type") // String
    private String type = "";

    @SerializedName("rid") // 방번호
    private int rid = 0;

    /**
     * Reads "" when the key is missing, so check it for empty before using it as a URL.
     */
    @SerializedName("rPhotoUrl") // String 사진주소
    private String rPhotoUrl = "";

    @SerializedName("pcStat")
    private int pcStat = 0;

    @SerializedName("notiStat")
    private String notiStat = "N";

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
     * @uml.property  name="type"
     */
    public String getType() {
        return type;
    }

    /**
     * @return
     * @uml.property  name="rPhotoUrl"
     */
    public String getRPhotoUrl() {
        return rPhotoUrl;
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
     * @param type
     * @uml.property  name="type"
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @param rPhotoUrl
     * @uml.property  name="rPhotoUrl"
     */
    public void setRPhotoUrl(String rPhotoUrl) {
        this.rPhotoUrl = rPhotoUrl;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(
                "=============== PUSH JSON DATA Parsing Result (P2P_ROOM_PROFILEIMG / P2P_ROOM_PROFILEIMG_RESET) ==============");
        // The log labels Type and Rid differ in case from the field names, so search the logs by
        // these labels.
        sb.append("\nType = " + getType());
        sb.append("\nRid = " + getRid());
        sb.append("\nrPhotoUrl = " + getRPhotoUrl());
        sb.append("\npcStat = " + getPcStat());
        sb.append("\nnotiStat = " + getNotiStat());
        sb.append("\n===============================================================================");
        return sb.toString();
    }
    
}

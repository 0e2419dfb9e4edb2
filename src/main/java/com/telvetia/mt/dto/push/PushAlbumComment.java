/*
 * Holds the fields of an album-comment push (room index, commenter id, name and department, album
 * name and id, and the pcStat/notiStat flags) as Gson maps them from JSON by the @SerializedName
 * keys. Each field starts from its initializer, because Gson runs the no-argument constructor
 * before it fills fields, so a key missing from the JSON leaves 0, "" or "N" in place. toString
 * prints every field under a TALK_ALBUM_COMMENT banner for logging.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 새로운 댓글이 등록된 경우
 */
public class PushAlbumComment {

    @SerializedName("rid") // Room Index
    private int rid = 0;

    /**
     * This field has no initializer, but as an int it still reads 0 when the JSON omits the key.
     */
    @SerializedName("userIdnfr")
    private int userIdnfr;

    @SerializedName("name") // 사용자이름
    private String name = "";

    @SerializedName("position") // 부서
    private String position = "";

    @SerializedName("albumName") // 앨범명
    private String albumName = "";

    @SerializedName("pcStat")
    private int pcStat = 0;

    /**
     * Defaults to "N" when absent, and the same key and default recur in several other push
     * payloads of this package.
     */
    @SerializedName("notiStat")
    private String notiStat = "N";

    @SerializedName("aid")
    private int aid = 0;

    public int getAid() {
        return aid;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getName() {
        return name;
    }

    public String getNotiStat() {
        return notiStat;
    }

    public int getPcStat() {
        return pcStat;
    }

    public String getPosition() {
        return position;
    }

    public int getRid() {
        return rid;
    }

    public int getUserIdnfr() {
        return userIdnfr;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotiStat(String notiStat) {
        this.notiStat = notiStat;
    }

    public void setPcStat(int pcStat) {
        this.pcStat = pcStat;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setUserIdnfr(int userIdnfr) {
        this.userIdnfr = userIdnfr;
    }

    @Override
    public String toString() {
        // Each field is appended after its own newline, so the banner stays alone on the first
        // line, and a null string prints as the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append("=============== PUSH JSON DATA Parsing Result (TALK_ALBUM_COMMENT) ==============");
        sb.append("\nrid = " + getRid());
        sb.append("\nuserIdnfr = " + getUserIdnfr());
        sb.append("\nname = " + getName());
        sb.append("\nposition = " + getPosition());
        sb.append("\nalbumName = " + getAlbumName());
        sb.append("\npcStat = " + getPcStat());
        sb.append("\nnotiStat = " + getNotiStat());
        sb.append("\naid = " + getAid());
        sb.append("\n===============================================================================");
        return sb.toString();
    }
}

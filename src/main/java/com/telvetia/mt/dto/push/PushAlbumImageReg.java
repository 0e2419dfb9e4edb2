/*
 * Holds the fields of a push about an image added to an album: room data (leader, index, type,
 * name, image URL), the image and album ids, who posted it and when, the message, photo URL,
 * poster name and department, and the member ids to receive it. Gson fills the fields by their
 * @SerializedName keys and keeps each field's initializer for keys the JSON lacks. Two accessors
 * do more than return a field: isGroupType derives a flag from rType, and getRecvUserIdnfrList
 * normalizes the stored id list and writes the result back. toString logs every field under a
 * TALK_ALBUM_IMG_REG banner and calls getRecvUserIdnfrList as it does so.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.StringUtils3;

/**
 * <p>
 * 새로운 이미지가 등록된 경우
 */
public class PushAlbumImageReg {

    @SerializedName("rLeader") // Leader UID
    private int rLeader = 0;

    @SerializedName("rid") // Room Index
    private int rid = 0;

    /**
     * Defaults to 0 when absent, and isGroupType reads only this field.
     */
    @SerializedName("rType") // Room Type
    private int rType = 0;

    @SerializedName("rName") // Room Name
    private String rName = "";

    @SerializedName("rPhotoUrl") // Room Image Url
    private String rPhotoUrl = "";

    @SerializedName("tid")
    private int tid = 0; // 이미지번호

    @SerializedName("mType") // 메시지 type
    private int mType = 0;

    @SerializedName("aid") // 앨범 ID
    private int aid = 0; // 앨범 ID

    @SerializedName("userIdnfr")
    private int userIdnfr = 0; // 등록자

    /**
     * Kept as the raw string from the JSON; nothing in this class parses it.
     */
    @SerializedName("date")
    private String date = ""; // 등록날자

    @SerializedName("message")
    private String message = ""; // 메시지

    @SerializedName("photoUrl")
    private String photoUrl = "";

    @SerializedName("name")
    private String name = ""; // 등록자 이름

    @SerializedName("position")
    private String position = ""; // 등록자 부서

    @SerializedName("albumName")
    private String albumName = ""; // 앨범이름

    /**
     * Id list text that may end in a comma; read it through getRecvUserIdnfrList, which strips one
     * trailing comma and returns null for an empty list.
     */
    @SerializedName("recvUserIdnfrList")
    private String recvUserIdnfrList = ""; // 사용자출력방에 보내는 맴버들id

    @SerializedName("pcStat")
    private int pcStat = 0;

    @SerializedName("notiStat")
    private String notiStat = "N";

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRecvUserIdnfrList(String recvUserIdnfrList) {
        this.recvUserIdnfrList = recvUserIdnfrList;
    }

    /**
     * @param rid
     * @uml.property  name="rid"
     */
    public void setRid(int rid) {
        this.rid = rid;
    }

    /**
     * @param tid
     * @uml.property  name="tid"
     */
    public void setTid(int tid) {
        this.tid = tid;
    }

    /**
     * @param userIdnfr
     * @uml.property  name="userIdnfr"
     */
    public void setUserIdnfr(int userIdnfr) {
        this.userIdnfr = userIdnfr;
    }

    /**
     * @param mType
     * @uml.property  name="mType"
     */
    public void setMType(int mType) {
        this.mType = mType;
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
     * @param rPhotoUrl
     * @uml.property  name="rPhotoUrl"
     */
    public void setRPhotoUrl(String rPhotoUrl) {
        this.rPhotoUrl = rPhotoUrl;
    }

    /**
     * @param rType
     * @uml.property  name="rType"
     */
    public void setRType(int rType) {
        this.rType = rType;
    }

    public int getAid() {
        return aid;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getDate() {
        return date;
    }

    /**
     * True only when rType is exactly 50; any other value, including the default 0 when the key is
     * missing, gives false.
     */
    public boolean isGroupType() {
        if (rType == 50)
            return true;
        return false;
    }

    public String getMessage() {
        return message;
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

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPosition() {
        return position;
    }

    /**
     * Returns null when StringUtils3.isEmpty reports the list empty, so callers must handle null
     * even though the field starts as an empty string.
     */
    public String getRecvUserIdnfrList() {
        if (StringUtils3.isEmpty(recvUserIdnfrList))
            return null;
        // drop a trailing comma
        if (recvUserIdnfrList.lastIndexOf(",") == recvUserIdnfrList.length() - 1) {
            // The trimmed text is stored back into the field, so this getter changes state and
            // each call strips at most one comma: "3,7," becomes "3,7", while "3,," becomes "3,"
            // on the first call and "3" on the next. A lone "," becomes "" and is returned as "",
            // not null. Text without a trailing comma is left alone, because lastIndexOf then
            // returns -1 or a position before the end, never length - 1.
            recvUserIdnfrList = recvUserIdnfrList.substring(0, recvUserIdnfrList.length() - 1);
        }
        return recvUserIdnfrList;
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
     * @uml.property  name="tid"
     */
    public int getTid() {
        return tid;
    }

    /**
     * @return
     * @uml.property  name="userIdnfr"
     */
    public int getUserIdnfr() {
        return userIdnfr;
    }

    /**
     * @return
     * @uml.property  name="mType"
     */
    public int getMType() {
        return mType;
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

    public String getRPhotoUrl() {
        return rPhotoUrl;
    }

    public int getRType() {
        return rType;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMessage(String message) {
        this.message = message;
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

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("============== PUSH JSON DATA Parsing Result (TALK_ALBUM_IMG_REG) =============");
        sb.append("\nrLeader = " + getRLeader());
        sb.append("\nrid = " + getRid());
        sb.append("\nrType = " + getRType());
        sb.append("\nrName = " + getRName());
        sb.append("\nrPhotoUrl = " + getRPhotoUrl());
        sb.append("\ntid = " + getTid());
        sb.append("\nmType = " + getMType());
        sb.append("\naid = " + getAid());
        sb.append("\nuserIdnfr = " + getUserIdnfr());
        sb.append("\ndate = " + getDate());
        sb.append("\nmessage = " + getMessage());
        sb.append("\nphotoUrl = " + getPhotoUrl());
        sb.append("\nname = " + getName());
        sb.append("\nposition = " + getPosition());
        sb.append("\nalbumName = " + getAlbumName());
        // Going through the getter rather than the field means that logging can trim the stored
        // list, and an empty list prints as "null".
        sb.append("\nrecvUserIdnfrList = " + getRecvUserIdnfrList());
        sb.append("\npcStat = " + getPcStat());
        sb.append("\nnotiStat = " + getNotiStat());
        sb.append("\n===============================================================================");
        return sb.toString();
    }

}

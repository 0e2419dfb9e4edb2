/*
 * Holds one received one-to-one talk push, with each field bound to a JSON key through Gson's
 * @SerializedName, so wire names such as rid, rType, tid and userIdnfr differ from the Java names.
 * Most accessors pass fields through unchanged. The room-leader pair is the exception: it reports
 * and stores 0 for room types 10 and 30. The recipient list arrives as one comma-separated string,
 * which can be split into an array or read back with a trailing comma trimmed in place. Link
 * previews come as an array and the preview getters read only its first entry, so getPreview must
 * return non-null before they are called. toString builds a multi-line log dump through these same
 * getters.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.StringUtils3;

/**
 * 1:1 톡 수신 DTO 클래스<br>
 *
 * <pre>
 * 1. PackageName : com.telvetia.mt.dto.push
 * 2. FileName : P2pTalkPush.java
 * 3. 설 명 : 1:1 톡 수신 DTO 클래스<br>
 * </pre>
 *
 */
public class P2pTalkPush
{
    /**
     * Raw push type string; getType returns it as received and toString prints it first.
     */
    @SerializedName("type")
    private String type = "";

    /** 메시지 유형 */
    @SerializedName("msgType")
    private short msgType = 0;

    /** 방이름 */
    @SerializedName("rName")
    private String roomName = "";

    /** 방장 */
    @SerializedName("rLeader")
    private int roomLeader = 0;

    /** 메시지 유효기간 */
    @SerializedName("expireTime")
    private int expireTime = 0;

    /** 방 ID */
    @SerializedName("rid")
    private int roomId = 0;

    /** 방 유형 */
    @SerializedName("rType")
    private short roomType;

    /** 메시지 유형 */
    @SerializedName("mType")
    private short messageType;

    /** 톡 ID */
    @SerializedName("tid")
    private int talkId;

    /**
     * Bound to the JSON key userIdnfr, and toString prints it under that same name.
     */
    @SerializedName("userIdnfr")
    private int userId;

    /**
     * Kept as a long, whereas TalkSchedulePush carries its date as a String; toString prints the
     * number as is.
     */
    @SerializedName("date")
    private long date;

    /** 사용자 이름 */
    @SerializedName("name")
    private String name = "";

    /** 직책 */
    @SerializedName("position")
    private String position = "";

    /** 이모티콘 */
    @SerializedName("sticker")
    private String sticker = "";

    /** 메시지 내용 */
    @SerializedName("message")
    private String message = "";

    /**
     * Starts as an empty string; toString prints NULL in its place whenever StringUtils3.isEmpty
     * reports it empty.
     */
    @SerializedName("messageData")
    private String messageData = "";

    /** 사진 URL */
    @SerializedName("photoUrl")
    private String photoUrl = "";

    /** 비디오 미리보기 사진 URL */
    @SerializedName("thumbUrl")
    private String thumbUrl = "";

    /** 첨부 파일 다운로드 URL */
    @SerializedName("downUrl")
    private String downUrl = "";

    /** 첨부파일 이름 */
    @SerializedName("orgFileName")
    private String orgFileName = "";

    /** 대화방 사진 URL */
    @SerializedName("rPhotoUrl")
    private String roomPhotoUrl = "";

    /**
     * Starts as "N" rather than empty, so an object that never receives a value still reports "N"
     * from getTdvUseYn.
     */
    @SerializedName("tdvUseYN")
    private String tdvUseYn = "N";

    /** PC 버전 첨부 파일 다운로드 URL */
    @SerializedName("pcDownUrl")
    private String pcDownUrl = "";

    /** 첨부 파일 데이터의 크기 */
    @SerializedName("fileSize")
    private int fileSize = 0;

    /** 수신대상 사용자 ID List */
    @SerializedName("recvUserIdnfrList")
    private String recvUserIdList = "";

    /** 첨부 파일 유효기간 */
    @SerializedName("expireDate")
    private String expireDate = "";

    /** PC 로그인 상태 */
    @SerializedName("pcStat")
    private int pcStatus = 0;

    /** PC 전송 노티 여부 */
    @SerializedName("notiStat")
    private String notiStatus = "N";

    /**
     * 원본톡아이디
     */
    @SerializedName("orgTalkId")
    private int orgTalkId = 0;

    /**
     * 원본톡 사용자 이름
     */
    @SerializedName("orgUserName")
    private String orgUserName = "";

    /**
     * 원본톡 사용자 직책
     */
    @SerializedName("orgUserPosition")
    private String orgUserPosition = "";

    /**
     * 원본톡 메세지 내용
     */
    @SerializedName("orgMessageData")
    private String orgMessageData = "";

    /** 링크 미리보기 목록 **/
    @SerializedName("urlPreViewInfo")
    public LinkPreview[] urlPreviews;

    /** 발송 잠김 여부 **/
    @SerializedName("isSendLock")
    public int sendLocked = 0;

    /** 즐겨찾기 여부 **/
    @SerializedName("isFavorite")
    public int favorite = 0;

    /**
     * Public with no getter or setter, so code reads and writes it directly; it starts at 0 and
     * toString does not print it.
     */
    @SerializedName("tdvFileSeq")
    public int tdvFileSeq = 0;

    /**
     * Reads only urlPreviews[0], so urlPreviews must be non-null and non-empty, which getPreview
     * checks; a value StringUtils3.isEmpty reports empty is returned as "".
     */
    public String getPreviewType()
    {
        return StringUtils3.isEmpty(urlPreviews[0].type) ? "" : urlPreviews[0].type;
    }

    /**
     * Same first-entry rule and precondition as getPreviewType, applied to the title.
     */
    public String getPreviewTitle()
    {
        return StringUtils3.isEmpty(urlPreviews[0].title) ? "" : urlPreviews[0].title;
    }

    /**
     * Splits the stored list on commas; String.split drops trailing empty pieces, so "101,102,"
     * gives ["101","102"], while an empty list yields null rather than an empty array.
     */
    public String[] getRecvUserIdArray()
    {
        if (StringUtils3.isEmpty(recvUserIdList))
        {
            return null;
        }

        return recvUserIdList.split(",");
    }

    /**
     * Returns the list without a trailing comma and also writes the trimmed value back to the
     * field, so the change persists for later calls, including getRecvUserIdArray and toString.
     */
    public String getRecvUserIdList()
    {
        if (StringUtils3.isEmpty(recvUserIdList))
        {
            return null;
        }

        // True only when the last character is a comma, and just that one is removed per call. So
        // "101,102,," becomes "101,102,", and "," becomes "", after which the next call returns
        // null.
        if (recvUserIdList.lastIndexOf(",") == recvUserIdList.length() - 1)
        {
            recvUserIdList = recvUserIdList.substring(0, recvUserIdList.length() - 1);
        }

        return recvUserIdList;
    }

    public int getRoomId()
    {
        return roomId;
    }

    public String getSticker()
    {
        return sticker;
    }

    public String getThumbUrl()
    {
        return thumbUrl;
    }

    public int getTalkId()
    {
        return talkId;
    }

    public String getType()
    {
        return type;
    }

    public int getUserId()
    {
        return userId;
    }

    public short getRoomType()
    {
        return roomType;
    }

    /**
     * Reports 0 for room types 10 and 30 whatever is stored; for any other type, such as 50, the
     * stored leader id is returned unchanged.
     */
    public int getRoomLeader()
    {
        // Working on a local leaves the stored field untouched: a stored leader of 1234 in a
        // type-30 room reads as 0, but reads as 1234 again if the room type is changed to 50.
        int leader = roomLeader;
        // 방 유형 10, 30 에서는 방장 값을 0 으로 본다
        if (getRoomType() == 10 || getRoomType() == 30)
        {
            leader = 0;
        }
        return leader;
    }

    /**
     * Decides from the room type held at call time, so setRoomType must run first. With type 10 or
     * 30 any value is stored as 0; for example, setRoomLeader(77) stores 0 in a type-10 room and
     * 77 in a type-50 room.
     */
    public void setRoomLeader(int roomLeader)
    {
        // 방 유형 10, 30 에서는 방장 값을 0 으로 둔다
        if (getRoomType() != 10 && getRoomType() != 30)
        {
            this.roomLeader = roomLeader;
            return;
        }
        this.roomLeader = 0;
    }

    public String getRoomName()
    {
        return roomName;
    }

    public void setRoomName(String roomName)
    {
        this.roomName = roomName;
    }

    public final String getRoomPhotoUrl()
    {
        return roomPhotoUrl;
    }

    public final void setRoomPhotoUrl(String roomPhotoUrl)
    {
        this.roomPhotoUrl = roomPhotoUrl;
    }

    /**
     * Changing the type later does not rewrite roomLeader, but getRoomLeader re-applies the 10/30
     * rule on every read.
     */
    public void setRoomType(short roomType)
    {
        this.roomType = roomType;
    }

    public short getMessageType()
    {
        return messageType;
    }

    public void setMessageType(short messageType)
    {
        this.messageType = messageType;
    }

    public void setDate(long date)
    {
        this.date = date;
    }

    public void setTdvUseYn(String tdvUseYn)
    {
        this.tdvUseYn = tdvUseYn;
    }

    public void setDownUrl(String downUrl)
    {
        this.downUrl = downUrl;
    }

    public void setExpireTime(int expireTime)
    {
        this.expireTime = expireTime;
    }

    public void setFileSize(int fileSize)
    {
        this.fileSize = fileSize;
    }

    public void setExpireDate(String expireDate)
    {
        this.expireDate = expireDate;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setMessageData(String messageData)
    {
        this.messageData = messageData;
    }

    public void setMsgType(short msgType)
    {
        this.msgType = msgType;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setNotiStatus(String notiStatus)
    {
        this.notiStatus = notiStatus;
    }

    public long getDate()
    {
        return date;
    }

    public void setOrgFileName(String orgFileName)
    {
        this.orgFileName = orgFileName;
    }

    public String getTdvUseYn()
    {
        return tdvUseYn;
    }

    public void setPcDownUrl(String pcDownUrl)
    {
        this.pcDownUrl = pcDownUrl;
    }

    public String getDownUrl()
    {
        return downUrl;
    }

    public void setPcStatus(int pcStatus)
    {
        this.pcStatus = pcStatus;
    }

    public int getExpireTime()
    {
        return expireTime;
    }

    public void setPhotoUrl(String photoUrl)
    {
        this.photoUrl = photoUrl;
    }

    public int getFileSize()
    {
        return fileSize;
    }

    public void setPosition(String position)
    {
        this.position = position;
    }

    public String getExpireDate()
    {
        return expireDate;
    }

    public void setRecvUserIdList(String recvUserIdList)
    {
        this.recvUserIdList = recvUserIdList;
    }

    /**
     * True only for room type 50; types 10 and 30 and every other value count as not a group room.
     */
    public boolean isGroupRoom()
    {
        return roomType == 50;
    }

    public void setRoomId(int roomId)
    {
        this.roomId = roomId;
    }

    public String getMessage()
    {
        return message;
    }

    public void setSticker(String sticker)
    {
        this.sticker = sticker;
    }

    public String getMessageData()
    {
        return messageData;
    }

    public void setThumbUrl(String thumbUrl)
    {
        this.thumbUrl = thumbUrl;
    }

    public void setTalkId(int talkId)
    {
        this.talkId = talkId;
    }

    public String getName()
    {
        return name;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
    }

    public String getNotiStatus()
    {
        return notiStatus;
    }

    public short getMsgType()
    {
        return msgType;
    }

    /**
     * 원본톡 아이디
     * @return
     */
    public int getOrgTalkId()
    {
        return orgTalkId;
    }

    /**
     * 원본톡 사용자 이름
     * @return
     */
    public String getOrgUserName()
    {
        return orgUserName;
    }

    /**
     * 원본톡 사용자 직책
     * @return
     */
    public String getOrgUserPosition()
    {
        return orgUserPosition;
    }

    /**
     * 원본톡 메세지
     * @return
     */
    public String getOrgMessageData()
    {
        return orgMessageData;
    }

    public String getOrgFileName()
    {
        return orgFileName;
    }

    public String getPcDownUrl()
    {
        return pcDownUrl;
    }

    public int getPcStatus()
    {
        return pcStatus;
    }

    public String getPhotoUrl()
    {
        return photoUrl;
    }

    public String getPosition()
    {
        return position;
    }

    /**
     * Null for a missing or empty array, otherwise the first entry, which is the only one any
     * preview getter reads.
     */
    public LinkPreview getPreview()
    {
        if (urlPreviews == null || urlPreviews.length == 0)
        {
            return null;

        }

        return urlPreviews[0];
    }

    /**
     * Same precondition as getPreviewType: call only after getPreview returns non-null.
     */
    public String getPreviewDescription()
    {
        return StringUtils3.isEmpty(urlPreviews[0].description) ? "" : urlPreviews[0].description;
    }

    /**
     * Image URL of the first preview, or "" when empty; requires a non-empty urlPreviews.
     */
    public String getPreviewImageUrl()
    {
        return StringUtils3.isEmpty(urlPreviews[0].image) ? "" : urlPreviews[0].image;
    }

    /**
     * URL of the first preview, or "" when empty; requires a non-empty urlPreviews.
     */
    public String getPreviewUrl()
    {
        return StringUtils3.isEmpty(urlPreviews[0].url) ? "" : urlPreviews[0].url;
    }

    public String getPreviewSiteName()
    {
        // Site name of the first preview, or "" when empty; requires a non-empty urlPreviews.
        return StringUtils3.isEmpty(urlPreviews[0].siteName) ? "" : urlPreviews[0].siteName;
    }

    /**
     * Each line is label = value using the JSON key names. Several string fields print NULL when
     * empty, and the preview lines print "" when there is no preview.
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("====================== PUSH JSON DATA Parsing Result (P2P_TALK_TEXT / P2P_TALK_AUDIO / P2P_TALK_VIDEO / P2P_TALK_IMAGE) =======================");
        sb.append("\ntype = ").append(getType());
        sb.append("\nmsgType = ").append(getMsgType());
        sb.append("\nrName = ").append(getRoomName());
        // Goes through getRoomLeader, so rooms of type 10 or 30 log 0 rather than the stored
        // value.
        sb.append("\nrLeader = ").append(getRoomLeader());
        sb.append("\nexpireTime = ").append(getExpireTime());
        sb.append("\nrid = ").append(getRoomId());
        sb.append("\nrType = ").append(getRoomType());
        sb.append("\nmType = ").append(getMessageType());
        sb.append("\ntid = ").append(getTalkId());
        sb.append("\nuserIdnfr = ").append(getUserId());
        sb.append("\nname = ").append(getName());
        sb.append("\nposition = ").append(getPosition());
        sb.append("\nrPhotoUrl = ").append(getRoomPhotoUrl());
        sb.append("\nsticker = ").append(StringUtils3.isEmpty(getSticker()) ? "NULL" : getSticker());
        sb.append("\nmessage = ").append(StringUtils3.isEmpty(getMessage()) ? "NULL" : getMessage());
        sb.append("\nmessageData = ").append(StringUtils3.isEmpty(getMessageData()) ? "NULL" : getMessageData());
        sb.append("\nphotoUrl = ").append(StringUtils3.isEmpty(getPhotoUrl()) ? "NULL" : getPhotoUrl());
        sb.append("\nmessageData = ").append(StringUtils3.isEmpty(getMessageData()) ? "NULL" : getMessageData());
        sb.append("\nthumbUrl = ").append(StringUtils3.isEmpty(getThumbUrl()) ? "NULL" : getThumbUrl());
        sb.append("\ndownUrl = ").append(StringUtils3.isEmpty(getDownUrl()) ? "NULL" : getDownUrl());
        sb.append("\norgFileName = ").append(StringUtils3.isEmpty(getOrgFileName()) ? "NULL" : getOrgFileName());
        sb.append("\ndate = ").append(getDate());
        sb.append("\ntdvUseYN = ").append(getTdvUseYn());
        sb.append("\npcDownUrl = ").append(getPcDownUrl());
        sb.append("\nfileSize = ").append(getFileSize());
        // Calling getRecvUserIdList here trims a trailing comma from the stored field, so logging
        // the object changes it; an empty list prints as null.
        sb.append("\nrecvUserIdnfrList = ").append(getRecvUserIdList());
        // The expireDate field is logged under the label fileValidDuration.
        sb.append("\nfileValidDuration = ").append(getExpireDate());
        sb.append("\npcStat = ").append(getPcStatus());
        sb.append("\nnotiStat = ").append(getNotiStatus());
        // Each preview line checks getPreview first, because the preview getters index
        // urlPreviews[0] directly.
        sb.append("\npreviewTitle = ").append(getPreview() != null ? getPreviewTitle() : "");
        sb.append("\npreviewDesc = ").append(getPreview() != null ? getPreviewDescription() : "");
        sb.append("\npreviewImageUrl = ").append(getPreview() != null ? getPreviewImageUrl() : "");
        sb.append("\npreviewSiteType = ").append(getPreview() != null ? getPreviewType() : "");
        sb.append("\npreviewSiteName = ").append(getPreview() != null ? getPreviewSiteName() : "");
        sb.append("\npreviewInputUrl = ").append(getPreview() != null ? getPreviewUrl() : "");
        sb.append("\n====================================================================");
        return sb.toString();
    }

    /**
     * One link preview entry. Its fields have no initial values, so keys absent from the JSON
     * leave them null; the outer preview getters read these through StringUtils3.isEmpty.
     */
    public class LinkPreview
    {
        /**
         * Content의 Title 입니다.
         */
        @SerializedName("title")
        public String title;

        /**
         * Content의 설명입니다.
         */
        @SerializedName("description")
        public String description;

        /**
         * Content의 이미지 경로입니다.
         */
        @SerializedName("image")
        public String image;

        /**
         * Content 타입입니다.
         */
        @SerializedName("type")
        public String type;

        /**
         * Site 이름입니다.
         */
        @SerializedName("site_name")
        public String siteName;

        /**
         * content 호출 Url입니다.
         */
        @SerializedName("url")
        public String url;
    }
}

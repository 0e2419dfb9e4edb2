/*
 * Holds a received talk schedule-sharing push: room, sender, schedule title, start date and start
 * time, each bound to a JSON key through @SerializedName. It mirrors the room and recipient
 * handling of P2pTalkPush, with three differences: room type and message type are ints, the date
 * is a String, and the room leader is stored and returned without any room-type masking. The
 * recipient list is one comma-separated string that can be split into an array or read with a
 * trailing comma trimmed in place. toString builds a log dump through the getters and trims that
 * list as a side effect.
 */
package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.StringUtils3;

/**
 * 톡 일정공유 수신 DTO 클래스<br>
 * 
 * <pre>
 * 1. PackageName : com.telvetia.mt.dto.push
 * 2. FileName : TalkSchedulePush.java
 * 3. 설 명 : 톡 일정공유 수신 DTO 클래스<br>
 * </pre>
 * 
 */
public class TalkSchedulePush
{
    /**
     * Starts as an empty string; getType returns whatever the payload supplies.
     */
    @SerializedName("type")
    private String type = "";

    /** 방장 */
    @SerializedName("rLeader")
    private int roomLeader = 0;

    /** 방 ID */
    @SerializedName("rid")
    private int roomId = 0;

    /** 방 유형 */
    @SerializedName("rType")
    private int roomType = 0;

    /** 방 이름 */
    @SerializedName("rName")
    private String roomName = "";

    /** 방 사진 */
    @SerializedName("rPhotoUrl")
    private String roomPhotoUrl = "";

    /** 톡 ID */
    @SerializedName("tid")
    private int talkId = 0;

    /** 메시지 유형 */
    @SerializedName("mType")
    private int messageType = 0;

    /** 발신자 ID */
    @SerializedName("sid")
    private int senderId = 0;

    /** 사용자 ID */
    @SerializedName("userIdnfr")
    private int userId = 0;

    /** 전달 일자 */
    @SerializedName("date")
    private String date = "";

    /** 발신자 프로필 URL */
    @SerializedName("photoUrl")
    private String photoUrl = "";

    /** 발신자 이름 */
    @SerializedName("name")
    private String name = "";

    /** 발신자 직책 */
    @SerializedName("position")
    private String position = "";

    /** 일정 제목 */
    @SerializedName("scheduleTitle")
    private String scheduleTitle = "";

    /** 시작 일자 */
    @SerializedName("startDate")
    private String startDate = "";

    /** 시작 시간 */
    @SerializedName("startTime")
    private String startTime = "";

    /** 수신대상 사용자 ID List */
    @SerializedName("recvUserIdnfrList")
    private String recvUserIdList = "";

    /** PC 로그인 상태 */
    @SerializedName("pcStat")
    private int pcStatus = 0;

    /** PC 전송 노티 여부 */
    @SerializedName("notiStat")
    private String notiStatus = "N";

    public final void setPhotoUrl(String photoUrl)
    {
        this.photoUrl = photoUrl;
    }

    public final void setPosition(String position)
    {
        this.position = position;
    }

    /**
     * Stored as given; a trailing comma is removed only when getRecvUserIdList is later called.
     */
    public void setRecvUserIdList(String recvUserIdList)
    {
        this.recvUserIdList = recvUserIdList;
    }

    public final void setRoomId(int roomId)
    {
        this.roomId = roomId;
    }

    public final void setScheduleTitle(String scheduleTitle)
    {
        this.scheduleTitle = scheduleTitle;
    }

    public final void setSenderId(int senderId)
    {
        this.senderId = senderId;
    }

    public final void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

    public final void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public final void setTalkId(int talkId)
    {
        this.talkId = talkId;
    }

    public final void setType(String type)
    {
        this.type = type;
    }

    public final void setUserId(int userId)
    {
        this.userId = userId;
    }

    public final void setMessageType(int messageType)
    {
        this.messageType = messageType;
    }

    /**
     * Stores the value unchanged for every room type; unlike P2pTalkPush, types 10 and 30 are not
     * forced to 0.
     */
    public final void setRoomLeader(int roomLeader)
    {
        this.roomLeader = roomLeader;
    }

    public final void setRoomName(String roomName)
    {
        this.roomName = roomName;
    }

    /**
     * The parameter is named photoUrl but it writes roomPhotoUrl; the sender photo is set through
     * setPhotoUrl.
     */
    public final void setRoomPhotoUrl(String photoUrl)
    {
        this.roomPhotoUrl = photoUrl;
    }

    public final void setRoomType(int roomType)
    {
        this.roomType = roomType;
    }

    /**
     * Returns the date as the string received, unlike P2pTalkPush, which keeps a long.
     */
    public final String getDate()
    {
        return date;
    }

    /**
     * True only for room type 50, the same test P2pTalkPush applies to its short room type.
     */
    public boolean isGroupRoom()
    {
        return (roomType == 50);
    }

    public final String getName()
    {
        return name;
    }

    public String getNotiStatus()
    {
        return notiStatus;
    }

    public int getPcStatus()
    {
        return pcStatus;
    }

    public final String getPhotoUrl()
    {
        return photoUrl;
    }

    public final String getPosition()
    {
        return position;
    }

    /**
     * Splits the stored list on commas; "7,8," gives ["7","8"] because String.split drops trailing
     * empty pieces, and an empty list gives null.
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
     * Writes the trimmed value back to the field, so the trailing comma stays removed for later
     * calls and for getRecvUserIdArray.
     */
    public String getRecvUserIdList()
    {
        if (StringUtils3.isEmpty(recvUserIdList))
        {
            return null;
        }

        // Matches only when the last character is a comma and strips that one character. So
        // "7,8,," becomes "7,8,", and "," becomes "", after which the method returns null.
        if (recvUserIdList.lastIndexOf(",") == recvUserIdList.length() - 1)
        {
            recvUserIdList = recvUserIdList.substring(0, recvUserIdList.length() - 1);
        }

        return recvUserIdList;
    }

    public final int getRoomId()
    {
        return roomId;
    }

    public final String getScheduleTitle()
    {
        return scheduleTitle;
    }

    public final int getSenderId()
    {
        return senderId;
    }

    public final String getStartDate()
    {
        return startDate;
    }

    public final String getStartTime()
    {
        return startTime;
    }

    public final int getTalkId()
    {
        return talkId;
    }

    public final String getType()
    {
        return type;
    }

    public final int getUserId()
    {
        return userId;
    }

    public final int getMessageType()
    {
        return messageType;
    }

    /**
     * Raw stored value; no room-type rule applies here.
     */
    public final int getRoomLeader()
    {
        return roomLeader;
    }

    public final String getRoomName()
    {
        return roomName;
    }

    /**
     * Prints the getters under their JSON key names, with the sender photo labelled aPhotoUrl to
     * keep it apart from rPhotoUrl. String fields are printed even when empty.
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("=============== PUSH JSON DATA Parsing Result (TALK_SCHEDULE) ==============");
        sb.append("\nType = ").append(getType());
        sb.append("\nrLeader = ").append(getRoomLeader());
        sb.append("\nRid = ").append(getRoomId());
        sb.append("\nrType = ").append(getRoomType());
        sb.append("\nrName = ").append(getRoomName());
        sb.append("\nrPhotoUrl = ").append(getRoomPhotoUrl());
        sb.append("\nTid = ").append(getTalkId());
        sb.append("\nmType = ").append(getMessageType());
        sb.append("\nSid = ").append(getSenderId());
        sb.append("\nUserIdnfr = ").append(getUserId());
        sb.append("\nstartDate = ").append(getStartDate());
        sb.append("\nstartTime = ").append(getStartTime());
        sb.append("\nDate = ").append(getDate());
        sb.append("\naPhotoUrl = ").append(getPhotoUrl());
        sb.append("\nName = ").append(getName());
        sb.append("\nPosition = ").append(getPosition());
        sb.append("\nScheduleTitle = ").append(getScheduleTitle());
        // getRecvUserIdList trims a trailing comma from the field, so logging this object modifies
        // it; an empty list prints as null.
        sb.append("\nrecvUserIdnfrList = ").append(getRecvUserIdList());
        sb.append("\npcStat = ").append(getPcStatus());
        sb.append("\nnotiStat = ").append(getNotiStatus());
        sb.append("\n===============================================================================");
        return sb.toString();
    }

    public final String getRoomPhotoUrl()
    {
        return roomPhotoUrl;
    }

    public final int getRoomType()
    {
        return roomType;
    }

    /**
     * Kept as the text received, with no parsing or format check here.
     */
    public final void setDate(String date)
    {
        this.date = date;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    /**
     * Starts as "N" until a value is set.
     */
    public void setNotiStatus(String notiStatus)
    {
        this.notiStatus = notiStatus;
    }

    public void setPcStatus(int pcStatus)
    {
        this.pcStatus = pcStatus;
    }
}

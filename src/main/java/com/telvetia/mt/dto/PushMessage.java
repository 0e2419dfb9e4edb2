package com.telvetia.mt.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.push.PushLink;
import com.telvetia.mt.dto.push.PushNotice;
import com.telvetia.mt.dto.push.talk.TalkImage;
import com.telvetia.mt.dto.push.talk.TalkReaction;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * 실시간 push message dto 클래스...
 */
public class PushMessage implements Parcelable
{
	/** 리더 타입 */
	@SerializedName("rLeader")
	private int leaderType = 0;
	/** 방 타입 */
	@SerializedName("rType")
	private int roomType = 0;

	/** 방이름 */
	@SerializedName("rName")
	private String roomName = "";

	/** 방 사진 url */
	@SerializedName("rPhotoUrl")
	private String roomPhotoUrl = "";

	/** 메시지 타입 */
	@SerializedName("mType")
	private int messageType = 0;

	/** 보내는 사람id */
	@SerializedName("sid")
	private int senderId = 0;

	/** 시작일 */
	@SerializedName("startDate")
	private String startDate = "";

	/** 일정 제목 */
	@SerializedName("scheduleTitle")
	private String scheduleTitle = "";

	/** 앨범 ID */
	@SerializedName("albumId")
	private int albumId = 0;

	/** 앨범 이름 */
	@SerializedName("albumName")
	private String albumName = "";

	/** 요청자 이름 */
	@SerializedName("reqUserName")
	private String requesterName = "";

	/** 메시지 관련 tidList */
	@SerializedName("tidList")
	private String tidList;

	/** 룸 입장 권한 대상자 아이디 */
	@SerializedName("tUserIdnfr")
	private int[] userIdentifiers;

	/** push message args string array */
	@SerializedName("message-args")
	private String[] messageArgs;

	/** 만료 시간 */
	@SerializedName("expireTime")
	private String expireTime;
	
	/** 안 읽은 개수 */
	@SerializedName("unReadCnt")
	private int unreadCount;

	/**
	 * orgTalkId and the three org string fields after it are public, come only from JSON and are
	 * never parceled.
	 */
	@SerializedName("orgTalkId")
	public int orgTalkId = 0;
	
	@SerializedName("orgUserName")
	public String orgUserName ="";
	
	@SerializedName("orgUserPosition")
	public String orgUserPosition ="";
	
	@SerializedName("orgMessageData")
	public String orgMessageData ="";
	
	/**
	 * Has no initializer, so it is null unless the push carries the key. A getter exists but no
	 * setter.
	 */
	@SerializedName("tdvUseYN") 
	private String tdvUseYn;
	
	/**
	 * Null when the key is absent, and getAttachFiles hands back this same array.
	 */
	@SerializedName("attchFileList")
	public PushNotice.Attachment[] attachFiles;
	
	/**
	 * The preview getters in this class read only index 0 of this array.
	 */
	@SerializedName("urlPreViewInfo")
	public TALKTasRequester.PreviewInfo[] previewInfos;
	
	/**
	 * Kept apart from previewInfos. getPreviewImageUrl returns this field, whereas getPreviewImage
	 * reads previewInfos[0].image.
	 */
	@SerializedName("preViewImgUrl")
	public String previewImageUrl;
	
	@SerializedName("fromUserName")
	public String fromUserName;

	public int getVoteId() {
		return voteId;
	}

	public void setVoteId(int voteId) {
		this.voteId = voteId;
	}

	/** todo 필드 */
	@SerializedName("todoId")
	private int todoId =0;

	/** 메인 룸 ID */
	@SerializedName("mainRoomId")
	private int mainRoomId =0;

	/** todo 요청자 id */
	@SerializedName("creatorUserId")
	private int creatorUserId = 0;
	/** todo 요청자 name */
	@SerializedName("creatorName")
	private String creatorName = "";
	/** todo 요청자 position */
	@SerializedName("creatorPosition")
	private String creatorPosition = "";
	/** todo 수신자 id */
	@SerializedName("workerUserId")
	private int workerUserId =0;

	/** todo 수신자 name */
	@SerializedName("workerName")
	private String workerName = "";

	/** todo 수신자 position */
	@SerializedName("workerPosition")
	private String workerPosition = "";

	/** 종일 Y/N */
	@SerializedName("allDayYn")
	private String allDayYn = "";

	/** 종료일 */
	@SerializedName("endDate")
	private String endDate = "";

	/** 내용 */
	@SerializedName("reason")
	private String reason = "";

	/** 알람 */
	@SerializedName("alarm")
	private int alarm = 0;

	/** 프로젝트 ID */
	@SerializedName("projectId")
	private int projectId = 0;

	/** 프로젝트 제목 */
	@SerializedName("projectTitle")
	private String projectTitle = "";

	/** 프로젝트 주제ID */
	@SerializedName("topicId")
	private int topicId = 0;

	/** 주제명 */
	@SerializedName("topicSubject")
	private String topicSubject = "";

	/** 프로젝트 호스트 ID */
	@SerializedName("projectHostId")
	private int projectHostId = 0;

	/** 프로젝트 호스트 명 */
	@SerializedName("projectHostName")
	private String projectHostName = "";

	/** 프로젝트 호스트 position */
	@SerializedName("projectHostPosition")
	private String projectHostPosition = "";

	/** 프로젝트 호스트 소속 */
	@SerializedName("projectHostDeptName")
	private String projectHostDeptName = "";

	// 설문조사 start,
	/** 설문조사 id */
	@SerializedName("voteId")
	private int voteId = 0;
	/** 설문조사 title */
	@SerializedName("title")
	private String title = "";
	/** 설문조사 문항 */
	@SerializedName("items")
	private List<String> items = new ArrayList<String>();
	// 설문조사 end,
	/** 일정 ID */
	@SerializedName("scheduleId")
	private int scheduleId = 0;

	/** 일정 구분 */
	@SerializedName("scheduleType")
	private String scheduleType = "";

	/** 일정 알림 설정 */
	@SerializedName("scheduleAlarm")
	private int scheduleAlarm = 0;

	/** 주제 ID */
	@SerializedName("projectTopicId")
	private int projectTopicId = 0;

	/** 관리자 user ID */
	@SerializedName("managerUserId")
	private int managerUserId = 0;

	/** 관리자 이름 */
	@SerializedName("managerName")
	private String managerName = "";

	/** 관리자 직책명 */
	@SerializedName("managerPosition")
	private String managerPosition = "";

	/** 관리자 부서명 */
	@SerializedName("managerDeptName")
	private String managerDeptName = "";

	/** 관리자 거래처 */
	@SerializedName("managerCompany")
	private String managerCompany = "";

	/** 이미지 리스트 */
	@SerializedName("imageList")
	private List<TalkImage> imageList = new ArrayList<TalkImage>();

	/** 링크 리스트 */
	@SerializedName("linkList")
	private ArrayList<PushLink> linkList = null;

	/** 이모티콘 */
	@SerializedName("reaction")
	private TalkReaction reaction = null;

	/** 포워드 메시지 보낸사람 정보 */
	@SerializedName("forwardOrgSender")
	private EmployeeDto forwardOrgSender = null;

	/** 수정 후 기존 메시지 스트링 */
	@SerializedName("editOrgMessage")
	private String editOrgMessage = "";

	/** 수정 메시지 구분 (Y, N) */
	@SerializedName("editYn")
	private String editYn = "";
	
	/** 공유된 파일 목록*/
	@SerializedName("fileList")
	public List<meeting.MeetingAttachment> fileList;
	
	/**
	 * Has the same element type as fileList. Neither has an initializer, so both are null when
	 * their keys are missing.
	 */
	@SerializedName("meetingPdfList")
	public List<meeting.MeetingAttachment> meetingPdfList;

	/** 미팅 제목*/
	@SerializedName("meetingTitle")
	public String meetingTitle;

	/** 미팅 아이디*/
	@SerializedName("meetingId")
	public int meetingId;
	
	/** 일정 잠금시 1 해제시 0 */
	@SerializedName("isSendLock")
	public int sendLock;
	
	/** 일정 즐겨찾기시 1 */
	@SerializedName("isFavorite")
	public int favorite;
	
	/**
	 * The reservation fields from here through reserveEndDate are public, have no initializers and
	 * are not parceled.
	 */
	@SerializedName("reserveCnt")
	public int reserveCount;

	@SerializedName("lastNotice")
	public Notice lastNotice;
	
	@SerializedName("isReserve")
	public int reserve;
	
	@SerializedName("isAllDay")
	public int allDay;
	
	@SerializedName("reserveAlarm")
	public int reserveAlarm;
	
	@SerializedName("reserveStartDate")
	public String reserveStartDate;
	
	@SerializedName("reserveEndDate")
	public String reserveEndDate;
	
	/**
	 * readInfoList and bookmarkList are null unless the push includes them.
	 */
	@SerializedName("readInfoList")
	public List<UserDate> readInfoList;
	
	@SerializedName("bookmarkList")
	public List<TalkMessageDto> bookmarkList;
	
	public String getManagerDeptName() {
		return managerDeptName;
	}

	public String getManagerName() {
		return managerName;
	}

	public String getWorkerName() {
		return workerName;
	}

	public void setWorkerName(String workerName) {
		this.workerName = workerName;
	}

	public String getManagerPosition() {
		return managerPosition;
	}

	public String getWorkerPosition() {
		return workerPosition;
	}

	public void setWorkerPosition(String workerPosition) {
		this.workerPosition = workerPosition;
	}

	public int getManagerUserId() {
		return managerUserId;
	}

	public int getWorkerUserId() {
		return workerUserId;
	}

	public void setWorkerUserId(int workerUserId) {
		this.workerUserId = workerUserId;
	}

	public String[] getMessageArgs() {
		return messageArgs;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	
	public String getPreviewImageUrl() {
		return previewImageUrl;
	}
	
	/**
	 * This is the only preview accessor that guards its input. A null or empty previewInfos
	 * returns null, and otherwise the first entry comes back, so an array of three entries yields
	 * previewInfos[0].
	 */
	public TALKTasRequester.PreviewInfo getPreviewInfo() {
		if (previewInfos == null || previewInfos.length == 0) {
			return null;
		}
		return previewInfos[0];
	}

	public void setAllDayYn(String allDayYn) {
		this.allDayYn = allDayYn;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getPreviewDescription() {
		// Assumes previewInfos holds at least one entry, because a null or empty array throws at
		// this index. A description that StringUtils3.isEmpty flags comes back as "", and anything
		// else comes back unchanged.
		if(StringUtils3.isEmpty(previewInfos[0].description)) {
			return "";
		}
		return previewInfos[0].description;
	}

	public void setCreatorPosition(String creatorPosition) {
		this.creatorPosition = creatorPosition;
	}

	public String getPreviewImage() {
		// Uses the same rule as getPreviewDescription, applied to the first entry's image field.
		if(StringUtils3.isEmpty(previewInfos[0].image)) {
			return "";
		}
		return previewInfos[0].image;
	}

	public void setCreatorUserId(int creatorUserId) {
		this.creatorUserId = creatorUserId;
	}

	public String getPreviewUrl() {
		// Uses the same rule as getPreviewDescription, applied to the first entry's url field.
		if(StringUtils3.isEmpty(previewInfos[0].url)) {
			return "";
		}
		
		return previewInfos[0].url;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public void setForwardOrgSender(EmployeeDto forwardOrgSender) {
		this.forwardOrgSender = forwardOrgSender;
	}

	/**
	 * Replaces the initial empty list. Passing null makes getImageList return null from then on.
	 */
	public void setImageList(List<TalkImage> imageList) {
		this.imageList = imageList;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	public String getPreviewSiteName() {
		// Uses the same rule as getPreviewDescription, applied to site_name.
		if(StringUtils3.isEmpty(previewInfos[0].site_name)) {
			return "";
		}
		return previewInfos[0].site_name;
	}

	public String getPreviewType() {
		// Uses the same rule as getPreviewDescription, applied to the first entry's type field.
		if(StringUtils3.isEmpty(previewInfos[0].type)) {
			return "";
		}
		return previewInfos[0].type;
	}

	/**
	 * linkList starts as null, unlike imageList and items, so getLinkList returns null until the
	 * JSON or this setter supplies a list.
	 */
	public void setLinkList(ArrayList<PushLink> linkList) {
		this.linkList = linkList;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setMainRoomId(int mainRoomId) {
		this.mainRoomId = mainRoomId;
	}

	public void setManagerCompany(String managerCompany) {
		this.managerCompany = managerCompany;
	}

	public String getPreviewTitle() {
		// Uses the same rule as getPreviewDescription, applied to the first entry's title.
		if(StringUtils3.isEmpty(previewInfos[0].title)) {
			return "";
		}
		return previewInfos[0].title;
	}

	public void setManagerDeptName(String managerDeptName) {
		this.managerDeptName = managerDeptName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public String getProjectHostDeptName() {
		return projectHostDeptName;
	}

	public void setManagerPosition(String managerPosition) {
		this.managerPosition = managerPosition;
	}

	public int getProjectHostId() {
		return projectHostId;
	}

	public void setManagerUserId(int managerUserId) {
		this.managerUserId = managerUserId;
	}

	public String getProjectHostName() {
		return projectHostName;
	}

	public void setMessageArgs(String[] messageArgs) {
		this.messageArgs = messageArgs;
	}

	public String getProjectHostPosition() {
		return projectHostPosition;
	}

	public void setProjectHostDeptName(String projectHostDeptName) {
		this.projectHostDeptName = projectHostDeptName;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setProjectHostId(int projectHostId) {
		this.projectHostId = projectHostId;
	}
	
	public String getAlbumName() {
		return albumName;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectHostName(String projectHostName) {
		this.projectHostName = projectHostName;
	}

	public String getAllDayYn() {
		return allDayYn;
	}

	public String getProjectTitle() {
		return projectTitle;
	}

	public void setProjectHostPosition(String projectHostPosition) {
		this.projectHostPosition = projectHostPosition;
	}

	public PushNotice.Attachment[] getAttachFiles() {
		return attachFiles;
	}

	public int getProjectTopicId() {
		return projectTopicId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because none of the parceled values is a file descriptor.
		return 0;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public int getLeaderType() {
		return leaderType;
	}

	public void setProjectTitle(String projectTitle) {
		this.projectTitle = projectTitle;
	}

	public String getCreatorPosition() {
		return creatorPosition;
	}
	
	public String getRoomName() {

		return roomName;
	}

	public void setProjectTopicId(int projectTopicId) {
		this.projectTopicId = projectTopicId;
	}

	public String getRoomPhotoUrl() {
		return roomPhotoUrl;
	}
	public void setLeaderType(int leaderType) {
		this.leaderType = leaderType;
	}

	public int getCreatorUserId() {
		return creatorUserId;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getEditOrgMessage() {
		return editOrgMessage;
	}

	public TalkReaction getReaction() {
		return reaction;
	}

	public void setRoomPhotoUrl(String roomPhotoUrl) {
		this.roomPhotoUrl = roomPhotoUrl;
	}

	public String getEditYn() {
		return editYn;
	}

	public String getReason() {
		return reason;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getRequesterName() {
		return requesterName;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public int getScheduleAlarm() {
		return scheduleAlarm;
	}

	public void setRequesterName(String requesterName) {
		this.requesterName = requesterName;
	}

	public EmployeeDto getForwardOrgSender() {
		return forwardOrgSender;
	}

	public int getScheduleId() {
		return scheduleId;
	}

	public void setScheduleAlarm(int scheduleAlarm) {
		this.scheduleAlarm = scheduleAlarm;
	}

	/**
	 * Returns the stored list itself, so a caller that adds to or removes from it changes this
	 * message.
	 */
	public List<TalkImage> getImageList() {
		return imageList;
	}

	public String getScheduleTitle() {
		return scheduleTitle;
	}
	
	public void setScheduleId(int scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getScheduleType() {
		return scheduleType;
	}

	public void setScheduleTitle(String scheduleTitle) {
		this.scheduleTitle = scheduleTitle;
	}
	
	/**
	 * Like getImageList, this returns the live items list rather than a copy.
	 */
	public List<String> getItems() {
		return items;
	}
	
	public int getSenderId() {
		return senderId;
	}

	public void setScheduleType(String scheduleType) {
		this.scheduleType = scheduleType;
	}
	
	public ArrayList<PushLink> getLinkList() {
		return linkList;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}


	public int getMessageType() {
		return messageType;
	}

	public String getTdvUseYn() {
		return tdvUseYn;
	}
	
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	
	public int[] getUserIdentifiers() {
		return userIdentifiers;
	}
	
	public void setUserIdentifiers(int[] userIdentifiers) {
		this.userIdentifiers = userIdentifiers;
	}
	
	public String getTidList() {
		return tidList;
	}

	public void setTidList(String id) {
		this.tidList = id;
	}
	
	public String getTitle() {
		return this.title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public int getMainRoomId() {
		return mainRoomId;
	}

	public int getAlarm() {
		return alarm;
	}

	public void setAlarm(int alarm) {
		this.alarm = alarm;
	}

	public int getTodoId() {
		return todoId;
	}

	public void setTodoId(int todoId) {
		this.todoId = todoId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(leaderType);
		dest.writeInt(roomType);
		dest.writeString(roomName);
		dest.writeString(roomPhotoUrl);
		dest.writeInt(messageType);

		dest.writeInt(senderId);
		dest.writeString(startDate);
		dest.writeString(scheduleTitle);
		dest.writeInt(albumId);
		dest.writeString(albumName);
		dest.writeString(requesterName);
		dest.writeString(tidList);
		// writeIntArray and writeStringArray record a length of -1 for null, so a missing array
		// comes back from createIntArray or createStringArray as null, not as an empty array.
		dest.writeIntArray(userIdentifiers);
		dest.writeStringArray(messageArgs);
		dest.writeString(expireTime);
		// unreadCount is written last, so any new field added here must be read after it in
		// readFromParcel.
		dest.writeInt(unreadCount);
	}

	/**
	 * Reads the sixteen values in writeToParcel's order. It runs only from the Parcel constructor,
	 * after the initializers, so fields that are not read keep their defaults.
	 */
	private void readFromParcel(Parcel src){
		this.leaderType = src.readInt();
		this.roomType = src.readInt();
		this.roomName = src.readString();
		this.roomPhotoUrl = src.readString();
		this.messageType = src.readInt();
		this.senderId = src.readInt();
		this.startDate = src.readString();
		this.scheduleTitle = src.readString();
		this.albumId = src.readInt();
		this.albumName = src.readString();
		this.requesterName = src.readString();
		this.tidList = src.readString();
		// Allocates a fresh array sized from the recorded length, or returns null when a null
		// array was written.
		this.userIdentifiers = src.createIntArray();
		this.messageArgs = src.createStringArray();
		this.expireTime = src.readString();
		this.unreadCount = src.readInt();
	}
	
	/**
	 * Android uses this static CREATOR to rebuild instances. createFromParcel delegates to the
	 * Parcel constructor, and newArray only allocates an empty array.
	 */
	public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
		@Override
		public PushMessage createFromParcel(Parcel source)
		{
			return new PushMessage(source);
		}
		
		@Override
		public PushMessage[] newArray(int size)
		{
			return new PushMessage[size];
		}
	};

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public String getManagerCompany() {
		return managerCompany;
	}

	public String getTopicSubject() {
		return topicSubject;
	}

	public void setTopicSubject(String topicSubject) {
		this.topicSubject = topicSubject;
	}
	
	public int getUnreadCount() {
		return unreadCount;
	}
	
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	/**
	 * Leaves every field at its initializer value. Gson can use it, so keys missing from a push
	 * keep these defaults.
	 */
	public PushMessage()
	{
		
	}
	
	/**
	 * Field initializers run before readFromParcel, so the values it does not read keep their
	 * declared defaults.
	 */
	public PushMessage(Parcel src)
	{
		readFromParcel(src);
	}
}

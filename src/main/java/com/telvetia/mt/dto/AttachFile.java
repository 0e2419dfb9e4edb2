/*
 * Holds the metadata of one attached file: names, thumbnail and download URLs, paths, size, sender
 * and download state. Gson fills it through the @SerializedName keys, or callers fill it through
 * the setters and constructors. Instances pass between Android components as a Parcelable.
 * writeToParcel writes a fixed subset of fields in one order, and the private readFromParcel, run
 * by the Parcel constructor that CREATOR calls, reads them back in that same order. Fields outside
 * that subset, such as altTitle, cacheName, the index fields, tdvUseYn and messageType, come back
 * with their declared initial values. contentType holds one of the TYPE_ codes, which getTypeName
 * turns into a label.
 */
package com.telvetia.mt.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.database.TalkMessage;

/**
 * 파일 정보 dto 클래스
 */
public class AttachFile implements Parcelable {

	/** 이미지 type */
	public static final short TYPE_IMAGE = 0;
	/** 파일 업로드 이미지  파일 타입 */
	public static final String CODE_IMAGE = "I";

	/** 동영상 type */
	public static final short TYPE_VIDEO = 1;
	/** 파일 업로드 동영상  파일 타입 */
	public static final String CODE_VIDEO = "M";

	/** mp3 오디오 type */
	public static final short TYPE_AUDIO = 2;
	/** 파일 업로드 mp3 오디오 파일 타입 */
	public static final String CODE_AUDIO = "V";

	/** 일반 문서 type */
	public static final short TYPE_DOCUMENT = 3;
	/** 파일 업로드 일반 문서 파일 타입 */
	public static final String CODE_DOCUMENT = "D";

	/** 기타  type */
	public static final short TYPE_ETC = 4;
	/** 파일 업로드 기타 파일  타입 */
	public static final String CODE_ETC = "E";

	/** 대체  type */
	public static final short TYPE_ALT = 11;

	/**
	 * Gson maps each annotated field to the JSON key named in its annotation. Because a no-arg
	 * constructor exists, a key missing from the JSON leaves the initializer value in place.
	 */
	@SerializedName("title")
	private String title = "";

	/**
	 * altTitle, cacheName and the three index fields below have no key annotation and are never
	 * parceled, so a copy rebuilt from a Parcel reads "" or -1 for them.
	 */
	private String altTitle = "";
	
	private String cacheName = "";
	
	/**
	 * Until setPageIndex, setLastIndex or setTargetIndex runs, the matching getter returns -1.
	 */
	private int pageIndex = -1;

	private int lastIndex = -1;
	
	/**
	 * 현재시점에서 타겟화면 index
	 */
	private int targetIndex = -1;
	
	@SerializedName("senderId")
	private int senderId = 0;

	/**
	 * Holds one of the TYPE_ codes. getTypeName labels it, and writeToParcel widens it to an int
	 * that readFromParcel narrows back to a short.
	 */
	@SerializedName("contentType")
	private short contentType = TYPE_IMAGE;

	@SerializedName("originFileName")
	private String originFileName = "";

	@SerializedName("originThumb")
	private String originThumb = "";

	@SerializedName("resizeThumb")
	private String resizeThumb = "";

	@SerializedName("filePath")
	private String filePath = "";

	@SerializedName("deliveryTime")
	private long deliveryTime = 0;

	/**
	 * The size is kept as text, with "0" as its starting value rather than a number.
	 */
	@SerializedName("fileSize")
	private String fileSize = "0";
	
	/**
	 * Not parceled, so a copy rebuilt from a Parcel always reads "Y" here whatever the source
	 * held.
	 */
	@SerializedName("tdvUseYN")
	private String tdvUseYn = "Y";
	
	@SerializedName("tdvFileSeq")
	private int tdvFileSeq = 0; 
	
	@SerializedName("filename")
	private String fileName = "";

	/**
	 * This is the only URL field behind both getImageUrl and setImageUrl, and it is bound to the
	 * JSON key "url".
	 */
	@SerializedName("url")
	private String fileUrl = "";

	@SerializedName("filetype")
	private short fileType = 0;

	@SerializedName("pcDownUrl")
	private String pcDownUrl = "";

	@SerializedName("downloadCount")
	private int downloadCount = 0;

	@SerializedName("fileValidDuration")
	private String fileValidDuration = "";
	
	@SerializedName("messageSubType")
	private int messageSubType = 20;
	
	/**
	 * Unlike messageSubType, messageType is not parceled, so an unparceled copy reads back its
	 * initializer value of 5.
	 */
	@SerializedName("messageType")
	private int messageType = 5;

	@SerializedName("localFilePath")
	private String localFilePath = "";
	
	@SerializedName("_tid")
	private int tid = 0;
	
	@SerializedName("_indexValue")
	private int indexValue = 0;

	@SerializedName("_isRequestUrl")
	private boolean requestUrl = false;
	
	@SerializedName("fileId")
	private int fileId = 0;

	@SerializedName("tempId")
	private int tempId = 0;
	
	/**
	 * Public, and starts as NOT_EXIST. writeToParcel sends it by constant name, so it must be
	 * non-null when an instance is parceled.
	 */
	@SerializedName("attachStatus")
	public TalkMessage.DownloadState attachStatus = TalkMessage.DownloadState.NOT_EXIST;
	
	/**
	 * May stay null. writeParcelable accepts null, and readFromParcel then restores null.
	 */
	@SerializedName("_senderInfo")
	private OrgMember senderInfo = null;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setTdvUseYn(String tdvUseYn) {
		this.tdvUseYn = tdvUseYn;
	}

	public String getCacheName() {
		return cacheName;
	}

	public void setTempId(int tempId) {
		this.tempId = tempId;
	}

	public int getTargetIndex() {
		return targetIndex;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAltTitle() {
		return altTitle;
	}

	/**
	 * Writes fileUrl, so this setter, getImageUrl and the "url" JSON key all share one value.
	 */
	public void setImageUrl(String imageUrl) {
		this.fileUrl = imageUrl;
	}

	public int getLastIndex() {
		return lastIndex;
	}

	/**
	 * 파일 경로와 tid로 만든 중복없는 key
	 */
	public String getUniqueKey() {
		// Joins filePath and tid with "::". For example, filePath "/sdcard/a.jpg" and tid 12 give
		// "/sdcard/a.jpg::12", and a null filePath gives "null::12" through string concatenation.
		return filePath + "::" + tid;
	}

	public String getResizeThumb() {
		return this.resizeThumb;
	}

	public int getSenderId() {
		return this.senderId;
	}

	public OrgMember getSenderInfo() {
		return this.senderInfo;
	}

	public int getTdvFileSeq() {
		return tdvFileSeq;
	}

	public String getTdvUseYn() {
		return tdvUseYn;
	}

	public int getTempId() {
		return tempId;
	}

	public int getTid() {
		return this.tid;
	}

	public String getTitle() {
		return this.title;
	}

	public String getImageUrl() {
		return this.fileUrl;
	}

	public void setContentType(short contentType) {
		this.contentType = contentType;
	}

	public void setDeliveryTime(long deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public short getContentType() {
		return this.contentType;
	}

	public long getDeliveryTime() {
		return this.deliveryTime;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public int getDownloadCount() {
		return this.downloadCount;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public int getFileId() {
		return this.fileId;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileSize() {
		return this.fileSize;
	}

	public void setFileValidDuration(String fileValidDuration) {
		this.fileValidDuration = fileValidDuration;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getTypeName() {
		// Tests the codes in order. TYPE_ETC, TYPE_ALT and any value not listed all fall through
		// to "ETC", so contentType 11 returns "ETC".
		if (getContentType() == TYPE_IMAGE)
			return "IMAGE";// 사진 이미지
		else if (TYPE_VIDEO == getContentType())
			return "VIDEO";// 동영상
		else if (TYPE_AUDIO == getContentType())
			return "AUDIO";// mp3
		else if (TYPE_DOCUMENT == getContentType())
			return "DOCUMENT";// 문서파일
		else
			return "ETC";// 기타파일...
	}

	public void setFileType(short fileType) {
		this.fileType = fileType;
	}

	public String getFileValidDuration() {
		return this.fileValidDuration;
	}

	public void setIndexValue(int indexValue) {
		this.indexValue = indexValue;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setRequestUrl(boolean requestUrl) {
		this.requestUrl = requestUrl;
	}

	public short getFileType() {
		return this.fileType;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public int getIndexValue() {
		return this.indexValue;
	}

	public void setMessageSubType(int messageSubType) {
		this.messageSubType = messageSubType;
	}

	public boolean isRequestUrl() {
		return this.requestUrl;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getLocalFilePath() {
		return this.localFilePath;
	}

	public void setOriginFileName(String originFileName) {
		this.originFileName = originFileName;
	}

	public void setOriginThumb(String originThumb) {
		this.originThumb = originThumb;
	}

	public int getMessageSubType() {
		return this.messageSubType;
	}

	public void setPcDownUrl(String pcDownUrl) {
		this.pcDownUrl = pcDownUrl;
	}

	public int getMessageType() {
		return this.messageType;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getOriginFileName() {
		return this.originFileName;
	}

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	public void setTargetIndex(int targetIndex) {
		this.targetIndex = targetIndex;
	}

	public void setAltTitle(String altTitle) {
		this.altTitle = altTitle;
	}

	public void setLastIndex(int lastIndex) {
		this.lastIndex = lastIndex;
	}

	public String getOriginThumb() {
		return this.originThumb;
	}

	public void setResizeThumb(String resizeThumb) {
		this.resizeThumb = resizeThumb;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	public void setSenderInfo(OrgMember senderInfo) {
		this.senderInfo = senderInfo;
	}

	public String getPcDownUrl() {
		return this.pcDownUrl;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public void setTdvFileSeq(int tdvFileSeq) {
		this.tdvFileSeq = tdvFileSeq;
	}

	@Override
	public int describeContents() {
		// Returns 0 because none of the parceled values is a file descriptor.
		return 0;
	}

	@Override
	public String toString() {
		// Builds a multi-line dump. String fields that StringUtils3.isEmpty flags print as "NULL",
		// but fileValidDuration and localFilePath are appended raw, so a null in either prints as
		// "null".
		StringBuffer sb = new StringBuffer();
		sb.append("====================== AttachFile DATA Result =======================");
		sb.append("\ntitle = ").append(StringUtils3.isEmpty(getTitle()) ? "NULL" : getTitle()); // 타이틀
		sb.append("\nid = ").append(getSenderId()); // 아이디
		sb.append("\ncontentType = ").append(getContentType()); // 이미지 타입...
		sb.append("\noriginFileName = ")
				.append(StringUtils3.isEmpty(getOriginFileName()) ? "NULL"
						: getOriginFileName()); // 원본파일명
		sb.append("\noriginThumb = ")
				.append(StringUtils3.isEmpty(getOriginThumb()) ? "NULL"
						: getOriginThumb()); // 원본다운로드 Thumbnail URL
		sb.append("\nresizeThumb = ")
				.append(StringUtils3.isEmpty(getResizeThumb()) ? "NULL"
						: getResizeThumb()); // 리사이즈 다운로드 Thumbnail URL
		sb.append("\nfilePath = ").append(StringUtils3.isEmpty(getFilePath()) ? "NULL" : getFilePath());
		sb.append("\nfileName = ").append(StringUtils3.isEmpty(getFileName()) ? "NULL" : getFileName());
		sb.append("\nfileURL = ").append(StringUtils3.isEmpty(getImageUrl()) ? "NULL" : getImageUrl());
		sb.append("\nfileType = ").append(getFileType());
		sb.append("\nfileValidDuration = ").append(getFileValidDuration());
		sb.append("\nmessageSubType = ").append(getMessageSubType());
		sb.append("\nlocalFilePath = ").append(getLocalFilePath()); // 로컬 파일 위치
		sb.append("\n====================================================================");

		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The sequence and types written here form a contract with readFromParcel. Adding,
		// removing or reordering one write without the matching read shifts every value after it.
		dest.writeString(title);
		dest.writeInt(senderId);
		// writeInt widens the short contentType, and readFromParcel casts it back to short.
		dest.writeInt(contentType);
		dest.writeString(originFileName);
		dest.writeString(originThumb);
		dest.writeString(resizeThumb);
		dest.writeString(filePath);
		dest.writeLong(deliveryTime);
		dest.writeString(fileSize);

		dest.writeString(fileName);

		dest.writeString(fileUrl);
		dest.writeInt(downloadCount);
		dest.writeInt(fileType);
		dest.writeString(pcDownUrl);
		dest.writeInt(messageSubType);
		
		// writeParcelable records the OrgMember class along with its data, and writes a null
		// marker when senderInfo is null.
		dest.writeParcelable(senderInfo, 0);
		dest.writeString(fileValidDuration);
		dest.writeString(localFilePath);
		dest.writeInt(tid);
		// The enum travels as its constant name, so a null attachStatus makes name() throw here.
		dest.writeString(attachStatus.name());
		dest.writeInt(tdvFileSeq);
		dest.writeInt(fileId);
		
	}

	/**
	 * Android looks up this static CREATOR to rebuild instances. createFromParcel delegates to the
	 * Parcel constructor, and newArray only allocates an empty array.
	 */
	public static final Creator<AttachFile> CREATOR = new Creator<AttachFile>() {
		@Override
		public AttachFile createFromParcel(Parcel source) {
			return new AttachFile(source);
		}

		@Override
		public AttachFile[] newArray(int size) {
			return new AttachFile[size];
		}
	};

	/**
	 * Reads each value with the same type and in the same order as writeToParcel. It is reached
	 * only through the Parcel constructor, after the field initializers have run, so fields that
	 * are not read keep their defaults.
	 */
	private void readFromParcel(Parcel source) {
		this.title = source.readString();
		this.senderId = source.readInt();
		this.contentType = (short) source.readInt();
		this.originFileName = source.readString();
		this.originThumb = source.readString();
		this.resizeThumb = source.readString();
		this.filePath = source.readString();
		this.deliveryTime = source.readLong();
		this.fileSize = source.readString();

		this.fileName = source.readString();

		this.fileUrl = source.readString();
		this.downloadCount = source.readInt();
		this.fileType = (short) source.readInt();
		this.pcDownUrl = source.readString();
		this.messageSubType = source.readInt();
		// Passes OrgMember's class loader so the nested Parcelable's class can be resolved while
		// unmarshalling.
		this.senderInfo = source.readParcelable(OrgMember.class
				.getClassLoader());
		this.fileValidDuration = source.readString();
		this.localFilePath = source.readString();
		this.tid = source.readInt();
		// valueOf throws IllegalArgumentException when the stored name matches no DownloadState
		// constant.
		this.attachStatus = TalkMessage.DownloadState.valueOf(source.readString());
		this.tdvFileSeq = source.readInt();
		this.fileId = source.readInt();
	}

	/**
	 * Leaves every field at its initializer value. Gson can construct through it, which is why
	 * absent JSON keys keep these defaults.
	 */
	public AttachFile() {
	}

	public AttachFile(Parcel src) {
		readFromParcel(src);
	}

	/**
	 * The id argument goes to senderId and userProfile to senderInfo. Arguments are stored as
	 * given, so a null string replaces the "" default. fileSize, tdvUseYn, tid, attachStatus and
	 * every other field not listed keep their initializer values.
	 */
	public AttachFile(String title, int id, short contentType,
			String originFileName, String originThumb, String resizeThumb,
			String filePath, String fileName, String fileUrl, short fileType,
			int downloadCount, long deliveryTime, int messageSubType,
			OrgMember userProfile) {
		this.title = title;
		this.senderId = id;
		this.contentType = contentType;
		this.originFileName = originFileName;
		this.originThumb = originThumb;
		this.resizeThumb = resizeThumb;
		this.filePath = filePath;
		this.deliveryTime = deliveryTime;

		this.fileName = fileName;
		this.fileUrl = fileUrl;
		this.downloadCount = downloadCount;

		this.fileType = fileType;
		this.messageSubType = messageSubType;
		this.senderInfo = userProfile;
	}
}

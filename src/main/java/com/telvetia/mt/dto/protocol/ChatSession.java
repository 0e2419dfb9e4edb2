/*
 * Holds one chat room's data as public fields and moves it between Android components through
 * Parcel. writeToParcel writes a fixed sequence of values, and readFromParcel, reached through
 * CREATOR and the Parcel constructor, reads them back in the same order, so the two methods must
 * change together. Only some of the fields are written; the rest keep the no-argument
 * constructor's values on the receiving side.
 */
package com.telvetia.mt.dto.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.EmployeeDto;
import com.telvetia.mt.dto.database.LinkPreview;
import com.telvetia.mt.dto.database.NotificationPayload;
import com.telvetia.mt.dto.push.PushLink;
import com.telvetia.mt.dto.push.talk.TalkReaction;

import java.util.ArrayList;
import java.util.List;

import meeting.MeetingAttachment;

/**
 * 채팅 세션 DTO.
 */
public class ChatSession implements Parcelable {

  public String title;

  /**
   * The no-argument constructor sets this to -1, the only int field here that does not start at 0.
   */
  public int roomType;

  public String roomId;

  public int ownerId;

  public short flagA;

  public short flagB;

  public short flagC;

  public String nickname;

  public String avatarUrl;

  public short level;

  public String notice;

  public String password;

  public String region;

  public String email;

  public int joinCount;

  public int leaveCount;

  public String cursor;

  public String token;

  public String linkUrl;

  public String previewText;

  public String groupName;

  public String extraA;

  public String extraMap;

  public String extraB;

  public int priority;

  public String fileTag;

  public String fileNote;

  public String fileExtra;

  public NotificationPayload roomInfo;

  public LinkPreview userInfo;

  /**
   * Neither attachments nor members is written or read, and both start as null, so a copy rebuilt
   * from a Parcel has null here and callers must null-check them.
   */
  public ArrayList<AttachFile> attachments;

  public String sessionTag;

  public ArrayList<PushLink> members;

  public String summary;

  public TalkReaction pushInfo;

  public EmployeeDto chatOption;

  public String appVersion;

  public String deviceId;

  /**
   * No constructor sets these five fields or lastSender and lastSentAt below, so they hold Java
   * defaults (0 or null, not empty text), and none of them is parcelled.
   */
  public int unreadCount;
  public String lastMessage;
  public int memberCount;
  public int createdTime;
  public int updatedTime;

  public String lastSender;
  public String lastSentAt;

  public List<MeetingAttachment> recentItems;
  public List<MeetingAttachment> pendingItems;

  /**
   * 기본 DTO 객체를 생성한다.
   */
  public ChatSession() {
    this.title = "";
    this.roomType = -1;
    this.roomId = "";
    this.ownerId = 0;
    this.flagA = 0;
    this.flagB = 0;
    this.flagC = 0;
    this.nickname = "";
    this.avatarUrl = "";
    this.level = 0;
    this.notice = "";
    this.password = "";
    this.region = "";
    this.email = "";
    this.joinCount = 0;
    this.leaveCount = 0;
    this.cursor = "";
    this.token = "";
    this.linkUrl = "";
    this.previewText = "";
    this.groupName = "";
    this.extraA = "";
    this.extraMap = "";
    this.extraB = "";
    this.priority = 0;
    this.fileTag = "";
    this.fileNote = "";
    this.fileExtra = "";
    this.roomInfo = null;
    this.userInfo = null;
    this.attachments = null;
    this.sessionTag = "";
    this.members = null;
    this.summary = "";
    this.pushInfo = null;
    this.chatOption = null;
    this.appVersion = "";
    this.deviceId = "";
  }

  /**
   * 수신한 Parcel에서 ChatSession 객체를 복원하는 생성자.
   *
   * @param parcel Parcel 객체
   */
  public ChatSession(Parcel parcel) {
    // Runs the no-argument constructor first so that fields absent from the Parcel, such as
    // groupName, extraA, summary, appVersion and deviceId, get its defaults and not bare Java
    // nulls.
    this();
    readFromParcel(parcel);
  }

  static public final Creator<ChatSession> CREATOR = new Creator<ChatSession>() {
    @Override
    public ChatSession createFromParcel(Parcel in) {
      return new ChatSession(in);
    }

    @Override
    public ChatSession[] newArray(int size) {
      return new ChatSession[size];
    }
  };

  /**
   * Parcel에서 데이터를 읽어 객체 필드에 복원한다.
   *
   * @param parcel Parcel 객체
   */
  private void readFromParcel(Parcel parcel) {
    // Reads in exactly the order writeToParcel writes. A Parcel has no field names, so one moved
    // or dropped step shifts every later value into the wrong field.
    this.title = parcel.readString();
    this.roomType = parcel.readInt();
    this.roomId = parcel.readString();
    this.ownerId = parcel.readInt();
    // Shorts are written as ints. The cast keeps the low 16 bits, and because the value was
    // widened from a short, it comes back unchanged.
    this.flagA = (short) parcel.readInt();
    this.flagB = (short) parcel.readInt();
    this.flagC = (short) parcel.readInt();
    this.nickname = parcel.readString();
    this.avatarUrl = parcel.readString();
    this.level = (short) parcel.readInt();
    this.notice = parcel.readString();
    this.password = parcel.readString();
    this.region = parcel.readString();
    this.email = parcel.readString();
    this.joinCount = parcel.readInt();
    this.leaveCount = parcel.readInt();
    this.cursor = parcel.readString();
    this.token = parcel.readString();
    this.linkUrl = parcel.readString();
    this.previewText = parcel.readString();
    // groupName and extraA are skipped here and in writeToParcel, so extraMap follows previewText
    // directly.
    this.extraMap = parcel.readString();
    // The class loader lets Parcel create the nested object. A null written by writeParcelable
    // comes back as null.
    this.roomInfo = parcel.readParcelable(NotificationPayload.class.getClassLoader());
    this.userInfo = parcel.readParcelable(LinkPreview.class.getClassLoader());
    this.extraB = parcel.readString();
    this.sessionTag = parcel.readString();
    this.priority = parcel.readInt();
    this.fileTag = parcel.readString();
    this.fileNote = parcel.readString();
    this.fileExtra = parcel.readString();
  }


  @Override
  public int describeContents() {
    return 0;
  }


  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // This order is the wire format. A new field must go at the same position here and in
    // readFromParcel.
    parcel.writeString(this.title);
    parcel.writeInt(this.roomType);
    parcel.writeString(this.roomId);
    parcel.writeInt(this.ownerId);
    parcel.writeInt(this.flagA);
    parcel.writeInt(this.flagB);
    parcel.writeInt(this.flagC);
    parcel.writeString(this.nickname);
    parcel.writeString(this.avatarUrl);
    parcel.writeInt(this.level);
    parcel.writeString(this.notice);
    parcel.writeString(this.password);
    parcel.writeString(this.region);
    parcel.writeString(this.email);
    parcel.writeInt(this.joinCount);
    parcel.writeInt(this.leaveCount);
    parcel.writeString(this.cursor);
    parcel.writeString(this.token);
    parcel.writeString(this.linkUrl);
    parcel.writeString(this.previewText);
    parcel.writeString(this.extraMap);
    parcel.writeParcelable(this.roomInfo, 0);
    parcel.writeParcelable(this.userInfo, 0);
    parcel.writeString(this.extraB);
    parcel.writeString(this.sessionTag);
    parcel.writeInt(this.priority);
    parcel.writeString(this.fileTag);
    parcel.writeString(this.fileNote);
    parcel.writeString(this.fileExtra);
  }
}

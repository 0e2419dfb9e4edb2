/*
 * Carries one message record between Android components through Parcel and reports whether status
 * equals 50 or 999. writeToParcel and readFromParcel walk the same field sequence. status, result
 * and retryCount are not part of it, so on the receiving side they keep the constructor value 0.
 * All four constructors give defaults to any field they are not passed.
 */
package com.telvetia.mt.dto.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 메시지 항목 DTO.
 */
public class MessageDetail implements Parcelable {
  
  public int id;
  
  /** Parcel 로 전달되지 않는 상태 값 */
  public short status;
  
  /** Parcel 로 전달되지 않는 값 */
  public short result;
  
  public String name;
  
  public int count;
  
  public String sender;
  
  public String receiver;
  
  public String subject;
  
  public String body;
  
  public String attachment;
  
  public boolean read;
  
  public int size;
  
  public String createdAt;
  
  public String updatedAt;
  
  public String fileName;
  
  public String fileUrl;
  
  public String thumbUrl;
  
  public boolean deleted;
  
  public int version;
  
  public String etag;
  
  /** Parcel 로 전달되지 않는 값 */
  public int retryCount;
  
  
  /**
   * 기본값으로 초기화된 MessageDetail 객체를 생성한다.
   */
  public MessageDetail() {
    this.id = 0;
    this.status = 0;
    this.result = 0;
    this.name = "";
    this.count = 0;
    this.sender = "";
    this.receiver = "";
    this.subject = "";
    this.body = "";
    this.attachment = "";
    this.read = false;
    this.size = 0;
    this.createdAt = "";
    this.updatedAt = "";
    this.fileName = "";
    this.fileUrl = "";
    this.thumbUrl = "";
    this.deleted = false;
    this.version = 0;
    this.etag = "";
    this.retryCount = 0;
  }
  
  
  /**
   * 수신한 Parcel에서 MessageDetail 객체를 복원하는 생성자.
   *
   * @param parcel Parcel 객체
   */
  public MessageDetail(Parcel parcel) {
    // These defaults matter for status, result and retryCount, which readFromParcel never sets.
    // readFromParcel overwrites every other field.
    this.id = 0;
    this.status = 0;
    this.result = 0;
    this.name = "";
    this.count = 0;
    this.sender = "";
    this.receiver = "";
    this.subject = "";
    this.body = "";
    this.attachment = "";
    this.read = false;
    this.size = 0;
    this.createdAt = "";
    this.updatedAt = "";
    this.fileName = "";
    this.fileUrl = "";
    this.thumbUrl = "";
    this.deleted = false;
    this.version = 0;
    this.etag = "";
    this.retryCount = 0;
    
    readFromParcel(parcel);
  }
  
  /**
   * id, name 과 내용 필드를 지정하여 MessageDetail 객체를 생성하는 생성자.
   */
  public MessageDetail(int id, String name, int count, String sender, String receiver, String subject, String body, String attachment, boolean read, int size, String createdAt, String updatedAt, String fileName, String fileUrl, String thumbUrl) {
    // deleted, version and etag, and the three fields that are not parcelled, are not parameters
    // here, so they take their defaults.
    this.status = 0;
    this.result = 0;
    this.deleted = false;
    this.version = 0;
    this.etag = "";
    this.retryCount = 0;

    this.id = id;
    this.name = name;
    this.count = count;
    this.sender = sender;
    this.receiver = receiver;
    this.subject = subject;
    this.body = body;
    this.attachment = attachment;
    this.read = read;
    this.size = size;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
    this.fileName = fileName;
    this.fileUrl = fileUrl;
    this.thumbUrl = thumbUrl;
  }

  /**
   * 내용 필드만 지정하여 MessageDetail 객체를 생성하는 생성자. id 와 name 은 기본값이다.
   */
  public MessageDetail(int count, String sender, String receiver, String subject, String body, String attachment, boolean read, int size, String createdAt, String updatedAt, String fileName, String fileUrl, String thumbUrl) {
    this.id = 0;
    this.status = 0;
    this.result = 0;
    this.name = "";
    this.deleted = false;
    this.version = 0;
    this.etag = "";
    this.retryCount = 0;

    this.count = count;
    this.sender = sender;
    this.receiver = receiver;
    this.subject = subject;
    this.body = body;
    this.attachment = attachment;
    this.read = read;
    this.size = size;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
    this.fileName = fileName;
    this.fileUrl = fileUrl;
    this.thumbUrl = thumbUrl;
  }

  /**
   * Parcelable 생성에 필요한 CREATOR 인스턴스.
   */
  static public final Creator<MessageDetail> CREATOR = new Creator<MessageDetail>() {
    @Override
    public MessageDetail createFromParcel(Parcel in) {
      return new MessageDetail(in);
    }

    @Override
    public MessageDetail[] newArray(int size) {
      return new MessageDetail[size];
    }
  };


  /**
   * Parcel에서 데이터를 읽어 객체 필드에 복원한다.
   *
   * @param parcel Parcel 객체
   */
  private void readFromParcel(Parcel parcel) {
    // Reads in exactly the order writeToParcel writes. Moving one line shifts every later value
    // into the wrong field.
    this.id = parcel.readInt();
    this.name = parcel.readString();
    this.count = parcel.readInt();
    this.sender = parcel.readString();
    this.receiver = parcel.readString();
    this.subject = parcel.readString();
    this.body = parcel.readString();
    this.attachment = parcel.readString();
    // Booleans are written as ints: writeToParcel sends 1 or 0, and any nonzero value reads back
    // as true.
    this.read = (parcel.readInt() != 0);
    this.size = parcel.readInt();
    this.createdAt = parcel.readString();
    this.updatedAt = parcel.readString();
    this.fileName = parcel.readString();
    this.fileUrl = parcel.readString();
    this.thumbUrl = parcel.readString();
    this.deleted = (parcel.readInt() != 0);
    this.version = parcel.readInt();
    this.etag = parcel.readString();
  }
  
  /**
   * status 가 50 또는 999 인지 확인한다.
   *
   * @return status 가 50 또는 999 이면 true
   */
  public boolean isFinished() {
    // status is not parcelled, so on an instance built by CREATOR this returns false (status 0)
    // until status is set locally to 50 or 999.
    return status == 50 || status == 999;
  }
  
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeInt(this.id);
    parcel.writeString(this.name);
    parcel.writeInt(this.count);
    parcel.writeString(this.sender);
    parcel.writeString(this.receiver);
    parcel.writeString(this.subject);
    parcel.writeString(this.body);
    parcel.writeString(this.attachment);
    // Any change to this int encoding must be matched by the != 0 test in readFromParcel.
    parcel.writeInt(this.read ? 1 : 0);
    parcel.writeInt(this.size);
    parcel.writeString(this.createdAt);
    parcel.writeString(this.updatedAt);
    parcel.writeString(this.fileName);
    parcel.writeString(this.fileUrl);
    parcel.writeString(this.thumbUrl);
    parcel.writeInt(this.deleted ? 1 : 0);
    parcel.writeInt(this.version);
    parcel.writeString(this.etag);
  }
}

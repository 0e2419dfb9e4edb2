/*
 * Holds one record's descriptive fields and sends them through Android's Parcel. writeToParcel and
 * readFromParcel use the same order, ending with tag. Every constructor sets confirmFlag to "Y",
 * and it is never parcelled. No constructor sets tag, and only a Parcel supplies it, so tag is
 * null on locally built instances.
 */
package com.telvetia.mt.dto.protocol;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomInfo implements Parcelable {
  public static final int MAX_COUNT = 100;

  public int type;

  public String confirmFlag;

  public short level;

  public String title;

  public String subtitle;

  public String author;

  public int count;

  public String startDate;

  public String endDate;

  public String place;

  public String memo;

  public String url;

  public String code;

  public boolean enabled;

  public short kind;

  public short priority;

  public String tag;

  /**
   * 기본 DTO 객체를 생성한다.
   */
  public RoomInfo() {
    this.type = 0;
    // confirmFlag keeps this "Y" even after readFromParcel, which never touches it. tag is not set
    // here and stays null.
    this.confirmFlag = "Y";
    this.level = 0;
    this.title = "";
    this.subtitle = "";
    this.author = "";
    this.count = 0;
    this.startDate = "";
    this.endDate = "";
    this.place = "";
    this.memo = "";
    this.url = "";
    this.code = "";
    this.enabled = false;
    this.kind = 0;
    this.priority = 0;
  }

  /**
   * 수신한 Parcel에서 RoomInfo 객체를 복원하는 생성자.
   *
   * @param parcel Parcel 객체
   */
  public RoomInfo(Parcel parcel) {
    this.type = 0;
    this.confirmFlag = "Y";
    this.level = 0;
    this.title = "";
    this.subtitle = "";
    this.author = "";
    this.count = 0;
    this.startDate = "";
    this.endDate = "";
    this.place = "";
    this.memo = "";
    this.url = "";
    this.code = "";
    this.enabled = false;
    this.kind = 0;
    this.priority = 0;

    // Fills every field except confirmFlag, including tag, which no other constructor sets.
    readFromParcel(parcel);
  }

  /**
   * confirmFlag 와 tag 를 제외한 필드를 지정하여 RoomInfo 객체를 생성하는 생성자.
   */
  public RoomInfo(int type, short level, String title, String subtitle, String author, int count, String startDate, String endDate, String place, String memo, String url, String code, boolean enabled, short kind, short priority) {
    // confirmFlag is fixed to "Y" and is not a parameter. tag is left null.
    this.confirmFlag = "Y";
    this.type = type;
    this.level = level;
    this.title = title;
    this.subtitle = subtitle;
    this.author = author;
    this.count = count;
    this.startDate = startDate;
    this.endDate = endDate;
    this.place = place;
    this.memo = memo;
    this.url = url;
    this.code = code;
    this.enabled = enabled;
    this.kind = kind;
    this.priority = priority;
  }

  static public final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
    @Override
    public RoomInfo createFromParcel(Parcel in) {
      return new RoomInfo(in);
    }

    @Override
    public RoomInfo[] newArray(int size) {
      return new RoomInfo[size];
    }
  };

  /**
   * Parcel에서 데이터를 읽어 객체 필드에 복원한다. confirmFlag 는 전달되지 않는다.
   *
   * @param parcel Parcel 객체
   */
  private void readFromParcel(Parcel parcel) {
    // Reads in exactly the order writeToParcel writes, with no confirmFlag value in the stream.
    this.type = parcel.readInt();
    this.level = (short) parcel.readInt();
    this.title = parcel.readString();
    this.subtitle = parcel.readString();
    this.author = parcel.readString();
    this.count = parcel.readInt();
    this.startDate = parcel.readString();
    this.endDate = parcel.readString();
    this.place = parcel.readString();
    this.memo = parcel.readString();
    this.url = parcel.readString();
    this.code = parcel.readString();
    // Booleans are written as ints: writeToParcel sends 1 or 0, and any nonzero value reads back
    // as true.
    this.enabled = (parcel.readInt() != 0);
    this.kind = (short) parcel.readInt();
    this.priority = (short) parcel.readInt();
    // Must stay last to match writeToParcel. A null tag written by writeString reads back as null.
    this.tag = parcel.readString();
  }


  @Override
  public int describeContents() {
    return 0;
  }


  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeInt(this.type);
    parcel.writeInt(this.level);
    parcel.writeString(this.title);
    parcel.writeString(this.subtitle);
    parcel.writeString(this.author);
    parcel.writeInt(this.count);
    parcel.writeString(this.startDate);
    parcel.writeString(this.endDate);
    parcel.writeString(this.place);
    parcel.writeString(this.memo);
    parcel.writeString(this.url);
    parcel.writeString(this.code);
    // The 1 or 0 written here is decoded by the != 0 test in readFromParcel.
    parcel.writeInt(this.enabled ? 1 : 0);
    parcel.writeInt(this.kind);
    parcel.writeInt(this.priority);
    parcel.writeString(this.tag);
  }
}

package com.telvetia.mt.dto.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ContactGroup 하위에 담기는 개별 레코드 DTO.
 */
public class ContactEntry implements Parcelable {

  /**
   * 순번 */
  public int seq;

  public String title;

  public String body;

  public String writer;

  public String regDate;

  /**
   * 기본값으로 초기화된 ContactEntry를 생성한다.
   */
  public ContactEntry() {
    // Strings start empty, not null.
    this.seq = 0;
    this.title = "";
    this.body = "";
    this.writer = "";
    this.regDate = "";
  }

  /**
   * 수신한 Parcel에서 ContactEntry 객체를 복원하는 생성자.
   *
   * @param parcel Parcel 객체
   */
  public ContactEntry(Parcel parcel) {
    this.seq = 0;
    this.title = "";
    this.body = "";
    this.writer = "";
    this.regDate = "";

    // The reads below overwrite all five defaults set above.
    readFromParcel(parcel);
  }

  /**
   * seq, title, body, writer, regDate를 직접 지정하는 생성자.
   */
  public ContactEntry(int seq, String title, String body, String writer, String regDate) {
    // Values are stored as given, with no null or range check.
    this.seq = seq;
    this.title = title;
    this.body = body;
    this.writer = writer;
    this.regDate = regDate;
  }

  static public final Creator<ContactEntry> CREATOR = new Creator<ContactEntry>() {
    @Override
    public ContactEntry createFromParcel(Parcel in) {
      return new ContactEntry(in);
    }

    @Override
    public ContactEntry[] newArray(int size) {
      return new ContactEntry[size];
    }
  };

  /**
   * Parcel에서 데이터를 읽어 객체 필드에 복원한다.
   *
   * @param parcel Parcel 객체
   */
  private void readFromParcel(Parcel parcel) {
    // Must stay in the same order as writeToParcel: seq, title, body, writer, regDate.
    this.seq = parcel.readInt();
    this.title = parcel.readString();
    this.body = parcel.readString();
    this.writer = parcel.readString();
    this.regDate = parcel.readString();
  }


  @Override
  public int describeContents() {
    return 0;
  }


  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Any field added here needs a matching read at the same position in readFromParcel.
    parcel.writeInt(this.seq);
    parcel.writeString(this.title);
    parcel.writeString(this.body);
    parcel.writeString(this.writer);
    parcel.writeString(this.regDate);
  }
}

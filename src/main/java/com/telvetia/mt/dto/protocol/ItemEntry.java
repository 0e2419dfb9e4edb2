package com.telvetia.mt.dto.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ItemListPacket 에 담기는 단일 엔트리 DTO.
 */
public class ItemEntry implements Parcelable {

  /**
   * 문자열 키 */
  public String key;

  public short level;

  public String memo;

  public String label;

  /**
   * 기본값으로 초기화된 ItemEntry를 생성한다. key 는 초기화하지 않는다.
   */
  public ItemEntry() {
    // key is not set and stays null.
    this.level = 0;
    this.memo = "";
    this.label = "";
  }

  /**
   * 수신한 Parcel에서 ItemEntry 객체를 복원하는 생성자.
   *
   * @param parcel Parcel 객체
   */
  public ItemEntry(Parcel parcel) {
    this.level = 0;
    this.memo = "";
    this.label = "";

    readFromParcel(parcel);
  }

  /**
   * key, level, memo, label을 직접 지정하는 생성자.
   */
  public ItemEntry(String key, short level, String memo, String label) {
    // Arguments are stored as given, and null strings are not rejected.
    this.key = key;
    this.level = level;
    this.memo = memo;
    this.label = label;
  }

  static public final Creator<ItemEntry> CREATOR = new Creator<ItemEntry>() {
    @Override
    public ItemEntry createFromParcel(Parcel in) {
      return new ItemEntry(in);
    }

    @Override
    public ItemEntry[] newArray(int size) {
      return new ItemEntry[size];
    }
  };

  /**
   * Parcel에서 데이터를 읽어 객체 필드에 복원한다.
   *
   * @param parcel Parcel 객체
   */
  private void readFromParcel(Parcel parcel) {
    // Same order as writeToParcel: key, level, memo, label. Changing one side alone misreads every
    // later field.
    this.key = parcel.readString();
    this.level = (short) parcel.readInt();
    this.memo = parcel.readString();
    this.label = parcel.readString();
  }


  @Override
  public int describeContents() {
    return 0;
  }


  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.key);
    // level is written as an int and cast back to short on read.
    parcel.writeInt(this.level);
    parcel.writeString(this.memo);
    parcel.writeString(this.label);
  }
}

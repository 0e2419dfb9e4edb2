/*
 * Holds a group record with its ContactEntry children and passes it through Android's Parcel. The
 * Parcel constructor sets the same defaults as the no-argument one. readFromParcel then reads
 * values in the order writeToParcel writes them, ending with the child list. All 19 fields are
 * written, so a received copy carries every field of the sent one.
 */
package com.telvetia.mt.dto.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ContactGroup implements Parcelable {
  /** 그룹 ID */
  public int id;

  /** 그룹 명칭 */
  public String name;

  public int kind;

  public int order;

  public short level;

  public String memo;

  public short type;

  public int size;

  public String addressA;

  public String addressB;

  public String phone;

  public short flagA;

  public short flagB;

  public int total;

  public String tagA;

  public String tagB;

  public String tagC;

  public String tagD;

  /** 하위 목록 */
  public ArrayList<ContactEntry> items;


  /**
   * 기본 DTO 객체를 생성한다.
   */
  public ContactGroup() {
    // id starts at -1, while every other number starts at 0.
    this.id = -1;
    this.name = "";
    this.kind = 0;
    this.order = 0;
    this.level = 0;
    this.memo = "";
    this.type = 0;
    this.size = 0;
    this.addressA = "";
    this.addressB = "";
    this.phone = "";
    this.flagA = 0;
    this.flagB = 0;
    this.total = 0;
    this.tagA = "";
    this.tagB = "";
    this.tagC = "";
    this.tagD = "";

    // items starts as an empty list, not null, so callers can add entries at once.
    items = new ArrayList<>();
  }

  /**
   * 수신한 Parcel에서 ContactGroup 객체를 복원하는 생성자.
   *
   * @param parcel Parcel 객체
   */
  public ContactGroup(Parcel parcel) {
    this.id = -1;
    this.name = "";
    this.kind = 0;
    this.order = 0;
    this.level = 0;
    this.memo = "";
    this.type = 0;
    this.size = 0;
    this.addressA = "";
    this.addressB = "";
    this.phone = "";
    this.flagA = 0;
    this.flagB = 0;
    this.total = 0;
    this.tagA = "";
    this.tagB = "";
    this.tagC = "";
    this.tagD = "";

    // The list must exist before readFromParcel runs, because readTypedList fills the list it is
    // given in place.
    items = new ArrayList<>();

    readFromParcel(parcel);
  }

  static public final Creator<ContactGroup> CREATOR = new Creator<ContactGroup>() {
    @Override
    public ContactGroup createFromParcel(Parcel in) {
      return new ContactGroup(in);
    }

    @Override
    public ContactGroup[] newArray(int size) {
      return new ContactGroup[size];
    }
  };

  /**
   * Parcel에서 데이터를 읽어 객체 필드에 복원한다.
   *
   * @param parcel Parcel 객체
   */
  private void readFromParcel(Parcel parcel) {
    this.id = parcel.readInt();
    this.name = parcel.readString();
    this.kind = parcel.readInt();
    this.order = parcel.readInt();
    // Short fields are written as ints, and the cast restores the original 16-bit value.
    this.level = (short) parcel.readInt();
    this.memo = parcel.readString();
    this.type = (short) parcel.readInt();
    this.size = parcel.readInt();
    this.addressA = parcel.readString();
    this.addressB = parcel.readString();
    this.phone = parcel.readString();
    this.flagA = (short) parcel.readInt();
    this.flagB = (short) parcel.readInt();
    this.total = parcel.readInt();
    this.tagA = parcel.readString();
    this.tagB = parcel.readString();
    this.tagC = parcel.readString();
    this.tagD = parcel.readString();
    // Child entries are rebuilt through ContactEntry.CREATOR. This step must stay last to match
    // writeTypedList at the end of writeToParcel.
    parcel.readTypedList(this.items, ContactEntry.CREATOR);
  }


  @Override
  public int describeContents() {
    return 0;
  }


  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeInt(this.id);
    parcel.writeString(this.name);
    parcel.writeInt(this.kind);
    parcel.writeInt(this.order);
    parcel.writeInt(this.level);
    parcel.writeString(this.memo);
    parcel.writeInt(this.type);
    parcel.writeInt(this.size);
    parcel.writeString(this.addressA);
    parcel.writeString(this.addressB);
    parcel.writeString(this.phone);
    parcel.writeInt(this.flagA);
    parcel.writeInt(this.flagB);
    parcel.writeInt(this.total);
    parcel.writeString(this.tagA);
    parcel.writeString(this.tagB);
    parcel.writeString(this.tagC);
    parcel.writeString(this.tagD);
    // Writes the entry count, then each ContactEntry through its own writeToParcel.
    parcel.writeTypedList(items);
  }
}

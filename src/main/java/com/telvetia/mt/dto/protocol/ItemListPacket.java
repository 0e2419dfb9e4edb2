package com.telvetia.mt.dto.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 여러 ItemEntry 를 묶어 전달하는 Parcelable DTO.
 */
public class ItemListPacket implements Parcelable {
  
  /** 기본 상태값. */
  public static final short DEFAULT_STATUS = 0;
  
  public static final int PAGE_SIZE = 31;
  
  /** 식별자 */
  public int id;
  
  /** 이름 */
  public String name;
  
  /** 상태 코드 */
  public short status;
  
  /** 하위 항목 목록 */
  public ArrayList<ItemEntry> items;
  
  
  /**
   * 기본값으로 초기화된 ItemListPacket을 생성한다.
   */
  public ItemListPacket() {
    // id and status keep Java's default 0, the same value as DEFAULT_STATUS.
    name = "";
    items = new ArrayList<>();
  }
  
  /**
   * 수신한 Parcel에서 ItemListPacket 객체를 복원하는 생성자.
   *
   * @param parcel Parcel 객체
   */
  public ItemListPacket(Parcel parcel) {
    name = "";
    // items must already exist, because readTypedList fills the list it is given instead of
    // creating one.
    items = new ArrayList<>();
    readFromParcel(parcel);
  }
  
  /**
   * id, name, status를 직접 지정하는 생성자.
   *
   * @param id 식별자
   * @param name 이름
   * @param status 상태 코드
   */
  public ItemListPacket(int id, String name, short status) {
    this.id = id;
    this.name = name;
    this.status = status;
    items = new ArrayList<>();
  }
  
  static public final Creator<ItemListPacket> CREATOR = new Creator<ItemListPacket>() {
    @Override
    public ItemListPacket createFromParcel(Parcel in) {
      return new ItemListPacket(in);
    }
    
    @Override
    public ItemListPacket[] newArray(int size) {
      return new ItemListPacket[size];
    }
  };
  
  
  /**
   * Parcel에서 데이터를 읽어 객체 필드에 복원한다.
   *
   * @param parcel Parcel 객체
   */
  private void readFromParcel(Parcel parcel) {
    // Read order must match writeToParcel exactly, since a Parcel carries no field names.
    id = parcel.readInt();
    name = parcel.readString();
    // status is written with writeInt, so the cast back to short restores the original value.
    status = (short) parcel.readInt();
    parcel.readTypedList(items, ItemEntry.CREATOR);
  }
  
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeInt(id);
    parcel.writeString(name);
    parcel.writeInt(status);
    parcel.writeTypedList(items);
  }
  
}

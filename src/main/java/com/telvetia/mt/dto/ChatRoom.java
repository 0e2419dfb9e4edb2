/*
 * Holds a chat room's display data and its comma-separated member string, and passes it between
 * Android components as a Parcelable. writeToParcel and readFromParcel must keep the same field
 * order. CREATOR calls the Parcel constructor, which hands off to readFromParcel. The member
 * string and its split array are kept in step through setMembers, including when the room is read
 * from a parcel.
 */
package com.telvetia.mt.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvetia.mt.core.utils.StringUtils3;

public class ChatRoom implements Parcelable {
	
	/**
	 * Fields start as 0 or empty strings under the no-argument constructor; a parcel can put null
	 * strings back into them.
	 */
	private int level = 0;
	private String name = "";
	private String title = "";
	private String code = "";
	private String imageUrl = "";
	private String thumbUrl = "";
	private String members = "";
	private String region = "";
	/**
	 * Derived from members by setMembers and has no setter of its own, so members must change only
	 * through setMembers or this array goes stale.
	 */
	private String memberList[] = null;
	
	public ChatRoom() {}
	
	/**
	 * Reads seven values in the exact order writeToParcel writes them. region is not carried,
	 * so region comes back empty; memberList is rebuilt from members.
	 */
	private void readFromParcel(Parcel in) {
		this.level = in.readInt();
		this.name = in.readString();
		this.title = in.readString();
		this.code = in.readString();
		this.imageUrl = in.readString();
		this.thumbUrl = in.readString();
		setMembers(in.readString());
	}
	
  @Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes level first as an int, then six strings ending with members. region is left out, so a
	 * room rebuilt from a parcel needs setRegion again to keep it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.level);
		dest.writeString(this.name);
		dest.writeString(this.title);
		dest.writeString(this.code);
		dest.writeString(this.imageUrl);
		dest.writeString(this.thumbUrl);
		dest.writeString(this.members);
	}
	
	public static final Parcelable.Creator<ChatRoom> CREATOR = new Parcelable.Creator<ChatRoom>() {
		public ChatRoom createFromParcel(Parcel in) {
			return new ChatRoom(in);
		}

		public ChatRoom[] newArray(int size) {
			return new ChatRoom[size];
		}
	};

	public ChatRoom(Parcel in) {
		readFromParcel(in);
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getMembers() {
		return members;
	}
	
	/**
	 * Null while members is empty.
	 */
	public String[] getMemberList() {
		return memberList;
	}
	
	public int getLevel() {
		return level;
	}
	
	public String getRegion() {
		return region;
	}
	
	public void setRegion(String region) {
		this.region = region;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setMembers(String members) {
		this.members = members;
		
		// For example, "a,b,c" gives {"a","b","c"}. An empty value clears memberList.
		if (!StringUtils3.isEmpty(this.members)) {
			this.memberList = this.members.split(",");
		} else {
			this.memberList = null;
		}
	}

	public void setLevel(int level) {
		this.level = level;
	}
}

/*
 * Favorite-group record that Gson fills from JSON and that Android can pass between components as
 * a Parcel. The no-argument constructor keeps the field defaults (zeros and empty strings) for
 * keys missing from the JSON. The Parcel constructor refills every field through readFromParcel,
 * and CREATOR is the entry point Android uses to rebuild instances.
 */
package com.telvetia.mt.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 즐겨찾기 사용자 그룹.
 */
public class FavoriteGroup extends OrgMember implements Parcelable {

	@SerializedName("userIdnfr")
	private int userId = 0;

	@SerializedName("fvrtGroupIdnfr")
	private int fvrtGroupId = 0;

	@SerializedName("groupName")
	private String groupName = "";

	@SerializedName("groupImgUrl")
	private String groupImgUrl = "";

	@SerializedName("userCount")
	private int userCount = 0;

	public FavoriteGroup() {

	}

	public FavoriteGroup(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel data carries no field names, so this write order must match readFromParcel
		// exactly; only the fields declared in this class are written.
		dest.writeInt(userId);
		dest.writeInt(fvrtGroupId);
		dest.writeString(groupName);
		dest.writeString(groupImgUrl);
		dest.writeInt(userCount);
	}

	private void readFromParcel(Parcel source) {
		userId = source.readInt();
		fvrtGroupId = source.readInt();
		groupName = source.readString();
		groupImgUrl = source.readString();
		userCount = source.readInt();
	}

	/**
	 * Android finds this field by its name when unparcelling, and newArray lets it build typed
	 * arrays.
	 */
	public static final Parcelable.Creator<FavoriteGroup> CREATOR = new Parcelable.Creator<FavoriteGroup>() {
		@Override
		public FavoriteGroup createFromParcel(Parcel in) {
			return new FavoriteGroup(in);
		}

		@Override
		public FavoriteGroup[] newArray(int size) {
			return new FavoriteGroup[size];
		}
	};

	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public int getUserId() {

		return userId;
	}

	public int getFvrtGroupId() {
		return fvrtGroupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setFvrtGroupId(int fvrtGroupId) {
		this.fvrtGroupId = fvrtGroupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public String getGroupImgUrl() {
		return groupImgUrl;
	}

	public void setGroupImgUrl(String groupImgUrl) {
		this.groupImgUrl = groupImgUrl;
	}
}

/*
 * Holds either a company entry or a group entry, built by hand or filled by Gson from the JSON
 * keys named in the SerializedName annotations, and passes it between components as a Parcelable.
 * Two constructors cover the two uses: name, code and locale for a company, or groupName, groupId
 * and the default flag for a group. In each case the other strings are set to empty. The parcel
 * form carries all six fields, so nothing is lost on a round trip.
 */
package com.telvetia.mt.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GroupCompany implements Parcelable {
	@SerializedName("groupCoName")
	private String name;
	@SerializedName("groupCoCd")
	private String code;
	@SerializedName("locale")
	private String locale;
	@SerializedName("groupName")
	private String groupName;
	@SerializedName("defaultGroup")
	private boolean isDefault;
	@SerializedName("groupIdnfr")
	private int groupId;

	/**
	 * Defaults are set before reading; all fields are then read from the parcel.
	 */
	public GroupCompany(Parcel in) {
		this.name = "";
		this.code = "";
		this.locale = "";
		this.groupName = "";
		this.isDefault = false;
		readFromParcel(in);
	}

	/**
	 * Sets every string to empty and the flag to false, then stores the three given values;
	 * groupId stays 0.
	 */
	public GroupCompany(String name, String code, String locale) {
		this.name = "";
		this.code = "";
		this.locale = "";
		this.groupName = "";
		this.isDefault = false;
		this.name = name;
		this.code = code;
		this.locale = locale;
	}

	/**
	 * Leaves name, code and locale empty rather than null, so the company getters return "" for a
	 * group entry.
	 */
	public GroupCompany(String groupName, int groupId, boolean isDefault) {
		this.name = "";
		this.code = "";
		this.locale = "";
		this.groupName = groupName;
		this.groupId = groupId;
		this.isDefault = isDefault;
	}

	/**
	 * All strings empty, the flag false and groupId 0, so an object built here and left unchanged
	 * never returns null from its getters.
	 */
	public GroupCompany() {
		this.name = "";
		this.code = "";
		this.locale = "";
		this.groupName = "";
		this.isDefault = false;
	}

	/**
	 * Must read in the same order writeToParcel writes: name, code, locale, groupName, groupId,
	 * isDefault.
	 */
	private void readFromParcel(Parcel in) {
		this.name = in.readString();
		this.code = in.readString();
		this.locale = in.readString();
		this.groupName = in.readString();
		this.groupId = in.readInt();
		this.isDefault = in.readByte() != 0;
	}

	public String getCode() {
		return this.code;
	}

	public String getName() {
		return this.name;
	}

	public int getGroupId() {
		return this.groupId;
	}

	public String getGroupName() {
		return this.groupName;
	}

	public int describeContents() {
		return 0;
	}

	public String getLocale() {
		return this.locale;
	}

	public boolean isDefault() {
		return this.isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * Writes all fields, in the order readFromParcel reads them.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.code);
		dest.writeString(this.locale);
		dest.writeString(this.groupName);
		dest.writeInt(this.groupId);
		dest.writeByte((byte) (this.isDefault ? 1 : 0));
	}

	public static final Parcelable.Creator<GroupCompany> CREATOR = new Parcelable.Creator<GroupCompany>() {
		public GroupCompany createFromParcel(Parcel in) {
			// Rebuilds through the Parcel constructor, whose empty defaults are then overwritten
			// by every field read.
			return new GroupCompany(in);
		}

		public GroupCompany[] newArray(int size) {
			return new GroupCompany[size];
		}
	};
}

/*
 * Gson-mapped holder for two phone numbers, read from the JSON keys "pc" and "mobile"; either may
 * be null, and the setters store whatever they are given without checks.
 */
package com.telvetia.mt.dto;

import com.google.gson.annotations.SerializedName;

import annotations.Nullable2;

public final class ContactInfo {

	@SerializedName("pc")
	@Nullable2
	private String pcPhone;

	@SerializedName("mobile")
	@Nullable2
	private String mobilePhone;

	@Nullable2
	public final String getMobilePhone() {
		return mobilePhone;
	}

	@Nullable2
	public final String getPcPhone() {
		return pcPhone;
	}

	public final void setMobilePhone(@Nullable2 String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public final void setPcPhone(@Nullable2 String pcPhone) {
		this.pcPhone = pcPhone;
	}
}

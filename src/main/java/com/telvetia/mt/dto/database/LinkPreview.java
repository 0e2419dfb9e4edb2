package com.telvetia.mt.dto.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * All six fields are strings with no initializer. Any of them can be null when a key is absent
 * from the JSON or a null was written to the Parcel.
 */
public class LinkPreview implements Parcelable {
	@SerializedName("ogtTitle")
	private String ogtTitle;
	@SerializedName("ogtDescription")
	private String ogtDescription;
	@SerializedName("ogtImage")
	private String ogtImage;
	@SerializedName("ogtUrlType")
	private String ogtUrlType;
	@SerializedName("ogtSiteName")
	private String ogtSiteName;
	@SerializedName("ogtInputUrl")
	private String ogtInputUrl;

	public LinkPreview() {
	}

	public LinkPreview(String ogtTitle, String ogtDescription, String ogtImage, String ogtUrlType, String ogtSiteName,
			String ogtInputUrl) {
		this.ogtTitle = ogtTitle;
		this.ogtDescription = ogtDescription;
		this.ogtImage = ogtImage;
		this.ogtUrlType = ogtUrlType;
		this.ogtSiteName = ogtSiteName;
		this.ogtInputUrl = ogtInputUrl;
	}

	public LinkPreview(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Must read in the same order writeToParcel writes. Because every field is a string, a
	 * reordering on one side only would not fail; it would silently swap values between fields.
	 */
	private void readFromParcel(Parcel in) {
		ogtTitle = in.readString();
		ogtDescription = in.readString();
		ogtImage = in.readString();
		ogtUrlType = in.readString();
		ogtSiteName = in.readString();
		ogtInputUrl = in.readString();
	}

	/**
	 * Gets ogt description.
	 *
	 * @return the ogt description
	 */
	public String getOgtDescription() {
		return ogtDescription;
	}

	/**
	 * Gets ogt image.
	 *
	 * @return the ogt image
	 */
	public String getOgtImage() {
		return ogtImage;
	}

	/**
	 * Gets ogt input url.
	 *
	 * @return the ogt input url
	 */
	public String getOgtInputUrl() {
		return ogtInputUrl;
	}

	/**
	 * Gets ogt site name.
	 *
	 * @return the ogt site name
	 */
	public String getOgtSiteName() {
		return ogtSiteName;
	}

	@Override
	public int describeContents() {
		// No field holds a file descriptor, so no content flags are reported.
		return 0;
	}

	/**
	 * Gets ogt title.
	 *
	 * @return the ogt title
	 */
	public String getOgtTitle() {
		return ogtTitle;
	}

	/**
	 * Gets ogt url type.
	 *
	 * @return the ogt url type
	 */
	public String getOgtUrlType() {
		return ogtUrlType;
	}

	/**
	 * Sets ogt description.
	 *
	 * @param ogtDescription the ogt description
	 */
	public void setOgtDescription(String ogtDescription) {
		this.ogtDescription = ogtDescription;
	}

	/**
	 * Sets ogt image.
	 *
	 * @param ogtImage the ogt image
	 */
	public void setOgtImage(String ogtImage) {
		this.ogtImage = ogtImage;
	}

	/**
	 * Sets ogt input url.
	 *
	 * @param ogtInputUrl the ogt input url
	 */
	public void setOgtInputUrl(String ogtInputUrl) {
		this.ogtInputUrl = ogtInputUrl;
	}

	/**
	 * Sets ogt site name.
	 *
	 * @param ogtSiteName the ogt site name
	 */
	public void setOgtSiteName(String ogtSiteName) {
		this.ogtSiteName = ogtSiteName;
	}

	/**
	 * Sets ogt title.
	 *
	 * @param ogtTitle the ogt title
	 */
	public void setOgtTitle(String ogtTitle) {
		this.ogtTitle = ogtTitle;
	}

	/**
	 * Sets ogt url type.
	 *
	 * @param ogtUrlType the ogt url type
	 */
	public void setOgtUrlType(String ogtUrlType) {
		this.ogtUrlType = ogtUrlType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the Parcel layout readFromParcel relies on. Change both methods together.
		dest.writeString(ogtTitle);
		dest.writeString(ogtDescription);
		dest.writeString(ogtImage);
		dest.writeString(ogtUrlType);
		dest.writeString(ogtSiteName);
		dest.writeString(ogtInputUrl);
	}

	/**
	 * The constant CREATOR.
	 */
	public static final Parcelable.Creator<LinkPreview> CREATOR = new Parcelable.Creator<LinkPreview>() {
		// Android finds this field by the name CREATOR when it rebuilds a LinkPreview from a
		// Parcel.
		public LinkPreview createFromParcel(Parcel source) {
			return new LinkPreview(source);
		}

		public LinkPreview[] newArray(int size) {
			return new LinkPreview[size];
		}
	};
}

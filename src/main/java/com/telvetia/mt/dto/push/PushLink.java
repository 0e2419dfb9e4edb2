/*
 * Carries one display name and URL pair, filled from the JSON keys displayName and linkUrl and
 * passed between Android components as a Parcelable. The Parcel constructor and writeToParcel must
 * keep the same field order, and CREATOR is what Android uses to rebuild instances.
 */
package com.telvetia.mt.dto.push;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 링크 정보 클래스
 * <pre>
 * 1. PackageName : com.telvetia.mt.dto.push
 * 2. FileName : PushLink.java
 * </pre>
 *
 */
public class PushLink implements Parcelable
{
    @SerializedName("displayName")
    public String displayName = "";

    @SerializedName("linkUrl")
    public String linkUrl = "";

    /**
     * Reads displayName then linkUrl, matching writeToParcel; reordering either side would swap
     * the two values on the receiving end.
     */
    protected PushLink(Parcel in)
    {
        displayName = in.readString();
        linkUrl = in.readString();
    }

    @Override
    public int describeContents()
    {
        // 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags)
    {
        dest.writeString(displayName);
        dest.writeString(linkUrl);
    }

    /**
     * Parcelable requires this static CREATOR field, and unmarshalling reaches the protected
     * constructor through it.
     */
    public static final Parcelable.Creator<PushLink> CREATOR = new Parcelable.Creator<PushLink>()
    {

        @Override
        public PushLink createFromParcel(Parcel source)
        {
            return new PushLink(source);
        }

        @Override
        public PushLink[] newArray(int size)
        {
            return new PushLink[size];
        }

    };
}

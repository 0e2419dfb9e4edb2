/*
 * Holds a room's options: alarm, title editing, a color flag with its color resource, and an
 * expiry time. The values travel two ways. They go out as JSON through toJson and come back
 * through fromJson under the keys set by SerializedName. They also move between components as a
 * Parcelable, whose writeToParcel and readFromParcel must keep the same five-int order. fromJson
 * copies parsed values into an existing instance instead of returning a new one.
 */
package com.telvetia.mt.dto.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class RoomSettings implements Parcelable {

    /**
     * TalkRoom.buildDisplayText compares getExpireTime against these values to pick the matching
     * 10s, 30s, 2m or 6m label; any other value, including the default 0, matches none of them.
     */
    public static final int EXPIRE_10 = 10;
    public static final int EXPIRE_30 = 30;
    public static final int EXPIRE_120 = 120;
    public static final int EXPIRE_360 = 360;

    public static final Parcelable.Creator<RoomSettings> CREATOR = new Parcelable.Creator<RoomSettings>() {
        @Override
        public RoomSettings createFromParcel (Parcel in) {
            return new RoomSettings( in );
        }

        @Override
        public RoomSettings[] newArray(int size) {
            return new RoomSettings[size];
        }
    };

    public RoomSettings( Parcel in ) {
        readFromParcel( in );
    }

    public RoomSettings( boolean isAlarm, boolean isModifyTitle, boolean isColor, int colorResource, int expireTime) {
        this.alarmEnabled = isAlarm;
        this.modifyTitleEnabled = isModifyTitle;
        this.colorEnabled = isColor;
        this.colorResource = colorResource;
        this.expireTime = expireTime;
    }

    /**
     * Repeats the field initializers, so a new instance starts with alarm on, title editing and
     * color off, colorResource 0 and expireTime 0; Gson also uses this constructor when parsing,
     * which shapes what fromJson copies.
     */
    public RoomSettings() {
        alarmEnabled = true;
        modifyTitleEnabled = false;
        colorEnabled = false;
        colorResource = 0;
        expireTime = 0;
    }

    @SerializedName("isAlarm") private boolean alarmEnabled = true;
    @SerializedName("isModifyTitle") private boolean modifyTitleEnabled = false;
    @SerializedName("isColor") private boolean colorEnabled = false;
    @SerializedName("colorResource") private int colorResource = 0;
    @SerializedName("expireTime") private int expireTime = 0;

    public int getColorResource() {
        return colorResource;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public boolean isAlarm() {
        return alarmEnabled;
    }

    public boolean isColor() {
        return colorEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isModifyTitle() {
        return modifyTitleEnabled;
    }

    public void setAlarm( boolean isAlarm ) {
        this.alarmEnabled = isAlarm;
    }

    public void setColor( boolean isColor ) {
        this.colorEnabled = isColor;
    }

    public void setColorResource( int colorResource ) {
        this.colorResource = colorResource;
    }

    public void setExpireTime( int expireTime ) {
        this.expireTime = expireTime;
    }

    public void setModifyTitle( boolean isModifyTitle ) {
        this.modifyTitleEnabled = isModifyTitle;
    }

    /** The settings as the JSON the server keeps in a room's extJsonStr. */
    public String toJson() {
        // Gson skips the static constants, so the output holds just the five annotated keys.
        return new Gson().toJson(this);
    }

    /** Takes the values from extJsonStr; an empty or unreadable text leaves them as they are. */
    public void fromJson(String json) {
        RoomSettings read;
        try {
            // Keys missing from the text take the no-argument constructor's defaults rather than
            // the current values: with alarm off, reading {"isColor":true} turns alarm back on and
            // resets expireTime to 0.
            read = new Gson().fromJson(json, RoomSettings.class);
        } catch (Exception e) {
            return;
        }
        if (read == null) {
            return;
        }
        alarmEnabled = read.alarmEnabled;
        modifyTitleEnabled = read.modifyTitleEnabled;
        colorEnabled = read.colorEnabled;
        colorResource = read.colorResource;
        expireTime = read.expireTime;
    }

    @Override
    public void writeToParcel( Parcel out, int flags ) {
        // Booleans go out as 1 or 0 and are read back as nonzero, so the read order must match
        // this write order exactly.
        out.writeInt( alarmEnabled ? 1 : 0 );
        out.writeInt( modifyTitleEnabled ? 1 : 0 );
        out.writeInt( colorEnabled ? 1 : 0 );
        out.writeInt( colorResource );
        out.writeInt( expireTime );
    }

    private void readFromParcel( Parcel in ) {
        alarmEnabled = ( in.readInt() != 0 ) ;
        modifyTitleEnabled = ( in.readInt() != 0 ) ;
        colorEnabled = ( in.readInt() != 0 ) ;
        colorResource = in.readInt();
        expireTime = in.readInt();
    }
}

/*
 * Carries one room notice: the poster's register id, name and photo URL, the notice text, a
 * registration stamp, a folded flag and two integer ids. Gson maps the fields to the server keys
 * named in the annotations. The Parcelable side moves the same eight fields between Android
 * components through writeToParcel and the private readFromParcel, which must read them back in
 * exactly the order they were written. The no-argument and Parcel constructors stamp regDate with
 * the current time before anything else fills it.
 */
package com.telvetia.mt.dto.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;

public class RoomNotice implements Parcelable {
    
    /**
     * Rebuilds a notice through the Parcel constructor, so the parcel must have been produced by
     * this class's writeToParcel.
     */
    public static final Parcelable.Creator<RoomNotice> CREATOR = new Parcelable.Creator<RoomNotice>() {
        @Override
        public RoomNotice createFromParcel (Parcel in) {
            return new RoomNotice (in);
        }

        @Override
        public RoomNotice[] newArray(int size) {
            return new RoomNotice[size];
        }
    };

    public RoomNotice (Parcel in) {
        // The current-time stamp and the unfolded default are only starting values; readFromParcel
        // replaces both with the parceled ones.
        regDate = StringUtils3.toLong( DateUtils.getNowFormatted( "yyyyMMddHHmmssSSS" ) );
        isFolding = false;
        readFromParcel( in );
    }
    
    /**
     * registerId keeps 0 and message keeps "" only until a setter, a constructor argument or Gson
     * overwrites them; a null message written to a parcel comes back as null.
     */
    @SerializedName("noticeRegIdnfr") private int registerId = 0;
    @SerializedName("name") private String name;
    @SerializedName("photoUrl") private String photoUrl;
    @SerializedName("noticeMsg") private String message = "";
    /**
     * regDate holds a 17-digit number built from the pattern yyyyMMddHHmmssSSS, year first down to
     * milliseconds, so comparing two stamps numerically orders them by time.
     */
    @SerializedName("noticeRegDate") private long regDate;
    @SerializedName("noticeIsFolding") private boolean isFolding;
    @SerializedName("orgTalkId") private int orgTalkId;
    @SerializedName("noticeId") private int noticeId;
    
    
    public RoomNotice(int noticeRegIdnfr, String name, String roomImageURL, String noticeMsg, long noticeRegDate, boolean isFolding ) {
        // noticeRegDate, assigned further down, replaces this stamp, so the caller's value is the
        // one kept; orgTalkId and noticeId stay 0.
        regDate = StringUtils3.toLong(DateUtils.getNowFormatted("yyyyMMddHHmmssSSS"));
        this.registerId = noticeRegIdnfr;
        this.name = name;
        this.photoUrl = roomImageURL;
        this.message = noticeMsg;
        this.regDate = noticeRegDate;
        this.isFolding = isFolding;
    }
    
    public RoomNotice() {
        regDate = StringUtils3.toLong( DateUtils.getNowFormatted( "yyyyMMddHHmmssSSS" ) );
        isFolding = false;
    }

    public int getNoticeId() {
        return noticeId;
    }
    
    public String getMessage() {
        return message;
    }
    
    public long getRegDate() {
        return regDate;
    }
    
    public int getRegisterId() {
        return registerId;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public int getOrgTalkId() {
        return orgTalkId;
    }
    
    public String getPhotoUrl() {
        return photoUrl;
    }
    
    public boolean isFolding() {
        return isFolding;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }
    
    public void setFolding(boolean isFolding) {
        this.isFolding = isFolding;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    
    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }
    
    public void setRegisterId(int registerId) {
        this.registerId = registerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgTalkId(int orgTalkId) {
        this.orgTalkId = orgTalkId;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("====================== Room Notice DATA Result =======================");
        sb.append("\n");
        sb.append("noticeRegIdnfr = ").append(getRegisterId());
        sb.append("\n");
        sb.append("noticeName = ").append(getName());
        sb.append("\n");
        // Empty messages print as NULL; photoUrl, orgTalkId and noticeId are left out of this
        // dump.
        sb.append("noticeMsg = ").append(StringUtils3.isEmpty( getMessage() ) ? "NULL" : getMessage());
        sb.append("\n");
        sb.append("noticeRegDate = ").append(getRegDate());
        sb.append("\n");
        sb.append("noticeIsFolding = ").append(isFolding());
        sb.append("\n");
        sb.append("====================================================================");
        return sb.toString();
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order is the wire format: registerId, name, photoUrl, message, regDate,
        // folded flag as 1 or 0, orgTalkId, noticeId; readFromParcel must mirror any change made
        // here.
        out.writeInt(registerId);
        out.writeString(name);
        out.writeString(photoUrl);
        out.writeString(message);
        out.writeLong(regDate);
        out.writeInt( isFolding ? 1 : 0 );
        out.writeInt(orgTalkId);
        out.writeInt(noticeId);
    }
    
    private void readFromParcel(Parcel in) {
        registerId = in.readInt();
        name = in.readString();
        photoUrl = in.readString();
        message = in.readString();
        regDate = in.readLong();
        // Any nonzero int reads as folded, which matches the 1 written for true.
        isFolding = ( in.readInt() != 0 ) ;
        orgTalkId = in.readInt();
        noticeId = in.readInt();
    }
}

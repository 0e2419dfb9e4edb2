package com.telvetia.mt.dto.database;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.EmployeeDto;
import com.telvetia.mt.dto.IndexedStringMap;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.push.PushLink;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One talk message as stored in TB_TALKS (VIEW_TALKS) and shown in a room.
 */
public class TalkMessage implements Parcelable {

    /** Local state of a message's attachment file. */
    public enum DownloadState {
        NOT_EXIST, DOWNLOADING, EXIST, DELETE, EXPIRED
    }

    public static final Parcelable.Creator<TalkMessage> CREATOR = new Parcelable.Creator<TalkMessage>() {
        @Override
        public TalkMessage createFromParcel(Parcel in) {
            return new TalkMessage(in);
        }

        @Override
        public TalkMessage[] newArray(int size) {
            return new TalkMessage[size];
        }
    };

    /** TID */
    public int talkId = 0;
    /** USERIDNFR: the account that stores the row */
    public int senderId = 0;
    /** TALK_ROOM_ID */
    public int roomId = 0;
    /** SENDER_USERIDNFR: who sent the message */
    public int userId = 0;
    /** MAIN_TYPE (100 received, 200 sent, 300 system) */
    public int category = 100;
    /** SUB_TYPE (10 text, 20 file, ...) */
    public int displayType = 10;
    /** MESSAGE_TYPE */
    public short contentType = 0;
    public String message = "";
    /** MESSAGE parsed for contentType 4 */
    public NotificationPayload talkData = null;
    /** ATTACHMENT for contentType 12 */
    public ArrayList<AttachFile> fileList = null;
    /** ATTACHMENT for the other types */
    public AttachFile fileInfo = null;
    /** OGTAG */
    public LinkPreview attachment = null;
    /** STATUS (101 unread, 102 read, 203 failed, 204 sending) */
    public int kind = 101;
    /** STATUS_MEMBER_IDS: members who have not read yet */
    public String receiverIds = "";
    /** RECEIVER_MEMBER_IDS */
    public String idListText = "";
    /** DELIVERY_TIME, yyyyMMddHHmmssSSS as a number */
    public long createdTime = 0;
    /** ATTACHMENT_COUNT */
    public int fileCount = 0;
    /** ORG_TALK_ID and the quoted message */
    public int commentCount = 0;
    public String senderName = "";
    public String senderImage = "";
    public String senderPosition = "";
    /** W2P_TALK_LINK */
    public ArrayList<PushLink> mentions = null;
    /** EDIT_YN */
    public String flagText = "N";
    /** EDIT_ORG_MESSAGE */
    public String extraJson = "N";
    /** FORWARD_ORG_SENDER */
    public EmployeeDto sourceData = null;
    /** MY_MENTION_YN */
    public boolean hidden = false;
    public OrgMember senderInfo = null;
    /** meeting of a displayType 50/51 message */
    public MeetingInfo quote = null;
    /** bookmark id, -1 when not bookmarked */
    public int linkId = -1;
    /** reaction counts: ok, like, love, haha, sad, angry */
    public int likeCount = 0;
    public int replyCount = 0;
    public int readCount = 0;
    public int shareCount = 0;
    public int bookmarkCount = 0;
    public int pinCount = 0;
    /** my own reaction */
    public String fileName = "";
    /** original sender id of a forwarded message */
    public int errorCode = 0;
    public String sendDate = "";

    public String displayMessage = "";
    public String printMessage = "";
    public String timeText = "";
    /** upload progress in percent while a file message is being sent */
    public int attachCount = 0;

    /** false once the user cancelled this message's pending send */
    private boolean enabled = true;

    /** broadcast action chosen for sending this message */
    private String note = "";

    /** members who have not read this message, from the room's read offsets */
    private final Set<Integer> unreadIds = new LinkedHashSet<>();

    public TalkMessage() {
    }

    public TalkMessage(Parcel in) {
        Gson gson = new Gson();
        talkId = in.readInt();
        senderId = in.readInt();
        roomId = in.readInt();
        userId = in.readInt();
        category = in.readInt();
        displayType = in.readInt();
        contentType = (short) in.readInt();
        message = in.readString();
        talkData = in.readParcelable(NotificationPayload.class.getClassLoader());
        fileList = in.createTypedArrayList(AttachFile.CREATOR);
        fileInfo = in.readParcelable(AttachFile.class.getClassLoader());
        attachment = in.readParcelable(LinkPreview.class.getClassLoader());
        kind = in.readInt();
        receiverIds = in.readString();
        idListText = in.readString();
        createdTime = in.readLong();
        fileCount = in.readInt();
        commentCount = in.readInt();
        senderName = in.readString();
        senderImage = in.readString();
        senderPosition = in.readString();
        mentions = in.createTypedArrayList(PushLink.CREATOR);
        flagText = in.readString();
        extraJson = in.readString();
        sourceData = in.readParcelable(EmployeeDto.class.getClassLoader());
        hidden = in.readInt() == 1;
        senderInfo = in.readParcelable(OrgMember.class.getClassLoader());
        quote = gson.fromJson(in.readString(), MeetingInfo.class);
        linkId = in.readInt();
        likeCount = in.readInt();
        replyCount = in.readInt();
        readCount = in.readInt();
        shareCount = in.readInt();
        bookmarkCount = in.readInt();
        pinCount = in.readInt();
        fileName = in.readString();
        errorCode = in.readInt();
        sendDate = in.readString();
        displayMessage = in.readString();
        printMessage = in.readString();
        timeText = in.readString();
        int[] ids = in.createIntArray();
        for (int id : ids) {
            unreadIds.add(id);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(talkId);
        out.writeInt(senderId);
        out.writeInt(roomId);
        out.writeInt(userId);
        out.writeInt(category);
        out.writeInt(displayType);
        out.writeInt(contentType);
        out.writeString(message);
        out.writeParcelable(talkData, flags);
        out.writeTypedList(fileList);
        out.writeParcelable(fileInfo, flags);
        out.writeParcelable(attachment, flags);
        out.writeInt(kind);
        out.writeString(receiverIds);
        out.writeString(idListText);
        out.writeLong(createdTime);
        out.writeInt(fileCount);
        out.writeInt(commentCount);
        out.writeString(senderName);
        out.writeString(senderImage);
        out.writeString(senderPosition);
        out.writeTypedList(mentions);
        out.writeString(flagText);
        out.writeString(extraJson);
        out.writeParcelable(sourceData, flags);
        out.writeInt(hidden ? 1 : 0);
        out.writeParcelable(senderInfo, flags);
        out.writeString(quote != null ? new Gson().toJson(quote) : null);
        out.writeInt(linkId);
        out.writeInt(likeCount);
        out.writeInt(replyCount);
        out.writeInt(readCount);
        out.writeInt(shareCount);
        out.writeInt(bookmarkCount);
        out.writeInt(pinCount);
        out.writeString(fileName);
        out.writeInt(errorCode);
        out.writeString(sendDate);
        out.writeString(displayMessage);
        out.writeString(printMessage);
        out.writeString(timeText);
        int[] ids = new int[unreadIds.size()];
        int i = 0;
        for (int id : unreadIds) {
            ids[i++] = id;
        }
        out.writeIntArray(ids);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public short getContentType() {
        return contentType;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Builds the text shown for this message, with the same wording the room list uses for its
     * last message.
     */
    public void updateDisplayMessage(Context context) {
        TalkRoom room = new TalkRoom();
        room.senderId = senderId;
        room.messageType = contentType;
        room.subtype = category;
        room.content = message;
        if (fileInfo != null && fileInfo.getOriginFileName() != null) {
            room.extraText = fileInfo.getOriginFileName();
        }
        room.buildDisplayText(context);
        displayMessage = room.displayText;
        printMessage = TextUtils.isEmpty(message) || contentType == 4 || contentType == 12 ? displayMessage : message;
    }

    /**
     * Formats createdTime as the message's time of day (AM/PM hh:mm) in the device language.
     */
    public void updateTimeText(Context context) {
        if (createdTime > 0) {
            timeText = DateUtils.formatTimeLocalized(String.valueOf(createdTime), context.getString(R.string.common_am),
                    context.getString(R.string.common_pm), context.getResources().getConfiguration().locale.getLanguage());
        }
    }

    /**
     * Recomputes who has not read this message: each receiver whose read offset in the room is
     * missing or older than createdTime.
     */
    public void updateUnreadIdList(IndexedStringMap readOffsets) {
        unreadIds.clear();
        String ids = !TextUtils.isEmpty(idListText) ? idListText : receiverIds;
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        for (String token : ids.split("\\s*,\\s*")) {
            int id;
            try {
                id = Integer.parseInt(token.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            String readTime = readOffsets != null ? readOffsets.get(id) : null;
            long read = 0;
            try {
                read = readTime != null ? Long.parseLong(readTime) : 0;
            } catch (NumberFormatException e) {
                read = 0;
            }
            if (read < createdTime) {
                unreadIds.add(id);
            }
        }
    }

    public boolean hasUnreadUser(int userId) {
        return unreadIds.contains(userId);
    }

    public void removeUnreadUser(int userId) {
        unreadIds.remove(userId);
    }

    /** Number of members who have not read this message. */
    public int getUnreadTotal() {
        return unreadIds.size();
    }

    /** True while the message is still unread (status 101). */
    public boolean isDefaultKind() {
        return kind == 101;
    }

    /**
     * The push type that delivers a message like this one (the sync backup stores it per talk).
     */
    public String getPushType(TalkRoom room) {
        if (contentType == 4 && talkData != null && talkData.getType() != null) {
            switch (talkData.getType()) {
                case "INVITE":
                    return "P2P_INVITE";
                case "LEAVE":
                    return "P2P_LEAVE";
                case "FORCED":
                    return "P2P_FORCED";
                case "TALK_DEL":
                    return "P2P_DEL";
                case "TALK_DEL_MGR":
                    return "P2P_DEL_MGR";
                case "TYPE_MEETING_START":
                    return "P2P_MEETING_START";
                case "TYPE_MEETING_CLOSE":
                    return "P2P_MEETING_CLOSE";
                default:
                    return talkData.getType();
            }
        }
        if (displayType == 50) {
            return "P2P_DOC_MEETING";
        }
        if (displayType == 40 || (room != null && room.isW2p())) {
            return "W2P_TALK_NOTI";
        }
        if (displayType == 20) {
            switch (contentType) {
                case 12:
                    return "P2P_TALK_IMAGE_BUNDLE";
                case 5:
                    return "P2P_TALK_IMAGE";
                case 6:
                    return "P2P_TALK_VIDEO";
                case 7:
                    return "P2P_TALK_AUDIO";
                default:
                    return fileInfo != null && fileInfo.getContentType() == AttachFile.TYPE_DOCUMENT ? "P2P_TALK_DOC" : "P2P_TALK_ETC";
            }
        }
        return commentCount > 0 ? "P2P_TALK_TEXT_COMMENTS" : "P2P_TALK_TEXT";
    }
}

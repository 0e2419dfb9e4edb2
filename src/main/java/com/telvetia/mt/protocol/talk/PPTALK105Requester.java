/*
 * Sends a file message into a chat room. On success, it merges the server's reply back into the
 * same TalkMessage and TalkRoom objects the caller passed in. makeBody reads the room, message and
 * attachment to build the request. onReceive overwrites the room id, type, title, file URLs, talk
 * id and send time, then copies the message into the room's last-message fields. The handler is
 * posted with this requester in every case, so the receiver reads the updated objects through the
 * getters.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

public class PPTALK105Requester extends TALKTasRequester {
    private static final String TAG = PPTALK105Requester.class.getSimpleName();

    private int mReqRoomId;
    private int mSenderId;
    private TalkMessage mMessageInfo;
    private TalkRoom mRoomInfo;

    public PPTALK105Requester(Context context, TalkRoom roomInfo, TalkMessage messageInfo, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "PPTALK105";
        // Captured at construction, so getReqRoomId still returns the pre-reply id after onReceive
        // overwrites mRoomInfo.messageId.
        mReqRoomId = roomInfo.messageId;

        mRoomInfo = roomInfo;
        mMessageInfo = messageInfo;

        mSenderId = messageInfo.userId;
    }

    public TalkMessage getMessageInfo() {
        return mMessageInfo;
    }

    public int getReqRoomId() {
        return mReqRoomId;
    }

    public TalkRoom getRoomInfo() {
        // This getter changes the shared room object on every call: rooms of type 10, 30 or 50 get
        // unreadCount 0 before they are returned.
        if (mRoomInfo.roomType == 10 || mRoomInfo.roomType == 30 || mRoomInfo.roomType == 50) {
            // these room types keep no unread count
            mRoomInfo.unreadCount = 0;
        }
        return mRoomInfo;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bodyBean = new TasBean();
        // The room id is taken from the message, while the room type and settings come from the
        // room object.
        bodyBean.setValue("roomId", mMessageInfo.roomId);
        bodyBean.setValue("roomType", mRoomInfo.roomType);
        bodyBean.setValue("senderId", mSenderId);
        bodyBean.setValue("talkId", mMessageInfo.talkId);

        AttachFile attach = mMessageInfo.fileInfo;
        bodyBean.setValue("fileType", attach.getContentType());
        bodyBean.setValue("fileName", attach.getOriginFileName());
        // The attachment's current path is sent as downUrl; after a successful reply it is
        // replaced by the server's download URL.
        bodyBean.setValue("downUrl", attach.getFilePath());

        bodyBean.setValue("extJsonStr", mRoomInfo.settings.toJson() + "");

        return bodyBean;
    }

    @Override
    public void onReceive(TasBeanHolder response) {
        super.onReceive(response);
        if (isSuccess()) {
            try {
                // The server's room id is written to both the room and the message, so the two
                // stay in step.
                mRoomInfo.messageId = response.getCurrent().getValue("roomId", Integer.class);
                mMessageInfo.roomId = mRoomInfo.messageId;
                mRoomInfo.unreadCount = response.getCurrent().getValue("roomLeader", Integer.class);
                mRoomInfo.roomType = response.getCurrent().getValue("roomType", Short.class);
                mRoomInfo.roomKind = response.getCurrent().getValue("memberType", Short.class);

                mRoomInfo.title = response.getCurrent().getValue("roomName", String.class);

                String thumbUrl = response.getCurrent().getValue("thumbnailUrl", String.class);
                String downloadUrl = response.getCurrent().getValue("downloadUrl", String.class);
                AttachFile fileInfo = mMessageInfo.fileInfo;
                // From here on the attachment points at the server's URLs instead of the path that
                // was sent.
                fileInfo.setFilePath(downloadUrl);
                fileInfo.setOriginThumb(thumbUrl);

                mResExtJsonStrBody = response.getCurrentValueAs("extJsonStr", String.class);
                // The expiry is set only when the reply carries an extJsonStr body; otherwise
                // fileValidDuration keeps its earlier value.
                if (!StringUtils3.isEmpty(mResExtJsonStrBody)) {
                    Gson gson = new Gson();
                    mExtJsonBody = gson.fromJson(mResExtJsonStrBody, TALKTasRequester.ExtJsonBody.class);
                    fileInfo.setFileValidDuration(getExpireDate());
                }

                mMessageInfo.fileInfo = fileInfo;

                mMessageInfo.talkId = response.getCurrent().getValue("talkId", Integer.class);
                // The reply's sendDate string passes through DateUtils with a 17-character
                // year-to-millisecond pattern and then StringUtils3.toLong to give createdTime.
                mMessageInfo.createdTime = StringUtils3.toLong(DateUtils.formatStringDate(response.getCurrent().getValue("sendDate", String.class), "yyyyMMddHHmmssSSS"));

                // The message's display text and time are rebuilt before the room copies its
                // fields below, so the room preview shows the updated values.
                mMessageInfo.updateDisplayMessage(mContext);
                mMessageInfo.updateTimeText(mContext);

                // The room takes this message as its latest entry, and its modifiedTime is set to
                // the same send time.
                mRoomInfo.timestamp = mMessageInfo.createdTime;
                mRoomInfo.subtype = mMessageInfo.category;
                mRoomInfo.colorCode = mMessageInfo.displayType;
                mRoomInfo.messageType = mMessageInfo.contentType;
                mRoomInfo.content = mMessageInfo.message;
                mRoomInfo.modifiedTime = mRoomInfo.timestamp;
                mRoomInfo.buildDisplayText(mContext);
                mRoomInfo.buildFormattedDate(mContext);
                mRoomInfo.memberIds = "";
                mMessageInfo.receiverIds = "";

                // kind is set to 202 only when every earlier step succeeded.
                mMessageInfo.kind = 202;
            } catch (Exception e) {
                mErrorMsg = mContext.getString(2131951963);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(2131951963);
            }
            AppLogger.error(TAG, "File Message Send Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12393, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

/*
 * Sends a file message to a talk room and applies the server's reply to the caller's TalkRoom and
 * TalkMessage. The file's bytes are not in the body. The constructor puts the file id into the
 * inherited header JSON, and makeBody sends an empty file with file type -1 alongside the room and
 * member data. onReceive stores the assigned room id, talk id, room type and time, sets the
 * download URL, thumbnail and expiry on the message's AttachFile, and rebuilds the member list. It
 * then posts this requester to the result handler whether or not the send succeeded.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringListUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import response.TasBeanHolder;

/**
 * 파일 메시지 전송
 */
public class PPTALK002Requester extends TALKTasRequester {

    private static final String TAG = PPTALK002Requester.class.getSimpleName();

    public String uploadTag;
    private int mReqRoomId = 0;
    private AttachFile mReqAttachInfo = null;
    private TalkMessage mMessageInfo = null;

    private TalkRoom mRoomInfo = null;

    /**
     * roomInfo and messageInfo must be non-null; both are kept by reference and changed in place
     * later.
     */
    public PPTALK002Requester(Context context, TalkRoom roomInfo, TalkMessage messageInfo, int fileId, Handler handler) {
        super(context, handler);

        mMessageId = "PPTALK002";

        mReqRoomId = roomInfo.messageId;
        // Holds the same AttachFile object that onReceive updates, so getReqAttachInfo sees the
        // new URLs unless messageInfo.fileInfo is replaced in the meantime.
        mReqAttachInfo = messageInfo.fileInfo;

        mRoomInfo = roomInfo;
        mMessageInfo = messageInfo;

        UpLoadFile uploadFile = new UpLoadFile();
        uploadFile.fileId = fileId;

        Gson gson = new Gson();
        mReqExtJsonStrH = gson.toJson(uploadFile);
    }

    public TalkMessage getMessageInfo() {
        return mMessageInfo;
    }

    public AttachFile getReqAttachInfo() {
        return mReqAttachInfo;
    }

    public int getReqRoomId() {
        return mReqRoomId;
    }

    /**
     * Each call sets unreadCount to 0 when roomType is 10 or 30 or the room is a talk with
     * oneself.
     */
    public TalkRoom getRoomInfo() {
        if (mRoomInfo.roomType == 10
                || mRoomInfo.roomType == 30
                || mRoomInfo.isMyTalk()) {
            mRoomInfo.unreadCount = 0;
        }

        return mRoomInfo;
    }

    @Override
    protected TasBean makeBody() {
        // Here the member type depends on roomType being 1, not on roomKind.
        int memberType = (mRoomInfo.roomType == 1) ? 0x01 : 0x00;

        TasBean tasBean = new TasBean();

        tasBean.setValue("roomId", mMessageInfo.roomId);
        tasBean.setValue("roomType", mRoomInfo.roomType);

        Collection<TasBean> memberIdList = new ArrayList<>();
        TasBean memberBean = null;
        // Members are listed only while the message has no room id (0 or less) and the room has
        // members; otherwise memberList is sent empty.
        if (mMessageInfo.roomId <= 0 && mRoomInfo.getMemberIds() != null && mRoomInfo.getMemberCount() > 0) {

            for (String id : mRoomInfo.getMemberIds()) {
                memberBean = new TasBean();
                memberBean.setValue("id", StringUtils3.nullToEmpty(id));
                memberBean.setValue("type", (short) memberType);
                memberIdList.add(memberBean);
            }
        }
        tasBean.setValue("memberList", memberIdList);

        tasBean.setValue("talkId", mMessageInfo.talkId);

        // An empty file named "dummy" in the temp directory is created once and then reused by
        // every later request.
        File dummyFile = new File(AppConfig.StorageConfig.Dir.tempDir, "dummy");
        if (!dummyFile.exists()) {
            try (FileOutputStream os = new FileOutputStream(dummyFile)) {
                os.write(new byte[0]);
            } catch (Exception e) {
                // A failure to create the file is only printed; fileData below still refers to the
                // same path.
                e.printStackTrace();
            }
        }

        // These fields describe no real file; the upload is identified by the file-id in the
        // header JSON.
        tasBean.setValue("fileType", (short) -1);
        tasBean.setValue("fileName", "");
        tasBean.setValue("fileData", dummyFile);

        tasBean.setValue("extJsonStr", mRoomInfo.settings.toJson() + "");

        return tasBean;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        super.onReceive(holder);

        if (isSuccess()) {
            try {
                // The server's room id replaces the local one on both the room and the message.
                mRoomInfo.messageId = holder.getCurrent().getValue("roomId", Integer.class);
                mMessageInfo.roomId = mRoomInfo.messageId;

                mRoomInfo.roomType = holder.getCurrent().getValue("roomType", Short.class);
                if (mRoomInfo.isNonDefaultType()) {
                    mRoomInfo.unreadCount = holder.getCurrent().getValue("roomLeader", Integer.class);
                }

                mRoomInfo.roomKind = holder.getCurrent().getValue("memberType", Short.class);

                mRoomInfo.title = holder.getCurrent().getValue("roomName", String.class);

                String thumbnailUrl = holder.getCurrent().getValue("thumbnailUrl", String.class);
                String downloadUrl = holder.getCurrent().getValue("downloadUrl", String.class);

                // fileInfo must be non-null; otherwise the exception below marks the send failed.
                AttachFile fileInfo = mMessageInfo.fileInfo;
                fileInfo.setFilePath(downloadUrl);
                fileInfo.setOriginThumb(thumbnailUrl);

                mResExtJsonStrBody = holder.getCurrentValueAs("extJsonStr", String.class);
                // The expiry is set only when the reply carries a non-empty extJsonStr, after it
                // is parsed into the inherited mExtJsonBody.
                if (!StringUtils3.isEmpty(mResExtJsonStrBody)) {
                    mExtJsonBody = new Gson().fromJson(mResExtJsonStrBody, ExtJsonBody.class);
                    fileInfo.setFileValidDuration(getExpireDate());
                }
                mMessageInfo.fileInfo = fileInfo;
                mMessageInfo.talkId = holder.getCurrent().getValue("talkId", Integer.class);

                String sendTime = holder.getCurrent().getValue("sendDate", String.class);
                // The send date becomes a 17-digit yyyyMMddHHmmssSSS number; the display and time
                // texts are rebuilt after it is stored.
                String timeText = DateUtils.formatStringDate(sendTime, "yyyyMMddHHmmssSSS");
                mMessageInfo.createdTime = StringUtils3.toLong(timeText);
                mMessageInfo.updateDisplayMessage(mContext);
                mMessageInfo.updateTimeText(mContext);

                long createdTime = mMessageInfo.createdTime;

                // The room's last-message fields copy the message before its display text and date
                // are rebuilt.
                mRoomInfo.timestamp = createdTime;
                mRoomInfo.subtype = mMessageInfo.category;
                mRoomInfo.colorCode = mMessageInfo.displayType;
                mRoomInfo.messageType = mMessageInfo.contentType;
                mRoomInfo.content = mMessageInfo.message;
                mRoomInfo.modifiedTime = createdTime;

                mRoomInfo.buildDisplayText(mContext);
                mRoomInfo.buildFormattedDate(mContext);

                // 사용자 리스트
                String userIdString = "";
                // For a talk with oneself the member and receiver lists are cleared, and the
                // server's user list is not read.
                if (mRoomInfo.isMyTalk()) {
                    mRoomInfo.memberIds = "";
                    mMessageInfo.receiverIds = "";
                    mMessageInfo.kind = 202;
                } else {
                    Collection<TasBean> userIdList = holder.getCurrent().getValue("userIdnfrList", Collection.class);
                    if (userIdList != null && userIdList.size() > 0) {
                        TasBean bean = null;

                        Iterator<TasBean> iter = userIdList.iterator();
                        ArrayList<Integer> list = new ArrayList<>();
                        while (iter.hasNext()) {
                            bean = iter.next();

                            int id = bean.getValue("id", Integer.class);
                            list.add(id);
                        }
                        // The ids pass through sortedUnique and are joined with commas, so a
                        // returned list of 3 and 7 becomes "3,7".
                        ArrayList<Integer> stringList = StringListUtils.sortedUnique(list);

                        // 중복제거된 아이디를 다시 스트링으로 만든다.
                        for (int i = 0; i < stringList.size(); i++) {
                            int idInt = stringList.get(i);
                            if (i == 0) {
                                userIdString = userIdString + idInt;
                            } else {
                                userIdString = userIdString + "," + idInt;
                            }
                        }

                        mRoomInfo.memberIds = userIdString;

                        mMessageInfo.receiverIds = userIdString;
                        mMessageInfo.kind = 202;
                    } else {
                        // userIdList 가 비었다...
                        AppLogger.error(TAG, "userIdnfr data list is null");
                        // A missing or empty user list marks the send failed, while the room and
                        // file changes made above remain.
                        mErrorMsg = mContext.getString(2131951955);
                        mIsSuccess = false;
                    }
                }

            } catch (Exception e) {
                // Any exception marks the send failed with a fixed string resource; earlier
                // changes to the room and message stay.
                mErrorMsg = mContext.getString(2131951955);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            if (StringUtils3.isEmpty(mErrorMsg))
                mErrorMsg = mContext.getString(2131951955);

            AppLogger.error(TAG, "File Message Send Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // Posts this requester as obj with what-code 12322 in both the success and failure
            // cases.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12322, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }

    /**
     * 화일전송
     */
    private class UpLoadFile {

        /**
         * Gson writes this field under the key "file-id", so a fileId of 42 becomes
         * {"file-id":42}.
         */
        @SerializedName("file-id")
        private int fileId;

    }

}

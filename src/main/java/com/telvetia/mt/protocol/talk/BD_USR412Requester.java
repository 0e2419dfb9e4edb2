/*
 * Uploads a local file into a chosen inbox of a talk room as message "BD_USR412". makeBody sends
 * the room id, the inbox id, fileType 0, the file name, the file itself and a talk id made on the
 * client. On success, onReceive overwrites the caller's TalkRoom with the server's room id, name,
 * type and member type. It replaces the talk id, converts "sendDate" into millis, and joins the
 * returned member ids into a comma-separated memberIds string. Statuses 1, 2 and 3 get their own
 * error messages. The requester always posts itself under code 12338, and getRoomInfo may reset
 * the room's unread count each time it is called.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.StringListUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.dto.protocol.ItemListPacket;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * <pre>
 * 받은 파일함 파일 전달
 * </pre>
 */

public class BD_USR412Requester extends TALKTasRequester {
    private static final String TAG = BD_USR412Requester.class.getSimpleName();

    /**
     * The caller's TalkRoom is changed in place by onReceive and getRoomInfo.
     */
    private TalkRoom mRoomInfo = null; // room information
    private ItemListPacket mInboxInfo = null; // selected inbox
    private String mFilepath = ""; // file path to upload
    /**
     * Holds the client-made talk id sent with the upload, then the server's "talkId" after a
     * successful reply.
     */
    private int mTid = 0;
    /**
     * Millis parsed from the reply's "sendDate" using the pattern yyyyMMddHHmmssSSS; it stays 0
     * unless the upload succeeds.
     */
    private long mSendDate = 0l; // send date

    /**
     * @param context the context of application
     * @param roomInfo the room information of talk
     * @param inboxInfo the information of received file
     * @param filepath the path of file to upload
     * @param handler the handler of fragment
     */
    public BD_USR412Requester(Context context, TalkRoom roomInfo,
                              ItemListPacket inboxInfo, String filepath, Handler handler) {
        super(context, handler);

        mMessageId = "BD_USR412";
        mRoomInfo = roomInfo;
        mInboxInfo = inboxInfo;
        mFilepath = filepath;
        // The remainder modulo Integer.MAX_VALUE always fits in a non-negative int. For example,
        // 1000000000000 ms gives 1000000000000 % 2147483647 = 1420104145.
        mTid = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
    }

    /**
     * @return the mFilepath
     */
    public String getFilepath() {
        return mFilepath;
    }

    /**
     * @return the mInboxInfo
     */
    public ItemListPacket getInboxInfo() {
        return mInboxInfo;
    }

    /**
     * @return the mRoomInfo
     */
    public TalkRoom getRoomInfo() {
        // room types 10 and 30 and my-talk rooms get their unread count reset
        if (mRoomInfo.roomType == 10 ||
            mRoomInfo.roomType == 30 ||
            mRoomInfo.isMyTalk()) {
            // The reset runs on every call and changes the shared TalkRoom. For these rooms it
            // discards any unreadCount that onReceive set from "roomLeader".
            mRoomInfo.unreadCount = 0;
        }
        return mRoomInfo;
    }

    /**
     * @return the mSendDate
     */
    public long getSendDate() {
        return mSendDate;
    }

    /**
     * @return the mTid
     */
    public int getTid() {
        return mTid;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        // The room id comes from the TalkRoom's messageId field, which onReceive later overwrites
        // with the server's "roomId".
        bean.setValue("roomId", mRoomInfo.messageId);
        bean.setValue("albumSeq", mInboxInfo.id);
        bean.setValue("fileType", (short) 0);
        // The name is derived from the same path whose File object is sent as "fileData".
        bean.setValue("fileName", FileUtils2.getFileName(mFilepath));
        bean.setValue("fileData", new File(mFilepath));
        bean.setValue("talkId", mTid);
        return bean;
    }

    @Override
    public void onReceive(TasBeanHolder response) {
        super.onReceive(response);

        if (isSuccess()) {
            mRoomInfo.messageId = response.getBody().getValue("roomId", Integer.class);
            mRoomInfo.title = response.getBody().getValue("roomName", String.class);
            mRoomInfo.roomType = response.getBody().getValue("roomType", Short.class);
            mRoomInfo.roomKind = response.getBody().getValue("memberType", Short.class);
            // Only when isNonDefaultType is true does unreadCount take the server's "roomLeader"
            // value.
            if (mRoomInfo.isNonDefaultType()) {
                mRoomInfo.unreadCount = response.getBody().getValue("roomLeader", Integer.class);
            }
            mTid = response.getBody().getValue("talkId", Integer.class);
            mSendDate = StringUtils3.toMillis(DateUtils.formatStringDate(response.getBody().getValue("sendDate", String.class), "yyyyMMddHHmmssSSS"));

            // My-talk rooms get an empty memberIds. Other rooms need a non-empty "userIdnfrList";
            // otherwise the request becomes a failure even though the server succeeded.
            if (mRoomInfo.isMyTalk()) {
                mRoomInfo.memberIds = "";
            } else {
                Collection<TasBean> col = response.getBody().getValue("userIdnfrList",
                    Collection.class);
                if (col != null && col.size() > 0) {

                    ArrayList<Integer> list = new ArrayList<Integer>();
                    for (TasBean roominfo : col) {
                        Integer userIdnfr = roominfo.getValue("id", Integer.class);
                        list.add(userIdnfr);
                    }

                    ArrayList<Integer> sortedList = StringListUtils.sortedUnique(list);

                    // Commas go between values only, never after the last one. For example, a
                    // sortedList of 3, 5, 7 yields "3,5,7".
                    String userIds = "";
                    for (int nn = 0; nn < sortedList.size(); nn++) {
                        int value = sortedList.get(nn);
                        if (nn == 0) {
                            userIds += value;
                        } else {
                            userIds += "," + value;
                        }
                    }
                    mRoomInfo.memberIds = userIds;
                } else {
                    AppLogger.error(TAG, "userIdnfr data list is null");
                    mErrorMsg = mContext.getString(2131951889);
                    mIsSuccess = false;
                }
            }
        } else {
            // Statuses 1, 2 and 3 each overwrite mErrorMsg with their own resource string. Any
            // other status keeps an existing message and falls back to a generic one.
            if (getStatus() == 1) {
                mErrorMsg = mContext.getResources().getString(2131951664);
                mIsSuccess = false;
                AppLogger.error(TAG, "BD_USR412 Failure ==> responseBody status : " + getStatus());
            } else if (getStatus() == 2) {
                mErrorMsg = mContext.getResources().getString(2131953243);
                mIsSuccess = false;
                AppLogger.error(TAG, "BD_USR412 Failure ==> responseBody status : " + getStatus());
            } else if (getStatus() == 3) {
                mErrorMsg = mContext.getResources().getString(2131951656);
                mIsSuccess = false;
                AppLogger.error(TAG, "BD_USR412 Failure ==> responseBody status : " + getStatus());
            } else {
                if (StringUtils3.isEmpty(mErrorMsg)) {
                    mErrorMsg = mContext.getResources().getString(2131951889);
                }
                mIsSuccess = false;
                AppLogger.error(TAG, "BD_USR412 Failure ==> responseBody status : " + getStatus());
            }
        }

        // Posted on both outcomes, so the receiver must check isSuccess before using the room, tid
        // or send date.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(
                12338, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

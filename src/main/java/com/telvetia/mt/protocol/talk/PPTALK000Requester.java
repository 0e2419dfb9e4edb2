/*
 * Builds a message-fetch request for one talk room and turns the server's reply into a list of
 * ChatSession objects. The constructor copies the room, sync type, talk id and sender id into
 * fields, and makeBody sends those four values. onReceive reads each entry of the reply's
 * "talkList" into a new ChatSession, copying server keys into session fields. In every outcome it
 * then posts this requester to the result handler, so the receiver reads the result through
 * isSuccess and the getters.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.dto.protocol.ChatSession;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import response.TasBeanHolder;

/**
 * <pre>
 * 메시지 조회
 * </pre>
 */
public class PPTALK000Requester extends TALKTasRequester {
    private static final String TAG = PPTALK000Requester.class
            .getSimpleName();
    /**
     * 전체내역
     */
    public static short SYNC_FULL_DATA = 0;
    /**
     * 부분내역
     */
    public static short SYNC_PARTIAL_DATA = 1;

    /**
     * Stays null until a successful reply is parsed. After that it is non-null, and it is empty
     * when the reply carries no entries.
     */
    private ArrayList<ChatSession> mTalkMessageInfoList = null;
    private int mReqRoomId = 0;
    /**
     * This default is always replaced by the constructor's type argument.
     */
    private short mReqType = SYNC_PARTIAL_DATA;
    private int mReqTalkID = 0;
    private int mReqTalkSenderID = 0;
    private TalkRoom mReqRoomInfo = null;

    /**
     * roomInfo must be non-null because its messageId is read at once; that messageId becomes the
     * room id sent to the server.
     */
    public PPTALK000Requester(Context context, TalkRoom roomInfo, short type, int requestId, int senderId, Handler handler) {
        super(context, handler);

        // Sets the inherited mMessageId so this request is tagged PPTALK000.
        mMessageId = "PPTALK000";

        mReqRoomInfo = roomInfo;
        mReqRoomId = roomInfo.messageId;
        mReqType = type;
        mReqTalkID = requestId;
        mReqTalkSenderID = senderId;
    }

    public int getReqRoomId() {
        return mReqRoomId;
    }

    public TalkRoom getReqRoomInfo() {
        return mReqRoomInfo;
    }

    public int getReqTalkID() {
        return mReqTalkID;
    }

    public short getReqType() {
        return mReqType;
    }

    /**
     * Returns null before a successful reply, and a partly filled list if parsing failed partway
     * through.
     */
    public ArrayList<ChatSession> getTalkMessageInfoList() {
        return mTalkMessageInfoList;
    }

    @Override
    protected TasBean makeBody() {
        // These four keys are the whole request body, and each value comes unchanged from the
        // constructor arguments.
        TasBean tasBean = new TasBean();

        tasBean.setValue("roomId", mReqRoomId);
        tasBean.setValue("type", mReqType);
        tasBean.setValue("tID", mReqTalkID);
        tasBean.setValue("senderId", mReqTalkSenderID);

        return tasBean;

    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        // The inherited handling runs first; the code below reads its result through isSuccess,
        // mErrorMsg and getStatus.
        super.onReceive(holder);

        if (isSuccess()) {
            try {
                // A fresh list is made for each reply, so a second onReceive does not append to
                // earlier results.
                mTalkMessageInfoList = new ArrayList<>();

                TasBean bean = null;

                Collection<TasBean> talkMsgList = holder.getCurrent()
                        .getValue("talkList", Collection.class);
                // A null or empty talkList leaves the list empty but keeps the request successful;
                // only an error is logged.
                if (talkMsgList != null && talkMsgList.size() > 0) {

                    AppLogger.debug(TAG, "* receivedSize:" + talkMsgList.size() + ", mReqRoomId:" + mReqRoomId + ", mReqType:" + mReqType
                            + ", mReqTalkID:" + mReqTalkID + ", mReqTalkSenderID:" + mReqTalkSenderID);

                    Iterator<TasBean> iter = talkMsgList.iterator();
                    while (iter.hasNext()) {
                        ChatSession messageInfo = new ChatSession();

                        bean = iter.next();

                        // Server keys are not copied into same-named fields: for example "msgID"
                        // fills roomId and "tID" fills ownerId. Readers of the list must use the
                        // field names set in this block.
                        messageInfo.title = bean.getValue("ver", String.class);
                        messageInfo.roomType = bean.getValue("roomId", Integer.class);
                        messageInfo.roomId = bean.getValue("msgID", String.class);
                        messageInfo.ownerId = bean.getValue("tID", Integer.class);
                        // 나와의 대화 읽음 처리
                        if (mReqRoomInfo.isMyTalk()) {
                            // In a talk with oneself every message gets 1 here, and the server's
                            // readYN value is not read.
                            messageInfo.flagA = 0x01;
                        } else {
                            messageInfo.flagA = bean.getValue("readYN", Short.class);
                        }
                        messageInfo.groupName = bean.getValue("recvUserID", String.class);
                        messageInfo.extraA = bean.getValue("readUserID", String.class);

                        AppLogger.debug(TAG, "1--- messageInfo.roomType:" + messageInfo.roomType
                                + ", messageInfo.tID:" + messageInfo.ownerId
                                + ", messageInfo.msgID:" + messageInfo.roomId
                                + ", messageInfo.readYN:" + messageInfo.flagA
                                + ", messageInfo.recvUserID:" + messageInfo.groupName
                                + ", messageInfo.readUserID:" + messageInfo.extraA);

                        messageInfo.flagB = bean.getValue("readCnt", Short.class);
                        messageInfo.flagC = bean.getValue("msgType", Short.class);
                        messageInfo.nickname = bean.getValue("sticker", String.class);
                        messageInfo.avatarUrl = bean.getValue("msg", String.class);
                        messageInfo.level = bean.getValue("fileType", Short.class);
                        messageInfo.notice = bean.getValue("fileName", String.class);
                        messageInfo.password = bean.getValue("thumbnailUrl", String.class);
                        messageInfo.region = bean.getValue("downloadUrl", String.class);
                        messageInfo.email = bean.getValue("pcDownloadUrl", String.class);
                        messageInfo.joinCount = bean.getValue("fileSize", Integer.class);
                        messageInfo.leaveCount = bean.getValue("sendUserIdnfr", Integer.class);
                        messageInfo.cursor = bean.getValue("sendName", String.class);
                        messageInfo.token = bean.getValue("sendPosition", String.class);
                        messageInfo.linkUrl = bean.getValue("sendPhotoUrl", String.class);
                        messageInfo.previewText = bean.getValue("sendDate", String.class);

                        AppLogger.debug(TAG, "2--- messageInfo.flagC:" + messageInfo.flagC
                                + ", messageInfo.avatarUrl:" + messageInfo.avatarUrl
                                + ", messageInfo.level:" + messageInfo.level
                                + ", messageInfo.notice:" + messageInfo.notice
                                + ", messageInfo.password:" + messageInfo.password
                                + ", messageInfo.region:" + messageInfo.region
                                + ", messageInfo.email:" + messageInfo.email
                                + ", messageInfo.extraMap:" + messageInfo.extraMap);

                        // Entries are added in the order the server's collection iterates.
                        mTalkMessageInfoList.add(messageInfo);
                    }
                } else {
                    // 정상처리가 되었지만 실제 내용이 없음
                    AppLogger.error(TAG, "TalkMessage list is null");
                }
            } catch (Exception e) {
                // Any exception while reading, such as a value of an unexpected type, turns the
                // reply into a failure with a fixed string resource. Entries added before the
                // exception stay in the list.
                mErrorMsg = mContext.getString(2131951953);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            // A message already set by the base class is kept; the resource text is only a
            // fallback.
            if (StringUtils3.isEmpty(mErrorMsg))
                mErrorMsg = mContext.getString(2131951953);

            AppLogger.error(TAG, "Text Message Send Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // Posts this requester as the Message object with what-code 12391, so the receiver
            // gets at the list through obj. Without a handler the result is only logged.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12391, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

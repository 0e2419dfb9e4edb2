/*
 * Requests a room's message list ("PPTALK100") and turns each returned item into a ChatSession,
 * using that type's fields as slots for message attributes whose names differ. makeBody sends the
 * room id, a sync type, a talk id and a sender id. onReceive fills mTalkMessageInfoList, which the
 * Handler's receiver reads through getTalkMessageInfoList. A missing numeric field in any item
 * aborts parsing and marks the request failed, but the items read before that stay in the list.
 * The requester posts itself with code 12401 whether the call succeeded or not.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.dto.protocol.ChatSession;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * 채팅방 메시지 목록 조회 요청 Requester
 */
public class PPTALK100Requester extends TALKTasRequester {
	private static final String TAG = PPTALK100Requester.class.getSimpleName();

	public static short SYNC_FULL_DATA = 0; // 메시지 전체 동기화
	public static short SYNC_PARTIAL_DATA = 1; // 메시지 부분 동기화(추가 동기화)

	private int mReqRoomId;									
	/**
	 * Expected to be SYNC_FULL_DATA or SYNC_PARTIAL_DATA; it is sent unchanged as "type".
	 */
	private short mReqType;
	private int mReqTalkID;
	private int mReqTalkSenderID;

    private TalkRoom mReqRoomInfo = null;

    private ArrayList<ChatSession> mTalkMessageInfoList = null;

    public PPTALK100Requester(Context context, TalkRoom reqRoomInfo, short type,
                              int talkID, int userID, Handler handler) {
		super(context, handler);
		mMessageId = "PPTALK100";

        mReqRoomInfo = reqRoomInfo;
        // Room id is captured at construction, so later changes to the room's messageId affect
        // neither the request nor getReqRoomId.
        mReqRoomId = reqRoomInfo.messageId;
		mReqType = type;
		mReqTalkID = talkID;
		mReqTalkSenderID = userID;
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
     * 수신된 메시지 목록
     * @return
     */
    public ArrayList<ChatSession> getTalkMessageInfoList() {
		// Null before any successful reply, and empty when the reply lists no messages. After a
		// parse exception it holds only the items read before the failure.
		return mTalkMessageInfoList;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
        body.setValue("roomId", mReqRoomId);
        body.setValue("type", mReqType);
		// The talk id goes out under the key "tID", and the user id given to the constructor under
		// "senderId".
		body.setValue("tID", mReqTalkID);
        body.setValue("senderId", mReqTalkSenderID);

		return body;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);

		if (isSuccess()) {
		    try {
                // Created before parsing, so a successful reply without talkList yields an empty
                // list rather than null.
                mTalkMessageInfoList = new ArrayList<ChatSession>();

                Collection<TasBean> talkList = holder.getCurrent().getValue("talkList", Collection.class);

                // A missing or empty talkList is only logged; the request still counts as
                // successful.
                if(talkList != null && talkList.size() > 0) {
                    AppLogger.debug(TAG,
                            "* receivedSize:" + talkList.size()
                                    + ", mReqRoomId:" + mReqRoomId
                                    + ", mReqType:" + mReqType
                                    + ", mReqTalkID:" + mReqTalkID
                                    + ", mReqTalkSenderID:" + mReqTalkSenderID);

	    			for(TasBean bean : talkList) {
                        ChatSession messageInfo = new ChatSession();

                        // Reply fields land in ChatSession fields with other names, so any reader
                        // of the list must follow the same mapping: "ver" into title, "roomId"
                        // into roomType, "msgID" into roomId, "tID" into ownerId, and so on below.
                        messageInfo.title = bean.getValue("ver", String.class);

                        // Numeric fields are unboxed to primitives. If roomId, tID, readCnt,
                        // msgType, fileType, fileSize or sendUserIdnfr is missing in any item, the
                        // null throws and the catch fails the whole request.
                        int roomId = bean.getValue("roomId", Integer.class);
                        messageInfo.roomType = roomId;

                        String msg_id = bean.getValue("msgID", String.class);
                        messageInfo.roomId = msg_id;

                        int tid = bean.getValue("tID", Integer.class);
                        messageInfo.ownerId = tid;

                        // 나와의 대화방은 항상 읽음 처리
                        if( mReqRoomInfo.isMyTalk() )
                        {
                            messageInfo.flagA = 1;
                        }
                        else
                        {
                            // readYN is read only for rooms other than the my-talk room, so a
                            // my-talk reply may omit it without failing.
                            short readYN = bean.getValue("readYN", Short.class);
                            messageInfo.flagA = readYN;
                        }

                        String tmpRecvUserID = bean.getValue("recvUserID", String.class);
                        messageInfo.groupName = tmpRecvUserID;

                        String tmpReadUserID = bean.getValue("readUserID", String.class);
                        messageInfo.extraA = tmpReadUserID;

                        AppLogger.debug(TAG,
                                "1--- messageInfo.roomId:" + messageInfo.roomType
                                        + ", messageInfo.tID:" + messageInfo.ownerId
                                        + ", messageInfo.msgID:" + messageInfo.roomId
                                        + ", messageInfo.readYN:" + messageInfo.flagA
                                        + ", messageInfo.recvUserID:" + messageInfo.groupName
                                        + ", messageInfo.readUserID:" + messageInfo.extraA);

                        short readCnt = bean.getValue("readCnt", Short.class);
                        // readCnt goes to flagB and msgType to flagC; fileType, fileSize and
                        // sendUserIdnfr below go to level, joinCount and leaveCount.
                        messageInfo.flagB = readCnt;

                        short msgType = bean.getValue("msgType", Short.class);
                        messageInfo.flagC = msgType;

                        String sticker = bean.getValue("sticker", String.class);
                        messageInfo.nickname = sticker;

                        String msg = bean.getValue("msg", String.class);
                        messageInfo.avatarUrl = msg;

                        short fileType = bean.getValue("fileType", Short.class);
                        messageInfo.level = fileType;

                        String fileName = bean.getValue("fileName", String.class);
                        messageInfo.notice = fileName;

                        String thumbnailUrl = bean.getValue("thumbnailUrl", String.class);
                        messageInfo.password = thumbnailUrl;

                        String downloadUrl = bean.getValue("downloadUrl", String.class);
                        messageInfo.region = downloadUrl;

                        String pcDownloadUrl = bean.getValue("pcDownloadUrl", String.class);
                        messageInfo.email = pcDownloadUrl;

                        int fileSize = bean.getValue("fileSize", Integer.class);
                        messageInfo.joinCount = fileSize;

                        int sendUserIdnfr = bean.getValue("sendUserIdnfr", Integer.class);
                        messageInfo.leaveCount = sendUserIdnfr;

                        String sendName = bean.getValue("sendName", String.class);
                        messageInfo.cursor = sendName;

                        String sendPosition = bean.getValue("sendPosition", String.class);
                        messageInfo.token = sendPosition;

                        String sendPhotoUrl = bean.getValue("sendPhotoUrl", String.class);
                        messageInfo.linkUrl = sendPhotoUrl;

                        String expireDate = bean.getValue("expireDate", String.class);
                        // expireDate and sendDate are stored as raw strings; unlike the send
                        // requesters, this class does no date parsing.
                        messageInfo.extraMap = expireDate;

                        String sendDate = bean.getValue("sendDate", String.class);
                        messageInfo.previewText = sendDate;

                        AppLogger.debug(TAG,
                                "2--- messageInfo.msgType:" + messageInfo.flagC
                                        + ", messageInfo.msg:" + messageInfo.avatarUrl
                                        + ", messageInfo.fileType:" + messageInfo.level
                                        + ", messageInfo.fileName:" + messageInfo.notice
                                        + ", messageInfo.thumbnailUrl:" + messageInfo.password
                                        + ", messageInfo.downloadUrl:" + messageInfo.region
                                        + ", messageInfo.pcDownloadUrl:" + messageInfo.email
                                        + ", messageInfo.expireDate:" + messageInfo.extraMap
                        );

                        // Items are appended in reply order, with no sorting or duplicate check.
                        mTalkMessageInfoList.add(messageInfo);
                    }
				}
		    	else {
		    		AppLogger.error(TAG, "TalkMessage list is null");
		    	}
		    } catch (Exception e) {
				// On any exception the request is marked failed with the resource text, while the
				// partial list stays readable, so receivers should check isSuccess before using
				// it.
				mErrorMsg = mContext.getString(2131951959);
				mIsSuccess = false;

				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(TAG, e.getMessage());
				}
			}
        } else {
			// A server error text, when present, is kept over the resource fallback.
			if (StringUtils.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(2131951959);
			}

			AppLogger.error(TAG, "Text Message Send Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
            // The receiver reads getReqRoomInfo, getReqType and getTalkMessageInfoList from the
            // posted requester.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12401, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

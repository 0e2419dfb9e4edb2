/*
 * Sends a text message ("PPTALK101"). On success, onReceive writes the server's room id, talk id,
 * room type, kind, send time and settings back into the shared TalkRoom and TalkMessage, then
 * refreshes the room's latest-message fields. makeBody builds the payload from those same objects.
 * Any exception while reading the reply turns the result into a failure, and fields updated before
 * it keep their new values. The requester then posts itself to the result Handler with code 12392.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

/**
 * 텍스트 메시지 전송 요청 Requester <br/>
 * 
 */
public class PPTALK101Requester extends TALKTasRequester {
	private static final String TAG = PPTALK101Requester.class.getSimpleName();

	private int mReqRoomId;

	private TalkRoom mRoomInfo = null;
	private TalkMessage mMessageInfo = null;

	private int mSenderId;

	public PPTALK101Requester(Context c, TalkRoom roomInfo, TalkMessage messageInfo, Handler resultHandler) {
		super(c, resultHandler);

		mMessageId = "PPTALK101";

		mReqRoomId = roomInfo.messageId;

		mRoomInfo = roomInfo;
		mMessageInfo = messageInfo;

		// The sender id is fixed at construction, so later changes to messageInfo.userId are not
		// sent.
		mSenderId = messageInfo.userId;
	}

	public TalkMessage getMessageInfo() {
		return mMessageInfo;
	}

	public int getReqRoomId() {
		return mReqRoomId;
	}

	public TalkRoom getRoomInfo() {
		// Unlike the file requester, the reset here depends only on roomType: 10, 30 or 50 sets
		// unreadCount to 0 on every call.
		if (mRoomInfo.roomType == 10
				|| mRoomInfo.roomType == 30
				|| mRoomInfo.roomType == 50) {
			mRoomInfo.unreadCount = 0;
		}

		return mRoomInfo;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();

		bean.setValue("roomId", mMessageInfo.roomId);
		bean.setValue("roomType", mRoomInfo.roomType);
		bean.setValue("msgType", mMessageInfo.contentType);

		bean.setValue("senderId", mSenderId);
		bean.setValue("talkId", mMessageInfo.talkId);
		
		// The sticker field carries the attachment's original file name, or an empty string when
		// the message has no attachment.
		if(mMessageInfo.fileInfo != null) {
			bean.setValue("sticker", mMessageInfo.fileInfo.getOriginFileName());
		}
		else {
			bean.setValue("sticker", "");
		}
		bean.setValue("message", mMessageInfo.message);

		bean.setValue("extJsonStr", ""+mRoomInfo.settings.toJson());
		
		return bean;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);

		if (isSuccess()) {
			try {
				mRoomInfo.messageId = holder.getCurrent().getValue("roomId", Integer.class);
				mMessageInfo.roomId = mRoomInfo.messageId;

				mRoomInfo.title = holder.getCurrent().getValue("roomName", String.class);

				mMessageInfo.talkId = holder.getCurrent().getValue("talkId", Integer.class);

				mRoomInfo.roomType = holder.getCurrent().getValue("roomType", Short.class);
				// The check uses the room type just received. When isNonDefaultType() is false,
				// unreadCount keeps its previous value and roomLeader is never read.
				if(mRoomInfo.isNonDefaultType()) {
					mRoomInfo.unreadCount = holder.getCurrent().getValue("roomLeader", Integer.class);
				}
				
				mRoomInfo.roomKind = holder.getCurrent().getValue("memberType", Short.class);
				
				String sendDate = holder.getCurrent().getValue("sendDate", String.class);
				mMessageInfo.createdTime = StringUtils.toMillis(DateUtils.formatStringDate(sendDate, "yyyyMMddHHmmssSSS"));

				mMessageInfo.updateDisplayMessage(mContext);
				mMessageInfo.updateTimeText(mContext);

        		// The reply's extJsonStr is passed through toSafeString and loaded into the room
        		// settings, the counterpart of the toJson sent in makeBody.
        		mRoomInfo.settings.fromJson(StringUtils.toSafeString(holder.getCurrent().getValue("extJsonStr", String.class)));

				// 채팅방의 최근 메시지 정보를 갱신한다.
				long createdTime = mMessageInfo.createdTime;
				mRoomInfo.timestamp = createdTime;
				mRoomInfo.subtype = mMessageInfo.category;
				mRoomInfo.colorCode = mMessageInfo.displayType;
				mRoomInfo.messageType = mMessageInfo.contentType;
				mRoomInfo.content = mMessageInfo.message;
				mRoomInfo.modifiedTime = createdTime;

				/**
				 * Display Text 생성
				 */
				mRoomInfo.buildDisplayText(mContext);

				// 날짜 정보 생성
				mRoomInfo.buildFormattedDate(mContext);

				// A text send clears memberIds and receiverIds instead of filling them from the
				// reply, and marks the message with kind 202, as the file send does.
				mRoomInfo.memberIds = "";
				mMessageInfo.receiverIds = "";
				mMessageInfo.kind = 202;
			} catch (Exception e) {
				mErrorMsg = mContext.getString(2131951960);
				mIsSuccess = false;

				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(TAG, e.getMessage());
				}
			}
		}
		else {
			if (StringUtils.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(2131951960);
			}

			// A server error text, when present, is kept over the resource fallback.
			AppLogger.error(TAG, "Text Message Send Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
	        mResultHandler.sendMessage(mResultHandler.obtainMessage(12392, this));
		}
		else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

}

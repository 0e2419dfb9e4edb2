/*
 * Sends a file message ("PPTALK005") into a chat room, asking the server to create the room when
 * the message has no room id yet. makeBody builds the payload from the shared TalkRoom and
 * TalkMessage. On success, onReceive writes the reply back into those same objects in place: room
 * id, talk id, file URLs, times and members. A successful reply with a missing or malformed field
 * is downgraded to a failure with a fallback text. Either way the requester posts itself to the
 * result Handler with code 12324, and the receiver reads the updated objects through the getters.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringListUtils;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * 파일 메시지 전송 요청 Requester <br/>
 *
 */
public class PPTALK005Requester extends TALKTasRequester {
	private static final String TAG = PPTALK005Requester.class.getSimpleName();

	private int mReqRoomId;

	private TalkRoom mRoomInfo = null;
	private TalkMessage mMessageInfo = null;

	public PPTALK005Requester(Context c, TalkRoom roomInfo, TalkMessage messageInfo, Handler resultHandler) {
		super(c, resultHandler);

		mMessageId = "PPTALK005";

		// Snapshot taken at construction; onReceive later overwrites mRoomInfo.messageId, so
		// getReqRoomId keeps returning the id the request was made with.
		mReqRoomId = roomInfo.messageId;

		mRoomInfo = roomInfo;
		mMessageInfo = messageInfo;
	}

	public TalkMessage getMessageInfo() {
		return mMessageInfo;
	}

	public int getReqRoomId() {
		return mReqRoomId;
	}

	public TalkRoom getRoomInfo() {
		// This getter mutates the shared room: for roomType 10 or 30, or when isMyTalk() is true,
		// unreadCount is reset to 0 on every call.
		if (mRoomInfo.roomType == 10
				|| mRoomInfo.roomType == 30
				|| mRoomInfo.isMyTalk()) {
			mRoomInfo.unreadCount = 0;
		}

		return mRoomInfo;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();

		// roomKind 1 gives every listed member type 1; any other kind gives type 0.
		boolean isGroup = mRoomInfo.roomKind == 1;

		bean.setValue("roomId", mMessageInfo.roomId);
		bean.setValue("roomType", mRoomInfo.roomType);

		/**
		 * 방 ID가 없는 경우에만 멤버를 추가해준다.
		 */
		Collection<TasBean> user_list = new ArrayList<TasBean>();

		// All three conditions must hold: room id zero or negative, a non-null id array, and a
		// positive member count. Otherwise memberList is still sent, but empty.
		if (mMessageInfo.roomId <= 0 && mRoomInfo.getMemberIds() != null && mRoomInfo.getMemberCount() > 0) {
			String memberIds[] = mRoomInfo.getMemberIds();

			for (String id : memberIds) {
				TasBean memberBean = new TasBean();
				memberBean.setValue("id", StringUtils.toSafeString(id));
				memberBean.setValue("type", (short)(isGroup ? 1 : 0));

				user_list.add(memberBean);
			}
		}

		bean.setValue("memberList", user_list);

		bean.setValue("talkId", mMessageInfo.talkId);

		AttachFile attachFile = mMessageInfo.fileInfo;

		// makeBody assumes the message has a fileInfo; with none it throws NullPointerException
		// here.
		bean.setValue("fileType", attachFile .getContentType());
		bean.setValue("fileName", attachFile.getOriginFileName());
		bean.setValue("downUrl", attachFile.getFilePath());
		// Concatenating with an empty string means a null toJson() result is sent as the text
		// "null".
		bean.setValue("extJsonStr", ""+mRoomInfo.settings.toJson());

		return bean;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);

		if (isSuccess()) {
			try {
				// The server's room id replaces the room's messageId and is copied onto the
				// message, so a room created by this send gets its real id here.
				mRoomInfo.messageId = holder.getCurrent().getValue("roomId", Integer.class);
				mMessageInfo.roomId = mRoomInfo.messageId;

				mRoomInfo.unreadCount = holder.getCurrent().getValue("roomLeader", Integer.class);
				mRoomInfo.roomType = holder.getCurrent().getValue("roomType", Short.class);
				mRoomInfo.roomKind = holder.getCurrent().getValue("memberType", Short.class);
				mRoomInfo.title = holder.getCurrent().getValue("roomName", String.class);

				String thumbnailUrl = holder.getCurrent().getValue("thumbnailUrl", String.class);
				String downloadUrl = holder.getCurrent().getValue("downloadUrl", String.class);

				AttachFile attachFile = mMessageInfo.fileInfo;
				attachFile.setFilePath(downloadUrl);
				attachFile.setOriginThumb(thumbnailUrl);

				// The raw extJsonStr is kept. When it is non-empty, Gson parses it into
				// mExtJsonBody before getExpireDate is called, so the validity duration is set
				// only when the reply carries that JSON.
				mResExtJsonStrBody = holder.getCurrentValueAs("extJsonStr", String.class);

				if (!StringUtils.isEmpty(mResExtJsonStrBody)) {
					mExtJsonBody = new Gson().fromJson(mResExtJsonStrBody, TALKTasRequester.ExtJsonBody.class);

					/**
					 * 유효기간 셋팅
					 */
					attachFile.setFileValidDuration(getExpireDate());
				}

				mMessageInfo.fileInfo = attachFile;
				mMessageInfo.talkId = holder.getCurrent().getValue("talkId", Integer.class);

				String sendDate = holder.getCurrent().getValue("sendDate", String.class);
				// sendDate is read with the 17-digit pattern yyyyMMddHHmmssSSS (year to
				// milliseconds) and converted to epoch milliseconds for createdTime.
				mMessageInfo.createdTime = StringUtils.toMillis(DateUtils.formatStringDate(sendDate, "yyyyMMddHHmmssSSS"));

				// Both updates run after createdTime is set, so the time text reflects the
				// server's send time rather than the local one.
				mMessageInfo.updateDisplayMessage(mContext);
				mMessageInfo.updateTimeText(mContext);

				// The room's latest-message fields are copied from the message only after the
				// message's display text is updated.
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

				// 회원 ID 리스트를 파싱한다.
				Collection<TasBean> userIdList = holder.getCurrent().getValue("userIdnfrList", Collection.class);

				// A successful reply without any user ids is treated as a failure and fills
				// neither memberIds nor receiverIds.
				if (null != userIdList && 0 < userIdList.size()) {
					ArrayList<Integer> memberIdList = new ArrayList<Integer>();

					for (TasBean user : userIdList) {
						// A user bean without an id yields null, and intValue then throws; the
						// catch below turns that into a failed send.
						Integer idData = user.getValue("id", Integer.class);

						int id = idData.intValue();
						memberIdList.add(idData);
					}
					memberIdList = StringListUtils.sortedUnique(memberIdList);

					String memberIds = "";

					// The first id is written bare and each later one after a comma, so a sorted
					// list [3, 7] becomes "3,7".
					for (int i = 0; i < memberIdList.size(); i++) {

						int memberId = memberIdList.get(i);

						if (i == 0) {
							memberIds += memberId;
						}
						else {
							memberIds += "," + memberId;
						}
					}

					// 메세지, 채팅방에 수신자 정보 생성

					mRoomInfo.memberIds = memberIds;

					mMessageInfo.receiverIds = memberIds;
					// kind is set to 202 only on this success path; failure paths leave it
					// unchanged.
					mMessageInfo.kind = 202;
				}
				else {
					AppLogger.error(TAG, "userIdnfr data list is null");
					mErrorMsg = mContext.getString(2131951957);
					mIsSuccess = false;
				}

			} catch (Exception e) {
				// Any exception while reading the reply marks the send failed, but fields already
				// written to the room and message keep their new values.
				mErrorMsg = mContext.getString(2131951957);
				mIsSuccess = false;

				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(TAG, e.getMessage());
				}
			}
		}
		else {
	    	// The server's own error text, when present, wins over the resource fallback.
	    	if (StringUtils.isEmpty(mErrorMsg)) {
	    		mErrorMsg = mContext.getString(2131951957);
	    	}

	    	AppLogger.error(TAG, "File Message Send Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
	        // Posted on success and on failure alike, so the receiver must check isSuccess before
	        // trusting the updated objects.
	        mResultHandler.sendMessage(mResultHandler.obtainMessage(12324, this));
		}
		else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

}

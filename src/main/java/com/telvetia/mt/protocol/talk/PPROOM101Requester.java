/*
 * Sends a room id, a room type and one member's id, and keeps the sendDate from a successful
 * reply. The TalkRoom and OrgMember given to the constructor are kept by reference and returned by
 * the getters, so the receiver reached through the result handler works on those same objects. The
 * requester is posted to that handler whatever the outcome.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

public class PPROOM101Requester extends TALKTasRequester {

	private static final String TAG = PPROOM101Requester.class.getSimpleName();

	/**
	 * Empty until a successful reply sets it.
	 */
	private String mSendDate = "";
	private TalkRoom mRoomInfo;
	private OrgMember mMemberInfo;

	public OrgMember getMemberInfo () {
		return mMemberInfo;
	}

	public TalkRoom getRoomInfo () {
		return mRoomInfo;
	}

	public String getSendDate () {
		return mSendDate;
	}

	public PPROOM101Requester(Context context, TalkRoom roomInfo, OrgMember memberInfo, Handler resultHandler) {
		super(context, resultHandler);
		this.mMessageId = "PPROOM101";

		this.mRoomInfo = roomInfo;
		this.mMemberInfo = memberInfo;

	}

	/**
	 * Make message body
	 * 
	 * @see com.telvetia.mt.protocol.TALKTasRequester#makeBody()
	 */
	@Override
	protected TasBean makeBody () {

		TasBean documentTASBean = new TasBean();

		// Both constructor objects must be non-null, because makeBody reads fields from each of
		// them.
		documentTASBean.setValue("roomId", mRoomInfo.messageId);
		documentTASBean.setValue("roomType", mRoomInfo.roomType);
		documentTASBean.setValue("member", mMemberInfo.getId());

		return documentTASBean;
	}

	/**
	 * Response
	 * 
	 * @see com.telvetia.mt.protocol.TALKTasRequester#onReceive(response.TasBeanHolder)
	 */
	@Override
	public void onReceive (TasBeanHolder holder) {
		super.onReceive(holder);

		if (this.isSuccess()) {
			mRoomInfo.unreadCount = mMemberInfo.getId();
			TasBean tasBean = holder.getCurrent();
			// sendDate is read only when the status is successful; after a failure, getSendDate
			// still returns an empty string.
			mSendDate = tasBean.getValue("sendDate", String.class);
		}
		else {
			if (StringUtils3.isEmpty(mErrorMsg)) {
				// The string resource is a fallback that is used only when mErrorMsg is empty.
				mErrorMsg = mContext.getString(2131951947);
			}
			AppLogger.error(TAG, "ROOM MARSTER ENTRUST Failure ==> responseBody status : " + this.getStatus());

		}

		if (this.mResultHandler != null) {
			// what code 12308 identifies this reply to the handler, which receives the requester
			// itself as the message object.
			Message msg = this.mResultHandler.obtainMessage(12308, this);
			this.mResultHandler.sendMessage(msg);
		}
		else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

}

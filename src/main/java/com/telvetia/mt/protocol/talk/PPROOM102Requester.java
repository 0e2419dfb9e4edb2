/*
 * Sends a room id with a list of member ids and, on success, keeps the room name and sendDate from
 * the reply. The member list and TalkRoom given to the constructor are held by reference and
 * returned by the getters. The requester is posted to the result handler whatever the outcome.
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

import java.util.ArrayList;

import response.TasBeanHolder;

public class PPROOM102Requester extends TALKTasRequester {

	private static final String TAG = PPROOM102Requester.class.getSimpleName();

	private String mSendDate = "";
	/**
	 * The constructor does not set this field, so getRoomName returns only what a successful reply
	 * supplied, or an empty string.
	 */
	private String mRoomName = "";
	private TalkRoom mRoomInfo;
	private ArrayList<OrgMember> mAddressList;

	public ArrayList<OrgMember> getAddressList () {
		return mAddressList;
	}

	public TalkRoom getRoomInfo () {
		return mRoomInfo;
	}

	public String getRoomName () {
		return mRoomName;
	}

	public String getSendDate () {
		return mSendDate;
	}

	public PPROOM102Requester(Context context, TalkRoom roomInfo, ArrayList<OrgMember> addressList, Handler resultHandler) {
		super(context, resultHandler);
		this.mMessageId = "PPROOM102";

		this.mRoomInfo = roomInfo;
		this.mAddressList = addressList;

	}

	/**
	 * Make message body
	 * 
	 * @see com.telvetia.mt.protocol.TALKTasRequester#makeBody()
	 */
	@Override
	protected TasBean makeBody () {

		TasBean documentTASBean = new TasBean();

		documentTASBean.setValue("roomId", mRoomInfo.messageId);

		ArrayList<TasBean> memberList = new ArrayList<>();
		// mAddressList must be non-null or this loop throws a NullPointerException, and an empty
		// list sends an empty memberList. Only ids are sent, so members with ids 5 and 9 give two
		// entries holding just id 5 and id 9.
		for (OrgMember member : mAddressList) {
			TasBean memberBean = new TasBean();
			memberBean.setValue("id", member.getId());
			memberList.add(memberBean);
		}

		documentTASBean.setValue("memberList", memberList);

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
			TasBean tasBean = holder.getCurrent();
			// Both values are read only on success; after a failure, they keep whatever they held
			// before.
			mRoomName = tasBean.getValue("roomName", String.class);
			mSendDate = tasBean.getValue("sendDate", String.class);
		}
		else {
			if (StringUtils3.isEmpty(mErrorMsg)) {
				// Fills mErrorMsg from the string resource only when it is empty.
				mErrorMsg = mContext.getString(2131951948);
			}
			AppLogger.error(TAG, "ROOM MARSTER MEMBER OUT Failure ==> responseBody status : " + this.getStatus());

		}

		if (this.mResultHandler != null) {
			// what code 12309 is posted with the requester as the message object whatever the
			// status, so the receiver must check isSuccess itself.
			Message msg = this.mResultHandler.obtainMessage(12309, this);
			this.mResultHandler.sendMessage(msg);
		}
		else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

}

/*
 * Sends a room id and room name and, on success, keeps the sendDate string from the reply.
 * Whatever the outcome, the requester itself is posted to the result handler. There, getRoomName
 * returns the name passed to the constructor and getSendDate returns the reply's value.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

public class PPROOM099Requester extends TALKTasRequester {

	private static final String TAG = PPROOM099Requester.class.getSimpleName();

	/**
	 * Empty until a successful reply sets it.
	 */
	private String mSendDate = "";
	private String mRoomName = "";
	private int mRoomId;

	public String getSendDate () {
		return mSendDate;
	}

	public String getRoomName () {
		return mRoomName;
	}

	public PPROOM099Requester(Context context, int roomId, String roomName, Handler resultHandler) {
		super(context, resultHandler);
		this.mMessageId = "PPROOM099";

		this.mRoomId = roomId;
		this.mRoomName = roomName;

	}

	/**
	 * Make message body
	 * 
	 * @see com.telvetia.mt.protocol.TALKTasRequester#makeBody()
	 */
	@Override
	protected TasBean makeBody () {

		TasBean documentTASBean = new TasBean();

		// Both values are sent exactly as the constructor received them.
		documentTASBean.setValue("roomId", mRoomId);
		documentTASBean.setValue("roomName", mRoomName);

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
			mSendDate = tasBean.getValue("sendDate", String.class);
		}
		else {
			// A non-empty mErrorMsg is kept, and the string resource is used only when nothing has
			// been set.
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(2131951946);
			}
			AppLogger.error(TAG, "Change Room Name. Failure ==> responseBody status : " + this.getStatus());

		}

		if (this.mResultHandler != null) {
			// Each requester in this package posts its own what code, here 12306, so a shared
			// handler can tell the replies apart; the requester travels as the message object.
			Message msg = this.mResultHandler.obtainMessage(12306, this);
			this.mResultHandler.sendMessage(msg);
		}
		else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

}

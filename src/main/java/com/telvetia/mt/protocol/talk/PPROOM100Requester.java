/*
 * Sends a room id and room name and keeps the sendDate from a successful reply. The requester is
 * posted to the result handler whatever the outcome. The receiver reads getRoomName, which is the
 * constructor's value rather than one from the reply, and getSendDate.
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

public class PPROOM100Requester extends TALKTasRequester {

	private static final String TAG = PPROOM100Requester.class.getSimpleName();

	/**
	 * Stays empty unless a successful reply supplies sendDate.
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

	public PPROOM100Requester(Context context, int roomId, String roomName, Handler resultHandler) {
		super(context, resultHandler);
		this.mMessageId = "PPROOM100";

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

		// mRoomName is never changed by the reply, so the request and getRoomName always agree.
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
			// The string resource only fills an empty mErrorMsg; an existing message is left as it
			// is.
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(2131951946);
			}
			AppLogger.error(TAG, "Change Room Name. Failure ==> responseBody status : " + this.getStatus());

		}

		if (this.mResultHandler != null) {
			// Posted with what code 12307 and the requester as the message object; with no handler
			// set, only an error is logged.
			Message msg = this.mResultHandler.obtainMessage(12307, this);
			this.mResultHandler.sendMessage(msg);
		}
		else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

}

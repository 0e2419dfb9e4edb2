/*
 * Sends only a room id and reads nothing from the reply beyond the parent's handling. On a failed
 * status it fills an empty mErrorMsg from a string resource and logs the status. In every case it
 * posts itself to the result handler, where getRoomId tells the receiver which room the call
 * concerned.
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

/**
 * Resets the room profile image.
 */
public class PPROOM111Requester extends TALKTasRequester {

	private static final String TAG = PPROOM111Requester.class.getSimpleName();

	private int mRoomId;

	public int getRoomId () {
		return mRoomId;
	}

	public PPROOM111Requester(Context context, int roomId, Handler resultHandler) {
		super(context, resultHandler);
		this.mMessageId = "PPROOM111";

		this.mRoomId = roomId;
	}

	/**
	 * Make message body
	 * 
	 * @see com.telvetia.mt.protocol.TALKTasRequester#makeBody()
	 */
	@Override
	protected TasBean makeBody () {

		TasBean documentTASBean = new TasBean();
		// The room id is the only value in the body.
		documentTASBean.setValue("roomId", mRoomId);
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
			AppLogger.debug(TAG, "Room profile image reset SUCCESS");
		}
		else {
			// The string resource is used only when no error message has been set already.
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(2131951952);
			}
			AppLogger.error(TAG, "Room profile image reset Request Failure ==> responseBody status : " + this.getStatus());
		}

		if (this.mResultHandler != null) {
			// Posts what code 12312 with the requester as the message object; with no handler set,
			// only an error is logged.
			Message msg = this.mResultHandler.obtainMessage(12312, this);
			this.mResultHandler.sendMessage(msg);
		}
		else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

}

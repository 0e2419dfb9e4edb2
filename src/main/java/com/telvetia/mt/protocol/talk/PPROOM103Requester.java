/*
 * Sends a room id and room type. On success it only logs, reading nothing from the reply. The
 * requester is then posted to the result handler whatever the outcome, and getRoomId tells the
 * receiver which room the call was for.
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

public class PPROOM103Requester extends TALKTasRequester {

	private static final String TAG = PPROOM103Requester.class.getSimpleName();

	private int mRoomId;
	/**
	 * Sent with the request but not exposed through any getter.
	 */
	private short mRoomType;

	public int getRoomId () {
		return mRoomId;
	}

	public PPROOM103Requester(Context context, int roomId, short roomType, Handler resultHandler) {
		super(context, resultHandler);
		this.mMessageId = "PPROOM103";

		this.mRoomId = roomId;
		this.mRoomType = roomType;

	}

	/**
	 * Make message body
	 * 
	 * @see com.telvetia.mt.protocol.TALKTasRequester#makeBody()
	 */
	@Override
	protected TasBean makeBody () {

		TasBean documentTASBean = new TasBean();

		documentTASBean.setValue("roomId", mRoomId);
		// mRoomType is a short, so it is boxed and stored as a Short value.
		documentTASBean.setValue("roomType", mRoomType);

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
			AppLogger.debug(TAG, "ROOM EXIT(MARSTER) SUCCESS");
		}
		else {
			// An existing mErrorMsg takes priority, and the string resource fills it only when it
			// is empty.
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(2131951949);
			}
			AppLogger.error(TAG, "ROOM EXIT(MARSTER) Failure ==> responseBody status : " + this.getStatus());

		}

		if (this.mResultHandler != null) {
			// Posts what code 12310 with the requester as the message object.
			Message msg = this.mResultHandler.obtainMessage(12310, this);
			this.mResultHandler.sendMessage(msg);
		}
		else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

}

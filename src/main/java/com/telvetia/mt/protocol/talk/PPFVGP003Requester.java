/*
 * Removes one user from a favourite group (PPFVGP003) by sending the group id and the target user
 * id. onReceive reads nothing from the response body: it only logs on success, or on failure sets
 * a fallback error message when none is present, and then always posts message 12424, with this
 * requester as its object, to the result handler.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

/**
 * 즐겨찾기 그룹 멤버 삭제 Request 관련 Requester
 * Request ID : PPFVGP003
 */
public class PPFVGP003Requester extends TALKTasRequester {
	private static final String TAG = PPFVGP003Requester.class.getSimpleName();

	// Request Data
	private int mFvrtGroupIdnfr;
	private int mTargetUserIdnfr;
	
	/**
	 * 생성자
	 */
	public PPFVGP003Requester(Context context, int fvgtIdnfr, int targetIdnfr, Handler handler) {
		super(context, handler);
		mMessageId = "PPFVGP003";
		mFvrtGroupIdnfr = fvgtIdnfr;
		// Both ids are kept only to be sent in makeBody, and no getters expose them.
		mTargetUserIdnfr = targetIdnfr;
	}
	
	/*******************************
	 * TAS Protocol
	 *******************************/
	@Override
	protected TasBean makeBody() {
		// Request Data
		TasBean requestBean = new TasBean();
		// The request names exactly one group and one target user.
		requestBean.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);
		requestBean.setValue("targetUserIdnfr", mTargetUserIdnfr);
		return requestBean;
	}
	
	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);
		
		if (isSuccess()) {
			// Success
			AppLogger.debug(TAG, "Member Delete SUCCESS");
		} else {
			// Failure
			if (StringUtils3.isEmpty(mErrorMsg)) {
				// The fallback message is used only when mErrorMsg is still empty after base
				// handling.
				mErrorMsg = mContext.getString(2131951932);
			}
			
			AppLogger.error(TAG, "Member Delete Exit Failure ==> responseBody status : "+getStatus());
		}
		
		// The handler gets the message on success and on failure alike.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12424, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

/*
 * Renames a favourite group (PPFVGP002) by sending its id and the new name. onReceive only logs on
 * success, or on failure sets a fallback error message when none is present, and always posts
 * message 12423, with this requester as its object, to the result handler.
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
 * 즐겨찾기 그룹 명 변경 Request 관련 Requester
 * Request ID : PPFVGP002
 */
public class PPFVGP002Requester extends TALKTasRequester {
	private static final String TAG = PPFVGP002Requester.class.getSimpleName();

	// Request Data
	private int mFvrtGroupIdnfr;
	private String mFvrtGroupName;
	
	/**
	 * 생성자
	 */
	public PPFVGP002Requester(Context context, int fvgtIdnfr, String fvgtName, Handler handler) {
		super(context, handler);
		mMessageId = "PPFVGP002";
		mFvrtGroupIdnfr = fvgtIdnfr;
		// The name passed here is the new name that gets sent; the response does not change it.
		mFvrtGroupName = fvgtName;
	}
	
	public String getFvrtGroupName() {
		// Returns the name that was requested, not a value read from the response.
		return mFvrtGroupName;
	}
	/*******************************
	 * TAS Protocol
	 *******************************/
	@Override
	protected TasBean makeBody() {
		// Request Data
		TasBean requestBean = new TasBean();
		// Both the id and the name are sent, and there are no other parameters.
		requestBean.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);
		requestBean.setValue("fvrtGroupName", mFvrtGroupName);
		return requestBean;
	}
	
	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);
		
		if (isSuccess()) {
			// Success
			AppLogger.debug(TAG, "Group Rename SUCCESS");
		} else {
			// Failure
			if (StringUtils3.isEmpty(mErrorMsg)) {
				// An error message already set by the base handling takes priority over this
				// fallback.
				mErrorMsg = mContext.getString(2131951931);
			}
			
			AppLogger.error(TAG, "Group Rename Exit Failure ==> responseBody status : "+getStatus());
		}
		
		// The handler is notified whether the rename succeeded or failed.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12423, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

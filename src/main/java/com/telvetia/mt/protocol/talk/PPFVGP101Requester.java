/*
 * Asks the server to reset a favorite group's profile image, sending only the group id. The
 * requester is then posted to its handler with what=12433, whether the call succeeded or not.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

/**
 * 즐겨찾기 그룹 프로파일 이미지 초기화 요청
 *
 */
public class PPFVGP101Requester extends TALKTasRequester {

	private final static String TAG = PPFVGP101Requester.class.getSimpleName();

	public PPFVGP101Requester(Context aContext, int aFvrtGroupIdnfr, Handler aResultHandler) {
		super(aContext, aResultHandler);
		mMessageId = "PPFVGP101";
		
		mFvrtGroupIdnfr = aFvrtGroupIdnfr;
	}

	private int mFvrtGroupIdnfr;

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		bean.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);

		return bean;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);
		
		if (isSuccess()) {
			AppLogger.debug(TAG, "init profile image SUCCESS");
		} else {
			
			// Existing error text from the response wins; the string resource is only a fallback.
			if (StringUtils.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(2131951935);
			}
			
			AppLogger.error(TAG, "init profile image Request ==> responseBody status : " + this.getStatus());
		}
		
		if (mResultHandler != null) {
			// The requester itself travels as obj, so the receiver can check isSuccess and the
			// error text on it.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12433, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

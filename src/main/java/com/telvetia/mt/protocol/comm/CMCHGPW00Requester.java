/*
 * Sends a password change request for the user whose identifier is held in the preference store.
 * The constructor keeps the new password and loads the store that makeBody reads from. onReceive
 * logs the outcome and fills a fallback error text on failure. When a result handler exists, it
 * then posts what code 4118 with this requester in either case.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.COMMTasRequester;

import app.preferences.PreferenceStore;

import response.TasBeanHolder;

/**
 * <pre>
 * 로그인 Password 변경 요청
 * </pre>
 *
 */
public class CMCHGPW00Requester extends COMMTasRequester {

	private static final String TAG = CMCHGPW00Requester.class.getSimpleName();

	private String mReqPassword = "";
	private String mReqExtJsonStr = ""; // 확장 문자열 요청 (JSON 문자열)
	private String mResExtJsonStr = "";

	/**
	 * <pre>
	 * 로그인 Password 변경 요청
	 * </pre>
	 *
	 * @param context
	 * @param handler
	 */
	public CMCHGPW00Requester(Context context, String password, Handler handler) {
		super(context, handler);

		mMessageId = "CMCHGPW00";
		// Has to be set before makeBody runs, because the user identifier is read from it when the
		// request is built.
		mPreferences = PreferenceStore.getInstance(context);	// Preference
		mReqPassword = password;
	}

	/**
	 * @return the mResExtJsonStr
	 */
	public String getResExtJsonStr() {
		return mResExtJsonStr;
	}

	@Override
	protected TasBean makeBody() {
		TasBean reqBean = new TasBean();
		// Read at build time rather than in the constructor, so it reflects whatever the store
		// holds when the request is sent.
		reqBean.setValue("userIdnfr", mPreferences.getUserIdnfr());
		reqBean.setValue("loginPW", mReqPassword);
		reqBean.setValue("extJsonStr", mReqExtJsonStr);
		return reqBean;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);

		if (isSuccess() == true) {
			AppLogger.debug(TAG, "Password confirm Request SUCCESS");
		} else {
			// A message already present is left alone; the resource string only fills an empty
			// one.
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(2131951905);
			}
			AppLogger.error(TAG, "Password confirm Request Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			// Success and failure both reach this point, so the receiver must check isSuccess() on
			// the requester it gets.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4118, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

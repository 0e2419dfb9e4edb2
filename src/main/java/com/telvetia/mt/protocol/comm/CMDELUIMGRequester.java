/*
 * Asks the server to delete one profile image, identified by its URL. The URL is captured at
 * construction and placed in the request by makeBody. onReceive logs the result and supplies a
 * fallback error text on failure. It then posts what code 4115 with this requester to the handler.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.COMMTasRequester;

import response.TasBeanHolder;

/**
 * <pre>
 * 프로필 이미지 삭제
 * </pre>
 *
 */
public class CMDELUIMGRequester extends COMMTasRequester {

	private static final String TAG = CMDELUIMGRequester.class.getSimpleName();

	/**
	 * Passed through unchanged, so a null constructor argument reaches setValue as null.
	 */
	private String mProfileUrl = null;

	/**
	 * <pre>
	 * 프로필 이미지 삭제
	 * </pre>
	 *
	 * @param context
	 * @param handler
	 */
	public CMDELUIMGRequester(Context context, String profileUrl, Handler handler) {
		super(context, handler);

		mMessageId = "CMDELUIMG";
		mProfileUrl = profileUrl;
	}

	@Override
	protected TasBean makeBody() {
		TasBean reqBean = new TasBean();
		reqBean.setValue("delProfileUrl", mProfileUrl);
		return reqBean;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);

		if (isSuccess() == true) {
			AppLogger.debug(TAG, "Registered profile image Request Request SUCCESS");
		} else {
			// An existing error text wins over the resource fallback.
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(2131951907);
			}
			AppLogger.error(TAG, "Registered profile image Request Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			// Reported for both outcomes; a null handler leaves only the log entry.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4115, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

}

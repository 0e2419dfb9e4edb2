/*
 * Sends a logout request with an empty body. onReceive logs success. On failure it fills a
 * fallback error text when none is set and logs the status. Either way it posts what code 4099
 * with this requester if a handler was given.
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
 * 로그아웃
 * </pre>
 *
 */
public class CMLOGOUT0Requester extends COMMTasRequester {

	private static final String TAG = CMLOGOUT0Requester.class.getSimpleName();

	/**
	 * <pre>
	 * 로그아웃
	 * </pre>
	 *
	 * @param context
	 * @param handler
	 */
	public CMLOGOUT0Requester(Context context, Handler handler) {
		super(context, handler);

		mMessageId = "CMLOGOUT0";
	}

	@Override
	protected TasBean makeBody() {
		TasBean reqBean = new TasBean();
		return reqBean;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);

		if (isSuccess() == true) {
			AppLogger.debug(TAG, "LogOut Success");
		} else {
			if (StringUtils3.isEmpty(mErrorMsg)) {
				// An error text already present is kept.
				mErrorMsg = mContext.getResources().getString(2131951911);
			}
			AppLogger.error(TAG, "LogOut Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			// The receiver gets the same code for both outcomes and checks isSuccess() itself.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4099, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

}

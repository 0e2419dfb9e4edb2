/*
 * Registers the app's push keys with the server. The constructor keeps a GCM registration ID and a
 * second push key, which makeBody sends as gcmPushKey and pcPushKey. The APNs key and extension
 * string are sent empty. onReceive logs the result and posts what code 4101 with this requester.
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
 * GCM Registration ID 요청
 * </pre>
 *
 */
public class CMPUSHKEYRequester extends COMMTasRequester {

	private static final String TAG = CMPUSHKEYRequester.class.getSimpleName();

	private String mGcmPushKey = "";    // GCM Registration ID
	private String mPushKey = ""; // push key

	/**
	 * <pre>
	 * GCM Registration ID 요청
	 * </pre>
	 *
	 * @param context
	 * @param gcmPushKey
	 * @param pushKey
	 * @param handler
	 */
	public CMPUSHKEYRequester(Context context, String gcmPushKey, String pushKey, Handler handler) {
		super(context, handler);

		mMessageId = "CMPUSHKEY";
		mGcmPushKey = gcmPushKey;
		mPushKey = pushKey;
	}

	@Override
	protected TasBean makeBody() {
		TasBean reqBean = new TasBean();
		// The constructor's pushKey argument goes out under the name pcPushKey.
		reqBean.setValue("pcPushKey", mPushKey);
		reqBean.setValue("apnsPushKey", "");
		reqBean.setValue("gcmPushKey", mGcmPushKey);
		reqBean.setValue("extJsonStr", "");
		return reqBean;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);

		if (isSuccess() == true) {
			AppLogger.debug(TAG, "GCM Registration ID Request SUCCESS");
		} else {
			// Fallback text is applied only when no error message is set yet.
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(2131951912);
			}
			AppLogger.error(TAG, "GCM Registration ID Request Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			// Posted for success and failure alike; a null handler means only the log records the
			// outcome.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4101, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

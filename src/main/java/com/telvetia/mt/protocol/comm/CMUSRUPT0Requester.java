package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.COMMTasRequester;

import response.TasBeanHolder;

/**
 * <pre>
 * 사용자 이름(닉네임) 변경 요청
 * </pre>
 */
public class CMUSRUPT0Requester extends COMMTasRequester {

	private static final String TAG = CMUSRUPT0Requester.class.getSimpleName();

	private final String mName;

	/**
	 * @param context
	 * @param handler
	 * @param name 변경할 이름
	 */
	public CMUSRUPT0Requester(Context context, Handler handler, String name) {
		super(context, handler);

		mMessageId = "CMUSRUPT0";
		mName = name;
	}

	@Override
	protected TasBean makeBody() {
		TasBean reqBean = new TasBean();
		reqBean.setValue("name", mName);
		return reqBean;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);

		if (!isSuccess()) {
			AppLogger.error(TAG, "update user name ==> responseBody status : " + getStatus());
		}

		// 12473: result of the name update, sent on success and on failure.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12473, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

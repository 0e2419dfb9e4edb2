/*
 * Requests the URL used to begin a profile image upload, with an empty request body. On success
 * onReceive copies the reply's "url" field. Otherwise it sets a fallback error text when none
 * exists. In both cases it posts what code 4113 with this requester, so the receiver can call
 * getResUrl.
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
 * 프로필 이미지 업로드 Init URL 요청
 *
 * </pre>
 *
 */
public class CMINITIMGRequester extends COMMTasRequester {

	private static final String TAG = CMINITIMGRequester.class.getSimpleName();

	/**
	 * Keeps its initial value when the request fails.
	 */
	private String mResUrl = "";

	/**
	 * <pre>
	 * 프로필 이미지 업로드 Init URL 요청
	 * </pre>
	 *
	 * @param context
	 * @param handler
	 */
	public CMINITIMGRequester(Context context, Handler handler) {
		super(context, handler);

		mMessageId = "CMINITIMG";
	}

	/**
	 * @return the mResUrl
	 */
	public String getResUrl() {
		return mResUrl;
	}

	@Override
	protected TasBean makeBody() {
		// The body carries no fields for this request.
		TasBean reqBean = new TasBean();
		return reqBean;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);

		if (isSuccess() == true) {
			mResUrl = holder.getCurrent().getValue("url", String.class);
		} else {
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(2131951909);
			}
			AppLogger.error(TAG, "init profile image Request ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			// Posted for both outcomes, so getResUrl should be read only after checking
			// isSuccess().
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4113, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

}

/*
 * Asks the server to set the profile image to a given URL and reports the outcome to a UI handler.
 * The URL is sent as setProfileUrl. On success the same field is overwritten with the url the
 * server returns. The requester is posted to the handler whether or not the call succeeded.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.COMMTasRequester;

import response.TasBeanHolder;

public class CMSETUIMGRequester extends COMMTasRequester {
	private static final String TAG = CMSETUIMGRequester.class.getSimpleName();

	private String mProfileUrl;

	public CMSETUIMGRequester(Context context, String url, Handler handler) {
		super(context, handler);
		mMessageId = "CMSETUIMG";
		mProfileUrl = url;
	}

	public String getProfileUrl() {
		return mProfileUrl;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();

		body.setValue("setProfileUrl", mProfileUrl);

		return body;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);

		if (isSuccess()) {
			// Overwrites the requested URL, so getProfileUrl returns the server's value after
			// success and the caller's value after failure.
			mProfileUrl = holder.getCurrent().getValue("url", String.class);
		} else {
			// Keeps any error message that is already set, and falls back to the image-setting
			// text only when it is empty.
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.setting_img_error);
			}

			AppLogger.error(TAG, "Setting profile image Request Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4116, CMSETUIMGRequester.this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

/*
 * Asks the server for the newest app binary version and its download URL, sending a fixed OS code
 * and app type. The constructor sets the message id, makeBody builds the request, and onReceive
 * copies the two reply fields on success. Callers read them through the getters once the handler
 * receives what code 4100 carrying this requester.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.COMMTasRequester;

import response.TasBeanHolder;

public class CMAPPVER0Requester extends COMMTasRequester {

	private static final String TAG = CMAPPVER0Requester.class.getSimpleName();
	/**
	 * Keeps its initial value unless a successful reply is handled by onReceive.
	 */
	private String mResLastesBinaryVersion = ""; // 최신 앱 버전
	private String mResDownloadUrl = "";

	public CMAPPVER0Requester(Context context, Handler handler) {
		super(context, handler);

		mMessageId = "CMAPPVER0";
	}


	/**
	 * @return the mResDownloadUrl
	 */
	public String getResDownloadUrl() {
		return mResDownloadUrl;
	}

	/**
	 * @return the mResLastesBinaryVersion
	 */
	public String getResLastesBinaryVersion() {
		return mResLastesBinaryVersion;
	}

	@Override
	protected TasBean makeBody() {
		TasBean reqBean = new TasBean();
		reqBean.setValue("os", "A");
		// The cast puts the value into the bean as a short rather than an int.
		reqBean.setValue("appType", (short)4);
		return reqBean;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);

		if (isSuccess() == true) {
			mResLastesBinaryVersion = holder.getCurrent().getValue("latestBinaryVersion", String.class);
			mResDownloadUrl = holder.getCurrent().getValue("downloadUrl", String.class);

			AppLogger.debug(TAG, "latestBinaryVersion : " + mResLastesBinaryVersion);
			AppLogger.debug(TAG, "downloadUrl : " + mResDownloadUrl);
		} else {
			// An error text already set is kept; the string resource is used only when none is
			// present.
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(2131951904);
			}
			AppLogger.error(TAG, "app version Request Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			// Posted on success and failure alike with this requester as the object, so the
			// receiver checks isSuccess() and calls the getters.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4100, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

/*
 * Uploads a local image file as a profile image and reports the outcome to a UI handler. The
 * constructor stores the path, and makeBody sends the file's name together with the file itself.
 * onReceive stores the returned URL on success or sets an error message on failure, then posts the
 * requester to the handler in both cases.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.COMMTasRequester;

import java.io.File;

import response.TasBeanHolder;

public class CMREGUIMGRequester extends COMMTasRequester {
	private static final String TAG = CMREGUIMGRequester.class.getSimpleName();

	private String mReqFilePath;
	/**
	 * Starts as an empty string and is replaced only by the url value of a successful response.
	 */
	private String mResUrl = "";

	public CMREGUIMGRequester(Context context, String path, Handler handler) {
		super(context, handler);
		mMessageId = "CMREGUIMG";
		mReqFilePath = path;
	}

	public String getReqFilePath() {
		return mReqFilePath;
	}

	public String getResUrl() {
		return mResUrl;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();

		body.setValue("fileName", FileUtils2.getFileName(mReqFilePath));
		body.setValue("fileData", new File(mReqFilePath));

		return body;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);

		if (isSuccess()) {
			mResUrl = holder.getCurrent().getValue("url", String.class);
		} else {
			// Keeps any error message that is already set, and uses the generic image-registration
			// text only when none is present.
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(R.string.register_img_error);
			}

			AppLogger.error(TAG, "Registered profile image Request Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			// The handler receives the requester itself as obj, so it can read getResUrl() or the
			// error details from it.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4112, CMREGUIMGRequester.this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

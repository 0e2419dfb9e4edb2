/*
 * Uploads an image file as a favorite group's profile picture and hands the URL returned by the
 * server back through a handler. makeBody sends the group id, the file's name and the file itself.
 * On success onReceive stores the returned url; on failure it sets a fallback error text. In both
 * cases it then posts the requester to the handler with what=12432.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.io.File;

import response.TasBeanHolder;

/**
 * 
 * 즐겨찾기 그룹 프로파일 이미지 등록 요청
 *
 */
public class PPFVGP100Requester extends TALKTasRequester {
	
	private static final String TAG = PPFVGP100Requester.class.getSimpleName();
	
	// 요청파라미터
	private int mFvrtGroupIdnfr;
	/**
	 * The local path of the image; both the fileName value and the File sent as fileData are
	 * derived from it.
	 */
	private String mReqFilePath;
	
	// 응답파라미터
	private String mResUrl = "";
	
	public PPFVGP100Requester(Context aContext, int aFvrtGroupIdnfr, String aReqFilePath, Handler aResultHandler) {
		super(aContext, aResultHandler);
		mMessageId = "PPFVGP100";
		mFvrtGroupIdnfr = aFvrtGroupIdnfr;
		mReqFilePath = aReqFilePath;
	}

	public String getReqFilePath() {
		return mReqFilePath;
	}

	public String getResUrl() {
		return mResUrl;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		bean.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);
		bean.setValue("fileName", FileUtils2.getFileName(mReqFilePath));
		bean.setValue("fileData", new File(mReqFilePath));
		return bean;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);
		
		if (isSuccess()) {
			TasBean responsBody = holder.getCurrent();
			// Only a successful response replaces mResUrl; after a failure getResUrl keeps
			// returning the empty string it started with.
			mResUrl = responsBody.getValue("url", String.class);
		} else {
			if (StringUtils.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(2131951934);
			}
			
			AppLogger.error(TAG, "Registered Favorite Group profile image Request Failure ==> responseBody status : " + this.getStatus());
		}
		
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12432, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

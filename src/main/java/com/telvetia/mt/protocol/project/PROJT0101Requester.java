/*
 * Sends message PROJT0101 built from a subject, content and project id, plus an optional manager
 * id, upper id and file list, and reports the outcome to a Handler. makeBody puts the values in a
 * map, serializes it with Gson and stores the JSON under IN_JSON. onReceive runs after the reply
 * and, on failure, fills in a fallback error message. It then posts this requester to the result
 * handler.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

public class PROJT0101Requester extends TALKTasRequester {
	private static final String TAG = "PROJT0101Requester";
	
	private int mProjectId = 0;
	private int mManagerId = 0;
	private int mUpperId = 0;
	private String mSubject = "";
	private String mContent = "";
	private String mFileList = "";
	
	public PROJT0101Requester(Context context, int projId, int managerId, int upperId, String subject, String content, String fileList, Handler handler) {
		super(context, handler);
		mMessageId = "PROJT0101";
		mSubject = subject;
		mProjectId = projId;
		mManagerId = managerId;
		mUpperId = upperId;
		mContent = content;
		mFileList = fileList;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();		
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("subject", mSubject);
		map.put("projectId", mProjectId);
		map.put("content", mContent);

		// Zero means "not given": a managerId or upperId of 0 leaves that key out of the JSON
		// instead of sending 0.
		if(mManagerId != 0)
			map.put("managerId", mManagerId);

		if(mUpperId != 0)
			map.put("upperId", mUpperId);

		// TextUtils.isEmpty is true for null as well as "", so either value drops the fileList
		// key.
		if(!TextUtils.isEmpty(mFileList))
			map.put("fileList", mFileList);

		Gson gson = new Gson();
		bean.setValue("IN_JSON", gson.toJson(map));
		return bean;
	}

	@Override
	public void onReceive(TasBeanHolder responseBody) {
		super.onReceive(responseBody);
		
		if(isSuccess()) {
			try {
				AppLogger.debug(TAG, "isSuccess");				
			} catch(Exception e) {
				mErrorMsg = mContext.getResources().getString(2131952626);
				mIsSuccess = false;
				if(AppLogger.isLogcatEnabled())
					e.printStackTrace();
				else
					AppLogger.error(TAG, e.getMessage());
			}
		} else {
			// An error message already set by the base handling is kept; this string resource is
			// used only when none is present.
			if(StringUtils3.isEmpty(mErrorMsg))
				mErrorMsg = mContext.getResources().getString(2131952626);

			AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
		}

		// The Handler message carries this requester as its obj, so the receiver can query the
		// result from it.
		if(mResultHandler != null)
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16641, this));			
		else
			AppLogger.error(TAG, "mResultHandler is NULL");
	}	
}

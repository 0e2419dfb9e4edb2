/*
 * Updates a topic's completion status by sending status and topicId as JSON under IN_JSON. The
 * reply body is not read. onReceive only sets the status-update error when the call fails without
 * a message, then posts the requester to the result handler.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

/**
 * <pre>
 * 1. 개요 : 업무 완료여부 수정 Tas Message Class
 * 2. 처리내용 : 업무 완료여부 수정
 * </pre>
 * 
 */
public class PROJT0118Requester extends TALKTasRequester {
	private static final String TAG = PROJT0118Requester.class.getSimpleName();

	/**
	 * Defaults to 1, but the only constructor always overwrites it with the caller's value.
	 */
	private int mStatus			= 1;
	private int mTopicId			= 0;
	
	/** 
	* <pre>
	* 1. 개요 : PROJT0118Requester 생성자
	* 2. 처리내용 : PROJT0118Requester 생성자
	* </pre>
	  	@param mContext Context 
	 	@param status int 
	 	@param topic_id int 
	 	@param mHandler Handler
	*/
	public PROJT0118Requester(Context mContext, int status, int topic_id, Handler mHandler) {
		super(mContext, mHandler);
		this.mMessageId		= "PROJT0118";
		this.mStatus = status;
		this.mTopicId = topic_id;			
	}
	
	
	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		Map<String, Object> params = new HashMap<String, Object>();
		
		// For example, status 2 for topic 5 gives {"status":2,"topicId":5}.
		params.put("status", mStatus);
		params.put("topicId", mTopicId);
				
		String str_json = new Gson().toJson(params);
		
		body.setValue("IN_JSON", str_json);
		
		return body;
	}
	
	@Override
	public void onReceive(TasBeanHolder response) {
		super.onReceive(response);

		if (this.isSuccess()) {
			try {
				AppLogger.debug(TAG, "isSuccess");

			} catch (Exception e) {
				mErrorMsg = mContext.getResources().getString( R.string.err_project_update_status );
				mIsSuccess = false;
				if( AppLogger.isLogcatEnabled() ) {
        			e.printStackTrace();
        		}
        		else {
        			AppLogger.error(TAG, e.getMessage());
        		}
			}
		} else {
			// A failure with no message falls back to the status-update error text instead of the
			// generic system error.
			if( StringUtils3.isEmpty(mErrorMsg) ) {
				mErrorMsg = mContext.getResources().getString( R.string.err_project_update_status );
			}
			AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + this.getStatus());
		}

		if (mResultHandler != null) {
			// Posted with what 16664 on success and failure alike; the receiver checks isSuccess()
			// and mErrorMsg.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16664, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
	
	
}

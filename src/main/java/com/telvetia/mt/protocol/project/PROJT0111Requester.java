/*
 * Sends message PROJT0111 carrying a project id, topic id and content, with an optional file list
 * and an optional parent reply id. The two constructors differ only in whether a parent reply id
 * is set. makeBody serializes the values into IN_JSON. onReceive sets a fallback error string
 * resource on failure and then posts this requester to the result handler.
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

public class PROJT0111Requester extends TALKTasRequester {
	private static final String TAG = "PROJT0111Requester";
	
	private int mProjectId = 0;
	private int mTopicId = 0;
	/**
	 * -1 marks "no parent"; the constructor without replyId leaves it at -1, so its request has no
	 * parentReplyId key.
	 */
	private int mParentReplyId = -1;
	
	private String mContent = "";
	private String mFileList = "";
	
	// 답글 등록
	public PROJT0111Requester(Context context, int projId, int topicId, String content, String fileList, int replyId, Handler handler) {
		super(context, handler);
		mMessageId = "PROJT0111";
		mProjectId = projId;
		mTopicId = topicId;		
		mContent = content;
		mFileList = fileList;
		mParentReplyId = replyId;
	}
	
	// 댓글 등록
	public PROJT0111Requester(Context context, int projId, int topicId, String content, String fileList, Handler handler) {
		super(context, handler);
		mMessageId = "PROJT0111";
		mProjectId = projId;
		mTopicId = topicId;		
		mContent = content;
		mFileList = fileList;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("projectId", mProjectId);
		map.put("topicId", mTopicId);
		map.put("content", mContent);

		// Example: replyId 42 sends parentReplyId 42, while the other constructor, or a replyId of
		// -1, omits the key.
		if(mParentReplyId != -1)
			map.put("parentReplyId", mParentReplyId);

		// A null or "" file list drops the fileList key.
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
				mErrorMsg = mContext.getResources().getString(2131952630);
		        mIsSuccess = false;
		        if(AppLogger.isLogcatEnabled())
		            e.printStackTrace();
		        else
		            AppLogger.error(TAG, e.getMessage());
			}
		} else {
		    if(StringUtils3.isEmpty(mErrorMsg))
		        mErrorMsg = mContext.getResources().getString(2131952630);

		    AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
		}

		// Posted whether the request succeeded or failed, with this requester as obj so the
		// receiver reads the result from it.
		if(mResultHandler != null)
		    mResultHandler.sendMessage(mResultHandler.obtainMessage(16657, this));
		else
		    AppLogger.error(TAG, "mResultHandler is NULL");
	}
}

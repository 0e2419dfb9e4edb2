/*
 * Sends an edit for one topic content, keyed by contentId, with an optional manager, subject,
 * content text and file list. The three constructors differ in which of these values they set.
 * makeBody then writes only those that carry a value, so anything left at its default is not sent.
 * onReceive reads no data from the reply: it only settles mErrorMsg on failure and posts the
 * requester to the result handler.
 */
package com.telvetia.mt.protocol.project;

import app.dto.attachment.TopicItem;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

/**
 * <pre>
 * 1. 개요 : 업무 수정 Tas Message Class
 * 2. 처리내용 : 업무 수정 
 * </pre>
 * 
 */
public class PROJT0116Requester extends TALKTasRequester {
	private static final String TAG = PROJT0116Requester.class.getSimpleName();

	private TopicItem mTopicListItemDto;
	/**
	 * -1 means no manager change. makeBody sends managerId only when the value is above 0, so 0 is
	 * not sent either.
	 */
	private int mManagerId			= -1;
	private int mContentId			= 0;
	/**
	 * All three default to empty. makeBody skips each one when it is null or empty, so passing ""
	 * leaves the key out of the request rather than sending an empty value.
	 */
	private String mSubject			= "";
	private String Content			= "";
	private String mFileList		= "";
	
	/** 
	* <pre>
	* 1. 개요 : PROJT0116Requester 생성자
	* 2. 처리내용 : PROJT0116Requester 생성자
	* </pre>
	  	@param mContext Context 
	 	@param content_id int 
	 	@param manager_id int 
	 	@param mHandler Handler
	*/
	public PROJT0116Requester(Context mContext, int content_id, int manager_id, Handler mHandler) {
		// Stores only the two ids, so the request carries contentId plus managerId when manager_id
		// is above 0.
		super(mContext, mHandler);
		this.mMessageId		= "PROJT0116";
		this.mManagerId		= manager_id;
		this.mContentId		= content_id;
	}
	
	/** 
	* <pre>
	* 1. 개요 : PROJT0116Requester 생성자
	* 2. 처리내용 : PROJT0116Requester 생성자
	* </pre>
	  	@param mContext Context 
	 	@param content_id int 
	 	@param manager_id int 
	 	@param project_title String 
	 	@param mHandler Handler
	*/
	public PROJT0116Requester(Context mContext, int content_id, int manager_id, String project_title, String content, String content_file, Handler mHandler) {
		// Stores every argument; makeBody decides which of them are actually sent.
		super(mContext, mHandler);
		this.mMessageId		= "PROJT0116";
		this.mManagerId		= manager_id;
		this.mContentId		= content_id;
		this.mSubject		= project_title;
		this.Content		= content;
		this.mFileList	= content_file;
	}
	
	/** 
	* <pre>
	* 1. 개요 : PROJT0116Requester 생성자
	* 2. 처리내용 : 업무 수정
	* </pre>
	  	@param mContext Context 
	 	@param content_id int 
	 	@param project_content String 
	 	@param content_file String 
	 	@param mHandler Handler
	*/
	public PROJT0116Requester(Context mContext, int content_id, String project_content, String content_file, Handler mHandler) {
		// Leaves mManagerId at -1 and mSubject empty, so a request built this way never sends
		// managerId or subject.
		super(mContext, mHandler);
		this.mMessageId		= "PROJT0116";
		this.mContentId		= content_id;
		this.Content		= project_content;
		this.mFileList	= content_file;
	}
	
	/**
	 * <pre>
	 * 1. 개요 : TopicItem 반환
	 * 2. 처리내용 : TopicItem 반환
	 * </pre>
	 * 
	 * @Method Name : getTopicListItem
	 * @return TopicItem
	 */
	public TopicItem getTopicListItem() {
		return mTopicListItemDto;
	}
	
	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		Map<String, Object> params = new HashMap<String, Object>();
		
		// contentId is always sent, even when it is 0.
		params.put("contentId", mContentId);
		// For example, the third constructor with content 7, text "abc" and file list "" gives
		// {"contentId":7,"content":"abc"}.
		if(mManagerId > 0){
			params.put("managerId", mManagerId);
		}
		if(!TextUtils.isEmpty(mSubject)){
			params.put("subject", mSubject);
		}
		if(!TextUtils.isEmpty(Content)){
			params.put("content", Content);
		}
		if(!TextUtils.isEmpty(mFileList)){
			params.put("fileList", mFileList);
		}
		String str_json = new Gson().toJson(params);
		
		body.setValue("IN_JSON", str_json);
		
		return body;
	}
	
	@Override
	public void onReceive(TasBeanHolder response) {
		// Called before the check, so isSuccess() reflects the state the base keeps for this
		// response.
		super.onReceive(response);

		if (this.isSuccess()) {
			try {
				AppLogger.debug(TAG, "isSuccess");

			} catch (Exception e) {
				mErrorMsg = mContext.getResources().getString( 2131952635 );
				mIsSuccess = false;
				if( AppLogger.isLogcatEnabled() ) {
        			e.printStackTrace();
        		}
        		else {
        			AppLogger.error(TAG, e.getMessage());
        		}
			}
		} else {
			// A message already set is kept; only a missing one is replaced with the system-error
			// text.
			if( StringUtils3.isEmpty(mErrorMsg) ) {
				mErrorMsg = mContext.getResources().getString( R.string.err_system_error );
			}
			AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + this.getStatus());
		}

		// Posted with what 16662 whether or not the edit succeeded, so the receiver must call
		// isSuccess() to tell the two apart.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16662, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
	
	@SuppressWarnings("unused")
    private class ContainerAddrelist {

		@SerializedName("topicId")
		public int topicId;
		@SerializedName("creatorName")
		public String creatorName;
		@SerializedName("creatorUserId")
		public int creatorUserId;
		@SerializedName("managerUserId")
		public int managerUserId;
		@SerializedName("creatorPosition")
		public String creatorPosition;
		@SerializedName("creatorPictureUrl")
		public String creatorPictureUrl;
		
		@SerializedName("subject")
	    public String subject;
		@SerializedName("content")
	    public String content;
		
		@SerializedName("regDate")
		public String regDate;
		
		@SerializedName("todoCnt")
	    public int todoCnt;
	    @SerializedName("voteCnt")
	    public int voteCnt;
	    @SerializedName("replyCnt")
	    public int replyCnt;
	    @SerializedName("fileCnt")
	    public int fileCnt;
	    @SerializedName("scheduleCnt")
	    public int scheduleCnt;
	    
	    @SerializedName("unreadVoteCnt")
	    public int unreadVoteCnt;
	    @SerializedName("unreadFileCnt")
	    public int unreadFileCnt;
	    @SerializedName("unreadScheduleCnt")
	    public int unreadScheduleCnt;
	    @SerializedName("unreadTodoCnt")
	    public int unreadTodoCnt;
	    @SerializedName("unreadReplyCnt")
	    public int unreadReplyCnt;
	    
	    @SerializedName("pinYn")
	    public String pinYn;
	    @SerializedName("lastYn")
	    public String lastYn;
	    
	    @SerializedName("lastContent")
	    public String lastContent;
	    @SerializedName("lastName")
	    public String lastName;
	    @SerializedName("lastUserId")
	    public int lastUserId;
	    @SerializedName("lastPictureUrl")
	    public String lastPictureUrl;
	    @SerializedName("lastFileCount")
	    public int lastFileCount;
	    @SerializedName("lastPosition")
	    public String lastPosition;
	    @SerializedName("lastDate")
	    public String lastDate;
	    
	    @SerializedName("roomId")
	    public int roomId;
	    @SerializedName("newYn")
	    public String newYn;
	    
	    @SerializedName("managerPosition")
	    public String managerPosition;
	    @SerializedName("managerCompany")
	    public String managerCompany;
	    @SerializedName("managerName")
	    public String managerName;
	    @SerializedName("managerDeptName")
	    public String managerDeptName;
	    
	    @SerializedName("upperId")
	    public int upperId;
    }
}

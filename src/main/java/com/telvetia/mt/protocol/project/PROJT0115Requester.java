/*
 * Fetches one topic's details. It sends the project id and topic id as JSON under IN_JSON, then
 * copies the OUT_JSON reply into a TopicItem that callers read through getTopicListItem. makeBody
 * builds the request. onReceive runs super.onReceive first, and it parses the reply only when
 * isSuccess() is true; otherwise it fills mErrorMsg with a generic message if none is set. A
 * parsing failure clears mIsSuccess and sets a topic-detail error. The requester posts itself to
 * the result handler in every case, so the receiver must check isSuccess before it trusts the
 * item.
 */
package com.telvetia.mt.protocol.project;

import app.dto.attachment.TopicItem;

import android.content.Context;
import android.os.Handler;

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
 * 1. 개요 : 업무 정보 조회 Tas Message Class
 * 2. 처리내용 : 업무 정보 조회
 * </pre>
 * 
 */
public class PROJT0115Requester extends TALKTasRequester {
	private static final String TAG = PROJT0115Requester.class.getSimpleName();

	/**
	 * Built by onReceive from the reply and null until then, so a caller that reads it before the
	 * handler message arrives gets null.
	 */
	private TopicItem mTopicListItemDto;
	/**
	 * Sent as the projectId and topicId keys; both stay 0 unless the constructor is given other
	 * values.
	 */
	private int mProjectId			= 0;
	private int mTopicId			= 0;
	
	/** 
	* <pre>
	* 1. 개요 : PROJT0115Requester 생성자
	* 2. 처리내용 : PROJT0115Requester 생성자
	* </pre>
	  	@param mContext Context 
	 	@param project_id int 
	 	@param topic_id int 
	 	@param mHandler Handler
	*/
	public PROJT0115Requester(Context mContext, int project_id, int topic_id, Handler mHandler) {
		super(mContext, mHandler);
		// Assigned after super(), so this is the message id in effect for the request whatever the
		// base constructor does.
		this.mMessageId	= "PROJT0115";
		this.mProjectId = project_id;
		this.mTopicId = topic_id;			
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
		// Returns the same instance on each call. It is null before any reply, after a failed
		// response, and when OUT_JSON cannot be parsed.
		return mTopicListItemDto;
	}
	
	@Override
	protected TasBean makeBody() {
		// Packs both ids into a one-level JSON object stored under IN_JSON; for example, project
		// 12 and topic 34 give {"projectId":12,"topicId":34}, though HashMap does not fix the key
		// order.
		TasBean body = new TasBean();
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("projectId", mProjectId);
		params.put("topicId", mTopicId);
				
		String str_json = new Gson().toJson(params);
		
		body.setValue("IN_JSON", str_json);
		
		return body;
	}
	
	
	@Override
	public void onReceive(TasBeanHolder response) {
		// Called before the success check, so isSuccess(), getStatus() and mErrorMsg below read
		// whatever the base records for this response.
		super.onReceive(response);

		if (this.isSuccess()) {
			try {
				AppLogger.debug(TAG, "isSuccess");

				TasBean responseBody = response.getCurrent();
				Gson gson = new Gson();
				// Gson maps OUT_JSON by the @SerializedName keys. Keys missing from the reply
				// leave ints at 0 and Strings at null. A null or empty OUT_JSON yields a null
				// container, which throws at the first copy and ends in the catch block.
				ContainerAddrelist content_container = gson.fromJson(
						responseBody.getValue("OUT_JSON", String.class),
						ContainerAddrelist.class);
				
				// A new item for each reply, so values from an earlier response never carry into
				// this one.
				mTopicListItemDto = new TopicItem();
				
				// Straight field-for-field copy. A new JSON key must be added both to the
				// container class and to this list before it reaches TopicItem.
				mTopicListItemDto.topicId = content_container.topicId;
				mTopicListItemDto.creatorName = content_container.creatorName;
				mTopicListItemDto.creatorUserId = content_container.creatorUserId;
				mTopicListItemDto.managerUserId = content_container.managerUserId;
				mTopicListItemDto.creatorPosition = content_container.creatorPosition;
				mTopicListItemDto.creatorPictureUrl = content_container.creatorPictureUrl;
				
				mTopicListItemDto.subject = content_container.subject;
				mTopicListItemDto.content = content_container.content;
				
				// The date stays as the raw string from the reply; nothing here parses or formats
				// it.
				mTopicListItemDto.regDate = content_container.regDate;
				
				mTopicListItemDto.todoCnt = content_container.todoCnt;
				mTopicListItemDto.voteCnt = content_container.voteCnt;
				mTopicListItemDto.replyCnt = content_container.replyCnt;
				mTopicListItemDto.fileCnt = content_container.fileCnt;
				mTopicListItemDto.scheduleCnt = content_container.scheduleCnt;
				
				mTopicListItemDto.unreadVoteCnt = content_container.unreadVoteCnt;
				mTopicListItemDto.unreadFileCnt = content_container.unreadFileCnt;
				mTopicListItemDto.unreadScheduleCnt = content_container.unreadScheduleCnt;
				mTopicListItemDto.unreadTodoCnt = content_container.unreadTodoCnt;
				mTopicListItemDto.unreadReplyCnt = content_container.unreadReplyCnt;
				
				// Flag values arrive as Strings and are copied unchanged, with no conversion to
				// boolean.
				mTopicListItemDto.pinYn = content_container.pinYn;
				mTopicListItemDto.lastYn = content_container.lastYn;
				
				mTopicListItemDto.lastContent = content_container.lastContent;
				mTopicListItemDto.lastName = content_container.lastName;
				mTopicListItemDto.lastUserId = content_container.lastUserId;
				mTopicListItemDto.lastPictureUrl = content_container.lastPictureUrl;
				mTopicListItemDto.lastFileCount = content_container.lastFileCount;
				mTopicListItemDto.lastPosition = content_container.lastPosition;
				mTopicListItemDto.lastDate = content_container.lastDate;
				
				mTopicListItemDto.roomId = content_container.roomId;
				mTopicListItemDto.newYn = content_container.newYn;
				
				mTopicListItemDto.managerUserId = content_container.managerUserId;
				mTopicListItemDto.managerPosition = content_container.managerPosition;
				mTopicListItemDto.managerCompany = content_container.managerCompany;
				mTopicListItemDto.managerName = content_container.managerName;
				mTopicListItemDto.managerDeptName = content_container.managerDeptName;
				
				mTopicListItemDto.upperId = content_container.upperId;
				mTopicListItemDto.isChangeYn = content_container.isChangeYn;
				mTopicListItemDto.completeStatus = content_container.completeStatus;
				
				mTopicListItemDto.upperManagerUserId = content_container.upperManagerUserId;

			} catch (Exception e) {
				// An exception anywhere in parsing or copying turns the call into a failure with
				// the topic-detail message, replacing a successful status.
				mErrorMsg = mContext.getResources().getString( R.string.err_topic_detail );
				mIsSuccess = false;
				// The full stack trace goes to logcat only when it is enabled; otherwise only the
				// exception message is logged.
				if( AppLogger.isLogcatEnabled() ) {
        			e.printStackTrace();
        		}
        		else {
        			AppLogger.error(TAG, e.getMessage());
        		}
			}
		} else {
			// A message already in mErrorMsg is kept; the generic system error is used only when
			// it is null or empty.
			if( StringUtils3.isEmpty(mErrorMsg) ) {
				mErrorMsg = mContext.getResources().getString( R.string.err_system_error );
			}
			AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + this.getStatus());
		}

		// Posted on success and failure alike, with what 16661 and this requester as obj; nothing
		// is delivered when no handler was given.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16661, this));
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
	    /**
	     * Id and count fields are plain ints, so a missing key reads as 0 rather than null.
	     */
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
	    @SerializedName("isChangeYn")
	    public String isChangeYn;
	    @SerializedName("completeStatus")
	    public int completeStatus;
	    
	    @SerializedName("upperManagerUserId")
	    public int upperManagerUserId;
    }
}

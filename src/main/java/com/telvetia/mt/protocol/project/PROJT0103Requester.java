/*
 * Requests a project's topic list as message PROJT0103 and turns the reply into TopicItem objects
 * that callers read back by index. One constructor asks for the simple view with no search text;
 * the other asks for the full view filtered by search text. makeBody serializes projectId,
 * isSimple and an optional searchText into IN_JSON. onReceive parses the OUT_JSON string through
 * ContainerAddrelist and listData and copies each entry into a TopicItem appended to
 * mTopicListItemDto. It then posts this requester to the result handler. Until onReceive has run,
 * the count is 0 and every lookup returns null.
 */
package com.telvetia.mt.protocol.project;

import app.dto.attachment.TopicItem;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

public class PROJT0103Requester extends TALKTasRequester {
	private static final String TAG = "PROJT0103Requester";
	private int mProjectId = 0;
	private int mIsSimple = 1; //0: 전체보기, 1: 간편보기
	private String mSearchText = "";
	/**
	 * Filled only by onReceive, in the order the entries appear in the reply array.
	 */
	private ArrayList<TopicItem> mTopicListItemDto = new ArrayList<TopicItem>();
	private Boolean lastPageYn = true;
	
	/**
	 * Simple view: isSimple is 1 and, with mSearchText left as "", no searchText key is sent.
	 */
	public PROJT0103Requester(Context context, int projId, Handler handler) {
		super(context, handler);
		mMessageId = "PROJT0103";
		mIsSimple = 1;
		mProjectId = projId;
	}
	
	/**
	 * Full view: isSimple is 0; if searchText is null or "", the request still carries isSimple 0
	 * but has no searchText key.
	 */
	public PROJT0103Requester(Context context, int projId, String searchText, Handler handler) {
		super(context, handler);
		mMessageId = "PROJT0103";
		mIsSimple = 0;
		mSearchText = searchText;
		mProjectId = projId;
	}
	
	public int getTopicListCount() {
		if (mTopicListItemDto == null)
			return 0;
		else
			return mTopicListItemDto.size();
	}

	/**
	 * Returns null when the list is empty or index is past the end. For example, with 3 items
	 * index 3 gives null and index 2 gives the third item. A negative index is not checked here
	 * and goes straight to ArrayList.get.
	 */
	public TopicItem getTopicListItem(int index) {
		int nSize = 0;
		
		nSize = mTopicListItemDto.size();
		if (nSize == 0 || nSize <= index)
			return null;
		else 
			return mTopicListItemDto.get(index);
	}
	
	/**
	 * Gson target for the top level of OUT_JSON, a list array of listData entries; getList is the
	 * accessor onReceive uses on it.
	 */
	private class ContainerAddrelist {
		private listData[] list;
		static listData[] getList(ContainerAddrelist rData) {
			return rData.list;
		}
	}
	
	private class listData { 
		@SerializedName("topicId")              public int topicId;
		@SerializedName("creatorName")          public String creatorName;
		@SerializedName("creatorUserId")		public int creatorUserId;
		@SerializedName("creatorPosition")		public String creatorPosition;
		@SerializedName("creatorPictureUrl")	public String creatorPictureUrl;
		@SerializedName("subject")              public String subject;
		@SerializedName("content")              public String content;
		@SerializedName("regDate")              public String regDate;
		@SerializedName("todoCnt")              public int todoCnt;
		@SerializedName("voteCnt")              public int voteCnt;
		@SerializedName("replyCnt")             public int replyCnt;
		@SerializedName("fileCnt")              public int fileCnt;
		@SerializedName("scheduleCnt")          public int scheduleCnt;
		@SerializedName("unreadVoteCnt")        public int unreadVoteCnt;
		@SerializedName("unreadFileCnt")        public int unreadFileCnt;
		@SerializedName("unreadScheduleCnt")    public int unreadScheduleCnt;
		@SerializedName("unreadTodoCnt")       	public int unreadTodoCnt;
		@SerializedName("unreadReplyCnt")       public int unreadReplyCnt;
		@SerializedName("pinYn")                public String pinYn;
		@SerializedName("lastUserId")           public int lastUserId;
		@SerializedName("lastContent")          public String lastContent;
		@SerializedName("lastName")             public String lastName;
		@SerializedName("lastPictureUrl")       public String lastPictureUrl;
		@SerializedName("lastFileCount")        public int lastFileCount;
		@SerializedName("lastPosition")         public String lastPosition;
		@SerializedName("lastDate")             public String lastDate;
		@SerializedName("lastYn")               public String lastYn;
		@SerializedName("roomId")               public int roomId;
		@SerializedName("newYn")               	public String newYn;
		@SerializedName("completeStatus")	    public int completeStatus;

		@SerializedName("creatorDeptName")      public String creatorDeptName;
		@SerializedName("managerUserId")        public int managerUserId;
		@SerializedName("managerPosition")      public String managerPosition;
		@SerializedName("managerCompany")       public String managerCompany;
		@SerializedName("managerName")          public String managerName;
		@SerializedName("managerDeptName")      public String managerDeptName;
		@SerializedName("upperId")          	public int upperId;
		@SerializedName("isChangeYn")           public String isChangeYn;
	}

	@Override
	protected TasBean makeBody() {

		TasBean bean = new TasBean();
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("projectId", mProjectId);
		map.put("isSimple", mIsSimple);

		if (!TextUtils.isEmpty(mSearchText))
			map.put("searchText", mSearchText);

		Gson gson = new Gson();
		bean.setValue("IN_JSON", gson.toJson(map));
		return bean;		
	}
	
	@Override
	public void onReceive(TasBeanHolder responseBody) {
		// Base handling runs first; isSuccess(), mErrorMsg and getStatus() are read only after it.
		super.onReceive(responseBody);
		
		ContainerAddrelist rData = null;
		
		if(isSuccess()) {
			try {
				AppLogger.debug(TAG, "isSuccess");
				Gson gson = new Gson();
				// If the JSON has no list, the array stays null. The length check below then
				// throws into the catch, which marks the request failed.
				rData = gson.fromJson(responseBody.getCurrent().getValue("OUT_JSON", String.class), ContainerAddrelist.class);				

				// An empty array adds nothing and still counts as success, so getTopicListCount
				// returns 0.
				if(ContainerAddrelist.getList(rData).length > 0) {
					for(int i = 0; i < ContainerAddrelist.getList(rData).length; i++) {
						listData data = ContainerAddrelist.getList(rData)[i];
						// Each entry is copied field by field into a new TopicItem. A field added
						// to listData reaches callers only once it is also copied here.
						TopicItem topicItem = new TopicItem();
						
						topicItem.topicId = data.topicId;
						topicItem.creatorName = data.creatorName;
						topicItem.creatorUserId = data.creatorUserId;
						topicItem.creatorPosition = data.creatorPosition;
						topicItem.creatorPictureUrl = data.creatorPictureUrl;
						topicItem.subject = data.subject;
						topicItem.content = data.content;
						topicItem.regDate = data.regDate;
						topicItem.todoCnt = data.todoCnt;
						topicItem.voteCnt = data.voteCnt;
						topicItem.replyCnt = data.replyCnt;
						topicItem.fileCnt = data.fileCnt;
						topicItem.scheduleCnt = data.scheduleCnt;
						topicItem.unreadVoteCnt = data.unreadVoteCnt;
						topicItem.unreadFileCnt = data.unreadFileCnt;
						topicItem.unreadScheduleCnt = data.unreadScheduleCnt;
						topicItem.unreadTodoCnt  = data.unreadTodoCnt;
						topicItem.unreadReplyCnt = data.unreadReplyCnt;
						topicItem.pinYn = data.pinYn;
						topicItem.lastYn = data.lastYn;
						topicItem.lastContent = data.lastContent;
						topicItem.lastName = data.lastName;
						topicItem.lastPictureUrl = data.lastPictureUrl;
						topicItem.lastFileCount = data.lastFileCount;
						topicItem.lastPosition = data.lastPosition;
						topicItem.lastDate = data.lastDate;
						topicItem.roomId = data.roomId;
						topicItem.newYn = data.newYn;
						topicItem.completeStatus = data.completeStatus;
						
						topicItem.creatorDeptName = data.creatorDeptName;
						topicItem.managerUserId = data.managerUserId;
						topicItem.managerPosition = data.managerPosition;
						topicItem.managerCompany = data.managerCompany;
						topicItem.managerName = data.managerName;
						topicItem.managerDeptName = data.managerDeptName;
						topicItem.upperId = data.upperId;
						topicItem.isChangeYn = data.isChangeYn;
						mTopicListItemDto.add(topicItem);

						AppLogger.debug(TAG, "[" + i + ", " + topicItem.subject + "] mlistUserData.completeStatus:" + data.completeStatus);
						// The detailed manager line is logged only for entries whose managerUserId
						// is nonzero.
						if(data.managerUserId != 0)
							AppLogger.debug(TAG, "[" + i + ", " + topicItem.subject + "] PROJT0103 " + "managerUserId:" + data.managerUserId + ", " + "managerPosition:" +  data.managerPosition + ", " +
									"managerCompany:" + data.managerCompany + ", " + "upperId:" + data.upperId + ", " + "managerName:" + data.managerName + ", " + "creatorDeptName:" + data.creatorDeptName + ", " + "managerDeptName:" + data.managerDeptName);
					}
				}
			} catch(Exception e) {
				// Any exception while parsing or copying sets this string resource as the error
				// and flips mIsSuccess to false. Items appended before the exception stay in the
				// list.
				mErrorMsg = mContext.getResources().getString(2131952627);
				mIsSuccess = false;
				if(AppLogger.isLogcatEnabled())
					e.printStackTrace();
				else
					AppLogger.error(TAG, e.getMessage());
			}
		} else {
			if(StringUtils3.isEmpty(mErrorMsg))
				mErrorMsg = mContext.getResources().getString(2131952627);
			AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
		}

		// Posted on both success and failure with this requester as obj, so the handler reads the
		// items or the error from it.
		if(mResultHandler != null)
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16643, this));			
		else
			AppLogger.error(TAG, "mResultHandler is NULL");
	}	
}

/*
 * Requests one page of a project's timeline and turns the reply into TimelineItem objects plus a
 * last-page flag. Paging is cursor based: the constructor takes the id of the last item already
 * shown and a page size, and makeBody sends both inside the IN_JSON string, with the search text
 * only when there is one. onReceive parses OUT_JSON into the private ContainerAddrelist and
 * listData types, converts the Y/N strings to booleans, and appends each entry to the list. A
 * message carrying this requester is then posted to the result handler, whose receiver reads the
 * page through getTimelineListCount, getTimelineListItem and isTimelineLastPage.
 */
package com.telvetia.mt.protocol.project;

import app.dto.attachment.TimelineItem;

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

/**
 * <pre>
 * 프로젝트 타임라인 조회
 * </pre>
 *
 */
public class PROJT0009Requester extends TALKTasRequester {
		
	private static final String TAG = PROJT0009Requester.class.getSimpleName();

	/**
	 * These defaults are all overwritten by the constructor; they only show the expected kinds of
	 * values.
	 */
	private int mProjectId = 0;
	private int mSearchType = 0;
	private int mLastContentId = -1;
	private int mPerPage = 10;
	private String mSearchText = "";

	// store the timeline list
	private ArrayList<TimelineItem> mTimelineListItem;

	// store the last page check
	private Boolean lastPageYn = true;
	
	/////////////////////////////////////////////////////////////////////
	public PROJT0009Requester(Context context, int projectId, String searchText,
                              int searchType, int lastContentId, int perPage, Handler resultHandler) {
		// The list is created in the constructor, so it exists before any reply arrives and the
		// getters can be called at any time.
		super(context, resultHandler);
		
		mMessageId = "PROJT0009";
		mTimelineListItem = new ArrayList<TimelineItem>();

		mProjectId = projectId;
		mSearchType = searchType;
		mLastContentId = lastContentId;
		mPerPage = perPage;
		mSearchText = searchText;
	}

	/**
	 * Returns 0 before a reply arrives or when the reply held no entries.
	 */
	public int getTimelineListCount() {
		if (mTimelineListItem == null) return 0;
		
		return mTimelineListItem.size();
	}
	
	public TimelineItem getTimelineListItem(int position) {
		int listCount = mTimelineListItem.size();
		
		// Out-of-range positions at the top end return null: with 3 items, position 3 or more
		// gives null, and with an empty list every position gives null.
		if ((listCount == 0) || ((listCount) <= position)) return null;
		
		return mTimelineListItem.get(position);
	}

	/**
	 * Stays true until a successful reply is parsed, so a failed request also reports the last
	 * page.
	 */
	public Boolean isTimelineLastPage() {
		return lastPageYn;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("projectId", mProjectId);
		dataMap.put("searchType", mSearchType);
		dataMap.put("lastContentId", mLastContentId);
		dataMap.put("perPage", mPerPage);

		// TextUtils.isEmpty treats null and "" alike, so with no search text the searchText key is
		// left out of the request entirely.
		if(!TextUtils.isEmpty(mSearchText)){
			dataMap.put("searchText", mSearchText);
		}

		AppLogger.debug(TAG, "makeBody:" + new Gson().toJson(dataMap));
		body.setValue("IN_JSON", new Gson().toJson(dataMap));
		return body;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);
		
		if(isSuccess()){
			try{
				AppLogger.debug(TAG, "isSuccess");
				String responseStr = holder.getCurrent().getValue("OUT_JSON", String.class);
				ContainerAddrelist container = new Gson().fromJson(responseStr, ContainerAddrelist.class);
				// Only the exact string Y gives true; N, any other value or a missing field gives
				// false, so the caller may ask for another page.
				lastPageYn = "Y".equals(ContainerAddrelist.getLastPageYn(container)) ? true : false;
				AppLogger.debug(TAG, "Timeline list : "+ContainerAddrelist.getList(container).length+","+"lastPageYn:"+lastPageYn);

				// If the reply has no list, the accessor returns null and reading length throws,
				// which the catch turns into a failure.
				if(ContainerAddrelist.getList(container).length > 0) {
					for (int i = 0; i < ContainerAddrelist.getList(container).length; i++) {
						listData data = ContainerAddrelist.getList(container)[i];
						TimelineItem item = new TimelineItem();

						item.id                     = data.id;
						item.creatorUserId          = data.creatorUserId;
						item.creatorName            = data.creatorName;
						item.creatorPosition       = data.creatorPosition;
						item.creatorPictureUrl      = data.creatorPictureUrl;
						item.projectId              = data.projectId;
						item.projectTitle           = data.projectTitle;
						item.content                = data.content;
						item.fileCnt                = data.fileCnt;
						item.regDate                = data.regDate;
						item.projectColor           = data.projectColor;
						item.type                   = data.type;
						item.topicId                = data.topicId;
						item.topicTitle             = data.topicTitle;
						item.creatorDeptName       = data.creatorDeptName;
						// The two Y/N flags become booleans the same way as lastPageYn: only Y
						// gives true, and anything else, including null, gives false.
						item.newYn                  = "Y".equals(data.newYn)?true:false;
						item.replyCreatorYn         = "Y".equals(data.replyCreatorYn)?true:false;
						item.level                  = data.level;

						item.memberCnt              = data.memberCnt;
						item.managerUserId         = data.managerUserId;
						item.managerPosition       = data.managerPosition;
						item.managerCompany        = data.managerCompany;
						item.managerName           = data.managerName;
						item.managerDeptName       = data.managerDeptName;
						item.upperId                = data.upperId;
						item.completeStatus         = data.completeStatus;

						item.creatorDeptName       = data.creatorDeptName;

						// Manager details are logged only when an id is present; a missing
						// managerUserId reads as 0 and is skipped.
						if(data.managerUserId != 0) {
							AppLogger.debug(TAG, "[" + i + ", " + item.projectTitle + "]" + " PROJT0009 managerUserId:" + data.managerUserId
									+ ", managerPosition:" + data.managerPosition + ", managerCompany:" + data.managerCompany
									+ ", managerName:" + data.managerName + ", managerDeptName:" + data.managerDeptName);
						}

						// Entries are appended in reply order, so position 0 in
						// getTimelineListItem is the first entry the server returned.
						mTimelineListItem.add(item);
					}

				}
				
				
	        }catch(Exception e){
				// A parse or copy failure is reported like a server failure: a fixed string
				// resource becomes the message, the success flag is cleared, and any items added
				// before the error stay in the list.
				mErrorMsg = mContext.getResources().getString(2131952618);
	        	mIsSuccess = false;

				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(TAG, e.getMessage());
				}
	        }
			
		}else{
			// Keeps an error message set by the base handling and fills in the fixed string
			// resource only when it is empty.
			if(StringUtils3.isEmpty(mErrorMsg))
				mErrorMsg = mContext.getResources().getString(2131952618);
			
			AppLogger.error(TAG, "User Info. Failure ==> responseBody status : "+getStatus());
		}
		
		// Posted on both paths with this requester attached; the receiver should check isSuccess
		// before reading the list.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16393, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

	/**
	 * Gson target for the OUT_JSON object: the entries of one page plus the Y/N last-page marker.
	 */
	private class ContainerAddrelist {

		@SerializedName("list")

		private listData[] list;

		@SerializedName("lastPageYn")
		private String lastPageYn;

		static listData[] getList(ContainerAddrelist container) {
			return container.list;
		}

		static String getLastPageYn(ContainerAddrelist container) {
			return container.lastPageYn;
		}
	}

	/**
	 * One timeline entry; missing int fields read 0 and missing strings read null, which the
	 * managerUserId check above relies on.
	 */
	private class listData {

		@SerializedName("id")
		public int id;

		@SerializedName("projectId")
		public int projectId;

		@SerializedName("creatorUserId")
		public int creatorUserId;

		@SerializedName("creatorName")
		public String creatorName;

		@SerializedName("creatorDeptName")
		public String creatorDeptName;

		@SerializedName("creatorPosition")
		public String creatorPosition;

		@SerializedName("creatorPictureUrl")
		public String creatorPictureUrl;

		@SerializedName("type")
		public String type;

		@SerializedName("content")
		public String content;

		@SerializedName("fileCnt")
		public int fileCnt;

		@SerializedName("regDate")
		public String regDate;

		@SerializedName("projectTitle")
		public String projectTitle;

		@SerializedName("projectColor")
		public String projectColor;

		@SerializedName("newYn")
		public String newYn;

		@SerializedName("topicId")
		public int topicId;

		@SerializedName("topicTitle")
		public String topicTitle;

		@SerializedName("replyCreatorYn")
		public String replyCreatorYn;

		@SerializedName("level")
		public int level;

		@SerializedName("memberCnt")
		public int memberCnt;

		@SerializedName("managerUserId")
		public int managerUserId;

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

		@SerializedName("completeStatus")
		public int completeStatus;
	}
}

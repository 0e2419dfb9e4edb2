/*
 * Loads the change history of one topic content and turns each entry into a ProjectHistoryDto with
 * a formatted date, an author line and a readable summary of the change. makeBody sends only
 * contentId. onReceive parses OUT_JSON into nested Gson classes that mirror the reply, then builds
 * changeText for each entry from manager, subject and file changes, in that order. Content changes
 * are carried separately, as merged text plus highlights. Callers read results through the count
 * and position getters after the handler message arrives. An exception stops the loop and marks
 * the request failed, but entries already added stay in the list.
 */
package com.telvetia.mt.protocol.project;

import app.dto.attachment.ProjectHistoryDto;
import app.dto.attachment.TextHighlight;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

/**
 * <pre>
 * 1. 개요 : 업무 히스토리 조회 Tas Message Class
 * 2. 처리내용 : 업무 히스토리 조회
 * </pre>
 * 
 */
public class PROJT0117Requester extends TALKTasRequester {
	private static final String TAG = PROJT0117Requester.class.getSimpleName();

	/**
	 * onReceive appends to this list and nothing here clears it, so it holds every entry this
	 * requester instance has parsed.
	 */
	private ArrayList<ProjectHistoryDto> mProjectHistoryDto = new ArrayList<ProjectHistoryDto>();
	private int mContentId			= 0;
	
	/** 
	* <pre>
	* 1. 개요 : PROJT0117Requester 생성자
	* 2. 처리내용 : PROJT0117Requester 생성자
	* </pre>
	  	@param mContext Context 
	 	@param content_id int 
	 	@param mHandler Handler
	*/
	public PROJT0117Requester(Context mContext, int content_id, Handler mHandler) {
		super(mContext, mHandler);
		this.mMessageId		= "PROJT0117";
		this.mContentId		= content_id;
	}
	
	/**
	 * <pre>
	 * 1. 개요 : ProjectHistoryDto List Count 반환
	 * 2. 처리내용 : ProjectHistoryDto List Count 반환
	 * </pre>
	 * 
	 * @Method Name : getProjectHistoryListCount
	 * @return int
	 */
	public int getProjectHistoryListCount() {
		if(mProjectHistoryDto == null){
			return 0;
		}
		// The size of the history list, which is 0 before a reply has been parsed.
		return mProjectHistoryDto.size();
	}
	
	/**
	 * <pre>
	 * 1. 개요 : ProjectHistoryDto List 반환
	 * 2. 처리내용 : ProjectHistoryDto List 반환
	 * </pre>
	 * 
	 * @Method Name : getProjectHistoryListItem
	 * @param position int
	 * @return ProjectHistoryDto
	 */
	public ProjectHistoryDto getProjectHistoryListItem(int position) {
		// Returns null when the list is empty or the position is at or past its end; with 3
		// entries, position 2 gives the last entry and 3 gives null.
		int list_count = mProjectHistoryDto.size();
		if( list_count == 0 || list_count <= position ) {
			return null;
		}

		return mProjectHistoryDto.get(position);
	}
	
	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();
		Map<String, Object> params = new HashMap<String, Object>();
		
		// The body is just {"contentId":n}.
		params.put("contentId", mContentId);
				
		String str_json = new Gson().toJson(params);
		
		body.setValue("IN_JSON", str_json);
		
		return body;
	}
	
	@Override
	public void onReceive(TasBeanHolder response) {
		// Called before the success check, so isSuccess() and getStatus() read the state the base
		// keeps for this reply.
		super.onReceive(response);

		if (this.isSuccess()) {
			try {
				AppLogger.debug(TAG, "isSuccess");
				TasBean responseBody = response.getCurrent();
				Gson gson = new Gson();
				// A null or empty OUT_JSON gives a null container, and a reply without a list key
				// leaves list null. Either case makes getList(...).length throw, which ends in the
				// catch block below.
				ContainerAddrelist content_container = gson.fromJson(
						responseBody.getValue("OUT_JSON", String.class),
						ContainerAddrelist.class);
				
				// An empty list adds nothing and still counts as success.
				if(ContainerAddrelist.getList(content_container).length > 0){
					for(int i = 0 ; i < ContainerAddrelist.getList(content_container).length; i++){
						listData container = ContainerAddrelist.getList(content_container)[i];
						ProjectHistoryDto history_dto = new ProjectHistoryDto();
						// Passes regDate and the talk_date_format resource string to
						// DateUtils.formatStringDate.
						history_dto.date = DateUtils.formatStringDate(container.regDate, mContext.getResources().getString(R.string.talk_date_format));
						// The author line is name, a space, then position/deptName, for example "N
						// P/D"; a null part prints as the text null.
						history_dto.author = container.name + " " + container.position + "/" + container.deptName ; 
						// Every entry needs a changeData object, since a missing one throws here
						// and fails the whole reply. Each manager side is name and position run
						// together with no space, then "/" and deptName, giving "<label> [NP/D] >
						// [MQ/E]".
						if(container.changeData.changeTopicManager != null){
							history_dto.changeText = mContext.getResources().getString(R.string.updated_topic_manager) + " [" + container.changeData.changeTopicManager.oldManager.name +
									container.changeData.changeTopicManager.oldManager.position + "/" + container.changeData.changeTopicManager.oldManager.deptName + "] > [" +
									container.changeData.changeTopicManager.newManager.name +
									container.changeData.changeTopicManager.newManager.position + "/" + container.changeData.changeTopicManager.newManager.deptName +
									"]";	
						}else{
							// Starts from an empty string so that later sections can append with
							// +=.
							history_dto.changeText = "";
						}
						
						if(container.changeData.changeSubject != null){
							// Sections are separated by a blank line ("\n\n") only when something
							// is already in changeText.
							if(!TextUtils.isEmpty(history_dto.changeText)){
								history_dto.changeText += "\n\n";
							}
							history_dto.changeText += mContext.getResources().getString(R.string.updated_topic_subject) + " [" + container.changeData.changeSubject.oldSubject + "] > [" +
							container.changeData.changeSubject.newSubject + "]";
						}
						
						if(container.changeData.changeFiles != null){
							if( !TextUtils.isEmpty(history_dto.changeText) ) {
								history_dto.changeText += "\n\n";
							}
							
							// When changeFiles is present, both newFiles and deleteFiles must be
							// present too, since a missing array throws on .length. Names are
							// joined with ", ", so files a and b give "<label> [a, b]".
							if( container.changeData.changeFiles.newFiles.length  > 0 ) {
								history_dto.changeText += mContext.getResources().getString(R.string.updated_topic_file) + " [";
								for(int y = 0; y < container.changeData.changeFiles.newFiles.length; y++){
									if(y != 0){
										history_dto.changeText += ", ";
									};
									history_dto.changeText += container.changeData.changeFiles.newFiles[y].name;
								}
								history_dto.changeText += "]"; 
							}
							
							if( container.changeData.changeFiles.deleteFiles.length > 0 ) {
								// Added and deleted file groups sit on consecutive lines, split by
								// a single newline rather than the blank line used between
								// sections.
								if( container.changeData.changeFiles.newFiles.length > 0 && !TextUtils.isEmpty(history_dto.changeText) ) {
									history_dto.changeText += "\n";
								}
								history_dto.changeText += mContext.getResources().getString(R.string.updated_topic_delete_file) + " [";
								
								for(int y = 0; y < container.changeData.changeFiles.deleteFiles.length; y++){
									if(y != 0){
										history_dto.changeText += ", ";
									};
									history_dto.changeText += container.changeData.changeFiles.deleteFiles[y].name;
								}
								history_dto.changeText += "]";
							}
						}
						// A content change adds no text to changeText; it only appends one newline
						// when changeText is non-empty. Its merged text and highlight list go to
						// content and highlights.
						if(container.changeData.changeContent != null){
							if(!TextUtils.isEmpty(history_dto.changeText)){
								history_dto.changeText += "\n";
							}
							history_dto.content = container.changeData.changeContent.mergeText;
							history_dto.highlights = container.changeData.changeContent.highlightList;
						}else{
							// highlights is left as the new DTO holds it when there is no content
							// change.
							history_dto.content = "";
						}
						mProjectHistoryDto.add(history_dto);
					}
				}

			} catch (Exception e) {
				// Any exception fails the whole request with the history error, even if some
				// entries were already added.
				mErrorMsg = mContext.getResources().getString( R.string.err_project_history );
				mIsSuccess = false;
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

		if (mResultHandler != null) {
			// Posted with what 16663 in every case; on failure the list may be empty or only
			// partly filled.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(16663, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
	
	@SuppressWarnings("unused")
     private class ContainerAddrelist {
		private listData[] list;
		
		/**
		 * Plain accessor; the caller must pass a non-null container.
		 */
		public static listData[] getList(ContainerAddrelist container_addrelist) {
			return container_addrelist.list;
	    }
	}
	
	private class listData {
		@SerializedName("userId")
		public int userId;
		@SerializedName("company")
		public String company;
		@SerializedName("position")
		public String position;
		@SerializedName("name")
		public String name;
		@SerializedName("deptName")
		public String deptName;
		
		@SerializedName("regDate")
		public String regDate;
		
		@SerializedName("changeData")
	    public changeData changeData;
	}
	
	private class changeData {
		@SerializedName("changeFiles")
		public changeFiles changeFiles;
		@SerializedName("changeSubject")
		public changeSubject changeSubject;
		
		@SerializedName("changeContent")
	    public changeContent changeContent;
		@SerializedName("changeTopicManager")
	    public changeTopicManager changeTopicManager;
	}
	private class changeTopicManager {
		@SerializedName("oldManager")
	    public oldManager oldManager;
		
		@SerializedName("newManager")
	    public newManager newManager;
	}
	
	private class oldManager {
		@SerializedName("id")
	    public int id;
		
		@SerializedName("pictureUrl")
		public String pictureUrl;
		@SerializedName("name")
		public String name;
		@SerializedName("position")
		public String position;
		@SerializedName("company")
		public String company;
		@SerializedName("deptName")
		public String deptName;
	}
	
	private class newManager {
		@SerializedName("id")
	    public int id;
		
		@SerializedName("pictureUrl")
		public String pictureUrl;
		@SerializedName("name")
		public String name;
		@SerializedName("position")
		public String position;
		@SerializedName("company")
		public String company;
		@SerializedName("deptName")
		public String deptName;
	}
	
	private class changeSubject {
		@SerializedName("oldSubject")
	    public String oldSubject;
		
		@SerializedName("newSubject")
	    public String newSubject;
	}
	private class changeFiles {
		/**
		 * Both arrays are typed as listData, so onReceive reads each file through its name key.
		 */
		public listData[] newFiles;
		public listData[] deleteFiles;
	}
	
	private class newFiles {
		@SerializedName("id")
	    public int id;
		
		@SerializedName("name")
		public String name;
		@SerializedName("size")
		public int size;
		@SerializedName("type")
		public String type;
		@SerializedName("url")
		public String url;
	}
	
	private class deleteFiles {
		@SerializedName("id")
	    public int id;
		
		@SerializedName("name")
		public String name;
		@SerializedName("size")
		public int size;
		@SerializedName("type")
		public String type;
		@SerializedName("url")
		public String url;
	}
	
	private class changeContent {
		@SerializedName("mergeText")
		public String mergeText;	
		/**
		 * Deserialized straight into TextHighlight objects, and this same list is handed to the
		 * DTO.
		 */
		@SerializedName("highlightList")
		public ArrayList<TextHighlight> highlightList;	
	}
	
	private class highlightList {
		@SerializedName("start")
		public int start;
		@SerializedName("end")
		public int end;
		@SerializedName("type")
		public int type;
	}
	
}

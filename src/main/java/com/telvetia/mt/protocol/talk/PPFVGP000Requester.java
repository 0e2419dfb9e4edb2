/*
 * Fetches the members of one favourite group (PPFVGP000) whose id is given to the constructor and
 * sent as fvrtGroupIdnfr. onReceive turns each fvrtGroupMemberList item into an unchecked
 * OrgMember, fills its status fields from extJsonStr when present, and adds the same object both
 * to mResMemberList and to files of the single ListRequest entry. Success or failure, it then
 * posts message 12421, with this requester as its object, to the result handler.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.protocol.ListRequest;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import response.TasBeanHolder;

/**
 * 즐겨찾기 그룹 멤버 리스트 Request 관련 Requester
 * Request ID : PPFVGP000
 */
public class PPFVGP000Requester extends TALKTasRequester {
	private static final String TAG = PPFVGP000Requester.class.getSimpleName();

	// Request Data
	private int mFvrtGroupIdnfr;
	
	// Response Data
	private ArrayList<ListRequest> mOrganizationList;
	
	/**
	 * Holds the same OrgMember objects as files of entry 0. Both grow together, and both keep
	 * members added before a parsing failure.
	 */
	private ArrayList<OrgMember> mResMemberList = new ArrayList<OrgMember>();
	/**
	 * Returns the live list, so callers read the members that onReceive added.
	 */
	public ArrayList<OrgMember> getResMemberList() {
		return mResMemberList;
	} 
	
	/**
	 * 생성자
	 */
	public PPFVGP000Requester(Context context, int fvgtIdnfr, Handler handler) {
		super(context, handler);
		mMessageId = "PPFVGP000";
		// The group id is kept so that makeBody can send it.
		mFvrtGroupIdnfr = fvgtIdnfr;
		
		mOrganizationList = new ArrayList<ListRequest>();
		// Entry 0 is a plain ListRequest with no label or flags set here; only its files list is
		// filled from the response.
		mOrganizationList.add(new ListRequest());
	}
	
	public ArrayList<ListRequest> getOrganizationList() {
		// Returns the field itself rather than a copy.
		return mOrganizationList;
	}
	
	/*******************************
	 * TAS Protocol
	 *******************************/
	@Override
	protected TasBean makeBody() {
		// Request Data
		TasBean requestBean = new TasBean();
		// The group id is the only request parameter.
		requestBean.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);
		return requestBean;
	}
	
	@Override
	public void onReceive(TasBeanHolder holder) {
		// Base handling of the holder runs first and determines isSuccess() and mErrorMsg.
		super.onReceive(holder);

		Collection<?> data;
		
		if (isSuccess()) {
			// Success
			try {
				// 즐겨찾기 그룹원 데이터 List
				data = holder.getCurrent().getValue("fvrtGroupMemberList", Collection.class);
				// A null or empty member list only logs an error; success stays as the base class
				// set it, and both lists stay empty.
				if (data != null && data.size() > 0) {
					// One Gson instance is reused to parse every member's extJsonStr.
					Gson gson = new Gson();

					for (Iterator<?> iterator = data.iterator(); iterator.hasNext();) {
						// A non-TasBean item throws ClassCastException, which the catch turns into
						// a failure.
						TasBean dataBean = (TasBean)iterator.next();
						
						OrgMember dto = new OrgMember();
						dto.setId(dataBean.getValue("id", Integer.class));
						dto.setType(dataBean.getValue("type", Short.class));
						dto.setGroupTotal(dataBean.getValue("groupTotal", Integer.class));
						dto.setCompany(dataBean.getValue("company", String.class));
						dto.setName(dataBean.getValue("name", String.class));
						dto.setDeptName(dataBean.getValue("deptName", String.class));
						dto.setTask(dataBean.getValue("task", String.class));
						dto.setParentName(dataBean.getValue("parentName", String.class));
						dto.setPosition(dataBean.getValue("position", String.class));
						dto.setDuty(dataBean.getValue("duty", String.class));
						dto.setEmail(dataBean.getValue("email", String.class));
						dto.setMobile(dataBean.getValue("mobile", String.class));
						dto.setOffice(dataBean.getValue("office", String.class));
						dto.setHome(dataBean.getValue("home", String.class));
						dto.setPictureUrl(dataBean.getValue("pictureUrl", String.class));
						dto.setFavorite(dataBean.getValue("isFavorite", Boolean.class));
						dto.setInstalled(dataBean.getValue("isInstalled", Boolean.class));
						dto.setFavoriteId(dataBean.getValue("favoriteId", Integer.class));

                        // Every member starts unchecked, whatever the server sent.
                        dto.setChecked(false);

                        // The inherited extJsonStr fields are overwritten per member, so only the
                        // last member's values remain after the loop.
                        mResExtJsonStrBody = dataBean.getValue("extJsonStr", String.class);

                        AppLogger.debug(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);

                        // Status, attendance and nickname are filled only when extJsonStr is
                        // non-empty.
                        if(!StringUtils3.isEmpty(mResExtJsonStrBody)) {
                        	// ExtJsonSrt이 있는경우에만 데이터 넣어줌.
                            mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);

                            // mExtJsonBody is assigned just above, before the inherited status
                            // getters are called.
                            dto.setPcStat(StringUtils3.parseInt(getPcStat()));
                            dto.setMoStat(StringUtils3.parseInt(getMoStat()));
                            dto.setAttendance(mExtJsonBody.attendance);
                            dto.setNickname(mExtJsonBody.nickname);
                        }
						
						AppLogger.debug(TAG, "id : "+dto.getId()+", company : "+dto.getCompany()+", parentName : "+dto.getParentName()+", name : "+dto.getName()+", isFavorite : "+dto.isFavorite()+", deptName : "+dto.getDeptName()+", pictureUrl : "+dto.getPictureUrl()+", pcStat : "+dto.getPcStat()+", moStat : "+dto.getMoStat());
						// Group 정보 및 전체 정보
						mResMemberList.add(dto);
						// The same dto goes into both lists, so a change to a member through one
						// list is visible through the other.
						mOrganizationList.get(0).files.add(dto);
					}
				} else {
					AppLogger.error(TAG, "Address data list is null");
				}
							
			} catch (Exception e) {
				// Exception 발생 처리
				mErrorMsg = mContext.getString(2131951929);
				// The failure flag overrides the base success, so the handler sees a failure even
				// if some members were parsed.
				mIsSuccess = false;
				// With logcat enabled the stack trace is printed; otherwise only the message is
				// logged.
				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(TAG, e.getMessage());
				}
			} 
		} else {
			// Failure
			if (StringUtils3.isEmpty(mErrorMsg)) {
				// The fallback message is used only when the base handling left mErrorMsg empty.
				mErrorMsg = mContext.getString(2131951929);
			}
			
			AppLogger.error(TAG, "Chatting Room Info. Failure ==> responseBody status : "+getStatus());
		}
		
		// The handler is notified on every path, including caught exceptions.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12421, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

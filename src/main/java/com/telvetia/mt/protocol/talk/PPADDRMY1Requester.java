/*
 * Fetches the user's favourite contacts (PPADDRMY1) and packs them into a single ListRequest group
 * for a favourites list. The constructor builds that one group entry, makeBody sends an empty
 * body, and onReceive fills entry 0 from the response: each AddressFvrtList item becomes an
 * OrgMember in files, each non-empty groupList item is added to paths, and the group label gets a
 * member count. Whatever the outcome, onReceive ends by posting message 12290, with this requester
 * as its object, to the result handler so the caller can read getOrganizationList().
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.R;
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
 * 즐겨찾기 리스트 Request 관련 Requester
 * Request ID : PPADDRMY1
 */
public class PPADDRMY1Requester extends TALKTasRequester {
	private static final String TAG = PPADDRMY1Requester.class.getSimpleName();

	// Response Data
	private ArrayList<ListRequest> mOrganizationList;
	
	/**
	 * 생성자
	 */
	public PPADDRMY1Requester(Context context, Handler handler) {
		super(context, handler);
		// The message id set here names the request that the base class sends for this requester.
		mMessageId = "PPADDRMY1";
		
		// 즐겨찾기 Adapter에서 쓰이는 Group 정보는 아래와 같이 1개만 설정한다.
		ListRequest request = new ListRequest();
		// keyword and sortField both start as the same favourites label, but onReceive later
		// appends a count only to sortField, so keyword keeps the plain label.
		request.keyword = mContext.getResources().getString(R.string.admin_adm010_favorite);
		request.sortField = mContext.getResources().getString(R.string.admin_adm010_favorite);
		request.selectAll = false;
		request.includeHidden = false;
		request.refreshing = true;
		request.checked = false;
		request.ascending = true;
		// The list always holds exactly one entry, and all response handling works on index 0.
		// Since it is built only here, counts and members accumulate across every onReceive call
		// on the same instance.
		mOrganizationList = new ArrayList<>();
		mOrganizationList.add(request);
	}

	/**
	 * 주소록 리스트
	 */
	public ArrayList<ListRequest> getOrganizationList() {
		// Returns the field itself, so the caller sees the entries that onReceive filled in.
		return mOrganizationList;
	}

	/*******************************
	 * TAS Protocol
	 *******************************/
	@Override
	protected TasBean makeBody() {
		// Request Data
		TasBean requestBean = new TasBean();
		// The favourites list needs no parameters, so the body is left empty.
		return requestBean;
	}
	
	@Override
	public void onReceive(TasBeanHolder holder) {
		// The base handling of the holder runs first; isSuccess() and mErrorMsg are read only
		// after it.
		super.onReceive(holder);

		Collection<?> data;
		
		if (isSuccess()) {
			// Success
			try {
				// 즐겨찾는 사람들 데이터 List
				data = holder.getCurrent().getValue("AddressFvrtList", Collection.class);
				
				// A null list and an empty list take the same else branch, so the label gets no
				// count and paths stays unfilled.
				if (data != null && data.size() > 0) {
					Gson gson = new Gson();

					// 데이터가 있다면 즐겨찾는 사람들 그룹명에 인원수 표시
					mOrganizationList.get(0).sortField += " (" + data.size() + ")";

					// Each item is turned into an OrgMember in response order; the count suffix
					// above already reflects the full size.
					for (Iterator<?> iterator = data.iterator(); iterator.hasNext();) {
						// A response item that is not a TasBean throws ClassCastException here,
						// which the catch below turns into a failure.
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

                        // mResExtJsonStrBody and mExtJsonBody are inherited fields overwritten for
                        // every member, so after the loop they hold only the last member's values.
                        mResExtJsonStrBody = dataBean.getValue("extJsonStr", String.class);

                        AppLogger.debug(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);

                        // Status, attendance and nickname are set only when extJsonStr is
                        // non-empty; otherwise the OrgMember keeps its defaults for those fields.
                        if(!StringUtils3.isEmpty(mResExtJsonStrBody)) {
                        	// ExtJsonSrt이 있는경우에만 데이터 넣어줌.
                        	mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);

                            // mExtJsonBody is assigned just above, before the inherited status
                            // getters are called and before its attendance and nickname are
                            // copied.
                            dto.setPcStat(StringUtils3.parseInt(getPcStat()));
                            dto.setMoStat(StringUtils3.parseInt(getMoStat()));
                            dto.setAttendance(mExtJsonBody.attendance);
                            dto.setNickname(mExtJsonBody.nickname);
                        }

						// page counts installed members: if 2 of 3 favourites are installed, page
						// goes up by 2.
						if (dto.isInstalled()) {
							mOrganizationList.get(0).page++;
						}
						
						mOrganizationList.get(0).files.add(dto);

						AppLogger.debug(TAG, "id : "+dto.getId()+", company : "+dto.getCompany()+", parentName : "+dto.getParentName()+", name : "+dto.getName()+", isFavorite : "+dto.isFavorite()+", duty : "+dto.getDuty()+", pictureUrl : "+dto.getPictureUrl()+", pcStat : "+dto.getPcStat()+", moStat : "+dto.getMoStat()) ;
					}
					
					// groupList is read only when favourites exist, so an empty favourites
					// response never fills paths.
					data = holder.getCurrent().getValue("groupList", Collection.class);

					if (data != null)
					for (Iterator<?> iterator = data.iterator(); iterator.hasNext();) {
						TasBean dataBean = (TasBean)iterator.next();
						String groupName = dataBean.getValue("item", String.class);
						// Null or empty group names are skipped, so paths can be shorter than
						// groupList.
						if (!StringUtils3.isEmpty(groupName)) {
							mOrganizationList.get(0).paths.add(groupName);
						}
					}

				} else {
					// 즐겨찾는 사람들 데이터 List가 NULL
					AppLogger.error(TAG, "AddressFvrtList" + " data list is null");
					// ascending set to false is the only mark that the favourites list came back
					// empty.
					mOrganizationList.get(0).ascending = false;
				}
							

			} catch (Exception e) {
				// Exception 발생 처리
				mErrorMsg = mContext.getResources().getString(R.string.common_dialog_default_err_msg);
				// Members added before the exception stay in files, but the response is
				// reported as failed with the generic message.
				mIsSuccess = false;
				// With logcat enabled the full stack trace is printed; otherwise only the
				// exception message is logged.
				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(TAG, e.getMessage());
				}
			} 
		} else {
			// Failure
			if (StringUtils3.isEmpty(mErrorMsg)) {
				// A message already set during base handling is kept; the generic text is used
				// only when none is present.
				mErrorMsg = mContext.getResources().getString(R.string.common_dialog_default_err_msg);
			}
			AppLogger.error(TAG, "Organization Request Failure ==> responseBody status : "+getStatus());
		}
		
		// The handler is notified on success, failure and caught exceptions alike, so the caller
		// has to check isSuccess() itself.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12290, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

/*
 * Requests the address-book entries for one user identifier and turns the reply into OrgMember
 * objects. The constructor stores the identifier and makeBody sends it under "reqUserIdnfr".
 * onReceive runs the superclass handling, then maps each "addressList" entry to an OrgMember. It
 * marks the request failed when the list is absent or empty, or when any entry cannot be read.
 * Either way it posts message 12291 carrying this requester to the result handler, which then
 * reads getAddressList.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * <pre>
 * 사용자 그룹 주소록 메시지 요청 클래스
 * </pre>
 * 
 */
public class PPADDR002Requester extends TALKTasRequester {
	private static final String TAG = PPADDR002Requester.class.getSimpleName();
	/**
	 * Identifier sent in the request body; it is fixed at construction.
	 */
	private int mReqUserIdnfr;
	/**
	 * Stays null until a successful reply with at least one entry arrives, so callers must check
	 * isSuccess or null before using it.
	 */
	private ArrayList<OrgMember> mAddressList;

	/**
	 * 사용자 그룹 주소록 메시지 요청 객체 생성자.
	 *
	 * @param context
	 *            Application Context.
	 * @param reqUserIdnfr
	 *            요청 정보.
	 * @param resultHandler
	 *            결과값 전달 Handler.
	 */
	public PPADDR002Requester(Context context, int reqUserIdnfr, Handler resultHandler) {
		super(context, resultHandler);

		// Inherited message ID that selects this request type for TALKTasRequester.
		mMessageId = "PPADDR002";
		mReqUserIdnfr = reqUserIdnfr;
	}

	/**
	 * 요청 결과시 결과 자료인 사용자 그룹'List 정보를 얻음.
	 *
	 * @return 사용자 그룹'List 데이터.
	 */
	public ArrayList<OrgMember> getAddressList() {
		// Returns the field itself, so the caller shares the list; it is null when the reply
		// failed or held no entries.
		return mAddressList;
	}

	/**
	 * 사용자 그룹 주소록 메시지에 필요한 Body 작성.
	 *
	 * @return 개별 전문 Body(TasBean) 반환.
	 */
	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();

		body.setValue("reqUserIdnfr", mReqUserIdnfr);

		return body;
	}

	/**
	 * 수신된 결과 자료를 객체로 변환.
	 *
	 * @param responseBody
	 *            수신된 Body 자료.
	 */
	@Override
	public void onReceive(TasBeanHolder responseBody) {
		// Superclass handling runs first; the isSuccess and getStatus checks below read the state
		// afterwards.
		super.onReceive(responseBody);

		if (isSuccess()) {
			try {
				Gson gson = new Gson();

				// The value is cast to a raw Collection, so an element that is not a TasBean
				// raises ClassCastException in the loop, and the catch turns that into failure.
				Collection<TasBean> list = responseBody.getCurrent().getValue("addressList", Collection.class);

				if (list != null && list.size() > 0) {
					mAddressList = new ArrayList<OrgMember>();
					OrgMember member;

					for (TasBean obj : list) {
						member = new OrgMember();
						// Numeric and boolean fields are unboxed directly. A missing "id", "type",
						// "groupTotal", "isFavorite", "isInstalled" or "favoriteId" throws
						// NullPointerException, and the whole reply becomes a failure; string
						// fields may simply be null.
						member.setId(obj.getValue("id", Integer.class).intValue());
						member.setType(obj.getValue("type", Short.class).shortValue());
						member.setGroupTotal(obj.getValue("groupTotal", Integer.class).intValue());
						member.setCompany(obj.getValue("company", String.class));
						member.setName(obj.getValue("name", String.class));
						member.setDeptName(obj.getValue("deptName", String.class));
						member.setTask(obj.getValue("task", String.class));
						member.setParentName(obj.getValue("parentName", String.class));
						member.setPosition(obj.getValue("position", String.class));
						member.setDuty(obj.getValue("duty", String.class));
						member.setEmail(obj.getValue("email", String.class));
						member.setMobile(obj.getValue("mobile", String.class));
						member.setOffice(obj.getValue("office", String.class));
						member.setHome(obj.getValue("home", String.class));
						member.setPictureUrl(obj.getValue("pictureUrl", String.class));
						member.setFavorite(obj.getValue("isFavorite", Boolean.class).booleanValue());
						member.setInstalled(obj.getValue("isInstalled", Boolean.class).booleanValue());
						member.setFavoriteId(obj.getValue("favoriteId", Integer.class).intValue());
						// Each entry overwrites the inherited mResExtJsonStrBody, and a non-empty
						// value also replaces mExtJsonBody, so after the loop both hold the last
						// entry's extra data. An entry with an empty string leaves its pcStat,
						// moStat, attendance, nickname and employee number unset.
						mResExtJsonStrBody = obj.getValue("extJsonStr", String.class);
						AppLogger.debug(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);
						if (!StringUtils3.isEmpty(mResExtJsonStrBody)) {
							mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
							member.setPcStat(StringUtils3.toInt(getPcStat()));
							member.setMoStat(StringUtils3.toInt(getMoStat()));
							member.setAttendance(mExtJsonBody.attendance);
							member.setNickname(mExtJsonBody.nickname);
							member.setEmployeeNo(mExtJsonBody.sawonNo);
						}

						mAddressList.add(member);
						AppLogger.debug(TAG, "id : " + member.getId() + ", company : " + member.getCompany() + ", parentName : " + member.getParentName() + ", name : " +member.getName() + ", isFavorite : " + member.isFavorite() + ", duty : " + member.getDuty() + ", pcStat : " + member.getPcStat());
					}
				} else {
					AppLogger.error(TAG, "Address data list is null");
					// Here an empty list counts as failure and gets a string-resource error
					// message.
					mErrorMsg = mContext.getResources().getString(2131951918);
					mIsSuccess = false;
				}
			} catch (Exception e) {
				mErrorMsg = mContext.getResources().getString(2131951918);
				mIsSuccess = false;
				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(TAG, e.getMessage());
				}
			}
		} else {
			// Keeps any message already set and falls back to this resource only when none exists.
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(2131951918);
			}
			AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
		}

		// Posted on success and failure alike, so the handler must check isSuccess before reading
		// results.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(
					mResultHandler.obtainMessage(12291, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

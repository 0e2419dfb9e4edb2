/*
 * Adds contacts to a favourite group (PPFVGP001). The constructor stores the group id, the group
 * name and the member id strings; makeBody sends the id and name together with a memberList
 * holding one {id, type 0} bean per member. On success onReceive replaces the stored id and name
 * with the values from the response, so the getters then report what the server returned. In every
 * case it posts message 12422, with this requester as its object, to the result handler.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * 즐겨찾기 그룹멤버 추가 Request 관련 Requester
 * Request ID : PPFVGP001
 */
public class PPFVGP001Requester extends TALKTasRequester {
	private static final String TAG = PPFVGP001Requester.class.getSimpleName();

	// Request Data
	private int mFvrtGroupIdnfr;
	private String mFvrtGroupName;
	private String[] mReqMemberList;
	
	/**
	 * 생성자
	 */
	public PPFVGP001Requester(Context context, int fvgtIdnfr, String fvgtName, String[] reqMemberList, Handler handler) {
		super(context, handler);
		mMessageId = "PPFVGP001";
		mFvrtGroupIdnfr = fvgtIdnfr;
		mFvrtGroupName = fvgtName;
		// The array is stored as given; makeBody reads it when the request body is built.
		mReqMemberList = reqMemberList;
	}
	
	public int getFvrtGroupIdnfr() {
		// Before a successful response this is the constructor value; after one, it is the
		// server's value.
		return mFvrtGroupIdnfr;
	}
	
	public String getFvrtGroupName() {
		// Like the id, the name is replaced by the response value on success.
		return mFvrtGroupName;
	}
	/*******************************
	 * TAS Protocol
	 *******************************/
	@Override
	protected TasBean makeBody() {
		// Request Data
		TasBean requestBean = new TasBean();
		requestBean.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);
		requestBean.setValue("fvrtGroupName", mFvrtGroupName);
		// memberList is always sent, and it is empty when the array is null or has no elements.
		Collection<TasBean> memberList = new ArrayList<TasBean>();
		
		if (mReqMemberList != null && mReqMemberList.length > 0) {
			for(String id : mReqMemberList) {
				TasBean member = new TasBean();
				// Each id string is turned into an int by StringUtils3.parseInt before it is sent.
				member.setValue("id", StringUtils3.parseInt(id));
				// Every member is sent with type 0 as a short.
				member.setValue("type", (short)0);
				AppLogger.debug(TAG, "id : "+id);
				memberList.add(member);
			}
		}
		
		requestBean.setValue("memberList", memberList);
		return requestBean;
	}
	
	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);
		
		if (isSuccess()) {
			// Success
			AppLogger.debug(TAG, "Member Add SUCCESS");
			// The stored id and name are overwritten only on success; on failure the constructor
			// values remain.
			mFvrtGroupIdnfr = holder.getCurrent().getValue("fvrtGroupIdnfr", Integer.class);
			mFvrtGroupName = holder.getCurrent().getValue("fvrtGroupName", String.class);
		} else {
			// Failure
			if (StringUtils3.isEmpty(mErrorMsg)) {
				// The fallback message is set only when the base handling left mErrorMsg empty.
				mErrorMsg = mContext.getString(2131951930);
			}
			
			AppLogger.error(TAG, "Member Add Exit Failure ==> responseBody status : "+getStatus());
		}
		
		// The handler is told on both success and failure, so it must check isSuccess().
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12422, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

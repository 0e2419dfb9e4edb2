/*
 * Asks the server for the users that belong to the selected groups. makeBody joins the IDs of the
 * selected members of type 1 into a comma-terminated string. onReceive keeps only returned entries
 * of type 0, in a map keyed by user ID, and then posts message 12408 with this requester to the
 * handler.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import response.TasBeanHolder;

/**
 * <pre>
 * 선택한 그룹에 속한 사용자 ID 목록 요청 클래스
 * </pre>
 */
public class PPADDR004Requester extends TALKTasRequester {
	private static final String TAG = PPADDR004Requester.class.getSimpleName();
	/**
	 * Created eagerly, so getUserIdnfrList never returns null. Every stored value is 0, the entry
	 * type, and duplicate IDs collapse to one key.
	 */
	private HashMap<Integer,Integer> mResUserIdnfrs = new HashMap<Integer,Integer>();
	private ArrayList<OrgMember> mSelectedAddressList;

	public PPADDR004Requester(Context context, ArrayList<OrgMember> selectedAddressList, Handler resultHandler) {
		super(context, resultHandler);

		mMessageId = "PPADDR004";
		mSelectedAddressList = selectedAddressList;
	}

	public HashMap<Integer, Integer> getUserIdnfrList() {
		return mResUserIdnfrs;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();

		String groupIdList = "";
		// The selection must be non-null. Only members of type 1 contribute: IDs 10 and 20 give
		// "10,20,", and with no such members the string is empty.
		for(OrgMember member : mSelectedAddressList) {
			if(member.getType() == 1) {
				groupIdList += member.getId() + ",";
			}
		}
		body.setValue("groupIdList", groupIdList);

		return body;
	}

	@Override
	public void onReceive(TasBeanHolder responseBody) {
		super.onReceive(responseBody);
		if(isSuccess()) {
			try {
				Collection<TasBean> list = responseBody.getCurrent().getValue("userList", Collection.class);

				if(list != null && list.size() > 0) {
					for(TasBean obj : list) {
						short type = obj.getValue("type", Short.class).shortValue();
						Integer userIdnfr = obj.getValue("id", Integer.class);

						// Type 1 entries are only logged and never stored.
						if(type == 0) {
							mResUserIdnfrs.put(userIdnfr, Integer.valueOf(type));
						}
						// A null "id" throws here through intValue, even for a group entry, and
						// the catch turns that into failure with the map partly filled.
						AppLogger.debug(TAG, "id : " + userIdnfr.intValue() + ", type : " + (type == 1 ? "GROUP" : "USER"));
					}
				} else {
					AppLogger.error(TAG, "UserIdnfr data list is null");
				}
			} catch (Exception e) {
				mErrorMsg = mContext.getString(2131951920);
				mIsSuccess = false;
				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(TAG, e.getMessage());
				}
			}
		} else {
			if(StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(2131951920);
			}
			AppLogger.error(TAG, "UserIdnfr data list. Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12408, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

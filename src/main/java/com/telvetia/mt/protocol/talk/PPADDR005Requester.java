/*
 * Sends the IDs of the selected type-1 members, like the group-user request, but also records the
 * group each returned user belongs to. onReceive parses each entry's extra JSON to get a group ID.
 * For each type-0 user it stores that group ID as the map value, keyed by user ID. It then posts
 * message 12409 to the handler on success or failure.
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
import java.util.HashMap;

import response.TasBeanHolder;

/**
 * <pre>
 * 선택한 그룹에 속한 사용자 ID와 소속 그룹 ID 목록 요청 클래스
 * </pre>
 */
public class PPADDR005Requester extends TALKTasRequester {
	private static final String TAG = PPADDR005Requester.class.getSimpleName();
	/**
	 * Maps user ID to group ID; created eagerly, so it is never null.
	 */
	private HashMap<Integer,Integer> mResUserIdnfrs = new HashMap<Integer,Integer>();
	private ArrayList<OrgMember> mSelectedAddressList;

	public PPADDR005Requester(Context context, ArrayList<OrgMember> selectedAddressList, Handler resultHandler) {
		super(context, resultHandler);

		mMessageId = "PPADDR005";
		mSelectedAddressList = selectedAddressList;
	}

	public HashMap<Integer, Integer> getUserIdnfrList() {
		return mResUserIdnfrs;
	}

	@Override
	protected TasBean makeBody() {
		TasBean body = new TasBean();

		// Uses the same comma-terminated format, e.g. selected groups 10 and 20 give "10,20,".
		String groupIdList = "";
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
					Gson gson = new Gson();
					// -1 stands for no group found. It is not reset for each entry: if entry A's
					// extra data yields group 7 and entry B's extJsonStr is empty, B is also
					// stored under 7.
					int groupIdnfr = -1;

					for(TasBean obj : list) {
						short type = obj.getValue("type", Short.class).shortValue();
						Integer userIdnfr = obj.getValue("id", Integer.class);

						mResExtJsonStrBody = obj.getValue("extJsonStr", String.class);
						if(!StringUtils3.isEmpty(mResExtJsonStrBody)) {
							mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
							// getGroupIdnfr is called right after mExtJsonBody is set for this
							// entry, and StringUtils3.toInt converts its result.
							groupIdnfr = StringUtils3.toInt(getGroupIdnfr());
						}

						// Only users are stored; group entries are only logged.
						if(type == 0) {
							mResUserIdnfrs.put(userIdnfr, Integer.valueOf(groupIdnfr));
						}
						AppLogger.debug(TAG, "id : " + userIdnfr.intValue() + ", type : " + (type == 1 ? "GROUP" : ("USER, groupId : " + groupIdnfr)));
					}
				} else {
					AppLogger.error(TAG, "UserIdnfr data list is null");
				}
			} catch (Exception e) {
				// Missing "type" or "id" values throw on unboxing and land here, ending the loop
				// with the map partly filled.
				mErrorMsg = mContext.getString(2131951921);
				mIsSuccess = false;
				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(TAG, e.getMessage());
				}
			}
		} else {
			if(StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(2131951921);
			}
			AppLogger.error(TAG, "UserIdnfr data list. Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12409, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

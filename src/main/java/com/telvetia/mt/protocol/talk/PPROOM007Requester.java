/*
 * Builds a request that lists member ids, then turns the returned address records into OrgMember
 * objects for the caller. makeBody sends each id string from the constructor as an integer entry
 * of type 0 under memberList. onReceive walks the reply's addressList and skips the signed-in
 * user. It fills an OrgMember from each record and from the record's optional extJsonStr JSON, and
 * appends it both to resAddressList and to the single ListRequest in organizationList. Whatever
 * the outcome, the requester itself is posted to the result handler, so the receiver can read
 * getOrganizationList.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.protocol.ListRequest;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

import response.TasBeanHolder;

/**
 * Requests the address info of the members to invite.
 */
public class PPROOM007Requester extends TALKTasRequester {

	private static final String TAG = PPROOM007Requester.class.getSimpleName();

	private ArrayList<OrgMember> resAddressList;

	/**
	 * Holds exactly one ListRequest, created in the constructor; onReceive appends parsed members
	 * to its files list, and getOrganizationList hands out this same list.
	 */
	private ArrayList<ListRequest> organizationList;

	/**
	 * Member ids as strings; if this is null or empty, makeBody sends an empty memberList.
	 */
	private String[] reqInviteMemberList;

	public PPROOM007Requester(Context context, String[] reqMemberList, Handler resultHandler) {
		super(context, resultHandler);
		this.mMessageId = "PPROOM007";

		this.resAddressList = null;
		this.reqInviteMemberList = reqMemberList;

		this.organizationList = new ArrayList<ListRequest>();

		// This is the only entry, and onReceive always writes to index 0; without it get(0) would
		// throw and the catch block would report the call as failed.
		ListRequest list1 = new ListRequest();

		organizationList.add(list1);

	}

	/**
	 * Make message body
	 * 
	 * @see com.telvetia.mt.protocol.TALKTasRequester#makeBody()
	 */
	@Override
	protected TasBean makeBody () {

		TasBean documentTASBean = new TasBean();
		ArrayList<TasBean> bodyListTasBean = new ArrayList<>();

		if(reqInviteMemberList != null && reqInviteMemberList.length > 0) {
			for(String member : reqInviteMemberList) {

				TasBean subTB = new TasBean();
				// Each id goes through StringUtils3.toInt, so {"12", "40"} becomes two entries
				// with id 12 and id 40, both with type 0.
				subTB.setValue("id", StringUtils3.toInt(member));
				subTB.setValue("type", (short) 0);
				
				AppLogger.debug(TAG, "id : " + member);

				bodyListTasBean.add(subTB);
			}
		}

		// memberList is set even when no ids were given, so the key is always present in the body.
		documentTASBean.setValue("memberList", bodyListTasBean);
		return documentTASBean;
	}

	/**
	 * Response
	 * 
	 * @see com.telvetia.mt.protocol.TALKTasRequester#onReceive(response.TasBeanHolder)
	 */
	@Override
	public void onReceive (TasBeanHolder holder) {
		super.onReceive(holder);

		if (this.isSuccess()) {
			try {
				TasBean responseTASBean = holder.getCurrent();
				// A new list is made on each successful reply, so it holds only this reply's
				// members; it stays null after a failed status.
				resAddressList = new ArrayList<>();
				
				// A missing or empty addressList is logged as an error but still leaves the call
				// marked as successful.
				Collection<TasBean> addressList = (Collection<TasBean>) responseTASBean.getValue("addressList", Collection.class);
				if (addressList != null && addressList.size() > 0) {
					Gson gson = new Gson();
					for (TasBean tasBean : addressList) {

						// the current user is left out of the list
						if(mPreferences.getUserId() == tasBean.getValue("id", Integer.class)) {
							continue;
						}

						OrgMember organization = new OrgMember();
						organization.setId(tasBean.getValue("id", Integer.class));
						organization.setType(tasBean.getValue("type", Short.class));
						organization.setGroupTotal(tasBean.getValue("groupTotal", Integer.class));
						organization.setCompany(tasBean.getValue("company", String.class));

						organization.setName(tasBean.getValue("name", String.class));
						organization.setDeptName(tasBean.getValue("deptName", String.class));
						organization.setTask(tasBean.getValue("task", String.class));
						organization.setParentName(tasBean.getValue("parentName", String.class));
						organization.setPosition(tasBean.getValue("position", String.class));
						organization.setDuty(tasBean.getValue("duty", String.class));
						organization.setEmail(tasBean.getValue("email", String.class));
						organization.setMobile(tasBean.getValue("mobile", String.class));
						organization.setOffice(tasBean.getValue("office", String.class));
						organization.setHome(tasBean.getValue("home", String.class));
						organization.setPictureUrl(tasBean.getValue("pictureUrl", String.class));
						organization.setFavorite(tasBean.getValue("isFavorite", Boolean.class));
						organization.setInstalled(tasBean.getValue("isInstalled", Boolean.class));
						organization.setFavoriteId(tasBean.getValue("favoriteId", Integer.class));

						mResExtJsonStrBody = tasBean.getValue("extJsonStr", String.class);
						AppLogger.debug(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);

						// The extra fields are read only when extJsonStr is non-empty; otherwise
						// pcStat, attendance and nickname are not set on this member.
						if (!StringUtils3.isEmpty(mResExtJsonStrBody)) {
							// Parses into the inherited mExtJsonBody, which the next lines read;
							// after the loop, mResExtJsonStrBody and mExtJsonBody hold the values
							// of the last record read.
							mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
							organization.setPcStat(StringUtils3.toInt(getPcStat()));
							organization.setAttendance(mExtJsonBody.attendance);
							organization.setNickname(mExtJsonBody.nickname);
						}

						this.resAddressList.add(organization);

						// The same OrgMember object goes into both lists, so a change made through
						// one list is seen through the other.
						organizationList.get(0).files.add(organization);

					}
				}
				else {
					AppLogger.error(TAG, "Address data list is null");
				}
			} catch (Exception e) {
				// Any exception while reading records, such as a failed cast or malformed JSON,
				// marks the call failed with a fixed string resource; members added before the
				// exception stay in the lists.
				mErrorMsg = mContext.getResources().getString(2131951942);
				mIsSuccess = false;
				if (AppLogger.isLogcatEnabled()) e.printStackTrace();
				else
					AppLogger.error(TAG, e.getMessage());
			}
		}
		else {
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(2131951942);
			}
			AppLogger.error(TAG, "Room Invite Failure ==> responseBody status : " + this.getStatus());

		}

		if (this.mResultHandler != null) {
			// The requester itself is the message object, so the handler reads results through its
			// getters; with no handler, the result is only logged.
			Message msg = this.mResultHandler.obtainMessage(12437, this);
			this.mResultHandler.sendMessage(msg);
		}
		else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

	public ArrayList<ListRequest> getOrganizationList () {
		return organizationList;
	}

	/**
	 * Orders members by id.
	 */
	private Comparator<OrgMember> mCompare = new Comparator<OrgMember>() {

		@Override
		public int compare (OrgMember lhs, OrgMember rhs) {
			// Returns 1 when lhs has the larger id and -1 in every other case, including equal
			// ids.
			if (lhs.getId() > rhs.getId()) {
				return 1;
			}

			return -1;
		}
	};
}

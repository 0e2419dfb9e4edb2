/*
 * Fetches one member's profile details by id and writes them into the OrgMember it was built with.
 * makeBody sends only that id as senderUserIdnfr, and onReceive copies the returned name, comment,
 * two phone numbers, email and photo URL into the same object before posting itself to the result
 * handler in every case.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.TALKTasRequester;
import response.TasBeanHolder;

/**
 * 주소 정보
 */
public class WPROOM002Requester extends TALKTasRequester
{
	private static final String	TAG = WPROOM002Requester.class.getSimpleName();

	private OrgMember mAddress;

	/**
	 * Captured once at construction, so later changes to the OrgMember's id are not sent.
	 */
	private int mReqUserIdnfr = 0;

	public WPROOM002Requester(Context context, OrgMember addressInfo, Handler receiver)
	{
		super(context, receiver);
		mMessageId = "WPROOM002";

		mAddress = addressInfo;
		mReqUserIdnfr = addressInfo.getId();
	}

	public OrgMember getAddress()
	{
		return mAddress;
	}
	
	@Override
	protected TasBean makeBody()
	{
		TasBean inputRecord = new TasBean();
		inputRecord.setValue("senderUserIdnfr", mReqUserIdnfr);
		return inputRecord;
	}

	@Override
	public void onReceive(TasBeanHolder holder)
	{
		super.onReceive(holder);
		
		if (isSuccess())
		{
			try
			{
				// Values are read by key from the current record: roomName fills the name, telNum1
				// the mobile number and telNum2 the office number. If one read throws, the setters
				// already called stay applied.
				mAddress.setName(holder.getCurrent().getValue("roomName", String.class));
				
				mAddress.setSenderComment(holder.getCurrent().getValue("comment", String.class));
				
				mAddress.setMobile(holder.getCurrent().getValue("telNum1", String.class));
				
				mAddress.setOffice(holder.getCurrent().getValue("telNum2", String.class));
				
				mAddress.setEmail(holder.getCurrent().getValue("email", String.class));
				
				mAddress.setPictureUrl(holder.getCurrent().getValue("rPhotoUrl", String.class));
				
				AppLogger.debug(TAG, "roomName : " + mAddress.getName() + ", comment : " + mAddress.getSenderComment()
						+ ", telNum1 : " + mAddress.getMobile() + ", telNum2 : "
						+ mAddress.getOffice() + ", email : " + mAddress.getEmail()
						+ ", rPhotoUrl : " + mAddress.getPictureUrl());

			}
			catch (Exception ex)
			{
				// Any exception marks the request failed with a fixed error string.
				mErrorMsg = mContext.getResources().getString(2131951970);
				mIsSuccess = false;
				if (AppLogger.isLogcatEnabled()) ex.printStackTrace();
				else
					AppLogger.error(TAG, ex.getMessage());
			}
		}
		else
		{
			// An existing error message is kept; the fixed string fills only an empty one.
			if (StringUtils3.isEmpty(mErrorMsg)) mErrorMsg = mContext.getResources().getString(2131951970);
			AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
		}
		// Sent on success and failure alike, with this requester as the payload so getAddress()
		// returns the filled object.
		if (mResultHandler != null) mResultHandler.sendMessage(
				mResultHandler.obtainMessage(12389, this));
		else
			AppLogger.error(TAG, "mResultHandler is NULL");
	}
}

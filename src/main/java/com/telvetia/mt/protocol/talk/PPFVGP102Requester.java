/*
 * Fetches the list of profile image URLs stored for one favorite group. makeBody sends only the
 * group id. onReceive turns each entry of the response's fvrtGroupImgUrlList into an AttachFile
 * whose path is the entry's item value. getFvrtGroupImgUrlList exposes the result once the handler
 * has been told with what=12434.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import response.TasBeanHolder;

/**
 * 
 * 즐겨찾기 그룹 프로파일 이미지 리스트 가져오기
 *
 */
public class PPFVGP102Requester extends TALKTasRequester {
	private static final String TAG = PPFVGP102Requester.class.getSimpleName();
	
	private int mFvrtGroupIdnfr;
	
	/**
	 * This stays null until a successful response with at least one entry. An empty or missing
	 * list from the server also leaves it null, so callers must check for null.
	 */
	private ArrayList<AttachFile> mFvrtGroupImgUrlList;
	
	public PPFVGP102Requester(Context aContext, int aFvrtGroupIdnfr, Handler aResultHandler) {
		super(aContext, aResultHandler);
		mMessageId = "PPFVGP102";
		
		mFvrtGroupIdnfr = aFvrtGroupIdnfr;
	}

	public ArrayList<AttachFile> getFvrtGroupImgUrlList() {
		return mFvrtGroupImgUrlList;
	}
	
	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		bean.setValue("fvrtGroupIdnfr", mFvrtGroupIdnfr);
		
		return bean;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);
		
		if (isSuccess()) {
			TasBean responsBody = holder.getCurrent();
			try {
				Collection<TasBean> profileList = responsBody.getValue("fvrtGroupImgUrlList", Collection.class);
				if(profileList != null && profileList.size() > 0) {
					mFvrtGroupImgUrlList = new ArrayList<AttachFile>();
					for (Iterator<TasBean> iterator = profileList.iterator(); iterator.hasNext();) {
						TasBean profile = iterator.next();
						AttachFile attachFile = new AttachFile();
						// Each entry contributes only its item string, which becomes the
						// AttachFile's file path.
						attachFile.setFilePath(profile.getValue("item", String.class));
						mFvrtGroupImgUrlList.add(attachFile);
					}
				} else {
					AppLogger.debug(TAG, "profile list is null");
				}
			} catch (Exception e) {
				if (StringUtils.isEmpty(mErrorMsg)) {
					mErrorMsg = mContext.getString(2131951936);
				}
				
				mIsSuccess = false;
				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(TAG, e.getMessage());
				}
			}
			
		} else {
			if (StringUtils.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(2131951936);
			}
			
			AppLogger.error(TAG, "Profile image list Request Failure ==> responseBody status : " + this.getStatus());
		}
		
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12434, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}
}

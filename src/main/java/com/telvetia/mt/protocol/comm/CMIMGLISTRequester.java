/*
 * Fetches the list of uploaded profile image paths for a given user number. makeBody sends the
 * number. onReceive turns each bean in the reply's profileUrlList collection into an AttachFile
 * that holds only the bean's "item" value as its path. Callers read the result through
 * getResAttachmentList after the handler gets what code 4114.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.protocol.COMMTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * <pre>
 * 업로드 이미지 리스트 요청
 *
 * </pre>
 *
 */
public class CMIMGLISTRequester extends COMMTasRequester {

	private static final String TAG = CMIMGLISTRequester.class.getSimpleName();

	/**
	 * 사용자 번호
	 */
	private int mReqUserIdnfr = 0;

	/**
	 * 업로드 이미지 리스트
	 */
	private ArrayList<AttachFile> mResAttachmentList = null;

	/**
	 * <pre>
	 * 업로드 이미지 리스트 요청
	 *
	 * </pre>
	 *
	 * @param context
	 * @param handler
	 */
	public CMIMGLISTRequester(Context context, int userIdnfr, Handler handler) {
		super(context, handler);

		mMessageId = "CMIMGLIST";
		mReqUserIdnfr = userIdnfr;
	}

	/**
	 * @return the mResAttachmentList
	 */
	public ArrayList<AttachFile> getResAttachmentList() {
		return mResAttachmentList;
	}

	@Override
	protected TasBean makeBody() {
		TasBean reqBean = new TasBean();
		reqBean.setValue("reqUserIdnfr", mReqUserIdnfr);
		return reqBean;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);

		if (isSuccess() == true) {
			try {
				// Read as a raw Collection, so element types are not checked here; a non-bean
				// element fails with ClassCastException in the loop and is handled by the catch
				// below.
				Collection<TasBean> profileUrlList = holder.getCurrent().getValue("profileUrlList", Collection.class);
				if (profileUrlList != null && profileUrlList.size() > 0) {
					// Created only for a non-empty collection. For example, two entries give a
					// two-element list in the collection's iteration order.
					mResAttachmentList = new ArrayList<AttachFile>();
					
					for(TasBean bean : profileUrlList) {
						AttachFile item = new AttachFile();
						item.setFilePath(bean.getValue("item", String.class));
						mResAttachmentList.add(item);
					}
					
				} else {
					AppLogger.debug(TAG, "profile list is null");
				}
			} catch (Exception e) {
				if (StringUtils3.isEmpty(mErrorMsg)) {
					mErrorMsg = mContext.getString(2131951908);
				}
				// Any exception while reading turns a successful reply into a failure, so the
				// receiver sees isSuccess() false with the fallback text. Entries added before the
				// exception stay in the list.
				mIsSuccess = false;

				// Prints the full stack trace when logcat output is on, otherwise logs only the
				// exception message.
				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(TAG, e.getMessage());
				}
			}
		} else {
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getString(2131951908);
			}
			AppLogger.error(TAG, "Profile image list Request Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4114, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

}

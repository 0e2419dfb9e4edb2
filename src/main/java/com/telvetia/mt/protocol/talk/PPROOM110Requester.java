/*
 * Sends a room id together with a file name and a File, both built from one path, and keeps the
 * url string from a successful reply. The requester is posted to the result handler whatever the
 * outcome. The receiver can then read getFilePath, getFileUrl and getRoomId.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.io.File;

import response.TasBeanHolder;

/**
 * Uploads a room profile image.
 */
public class PPROOM110Requester extends TALKTasRequester {

	private static final String TAG = PPROOM110Requester.class.getSimpleName();

	private int mRoomId;
	private String mFilePath;
	/**
	 * Empty until a successful reply supplies a url.
	 */
	private String mFileUrl = "";

	public String getFilePath () {
		return mFilePath;
	}

	public String getFileUrl () {
		return mFileUrl;
	}

	public int getRoomId () {
		return mRoomId;
	}

	public PPROOM110Requester(Context context, int roomId, String filePath, Handler resultHandler) {
		super(context, resultHandler);
		this.mMessageId = "PPROOM110";

		this.mRoomId = roomId;
		this.mFilePath = filePath;
	}

	/**
	 * Make message body
	 *
	 * @see com.telvetia.mt.protocol.TALKTasRequester#makeBody()
	 */
	@Override
	protected TasBean makeBody () {

		TasBean documentTASBean = new TasBean();
		documentTASBean.setValue("roomId", mRoomId);
		// The name and the File both come from mFilePath; nothing here checks whether the file
		// exists.
		documentTASBean.setValue("fileName", FileUtils2.getFileName(mFilePath));
		documentTASBean.setValue("fileData", new File(mFilePath));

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
			// An exception while reading url turns the successful status into a failure and keeps
			// any mErrorMsg that was already set.
			try {
				TasBean tasBean = holder.getCurrent();
				mFileUrl = tasBean.getValue("url", String.class);
			} catch (Exception e) {
				if (StringUtils3.isEmpty(mErrorMsg)) {
					mErrorMsg = mContext.getString(2131951951);
				}
				mIsSuccess = false;
				if (AppLogger.isLogcatEnabled()) e.printStackTrace();
				else AppLogger.error(TAG, e.getMessage());
			}
		}
		else {
			// On a failed status, the string resource replaces any mErrorMsg already set, whereas
			// the catch above keeps an existing message.
			mErrorMsg = mContext.getResources().getString(2131951951);
			AppLogger.error(TAG, "Room profile image Request Failure ==> responseBody status : " + this.getStatus());
		}

		if (this.mResultHandler != null) {
			// what code 12311 is posted with the requester as the message object, so the receiver
			// reads getFileUrl from it.
			Message msg = this.mResultHandler.obtainMessage(12311, this);
			this.mResultHandler.sendMessage(msg);
		}
		else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

}

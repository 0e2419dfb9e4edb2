/*
 * Tells the server that login finished, sending an empty body. On success onReceive parses the
 * extension JSON reply into ResponseExtJson and exposes it through the public responseExtJson
 * field. On failure it sets a fallback error text. Either way the result handler receives what
 * code 4098 with this requester.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.ScheduledNotice;
import com.telvetia.mt.protocol.COMMTasRequester;

import response.TasBeanHolder;

/**
 * <pre>
 * 로그인 성공
 * </pre>
 *
 */
public class CMLOGINOKRequester extends COMMTasRequester {

	private static final String TAG = CMLOGINOKRequester.class.getSimpleName();
	/**
	 * Stays null if the request fails, the extension string is null, or parsing throws, so readers
	 * must null-check it.
	 */
	public ResponseExtJson responseExtJson = null;

	/**
	 * <pre>
	 * 로그인 성공
	 * </pre>
	 *
	 * @param context
	 * @param handler
	 */
	public CMLOGINOKRequester(Context context, Handler handler) {
		super(context, handler);

		mMessageId = "CMLOGINOK";
	}

	@Override
	protected TasBean makeBody() {
		TasBean reqBean = new TasBean();
		return reqBean;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);

		if (isSuccess() == true) {
			AppLogger.debug(TAG, "LoginOk Success");

			// 확장 JSON 응답 파싱
			String resExtJsonStr = getResExtJsonStrH();
			try {
				// Gson matches fields by the @SerializedName keys of the nested class and ignores
				// other keys.
				responseExtJson = new Gson().fromJson(resExtJsonStr, ResponseExtJson.class);
			} catch (Exception e) {
			}
		} else {
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(2131951910);
			}
			AppLogger.error(TAG, "LoginOk Failure ==> responseBody status : " + getStatus());
		}

		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(4098, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

	/**
	 * Gson target: "isServiceInspection" maps to an int and "inspectionInfo" to a ScheduledNotice.
	 */
	public static class ResponseExtJson {
		@SerializedName("isServiceInspection")
		public int isServiceInspection;
		@SerializedName("inspectionInfo")
		public ScheduledNotice inspectionDto;
	}
}

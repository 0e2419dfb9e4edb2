/*
 * Logs in with an ID and password. It stores the server-assigned group code, user identifier and
 * device identifier in the preference store. makeBody adds the stored device UUID to the
 * credentials, and onReceive reads and saves the reply fields before posting what code 4097. The
 * reply's extension JSON string is parsed lazily by the getters for the external failure message,
 * fail-check count, lock time and SMS flag. Each getter returns a default when its value can't be
 * read.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.COMMTasRequester;

import app.preferences.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

import response.TasBeanHolder;

/**
 * <pre>
 * 로그인
 * </pre>
 *
 */
public class CMLOGIN01Requester extends COMMTasRequester {

	private static final String TAG = CMLOGIN01Requester.class.getSimpleName();

	private String mReqLoginID = "";    // 로그인 아이디
	private String mReqLoginPW = "";    // 비밀번호
	private String mReqExtJsonStr = ""; // 확장 문자열 요청
	private short mResFailCnt = 0; // 실패횟수
	private String mResExtJsonStr = ""; // 확장 문자열 응답
	/**
	 * Filled by initJsonObject; once non-null it is reused and never rebuilt from mResExtJsonStr.
	 */
	private JSONObject mJsonObject = null; // 확장 문자열 응답을 JSONObject로 변환한 값

	/**
	 * <pre>
	 * 로그인
	 * </pre>
	 *
	 * @param context
	 * @param handler
	 */
	public CMLOGIN01Requester(Context context, String loginID, String loginPW, Handler handler) {
		super(context, handler);

		mMessageId = "CMLOGIN01";
		mPreferences = PreferenceStore.getInstance(context);
		mReqLoginID = loginID;
		mReqLoginPW = loginPW;
	}

	/**
	 * 확장 문자열 응답을 JSONObject로 초기화
	 *
	 * @return
	 */
	private boolean initJsonObject() {
		// After one successful parse the cached object is returned; a failed parse leaves the
		// field null, so the next call tries again.
		if (mJsonObject != null) {
			return true;
		}

		try {
			mJsonObject = new JSONObject(mResExtJsonStr);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 외부 인증 실패 메시지
	 *
	 * @return
	 */
	public String getExternalAuthFailMessage() {
		initJsonObject();
		try {
			// If parsing failed, mJsonObject is null and the NullPointerException lands in this
			// catch too, so a bad string or missing key yields "".
			return mJsonObject.getString("externalAuthFailMessage");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 실패 체크 시도 횟수
	 *
	 * @return
	 */
	public int getFailCheckCnt() {
		initJsonObject();
		try {
			// For example, an extension string of {"failCkCnt":3} returns 3; any failure returns
			// 0.
			return mJsonObject.getInt("failCkCnt");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 로그인 ID가 잠겨있는 시간
	 *
	 * @return
	 */
	public int getLockTime() {
		initJsonObject();
		try {
			// For example, {"lockTime":30} returns 30; the unit is not defined in this class.
			return mJsonObject.getInt("lockTime");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * @return the mResExtJsonStr
	 */
	public String getResExtJsonStr() {
		return mResExtJsonStr;
	}

	/**
	 * @return the mResFailCnt
	 */
	public short getResFailCnt() {
		return mResFailCnt;
	}

	@Override
	protected TasBean makeBody() {
		String deviceUuid = mPreferences.getUuid();
		// Logged at error level but masked, showing only whether a UUID is stored.
		AppLogger.error(TAG, "Device UUID ==> " + (deviceUuid == null ? "null" : "****"));

		TasBean reqBean = new TasBean();
		reqBean.setValue("loginID", mReqLoginID);
		reqBean.setValue("loginPW", mReqLoginPW);
		reqBean.setValue("deviceAuthKey", deviceUuid);
		reqBean.setValue("extJsonStr", mReqExtJsonStr);
		reqBean.setValue("deviceCameraYn", "");
		return reqBean;
	}

	@Override
	public void onReceive(TasBeanHolder holder) {
		super.onReceive(holder);

		// All reply reads sit in one try block, so a missing or mistyped field ends in the catch,
		// which marks the request failed.
		try {
			String groupCoCd = holder.getCurrent().getValue(
					"groupCoCd", String.class);
			// Unboxing to int means a null value throws NullPointerException, which the catch
			// below handles.
			int userIdnfr = holder.getCurrent().getValue(
					"userIdnfr", Integer.class);
			int deviceIdnfr = holder.getCurrent().getValue(
					"deviceIdnfr", Integer.class);

			// These writes come before failCnt and extJsonStr are read, so a failure on those
			// later fields still leaves the new values stored in preferences.
			mPreferences.setAuthId(mReqLoginID);
			mPreferences.setGroupCode(groupCoCd);
			mPreferences.setUserIdnfr(userIdnfr);
			mPreferences.setDeviceIdnfr(deviceIdnfr);
			// Unboxed to short, so a null value throws just like the int fields above.
			mResFailCnt = holder.getCurrent().getValue(
					"failCnt", Short.class);
			mResExtJsonStr = holder.getCurrent().getValue(
					"extJsonStr", String.class);

			AppLogger.debug(TAG, "groupCoCd ==> " + groupCoCd);
			AppLogger.debug(TAG, "userIdnfr ==> " + userIdnfr);
			AppLogger.debug(TAG, "deviceIdnfr ==> " + deviceIdnfr);
			AppLogger.debug(TAG, "failCnt ==> " + mResFailCnt);
			AppLogger.debug(TAG, "extJsonStr ==> " + mResExtJsonStr);

		} catch (Exception e) {
			// Keeps any existing error text and uses the resource string only when it is empty.
			if (StringUtils3.isEmpty(mErrorMsg)) {
				mErrorMsg = mContext.getResources().getString(
						2131952255);
			}
			mIsSuccess = false;

			if (AppLogger.isLogcatEnabled()) {
				e.printStackTrace();
			} else {
				AppLogger.error(TAG, e.getMessage());
			}
		}

		if (mResultHandler != null) {
			// Sent in every case with this requester attached; the receiver checks isSuccess()
			// before using the getters.
			mResultHandler.sendMessage(mResultHandler.obtainMessage(
					4097, this));
		} else {
			AppLogger.error(TAG, "mResultHandler is NULL");
		}
	}

	/**
	 * SMS 데이터를 사용하는지 여부 리턴
	 *
	 * @return
	 */
	public boolean useSmsSync() {
		initJsonObject();
		try {
			// A missing key or a value that isn't a boolean gives false.
			return mJsonObject.getBoolean("on-off-sms-mms");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

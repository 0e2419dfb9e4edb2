/*
 * Base for requests tagged with application id COMM. makeTasRequest puts a platform header, a
 * common header and the body from makeBody into mRequest, and onReceive handles the reply.
 * onReceive calls parseResponse first, which copies version, auth key, account id, identifiers and
 * status into fields. Only when that returns true is the status turned into a localized error
 * message. The group, user and device identifiers in the header are read from the shared
 * PreferenceStore when the request is built, so whatever the store holds at that moment is what
 * gets sent.
 */
package com.telvetia.mt.protocol;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.R;
import com.telvetia.mt.core.net.TasManager;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.KeyboardUtils;

import java.util.Locale;
import java.util.TimeZone;

import app.preferences.PreferenceStore;

import response.TasBeanTriple;
import response.TasBeanHolder;

public abstract class COMMTasRequester extends BaseProtocol {
    private static final String TAG = COMMTasRequester.class.getSimpleName();
    protected PreferenceStore mPreferences;
    /**
     * Read by makeTasRequest for the platform header and by getMessageId; this class never assigns
     * it.
     */
    protected String mMessageId;
    /**
     * Request fields start empty. The constructor replaces mReqVer with the app version, and
     * makeHeader sends mReqAccountId and mReqExtJsonStrH as they stand.
     */
    protected String mReqVer = "";
    protected String mReqExtJsonStrH = "";
    protected String mReqAuthKey = "";
    protected String mReqAccountId = "";
    /**
     * Response fields stay empty until parseResponse runs, then hold whatever the reply returned
     * for each key.
     */
    protected String mResVer = "";
    protected String mResExtJsonStrH = "";
    protected String mResAuthKey = "";
    protected String mResAccountId = "";
    public COMMTasRequester(Context context, Handler handler) {
        super(context, handler);

        mApplicationId = "COMM";
        mPreferences = PreferenceStore.getInstance(context);
        mReqVer = KeyboardUtils.getAppVersion(context);
    }

    public String getMessageId() {
        return mMessageId;
    }

    public String getReqAccountId() {
        return mReqAccountId;
    }

    public String getReqAuthKey() {
        return mReqAuthKey;
    }

    public String getReqExtJsonStrH() {
        return mReqExtJsonStrH;
    }

    public String getReqVer() {
        return mReqVer;
    }

    public String getResAccountId() {
        return mResAccountId;
    }

    public String getResAuthKey() {
        return mResAuthKey;
    }

    public String getResExtJsonStrH() {
        return mResExtJsonStrH;
    }

    public String getResVer() {
        return mResVer;
    }

    /**
     * The authKey slot carries the default time-zone ID and language joined by "&", e.g.
     * "Europe/Paris&fr", rather than mReqAuthKey. The (short) cast boxes status as a Short, the
     * same type parseResponse reads status with.
     */
    protected TasBean makeHeader(String groupCoCd, int userCode, int deviceIdnfr) {
        TasBean header = new TasBean();
        header.setValue("ver", mReqVer);
        header.setValue("authKey", TimeZone.getDefault().getID() + "&" + Locale.getDefault().getLanguage());
        header.setValue("accountId", mReqAccountId);
        header.setValue("groupCoCd", groupCoCd);
        header.setValue("userIdnfr", userCode);
        header.setValue("deviceIdnfr", deviceIdnfr);
        header.setValue("status", (short)0);
        header.setValue("extJsonStrH", mReqExtJsonStrH);
        header.setValue("localAddress", TasManager.CONNECT_IP);
        return header;
    }

    @Override
    public void makeTasRequest() {
        TasBean platformHeaderTasBean = makePlatformHeader(mMessageId);
        platformHeaderTasBean.setValue("OS_TYPE", TSProtocol.Companion.getOsType());
        // Identifiers are read from preferences on every call, so a rebuild after they change
        // sends the new values; each call replaces mRequest.
        TasBean headerTasBean = makeHeader(mPreferences.getGroupCode(), mPreferences.getUserIdnfr(), mPreferences.getDeviceIdnfr());
        TasBean bodyTasBean = makeBody();
        this.mRequest = new TasBeanTriple(platformHeaderTasBean, headerTasBean, bodyTasBean);
    }

    @Override
    public void onReceive(TasBeanHolder tasBeanHolder) {
        // Statuses 70 to 72, 100 to 102, 200 and 201 each select one message; any other status
        // leaves mErrorMsg unchanged.
        if (parseResponse(tasBeanHolder)) {
            if (getStatus() == 100) {
                mErrorMsg = mContext.getResources().getString(R.string.TALK_SR_MSG_RES_ERROR_100);
            } else if (getStatus() == 101) {
                mErrorMsg = mContext.getResources().getString(R.string.TALK_SR_MSG_RES_ERROR_101);
            } else if (getStatus() == 200) {
                mErrorMsg = mContext.getResources().getString(R.string.TALK_SR_MSG_RES_ERROR_200);
            } else if (getStatus() == 201) {
                mErrorMsg = mContext.getResources().getString(R.string.TALK_SR_MSG_RES_ERROR_201);
            } else if (getStatus() == 102) {
                mErrorMsg = mContext.getResources().getString(R.string.TALK_SR_MSG_RES_ERROR_102);
            } else if (getStatus() == 70) {
                mErrorMsg = mContext.getResources().getString(R.string.TALK_SR_MSG_RES_ERROR_70);
            } else if (getStatus() == 71) {
                mErrorMsg = mContext.getResources().getString(R.string.TALK_SR_MSG_RES_ERROR_71);
            } else if (getStatus() == 72) {
                mErrorMsg = mContext.getResources().getString(R.string.TALK_SR_MSG_RES_ERROR_72);
            }
        } else {
            AppLogger.error(TAG, "Failure ==> parseResponse() is false");
        }
    }

    @Override
    public boolean parseResponse(TasBeanHolder tasBeanHolder) {
        // Any exception thrown by the reads below is caught and turned into a false return.
        try {
            this.mResVer = tasBeanHolder.getCurrentValueAs("ver", String.class);
            this.mResAuthKey = tasBeanHolder.getCurrentValueAs("authKey", String.class);
            this.mResAccountId = tasBeanHolder.getCurrentValueAs("accountId", String.class);
            this.mGroupCoCd = tasBeanHolder.getBody().getValue("groupCoCd", String.class);
            this.mUserIdnfr = tasBeanHolder.getBody().getValue("userIdnfr", Integer.class);
            this.mDeviceIdnfr = tasBeanHolder.getBody().getValue("deviceIdnfr", Integer.class);
            // A status in the body wins; without one, the header's STATUS_CODE is used.
            if (tasBeanHolder.getBody().containsKey("status")) {
                this.mResultStatus = tasBeanHolder.getBody().getValue("status", Short.class);
            } else {
                this.mResultStatus = tasBeanHolder.getHeaderValueAs("STATUS_CODE", Short.class);
            }
            this.mResExtJsonStrH = tasBeanHolder.getCurrentValueAs("extJsonStrH", String.class);
            // If HEADER_LENGTH is missing, unboxing its null value throws, and the exception is
            // caught as a false return. Fields assigned above keep their new values even when this
            // method returns false.
            int headerLength = (Integer) tasBeanHolder.getHeader().getValue("HEADER_LENGTH");
            if (headerLength <= 0) {
                AppLogger.error(TAG, "onMessageReceived, header size is zero, return");
                return false;
            }
            return true;
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
            return false;
        }
    }
}

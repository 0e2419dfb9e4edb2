/*
 * Sends a PROJT0201 request carrying a project id and a content string, and reports the outcome to
 * a Handler. makeBody packs both values into one JSON string under the IN_JSON key of a TasBean.
 * onReceive lets the base class handle the reply, settles mErrorMsg on failure, and then posts
 * message 16897 with this requester as its object. No reply fields are read back here, so the
 * receiver learns only success or failure and the error text.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

public class PROJT0201Requester extends TALKTasRequester {

    private static final String TAG = PROJT0201Requester.class.getSimpleName();

    private String mContent = "";
    private int mProjectId = 0;

    public PROJT0201Requester(Context context, int projectId, String content, Handler handler) {
        super(context, handler);
        mMessageId = "PROJT0201";

        mContent = content;
        mProjectId = projectId;
    }

    @Override protected TasBean makeBody() {
        TasBean tasBean = new TasBean();

        Gson gSon = new Gson();
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", mProjectId);
        params.put("content", mContent);
        tasBean.setValue("IN_JSON", gSon.toJson(params));

        return tasBean;
    }

    @Override public void onReceive(TasBeanHolder response) {
        super.onReceive(response);

        if (isSuccess()) {
            // 정상수신 여부
            try {
                AppLogger.debug(TAG, "isSuccess");


            }
            catch (Exception e) {
                mErrorMsg = mContext.getResources().getString(2131952638);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            // An error text already set by the base class is kept; this request's string resource
            // fills mErrorMsg only when it is empty.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131952638);
            }
            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // The message is posted after both branches, so the receiver hears about success and
        // failure alike; with no handler the result is only logged.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(
                    mResultHandler.obtainMessage(16897, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

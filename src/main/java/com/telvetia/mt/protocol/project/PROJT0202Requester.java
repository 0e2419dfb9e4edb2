/*
 * Sends a PROJT0202 request with an evaluation id and a content string, then reports the result
 * through a Handler. makeBody serializes the two values with Gson into the IN_JSON entry of a
 * TasBean; because a HashMap holds the parameters, the key order in that JSON is not fixed.
 * onReceive runs the base class handling first, fills mErrorMsg on failure, and posts message
 * 16898 carrying this requester.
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

public class PROJT0202Requester extends TALKTasRequester {

    private static final String TAG = PROJT0202Requester.class.getSimpleName();

    private String content = "";
    private int evaluateId = 0;

    public PROJT0202Requester(Context context, int evaluateId, String content, Handler handler) {
        super(context, handler);
        mMessageId = "PROJT0202";

        this.evaluateId = evaluateId;
        this.content = content;
    }

    @Override protected TasBean makeBody() {
        TasBean tasBean = new TasBean();

        Gson gSon = new Gson();
        Map<String, Object> params = new HashMap<>();
        params.put("evaluateId", evaluateId);
        params.put("content", content);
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
                // Any exception on the success path turns the result into a failure with this
                // request's own error string, set before the handler message is built.
                mErrorMsg = mContext.getResources().getString(2131952639);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            // A message left by the base class wins; the resource string only fills an empty one.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131952639);
            }
            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            mResultHandler.sendMessage(
                    mResultHandler.obtainMessage(16898, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

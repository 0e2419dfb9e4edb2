/*
 * Sends message PROJT0104 with a project id and a topic id and reports the result to a Handler.
 * makeBody puts both ids into the Gson-serialized IN_JSON value. onReceive only logs on success
 * and sets a fallback error string resource on failure. In both cases it posts this requester with
 * its message code.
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

public class PROJT0104Requester extends TALKTasRequester {
    private static final String TAG = "PROJT0104Requester";
    private int mProjectId = 0;
    private int mTopicId = 0;

    public PROJT0104Requester(Context context, int projectId, int topicId, Handler handler) {
        super(context, handler);
        mMessageId = "PROJT0104";
        mProjectId = projectId;
        mTopicId = topicId;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        Map<String, Object> map = new HashMap<String, Object>();

        // Both ids are sent unconditionally, unlike the optional keys of other requesters, so a 0
        // passed to the constructor goes out as 0.
        map.put("projectId", mProjectId);
        map.put("topicId", mTopicId);


        Gson gson = new Gson();
        bean.setValue("IN_JSON", gson.toJson(map));
        return bean;
    }

    @Override
    public void onReceive(TasBeanHolder responseBody) {
        super.onReceive(responseBody);

        if(isSuccess()) {
            try {
                AppLogger.debug(TAG, "isSuccess");
            } catch(Exception e) {
                mErrorMsg = mContext.getResources().getString(2131952628);
                mIsSuccess = false;
                if(AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }
        } else {
            // An error message already set by the base handling is kept; the string resource fills
            // in only when it is empty.
            if(StringUtils3.isEmpty(mErrorMsg))
                mErrorMsg =
                        mContext.getResources().getString(2131952628);
            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Posted whatever the outcome, with this requester as obj, so the receiver checks
        // isSuccess() on it.
        if(mResultHandler != null)
            mResultHandler.sendMessage(mResultHandler.obtainMessage(16644, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");
    }
}

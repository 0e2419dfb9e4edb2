/*
 * Sends message PROJT0105 with a project id, a topic id and a pinYn flag, then reports the result
 * to a Handler. makeBody serializes all three values into IN_JSON with no optional keys. onReceive
 * only logs on success and sets a fallback error string resource on failure. In both cases it
 * posts this requester to the result handler.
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

public class PROJT0105Requester extends TALKTasRequester {
    private static final String TAG = "PROJT0105Requester";
    private int mProjectId = 0;
    private int mTopicId = 0;
    /**
     * "Y" is only the initializer; the single constructor always overwrites it with the caller's
     * pinYn.
     */
    private String mPinYn = "Y";

    public PROJT0105Requester(Context context, int projectId, int topicId, String pinYn, Handler handler) {
        super(context, handler);
        mMessageId = "PROJT0105";
        mProjectId = projectId;
        mTopicId = topicId;
        mPinYn = pinYn;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("projectId", mProjectId);
        map.put("topicId", mTopicId);
        // pinYn is sent exactly as given, with no check that it is Y or N.
        map.put("pinYn", mPinYn);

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
                mErrorMsg = mContext.getResources().getString(2131952629);
                mIsSuccess = false;
                if(AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }
        } else {
            if(StringUtils3.isEmpty(mErrorMsg))
                mErrorMsg =
                        mContext.getResources().getString(2131952629);
            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Posted on success and on failure alike, with this requester as obj so the receiver can
        // read isSuccess() and mErrorMsg.
        if(mResultHandler != null)
            mResultHandler.sendMessage(mResultHandler.obtainMessage(16645, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");
    }
}

/*
 * Asks the server to delete one project and reports the outcome to the result handler. makeBody
 * sends only the project id inside the IN_JSON string. onReceive reads nothing from the reply, so
 * success is whatever the base class decides, and it posts a message carrying this requester on
 * both the success and failure paths.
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

/**
 * <pre>
 * 프로젝트 삭제
 * </pre>
 *
 */
public class PROJT0007Requester extends TALKTasRequester {
    private static final String TAG = PROJT0007Requester.class.getSimpleName();

    private int mProjectId;

    public PROJT0007Requester(Context context, int projectId, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PROJT0007";
        // The project id set here is the only value the request carries.
        mProjectId = projectId;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("projectId", mProjectId);
        body.setValue("IN_JSON", new Gson().toJson(dataMap));
        return body;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        super.onReceive(holder);

        // No reply data is read on success; only the base class's verdict matters.
        if(isSuccess()){
            try{
                AppLogger.debug(TAG, "isSuccess");

            }catch(Exception e){
                mErrorMsg = mContext.getResources().getString(2131952616);
                mIsSuccess = false;

                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }

        }else{
            // Keeps a message the base handling already set; the fixed string resource is used
            // only when none is present.
            if(StringUtils3.isEmpty(mErrorMsg))
                mErrorMsg = mContext.getResources().getString(2131952616);

            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : "+getStatus());
        }


        if (mResultHandler != null) {
            // Posted whatever the outcome, with this requester attached, so the receiver reads
            // isSuccess and the error message from it.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(16391, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

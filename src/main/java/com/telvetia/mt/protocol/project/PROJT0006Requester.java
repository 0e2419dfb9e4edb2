/*
 * Sends one project's pin flag and color to the server and reports the outcome to the result
 * handler. makeBody builds the IN_JSON string from the three constructor values. onReceive reads
 * no data from the reply; success is whatever the base class reports, and a message carrying this
 * requester is posted either way.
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
 * 상세 설정 변경
 *
 *  - pin 설정
 *  - color
 * </pre>
 *
 */
public class PROJT0006Requester extends TALKTasRequester {
    private static final String TAG = PROJT0006Requester.class.getSimpleName();

    private int mProjectId;
    private String mPinYn, mColor;

    /**
     * The pin flag and color are stored as given and sent unchanged by makeBody; there is no check
     * on them here.
     */
    public PROJT0006Requester(Context context, int projectId, String pinYn, String color, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PROJT0006";
        mProjectId = projectId;
        mPinYn = pinYn;
        mColor = color;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("projectId", mProjectId);
        dataMap.put("pinYn", mPinYn);
        dataMap.put("color", mColor);
        body.setValue("IN_JSON", new Gson().toJson(dataMap));
        return body;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        super.onReceive(holder);

        if(isSuccess()){
            // Nothing is parsed from the reply, so the catch can only be reached through the
            // logging call.
            try{
                AppLogger.debug(TAG, "isSuccess");
            }catch(Exception e){
                mErrorMsg = mContext.getResources().getString(2131952615);
                mIsSuccess = false;

                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }

        }else{
            // A message set by the base handling is kept; the fixed string resource fills in only
            // when it is empty.
            if(StringUtils3.isEmpty(mErrorMsg))
                mErrorMsg = mContext.getResources().getString(2131952615);

            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : "+getStatus());
        }


        if (mResultHandler != null) {
            // Sent on success and failure alike, with this requester as the message object, so the
            // receiver checks isSuccess before acting.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(16390, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

/*
 * Sends a request for a single project reply, identified by project id and reply id, and reports
 * to the result handler with code 16659 once the response is handled, if a handler is set. On
 * success the response body is not read. The caller gets only the success flag and the error
 * message through this requester: the message set by the base handling, or a fallback string
 * resource on failure.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

/**
 * class PROJT0113Requester<br>
 * create an instance of this class directly to send a request for a reply of a project
 */
public class PROJT0113Requester extends TALKTasRequester{
    private static final String TAG = PROJT0113Requester.class.getSimpleName();
    private int mProjectId;
    private int mReplyId;
    /**
     * Read back only through isReply and never put into the request body; the four-argument
     * constructor leaves it at true.
     */
    private Boolean mIsReply = true;

    public PROJT0113Requester(Context context, int projectId,int replyId, Boolean isReply, Handler resultHandler) {
        super(context, resultHandler);
        this.mMessageId = "PROJT0113";
        this.mProjectId = projectId;
        this.mReplyId = replyId;
        this.mIsReply = isReply;
    }

    public PROJT0113Requester(Context context, int projectId,int replyId, Handler resultHandler) {
        super(context, resultHandler);
        this.mMessageId = "PROJT0113";
        this.mProjectId = projectId;
        this.mReplyId = replyId;
    }


    public Boolean isReply() {
        return mIsReply;
    }


    @Override
    protected TasBean makeBody() {

        TasBean outDataSet = new TasBean();
        Map<String, Object> outHashMap = new HashMap<String, Object>();
        outHashMap.put("projectId", this.mProjectId);
        outHashMap.put("replyId", this.mReplyId);

        // The body is one "IN_JSON" entry, e.g. {"projectId":5,"replyId":12}.
        String outJsonString = new Gson().toJson(outHashMap);
        outDataSet.setValue("IN_JSON", outJsonString);

        return outDataSet;
    }

    @Override
    public void onReceive(TasBeanHolder response) {
        super.onReceive(response);

        if (isSuccess()) {
            try {
                AppLogger.debug(TAG, "isSuccess");

            } catch (Exception e) {
                this.mErrorMsg = this.mContext.getResources().getString(2131952632);
                this.mIsSuccess = false;
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());

            }
        } else {
            // Keeps an error message already present and otherwise uses a string resource looked
            // up by its numeric id.
            if (StringUtils3.isEmpty(this.mErrorMsg))
                this.mErrorMsg = this.mContext.getResources().getString(2131952632);

            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : "+getStatus());
        }

        if (this.mResultHandler != null) {
            // Sent whatever the outcome, with this requester as the message object, so the
            // receiver checks isSuccess() and isReply() on it.
            Message msg = this.mResultHandler.obtainMessage(16659, this);
            this.mResultHandler.sendMessage(msg);
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }

    }
}

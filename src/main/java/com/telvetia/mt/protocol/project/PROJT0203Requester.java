/*
 * Sends a PROJT0203 request identified only by an evaluation id and hands the result to a Handler
 * as message 16899. makeBody builds a one-key JSON object, for example {"evaluateId":42}, and
 * stores it under IN_JSON. onReceive reads no payload: after the base class processes the reply,
 * it only sets the error text on failure and notifies the handler with this requester as the
 * message object. Two private classes describe, for Gson, a project list made of three arrays.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

public class PROJT0203Requester extends TALKTasRequester {

    private static final String TAG = PROJT0203Requester.class.getSimpleName();

    private int mEvaluateId = 0;

    public PROJT0203Requester(Context context, int evaluateId, Handler handler) {
        super(context, handler);
        mMessageId = "PROJT0203";

        mEvaluateId = evaluateId;
    }

    @Override protected TasBean makeBody() {
        TasBean tasBean = new TasBean();

        Gson gSon = new Gson();
        Map<String, Object> params = new HashMap<>();
        params.put("evaluateId", mEvaluateId);
        tasBean.setValue("IN_JSON", gSon.toJson(params));

        return tasBean;
    }

    /**
     * The base class handling runs before isSuccess is checked and before mErrorMsg is tested
     * below.
     */
    @Override public void onReceive(TasBeanHolder response) {
        super.onReceive(response);

        if (isSuccess()) {
            // 정상수신 여부
            try {
                AppLogger.debug(TAG, "isSuccess");


            }
            catch (Exception e) {
                mErrorMsg = mContext.getResources().getString(2131952640);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            // Only an empty mErrorMsg is replaced, so a message that is already present is kept.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131952640);
            }
            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Code 16899 lets the receiving handler tell this reply apart from those of the other
        // requesters here, which post 16897, 16898, 16900 and 17153.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(
                    mResultHandler.obtainMessage(16899, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }


    /**
     * Mirrors a JSON object with three arrays, ingList, endList and newList, each holding listData
     * entries; Gson fills the private fields by name.
     */
    private class ContainerAddrelist {
        private listData[] ingList;
        private listData[] endList;
        private listData[] newList;
    }

    /**
     * One project entry. Each field is bound to the JSON key of the same name, with int fields for
     * ids, status and counts, and strings for dates, colour, flags and text.
     */
    private class listData {
        @SerializedName("projectId") public int projectId = 0;
        @SerializedName("title") public String title = "";
        @SerializedName("summary") public String summary = "";
        @SerializedName("lastContent") public String lastContent = "";
        @SerializedName("lastName") public String lastName = "";
        @SerializedName("lastPosition") public String lastPosition = "";
        @SerializedName("lastDate") public String lastDate = "";
        @SerializedName("projectColor") public String projectColor = "";
        @SerializedName("creatorUserId") public int creatorUserId = 0;
        @SerializedName("creatorName") public String creatorName = "";
        @SerializedName("creatorPosition") public String creatorPosition = "";
        @SerializedName("creatorPictureUrl") public String creatorPictureUrl = "";
        @SerializedName("status") public int status = 0;
        @SerializedName("pinYn") public String pinYn = "";
        @SerializedName("newYn") public String newYn = "";
        @SerializedName("pinDate") public String pinDate = "";
        @SerializedName("memberCnt") public int memberCnt = 0;
        @SerializedName("badgeCnt") public int badgeCnt = 0;
        @SerializedName("regDate") public String regDate = "";
    }
}

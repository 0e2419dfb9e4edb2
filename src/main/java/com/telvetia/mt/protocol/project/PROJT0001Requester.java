/*
 * Creates a project from a title, summary, all-day flag, end date, user list, public flag and
 * category. The constructor stores these values, and makeBody sends them all as one IN_JSON
 * string. onReceive logs the outcome, fills mErrorMsg from a string resource when a failure has
 * none, and posts itself to the result handler under code 16385 so the receiver can check the
 * result.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

public class PROJT0001Requester extends TALKTasRequester {
    private final static String TAG = PROJT0001Requester.class.getSimpleName();

    private String mTitle;
    private String mSummary;
    /**
     * allDayYn and publicYn are passed through as the given strings; nothing here checks their
     * values.
     */
    private String mAllDayYn;
    private String mEndDate;
    private String mPublicYn;
    private int mCategoryId;
    /**
     * Sent as a single string, so any joining of several users must be done by the caller before
     * construction.
     */
    private String mUserList;


    public PROJT0001Requester(Context context, String title, String summary, String allDayYn, String endDate,
                              String userList, String publicYn, int categoryId, Handler handler) {
        super(context, handler);

        mMessageId = "PROJT0001";
        this.mTitle = title;
        this.mSummary = summary;
        this.mAllDayYn = allDayYn;
        this.mEndDate = endDate;
        this.mUserList = userList;
        this.mPublicYn = publicYn;
        this.mCategoryId = categoryId;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", mTitle);
        map.put("summary", mSummary);
        map.put("allDayYn", mAllDayYn);
        map.put("endDate", mEndDate);
        map.put("userList", mUserList);
        map.put("publicYn", mPublicYn);
        map.put("categoryId", mCategoryId);
        body.setValue("IN_JSON", new Gson().toJson(map));
        return body;
    }

    @Override
    public void onReceive(TasBeanHolder receivedbody) {
        super.onReceive(receivedbody);
        if (isSuccess()) {
            try {
                AppLogger.debug(TAG,"isSuccess");
            } catch (Exception e) {
                // If the success branch throws, the request is turned into a failure carrying the
                // same fallback message used for server failures.
                mErrorMsg = mContext.getResources().getString(2131952610);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            // A message already set by the inherited handling is kept; the resource text only
            // fills an empty one.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131952610);
            }
            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null)
            mResultHandler.sendMessage(mResultHandler.obtainMessage(16385, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");
    }

}

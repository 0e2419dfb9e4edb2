/*
 * Updates an existing project, identified by projectId, with a new title, all-day flag, end date,
 * public flag, category and, optionally, a summary. The two constructors differ only in the
 * summary. makeBody always puts all seven keys into the IN_JSON string. onReceive follows the
 * project creation request: it logs the outcome, fills mErrorMsg from a string resource when a
 * failure left it empty, and posts itself to the result handler under code 16386.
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

public class PROJT0002Requester extends TALKTasRequester {
    private final static String TAG = PROJT0002Requester.class.getSimpleName();

    private String mTitle;
    private int mProjectId;
    private String mAllDayYn;
    private String mSummary;
    private String mEndDate;
    private String mPublicYn;
    private int mCategoryId;

    /**
     * publicYn comes before summary in this parameter list, so swapping two String arguments still
     * compiles but sends each value under the other's key.
     */
    public PROJT0002Requester(Context context, int projectId, String title, String allDayYn, String endDate,
                              String publicYn, String summary, int categoryId, Handler handler) {
        super(context, handler);

        mMessageId = "PROJT0002";
        this.mTitle = title;
        this.mProjectId = projectId;
        this.mAllDayYn = allDayYn;
        this.mEndDate = endDate;
        this.mPublicYn = publicYn;
        this.mCategoryId = categoryId;
        this.mSummary = summary;
    }

    /**
     * Leaves mSummary null, so makeBody puts a null value under the summary key instead of
     * skipping it.
     */
    public PROJT0002Requester(Context context, int projectId, String title, String allDayYn,
                              String endDate, String publicYn, int categoryId, Handler handler) {
        super(context, handler);

        mMessageId = "PROJT0002";
        this.mTitle = title;
        this.mProjectId = projectId;
        this.mAllDayYn = allDayYn;
        this.mEndDate = endDate;
        this.mPublicYn = publicYn;
        this.mCategoryId = categoryId;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", mTitle);
        map.put("projectId", mProjectId);
        map.put("allDayYn", mAllDayYn);
        map.put("summary", mSummary);
        map.put("endDate", mEndDate);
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
                // If the success branch throws, the result is turned into a failure carrying the
                // same fallback message as a server failure.
                mErrorMsg = mContext.getResources().getString(2131952611);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            // Only an empty message is replaced, so text set by the inherited handling reaches the
            // receiver unchanged.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131952611);
            }
            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null)
            mResultHandler.sendMessage(mResultHandler.obtainMessage(16386, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");
    }

}

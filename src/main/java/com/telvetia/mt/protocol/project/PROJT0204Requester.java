/*
 * Requests the reviews of one project with PROJT0204 and keeps the decoded list for the receiver
 * to read. makeBody sends {"projectId": id} under IN_JSON. onReceive decodes OUT_JSON with Gson
 * into ContainerAddrelist, turns its isWrite flag into a Boolean, and copies each listData entry
 * into a ReviewListItem appended to mProjectReviewItems. It then posts message 16900 with this
 * requester as the object, so the handler reads the results through getReviewIsWrite,
 * getReviewListCount and getReviewListItem. Any exception while decoding marks the request as
 * failed with this request's error string.
 */
package com.telvetia.mt.protocol.project;

import app.dto.attachment.ReviewListItem;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

public class PROJT0204Requester extends TALKTasRequester {

    private static final String TAG = PROJT0204Requester.class.getSimpleName();

    /**
     * Filled only by onReceive; items are appended, and the list is not cleared here.
     */
    private ArrayList<ReviewListItem> mProjectReviewItems = new ArrayList<ReviewListItem>();
    /**
     * Stays false until a successful reply sets it from the decoded isWrite value.
     */
    private Boolean isWrite = false;
    private int mProjectId = 0;


    public PROJT0204Requester(Context context, int projectId, Handler handler) {
        super(context, handler);
        mMessageId = "PROJT0204";

        mProjectId = projectId;
    }

    public Boolean getReviewIsWrite() {
        return isWrite;
    }


    public int getReviewListCount() {
        return (mProjectReviewItems == null ? 0 : mProjectReviewItems.size());
    }

    /**
     * Returns null instead of throwing when the position is past the end. For example, with three
     * items, position 2 gives the third item and position 3 gives null; an empty list gives null
     * for any position.
     */
    public ReviewListItem getReviewListItem(int postion) {
        int count = mProjectReviewItems.size();
        if (count != 0 && count > postion) {
            return mProjectReviewItems.get(postion);
        } else {
            return null;
        }
    }


    @Override protected TasBean makeBody() {
        TasBean tasBean = new TasBean();

        Gson gson = new Gson();
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", mProjectId);
        tasBean.setValue("IN_JSON", gson.toJson(params));

        return tasBean;
    }

    @Override public void onReceive(TasBeanHolder response) {
        super.onReceive(response);

        if (isSuccess()) {
            // 정상수신 여부
            try {
                AppLogger.debug(TAG, "isSuccess");

                Gson gson = new Gson();
                TasBean tasBean = response.getCurrent();

                // If OUT_JSON yields no object, or the object has no list array, the resulting
                // NullPointerException is caught below and the request is reported as failed.
                String json_responseBody = tasBean.getValue("OUT_JSON", String.class);
                ContainerAddrelist data = gson.fromJson(json_responseBody, ContainerAddrelist.class);
                // Only the value 1 means true; 0, 2 or any other number leaves isWrite false.
                isWrite = ContainerAddrelist.getIsWrite(data) == 1 ? true : false;

                AppLogger.debug(TAG, "Review List:" + ContainerAddrelist.getList(data).length);
                if (ContainerAddrelist.getList(data).length > 0) {
                    for (int i = 0; i < ContainerAddrelist.getList(data).length; i++) {
                        listData item = ContainerAddrelist.getList(data)[i];

                        // Each field is copied by name into a new ReviewListItem, so callers get
                        // the shared dto type rather than this private Gson class.
                        ReviewListItem postItem = new ReviewListItem();

                        postItem.evaluateId = item.evaluateId;
                        postItem.content = item.content;
                        postItem.creatorHostYn = item.creatorHostYn;
                        postItem.creatorPictureUrl = item.creatorPictureUrl;
                        postItem.managerDeptName = item.managerDeptName;
                        postItem.creatorUserId = item.creatorUserId;
                        postItem.creatorName = item.creatorName;
                        postItem.creatorPosition = item.creatorPosition;
                        postItem.regDate = item.regDate;
                        postItem.projectId = item.projectId;

                        mProjectReviewItems.add(postItem);
                    }
                }
            }
            catch (Exception e) {
                mErrorMsg = mContext.getResources().getString(2131952641);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131952641);
            }
            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            mResultHandler.sendMessage(
                    mResultHandler.obtainMessage(16900, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }


    /**
     * Gson target for the OUT_JSON object: an int isWrite flag and a list array. The static
     * accessors read those fields from the instance passed in.
     */
    private class ContainerAddrelist {
        private int isWrite;
        private listData[] list;

        static int getIsWrite(ContainerAddrelist item) {
            return item.isWrite;
        }

        static listData[] getList(ContainerAddrelist item) {
            return item.list;
        }
    }

    /**
     * One review entry holding the fields that are copied into ReviewListItem; ids are ints, and
     * the rest are strings bound to same-named JSON keys.
     */
    private class listData {
        @SerializedName("evaluateId") public int evaluateId = 0;
        @SerializedName("projectId") public int projectId = 0;
        @SerializedName("creatorUserId") public int creatorUserId = 0;
        @SerializedName("creatorName") public String creatorName = "";
        @SerializedName("creatorPosition") public String creatorPosition = "";
        @SerializedName("managerDeptName") public String managerDeptName = "";
        @SerializedName("creatorPictureUrl") public String creatorPictureUrl = "";
        @SerializedName("creatorHostYn") public String creatorHostYn = "";
        @SerializedName("content") public String content = "";
        @SerializedName("regDate") public String regDate = "";
    }
}

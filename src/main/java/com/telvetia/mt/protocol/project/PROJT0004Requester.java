/*
 * Sends a project search with the given text and an exclude-closed flag, then turns the reply into
 * a single list of ProjectItem objects read by index. makeBody packs the two parameters into
 * IN_JSON. onReceive parses OUT_JSON through ContainerAddrelist, copies each entry into
 * mSearchedListItem, and always finishes by posting this requester to the result handler.
 * setExceptClose must be called before the body is built for its value to be sent.
 */
package com.telvetia.mt.protocol.project;

import app.dto.attachment.ProjectItem;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

/**
 * Searched Project List Request & Response
 *
 */
public class PROJT0004Requester extends TALKTasRequester {

    private static final String TAG = PROJT0004Requester.class.getSimpleName();
    /**
     * Only grows: onReceive appends to it and nothing shown clears it.
     */
    private ArrayList<ProjectItem> mSearchedListItem = new ArrayList<>(); // 검색된 Item ArrayList
    /**
     * Sent as 1 or 0 rather than as a JSON boolean; it stays false unless setExceptClose(true) is
     * called.
     */
    private boolean isExceptClose = false; // 닫힘 상태 제외 여부
    private String mSearchText = null; // 검색어

    public PROJT0004Requester(Context context, String searchText, Handler callback) {
        super(context, callback);

        mMessageId = "PROJT0004";
        mSearchText = searchText;
    }

    public int getSearchedListCount() {
        if (null == mSearchedListItem) {
            return 0;
        }
        return mSearchedListItem.size();
    }

    /**
     * Returns null for an index at or past the end, and on an empty list; a negative index still
     * reaches get and throws IndexOutOfBoundsException.
     */
    public ProjectItem getSearchedListItem(int index) {
        int listCount = mSearchedListItem.size();
        if (listCount != 0 && listCount > index) {
            return mSearchedListItem.get(index);
        }

        return null;
    }

    public void setExceptClose(boolean exceptClose) {
        isExceptClose = exceptClose;
    }

    @Override
    protected TasBean makeBody() {
        TasBean out = new TasBean();

        Map<String, Object> hash = new HashMap<>();

        hash.put("searchText", mSearchText);
        hash.put("isExceptClose", isExceptClose ? 1 : 0);
        out.setValue("IN_JSON", new Gson().toJson(hash));

        return out;
    }

    @Override
    public void onReceive(TasBeanHolder in) {

        super.onReceive(in);

        if (isSuccess()) { // 성공일때

            try {
                AppLogger.debug(TAG, "isSuccess");

                Gson gson = new Gson();

                String jsonString = in.getCurrent().getValue("OUT_JSON", String.class);
                // A null OUT_JSON gives a null container and malformed JSON throws; both cases end
                // in the catch block.
                ContainerAddrelist addrelist = gson.fromJson(jsonString, ContainerAddrelist.class);

                // The reply must carry the list key, even if the array is empty; a missing key
                // leaves the field null, and this length read throws into the catch before
                // anything is added.
                AppLogger.debug(TAG, "searchedList:" + ContainerAddrelist.getList(addrelist).length);

                if (ContainerAddrelist.getList(addrelist).length > 0) {
                    // Copies fields one-for-one in reply order; unlike the project list request,
                    // badgeCnt is copied but not summed, and no badge preference is touched.
                    for (int index = 0; index < ContainerAddrelist.getList(addrelist).length; index++) {

                        listData listData = ContainerAddrelist.getList(addrelist)[index];

                        ProjectItem item = new ProjectItem();

                        item.projectId = listData.projectId;
                        item.status = listData.status;

                        item.creatorUserId = listData.creatorUserId;
                        item.creatorName = listData.creatorName;
                        item.creatorPosition = listData.creatorPosition;

                        item.creatorPictureUrl = listData.creatorPictureUrl;

                        item.title = listData.title;
                        item.summary = listData.summary;
                        item.newYn = listData.newYn;
                        item.regDate = listData.regDate;
                        item.pinYn = listData.pinYn;
                        item.pinDate = listData.pinDate;
                        item.badgeCnt = listData.badgeCnt;
                        item.projectColor = listData.projectColor;


                        item.memberCnt = listData.memberCnt;
                        item.lastName = listData.lastName;
                        item.lastPosition = listData.lastPosition;
                        item.lastContent = listData.lastContent;
                        item.lastDate = listData.lastDate;
                        item.memberYn = listData.memberYn;
                        item.publicYn = listData.publicYn;
                        item.categoryName = listData.categoryName;
                        item.categoryId = listData.categoryId;

                        mSearchedListItem.add(item);
                    }
                }

            } catch (Exception e) { // error 일때

                // Items added before the exception remain in mSearchedListItem, so the getters can
                // still return partial results after a failed parse.
                mErrorMsg = mContext.getResources().getString(R.string.PROJT0004_error_parsing);
                mIsSuccess = false;

                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            // An existing non-empty mErrorMsg is kept; the parsing-error string is only a
            // fallback.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.PROJT0004_error_parsing);
            }

            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Posted after every branch with this requester as the message object, so the receiver can
        // check isSuccess() and read the list from it; with no handler, the result is only logged.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(16388, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }

    /**
     * Gson target for one search result; absent numeric keys stay 0 and absent text keys stay
     * null.
     */
    private class listData { // 각각 들어갈 Item Data Arr
        @SerializedName("projectId")
        public int projectId;
        @SerializedName("status")
        public int status;
        @SerializedName("creatorUserId")
        public int creatorUserId;
        @SerializedName("creatorName")
        public String creatorName;
        @SerializedName("creatorPosition")
        public String creatorPosition;
        @SerializedName("creatorPictureUrl")
        public String creatorPictureUrl;
        @SerializedName("title")
        public String title;
        @SerializedName("summary")
        public String summary;
        @SerializedName("newYn")
        public String newYn;
        @SerializedName("regDate")
        public String regDate;
        @SerializedName("pinYn")
        public String pinYn;
        @SerializedName("pinDate")
        public String pinDate;
        @SerializedName("badgeCnt")
        public int badgeCnt;
        @SerializedName("projectColor")
        public String projectColor;
        @SerializedName("memberCnt")
        public int memberCnt;
        @SerializedName("lastName")
        public String lastName;
        @SerializedName("lastPosition")
        public String lastPosition;
        @SerializedName("lastContent")
        public String lastContent;
        @SerializedName("lastDate")
        public String lastDate;
        @SerializedName("memberYn")
        public String memberYn;
        @SerializedName("publicYn")
        public String publicYn;
        @SerializedName("categoryName")
        public String categoryName;
        @SerializedName("categoryId")
        public int categoryId;
    }

    /**
     * Reply shape with a single key named list; getList returns the array as parsed, or null when
     * the key is absent.
     */
    private class ContainerAddrelist { // 각각 Item Json Data Parsing 개체
        private listData[] list;

        static listData[] getList(ContainerAddrelist container) {
            return container.list;
        }
    }
}

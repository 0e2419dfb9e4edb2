/*
 * Requests the project list for a sort type and an optional category, then turns the reply into
 * four lists that callers read by index. The constructors store the request parameters, and
 * makeBody packs them into IN_JSON. onReceive parses OUT_JSON through ContainerAddrelist into
 * CategoryItem and ProjectItem objects. While doing so it sums badge counts to set the project
 * badge preference and, unless setBadgeUpdated(false) was called first, fires an update
 * notification. Every path through onReceive ends by posting this requester to the result handler,
 * so the handler reads the getters only after parsing has finished.
 */
package com.telvetia.mt.protocol.project;

import app.dto.attachment.CategoryItem;
import app.dto.attachment.ProjectItem;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.preferences.PreferenceStore;

import response.TasBeanHolder;

/**
 * Project List Request & Response
 *
 */
public class PROJT0003Requester extends TALKTasRequester {
    private static final String TAG = PROJT0003Requester.class.getSimpleName();

    private int mSortType = 0;
    /**
     * Stays -1 when the three-argument constructor is used, so that request carries categoryId -1.
     */
    private int mCategoryId = -1;
    /**
     * These four lists only grow: onReceive appends to them and nothing shown clears them, so a
     * second onReceive on the same instance would add its items after the first ones.
     */
    private ArrayList<ProjectItem> mEndListItem = new ArrayList<>(); // 종료된 프로젝트 Item ArrayList
    private ArrayList<ProjectItem> mIngListItem = new ArrayList<>(); // 진행중인 Item ArrayList
    private ArrayList<ProjectItem> mNewListItem = new ArrayList<>(); // 새로운 Item ArrayList
    private ArrayList<CategoryItem> mCategoryItem = new ArrayList<>(); // 카테고리 Item ArrayList
    /**
     * Boxed flag that onReceive reads once; it defaults to true, and a null passed to
     * setBadgeUpdated would fail unboxing inside the try and be reported as a parsing error.
     */
    private Boolean isBadgeUpdated = true;

    public PROJT0003Requester(Context context, int sortType, Handler callback) {
        super(context, callback);

        mMessageId = "PROJT0003";
        mSortType = sortType;
    }

    public PROJT0003Requester(Context context, int sortType, int categoryID, Handler callback) {
        super(context, callback);

        mMessageId = "PROJT0003";
        mSortType = sortType;
        mCategoryId = categoryID;

    }

    /**
     * Returns null for an index at or past the end, and for any index on an empty list; a negative
     * index passes the check and makes get throw IndexOutOfBoundsException. Example: with 3
     * categories, index 3 gives null and index 2 gives the last item.
     */
    public CategoryItem getCategoryItem(int index) {
        int listCount = mCategoryItem.size();
        if (listCount != 0 && listCount > index) {
            return mCategoryItem.get(index);
        }
        return null;
    }

    public int getCategoryItemListCount() {
        if (null == mCategoryItem) {
            return 0;
        }
        return mCategoryItem.size();
    }

    public int getEndListCount() {
        if (null == mEndListItem) {
            return 0;
        }

        return mEndListItem.size();
    }

    /**
     * Follows the same bounds rule as getCategoryItem, as do the ing and new getters below.
     */
    public ProjectItem getEndListItem(int index) {
        int listCount = mEndListItem.size();
        if (listCount != 0 && listCount > index) {
            return mEndListItem.get(index);
        }

        return null;
    }

    public int getIngListCount() {
        if (null == mIngListItem) {
            return 0;
        }

        return mIngListItem.size();
    }

    public ProjectItem getIngListItem(int index) {
        int listCount = mIngListItem.size();
        if (listCount != 0 && listCount > index) {
            return mIngListItem.get(index);
        }
        return null;
    }

    public int getNewListCount() {
        if (null == mNewListItem) {
            return 0;
        }

        return mNewListItem.size();
    }

    public ProjectItem getNewListItem(int index) {
        int listCount = mNewListItem.size();
        if (listCount != 0 && listCount > index) {
            return mNewListItem.get(index);
        }

        return null;
    }

    @Override
    protected TasBean makeBody() {
        TasBean out = new TasBean();

        Map<String, Object> hash = new HashMap<>();

        hash.put("sortType", mSortType);
        hash.put("categoryId", mCategoryId);
        out.setValue("IN_JSON", new Gson().toJson(hash));

        return out;
    }

    /**
     * On success this fills the lists and the badge state from OUT_JSON; on failure or a parse
     * exception it leaves mErrorMsg set; either way it then posts this object to mResultHandler.
     */
    @Override
    public void onReceive(TasBeanHolder in) {

        super.onReceive(in);

        if (isSuccess()) { // 성공일때

            try {
                AppLogger.debug(TAG, "isSuccess");

                Gson gson = new Gson();

                // For a null OUT_JSON, fromJson returns null, and malformed JSON makes it throw;
                // either case ends in the catch block below.
                String jsonString = in.getCurrent().getValue("OUT_JSON", String.class);
                ContainerAddrelist addrelist = gson.fromJson(jsonString, ContainerAddrelist.class);

                // This reads the length of three arrays before any loop runs, so the reply must
                // carry endList, ingList and newList, though empty arrays are fine; a missing key
                // leaves its field null, and the NullPointerException goes to the catch with
                // nothing parsed.
                AppLogger.debug(TAG, "endList:" + ContainerAddrelist.getEndList(addrelist).length + ", ingList:" + ContainerAddrelist.getIngList(addrelist).length + ", newList:" + ContainerAddrelist.getNewList(addrelist).length);

                // categoryList must be present as well; the JSON keys match ContainerAddrelist's
                // field names because this Gson has no naming policy set.
                if (ContainerAddrelist.getCategoryList(addrelist).length > 0) {

                    for (int index = 0; index < ContainerAddrelist.getCategoryList(addrelist).length; index++) {

                        categoryData categoryData = ContainerAddrelist.getCategoryList(addrelist)[index];

                        CategoryItem item = new CategoryItem(); // 카테고리 Item

                        item.name = categoryData.categoryName;
                        item.id = categoryData.categoryId;

                        //카테고리 Name log 확인
                        AppLogger.debug(TAG, "# categoryId:" + item.id + ", categoryName:" + item.name);

                        mCategoryItem.add(item);
                    }
                }

                // End-list items keep the reply's order; their badgeCnt is copied into each item
                // but, unlike in the two lists below, is not added to projectBadgeCount.
                if (ContainerAddrelist.getEndList(addrelist).length > 0) { //Data 상태 확인

                    for (int index = 0; index < ContainerAddrelist.getEndList(addrelist).length; index++) {

                        listData listData = ContainerAddrelist.getEndList(addrelist)[index];

                        ProjectItem item = new ProjectItem(); //프로젝트 리스트 아이템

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

                        mEndListItem.add(item);

                    }
                }

                //Setting Project Badge
                int projectBadgeCount = 0;

                if (ContainerAddrelist.getIngList(addrelist).length > 0) { //IngList dataArr

                    for (int index = 0; index < ContainerAddrelist.getIngList(addrelist).length; index++) {

                        listData listData = ContainerAddrelist.getIngList(addrelist)[index];

                        ProjectItem item = new ProjectItem(); //Ing로 분류될 ListArr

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

                        mIngListItem.add(item);

                        projectBadgeCount += listData.badgeCnt; //Setting Badge
                    }
                }

                if (ContainerAddrelist.getNewList(addrelist).length > 0) { //NewList Data Arr

                    for (int index = 0; index < ContainerAddrelist.getNewList(addrelist).length; index++) {

                        listData listData = ContainerAddrelist.getNewList(addrelist)[index];

                        ProjectItem item = new ProjectItem(); //New로 분류될 ListDataArr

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

                        mNewListItem.add(item);

                        projectBadgeCount += listData.badgeCnt; //Setting Badge
                    }
                }

                // Written on every successful parse, so a reply whose counts sum to 0 or less
                // turns the badge off.
                if (projectBadgeCount > 0) { // Project Badge 설정
                    PreferenceStore.getInstance(mContext).setProjectBadge(true);
                } else {
                    PreferenceStore.getInstance(mContext).setProjectBadge(false);
                }

                // Skipped when setBadgeUpdated(false) was called before the reply arrived, and
                // also when an exception occurs earlier in the try.
                if (isBadgeUpdated) {
                    UpdateManager.getInstance().notifyUpdate(524314, 0, 0, null, null);
                }

            } catch (Exception e) { // error 일때

                // Items appended before the exception stay in the lists, so the getters can still
                // show partial data after a failed parse.
                mErrorMsg = mContext.getResources().getString(R.string.PROJT0003_error_parsing);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            // Keeps any non-empty mErrorMsg and falls back to the parsing-error string only when
            // it is empty.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.PROJT0003_error_parsing);
            }

            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Runs after both branches with this requester as the message object, so the receiver can
        // call isSuccess() and the getters on it; with no handler, the result is only logged.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(16387, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }

    /**
     * Gson target for one categoryList entry; an absent categoryId stays 0 and an absent
     * categoryName stays null.
     */
    private class categoryData {
        @SerializedName("categoryId")
        public int categoryId;
        @SerializedName("categoryName")
        public String categoryName;

    }

    /**
     * Gson target shared by all three project arrays. Each field is copied one-for-one into
     * ProjectItem, so a new reply key needs a field here and a copy line in each of the three
     * loops.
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
     * Top-level reply shape; its field names are the JSON keys, and the static accessors return
     * the arrays as parsed, or null when a key was absent.
     */
    private class ContainerAddrelist { // 각각 Item Json Data Parsing 개체
        private listData[] endList;
        private listData[] ingList;
        private listData[] newList;
        private categoryData[] categoryList;

        static listData[] getEndList(ContainerAddrelist container) {
            return container.endList;
        }

        static listData[] getIngList(ContainerAddrelist container) {
            return container.ingList;
        }

        static listData[] getNewList(ContainerAddrelist container) {
            return container.newList;
        }

        static categoryData[] getCategoryList(ContainerAddrelist container) {
            return container.categoryList;
        }
    }

    /**
     * Takes effect only if called before onReceive, which reads the flag once near the end of a
     * successful parse.
     */
    public void setBadgeUpdated(Boolean updated) {
        isBadgeUpdated = updated;
    }
}

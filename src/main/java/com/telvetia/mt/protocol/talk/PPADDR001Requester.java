/*
 * Fetches one page of organisation entries for a group of a company and builds OrgMember objects
 * from them. makeBody sends the company code, group id, page, page size, option and timestamp.
 * onReceive reads the totals, then copies each entry's fixed fields. It parses any per-entry ext
 * JSON with Jackson into the shared mExtJsonBody and reads status, depth, parent group, attendance
 * and nickname back through the inherited getters. The outcome is posted to the handler as message
 * 12405.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.TALKTasRequester;
import response.TasBeanHolder;

import java.util.ArrayList;
import java.util.Collection;

import org.codehaus.jackson.map.ObjectMapper;

public class PPADDR001Requester
        extends TALKTasRequester {
    private static final String TAG = PPADDR001Requester.class.getSimpleName();

    /**
     * 10000 still fits the short that listPerPage is narrowed to in makeBody, whose limit is
     * 32767.
     */
    public static final short LIST_PER_PAGE = 10000;

    /**
     * The OPTION_* values 0, 1 and 2 are sent unchanged as the short "option" field.
     */
    public static final int OPTION_DEPTUSER = 0;
    public static final int OPTION_DEPT = 1;
    public static final int OPTION_USER = 2;

    private int mReqGroupIdnfr;
    private int mReqPage;
    private int mReqListPerPage;
    private int mReqOption;
    private int mResTotalCount = 0;
    private int mResTotalPage = 0;

    private String mReqGroupCoCd;
    private String mReqTimeStamp;
    private ArrayList<OrgMember> mAddressList;

    public int depth = 0;

    public PPADDR001Requester(Context context, String groupCoCd, int groupIdnfr, int page, int listPerPage, int option, String timeStamp, Handler hResult) {
        super(context, hResult);

        mMessageId = "PPADDR001";
        mReqGroupCoCd = groupCoCd;
        mReqGroupIdnfr = groupIdnfr;
        mReqPage = page;
        mReqListPerPage = listPerPage;
        mReqOption = option;
        mReqTimeStamp = timeStamp;
    }

    public ArrayList<OrgMember> getAddressList() {
        return mAddressList;
    }

    public int getReqGroupIdnfr() {
        return mReqGroupIdnfr;
    }

    public int getTotalCount() {
        return mResTotalCount;
    }

    public int getTotalPage() {
        return mResTotalPage;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        body.setValue("groupCoCd", mReqGroupCoCd);
        // The group id is sent as an int, unlike page, page size and option, which are narrowed to
        // short.
        body.setValue("groupIdnfr", mReqGroupIdnfr);
        body.setValue("reqPage", (short) mReqPage);
        body.setValue("listPerPage", (short) mReqListPerPage);
        body.setValue("option", (short) mReqOption);
        body.setValue("timeStamp", mReqTimeStamp);

        return body;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        super.onReceive(holder);

        if (isSuccess()) {
            try {
                mResTotalCount = holder.getCurrent().getValue("totalCount", Short.class).shortValue();
                mResTotalPage = holder.getCurrent().getValue("totalPage", Short.class).shortValue();
                Collection<TasBean> addresslist = holder.getCurrent().getValue("addressList", Collection.class);

                if ((addresslist != null) && (addresslist.size() > 0)) {
                    mAddressList = new ArrayList<OrgMember>();
                    Gson gson = new Gson();
                    ObjectMapper objectMapper = new ObjectMapper();

                    // Start time for the timing log written after the loop, together with the list
                    // size.
                    long timeAddress = System.currentTimeMillis();

                    for (TasBean map : addresslist) {
                        OrgMember address = new OrgMember();
                        // Each fixed numeric or boolean field is unboxed directly, so an entry
                        // missing any of them throws. The catch then fails the whole page, and the
                        // partly filled mAddressList remains reachable through getAddressList
                        // while isSuccess() is false.
                        address.setId(map.getValue("id", Integer.class).intValue());
                        address.setType(map.getValue("type", Short.class).shortValue());
                        address.setGroupTotal(map.getValue("groupTotal", Integer.class).intValue());
                        address.setCompany(map.getValue("company", String.class));
                        address.setName(map.getValue("name", String.class));
                        address.setDeptName(map.getValue("deptName", String.class));
                        address.setTask(map.getValue("task", String.class));
                        address.setParentName(map.getValue("parentName", String.class));
                        address.setPosition(map.getValue("position", String.class));
                        address.setDuty(map.getValue("duty", String.class));
                        address.setEmail(map.getValue("email", String.class));
                        address.setMobile(map.getValue("mobile", String.class));
                        address.setOffice(map.getValue("office", String.class));
                        address.setHome(map.getValue("home", String.class));
                        address.setPictureUrl(map.getValue("pictureUrl", String.class));
                        address.setFavorite(map.getValue("isFavorite", Boolean.class).booleanValue());
                        address.setInstalled(map.getValue("isInstalled", Boolean.class).booleanValue());
                        address.setFavoriteId(map.getValue("favoriteId", Integer.class).intValue());

                        // mResExtJsonStrBody and mExtJsonBody are instance fields reused for every
                        // entry, so the getters below must run right after readValue within the
                        // same iteration.
                        mResExtJsonStrBody = map.getValue("extJsonStr", String.class);

                        // When an entry has no ext JSON, mExtJsonBody still holds the previous
                        // entry's values, but none of them are applied to this address.
                        if (!StringUtils3.isEmptyString(mResExtJsonStrBody)) {
                            mExtJsonBody = objectMapper.readValue(mResExtJsonStrBody, TALKTasRequester.ExtJsonBody.class);
                            // The getters return strings that toIntSafe converts, e.g. a depth of
                            // "3" becomes 3.
                            address.setPcStat(StringUtils3.toIntSafe(getPcStat()));
                            address.setMoStat(StringUtils3.toIntSafe(getMoStat()));
                            address.setDepth(StringUtils3.toIntSafe(getDepth()));
                            address.setUpperGroupId(StringUtils3.toIntSafe(getUpperGroupIdnfr()));
                            address.setAttendance(mExtJsonBody.attendance);
                            address.setNickname(mExtJsonBody.nickname);
                        }

                        // add user list in group
                        mAddressList.add(address);
                    }

                    AppLogger.error(TAG, "TIME1 : " + (System.currentTimeMillis() - timeAddress) + ", mAddressList size : " + mAddressList.size());
                } else {
                    // An empty or missing addressList is reported as a failure even when the
                    // server status was success.
                    AppLogger.error(TAG, "Address data list is null");
                    mErrorMsg = mContext.getResources().getString(R.string.error_no_result_search_group_userli);
                    mIsSuccess = false;
                }
            } catch (Exception ex) {
                mErrorMsg = mContext.getResources().getString(R.string.error_no_result_search_group_userli);
                mIsSuccess = false;

                if (AppLogger.isLogcatEnabled()) {
                    ex.printStackTrace();
                } else {
                    AppLogger.error(TAG, ex.getMessage());
                }
            }
        } else {
            // The default user-list error is used only when no message was already set for this
            // reply.
            if (StringUtils3.isEmptyString(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.error_no_result_search_group_userli);
            }
            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Sent as what 12405 with this requester as obj whether or not the request succeeded, so
        // receivers check isSuccess() before reading getAddressList().
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12405, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

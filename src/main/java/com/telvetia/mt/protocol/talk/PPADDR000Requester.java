/*
 * Requests one page of group companies for a company code and turns the reply into GroupCompany
 * objects. makeBody sends the code plus the page number and page size narrowed to shorts.
 * onReceive reads the total count and page count, then maps each entry's name, code and locale. A
 * successful reply with an empty list is marked as a failure. The result is always posted to the
 * handler as message 12404.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.GroupCompany;
import com.telvetia.mt.protocol.TALKTasRequester;
import response.TasBeanHolder;

import java.util.ArrayList;
import java.util.Collection;

public class PPADDR000Requester
        extends TALKTasRequester {
    private static final String TAG = PPADDR000Requester.class.getSimpleName();

    /**
     * Page size constant of 50 for callers; the constructor still takes listPerPage separately.
     */
    public static final short LIST_PER_PAGE = 50;

    private int mReqPage;
    private int mReqListPerPage;

    private int mResTotalCount = 0;
    private int mResTotalPage = 0;

    private String mReqGroupCoCd;
    /**
     * Stays null until a reply with at least one entry arrives, so callers must handle null after
     * a failure.
     */
    private ArrayList<GroupCompany> mAddressGroupList;

    public PPADDR000Requester(Context context, String CoCd, int page, int listPerPage, Handler hResult) {
        super(context, hResult);

        mMessageId = "PPADDR000";
        mReqGroupCoCd = CoCd;
        mReqPage = page;
        mReqListPerPage = listPerPage;
    }

    public ArrayList<GroupCompany> getAddressGroupList() {
        return mAddressGroupList;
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
        // Narrowing to short wraps values above 32767, e.g. a page of 40000 is sent as -25536.
        body.setValue("reqPage", (short) mReqPage);
        body.setValue("listPerPage", (short) mReqListPerPage);

        return body;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        super.onReceive(holder);

        if (isSuccess()) {
            try {
                // Missing totals make shortValue() throw on null; the catch turns that into a
                // failed request with the group list error.
                mResTotalCount = holder.getCurrent().getValue("totalCount", Short.class).shortValue();
                mResTotalPage = holder.getCurrent().getValue("totalPage", Short.class).shortValue();
                Collection<TasBean> groupCoList = holder.getCurrent().getValue("groupCoList", Collection.class);
                // An empty or missing groupCoList counts as a failure even when the server status
                // was success.
                if ((groupCoList != null) && (groupCoList.size() > 0)) {
                    mAddressGroupList = new ArrayList<GroupCompany>();
                    for (TasBean group : groupCoList) {
                        GroupCompany gci = new GroupCompany();
                        gci.setName(group.getValue("groupCoName", String.class));
                        gci.setCode(group.getValue("groupCoCd", String.class));
                        gci.setLocale(group.getValue("locale", String.class));
                        mAddressGroupList.add(gci);
                        AppLogger.debug(TAG, "groupCoName : " + gci.getName() + ", groupCoCd : " + gci.getCode() + ", locale : " + gci.getLocale());
                    }
                } else {
                    AppLogger.error(TAG, "Group Address data list is null");
                    mErrorMsg = mContext.getResources().getString(R.string.error_no_result_search_group_coli);
                    mIsSuccess = false;
                }
            } catch (Exception ex) {
                mErrorMsg = mContext.getResources().getString(R.string.error_no_result_search_group_coli);
                mIsSuccess = false;

                if (AppLogger.isLogcatEnabled()) {
                    ex.printStackTrace();
                } else {
                    AppLogger.error(TAG, ex.getMessage());
                }
            }
        } else {
            // A server-supplied error message takes precedence; the default group error is used
            // only when none is set.
            if (StringUtils3.isEmptyString(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.error_no_result_search_group_coli);
            }
            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Posted as what 12404 with this requester as obj on both success and failure; receivers
        // check isSuccess().
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12404, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

/*
 * Requests one page of address groups as a PPADDRD00 message and converts the groupList reply into
 * GroupCompany objects. The constructor stores the page number and page size, and makeBody sends
 * them. onReceive records the server's current and total page, builds mAddressGroupList, and posts
 * this requester to the result handler. The receiver then reads everything through the getters.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.GroupCompany;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

public class PPADDRD00Requester extends TALKTasRequester {
    private static final String TAG = PPADDRD00Requester.class.getSimpleName();
    /**
     * A page size for callers to pass in; the requester itself sends whatever reqListPerPage the
     * constructor received.
     */
    public static final short LIST_PER_PAGE = 50;
    
    private int         mReqPage = 0;
    private int         mReqListPerPage = 0;
    
    // 응답
    private int mResCurrPage = 0;
    private int mResTotalPage = 0;
    
    /**
     * Stays null until a reply with at least one group arrives; each such reply replaces it with a
     * new list rather than appending.
     */
    private ArrayList<GroupCompany> mAddressGroupList;

    
    /**
     * 그룹정보 요청/응답을 처리하는 클래스
     */
    public PPADDRD00Requester(Context context, int reqPage, int reqListPerPage, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "PPADDRD00";
        mReqPage = reqPage;
        mReqListPerPage = reqListPerPage;
    }
    
    public ArrayList<GroupCompany> getAddressGroupList() {
        return mAddressGroupList;
    }
    
    public int getCurrPage() {
        return mResCurrPage;
    }

    public int getTotalPage() {
        return mResTotalPage;
    }

    @Override
    protected TasBean makeBody() {
        // 본문정보 세팅
        TasBean bean = new TasBean();
        // Both values are narrowed to short, so a page or size above 32767 wraps; 40000, for
        // example, is sent as -25536.
        bean.setValue("reqPage", (short) mReqPage);
        bean.setValue("listPerPage", (short) mReqListPerPage);
        return bean;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(TasBeanHolder messageBody) {
        super.onReceive(messageBody);
        
        if(isSuccess()){
            // OK
            try {
                // Page numbers arrive as shorts and are widened to int for getCurrPage and
                // getTotalPage.
                mResCurrPage = messageBody.getCurrent().getValue("curPage", Short.class).shortValue();
                mResTotalPage = messageBody.getCurrent().getValue("totalPage", Short.class).shortValue();
                Collection<? extends TasBean> list = messageBody.getCurrent().getValue("groupList", Collection.class);
                if (null != list && list.size() > 0) {
                    mAddressGroupList = new ArrayList<GroupCompany>();
                    for (TasBean listItem : list) {
                        // 그룹 주소록
                        GroupCompany group = new GroupCompany();
                        group.setGroupId(listItem.getValue("groupIdnfr", Integer.class).intValue());
                        group.setGroupName(listItem.getValue("groupName", String.class));
                        group.setDefault(listItem.getValue("defaultGroup", Boolean.class).booleanValue());
                        mAddressGroupList.add(group);
                        
                        AppLogger.debug(TAG, "groupName : " + group.getGroupName() 
                                + ", groupIdnfr : " + group.getGroupId()
                                + ", defaultGroup : " + group.isDefault());
                     }
                 }else{
                     // An empty or missing groupList is treated as a failure with the same error
                     // text as a parse error, although the page fields above have already been
                     // updated.
                     AppLogger.error(TAG, "Group Address data list is null");
                     mErrorMsg = mContext.getResources().getString(2131951924);
                     mIsSuccess = false;
                 }
            }catch(Exception e) {
                // If reading fails partway, mAddressGroupList keeps the groups added before the
                // exception while mIsSuccess becomes false.
                mErrorMsg = mContext.getResources().getString(2131951924);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        }else{
            // FAIL
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131951924);
            }
            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }
        
        // Posts this requester on every path, so the receiver must check isSuccess and the error
        // text before trusting the getters.
        if(null != mResultHandler)
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12406, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");

    }
}

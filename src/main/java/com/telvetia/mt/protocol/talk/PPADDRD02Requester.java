/*
 * Requests one page of members under a group id as a PPADDRD02 message and converts the
 * addressList reply into OrgMember objects. makeBody sends the group id, page and page size given
 * to the constructor. onReceive records the current and total page and builds mAddressList. Every
 * member field, including depth, upper group and installed-user count, is read directly from its
 * entry, with no side JSON string. Afterwards onReceive posts this requester to the result
 * handler, whose receiver reads the results through the getters.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * 회사 조직도 조회 요청/응답 클래스
 */
public class PPADDRD02Requester extends TALKTasRequester {
    private static final String TAG = PPADDRD02Requester.class.getSimpleName();
    /**
     * A page size for callers to pass in; makeBody sends whatever size the constructor received,
     * narrowed to short.
     */
    public static final short LIST_PER_PAGE = 1500;
    
    public static final int OPTION_DEPTUSER = 0;
    public static final int OPTION_DEPT = 1;
    public static final int OPTION_USER = 2;
    
    /**
     * Set once by the constructor and sent unchanged by makeBody; the reply's own upperGroupIdnfr
     * values are stored per member instead.
     */
    private int         mReqGroupIdnfr = 0;
    private int         mReqPage = 0;
    private int         mReqListPerPage = 0;
    
    private int mResTotalPage = 0;
    private int mResCurrPage = 0;
    
    /**
     * Null until a reply with at least one entry arrives; each such reply replaces it with a fresh
     * list.
     */
    private ArrayList<OrgMember> mAddressList;
      
    /**
     * 회사조직도 조회를 처리하는 클래스
     */
    public PPADDRD02Requester(Context context, int groupIdnfr, int reqPage, int reqListPerPage, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "PPADDRD02";
        mReqGroupIdnfr = groupIdnfr;
        mReqPage = reqPage;
        mReqListPerPage = reqListPerPage;
    }
    
    public ArrayList<OrgMember> getAddressList() {
        return mAddressList;
    }
    
    public int getCurrPage() {
        return mResCurrPage;
    }
    
    public int getTotalPage() {
        return mResTotalPage;
    }
    
    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        bean.setValue("groupIdnfr", mReqGroupIdnfr);
        // Narrowing to short means a page of 32768 would be sent as -32768; the group id above
        // keeps its full int range.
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
                // Page numbers arrive as shorts and are widened to int for the getters.
                mResCurrPage = messageBody.getCurrent().getValue("curPage", Short.class).shortValue();
                mResTotalPage = messageBody.getCurrent().getValue("totalPage", Short.class).shortValue();
                Collection<? extends TasBean> list = messageBody.getCurrent().getValue("addressList", Collection.class);
                if (null != list && list.size() > 0) {
                    mAddressList = new ArrayList<OrgMember>();
                    
                    for (TasBean listItem : list) {
                        OrgMember member = new OrgMember();
                        // If any getValue call or unboxing throws, the loop stops and the catch
                        // marks the reply failed, leaving the members added so far in
                        // mAddressList.
                        member.setId(listItem.getValue("id", Integer.class).intValue());
                        member.setType(listItem.getValue("type", Short.class).shortValue());
                        member.setGroupTotal(listItem.getValue("groupTotal", Integer.class).intValue());
                        member.setCompany(listItem.getValue("company", String.class));
                        member.setName(listItem.getValue("name", String.class));
                        member.setDeptName(listItem.getValue("deptName", String.class));
                        member.setPosition(listItem.getValue("position", String.class));
                        member.setDuty(listItem.getValue("duty", String.class));
                        member.setPictureUrl(listItem.getValue("pictureUrl", String.class));
                        member.setFavorite(listItem.getValue("isFavorite", Boolean.class).booleanValue());
                        member.setInstalled(listItem.getValue("isInstalled", Boolean.class).booleanValue());
                        member.setFavoriteId(listItem.getValue("favoriteId", Integer.class).intValue());
                        // Status, upper group, installed-user count and depth come straight from
                        // the reply here, whereas PPADDRD01 takes depth and upper group from its
                        // own depth field and requested group id.
                        member.setPcStat(listItem.getValue("pcStat", Integer.class).intValue());
                        member.setUpperGroupId(listItem.getValue("upperGroupIdnfr", Integer.class).intValue());
                        member.setInstallUserCount(listItem.getValue("installUserCnt", Integer.class).intValue());
                        member.setDepth(listItem.getValue("depth", Integer.class).intValue());
                        
                        mAddressList.add(member);
                        
                        
                        AppLogger.debug(TAG, "id : " + member.getId()
                                + ", company : " + member.getCompany() 
                                + ", name : " + member.getName() 
                                + ", duty : " + member.getDuty()
                                + ", isFavorite : " + member.isFavorite()
                                + ", pcStat : " + member.getPcStat()
                                + ", upperGroupIdnfr : " + member.getUpperGroupId()
                                + ", groupTotal : " + member.getGroupTotal()
                                + ", isInstalled : " + member.isInstalled()
                                + ", installUserCnt : " + member.getInstallUserCount()
                                + ", depth : " + member.getDepth());
                    }
                 }else{
                     // An empty or missing list fails the request with the same error text as
                     // parse and server failures, after the page fields have already been updated.
                     AppLogger.error(TAG, "Address data list is null");
                     mErrorMsg = mContext.getResources().getString(2131951926);
                     mIsSuccess = false;
                 }
            }catch(Exception e) {
                mErrorMsg = mContext.getResources().getString(2131951926);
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
                // An error text already set is kept; the default is used only when it is empty.
                mErrorMsg = mContext.getResources().getString(2131951926);
            }
            AppLogger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }
        
        // Its what code differs from those of the other requesters here, so one handler can tell
        // the replies apart; the message object is this requester.
        if(null != mResultHandler)
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12420, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");
    }
}

/*
 * Sends a search keyword to the server as a PPADDR103 message and turns the reply into OrgMember
 * entries. The constructor prepares a single ListRequest at index 0 of mOrganizationList, and
 * makeBody supplies the keyword. onReceive then appends each member from the addressList reply to
 * that entry's files and posts this requester to the result handler. The receiver reads the result
 * through getOrganizationList, so the list is only complete once that message has arrived.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.protocol.ListRequest;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * 키워드 조직도 검색 요청/응답 클래스
 */
public class PPADDR103Requester extends TALKTasRequester {
    private static final String TAG = PPADDR103Requester.class.getSimpleName();
    
    /**
     * The constructor always overwrites this default with the caller's value, including null, so
     * the empty string is never what gets sent.
     */
    private String mReqKeyword ="";
    /**
     * Holds exactly one ListRequest, created in the constructor; onReceive always addresses it as
     * get(0), so adding or reordering entries would change which one collects the results.
     */
    private ArrayList<ListRequest> mOrganizationList;
    
    public PPADDR103Requester(Context context, String keyword, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "PPADDR103";
        mReqKeyword = keyword;
        
        mOrganizationList = new ArrayList<ListRequest>();
        
        ListRequest request = new ListRequest();
        request.keyword = mContext.getResources().getString(2131952532);
        // sortField starts as a resource string formatted with 0, and is reformatted with the
        // result count once a non-empty reply arrives.
        request.sortField = mContext.getResources().getString(2131952964, 0);
        request.selectAll = false;
        request.includeHidden = false;
        request.refreshing = true;
        request.checked = false;
        request.ascending = true;
        mOrganizationList.add(request);
    }
    
    /**
     * Returns the field itself, not a copy, so anything the caller changes is what later replies
     * append to.
     */
    public ArrayList<ListRequest> getOrganizationList(){
        return mOrganizationList;
    }
    
    
    @Override
    protected TasBean makeBody() {
        // 본문정보 세팅
        TasBean bean = new TasBean();
        bean.setValue("keyword", mReqKeyword);
        return bean;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(TasBeanHolder messageBody) {
        super.onReceive(messageBody);
        
        if(isSuccess()) {
            // OK
            try {
                // If any read below throws, the catch turns the whole response into a failure,
                // even though members added before the exception stay in files.
                Collection<? extends TasBean> list = messageBody.getCurrent().getValue("addressList", Collection.class);
                if (null != list && list.size() > 0) {
                    for (TasBean listItem : list) {
                        OrgMember member = new OrgMember();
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
                        member.setPcStat(listItem.getValue("pcStat", Integer.class).intValue());
                        member.setUpperGroupId(listItem.getValue("upperGroupIdnfr", Integer.class).intValue());
                        member.setInstallUserCount(listItem.getValue("installUserCnt", Integer.class).intValue());
                        member.setDepth(listItem.getValue("depth", Integer.class).intValue());
                        
                        // page serves here as a running count of installed members: a reply of 3
                        // members, 2 of them installed, raises it by 2.
                        if(member.isInstalled()) {
                            mOrganizationList.get(0).page ++;
                        }
                        
                        mOrganizationList.get(0).files.add(member);
                        
                        AppLogger.debug(TAG, "id : " + member.getId()
                                + ", company : " + member.getCompany() 
                                + ", name : " + member.getName() 
                                + ", duty : " + member.getDuty() 
                                + ", isFavorite : " + member.isFavorite()
                                + ", pcStat : " + member.getPcStat()
                                + ", depth : " + member.getDepth());
                    }
                    // The count is the size of the reply, not of files; a reply of 5 entries
                    // reformats sortField with 5.
                    mOrganizationList.get(0).sortField = mContext.getResources().getString(2131952964, list.size());
                 }else{
                     // An empty or missing list is only logged; mIsSuccess is not touched, so the
                     // caller still sees success with no new members.
                     AppLogger.error(TAG, "Address data list is null");
                 }
            }catch(Exception e) {
                mErrorMsg = mContext.getString(2131951923);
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
                // An error text already set is kept; the default resource text is used only when
                // it is empty.
                mErrorMsg = mContext.getString(2131951923);
            }
            AppLogger.error(TAG, "Organization List. Failure ==> responseBody status : " + getStatus());
        }
        
        // Posted on every path, whether success, empty reply or failure, with this requester as
        // the message object; without a handler the outcome is only logged.
        if(null != mResultHandler)
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12417, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");
    }
}

/*
 * Searches organization data by keyword and collects the matches into a single ListRequest that
 * the caller reads through getOrganizationList. The constructor prepares that ListRequest with a
 * display keyword and a count label taken from string resources. makeBody sends the search
 * keyword. onReceive appends each returned OrgMember to the files list, counts installed members
 * in the page field and refreshes the count label with the number of entries. The result is posted
 * to the handler as message 12292 whether or not the request succeeded.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.protocol.ListRequest;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * <pre>
 * 검색어를 포함하는 조직정보 요청 클래스
 * </pre>
 *
 *
 */
public class PPADDR003Requester extends TALKTasRequester {
    private static final String TAG = PPADDR003Requester.class.getSimpleName();
    /**
     * Search text sent as "keyword"; it is stored as given, including null or empty.
     */
    private String mReqKeyword;
    /**
     * Created in the constructor holding exactly one ListRequest. onReceive reaches it only
     * through get(0), so removing or replacing that element breaks result handling.
     */
    private ArrayList<ListRequest> mOrganizationList;

    /**
     *
     * 검색어를 포함하는 조직정보 요청 객체 생성자.
     *
     * @param context        Application Context.
     * @param reqKeyword     요청 정보.
     * @param resultHandler  결과값 전달 Handler.
     */
    public PPADDR003Requester(Context context, String reqKeyword, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PPADDR003";
        mReqKeyword = reqKeyword;

        mOrganizationList = new ArrayList<ListRequest>();
        ListRequest files = new ListRequest();
        // This keyword is display text from a string resource, not the search text held in
        // mReqKeyword.
        files.keyword = mContext.getResources().getString(2131952532);
        // The count label is formatted with 0, so it shows a zero count until a reply updates it.
        files.sortField = mContext.getResources().getString(2131952964, 0);
        files.selectAll = false;
        files.includeHidden = false;
        // refreshing starts true, and nothing in this class resets it.
        files.refreshing = true;
        files.checked = false;
        files.ascending = true;
        mOrganizationList.add(files);
    }

    /**
     * 요청 결과시 조직정보 List 결과를 반환.
     *
     * @return 조직정보 List 결과 리스트 정보.
     */
    public ArrayList<ListRequest> getOrganizationList() {
        // Returns the field itself; its single ListRequest is filled in place by onReceive.
        return mOrganizationList;
    }

    /**
     * 검색어를 포함하는 조직정보 요청 메시지에 필요한 Body 작성.
     *
     * @return 개별 전문 Body(TasBean) 반환.
     */
    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        body.setValue("keyword", mReqKeyword);

        return body;
    }

    /**
     * 수신된 결과 자료를 객체로 변환.
     *
     * @param responseBody  수신된 Body 자료.
     */
    @Override
    public void onReceive(TasBeanHolder responseBody) {
        super.onReceive(responseBody);

        if(isSuccess()) {
            try {
                // Reply entries are read from "addressList", the same key the group address-book
                // request uses.
                Collection<TasBean> list = responseBody.getCurrent().getValue("addressList", Collection.class);

                // An empty or missing list only logs an error and leaves the request successful.
                // The caller then gets the constructor's empty ListRequest with a zero count.
                if(list != null && list.size() > 0) {
                    Gson gson = new Gson();
                    OrgMember member;

                    for(TasBean obj : list) {
                        member = new OrgMember();
                        // Unboxing a missing numeric or boolean field throws NullPointerException,
                        // which the catch turns into failure; members already appended stay in the
                        // ListRequest.
                        member.setId(obj.getValue("id", Integer.class).intValue());
                        member.setType(obj.getValue("type", Short.class).shortValue());
                        member.setGroupTotal(obj.getValue("groupTotal", Integer.class).intValue());
                        member.setCompany(obj.getValue("company", String.class));
                        member.setName(obj.getValue("name", String.class));
                        member.setDeptName(obj.getValue("deptName", String.class));
                        member.setTask(obj.getValue("task", String.class));
                        member.setParentName(obj.getValue("parentName", String.class));
                        member.setPosition(obj.getValue("position", String.class));
                        member.setDuty(obj.getValue("duty", String.class));
                        member.setEmail(obj.getValue("email", String.class));
                        member.setMobile(obj.getValue("mobile", String.class));
                        member.setOffice(obj.getValue("office", String.class));
                        member.setHome(obj.getValue("home", String.class));
                        member.setPictureUrl(obj.getValue("pictureUrl", String.class));
                        member.setFavorite(obj.getValue("isFavorite", Boolean.class).booleanValue());
                        member.setInstalled(obj.getValue("isInstalled", Boolean.class).booleanValue());
                        member.setFavoriteId(obj.getValue("favoriteId", Integer.class).intValue());
                        // The inherited extra-data fields are overwritten for each entry. Unlike
                        // the group address-book request, the employee number is not copied here.
                        mResExtJsonStrBody = obj.getValue("extJsonStr", String.class);
                        AppLogger.debug(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);
                        if(!StringUtils3.isEmpty(mResExtJsonStrBody)) {
                            mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
                            member.setPcStat(StringUtils3.toInt(getPcStat()));
                            member.setMoStat(StringUtils3.toInt(getMoStat()));
                            member.setAttendance(mExtJsonBody.attendance);
                            member.setNickname(mExtJsonBody.nickname);
                        }

                        // page counts installed members rather than a page number. For a reply
                        // with three entries, two of them installed, page rises by 2 from its
                        // starting value.
                        if(member.isInstalled()) {
                            mOrganizationList.get(0).page += 1;
                        }
                        mOrganizationList.get(0).files.add(member);

                        AppLogger.debug(TAG, "id : " + member.getId() + ", company : " + member.getCompany() + ", parentName : " + member.getParentName() + ", name : " +member.getName() + ","
                        		+ " isFavorite : " + member.isFavorite() + ", duty : " + member.getDuty() + ", pcStat : " + member.getPcStat() + ", moStat : " + member.getMoStat());
                    }
                    // The label is reformatted with the reply's total entry count, including
                    // uninstalled members, which is 3 in the example above.
                    mOrganizationList.get(0).sortField = mContext.getResources().getString(2131952964, list.size());
                } else {
                    AppLogger.error(TAG, "Address data list is null");
                }
            } catch(Exception e) {
                // Uses a different error resource from the group address-book request.
                mErrorMsg = mContext.getString(2131951919);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            if(StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(2131951919);
            }
            AppLogger.error(TAG, "Organization List. Failure ==> responseBody status : " + getStatus());
        }

        if(mResultHandler != null) {
            // Sent on both outcomes, so the handler must check isSuccess.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12292, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

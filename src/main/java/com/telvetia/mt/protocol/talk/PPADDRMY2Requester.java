/*
 * Fetches the favourite contacts list (PPADDRMY2) into a single ListRequest group entry, in the
 * same way as the PPADDRMY1 variant, but reads each member's PC status straight from the response.
 * It also reads the upper group id, the installed-user count and the depth, and it does not parse
 * an extJsonStr. The constructor prepares entry 0, makeBody sends an empty body, and onReceive
 * adds one OrgMember per AddressFvrtList item to files and the non-empty groupList names to paths.
 * It always ends by posting message 12419, with this requester as its object, to the result
 * handler.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.protocol.ListRequest;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import response.TasBeanHolder;

/**
 * 즐겨찾기 리스트 Request 관련 Requester
 * Request ID : PPADDRMY2
 */
public class PPADDRMY2Requester extends TALKTasRequester {
    private static final String TAG = PPADDRMY2Requester.class.getSimpleName();

    // Response Data
    private ArrayList<ListRequest> mOrganizationList;

    /**
     * 생성자
     */
    public PPADDRMY2Requester(Context context, Handler handler) {
        super(context, handler);
        // This id, not the one used by the PPADDRMY1 variant, selects the request that the base
        // class sends.
        mMessageId = "PPADDRMY2";

        // 즐겨찾기 Adapter에서 쓰이는 Group 정보는 아래와 같이 1개만 설정한다.
        ListRequest request = new ListRequest();
        // Both fields start with the favourites label; only sortField later gets the " (n)" count.
        request.keyword = mContext.getResources().getString(R.string.admin_adm010_favorite);
        request.sortField = mContext.getResources().getString(R.string.admin_adm010_favorite);
        request.selectAll = false;
        request.includeHidden = false;
        request.refreshing = true;
        request.checked = false;
        request.ascending = true;
        // The list holds a single group entry that every step of onReceive reads and writes at
        // index 0, so repeated responses on the same instance keep adding to it.
        mOrganizationList = new ArrayList<>();
        mOrganizationList.add(request);
    }

    /**
     * 주소록 리스트
     */
    public ArrayList<ListRequest> getOrganizationList() {
        // Returns the live field, so callers see whatever onReceive has put into entry 0.
        return mOrganizationList;
    }

    /*******************************
     * TAS Protocol
     *******************************/
    @Override
    protected TasBean makeBody() {
        // Request Data
        TasBean requestBean = new TasBean();
        // No request parameters are needed, so the body stays empty.
        return requestBean;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        // The base class handles the holder first, which decides what isSuccess() and getStatus()
        // report below.
        super.onReceive(holder);

        Collection<?> data;

        if (isSuccess()) {
            // Success
            try {
                // 즐겨찾는 사람들 데이터 List
                data = holder.getCurrent().getValue("AddressFvrtList", Collection.class);

                // Null and zero-size lists both go to the else branch; only a non-empty list
                // produces members and a count.
                if (data != null && data.size() > 0) {

                    // 데이터가 있다면 즐겨찾는 사람들 그룹명에 인원수 표시
                    mOrganizationList.get(0).sortField += " (" + data.size() + ")";

                    // Members are added in response order.
                    for (Iterator<?> iterator = data.iterator(); iterator.hasNext();) {
                        // A non-TasBean item throws ClassCastException, which ends parsing in the
                        // catch and leaves the members added so far.
                        TasBean dataBean = (TasBean)iterator.next();

                        OrgMember dto = new OrgMember();
                        dto.setId(dataBean.getValue("id", Integer.class)); // 사용자 식별자
                        dto.setType(dataBean.getValue("type", Short.class)); // 그룹 or 사용자
                        dto.setGroupTotal(dataBean.getValue("groupTotal", Integer.class)); // 그룹의 회원수
                        dto.setCompany(dataBean.getValue("company", String.class)); // 회사명
                        dto.setName(dataBean.getValue("name", String.class)); // 사용자명
                        dto.setDeptName(dataBean.getValue("deptName", String.class)); // 부서명
                        dto.setPosition(dataBean.getValue("position", String.class)); // 직위명
                        dto.setDuty(dataBean.getValue("duty", String.class)); // 직책명
                        dto.setPictureUrl(dataBean.getValue("pictureUrl", String.class)); // Picture URL
                        dto.setFavorite(dataBean.getValue("isFavorite", Boolean.class)); // 즐겨찾기 여부
                        dto.setInstalled(dataBean.getValue("isInstalled", Boolean.class));
                        dto.setFavoriteId(dataBean.getValue("favoriteId", Integer.class));

                        // Unlike the PPADDRMY1 variant, pcStat comes directly from the member bean
                        // rather than from extJsonStr, and no mobile status, attendance or
                        // nickname is set.
                        dto.setPcStat(dataBean.getValue("pcStat", Integer.class)); // PC Stat
                        dto.setUpperGroupId(dataBean.getValue("upperGroupIdnfr", Integer.class));// 상위 그룹 아이디
                        dto.setInstallUserCount(dataBean.getValue("installUserCnt", Integer.class)); // 설치한 인원 수
                        dto.setDepth(dataBean.getValue("depth", Integer.class)); // Depth

                        // page ends up counting installed members; for example, 3 of 5 installed
                        // raises it by 3.
                        if (dto.isInstalled()) {
                            mOrganizationList.get(0).page++;
                        }

                        // files and the member count in sortField describe the same list, because
                        // the suffix uses data.size() and every item is appended here unless
                        // parsing throws.
                        mOrganizationList.get(0).files.add(dto);

                        AppLogger.debug(TAG, "id : "+dto.getId()+", company : "+dto.getCompany()+", name : "+dto.getName() +
                                ", isFavorite : "+dto.isFavorite()+", duty : "+dto.getDuty()+", pictureUrl : "+dto.getPictureUrl()+
                                ", isInstalled : " + dto.isInstalled() + ", pcStat : "+dto.getPcStat()+", depth : "+dto.getDepth()) ;
                    }

                    // The data variable is reused for groupList, which is consulted only when
                    // there were favourites.
                    data = holder.getCurrent().getValue("groupList", Collection.class);

                    if (data != null) {
                        for (Iterator<?> iterator = data.iterator(); iterator.hasNext();) {
                            TasBean dataBean = (TasBean)iterator.next();
                            String groupName = dataBean.getValue("item", String.class);
                            // Group names that are null or empty are left out of paths.
                            if (!StringUtils3.isEmpty(groupName)) {
                                mOrganizationList.get(0).paths.add(groupName);
                            }
                        }
                    }

                } else {
                    // 즐겨찾는 사람들 데이터 List가 NULL
                    AppLogger.error(TAG, "AddressFvrtList" + " data list is null");
                    // With no favourites, ascending is switched to false and nothing else in the
                    // entry changes.
                    mOrganizationList.get(0).ascending = false;
                }


            } catch (Exception e) {
                // Exception 발생 처리
                mErrorMsg = mContext.getResources().getString(R.string.common_dialog_default_err_msg2);
                // Members added before the exception remain in files, yet the response is
                // reported as failed. This class uses common_dialog_default_err_msg2, unlike
                // PPADDRMY1.
                mIsSuccess = false;
                // Logging goes either to a full stack trace or, when logcat is off, to the message
                // alone.
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            // Failure
            if (StringUtils3.isEmpty(mErrorMsg)) {
                // A message already set during base handling is preserved, and the second generic
                // message is the fallback.
                mErrorMsg = mContext.getResources().getString(R.string.common_dialog_default_err_msg2);
            }
            AppLogger.error(TAG, "Organization Request Failure ==> responseBody status : "+getStatus());
        }

        // The result message is posted on every path, success or failure, so receivers must check
        // isSuccess().
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12419, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

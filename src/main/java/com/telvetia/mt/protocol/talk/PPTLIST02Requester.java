/*
 * Requests a shorter organization view with two sections, the user's own profile and favorite
 * members. The constructor builds both ListRequest objects and adds them to mOrganizationList at
 * index 0 and 1, and onReceive reaches them only through those indexes. The reply's group names go
 * into the profile's paths, and its first profile entry and every favorite become OrgMember
 * objects. Member status is read directly from the reply rather than from a nested JSON string.
 * The result is posted to mResultHandler whether or not parsing succeeds.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.protocol.ListRequest;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import response.TasBeanHolder;

import talk.factory.TalkDAOFactory;

public class PPTLIST02Requester extends TALKTasRequester {

    private final static String TAG = PPTLIST02Requester.class.getSimpleName();

    // 프로필(0), 즐겨찾기(1) 조직도 순서의 요소
    private ArrayList<ListRequest> mOrganizationList;

    /**
     * Sections are built before any reply, so getOrganizationList returns two entries even when
     * the request fails. Both sections have refreshing fixed at true rather than read from
     * preferences.
     */
    public PPTLIST02Requester(Context context, Handler handler) {
        super(context, handler);

        mMessageId = "PPTLIST02";

        mOrganizationList = new ArrayList<ListRequest>();

        // The sections are locals, so the order of the two add calls fixes their indexes; swapping
        // them would swap what get(0) and get(1) fill in onReceive.
        ListRequest profileOrgInfo = new ListRequest();
        profileOrgInfo.keyword = mContext.getResources().getString(R.string.str_tle_organization_tab_profile);
        profileOrgInfo.sortField = mContext.getResources().getString(R.string.str_tle_organization_tab_profile);
        profileOrgInfo.selectAll = false;
        profileOrgInfo.includeHidden = false;
        profileOrgInfo.refreshing = true;
        profileOrgInfo.checked = false;
        profileOrgInfo.ascending = true;
        mOrganizationList.add(profileOrgInfo);

        ListRequest favoriteOrgInfo = new ListRequest();
        favoriteOrgInfo.keyword = mContext.getResources().getString(R.string.str_tle_organization_tab_favorite);
        favoriteOrgInfo.sortField = mContext.getResources().getString(R.string.str_tle_organization_tab_favorite);
        favoriteOrgInfo.selectAll = false;
        favoriteOrgInfo.includeHidden = false;
        favoriteOrgInfo.refreshing = true;
        favoriteOrgInfo.checked = true;
        favoriteOrgInfo.ascending = true;
        mOrganizationList.add(favoriteOrgInfo);
    }

    /**
     * Returns the list field itself, which onReceive fills in place.
     */
    public ArrayList<ListRequest> getOrganizationList() {
        return mOrganizationList;
    }

    /**
     * This request carries no parameters; the body is an empty TasBean.
     */
    @Override
    protected TasBean makeBody() {
        return new TasBean();
    }

    /**
     * super.onReceive runs first. On success the reply fills index 0 with group names and the
     * profile, and index 1 with favorites. Favorites are read only when a profile entry exists,
     * and every path ends by notifying mResultHandler.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(TasBeanHolder msg) {
        super.onReceive(msg);

        if (isSuccess()) {

            try {

                // 1. 그룹 이름을 path 에 추가
                Collection<TasBean> group_Collection = (Collection<TasBean>) msg.getCurrent().getValue("groupList", Collection.class);
                // A reply without groupList adds no group names. Only non-empty names are added to
                // the profile section's paths.
                if (group_Collection != null)
                for (TasBean iterator : group_Collection) {
                    String groupName = iterator.getValue("item", String.class);
                    if (!StringUtils3.isEmpty(groupName)) {
                        // Index 0 is the profile section only because the constructor adds it
                        // first.
                        mOrganizationList.get(0).paths.add(groupName);
                    }
                }

                // 2. 프로필 정보 (없으면 즐겨찾기 목록은 처리하지 않음)
                Collection<TasBean> myAddressList_Collection = (Collection<TasBean>) msg.getCurrent().getValue("myAddressList", Collection.class);
                // Favorites are nested in this check, so a missing or empty myAddressList leaves
                // the favorites section as built.
                if (myAddressList_Collection != null && myAddressList_Collection.size() > 0) {
                    Iterator<TasBean> myAddressIterator = myAddressList_Collection.iterator();
                    // 프로필은 첫 번째 항목만 사용
                    if (myAddressIterator.hasNext()) {
                        // The size check makes hasNext true, so only the first profile entry is
                        // read.
                        TasBean iterator = myAddressIterator.next();
                        OrgMember member = new OrgMember();
                        member.setId(iterator.getValue("id", Integer.class));
                        member.setType(iterator.getValue("type", Short.class));
                        member.setGroupTotal(iterator.getValue("groupTotal", Integer.class));
                        member.setCompany(iterator.getValue("company", String.class));
                        member.setName(iterator.getValue("name", String.class));
                        member.setDeptName(iterator.getValue("deptName", String.class));
                        member.setPosition(iterator.getValue("position", String.class));
                        member.setDuty(iterator.getValue("duty", String.class));
                        member.setPictureUrl(iterator.getValue("pictureUrl", String.class));
                        member.setFavorite(iterator.getValue("isFavorite", Boolean.class));
                        member.setInstalled(iterator.getValue("isInstalled", Boolean.class));
                        member.setFavoriteId(iterator.getValue("favoriteId", Integer.class));
                        // Status comes straight from a pcStat key as an Integer. There is no
                        // extJsonStr parsing in this reply, and fields such as email or mobile are
                        // not read.
                        member.setPcStat(iterator.getValue("pcStat", Integer.class));
                        member.setUpperGroupId(iterator.getValue("upperGroupIdnfr", Integer.class));
                        member.setInstallUserCount(iterator.getValue("installUserCnt", Integer.class));

                        mOrganizationList.get(0).files.add(member);

                        AppLogger.debug(TAG, "id : " + member.getId() +
                                ", company : " + member.getCompany() +
                                ", name : " + member.getName() +
                                ", isFavorite : " + member.isFavorite() +
                                ", duty : " + member.getDuty() +
                                ", installUserCnt : " + member.getInstallUserCount() +
                                ", pcStat : " + member.getPcStat()
                        );

                        // Only the profile member is passed to TalkDAOFactory.addMemberInfo.
                        TalkDAOFactory.addMemberInfo(member);
                    }

                    // 3. 즐겨찾기 인원 정보
                    Collection<TasBean> fvrtAddressList_Collection = (Collection<TasBean>) msg.getCurrent().getValue("fvrtAddressList", Collection.class);
                    if (fvrtAddressList_Collection != null && fvrtAddressList_Collection.size() > 0) {

                        // The favorites title gains the entry count: a title T with 4 entries
                        // becomes "T (4)", and keyword stays T.
                        mOrganizationList.get(1).sortField = mOrganizationList.get(1).keyword + " (" + fvrtAddressList_Collection.size() + ")";

                        for (TasBean iterator : fvrtAddressList_Collection) {
                            OrgMember member = new OrgMember();
                            member.setId(iterator.getValue("id", Integer.class));
                            member.setType(iterator.getValue("type", Short.class));
                            member.setGroupTotal(iterator.getValue("groupTotal", Integer.class));
                            member.setCompany(iterator.getValue("company", String.class));
                            member.setName(iterator.getValue("name", String.class));
                            member.setDeptName(iterator.getValue("deptName", String.class));
                            member.setPosition(iterator.getValue("position", String.class));
                            member.setDuty(iterator.getValue("duty", String.class));
                            member.setPictureUrl(iterator.getValue("pictureUrl", String.class));
                            member.setFavorite(iterator.getValue("isFavorite", Boolean.class));
                            member.setInstalled(iterator.getValue("isInstalled", Boolean.class));
                            member.setFavoriteId(iterator.getValue("favoriteId", Integer.class));
                            member.setPcStat(iterator.getValue("pcStat", Integer.class));
                            member.setUpperGroupId(iterator.getValue("upperGroupIdnfr", Integer.class));
                            member.setInstallUserCount(iterator.getValue("installUserCnt", Integer.class));
                            // Only favorite entries read depth; the profile member does not.
                            member.setDepth(iterator.getValue("depth", Integer.class));

                            mOrganizationList.get(1).files.add(member);

                            AppLogger.debug(TAG, "id : " + member.getId() +
                                    ", company : " + member.getCompany() +
                                    ", name : " + member.getName() +
                                    ", isFavorite : " + member.isFavorite() +
                                    ", duty : " + member.getDuty() +
                                    ", installUserCnt : " + member.getInstallUserCount() +
                                    ", pcStat : " + member.getPcStat() +
                                    ", depth : " + member.getDepth()
                            );
                        }
                    } else {
                        AppLogger.error(TAG, "fvrtAddressList data list is null");
                        // An absent or empty favorites list leaves the bare title and sets
                        // ascending to false.
                        mOrganizationList.get(1).ascending = false;
                    }
                } else {
                    // Without a profile entry the success state is unchanged, so the result
                    // message still reports success with at most group names filled.
                    AppLogger.error(TAG, "myAddressList data list is null");
                }

            } catch (Exception e) {
                // Any exception in the try ends here. Entries already appended stay, mIsSuccess
                // becomes false, and the message used is the retry variant of the server error.
                mErrorMsg = mContext.getResources().getString(R.string.str_res_error_server_with_retry);

                mIsSuccess = false;

                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            // A message that is already set is kept; the retry variant is filled in only when none
            // is present.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.str_res_error_server_with_retry);
            }

            AppLogger.error(TAG, "Organization Request Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // Posted on success and failure alike, with what 12418 and this requester as obj.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12418, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

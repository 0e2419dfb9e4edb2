/*
 * Requests the organization overview and turns the reply into four display sections: the user's
 * own profile, department members, favorite members and favorite groups. The constructor builds
 * the four ListRequest objects. It takes their titles from string resources and their open state
 * from PreferenceStore, and keeps them both as fields and, in that order, in mOrganizationList.
 * makeBody sends the saved sort option as JSON, and onReceive fills each section's paths and files
 * from the reply, adding an entry count to the titles of filled sections. Whatever the outcome,
 * onReceive ends by posting this requester to mResultHandler, where the caller reads the sections
 * through getOrganizationList.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.FavoriteGroup;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.protocol.ListRequest;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.preferences.PreferenceStore;

import response.TasBeanHolder;

import talk.factory.TalkDAOFactory;

/**
 * Section objects are built once per instance, and onReceive only appends to their paths and files
 * lists, so each instance holds the data of the replies it has received.
 */
public class PPTLIST01Requester extends TALKTasRequester {

    private final static String TAG = PPTLIST01Requester.class.getSimpleName();

    // 프로필(0), 부서(1), 즐겨찾기(2), 그룹(3) 조직도 순서의 요소
    private ArrayList<ListRequest> mOrganizationList;

    /**
     * The four sections are held as fields so onReceive can fill them directly; the same objects
     * sit in mOrganizationList, so anything written to them shows through getOrganizationList.
     */
    private ListRequest profileOrgInfo = new ListRequest();
    private ListRequest deptOrgInfo = new ListRequest();
    private ListRequest favoriteOrgInfo = new ListRequest();
    private ListRequest fvrtGroupOrgInfo = new ListRequest();

    /**
     * Builds every section before any reply arrives, so getOrganizationList returns four sections
     * even when the request fails.
     */
    public PPTLIST01Requester(Context context, Handler handler) {
        super(context, handler);

        // The id sent is the string PPTLIST03, not the class name, so code that matches replies or
        // logs by id must use this value.
        mMessageId = "PPTLIST03";

        // Open states are read once here; a later change in PreferenceStore does not reach the
        // sections of an existing instance.
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);

        mOrganizationList = new ArrayList<ListRequest>();

        // 내 정보
        profileOrgInfo.keyword = mContext.getResources().getString(R.string.str_tle_organization_tab_profile);
        // keyword and sortField start as the same localized title. onReceive may later overwrite
        // sortField with that title plus a count, while keyword stays the bare title it is built
        // from.
        profileOrgInfo.sortField = mContext.getResources().getString(R.string.str_tle_organization_tab_profile);
        profileOrgInfo.selectAll = false;
        profileOrgInfo.includeHidden = false;
        // refreshing takes the saved open state of the profile section rather than a fixed value.
        profileOrgInfo.refreshing = preferenceStore.isMainOpenMyProfile();
        profileOrgInfo.checked = false;
        profileOrgInfo.ascending = true;
        // Only the profile section sets searching; the other three leave it at the value
        // ListRequest starts with.
        profileOrgInfo.searching = true;
        mOrganizationList.add(profileOrgInfo);
        // 내 부서원

        deptOrgInfo.keyword = mContext.getResources().getString(R.string.str_tle_organization_tab_department);
        deptOrgInfo.sortField = mContext.getResources().getString(R.string.str_tle_organization_tab_department);
        deptOrgInfo.selectAll = false;
        deptOrgInfo.includeHidden = false;
        deptOrgInfo.refreshing = preferenceStore.isMainOpenMyDept();
        deptOrgInfo.checked = false;
        deptOrgInfo.ascending = true;
        // Only the department section sets expanded.
        deptOrgInfo.expanded = true;
        mOrganizationList.add(deptOrgInfo);
        // 즐겨찾기
        favoriteOrgInfo.keyword = mContext.getResources().getString(R.string.str_tle_organization_tab_favorite);
        favoriteOrgInfo.sortField = mContext.getResources().getString(R.string.str_tle_organization_tab_favorite);
        favoriteOrgInfo.selectAll = false;
        favoriteOrgInfo.includeHidden = false;
        favoriteOrgInfo.refreshing = preferenceStore.isMainOpenMyFavorite(); // 즐겨찾기 인원의 펼치기/접기 상태 정보
        // Both favorite sections start with checked true, while profile and department start with
        // false.
        favoriteOrgInfo.checked = true;
        favoriteOrgInfo.ascending = true;
        mOrganizationList.add(favoriteOrgInfo);
        // 즐겨찾기 그룹
        fvrtGroupOrgInfo.keyword = mContext.getResources().getString(R.string.str_tle_organization_tab_favorite_group);
        fvrtGroupOrgInfo.sortField = mContext.getResources().getString(R.string.str_tle_organization_tab_favorite_group);
        fvrtGroupOrgInfo.selectAll = false;
        fvrtGroupOrgInfo.includeHidden = false;
        fvrtGroupOrgInfo.refreshing = preferenceStore.isMainOpenMyFavoriteGroup(); // 즐겨찾기 그룹원의 펼치기/접기 상태 정보
        fvrtGroupOrgInfo.checked = true;
        fvrtGroupOrgInfo.ascending = true;
        // Only the favorite group section sets hasMore.
        fvrtGroupOrgInfo.hasMore = true;
        mOrganizationList.add(fvrtGroupOrgInfo);
    }

    /**
     * Returns the list field itself, not a copy, in the order profile, department, favorites,
     * favorite groups. onReceive fills it in place, so read it after the result message arrives.
     */
    public ArrayList<ListRequest> getOrganizationList() {
        return mOrganizationList;
    }

    /**
     * The request body carries a single JSON string under IN_JSON, made by serializing a map that
     * holds only the sort key with Gson. If mPreferences.getTodoListOp() returned 1, IN_JSON would
     * be {"sort":1}.
     */
    @Override
    protected TasBean makeBody() {

        TasBean requestBody = new TasBean();

        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("sort", mPreferences.getTodoListOp());

        requestBody.setValue("IN_JSON", new Gson().toJson(requestMap));

        return requestBody;
    }

    /**
     * super.onReceive runs first, and isSuccess is consulted only after it. On success the reply
     * is read in a fixed order: group names, then the profile, then favorites, favorite groups and
     * department members. Those last three are read only when a profile entry exists. Each filled
     * section gets its entries appended to files and a count added to its title. Every path,
     * including failures, ends by notifying mResultHandler.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(TasBeanHolder msg) {
        super.onReceive(msg);

        if (isSuccess()) {

            try {

                // 1. 그룹 이름을 path 에 추가
                Collection<TasBean> group_Collection = (Collection<TasBean>) msg.getCurrent().getValue("groupList", Collection.class);
                // A reply without groupList adds no group names. Empty group names are skipped, so
                // paths holds only non-empty names.
                if (group_Collection != null)
                for (TasBean iterator : group_Collection) {
                    // Each groupList entry carries its name under the key item; the names land in
                    // the profile section's paths, not in a section of their own.
                    String groupName = iterator.getValue("item", String.class);
                    if (!StringUtils3.isEmpty(groupName))
                        profileOrgInfo.paths.add(groupName);
                }

                // One Gson instance is reused to parse the extJsonStr of every member below.
                Gson gson = new Gson();

                // 2. 프로필 정보 (없으면 나머지 목록은 처리하지 않음)
                Collection<TasBean> myAddressList_Collection = (Collection<TasBean>) msg.getCurrent().getValue("myAddressList", Collection.class);
                // Favorites, favorite groups and department members are nested inside this check.
                // A reply with a missing or empty myAddressList therefore leaves those three
                // sections exactly as the constructor built them.
                if (myAddressList_Collection != null && myAddressList_Collection.size() > 0) {
                    Iterator<TasBean> myAddressIterator = myAddressList_Collection.iterator();
                    // 프로필은 첫 번째 항목만 사용
                    if (myAddressIterator.hasNext()) {
                        // The size check above makes hasNext true here, so the first profile entry
                        // is always read and any further entries are ignored.
                        TasBean iterator = myAddressIterator.next();
                        OrgMember member = new OrgMember();
                        member.setId(iterator.getValue("id", Integer.class));
                        member.setType(iterator.getValue("type", Short.class));
                        member.setGroupTotal(iterator.getValue("groupTotal", Integer.class));
                        member.setCompany(iterator.getValue("company", String.class));
                        member.setName(iterator.getValue("name", String.class));
                        member.setDeptName(iterator.getValue("deptName", String.class));
                        member.setTask(iterator.getValue("task", String.class));
                        member.setParentName(iterator.getValue("parentName", String.class));
                        member.setPosition(iterator.getValue("position", String.class));
                        member.setDuty(iterator.getValue("duty", String.class));
                        member.setEmail(iterator.getValue("email", String.class));
                        member.setMobile(iterator.getValue("mobile", String.class));
                        member.setOffice(iterator.getValue("office", String.class));
                        member.setHome(iterator.getValue("home", String.class));
                        member.setPictureUrl(iterator.getValue("pictureUrl", String.class));
                        member.setFavorite(iterator.getValue("isFavorite", Boolean.class));
                        member.setInstalled(iterator.getValue("isInstalled", Boolean.class));
                        member.setFavoriteId(iterator.getValue("favoriteId", Integer.class));

                        // mResExtJsonStrBody is a field overwritten for each member in this
                        // method; after onReceive it holds the extJsonStr of the last member read.
                        mResExtJsonStrBody = iterator.getValue("extJsonStr", String.class);
                        AppLogger.debug(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);
                        // pcStat, moStat, attendance and nickname are set only when extJsonStr is
                        // non-empty; otherwise they keep whatever OrgMember starts with. A string
                        // Gson cannot parse throws, which ends the whole parse in the catch below.
                        if (!StringUtils3.isEmpty(mResExtJsonStrBody)) {
                            mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);

                            // getPcStat and getMoStat are called only after mExtJsonBody has been
                            // replaced with this member's parsed body, and their results go
                            // through toSafeInt before being stored.
                            member.setPcStat(StringUtils3.toSafeInt(getPcStat()));
                            member.setMoStat(StringUtils3.toSafeInt(getMoStat()));
                            member.setAttendance(mExtJsonBody.attendance);
                            member.setNickname(mExtJsonBody.nickname);
                        }

                        // The profile member joins the same section object whose paths received
                        // the group names above.
                        profileOrgInfo.files.add(member);

                        AppLogger.debug(TAG, "id : " + member.getId() +
                                ", company : " + member.getCompany() +
                                ", deptName : " + member.getDeptName() +
                                ", name : " + member.getName() +
                                ", isFavorite : " + member.isFavorite() +
                                ", duty : " + member.getDuty() +
                                ", pcStat : " + member.getPcStat() +
                                ", isInstalled : " + member.isInstalled() +
                                ", moStat : " + member.getMoStat()
                        );

                        // Only the profile member is passed to TalkDAOFactory.addMemberInfo;
                        // favorite and department members are kept only in their sections.
                        TalkDAOFactory.addMemberInfo(member);
                    }

                    // 3. 즐겨찾기 인원 정보
                    Collection<TasBean> fvrtAddressList_Collection = (Collection<TasBean>) msg.getCurrent().getValue("fvrtAddressList", Collection.class);
                    if (fvrtAddressList_Collection != null && fvrtAddressList_Collection.size() > 0) {

                        // The count is the number of reply entries: a favorites title T with 3
                        // entries becomes "T (3)", while keyword stays T.
                        favoriteOrgInfo.sortField = favoriteOrgInfo.keyword + " (" + fvrtAddressList_Collection.size() + ")";

                        for (TasBean iterator : fvrtAddressList_Collection) {
                            OrgMember member = new OrgMember();
                            member.setId(iterator.getValue("id", Integer.class));
                            member.setType(iterator.getValue("type", Short.class));
                            member.setGroupTotal(iterator.getValue("groupTotal", Integer.class));
                            member.setCompany(iterator.getValue("company", String.class));
                            member.setName(iterator.getValue("name", String.class));
                            member.setDeptName(iterator.getValue("deptName", String.class));
                            member.setTask(iterator.getValue("task", String.class));
                            member.setParentName(iterator.getValue("parentName", String.class));
                            member.setPosition(iterator.getValue("position", String.class));
                            member.setDuty(iterator.getValue("duty", String.class));
                            member.setEmail(iterator.getValue("email", String.class));
                            member.setMobile(iterator.getValue("mobile", String.class));
                            member.setOffice(iterator.getValue("office", String.class));
                            member.setHome(iterator.getValue("home", String.class));
                            member.setPictureUrl(iterator.getValue("pictureUrl", String.class));
                            member.setFavorite(iterator.getValue("isFavorite", Boolean.class));
                            member.setInstalled(iterator.getValue("isInstalled", Boolean.class));
                            member.setFavoriteId(iterator.getValue("favoriteId", Integer.class));

                            // Same extJsonStr handling as the profile entry: status, attendance
                            // and nickname come from the parsed body only when the string is
                            // non-empty.
                            mResExtJsonStrBody = iterator.getValue("extJsonStr", String.class);
                            AppLogger.debug(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);
                            if (!StringUtils3.isEmpty(mResExtJsonStrBody)) {
                                mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);

                                member.setPcStat(StringUtils3.toSafeInt(getPcStat()));
                                member.setMoStat(StringUtils3.toSafeInt(getMoStat()));
                                member.setAttendance(mExtJsonBody.attendance);
                                member.setNickname(mExtJsonBody.nickname);
                            }

                            favoriteOrgInfo.files.add(member);

                            AppLogger.debug(TAG, "id : " + member.getId() +
                                    ", company : " + member.getCompany() +
                                    ", deptName : " + member.getDeptName() +
                                    ", name : " + member.getName() +
                                    ", isFavorite : " + member.isFavorite() +
                                    ", duty : " + member.getDuty() +
                                    ", pcStat : " + member.getPcStat() +
                                    ", isInstalled : " + member.isInstalled() +
                                    ", moStat : " + member.getMoStat()
                            );
                        }
                    } else {
                        AppLogger.error(TAG, "fvrtAddressList data list is null");
                        // With no favorites the section keeps its bare title and empty files, and
                        // ascending is switched to false; that flag is the only change made to
                        // mark the section.
                        favoriteOrgInfo.ascending = false;
                    }

                    // 4. 즐겨찾기 그룹 정보
                    Collection<TasBean> fvrtGroupList_Collection = (Collection<TasBean>) msg.getCurrent().getValue("fvrtGroupNameList", Collection.class);
                    if (fvrtGroupList_Collection != null && fvrtGroupList_Collection.size() > 0) {

                        // Reply entries are counted the same way: a title T with 2 groups becomes
                        // "T (2)".
                        fvrtGroupOrgInfo.sortField = fvrtGroupOrgInfo.keyword + " (" + fvrtGroupList_Collection.size() + ")";

                        for (TasBean iterator : fvrtGroupList_Collection) {

                            FavoriteGroup favoriteGroup = new FavoriteGroup();
                            // Group rows use their own keys, such as userIdnfr and fvrtGroupIdnfr,
                            // not the id keys of member rows.
                            favoriteGroup.setUserId(iterator.getValue("userIdnfr", Integer.class)); // 본인 ID
                            favoriteGroup.setFvrtGroupId(iterator.getValue("fvrtGroupIdnfr", Integer.class)); // 즐겨찾기 그룹 ID
                            favoriteGroup.setGroupName(iterator.getValue("groupName", String.class)); // 즐겨찾기 그룹명
                            favoriteGroup.setGroupImgUrl(iterator.getValue("groupImgUrl", String.class)); // 즐겨찾기 그룹 대표 이미지 URL
                            favoriteGroup.setUserCount(iterator.getValue("userCount", Integer.class)); // 즐겨찾기 그룹원 수

                            // This section's files hold FavoriteGroup objects while the other
                            // three hold OrgMember, so readers of files must check which section
                            // they are in.
                            fvrtGroupOrgInfo.files.add(favoriteGroup);

                            AppLogger.debug(TAG, "userIdnfr : " + favoriteGroup.getUserId() +
                                    ", fvrtGroupIdnfr : " + favoriteGroup.getFvrtGroupId() +
                                    ", groupName : " + favoriteGroup.getGroupName() +
                                    ", groupImgPath : " + favoriteGroup.getGroupImgUrl() +
                                    ", userCount : " + favoriteGroup.getUserCount());
                        }
                    } else {
                        AppLogger.error(TAG, "fvrtGroupList data list is null");
                        // As with favorites, an absent or empty group list leaves the title
                        // unchanged and sets ascending to false.
                        fvrtGroupOrgInfo.ascending = false;
                    }

                    // 5. 내 부서원 정보
                    Collection<TasBean> myDeptWorkerList_Collection = (Collection<TasBean>) msg.getCurrent().getValue("myDeptWorkerList", Collection.class);
                    if (myDeptWorkerList_Collection != null && myDeptWorkerList_Collection.size() > 0) {

                        // The department title gets the member count, so a title T with 12 members
                        // becomes "T (12)".
                        deptOrgInfo.sortField = deptOrgInfo.keyword + " (" + myDeptWorkerList_Collection.size() + ")";

                        for (TasBean iterator : myDeptWorkerList_Collection) {
                            OrgMember member = new OrgMember();
                            member.setId(iterator.getValue("id", Integer.class));
                            member.setType(iterator.getValue("type", Short.class));
                            member.setGroupTotal(iterator.getValue("groupTotal", Integer.class));
                            member.setCompany(iterator.getValue("company", String.class));
                            member.setName(iterator.getValue("name", String.class));
                            member.setDeptName(iterator.getValue("deptName", String.class));
                            member.setTask(iterator.getValue("task", String.class));
                            member.setParentName(iterator.getValue("parentName", String.class));
                            member.setPosition(iterator.getValue("position", String.class));
                            member.setDuty(iterator.getValue("duty", String.class));
                            member.setEmail(iterator.getValue("email", String.class));
                            member.setMobile(iterator.getValue("mobile", String.class));
                            member.setOffice(iterator.getValue("office", String.class));
                            member.setHome(iterator.getValue("home", String.class));
                            member.setPictureUrl(iterator.getValue("pictureUrl", String.class));
                            member.setFavorite(iterator.getValue("isFavorite", Boolean.class));
                            member.setInstalled(iterator.getValue("isInstalled", Boolean.class));
                            member.setFavoriteId(iterator.getValue("favoriteId", Integer.class));

                            // Department members go through the same extJsonStr parsing as the
                            // profile and favorites.
                            mResExtJsonStrBody = iterator.getValue("extJsonStr", String.class);
                            AppLogger.debug(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);
                            if (!StringUtils3.isEmpty(mResExtJsonStrBody)) {
                                mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);

                                member.setPcStat(StringUtils3.toSafeInt(getPcStat()));
                                member.setMoStat(StringUtils3.toSafeInt(getMoStat()));
                                member.setAttendance(mExtJsonBody.attendance);
                                member.setNickname(mExtJsonBody.nickname);
                            }

                            deptOrgInfo.files.add(member);

                            AppLogger.debug(TAG, "id : " + member.getId() +
                                    ", company : " + member.getCompany() +
                                    ", deptName : " + member.getDeptName() +
                                    ", name : " + member.getName() +
                                    ", isFavorite : " + member.isFavorite() +
                                    ", duty : " + member.getDuty() +
                                    ", pcStat : " + member.getPcStat() +
                                    ", isInstalled : " + member.isInstalled() +
                                    ", moStat : " + member.getMoStat()
                            );
                        }
                    } else {
                        AppLogger.error(TAG, "deptAddressList data list is null");
                        deptOrgInfo.ascending = false;
                    }
                } else {
                    // Without a profile entry, only group names may have been added. The success
                    // state is left as it is, so the result message still reports success.
                    AppLogger.error(TAG, "myAddressList data list is null");
                }

            } catch (Exception e) {
                // Any exception inside the try, such as a failed cast or a Gson parse error, lands
                // here. Entries appended before the failure stay in their sections, while
                // mIsSuccess becomes false.
                mErrorMsg = mContext.getResources().getString(R.string.str_res_error_server);

                mIsSuccess = false;

                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }

        } else {
            // An error message that is already set is kept; the generic server error is used only
            // when none is present.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.str_res_error_server);
            }
            AppLogger.error(TAG, "Organization Request Failure ==> responseBody status : " + getStatus());
        }

        // The result is posted on success and on failure alike, with what 12289 and this requester
        // as obj, so the receiver reads both status and sections from the same object.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12289, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

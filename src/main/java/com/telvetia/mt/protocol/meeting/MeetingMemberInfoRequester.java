/*
 * Loads the member list of a meeting room and records each member's meeting state. The request
 * sends roomId and meetingId. For every address entry in the reply, onReceive stores the parsed
 * extension JSON in enterInfoMap keyed by member id. For every member other than the current user,
 * it builds an OrgMember, appends it to the single ListRequest in mOrganizationList, and remembers
 * the member flagged isHost as hostUser. An empty reply or any parsing exception turns the
 * response into a failure with an error message. The handler is then notified with the requester
 * as the message object.
 */
package com.telvetia.mt.protocol.meeting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.protocol.ListRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

public class MeetingMemberInfoRequester extends AbstractMeetingRequester<MeetingMemberInfoRequester> {

    private static final String TAG = MeetingMemberInfoRequester.class.getSimpleName();

    // 응답 데이터
    private Map<Integer, MeetingExtJsonBody> enterInfoMap = new HashMap<Integer, MeetingExtJsonBody>();
    /**
     * Stays null if no listed member other than the current user is flagged as host.
     */
    private OrgMember hostUser = null;
    /**
     * Always holds one ListRequest whose files list receives the members.
     */
    private ArrayList<ListRequest> mOrganizationList;

    // 입력 데이터
    private int roomId;
    private int meetingId;

    public MeetingMemberInfoRequester(Context mContext, Handler mResultHandler) {
        super(mContext, mResultHandler);

        this.mMessageId = "MEETING05";
        // Seeded with one empty ListRequest, so getOrganizationList returns a usable list before
        // any reply and after a failed one.
        this.mOrganizationList = new ArrayList<ListRequest>();

        ListRequest request = new ListRequest();
        mOrganizationList.add(request);
    }

    /**
     * Returns the live map rather than a copy, so callers see later changes.
     */
    public Map<Integer, MeetingExtJsonBody> getEnterInfoMap() {
        return this.enterInfoMap;
    }

    public OrgMember getHostUser() {
        return this.hostUser;
    }

    public ArrayList<ListRequest> getOrganizationList() {
        return mOrganizationList;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        body.setValue("roomId", roomId);
        body.setValue("meetingId", meetingId);

        return body;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(TasBeanHolder responseTasBeanHolder) {
        super.onReceive(responseTasBeanHolder);

        if (this.isSuccess()) {
            try {
                Collection<TasBean> addressList = (Collection<TasBean>) responseTasBeanHolder.getCurrent().getValue("addressList",
                        Collection.class);

                // A reply with no addressList, or an empty one, is treated as a failure below
                // rather than as an empty meeting.
                if (addressList != null && addressList.size() > 0) {
                    // A fresh list replaces the seeded one; request is its only bucket, and every
                    // member of this reply goes into request.files.
                    this.mOrganizationList = new ArrayList<ListRequest>();

                    ListRequest request;

                    request = new ListRequest();
                    this.mOrganizationList.add(request);

                    for (TasBean bean : addressList) {
                        OrgMember dto;
                        MeetingExtJsonBody extJsonMember;

                        Gson gson = new Gson();
                        // The enter info is recorded for every entry, including the current user,
                        // before the skip below.
                        extJsonMember = gson.fromJson(bean.getValue("extJsonStr", String.class), MeetingExtJsonBody.class);
                        this.enterInfoMap.put(bean.getValue("id", Integer.class), extJsonMember);

                        // the current user is not listed as a member
                        if (mPreferences.getUserId() == bean.getValue("id", Integer.class)) {
                            // Because the skip happens after the map insert, the current user
                            // appears in enterInfoMap but never in request.files and can never
                            // become hostUser.
                            continue;
                        }

                        dto = new OrgMember();
                        dto.setId(bean.getValue("id", Integer.class));
                        dto.setType(bean.getValue("type", Short.class));
                        dto.setGroupTotal(bean.getValue("groupTotal", Integer.class));
                        dto.setCompany(bean.getValue("company", String.class));
                        dto.setName(bean.getValue("name", String.class));
                        dto.setDeptName(bean.getValue("deptName", String.class));
                        dto.setTask(bean.getValue("task", String.class));
                        dto.setParentName(bean.getValue("parentName", String.class));
                        dto.setPosition(bean.getValue("position", String.class));
                        dto.setDuty(bean.getValue("duty", String.class));
                        dto.setEmail(bean.getValue("email", String.class));
                        dto.setMobile(bean.getValue("mobile", String.class));
                        dto.setOffice(bean.getValue("office", String.class));
                        dto.setHome(bean.getValue("home", String.class));
                        dto.setPictureUrl(bean.getValue("pictureUrl", String.class));
                        dto.setFavorite(bean.getValue("isFavorite", Boolean.class));
                        dto.setInstalled(bean.getValue("isInstalled", Boolean.class));
                        dto.setFavoriteId(bean.getValue("favoriteId", Integer.class));
                        // Members are appended in the order the server lists them.
                        request.files.add(dto);

                        // A null extJsonMember makes this line throw, and the catch below then
                        // fails the whole response. If several members are flagged as host, the
                        // last one in the list wins.
                        if(extJsonMember.isHost == 1){
                            hostUser = dto;
                        }

                        AppLogger.debug(TAG, "id : " + dto.getId() + ", company : " + dto.getCompany() + ", parentName : " + dto.getParentName()
                                + ", name : " + dto.getName() + ", isFavorite : " + dto.isFavorite() + ", duty : " + dto.getDuty()
                                + ", extJsonStr : " + bean.getValue("extJsonStr", String.class));
                    }
                } else {
                    AppLogger.error(TAG, "Address data list is null");
                    // An empty member list is reported with the network-state message and forced
                    // to failure, even though the server call itself succeeded.
                    mErrorMsg = mContext.getResources().getString(R.string.error_message_certify_network_state_please_display);
                    mIsSuccess = false;
                }
            } catch (Exception e) {
                // Any exception while parsing marks the request as failed. Map entries and members
                // added before the exception are kept.
                mErrorMsg = mContext.getResources().getString(R.string.error_message_certify_network_state_please_display);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            // An error message that is already set is kept; only an empty one is replaced by the
            // generic request-failure text.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.message_failed_request);
            }
            AppLogger.error(TAG, "Chatting Room Info. Failure ==> responseBody status : " + this.getStatus());
        }

        if (mResultHandler != null) {
            // Posted in every outcome, so the handler must check isSuccess() before reading the
            // member data.
            Message message = mResultHandler.obtainMessage(12449, this);
            mResultHandler.sendMessage(message);
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }

    public MeetingMemberInfoRequester setParams(int roomId, int meetingId) {
        this.roomId = roomId;
        this.meetingId = meetingId;

        return this;
    }
}

/*
 * Fetches a talk room's details and member list by room id and writes them into the caller's
 * TalkRoom and, in one case, into the given message. onReceive builds OrgMember entries from the
 * response and keeps each one both in mResMemberList and in the single ListRequest of
 * mOrganizationList. It then sorts mResMemberList by id and derives the comma-separated memberIds
 * and the room's profile member from the sorted list. Whatever the outcome, a message carrying
 * this requester goes to the result handler, which reads the results through the getters.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.dto.protocol.ListRequest;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import response.TasBeanHolder;

public class PPROOM002Requester extends TALKTasRequester {    // 대화방 정보 가져오기
    private static final String TAG = "PPROOM002Requester";

    // Request Data
    private TalkRoom mRoomInfo;
    /**
     * May be null; it is only touched when the room kind is 0 and its category is 200.
     */
    private TalkMessage mMessageInfo;
    /**
     * Only stored and handed back through isListChangeOrder(); building the request does not use
     * it.
     */
    private boolean mIsListChangeOrder = false;
    /**
     * Holds exactly one ListRequest, created in the constructor, whose files collect every member
     * accepted in onReceive.
     */
    private ArrayList<ListRequest> mOrganizationList;

    // Response Data
    private ArrayList<OrgMember> mResMemberList = new ArrayList<>();    // 대화방 기준으로 전체 멤버 리스트 얻어오기
    /**
     * Set only when the current user's id is among the accepted entries, which can happen only in
     * anonymous rooms because elsewhere that entry is skipped; otherwise it stays null.
     */
    private OrgMember myAddress = null;

    public PPROOM002Requester(Context context, TalkRoom roomInfo, TalkMessage message, boolean isListChangeOrder, Handler handler) {
        super(context, handler);
        mMessageId = "PPROOM002";
        this.mRoomInfo = roomInfo;
        this.mMessageInfo = message;
        this.mIsListChangeOrder = isListChangeOrder;
        this.mOrganizationList = new ArrayList<ListRequest>();
        // onReceive adds to mOrganizationList.get(0), so this single entry must exist before any
        // response arrives.
        this.mOrganizationList.add(new ListRequest());
    }

    public TalkMessage getMessageInfo() {
        return mMessageInfo;
    }

    public OrgMember getMyAddress() {
        return myAddress;
    }

    public ArrayList<ListRequest> getOrganizationList() {
        return mOrganizationList;
    }

    public ArrayList<OrgMember> getResMemberList() {
        return mResMemberList;
    }

    public TalkRoom getRoomInfo() {
        // Has a side effect: each call resets unreadCount to 0 for room types 10 and 30 and for
        // my-talk rooms, overwriting the value filled in by onReceive.
        if (mRoomInfo.roomType == 10 || mRoomInfo.roomType == 30 || mRoomInfo.isMyTalk()) {
            mRoomInfo.unreadCount = 0;
        }
        return mRoomInfo;
    }

    public boolean isListChangeOrder() {
        return mIsListChangeOrder;
    }

    // 멤버 아이디 오름차순 정렬
    private Comparator<OrgMember> mCompare = new Comparator<OrgMember>() {
        @Override
        public int compare(OrgMember addressInfo, OrgMember addressInfo2) {
            // Orders by ascending id; ids 12, 3, 7 sort to 3, 7, 12.
            if (addressInfo.getId() > addressInfo2.getId()) {
                return 1;

            }
            return -1;
        }
    };

    @Override
    protected TasBean makeBody() {
        TasBean bodyTasBean = new TasBean();
        bodyTasBean.setValue("roomId", mRoomInfo.messageId); // Room Serial Id
        return bodyTasBean;
    }

    @Override
    public void onReceive(TasBeanHolder response) {
        super.onReceive(response);

        if (isSuccess()) { // SUCCESS
            AppLogger.error(TAG, "PPROOM002Requester start");
            try {
                int myId = mPreferences.getUserId();
                mRoomInfo.title = response.getCurrent().getValue("roomName", String.class);    // String
                // unreadCount is filled from the response's roomLeader field; getRoomInfo may zero
                // it again for some room types.
                mRoomInfo.unreadCount = response.getCurrent().getValue("roomLeader", Integer.class).intValue();
                mRoomInfo.roomType = response.getCurrent().getValue("roomType", Short.class).shortValue();
                mRoomInfo.roomKind = response.getCurrent().getValue("memberType", Short.class).shortValue();
                // For room type 30 only, extJsonStr is parsed as a number and stored as the room's
                // expire time.
                if (mRoomInfo.roomType == 30) {
                    String extJsonStr = response.getCurrent().getValue("extJsonStr", String.class);
                    int settingNumber = StringUtils3.parseInt(extJsonStr);
                    mRoomInfo.settings.setExpireTime(settingNumber);
                }
                Collection<TasBean> data = response.getCurrent().getValue("addressList", Collection.class);
                if (data != null && data.size() > 0) {
                    Gson mGson = new Gson();
                    for (TasBean addressTas : data) {
                        // In non-anonymous rooms the current user's entry is skipped, so it
                        // appears neither in the lists nor as myAddress.
                        if (!mRoomInfo.isAnonymous() && myId == addressTas.getValue("id", Integer.class).intValue()) {
                            continue;
                        }
                        OrgMember address = new OrgMember();
                        address.setId(addressTas.getValue("id", Integer.class).intValue());
                        address.setType(addressTas.getValue("type", Short.class));
                        address.setGroupTotal(addressTas.getValue("groupTotal", Integer.class));
                        address.setCompany(addressTas.getValue("company", String.class));
                        address.setName(addressTas.getValue("name", String.class));
                        address.setDeptName(addressTas.getValue("deptName", String.class));
                        address.setTask(addressTas.getValue("task", String.class));
                        address.setParentName(addressTas.getValue("parentName", String.class));
                        address.setPosition(addressTas.getValue("position", String.class));
                        address.setDuty(addressTas.getValue("duty", String.class));
                        address.setEmail(addressTas.getValue("email", String.class));
                        address.setMobile(addressTas.getValue("mobile", String.class));
                        address.setOffice(addressTas.getValue("office", String.class));
                        address.setHome(addressTas.getValue("home", String.class));
                        address.setPictureUrl(addressTas.getValue("pictureUrl", String.class));
                        address.setFavorite(addressTas.getValue("isFavorite", Boolean.class));
                        address.setInstalled(addressTas.getValue("isInstalled", Boolean.class));
                        address.setFavoriteId(addressTas.getValue("favoriteId", Integer.class));
                        // Every member starts unchecked.
                        address.setChecked(false);
                        // The inherited ext JSON fields are overwritten for each member and keep
                        // the last parsed member's values after the loop.
                        mResExtJsonStrBody = addressTas.getValue("extJsonStr", String.class);
                        if (!StringUtils3.isEmpty(mResExtJsonStrBody)) {
                            mExtJsonBody = mGson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
                            // mExtJsonBody에서 얻어 온 정보를 주소록 객체에 담아주는 과정
                            address.setPcStat(StringUtils3.parseInt(getPcStat()));
                            address.setMoStat(StringUtils3.parseInt(getMoStat()));
                            // 서버로 부터 받아 주소록 객체에 업데이트 된 근태 정보 셋팅
                            address.setAttendance(mExtJsonBody.attendance);
                            // 대화명 가져오기
                            address.setNickname(mExtJsonBody.nickname);
                        }
                        mResMemberList.add(address);
                        // 전체 멤버들의 정보를 가지고 있는다.
                        mOrganizationList.get(0).files.add(address);
                        if (myId == address.getId()) {
                            myAddress = address;
                        }
                    }
                } else {
                    AppLogger.error(TAG, "Address data list is null");
                    // An empty or absent address list marks the request failed, but the steps
                    // below still run on the empty list.
                    mErrorMsg = mContext.getString(2131951943);
                    mIsSuccess = false;
                }
                // 멤버 리스트를 아이디 순으로 정렬한다.
                Collections.sort(mResMemberList, mCompare);

                mRoomInfo.memberIds = "";
                int count = 0;
                StringBuilder memberIds = new StringBuilder();
                // Joins the other members' ids with commas and no trailing separator; with sorted
                // ids 3, 5, 7 and myId 5 the result is "3,7", and an empty list gives "".
                for (int i = 0; i < mResMemberList.size(); i++) {
                    OrgMember member = mResMemberList.get(i);
                    if (member.getId() == myId) {
                        continue;
                    }
                    if (count == 0) {
                        memberIds.append(member.getId());
                    } else {
                        memberIds.append(",").append(member.getId());
                    }
                    count++;
                }
                mRoomInfo.memberIds = memberIds.toString();
                // For room kind 0 the lowest-id member becomes the room's attachment and, for a
                // message of category 200, its sender. With an empty member list get(0) throws,
                // and the catch below records the same failure.
                if (mRoomInfo.roomKind == 0) {
                    OrgMember roomProfileMember = mResMemberList.get(0);
                    if (mMessageInfo != null && mMessageInfo.category == 200) {
                        mMessageInfo.senderInfo = roomProfileMember;
                    }
                    mRoomInfo.attachment = roomProfileMember;
                }
            } catch (Exception e) {
                // Any exception, including a missing numeric field, marks the request failed with
                // the same message used for an empty list.
                mErrorMsg = mContext.getString(2131951943);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
            AppLogger.error(TAG, "PPROOM002Requester end");
        } else {
            // A message already set by the base class is kept; the fixed string is only a
            // fallback.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(2131951943);
            }
            AppLogger.error(TAG, "Chatting Room Info. Failure ==> responseBody status : " + getStatus());
        }
        // Update UI
        if (mResultHandler != null) {
            // Sent on success and failure alike; the receiver checks isSuccess() on the requester.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12296, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

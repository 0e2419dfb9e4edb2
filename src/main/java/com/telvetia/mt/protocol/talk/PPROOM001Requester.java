/*
 * Invites members to an existing talk room by sending the room id and a list of member ids, then
 * applies the server's reply to the caller's TalkRoom. makeBody builds the request from the state
 * set in the constructor. After the base class has judged the response, onReceive rewrites the
 * room's title, type, kind and, for one room type, its expire time, and collects the returned
 * member list. Success and failure both end with a message to the result handler carrying this
 * requester, so the receiver reads the outcome through the getters.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * 대화방 초대 리퀘스터
 */
public class PPROOM001Requester extends TALKTasRequester {
    private static final String TAG = "PPROOM001Requester";
    // Room Object Info
    private TalkRoom mRoomInfo;
    /**
     * Snapshot of roomKind taken at construction; it keeps the value from before the invite even
     * after onReceive overwrites mRoomInfo.roomKind, so the two can differ after a successful
     * response.
     */
    private int mRequestMemberType = 0;
    // invite Member ID List
    private String[] mReqInviteMemberList = null; // 초대할 멤버들의 아이디 -> 서버전송

    private String mResSendDate = "";                        // 전송받은 시간
    /**
     * Stays null on failure, and also when an exception is thrown before the list is created, so
     * the handler can receive a null list.
     */
    private ArrayList<OrgMember> mResAddressList = null;    // 서버에서 받아온 대화방 멤버 정보 리스트

    /**
     * mRoomInfo.roomKind is read here, so room must not be null.
     */
    public PPROOM001Requester(Context context, TalkRoom room, String[] mInviteMemberIdList, Handler handler) {
        super(context, handler);
        mMessageId = "PPROOM001";
        this.mRoomInfo = room;
        this.mRequestMemberType = mRoomInfo.roomKind;
        this.mReqInviteMemberList = mInviteMemberIdList;
    }

    public String[] getReqInviteMemberList() {
        return mReqInviteMemberList;
    }

    public int getRequestRoomMemberType() {
        return mRequestMemberType;
    }

    public ArrayList<OrgMember> getResAddressList() {
        return mResAddressList;
    }

    public String getResSendDate() {
        return mResSendDate;
    }

    public TalkRoom getRoomInfo() {
        return mRoomInfo;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bodyTasBean = new TasBean();
        bodyTasBean.setValue("roomId", mRoomInfo.messageId);
        bodyTasBean.setValue("extJsonStr", "");

        // 초대된 멤버들 아이디 목록 담기 위한 Collection
        Collection<TasBean> inviteMemberAddressTasList = new ArrayList<TasBean>();

        // 초대할 멤버들의 아이디 목록을 Collection객체에 추가
        if (mReqInviteMemberList != null && mReqInviteMemberList.length > 0) {
            for (String cdi : mReqInviteMemberList) {
                TasBean inviteMemberAddressTasBean = new TasBean();
                // Each id string becomes an int entry paired with type 0; for ["12","7"] the list
                // holds {id 12, type 0} and then {id 7, type 0}, in array order.
                inviteMemberAddressTasBean.setValue("id", StringUtils3.parseInt(cdi));
                inviteMemberAddressTasBean.setValue("type", Short.valueOf((short) 0));

                AppLogger.debug(TAG, "id : " + cdi);

                inviteMemberAddressTasList.add(inviteMemberAddressTasBean);
            }
        }
        bodyTasBean.setValue("memberList", inviteMemberAddressTasList);
        return bodyTasBean;
    }

    @Override
    public void onReceive(TasBeanHolder response) {
        // The base class handles the response first and sets the success flag and any server error
        // message checked below.
        super.onReceive(response);

        if (this.isSuccess()) {    // SUCCESS
            try {
                // Fields are written one at a time, so an exception part way through (for example
                // a missing roomType making shortValue() throw) leaves the room partly updated
                // before the catch marks the request failed.
                mRoomInfo.title = response.getCurrent().getValue("roomName", String.class);
                mResSendDate = response.getCurrent().getValue("sendDate", String.class);
                mRoomInfo.roomType = response.getCurrent().getValue("roomType", Short.class).shortValue();
                mRoomInfo.roomKind = response.getCurrent().getValue("memberType", Short.class).shortValue();
                // Only for room type 30 is extJsonStr read and parsed as a number for the room's
                // expire time.
                if (mRoomInfo.roomType == 30) {
                    String extJsonStr = response.getCurrent().getValue("extJsonStr", String.class);
                    int settingNumber = StringUtils3.parseInt(extJsonStr);
                    mRoomInfo.settings.setExpireTime(settingNumber);
                }
                // Created before addressList is read, so a successful response with no addresses
                // yields an empty list rather than null.
                mResAddressList = new ArrayList<>();
                Collection<TasBean> data = response.getCurrent().getValue("addressList", Collection.class);
                if (data != null && data.size() > 0) {
                    Gson mGson = new Gson();
                    for (TasBean addressTas : data) {
                        // Unless the room is anonymous, the current user's own entry is skipped,
                        // so the list holds only the other members.
                        if (!mRoomInfo.isAnonymous() && mPreferences.getUserId() == addressTas.getValue("id", Integer.class).intValue()) {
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
                        // The inherited mResExtJsonStrBody and mExtJsonBody are overwritten for
                        // each member; after the loop they hold the last parsed member's values.
                        mResExtJsonStrBody = addressTas.getValue("extJsonStr", String.class);
                        AppLogger.debug(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);

                        // Presence, attendance and nickname are set only when the member carries a
                        // non-empty extJsonStr; otherwise they are left unset.
                        if (!StringUtils3.isEmpty(mResExtJsonStrBody)) {
                            mExtJsonBody = mGson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
                            // mExtJsonBody에서 얻어 온 정보를 주소록 객체에 담아주는 과정
                            address.setPcStat(StringUtils3.parseInt(getPcStat()));
                            // 서버로 부터 받아 주소록 객체에 업데이트 된 근태 정보 셋팅
                            address.setAttendance(mExtJsonBody.attendance);
                            // 대화명 가져오기
                            address.setNickname(mExtJsonBody.nickname);
                        }
                        mResAddressList.add(address);
                    }
                } else {
                    AppLogger.error(TAG, "Address data list is null");
                }
            } catch (Exception e) {
                // Any parsing exception turns the response into a failure with the generic
                // connection error, even though the server reported success.
                mErrorMsg = mContext.getResources().getString(R.string.common_connect_fail_err);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            // A message already set by the base class takes precedence; the generic connection
            // error is only a fallback.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.common_connect_fail_err);
            }
            AppLogger.error(TAG, "Room Invite Failure ==> responseBody status : " + getStatus());
        }
        // Sent for both outcomes; the receiver tells them apart with isSuccess() and the error
        // message on this object.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12295, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

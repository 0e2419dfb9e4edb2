/*
 * Sends a text message to a talk room, listing members when the message has no room id yet, and
 * folds the server's reply back into the caller's TalkMessage and TalkRoom objects. The
 * constructor may put forward-origin data into the inherited header JSON, and setInitRoomName
 * replaces it; makeBody then builds the body from the room and message. onReceive writes the
 * assigned room id, talk id, send time, room type and member list into those same two objects, so
 * the caller sees the changes through its own references. A notification is posted to the result
 * handler in every outcome.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringListUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.RoomFile;
import com.telvetia.mt.dto.database.LinkPreview;
import com.telvetia.mt.dto.EmployeeDto;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import response.TasBeanHolder;

/**
 * 텍스트메시지 전송
 */
public class PPTALK001Requester extends TALKTasRequester {
    private static final String TAG = PPTALK001Requester.class.getSimpleName();

    private TalkMessage mMessageInfo = null;
    private TalkRoom mRoomInfo = null;
    private int mReqRoomId = 0;

    /**
     * roomInfo and messageInfo must be non-null; both are kept by reference and changed in place
     * by onReceive and getRoomInfo.
     */
    public PPTALK001Requester(Context context, TalkRoom roomInfo, TalkMessage messageInfo, Handler handler) {
        super(context, handler);

        mMessageId = "PPTALK001";
        mReqRoomId = roomInfo.messageId;
        mRoomInfo = roomInfo;
        mMessageInfo = messageInfo;

        // 전달메시지
        if (mMessageInfo.errorCode > 0) {
            Map<String, Object> json = new HashMap<>();
            json.put("forwardOrgSenderId", mMessageInfo.errorCode);
            mReqExtJsonStrH = new Gson().toJson(json);
        }
    }

    public TalkMessage getMessageInfo() {
        return mMessageInfo;
    }

    public int getReqRoomId() {
        return mReqRoomId;
    }

    /**
     * Not a plain getter: each call sets unreadCount to 0 when roomType is 10 or 30 or the room is
     * a talk with oneself.
     */
    public TalkRoom getRoomInfo() {
        if (mRoomInfo.roomType == 10
                || mRoomInfo.roomType == 30
                || mRoomInfo.isMyTalk()) {
            mRoomInfo.unreadCount = 0;
        }

        return mRoomInfo;
    }

    @Override
    protected TasBean makeBody() {
        // 1 when roomKind is 1, else 0; the same value goes on every member entry.
        int memberType = (mRoomInfo.roomKind == 1) ? 0x01 : 0x00;

        TasBean tasBean = new TasBean();

        tasBean.setValue("roomId", mMessageInfo.roomId);
        tasBean.setValue("roomType", mRoomInfo.roomType);
        tasBean.setValue("msgType", mMessageInfo.contentType);

        Collection<TasBean> memberIdList = new ArrayList<>();
        TasBean memberBean = null;
        // Members are listed only when the message has no room id yet (0 or less) and the room has
        // members. Otherwise an empty memberList is still sent.
        if (mMessageInfo.roomId <= 0 && mRoomInfo.getMemberIds() != null && mRoomInfo.getMemberCount() > 0) {

            for (String id : mRoomInfo.getMemberIds()) {
                memberBean = new TasBean();
                // A null id is sent as an empty string.
                memberBean.setValue("id", StringUtils3.nullToEmpty(id));
                memberBean.setValue("type", (short) memberType);
                memberIdList.add(memberBean);
            }
        }
        tasBean.setValue("memberList", memberIdList);

        tasBean.setValue("talkId", mMessageInfo.talkId);

        if (mMessageInfo.fileInfo != null) {
            // The "sticker" key carries the attached file's original name, or an empty string when
            // there is no file.
            tasBean.setValue("sticker", mMessageInfo.fileInfo.getOriginFileName());
        } else {
            tasBean.setValue("sticker", "");
        }

        tasBean.setValue("message", mMessageInfo.message);

        // Concatenating with "" yields a String even when toJson returns null; in that case the
        // text "null" is sent.
        tasBean.setValue("extJsonStr", mRoomInfo.settings.toJson() + "");

        return tasBean;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        super.onReceive(holder);

        if (isSuccess()) {
            try {
                // The server's room id replaces the local one on both objects, so a message sent
                // without a room id receives one here.
                mRoomInfo.messageId = holder.getCurrent().getValue("roomId", Integer.class);
                mMessageInfo.roomId = mRoomInfo.messageId;

                mRoomInfo.title = holder.getCurrent().getValue("roomName", String.class);

                mMessageInfo.talkId = holder.getCurrent().getValue("talkId", Integer.class);

                mRoomInfo.roomType = holder.getCurrent().getValue("roomType", Short.class);
                // Only for these room types is the "roomLeader" value stored as unreadCount.
                if (mRoomInfo.isNonDefaultType()) {
                    mRoomInfo.unreadCount = holder.getCurrent().getValue("roomLeader", Integer.class);
                }

                mRoomInfo.roomKind = holder.getCurrent().getValue("memberType", Short.class);
                String sendTime = holder.getCurrent().getValue("sendDate", String.class);
                // The send date is reformatted as yyyyMMddHHmmssSSS and parsed to a long, so
                // createdTime is a 17-digit number that sorts like the time itself.
                String timeText = DateUtils.formatStringDate(sendTime, "yyyyMMddHHmmssSSS");
                mMessageInfo.createdTime = StringUtils3.toLong(timeText);
                // These run after createdTime is set, so the display and time texts use the server
                // time.
                mMessageInfo.updateDisplayMessage(mContext);
                mMessageInfo.updateTimeText(mContext);

                mRoomInfo.settings.fromJson(StringUtils3.nullToEmpty(holder.getCurrent().getValue("extJsonStr", String.class)));

                long createdTime = mMessageInfo.createdTime;

                // The room's last-message fields copy the message; buildDisplayText and
                // buildFormattedDate must come after these assignments.
                mRoomInfo.timestamp = createdTime;
                mRoomInfo.subtype = mMessageInfo.category;
                mRoomInfo.colorCode = mMessageInfo.displayType;
                mRoomInfo.messageType = mMessageInfo.contentType;
                mRoomInfo.content = mMessageInfo.message;
                mRoomInfo.modifiedTime = createdTime;

                mRoomInfo.buildDisplayText(mContext);
                mRoomInfo.buildFormattedDate(mContext);

                // 사용자 리스트
                String userIdString = "";
                // For a talk with oneself the member and receiver lists are cleared, and the
                // server's user list is not read.
                if (mRoomInfo.isMyTalk()) {
                    mRoomInfo.memberIds = "";
                    mMessageInfo.receiverIds = "";
                    mMessageInfo.kind = 202;
                } else {
                    Collection<TasBean> userIdList = holder.getCurrent().getValue("userIdnfrList", Collection.class);
                    if (userIdList != null && userIdList.size() > 0) {
                        TasBean bean = null;

                        Iterator<TasBean> iter = userIdList.iterator();
                        ArrayList<Integer> list = new ArrayList<>();
                        while (iter.hasNext()) {
                            bean = iter.next();

                            int id = bean.getValue("id", Integer.class);
                            list.add(id);
                        }
                        // Ids are collected as integers, passed through sortedUnique and joined
                        // with commas. A returned list of 3 and 7 becomes "3,7".
                        ArrayList<Integer> stringList = StringListUtils.sortedUnique(list);

                        // 중복제거된 아이디를 다시 스트링으로 만든다.
                        for (int i = 0; i < stringList.size(); i++) {
                            int idInt = stringList.get(i);
                            if (i == 0) {
                                userIdString = userIdString + idInt;
                            } else {
                                userIdString = userIdString + "," + idInt;
                            }
                        }

                        mRoomInfo.memberIds = userIdString;

                        mMessageInfo.receiverIds = userIdString;
                        mMessageInfo.kind = 202;
                    } else {
                        // userIdList 가 비었다...
                        AppLogger.error(TAG, "userIdnfr data list is null");
                        // A missing or empty user list marks the send failed. The room and message
                        // fields set above stay changed, and the steps below still run.
                        mErrorMsg = mContext.getString(2131951954);
                        mIsSuccess = false;
                    }
                }

                // Each preview value is trimmed, so a null value throws and the reply fails
                // through the catch below.
                if (getPreViewInfo() != null) {
                    mMessageInfo.attachment = new LinkPreview();
                    mMessageInfo.attachment.setOgtTitle(getPreviewTitle().trim());
                    mMessageInfo.attachment.setOgtDescription(getPreviewDesc().trim());
                    mMessageInfo.attachment.setOgtImage(getPreviewImageUrl().trim());
                    mMessageInfo.attachment.setOgtUrlType(getPreviewSiteType().trim());
                    mMessageInfo.attachment.setOgtSiteName(getPreviewSiteName().trim());
                    mMessageInfo.attachment.setOgtInputUrl(getPreviewInputUrl().trim());

                    AppLogger.error(TAG, "* getPreviewTitle = " + getPreviewTitle().trim());
                    AppLogger.error(TAG, "* getPreviewDesc = " + getPreviewDesc().trim());
                    AppLogger.error(TAG, "* getPreviewImageUrl = " + getPreviewImageUrl().trim());
                    AppLogger.error(TAG, "* getPreviewSiteType = " + getPreviewSiteType().trim());
                    AppLogger.error(TAG, "* getPreviewSiteName = " + getPreviewSiteName().trim());
                    AppLogger.error(TAG, "* getPreviewInputUrl = " + getPreviewInputUrl().trim());
                }

                EmployeeDto forwordOrgSender = getTalkForwardOrgSender();
                // The result of getTalkForwardOrgSender is attached to the message as its
                // sourceData.
                mMessageInfo.sourceData = forwordOrgSender;

                // A non-empty chatbot message replaces the sent text, and both the message and the
                // room display texts are rebuilt from it.
                if (!TextUtils.isEmpty(getChatBotMessage())) {
                    mMessageInfo.message = getChatBotMessage();
                    mMessageInfo.updateDisplayMessage(mContext);
                    
                    mRoomInfo.content = mMessageInfo.message;
                    mRoomInfo.buildDisplayText(mContext);
                    mRoomInfo.buildFormattedDate(mContext);
                }

            } catch (Exception e) {
                // Any exception marks the send failed with a fixed string resource; fields changed
                // before the exception keep their new values.
                mErrorMsg = mContext.getString(2131951954);
                mIsSuccess = false;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            if (StringUtils3.isEmpty(mErrorMsg))
                mErrorMsg = mContext.getString(2131951954);

            AppLogger.error(TAG, "Text Message Send Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // Posts this requester as obj with what-code 12321, whether the send succeeded or not.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12321, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }

    /**
     * Replaces any header JSON set by the constructor, including forward data, so call order
     * decides which one is sent. The value is Gson's serialization of a RoomFile built from the
     * name.
     */
    public void setInitRoomName(String initRoomName) {
        Gson gson = new Gson();
        mReqExtJsonStrH = gson.toJson(new RoomFile(initRoomName));
    }
}

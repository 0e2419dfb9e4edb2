/*
 * Registers a notice for a talk room by sending the room id and the message text. On success it
 * builds a RoomNotice locally from the current user's id, the sent text, the server's sendDate and
 * the user's stored name and photo, then attaches it to the caller's TalkRoom. In every case it
 * then posts this requester to the result handler.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.RoomNotice;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;

import talk.factory.TalkDAOFactory;
import response.TasBeanHolder;

public class PPROOM006Requester extends TALKTasRequester {    //  공지사항 등록
    private static final String TAG = "PPROOM006Requester";

    public PPROOM006Requester(Context context, TalkRoom room, String noticeMsg, Handler handler) {
        super(context, handler);
        mMessageId = "PPROOM006";
        this.mRoomInfo = room;
        this.mNoticeMessage = noticeMsg;
    }

    // Request
    private TalkRoom mRoomInfo;
    private String mNoticeMessage;

    public TalkRoom getRoomInfo() {
        return mRoomInfo;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bodyTasBean = new TasBean();
        bodyTasBean.setValue("roomId", mRoomInfo.messageId);
        bodyTasBean.setValue("msg", mNoticeMessage);
        return bodyTasBean;
    }

    @Override
    public void onReceive(TasBeanHolder response) {
        super.onReceive(response);

        if (isSuccess()) { // SUCCESS
            RoomNotice roomNotice = new RoomNotice();
            roomNotice.setRegisterId(mPreferences.getUserId());
            roomNotice.setMessage(mNoticeMessage);
            // The server's sendDate is reformatted with the pattern yyyyMMddHHmmssSSS and parsed
            // to a long, so a time of 13:05:09.042 becomes a 17-digit value whose last nine digits
            // are 130509042.
            roomNotice.setRegDate(StringUtils3.parseLong(DateUtils.formatStringDate(response.getCurrent().getValue("sendDate", String.class), "yyyyMMddHHmmssSSS")));
            roomNotice.setFolding(false);
            try {
                // The local member lookup is called with -1 and the user id. A DaoException or a
                // null result leaves the notice without name and photo, but the notice is still
                // attached to the room.
                OrgMember me = TalkDAOFactory.getMemberInfoInRoom(-1, mPreferences.getUserId());
                if (me != null) {
                    // The display name is the member's name and position joined by one space.
                    roomNotice.setName(me.getName() + " " + me.getPosition());
                    roomNotice.setPhotoUrl(me.getPictureUrl());
                }
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
            mRoomInfo.notice = roomNotice;
        } else {
            if (StringUtils3.isEmpty(mErrorMsg)) {
                // The notice-failure string is used only when the base class set no message.
                mErrorMsg = mContext.getResources().getString(R.string.msg_notice_reg_fail);
            }
            AppLogger.error(TAG, "Room Notice Reg Failure ==> responseBody status : " + getStatus());
        }

        // Update UI
        if (mResultHandler != null) {
            // Posted on success and failure alike; the receiver checks isSuccess() on this
            // requester.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12305, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

/*
 * Registers a notice in a room and turns the reply into a local notice record. makeBody sends the
 * room, org talk and content as an IN_JSON string. onReceive decodes OUT_JSON and builds a
 * RoomNotice from the reply, the stored content and the current user's member record, then posts
 * itself to the result handler.
 */
package com.telvetia.mt.protocol.notice;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.RoomNotice;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.HashMap;
import java.util.Map;

import talk.factory.TalkDAOFactory;
import response.TasBeanHolder;

public class PPNOTI001Requester extends TALKTasRequester {
    private final static String TAG = PPNOTI001Requester.class.getSimpleName();

    private int mRoomId;
    private int mOrgTalkId;
    private String mContent;
    /**
     * Set only in onReceive on success, so getNoticeInfo returns null before a reply arrives or
     * after a failed one.
     */
    private RoomNotice mNoticeInfo;

    public PPNOTI001Requester(Context context, int roomId, int orgTalkId, String content, Handler handler) {
        super(context, handler);

        mMessageId = "PPNOTI001";
        this.mRoomId = roomId;
        this.mOrgTalkId = orgTalkId;
        this.mContent = content;
    }

    public RoomNotice getNoticeInfo() {
        return mNoticeInfo;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("roomId", mRoomId);
        map.put("orgTalkId", mOrgTalkId);
        map.put("content", mContent);
        body.setValue("IN_JSON", new Gson().toJson(map));

        return body;
    }

    @Override
    public void onReceive(TasBeanHolder receivedbody) {
        super.onReceive(receivedbody);
        if (isSuccess()) {
            // The reply supplies only the notice id and send date; every other field comes from
            // this request and the current user.
            Response responseBody = new Gson().fromJson(receivedbody.getCurrent().getValue("OUT_JSON", String.class), Response.class);
            mNoticeInfo = new RoomNotice();
            mNoticeInfo.setNoticeId(responseBody.noticeId);
            mNoticeInfo.setOrgTalkId(mOrgTalkId);
            mNoticeInfo.setRegisterId(mPreferences.getUserId());
            mNoticeInfo.setMessage(mContent);
            // sendDate must match the seventeen-digit pattern running from year down to
            // millisecond before it is converted into the stored registration date.
            mNoticeInfo.setRegDate(StringUtils3.convertDate(DateUtils.parseDate(responseBody.sendDate, "yyyyMMddHHmmssSSS")));
            mNoticeInfo.setFolding(false);
            try {
                // A lookup failure or a null member only leaves the name and photo unset; the
                // handler message is still sent below.
                OrgMember member = TalkDAOFactory.getMemberInfoInRoom(-1, mPreferences.getUserId());
                if (member != null) {
                    // A name "A" with position "B" becomes "A B".
                    mNoticeInfo.setName(member.getName() + " " + member.getPosition());
                    mNoticeInfo.setPhotoUrl(member.getPictureUrl());
                }
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        }

        // Posted on success and failure alike, with this requester as the message object so the
        // receiver can check isSuccess and read getNoticeInfo.
        if (mResultHandler != null) //Response Handler 작업
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12451, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");
    }

    private class Response {
        @SerializedName("noticeId")
        private int noticeId;

        @SerializedName("sendDate")
        private String sendDate;
    }
}

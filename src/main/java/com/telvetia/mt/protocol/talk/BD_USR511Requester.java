/*
 * Sends a schedule's details as a BD_USR511 request and, on reply, writes the server's room fields
 * back into the same MessageDetail the caller passed in. makeBody reads that object to build the
 * request, and onReceive updates it and fills mSendDate and mTalkId. If read is false,
 * setTimezoneApplyDateTime must be called before makeBody, because makeBody copies those two
 * values into sender and receiver. Every outcome, success or failure, is posted to the result
 * handler with this requester attached, so the receiver reads the getters and checks isSuccess().
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringListUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.protocol.MessageDetail;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

/**
 * 스케줄 정보를 서버에 전송하는 프로토콜
 */
public class BD_USR511Requester extends TALKTasRequester {
    private static final String TAG = BD_USR511Requester.class.getSimpleName();
    /**
     * Shared with the caller and changed in place by both makeBody and onReceive, so
     * getScheduleInfo returns the updated object rather than a copy.
     */
    private MessageDetail mScheduleInfo;
    private String mSendDate;
    private int mTalkId;
    /**
     * Used only when mScheduleInfo.read is false; they stay null until setTimezoneApplyDateTime is
     * called.
     */
    private String mTimezoneStartDate;
    private String mTimezoneStartTime;

    public BD_USR511Requester(Context context, MessageDetail info, Handler handler) {
        super(context, handler);
        this.mMessageId = "BD_USR511";
        this.mScheduleInfo = info;
    }

    public MessageDetail getScheduleInfo() {
        return this.mScheduleInfo;
    }

    public String getSendDate() {
        return this.mSendDate;
    }

    public int getTalkId() {
        return this.mTalkId;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        bean.setValue("roomId", this.mScheduleInfo.id);
        if (!this.mScheduleInfo.read) {
            // A non-all-day schedule has its sender and receiver overwritten here, so the caller's
            // object holds the timezone-applied values from then on.
            this.mScheduleInfo.sender = this.mTimezoneStartDate;
            this.mScheduleInfo.receiver = this.mTimezoneStartTime;
        }
        bean.setValue("startDate", this.mScheduleInfo.sender);
        bean.setValue("startTime", this.mScheduleInfo.receiver);
        bean.setValue("title", this.mScheduleInfo.subject);
        bean.setValue("content", this.mScheduleInfo.body);
        bean.setValue("location", this.mScheduleInfo.attachment);
        // read maps to allDayYn as a short: true sends 1, false sends 0.
        bean.setValue("allDayYn", this.mScheduleInfo.read ? (short) 1 : (short) 0);
        // The remainder modulo Integer.MAX_VALUE lies in 0..2147483646, so the int cast never
        // overflows; a new talkId is computed on every makeBody call.
        bean.setValue("talkId", (int) (System.currentTimeMillis() % 2147483647L));
        return bean;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        // Declared outside the try so that the finished branch can store it as an empty etag.
        String temp = "";
        // isSuccess() is read only after the superclass has handled the response.
        super.onReceive(holder);
        if (isSuccess()) {
            try {
                // Each intValue() or shortValue() unboxes the reply value, so a missing key throws
                // and is handled by the catch below, which marks the request failed.
                this.mScheduleInfo.id = holder.getCurrent().getValue("roomId", Integer.class).intValue();
                this.mScheduleInfo.name = holder.getCurrent().getValue("roomName", String.class);
                this.mScheduleInfo.status = holder.getCurrent().getValue("roomType", Short.class).shortValue();
                this.mScheduleInfo.result = holder.getCurrent().getValue("memberType", Short.class).shortValue();
                this.mScheduleInfo.retryCount = holder.getCurrent().getValue("roomLeader", Integer.class).intValue();
                this.mSendDate = holder.getCurrent().getValue("sendDate", String.class);
                this.mTalkId = holder.getCurrent().getValue("talkId", Integer.class).intValue();
                this.mScheduleInfo.count = holder.getCurrent().getValue("scheduleSeq", Integer.class).intValue();
                // A finished schedule gets an empty etag, and the member list is not read.
                if (this.mScheduleInfo.isFinished()) {
                    this.mScheduleInfo.etag = temp;
                } else {
                    Collection<TasBean> items = holder.getCurrent().getValue("userIdnfrList", Collection.class);
                    // A missing or empty member list turns this into a failure, although the room
                    // fields above have already been written into mScheduleInfo.
                    if (items == null || items.size() <= 0) {
                        AppLogger.error(TAG, "userIdnfr data list is null");
                        this.mErrorMsg = this.mContext.getString(2131951973);
                        this.mIsSuccess = false;
                    } else {
                        ArrayList<Integer> list = new ArrayList();
                        for (TasBean status : items) {
                            list.add(status.getValue("id", Integer.class).intValue());
                        }
                        // The ids are joined with commas in the order sortedUnique returns them;
                        // for a returned list [3, 5], the loop builds "3", then "3,5".
                        ArrayList<Integer> uniques = StringListUtils.sortedUnique(list);
                        for (int i = 0; i < uniques.size(); i++) {
                            int value = uniques.get(i);
                            if (i == 0) {
                                temp = temp + value;
                            } else {
                                temp = temp + "," + value;
                            }
                        }
                        this.mScheduleInfo.etag = temp;
                    }
                }
            } catch (Exception e) {
                this.mErrorMsg = this.mContext.getResources().getString(2131951900);
                this.mIsSuccess = false;
                AppLogger.error(TAG, "BD_USR511 Failure ==> responseBody status : " + getStatus());
            }
        } else {
            if (StringUtils3.isEmpty(this.mErrorMsg)) {
                this.mErrorMsg = this.mContext.getResources().getString(2131951900);
            }
            AppLogger.error(TAG, "BD_USR511 Failure ==> responseBody status : " + getStatus());
        }
        // This runs on every path, so the handler also receives failed requests, with mErrorMsg
        // set.
        if (this.mResultHandler != null) {
            this.mResultHandler.sendMessage(this.mResultHandler.obtainMessage(12385, this));
            return;
        }
        AppLogger.error(TAG, "mResultHandler is NULL");
    }

    /**
     * Must be called before makeBody whenever read is false; otherwise sender and receiver are set
     * to null.
     */
    public void setTimezoneApplyDateTime(String date, String time) {
        this.mTimezoneStartDate = date;
        this.mTimezoneStartTime = time;
    }
}

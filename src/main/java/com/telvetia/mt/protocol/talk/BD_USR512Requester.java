/*
 * Resends an existing schedule, identified by roomId and scheduleSeq, as a BD_USR512 request and,
 * on reply, updates the caller's MessageDetail in place. makeBody takes the body fields from that
 * object, and setTimezoneApplyDateTime must come first when the schedule is not all-day. onReceive
 * stores sendDate and talkId, copies the room fields, and builds a comma-joined etag of member ids
 * unless the schedule is finished. The result, successful or not, is posted to the result handler
 * with this requester as the message object.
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
 * 기존 스케줄(scheduleSeq)의 정보를 전송하는 프로토콜
 */
public class BD_USR512Requester extends TALKTasRequester {
    private static final String TAG = BD_USR512Requester.class.getSimpleName();
    /**
     * The same instance the caller passed in; makeBody and onReceive both write into it.
     */
    private MessageDetail mScheduleInfo;
    private String mSendDate;
    private int mTalkId;
    private String mTimezoneStartDate;
    private String mTimezoneStartTime;

    public BD_USR512Requester(Context context, MessageDetail info, Handler handler) {
        super(context, handler);
        this.mMessageId = "BD_USR512";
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
        // count carries the scheduleSeq of the existing schedule; this reply is not parsed for it,
        // so count stays as sent.
        bean.setValue("scheduleSeq", this.mScheduleInfo.count);
        if (!this.mScheduleInfo.read) {
            // Only for non-all-day schedules: the timezone-applied values replace sender and
            // receiver before they are sent as startDate and startTime.
            this.mScheduleInfo.sender = this.mTimezoneStartDate;
            this.mScheduleInfo.receiver = this.mTimezoneStartTime;
        }
        bean.setValue("startDate", this.mScheduleInfo.sender);
        bean.setValue("startTime", this.mScheduleInfo.receiver);
        bean.setValue("title", this.mScheduleInfo.subject);
        bean.setValue("content", this.mScheduleInfo.body);
        bean.setValue("location", this.mScheduleInfo.attachment);
        // allDayYn is 1 when read is true and 0 otherwise.
        bean.setValue("allDayYn", this.mScheduleInfo.read ? (short) 1 : (short) 0);
        // Taking the time modulo Integer.MAX_VALUE keeps the value within 0..2147483646 before the
        // int cast; it changes with every call to makeBody.
        bean.setValue("talkId", (int) (System.currentTimeMillis() % 2147483647L));
        return bean;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        // The superclass processes the response first, and isSuccess() is checked only afterwards.
        super.onReceive(holder);
        if (isSuccess()) {
            try {
                // Remains empty for finished schedules, which therefore receive an empty etag.
                String temp = "";
                this.mSendDate = holder.getCurrent().getValue("sendDate", String.class);
                // Unboxing a missing Integer or Short here throws, and the catch then turns the
                // reply into a failure with a fallback message.
                this.mTalkId = holder.getCurrent().getValue("talkId", Integer.class).intValue();
                this.mScheduleInfo.id = holder.getCurrent().getValue("roomId", Integer.class).intValue();
                this.mScheduleInfo.name = holder.getCurrent().getValue("roomName", String.class);
                this.mScheduleInfo.status = holder.getCurrent().getValue("roomType", Short.class).shortValue();
                this.mScheduleInfo.result = holder.getCurrent().getValue("memberType", Short.class).shortValue();
                this.mScheduleInfo.retryCount = holder.getCurrent().getValue("roomLeader", Integer.class).intValue();
                // Finished schedules skip the member list entirely.
                if (this.mScheduleInfo.isFinished()) {
                    this.mScheduleInfo.etag = temp;
                } else {
                    Collection<TasBean> items = holder.getCurrent().getValue("userIdnfrList", Collection.class);
                    // With no members the request is marked failed, but the room fields copied
                    // above are kept in mScheduleInfo.
                    if (items == null || items.size() <= 0) {
                        AppLogger.error(TAG, "userIdnfr data list is null");
                        this.mErrorMsg = this.mContext.getString(2131951974);
                        this.mIsSuccess = false;
                    } else {
                        ArrayList<Integer> list = new ArrayList();
                        for (TasBean status : items) {
                            list.add(status.getValue("id", Integer.class).intValue());
                        }
                        // The unique ids are joined with commas; for example, if [2, 7, 9] is
                        // returned, etag becomes "2,7,9".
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
                this.mErrorMsg = this.mContext.getResources().getString(2131951901);
                this.mIsSuccess = false;
                AppLogger.error(TAG, "BD_USR512 Failure ==> responseBody status : " + getStatus());
            }
        } else {
            // A message already set by the superclass is kept, and the fallback resource string is
            // used only when it is empty.
            if (StringUtils3.isEmpty(this.mErrorMsg)) {
                this.mErrorMsg = this.mContext.getResources().getString(2131951901);
            }
            AppLogger.error(TAG, "BD_USR512 Failure ==> responseBody status : " + getStatus());
        }
        // The handler is notified on success and on failure alike.
        if (this.mResultHandler != null) {
            this.mResultHandler.sendMessage(this.mResultHandler.obtainMessage(12386, this));
            return;
        }
        AppLogger.error(TAG, "mResultHandler is NULL");
    }

    /**
     * Call this before makeBody when read is false; otherwise the start date and time become null.
     */
    public void setTimezoneApplyDateTime(String date, String time) {
        this.mTimezoneStartDate = date;
        this.mTimezoneStartTime = time;
    }
}

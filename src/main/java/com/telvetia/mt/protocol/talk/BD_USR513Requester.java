/*
 * Sends a schedule's roomId and scheduleSeq, together with a talkId fixed at construction, as a
 * BD_USR513 request. On success it copies the room id, type, leader and member type from the reply
 * into the caller's MessageDetail. On failure it keeps any existing error message or falls back to
 * a resource string. Either way, it posts itself to the result handler.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.protocol.MessageDetail;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

/**
 * 스케줄 식별 정보(roomId, scheduleSeq)와 talkId를 전송하는 프로토콜
 */
public class BD_USR513Requester extends TALKTasRequester {
    private static final String TAG = BD_USR513Requester.class.getSimpleName();
    private MessageDetail mScheduleInfo;
    private int mTid;

    public BD_USR513Requester(Context context, MessageDetail info, Handler handler) {
        super(context, handler);
        this.mMessageId = "BD_USR513";
        this.mScheduleInfo = info;
        // Computed once here, so getTid returns the same talkId that makeBody sends; the modulo
        // keeps it within int range.
        this.mTid = (int) (System.currentTimeMillis() % 2147483647L);
    }

    public MessageDetail getScheduleInfo() {
        return this.mScheduleInfo;
    }

    public int getTid() {
        return this.mTid;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        bean.setValue("roomId", this.mScheduleInfo.id);
        bean.setValue("scheduleSeq", this.mScheduleInfo.count);
        bean.setValue("talkId", this.mTid);
        return bean;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        super.onReceive(holder);
        if (isSuccess()) {
            // None of these unboxing calls is guarded, so a missing key throws out of onReceive
            // before the handler is notified.
            this.mScheduleInfo.id = holder.getCurrent().getValue("roomId", Integer.class).intValue();
            this.mScheduleInfo.status = holder.getCurrent().getValue("roomType", Short.class).shortValue();
            this.mScheduleInfo.retryCount = holder.getCurrent().getValue("roomLeader", Integer.class).intValue();
            this.mScheduleInfo.result = holder.getCurrent().getValue("memberType", Short.class).shortValue();
        } else {
            if (StringUtils3.isEmpty(this.mErrorMsg)) {
                this.mErrorMsg = this.mContext.getResources().getString(2131951902);
            }
            AppLogger.error(TAG, "BD_USR513 Failure ==> responseBody status : " + getStatus());
        }
        if (this.mResultHandler != null) {
            this.mResultHandler.sendMessage(this.mResultHandler.obtainMessage(12387, this));
            return;
        }
        AppLogger.error(TAG, "mResultHandler is NULL");
    }
}

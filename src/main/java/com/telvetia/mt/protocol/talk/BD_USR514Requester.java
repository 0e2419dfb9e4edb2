/*
 * Requests one schedule by roomId and scheduleSeq as BD_USR514 and fills the caller's
 * MessageDetail with the full reply: title, content, location, all-day flag, registering user
 * details and registration date. For schedules that are not all-day, the start date and time are
 * converted with DateUtils.toLocalTimeString and split back into sender and receiver. The
 * registration date held in thumbUrl is always converted. The result is posted to the result
 * handler on both success and failure.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.protocol.MessageDetail;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

/**
 * 스케줄 조회 프로토콜
 */
public class BD_USR514Requester extends TALKTasRequester {
    private static final String TAG = BD_USR514Requester.class.getSimpleName();
    /**
     * Taken from info.id at construction and never updated, so getRoomId keeps returning the
     * requested room even after onReceive overwrites mScheduleInfo.id.
     */
    private int mRoomId;
    private MessageDetail mScheduleInfo;

    public BD_USR514Requester(Context context, MessageDetail info, Handler handler) {
        super(context, handler);
        this.mMessageId = "BD_USR514";
        this.mRoomId = info.id;
        this.mScheduleInfo = info;
    }

    public int getRoomId() {
        return this.mRoomId;
    }

    public MessageDetail getScheduleInfo() {
        return this.mScheduleInfo;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        bean.setValue("roomId", this.mRoomId);
        bean.setValue("scheduleSeq", this.mScheduleInfo.count);
        return bean;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        super.onReceive(holder);
        if (isSuccess()) {
            this.mScheduleInfo.id = holder.getCurrent().getValue("roomId", Integer.class).intValue();
            String name = holder.getCurrent().getValue("roomName", String.class);
            // An empty roomName in the reply leaves the existing name in place.
            if (!StringUtils3.isEmpty(name)) {
                this.mScheduleInfo.name = name;
            }
            this.mScheduleInfo.count = holder.getCurrent().getValue("scheduleSeq", Integer.class).intValue();
            this.mScheduleInfo.sender = holder.getCurrent().getValue("startDate", String.class);
            this.mScheduleInfo.receiver = holder.getCurrent().getValue("startTime", String.class);
            this.mScheduleInfo.subject = holder.getCurrent().getValue("title", String.class);
            this.mScheduleInfo.body = holder.getCurrent().getValue("content", String.class);
            this.mScheduleInfo.attachment = holder.getCurrent().getValue("location", String.class);
            // Unboxing a missing allDayYn throws, since this path has no try block.
            this.mScheduleInfo.read = holder.getCurrent().getValue("allDayYn", Boolean.class).booleanValue();
            this.mScheduleInfo.size = holder.getCurrent().getValue("regUserIdnfr", Integer.class).intValue();
            this.mScheduleInfo.createdAt = holder.getCurrent().getValue("userName", String.class);
            this.mScheduleInfo.updatedAt = holder.getCurrent().getValue("position", String.class);
            this.mScheduleInfo.fileName = holder.getCurrent().getValue("department", String.class);
            this.mScheduleInfo.fileUrl = holder.getCurrent().getValue("userThumbUrl", String.class);
            // thumbUrl holds regDate here; it is converted to local time further down.
            this.mScheduleInfo.thumbUrl = holder.getCurrent().getValue("regDate", String.class);
            if (!this.mScheduleInfo.read) {
                // The stored date and time are concatenated before conversion, so the converted
                // string must be at least 14 characters long, or the substring calls below throw.
                String startTime = DateUtils.toLocalTimeString(this.mScheduleInfo.sender + this.mScheduleInfo.receiver);
                // A longer result, such as one of 17 characters, is cut to its first 14
                // characters.
                if (startTime.length() > 14) {
                    startTime = startTime.substring(0, 14);
                }
                // Characters 0 to 7 become the date in sender, and characters 8 to 13 become the
                // time in receiver.
                this.mScheduleInfo.sender = startTime.substring(0, 8);
                this.mScheduleInfo.receiver = startTime.substring(8, 14);
            }
            // The conversion runs for every schedule, including all-day ones.
            this.mScheduleInfo.thumbUrl = DateUtils.toLocalTimeString(this.mScheduleInfo.thumbUrl);
        } else {
            // An error message that is already set is kept, and the resource string fills it only
            // when it is empty.
            if (StringUtils3.isEmpty(this.mErrorMsg)) {
                this.mErrorMsg = this.mContext.getResources().getString(2131951903);
            }
            AppLogger.error(TAG, "BD_USR514 Failure ==> responseBody status : " + getStatus());
        }
        // The handler receives this requester whether the lookup succeeded or not.
        if (this.mResultHandler != null) {
            this.mResultHandler.sendMessage(this.mResultHandler.obtainMessage(12388, this));
            return;
        }
        AppLogger.error(TAG, "mResultHandler is NULL");
    }
}

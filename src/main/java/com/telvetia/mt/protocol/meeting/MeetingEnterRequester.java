/*
 * Sends a meeting entry request carrying room, meeting and push-talk ids plus an enter flag, all
 * packed into one JSON string under IN_JSON. On a successful reply, onReceive parses the OUT_JSON
 * string into EnterDto to expose the meeting status. The requester is then posted to the result
 * handler, which reads responseData from it.
 */
package com.telvetia.mt.protocol.meeting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

public class MeetingEnterRequester extends AbstractMeetingRequester<MeetingEnterRequester> {
    @SuppressWarnings("unused")
    private static final String TAG = MeetingEnterRequester.class.getSimpleName();

    public class EnterDto {
        @SerializedName("meetingStatus")
        public int meetingStatus;
    }

    // 입력 데이터
    public int roomId;
    public int meetingId;
    public int pushTalkId;
    public boolean isEnter;

    // 응답 데이터
    public EnterDto responseData = null;

    public MeetingEnterRequester(Context mContext, Handler mResultHandler) {
        super(mContext, mResultHandler);

        this.mMessageId = "MEETING02";
    }

    @Override
    protected TasBean makeBody() {
        Map<String, Object> inMap = new HashMap<String, Object>();
        inMap.put("roomId", roomId);
        inMap.put("meetingId", meetingId);
        inMap.put("pushTalkId", pushTalkId);
        // The boolean goes out as 1 or 0 under the key "enter", e.g. isEnter true gives enter 1.
        inMap.put("enter", isEnter ? 1 : 0);

        Gson gson = new Gson();
        String InJsonString = gson.toJson(inMap);

        TasBean body = new TasBean();
        body.setValue("IN_JSON", InJsonString);

        return body;
    }

    @Override
    public void onReceive(TasBeanHolder responseTasBeanHolder) {
        super.onReceive(responseTasBeanHolder);

        if (isSuccess()) {
            String OutJsonString = responseTasBeanHolder.getCurrent().getValue("OUT_JSON", String.class);

            Gson gson = new Gson();
            // The meetingStatus key is mapped through its SerializedName annotation; responseData
            // stays null when the call fails.
            responseData = gson.fromJson(OutJsonString, EnterDto.class);
        }

        if (mResultHandler != null) {
            // When mResultHandler is null, nothing is delivered and nothing is logged.
            Message message = mResultHandler.obtainMessage(12447, this);
            mResultHandler.sendMessage(message);
        }
    }

    public MeetingEnterRequester setParams(int roomId, int meetingId, int pushTalkId, boolean isEnter) {
        this.roomId = roomId;
        this.meetingId = meetingId;
        this.pushTalkId = pushTalkId;
        this.isEnter = isEnter;

        return this;
    }
}

/*
 * Fetches page information for a meeting. setParams stores the meeting id and a sequence number,
 * and makeBody serializes both into a JSON string under IN_JSON. On success, onReceive parses the
 * OUT_JSON string into MeetingPages. The requester is then posted to the result handler, which
 * reads responseData from it.
 */
package com.telvetia.mt.protocol.meeting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.dto.MeetingPages;

import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

public class MeetingTdvRequester extends AbstractMeetingRequester<MeetingTdvRequester> {
    @SuppressWarnings("unused")
    private static final String TAG = MeetingTdvRequester.class.getSimpleName();

    // 입력 데이터
    public int meetingId;
    public int tdvSeq;

    // 응답 데이터
    public MeetingPages responseData = null;

    public MeetingTdvRequester(Context mContext, Handler mResultHandler) {
        super(mContext, mResultHandler);

        mMessageId = "MEETING04";
    }

    @Override
    protected TasBean makeBody() {
        
        Map<String,Object> inMap = new HashMap<String, Object>();
        inMap.put("meetingId", meetingId);
        // Example: meetingId 5 and tdvSeq 2 produce a JSON object with meetingId 5 and tdvSeq 2;
        // the key order follows the HashMap and is not fixed.
        inMap.put("tdvSeq", tdvSeq);
        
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
            
            String OutJsonString = responseTasBeanHolder.getCurrent().getValue("OUT_JSON",String.class);
            
            Gson gson = new Gson();
            // responseData stays null when the call fails, so the handler must check it or
            // isSuccess().
            responseData = gson.fromJson(OutJsonString,MeetingPages.class);
        }

        if (mResultHandler != null) {
            // Without a handler the reply is dropped and nothing is logged.
            Message message = mResultHandler.obtainMessage(12448, this);
            mResultHandler.sendMessage(message);
        }
    }

    public MeetingTdvRequester setParams(int meetingId, int tdvSeq) {
        this.meetingId = meetingId;
        this.tdvSeq = tdvSeq;

        return this;
    }
}

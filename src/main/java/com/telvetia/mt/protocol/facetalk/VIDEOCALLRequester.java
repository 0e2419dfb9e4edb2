/*
 * Sends a video call signalling message to the talk server and passes the server's reply to a UI
 * handler. makeBody packs callId, callType, roomId and receiverId into IN_JSON. On success,
 * onReceive parses OUT_JSON into Response, and it posts the requester to the handler in either
 * case.
 */
package com.telvetia.mt.protocol.facetalk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

public class VIDEOCALLRequester extends TALKTasRequester {
    private static final String TAG = VIDEOCALLRequester.class.getSimpleName();
    public static final String VIDEO_CALL_CALLING = "VIDEO_CALL_CALLING";
    public static final String VIDEO_CALL_ACCEPT = "VIDEO_CALL_ACCEPT";
    public static final String VIDEO_CALL = "VIDEO_CALL";
    public static final String VIDEO_CALL_CANCEL = "VIDEO_CALL_CANCEL";
    public static final String VIDEO_CALL_REJECT = "VIDEO_CALL_REJECT";
    public static final String VIDEO_CALL_BUSY = "VIDEO_CALL_BUSY";
    public static final String VIDEO_CALL_CLOSE = "VIDEO_CALL_CLOSE";

    /**
     * Gson target for the OUT_JSON reply. A key missing from the reply leaves callId null or
     * status 0.
     */
    public class Response {
        @SerializedName("callId")
        public String callId;
        @SerializedName("status")
        public int status;
    }

    private String callId;
    private String callType;
    private int roomId;
    private int receiverId;

    /**
     * Stays null until a successful reply is parsed, so getResponseData returns null after a
     * failed call.
     */
    private Response responseData;

    public VIDEOCALLRequester(Context context, String callId, String callType, int roomId, int receiverId, Handler handler) {
        super(context, handler);
        mMessageId = "VIDEOCALL";
        this.callId = callId;
        this.callType = callType;
        this.roomId = roomId;
        this.receiverId = receiverId;
    }

    public String getCallId() {
        return callId;
    }

    public String getCallType() {
        return callType;
    }

    public Response getResponseData() {
        return responseData;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        // Gson writes the two ints as JSON numbers and the strings as JSON strings. For example,
        // callId "abc", callType VIDEO_CALL, roomId 7 and receiverId 42 give IN_JSON entries
        // "callId":"abc", "callType":"VIDEO_CALL", "roomId":7 and "receiverId":42, in HashMap
        // iteration order.
        Map<String, Object> map = new HashMap<>();
        map.put("callId", callId);
        map.put("callType", callType);
        map.put("roomId", roomId);
        map.put("receiverId", receiverId);
        body.setValue("IN_JSON", new Gson().toJson(map));

        return body;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        super.onReceive(holder);

        if(isSuccess()) {
            responseData = new Gson().fromJson(holder.getCurrent().getValue("OUT_JSON", String.class), VIDEOCALLRequester.Response.class);
        }

        if (mResultHandler != null) {
            // This message is posted on failure as well, in which case responseData is still null.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12455, VIDEOCALLRequester.this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

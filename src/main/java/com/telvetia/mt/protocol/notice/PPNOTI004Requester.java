/*
 * makeBody sends only the room id as IN_JSON. onReceive decodes OUT_JSON straight into a single
 * Notice on success, then posts itself to the result handler whether or not the call succeeded.
 * Callers read the result through getResponseData, which stays null unless a successful reply was
 * decoded.
 */
package com.telvetia.mt.protocol.notice;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.Notice;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

/**
 * 대화방에 속한 공지사항 정보를 요청한다.
 */
public class PPNOTI004Requester extends TALKTasRequester {
    private final static String TAG = PPNOTI004Requester.class.getSimpleName();

    private int mRoomId;
    private Notice mResponseData;

    public PPNOTI004Requester(Context context, int roomId, Handler handler) {
        super(context, handler);

        mMessageId = "PPNOTI004";
        this.mRoomId = roomId;
    }

    public Notice getResponseData() {
        return mResponseData;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("roomId", mRoomId);
        body.setValue("IN_JSON", new Gson().toJson(map));

        return body;
    }

    @Override
    public void onReceive(TasBeanHolder receivedbody) {
        super.onReceive(receivedbody);
        if (isSuccess()) {
            // The whole OUT_JSON string maps onto Notice with no wrapper object, so one reply
            // yields at most one notice.
            mResponseData = new Gson().fromJson(receivedbody.getCurrent().getValue("OUT_JSON", String.class), Notice.class);
        }

        if (mResultHandler != null) //Response Handler 작업
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12454, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");
    }
}

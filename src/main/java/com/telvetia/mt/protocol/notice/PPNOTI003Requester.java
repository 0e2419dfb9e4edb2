/*
 * Asks the server to delete a room notice using a given delete type. makeBody sends roomId,
 * noticeId and deleteType as IN_JSON. onReceive reads no reply body and only posts itself to the
 * result handler, whose receiver can use getNoticeId and getDeleteType to tell which request the
 * reply belongs to.
 */
package com.telvetia.mt.protocol.notice;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

public class PPNOTI003Requester extends TALKTasRequester {
    private final static String TAG = PPNOTI003Requester.class.getSimpleName();

    private int mRoomId;
    private int mNoticeId;
    private int mDeleteType;

    public PPNOTI003Requester(Context context, int roomId, int noticeId, int deleteType, Handler handler) {
        super(context, handler);

        mMessageId = "PPNOTI003";
        this.mRoomId = roomId;
        this.mNoticeId = noticeId;
        this.mDeleteType = deleteType;
    }

    /**
     * Returns the value given to the constructor unchanged, so the handler side acts on the same
     * type that was requested.
     */
    public int getDeleteType() {
        return this.mDeleteType;
    }

    public int getNoticeId() {
        return this.mNoticeId;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("roomId", mRoomId);
        map.put("noticeId", mNoticeId);
        map.put("deleteType", mDeleteType);
        body.setValue("IN_JSON", new Gson().toJson(map));

        return body;
    }

    @Override
    public void onReceive(TasBeanHolder receivedbody) {
        // No OUT_JSON is decoded here; the message's receiver must read success or failure from
        // the inherited state.
        super.onReceive(receivedbody);

        if (mResultHandler != null) //Response Handler 작업
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12453, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");
    }
}

/*
 * Requests one page of a room's notices, starting from a given notice id, and exposes the decoded
 * page. makeBody sends roomId, noticeId and perPageCnt as IN_JSON. onReceive decodes OUT_JSON into
 * Response only on success, then posts itself to the result handler either way.
 */
package com.telvetia.mt.protocol.notice;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.Notice;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import response.TasBeanHolder;

public class PPNOTI002Requester extends TALKTasRequester {
    private final static String TAG = PPNOTI002Requester.class.getSimpleName();

    private int mRoomId;
    private int mCurrentNoticeId;
    private int mPerPageCnt;
    /**
     * Null until a successful reply is decoded; a failed reply does not assign it.
     */
    private Response mResponseData;

    public PPNOTI002Requester(Context context, int roomId, int currentNoticeId, int perPageCnt, Handler handler) {
        super(context, handler);

        mMessageId = "PPNOTI002";
        this.mRoomId = roomId;
        this.mCurrentNoticeId = currentNoticeId;
        this.mPerPageCnt = perPageCnt;
    }

    public Response getResponseData() {
        return mResponseData;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("roomId", mRoomId);
        // The constructor's currentNoticeId is sent under the key noticeId.
        map.put("noticeId", mCurrentNoticeId);
        map.put("perPageCnt", mPerPageCnt);
        body.setValue("IN_JSON", new Gson().toJson(map));

        return body;
    }

    @Override
    public void onReceive(TasBeanHolder receivedbody) {
        super.onReceive(receivedbody);
        if (isSuccess()) {
            mResponseData = new Gson().fromJson(receivedbody.getCurrent().getValue("OUT_JSON", String.class), Response.class);
        }

        if (mResultHandler != null) //Response Handler 작업
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12452, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");
    }

    /**
     * Public so callers of getResponseData can read its fields; isLastPage is kept as the int it
     * arrives as, not a boolean, and list holds the page's notices.
     */
    public class Response {
        @SerializedName("isLastPage")
        public int isLastPage;

        @SerializedName("list")
        public List<Notice> list;
    }
}

/*
 * Sends a room exit request with the room id and type given at construction. It reads nothing from
 * the response body, and it reports the outcome, success or failure, to the result handler with
 * this requester attached.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

public class PPROOM003Requester extends TALKTasRequester {    // 대화방 나가기
    private static final String TAG = "PPROOM003Requester";
    // Request
    private int mRoomId;            // 대화방 아이디 (roomId)
    private short mRoomType;        // 대화방 타입 (roomType)

    public PPROOM003Requester(Context context, int roomId, short roomType, Handler handler) {
        super(context, handler);
        mMessageId = "PPROOM003";
        mRoomId = roomId;
        mRoomType = roomType;
    }

    /**
     * This is the only getter. The response adds no data, so besides the status the room id is all
     * a receiver can read back.
     */
    public int getRoomId() {
        return mRoomId;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bodyTasBean = new TasBean();
        bodyTasBean.setValue("roomId", mRoomId);
        bodyTasBean.setValue("roomType", mRoomType);
        return bodyTasBean;
    }

    @Override
    public void onReceive(TasBeanHolder response) {
        super.onReceive(response);
        if (isSuccess()) { // SUCCESS
            AppLogger.debug(TAG, "ROOM Exit SUCCESS");
        } else {
            // Keeps a message set by the base class; otherwise it uses the exit-failure string.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.talk_exit_room_err);
            }
            AppLogger.error(TAG, "ROOM Exit Failure ==> responseBody status : " + getStatus());
        }
        // Update UI
        if (mResultHandler != null) {
            // Posted for both outcomes; receivers tell them apart with isSuccess().
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12297, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

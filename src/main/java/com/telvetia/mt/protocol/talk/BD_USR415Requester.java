/*
 * Creates a new inbox with the given title in a room, sent as message "BD_USR415" with the room id
 * and the title as "albumName". On success, onReceive builds an ItemListPacket from the server's
 * "albumSeq" and the local title. Status 3 and other failures each set their own error message.
 * The requester always posts itself under code 12341.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.protocol.ItemListPacket;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

/**
 * <pre>
 * 받은 파일함 생성
 * </pre>
 */

public class BD_USR415Requester extends TALKTasRequester {
    private static final String TAG = BD_USR415Requester.class.getSimpleName();

    private int mRoomId = 0;
    private String mTitle = "";

    /**
     * Stays null unless the request succeeds, so callers must check isSuccess or null before using
     * getInboxInfo.
     */
    private ItemListPacket mInboxInfo = null;

    /**
     * @param context the context of application
     * @param roomId  the room id of talk
     * @param title   the title of inbox
     * @param handler the handler of fragment
     */
    public BD_USR415Requester(Context context, int roomId, String title, Handler handler) {
        super(context, handler);

        mMessageId = "BD_USR415";
        mRoomId = roomId;
        mTitle = title;
    }

    /**
     * @return the mInboxInfo
     */
    public ItemListPacket getInboxInfo() {
        return mInboxInfo;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        bean.setValue("roomId", mRoomId);
        bean.setValue("albumName", mTitle);
        return bean;
    }

    @Override
    public void onReceive(TasBeanHolder response) {
        super.onReceive(response);

        if (isSuccess()) {
            mInboxInfo = new ItemListPacket();
            mInboxInfo.id = response.getBody().getValue("albumSeq", Integer.class);
            // The name comes from the requested title, because only "albumSeq" is read from the
            // reply.
            mInboxInfo.name = mTitle;
        } else if (getStatus() == 3) {
            mErrorMsg = mContext.getResources().getString(2131951655);
            AppLogger.error(TAG, "BD_USR415 Failure ==> responseBody status : " + getStatus());
        } else {
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131951892);
            }
            AppLogger.error(TAG, "BD_USR415 Failure ==> responseBody status : " + getStatus());
        }

        // Posted on both outcomes; on failure the receiver gets a requester whose inbox info is
        // null.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(
                12341, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

/**
 * <pre>
 * 받은 파일함 이름 수정
 * </pre>
 */

public class BD_USR416Requester extends TALKTasRequester {
    private static final String TAG = BD_USR416Requester.class.getSimpleName();

    private int mRoomId = 0;
    /**
     * The reply body is never read. The getters return exactly the room, album and title that were
     * sent.
     */
    private int mAlbumSeq = 0;
    private String mTitle = "";

    /**
     * @param context  the context of application
     * @param roomId   the room id of talk
     * @param albumSeq the album seq of inbox
     * @param title    the title of inbox
     * @param handler  the handler of fragment
     */
    public BD_USR416Requester(Context context, int roomId, int albumSeq, String title, Handler handler) {
        super(context, handler);

        mMessageId = "BD_USR416";
        mRoomId = roomId;
        mAlbumSeq = albumSeq;
        mTitle = title;
    }

    /**
     * @return the mAlbumSeq
     */
    public int getAlbumSeq() {
        return mAlbumSeq;
    }

    /**
     * @return the mRoomId
     */
    public int getRoomId() {
        return mRoomId;
    }

    /**
     * @return the mTitle
     */
    public String getTitle() {
        return mTitle;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        bean.setValue("roomId", mRoomId);
        bean.setValue("albumSeq", mAlbumSeq);
        bean.setValue("albumName", mTitle);
        return bean;
    }

    @Override
    public void onReceive(TasBeanHolder response) {
        super.onReceive(response);

        // Success only means the rename was accepted. No new values come back.
        if (isSuccess()) {
            AppLogger.debug(TAG, "BD_USR416 request Success");
        } else {
            // Keeps any error text already set and falls back to the resource string only when it
            // is empty.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131951893);
            }
            AppLogger.error(TAG, "BD_USR416 Failure ==> responseBody status : " + getStatus());
        }

        // Message 12342 is posted in every case, so the receiver must check isSuccess.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(
                12342, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

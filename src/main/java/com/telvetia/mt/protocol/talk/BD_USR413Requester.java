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
 * 수신받은 파일 삭제
 * </pre>
 */

public class BD_USR413Requester extends TALKTasRequester {
    private static final String TAG = BD_USR413Requester.class.getSimpleName();

    /**
     * These three values identify the one file to delete. All are sent unchanged.
     */
    private int mRoomId = 0; // room id
    private int mAlbumSeq = 0;
    private int mFileSeq = 0;

    /**
     * @param context the context of application
     * @param roomId the room id of talk
     * @param albumSeq the album seq
     * @param fileSeq the file seq of file
     * @param handler the handler of fragment
     */
    public BD_USR413Requester(Context context, int roomId, int albumSeq, int fileSeq,
                              Handler handler) {
        super(context, handler);

        mMessageId = "BD_USR413";
        mRoomId = roomId;
        mAlbumSeq = albumSeq;
        mFileSeq = fileSeq;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        bean.setValue("roomId", mRoomId);
        bean.setValue("albumSeq", mAlbumSeq);
        bean.setValue("fileSeq", mFileSeq);
        return bean;
    }

    @Override
    public void onReceive(TasBeanHolder response) {
        super.onReceive(response);

        // Nothing is read from the reply body. The outcome is only the success flag and the error
        // text.
        if (isSuccess()) {
            AppLogger.debug(TAG, "BD_USR413 request Success");
        } else {
            // Keeps any error text already set and falls back to the resource string only when it
            // is empty.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131951890);
            }
            AppLogger.error(TAG, "BD_USR413 Failure ==> responseBody status : " + getStatus());
        }

        // Message 12339 is posted in every case, so the receiver must check isSuccess.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(
                12339, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

/*
 * Sends message "BD_USR414" with a room id, the selected inbox's id and a file sequence; the reply
 * carries no data that is read. onReceive only sets an error message on failure: status 3 gets a
 * dedicated string that replaces any earlier one, and other failures keep an existing message or
 * fall back to a generic one. The requester then posts itself to the result handler under code
 * 12340.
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
 * 받은 파일함 삭제
 * </pre>
 */

public class BD_USR414Requester extends TALKTasRequester {
    private static final String TAG = BD_USR414Requester.class.getSimpleName();

    private int mRoomId = 0; // room id
    /**
     * The caller's object, returned unchanged by getSelectedInbox so the receiver can tell which
     * inbox the request was for. It must be non-null when makeBody runs.
     */
    private ItemListPacket mSelectedInbox = null; // selected inbox
    private int mFileSeq = 0;

    /**
     * @param context the context of application
     * @param roomId the room id of talk
     * @param selectedInbox the information of selected inbox
     * @param fileSeq the file sequence of inbox
     * @param handler the handler of fragment
     */
    public BD_USR414Requester(Context context, int roomId,
                              ItemListPacket selectedInbox, int fileSeq, Handler handler) {
        super(context, handler);

        mMessageId = "BD_USR414";
        mRoomId = roomId;
        mSelectedInbox = selectedInbox;
        mFileSeq = fileSeq;
    }

    /**
     * @return the mSelectedInbox
     */
    public ItemListPacket getSelectedInbox() {
        return mSelectedInbox;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bean = new TasBean();
        bean.setValue("roomId", mRoomId);
        bean.setValue("albumSeq", mSelectedInbox.id);
        bean.setValue("fileSeq", mFileSeq);
        return bean;
    }

    @Override
    public void onReceive(TasBeanHolder response) {
        super.onReceive(response);

        if (isSuccess()) {
            AppLogger.debug(TAG, "BD_USR414 request Success");
        } else if (getStatus() == 3) {
            mErrorMsg = mContext.getResources().getString(2131951656);
            AppLogger.error(TAG, "BD_USR414 Failure ==> responseBody status : " + getStatus());
        } else
        {
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131951891);
            }
            AppLogger.error(TAG, "BD_USR414 Failure ==> responseBody status : " + getStatus());
        }

        // Posted on both outcomes; the receiver decides what happened through isSuccess.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(
                12340, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

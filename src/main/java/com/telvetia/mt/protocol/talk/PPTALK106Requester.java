/*
 * Asks the server to delete messages from one room. The request body is the room id plus a
 * "talkList" holding one bean with an "id" value for each message id. On success, onReceive keeps
 * the server's send time, and the result is always posted to the handler with this requester
 * attached.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

public class PPTALK106Requester extends TALKTasRequester {
    private static final String TAG = PPTALK106Requester.class.getSimpleName();

    private int mRoomId;
    /**
     * The same array is sent and returned by getTids, so the handler's receiver knows which
     * messages the reply covers.
     */
    private int[] mTids;
    private long mSendDate;

    public PPTALK106Requester(Context context, int roomId, int[] messageIds, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "PPTALK106";
        mRoomId = roomId;
        mTids = messageIds;
    }

    public long getSendDate() {
        return mSendDate;
    }

    public int[] getTids() {
        return mTids;
    }

    @Override
    protected TasBean makeBody() {
        TasBean bodyBean = new TasBean();
        Collection<TasBean> colid = new ArrayList<>();

        // Each id becomes its own bean, in array order; an empty array sends an empty talkList.
        for (int tid : mTids) {
            TasBean tid_b = new TasBean();
            tid_b.setValue("id", tid);
            AppLogger.debug(TAG, "id : " + tid);
            colid.add(tid_b);
        }

        bodyBean.setValue("roomId", mRoomId);
        bodyBean.setValue("talkList", colid);
        return bodyBean;
    }

    @Override
    public void onReceive(TasBeanHolder response) {
        super.onReceive(response);
        if (isSuccess()) {
            // Set only on success; on failure getSendDate keeps returning 0.
            mSendDate = StringUtils3.toLong(DateUtils.formatStringDate(response.getCurrent().getValue("sendDate", String.class), "yyyyMMddHHmmssSSS"));
        } else {
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131951964);
            }
            AppLogger.error(TAG, "Message Delete DATA Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // The handler is posted on both success and failure, with this requester as the
            // message object.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12326, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

/*
 * Builds the WPTALK003 request for one room and a list of sender and talk id pairs, then reports
 * the outcome to a UI handler. The constructor fixes the message id and stores the room and pairs,
 * and makeBody turns them into the TasBean body. onReceive runs after the base class has handled
 * the reply. On failure it fills in a default error text, and in every case it posts message code
 * 12320 with this requester as the object when a handler is set.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.protocol.IntRange;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

public class WPTALK003Requester extends TALKTasRequester {
    private static final String TAG = WPTALK003Requester.class.getSimpleName();

    private int mRoomId;
    /**
     * Each IntRange is reused as a pair: start carries the sender user id and end carries the talk
     * id.
     */
    private ArrayList<IntRange> mTalkList;

    public WPTALK003Requester(Context context, int roomId, ArrayList<IntRange> talkList, Handler handler) {
        super(context, handler);

        mMessageId = "WPTALK003";
        mRoomId = roomId;
        mTalkList = talkList;
    }

    public int getRoomId() {
        return mRoomId;
    }

    public ArrayList<IntRange> getTalkList() {
        return mTalkList;
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        Collection<TasBean> talkList = new ArrayList<>();
        TasBean talk;
        // One entry per pair, in list order; e.g. start 7 and end 42 give {senderUserIdnfr: 7,
        // talkId: 42}. An empty list still sends an empty talkList.
        for (IntRange item : mTalkList) {
            talk = new TasBean();
            talk.setValue("senderUserIdnfr", item.start);
            talk.setValue("talkId", item.end);
            AppLogger.debug(TAG, "senderUserIdnfr : " + item.start);
            AppLogger.debug(TAG, "talkId : " + item.end);
            talkList.add(talk);
        }

        body.setValue("roomId", mRoomId);
        body.setValue("talkList", talkList);

        return body;
    }

    @Override
    public void onReceive(TasBeanHolder responseTBH) {
        super.onReceive(responseTBH);

        if (isSuccess()) {
            AppLogger.debug(TAG, "Message Read DATA SUCCESS");

        } else {
            // Keeps any error text already set; only an empty one is replaced with the generic
            // undefined-error string.
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.error_not_define);
            }

            AppLogger.error(TAG, "Message Read DATA Failure ==> responseBody status : " + getStatus());
        }

        // The requester itself is the message object, so the receiving side can call getRoomId and
        // getTalkList to see which room and pairs this result covers.
        if (null != mResultHandler) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12320, this));
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }
}

/*
 * Sends a room id and a sequence number as one request and turns the reply's "albumList" into a
 * list of ItemListPacket entries, each holding an id and a display name. The constructor stores
 * the inputs and the message id, and makeBody packs them into the outgoing TasBean. onReceive
 * parses the reply into mList; when parsing throws or the reply is not successful, it records an
 * error text and marks the request failed. On each outcome the requester then posts itself through
 * the result handler when one was given, so the receiver reads getList and the error state from
 * the message object.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.protocol.ItemListPacket;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;

import response.TasBeanHolder;

public class BD_USR418Requester extends TALKTasRequester {

    /** The Constant TAG. */
    private static final String TAG = BD_USR418Requester.class.getSimpleName();
    /** The m room id. */
    private int mRoomId;

    /** The m inbox seq. */
    private int mInboxSeq;

    /** The m list. */
    private ArrayList<ItemListPacket> mList;

    /**
     * Instantiates a new bD_ US r418 requester.
     *
     * @param context the context
     * @param roomId the room id
     * @param inboxSeq the inbox seq
     * @param resultHandler the result handler
     */
    public BD_USR418Requester(Context context, int roomId, int inboxSeq, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "BD_USR418";
        mRoomId = roomId;
        mInboxSeq = inboxSeq;
    }

    /**
     * Gets the list.
     *
     * @return the list
     */
    public ArrayList<ItemListPacket> getList() {
        // Null until a successful reply is parsed; if parsing throws partway, this holds the
        // entries added before the exception.
        return mList;
    }

    /*
     * (non-Javadoc)
     * @see com.telvetia.mt.protocol.TALKTasRequester#makeBody()
     */
    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        body.setValue("roomId", mRoomId);
        // The inbox sequence goes out under the key "albumSeq", the same key read back from each
        // reply item.
        body.setValue("albumSeq", mInboxSeq);

        return body;
    }

    @Override
    public void onReceive(TasBeanHolder tasBeanHolder) {
        super.onReceive(tasBeanHolder);

        if (this.isSuccess()) {
            try {
                // 조회된 데이터가 있출력
                mList = new ArrayList<>();

                Collection<TasBean> list = null;
                list = tasBeanHolder.getCurrent().getValue("albumList", Collection.class);

                // An absent or empty albumList leaves mList empty but non-null, and the request
                // still counts as successful.
                if (list != null && list.size() > 0) {
                    for (TasBean item : list) {
                        ItemListPacket inboxInfo = new ItemListPacket();
                        inboxInfo.id = item.getValue("albumSeq", Integer.class);
                        // An entry with sequence 0 takes its name from a string resource instead
                        // of the reply's albumName.
                        if (inboxInfo.id == 0) {
                            inboxInfo.name = mContext.getResources().getString(2131951650);
                        } else {
                            inboxInfo.name = item.getValue("albumName", String.class);
                        }

                        mList.add(inboxInfo);
                    }
                } else {
                    AppLogger.debug(TAG, "inbox data list is null");
                }
            } catch (Exception e) {
                // Any exception while reading the reply lands here: an error text already set is
                // kept, otherwise a resource string fills it, and the request is then flipped to
                // failed.
                if (StringUtils3.isEmpty(mErrorMsg)) {
                    mErrorMsg = mContext.getResources().getString(2131951894);
                }
                mIsSuccess = false;

                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }
        } else {
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131951894);
            }

            AppLogger.error(TAG, "BD_USR416 Failure ==> responseBody status : " + this.getStatus());
        }

        // Make result Message
        if (mResultHandler != null)
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12344, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");
    }

}

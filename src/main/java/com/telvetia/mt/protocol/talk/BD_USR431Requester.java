package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.protocol.RoomInfo;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

/**
 * Sends the current user's emotion state for a file. The RoomInfo passed in supplies the request
 * values and is updated in place with the new total.
 */
public class BD_USR431Requester extends TALKTasRequester {

    /** The Constant TAG. */
    private static final String TAG = BD_USR431Requester.class.getSimpleName();

    /** The m room id. */
    private int mRoomId;

    /** The m file info. */
    private RoomInfo mFileInfo;

    /**
     * Instantiates a new bD_ US r431 requester.
     *
     * @param context the context
     * @param roomId the room id
     * @param fileInfo the file info
     * @param resultHandler the result handler
     */
    public BD_USR431Requester(Context context, int roomId, RoomInfo fileInfo, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "BD_USR431";
        mRoomId = roomId;
        mFileInfo = fileInfo;
    }

    /**
     * Gets the file info.
     *
     * @return the file info
     */
    public RoomInfo getFileInfo() {
        return mFileInfo;
    }

    /*
     * (non-Javadoc)
     * @see com.telvetia.mt.protocol.TALKTasRequester#makeBody()
     */
    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        body.setValue("roomId", mRoomId);
        // The file sequence travels in the type field, as filled by BD_USR421.
        body.setValue("fileSeq", mFileInfo.type);
        // enabled must already hold the wanted state. It is sent as a short under "emotYn", 1 for
        // true and 0 for false.
        body.setValue("emotYn", (mFileInfo.enabled ? (short) 1 : (short) 0));

        return body;
    }

    @Override
    public void onReceive(TasBeanHolder tasBeanHolder) {
        super.onReceive(tasBeanHolder);

        if (this.isSuccess()) {
            // Only the count is refreshed from the response; enabled keeps the value that was
            // sent.
            mFileInfo.kind = tasBeanHolder.getCurrent().getValue("emotTotalCount", Short.class);
        } else {
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131951896);
            }

            AppLogger.error(TAG, "BD_USR431 Failure ==> responseBody status : " + this.getStatus());
        }

        // Make result Message
        if (mResultHandler != null)
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12352, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");
    }
}

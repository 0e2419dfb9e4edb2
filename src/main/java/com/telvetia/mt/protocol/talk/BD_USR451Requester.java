package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

/**
 * Posts a comment on a file and keeps the server's send time as a number.
 */
public class BD_USR451Requester extends TALKTasRequester {

    /** The Constant TAG. */
    private static final String TAG = BD_USR451Requester.class.getSimpleName();

    /** The m room id. */
    private int mRoomId;

    /** The m file seq. */
    private int mFileSeq;

    /** The m content. */
    private String mContent;

    /** The m send date. */
    private long mSendDate;

    /**
     * Instantiates a new bD_ US r451 requester.
     *
     * @param context the context
     * @param roomId the room id
     * @param fileSeq the file seq
     * @param content the content
     * @param resultHandler the result handler
     */
    public BD_USR451Requester(Context context, int roomId, int fileSeq, String content, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "BD_USR451";
        mRoomId = roomId;
        mFileSeq = fileSeq;
        mContent = content;
    }

    /**
     * Gets the send date.
     *
     * @return the send date
     */
    public long getSendDate() {
        return mSendDate;
    }

    /*
     * (non-Javadoc)
     * @see com.telvetia.mt.protocol.TALKTasRequester#makeBody()
     */
    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        body.setValue("roomId", mRoomId);
        body.setValue("fileSeq", mFileSeq);
        body.setValue("content", mContent);

        return body;
    }

    @Override
    public void onReceive(TasBeanHolder tasBeanHolder) {
        super.onReceive(tasBeanHolder);

        if (this.isSuccess()) {
            String date = tasBeanHolder.getCurrent().getValue("sendDate", String.class);
            // The time is reformatted to yyyyMMddHHmmssSSS and parsed as a long. That gives 17
            // digits: 4 for the year, 2 each for month, day, hour, minute and second, and 3 for
            // milliseconds. Later times therefore give larger numbers.
            mSendDate = StringUtils3.toLong(DateUtils.formatStringDate(date, "yyyyMMddHHmmssSSS"));
        } else {
            if (StringUtils3.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(2131951898);
            }

            AppLogger.error(TAG, "BD_USR451 Failure ==> responseBody status : " + this.getStatus());
        }

        // Make result Message
        if (mResultHandler != null)
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12369, this));
        else
            AppLogger.error(TAG, "mResultHandler is NULL");
    }
}

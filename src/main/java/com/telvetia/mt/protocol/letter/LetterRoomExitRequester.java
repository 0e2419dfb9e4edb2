/*
 * Sends a thread id to the server under message id LETTER999 and notifies the result handler when
 * the reply arrives. No field of the response is read. The threadId stored by setParams is the
 * only input.
 */
package com.telvetia.mt.protocol.letter;

import app.letter.model.Recipient;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.List;

import response.TasBeanHolder;

public class LetterRoomExitRequester extends TALKTasRequester {
    private static final String TAG = LetterRoomExitRequester.class.getSimpleName();

    // Parameters
    public String threadId;

    // Result
    public List<Recipient> result = null;

    public LetterRoomExitRequester(Context context, Handler mResultHandler) {
        super(context, mResultHandler);

        mMessageId = "LETTER999";
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        // The thread id string is converted to an int, e.g. "57" becomes 57; a null or non-numeric
        // value throws NumberFormatException.
        body.setValue("thread-id", Integer.parseInt(threadId));
        return body;
    }

    @Override
    public void onReceive(TasBeanHolder responseTasBeanHolder) {
        super.onReceive(responseTasBeanHolder);

        if (mResultHandler != null) {
            // Sent regardless of isSuccess(), so the handler checks the requester's status itself.
            Message message = mResultHandler.obtainMessage(12444, this);
            mResultHandler.sendMessage(message);
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }

    public LetterRoomExitRequester setParams(String threadId) {
        this.threadId = threadId;
        return this;
    }
}

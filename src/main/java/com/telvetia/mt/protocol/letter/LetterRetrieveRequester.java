/*
 * Sends one letter's id as notice-id and, on success, keeps the server's sent-time string for the
 * caller. The reply is posted to the result handler with the requester as the message object, so
 * the handler reads sentTime from it. contentDto has to be supplied through setParams before the
 * body is built.
 */
package com.telvetia.mt.protocol.letter;

import app.letter.model.LetterContent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.TALKTasRequester;

import response.TasBeanHolder;

public class LetterRetrieveRequester extends TALKTasRequester {
    private static final String TAG = LetterRetrieveRequester.class.getSimpleName();

    // Parameters
    public LetterContent contentDto;

    // Result
    public String sentTime;

    public LetterRetrieveRequester(Context context, Handler mResultHandler) {
        super(context, mResultHandler);

        mMessageId = "LETTER006";
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        // The letter id string must parse as an integer, e.g. "88" becomes 88; a null or
        // non-numeric id throws NumberFormatException.
        body.setValue("notice-id", Integer.parseInt(contentDto.getLetterId()));
        return body;
    }

    @Override
    public void onReceive(TasBeanHolder responseTasBeanHolder) {
        super.onReceive(responseTasBeanHolder);
        // On failure sentTime keeps its previous value, which is null on a fresh requester, and
        // nothing is logged here.
        if (isSuccess()) {
            sentTime = responseTasBeanHolder.getCurrent().getValue("sent-time", String.class);
        }

        if (mResultHandler != null) {
            // Posted in both outcomes, so the handler must check isSuccess() before trusting
            // sentTime.
            Message message = mResultHandler.obtainMessage(12441, this);
            mResultHandler.sendMessage(message);
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }

    public LetterRetrieveRequester setParams(LetterContent contentDto) {
        this.contentDto = contentDto;
        return this;
    }
}

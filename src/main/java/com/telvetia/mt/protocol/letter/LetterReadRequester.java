/*
 * Sends a read request for one letter, identified by the id of the LetterContent given to
 * setParams, and posts itself to the result handler when the reply arrives. No response fields are
 * parsed here, so the handler has to inspect the requester's base status itself.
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

/**
 * 쪽지 내용 읽기
 */
public class LetterReadRequester extends TALKTasRequester {
    private static final String TAG = LetterReadRequester.class.getSimpleName();

    // Parameters
    public LetterContent contentDto;

    public LetterReadRequester(Context context, Handler mResultHandler) {
        super(context, mResultHandler);

        mMessageId = "LETTER003";
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        // contentDto must be set through setParams first; its letter id string is parsed as an
        // integer, so a null or non-numeric id throws NumberFormatException.
        body.setValue("notice-id", Integer.parseInt(contentDto.getLetterId()));
        return body;
    }

    @Override
    public void onReceive(TasBeanHolder responseTasBeanHolder) {
        super.onReceive(responseTasBeanHolder);

        if (mResultHandler != null) {
            // Posted whether or not the call succeeded, with this requester as the message object.
            Message message = mResultHandler.obtainMessage(12432, this);
            mResultHandler.sendMessage(message);
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }

    public LetterReadRequester setParams(LetterContent contentDto) {
        this.contentDto = contentDto;
        return this;
    }
}

/*
 * Asks the server which recipients of one letter have read it, and returns the parsed list through
 * the result handler. setParams stores the letter id, and makeBody sends it as the numeric
 * notice-id. On success, onReceive turns each returned receiver bean into a LetterUser with its
 * read flag, read date and receive type. The requester itself is posted as the message object, so
 * the handler reads result from it.
 */
package com.telvetia.mt.protocol.letter;

import app.letter.model.LetterUser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import response.TasBeanHolder;

/**
 * 수신 쪽지 확인자 목록 조회
 */
public class LetterReadMemberRequester extends TALKTasRequester {
    private static final String TAG = LetterReadMemberRequester.class.getSimpleName();

    // Parameters
    public String letterId;

    // Result
    public List<LetterUser> result = null;

    public LetterReadMemberRequester(Context context, Handler mResultHandler) {
        super(context, mResultHandler);

        mMessageId = "LETTER004";
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();
        // letterId must be a decimal integer string, e.g. "1024" is sent as 1024; a null or
        // non-numeric id makes Integer.parseInt throw NumberFormatException.
        body.setValue("notice-id", Integer.parseInt(letterId));
        return body;
    }

    @Override
    public void onReceive(TasBeanHolder responseTasBeanHolder) {
        // The base handling runs before isSuccess() and getStatus() are consulted below.
        super.onReceive(responseTasBeanHolder);
        if (isSuccess()) {
            Collection<TasBean> receivers = (Collection<TasBean>) responseTasBeanHolder.getCurrent().getValue("receivers", Collection.class);
            // result is only created when at least one receiver came back, so after a failure or
            // an empty reply it is still null rather than an empty list.
            if (receivers != null && receivers.size() > 0) {
                result = new ArrayList<>();

                for (TasBean bean : receivers) {
                    LetterUser dto = new LetterUser(bean.getValue("userIdnfr", Integer.class), bean.getValue("name", String.class),
                            bean.getValue("position", String.class), bean.getValue("deptName", String.class), bean.getValue("company", String.class));
                    dto.setReadYn(bean.getValue("readYn", String.class));
                    dto.setReadDate(bean.getValue("readDate", String.class));
                    dto.setRecvType(bean.getValue("recvType", String.class));

                    result.add(dto);
                }
            }

        } else {
            AppLogger.error(TAG, "Message Delete DATA Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // The message carries this requester as obj, and the handler tells this reply apart by
            // its what code.
            Message message = mResultHandler.obtainMessage(12442, this);
            mResultHandler.sendMessage(message);
        } else {
            AppLogger.error(TAG, "mResultHandler is NULL");
        }
    }

    public LetterReadMemberRequester setParams(String letterId) {
        this.letterId = letterId;
        return this;
    }
}

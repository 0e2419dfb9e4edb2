/*
 * PFAP acknowledgement request with an empty body and message id M00000001. Its response handling
 * skips the shared header and status parsing. It only stores the holder and posts what 1001 to the
 * handler, with this protocol as obj.
 */
package com.telvetia.pc.core.protocol.pfap;

import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.pc.core.protocol.PfapProtocol;

import response.TasBeanHolder;

public class PfapAckProtocol extends PfapProtocol {
    private static final String TAG = "b";

    public PfapAckProtocol(Handler handler) {
        // No Context is passed, so context stays null for this instance.
        super(null, handler);
        messageId = "M00000001";
    }

    @Override
    protected TasBean createBody() {
        TasBean bean = new TasBean();
        return bean;
    }

    /*
     * 별다른 처리 없고 응답을 처리한 사실만 전달한다.
     */
    @Override
    public void handleResponse(TasBeanHolder holder) {
        // Only the holder is stored. readResponse is not called, so statusCode and status keep
        // whatever values they already had.
        this.response = holder;

        if (handler != null) {
            Message msg = handler.obtainMessage(1001, this);
            handler.sendMessage(msg);
        }
    }
}

/*
 * PFAP initial request with message id M00000000 and an empty body. The base class records the
 * header status code and the body status, and then the result is posted to the handler as what
 * 1000 with this protocol as obj.
 */
package com.telvetia.pc.core.protocol.pfap;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.pc.core.protocol.PfapProtocol;

import response.TasBeanHolder;

public class PfapInitProtocol extends PfapProtocol {
    private static final String TAG = "a";

    public PfapInitProtocol(Context context, Handler handler) {
        super(context, handler);
        messageId = "M00000000";
    }

    @Override
    protected TasBean createBody() {
        TasBean bean = new TasBean();
        return bean;
    }

    @Override
    public void handleResponse(TasBeanHolder holder) {
        // Runs first so that getStatusCode, getStatus and getResponse are filled before the
        // handler reads them. A parse failure is only logged, and the message is still sent.
        super.handleResponse(holder);
        if (handler != null) {
            Message msg = handler.obtainMessage(1000, this);
            handler.sendMessage(msg);
        }
    }
}

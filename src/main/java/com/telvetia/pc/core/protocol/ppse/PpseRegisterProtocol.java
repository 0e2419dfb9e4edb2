/*
 * PPSE registration M00000001 that sends the push key given to the constructor, together with the
 * stored service id, the auth key and locale 1. The base class parses the reply, which is then
 * posted as what 2001. getPushKey returns the key that was sent.
 */
package com.telvetia.pc.core.protocol.ppse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.pc.core.protocol.PpseProtocol;

import response.TasBeanHolder;

public class PpseRegisterProtocol extends PpseProtocol {
    private static final String TAG = "a";

    private String pushKey;

    public PpseRegisterProtocol(Context context, String pushKey, Handler handler) {
        super(context, handler);
        messageId = "M00000001";
        this.pushKey = pushKey;
    }

    @Override
    protected TasBean createBody() {
        TasBean bean = new TasBean();
        bean.setValue("serviceId", config.getServiceId());
        bean.setValue("auth", config.getAuthKey());
        bean.setValue("pushKey", pushKey);
        bean.setValue("locale", 1);

        return bean;
    }

    /*
     * 응답 처리.
     * */
    @Override
    public void handleResponse(TasBeanHolder holder) {
        // Base parsing runs before posting, so handler code can call getStatusCode or isSuccess on
        // the received obj.
        super.handleResponse(holder);
        if (handler != null) {
            Message msg = handler.obtainMessage(2001, this);
            handler.sendMessage(msg);
        }
    }

    public String getPushKey() {
        return this.pushKey;
    }
}

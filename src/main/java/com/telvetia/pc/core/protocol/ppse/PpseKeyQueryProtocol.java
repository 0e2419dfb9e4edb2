/*
 * PPSE query M00000005 that asks for a push key using the stored service id, auth key and device
 * uuid. On a successful reply, the key is taken from the holder's current bean and exposed through
 * getPushKey. The handler receives what 2005 whether or not the reply succeeded.
 */
package com.telvetia.pc.core.protocol.ppse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.pc.core.protocol.PpseProtocol;

import util.Logger;

import response.TasBeanHolder;

public class PpseKeyQueryProtocol extends PpseProtocol {
    private static final String TAG = "c";

    /**
     * Stays an empty string when the reply fails, so callers do not get null in that case.
     */
    private String pushKey = ""; // 응답으로 받은 값을 저장한다

    public PpseKeyQueryProtocol(Context context, Handler handler) {
        super(context, handler);
        messageId = "M00000005";
    }

    @Override
    protected TasBean createBody() {
        TasBean bean = new TasBean();
        bean.setValue("serviceId", config.getServiceId());
        bean.setValue("auth", config.getAuthKey());
        bean.setValue("deviceUuid", config.getUuid());
        bean.setValue("locale", 1);

        return bean;
    }

    @Override
    public void handleResponse(TasBeanHolder holder) {
        super.handleResponse(holder);

        // isSuccess checks the body status that the base class read. Once it sees a nonzero
        // status, the success flag stays false for this instance.
        if (this.isSuccess()) {
            pushKey = holder.getCurrent().getValue("pushKey", String.class);
        } else {
            Logger.w(TAG, "M00000005 Response Fail: " + getStatus());
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(2005, this);
            handler.sendMessage(msg);
        }
    }

    public String getPushKey() {
        return pushKey;
    }
}

/*
 * PPSE request M00000004 that sends the given GCM push key together with the service id, auth key
 * and push key stored in PreferenceStore. The base class parses the reply, which is then posted as
 * what 2004.
 */
package com.telvetia.pc.core.protocol.ppse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.pc.core.protocol.PpseProtocol;

import response.TasBeanHolder;

public class PpseGcmKeyProtocol extends PpseProtocol {
    private static final String TAG = "b";

    private String gcmPushKey;

    public PpseGcmKeyProtocol(Context context, String gcmPushKey, Handler handler) {
        super(context, handler);
        messageId = "M00000004";
        this.gcmPushKey = gcmPushKey;
    }

    @Override
    protected TasBean createBody() {
        TasBean bean = new TasBean();
        // These values are read from config when the body is built, so they reflect the store as
        // it is at prepareMessage time.
        bean.setValue("serviceId", config.getServiceId());
        bean.setValue("auth", config.getAuthKey());
        bean.setValue("pushKey", config.getPushKey());
        bean.setValue("gcmPushKey", gcmPushKey);
        // Sent as an empty string rather than left out.
        bean.setValue("apnsPushKey", ""); // 안드로이드인 경우는 빈 값

        return bean;
    }

    @Override
    public void handleResponse(TasBeanHolder holder) {
        super.handleResponse(holder);
        if (handler != null) {
            Message msg = handler.obtainMessage(2004, this);
            handler.sendMessage(msg);
        }
    }
}

/*
 * Sends a device state value to the server without a result handler, so no completion message is
 * posted. makeBody wraps the state in a one-key map that Gson serialises into the "IN_JSON" field.
 * onReceive only runs the base handling.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.protocol.COMMTasRequester;

import java.util.HashMap;
import java.util.Map;

import response.TasBeanHolder;

/**
 * <pre>
 * 단말 상태 전송
 * </pre>
 *
 */
public class CMMOSTAT0Requester extends COMMTasRequester {

    private static final String TAG = CMMOSTAT0Requester.class.getSimpleName();

    private int state;

    /**
     * <pre>
     * 단말 상태 전송
     * </pre>
     *
     * @param context
     * @param _state
     */
    public CMMOSTAT0Requester(Context context, int _state) {
        // With a null handler there is nothing to notify, so callers can't observe the outcome.
        super(context, null);

        mMessageId = "CMMOSTAT0";
        state = _state;
    }

    @Override
    protected TasBean makeBody() {
        TasBean reqBean = new TasBean();

        Map<String, Object> reqParams = new HashMap<>( );
        reqParams.put("state", state);

        // For example, a state of 2 is sent as the string {"state":2}.
        reqBean.setValue("IN_JSON", new Gson().toJson(reqParams));
        return reqBean;
    }

    @Override
    public void onReceive(TasBeanHolder holder) {
        super.onReceive(holder);
    }
}

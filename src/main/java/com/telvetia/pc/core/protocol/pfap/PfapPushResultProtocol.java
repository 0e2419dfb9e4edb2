/*
 * Reports push delivery results over PFAP with message id M00000002. createBody turns each uuid
 * into an item with type PPC and the current resultStatus, and wraps the items under
 * pushItemResultList. resultStatus is read when createBody runs, so setStatus must be called
 * before prepareMessage for its value to reach the body. The base class parses the reply, which is
 * then posted as what 1002.
 */
package com.telvetia.pc.core.protocol.pfap;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.pc.core.protocol.PfapProtocol;

import util.Logger;

import response.TasBeanHolder;

import java.util.ArrayList;
import java.util.List;

public class PfapPushResultProtocol extends PfapProtocol {
    private static final String TAG = "c";

    public static final String MESSAGE_ID = "M00000002";
    private List<String> uuids;
    /**
     * Defaults to 0, and the same value is copied into the status field of every item.
     */
    private int resultStatus = 0;

    public PfapPushResultProtocol(Context context, List<String> uuids, Handler handler) {
        super(context, handler);
        this.messageId = MESSAGE_ID;
        this.uuids = uuids;
    }

    @Override
    protected TasBean createBody() {
    	List<TasBean> items = new ArrayList<>();
        // A null list yields an empty pushItemResultList rather than a missing one. For example,
        // two uuids give two items.
        if (uuids != null) {
            for (String uuid : uuids) {
                TasBean bean = new TasBean();
                bean.setValue("deviceMessageUuid", uuid);
                bean.setValue("type", "PPC");
                bean.setValue("status", resultStatus);

                items.add(bean);
                Logger.w(TAG, "makeBody, uuid : " + uuid);
            }
        }

        TasBean bean = new TasBean();
        bean.setValue("pushItemResultList", items);
        return bean;
    }

    @Override
    public void handleResponse(TasBeanHolder holder) {
        super.handleResponse(holder);
        if (handler != null) {
            Message msg = handler.obtainMessage(1002, this);
            handler.sendMessage(msg);
        }
    }

    /**
     * Sets the per-item result sent in the body. It does not set the inherited status field that
     * getStatus returns, which is filled from the response.
     */
    public void setStatus(int status) {
    	this.resultStatus = status;
    }
}

/*
 * Base for PPSE requests: after the BaseProtocol constructor runs, applicationId becomes
 * PPSE_APP_ID, so the header of every subclass carries that APPLICATION_ID.
 */
package com.telvetia.pc.core.protocol;

import android.content.Context;
import android.os.Handler;

/**
 * PPSE응답에 대한 Protocol의 공통 기능들에 대한 Class
 */
public abstract class PpseProtocol extends BaseProtocol {
    private static final String TAG = "c";

    public PpseProtocol(Context context, Handler handler) {
        super(context, handler);

        this.applicationId = PPSE_APP_ID;
    }
}

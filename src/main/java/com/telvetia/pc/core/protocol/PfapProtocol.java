/*
 * Base for PFAP requests: after the BaseProtocol constructor runs, applicationId becomes
 * PFAP_APP_ID, which buildHeader then writes into the APPLICATION_ID header field.
 */
package com.telvetia.pc.core.protocol;

import android.content.Context;
import android.os.Handler;

public abstract class PfapProtocol extends BaseProtocol {
    private static final String TAG = "b";

    public PfapProtocol(Context context, Handler handler) {
        super(context, handler);

        this.applicationId = PFAP_APP_ID;
    }
}

/*
 * Adds a typed result callback to the TALK requester. setResultListener stores it in a public
 * field and returns this requester, typed as TALKTasRequester, so calls can be chained.
 */
package com.telvetia.mt.protocol;

import android.content.Context;
import android.os.Handler;

import com.telvetia.mt.utils.ResultCallback;

public abstract class AbstractListenerRequester<T> extends TALKTasRequester {
    public ResultCallback<T> resultListener;
    public AbstractListenerRequester(Context context, Handler handler) {
        super(context, handler);
    }

    public TALKTasRequester setResultListener(ResultCallback<T> resultListener) {
        this.resultListener = resultListener;
        return this;
    }
}

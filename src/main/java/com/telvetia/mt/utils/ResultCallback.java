package com.telvetia.mt.utils;

/**
 * Delivers either a result value or an integer error code.
 */
public interface ResultCallback<T> {

    void onSuccess(T resultData);
    void onError(int errCode);
}

package com.telvetia.mt.net.tas.module.listener

/**
 * Result of one request sent through TasRequester: the request itself, filled from the response,
 * or an error code (see TasResultCodes).
 */
interface OnResponseListener<T> {
    fun onSuccess(response: T)

    fun onError(code: Int, message: String)
}

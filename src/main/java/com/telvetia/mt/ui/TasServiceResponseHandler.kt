package com.telvetia.mt.ui

import android.content.Context
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.net.tas.module.listener.OnResponseListener
import com.telvetia.mt.net.tas.module.protocol.TasProtocol

/**
 * Hands TAS responses to a service's callbacks on the thread they arrive on; a service has no
 * screen, so errors only go to the failure callback and the log.
 */
class TasServiceResponseHandler(private val context: Context) {
    fun <T : TasProtocol> createResponseListener(
        listener: (T) -> Any?,
        fail: ((Int) -> Any?)? = null,
    ): OnResponseListener<T> = object : OnResponseListener<T> {
        override fun onSuccess(response: T) {
            listener(response)
        }

        override fun onError(code: Int, message: String) {
            AppLogger.error(TAG, "request failed: $code $message")
            fail?.invoke(code)
        }
    }

    companion object {
        private const val TAG = "TasServiceResponseHandler"
    }
}

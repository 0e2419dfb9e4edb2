package com.telvetia.mt.ui

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.preferences.PreferenceStore
import com.telvetia.mt.R
import com.telvetia.mt.net.tas.module.listener.OnResponseListener
import com.telvetia.mt.net.tas.module.protocol.TasProtocol
import com.telvetia.mt.receiver.MTBroadcastReceiver
import com.telvetia.mt.ui.dialog.manager.DialogManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hands TAS responses to a screen on the main thread, within the screen's scope, so nothing
 * arrives after the screen is gone. Errors without a failure callback are shown as a dialog, and
 * an unregistered device identifier logs the user out, as the screens' message handlers do.
 */
class TasViewResponseHandler(
    private val activity: Activity,
    private val dialogManager: DialogManager,
    private val preferences: PreferenceStore,
    private val scope: CoroutineScope,
) {
    fun <T : TasProtocol> createResponseListener(
        listener: (T) -> Any?,
        fail: ((Int) -> Any?)? = null,
    ): OnResponseListener<T> = object : OnResponseListener<T> {
        override fun onSuccess(response: T) {
            scope.launch(Dispatchers.Main) {
                if (response.status == 14600 || response.status == 14610) {
                    logout()
                } else {
                    listener(response)
                }
            }
        }

        override fun onError(code: Int, message: String) {
            scope.launch(Dispatchers.Main) {
                if (fail != null) {
                    fail(code)
                } else {
                    dialogManager.showMessage(
                        activity.getString(R.string.alert_dialog_error_with_reason, code),
                        activity.getString(R.string.dialog_confirm)
                    )
                }
            }
        }
    }

    private fun logout() {
        preferences.removeDeviceIdnfr()
        preferences.removeUserIdnfr()
        dialogManager.showMessageWithListener(
            activity.getString(R.string.error_not_registed_identifier),
            activity.getString(R.string.confirm)
        ) {
            val intent = Intent(activity, MTBroadcastReceiver::class.java)
            intent.action = "com.wemeets.meettalk.action.LOGOUT_ACTION"
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
            activity.finish()
        }
    }
}

/*
 * Handles the server responses for the vote creation screen. Each message arriving while the
 * activity is not finishing dismisses the loading dialog, then a code of -1 shows a generic
 * failure message. Code 20481 carries the create-vote protocol object: on success the activity
 * returns RESULT_OK and closes, and on failure it shows the status code and stays open.
 */
package com.telvetia.mt.ui.vote

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Message
import com.telvetia.meettalk.R
import com.telvetia.mt.protocol.vote.VOTE00001_createVote
import com.telvetia.mt.ui.AppBaseActivity

@SuppressLint("HandlerLeak")
class VoteWriteMessageHandler(private val activity: VoteWriteActivity) : AppBaseActivity.MessageHandler() {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Messages are ignored once the activity is finishing.
        if (!activity.isFinishing) {
            activity.dialogManager.dismissLoading()
            activity.let { baseActivity ->
                when (msg.what) {
                    // request failed
                    -1 -> {
                        // The cancel listener is empty, so unlike the detail handler the form is
                        // not closed after a failed request.
                        baseActivity.dialogManager.showMessageWithCancelListener(baseActivity.getString(R.string.common_statis_fail_msg),
                            baseActivity.getString(R.string.common_statis_fail_title)) { }
                        return
                    }
                    // VOTE00001 response
                    20481 -> {
                        val protocol = msg.obj as VOTE00001_createVote
                        if (protocol.isSuccess) {

                            // The result is set before finish so that the caller receives
                            // RESULT_OK when this screen closes.
                            baseActivity.setResult(Activity.RESULT_OK)
                            baseActivity.finish()

                        } else {

                            // The rejection status is shown in the message and the form stays
                            // open.
                            baseActivity.dialogManager.showMessageWithCancelListener(baseActivity.getString(R.string.contact_error_no_permission,
                                protocol.status),
                                baseActivity.getString(R.string.common_statis_fail_title)) { }
                            return
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }
}

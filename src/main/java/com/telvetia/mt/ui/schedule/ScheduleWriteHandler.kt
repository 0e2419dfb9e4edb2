/*
 * Routes network replies for the schedule editing screen by message code. Create or update success
 * closes the screen with RESULT_OK, and a detail reply fills the screen with the loaded schedule.
 * Any failure shows a dialog with a close button. Before any of this, the loading indicator is
 * dismissed, unless the activity is already finishing, in which case the message is ignored. Close
 * callbacks live in the companion object, and only the missing-schedule case finishes the screen
 * when its dialog closes.
 */
package com.telvetia.mt.ui.schedule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.os.Message
import com.telvetia.mt.R
import com.telvetia.mt.protocol.schedule.SCHE00001_createSchedule
import com.telvetia.mt.protocol.schedule.SCHE00002_updateSchedule
import com.telvetia.mt.protocol.schedule.SCHE00006_selectScheduleDetail
import com.telvetia.mt.ui.AppBaseActivity

@SuppressLint("HandlerLeak")
class ScheduleWriteHandler internal constructor(
    private val activity: NScheduleWriteActivity
) : AppBaseActivity.MessageHandler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Stops here once the screen is closing, so no dialog is shown on a finishing activity.
        if (activity.isFinishing) {
            return
        }

        // Runs for every code, including ones no branch matches, so the spinner never stays up
        // after a reply.
        activity.dialogManager.dismissLoading()
        when (msg.what) {
            // Request failed before a response arrived
            -1 -> {
                activity.dialogManager.showMessageWithCancelListener(
                    activity.getString(R.string.common_system_fail),
                    activity.getString(R.string.common_close)
                ) { dismissNetworkError(it) }
            }

            20488 -> {
                // The cast relies on the sender pairing this code with this response type; a
                // mismatch throws ClassCastException.
                val responseDto = msg.obj as SCHE00001_createSchedule
                if (responseDto.isSuccess) {
                    // The result is set before finish so the caller receives RESULT_OK.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                } else {
                    activity.dialogManager.showMessageWithCancelListener(
                        activity.getString(R.string.common_system_status_reply, responseDto.status),
                        activity.getString(R.string.common_close)
                    ) { dismissCreateError(it) }
                }
            }

            20489 -> {
                val responseDto = msg.obj as SCHE00002_updateSchedule
                if (responseDto.isSuccess) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                } else {
                    activity.dialogManager.showMessageWithCancelListener(
                        activity.getString(R.string.common_system_status_reply, responseDto.status),
                        activity.getString(R.string.common_close)
                    ) { dismissUpdateError(it) }
                }
            }

            20493 -> {
                val responseDto = msg.obj as SCHE00006_selectScheduleDetail
                if (responseDto.isSuccess) {
                    // A successful reply is taken to carry detail data; the !! throws if it is
                    // null.
                    activity.applySchedule(responseDto.responseDate!!)
                } else if (responseDto.status == 100) {
                    activity.dialogManager.showMessageWithCancelListener(
                        activity.getString(R.string.sche00006_schedule_not_exist),
                        activity.getString(R.string.common_close)
                    ) { finishIfActive(activity, it) }
                } else {
                    activity.dialogManager.showMessageWithCancelListener(
                        activity.getString(R.string.common_system_status_reply, responseDto.status),
                        activity.getString(R.string.common_close)
                    ) { dismissDetailError(it) }
                }
            }
        }
    }

    companion object {
        /**
         * Checks isFinishing again because the dialog can close after the activity has already
         * started finishing; any exception thrown by finish is caught and ignored.
         */
        private fun finishIfActive(activity: NScheduleWriteActivity, dialog: DialogInterface) {
            try {
                if (!activity.isFinishing) {
                    activity.finish()
                }
            } catch (e: Exception) {
            }
        }

        /**
         * These callbacks do nothing, so closing these dialogs leaves the user on the screen.
         */
        private fun dismissNetworkError(dialog: DialogInterface) {}
        private fun dismissDetailError(dialog: DialogInterface) {}
        private fun dismissCreateError(dialog: DialogInterface) {}
        private fun dismissUpdateError(dialog: DialogInterface) {}
    }
}

package com.telvetia.mt.ui.schedule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Message
import com.telvetia.meettalk.R
import com.telvetia.mt.protocol.schedule.SCHE00003_deleteSchedule
import com.telvetia.mt.protocol.schedule.SCHE00006_selectScheduleDetail
import com.telvetia.mt.protocol.schedule.SCHE00007_updateMeetingAttend
import com.telvetia.mt.ui.AppBaseActivity

class NScheduleDetailActivity : AppBaseActivity() {

    @SuppressLint("HandlerLeak")
    inner class ScheduleDetailHandler : MessageHandler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = this@NScheduleDetailActivity
            // A reply can arrive after the screen has started finishing; it is then dropped, so no
            // dialog is attached to a closing window.
            if (!activity.isFinishing) {
                // The loading dialog is cleared before branching, so every outcome, including
                // unknown codes, removes it.
                activity.dialogManager.dismissLoading()
                // msg.what carries the request code of the finished protocol call
                val what = msg.what
                // On -1 the handler returns before reading msg.obj.
                if (what == -1) {
                    activity.dialogManager.showMessageWithCancelListener(
                        activity.getString(R.string.error_connect_fail),
                        activity.getString(R.string.pop_msg_information)
                    ) { di -> this.onNetworkErrorDismissed(di) }
                    return
                }

                if (what == 20490) {
                    // Each branch casts msg.obj to the response type of its code; a code paired
                    // with another type throws ClassCastException.
                    val info = msg.obj as SCHE00003_deleteSchedule
                    if (info.isSuccess) {
                        activity.run {
                            // The caller gets isDelete=true plus both ids taken from the response,
                            // not from local state.
                            setResult(Activity.RESULT_OK, Intent().putExtra("isDelete", true)
                                .putExtra("scheduleId", info.scheduleId)
                                .putExtra("continuousOrgId", info.continuousOrgId))
                            finish()
                        }
                    } else {
                        activity.dialogManager.showMessageWithCancelListener(
                            activity.getString(R.string.error_network_status, info.status),
                            activity.getString(R.string.pop_msg_information)
                        ) { di -> this.finishOnDeleteFailed(activity, di) }
                    }
                    return
                }

                if (what == 20493) {
                    val detailInfo = msg.obj as SCHE00006_selectScheduleDetail
                    if (detailInfo.isSuccess) {
                        // A successful response is assumed to carry data; a null responseDate
                        // throws here.
                        activity.onScheduleLoaded(detailInfo.responseDate!!)
                    } else if (detailInfo.status.toInt() == 100) {
                        activity.dialogManager.showMessageWithCancelListener(
                            activity.getString(R.string.error_schedule_no_data),
                            activity.getString(R.string.pop_msg_information)
                        ) { di -> this.finishOnScheduleNotFound(activity, di) }
                    } else {
                        activity.dialogManager.showMessageWithCancelListener(
                            activity.getString(R.string.error_network_status, detailInfo.status),
                            activity.getString(R.string.pop_msg_information)
                        ){ di -> onDetailErrorDismissed(di) }
                    }
                    return
                }

                if (what == 20495) {
                    val attendInfo = msg.obj as SCHE00007_updateMeetingAttend
                    if (attendInfo.isSuccess) {
                        // The attend flag is taken from the server's reply, so the buttons show
                        // what was stored.
                        activity.scheduleDto.meetingAttendYn = attendInfo.meetingAttendYn
                        activity.refreshMeetingButtons()
                    } else {
                        val result = attendInfo.status
                        when (result) {
                            300 -> {
                                // On status 300 the schedule is marked as no longer changeable and
                                // the buttons are redrawn before the message is shown.
                                activity.scheduleDto.meetingAttendChangeYn = "N"
                                activity.refreshMeetingButtons()
                                activity.dialogManager.showMessageWithCancelListener(
                                    activity.getString(R.string.error_toast_meeting_attend_change),
                                    activity.getString(R.string.pop_msg_information)
                                ) { di -> this.onAttendRejectDismissed(di) }
                            }
                            else -> activity.dialogManager.showMessageWithCancelListener(
                                activity.getString(R.string.error_network_status, result),
                                activity.getString(R.string.pop_msg_information)
                            ) { di -> this.onAttendErrorDismissed(di) }
                        }
                    }
                }
            }
        }

        /**
         * Dismissing these dialogs keeps the screen open; only the not-found and delete-failure
         * paths finish it.
         */
        private fun onAttendRejectDismissed(di: DialogInterface) { }
        private fun onAttendErrorDismissed(di: DialogInterface) { }

        private fun finishOnScheduleNotFound(activity: NScheduleDetailActivity, di: DialogInterface) {
            // Exceptions from finish are swallowed so a dialog callback cannot crash the app.
            try {
                if (!activity.isFinishing) activity.finish()
            } catch (ignored: Exception) { }
        }

        private fun onDetailErrorDismissed(di: DialogInterface) { }

        private fun finishOnDeleteFailed(activity: NScheduleDetailActivity, di: DialogInterface) {
            try {
                if (!activity.isFinishing) activity.finish()
            } catch (ignored: Exception) { }
        }

        private fun onNetworkErrorDismissed(di: DialogInterface) { }
    }
}

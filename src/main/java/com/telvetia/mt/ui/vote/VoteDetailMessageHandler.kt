/*
 * Routes the server responses for the vote detail screen by message code: -1 means the request
 * failed, and 20484, 20486 and 20487 carry the vote-list, delete and take-vote protocol objects.
 * Each message reaching the handler while the activity is not finishing first dismisses the
 * loading dialog, even when its code matches no branch. A successful list or vote response hands
 * its vote DTO to the activity's bindVoteDto, and a successful delete passes the isDelete flag to
 * showConfirmDialog. Most failures show a dialog whose cancel action finishes the activity; vote
 * statuses 202 and 203 leave the screen open.
 */
package com.telvetia.mt.ui.vote

import android.annotation.SuppressLint
import android.os.Message
import com.telvetia.meettalk.R
import com.telvetia.mt.protocol.vote.VOTE00004_selectVoteList
import com.telvetia.mt.protocol.vote.VOTE00006_deleteVote
import com.telvetia.mt.protocol.vote.VOTE00007_takeVote
import com.telvetia.mt.ui.AppBaseActivity

/**
 * Lint's HandlerLeak warning is suppressed here, and the handler keeps a strong reference to the
 * activity for as long as it lives.
 */
@SuppressLint("HandlerLeak")
class VoteDetailMessageHandler(private val activity: VoteDetailActivity) : AppBaseActivity.MessageHandler() {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // A message that arrives after the activity starts finishing is dropped whole, so no
        // dialog is shown on a closing window.
        if (!activity.isFinishing) {
            activity.dialogManager.dismissLoading()
            activity.let { baseActivity ->
                when (msg.what) {
                    // request failed
                    -1 -> {
                        // A failed request cannot be recovered on this screen, so dismissing the
                        // message closes it.
                        baseActivity.dialogManager.showMessageWithCancelListener(baseActivity.getString(R.string.common_statis_fail_msg),
                            baseActivity.getString(R.string.common_statis_fail_title)) {
                            baseActivity.finish()
                        }
                        return
                    }
                    // VOTE00004 response
                    20484 -> {
                        val protocol = msg.obj as VOTE00004_selectVoteList
                        if (protocol.isSuccess) {
                            // A successful response is taken to carry a body; the !! throws if
                            // responseData is null.
                            baseActivity.bindVoteDto(protocol.responseData!!)
                        } else {
                            // Status 100 gets the no-response text. The close is guarded by
                            // isFinishing, and any exception it raises is swallowed.
                            if (protocol.status == 100) {
                                baseActivity.dialogManager.showMessageWithCancelListener(baseActivity.getString(R.string.err_noresponse_message),
                                    baseActivity.getString(R.string.common_statis_fail_title)) {
                                    try {
                                        if (!baseActivity.isFinishing) {
                                            baseActivity.finish()
                                        }
                                    } catch (e: Exception) {
                                        // a failure while closing is ignored
                                    }
                                }
                            } else {
                                // Any other status is formatted into the message, so for example
                                // status 403 appears as that number in the dialog text.
                                baseActivity.dialogManager.showMessageWithCancelListener(baseActivity.getString(R.string.contact_error_no_permission,
                                    protocol.status),
                                    baseActivity.getString(R.string.common_statis_fail_title)) {
                                    baseActivity.finish()
                                }
                            }
                        }
                        return
                    }
                    // VOTE00006 response
                    20486 -> {
                        val protocol = msg.obj as VOTE00006_deleteVote
                        if (protocol.isSuccess) {

                            // The flag from the delete response decides what the confirm dialog
                            // shows.
                            baseActivity.showConfirmDialog(protocol.isDelete)

                        } else {
                            // A failed delete closes the detail screen once the message is
                            // cancelled.
                            baseActivity.dialogManager.showMessageWithCancelListener(baseActivity.getString(R.string.contact_error_no_permission,
                                protocol.status),
                                baseActivity.getString(R.string.common_statis_fail_title)) { baseActivity.finish() }
                        }
                        return
                    }

                    // VOTE00007 response
                    20487 -> {

                        val protocol = msg.obj as VOTE00007_takeVote

                        if (protocol.isSuccess) {

                            // The activity is marked as voted before it is rebound with the vote
                            // data returned by the take-vote call.
                            baseActivity.voted = true

                            baseActivity.bindVoteDto(protocol.responseData!!)

                        } else {

                            // Status 202 and status 203 use listeners that do nothing, so the user
                            // stays on the screen. Any other status closes it.
                            if (protocol.status == 202) {

                                baseActivity.dialogManager.showMessageWithListener(baseActivity.getString(R.string.vote_finished_error_msg), baseActivity.getString(R.string.common_statis_fail_title)) {}

                            } else if (protocol.status == 203) {

                                baseActivity.dialogManager.showMessageWithListener(baseActivity.getString(R.string.vote_deleted_error_msg), baseActivity.getString(R.string.common_statis_fail_title)) {}

                            } else {

                                baseActivity.dialogManager.showMessageWithCancelListener(baseActivity.getString(R.string.contact_error_no_permission, protocol.status),
                                    baseActivity.getString(R.string.common_statis_fail_title)) { baseActivity.finish() }
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }
}

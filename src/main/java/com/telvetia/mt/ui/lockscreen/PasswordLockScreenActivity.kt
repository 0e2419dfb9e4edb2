/*
 * Shows a password lock over the app with the member's name, department and picture, and checks
 * the entered password through a protocol request. start raises GlobalState.isPasswordLockScreen
 * and brings this activity forward. attemptLogin sends a CMCHKPW00Requester that reports back
 * through LockScreenHandler. A successful check clears the session's password lock and opens
 * MainActivity. Back ends the app, and the second button offers a logout through a local
 * broadcast.
 */
package com.telvetia.mt.ui.lockscreen

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ProfileImageLayoutBinding
import com.telvetia.mt.dao.DaoException
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.protocol.COMMTasRequester
import com.telvetia.mt.protocol.comm.CMCHKPW00Requester
import com.telvetia.mt.receiver.MTBroadcastReceiver
import com.telvetia.mt.ui.AppBaseActivity
import com.telvetia.mt.ui.main.MainActivity
import com.telvetia.mt.utils.img.ImageLoader
import app.state.GlobalState
import talk.factory.TalkDAOFactory

class PasswordLockScreenActivity : AppBaseActivity() {

    companion object {
        /**
         * The flag is set before the activity is started. NEW_TASK lets a non-activity context
         * start it, and CLEAR_TOP with SINGLE_TOP reuses a running instance instead of stacking
         * another.
         */
        fun start(context: Context) {
            GlobalState.isPasswordLockScreen = true
            val intent = Intent()
            intent.setClass(context, PasswordLockScreenActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            context.startActivity(intent)
        }
    }

    private lateinit var bind: ProfileImageLayoutBinding

    init {
        // Assigned at construction, before onCreate, so every request built in attemptLogin gets
        // this handler.
        messageHandler = LockScreenHandler()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Not used in this activity
    }

    @SuppressLint("HandlerLeak")
    private inner class LockScreenHandler : MessageHandler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Results that arrive after finish() are dropped without touching any dialog.
            if (this@PasswordLockScreenActivity.isFinishing) {
                return
            }
            // Every message that gets past the check closes the loading dialog opened by
            // attemptLogin, whatever its type.
            dialogManager.dismissLoading()
            when (msg.what) {
                -1 -> {
                    // A -1 message reports a lost session with a single OK message.
                    dialogManager.showMessageWithCancelListener(
                        getString(R.string.session_disconnect_message),
                        getString(R.string.ok)
                    ) { dialog ->
                        onDialogDismissed(dialog)
                    }
                }

                4117 -> {
                    // The 4117 message carries the finished requester itself in msg.obj.
                    val requester = msg.obj as CMCHKPW00Requester
                    // The lock flag is cleared before leaving, so the onDestroy that follows
                    // finish() also clears GlobalState.isPasswordLockScreen.
                    if (requester.isSuccess) {
                        sendUpdate(65634, 0, 0, null, null)
                        sendUpdate(524326, 0, 0, null, null)
                        appSession.setPasswordLock(false)
                        val intent = Intent(activityContext, MainActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        finish()
                    } else if (requester.status == 4) {
                        bind.inputText.setText("")
                        dialogManager.showMessage(getString(R.string.msg_mismatch_password), getString(R.string.ok))
                    }
                }
            }
        }

        private fun onDialogDismissed(dialog: DialogInterface?) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = DataBindingUtil.setContentView(this, R.layout.profile_image_layout)
        bind.firstButton.setOnClickListener { onLoginClicked(it) }
        bind.secondButton.setOnClickListener { onLogoutClicked(it) }
        // The member read here fills the name, department and picture of the header.
        val me: OrgMember = try {
            TalkDAOFactory.getMemberInfoInRoom(-1, sessionCode)
        } catch (e: DaoException) {
            // Fall back to a placeholder profile when the own member can't be read
            val member = OrgMember()
            member.setName("UNKNOWN")
            member.setDeptName("UNKNOWN")
            member
        }
        bind.secondTextView.text = me.displayName
        bind.thirdTextView.text = me.deptWithCompany
        // The picture loads through a callback; on failure the default user picture is shown.
        ImageLoader.createRequest()
            .withUrl(me.pictureUrl)
            .load(object: ImageLoader.LoadCallback {
                override fun onSuccess(bitmap: Bitmap) {
                    bind.profileImage.setImageBitmap(bitmap)
                }

                override fun onFailure() {
                    bind.profileImage.setImageResource(R.drawable.picture_default_user)
                }
            })

        // Back always ends the app through finishApp instead of returning to the previous screen.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishApp()
            }
        })
    }

    private fun onLoginClicked(view: View?) {
        attemptLogin()
    }

    private fun onLogoutClicked(view: View?) {
        showLogoutDialog()
    }

    /**
     * Dispatches update 629145, the same one the biometric lock sends before closing the app, then
     * finishes only this activity.
     */
    fun finishApp() {
        sendUpdate(629145, 0, 0, null, null)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the activity is destroyed while the lock is still on, GlobalState.isPasswordLockScreen stays
        // set.
        if (!appSession.isPasswordLock) {
            GlobalState.isPasswordLockScreen = false
        }
    }

    /**
     * The confirm action sends the logout action as a local broadcast aimed at
     * MTBroadcastReceiver; cancel has no listener.
     */
    private fun showLogoutDialog() {
        dialogManager.showCustomConfirm(
            activityContext.resources.getString(R.string.logout_confirm_message),
            { dialog: DialogInterface? ->
                val intent = Intent(activityContext, MTBroadcastReceiver::class.java)
                intent.action = "com.wemeets.meettalk.action.LOGOUT_ACTION"
                LocalBroadcastManager.getInstance(activityContext).sendBroadcast(intent)
            },
            activityContext.resources.getString(R.string.cancel),
            null,
            activityContext.resources.getString(R.string.logout_ok)
        )
    }

    private fun attemptLogin() {
        // The !! throws if the field's text is null; an empty password shows a prompt and sends
        // nothing.
        val password: CharSequence = bind.inputText.text!!

        if (password.isEmpty()) {
            dialogManager.showMessage(getString(R.string.need_password), getString(R.string.ok))
            return
        }

        // The loading dialog stays up until LockScreenHandler receives a message for this request.
        dialogManager.showLoadingDialog(false)
        // The request carries the typed password as a string and the activity's handler, which
        // receives the result.
        val protocol: COMMTasRequester = CMCHKPW00Requester(this, password.toString(), messageHandler)
        protocol.makeTasRequest()
        onProtocolResult(protocol)
    }
}

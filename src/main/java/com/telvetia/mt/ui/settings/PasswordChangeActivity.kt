/*
 * Lets a signed-in user change their password through a three-field form: the current password,
 * the new password, and the new password again. onCreate attaches a PasswordChangeSender fragment,
 * which carries the request. It also wires listeners that recolor one divider per focused field
 * and enable the confirm button only while all three fields are non-empty. sendChangePw checks
 * locally that the two new entries match and differ from the old one, then sends the request with
 * the login id from the launching intent. On success it returns to LoginActivity with the
 * activities above it cleared; on failure it maps the response status to a message dialog.
 */
package com.telvetia.mt.ui.settings

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ContactFormBinding
import com.telvetia.mt.core.utils.KeyboardUtils
import com.telvetia.mt.protocol.comm.V2_CMCHGPW01_PasswordChange
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.AppBaseActivity
import com.telvetia.mt.ui.main.LoginActivity

class PasswordChangeActivity : AppBaseActivity() {
    /**
     * Must point at the fragment that is actually attached. After recreation, onCreate swaps in
     * the restored instance and keeps this new one only if the lookup fails.
     */
    private var sender = PasswordChangeSender()
    /**
     * Read lazily from the launching intent's "loginId" extra. A null intent or a missing extra
     * yields an empty string, which makes onCreate close the screen.
     */
    private val loginId: String by lazy { intent?.getStringExtra("loginId").orEmpty() }

    private lateinit var bind: ContactFormBinding

    /**
     * A concrete fragment type that the activity can add to the container and find again later;
     * its request sending comes entirely from AbstractTMTFragmentV2.
     */
    class PasswordChangeSender : AbstractTMTFragmentV2()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * On first creation the sender is added to frame_container. After recreation the fragment
         * manager has already restored it, so adding it again would attach a second copy.
         */
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.frame_container, sender).commit()
        } else {
            sender = supportFragmentManager.findFragmentById(R.id.frame_container) as? PasswordChangeSender ?: sender
        }
        /**
         * commit() runs the transaction asynchronously, so frame_container from this layout exists
         * by the time the fragment is attached.
         */
        bind = DataBindingUtil.setContentView(this, R.layout.contact_form)

        bind.confirmButton.setOnClickListener {
            sendChangePw()
        }

        bind.closeButton.setOnClickListener {
            KeyboardUtils.hideKeyboard(this, bind.nameInput)
            finish()
        }

        /**
         * The allowed special characters are passed as a format argument to the description
         * string. The dollar sign and backslash are escaped only for Kotlin string syntax.
         */
        bind.labelText.text = getString(R.string.settings_create_pw_desc, "~ ! @ # \$ % ^ & * ( ) _ - + = [ ] { } | \\ ; : ‘ “ < > , . ? /")

        /**
         * Both gaining and losing focus lead here. hasFocus is ignored because
         * updateFieldHighlight reads the current focus of all three fields itself.
         */
        bind.nameInput.setOnFocusChangeListener { v, hasFocus ->
            updateFieldHighlight()
        }

        /**
         * Every edit in any of the three fields re-evaluates the confirm button.
         */
        bind.nameInput.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateSubmitEnabled()
            }

        })

        bind.phoneInput.setOnFocusChangeListener { v, hasFocus ->
            updateFieldHighlight()
        }

        bind.phoneInput.addTextChangedListener(object: TextWatcher{

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateSubmitEnabled()
            }

        })

        bind.emailInput.setOnFocusChangeListener { v, hasFocus ->
            updateFieldHighlight()
        }

        bind.emailInput.addTextChangedListener(object: TextWatcher{

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateSubmitEnabled()
            }

        })

        /**
         * Sets the button's initial state before any text watcher has fired.
         */
        updateSubmitEnabled()

        /**
         * The login id goes into the request, so without it the screen shows a toast and finishes.
         */
        if(loginId.isEmpty()) {
            Toast.makeText(this, "Login id is null", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * Colors the focused field's divider in the accent color and the other two in grey: nameInput
     * uses dividerTop, phoneInput dividerMiddle, and emailInput dividerBottom. When none of the
     * three has focus, no branch matches and the dividers keep their last colors.
     */
    private fun updateFieldHighlight() {
        val focusColor = Color.parseColor("#00bcd4")
        val neutralColor = Color.parseColor("#e6e6e6")

        when {
            bind.nameInput.isFocused -> {
                bind.dividerTop.setBackgroundColor(focusColor)
                bind.dividerMiddle.setBackgroundColor(neutralColor)
                bind.dividerBottom.setBackgroundColor(neutralColor)
            }

            bind.phoneInput.isFocused -> {
                bind.dividerTop.setBackgroundColor(neutralColor)
                bind.dividerMiddle.setBackgroundColor(focusColor)
                bind.dividerBottom.setBackgroundColor(neutralColor)
            }

            bind.emailInput.isFocused -> {
                bind.dividerTop.setBackgroundColor(neutralColor)
                bind.dividerMiddle.setBackgroundColor(neutralColor)
                bind.dividerBottom.setBackgroundColor(focusColor)
            }
        }
    }

    /**
     * Only checks that every field has at least one character. The match and old-versus-new checks
     * happen in sendChangePw.
     */
    private fun updateSubmitEnabled() {
        val enabled = bind.nameInput.text.isNotEmpty() &&
                bind.phoneInput.text.isNotEmpty() &&
                bind.emailInput.text.isNotEmpty()

        bind.confirmButton.isEnabled = enabled
    }

    /**
     * Field roles as read here: nameInput is the current password, phoneInput the new one, and
     * emailInput its confirmation.
     */
    private fun sendChangePw() {
        KeyboardUtils.hideKeyboard(this, bind.root)

        val newPassword = bind.phoneInput.text.toString()
        val confirmPassword = bind.emailInput.text.toString()

        // The mismatch check runs first. For example, old "a1", new "b2" and confirm "b3" reports
        // the mismatch, even though old and new already differ.
        if (newPassword != confirmPassword) {
            dialogManager.showMessageDialog(getString(R.string.settings_create_pw_check_pw_match_fail),
                getString(R.string.common_close)
            ) {
            }
            return
        }

        val oldPassword = bind.nameInput.text.toString()
        // Rejects reusing the current password as the new one before any request is sent.
        if (oldPassword == newPassword) {
            dialogManager.showMessageDialog(getString(R.string.settings_create_pw_check_old_pw_fail),
                getString(R.string.common_close)
            ) {
            }
            return
        }

        // The progress shown here is hidden first thing in the callback, on success and failure
        // alike.
        dialogManager.showProgress(false)

        sender.sendRequest(
            V2_CMCHGPW01_PasswordChange(loginId, oldPassword, newPassword)
        ) { response ->
            dialogManager.hideProgress()
            if (response.isSuccess) {
                dialogManager.showResultDialog(getString(R.string.settings_create_pw_success),
                    getString(R.string.common_close)
                ) {
                    // After success the user must sign in again. CLEAR_TOP removes the activities
                    // above an existing LoginActivity in the task, which then receives the "NOBIO"
                    // extra set to true.
                    val intent = Intent(this@PasswordChangeActivity, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.putExtra("NOBIO", true)
                    startActivity(intent)
                    finish()
                }
            } else {

                // Pick the error message for the failure status
                val message: String
                // Statuses 4, 10 and 12 map to fixed messages. Status 11 uses passwordReuseCnt
                // when it is above zero: a count of 3 fills the reuse message with 3, while a
                // missing or zero count falls back to the old-password message. Any other status,
                // for example 7, shows the generic failure text followed by "(7)".
                when (response.status) {
                    4 -> {
                        message = getString(R.string.settings_create_pw_check_old_last_pw_fail)
                    }
                    10 -> {
                        message = getString(R.string.settings_create_pw_check_duplicate_pw_fail)
                    }
                    11 -> {
                        if ((response.responseData?.passwordReuseCnt ?: 0) > 0) {
                            message = getString(R.string.settings_create_pw_check_old_reuse_pw_fail, response.responseData?.passwordReuseCnt)
                        } else {
                            message = getString(R.string.settings_create_pw_check_old_pw_fail)
                        }
                    }
                    12 -> {
                        message = getString(R.string.settings_create_pw_fail)
                    }
                    else -> {
                        message =  getString(R.string.settings_create_pw_fail) + "(${response.status})"
                    }
                }

                dialogManager.showResultDialog(message,
                    getString(R.string.common_close)
                ) {
                }
            }
        }
    }

}

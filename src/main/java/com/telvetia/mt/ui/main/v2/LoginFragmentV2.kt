/*
 * Runs the login screen: it reads an ID and a password from two text fields, checks that neither
 * is blank, sends a V2_CMLOGIN01_LoginRequest, and picks a dialog or a navigation step from the
 * returned status code. The loginInProgress flag blocks a second submit until the response or
 * error handler clears it. Statuses 0 and 8 copy identifiers and decrypted keys into session, and
 * completeLogin checks those values before it opens IntroActivity. The "login-cache.dat"
 * preferences hold the last ID and the remember-ID flag. On each resume, a biometric prompt is
 * scheduled 500 ms later unless the NOBIO argument or either biometric flag blocks it.
 */
package com.telvetia.mt.ui.main.v2

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ContentFormBinding
import com.telvetia.mt.constants.simpleNameOf
import com.telvetia.mt.core.utils.AppLogger as AppLog
import com.telvetia.mt.core.utils.KeyboardUtils
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.protocol.comm.V2_CMLOGIN01_LoginRequest
import com.telvetia.mt.service.BiometricAuthenticator
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.main.IntroActivity
import com.telvetia.mt.ui.settings.PasswordChangeActivity

import app.config2.ServerConfig
import app.error.ProtocolException
import app.preferences.PrefsReset

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LoginFragmentV2 : AbstractTMTFragmentV2() {

    companion object {
        /**
         * Holds the class's simple name, which getTag returns.
         */
        private val TAG = LoginFragmentV2::class.java.simpleName

        fun getTag(): String {
            return LoginFragmentV2.TAG
        }
    }

    /**
     * Set in onCreateView before initViews runs; every listener below reads views through it.
     */
    private lateinit var bind: ContentFormBinding

    override fun initViews() {
        // Throws if the session has no UUID at all; an empty UUID is only logged, and then device
        // settings are resynced.
        val deviceId = session.getUuid()!!
        if (deviceId.isEmpty()) {
            AppLog.error(simpleNameOf(), "Device UUID Init")
            PrefsReset.syncDeviceSettings(requireContext())
        }

        // This listener is attached before the restore below, so setting isChecked there calls
        // saveIdCheck(true) again and rewrites the same value.
        bind.checkBox.setOnCheckedChangeListener { _, isChecked ->
            saveIdCheck(isChecked)
        }

        if (isIdSaved()) {
            bind.checkBox.isChecked = true
            bind.inputEdit.setText(getSavedId())
        }

        // This watcher is added after the saved ID is restored, so that restore does not run it,
        // and the clear button keeps its layout visibility until the first edit.
        bind.inputEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(
                editable: Editable?
            ) {
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the field
                // does not shift as text appears or is cleared.
                bind.clearButton.visibility =
                    if (bind.inputEdit.text.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            }
        })
        bind.clearButton.setOnClickListener {
            bind.inputEdit.setText("")
        }

        bind.codeEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(
                editable: Editable?
            ) {
                // Same rule for the password field: its clear button shows only while the field
                // holds text.
                bind.codeButton.visibility =
                    if (bind.codeEdit.text.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            }
        })
        bind.codeButton.setOnClickListener {
            bind.codeEdit.setText("")
        }

        bind.submitButton.setOnClickListener {
            attemptLogin()
        }
    }

    private fun attemptLogin() {
        // Re-entry guard: any path that stops before sending must reset the flag, or the button
        // stays locked until the fragment is recreated.
        if (!loginInProgress) {
            loginInProgress = true

            val username = StringUtils3.trim(bind.inputEdit.text.toString())
            val password = StringUtils3.trim(bind.codeEdit.text.toString())

            // A blank ID shows an alert, focuses the ID field and stops; a blank password is
            // handled the same way next, so the ID is checked first.
            if (StringUtils3.isEmpty(username)) {
                dialogManager.showAlert(
                    getString(R.string.type_longtime_network_fail),
                    getString(R.string.word_confirm)
                )

                bind.inputEdit.requestFocus()
                KeyboardUtils.hideKeyboard(requireContext())

                loginInProgress = false
                return
            }

            if (StringUtils3.isEmpty(password)) {
                dialogManager.showAlert(
                    getString(R.string.hint_password),
                    getString(R.string.word_confirm)
                )

                bind.codeEdit.requestFocus()
                KeyboardUtils.hideKeyboard(requireContext())

                loginInProgress = false
                return
            }

            ServerConfig.logServerInfo()

            // Hides the keyboard once for each field before the request is sent.
            KeyboardUtils.hideKeyboard(requireContext(), bind.inputEdit)
            KeyboardUtils.hideKeyboard(requireContext(), bind.codeEdit)

            requestAuthAction(username!!, password!!)
        } else {
            Toast.makeText(requireContext(), R.string.message_press_button, Toast.LENGTH_SHORT).show()

            AppLog.debug(simpleNameOf(), "Already press the button. Wait a minite")
        }
    }

    private fun requestAuthAction(username: String, password: String) {
        val uuid: String = session.getUuid()
        val request = V2_CMLOGIN01_LoginRequest(username, password, uuid);
        // Both callbacks switch to the main dispatcher because the handlers change views and open
        // dialogs.
        sendRequestWithFailure(request, { response ->
            CoroutineScope(Dispatchers.Main).launch {
                handleLoginResponse(response)
            }
        }, { error ->
            CoroutineScope(Dispatchers.Main).launch {
                handleLoginError(error)
            }
        })
    }

    private fun handleLoginResponse(response: V2_CMLOGIN01_LoginRequest) {

        // Status 8 stores session data here too, because its dialog's first button calls
        // completeLogin. That method rejects the login if these fields are empty or not positive,
        // and it happens when response data is null and the identifiers default to 0.
        if (response.getStatus() == 0 || response.getStatus() == 8) {
            session.setAuthId(response.getId())
            session.setGroupCode(response.getResponseData()?.getGroupCoCd())
            session.setUserIdnfr(response.getResponseData()?.getUserIdnfr() ?: 0)
            session.setDeviceIdnfr(response.getResponseData()?.getDeviceIdnfr() ?: 0)
            // The ts-header key of file downloads (ImageLoader.createTsHeader).
            response.getEncrypt()?.let {
                // Both values are derived from the user identifier, so setUserIdnfr above must run
                // first.
                session.setEncAKey(it.decryptKey(session.getUserIdnfr()))
                session.setEncAIv(it.decryptIv(session.getUserIdnfr()))
            }

            AppLog.setCrashUserId(session.getUserIdnfr())
        }

        when {
            // Branches are tried in order, so isSuccess wins over any later status test.
            response.isSuccess() -> {
                completeLogin(response.getId())
            }
            response.getStatus() == 75 || response.getStatus() == 76 -> {
                dialogManager.showAlertWithListener(getString(R.string.word_failed_login), getString(R.string.word_confirm), {
                    val intent = Intent(requireContext(), PasswordChangeActivity::class.java)
                    intent.putExtra("loginId", response.getId())
                    startActivity(intent)

                    requireActivity().finish()
                })
            }
            // Over-limit case: the first button finishes the login anyway; the other clears the
            // password, clears the ID unless remember-ID is checked, and puts the cursor at the
            // end of the ID.
            response.getStatus() == 8 -> {
                dialogManager
                    .showAlertWithButtons(
                        getString(R.string.license_limit_over_select),
                        getString(R.string.license_limit_over_warning),
                        { completeLogin(response.getId()) },
                        getString(R.string.exit_btn_ok),
                        {
                            if (!bind.checkBox.isChecked) {
                                bind.inputEdit.setText("")
                            }
                            bind.codeEdit.setText("")
                            bind.inputEdit.requestFocus()
                            bind.inputEdit.setSelection(bind.inputEdit.length())
                        },
                        getString(R.string.popup_cancel)
                    )
            }
            response.getStatus() == 2 || response.getStatus() == 7 -> {
                dialogManager
                    .showAlert(
                        mContext.resources.getString(R.string.wait_account_approve),
                        mContext.resources.getString(R.string.word_confirm)
                    )
            }
            // A server-supplied failure message is used when present, otherwise the generic text.
            response.getStatus() == 4 || response.getStatus() == 1 -> {
                var errorMsg = response.getExternalAuthFailMessage()
                if (errorMsg.isEmpty()) {
                    errorMsg = getString(R.string.word_login_fail)
                }
                if (response.getFailCkCnt() > 0) {
                    val cnt = response.getResponseData()?.getFailCnt()
                    // With a fail count of 3 and a limit of 5 the message gains "\n(3/5)"; if
                    // response data is null, the count prints as "null".
                    errorMsg += "\n" + "(" + cnt + "/" + response.getFailCkCnt() + ")"
                }

                dialogManager
                    .showAlert(errorMsg, getString(R.string.word_confirm))

                // Same field reset as the over-limit cancel button.
                if (!bind.checkBox.isChecked) {
                    bind.inputEdit.setText("")
                }
                bind.codeEdit.setText("")
                bind.inputEdit.requestFocus()
                bind.inputEdit.setSelection(bind.inputEdit.length())
            }
            response.getStatus() == 6 -> {
                var message = mContext.resources.getString(R.string.account_lock_message)
                // Lock time is split by 60, so 125 gives 2 and 5 for the min_sec format string.
                if (response.getLockTime() > 0L) {
                    message = message + "\n(" +
                            getString(
                                R.string.account_lock_message_min_sec,
                                response.getLockTime() / 60,
                                response.getLockTime() % 60
                            ) + ")"
                }

                dialogManager.showAlert(
                    message,
                    mContext.resources.getString(R.string.word_confirm)
                )
            }
            else -> {
                // Any status not matched above shows its number in the HTTP error text and uses
                // the base class's dismiss listener.
                dialogManager.showAlertWithListener(
                    getString(R.string.type_http_error_status, response.getStatus()),
                    getString(R.string.word_confirm),
                    onDismissListener
                )
            }
        }

        // Cleared after every branch, including ones that leave a dialog open, since the dialogs
        // do not block this call.
        loginInProgress = false
    }

    private fun handleLoginError(error: Int) {
        // Clears the guard first; the same "cannot connect" alert is shown whatever error code
        // arrives.
        loginInProgress = false

        dialogManager.showAlertWithListener(
            getString(R.string.word_server_not_connect),
            getString(R.string.word_confirm),
            {}
        )
    }

    private fun completeLogin(id: String) {
        // Guards both success and the over-limit path: nothing is saved and no navigation happens
        // unless all four session values are set.
        if (StringUtils3.isEmpty(session.getAuthId())
            || StringUtils3.isEmpty(session.getGroupCode())
            || session.getUserIdnfr() <= 0
            || session.getDeviceIdnfr() <= 0
        ) {
            dialogManager
                .showAlertWithListener(
                    "Invalid Login Data",
                    getString(R.string.word_confirm),
                    {}
                )
            return
        }

        session.setIsAppAuth(true)

        session.setFirstTab("Origanization")
        session.setSyncResult(false)
        // The ID is saved on every successful login whatever the checkbox says; the checkbox only
        // decides whether initViews restores it.
        saveLoginId(id)

        navigateToIntro()
    }

    @SuppressLint("CommitPrefEdits")
    private fun saveLoginId(id: String) {
        // All four preference helpers share the "login-cache.dat" file, with keys "id" and
        // "idcheck"; apply writes asynchronously.
        requireActivity()
            .getSharedPreferences("login-cache.dat", Context.MODE_PRIVATE)
            .edit()
            .putString("id", id)
            .apply()
    }

    @SuppressLint("CommitPrefEdits")
    private fun saveIdCheck(isChecked: Boolean) {
        requireActivity()
            .getSharedPreferences("login-cache.dat", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("idcheck", isChecked)
            .apply()
    }

    fun getSavedId(): String {
        // Returns an empty string when no ID has been stored.
        return requireActivity()
            .getSharedPreferences("login-cache.dat", Context.MODE_PRIVATE)
            .getString("id", "")!!
    }

    fun isIdSaved(): Boolean {
        // Defaults to false, so a fresh install starts with the checkbox unticked.
        return requireActivity()
            .getSharedPreferences("login-cache.dat", Context.MODE_PRIVATE)
            .getBoolean("idcheck", false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflating must come before initViews, which reads bind.
        bind = ContentFormBinding.inflate(inflater, container, false)
        initViews()
        return bind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Guards attemptLogin against repeated submits.
     */
    private var loginInProgress = false
    /**
     * Either flag, when true, stops onResumeBioAuth from showing the prompt.
     */
    private var bioAuthRunning = false
    private var bioAuthDisabled = false

    private fun setupViews() {
    }

    /**
     * Built on first use, which is inside onResumeBioAuth, when requireContext can return the
     * attached context.
     */
    private val authManagerLazy: Lazy<BiometricAuthenticator> = lazy {
        val authManager = BiometricAuthenticator(requireContext())
        authManager
    }

    private val authManager: BiometricAuthenticator
        get() = authManagerLazy.value

    override fun onResume() {
        super.onResume()
        // Skips scheduling when the view binding has not been created; otherwise the prompt is
        // posted on the root view's handler.
        if (::bind.isInitialized) {
            bind.root.postDelayed({ onResumeBioAuth() }, 500)
        }
    }

    private fun onResumeBioAuth() {
        // Callers can pass NOBIO=true in the arguments to skip the biometric prompt.
        if (arguments?.getBoolean("NOBIO", false) == true) {
            return
        }
        if (bioAuthRunning || bioAuthDisabled) {
            return
        }

        try {
            authManager.showPrompt()
        } catch (e: ProtocolException) {
            AppLog.debug(simpleNameOf(), "onResume, BioAuthException=" + e)
        }
    }

    private var pendingStatus: Int = 0

    private fun navigateToIntro() {
        val intent = Intent(
            mContext, IntroActivity::class.java
        )
        // CLEAR_TOP with SINGLE_TOP reuses an existing IntroActivity and removes activities above
        // it instead of stacking a new copy.
        intent.setFlags(
            Intent.FLAG_ACTIVITY_SINGLE_TOP
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        )
        // Tells IntroActivity that it was reached through a completed login; the login activity is
        // then finished so Back does not return here.
        intent.putExtra("LOGIN_REQUEST_COMPLETED", true)

        startActivity(intent)
        requireActivity().finish()
    }
}

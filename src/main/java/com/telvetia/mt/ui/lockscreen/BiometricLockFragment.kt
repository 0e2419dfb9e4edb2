/*
 * Runs a biometric unlock for the lock screen and decides what happens to the app when it ends.
 * onViewCreated checks biometric support and starts authentication with a BiometricCallback, and
 * onResume opens the prompt again while no attempt is active. The callback shares showingAuth,
 * failedAttempts, cancelFinish and bioClosed with the fragment. Success clears the call lock flags
 * and finishes the host activity. A user cancel sends the task to the back after a delay, and
 * other errors either move the task back or close the whole app after a dialog. closeBiometric
 * marks a close as deliberate, so a cancel error reported after it does not move the task back.
 */
package com.telvetia.mt.ui.lockscreen

import android.app.KeyguardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricPrompt
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ProfileHeaderBinding
import com.telvetia.mt.constants.dispatchUpdate
import com.telvetia.mt.constants.simpleNameOf
import com.telvetia.mt.core.ui.BaseActivity
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.ForegroundTracker
import com.telvetia.mt.service.BiometricAuthenticator
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import app.error.ProtocolException
import app.state.GlobalState

class BiometricLockFragment : AbstractTMTFragmentV2() {
    private lateinit var bind: ProfileHeaderBinding
    private val authService by lazy { BiometricAuthenticator(requireContext()) }
    private var promptInfo: BiometricPrompt.PromptInfo? = null
    private var biometricPrompt: BiometricPrompt? = null
    /**
     * True from the start of authentication until an error or success arrives; onResume relies on
     * it to avoid opening a second prompt.
     */
    private var showingAuth = false
    /**
     * Counts non-matching attempts since authentication started; a later error with a count above
     * 0 ends the app without a dialog.
     */
    private var failedAttempts = 0
    /**
     * Set by a user cancel and reset by onResume, so a resume within the 1500 ms window stops the
     * pending move to the background.
     */
    private var cancelFinish = false

    /**
     * Once set, cancel and negative-button errors no longer send the task to the back; nothing
     * here resets it.
     */
    private var bioClosed = false

    /**
     * The flag is set before cancelling, so any cancel error reported afterwards already sees it.
     */
    fun closeBiometric() {
        AppLogger.debug(this.simpleNameOf(), "closeBio, $activity")
        bioClosed = true
        authService.cancelAuthentication()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        bind = ProfileHeaderBinding.inflate(inflater, container, false)
        return bind.root
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.debug(this.simpleNameOf(), "onDestroy")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.debug(this.simpleNameOf(), "onResume, isShowAuthenticating=$showingAuth")
        if (::bind.isInitialized) {
            cancelFinish = false
            // After 500 ms the prompt is reopened unless an attempt is still active; a
            // ProtocolException from showing it is only logged.
            bind.root.postDelayed({
                if (!showingAuth) {
                    try {
                        authService.showPrompt()
                    } catch (e: ProtocolException) {
                        AppLogger.debug(this.simpleNameOf(), "onResume, BioAuthException=$e")
                    }
                }
            }, 500L)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.debug(this.simpleNameOf(), "onViewCreated")
        // Runs 200 ms after the view is created; if canUseBiometric throws, authenticate is never
        // called and the counters stay as they were.
        bind.root.postDelayed({
            try {
                authService.canUseBiometric()
                authService.authenticate(this, false, BiometricCallback())
                showingAuth = true
                failedAttempts = 0
                authService.showPrompt()
            } catch (e: ProtocolException) {
                // Both catch branches act the same: the exception message is shown, and OK
                // dispatches update 629145 and closes every activity of the task's affinity.
                dialogManager.showMessageWithTitle(
                    getString(R.string.password_lock_screen_title),
                    e.message,
                    getString(R.string.ok)
                ) {
                    dispatchUpdate(629145, 0, 0, null, null)
                    requireActivity().finishAffinity()
                }
            } catch (e: Exception) {
                dialogManager.showMessageWithTitle(
                    getString(R.string.password_lock_screen_title),
                    e.message,
                    getString(R.string.ok)
                ) {
                    dispatchUpdate(629145, 0, 0, null, null)
                    requireActivity().finishAffinity()
                }
            }
        }, 200L)
    }

    /**
     * Reads and writes the fragment's fields directly; its requireActivity calls need the fragment
     * to still be attached when a result arrives.
     */
    inner class BiometricCallback : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            // Cleared first, so onResume may show the prompt again after any error.
            showingAuth = false
            AppLogger.error(
                this.simpleNameOf(),
                "onAuthenticationError, errorCode=$errorCode, errString=$errString class=${this@BiometricLockFragment.activity}:${LockScreenActivity.current}"
            )

            if (errorCode == BiometricPrompt.ERROR_USER_CANCELED) {
                val km = requireActivity().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                AppLogger.error(
                    this.simpleNameOf(),
                    "onAuthenticationError, isDeviceLocked=${km.isDeviceLocked}, isKeyguardLocked=${km.isKeyguardLocked}"
                )
                km.isKeyguardLocked
                cancelFinish = true
                // After 1500 ms the task moves to the back only if the app is not in the
                // background and no onResume has cleared cancelFinish meanwhile; an exception from
                // moveTaskToBack is dropped.
                bind.root.postDelayed({
                    val appStatus = ForegroundTracker.getInstance().status
                    AppLogger.error(
                        this.simpleNameOf(),
                        "onAuthenticationError, appStatus=$appStatus, isCancelFinish=$cancelFinish"
                    )
                    if (ForegroundTracker.getInstance().status != ForegroundTracker.AppStatus.BACKGROUND
                        && cancelFinish
                    ) {
                        AppLogger.error(this.simpleNameOf(), "onAuthenticationError, EXIT")
                        try {
                            requireActivity().moveTaskToBack(true)
                        } catch (e: Exception) {
                        }
                    }
                }, 1500L)
            } else if (errorCode == BiometricPrompt.ERROR_CANCELED
                || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON
            ) {
                // A system or negative-button cancel sends the task back unless closeBiometric
                // asked for the close.
                if (!bioClosed) {
                    requireActivity().moveTaskToBack(true)
                }
            } else if (failedAttempts > 0) {
                // Any other error after at least one failed match, for example ERROR_LOCKOUT after
                // repeated wrong tries, closes the app with no message.
                dispatchUpdate(629145, 0, 0, null, null)
                requireActivity().finishAffinity()
                return
            } else {
                // Reached only when no failed match occurred: lockout and permanent lockout get
                // their own texts, every other code a generic failure text, and OK then closes the
                // app the same way.
                val errorMessage = when (errorCode) {
                    BiometricPrompt.ERROR_LOCKOUT -> {
                        getString(R.string.authentication_fail_lockout_noti)
                    }

                    BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> {
                        getString(R.string.login_need_boot_authentication)
                    }

                    else -> {
                        getString(R.string.authentication_fail)
                    }
                }

                dialogManager.showMessageWithTitle(
                    getString(R.string.password_lock_screen_title),
                    errorMessage,
                    getString(R.string.ok)
                ) {
                    dispatchUpdate(629145, 0, 0, null, null)
                    requireActivity().finishAffinity()
                }
            }
        }

        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            AppLogger.error(this.simpleNameOf(), "onAuthenticationFailed")
            // The prompt stays open after a failed match; the count only matters once an error
            // ends the attempt.
            failedAttempts++
        }

        /**
         * Success clears GlobalState.isCallLockScreen and the screen-lock call flag, then closes the
         * host activity.
         */
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            AppLogger.error(this.simpleNameOf(), "onAuthenticationSucceeded")
            showingAuth = false
            GlobalState.isCallLockScreen = false
            BaseActivity.deactivate()
            session.setScreenLockCall(false)
            // Unlike the error paths, only the host activity is finished, so the rest of the task
            // stays in place.
            requireActivity().finish()
        }
    }
}

/*
 * Wraps AndroidX BiometricPrompt for a calling fragment. canUseBiometric checks whether strong
 * biometrics are available. authenticate builds and stores a PromptInfo and a BiometricPrompt, and
 * showPrompt launches the stored pair. The two nullable fields are the only shared state, so
 * authenticate must run before showPrompt, which otherwise throws ProtocolException with code -1.
 * Results reach the caller only through the AuthenticationCallback given to authenticate, and
 * cancelAuthentication acts on the prompt made by the latest authenticate call.
 */
package com.telvetia.mt.service

import android.content.Context
import android.os.Build
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.telvetia.mt.R
import com.telvetia.mt.constants.simpleNameOf
import com.telvetia.mt.core.utils.AppLogger
import app.error.ProtocolException

/**
 * 🔐 생체 인증 유틸 클래스 (BiometricPrompt + Executor + Biometric negativeBtnText 지원 포함)
 */
class BiometricAuthenticator(val context: Context) {
    /**
     * Set by buildPromptInfo and replaced on every authenticate call.
     */
    private var promptInfo: BiometricPrompt.PromptInfo? = null
    /**
     * Null until the first authenticate call, so cancelAuthentication does nothing before that.
     */
    private var biometricPrompt: BiometricPrompt? = null

    /**
     * 🔹 1. BiometricPrompt 생성
     */
    private fun createBiometricPrompt(
        fragment: Fragment,
        callback: BiometricPrompt.AuthenticationCallback
    ) {
        // Callbacks run on the main thread because the executor comes from
        // ContextCompat.getMainExecutor.
        this.biometricPrompt =
            BiometricPrompt(fragment, ContextCompat.getMainExecutor(this.context), callback)
    }

    /**
     * 🔹 2. PromptInfo 구성 (제목, 설명, 버튼 텍스트)
     */
    private fun buildPromptInfo(allowDeviceCredential: Boolean) {
        // Starts with BIOMETRIC_STRONG only; the branches below may widen the allowed
        // authenticators and decide whether a negative button is set.
        val builder = BiometricPrompt.PromptInfo.Builder()
            .setTitle(context.getString(R.string.biometric_prompt_title))
            .setDescription(context.getString(R.string.biometric_prompt_description))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)

        // Allowed on API 30 and above gives BIOMETRIC_STRONG or DEVICE_CREDENTIAL with no negative
        // button. Allowed below API 30 keeps BIOMETRIC_STRONG only, with a fixed negative text.
        // Not allowed uses the cancel string resource as the negative button on every API level.
        if (allowDeviceCredential) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11 and higher can display the "Use your device passcode" button by using
                // Authenticators.DEVICE_CREDENTIAL
                builder.setAllowedAuthenticators(
                    BiometricManager.Authenticators.DEVICE_CREDENTIAL or BiometricManager.Authenticators.BIOMETRIC_STRONG
                )
            }

            // Below Android 11 a negative button text is required instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                builder.setNegativeButtonText("Biometric negativeBtnText")
            }
        } else {
            builder.setNegativeButtonText(context.getString(R.string.biometric_prompt_cancel_button))
        }

        this.promptInfo = builder.build()
    }

    /**
     * 🔹 4. 지문 인증 취소
     */
    fun cancelAuthentication() {
        this.biometricPrompt?.cancelAuthentication()
    }

    /**
     * 🔹 3. 생체 인증 사용 가능 여부 체크
     */
    fun canUseBiometric(): Boolean {
        val biometricManager = BiometricManager.from(this.context)
        val canAuthenticate = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)

        AppLogger.debug(simpleNameOf(this), "checkUseBiometric, canAuthenticate=$canAuthenticate")

        // Every non-success code throws ProtocolException carrying that code and a localized
        // message, so callers must catch it rather than test for false.
        when (canAuthenticate) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                AppLogger.debug("BiometricLog", "BIOMETRIC_SUCCESS :: 사용 가능")
            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                AppLogger.debug("BiometricLog", "BIOMETRIC_ERROR_HW_UNAVAILABLE :: 사용할 수 없는 상태")
                throw ProtocolException(canAuthenticate, context.getString(R.string.biometric_prompt_supported_error));
            }

            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                AppLogger.debug("BiometricLog", "BIOMETRIC_ERROR_NO_HARDWARE :: 지원하지 않는 기기")
                throw ProtocolException(canAuthenticate, context.getString(R.string.biometric_prompt_no_hardware_error));
            }

            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                AppLogger.debug("BiometricLog", "BIOMETRIC_ERROR_NONE_ENROLLED :: 생체 인증 정보가 없음")
                throw ProtocolException(canAuthenticate, context.getString(R.string.biometric_prompt_not_registered_error));
            }

            else -> {
                // Any status not listed above reuses the hardware-unavailable message.
                throw ProtocolException(canAuthenticate, context.getString(R.string.biometric_prompt_supported_error));
            }
        }

        // Reached only after BIOMETRIC_SUCCESS, so whenever the method returns, it returns true.
        return canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS
    }

    /**
     * 🔹 5. 지문 인증 준비 (PromptInfo와 BiometricPrompt 생성)
     *
     * @param fragment 지문 팝업을 띄울 Fragment
     * @param allowDeviceCredential 기기 인증 허용 여부
     * @param callback 인증 결과 콜백
     */
    fun authenticate(
        fragment: Fragment,
        allowDeviceCredential: Boolean,
        callback: BiometricPrompt.AuthenticationCallback
    ) {
        // Neither call shows anything; showPrompt must follow to display the prompt.
        this.buildPromptInfo(allowDeviceCredential)
        this.createBiometricPrompt(fragment, callback)
    }

    /**
     * 🔹 6. 지문 인증 팝업 표시
     */
    fun showPrompt() {
        val info =
            this.promptInfo ?: throw ProtocolException(-1, "promptInfo is null")
        val biometricPrompt =
            this.biometricPrompt ?: throw ProtocolException(-1, "biometricPrompt is null")

        // Uses the latest stored pair, so calling showPrompt again shows the same configuration.
        biometricPrompt.authenticate(info)
    }
}

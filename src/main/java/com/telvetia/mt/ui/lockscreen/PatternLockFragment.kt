/*
 * Shows a pattern grid that either unlocks the app or, when the MODE argument is 8209, creates a
 * new lock pattern. In unlock mode each finished drawing is turned into a string and compared with
 * the pattern the session holds. A match clears the lock flags and finishes the activity; a miss
 * shows an error and re-arms the grid. In setup mode the `state` field and the button bar drive a
 * two-step flow: draw, press reset, draw again to confirm, then press cancel to save. Each setup
 * show* method sets all four buttons, the texts and input enabling for one screen, so the buttons
 * can move between screens in any order.
 */
package com.telvetia.mt.ui.lockscreen

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.listener.PatternLockViewListener
import com.andrognito.patternlockview.utils.PatternLockUtils
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.PatternLockBinding
import com.telvetia.mt.constants.simpleNameOf
import com.telvetia.mt.core.ui.BaseActivity
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import app.state.GlobalState

class PatternLockFragment : AbstractTMTFragmentV2() {

    private lateinit var binding: PatternLockBinding

    /**
     * Read once on first use. A missing arguments bundle or a missing key both give -1, which,
     * like any value other than 8209, selects unlock mode.
     */
    private val modeLazy = lazy { arguments?.getInt("MODE", -1) ?: -1 }
    private fun readMode(): Int = modeLazy.value

    /**
     * Fewest dots a new pattern may have: a 3-dot drawing gets the too-short screen, while a 4-dot
     * drawing is kept.
     */
    private val minPatternSize = 4
    private val stateDraw = 1
    private val stateWrong = 2
    /**
     * Setup phase: stateDraw while the first drawing is awaited, stateWrong while the confirming
     * drawing is awaited. Only the setup branch of onComplete reads it.
     */
    private var state = stateDraw

    /**
     * First valid setup drawing, as the string from PatternLockUtils. It is persisted only by
     * clearAndFinish, which the cancel button can reach only after the confirming drawing matched.
     */
    private var savedPattern = ""
    /**
     * Stores the confirmed pattern and the pattern lock type in the session and clears the global
     * lock flag, then closes the host activity.
     */
    private fun clearAndFinish() {
        GlobalState.isCallLockScreen = false
        session.setScreenLockPattern(savedPattern)
        session.setScreenLockType(LockType.PATTERN.value)
        activity?.finish()
    }

    /**
     * 로그인요청시 틀린 경우
     */
    private fun showErrorThenReset() {
        binding.patternLockView.setViewMode(2)
        // Input stays off during the error, so no drawing is compared until the delayed reset
        // turns it back on.
        binding.patternLockView.setInputEnabled(false)
        binding.messageText.text = getString(R.string.app_pattern_incorrect)
        // After 800 ms showInitialPrompt clears the drawing, returns to mode 0 and turns input
        // back on, so a retry needs no tap.
        binding.patternLockView.postDelayed({
            showInitialPrompt()
        }, 800L)
    }

    /**
     * 로그인 요청시 암호를 시작하라고 알려준다
     */
    private fun showInitialPrompt() {
        binding.patternLockView.setViewMode(0)
        binding.patternLockView.setInputEnabled(true)
        binding.patternLockView.clearPattern()
        binding.messageText.text = getString(R.string.app_draw_your_pattern)
    }

    /**
     * 암호 만들기
     * 첫작성
     */
    private fun showSetupPrompt() {
        state = stateDraw
        binding.confirmButton.visibility = View.VISIBLE
        binding.helpButton.visibility = View.GONE
        binding.resetButton.visibility = View.VISIBLE
        binding.cancelButton.visibility = View.GONE

        // Reset, which moves on to the confirm step, stays disabled until a drawing of at least
        // minPatternSize dots has been saved.
        binding.resetButton.isEnabled = false
        binding.messageText.visibility = View.VISIBLE
        binding.titleText.visibility = View.GONE

        binding.messageText.text = getString(R.string.app_draw_your_pattern)
        binding.patternLockView.setViewMode(0)
        binding.patternLockView.setInputEnabled(true)
        binding.patternLockView.clearPattern()
    }

    /**
     * 암호 만들기
     * 첫작성완료
     */
    private fun showReenterPrompt() {
        binding.confirmButton.visibility = View.GONE
        binding.helpButton.visibility = View.VISIBLE
        binding.resetButton.visibility = View.VISIBLE
        binding.cancelButton.visibility = View.GONE

        binding.resetButton.isEnabled = true
        binding.messageText.visibility = View.VISIBLE
        binding.titleText.visibility = View.GONE

        binding.messageText.text = getString(R.string.app_draw_your_pattern_again)
        binding.patternLockView.setViewMode(0)
        // Input is off, so the user must press reset to confirm or help to start over before
        // drawing again.
        binding.patternLockView.setInputEnabled(false)
    }

    /**
     * 암호 만들기
     * 첫작성 값이 4글자보다 적은 경우
     */
    @SuppressLint("StringFormatMatches")
    private fun showTooShortError() {
        binding.confirmButton.visibility = View.GONE
        binding.helpButton.visibility = View.VISIBLE
        binding.resetButton.visibility = View.VISIBLE
        binding.cancelButton.visibility = View.GONE

        // Reset is disabled and input is off, so only help, which returns to showSetupPrompt,
        // leaves this screen.
        binding.resetButton.isEnabled = false
        binding.messageText.visibility = View.GONE
        binding.titleText.visibility = View.VISIBLE

        binding.titleText.text = getString(R.string.app_pattern_minimum, minPatternSize)
        binding.patternLockView.setViewMode(2)
        binding.patternLockView.setInputEnabled(false)
    }

    /**
     * 암호 만들기
     * 두번째 입력요청
     */
    private fun showEnterPrompt() {
        // Switching state makes the next onComplete compare the drawing with savedPattern instead
        // of replacing it.
        state = stateWrong
        binding.confirmButton.visibility = View.VISIBLE
        binding.helpButton.visibility = View.GONE
        binding.resetButton.visibility = View.GONE
        binding.cancelButton.visibility = View.VISIBLE

        // Cancel, which saves the pattern, stays disabled until the confirming drawing matches.
        binding.cancelButton.isEnabled = false
        binding.messageText.visibility = View.VISIBLE
        binding.titleText.visibility = View.GONE

        binding.messageText.text = getString(R.string.app_enter_your_pattern)
        binding.patternLockView.setViewMode(0)
        binding.patternLockView.setInputEnabled(true)
        binding.patternLockView.clearPattern()
    }

    /**
     * 암호 만들기 작업시
     * 두번째 입력이 일치한 경우
     */
    private fun showRetryPrompt() {
        state = stateWrong
        binding.confirmButton.visibility = View.VISIBLE
        binding.helpButton.visibility = View.GONE
        binding.resetButton.visibility = View.GONE
        binding.cancelButton.visibility = View.VISIBLE

        // This is the only place cancel is enabled, so it is the only path to clearAndFinish and
        // to persisting savedPattern.
        binding.cancelButton.isEnabled = true
        binding.messageText.visibility = View.VISIBLE
        binding.titleText.visibility = View.GONE

        binding.messageText.text = getString(R.string.app_enter_your_pattern_again)
        binding.patternLockView.setViewMode(0)
        // Input is off, so the matched confirmation can't be redrawn and compared again.
        binding.patternLockView.setInputEnabled(false)
    }

    /**
     * Shown when the confirming drawing differs from savedPattern. Cancel is disabled, so help is
     * the only way on, and it restarts setup from the first drawing.
     */
    private fun showWrongConfirmError() {
        binding.confirmButton.visibility = View.GONE
        binding.helpButton.visibility = View.VISIBLE
        binding.resetButton.visibility = View.GONE
        binding.cancelButton.visibility = View.VISIBLE

        binding.cancelButton.isEnabled = false
        binding.messageText.visibility = View.GONE
        binding.titleText.visibility = View.VISIBLE

        binding.titleText.text = getString(R.string.app_pattern_not_matched)
        binding.patternLockView.setViewMode(2)
        binding.patternLockView.setInputEnabled(false)
    }

    /**
     * Runs only after a matching unlock drawing. It clears the global flag and the session
     * lock-call flag and calls BaseActivity.deactivate() before finishing, with input off so no
     * further drawing is handled.
     */
    private fun unlockSuccess() {
        binding.patternLockView.setViewMode(0)
        binding.patternLockView.setInputEnabled(false)

        GlobalState.isCallLockScreen = false
        BaseActivity.deactivate()

        session.setScreenLockCall(false)
        activity!!.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PatternLockBinding.inflate(inflater, container, false)
        binding.patternLockView.setViewMode(0)
        binding.patternLockView.setAspectRatioEnabled(true)
        binding.patternLockView.setAspectRatio(2)
        binding.patternLockView.setNormalStateColor(Color.BLACK)
        // 8209: 패턴 설정 모드
        if (readMode() == 8209) {
            // Setup mode draws a finished pattern in the app's orange; unlock mode uses dark grey.
            binding.patternLockView.setCorrectStateColor(ContextCompat.getColor(context, R.color.apl_orange))
        } else {
            binding.patternLockView.setCorrectStateColor(Color.DKGRAY)
        }
        binding.patternLockView.setWrongStateColor(Color.parseColor("#F85512"))
        binding.patternLockView.setDotCount(3)
        binding.patternLockView.setTactileFeedbackEnabled(false)

        binding.patternLockView.addPatternLockListener(object : PatternLockViewListener {
            override fun onStarted() {
                AppLogger.error(this.simpleNameOf(), "onStarted")
            }

            @SuppressLint("StringFormatMatches")
            override fun onComplete(pattern: MutableList<PatternLockView.Dot>) {
                // Converting the dots to a string makes the setup confirmation and the unlock
                // check plain string equality.
                val p = PatternLockUtils.patternToString(binding.patternLockView, pattern)
                AppLogger.debug(this.simpleNameOf(), "onComplete")
                if (readMode() == 8209) {
                    if (state == stateDraw) {
                        // Counts the dots drawn: 3 dots is rejected, while 4 dots is saved and
                        // leads to showReenterPrompt.
                        if (pattern.size < minPatternSize) {
                            showTooShortError()
                            return
                        }
                        savedPattern = p!!
                        showReenterPrompt()
                        return
                    }
                    // Reached only from showEnterPrompt, the one confirm-phase screen with input
                    // enabled.
                    if (state == stateWrong) {
                        if (savedPattern != p) {
                            showWrongConfirmError()
                            return
                        }
                        showRetryPrompt()
                    }
                    // Setup mode never falls through to the unlock check below.
                    return
                }
                // Unlock mode: the drawing must equal the pattern string the session returns.
                if (session.getScreenLockPattern() == p) {
                    unlockSuccess()
                    return
                }
                showErrorThenReset()
            }

            // Start, progress and clear events only log; every decision is made in onComplete.
            override fun onProgress(list: MutableList<PatternLockView.Dot>?) {
                AppLogger.error(this.simpleNameOf(), "onProgress")
            }

            override fun onCleared() {
                AppLogger.error(this.simpleNameOf(), "onCleared")
            }
        })

        // The button bar exists only for setup; unlock mode relies on the delayed reset in
        // showErrorThenReset alone.
        if (readMode() == 8209) {
            binding.buttonBar.visibility = View.VISIBLE
            showSetupPrompt()
        } else {
            binding.buttonBar.visibility = View.GONE
            showInitialPrompt()
        }

        binding.confirmButton.setOnClickListener {
            // Finishes without touching the session, so any drawing saved so far is discarded.
            requireActivity().finish()
        }
        binding.helpButton.setOnClickListener {
            // Always restarts setup at the first drawing; savedPattern is overwritten by the next
            // valid drawing.
            showSetupPrompt()
        }
        binding.resetButton.setOnClickListener {
            // Moves from the saved first drawing to the confirming draw; it is enabled only on
            // showReenterPrompt.
            showEnterPrompt()
        }
        binding.cancelButton.setOnClickListener {
            clearAndFinish()
        }

        return binding.root
    }
}

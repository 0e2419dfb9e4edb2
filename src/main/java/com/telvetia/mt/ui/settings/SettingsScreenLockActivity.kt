/*
 * Shows four screen-lock rows (none, biometric, PIN, pattern) with check boxes and marks the one
 * stored in appSession. Choosing none or biometric stores that type at once. Choosing PIN or
 * pattern opens LockScreenActivity, and when it returns the rows are rebuilt from appSession. The
 * footer reopens setup for whichever of PIN or pattern is checked. An UpdateManager listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.telvetia.mt.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ScreenLockSettingsBinding
import com.telvetia.mt.core.ui.updater.UpdateListener
import com.telvetia.mt.core.ui.updater.UpdateManager
import com.telvetia.mt.ui.AppBaseActivity
import com.telvetia.mt.ui.lockscreen.LockScreenActivity
import com.telvetia.mt.ui.lockscreen.LockType

class SettingsScreenLockActivity : AppBaseActivity() {

    private lateinit var bind: ScreenLockSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bind = DataBindingUtil.setContentView(this, R.layout.screen_lock_settings)
        // Posted to the root view's message queue, so the rows are first built after onCreate has
        // returned.
        bind.root.post {
            updateLockOptions(true)
        }
        bind.footerLayout.setOnClickListener {
            applySelectedLock()
        }

        bind.backButton.setOnClickListener {
            finish()
        }


        // updateListener is a property initialized when the activity is constructed, so it already
        // holds its value here even though it is declared further down.
        val updateManager = UpdateManager.getInstance()
        updateManager.removeListener(updateListener)
        updateManager.addListener(updateListener)

    }

    override fun onDestroy() {
        super.onDestroy()
        UpdateManager.getInstance().removeListener(updateListener)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * Works in two passes. The first clears all click handlers and checks only the row whose
     * container tag equals appSession.screenLockType; the footer shows when that row's tag is not
     * the biometric value. The second installs the click handlers. Each row's container tag must
     * hold its LockType value for any row to match.
     */
    private fun updateLockOptions(force: Boolean = false) {
        val options = listOf(bind.noneRow, bind.bioRow, bind.pinRow, bind.patternRow)
        bind.footerLayout.visibility = View.GONE
        options.forEach {
            it.container.setOnClickListener(null)
            it.checkBox.isChecked = it.container.tag == appSession.screenLockType

            if(it.checkBox.isChecked) {
                if(it.container.tag != LockType.BIO.value) {
                    bind.footerLayout.visibility = View.VISIBLE
                }
            }
        }
        options.forEach { row ->
            row.container.setOnClickListener { view ->
                if(row.checkBox.isChecked) {
                    return@setOnClickListener
                }
                options.forEach {
                    // Moves the check mark to the row whose root id equals the tapped view's id.
                    it.checkBox.isChecked = it.root.id == view.id
                }
                if(row.container.tag == LockType.NONE.value) {
                    bind.footerLayout.visibility = View.GONE
                    appSession.setScreenLockType(LockType.NONE.value)
                    return@setOnClickListener
                }
                if(row.container.tag == LockType.BIO.value) {
                    bind.footerLayout.visibility = View.GONE
                    appSession.setScreenLockType(LockType.BIO.value)
                    return@setOnClickListener
                }
                // The stored type is not changed here. After LockScreenActivity returns, the
                // result callback rebuilds the rows from appSession.
                if(row.container.tag == LockType.PIN.value) {
                    openPinLock()
                    return@setOnClickListener
                }
                if(row.container.tag == LockType.PATTERN.value) {
                    openPatternLock()
                    return@setOnClickListener
                }
            }
        }
    }

    private val updateListener = UpdateListener { _, _, _, _, _ ->
    }


    /**
     * Registered as a property so that it exists before the activity starts. The result's contents
     * are ignored; it only triggers a rebuild of the rows.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        updateLockOptions(false)
    }

    /**
     * Builds the same intent as openPatternLock, differing only in LOCK_TYPE. Both launch through
     * resultLauncher, so every return refreshes the rows.
     */
    private fun openPinLock() {
        val intent = Intent(
            this,
            LockScreenActivity::class.java
        )
        val flags =
            (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.flags = flags
        intent.putExtra("MODE", "8209".toInt())
        intent.putExtra("IS_CHECK", false)
        intent.putExtra("IS_TOGETHER_FINISH", false)
        intent.putExtra("LOCK_TYPE", LockType.PIN.value)
        resultLauncher.launch(intent)
    }

    private fun openPatternLock() {
        val intent = Intent(
            this,
            LockScreenActivity::class.java
        )
        val flags =
            (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.flags = flags
        intent.putExtra("MODE", "8209".toInt())
        intent.putExtra("IS_CHECK", false)
        intent.putExtra("IS_TOGETHER_FINISH", false)
        intent.putExtra("LOCK_TYPE", LockType.PATTERN.value)
        resultLauncher.launch(intent)
    }

    /**
     * With none or biometric checked, neither branch applies and the tap has no effect.
     */
    private fun applySelectedLock() {
        if (bind.pinRow.checkBox.isChecked) {
            openPinLock()
            return
        }
        if (bind.patternRow.checkBox.isChecked) {
            openPatternLock()
            return
        }
    }
}

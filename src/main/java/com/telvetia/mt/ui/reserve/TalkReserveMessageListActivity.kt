/*
 * Hosts two ReserveListFragment instances in one container, one given state 0 and one state 1, and
 * shows only the one matching the radio group selection. updateViewState switches between a normal
 * mode and an edit mode by changing toolbar and bottom bar visibility, the title, each fragment's
 * edit mode and each fragment's backCallback. The fragments report back through the
 * ReserveCallback overrides, and delete actions are routed to whichever fragment is visible. When
 * reserveType is "TALK", extra buttons reload every list and open a compose screen, and an OK
 * result from that screen reloads the state 0 list.
 */
package com.telvetia.mt.ui.reserve

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.MainNavigationBinding
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.ui.PermissionLockActivity
import com.telvetia.mt.ui.openCompose

class TalkReserveMessageListActivity : PermissionLockActivity(), ReserveCallback {

    /**
     * Falls back to "TALK" when the intent has no such extra; any other value hides the third,
     * fourth and fifth buttons and uses the non-talk title.
     */
    private val reserveType by lazy {
        intent?.getStringExtra("reserveType") ?: "TALK"
    }

    /**
     * Set in onCreate before initData runs, and every method that touches views relies on it
     * already being assigned.
     */
    private lateinit var bind: MainNavigationBinding
    private lateinit var waitFragment: ReserveListFragment // state = 0
    private lateinit var sentFragment: ReserveListFragment // state = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = DataBindingUtil.setContentView(this, R.layout.main_navigation)
        initData(savedInstanceState)
    }

    /**
     * The isAdded checks keep setEditMode from reaching a fragment that is not attached yet, for
     * example when a fragment calls refresh during startup.
     */
    private fun updateViewState(isEditMode: Boolean) {
        if (waitFragment.isAdded) {
            waitFragment.setEditMode(isEditMode)
        }

        if (sentFragment.isAdded) {
            sentFragment.setEditMode(isEditMode)
        }

        bind.fifthButton.visibility = if (isEditMode || reserveType != "TALK") View.GONE else View.VISIBLE
        bind.firstButton.visibility = if (isEditMode) View.GONE else View.VISIBLE
        bind.sideBar.visibility = if (isEditMode) View.GONE else View.VISIBLE
        // iconButton visibility doubles as the edit-mode flag, read by onBackPressedOrExit and
        // hasNextPage.
        bind.iconButton.visibility = if (isEditMode) View.VISIBLE else View.GONE
        bind.bottomBar.visibility = if (isEditMode) View.VISIBLE else View.GONE
        bind.titleText.text = if (isEditMode) getString(R.string.common_cancel)
        else if (reserveType == "TALK") getString(R.string.main_bottom_navigation_view_menu_message_reserve_talk)
        else getString(R.string.main_bottom_navigation_view_menu_message_reserve)

        // Each fragment's backCallback is enabled only while in edit mode.
        waitFragment.backCallback.isEnabled = isEditMode
        sentFragment.backCallback.isEnabled = isEditMode
    }

    @SuppressLint("CommitTransaction")
    override fun initData(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // After recreation the fragment manager already holds both fragments, so the lateinit
            // fields are rebound by their state argument; any fragment whose state is not 1
            // becomes waitFragment.
            supportFragmentManager.fragments.filterIsInstance<ReserveListFragment>().forEach { f ->
                if (f.arguments?.getInt("state") == 1) sentFragment = f else waitFragment = f
            }
        }
        // Runs only on first creation; each fragment gets the intent extras plus its own state
        // key.
        savedInstanceState ?: run {
            waitFragment = ReserveListFragment().apply {
                arguments =
                    (intent.extras ?: Bundle()).apply { putInt("state", 0) }
            }
            supportFragmentManager.beginTransaction().add(R.id.fragments, waitFragment).commit()

            sentFragment = ReserveListFragment().apply {
                arguments =
                    (intent.extras ?: Bundle()).apply { putInt("state", 1) }
            }
            supportFragmentManager.beginTransaction().add(R.id.fragments, sentFragment).commit()
            // Both fragments sit in the same container, so one must be hidden right after they are
            // added.
            reorderFragments()
        }

        when (reserveType == "TALK") {
            true -> {
                bind.thirdButton.visibility = View.VISIBLE
                bind.fourthButton.visibility = View.GONE

                // The third and fourth buttons toggle each other, and isLoading reports true while
                // fourthButton is showing; either tap reloads every attached list from the first
                // page.
                bind.thirdButton.setOnClickListener {
                    bind.thirdButton.visibility = View.GONE
                    bind.fourthButton.visibility = View.VISIBLE

                    supportFragmentManager.fragments.forEach {
                        if (!it.isDetached && it is ReserveListFragment) {
                            it.requestList(loading = true, fromFirstPage = true)
                        }
                    }
                }

                bind.fourthButton.setOnClickListener {
                    bind.thirdButton.visibility = View.VISIBLE
                    bind.fourthButton.visibility = View.GONE

                    supportFragmentManager.fragments.forEach {
                        if (!it.isDetached && it is ReserveListFragment) {
                            it.requestList(loading = true, fromFirstPage = true)
                        }

                    }
                }

                bind.fifthButton.setOnClickListener {
                    // The compose screen opens only from inside sentFragment.checkPolicy's
                    // callback, with roomId -1 when the intent has none.
                    sentFragment.checkPolicy {
                        launcher.launch(openCompose(this@TalkReserveMessageListActivity, intent.getIntExtra("roomId", -1)))
                    }
                }
            }

            else -> {
                bind.thirdButton.visibility = View.GONE
                bind.fourthButton.visibility = View.GONE
                bind.fifthButton.visibility = View.GONE
            }
        }

        // Any change of selection shows the matching fragment again.
        bind.radioGroup.setOnCheckedChangeListener { _, _ -> reorderFragments() }

        bind.backButton.setOnClickListener { onBackPressedOrExit() }
        bind.firstButton.setOnClickListener { updateViewState(true) }
        // iconButton deletes the selected items and secondButton deletes all of them, each in the
        // visible fragment.
        bind.iconButton.setOnClickListener {
            AppLogger.error("DEL", "waitFragment.isVisible=${waitFragment.isVisible}, sentFragment.isVisible=${sentFragment.isVisible}")
            refreshFragments(false)
        }
        bind.secondButton.setOnClickListener {
            AppLogger.error("DEL", "waitFragment.isVisible=${waitFragment.isVisible}, sentFragment.isVisible=${sentFragment.isVisible}")
            refreshFragments(true)
        }

        updateViewState(false)
    }

    /**
     * waitFragment is checked first; if neither fragment is visible, nothing happens.
     */
    private fun refreshFragments(removeAll: Boolean) {
        when (removeAll) {
            true -> {
                when {
                    waitFragment.isVisible -> waitFragment.showDeleteAllDialog()
                    sentFragment.isVisible -> sentFragment.showDeleteAllDialog()
                    else -> {}
                }
            }

            else -> {
                when {
                    waitFragment.isVisible -> waitFragment.showDeleteSelectedDialog()
                    sentFragment.isVisible -> sentFragment.showDeleteSelectedDialog()
                    else -> {}
                }
            }
        }
    }

    /**
     * With index 3 the title reads the cancel text followed by "(3)" and iconButton is enabled;
     * with 0 or less it shows the plain cancel text and iconButton is disabled.
     */
    override fun setPageIndex(index: Int) {
        bind.iconButton.isEnabled = index > 0
        bind.titleText.text = if (index > 0) "${getString(R.string.common_cancel)}($index)" else getString(
            R.string.common_cancel
        )
    }

    @SuppressLint("SetTextI18n")
    override fun updateRange(from: Int, to: Int) {
        // from == 0 labels secondRadio with the sent title, otherwise firstRadio with the wait
        // title; updateRange(0, 5) appends " 5", and a count of 0 adds nothing.
        when (from == 0) {
            true -> bind.secondRadio.text = getString(R.string.main_bottom_navigation_view_sent_item_title) + if (to == 0) "" else " $to"
            else -> bind.firstRadio.text = getString(R.string.main_bottom_navigation_view_wait_item_title) + if (to == 0) "" else " $to"
        }
    }

    /**
     * refresh and showEmptyState both drop back to normal mode.
     */
    override fun refresh() = updateViewState(false)

    override fun isLoading() = bind.fourthButton.visibility == View.VISIBLE

    override fun showEmptyState() = updateViewState(false)

    override fun hasNextPage() = bind.iconButton.visibility == View.VISIBLE

    /**
     * Reloads both lists from the first page.
     */
    override fun onReserveChanged() {
        waitFragment.requestList(loading = true, fromFirstPage = true)
        sentFragment.requestList(loading = true, fromFirstPage = true)
    }

    /**
     * Registered as a property initializer so registration happens before the activity starts, as
     * registerForActivityResult requires; only RESULT_OK reloads the wait list.
     */
    private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode == Activity.RESULT_OK) {
            true -> waitFragment.requestList(loading = true, fromFirstPage = true)
            else -> {}
        }
    }

    private fun onBackPressedOrExit() {
        // In edit mode, back leaves edit mode instead of closing the screen.
        when (bind.iconButton.visibility == View.VISIBLE) {
            true -> updateViewState(false)
            else -> finish()
        }
    }

    private fun reorderFragments() {
        // Any checked id other than sentRadioButton, including no selection, shows waitFragment;
        // the hide and the show are committed as separate transactions.
        when (bind.radioGroup.checkedRadioButtonId == R.id.sentRadioButton) {
            true -> {
                supportFragmentManager.beginTransaction().hide(waitFragment).commit()
                supportFragmentManager.beginTransaction().show(sentFragment).commit()
            }

            else -> {
                supportFragmentManager.beginTransaction().hide(sentFragment).commit()
                supportFragmentManager.beginTransaction().show(waitFragment).commit()
            }
        }
    }
}

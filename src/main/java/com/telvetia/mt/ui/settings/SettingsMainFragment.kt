/*
 * Builds the settings screen as a vertical list of rows, one per SettingsMenuItem, and sends a tap
 * on each row to its own screen, dialog or system setting. onCreateView inflates the layout and
 * asks the server for backup info. Only when that reply arrives does addMenuItems fill the list
 * and record each row binding in menuItemViews. Later changes (onUpdate events, ALARM and VERSION
 * activity results, data saver broadcasts) find rows through that map and edit them in place, so
 * they change nothing before the list exists. A hold on the PROFILE row opens a hidden menu, and a
 * shared flag stops the click that follows from also opening the profile.
 */
package com.telvetia.mt.ui.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.net.toUri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ScrollLayoutBinding
import com.telvetia.meettalk.databinding.ToolbarBinding2
import com.telvetia.mt.core.ui.updater.UpdateManager
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.protocol.talk.V2_PPBACKUP1_GetBackupDB
import com.telvetia.mt.receiver.MTBroadcastReceiver
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.BaseFragment
import com.telvetia.mt.ui.dialog.DataBackupRestoreDialog
import com.telvetia.mt.ui.dialog.DataBackupUploadDialog
import com.telvetia.mt.ui.main.ClickHandler
import com.telvetia.mt.ui.main.Toggleable
import com.telvetia.mt.ui.settings.hidden.SettingsHiddenMenuActivity
import com.telvetia.mt.utils.FileUtils2
import talk.factory.TalkDAOFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import menu.SettingsMenuItem
import app.preferences.PreferenceStore

/**
 * 설정 메인 Fragment
 */
class SettingsMainFragment : AbstractTMTFragmentV2(), Toggleable, View.OnTouchListener {
    companion object {
        /**
         * The class's simple name, used as the tag for every log line written here.
         */
        val logTag: String = SettingsMainFragment::class.java.simpleName
    }

    /**
     * Set in onCreateView; every method that touches bind assumes that has already run.
     */
    private lateinit var bind: ScrollLayoutBinding
    /**
     * Time in milliseconds of the last ACTION_DOWN on the PROFILE row, or 0 between gestures.
     */
    private var lastTouchTime = 0L
    /**
     * Set when the hidden menu opens. onMenuItemClick uses it to swallow the next click, and it is
     * cleared there or in onStop.
     */
    private var hiddenMenuTriggered = false
    /**
     * Loaded on the first PROFILE subtitle lookup and then kept by the lazy delegate for the life
     * of this fragment. A null result shows an empty name.
     */
    private val userInfo: OrgMember? by lazy { TalkDAOFactory.getMemberInfoInRoom(-1, BaseFragment.sessionFlag) }

    /**
     * Maps each menu item to its row binding so later events can update that row without
     * rebuilding the list; filled in addMenuItems.
     */
    private val menuItemViews = HashMap<SettingsMenuItem, ToolbarBinding2>()

    /**
     * Lets the data saver row follow status changes made in system settings while this view
     * exists.
     */
    private val restrictChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent?,
        ) {
            AppLogger.info(
                logTag,
                "restrictChangeReceiver, action=${intent?.action}",
            )

            updateDataSaverState()
        }
    }

    override fun initViews() {
    }

    override fun onUpdate(
        event: Int,
        arg1: Int,
        arg2: Int,
        data1: Any?,
        data2: Any?,
    ) {
        super.onUpdate(event, arg1, arg2, data1, data2)
        // Each handled event refreshes a single row in place; any other event reaches only the
        // superclass.
        when (event) {
            // backup info changed
            524329 -> {
                val menuItem = SettingsMenuItem.BACKUP_DB
                menuItemViews[menuItem]?.titleText?.text = getSubtitle(menuItem)
            }

            // version info changed
            2 -> {
                val menuItem = SettingsMenuItem.VERSION
                updateRightIconVisibility(menuItemViews[menuItem], menuItem)
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        val alarmMenuItem = SettingsMenuItem.ALARM
        // Both screens started for a result are matched by the item's own requestCode. The result
        // code and data are not checked, so the row refreshes even when the user just backs out.
        if (requestCode == alarmMenuItem.requestCode()) {
            menuItemViews[alarmMenuItem]?.titleText?.text = getSubtitle(alarmMenuItem)
        } else {
            val versionMenuItem = SettingsMenuItem.VERSION
            if (requestCode == versionMenuItem.requestCode()) {
                updateRightIconVisibility(menuItemViews[versionMenuItem], versionMenuItem)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        bind = ScrollLayoutBinding.inflateScrollLayout(inflater)
        updateTitleLayout()
        // The menu rows are built only in the reply to this request, so the list stays empty until
        // the server answers.
        requestBackupInfo()
        // On first creation menuItemViews is still empty, so this call only logs the status and
        // changes no row.
        updateDataSaverState()
        // Paired with unregisterRestrictReceiver in onDestroyView, so each view creation registers
        // exactly once.
        registerRestrictReceiver()
        return bind.root
    }

    override fun onTouch(
        v: View?,
        event: MotionEvent,
    ): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_MOVE -> {
                // long press on the profile item opens the hidden menu
                if (lastTouchTime > 0 && (System.currentTimeMillis() - lastTouchTime) > 7000 && !hiddenMenuTriggered) {
                    hiddenMenuTriggered = true
                    startActivity(Intent(requireContext(), SettingsHiddenMenuActivity::class.java))
                }
            }

            MotionEvent.ACTION_UP -> {
                // Clearing to 0 makes the lastTouchTime > 0 guard reject moves that arrive without
                // a fresh down.
                lastTouchTime = 0
            }
        }
        // Returning false leaves the event to the row itself, so its click listener still runs
        // after ACTION_UP; that is why onMenuItemClick checks hiddenMenuTriggered.
        return false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hands the host a fresh toolbar each time the visibility hint changes, not only at view
        // creation.
        updateTitleLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterRestrictReceiver()
    }

    override fun onStop() {
        super.onStop()
        // Clears the flag in case no click arrived to consume it, so the next tap on the profile
        // row is not swallowed.
        hiddenMenuTriggered = false
    }

    override fun isActive(): Boolean = false

    private fun addMenuItems() {
        val inflater = LayoutInflater.from(requireContext())
        // Clearing first lets this run on every backup reply without duplicating rows.
        // menuItemViews entries are overwritten by key, not removed.
        bind.container.removeAllViews()

        getMenuItems().forEach { menuItem ->
            val group = bind.container
            val itemBinding = ToolbarBinding2.inflate(inflater)
            // Stored before the row is styled so the updateDataSaverState call below can find this
            // binding.
            menuItemViews[menuItem] = itemBinding

            itemBinding.leftIcon.setImageResource(menuItem.iconRes())
            itemBinding.subtitleText.setText(menuItem.titleRes())
            // The item's title resource goes into subtitleText, and the text from getSubtitle goes
            // into titleText.
            itemBinding.titleText.text = getSubtitle(menuItem)
            itemBinding.backButton.visibility = View.GONE
            itemBinding.root.tag = menuItem
            itemBinding.root.setOnClickListener { onMenuItemClick(menuItem) }
            updateRightIconVisibility(itemBinding, menuItem)

            if (menuItem == SettingsMenuItem.PROFILE) {
                // Only the PROFILE row gets the hold timer, so no other row can open the hidden
                // menu.
                itemBinding.root.setOnTouchListener(this)
            }

            if (menuItem == SettingsMenuItem.DATA_SAVER_EXCEPT) {
                // Replaces the icon set above with the variant that matches the current data saver
                // status.
                updateDataSaverState()
            }
            group.addView(itemBinding.root)
        }
    }

    private fun getMenuItems(): List<SettingsMenuItem> {
        val items =
            mutableListOf(
                SettingsMenuItem.PROFILE,
                SettingsMenuItem.ALARM,
                SettingsMenuItem.ROOM,
                SettingsMenuItem.SCREEN_LOCK,
                SettingsMenuItem.PASSWORD_CHANGE,
                SettingsMenuItem.BACKUP_DB,
                SettingsMenuItem.TALK_DELETE,
                SettingsMenuItem.DATA_SAVER_EXCEPT,
                SettingsMenuItem.VERSION,
                SettingsMenuItem.LOGOUT,
            )
        // TALK_DELETE is listed only when the stored day count is positive; 0 or a negative value
        // drops the row.
        if (PreferenceStore.getInstance(context).talkDeleteDay <= 0) {
            items.remove(SettingsMenuItem.TALK_DELETE)
        }
        return items
    }

    private fun getSubtitle(menuItem: SettingsMenuItem): String =
        when (menuItem) {
            SettingsMenuItem.PROFILE -> userInfo?.name ?: ""
            SettingsMenuItem.ALARM -> {
                // Shows the on or off text depending on the session's new message alarm flag.
                if (StringUtils3.isTrue(session.isNewMessageAlarm)) {
                    getString(R.string.txt_alarm_on)
                } else {
                    getString(R.string.txt_alarm_off)
                }
            }

            SettingsMenuItem.ROOM -> ">"
            SettingsMenuItem.BACKUP_DB -> {
                // An empty stored date shows the none text. Otherwise DateUtils.formatStringDate
                // renders it as yyyy/MM/dd.
                val res = session.backupDbDate!!
                if (res.isEmpty()) getString(R.string.txt_none) else DateUtils.formatStringDate(res, "yyyy/MM/dd")
            }

            else -> ""
        }

    private fun onMenuItemClick(menuItem: SettingsMenuItem) {
        // A click that ends the hold which opened the hidden menu only clears the flag and opens
        // nothing.
        if (hiddenMenuTriggered) {
            hiddenMenuTriggered = false
            return
        }

        when (menuItem) {
            SettingsMenuItem.PROFILE ->
                startActivity(Intent(requireContext(), SettingsMyProfileActivity::class.java))

            SettingsMenuItem.ALARM ->
                startActivityForResult(
                    Intent(requireContext(), SettingsAlarmActivity::class.java),
                    menuItem.requestCode(),
                )

            SettingsMenuItem.ROOM ->
                startActivity(Intent(requireContext(), SettingsTalkRoomActivity::class.java))

            SettingsMenuItem.BACKUP_DB -> {
                val downloadDate = session.backupDbUrl
                // An empty URL means there is no backup, so only an upload is offered. Otherwise
                // the user picks between restoring and uploading again.
                if (downloadDate.isEmpty()) {
                    dialogManager.showCustomConfirm(
                        getString(R.string.txt_backup_no_db_send),
                        { DataBackupUploadDialog(requireContext()).show() },
                        getString(R.string.txt_now_backup),
                        { },
                        getString(R.string.txt_cancel),
                    )
                } else {
                    dialogManager.showConfirmWithAutoDismiss(
                        getString(R.string.txt_backup_db_send),
                        { DataBackupRestoreDialog(requireContext()).show() },
                        getString(R.string.txt_db_restore),
                        { DataBackupUploadDialog(requireContext()).show() },
                        getString(R.string.txt_backup_db_again_backup),
                        true,
                    )
                }
            }

            SettingsMenuItem.VERSION ->
                startActivityForResult(
                    Intent(requireContext(), SettingsVersionInfoActivity::class.java),
                    menuItem.requestCode(),
                )

            SettingsMenuItem.PASSWORD_CHANGE ->
                startActivity(Intent(requireContext(), SettingsLoginPasswordChangeActivity::class.java))

            SettingsMenuItem.SCREEN_LOCK ->
                startActivity(Intent(requireContext(), SettingsScreenLockActivity::class.java))

            SettingsMenuItem.TALK_DELETE ->
                showDeleteTalkConfirm()

            SettingsMenuItem.DATA_SAVER_EXCEPT -> {
                try {
                    // Opens the system page for exempting this package from background data
                    // limits. Any failure to start it, such as ActivityNotFoundException, is
                    // swallowed, so the tap does nothing.
                    val intent = Intent("android.settings.IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS")
                    intent.data = "package:${requireContext().packageName}".toUri()
                    startActivity(intent)
                } catch (e: Exception) {
                }
            }

            SettingsMenuItem.LOGOUT -> {
                dialogManager.showCustomConfirm(
                    getString(R.string.txt_setting_logout),
                    {
                        // Logout goes out as a LocalBroadcastManager broadcast, which reaches only
                        // receivers registered with it in this process. The cancel button passes
                        // null and does nothing.
                        Intent(mContext, MTBroadcastReceiver::class.java).let {
                            it.action = "com.wemeets.meettalk.action.LOGOUT_ACTION"
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(it)
                        }
                    },
                    getString(R.string.txt_logout),
                    null,
                    getString(R.string.txt_cancel),
                )
            }

            else -> {}
        }
    }

    private fun updateRightIconVisibility(
        itemBinding: ToolbarBinding2?,
        menuItem: SettingsMenuItem,
    ) {
        // Rows that are not built yet arrive here as null and are skipped, so early events are
        // harmless.
        itemBinding ?: return
        when (menuItem) {
            SettingsMenuItem.VERSION -> {
                // VERSION is the only row that can show the right icon, and only while
                // FileUtils2.isUpdateRequired returns true; every other row hides it.
                itemBinding.rightIcon.visibility = if (FileUtils2.isUpdateRequired(activity)) View.VISIBLE else View.GONE
            }
            else -> {
                itemBinding.rightIcon.visibility = View.GONE
            }
        }
    }

    private fun requestBackupInfo() {
        dialogManager.showLoadingDialog(false)
        val packet = V2_PPBACKUP1_GetBackupDB()
        sendRequest(packet) { response ->
            dialogManager.dismissLoading()
            // On success the URL and date both come from the reply. A status of -1 clears them so
            // the row shows none, and any other failure keeps the values already stored.
            if (response.isSuccess) {
                session.setBackupDbUrl(response.responseData?.downloadUrl)
                session.setBackupDbDate(response.responseData?.regDate)
            } else {
                if (response.status == -1) {
                    session.setBackupDbUrl("")
                    session.setBackupDbDate("")
                }
            }
            // Runs on every reply, success or failure, so the list is always built once the
            // request answers.
            addMenuItems()
        }
    }

    private fun showDeleteTalkConfirm() {
        // The day count is read from session when the dialog is built, while getMenuItems reads
        // PreferenceStore.
        val deleteDay = session.talkDeleteDay
        dialogManager.showConfirmWithMessage(
            null,
            getString(R.string.txt_delete_message, deleteDay),
            DialogInterface.OnDismissListener {
                dialogManager.showLoadingDialog(false)
                // Database work runs on the IO dispatcher in a scope created here; the toast and
                // dialog calls switch back to Main.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        TalkDAOFactory.removeExpiredMessagesByDays(mContext, -1, deleteDay)
                        // Listeners of UpdateManager are told only after the removal returns
                        // without throwing.
                        UpdateManager.getInstance().notifyUpdate(524324, 0, 0, null, null)
                    } catch (e: Exception) {
                        AppLogger.error(logTag, "removeExpireTimeMessage Exception", e)
                        withContext(Dispatchers.Main) {
                            Toast.makeText(mContext, "대화 삭제에 실패 했습니다.", Toast.LENGTH_SHORT).show()
                        }
                    }

                    // Placed after the try so the loading dialog closes on both success and
                    // failure.
                    withContext(Dispatchers.Main) {
                        dialogManager.dismissLoading()
                    }
                }
            },
            { },
        )
    }

    private fun updateTitleLayout() {
        AppLogger.info(logTag, "updateTitleLayout, getUserVisibleHint: $userVisibleHint, isAdded : $isAdded")
        // Only a host activity that implements ClickHandler is given the inflated toolbar view;
        // otherwise nothing is inflated.
        if (activity is ClickHandler) {
            val clickHandler = activity as ClickHandler?
            val customView =
                LayoutInflater.from(context).inflate(
                    R.layout.toolbar_settings_main,
                    null,
                )
            clickHandler?.onViewClick(customView)
        }
    }

    private fun updateDataSaverState() {
        // The try wraps the whole body. Any failure, such as requireActivity throwing on a
        // detached fragment, is swallowed and the row keeps its last state.
        try {
            val status = requireActivity().getSystemService(ConnectivityManager::class.java)!!.restrictBackgroundStatus
            AppLogger.info(
                logTag,
                "updateDataSaveExcept, status=$status",
            )
            // A null binding means the row is not built yet or TALK_DELETE-style filtering left it
            // out, and nothing is changed.
            val itemBinding = menuItemViews[SettingsMenuItem.DATA_SAVER_EXCEPT]
            if (itemBinding != null) {
                // The expression is true only when status equals
                // RESTRICT_BACKGROUND_STATUS_ENABLED. Disabled, whitelisted and any other value
                // all leave the row disabled. For example, WHITELISTED makes isEnable false, so
                // the row stops taking clicks and gets the second icon.
                val isEnable =
                    !(
                        status == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED ||
                            status == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED ||
                            status != ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
                    )
                itemBinding.root.isEnabled = isEnable
                itemBinding.subtitleText.isEnabled = isEnable
                // Two raw resource ids choose the icon for the enabled and disabled states.
                val icon = if (isEnable) 2131232389 else 2131232390
                itemBinding.leftIcon.setImageResource(icon)
            }
        } catch (e: Exception) {
        }
    }

    private fun registerRestrictReceiver() {
        requireContext().registerReceiver(
            restrictChangeReceiver,
            IntentFilter(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED),
        )
    }

    private fun unregisterRestrictReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must stay matched one to one with registerRestrictReceiver.
        requireContext().unregisterReceiver(restrictChangeReceiver)
    }
}

/*
 * Shows the detail of one letter, or of one reserved letter, depending on the fragment arguments.
 * onViewCreated picks the path. A LETTER_ID is read from LetterRepository, with a V2_LETTER102
 * detail request when the recipients are missing. A RESERVE_ID is fetched with V2_LETTER013. Both
 * paths end in renderLetter, which fills the binding and loads the HTML body into the WebView.
 * User actions send a packet through sendRequest, and each callback dismisses the loading dialog,
 * updates the repository or broadcasts through UpdateManager, and may finish the activity. The
 * nullable letter field is the shared state, and most methods dereference it with !!, so they may
 * run only after it is set.
 */
package com.telvetia.mt.ui.letter

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.WriteFileBinding
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.core.ui.updater.UpdateManager
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.core.utils.KeyboardUtils
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.protocol.letter.V2_LETTER003_Read
import com.telvetia.mt.protocol.letter.V2_LETTER006_Retrieve
import com.telvetia.mt.protocol.letter.V2_LETTER007_Delete
import com.telvetia.mt.protocol.letter.V2_LETTER013_GetReserveDetail
import com.telvetia.mt.protocol.letter.V2_LETTER014_DeleteReserve
import com.telvetia.mt.protocol.letter.V2_LETTER102_GetLetterDetail
import com.telvetia.mt.repository.LetterRepository
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.UserSession
import com.telvetia.mt.ui.component.MenuPopup
import com.telvetia.mt.ui.component.NotificationHelper
import com.telvetia.mt.ui.letter.menu.LetterIconMenu
import com.telvetia.mt.ui.letter.menu.LetterMenuString
import com.telvetia.mt.ui.main.MainActivity
import com.telvetia.mt.ui.organization.OrganizationDetailDialog
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity
import com.telvetia.mt.ui.talk.inbox.offline.InboxType
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity
import com.telvetia.mt.utils.widget.AutoMultiLayout
import com.telvetia.mt.utils.widget.CommonWriteFileLayout
import app.letter.model.LetterContent
import app.letter.model.LetterUser
import html.HtmlLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.FileInputStream
import java.util.concurrent.ExecutionException

/**
 * The CALL_FILE_BOX, LETTER_ID and RESERVE_ID arguments are read lazily, once each, so they must
 * be in the arguments bundle before first use. Later changes to the bundle are not seen.
 */
class LetterDetailFragment : AbstractTMTFragmentV2() {
    companion object {
        val TAG = LetterDetailFragment::class.java.simpleName
    }

    private lateinit var bind: WriteFileBinding

    /**
     * Set from the repository, from the detail retry or from the reserve detail response. It stays
     * null until one of those runs, yet renderLetter, showActionMenu and the delete and retrieve
     * paths all assume it is non-null.
     */
    private var letter: LetterContent? = null
    /**
     * Only a RESULT_OK from writeLauncher sets this to true. finishActivity then hands it back as
     * the "refresh" extra.
     */
    private var refreshNeeded: Boolean = false

    /**
     * Missing arguments fall back to false, an empty string and -1. An empty letterId together
     * with a reserveId at or below 0 sends onViewCreated into its toast-and-leave branch.
     */
    private val callFileBox: Boolean by lazy { arguments?.getBoolean("CALL_FILE_BOX", false) ?: false }
    private val letterId: String by lazy { arguments?.getString("LETTER_ID", "") ?: "" }
    private val reserveId: Int by lazy { arguments?.getInt("RESERVE_ID", -1) ?: -1 }

    private val letterRepository = LetterRepository.getInstance()

    /**
     * Filled from the reserve detail response and used for editing, deleting and the
     * deleteReserveId result extra. For ordinary letters it stays at -1.
     */
    private var currentReserveId: Int = -1
    /**
     * A negative value gives the MODIFY and RESERVE_CANCEL menu. Zero or more gives RESERVE_AGAIN
     * and RESERVE_DELETE.
     */
    private var reserveState: Int = -1

    /**
     * Built on first use, because requireContext() and view exist only once the view is created.
     * Every picked item is cast to LetterIconMenu and dispatched to onAction.
     */
    private val iconMenu by lazy {
        MenuPopup(requireContext(), view) { (it as LetterIconMenu).onAction() }
    }

    /**
     * Registered as a field initialiser, since the Activity Result API requires registration
     * before the fragment is created.
     */
    private val writeLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // After a successful edit, the reserve detail is fetched again so the screen shows
                // the edited letter, and the caller will be told to refresh.
                refreshNeeded = true
                loadReserveDetail()
            }
        }

    /**
     * Fills every view from letter, so callers must set letter first. It runs once per load and
     * again after each reserve reload. It also triggers markAsRead as a side effect.
     */
    private fun renderLetter() {
        bind.imageView2.visibility = View.GONE
        // 다른 사람이 보낸 공지는 삭제 버튼만 표시
        if (reserveId < 1 && letter!!.isNotice && letter!!.sender.id != session.getUserIdnfr()) {
            bind.button3.visibility = View.GONE
            bind.button2.visibility = View.VISIBLE
        } else {
            bind.button3.visibility = View.VISIBLE
            bind.button2.visibility = View.GONE
            bind.imageView2.visibility = View.GONE
            // A null sortOrder counts as 0, so imageView2 appears only for a positive sortOrder.
            if ((letter?.sortOrder ?: 0) > 0) {
                bind.imageView2.visibility = View.VISIBLE
            }
        }
        // markAsRead returns early for letters already read or when letterId is empty, so a
        // reserved letter never sends a read request.
        markAsRead()
        bindRecipients(letter!!.toList, bind.autoLayout2, bind.textView6, bind.imageButton2)
        bindRecipients(letter!!.ccList, bind.autoLayout1, bind.textView2, bind.imageButton1)
        // With no CC recipients, the whole top row and its divider are hidden, not just the CC
        // text.
        if (letter!!.ccList.isEmpty()) {
            bind.topLayout.visibility = View.GONE
            bind.divider.visibility = View.GONE
        }
        bind.textView5.text = letter!!.subject
        bind.imageView3.visibility = if (letter!!.isNotice) View.VISIBLE else View.GONE

        // A positive sortOrder takes the date from displayText. Otherwise it comes from
        // deliveryTime. Both strings are formatted with label_write_date_format.
        var s = if ((letter?.sortOrder ?: 0) > 0) letter!!.displayText else letter!!.deliveryTime
        bind.textView3.text = DateUtils.formatDate(s, getString(R.string.label_write_date_format))

        // Maps each attachment to an AttachFile for writeFileLayout. The type is narrowed to
        // Short, the size becomes a String, and the download URL prefers a non-empty thumbnail URL
        // over the full URL.
        val attachList = letter!!.attachList.map {
            AttachFile().apply {
                fileId = it.id
                contentType = it.type.toShort()
                fileName = it.name
                originFileName = it.name
                fileSize = it.size.toString()
                pcDownUrl = if (it.thumbUrl.isNotEmpty()) it.thumbUrl else it.url
            }
        }
        bind.writeFileLayout.setItems(attachList)
        // The WebView was made INVISIBLE in onCreateView and is revealed only by onPageFinished
        // after this load.
        HtmlLoader.loadContent(bind.webView, letter!!.content) // 수신메일 웹뷰
    }

    /**
     * Fills the collapsed summary text and the expandable tag layout for one recipient list, then
     * collapses it. Example: with three recipients, the first display name and "2" are formatted
     * into f_email_receiver_count. An empty list leaves the summary text unchanged.
     */
    private fun bindRecipients(
        list: List<LetterUser>,
        layout: AutoMultiLayout,
        textView: TextView,
        button: ImageView
    ) {
        if (list.size == 1) {
            textView.text = list[0].getDisplayName()
        } else if (list.size > 1) {
            val s = getString(R.string.f_email_receiver_count)
            textView.text = s.format(list[0].getDisplayName(), "${list.size - 1}")
        }
        // Clearing first keeps a re-render from duplicating the tags.
        layout.removeAllViews()
        list.forEach { to ->
            val view = LayoutInflater.from(activity).inflate(R.layout.item_multi_tag, null)
            val textView = view as TextView
            // The tag loses its compound drawables and gets 15 dp of horizontal padding, converted
            // to pixels for the current display.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            textView.text = to.getDisplayName()
            textView.setPadding(
                KeyboardUtils.dpToPx(context, 15), 0, KeyboardUtils.dpToPx(context, 15), 0
            )
            textView.setOnClickListener {
                val intent: Intent
                // A tag whose id equals UserSession.sessionFlag opens the user's own profile
                // settings. Any other tag opens OrganizationDetailDialog with an OrgMember that
                // carries only type 0 and the id.
                if (to.id == UserSession.sessionFlag) {
                    // 본인 정보 클릭 시
                    intent = Intent(mContext, SettingsMyProfileActivity::class.java)
                } else {
                    /* 사용자 정보 */
                    val profile = OrgMember()
                    profile.type = 0.toShort()
                    profile.id = to.id
                    intent = Intent(mContext, OrganizationDetailDialog::class.java)
                    intent.putExtra("PROFILE_DATA", profile)
                    intent.putExtra("IS_TALK_DISABLE", false)
                    intent.putExtra("IS_LOCAL", false)
                }
                startActivity(intent)
            }
            layout.addView(textView)
        }
        // The toggle reads the layout's current visibility, so each tap flips between the expanded
        // and collapsed states.
        button.setOnClickListener {
            setRecipientsExpanded(layout.visibility != View.VISIBLE, layout, textView, button)
        }
        // Every list starts collapsed after it is bound.
        setRecipientsExpanded(false, layout, textView, button)
    }

    /**
     * For ordinary letters (reserveId at or below 0), the icon menu items come from
     * LetterIconMenu.getMenuItems. It uses whether the current user is the sender, the thread id,
     * the recall flag and the notice flag. Reserved letters get a two-item choice dialog instead.
     */
    private fun showActionMenu() {
        if (reserveId <= 0) {
            val isSender = letter!!.sender.id == session.getUserIdnfr()
            val threadKey = letter!!.threadId
            val isRecall = letter!!.isRecall
            iconMenu.setItems(LetterIconMenu.getMenuItems(isSender, threadKey, isRecall, letter!!.isNotice))
            iconMenu.refresh()
            iconMenu.show()
        } else {
            // 예약메일 상세의 경우
            val menuList = if (reserveState < 0) {
                listOf(
                    LetterMenuString.MODIFY,
                    LetterMenuString.RESERVE_CANCEL
                )
            } else {
                listOf(
                    LetterMenuString.RESERVE_AGAIN,
                    LetterMenuString.RESERVE_DELETE
                )
            }
            dialogManager.showMultiChoiceWithButtons(
                menuList.map {
                    getString(it.resId)
                }.toTypedArray(),
                false,
                { view, index, value ->
                    if (index != -1) {
                        when (menuList[index]) {
                            LetterMenuString.MODIFY,
                            LetterMenuString.RESERVE_AGAIN -> openReserveEdit()
                            LetterMenuString.RESERVE_CANCEL,
                            LetterMenuString.RESERVE_DELETE -> confirmDeleteReserve()
                            else -> {}
                        }
                    }
                },
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_common_ok)
            )
        }
    }

    /**
     * Written as an extension, so this is the picked menu item while the fragment's members stay
     * in scope. Reply, reply-all and forward start LetterWriteActivity with the same LETTER_ID and
     * WRITE_TYPE ANSWER and differ only in SEND_TYPE. REORDER_TO_FRONT brings an existing writer
     * instance forward instead of stacking a new one.
     */
    private fun LetterIconMenu.onAction() {
        when (this@onAction) {
            LetterIconMenu.REPLY -> {
                // 답장
                startActivity(
                    Intent(context, LetterWriteActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("LETTER_ID", letter!!.letterId)
                        .putExtra("SEND_TYPE", AppConfig.ReplyType.REPLY)
                        .putExtra("WRITE_TYPE", AppConfig.LetterType.ANSWER)
                )
            }
            LetterIconMenu.REPLY_ALL -> {
                // 전체답장
                startActivity(
                    Intent(context, LetterWriteActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("LETTER_ID", letter!!.letterId)
                        .putExtra("SEND_TYPE", AppConfig.ReplyType.REPLY_ALL)
                        .putExtra("WRITE_TYPE", AppConfig.LetterType.ANSWER)
                )
            }
            LetterIconMenu.FORWARD -> {
                // 전달
                startActivity(
                    Intent(context, LetterWriteActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("LETTER_ID", letter!!.letterId)
                        .putExtra("SEND_TYPE", AppConfig.ReplyType.FORWARD)
                        .putExtra("WRITE_TYPE", AppConfig.LetterType.ANSWER)
                )
            }
            LetterIconMenu.DELETE -> {
                // 삭제
                confirmDelete()
            }
            // Delete and retrieve both pass through a confirmation dialog before any request is
            // sent.
            LetterIconMenu.RETRIEVE -> {
                // 회수
                confirmRetrieve()
            }
            // Opens the member list for this letter, keyed only by LETTER_ID.
            LetterIconMenu.READ_STATE -> {
                startActivity(
                    Intent(context, LetterMemberListActivity::class.java)
                        .putExtra("LETTER_ID", letter!!.letterId)
                )
            }
            else -> {

            }
        }
    }

    /**
     * attachItem is the index clicked in writeFileLayout, which is clickable only for ordinary
     * letters. The viewer title is the current "to" summary text. letterId goes through toInt, so
     * a non-numeric id throws NumberFormatException.
     */
    private fun openAttachmentViewer(attachItem: Int) {
        startActivity(
            OfflineInboxFileViewerActivity.createIntentWithTitle(
                requireContext(),
                InboxType.LETTER,
                bind.textView6.text.toString(),
                letter!!.letterId.toInt(),
                0,
                attachItem,
                bind.writeFileLayout.attachedItems.size,
                -1,
                true
            )
        )
    }

    /**
     * Only the confirming button reaches deleteLetter. The dismiss callback is null, so cancelling
     * does nothing.
     */
    private fun confirmDelete() {
        dialogManager.showConfirmWithMessage(getString(R.string.letter_delete_title), getString(R.string.letter_delete_desc), { deleteLetter(it) }, null)
    }

    /**
     * The loading dialog shown here is dismissed in onDeleteResponse.
     */
    private fun deleteLetter(di: DialogInterface) {
        dialogManager.showLoadingDialog(false)
        val letterId = letter!!.letterId
        sendRequest(V2_LETTER007_Delete(letterId)) { packet: V2_LETTER007_Delete -> onDeleteResponse(packet) }
    }

    /**
     * Removes the letter locally and broadcasts its id with arg1 1. onUpdate here reacts to that
     * same code only when arg1 is 0, so this screen does not show its own "mail deleted" dialog
     * before finishing.
     */
    private fun onDeleteResponse(delete: V2_LETTER007_Delete) {
        dialogManager.dismissLoading()
        letterRepository.deleteLetter(delete.letterId)
        UpdateManager.getInstance().notifyUpdate(524296, 1, 0, null, delete.letterId)
        requireActivity().finish()
    }

    /**
     * Shows loading only when it is not already showing. The retry path shows loading before its
     * delay, so this check keeps dialogs from stacking.
     */
    private fun requestLetterDetail(retryCount: Int) {
        if (!dialogManager.isLoadingShowing) dialogManager.showLoadingDialog(false)
        sendRequest(V2_LETTER102_GetLetterDetail(letterId)) { packet: V2_LETTER102_GetLetterDetail ->
            onLetterDetailResponse(retryCount, packet)
        }
    }

    /**
     * On success, the contents (null becomes empty), receivers and CC are saved. If updateLetter
     * returns true, the letter is reloaded from the repository and rendered. If it returns false,
     * the request is retried once: the first call has retryCount 0 and retries with 1, and a
     * second false shows message_mail_not_exists and finishes. A server failure shows an error and
     * finishes.
     */
    private fun onLetterDetailResponse(retryCount: Int, packet: V2_LETTER102_GetLetterDetail) {
        dialogManager.dismissLoading()
        if (packet.isSuccess) {
            if (letterRepository.updateLetter(packet.letterId, packet.responseData!!.contents ?: "", packet.responseData!!.receivers, packet.responseData!!.cc)) {
                letter = letterRepository.getLetter(packet.letterId)
                renderLetter()
            } else {
                if (retryCount < 1) {
                    dialogManager.showLoadingDialog(false)
                    // The 300 ms delay runs on the IO dispatcher, then the request resumes on
                    // Main, where the dialogs and sendRequest are used. Because it runs in
                    // lifecycleScope, it is cancelled when the fragment's lifecycle is destroyed.
                    lifecycleScope.launch(Dispatchers.IO) {
                        delay(300L)
                        withContext(Dispatchers.Main) {
                            requestLetterDetail(retryCount + 1)
                        }
                    }
                } else {
                    showErrorMessageAndFinish(getString(R.string.message_mail_not_exists))
                }
            }
        } else {
            showErrorAndFinish(packet.status)
        }
    }

    private fun markAsRead() {
        if (letter!!.isRead) return
        if (letterId.isEmpty()) return
        sendRequest(V2_LETTER003_Read(letterId)) { packet: V2_LETTER003_Read ->
            onReadResponse(packet)
        }
    }

    /**
     * Whatever the result, the notifications are cleared. All letter notifications go if this
     * letter is the last one notified, and this letter's own notification is always cancelled.
     * Only a successful reply updates the repository and broadcasts.
     */
    private fun onReadResponse(packet: V2_LETTER003_Read) {
        if (packet.isSuccess) {
            letterRepository.setLocked(packet.letterId, true)
            UpdateManager.getInstance().notifyUpdate(524289, 0, 0, 0, packet.letterId)
        }
        val lastLetterId = NotificationHelper.getInstance(mContext).getLastLetterId()
        if (packet.letterId == lastLetterId) {
            NotificationHelper.getInstance(mContext).cancelLetterNotifications()
        }
        NotificationHelper.getInstance(mContext).cancelLetterNotification(packet.letterId)
    }

    /**
     * Expanded shows the tag layout, hides the summary and uses the hide icon. Collapsed does the
     * reverse.
     */
    private fun setRecipientsExpanded(isExpanded: Boolean, expandableLayout: View, selectedLayout: View, expandableImage: ImageView) {
        if (isExpanded) {
            expandableLayout.visibility = View.VISIBLE
            selectedLayout.visibility = View.GONE
            expandableImage.setImageResource(R.drawable.ic_user_hide_ic)
        } else {
            expandableLayout.visibility = View.GONE
            selectedLayout.visibility = View.VISIBLE
            expandableImage.setImageResource(R.drawable.ic_user_more_ic)
        }
    }

    private fun confirmDeleteReserve() {
        dialogManager.showConfirmWithDismissListeners(getString(R.string.f_cancel_mail_question),
            { dfh: DialogInterface -> deleteReserve(dfh) }, null
        )
    }

    /**
     * Sends a one-element list holding currentReserveId, so the reserve detail must have loaded
     * first. Before that, the id is still -1.
     */
    private fun deleteReserve(dfh: DialogInterface) {
        dialogManager.showLoadingDialog(false)
        sendRequest(V2_LETTER014_DeleteReserve(listOf(currentReserveId))) { packet: V2_LETTER014_DeleteReserve ->
            onDeleteReserveResponse(packet)
        }
    }

    /**
     * On success, RESULT_OK carries deleteReserveId so the caller can drop that entry. On failure,
     * the screen stays open behind an error dialog.
     */
    private fun onDeleteReserveResponse(packet: V2_LETTER014_DeleteReserve) {
        dialogManager.dismissLoading()
        if (packet.isSuccess) {
            requireActivity().setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("deleteReserveId", currentReserveId)
            })
            requireActivity().finish()
        } else {
            showErrorDialog(packet.status)
        }
    }

    /**
     * Requested by the reserveId argument. The response then supplies currentReserveId and
     * reserveState for the menu and for deletion.
     */
    private fun loadReserveDetail() {
        dialogManager.showLoadingDialog(false)
        sendRequest(V2_LETTER013_GetReserveDetail(reserveId)) { packet: V2_LETTER013_GetReserveDetail ->
            onReserveDetailResponse(packet)
        }
    }

    /**
     * The reserved letter comes straight from the response and is never stored in
     * LetterRepository. A failure shows an error and finishes.
     */
    private fun onReserveDetailResponse(packet: V2_LETTER013_GetReserveDetail) {
        dialogManager.dismissLoading()
        if (packet.isSuccess) {
            currentReserveId = packet.reserveId
            reserveState = packet.reserveState
            letter = packet.responseData
            renderLetter()
        } else {
            showErrorAndFinish(packet.status)
        }
    }

    // 예약 메일 작성 화면으로 이동
    private fun openReserveEdit() {
        // Launched through writeLauncher rather than startActivity, so a RESULT_OK from the editor
        // triggers loadReserveDetail and marks the screen for refresh.
        writeLauncher.launch(
            Intent(requireContext(), LetterWriteActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("WRITE_TYPE", AppConfig.LetterType.RESERVE)
                .putExtra("RESERVE_ID", currentReserveId)
        )
    }

    private fun confirmRetrieve() {
        dialogManager.showConfirmWithMessage(getString(R.string.letter_retrieve_title), getString(R.string.letter_retrieve_desc), { retrieveLetter(it) }, null)
    }

    private fun retrieveLetter(di: DialogInterface) {
        dialogManager.showLoadingDialog(false)
        val letterId = letter!!.letterId
        sendRequest(V2_LETTER006_Retrieve(letterId)) { packet: V2_LETTER006_Retrieve -> onRetrieveResponse(packet) }
    }

    /**
     * On success, the letter is marked read locally and its id is broadcast with code 524295 and
     * arg1 1. The screen stays open either way, and a failure only shows an error dialog.
     */
    private fun onRetrieveResponse(packet: V2_LETTER006_Retrieve) {
        dialogManager.dismissLoading()
        if (packet.isSuccess) {
            letterRepository.markAsRead(packet.letterId)
            UpdateManager.getInstance().notifyUpdate(524295, 1, 0, null, packet.letterId)
        } else {
            showErrorDialog(packet.status)
        }
    }

    override fun onUpdate(what: Int, arg1: Int, arg2: Int, obj1: Any?, obj2: Any?) {
        super.onUpdate(what, arg1, arg2, obj1, obj2)
        when {
            // A delete broadcast for this letter from elsewhere (arg1 0) tells the user and then
            // closes the screen. The context check skips the dialog once the fragment is detached.
            what == 524296 && arg1 == 0 && obj2 == letter?.letterId -> {
                // lifecycleScope runs on the main dispatcher, so the dialog is shown on the UI
                // thread whatever thread delivered the update. The block does not run once the
                // lifecycle is destroyed.
                lifecycleScope.launch {
                    if (context != null) {
                        dialogManager.showMessageWithCancelListener(getString(R.string.f_mail_deleted),
                            getString(R.string.dialog_confirm)) { activity?.finish() }
                    }
                }
            }
        }
    }

    /**
     * When opened from the file box, back goes to the Letter tab of MainActivity, clearing
     * activities above it. It returns true, so the default back handling is skipped. Otherwise it
     * returns false.
     */
    override fun isBackConsumed(): Boolean {
        if (callFileBox) {
            startActivity(
                Intent(requireContext(), MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("TO_TAB", "Letter")
            )

            return true
        }
        return false
    }

    /**
     * The result is set before the base class finishes, so the caller always gets RESULT_OK with
     * the refresh flag on this path.
     */
    override fun finishActivity() {
        requireActivity().setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("refresh", refreshNeeded)
        })
        super.finishActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!callFileBox) {
            // The back callback stays enabled only for the file-box case. button1 calls
            // handleOnBackPressed directly, which runs even on a disabled callback.
            backCallback.setEnabled(false)
        }
        bind = WriteFileBinding.inflateAttach(inflater, container, false)

        bind.button1.setOnClickListener { backCallback.handleOnBackPressed() }
        bind.button2.setOnClickListener { confirmDelete() }
        bind.button3.setOnClickListener { showActionMenu() }

        // Attachments are clickable only for ordinary letters. Reserved letters show a plain list.
        bind.writeFileLayout.mode = if (reserveId > 0) CommonWriteFileLayout.ViewMode.VIEW_LIST else CommonWriteFileLayout.ViewMode.VIEW_LIST_CLICK
        bind.writeFileLayout.itemClickListener = { openAttachmentViewer(it) }

        bind.textView1.setText(if (reserveId > 0) R.string.title_mail_reserve_detail else R.string.label_view_letter)

        // Moves bottomLayout up by the WebView's vertical scroll, so the header scrolls with the
        // body. Example: a scrollY of 120 gives a topMargin of -120. The view check skips updates
        // after the view is destroyed.
        bind.webView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (view != null) {
                val params = bind.bottomLayout.layoutParams as FrameLayout.LayoutParams
                params.topMargin = -scrollY
                bind.bottomLayout.layoutParams = params
            }
        }
        // Kept hidden until onPageFinished reveals it, so the body never shows before its top
        // padding is applied.
        bind.webView.visibility = View.INVISIBLE
        bind.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                AppLogger.error(TAG, "onPageFinished")

                if (view != null) {
                    // After 100 ms, the padding is the header height divided by the WebView scale,
                    // turning screen pixels into CSS pixels. Example: a 300 px header at scale 2.0
                    // gives 150px of padding.
                    view.postDelayed({
                        bind.webView.visibility = View.VISIBLE
                        val rootHeight = bind.bottomLayout.getHeight().toFloat()
                        val frameHeight: Float = rootHeight / bind.webView.scale
                        AppLogger.error(TAG, "onPageFinished, scale:" + bind.webView.scale)
                        // 본문이 상단 헤더에 가려지지 않도록 헤더 높이만큼 여백 지정
                        bind.webView.loadUrl(
                            "javascript:(function(){ document.body.style.paddingTop = '${frameHeight}px'})();")
                    }, 100L)
                }
            }

            override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
                super.onScaleChanged(view, oldScale, newScale)
                AppLogger.error(TAG, "onScaleChanged, oldScale:$oldScale, newScale : $newScale")
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                AppLogger.error(
                    TAG,
                    "shouldInterceptRequest, url : " + request!!.url + ", isForMainFrame : " + request.isForMainFrame
                )
                // Requests without a URL, and the one exact URL compared next, always go to
                // default WebView loading.
                if (request.url == null) return super.shouldInterceptRequest(view, request)
                val url = request.url.toString()
                if ("http://files.example:9092/upload/chat/20230420/28090977420815896" == url)
                    return super.shouldInterceptRequest(view, request)
                // Only http(s) sub-resources are fetched through Glide and handed back as
                // downloaded, in the type their bytes decode as, so transparency and animation are
                // kept (DATA: Glide has no encoder to cache a File under ALL). The main document is
                // never intercepted. shouldInterceptRequest runs off the UI thread, which is why
                // the blocking get() is allowed here. If the fetch fails or the file does not
                // decode as an image, the request falls through to normal WebView loading.
                if (url.startsWith("http") && !request.isForMainFrame) {
                    try {
                        val file = Glide.with(requireContext())
                            .asFile().load(url)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                            .submit().get()
                        // Only the bounds are decoded, which reads outMimeType without allocating
                        // pixels. A null type means the bytes are not a decodable image.
                        val mimeType = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                            .also { BitmapFactory.decodeFile(file.path, it) }.outMimeType
                        if (mimeType != null) {
                            return WebResourceResponse(mimeType, "UTF-8", FileInputStream(file))
                        }
                    } catch (e: ExecutionException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return super.shouldInterceptRequest(view, request)
            }

            // Returns true for every link, so the WebView never navigates itself. http and https
            // links open in an external viewer through ACTION_VIEW after confirmation. A null
            // request becomes the string "null", and any other scheme is dropped.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val url = request?.url.toString()

                if (url.startsWith("http:") || url.startsWith("https:")) {
                    dialogManager.showConfirm(getString(R.string.message_navigate_to_webpage_question)) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                request?.url
                            )
                        )
                    }
                }
                return true
            }
        }

        return bind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A letter id takes precedence over a reserve id. A letter missing from the repository
        // shows an error and finishes.
        if (letterId.length > 0) {
            letter = letterRepository.getLetter(letterId)
            if (letter == null) {
                showErrorMessageAndFinish(getString(R.string.message_mail_not_exists))
                return
            }
            // 목록에서 넘어온 경우 수신자(받는사람, 참조) 리스트 정보가 없는 경우 상세정보요청발송
            if (letter!!.toList.isEmpty()) {
                // The counter starts at 0, which allows exactly one delayed retry if updateLetter
                // fails.
                requestLetterDetail(0)
            } else {
                renderLetter()
            }
        } else if (reserveId > 0) {
            // 예약 메일 상세 화면
            loadReserveDetail()
        } else {
            Toast.makeText(requireContext(), "상세요청 정보가 없습니다.", Toast.LENGTH_SHORT).show()
            // With neither id set, this navigates away when callFileBox is true and otherwise
            // finishes the screen.
            if (!isBackConsumed()) requireActivity().finish()
        }
    }
}

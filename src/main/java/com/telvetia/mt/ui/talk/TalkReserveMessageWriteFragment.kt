/*
 * Screen for writing, editing or viewing one reserved talk message for a chat room, set up by
 * three arguments: a detail-mode flag, a reserve id and a room id. On creation it either shows a
 * blank form at the earliest allowed time or fetches the reservation, and then loadReserveData
 * fills the text, time, attachments and room thumbnail and switches between a read-only and an
 * editable layout. Saving checks the time and content, uploads any attachments through a dialog,
 * then sends the message. The dateText and timeText strings hold the chosen time, which the title,
 * the picker and the request all read. A mention popup follows the cursor and replaces the typed
 * query with a mention span for the chosen room member.
 */
package com.telvetia.mt.ui.talk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.WriteFormBinding2
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.core.utils.KeyboardUtils
import com.telvetia.mt.core.utils.MessageTextUtils
import com.telvetia.mt.core.utils.SearchUtils
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.protocol.reserve.DeleteReserveMessageRequester
import com.telvetia.mt.protocol.reserve.GetReserveMessageDetailRequester
import com.telvetia.mt.protocol.talk.V2_PPTALK300_MessageRequester
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.BaseFragment
import com.telvetia.mt.ui.createReserveMessageListIntent
import com.telvetia.mt.ui.createReserveMessageResultIntent
import com.telvetia.mt.ui.createReserveMessageWriteIntent
import com.telvetia.mt.ui.component.MentionMenu
import com.telvetia.mt.ui.dialog.FileUploadDialog
import com.telvetia.mt.ui.schedule.dialog.CalendarPickerDialog
import com.telvetia.mt.utils.TalkMessageUtil
import com.telvetia.mt.utils.img.ImageLoader
import com.telvetia.mt.utils.widget.CommonWriteFileLayout
import app.mention.MentionSpan
import app.reserve.dto.ReserveTalkDto
import talk.factory.TalkDAOFactory
import java.util.ArrayList
import java.util.Calendar

class TalkReserveMessageWriteFragment : AbstractTMTFragmentV2() {

    /**
     * Set in onCreateView, so every method that touches views must run after that; isImeVisible
     * checks isInitialized because the layout listener may fire early.
     */
    private lateinit var binding: WriteFormBinding2

    /**
     * The three arguments fall back to false, -1 and -1 when absent; a reserve id above 0 is
     * treated elsewhere as editing an existing reservation.
     */
    private val isDetailModeFlag by lazy { arguments?.getBoolean("isDetailMode", false) ?: false }
    private val reserveIdArg by lazy { arguments?.getInt("reserveId", -1) ?: -1 }
    private val roomIdArg by lazy { arguments?.getInt("roomId", -1) ?: -1 }

    /**
     * Stays null until requestReserveDetail succeeds, so on a new form every reserveData?. read
     * falls back to the arguments.
     */
    private var reserveData: ReserveTalkDto? = null

    // Earliest selectable time: now + 10 minutes, rounded up to the next 5-minute step
    private val minDateTime: Calendar = Calendar.getInstance().apply {
        // Traced: 12:07 plus 10 is 12:17, remainder 7 is above 5, so +3 gives 12:20; 12:03 becomes
        // 12:13, remainder 3, so +2 gives 12:15; remainders 0 and 5 stay as they are. Seconds are
        // left untouched, and the value is fixed when the fragment is constructed.
        add(Calendar.MINUTE, 10)
        val minutes = get(Calendar.MINUTE)
        if (minutes % 10 > 5) {
            add(Calendar.MINUTE, 10 - minutes % 10)
        } else if (minutes % 10 in 1..<5) {
            add(Calendar.MINUTE, 5 - minutes % 10)
        }
    }

    /**
     * Chosen date as yyyyMMdd and time as HHmm; they start at minDateTime and are replaced by
     * bindReserveData or the date picker.
     */
    private var dateText = minDateTime.formatDate()
    private var timeText = minDateTime.formatTime()

    /**
     * Built on first use by updateMentionSearch; a room missing from the local store or with
     * roomKind 0 yields an empty list, which turns mention search off.
     */
    private val addressList by lazy {
        val room = TalkDAOFactory.getRoomInfoById(getRoomId(), BaseFragment.sessionFlag)
        if (room != null && room.roomKind != 0) {
            // Member ids with no stored member are dropped by mapNotNull instead of failing the
            // list.
            room.memberIds?.mapNotNull { TalkDAOFactory.getMemberInfoInRoom(getRoomId(), it.toInt()) } ?: emptyList()
        } else {
            emptyList<OrgMember>()
        }
    }
    /**
     * Created on first use; the callback receives the picked member and the range of the typed
     * query inside the input text.
     */
    private val mentionPopup by lazy {
        MentionMenu(requireContext(), binding.scrollContainer) { item, mentionInfo ->
            val sb = SpannableStringBuilder("#").apply {
                setSpan(MentionSpan(requireContext(), item), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // Replace the typed mention query with the mention span
            binding.inputEditText.also { editView ->
                val text = editView.text
                val start = mentionInfo.offset
                val end = mentionInfo.limit

                // The query is deleted before inserting, so the span and the trailing space land
                // at offset; the space goes at offset + 1 because sb is one character long.
                text.delete(start, end)

                // LinkMovementMethod lets the field pass touches on to clickable spans in its
                // text.
                editView.movementMethod = LinkMovementMethod.getInstance()
                editView.text.insert(mentionInfo.offset, sb)
                editView.text.insert(mentionInfo.offset + sb.length, " ")
            }
        }
    }

    /**
     * Back button and system back share this logic; detail mode hands the loaded reserveData back
     * as RESULT_OK.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isDetailMode()) {
                requireActivity().setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("reserveData", reserveData)
                })
                requireActivity().finish()
                return
            } else {
                // A new form (reserve id 0 or below) with no text and no files closes at once;
                // anything else asks first, and closing that way sets no result.
                if ((getReserveId() <= 0 && binding.inputEditText.text.isEmpty() && binding.writeFileLayout.attachedItems.isEmpty())) {
                    requireActivity().finish()
                    return
                } else {
                    val content = getString(if (getReserveId() > 0) R.string.msg_reserve_edit_close_message else R.string.msg_reserve_new_close_message)
                    dialogManager.showCustomConfirm(content, {
                        requireActivity().finish()
                    }, getString(R.string.str_ok), {}, getString(R.string.str_cancel))
                }
            }
        }
    }

    /**
     * Registered as a field so it exists before the fragment starts; only the MODIFY menu action
     * launches it, and an OK result reloads the reservation from the server.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            requestReserveDetail()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tied to the fragment as lifecycle owner, so the callback is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WriteFormBinding2.inflate(inflater, container, false)
        // Button roles by name: attachButton saves, closeButton opens the modify/cancel menu,
        // confirmButton asks to cancel, sendButton leaves for the reservation list.
        binding.backButton.setOnClickListener { backPressCallback.handleOnBackPressed() }
        binding.attachButton.setOnClickListener { confirmSave() }
        binding.closeButton.setOnClickListener { showMenuOptions() }
        binding.confirmButton.setOnClickListener { showCancelDialog(false) }
        binding.sendButton.setOnClickListener { handleClose() }
        binding.writeFileLayout.setOnAddClickListener { openAttachMenu() }
        binding.dateView.setOnClickListener { showDatePicker() }
        binding.attachmentLayout.setOnClickListener {
            reserveData?.let {
                startActivity(requireContext().createReserveMessageResultIntent(it))
            }
        }
        // Caps the input at 4000 characters; longer pastes are cut off by the filter.
        binding.inputEditText.filters = arrayOf(InputFilter.LengthFilter(4000))
        binding.inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each edit rechecks whether the cursor now sits in a mention query.
                updateMentionSearch()
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
        binding.inputEditText.setOnClickListener {
            // Delayed by 100 ms so the check runs after the tap has been handled.
            binding.inputEditText.postDelayed({
                updateMentionSearch()
            }, 100L)
        }
        binding.root.viewTreeObserver.addOnGlobalLayoutListener {
            // Hides the mention popup whenever the keyboard is no longer shown, on every layout
            // pass.
            if (!isImeVisible()) {
                if (mentionPopup.isShowing()) {
                    mentionPopup.dismiss()
                }
            }
        }

        // Hidden until updateViewState picks which of them each mode shows.
        binding.closeButton.visibility = View.GONE
        binding.confirmButton.visibility = View.GONE
        binding.attachButton.visibility = View.GONE
        updateHeaderText()

        // Only an exact -1 skips the fetch; any other id, 0 included, is requested from the
        // server.
        if (getReserveId() == -1) {
            loadReserveData()
        } else {
            requestReserveDetail()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has already started loading, and closes the whole activity when
        // no room id was passed.
        if (getRoomId() == -1) {
            Toast.makeText(requireContext(), "roomId = -1", Toast.LENGTH_SHORT).show()
            requireActivity().finish()
        }
    }

    /**
     * Returns false when the binding is not set yet or the root has no insets, which is the case
     * before it is attached to a window.
     */
    private fun isImeVisible(): Boolean {
        if (!::binding.isInitialized) {
            return false
        }
        val insets = ViewCompat.getRootWindowInsets(binding.root) ?: let {
            AppLogger.error(TAG, "isImeVisible, insets is null")
            return false
        }

        AppLogger.error(TAG, "isImeVisible, isVisible:${insets.isVisible(WindowInsetsCompat.Type.ime())}")
        return insets.isVisible(WindowInsetsCompat.Type.ime())
    }

    /**
     * Used at creation and again after a MODIFY round trip; on success the fresh data goes through
     * the same loadReserveData path as a new form.
     */
    private fun requestReserveDetail() {
        dialogManager.showLoading()
        sendRequest(GetReserveMessageDetailRequester(getReserveId())) { result ->
            dialogManager.dismissLoading()
            if (result.isSuccess && result.responseData != null) {
                reserveData = result.responseData
                loadReserveData()
            } else {
                showErrorMessage(getString(R.string.alert_dialog_unknown_error))
            }
        }
    }

    /**
     * Order matters: bindReserveData sets dateText and timeText before updateTitle formats them,
     * and updateViewState reads reserveData only after it is bound.
     */
    private fun loadReserveData() {
        bindReserveData()
        bindRoomImage()
        updateTitle()
        updateViewState()
        requestFilePolicy()
    }

    /**
     * Does nothing when reserveData is null, leaving the form at its defaults.
     */
    private fun bindReserveData() {
        reserveData?.also {
            // Only the first message is used as text, and only when its type is 0.
            if (it.messages.isNotEmpty() && it.messages[0].type == 0) {
                if (isDetailMode()) {
                    // Detail mode shows the message with parsed links in a cleared field; edit
                    // mode loads it through parseEditable instead.
                    binding.inputEditText.setText("") // clear
                    binding.inputEditText.text.insert(0, TalkMessageUtil.parseMessageWithLinks(requireContext(), 0, MessageTextUtils.convert(it.messages[0].message), null, null))
                } else {
                    binding.inputEditText.setText(TalkMessageUtil.parseEditable(requireContext(), it.messages[0].message))
                }
            }
            // reserveDate is the server's time, yyyyMMddHHmm...: it is shown and saved in the
            // device's time, as the list shows it.
            val localDate = DateUtils.toLocalTimeString(it.reserveDate)
            // Needs at least 12 characters: the first 8 become yyyyMMdd and the next 4 HHmm, the
            // same layout the picker and the request use.
            dateText = localDate.substring(0, 8)
            timeText = localDate.substring(8, 12)
            // Every message of type 1 becomes an attached file; when there are none the file list
            // is left as it was.
            if (!it.messages.none { message -> (message.type == 1) }) {
                val list = it.messages.filter { message -> (message.type == 1) }.map { source ->
                    val dest = AttachFile()
                    dest.fileId = source.fileId
                    dest.contentType = source.fileType
                    dest.fileName = source.fileName
                    dest.originFileName = source.fileName
                    dest.fileSize = source.fileSize.toString()
                    // Prefers the thumbnail URL and falls back to the download URL when the
                    // thumbnail is empty.
                    dest.pcDownUrl = if (source.thumbUrl.isNotEmpty()) source.thumbUrl else source.downUrl
                    dest
                }
                binding.writeFileLayout.setItems(list)
            }
        }
    }

    private fun bindRoomImage() {
        var room = TalkDAOFactory.getRoomInfoById(reserveData?.roomId ?: getRoomId(), BaseFragment.sessionFlag)
        if (room == null) {
            room = TalkRoom().apply {
                title = reserveData?.roomName
                roomType = reserveData?.roomType?.toShort() ?: 10
            }
        }
        binding.contentView.text = if (room.isMyTalk) getString(R.string.str_title_my_chat) else room.title
        // Fixed images are checked in this order: project, anonymous, roomKind 1 or 2, then my
        // talk; only the rest load a picture.
        if (room.isProject) {
            binding.thumbnailView.setImageResource(R.drawable.img_tk_chat_list_projectroom)
        } else if (room.isAnonymous) {
            binding.thumbnailView.setImageResource(R.drawable.img_tk_chat_list_anonymous)
        } else if (room.roomKind == 1 || room.roomKind == 2) {
            binding.thumbnailView.setImageResource(R.drawable.img_tk_chat_list_mainroom)
        } else if (room.isMyTalk) {
            binding.thumbnailView.setImageResource(R.drawable.img_tk_chat_list_mychat)
        } else {
            // The picture URL comes from label, then from the attachment's pictureUrl; an empty
            // URL or one containing "?default" shows the direct-message image.
            var url = room.label
            if (TextUtils.isEmpty(url)) {
                if (room.attachment != null) {
                    url = room.attachment.pictureUrl
                }
            }
            if (TextUtils.isEmpty(url) || url.indexOf("?default") >= 0) {
                binding.thumbnailView.setImageResource(R.drawable.img_tk_chat_list_dm)
            } else {
                ImageLoader.createRequest().withUrl(url).load(object : ImageLoader.LoadCallback {
                    override fun onSuccess(bitmap: Bitmap) {
                        binding.thumbnailView.setImageBitmap(bitmap)
                    }

                    override fun onFailure() {
                        // On a failed load, roomType 3 shows the group-chat image and every other
                        // type the direct-message image.
                        binding.thumbnailView.setImageResource(if (room.roomType.toInt() == 3) R.drawable.img_tk_chat_list_groupchat else R.drawable.img_tk_chat_list_dm)
                    }
                })
            }
        }
    }

    private fun updateTitle() {
        // Appends "00" seconds to make yyyyMMddHHmmss, e.g. timeText "1420" gives 14:20:00; the
        // formatted text goes to both countView and dateView.
        val formatTime = DateUtils.formatStringDate(dateText + timeText + "00", getString(R.string.format_title))
        binding.countView.text = formatTime
        binding.dateView.text = formatTime
    }

    /**
     * Detail mode dereferences reserveData with !!, so it needs a successful requestReserveDetail
     * first; with reserve id -1 the detail is never fetched.
     */
    @SuppressLint("SetTextI18n", "StringFormatInvalid")
    private fun updateViewState() {
        if (isDetailMode()) {
            // State -1 shows closeButton (the modify/cancel menu); any other state shows
            // confirmButton, which asks to cancel.
            if (reserveData!!.reserveState > -1) {
                binding.closeButton.visibility = View.GONE
                binding.confirmButton.visibility = View.VISIBLE
            } else {
                binding.closeButton.visibility = View.VISIBLE
                binding.confirmButton.visibility = View.GONE
            }
            binding.sendButton.visibility = View.GONE
            binding.attachButton.visibility = View.GONE
            binding.inputEditText.isClickable = false
            binding.inputEditText.isEnabled = false
            binding.inputEditText.isFocusable = false
            binding.inputEditText.isFocusableInTouchMode = false
            binding.inputEditText.hint = ""
            binding.writeFileLayout.mode = CommonWriteFileLayout.ViewMode.VIEW_LIST
            binding.attachmentLayout.visibility = View.VISIBLE
            // State -1 keeps the bottom bar and hides the result block; any other state shows the
            // result block, and its labels are chosen in the when below.
            binding.profileImageView.visibility = if (reserveData!!.reserveState == -1) View.GONE else View.VISIBLE
            if (reserveData!!.reserveState == -1) {
                binding.bottomLayout.visibility = View.VISIBLE
                binding.attachmentLayout.visibility = View.GONE
                binding.optionLayout.visibility = View.GONE
            } else {
                binding.bottomLayout.visibility = View.GONE
                binding.attachmentLayout.visibility = View.VISIBLE
                binding.optionLayout.visibility = View.VISIBLE
                val date = reserveData?.period ?: 0
                // State 0 shows the reserve result, 3 shows cancelled, and any other value shows
                // an error text that includes the state number, each followed by the period text.
                when (reserveData!!.reserveState) {
                    0 -> {
                        binding.nameView.setText(R.string.str_reserve_message_reserve_result)
                        binding.titleView.text = getString(R.string.str_reserve_message_period, date)
                    }

                    3 -> {
                        binding.nameView.text = getString(R.string.str_reserve_message_cancel)
                        binding.titleView.text = "%s\n%s".format(getString(R.string.str_reserve_message_cancel_desc), getString(R.string.str_reserve_message_period, date))
                    }

                    else -> {
                        binding.nameView.text = getString(R.string.str_reserve_message_error, reserveData!!.reserveState)
                        binding.titleView.text = "%s\n%s".format(getString(R.string.str_reserve_message_error_desc), getString(R.string.str_reserve_message_period, date))
                    }
                }
            }
            // The file list is shown when any message has a type other than 0.
            binding.writeFileLayout.visibility = if (reserveData!!.messages.find { it.type != 0 } != null) View.VISIBLE else View.GONE
        } else {
            binding.sendButton.visibility = View.VISIBLE
            binding.closeButton.visibility = View.GONE
            binding.confirmButton.visibility = View.GONE
            binding.attachButton.visibility = View.VISIBLE
            // The save button reads "re-edit" for an existing reservation (id above 0) and "save"
            // for a new one.
            binding.attachButton.text = getString(if (getReserveId() > 0) R.string.str_reserve_message_reedit else R.string.str_reserve_message_save)
            binding.inputEditText.isClickable = true
            binding.inputEditText.isEnabled = true
            binding.inputEditText.isFocusable = true
            binding.inputEditText.isFocusableInTouchMode = true
            binding.writeFileLayout.mode = CommonWriteFileLayout.ViewMode.EDIT
            binding.bottomLayout.visibility = View.VISIBLE
            binding.attachmentLayout.visibility = View.GONE
            binding.optionLayout.visibility = View.GONE
        }
    }

    /**
     * All checks run only after the user confirms the save dialog.
     */
    private fun confirmSave() {
        dialogManager.showConfirm(getString(R.string.msg_reserve_content_save)) {
            val dateTimeText = "$dateText$timeText"
            val currentDateTimeText = Calendar.getInstance().formatDateTime()
            // Plain string comparison works because both sides are zero-padded 12-digit
            // yyyyMMddHHmm; a time equal to the current minute still passes.
            if (dateTimeText < currentDateTimeText) {
                dialogManager.showMessage(getString(R.string.msg_reserve_invalid_time), getString(R.string.str_ok))
                return@showConfirm
            }
            // Rejects a reservation with neither text nor files.
            if (binding.writeFileLayout.attachedItems.isEmpty() && binding.inputEditText.text.isEmpty()) {
                dialogManager.showMessage(getString(R.string.msg_reserve_invalid_content), getString(R.string.str_ok))
                return@showConfirm
            }
            if (binding.writeFileLayout.attachedItems.isEmpty()) {
                sendReserveMessage()
            } else {
                // With attachments, sending waits until the upload dialog reports success; a
                // failure shows its message and nothing is sent.
                val uploadDialog = FileUploadDialog(binding.writeFileLayout.attachedItems, AppConfig.UploadUrls.getUploadReserveURL()) { isSuccess, message ->
                    if (isSuccess) {
                        sendReserveMessage()
                    } else {
                        dialogManager.showMessageWithListener(getString(R.string.msg_fail_to_upload_file) + "\n" + message, getString(R.string.str_ok), null)
                    }
                }
                uploadDialog.show(requireActivity().supportFragmentManager, "fud")
            }
        }
    }

    /**
     * Sends the reserve id as it stands, so a new form sends -1 or 0 and an edit sends the
     * existing id.
     */
    private fun sendReserveMessage() {
        dialogManager.showLoading()
        val reserveId = getReserveId()
        val roomId = reserveData?.roomId ?: getRoomId()
        // Mention spans are turned into text by MentionSpan.serializeMentions before sending.
        val message = MentionSpan.serializeMentions(binding.inputEditText.text)
        // The time is sent as yyyyMMddHHmm00 in device time, matching how bindReserveData loads
        // it.
        val estimatedDateTime = "$dateText${timeText}00"
        // Each attachment is sent as a map of its file id and content type.
        val attachedList = binding.writeFileLayout.attachedItems.map { mapOf("id" to it.fileId, "type" to it.contentType) }
        sendRequest(
            V2_PPTALK300_MessageRequester(reserveId, roomId, message, "", estimatedDateTime, attachedList)
        ) { result ->
            dialogManager.dismissLoading()
            if (result.isSuccess) {
                Toast.makeText(context, getString(R.string.alert_reserve_message_saved), Toast.LENGTH_SHORT).show()
                // The result carries reserveData as it was loaded, not the edited text or time.
                requireActivity().setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("reserveData", reserveData)
                })
                requireActivity().finish()
            } else if (result.status == 25) {
                // Status 25 shows the limit count from the response data.
                showErrorMessage(getString(R.string.msg_overwriting_file, result.responseData!!.limitCnt))
            } else {
                showErrorDialog(result.status)
            }
        }
    }

    private fun showDatePicker() {
        // Ignored in detail mode, where the time cannot be changed.
        if (isDetailMode()) return
        if (mentionPopup.isShowing()) {
            mentionPopup.dismiss()
        }
        // Starts the picker at the current dateText and timeText; seconds keep the current clock's
        // value.
        val now = Calendar.getInstance().apply {
            set(Calendar.YEAR, dateText.substring(0, 4).toInt())
            set(Calendar.MONTH, dateText.substring(4, 6).toInt() - 1)
            set(Calendar.DAY_OF_MONTH, dateText.substring(6, 8).toInt())
            set(Calendar.HOUR_OF_DAY, timeText.substring(0, 2).toInt())
            set(Calendar.MINUTE, timeText.substring(2, 4).toInt())
        }
        // Selectable range is minDateTime up to one year from now.
        val maxDate = Calendar.getInstance().apply { add(Calendar.YEAR, 1) }
        CalendarPickerDialog(now, minDateTime, maxDate, 5, title = getString(R.string.msg_reserve_content_time)) {
            // The picker's string is split the same way: 8 date characters, then 4 time
            // characters.
            dateText = it.substring(0, 8)
            timeText = it.substring(8, 12)
            updateTitle()
        }.show(requireActivity().supportFragmentManager, "tag")
    }

    private fun openAttachMenu() {
        // Hides the keyboard and mention popup before handing over to the attachment flow.
        KeyboardUtils.hideKeyboard(requireContext(), binding.inputEditText)
        if (mentionPopup.isShowing()) {
            mentionPopup.dismiss()
        }
        // New files are appended to the current list, and attachedFiles reports what is already
        // attached.
        setAttachmentCallback(object : AttachmentCallback {
            override fun onAttachmentsChanged(files: List<AttachFile>) {
                binding.writeFileLayout.addItems(files)
            }

            override fun attachedFiles(): List<AttachFile> = binding.writeFileLayout.attachedItems
        })
    }

    private fun showMenuOptions() {
        val actions = MenuAction.entries
        // which is the index into MenuAction.entries, so the entry order is the list order; -1 is
        // ignored.
        dialogManager.showMultiChoiceWithButtons(actions.map { getString(it.labelRes) }.toTypedArray(), false, { _, which, _ ->
            if (which != -1) {
                when (actions[which]) {
                    // Launched through activityResultLauncher so an OK result reloads this
                    // reservation.
                    MenuAction.MODIFY -> activityResultLauncher.launch(requireContext().createReserveMessageWriteIntent(getRoomId(), getReserveId()))
                    MenuAction.CANCEL -> showCancelDialog(true)
                    else -> Unit
                }
            }
        }, getString(R.string.str_reserve_message_new_reserve_chat), getString(R.string.str_cancel))
    }

    /**
     * isEdit only picks the confirmation text; both paths delete the same reservation.
     */
    private fun showCancelDialog(isEdit: Boolean) {
        val message = getString(if (isEdit) R.string.msg_reserve_edit_confirm_cancel else R.string.msg_reserve_new_confirm_cancel)
        dialogManager.showConfirm(message) {
            // Deletes by the "TALK" kind and a one-item list holding this reserve id.
            sendRequest(DeleteReserveMessageRequester("TALK", listOf(getReserveId()))) { result ->
                dialogManager.dismissLoading()
                if (result.isSuccess) {
                    requireActivity().setResult(Activity.RESULT_OK, Intent().apply {
                        // The caller receives the deleted id under "deleteReserveId", not the
                        // reserveData key used by the other results.
                        putExtra("deleteReserveId", getReserveId())
                    })
                    requireActivity().finish()
                } else {
                    showErrorDialog(result.status)
                }
            }
        }
    }

    /**
     * Detail mode goes straight to the room's reservation list; edit mode asks first, with the
     * edit or new close message.
     */
    private fun handleClose() {
        if (isDetailMode()) {
            startActivity(requireActivity().createReserveMessageListIntent("TALK", getRoomId()))
            requireActivity().finish()
        } else {
            val message = getString(if (getReserveId() > 0) R.string.msg_reserve_edit_close_message else R.string.msg_reserve_new_close_message)
            dialogManager.showCustomConfirm(message, {
                startActivity(requireActivity().createReserveMessageListIntent("TALK", getRoomId()))
                requireActivity().finish()
            }, getString(R.string.str_ok), {}, getString(R.string.str_cancel))
        }
    }

    /**
     * Detail mode wins over the reserve id; an id above 0 means editing, anything else a new
     * reservation.
     */
    private fun updateHeaderText() {
        binding.hintView.text = when {
            isDetailMode() -> getString(R.string.str_reserve_message_title)
            getReserveId() > 0 -> getString(R.string.str_reserve_message_edit_reserve_chat)
            else -> getString(R.string.str_reserve_message_new_reserve_chat)
        }
    }

    private fun isDetailMode(): Boolean {
        return isDetailModeFlag
    }

    private fun getReserveId(): Int {
        return reserveIdArg
    }

    private fun getRoomId(): Int {
        return roomIdArg
    }

    /**
     * Zero-padded yyyyMMdd; month is shifted by one because Calendar months start at 0.
     */
    private fun Calendar.formatDate(): String = "${get(Calendar.YEAR)}${"%02d".format(get(Calendar.MONTH) + 1)}${"%02d".format(get(Calendar.DAY_OF_MONTH))}"

    /**
     * Zero-padded 24-hour HHmm.
     */
    private fun Calendar.formatTime(): String = "${"%02d".format(get(Calendar.HOUR_OF_DAY))}${"%02d".format(get(Calendar.MINUTE))}"

    /**
     * Gives the same 12-character layout as dateText + timeText so the two can be compared as
     * strings.
     */
    private fun Calendar.formatDateTime(): String = "${formatDate()}${formatTime()}"

    /**
     * Entry order is the order of the menu rows and the index that showMenuOptions maps back.
     */
    enum class MenuAction(@param:StringRes val labelRes: Int) {
        MODIFY(R.string.choose_modify),
        CANCEL(R.string.choose_cancel)
    }

    private fun updateMentionSearch() {
        val input = binding.inputEditText.text.toString()
        // The query is found from the text and the cursor position; null means the cursor is not
        // inside a mention.
        val mentionInfo = MentionSpan.parseMention(input, binding.inputEditText.selectionStart)

        if (mentionInfo != null) {
            // With an empty member list the popup is left as it is, neither shown nor dismissed.
            if (addressList.isNotEmpty()) {
                val filtered = ArrayList<OrgMember>()
                for (member in addressList) {
                    try {
                        // Skips the member whose id equals BaseFragment.sessionFlag.
                        if (member.id == BaseFragment.sessionFlag) {
                            continue
                        }
                        // An empty keyword lists every other member; otherwise names are matched
                        // through SearchUtils.isMatched.
                        if (mentionInfo.keyword.length == 0) {
                            filtered.add(member)
                            continue
                        }
                        val matches = SearchUtils.isMatched(member.name, mentionInfo.keyword)
                        if (matches) {
                            filtered.add(member)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The popup is dismissed when nothing matches, so an empty list is never shown.
                if (filtered.isNotEmpty()) {
                    mentionPopup.showMenuAt(filtered, mentionInfo, true)
                } else {
                    mentionPopup.dismiss()
                }
            }
        } else {
            mentionPopup.dismiss()
        }
    }

    companion object {
        /**
         * Simple class name, used as the log tag and exposed through getLogTag.
         */
        private val TAG = TalkReserveMessageWriteFragment::class.java.simpleName
        fun getLogTag(): String {
            return TAG
        }
    }
}

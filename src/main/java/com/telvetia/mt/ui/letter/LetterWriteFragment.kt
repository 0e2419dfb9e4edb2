/*
 * Drives the screen that composes, saves as a draft or schedules a letter, either blank or
 * prefilled from an existing letter for reply, reply-all, forward, draft editing or reservation
 * editing. Fragment arguments choose the mode. onCreateView wires listeners and button state.
 * onViewCreated then loads any source letter from the repository or the server, and
 * bindLetterToView copies it into the subject, editor, recipient boxes, attachments and
 * reservation/repeat toggles. Recipients come back from OrganizationTreeActivity through
 * LetterRepository's shared pending list, which each picker callback drains. Submitting uploads
 * attachments first and then sends a send or reserve request; a successful send is written to the
 * local repository and announced through UpdateManager before the activity finishes.
 */
package com.telvetia.mt.ui.letter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.WriteLetterBinding
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.core.ui.updater.UpdateManager
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.core.utils.KeyboardUtils
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.protocol.letter.V2_LETTER010_Send
import com.telvetia.mt.protocol.letter.V2_LETTER011_Reserve
import com.telvetia.mt.protocol.letter.V2_LETTER013_GetReserveDetail
import com.telvetia.mt.protocol.letter.V2_LETTER102_GetLetterDetail
import com.telvetia.mt.repository.LetterRepository
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.dialog.FileUploadDialog
import com.telvetia.mt.ui.organization.OrganizationTreeActivity
import com.telvetia.mt.ui.schedule.dialog.CalendarPickerDialog
import com.telvetia.mt.utils.buildQuotedMail
import com.telvetia.mt.utils.RecipientConverter
import app.letter.model.LetterContent
import app.letter.model.LetterUser
import app.letter.model.NLetterAttachDto
import app.preferences.PreferenceStore
import talk.factory.TalkDAOFactory
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Draft state lives in plain fields (sendDate, sendTime, repeatCloseDate, templateId,
 * reserveState) that the pickers, the editor callback and the request builders all read and write.
 */
class LetterWriteFragment : AbstractTMTFragmentV2() {

    // region Companion Constants
    companion object {
        /**
         * Argument keys read lazily below; each missing key falls back to the default given at its
         * read, so a fragment with no arguments opens as a blank new letter with no static
         * receivers.
         */
        private const val ARG_LETTER_ID = "LETTER_ID"
        private const val ARG_WRITE_TYPE = "WRITE_TYPE"
        private const val ARG_SEND_TYPE = "SEND_TYPE"
        private const val ARG_RESERVE_ID = "RESERVE_ID"
        private const val ARG_STATIC_RECEIVERS = "STATIC_RECEIVERS"
    }
    // endregion

    // region UI Components
    private lateinit var bind: WriteLetterBinding
    // endregion

    // region Properties
    private var letter: LetterContent? = null

    /**
     * The serialized argument is cast with a checked cast, so a value of another type throws
     * ClassCastException the first time writeType is read.
     */
    private val writeType by lazy {
        arguments?.getSerializable(ARG_WRITE_TYPE)?.let { it as AppConfig.LetterType } ?: AppConfig.LetterType.NEW
    }
    private val sendType by lazy {
        arguments?.getSerializable(ARG_SEND_TYPE)?.let { it as AppConfig.ReplyType } ?: AppConfig.ReplyType.NONE
    }
    /**
     * Obtained once when the fragment object is constructed, before any lifecycle callback runs.
     */
    private val letterRepository = LetterRepository.requireInstance()
    private val letterIdLazy: String by lazy {
        arguments?.getString(ARG_LETTER_ID) ?: ""
    }
    /**
     * -1 when absent; only values above 0 count as an existing reservation in initReceivers and
     * isBackConsumed.
     */
    private val reserveIdLazy: Int by lazy {
        arguments?.getInt(ARG_RESERVE_ID, -1) ?: -1
    }
    /**
     * Set only from the reservation detail response; while it stays at or below 0,
     * bindLetterToView replaces sendDate and sendTime with the letter's stored reservation time.
     */
    private var reserveState = -1
    /**
     * Holds the editor text length captured at the last empty/non-empty transition, so it is 0
     * exactly when the body was last seen empty; it gates the save button and the back
     * confirmation.
     */
    private var templateId = 0L
    /**
     * Earliest allowed reservation: now plus one hour, with the minute rounded up to a multiple of
     * 5. At 14:27 the hour gives 15:27, and 7 > 5 adds 3 minutes for 15:30; at 14:02 the result
     * 15:02 gets 3 minutes for 15:05; minutes ending in 0 or 5 stay. Seconds and milliseconds are
     * left as they are.
     */
    private val minDateTime: Calendar = Calendar.getInstance().apply {
        add(Calendar.MINUTE, 60)
        // 5분 단위로 올림
        if (get(Calendar.MINUTE) % 10 > 5) {
            add(Calendar.MINUTE, 10 - get(Calendar.MINUTE) % 10)
        } else if (get(Calendar.MINUTE) % 10 in 1..4) {
            add(Calendar.MINUTE, 5 - get(Calendar.MINUTE) % 10)
        }
    }

    /**
     * Reservation date as yyyyMMdd and time as HHmm, starting at minDateTime; they are joined with
     * "00" to form the 14-digit timestamp used for labels and requests.
     */
    private var sendDate: String = minDateTime.formatDate()
    private var sendTime: String = minDateTime.formatTime()
    /**
     * Lower bound for the repeat end picker; it starts equal to minDateTime and is moved to the
     * chosen send time in onStartDatePicked.
     */
    private val dateTimeLimit = (minDateTime.clone() as Calendar)
    /**
     * yyyyMMdd; filled by the init block below.
     */
    private var repeatCloseDate: String = ""

    /**
     * Runs after the property initializers declared above it, so dateTimeLimit already exists. The
     * default repeat end is 30 days after the earliest reservation time, computed on a clone so
     * dateTimeLimit itself is not shifted.
     */
    init {
        (dateTimeLimit.clone() as Calendar).apply { add(Calendar.DATE, 30) }.formatDate().also { repeatCloseDate = it }
    }
    // endregion

    // region UI Initialize
    @SuppressLint("SetTextI18n")
    private fun initReceivers() {
        val myUserId = session.getUserIdnfr()

        // Pre-filled recipients from LetterRepository go into the main box minus the current user,
        // and the shared list is then cleared so it is consumed only here.
        if (arguments?.getBoolean(ARG_STATIC_RECEIVERS, false) == true) {
            // 현재 사용자를 제외하고 수신자 박스에 표시
            bind.userBoxLayout.setItems(
                RecipientConverter.toDtoList(
                    LetterRepository.getRecipientList()
                        .filter { it.id != myUserId }
                )
            )
            LetterRepository.clearRecipients()
        }

        // A reservation id takes priority over a letter id. Drafts need the full detail from the
        // server before binding, and any other cached letter is bound directly. If the repository
        // has no letter for the id, letter stays null and bindLetterToView shows an error and
        // closes. With neither argument nothing is loaded.
        if (reserveIdLazy > 0) {
            loadReserveDetail()
        } else if (!TextUtils.isEmpty(letterIdLazy)) {
            letter = letterRepository.getLetter(letterIdLazy)
            if (letter?.isTemp == true) {
                loadLetterDetail()
            } else {
                bindLetterToView()
            }
        }
    }

    /**
     * Runs from the attachment add button. It calls showEmptyState on both recipient boxes, hides
     * the keyboard, and registers the base fragment's attachment callback, which reads the
     * currently attached files from fileLayout and appends newly chosen ones to it.
     */
    private fun initFileSelection() {
        clearRecipients(true)
        KeyboardUtils.hideKeyboard(requireContext(), bind.webView)

        setAttachmentCallback(object : AbstractTMTFragmentV2.AttachmentCallback {
            override fun attachedFiles(): List<AttachFile> = bind.moreLetterLayout.fileLayout.attachedItems

            override fun onAttachmentsChanged(files: List<AttachFile>) {
                bind.moreLetterLayout.fileLayout.addItems(files)
            }
        })
    }

    /**
     * Re-derives every state-dependent label and button. It runs once at view creation and again
     * after a reservation detail is bound, because that response can change the toggles and dates.
     */
    private fun refreshAll() {
        updateHeaderTitle()
        updateSendEnabled()
        updateReserveLabel()
        updateRepeatLabel()
    }

    /**
     * RESERVE mode wins over the reply type; otherwise the title follows sendType. The when is
     * used as an expression with no else branch, so it must cover every ReplyType value.
     */
    private fun updateHeaderTitle() {
        bind.titleText.setText(
            if (writeType == AppConfig.LetterType.RESERVE) {
                R.string.app_liked_reserve
            } else {
                when (sendType) {
                    AppConfig.ReplyType.FORWARD -> R.string.app_letter_forward
                    AppConfig.ReplyType.REPLY -> R.string.app_letter_reply
                    AppConfig.ReplyType.REPLY_ALL -> R.string.app_letter_reply_all
                    AppConfig.ReplyType.NONE -> R.string.app_letter_write
                }
            }
        )
    }

    /**
     * Counts the main box, the cc box and the picker's pending list together, so it has to run
     * before the pending list is added to a box. For example, 1990 shown plus 11 picked gives 2001
     * and is rejected.
     */
    private fun isRecipientCountValid(): Boolean {
        val total = bind.userBoxLayout.getAllItems().size +
                    bind.moreLetterLayout.userBoxLayout.getAllItems().size +
                    LetterRepository.getDtoList().size
        return total <= 2000
    }

    /**
     * INVISIBLE keeps the panel's space in the layout, unlike GONE. Showing the panel drops focus
     * from both the subject and the web editor and hides the keyboard.
     */
    private fun setOptionsVisible(visible: Boolean) {
        bind.moreLetterLayout.root.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        if (visible) {
            bind.webView.clearFocus()
            bind.editText.clearFocus()
            KeyboardUtils.hideKeyboard(requireContext(), bind.webView)
        }
    }

    /**
     * In RESERVE mode only searchButton is shown; it also goes through showFileSelector(false).
     * Send and reserve need at least one main recipient and a non-empty subject, and cc recipients
     * alone do not count. Save needs only a subject, or a body that last had text (templateId >
     * 0).
     */
    private fun updateSendEnabled() {
        if (writeType == AppConfig.LetterType.RESERVE) {
            bind.sendButton.isVisible = false
            bind.writeButton.isVisible = false
            bind.searchButton.isVisible = true
        } else {
            bind.sendButton.isVisible = true     //메세지 보내기
            bind.writeButton.isVisible = true    //임시저장
            bind.searchButton.isVisible = false  //예약
        }

        val enabled = bind.userBoxLayout.getAllItems().isNotEmpty() &&
                      bind.editText.text.isNotEmpty()

        bind.sendButton.isEnabled = enabled
        bind.searchButton.isEnabled = enabled
        bind.writeButton.isEnabled = bind.editText.text.isNotEmpty() || templateId > 0
    }

    /**
     * The label appears only while the reserve toggle is on; the formatted value is yyyyMMddHHmm
     * plus "00" seconds.
     */
    private fun updateReserveLabel() {
        if (bind.moreLetterLayout.toggleButton.isChecked) {
            bind.moreLetterLayout.secondTextView.isVisible = true
            bind.moreLetterLayout.secondTextView.text = DateUtils.formatStringDate(
                sendDate + sendTime + "00",
                getString(R.string.app_letter_reserve_date)
            )
        } else {
            bind.moreLetterLayout.secondTextView.isVisible = false
        }
    }

    /**
     * repeatCloseDate is a bare yyyyMMdd date, padded with a zero time to the same 14-digit form.
     */
    private fun updateRepeatLabel() {
        bind.moreLetterLayout.firstTextView.text = DateUtils.formatStringDate(
            repeatCloseDate + "000000",
            getString(R.string.app_repeat_text)
        )
    }


    /**
     * Both recipient boxes are always switched to showEmptyState; focusEditor only decides whether
     * the keyboard is hidden.
     */
    private fun clearRecipients(focusEditor: Boolean) {
        bind.userBoxLayout.showEmptyState()
        bind.moreLetterLayout.userBoxLayout.showEmptyState()
        if (focusEditor) {
            KeyboardUtils.hideKeyboard(requireContext(), bind.webView)
        }
    }
    // endregion

    // region Callback
    private val minimumLength = 50

    /**
     * All listeners are wired before refreshAll, so the first button state matches the empty form;
     * loading the source letter waits until onViewCreated.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bind = WriteLetterBinding.inflate(inflater, container, false)

        //이전, 다시쓰기, 보내기 버튼 초기화
        bind.backButton.setOnClickListener { isBackConsumed() }
        // Send, save and reserve all go through showFileSelector, which uploads attachments first;
        // only the save button passes true.
        bind.sendButton.setOnClickListener { showFileSelector(false) }
        bind.writeButton.setOnClickListener{ showFileSelector(true) }
        bind.searchButton.setOnClickListener { showFileSelector(false) }
        bind.checkBox.setOnCheckedChangeListener { _, isChecked -> setOptionsVisible(isChecked) }

        // 파일 첨부 초기화
        bind.moreLetterLayout.fileLayout.setOnAddClickListener { initFileSelection() }

        //받는 사람 관련 초기화
        bind.userBoxLayout.setAddClickListener { openOrganizationPicker(true) }
        // Adding through either box resets both boxes and hides the keyboard. Removing a main
        // recipient re-evaluates the send button, because that button depends on the main box.
        bind.userBoxLayout.onAddCallback = { clearRecipients(true) }
        bind.userBoxLayout.onRemoveCallback = { updateSendEnabled() }
        bind.moreLetterLayout.userBoxLayout.setAddClickListener { openOrganizationPicker(false) }
        bind.moreLetterLayout.userBoxLayout.onAddCallback = { clearRecipients(true) }

        //쪽지 중요도 버튼 활성화
        bind.moreLetterLayout.toggleButtonM.setOnCheckedChangeListener { _, isChecked ->
            bind.attachIcon.isVisible = isChecked
        }

        //쪽지 예약 버튼 활성화
        bind.moreLetterLayout.toggleButton.setOnCheckedChangeListener { _, isChecked ->
            bind.emojiIcon.isVisible = isChecked
            // Keeps the reservation label in step with the toggle, including when bindLetterToView
            // checks the toggle from code.
            bind.moreLetterLayout.secondLinearLayout.isVisible = isChecked
            updateReserveLabel()
        }

        //쪽지 반복 버튼 활성화
        bind.moreLetterLayout.toggleButtonC.setOnCheckedChangeListener { _, isChecked ->
            bind.moreLetterLayout.firstLinearLayout.isVisible = isChecked
        }

        //쪽지 예약 세팅
        bind.moreLetterLayout.secondTextView.setOnClickListener { showStartDatePicker() }
        // Checked-change listeners fire only on change, so visibility is synced once to the
        // toggles' current state.
        bind.emojiIcon.isVisible = bind.moreLetterLayout.toggleButton.isChecked
        bind.moreLetterLayout.secondLinearLayout.isVisible = bind.moreLetterLayout.toggleButton.isChecked
        bind.moreLetterLayout.firstLinearLayout.isVisible = bind.moreLetterLayout.toggleButtonC.isChecked

        //쪽지 반복 날짜 세팅
        bind.moreLetterLayout.firstTextView.setOnClickListener { showRepeatClosePicker() }

        // 제목 입력 시 글자 수 제한 (50자)
        bind.editText.filters = arrayOf<InputFilter>(subjectLengthFilter)

        // 제목 변경 시 버튼 상태 갱신
        bind.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The send and save buttons depend on the subject being non-empty, so every
                // subject edit re-checks them.
                updateSendEnabled()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // 제목 터치 리스너
        bind.editText.setOnTouchListener { _, _ ->
            clearRecipients(false)
            // Returning false lets the EditText still handle the touch itself, for example placing
            // the cursor.
            bind.editText.requestFocus()
            false
        }

        // 내용 길이가 비거나 채워질 때 버튼 상태 갱신
        bind.webView.loadHtml("")
        // Only the empty/non-empty transition updates templateId and the buttons. Starting from 0,
        // typing three characters stores 3, further typing changes nothing, and clearing the body
        // stores 0.
        bind.webView.changeCallback = { c ->
            if ((templateId > 0 && c.getTextLength() == 0L) || (templateId == 0L && c.getTextLength() > 0)) {
                templateId = c.getTextLength()
                updateSendEnabled()
            }
        }
        // Unchecking the options box hides the options panel through its listener; returning false
        // lets the editor still receive the touch.
        bind.webView.setOnTouchListener { _, _ ->
            bind.checkBox.isChecked = false
            clearRecipients(false)
            false
        }

        // 화면 상단 업데이트
        refreshAll()
        requestFilePolicy()

        return bind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only after every listener above is set, so the toggle changes made by
        // bindLetterToView reach those listeners.
        initReceivers()
    }

    /**
     * Always returns true, so the fragment handles back itself. A confirmation appears when a
     * reservation is open, or there is a subject, body text, or any main or cc recipient;
     * confirming finishes the activity and cancelling does nothing. Attachments alone do not
     * trigger the dialog.
     */
    override fun isBackConsumed(): Boolean {
        if (reserveIdLazy > 0 ||
            bind.editText.text.isNotEmpty() ||
            templateId > 0 ||
            bind.userBoxLayout.getAllItems().isNotEmpty() ||
            bind.moreLetterLayout.userBoxLayout.getAllItems().isNotEmpty()
        ) {
            dialogManager.showCustomConfirm(
                getString(R.string.mt_90777),
                { requireActivity().finish() },
                getString(R.string.mt_90751),
                { },
                getString(R.string.mt_90111)
            )

        } else {
            requireActivity().finish()
        }
        return true
    }
    // endregion

    // region Process
    @SuppressLint("SimpleDateFormat")
    private fun parseDateTime(cal: Calendar, value: String) {
        // Expects exactly yyyyMMddHHmm in the default locale and time zone; SimpleDateFormat.parse
        // throws ParseException for unparseable input.
        cal.time = SimpleDateFormat("yyyyMMddHHmm").parse(value)
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; month index 2 renders as "03". The result is
     * yyyyMMdd.
     */
    private fun Calendar.formatDate(): String {
        return get(Calendar.YEAR).toString() +
               String.format("%02d", get(Calendar.MONTH) + 1) +
               String.format("%02d", get(Calendar.DATE))
    }

    /**
     * HOUR_OF_DAY gives a 24-hour HHmm string.
     */
    private fun Calendar.formatTime(): String {
        return String.format("%02d", get(Calendar.HOUR_OF_DAY)) +
               String.format("%02d", get(Calendar.MINUTE))
    }

    /**
     * Rebuilds a Calendar at midnight of repeatCloseDate. The picker offers dates only, from
     * dateTimeLimit (the chosen send time) up to one year from now.
     */
    private fun showRepeatClosePicker() {
        val cal = Calendar.getInstance().apply {
            set(Calendar.YEAR, repeatCloseDate.substring(0, 4).toInt())
            set(Calendar.MONTH, repeatCloseDate.substring(4, 6).toInt() - 1)
            set(Calendar.DATE, repeatCloseDate.substring(6, 8).toInt())
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
        }
        CalendarPickerDialog(
            cal,
            dateTimeLimit,
            Calendar.getInstance().apply { add(Calendar.YEAR, 1) },
            showTime = false,
            title = getString(R.string.app_letter_repeat_end)
        ) { onRepeatClosePicked(it) }
            .show(requireActivity().supportFragmentManager, "tag")
    }

    /**
     * Keeps only the yyyyMMdd part of the picker's result.
     */
    private fun onRepeatClosePicked(value: String) {
        repeatCloseDate = value.substring(0, 8)
        updateRepeatLabel()
    }

    /**
     * Opens the picker at the current sendDate and sendTime, bounded by minDateTime and one year
     * from now.
     */
    private fun showStartDatePicker() {
        val cal = Calendar.getInstance().apply {
            set(Calendar.YEAR, sendDate.substring(0, 4).toInt())
            set(Calendar.MONTH, sendDate.substring(4, 6).toInt() - 1)
            set(Calendar.DATE, sendDate.substring(6, 8).toInt())
            set(Calendar.HOUR_OF_DAY, sendTime.substring(0, 2).toInt())
            set(Calendar.MINUTE, sendTime.substring(2, 4).toInt())
        }
        CalendarPickerDialog(
            cal,
            minDateTime,
            Calendar.getInstance().apply { add(Calendar.YEAR, 1) },
            5,
            title = getString(R.string.app_schedule_input)
        ) { onStartDatePicked(it) }
            .show(requireActivity().supportFragmentManager, "tag")
    }

    /**
     * The picker value starts with yyyyMMddHHmm. Moving dateTimeLimit to the new send time raises
     * the repeat end picker's minimum, but an end date already chosen is not checked against it.
     */
    private fun onStartDatePicked(value: String) {
        sendDate = value.substring(0, 8)
        sendTime = value.substring(8, 12)
        parseDateTime(dateTimeLimit, sendDate + sendTime)
        updateReserveLabel()
    }

    /**
     * Passes the ids of everyone already in either box as strings. The launcher callbacks ignore
     * the returned Intent and read LetterRepository's pending list instead.
     */
    private fun openOrganizationPicker(isMainRecipient: Boolean) {
        clearRecipients(true)
        val strIds = (
            bind.userBoxLayout.getAllItems().map { it.id.toString() } +
            bind.moreLetterLayout.userBoxLayout.getAllItems().map { it.id.toString() }
        ).toTypedArray()

        val launcher = if (isMainRecipient) receiverPickerLauncher else ccPickerLauncher

        val intent = Intent(requireActivity(), OrganizationTreeActivity::class.java)
        intent.putExtra("EXTRA_CALL_TYPE", 4)
        intent.putExtra("EXTRA_TITLE", getString(if (isMainRecipient) R.string.app_type_receive else R.string.app_type_cc))
        intent.putExtra("IS_LETTER", true)
        intent.putExtra("USERIDNFR_LIST", strIds)
        launcher.launch(intent)
    }

    // 첨부 파일을 먼저 업로드한 뒤 전송
    private fun showFileSelector(isSave: Boolean) {
        // The follow-up action uses the same order as the upload URL below: save first, then the
        // reserve toggle, then a plain send. Save with the reserve toggle on therefore still goes
        // through sendLetter(true), which embeds the reservation time.
        val afterUpload: () -> Unit = {
            when {
                isSave -> sendLetter(true)
                bind.moreLetterLayout.toggleButton.isChecked -> reserveLetter()
                else -> sendLetter(false)
            }
        }
        val action = when {
            isSave -> AppConfig.UploadUrls.letterUploadUrl()
            bind.moreLetterLayout.toggleButton.isChecked -> AppConfig.UploadUrls.reserveUploadUrl()
            else -> AppConfig.UploadUrls.letterUploadUrl()
        }

        // With no attachments the request goes out at once. Otherwise it waits for
        // FileUploadDialog; on failure nothing is sent and the user only sees the error.
        if (bind.moreLetterLayout.fileLayout.attachedItems.isEmpty()) {
            afterUpload()
        } else {
            FileUploadDialog(bind.moreLetterLayout.fileLayout.attachedItems, action) { isSuccess, errMessage ->
                if (isSuccess) {
                    afterUpload()
                } else {
                    dialogManager.showMessageWithListener(
                        "${getString(R.string.app_upload_failure)}\n$errMessage",
                        getString(R.string.mt_90751),
                        null
                    )
                }
            }.show(requireActivity().supportFragmentManager, "fud")
        }
    }

    /**
     * 쪽지 보내기/임시저장
     * - 웹 페이지에서 Editor의 내용을 가져와 전송
     * - 전송 후 서버로부터 받은 데이터를 로컬 DB에 저장
     *
     * @param isSave 임시 저장 여부 */
    private fun sendLetter(isSave: Boolean) {
        dialogManager.showLoading()

        // These locals shadow the repeatCloseDate field, hence the qualified read below. A plain
        // send keeps repeat type 0, an empty end date and mask 0, even when the repeat toggle is
        // on.
        var repeatCloseDate = ""
        var repeatType = 0
        var repeatDayOfWeek = 0

        if (isSave) {
            if (bind.moreLetterLayout.toggleButtonC.isChecked) {
                repeatType = 1
                repeatCloseDate =this@LetterWriteFragment.repeatCloseDate
                repeatDayOfWeek = 0
                // Each weekday toggle adds its own bit in the order E, F, G, H, I, J, D; E and G
                // checked give 1 + 4 = 5. bindLetterToView decodes the same bits back into the
                // toggles.
                if (bind.moreLetterLayout.toggleButtonE.isChecked) repeatDayOfWeek +=  1
                if (bind.moreLetterLayout.toggleButtonF.isChecked) repeatDayOfWeek += 2
                if (bind.moreLetterLayout.toggleButtonG.isChecked) repeatDayOfWeek += 4
                if (bind.moreLetterLayout.toggleButtonH.isChecked) repeatDayOfWeek += 8
                if (bind.moreLetterLayout.toggleButtonI.isChecked) repeatDayOfWeek += 16
                if (bind.moreLetterLayout.toggleButtonJ.isChecked) repeatDayOfWeek += 32
                if (bind.moreLetterLayout.toggleButtonD.isChecked) repeatDayOfWeek += 64
            }
        }

        // The body HTML arrives asynchronously from the web editor, so every field is read inside
        // the callback, as it stands at that moment.
        bind.webView.requestHtml { content ->

            // 2: 임시 저장, 1: 발송
            val mode = if (isSave) {
                2
            } else {
                1
            }

            // Only a draft being edited sends its own id; every other mode sends an empty string.
            val letterId = if (writeType == AppConfig.LetterType.TEMP) {
                letterIdLazy
            } else {
                ""  // ★ 답장/전달 타입은 원문 id 넣지 않는다.
            }

            // A reply or forward keeps the source letter's thread; a new letter sends an empty
            // thread key.
            val threadKey = letter?.threadId ?: ""
            val subject = bind.editText.text.toString()
            val html = content.getHtmlValue()
            val isImportantFlag = if (bind.moreLetterLayout.toggleButtonM.isChecked) 1 else 0

            val reservation =
                if (!bind.moreLetterLayout.toggleButton.isChecked) ""
                else sendDate + sendTime + "00"

            // The boolean is true when converting the main box and false for the cc box.
            val toDtoList = RecipientConverter.toRecipients(bind.userBoxLayout.getAllItems(), true)
            val ccDtoList = RecipientConverter.toRecipients(bind.moreLetterLayout.userBoxLayout.getAllItems(), false)
            val attachFileList = bind.moreLetterLayout.fileLayout.attachedItems

            sendRequest(
                V2_LETTER010_Send(
                    mode,
                    letterId,
                    threadKey,
                    subject,
                    html,
                    isImportantFlag,
                    reservation,
                    repeatType,
                    repeatCloseDate,
                    repeatDayOfWeek,
                    toDtoList,
                    ccDtoList,
                    attachFileList
                )
            ) { response ->
                if (response.isSuccess) {
                    // On success the request object, now holding the response, goes to saveLetter,
                    // which caches it locally and closes the screen.
                    saveLetter(response, isSave)
                } else {
                    showErrorDialog(response.status)
                }
            }
        }
    }


    /** 쪽지 예약
     * - 웹 페이지에서 Editor의 내용을 가져옴
     * - 파일 업로드가 모두 성공한 이후에 쪽지 예약 전송 */
    private fun reserveLetter() {
        // Reached only from showFileSelector while the reserve toggle is on, after every
        // attachment has uploaded.
        dialogManager.showLoading()

        var repeatCloseValue = ""
        var repeatType = 0
        var repeatDayOfWeek = 0

        // Unlike sendLetter, the repeat settings are always included here whenever the repeat
        // toggle is on.
        if (bind.moreLetterLayout.toggleButtonC.isChecked) {
            repeatType = 1
            repeatCloseValue = repeatCloseDate
            repeatDayOfWeek = 0
            if (bind.moreLetterLayout.toggleButtonE.isChecked) repeatDayOfWeek += 1
            if (bind.moreLetterLayout.toggleButtonF.isChecked) repeatDayOfWeek += 2
            if (bind.moreLetterLayout.toggleButtonG.isChecked) repeatDayOfWeek += 4
            if (bind.moreLetterLayout.toggleButtonH.isChecked) repeatDayOfWeek += 8
            if (bind.moreLetterLayout.toggleButtonI.isChecked) repeatDayOfWeek += 16
            if (bind.moreLetterLayout.toggleButtonJ.isChecked) repeatDayOfWeek += 32
            if (bind.moreLetterLayout.toggleButtonD.isChecked) repeatDayOfWeek += 64
        }
        bind.webView.requestHtml { content ->
            val reserve = sendDate + sendTime + "00"

            val rawToDtoList  = bind.userBoxLayout.getAllItems()
            val toDtoList     = RecipientConverter.toRecipients(rawToDtoList, true)
            // Checks the loaded letter's isTemp rather than writeType, so a reservation made from
            // a draft carries the draft's id.
            val letterId      = if (letter?.isTemp == true) letterIdLazy else ""
            val threadKey     = letter?.threadId ?: ""
            val subject       = bind.editText.text.toString()
            val html          = content.getHtmlValue()
            val isImportant   = if (bind.moreLetterLayout.toggleButtonM.isChecked) 1 else 0
            val ccDtoList     = RecipientConverter.toRecipients(bind.moreLetterLayout.userBoxLayout.getAllItems(), false)
            val attachList    = bind.moreLetterLayout.fileLayout.attachedItems

            sendRequest(
                V2_LETTER011_Reserve(
                    reserveIdLazy,
                    reserve,
                    letterId,
                    threadKey,
                    subject,
                    html,
                    isImportant,
                    repeatType,
                    repeatCloseValue,
                    repeatDayOfWeek,
                    toDtoList,
                    ccDtoList,
                    attachList
                )
            ) { response ->
                if (response.isSuccess) {
                    // The caller receives RESULT_OK only after the user dismisses the
                    // confirmation; reservations are not written to the local repository.
                    dialogManager.showMessageWithCancelListener(
                        getString(R.string.app_setReservation),
                        getString(R.string.mt_90751)
                    ) { _ ->
                        requireActivity().setResult(Activity.RESULT_OK)
                        requireActivity().finish()
                    }
                } else {
                    showErrorDialog(response.status)
                }
            }
        }
    }

    /* 보낸(또는 임시 저장한) 쪽지를 로컬에 저장 */
    private fun saveLetter(letter: V2_LETTER010_Send, isSave: Boolean) {
        // result is asserted non-null, so a successful response without it throws
        // NullPointerException.
        val r          = letter.result!!
        val userIdnfr  = PreferenceStore.getInstance(activity).getUserIdnfr()
        // The sender's name, position, department and company come from the current user's stored
        // member info.
        val info       = TalkDAOFactory.getMemberInfoInRoom(-1, userIdnfr)

        // 1. content 정리
        val safeContent     = letterRepository.sanitizeContent(letter.content)
        // The raw HTML is kept alongside a sanitized copy and a shortened preview of that copy.
        val safePreview     = letterRepository.truncateContent(safeContent)

        // 2. 같은 키의 기존 쪽지 삭제
        val prevLetterExists = letterRepository.findByKey(r.letterId.toString()) != null
        if (prevLetterExists) {
            letterRepository.deleteLetter(r.letterId.toString())
        }

        // 3. NLetter 생성
        val newLetter = LetterContent(
            r.threadId.toString(),                // id
            r.letterId.toString(),                // sub_key
            r.senderTitle ?: "",                      // title
            letter.subject,                     // subject
            letter.content,                     // content
            safeContent,                        // decode_content
            safePreview,                        // decode_content_prv
            LetterUser(userIdnfr, info.name, info.position, info.deptName, info.company), //sender
            RecipientConverter.toRecipients(bind.userBoxLayout.getAllItems(), true), //to_list
            RecipientConverter.toRecipients(bind.moreLetterLayout.userBoxLayout.getAllItems(), false), //cc_list
            bind.moreLetterLayout.fileLayout.attachedItems.map {
                // Attachments are stored with an empty id and an empty extension. fileSize is a
                // String parsed with toLong, so a non-numeric size throws NumberFormatException.
                NLetterAttachDto("",                 /* id */
                    it.fileId,             /* file_id */
                    it.originFileName,     /* file_name */
                    it.pcDownUrl,          /* link */
                    it.originThumb,        /* thumb */
                    it.fileSize.toLong(),  /* size */
                    it.contentType.toInt(), /* type_cd */
                    ""                     /* ext */
                )
            }, //a_list
            r.sentTime ?: "",
            200,                                /* status */
            true,                               /* is_me */
            false,                               /* is_new */
            "",
            false,              // is_group_noti
            letter.isNotice == 1,               // is_notice
            isSave,                  // is_temp
            if (bind.moreLetterLayout.toggleButton.isChecked) sendDate + sendTime + "00" else "",
            false        // is_from_popup
        )

        // 4. 반복 정보 (임시 저장 시)
        if(isSave) {
            // Drafts keep the repeat type, end date and weekday mask in sortOrder, displayHtml and
            // status, the same fields bindLetterToView reads back. In that case status no longer
            // holds the 200 passed above.
            newLetter.apply {
                sortOrder = letter.repeatType             // repeat_type
                displayHtml = letter.repeatCloseDate  // repeat_close_date
                status = letter.repeatDayOfWeek       // repeat_day_of_week
            }
        }

        // 5. DB에 추가
        letterRepository.addItem(newLetter)

        // 6. 변경 알림
        if (prevLetterExists) {
            // One event code is sent when an existing entry was replaced and another for a new
            // one, each keyed by the letter id.
            UpdateManager.getInstance().notifyUpdate(524333, 0, 0, null, r.letterId.toString())
        } else {
            UpdateManager.getInstance().notifyUpdate(524288, 0, 0, null, r.letterId.toString())
        }

        // Finishes without setting a result, unlike reserveLetter.
        requireActivity().finish()
    }
    // endregion

    // region Data Fetch
    /**
     * 임시 저장 쪽지 상세보기 하는 기능.
     */
    private fun loadLetterDetail() {
        // Merges the server's contents, receivers and cc into the cached draft, then re-reads it
        // before binding. responseData is asserted non-null and null contents become an empty
        // string. A failure shows the status and closes the screen.
        dialogManager.showLoadingDialog(false)
        sendRequest(V2_LETTER102_GetLetterDetail(letterIdLazy)) { response ->
            dialogManager.dismissLoading()
            if (response.isSuccess) {
                letterRepository.updateLetter(
                    response.letterId,
                    response.responseData!!.contents ?: "",
                    response.responseData!!.receivers,
                    response.responseData!!.cc
                )
                letter = letterRepository.getLetter(response.letterId)
                bindLetterToView()
            } else {
                showErrorAndFinish(response.status)
            }
        }
    }

    /**
     * 예약 쪽지 상세보기 하는 기능.
     */
    private fun loadReserveDetail() {
        // The response data replaces letter entirely. reserveState is stored before binding,
        // because bindLetterToView uses it to decide whether to adopt the stored send time.
        // refreshAll then updates labels and buttons for the bound values.
        dialogManager.showLoading()
        sendRequest(V2_LETTER013_GetReserveDetail(reserveIdLazy)) { response ->
            dialogManager.dismissLoading()
            if (response.isSuccess) {
                letter = response.responseData
                reserveState = response.reserveState
                bindLetterToView()
                refreshAll()
            } else {
                showErrorAndFinish(response.status)
            }
        }
    }

    // endregion

    // region UI Binding
    private fun bindLetterToView() {
        // Without a letter there is nothing to edit, so an error is shown and the screen closes.
        val mailContent = letter ?: run {
            showErrorMessageAndFinish(getString(R.string.mt_90746))
            return
        }

        // 제목 내용 바인딩 중 답장 따로 해주마
        bind.editText.setText(
            when (sendType) {
                // The prefix is added on every reply or forward, so replying to "RE: x" gives "RE:
                // RE: x".
                AppConfig.ReplyType.FORWARD -> "FW: ${mailContent.subject}"
                AppConfig.ReplyType.REPLY,
                AppConfig.ReplyType.REPLY_ALL -> "RE: ${mailContent.subject}"
                else -> mailContent.subject
            }
        )

        // 메일 내용 바인딩
        bind.webView.loadHtml(
            when (sendType) {
                // Replies and forwards place a quoted header, built from the source letter, above
                // its original HTML.
                AppConfig.ReplyType.FORWARD,
                AppConfig.ReplyType.REPLY,
                AppConfig.ReplyType.REPLY_ALL -> buildQuotedMail(requireContext(), mailContent) + mailContent.content
                else -> mailContent.content
            }
        )

        val myUserId     = session.getUserIdnfr()  // ★ 본인 userId

        // 수신자 인원 바인딩 (전달 시 초기값 설정 : 수신자 X)
        val fromTo = RecipientConverter.toDtoList(listOf(mailContent.sender))
        val toList  = RecipientConverter.toDtoList(mailContent.toList)
        val ccList  = RecipientConverter.toDtoList(mailContent.ccList)

        // ★ 본인(내 명함) 제외
        bind.userBoxLayout.setItems(when (sendType) {
            // Reply goes to the sender, reply-all to the sender plus all main recipients, an edit
            // (NONE) keeps the original main recipients, and forward starts empty; the current
            // user is removed in every case. A reply-all to a letter that A sent to me and B fills
            // the box with A and B.
            AppConfig.ReplyType.REPLY -> fromTo
            AppConfig.ReplyType.REPLY_ALL -> fromTo + toList
            AppConfig.ReplyType.NONE -> toList
            else -> emptyList()
        }.filter { it.id != myUserId })

        // ★ 일반 답장/전달 시 참조는 빈 목록
        bind.moreLetterLayout.userBoxLayout.setItems(when (sendType) {
            // Only reply-all and edits keep the original cc list, again without the current user.
            AppConfig.ReplyType.REPLY_ALL, AppConfig.ReplyType.NONE -> ccList
            else -> emptyList()
        }.filter { it.id != myUserId })

        // 파일 첨부
        if (mailContent.attachList.isNotEmpty() && (sendType == AppConfig.ReplyType.FORWARD || sendType == AppConfig.ReplyType.NONE)) {
            // Each copied attachment keeps the source file's id, name, size, type and link;
            // replies never carry attachments.
            bind.moreLetterLayout.fileLayout.setItems(mailContent.attachList.map {
                AttachFile().apply {
                    fileId        = it.id
                    contentType   = it.type.toShort()
                    fileName      = it.name
                    originFileName= it.name
                    fileSize      = it.size.toString()
                    // The download URL is the original file's link.
                    pcDownUrl     = it.url
                }
            })
        }

        // 중요 체크
        bind.moreLetterLayout.toggleButtonM.isChecked = mailContent.isNotice

        // 예약 발송이 걸려있을 때
        if (mailContent.displayText.isNotEmpty()) {
            // A non-empty displayText is treated as the reservation timestamp: the first 8
            // characters are the date and the next 4 are the time.
            bind.moreLetterLayout.toggleButton.isChecked = true

            // reserveState is -1 unless a reservation detail set it. Only at 0 or below is the
            // stored yyyyMMddHHmm copied into sendDate and sendTime; otherwise the default
            // earliest time stays.
            if (reserveState <= 0) {
                sendDate = mailContent.displayText.substring(0, 8)
                sendTime = mailContent.displayText.substring(8, 12)
            }

            // 반복 전송이 걸려있을 때
            if (mailContent.sortOrder == 1) {
                // An empty stored end date keeps the 30-day default from the init block.
                if (mailContent.displayHtml.isNotEmpty()) {
                    repeatCloseDate = mailContent.displayHtml
                }

                bind.moreLetterLayout.toggleButtonC.isChecked = true
                // Same bit layout as sendLetter: status 5 checks E and G only.
                bind.moreLetterLayout.toggleButtonE.isChecked = (mailContent.status and 1) == 1
                bind.moreLetterLayout.toggleButtonF.isChecked = (mailContent.status and 2) == 2
                bind.moreLetterLayout.toggleButtonG.isChecked = (mailContent.status and 4) == 4
                bind.moreLetterLayout.toggleButtonH.isChecked = (mailContent.status and 8) == 8
                bind.moreLetterLayout.toggleButtonI.isChecked = (mailContent.status and 16) == 16
                bind.moreLetterLayout.toggleButtonJ.isChecked = (mailContent.status and 32) == 32
                bind.moreLetterLayout.toggleButtonD.isChecked = (mailContent.status and 64) == 64
            } else {
                bind.moreLetterLayout.toggleButtonC.isChecked = false
            }

            // The reserve toggle's listener ran before sendDate and sendTime changed, so both
            // labels are refreshed here with the new values.
            updateReserveLabel()
            updateRepeatLabel()
        }

        // 예약 쪽지 수정 시에는 예약 여부를 바꿀 수 없음
        bind.moreLetterLayout.toggleButton.isEnabled = writeType != AppConfig.LetterType.RESERVE
    }
    // endregion

    // region Callback 함수들
    private val subjectLengthFilter = object : InputFilter.LengthFilter(minimumLength) {
        // LengthFilter returns null when the edit fits and otherwise the part that fits, which may
        // be empty; any non-null result means input was cut, so a warning is shown. Pasting 5
        // characters into a 48-character subject keeps 2 and warns.
        override fun filter(
            source: CharSequence?, start: Int, end: Int,
            dest: Spanned?, dstart: Int, dend: Int
        ): CharSequence? {
            val maxAdvanced = super.filter(source, start, end, dest, dstart, dend)

            maxAdvanced?.let {
                dialogManager.showMessageWithTitle(
                    getString(R.string.warning_letter_length_subject),
                    String.format(getString(R.string.warning_letter_length_limit), minimumLength),
                    getString(R.string.mt_90751),
                    null
                )
            }
            return maxAdvanced
        }
    }

    /**
     * Registered in a property initializer, so it exists before the fragment is attached. The
     * result code is ignored: whatever the picker left in LetterRepository's pending list is
     * checked against the 2000 limit, then either discarded or added to the main box, and the
     * pending list is cleared on both paths.
     */
    private val receiverPickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (!isRecipientCountValid()) {
                dialogManager.showMessage(
                    getString(R.string.warning_person_limit, 2000),
                    getString(R.string.mt_90751)
                )
                LetterRepository.clearDtos()
                return@registerForActivityResult
            }
            bind.userBoxLayout.addItems(LetterRepository.getDtoList())
            updateSendEnabled()
            LetterRepository.clearDtos()
        }

    /**
     * Same flow as receiverPickerLauncher, but accepted recipients go into the cc box.
     */
    private val ccPickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (!isRecipientCountValid()) {
                dialogManager.showMessage(getString(R.string.warning_person_limit, 2000), getString(R.string.mt_90751))
                LetterRepository.clearDtos()
                return@registerForActivityResult
            }
            bind.moreLetterLayout.userBoxLayout.addItems(LetterRepository.getDtoList())
            updateSendEnabled()
            LetterRepository.clearDtos()
        }

    // endregion
}

/*
 * Builds and submits a vote: a title, two to ten text options, an end date and time, and a target
 * that is either a talk room or a project with an optional topic. onCreate wires the buttons,
 * seeds the target from launch extras, adds three empty option rows and sets a default end time.
 * The room, project and topic selectors start other activities, and onActivityResult stores each
 * choice in a selected* field and refreshes its label. isRoomMode decides which target submitVote
 * demands before it builds a VOTE00001_createVote request inside the listener given to the confirm
 * dialog.
 */
package com.telvetia.mt.ui.vote

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.view.get
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.SettingsBinding
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.core.utils.KeyboardUtils
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.protocol.TALKTasRequester
import com.telvetia.mt.protocol.vote.VOTE00001_createVote
import com.telvetia.mt.core.ui.BaseActivity
import com.telvetia.mt.ui.PermissionLockActivity
import com.telvetia.mt.ui.dialog.DateTimePickerDialog
import com.telvetia.mt.ui.project.ProjectTopicSelectActivity
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity
import com.telvetia.mt.ui.todo.TodoWriteActivity
import com.telvetia.mt.utils.DialogLengthFilter
import app.dto.attachment.ProjectItem
import app.dto.attachment.TopicItem
import java.util.Date

class VoteWriteActivity : PermissionLockActivity() {
    /**
     * Insertion-ordered set of the option rows on screen; its size decides whether delete buttons
     * show. The Boolean value is always true and only the keys are read.
     */
    private val optionViews: MutableMap<View, Boolean> = LinkedHashMap()

    private lateinit var binding:SettingsBinding

    /**
     * True makes submitVote require a room and false a project. A projectId extra sets it false,
     * and in general mode the radio group toggles it.
     */
    private var isRoomMode = true

    /**
     * endDate is the first 8 characters of a timestamp string and endTime is 6 more; the two
     * concatenated feed the label, the picker and the request. Both are assigned in onCreate
     * before anything reads them.
     */
    private lateinit var endDate:String
    private lateinit var endTime:String

    private var selectedRoom:TalkRoom?=null
    private var selectedProject:ProjectItem?=null
    private var selectedProjectTopic:TopicItem?=null

    /**
     * Launch extras default to -1, and every check treats values <= 0 as not given. They never
     * change, so a value given here keeps its selector locked even after other choices.
     */
    private val roomId by lazy { intent.getIntExtra("roomId", -1) }
    private val roomTitle by lazy { intent.getStringExtra("roomTitle").orEmpty() }

    private val projectId by lazy { intent.getIntExtra("projectId", -1) }
    private val projectTitle by lazy { intent.getStringExtra("projectTitle").orEmpty() }

    private val projectTopicId by lazy { intent.getIntExtra("projectTopicId", -1) }
    private val projectTopicTitle by lazy { intent.getStringExtra("projectTopicTitle").orEmpty() }

    /**
     * Set in init so the handler exists before onCreate and before any request is built.
     */
    init { mNetworkHandler = VoteWriteMessageHandler(this) }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.settings)

        binding.homeButton.setOnClickListener { showExitDialog() }
        binding.saveButton.setOnClickListener { addOptionItem() }

        binding.sectionLayout.setOnClickListener { showEndDateTimePicker() }
        binding.copyButton.setOnClickListener { selectRoom() }
        binding.deleteButton.setOnClickListener { selectProject() }
        binding.moreButton.setOnClickListener { selectProjectTopic() }
        binding.confirmButton.setOnClickListener { submitVote() }

        // Only messageId and title are filled, which are the only fields submitVote and
        // updateRoomView read. INVISIBLE hides the room button but keeps its layout space.
        if (roomId > 0) {
            val room = TalkRoom()
            room.messageId = roomId
            room.title = roomTitle
            selectedRoom = room

            binding.copyButton.visibility = View.INVISIBLE
        }

        // Without a projectId extra, isRoomMode stays true unless the radio group changes it.
        if (projectId > 0) {
            isRoomMode = false

            selectedProject = ProjectItem().apply {
                id = this@VoteWriteActivity.projectId
                title = projectTitle
            }
        }

        if (projectTopicId > 0) {
            selectedProjectTopic = TopicItem().apply {
                id = projectTopicId
                title = projectTopicTitle
            }
        }

        // With three rows, optionViews.size exceeds 2 on the third call, so every row's delete
        // button is made visible.
        this.addOptionItem()
        this.addOptionItem()
        this.addOptionItem()

        // endTime keeps only characters 8–9 and appends "0000", so anything after index 10 is
        // dropped and the default time is cut down to its first two-digit field.
        val nextDate = DateUtils.getFutureTimestamp(0,0,0,3, 0)
        endDate = nextDate.substring(0,8)
        endTime = nextDate.substring(8, 10) + "0000"

        // The title is capped at MAX_TITLE_LENGTH (50); DialogLengthFilter is given the dialog
        // manager and both messages to report an overflow.
        binding.inputText.filters = arrayOf<InputFilter>(DialogLengthFilter(MAX_TITLE_LENGTH, this, getString(R.string.alert_title_length), String.format(getString(R.string.msg_error_title_max_length_format), MAX_TITLE_LENGTH), mDialogManager))

        // Labels are refreshed only after every selected* field is set. In general mode
        // updateModeViews registers the radio listener and then checks R.id.meettalk; when that
        // changes the checked button the listener runs and sets isRoomMode to true.
        updateProjectView()
        updateProjectTopicView()
        updateEndDateTimeView()

        updateModeViews()
        updateRoomView()

        // Runs after updateModeViews, which may have made the radio group visible; the mode it
        // chose is kept.
        if(AppConfig.useCalendar == false) {
            binding.radioGroup.visibility = View.GONE
        }

        // Back presses go through the same exit confirmation as the home button rather than
        // closing at once.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showExitDialog()
            }
        })
    }

    /**
     * Rewrites each row's index label from its current position, so after a middle row is deleted
     * the labels still run 1..n with no gap.
     */
    @SuppressLint("SetTextI18n")
    private fun renumberOptionItems() {
        val count = binding.passwordLayout.childCount
        for (i in 0 until count) {
            val view = binding.passwordLayout[i]

            val indexTextView = view.findViewById<TextView>(R.id.indexTextView)!!
            indexTextView.text = "${i + 1}. "
        }
    }

    /**
     * Refuses once passwordLayout holds MAX_OPTION_COUNT (10) rows and shows the limit dialog.
     * Otherwise it inflates a row 42dp high with a 10dp top margin, sets its hint and 50-character
     * filter, registers it, appends it and renumbers.
     */
    @SuppressLint("StringFormatInvalid")
    private fun addOptionItem () {
        if (binding.passwordLayout.childCount == MAX_OPTION_COUNT) {
            val message = getString(R.string.alert_vote_for_options_limit_format, MAX_OPTION_COUNT)
            mDialogManager.showMessage(message, getString(R.string.confirm))
            return
        }

        val container = binding.passwordLayout

        val inflater = LayoutInflater.from(this)
        val newView = inflater.inflate(R.layout.item_option_card, null)
        val deleteButton = newView.findViewById<View>(R.id.deleteButton)!!
        // The row is removed from both the layout and optionViews. At two or fewer rows every
        // delete button is hidden, so the UI cannot go below two; for example three rows minus one
        // leaves two with buttons hidden.
        deleteButton.setOnClickListener {
            binding.passwordLayout.removeView(newView)
            optionViews.remove(newView)

            if(optionViews.size <= 2) {
                optionViews.forEach { (view, _) ->
                    view.findViewById<View>(R.id.deleteButton)!!.visibility = View.INVISIBLE
                }
            }

            renumberOptionItems()
        }

        val margin = KeyboardUtils.dpToPx(this, 10)
        val height = KeyboardUtils.dpToPx(this, 42)

        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            height
        )
        layoutParams.topMargin = margin
        newView.layoutParams = layoutParams

        val opsionEditText = newView.findViewById<EditText>(R.id.optionEditText)!!
        opsionEditText.hint = getString(R.string.msg_vote_option_format, MAX_OPTION_LENGTH)

        val optionEditText = newView.findViewById<EditText>(R.id.optionEditText)!!
        optionEditText.filters = arrayOf<InputFilter>(DialogLengthFilter(MAX_OPTION_LENGTH, this, getString(R.string.alert_title), String.format(getString(R.string.msg_error_max_length_format), MAX_OPTION_LENGTH), mDialogManager))

        // The row is registered before the visibility pass, so the size check counts it and its
        // own button is included.
        optionViews[newView] = true

        if(optionViews.size > 2) {
            optionViews.forEach { (view, _) ->
                view.findViewById<View>(R.id.deleteButton)!!.visibility = View.VISIBLE
            }
        }

        container.addView(newView)

        renumberOptionItems()
    }

    private fun submitVote() {
        val title = binding.inputText.text.toString()
        val roomId = selectedRoom?.messageId ?: -1
        val projectId = selectedProject?.id ?: -1
        val topicId = selectedProjectTopic?.id ?: -1

        // Options are read in screen order and blank rows are skipped; three rows with one blank
        // give two items, which passes the minimum.
        val items = ArrayList<String>()
        val count = binding.passwordLayout.childCount
        for (i in 0 until count) {
            val view = binding.passwordLayout.getChildAt(i)
            val editText = view.findViewById<EditText>(R.id.optionEditText)!!
            if(editText.text.isNotEmpty()) {
                items.add(editText.text.toString())
            }
        }

        // Checks run in order and only the first failure is shown: title, then room or project by
        // mode, then at least two non-empty options. A topic is never required, so -1 is sent when
        // none is chosen.
        val message = when {
            title.isEmpty() -> getString(R.string.msg_error_vote_title_empty)
            isRoomMode&&roomId <= 0 -> getString(R.string.msg_error_vote_room_empty)
            !isRoomMode&&projectId <= 0 -> getString(R.string.msg_error_vote_project_empty)
            items.size < 2 -> getString(R.string.msg_error_write_vote_options_limit)
            else -> ""
        }

        if(message.isNotBlank()) {
            mDialogManager.showMessage(message, getString(R.string.confirm))
            return
        }

        // The checkboxes are read when the listener runs and become 1/0 flags. The end moment is
        // sent as endDate+endTime+"000", 8+6+3 characters. Both roomId and projectId are passed
        // whatever the mode, each -1 when nothing is selected.
        mDialogManager.showConfirm(getString(R.string.confirm_vote_create), DialogInterface.OnDismissListener {
            mDialogManager.showLoadingDialog(false)

            val request: TALKTasRequester = VOTE00001_createVote(
                this,
                mNetworkHandler,
                title,
                roomId,
                projectId,
                topicId,
                if(binding.notifyCheckBox.isChecked) 1 else 0,
                if(binding.alarmCheckBox.isChecked) 1 else 0,
                endDate+endTime+"000",
                items
            )

            request.makeTasRequest()
            onProtocolResult(request)
        })
    }

    /**
     * Confirm finishes the activity; cancel has an empty listener, so the form stays as it was.
     */
    private fun showExitDialog() {
        mDialogManager.showCustomConfirm(getString(R.string.alert_cancel_write), DialogInterface.OnDismissListener { finish() }, getString(R.string.confirm), DialogInterface.OnDismissListener {  }, getString(R.string.action_cancel))
    }

    /**
     * Only RESULT_OK results are handled, keyed by the request codes the selectors use: 602 room,
     * 604 project, 605 topic. data is asserted non-null for each.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                602 -> {
                    selectedRoom = data!!.getParcelableExtra("ROOM_INFO")!!
                    updateRoomView()
                }

                604 -> {
                    // A different project clears the topic, because selectProjectTopic picks
                    // topics by the selected project's id; choosing the same project keeps the
                    // topic.
                    val previousProjectId = selectedProject?.id
                    selectedProject = data!!.getSerializableExtra("PROJECT_ITEM") as ProjectItem?
                    if (selectedProject?.id != previousProjectId) {
                        selectedProjectTopic = null
                        updateProjectTopicView()
                    }
                    updateProjectView()
                }

                605 -> {
                    selectedProjectTopic = data!!.getSerializableExtra("PROJECT_TOPIC_ITEM") as TopicItem?
                    updateProjectTopicView()
                }
            }
        }
    }

    private fun selectRoom() {
        // Locked when the room came from the launch extra. The current room is passed as a
        // pre-checked id, and the response-mode flag and type 6 go through unchanged.
        if(roomId>0) return

        val intent = Intent(this, TalkRoomSelectActivity::class.java)
        intent.putExtra("IS_RESPONSE_MODE", true)
        intent.putExtra("ROOM_SELECT_TYPE", 6)
        selectedRoom?.let {
            intent.putExtra("ROOM_CHECKED_IDs", arrayOf(it.messageId.toString()))
        }

        startActivityForResult(intent, 602)
    }

    /**
     * ProjectTopicSelectActivity opens with PROJECT_ID -1 here and with a real project id in
     * selectProjectTopic; the request codes 604 and 605 tell the two results apart.
     */
    private fun selectProject() {
        if(projectId>0) return

        val intent = Intent(this, ProjectTopicSelectActivity::class.java)
        intent.putExtra("PROJECT_ID", -1)
        startActivityForResult(intent, 604)
    }

    /**
     * Locked when the topic came from the launch extra; with no project selected a toast is shown
     * and nothing opens.
     */
    private fun selectProjectTopic() {
        if(projectTopicId>0 ) return

        if(selectedProject == null) {
            Toast.makeText(this, getString(R.string.msg_error_vote_project_empty), Toast.LENGTH_SHORT).show()
            return
        }

        val intent = Intent(this, ProjectTopicSelectActivity::class.java)
        intent.putExtra("PROJECT_ID", selectedProject!!.id)
        startActivityForResult(intent, 605)
    }

    /**
     * The picker opens on the current endDate and endTime. On confirm, selected[0]+selected[1] is
     * parsed, and a moment earlier than now is rejected with a dialog, keeping the previous
     * values.
     */
    private fun showEndDateTimePicker() {
        object : DateTimePickerDialog(this, getString(R.string.date), arrayOf(endDate, endTime), true) {
            override fun onConfirm(dialogView: View?, viewId: Int, date: Any?) {
                val selected = date as Array<String>
                val selectedDate = DateUtils.parseDefaultDate(selected[0] + selected[1])
                if (Date().after(selectedDate)) {
                    AppLogger.error(TodoWriteActivity.getTag(), "after!!")

                    mDialogManager.showMessage(getString(R.string.msg_alert_date_setting), getString(R.string.confirm))
                    return
                }

                endDate = selected[0]
                endTime = selected[1]
                updateEndDateTimeView()
            }
        }.show()
    }

    /**
     * Reformats the 14-character endDate+endTime string with the searchDateFormat resource.
     */
    private fun updateEndDateTimeView() {
        binding.labelText.setText(DateUtils.formatStringDate(endDate + endTime, getString(R.string.searchDateFormat)))
    }

    /**
     * An empty string when nothing is selected, so a cleared selection also clears the label.
     */
    private fun updateProjectView() {
        binding.hintText.text = selectedProject?.title ?: ""
    }

    private fun updateProjectTopicView() {
        binding.valueText.text = selectedProjectTopic?.title ?: ""
    }

    private fun updateRoomView() {
        binding.detailText.text = selectedRoom?.title ?: ""
    }

    /**
     * Chooses the layout from the launch extras, not from current selections; a room extra wins
     * over a project extra when both are given.
     */
    private fun updateModeViews() {
        val hasRoom = roomId > 0
        val hasProject = projectId > 0

        when {
            // 채팅방 모드 (roomId > 0): 라디오 그룹, footer, 옵션 영역 숨김
            hasRoom -> {
                binding.radioGroup.visibility = View.GONE
                binding.statusLayout.visibility = View.VISIBLE
                binding.footerLayout.visibility = View.GONE

                binding.optionLayout.visibility = View.GONE
            }
            // 프로젝트 모드 (projectId > 0): 라디오 그룹, 채팅방 영역, 프로젝트 선택 버튼 숨김
            hasProject -> {
                binding.radioGroup.visibility = View.GONE
                binding.statusLayout.visibility = View.GONE
                binding.footerLayout.visibility = View.VISIBLE
                binding.optionLayout.visibility = View.VISIBLE

                binding.deleteButton.visibility = View.GONE

                if (projectTopicId > 0) {
                    binding.moreButton.visibility = View.GONE
                }
            }
            // 일반 모드 (roomId <= 0 && projectId <= 0): 라디오 그룹 표시
            else -> {
                binding.radioGroup.visibility = View.VISIBLE

                // In general mode the radio group toggles isRoomMode along with the visible
                // sections; any button other than meettalk means project mode.
                binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
                    if (checkedId == R.id.meettalk) {
                        binding.statusLayout.visibility = View.VISIBLE
                        binding.footerLayout.visibility = View.GONE
                        binding.optionLayout.visibility = View.GONE
                        isRoomMode = true
                    } else {
                        binding.statusLayout.visibility = View.GONE
                        binding.footerLayout.visibility = View.VISIBLE
                        binding.optionLayout.visibility = View.VISIBLE
                        isRoomMode = false
                    }
                }
                binding.radioGroup.check(R.id.meettalk)
            }
        }
    }

    /**
     * Limits shared by the input filters, hints and error messages.
     */
    companion object {
        private val TAG = VoteWriteActivity::class.java.simpleName

        fun getTag(): String = TAG

        const val MAX_OPTION_COUNT = 10
        const val MAX_OPTION_LENGTH = 50
        const val MAX_TITLE_LENGTH = 50
    }
}

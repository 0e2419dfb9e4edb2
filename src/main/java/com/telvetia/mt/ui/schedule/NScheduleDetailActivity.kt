package com.telvetia.mt.ui.schedule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.DetailPanelBinding
import com.telvetia.meettalk.databinding.SelectableListItemBinding
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.core.utils.StringUtils3
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.protocol.TALKTasRequester
import com.telvetia.mt.protocol.schedule.SCHE00003_deleteSchedule
import com.telvetia.mt.protocol.schedule.SCHE00006_selectScheduleDetail
import com.telvetia.mt.protocol.schedule.SCHE00007_updateMeetingAttend
import com.telvetia.mt.ui.PermissionLockActivity
import com.telvetia.mt.ui.organization.OrganizationDetailDialog
import com.telvetia.mt.ui.project.ProjectSubMainActivity
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity
import com.telvetia.mt.ui.talk.TalkConversationActivity
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity
import com.telvetia.mt.ui.todo.TodoDetailActivity
import app.schedule.ChatRoomDto
import app.schedule.ShareUser
import app.schedule.TaskSchedule
import talk.factory.TalkDAOFactory
import todo.TodoStatus

class NScheduleDetailActivity : PermissionLockActivity() {
    private lateinit var bind: DetailPanelBinding
    /**
     * Assigned only in onScheduleLoaded; as a lateinit it throws
     * UninitializedPropertyAccessException if read before the first successful detail reply.
     */
    private lateinit var scheduleDto: TaskSchedule
    /**
     * Set to true when the edit screen returns RESULT_OK and never cleared, so one edit is enough
     * for finish to report a change.
     */
    private var modified: Boolean = false

    init {
        // Assigned in the initializer, before onCreate, so every request built later can pass it
        // as the target for its reply message.
        mNetworkHandler = ScheduleDetailHandler()
    }

    /**
     * Each row shows only for a positive id, and an id of 0 or below hides it; for example
     * projectIdValue 12 shows the project title while projectTopicIdValue 0 hides the topic row.
     * The two checks are independent, so the topic row can show while the project row is hidden.
     */
    private fun bindProjectInfo() {
        if (scheduleDto.projectIdValue <= 0) {
            bind.fourthRow.visibility = View.GONE
        } else {
            bind.fourthRow.visibility = View.VISIBLE
            bind.label4.text = scheduleDto.projectTitleText
        }

        if (scheduleDto.projectTopicIdValue <= 0) {
            bind.fifthRow.visibility = View.GONE
            return
        }
        bind.fifthRow.visibility = View.VISIBLE
        bind.label5.text = scheduleDto.projectTopicTitleText
    }

    /**
     * Fills the talk-room panel with one chip per shared room plus a collapsed summary; tapping a
     * chip looks the room up in the local store and opens its conversation, or shows no_exist_room
     * when it is not stored.
     */
    private fun bindShareRoom() {
        bindShareList<ChatRoomDto>(
            bind.firstItem,
            scheduleDto.shareRooms,
            { room -> room.getDisplayName(this) },
            {
                // bindShareList calls this summary only after returning early on an empty list, so
                // index 0 always exists here. With three rooms the first name is formatted with
                // the count 2; with one room the name stands alone.
                if (scheduleDto.shareRooms.size > 1) {
                    val first = scheduleDto.shareRooms[0].getDisplayName(this)
                    getString(2131953313, first, scheduleDto.shareRooms.size - 1)
                } else {
                    scheduleDto.shareRooms[0].getDisplayName(this)
                }
            },
            { room ->
                val roomInfo: TalkRoom? = TalkDAOFactory.getRoomInfo(room.roomId, sessionCode)
                if (roomInfo == null) {
                    Toast.makeText(this, getString(R.string.no_exist_room), Toast.LENGTH_SHORT).show()
                } else {
                    val intent = Intent(mContext, TalkConversationActivity::class.java)
                    intent.putExtra("IS_MYTALK", false)
                    intent.putExtra("ROOM_INFO", roomInfo)
                    startActivity(intent)
                }
            }
        )
    }

    @SuppressLint("StringFormatMatches")
    private fun bindShareUser() {
        // Same panel logic for shared users, labelled by nameWithPosition. The remaining count is
        // passed as a String, so four users give the first name and "3". Tapping a chip opens that
        // user's profile.
        bindShareList<ShareUser>(
            bind.secondItem,
            scheduleDto.shareUsers,
            { user -> user.nameWithPosition },
            {
                if (scheduleDto.shareUsers.size > 1) {
                    val first = scheduleDto.shareUsers[0].nameWithPosition
                    getString(
                        R.string.project_owner_count,
                        first,
                        (scheduleDto.shareUsers.size - 1).toString()
                    )
                } else {
                    scheduleDto.shareUsers[0].nameWithPosition
                }
            },
            { user -> openProfile(user.userId) }
        )
    }

    /**
     * Ids of the talk rooms linked to this schedule: the shared rooms and the
     * one-to-one rooms of the shared users (and of the creator), kept only if
     * the room exists locally.
     */
    private fun getRoomIdList(): List<String> {
        // Shared room ids become strings so they can be merged with the user-room ids and later
        // passed to TalkRoomSelectActivity as a String array.
        val roomIds = scheduleDto.shareRooms.map { it.roomId.toString() }

        // Looks up the room keyed by each shared user's id. Users with no such room are dropped,
        // and a found room contributes its messageId as the room id.
        val userRoomIds = scheduleDto.shareUsers.mapNotNull { user ->
            TalkDAOFactory.getRoomInfoByKey(user.userId.toString(), 0, 10, 0, sessionCode)
        }.map { it.messageId.toString() }

        // Keeps only ids that resolve to a stored room. Each id is parsed with toInt, so a
        // non-numeric id would throw NumberFormatException.
        val ids = (roomIds + userRoomIds).filter { id ->
            TalkDAOFactory.getRoomInfo(id.toInt(), sessionCode) != null
        }.toMutableList()

        // The creator's room is added only when the viewer is not the creator. It is added after
        // the existence filter, so it is not checked against the store again.
        if (scheduleDto.creatorUserIdValue != sessionCode) {
            val room: TalkRoom? = TalkDAOFactory.getRoomInfoByKey(
                scheduleDto.creatorUserIdValue.toString(), 0, 10, 0, sessionCode
            )
            if (room != null) ids.add(room.messageId.toString())
        }
        // Removes a room reached twice, for example as a shared room and as a user's room, and
        // keeps the order of first occurrence: [5, 9, 5] becomes [5, 9].
        return ids.distinct().toMutableList()
    }

    /**
     * After the user confirms, shows the loading dialog and sends SCHE00003 with the schedule id
     * and the intent's "scheduleId" extra (0 if absent). The handler processes the reply under
     * what 20490.
     */
    private fun showDeleteConfirm() {
        dialogManager.showConfirm(getString(2131952882)) { _ ->
            dialogManager.showLoadingDialog(false)
            val requester: TALKTasRequester = SCHE00003_deleteSchedule(
                this,
                mNetworkHandler,
                scheduleDto.scheduleIdValue,
                intent.getIntExtra("scheduleId", 0)
            )
            // The reply arrives later as a message to ScheduleDetailHandler, which dismisses the
            // loading dialog before acting on it.
            requester.makeTasRequest()
            onProtocolResult(requester)
        }
    }

    /**
     * After confirmation, sends SCHE00007 with "Y" to attend or "N" to decline. On success the
     * handler copies the answer into scheduleDto and redraws the buttons; on status 300 it locks
     * the answer.
     */
    private fun showAttendConfirm(attend: Boolean) {
        val message =
            if (attend) getString(R.string.schedule_attend_message)
            else getString(R.string.schedule_no_attend_message)
        dialogManager.showConfirm(message) { _ ->
            dialogManager.showLoadingDialog(false)
            val requester: TALKTasRequester = SCHE00007_updateMeetingAttend(
                this,
                mNetworkHandler,
                scheduleDto.scheduleIdValue,
                if (attend) "Y" else "N"
            )
            requester.makeTasRequest()
            onProtocolResult(requester)
        }
    }

    /**
     * Loads the schedule by the intent's "scheduleId" extra (0 if missing). It is called from
     * onCreate for the first load and again after a successful edit.
     */
    private fun requestScheduleDetail() {
        dialogManager.showLoadingDialog(false)
        val requester: TALKTasRequester =
            SCHE00006_selectScheduleDetail(this, mNetworkHandler, intent.getIntExtra("scheduleId", 0))
        requester.makeTasRequest()
        onProtocolResult(requester)
    }

    /**
     * Stores the schedule and redraws fields, rows and buttons from it. It runs on every
     * successful detail reply, including the reload after an edit.
     */
    private fun onScheduleLoaded(schedule: TaskSchedule) {
        this.scheduleDto = schedule

        // The first eight characters of endDateTime are read as yyyyMMdd and compared as a number
        // with today's yyyyMMdd value, so a smaller value means the schedule has ended and label6
        // turns gray. A shorter string makes substring throw, and non-digits make toLong throw.
        val endDate = schedule.endDateTime.substring(0, 8)
        val today = StringUtils3.parseLong(DateUtils.formatNow("yyyyMMdd"))

        if (endDate.toLong() < today) {
            bind.label6.setTextColor(ContextCompat.getColor(this, R.color.color_gray7))
        } else {
            if (DateUtils.getDayOfWeek(endDate) != DateUtils.one) {
                DateUtils.seven
            }
            bind.label6.setTextColor(ContextCompat.getColor(this, R.color.inbox_date_text_color))
        }

        scheduleDto.startDateTimeTz == scheduleDto.endDateTimeTz

        // schedule type
        bind.label1.text =
            if (schedule.scheduleType == 8) getString(R.string.my_meeting)
            else getString(R.string.org_schedule_text)

        // department
        bind.label6.text = TalkDAOFactory.getMemberInfo(0, schedule.creatorUserIdValue)?.deptWithCompany ?: ""

        bind.label3.text = schedule.title2

        // creator
        bind.label2.text = schedule.creatorName

        bind.label8.text = schedule.content

        // status
        bind.label7.text = TodoStatus.getStatusText(this, scheduleDto.todoStatus)

        // date time
        val dateTime: String =
            if (scheduleDto.startDateTimeTz == scheduleDto.endDateTimeTz) {
                // When the start and end Tz values match, an all-day schedule shows only the
                // start, formatted with all_day_text. Otherwise it shows "start ~ end" on one
                // line, using the start and end patterns.
                if (scheduleDto.allDayYn == "Y") {
                    DateUtils.formatDate(scheduleDto.startDateTimeText, getString(R.string.all_day_text))
                } else {
                    val start =
                        DateUtils.formatDate(scheduleDto.startDateTimeText, getString(R.string.start_datetime))
                    String.format(
                        "%s ~ %s",
                        start,
                        DateUtils.formatDate(scheduleDto.endDateTime, getString(R.string.end_datetime))
                    )
                }
            } else if (scheduleDto.allDayYn == "Y") {
                // Differing Tz values on an all-day schedule: both ends use the all-day pattern
                // and are joined by " ~ ".
                val start =
                    DateUtils.formatDate(scheduleDto.startDateTimeText, getString(R.string.all_day_text))
                String.format(
                    "%s ~ %s",
                    start,
                    DateUtils.formatDate(scheduleDto.endDateTime, getString(R.string.all_day_text))
                )
            } else {
                // Differing Tz values on a timed schedule: the range breaks onto two lines, and
                // both ends are formatted with the start_datetime pattern.
                val start =
                    DateUtils.formatDate(scheduleDto.startDateTimeText, getString(R.string.start_datetime))
                String.format(
                    "%s\n~ %s",
                    start,
                    DateUtils.formatDate(scheduleDto.endDateTime, getString(R.string.start_datetime))
                )
            }

        bind.subtitleText.text = dateTime

        // firstRow is visible only when sessionCode equals the creator's user id.
        bind.firstRow.visibility =
            if (schedule.creatorUserIdValue == sessionCode) View.VISIBLE else View.GONE

        // projectStatus 1 hides firstButton (delete) and closeButton (edit); any other value shows
        // both.
        if (schedule.projectStatus == 1) {
            bind.firstButton.visibility = View.GONE
            bind.closeButton.visibility = View.GONE
        } else {
            bind.firstButton.visibility = View.VISIBLE
            bind.closeButton.visibility = View.VISIBLE
        }

        // The share panels are bound before updateShareLayouts, which then resets both panels to
        // the collapsed summary view.
        bindProjectInfo()
        bindShareUser()
        bindShareRoom()
        updateShareLayouts()

        // secondButton opens the related content and is hidden when no linked room exists. For
        // scheduleType 4, the extra checks hide it for zero rooms, or for a single room that no
        // longer resolves.
        val list = getRoomIdList()
        if (list.size == 0) bind.secondButton.visibility = View.GONE
        if (scheduleDto.scheduleType == 4 && list.size <= 1) {
            if (list.size == 0) {
                bind.secondButton.visibility = View.GONE
            } else if (list.size == 1 && TalkDAOFactory.getRoomInfo(list[0].toInt(), sessionCode) == null) {
                bind.secondButton.visibility = View.GONE
            }
        }

        // Runs last because it reads the meeting fields of the freshly stored scheduleDto.
        refreshMeetingButtons()
    }

    /**
     * Opens the conversation for a stored room id, or shows no_exist_room when the local store has
     * no room with that id.
     */
    private fun openTalkRoom(roomId: Int) {
        val roomInfo: TalkRoom? = TalkDAOFactory.getRoomInfo(roomId, sessionCode)
        if (roomInfo == null) {
            Toast.makeText(this, getString(R.string.no_exist_room), Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(mContext, TalkConversationActivity::class.java)
        intent.putExtra("IS_MYTALK", false)
        intent.putExtra("ROOM_INFO", roomInfo)
        startActivity(intent)
    }

    private fun openMeetingAttend() {
        val intent = Intent(this, NScheduleMeetingAttendActivity::class.java)
        // Passes the schedule id, which the attendee screen's fragment reads from its arguments to
        // request SCHE00008.
        startActivity(intent.putExtra("scheduleId", scheduleDto.scheduleIdValue))
    }

    private fun openEdit() {
        val intent = Intent(this, NScheduleWriteActivity::class.java)
        intent.putExtra("orgScheduleDto", scheduleDto)
        // Request code 2055 is matched in onActivityResult, where a RESULT_OK reply sets modified
        // and reloads the detail.
        startActivityForResult(intent, 2055)
    }

    /**
     * The viewer's own id opens the settings profile screen. Any other id opens the organization
     * detail dialog, with an OrgMember that carries only type 0 and the id.
     */
    private fun openProfile(userId: Int) {
        val intent: Intent
        if (userId == sessionCode) {
            intent = Intent(mContext, SettingsMyProfileActivity::class.java)
        } else {
            val orgMemberDto = OrgMember()
            orgMemberDto.setType(0.toShort())
            orgMemberDto.setId(userId)
            intent = Intent(this, OrganizationDetailDialog::class.java)
            intent.putExtra("PROFILE_DATA", orgMemberDto)
            intent.putExtra("IS_TALK_DISABLE", false)
            intent.putExtra("IS_LOCAL", false)
        }
        startActivity(intent)
    }

    private fun openRelatedContent() {
        when (scheduleDto.scheduleType) {
            1 -> {
                val intent = Intent(this, ProjectSubMainActivity::class.java)
                // CLEAR_TOP together with SINGLE_TOP reuses an existing project screen on the back
                // stack instead of stacking a new one.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra("PROJECT_ID", scheduleDto.projectIdValue)
                startActivityForResult(intent, 5570)
            }

            2 -> {
                val intent = Intent(this, TodoDetailActivity::class.java)
                intent.putExtra("todoId", scheduleDto.todoId)
                startActivityForResult(intent, 5569)
            }

            4 -> {
                val list = getRoomIdList()
                // Zero rooms shows a toast, one room opens directly, and more rooms go to the
                // picker with the ids as a String array.
                when (list.size) {
                    0 -> Toast.makeText(this, getString(R.string.no_exist_room), Toast.LENGTH_SHORT).show()
                    1 -> openTalkRoom(list[0].toInt())
                    else -> {
                        // No response mode: the picker opens the room picked.
                        val intent = Intent(this, TalkRoomSelectActivity::class.java)
                        intent.putExtra("ROOM_IDs", list.toTypedArray())
                        intent.putExtra("ROOM_SELECT_TYPE", 7)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Collapses both share panels to their summary text and hides the chip rows.
     */
    private fun updateShareLayouts() {
        bind.secondItem.layoutLeftTags.visibility = View.GONE
        bind.secondItem.textSubtitle.visibility = View.VISIBLE

        bind.firstItem.layoutLeftTags.visibility = View.GONE
        bind.firstItem.textSubtitle.visibility = View.VISIBLE
    }

    /**
     * Rebuilds one share panel. An empty list hides the whole panel; otherwise each item gets one
     * inflated chip, labelled by label and using click as its handler. summary is called only for
     * a non-empty list.
     */
    private fun <T> bindShareList(
        binding: SelectableListItemBinding,
        list: List<T>,
        label: (T) -> String,
        summary: () -> String,
        click: ((T) -> Any)? = null
    ) {
        // Runs before the empty check, so chips from an earlier load are cleared even when the
        // list is now empty, and a reload never duplicates them.
        binding.layoutLeftTags.removeAllViews()

        if (list.size == 0) {
            binding.root.visibility = View.GONE
            return
        }

        binding.root.visibility = View.VISIBLE
        // The checkbox switches between the chip row and the summary text through the listeners
        // set in onCreate.
        binding.checkBox.visibility = View.VISIBLE

        binding.layoutLeftTags.visibility = View.GONE
        binding.textSubtitle.visibility = View.VISIBLE
        binding.textSubtitle.text = summary()

        for (item in list) {
            // Inflated with a null root, so addView gives the chip the container's default layout
            // params.
            val tv = LayoutInflater.from(this)
                .inflate(R.layout.listitem_chips, null) as TextView

            tv.text = label(item)

            tv.setOnClickListener {
                // When no click is supplied, tapping a chip does nothing.
                click?.invoke(item)
            }

            binding.layoutLeftTags.addView(tv)
        }
    }

    /**
     * First hides the attendance row and the attendee-list button, then shows them only when
     * scheduleTypeText is "meeting". Every viewer gets the attendee list; only non-creators get
     * the yes/no row. Called after each load and after each attendance reply.
     */
    private fun refreshMeetingButtons() {
        bind.secondRow.visibility = View.GONE
        bind.thirdButton.visibility = View.GONE

        if (scheduleDto.scheduleTypeText == "meeting") {
            bind.thirdButton.visibility = View.VISIBLE
            bind.fourthButton.setOnClickListener { showAttendConfirm(true) }
            bind.fifthButton.setOnClickListener { showAttendConfirm(false) }
            bind.thirdButton.setOnClickListener { openMeetingAttend() }

            if (scheduleDto.creatorUserIdValue != sessionCode) {
                bind.secondRow.visibility = View.VISIBLE
                if (scheduleDto.creatorUserIdValue == sessionCode) {
                    bind.fourthButton.visibility = View.GONE
                    bind.fifthButton.visibility = View.GONE
                }
                bind.fourthButton.visibility = View.VISIBLE
                bind.fifthButton.visibility = View.VISIBLE

                // highlight the current answer
                if (scheduleDto.meetingAttendYn.equals("Y", false)) {
                    // Any value other than exactly "Y" (the match is case-sensitive) takes the
                    // else branch, which swaps the two backgrounds.
                    bind.fourthButton.setBackgroundResource(2131231008)
                    bind.fifthButton.setBackgroundResource(2131231017)
                } else {
                    bind.fourthButton.setBackgroundResource(2131231017)
                    bind.fifthButton.setBackgroundResource(2131231008)
                }

                // Answers are locked unless meetingAttendChangeYn is exactly "Y".
                if (!scheduleDto.meetingAttendChangeYn.equals("Y", false)) {
                    bind.fourthButton.isEnabled = false
                    bind.fifthButton.isEnabled = false
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {}

    /**
     * When modified is set, the result carries "isModify" and the intent's original "scheduleId",
     * so the caller can refresh that entry.
     */
    override fun finish() {
        if (modified) {
            setResult(
                Activity.RESULT_OK, Intent().putExtra(
                    "isModify",
                    true
                ).putExtra("scheduleId", intent.getIntExtra("scheduleId", 0))
            )
        }
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 2055) {
            modified = true
            requestScheduleDetail()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = DataBindingUtil.setContentView(this, 2131558602)

        // Close
        bind.backButton.setOnClickListener { finish() }

        // Edit
        bind.closeButton.setOnClickListener { openEdit() }

        // Delete
        bind.firstButton.setOnClickListener { showDeleteConfirm() }

        // Open related content
        bind.secondButton.setOnClickListener { openRelatedContent() }

        bind.secondItem.imageIcon.setImageResource(R.drawable.icon_user)
        bind.secondItem.btnMore.visibility = View.GONE
        bind.secondItem.textTitle.setText(R.string.user)

        // Tapping the summary toggles the checkbox, and the checkbox listener swaps between the
        // chip row and the summary text.
        bind.secondItem.textSubtitle.setOnClickListener {
            bind.secondItem.checkBox.isChecked = !bind.secondItem.checkBox.isChecked
        }
        bind.secondItem.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                bind.secondItem.layoutLeftTags.visibility = View.VISIBLE
                bind.secondItem.textSubtitle.visibility = View.GONE
            } else {
                bind.secondItem.layoutLeftTags.visibility = View.GONE
                bind.secondItem.textSubtitle.visibility = View.VISIBLE
            }
        }

        // The talk-room panel is wired the same way as the user panel above.
        bind.firstItem.imageIcon.setImageResource(R.drawable.icon_talk)
        bind.firstItem.btnMore.visibility = View.GONE
        bind.firstItem.textTitle.setText(R.string.talk_room)

        bind.firstItem.textSubtitle.setOnClickListener {
            bind.firstItem.checkBox.isChecked = !bind.firstItem.checkBox.isChecked
        }
        bind.firstItem.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                bind.firstItem.layoutLeftTags.visibility = View.VISIBLE
                bind.firstItem.textSubtitle.visibility = View.GONE
            } else {
                bind.firstItem.layoutLeftTags.visibility = View.GONE
                bind.firstItem.textSubtitle.visibility = View.VISIBLE
            }
        }

        // First load; every view is filled in when the reply reaches onScheduleLoaded.
        requestScheduleDetail()
    }

    /**
     * Handles protocol replies on the activity's behalf. Replies that arrive once the activity is
     * finishing are dropped; otherwise the loading dialog is dismissed first, and msg.what selects
     * the branch.
     */
    @SuppressLint("HandlerLeak")
    inner class ScheduleDetailHandler : MessageHandler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = this@NScheduleDetailActivity
            if (!activity.isFinishing) {
                activity.dialogManager.dismissLoading()
                // msg.what carries the request code of the finished protocol call
                val what = msg.what
                // A connection failure shows error_connect_fail. Its cancel callback does nothing
                // further, so the screen stays open.
                if (what == -1) {
                    activity.dialogManager.showMessageWithCancelListener(
                        activity.getString(R.string.error_connect_fail),
                        activity.getString(R.string.pop_msg_information)
                    ) { di -> this.onNetworkErrorDismissed(di) }
                    return
                }

                // Delete reply. On success it returns RESULT_OK with "isDelete", the deleted id
                // and continuousOrgId, then finishes. On failure it shows the status and finishes
                // the screen when that message is cancelled.
                if (what == 20490) {
                    val info = msg.obj as SCHE00003_deleteSchedule
                    if (info.isSuccess) {
                        activity.run {
                            setResult(Activity.RESULT_OK, Intent().putExtra("isDelete", true)
                                .putExtra("scheduleId", info.scheduleId)
                                .putExtra("continuousOrgId", info.continuousOrgId))
                            finish()
                        }
                    } else {
                        activity.dialogManager.showMessageWithCancelListener(
                            activity.getString(R.string.error_network_status, info.status),
                            activity.getString(R.string.pop_msg_information)
                        ) { di -> this.finishOnDeleteFailed(activity, di) }
                    }
                    return
                }

                // Detail reply. responseDate is asserted non-null on success. Status 100 shows
                // error_schedule_no_data and finishes when cancelled; other failures leave the
                // screen open.
                if (what == 20493) {
                    val detailInfo = msg.obj as SCHE00006_selectScheduleDetail
                    if (detailInfo.isSuccess) {
                        activity.onScheduleLoaded(detailInfo.responseDate!!)
                    } else if (detailInfo.status.toInt() == 100) {
                        activity.dialogManager.showMessageWithCancelListener(
                            activity.getString(R.string.error_schedule_no_data),
                            activity.getString(R.string.pop_msg_information)
                        ) { di -> this.finishOnScheduleNotFound(activity, di) }
                    } else {
                        activity.dialogManager.showMessageWithCancelListener(
                            activity.getString(R.string.error_network_status, detailInfo.status),
                            activity.getString(R.string.pop_msg_information)
                        ){ di -> onDetailErrorDismissed(di) }
                    }
                    return
                }

                // Attendance reply. Success stores the server's answer and redraws. Status 300
                // sets meetingAttendChangeYn to "N" before redrawing, so both answer buttons end
                // up disabled.
                if (what == 20495) {
                    val attendInfo = msg.obj as SCHE00007_updateMeetingAttend
                    if (attendInfo.isSuccess) {
                        activity.scheduleDto.meetingAttendYn = attendInfo.meetingAttendYn
                        activity.refreshMeetingButtons()
                    } else {
                        val result = attendInfo.status
                        when (result) {
                            300 -> {
                                activity.scheduleDto.meetingAttendChangeYn = "N"
                                activity.refreshMeetingButtons()
                                activity.dialogManager.showMessageWithCancelListener(
                                    activity.getString(R.string.error_toast_meeting_attend_change),
                                    activity.getString(R.string.pop_msg_information)
                                ) { di -> this.onAttendRejectDismissed(di) }
                            }
                            else -> activity.dialogManager.showMessageWithCancelListener(
                                activity.getString(R.string.error_network_status, result),
                                activity.getString(R.string.pop_msg_information)
                            ) { di -> this.onAttendErrorDismissed(di) }
                        }
                    }
                }
            }
        }

        private fun onAttendRejectDismissed(di: DialogInterface) { }
        private fun onAttendErrorDismissed(di: DialogInterface) { }

        /**
         * Used as the cancel callback. It finishes only if the activity is not already finishing,
         * and any exception thrown by finish is swallowed.
         */
        private fun finishOnScheduleNotFound(activity: NScheduleDetailActivity, di: DialogInterface) {
            try {
                if (!activity.isFinishing) activity.finish()
            } catch (ignored: Exception) { }
        }

        private fun onDetailErrorDismissed(di: DialogInterface) { }

        /**
         * Same guarded finish, used after a failed delete.
         */
        private fun finishOnDeleteFailed(activity: NScheduleDetailActivity, di: DialogInterface) {
            try {
                if (!activity.isFinishing) activity.finish()
            } catch (ignored: Exception) { }
        }

        private fun onNetworkErrorDismissed(di: DialogInterface) { }
    }

    companion object {
        val TAG: String = NScheduleDetailActivity::class.java.simpleName
    }
}

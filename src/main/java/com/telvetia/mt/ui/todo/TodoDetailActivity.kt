package com.telvetia.mt.ui.todo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import app.schedule.ChatRoomDto
import app.schedule.ShareUser
import app.schedule.TodoItem
import todo.TodoStatus
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.SelectableListItemBinding
import com.telvetia.meettalk.databinding.TodoDetailBaseBinding
import com.telvetia.meettalk.databinding.ToolbarBinding
import com.telvetia.mt.core.utils.DateUtils.convertTimeFormat
import com.telvetia.mt.core.utils.FileUtils2.isImageFile
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.protocol.todo.TODO00003_selectTodoDetail
import com.telvetia.mt.protocol.todo.TODO00004_updateTodoStatus
import com.telvetia.mt.protocol.todo.TODO00006_deleteTodo
import com.telvetia.mt.ui.PermissionLockActivity
import com.telvetia.mt.ui.dialog.ListDialog
import com.telvetia.mt.ui.organization.OrganizationDetailDialog
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity
import com.telvetia.mt.ui.talk.TalkConversationActivity
import com.telvetia.mt.ui.talk.inbox.offline.InboxType
import com.telvetia.mt.ui.talk.inbox.offline.model.repository.TaskInboxRepository
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity
import com.telvetia.mt.utils.FileUtils2.getFileIconByName
import com.telvetia.mt.utils.img.ImageLoader
import talk.factory.TalkDAOFactory

class TodoDetailActivity : PermissionLockActivity() {

    /**
     * Receives the request objects handed back through mNetworkHandler; msg.what picks which
     * request type msg.obj is cast to.
     */
    @SuppressLint("HandlerLeak")
    inner class TodoDetailHandler : MessageHandler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // Once the activity is closing, the message is dropped before any dialog is touched,
            // so no dialog is shown or dismissed on a closing window.
            if (this@TodoDetailActivity.isFinishing) {
                return
            }

            // Every request shows a loading dialog first, so it is dismissed here for any message,
            // success or failure.
            dialogManager.dismissLoading()

            when (msg.what) {
                16386 -> {
                    val request = msg.obj as TODO00003_selectTodoDetail

                    if (request.isSuccess) {
                        onDetailResponse(request)
                    } else {
                        // Status 100 gets its own message; any other failing status is put into
                        // the generic request-fail string. Either way, closing the dialog ends the
                        // screen, because there is no item to show.
                        if (request.status == 100) {
                            dialogManager.showMessageWithCancelListener(getString(R.string.todo_write_no_exist), getString(R.string.common_confirm)) {
                                try {
                                    if (!isFinishing) {
                                        finish()
                                    }
                                } catch (e: Exception) {
                                }
                            }
                        } else {
                            dialogManager.showMessageWithCancelListener(getString(R.string.todo_request_fail, request.status), getString(R.string.common_confirm)) {
                                try {
                                    if (!isFinishing) {
                                        finish()
                                    }
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                }

                16387 -> {
                    val request = msg.obj as TODO00004_updateTodoStatus

                    // A failed status change also closes the screen once its dialog is dismissed,
                    // even though the loaded item is still on screen.
                    if (request.isSuccess) {
                        handleStatusUpdated(request)
                    } else {
                        dialogManager.showMessageWithCancelListener(getString(R.string.todo_request_fail, request.status), getString(R.string.common_confirm)) {
                            try {
                                if (!isFinishing) {
                                    finish()
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }

                16389 -> {
                    val request = msg.obj as TODO00006_deleteTodo

                    if (request.isSuccess) {
                        // The flag is set before finish() so the overridden finish() replaces this
                        // bare RESULT_OK with the Intent carrying "isDelete".
                        this@TodoDetailActivity.isDeleted = true
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        dialogManager.showMessageWithCancelListener(getString(R.string.todo_request_fail, request.status), getString(R.string.common_confirm)) {
                            try {
                                if (!isFinishing) {
                                    finish()
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }

                -1 -> {
                    // A what of -1 shows the timeout message, and dismissing it closes the screen.
                    dialogManager.showMessageWithCancelListener(getString(R.string.common_error_timeout_retry), getString(R.string.common_confirm)) {
                        try {
                            if (!isFinishing) {
                                finish()
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Set in onCreate; every view lookup in the helpers goes through it.
     */
    private lateinit var binding: TodoDetailBaseBinding
    /**
     * Set when the edit screen returns OK or a status change succeeds; reported back in finish().
     */
    private var isModified = false
    private var isDeleted = false

    /**
     * Set only when the end-date screen returns OK; kept apart from isModified so the caller can
     * tell which kind of change happened.
     */
    private var isModifyEndDate = false

    /**
     * Filled only by onDetailResponse. Any helper that reads it, including getMenuActions, needs a
     * successful detail response first.
     */
    private lateinit var todoDto: TodoItem

    /**
     * The handler is assigned during construction, before onCreate runs requestDetail, so the
     * first request already has it.
     */
    init {
        mNetworkHandler = TodoDetailHandler()
    }

    override fun initData(savedInstance: Bundle?) {
    }

    /**
     * A result Intent is built only if something changed; otherwise any result set earlier stays
     * as it is. The "scheduleId" extra is copied from the launching Intent, with -1 when it was
     * absent.
     */
    override fun finish() {
        if (isModified || isModifyEndDate || isDeleted) {
            val intent = Intent().apply {
                putExtra("isModify", isModified)
                putExtra("isModifyEndDate", isModifyEndDate)
                putExtra("isDelete", isDeleted)
                putExtra("scheduleId", this@TodoDetailActivity.intent.getIntExtra("scheduleId", -1))
            }

            setResult(Activity.RESULT_OK, intent)
        }

        super.finish()
    }

    /**
     * Each OK result from a child screen sets its flag and reloads, so the screen shows the
     * server's new state and not a local copy.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_MODIFY_END_DATE && resultCode == Activity.RESULT_OK) {
            isModifyEndDate = true
            requestDetail()
        } else if (requestCode == REQUEST_MODIFY && resultCode == Activity.RESULT_OK) {
            isModified = true
            requestDetail()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both share rows below use the same toggle: the checkbox switches between the one-line
        // summary in textTitle and the full set of chips in layoutLeftTags, and tapping the
        // summary flips the checkbox.
        binding = DataBindingUtil.setContentView(this, R.layout.todo_detail_base)

        binding.closeButton.setOnClickListener {
            finish()
        }

        // 사용자
        with(binding.moreLayout.firstRowBinding) {
            imageIcon.setImageResource(R.drawable.icon_share_list_human)
            btnMore.visibility = View.GONE
            textSubtitle.setText(R.string.todo_detail_share_people_label)
            textTitle.setOnClickListener {
                checkBox.isChecked = !checkBox.isChecked
            }
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    layoutLeftTags.visibility = View.VISIBLE
                    textTitle.visibility = View.GONE
                } else {
                    layoutLeftTags.visibility = View.GONE
                    textTitle.visibility = View.VISIBLE
                }
            }
        }

        // 대화방
        with(binding.moreLayout.secondRowBinding) {
            imageIcon.setImageResource(R.drawable.icon_share_list_talk)
            btnMore.visibility = View.GONE
            textSubtitle.setText(R.string.todo_detail_share_room_label)
            textTitle.setOnClickListener {
                checkBox.isChecked = !checkBox.isChecked
            }
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    layoutLeftTags.visibility = View.VISIBLE
                    textTitle.visibility = View.GONE
                } else {
                    layoutLeftTags.visibility = View.GONE
                    textTitle.visibility = View.VISIBLE
                }
            }
        }

        // The end-date history button, both share rows and their dividers start hidden;
        // onDetailResponse and bindShareList show only the parts that have data.
        binding.moreLayout.button1.visibility = View.GONE
        binding.moreLayout.firstRowBinding.root.visibility = View.GONE
        binding.moreLayout.view3.visibility = View.GONE
        binding.moreLayout.secondRowBinding.root.visibility = View.GONE
        binding.moreLayout.view4.visibility = View.GONE
        // The moreMenu checkbox shows or hides the whole detail section; it starts hidden, as
        // INVISIBLE, so the layout keeps its space.
        binding.moreMenu.checkBox.setOnCheckedChangeListener { _, checked ->
            setContentVisible(checked)
        }

        setContentVisible(false)
        binding.moreButton.setOnClickListener {
            showMenu()
        }

        requestDetail()
    }

    private fun requestDetail() {
        dialogManager.showLoadingDialog(false)

        TODO00003_selectTodoDetail(this, mNetworkHandler, intent.getIntExtra("todoId", 0)).apply {
            makeTasRequest()
            onProtocolResult(this)
        }
    }

    /**
     * status is the number the server should store. bindStatus passes the picked list index plus
     * one.
     */
    private fun requestStatusUpdate(todoItem: TodoItem, status: Int) {
        dialogManager.showLoadingDialog(false)

        TODO00004_updateTodoStatus(this, mNetworkHandler, todoItem, status).apply {
            makeTasRequest()
            onProtocolResult(this)
        }
    }

    /**
     * responseData is forced non-null, so a success with no body throws here. The end-date history
     * button and confirmButton both open the history screen, and they are shown only when
     * endDateLogList has entries.
     */
    private fun onDetailResponse(request: TODO00003_selectTodoDetail) {
        todoDto = request.responseData!!
        if (todoDto.endDateLogList.isEmpty()) {
            binding.moreLayout.button1.visibility = View.GONE
            binding.confirmButton.visibility = View.GONE
        } else {
            binding.moreLayout.button1.visibility = View.VISIBLE
            binding.confirmButton.visibility = View.VISIBLE
            val clickListener = {
                val intent = Intent(this, TodoModifyEndDateInfoActivity::class.java)
                intent.putExtra("todoDto", todoDto)
                startActivity(intent)
            }
            binding.moreLayout.button1.setOnClickListener { clickListener() }
            binding.confirmButton.setOnClickListener { clickListener() }
        }

        binding.moreLayout.textView4.text = TodoWriteActivity.AlarmOption.format(this, todoDto.alarm)

        // The creator row is hidden when the viewer created the item. bindOwner hides the worker
        // row in the same way.
        if (todoDto.creatorUserId == sessionCode) {
            binding.moreLayout.bodyLayout.visibility = View.GONE
            binding.moreLayout.view2.visibility = View.GONE
        } else {
            binding.moreLayout.bodyLayout.visibility = View.VISIBLE
            binding.moreLayout.view2.visibility = View.VISIBLE
        }
        binding.moreLayout.textView1.text = todoDto.creatorDisplay

        // The bind helpers run on each reload, so each one sets visibility in both directions
        // instead of assuming the initial hidden state.
        bindProjectInfo()
        bindStatus()
        bindDates()
        bindOwner()
        bindSharedUsers()
        bindSharedRooms()

        // Runs after the share rows are filled, so each reload shows both rows in summary form
        // whatever the checkboxes last showed.
        collapseShareRows()

        updateMenuButton()
        updateAttachments()

        binding.placeText.text = todoDto.title
        // A null or empty title is replaced by the no-subject text in light grey; a real title is
        // drawn in dark grey.
        if (todoDto.title.isNullOrEmpty()) {
            binding.placeText.setText(R.string.meeting_no_subject)
            binding.placeText.setTextColor(Color.parseColor("#CCCCCC"))
        } else {
            binding.placeText.setTextColor(Color.parseColor("#474747"))
        }

        todoDto.content = todoDto.content.replace("\r", "").replace("\n", "<br/>")
        binding.webView.loadDataWithBaseURL("about:blank", todoDto.content, "text/html; charset=UTF-8", "utf-8", null)

        // A private item ("Y") shows the private label in the permission help text; any other
        // value shows the worker's display name.
        val countText = if (todoDto.privateYn == "Y") getString(R.string.todo_write_action_private) else todoDto.workerDisplay
        binding.countText.text = getString(R.string.todo_write_permission_help, countText)
    }

    /**
     * Puts both share rows back into summary form: chips hidden, title shown. The checkbox state
     * itself is not changed.
     */
    private fun collapseShareRows() {
        binding.moreLayout.firstRowBinding.layoutLeftTags.visibility = View.GONE
        binding.moreLayout.firstRowBinding.textTitle.visibility = View.VISIBLE

        binding.moreLayout.secondRowBinding.layoutLeftTags.visibility = View.GONE
        binding.moreLayout.secondRowBinding.textTitle.visibility = View.VISIBLE
    }

    /**
     * The new status is taken from the request object and stored locally, then only the status
     * label is rebound, with no reload.
     */
    private fun handleStatusUpdated(request: TODO00004_updateTodoStatus) {
        isModified = true
        todoDto.status = request.todoStatus
        dialogManager.showMessage(getString(R.string.todo_change_state_done_msg), getString(R.string.common_confirm))
        bindStatus()
    }

    private fun bindStatus() {
        val labelView = binding.moreLayout.button2
        labelView.setText(
            when (todoDto.status) {
                2 -> R.string.todo_status_3
                3 -> R.string.todo_status_2
                else -> R.string.todo_status_1
            }
        )

        // Only the creator or the worker gets a status picker, and only while projectStatus is 0;
        // otherwise an empty listener replaces any earlier one, so taps do nothing.
        if (todoDto.creatorUserId == sessionCode || todoDto.workerUserId == sessionCode) {
            if (todoDto.projectStatus == 0) {
                labelView.setOnClickListener {
                    val choices =
                        listOf(TodoStatus.REG, TodoStatus.PROGRESS, TodoStatus.COMPLETE).map { getString(it.labelRes) }.toTypedArray()
                    // List index i stands for status i + 1, and the current status is pre-selected
                    // at index status - 1. Example: status 2 selects index 1; picking index 2
                    // sends status 3, while picking index 1 again sends nothing.
                    dialogManager.showMultiChoiceWithDefault(choices, false, ListDialog.ItemSelectListener { _, which, _ ->
                        if (which != -1 && which + 1 != todoDto.status) {
                            requestStatusUpdate(todoDto, which + 1)
                        }
                    }, null, getString(R.string.common_model_cancel), null, todoDto.status - 1)
                }
            } else {
                labelView.setOnClickListener { }
            }
        }
    }

    private fun bindDates() {
        // An end date starting with "0" counts as no end date. Otherwise an all-day item ("Y")
        // uses the year-month pattern and any other item uses the full date-time pattern.
        val endDateDisplay = if (todoDto.endDate.startsWith("0")) {
            getString(R.string.todo_detail_no_end_date)
        } else {
            convertTimeFormat(todoDto.endDate, getString(if (todoDto.allDayYn == "Y") R.string.common_year_month else R.string.common_year_month_day_time))
        }
        // A null or empty updateDate gives an empty string, so the modified-date line still
        // renders with a blank value.
        val modifiedDateDisplay = (todoDto.updateDate?.takeIf { it.isNotEmpty() }?.let { convertTimeFormat(it, getString(R.string.common_year_month_day_time)) }).orEmpty()
        binding.moreLayout.textView3.text = endDateDisplay
        binding.titleText.text = getString(R.string.todo_report_end_schedule, endDateDisplay)
        binding.dateText.text = getString(R.string.todo_detail_modified_date, modifiedDateDisplay)
    }

    /**
     * getMenuActions decides both whether the more button is visible and which entries showMenu
     * lists, so the two always agree.
     */
    private fun updateMenuButton() {
        binding.moreButton.visibility = if (getMenuActions().isEmpty()) View.GONE else View.VISIBLE
    }

    private fun confirmDelete(todoItem: TodoItem) {
        dialogManager.showConfirm(getString(R.string.todo_delete_confirm)) { _ ->
            TODO00006_deleteTodo(this, mNetworkHandler, todoItem).apply {
                makeTasRequest()
                onProtocolResult(this)
            }
        }
    }

    /**
     * The list is rebuilt from fileList on each load, so removeAllViews keeps repeat loads from
     * adding the same rows twice.
     */
    private fun updateAttachments() {
        if (todoDto.fileCount == 0) {
            binding.moreLayout.todoWriteAttBinding.root.visibility = View.GONE
            return
        }

        binding.moreLayout.todoWriteAttBinding.root.visibility = View.VISIBLE
        binding.moreLayout.todoWriteAttBinding.container.removeAllViews()
        todoDto.fileList.forEachIndexed { filePos, file ->
            val subViewBinding = DataBindingUtil.inflate<ToolbarBinding>(LayoutInflater.from(this), R.layout.toolbar, null, false)
            subViewBinding.titleView.text = file.fileName
            subViewBinding.subtitleView.text = com.telvetia.mt.core.utils.FileUtils2.formatSize(file.size)
            subViewBinding.backButton.visibility = View.GONE
            subViewBinding.headerLayout.setOnClickListener {
                // The repository is filled with the full file list just before the viewer opens,
                // and filePos tells the viewer which file to start on.
                TaskInboxRepository.setItems(todoDto.fileList, todoDto.regDate.toLong())
                val intent = OfflineInboxFileViewerActivity.createIntentWithTitle(mContext, InboxType.TASK, getString(R.string.app_menu_todo), todoDto.todoId, 0, filePos, todoDto.fileList.size, -1, true)
                startActivity(intent)
            }

            // Image files get a thumbnail loaded from file.url, and the default thumbnail is used
            // if loading fails; other files get an icon picked from the file name.
            if (isImageFile(file.fileName)) {
                ImageLoader.with(file.url)
                    .load(object : ImageLoader.LoadCallback {
                        override fun onSuccess(bitmap: Bitmap) {
                            subViewBinding.avatarView.setImageBitmap(bitmap)
                        }

                        override fun onFailure() {
                            subViewBinding.avatarView.setImageResource(R.drawable.item_thumbnail_default_1x)
                        }
                    })
            } else {
                subViewBinding.avatarView.setImageResource(getFileIconByName(file.fileName))
            }

            binding.moreLayout.todoWriteAttBinding.container.addView(subViewBinding.headerLayout)
        }

        // The label shows the file count out of 10, e.g. three files give "(3/10)". The list
        // starts collapsed with the up arrow, and the action button toggles list and arrow
        // together.
        binding.moreLayout.todoWriteAttBinding.labelText.text = "(${todoDto.fileList.size}/10)"
        binding.moreLayout.todoWriteAttBinding.container.visibility = View.GONE
        binding.moreLayout.todoWriteAttBinding.actionButton.setImageResource(R.drawable.icon_arrow_up)
        binding.moreLayout.todoWriteAttBinding.actionButton.setOnClickListener {
            if (binding.moreLayout.todoWriteAttBinding.container.visibility == View.VISIBLE) {
                binding.moreLayout.todoWriteAttBinding.actionButton.setImageResource(R.drawable.icon_arrow_up)
                binding.moreLayout.todoWriteAttBinding.container.visibility = View.GONE
            } else {
                binding.moreLayout.todoWriteAttBinding.actionButton.setImageResource(R.drawable.icon_arrow_down)
                binding.moreLayout.todoWriteAttBinding.container.visibility = View.VISIBLE
            }
        }
    }

    /**
     * which indexes the same list the labels came from, so the chosen entry maps straight back to
     * its MenuAction. The end-date and edit screens are started for results that onActivityResult
     * handles.
     */
    private fun showMenu() {
        val actions = getMenuActions()
        dialogManager.showMultiChoiceWithButtons(actions.map { getString(it.labelRes) }.toTypedArray(), false, ListDialog.ItemSelectListener { _, which, _ ->
            if (which != -1) {
                when (actions[which]) {
                    MenuAction.MODIFY_END_DATE -> {
                        val intent = Intent(this, TodoModifyEndDateActivity::class.java)
                        intent.putExtra("todoDto", todoDto)
                        startActivityForResult(intent, REQUEST_MODIFY_END_DATE)
                    }
                    MenuAction.MODIFY -> {
                        val intent = Intent(this, TodoWriteActivity::class.java)
                        intent.putExtra("orgTodoDto", todoDto)
                        startActivityForResult(intent, REQUEST_MODIFY)
                    }
                    MenuAction.DELETE -> confirmDelete(todoDto)
                }
            }
        }, null, getString(R.string.common_model_cancel))
    }

    /**
     * When projectStatus is 1, MODIFY and DELETE are offered to any viewer. Otherwise the creator
     * gets all three actions, the worker gets end-date change and modify, and anyone else gets
     * none, which hides the more button.
     */
    private fun getMenuActions(): List<MenuAction> {
        return if (todoDto.projectStatus == 1) {
            listOf(MenuAction.MODIFY, MenuAction.DELETE)
        } else if (todoDto.creatorUserId == sessionCode) {
            listOf(MenuAction.MODIFY_END_DATE, MenuAction.MODIFY, MenuAction.DELETE)
        } else if (todoDto.workerUserId == sessionCode) {
            listOf(MenuAction.MODIFY_END_DATE, MenuAction.MODIFY)
        } else {
            emptyList()
        }
    }

    /**
     * Fills one share row with a chip per item. Old chips are cleared first; an empty list hides
     * the row and returns early. baseTitleMapper is called only after that check, so the callers'
     * [0] lookups always find an element.
     */
    private fun <T> bindShareList(row: SelectableListItemBinding, items: List<T>, textMapper: (T) -> String, baseTitleMapper: () -> String, clickHandler: ((T) -> Any)? = null) {
        row.layoutLeftTags.removeAllViews()
        if (items.isEmpty()) {
            row.root.visibility = View.GONE
            return
        }

        row.root.visibility = View.VISIBLE
        row.checkBox.visibility = View.VISIBLE
        row.layoutLeftTags.visibility = View.GONE
        row.textTitle.visibility = View.VISIBLE
        row.textTitle.text = baseTitleMapper()

        items.forEach { item ->
            val chip = LayoutInflater.from(this).inflate(R.layout.room_share_list_item, null) as TextView
            chip.text = textMapper(item)
            // With no clickHandler the chip still gets a listener, but it does nothing.
            chip.setOnClickListener { clickHandler?.invoke(item) }
            row.layoutLeftTags.addView(chip)
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun bindSharedUsers() {
        // The divider is shown only when there are users and is never hidden again here; the row
        // itself is shown or hidden by bindShareList.
        if (todoDto.shareUsers.isNotEmpty()) {
            binding.moreLayout.view3.visibility = View.VISIBLE
        }
        val baseTitleMapper: () -> String = {
            if (todoDto.shareUsers.size > 1) {
                // With several users the summary names the first and counts the rest, e.g. three
                // users give the first name with "2".
                getString(R.string.todo_report_callback_people, todoDto.shareUsers[0].nameWithPosition, (todoDto.shareUsers.size - 1).toString())
            } else {
                todoDto.shareUsers[0].nameWithPosition
            }
        }
        val clickHandler: (ShareUser) -> Unit = { shareUser -> openProfile(shareUser.userId) }
        bindShareList(binding.moreLayout.firstRowBinding, todoDto.shareUsers, { todoUser -> todoUser.nameWithPosition }, baseTitleMapper, clickHandler)
    }

    private fun bindSharedRooms() {
        if (todoDto.shareRooms.isNotEmpty()) {
            binding.moreLayout.view4.visibility = View.VISIBLE
        }

        val baseTitleMapper: () -> String = {
            if (todoDto.shareRooms.size > 1) {
                // Same summary rule as the user row; the remaining count is passed as an Int here
                // rather than a String.
                getString(R.string.todo_share_room_count, todoDto.shareRooms[0].getDisplayName(this), (todoDto.shareRooms.size - 1))
            } else {
                todoDto.shareRooms[0].getDisplayName(this)
            }
        }
        // The room's details are looked up locally by id before opening the conversation, and that
        // result is what the intent carries.
        val clickHandler: (ChatRoomDto) -> Unit = { shareRoom ->
            val roomDto = TalkDAOFactory.getRoomInfoById(shareRoom.roomId, sessionCode)
            startActivity(Intent(mContext, TalkConversationActivity::class.java).apply {
                putExtra("IS_MYTALK", false)
                putExtra("ROOM_INFO", roomDto)
            })
        }
        bindShareList(binding.moreLayout.secondRowBinding, todoDto.shareRooms, { chatRoomDto -> chatRoomDto.getDisplayName(this) }, baseTitleMapper, clickHandler)
    }

    /**
     * The project and topic columns are shown independently. view6 is hidden in the first branch
     * and then set again by the topic check, so the topic alone decides it.
     */
    private fun bindProjectInfo() {
        if (todoDto.projectId <= 0) {
            binding.moreLayout.view5.visibility = View.GONE
            binding.moreLayout.view6.visibility = View.GONE

            binding.moreLayout.leftLayout.visibility = View.GONE
        } else {
            binding.moreLayout.view5.visibility = View.VISIBLE
            binding.moreLayout.leftLayout.visibility = View.VISIBLE
            binding.moreLayout.textView5.text = todoDto.projectTitle
        }

        if (todoDto.projectTopicId <= 0) {
            binding.moreLayout.view6.visibility = View.GONE
            binding.moreLayout.rightLayout.visibility = View.GONE
        } else {
            binding.moreLayout.view6.visibility = View.VISIBLE
            binding.moreLayout.rightLayout.visibility = View.VISIBLE
            binding.moreLayout.textView6.text = todoDto.projectTopicTitle
        }
    }

    /**
     * The worker row is hidden when the viewer is the worker, but its text and profile click are
     * bound either way.
     */
    private fun bindOwner() {
        if (todoDto.workerUserId == sessionCode) {
            binding.moreLayout.headerLayout.visibility = View.GONE
            binding.moreLayout.view1.visibility = View.GONE
        } else {
            binding.moreLayout.headerLayout.visibility = View.VISIBLE
            binding.moreLayout.view1.visibility = View.VISIBLE
        }
        binding.moreLayout.textView2.text = todoDto.workerDisplay
        binding.moreLayout.textView2.setOnClickListener {
            openProfile(todoDto.workerUserId)
        }
    }

    private fun setContentVisible(isVisible: Boolean) {
        binding.moreLayout.root.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The viewer's own id opens the local profile settings; any other id opens the organization
     * detail screen for a member built from just that id, with type 0.
     */
    private fun openProfile(userId: Int) {
        if (userId == sessionCode) {
            startActivity(Intent(mContext, SettingsMyProfileActivity::class.java))
        } else {
            val member = OrgMember().apply {
                type = 0
                id = userId
            }
            val intent = Intent(this, OrganizationDetailDialog::class.java).apply {
                putExtra("PROFILE_DATA", member)
                putExtra("IS_TALK_DISABLE", false)
                putExtra("IS_LOCAL", false)
            }
            startActivity(intent)
        }
    }

    /**
     * The order of entries on screen comes from getMenuActions, not from the order declared here.
     */
    enum class MenuAction(@StringRes val labelRes: Int) {
        MODIFY_END_DATE(R.string.todo_modify_end_date),
        MODIFY(R.string.common_modify),
        DELETE(R.string.common_delete);
    }

    /**
     * The two request codes let onActivityResult tell the end-date screen's result from the edit
     * screen's.
     */
    companion object {
        private val TAG = TodoDetailActivity::class.java.simpleName
        fun getTag(): String = TAG

        const val REQUEST_MODIFY_END_DATE = 1044
        const val REQUEST_MODIFY = 1045
    }
}

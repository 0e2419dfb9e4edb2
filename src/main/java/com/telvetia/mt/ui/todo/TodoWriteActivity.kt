package com.telvetia.mt.ui.todo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.SelectableListItemBinding
import com.telvetia.meettalk.databinding.TodoWriteBinding3
import com.telvetia.mt.constants.AppConfig.UploadUrls
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.BitmapUtils
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.core.utils.FileUtils2
import com.telvetia.mt.core.utils.KeyboardUtils
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.dto.FileListResult
import com.telvetia.mt.net.http.FileTransferApi
import com.telvetia.mt.net.http.MultipartHttpClient
import com.telvetia.mt.protocol.TALKTasRequester
import com.telvetia.mt.protocol.talk.PPTALK103Requester
import com.telvetia.mt.protocol.todo.TODO00001_createTodo
import com.telvetia.mt.protocol.todo.TODO00003_selectTodoDetail
import com.telvetia.mt.protocol.todo.TODO00005_updateTodo
import com.telvetia.mt.ui.PermissionLockActivity
import com.telvetia.mt.ui.attach.AttachmentLoadActivity
import com.telvetia.mt.ui.attach.AttachmentType
import com.telvetia.mt.ui.component.MenuItem
import com.telvetia.mt.ui.component.MenuPopup
import com.telvetia.mt.ui.organization.OrganizationTreeActivity
import com.telvetia.mt.ui.project.ProjectMemberActivity
import com.telvetia.mt.ui.project.ProjectTopicSelectActivity
import com.telvetia.mt.ui.schedule.dialog.CalendarPickerDialog
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity
import com.telvetia.mt.ui.talk.menu.AttachMenuItem as FileMenu
import com.telvetia.mt.utils.DialogLengthFilter
import com.telvetia.mt.utils.FileUtils2 as FileIconUtils
import com.telvetia.mt.utils.TempFileManager
import com.telvetia.mt.utils.img.ImageLoader
import com.telvetia.mt.utils.widget.CommonWebView
import com.telvetia.mt.utils.widget.PopupListMenu
import com.telvetia.mt.utils.widget.Sized
import talk.factory.TalkDAOFactory
import org.apache.commons.io.FileUtils
import app.preferences.PreferenceStore
import app.dto.attachment.ProjectMemberItem
import app.dto.attachment.TopicItem
import todo.TodoStatus
import app.schedule.FileAttachment
import app.schedule.TodoItem
import java.io.File
import java.util.Calendar
import java.util.Collections
import java.util.IdentityHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TodoWriteActivity : PermissionLockActivity() {

    private lateinit var bind: TodoWriteBinding3
    /**
     * Set once in onCreate from the "orgTodoDto" extra; it decides the title, which end-date
     * editor opens, whether the status block shows, and whether the upload chain ends in a create
     * or an update request.
     */
    private var isEditMode = false
    /**
     * Constructed with the activity during construction; on Android 11 and later REQ_ATTACH copies
     * each new attachment into it, and onDestroy clears those copies.
     */
    private val tempStore = TempFileManager(this, "TodoTemp")
    /**
     * Tracks the editor's HTML length, but changes only when that length crosses zero: 0 to 35
     * stores 35, 35 to 80 keeps 35, and 80 to 0 stores 0. As a result, shouldFinishOnBack only
     * learns whether the content is empty.
     */
    private var fileSize = 0L
    /**
     * Null in create mode; applyTodoDetail sets it from the server reply, onStatusSelected may
     * change its status locally, and onUpdateRequest and openEndDateEditor read it.
     */
    private var todoDto: TodoItem? = null

    /**
     * Drawn by renderShareList as grey left tags that cannot be removed, and reported to the
     * pickers as ids already chosen, apart from the removable selections.
     */
    private val existingMembers: MutableList<OrgMember> = mutableListOf()
    private val existingRooms: MutableList<TalkRoom> = mutableListOf()
    /**
     * Attachments already on the server, loaded by applyTodoDetail; they count toward the 10-file
     * limit, and their ids are sent again by onUpdateRequest unless removed first.
     */
    private val existingFiles: MutableList<FileAttachment> = mutableListOf()
    /**
     * Receives the fileId of each server-side attachment removed through onExistingAttachRemove.
     */
    private val deletedFileIds: MutableList<Int> = mutableListOf()

    /**
     * Filled only from the end-date editor's result and passed unchanged to the update request.
     */
    private var reason: String = ""

    /**
     * End date as yyyyMMdd and time as HHmmss; an empty endDate means no end date, and every
     * reader checks endDate before touching endTime.
     */
    private lateinit var endDate: String
    private lateinit var endTime: String
    private val selectedMembers: MutableList<OrgMember> = mutableListOf()
    private val selectedRooms: MutableList<TalkRoom> = mutableListOf()
    /**
     * Newly picked files not yet uploaded; their index order is the upload order, and REQ_ATTACH
     * stops adding once the count, together with existingFiles, reaches 10.
     */
    private val attachments: MutableList<AttachFile> = mutableListOf()
    /**
     * The path each attachment was picked with, kept when tempStore repoints it at a cache copy.
     */
    private val pickedPaths: MutableMap<AttachFile, String> = IdentityHashMap()
    /**
     * The single assignee; when it is null, onCreateRequest sends the current user's id as the
     * target.
     */
    private var targetMember: OrgMember? = null

    /**
     * Read from the intent; in create mode a positive roomId looks the room up and preselects it
     * as a shared room.
     */
    private var roomId = -1
    private var memberType = -1

    /**
     * Set only when the end-date editor returns RESULT_OK; onUpdateRequest sends a new end date
     * only while this is true.
     */
    private var isEndDateChanged = false
    override fun shouldFinishOnBack(): Boolean {
        if (!isEditMode &&
            bind.editText.length() <= 0 &&
            fileSize <= 0 &&
            targetMember == null &&
            selectedMembers.isEmpty() &&
            selectedRooms.isEmpty() &&
            attachments.isEmpty()
        ) {
            return false
        }
        mDialogManager.showCustomConfirm(
            getString(R.string.don_t_save_write),
            { dialog -> onBackConfirm(this, dialog) },
            getString(R.string.dialog_ok),
            { },
            getString(R.string.dialog_cancel)
        )
        return true
    }

    override fun initData(extra: Bundle?) {
    }

    /**
     * Project context from the intent, replaced in edit mode by applyTodoDetail; a positive
     * projectId hides both share rows and sends assignee picking to ProjectMemberActivity.
     */
    private var projectId = -1
    private var projectTitle = ""
    private var projectTopicId = -1
    private var projectTopicTitle = ""

    /**
     * Lazy because createFileMenu reads bind.root, which exists only after onCreate; the first
     * getFileMenu call builds the menu.
     */
    private val fileMenu: Lazy<MenuPopup> = lazy { createFileMenu(this) }
    /**
     * Lazy for the same reason, since it anchors to a view inside bind.
     */
    private val alarmSpinner: Lazy<PopupListMenu<AlarmOption>> = lazy { createAlarmSpinner(this) }
    /**
     * Kept as a property so the lazily built menu and its item clicks share one listener; it is
     * set during construction, before any menu is created.
     */
    private val fileMenuListener = MenuPopup.OnItemClickListener { item ->
        onFileMenuItemClick(this, item)
    }

    init {
        // Assigned at construction so every request later built with mNetworkHandler reports to
        // ResultHandler.
        mNetworkHandler = ResultHandler()
    }

    private fun createFileMenu(activity: TodoWriteActivity): MenuPopup {
        return MenuPopup(activity, activity.bind.root, activity.fileMenuListener)
    }

    /**
     * Maps the menu item to a picker launch. Photos and documents get the free slots, 10 minus
     * getAttachmentTotal (3 new plus 2 existing leaves 5), plus the paths already picked of the
     * same content type. Video asks for 1, camera and recording pass -1, and every result returns
     * under REQ_ATTACH.
     */
    private fun onFileMenuItemClick(activity: TodoWriteActivity, item: MenuItem) {
        when (item as FileMenu) {
            FileMenu.PHOTO_ALBUM -> AttachmentLoadActivity.start(
                activity,
                AttachmentType.IMAGE,
                10 - activity.getAttachmentTotal(),
                -1L,
                activity.getAttachmentPaths(0.toShort()),
                REQ_ATTACH
            )
            FileMenu.VIDEO_ALBUM -> AttachmentLoadActivity.start(
                activity,
                AttachmentType.VIDEO,
                1,
                activity.appSession.fileSizeLimit,
                null,
                REQ_ATTACH
            )
            FileMenu.FILE_ALBUM -> AttachmentLoadActivity.start(
                activity,
                AttachmentType.DOCUMENT,
                10 - activity.getAttachmentTotal(),
                activity.appSession.fileSizeLimit,
                activity.getAttachmentPaths(3.toShort()),
                REQ_ATTACH
            )
            FileMenu.TAKE_PHOTO -> AttachmentLoadActivity.start(
                activity,
                AttachmentType.CAMERA_IMAGE,
                -1,
                activity.appSession.fileSizeLimit,
                null,
                REQ_ATTACH
            )
            FileMenu.TALK_VIDEO -> AttachmentLoadActivity.start(
                activity,
                AttachmentType.CAMERA_VIDEO,
                -1,
                activity.appSession.fileSizeLimit,
                null,
                REQ_ATTACH
            )
            FileMenu.RECORD -> AttachmentLoadActivity.start(
                activity,
                AttachmentType.AUDIO_RECODING,
                -1,
                activity.appSession.fileSizeLimit,
                null,
                REQ_ATTACH
            )
            else -> {}
        }
    }

    /**
     * Collects filePath of the pending attachments whose contentType equals type; after a cache
     * copy this is the path tempStore set, which may differ from the picked one.
     */
    private fun getAttachmentPaths(type: Short): ArrayList<String> {
        val paths = ArrayList<String>()
        paths.addAll(attachments.filter { it.contentType == type }.map { it.filePath })
        return paths
    }

    private fun createAlarmSpinner(activity: TodoWriteActivity): PopupListMenu<AlarmOption> {
        return PopupListMenu(
            activity,
            activity.bind.todoWriteMoreLayout.leftButton,
            AlarmOption.values()
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = DataBindingUtil.setContentView(this, R.layout.todo_write)

        val intent = intent
        var todoItem = intent.getSerializableExtra("orgTodoDto") as TodoItem?
        if (todoItem != null) {
            isEditMode = true
        }
        initViews(todoItem)

        // Sends PPTALK103Requester behind a loading dialog, which ResultHandler dismisses on the
        // next message it handles.
        requestTalkList()
    }

    private fun initViews(todoItem: TodoItem?) {
        bind.apply {
            imageButton.setOnClickListener { onCloseClick(this@TodoWriteActivity) }
            button.setOnClickListener { onSaveClick(this@TodoWriteActivity) }
            todoWriteMoreMenu.checkBox.setOnCheckedChangeListener { button, isChecked ->
                onSwitchChanged(this@TodoWriteActivity, button, isChecked)
            }
            setContentVisible(false)
            if (isEditMode) {
                titleText.setText(R.string.modify_todo)
                todoWriteMoreLayout.toggleButton.isEnabled = false
            } else {
                todoWriteMoreLayout.toggleButton.setOnCheckedChangeListener { button, isChecked ->
                    onToggleChanged(this@TodoWriteActivity, button, isChecked)
                }
            }
            if (!isEditMode) {
                todoWriteMoreLayout.middleLayout.setOnClickListener { onEndDateClick(this@TodoWriteActivity) }
            } else {
                todoWriteMoreLayout.middleLayout.setOnClickListener { onEndDateModifyClick(this@TodoWriteActivity) }
            }
            todoWriteMoreLayout.leftButton.setOnClickListener { onAlarmClick(this@TodoWriteActivity) }
            // The assignee row's checkbox is hidden in both modes; edit mode also hides the add
            // button, so the assignee cannot be changed there.
            if (isEditMode) {
                todoWriteMoreLayout.thirdButtonRow.checkBox.visibility = View.GONE
                todoWriteMoreLayout.thirdButtonRow.btnMore.visibility = View.GONE
            } else {
                todoWriteMoreLayout.thirdButtonRow.checkBox.visibility = View.GONE
                todoWriteMoreLayout.thirdButtonRow.btnMore.setOnClickListener { onTargetAddClick(this@TodoWriteActivity) }
                todoWriteMoreLayout.thirdButtonRow.textSubtitle.setHint(R.string.todo_target_hint)
            }
            todoWriteMoreLayout.thirdButtonRow.imageIcon.setImageResource(R.drawable.ic_todo_target)
            todoWriteMoreLayout.thirdButtonRow.textTitle.setText(R.string.todo_target)
            todoWriteMoreLayout.thirdButtonRow.textSubtitle.setOnClickListener { onTargetClick(this@TodoWriteActivity) }
            todoWriteMoreLayout.secondButtonRow.imageIcon.setImageResource(R.drawable.ic_share_user)
            todoWriteMoreLayout.secondButtonRow.btnMore.setOnClickListener { onShareUserAddClick(this@TodoWriteActivity) }
            todoWriteMoreLayout.secondButtonRow.textTitle.setText(R.string.share_user)
            todoWriteMoreLayout.secondButtonRow.textSubtitle.setOnClickListener { onShareUserClick(this@TodoWriteActivity) }
            todoWriteMoreLayout.firstButtonRow.imageIcon.setImageResource(R.drawable.ic_share_room)
            todoWriteMoreLayout.firstButtonRow.btnMore.setOnClickListener { onRoomClick(this@TodoWriteActivity) }
            todoWriteMoreLayout.firstButtonRow.textTitle.setText(R.string.share_room)
            todoWriteMoreLayout.firstButtonRow.textSubtitle.setOnClickListener { onShareRoomClick(this@TodoWriteActivity) }
            // Initialised here because they are lateinit, and updateEndDateView, called below or
            // from applyTodoDetail, would throw if they were still unset.
            endDate = ""
            endTime = ""
            todoWriteMoreLayout.leftIconButton.setOnClickListener { onEndDateReset(this@TodoWriteActivity) }
            todoWriteMoreLayout.headerView.actionButton.setOnClickListener { onFileClick(this@TodoWriteActivity) }
            // The title is capped at MAX_TITLE_LENGTH (50) characters by DialogLengthFilter, which
            // is given the dialog manager and the messages to show at the cap.
            editText.hint = getString(R.string.warning_go_write_contents, MAX_TITLE_LENGTH)
            editText.filters = arrayOf<InputFilter>(DialogLengthFilter(MAX_TITLE_LENGTH, this@TodoWriteActivity, getString(R.string.todo_title_max_title), String.format(getString(R.string.todo_title_max_message), MAX_TITLE_LENGTH), mDialogManager))
            // Optional prefill from the caller: HTML content, a shared room, project and topic, a
            // room id and a member type.
            webView.loadHtml(intent.getStringExtra("inputContent") ?: "")
            webView.changeCallback = { changeContent -> onHtmlChanged(this@TodoWriteActivity, changeContent) }
            webView.setOnTouchListener { view, event -> onTouch(this@TodoWriteActivity, view, event) }
            intent.getParcelableExtra<TalkRoom>("inputRoomInfo")?.let { selectedRooms.add(it) }
            projectId = intent.getIntExtra("projectId", -1)
            projectTitle = intent.getStringExtra("projectTitle") ?: ""
            projectTopicId = intent.getIntExtra("projectTopicId", -1)
            projectTopicTitle = intent.getStringExtra("projectTopicTitle") ?: ""
            roomId = intent.getIntExtra("roomId", -1)
            memberType = intent.getIntExtra("memberType", -1)
            if (!isEditMode) {
                if (roomId > 0) {
                    val room = TalkDAOFactory.getRoomInfo(roomId, sessionCode)
                    room?.let { selectedRooms.add(it) }
                }
            }
            if (isEditMode) {
                requestTodoDetail(todoItem?.todoId ?: 0)
            } else {
                // Create mode draws every row right away from the intent values and the
                // still-empty lists.
                updateProjectView()
                updateEndDateView()
                updateTargetView()
                updateMemberView()
                updateRoomView()
                updateAttachmentCount()
                updateStatusView()
                renderAttachments(attachments, existingFiles)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        tempStore.clearTempFiles()
    }

    private fun showSaveErrorDialog() {
        // Posts to the UI thread so that UploadAttacheCallback can call it from whatever thread
        // its callbacks run on.
        runOnUiThread { hideLoadingAndShowError() }
    }

    /**
     * Passing "isSave" as false makes the editor return the picked values instead of saving them;
     * they come back under REQ_END_DATE and go out with the next update.
     */
    private fun openEndDateEditor() {
        val intent = Intent(this, TodoModifyEndDateActivity::class.java)
        intent.putExtra("todoDto", todoDto)
        intent.putExtra("isSave", false)
        startActivityForResult(intent, REQ_END_DATE)
    }

    private fun openRoomSelect() {
        hideAllSections()
        // Current selections go as checked ids, existing rooms (when there are any) as ROOM_IDs,
        // with select type 5; the reply under REQ_ROOM_SELECT replaces selectedRooms.
        val selectedRoomIds = selectedRooms.map { it.messageId.toString() }.toTypedArray()
        val intent = Intent(this, TalkRoomSelectActivity::class.java)
        intent.putExtra("IS_RESPONSE_MODE", true)
        if (existingRooms.isNotEmpty()) {
            val disabledRoomIds = existingRooms.map { it.messageId.toString() }.toTypedArray()
            intent.putExtra("ROOM_IDs", disabledRoomIds)
        }
        intent.putExtra("ROOM_CHECKED_IDs", selectedRoomIds)
        intent.putExtra("ROOM_SELECT_TYPE", 5)
        startActivityForResult(intent, REQ_ROOM_SELECT)
    }

    @SuppressLint("SetTextI18n")
    private fun updateAttachmentCount() {
        // Shows pending plus server attachments against the cap, for example "(4/10)".
        bind.todoWriteMoreLayout.headerView.labelText.text =
            "(" + getAttachmentTotal() + "/10)"
    }

    /**
     * Appends rows to the container without clearing it, so callers pass only items not yet shown.
     * Each row's tag holds its item, which the remove handlers use to drop it from the matching
     * list.
     */
    private fun renderAttachments(newAttachments: List<AttachFile>?, existingAttachments: MutableList<FileAttachment>?) {
        val container = bind.todoWriteMoreLayout.headerView.container
        if (newAttachments != null) {
            for (item in newAttachments) {
                val row: SelectableListItemBinding = DataBindingUtil.inflate(layoutInflater, R.layout.selectable_list_item, null, false)
                row.layoutRow.tag = item
                row.layoutRow.setBackgroundColor(Color.WHITE)
                row.textTitle.text = item.originFileName
                try {
                    // A fileSize that fails to convert is shown as size 0.
                    row.textValue.text = com.telvetia.mt.core.utils.FileUtils2.formatSize(item.fileSize.toLong())
                } catch (e: Exception) {
                    row.textValue.text = com.telvetia.mt.core.utils.FileUtils2.formatSize(0L)
                }
                row.btnMore.setOnClickListener { onAttachRemove(container, row, this) }
                if (FileUtils2.isImageFile(item.originFileName)) {
                    if (item.filePath.startsWith("content://")) {
                        val imageUri = Uri.parse(item.filePath)
                        row.imageIcon.setImageBitmap(BitmapUtils.getThumbnail(this, imageUri))
                    } else {
                        val file = File(item.filePath)
                        val imageUri = Uri.fromFile(file)
                        row.imageIcon.setImageBitmap(BitmapUtils.getThumbnail(this, imageUri))
                    }
                } else {
                    row.imageIcon.setImageResource(FileIconUtils.getFileIconByName(item.originFileName))
                }
                container.addView(row.layoutRow)
            }
        }
        if (existingAttachments != null) {
            for (item in existingAttachments) {
                val row: SelectableListItemBinding = DataBindingUtil.inflate(layoutInflater, R.layout.selectable_list_item, null, false)
                row.layoutRow.tag = item
                row.layoutRow.setBackgroundColor(Color.WHITE)
                row.textTitle.text = item.fileName
                row.textValue.text = com.telvetia.mt.core.utils.FileUtils2.formatSize(item.size)
                row.btnMore.setOnClickListener { onExistingAttachRemove(container, row, existingAttachments, this, item) }
                if (FileUtils2.isImageFile(item.fileName)) {
                    // Server images load asynchronously from their url into the row, with the
                    // fallback handled in ImageLoadCallback.
                    ImageLoader.with(item.url).load(ImageLoadCallback(row))
                } else {
                    row.imageIcon.setImageResource(FileIconUtils.getFileIconByName(item.fileName))
                }
                container.addView(row.layoutRow)
            }
        }
    }

    private fun openMemberSelect() {
        hideAllSections()
        // The ids of existing members and the assignee go as USERIDNFR_LIST; the current selection
        // goes as a copied EXTRA_CHECK_LIST, with a cap of MAX_SHARE_USER (30).
        val selectedIds = (existingMembers + targetMember).map { it?.id.toString() }.toTypedArray()
        val intent = Intent(this, OrganizationTreeActivity::class.java)
        intent.putExtra("EXTRA_MAX_SELECT", MAX_SHARE_USER)
        intent.putExtra("EXTRA_CALL_TYPE", 3)
        intent.putExtra("EXTRA_TITLE", getString(R.string.share_user))
        val selectedMembers = ArrayList<OrgMember>()
        selectedMembers.addAll(this@TodoWriteActivity.selectedMembers)
        intent.putParcelableArrayListExtra("EXTRA_CHECK_LIST", selectedMembers)
        intent.putExtra("IS_LETTER", true)
        intent.putExtra("USERIDNFR_LIST", selectedIds)
        startActivityForResult(intent, REQ_MEMBER_SELECT)
    }

    /**
     * Inside a project the assignee comes from ProjectMemberActivity with the current one checked
     * (0 when there is none), answering under REQ_PROJECT_MEMBER; otherwise a single-select
     * organization tree answers under REQ_TARGET.
     */
    private fun openProjectMemberSelect() {
        hideAllSections()
        if (projectId > 0) {
            val intent = Intent(this, ProjectMemberActivity::class.java)
                .putExtra("PROJECT_ID", projectId)
                .putExtra("PROJECT_STATUS", 1)
                .putExtra("PROJECT_CHECKABLE_MEMBER", true)
                .putExtra("PROJECT_CHECKED_USERID", targetMember?.id ?: 0)
            startActivityForResult(intent, REQ_PROJECT_MEMBER)
        } else {
            // New and existing sharers are listed as USERIDNFR_LIST for the single-select tree.
            val selectedIds = (selectedMembers + existingMembers)
                .map { it.id.toString() }
                .toTypedArray()
            val intent = Intent(this@TodoWriteActivity, OrganizationTreeActivity::class.java)
            intent.putExtra("EXTRA_CALL_TYPE", 3)
            intent.putExtra("EXTRA_TITLE", getString(R.string.manager))
            intent.putExtra("EXTRA_SINGLE_SELECT", true)
            val target = targetMember
            if (target != null) {
                intent.putParcelableArrayListExtra("EXTRA_CHECK_LIST", arrayListOf(target))
            }
            intent.putExtra("USERIDNFR_LIST", selectedIds)
            startActivityForResult(intent, REQ_TARGET)
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun updateMemberView() {
        if (projectId > 0) {
            bind.todoWriteMoreLayout.secondButtonRow.root.visibility = View.GONE
            bind.todoWriteMoreLayout.fourthDivider.visibility = View.GONE
            return
        }
        // The collapsed summary covers existing and new members together; for example, three
        // members give the first name plus a count of 2.
        renderShareList(
            view = bind.todoWriteMoreLayout.secondButtonRow,
            leftList = existingMembers,
            rightList = selectedMembers,
            nameOf = { it.displayName },
            emptyText = { memberSummary(existingMembers + selectedMembers, this) }
        )
    }

    @SuppressLint("StringFormatMatches")
    private fun updateRoomView() {
        // Same project rule as updateMemberView, applied to the room row.
        if (projectId > 0) {
            bind.todoWriteMoreLayout.firstButtonRow.root.visibility = View.GONE
            bind.todoWriteMoreLayout.thirdDivider.visibility = View.GONE
            return
        }
        renderShareList(
            view = bind.todoWriteMoreLayout.firstButtonRow,
            leftList = existingRooms,
            rightList = selectedRooms,
            nameOf = { it.title },
            emptyText = { roomSummary(existingRooms + selectedRooms, this) }
        )
    }

    private fun updateStatusView() {
        if (!isEditMode) {
            bind.todoWriteMoreLayout.bottomLayout.visibility = View.GONE
            bind.todoWriteMoreLayout.bottomDivider.visibility = View.GONE
            return
        }
        bind.todoWriteMoreLayout.rightButton.setText(
            when (todoDto?.status) {
                2 -> R.string.todo_status_progress
                3 -> R.string.todo_status_complete
                else -> R.string.todo_status_reg
            }
        )
        // Only the writer or the assignee may change the status
        if (todoDto?.creatorUserId != sessionCode && todoDto?.workerUserId != sessionCode) {
            return
        }
        // Only a projectStatus of 0 opens the status chooser; any other value gets a listener that
        // does nothing.
        if (todoDto?.projectStatus == 0) {
            bind.todoWriteMoreLayout.rightButton.setOnClickListener { onStatusClick(this, it) }
        } else {
            bind.todoWriteMoreLayout.rightButton.setOnClickListener { onStatusReadOnlyClick(it) }
        }
    }

    /**
     * The assignee row reuses renderShareList with no left tags and at most one right tag;
     * removing that tag clears targetMember.
     */
    private fun updateTargetView() {
        val targetList: MutableList<OrgMember> = ArrayList()
        if (targetMember != null) {
            targetList.add(targetMember!!)
        }
        // emptyText indexes targetList[0], but it is only called while that list holds the target:
        // renderShareList skips it when both lists are empty, and removeShareItem skips it once
        // the right list empties.
        renderShareList(
            view = bind.todoWriteMoreLayout.thirdButtonRow,
            leftList = ArrayList(),
            rightList = targetList,
            nameOf = { it.displayName },
            emptyText = { targetList[0].displayName },
            onRemoved = { targetMember = null }
        )
    }

    private fun updateProjectView() {
        // Without a project, both project panels are hidden. With one, the title and topic are
        // shown, and the topic picker button appears only while no topic is set.
        if (projectId <= 0) {
            bind.todoWriteMoreLayout.leftPanel.visibility = View.GONE
            bind.todoWriteMoreLayout.rightPanel.visibility = View.GONE
            return
        }
        bind.todoWriteMoreLayout.firstDivider.visibility = View.VISIBLE
        bind.todoWriteMoreLayout.leftPanel.visibility = View.VISIBLE
        bind.todoWriteMoreLayout.secondText.text = projectTitle
        bind.todoWriteMoreLayout.secondDivider.visibility = View.VISIBLE
        bind.todoWriteMoreLayout.rightPanel.visibility = View.VISIBLE
        bind.todoWriteMoreLayout.thirdText.text = projectTopicTitle
        if (projectTopicId <= 0) {
            bind.todoWriteMoreLayout.rightIconButton.visibility = View.VISIBLE
            bind.todoWriteMoreLayout.rightIconButton.setOnClickListener { onTopicSelectClick(this, it) }
            return
        }
        bind.todoWriteMoreLayout.rightIconButton.visibility = View.GONE
    }

    private fun setContentVisible(visible: Boolean) {
        // INVISIBLE keeps the panel's space in the layout; showing the panel also hides the
        // keyboard over the web view.
        bind.todoWriteMoreLayout.root.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        if (visible) {
            KeyboardUtils.hide(this, bind.webView)
        }
    }

    /**
     * Hides the keyboard first, resets the menu to the default items, then collapses all share
     * rows behind it.
     */
    private fun showAttachMenu() {
        KeyboardUtils.hide(this, bind.webView)
        getFileMenu().setItems(FileMenu.listDefaultItems(false))
        getFileMenu().refresh()
        getFileMenu().show()
        hideAllSections()
    }

    private fun getFileMenu(): MenuPopup {
        return fileMenu.value
    }

    private fun getAlarmSpinner(): PopupListMenu<AlarmOption> {
        return alarmSpinner.value
    }

    private fun getAttachmentTotal(): Int {
        // Counts both pending and server attachments; this total is compared against the 10-file
        // cap.
        return attachments.size + existingFiles.size
    }

    private fun updateEndDateView() {
        val displayDate = if (endDate.length == 0) {
            getString(R.string.todo_none)
        } else {
            DateUtils.formatDate(
                endDate + endTime,
                if (bind.todoWriteMoreLayout.toggleButton.isChecked) getString(R.string.com_yyyyMMddEEEHHmm) else getString(R.string.com_yyyyMMddEEE)
            )
        }
        bind.todoWriteMoreLayout.firstText.text = displayDate
        bind.todoWriteMoreLayout.leftIconButton.visibility =
            if (isEditMode || endDate.length == 0) View.GONE else View.VISIBLE
    }

    /**
     * Collapses all three share rows back to their one-line subtitle summary; most actions that
     * open a picker or menu call this first.
     */
    private fun hideAllSections() {
        bind.todoWriteMoreLayout.thirdButtonRow.layoutLeftTags.visibility = View.GONE
        bind.todoWriteMoreLayout.thirdButtonRow.layoutRightTags.visibility = View.GONE
        bind.todoWriteMoreLayout.thirdButtonRow.textSubtitle.visibility = View.VISIBLE
        bind.todoWriteMoreLayout.secondButtonRow.layoutLeftTags.visibility = View.GONE
        bind.todoWriteMoreLayout.secondButtonRow.layoutRightTags.visibility = View.GONE
        bind.todoWriteMoreLayout.secondButtonRow.textSubtitle.visibility = View.VISIBLE
        bind.todoWriteMoreLayout.firstButtonRow.layoutLeftTags.visibility = View.GONE
        bind.todoWriteMoreLayout.firstButtonRow.layoutRightTags.visibility = View.GONE
        bind.todoWriteMoreLayout.firstButtonRow.textSubtitle.visibility = View.VISIBLE
    }

    /**
     * Redraws one share row: leftList as grey fixed tags and rightList as removable tags.
     * textSubtitle is set to emptyText() but stays hidden until hideAllSections collapses the row.
     */
    private fun <T> renderShareList(
        view: SelectableListItemBinding,
        leftList: List<T>,
        rightList: MutableList<T>,
        nameOf: (T) -> String,
        emptyText: () -> String,
        onRemoved: (() -> Unit)? = null
    ) {
        view.layoutLeftTags.removeAllViews()
        view.layoutRightTags.removeAllViews()
        // With nothing in either list, the row shows an empty, visible subtitle and emptyText is
        // not called.
        if (rightList.size == 0 && leftList.size == 0) {
            view.layoutLeftTags.setVisibility(View.GONE)
            view.layoutRightTags.setVisibility(View.GONE)
            view.textSubtitle.visibility = View.VISIBLE
            view.textSubtitle.text = ""
            return
        }
        view.layoutLeftTags.setVisibility(if (leftList.size > 0) View.VISIBLE else View.GONE)
        view.layoutRightTags.visibility = View.VISIBLE
        view.textSubtitle.visibility = View.GONE
        view.textSubtitle.text = emptyText()
        for (item in leftList) {
            val leftItem = LayoutInflater.from(this).inflate(R.layout.layout_tag_item, null) as TextView
            leftItem.text = nameOf(item)
            leftItem.setTextColor(Color.parseColor("#949494"))
            view.layoutLeftTags.addView(leftItem)
        }
        for (item in rightList) {
            val rightItem = LayoutInflater.from(this).inflate(R.layout.layout_tag_item_delete, null) as TextView
            rightItem.text = nameOf(item)
            // Each tag removes its own item from rightList and then refreshes the summary through
            // removeShareItem.
            rightItem.setOnClickListener { removeShareItem(rightList, item, view, leftList, emptyText, onRemoved, it) }
            view.layoutRightTags.addView(rightItem)
        }
    }

    private fun applyTodoDetail(detail: TODO00003_selectTodoDetail) {
        todoDto = detail.responseData!!
        // allDayYn "N" turns the toggle on, because a checked toggle means a time is shown here.
        bind.todoWriteMoreLayout.toggleButton.isChecked = todoDto?.allDayYn == "N"
        // For example, "20200331123300000" yields endDate "20200331" here and endTime "123300" on
        // the next statement.
        endDate = if (todoDto?.endDate!!.startsWith("0")) "" else todoDto?.endDate!!.substring(0, 8)
        // The hour and minutes (chars 8..12) of the server value are kept and "00" is appended, so
        // seconds always come back as zero. A value starting with "0" means no end
        // date, and both fields stay empty.
        endTime = if (todoDto?.endDate!!.startsWith("0")) "" else (todoDto?.endDate?.substring(8, 12))!! + "00"
        bind.editText.setText(todoDto?.title)
        bind.webView.loadHtml(todoDto?.content ?: "")
        val alarm = todoDto?.alarm ?: 0
        // The alarm minutes go into the button's tag, which showAlarmDialog and onCreateRequest
        // parse back as an int; the label comes from AlarmOption.format.
        bind.todoWriteMoreLayout.leftButton.text = AlarmOption.format(this, alarm)
        bind.todoWriteMoreLayout.leftButton.tag = alarm
        bind.todoWriteMoreLayout.thirdButtonRow.textSubtitle.text = todoDto?.workerName
        val sharedUsers = selectedMembers
        todoDto?.shareUsers?.let { userList ->
            for (item in userList) {
                val member = OrgMember()
                member.setId(item.userId)
                member.setName(item.name)
                member.setPosition(item.position)
                member.setDeptName(item.deptName)
                sharedUsers.add(member)
            }
        }
        val sharedRooms = selectedRooms
        todoDto?.shareRooms?.let { roomList ->
            for (item in roomList) {
                val room = TalkRoom()
                room.messageId = item.roomId
                // A room without a name falls back to its getDisplayName.
                room.title = if (!TextUtils.isEmpty(item.roomName)) item.roomName else item.getDisplayName(this)
                sharedRooms.add(room)
            }
        }
        // Server files go into existingFiles, which renderAttachments below shows with their own
        // remove handler.
        existingFiles.addAll(todoDto?.fileList ?: emptyList())
        projectId = todoDto?.projectId ?: -1
        projectTitle = todoDto?.projectTitle ?: ""
        projectTopicId = todoDto?.projectTopicId ?: -1
        projectTopicTitle = todoDto?.projectTopicTitle ?: ""
        updateEndDateView()
        updateProjectView()
        updateMemberView()
        updateRoomView()
        updateAttachmentCount()
        renderAttachments(attachments, existingFiles)
        hideAllSections()
        updateStatusView()
    }

    /**
     * Checks, in order, that a title is present, that the content is not empty and that it is at
     * most MAX_MESSAGE_LENGTH (2000), stopping at the first failure; passing only opens the create
     * or update confirm.
     */
    private fun validateAndSubmit(result: CommonWebView.OutputHtml) {
        if (bind.editText.length() == 0) {
            mDialogManager.showMessage(getString(R.string.warning_not_entered_title), getString(R.string.dialog_ok))
            return
        }
        if (result.getLengthValue() == 0) {
            mDialogManager.showMessage(getString(R.string.warning_not_entered_contents), getString(R.string.dialog_ok))
            return
        }
        if (result.getLengthValue() > MAX_MESSAGE_LENGTH) {
            mDialogManager.showMessageWithTitle(
                getString(R.string.meet_max_input1),
                String.format(getString(R.string.meet_max_input2), MAX_MESSAGE_LENGTH),
                getString(R.string.dialog_ok),
                null
            )
            return
        }
        if (isEditMode) {
            mDialogManager.showCustomConfirm(
                getString(R.string.modify_confirm),
                { dialog -> onUpdateConfirm(this, dialog) },
                getString(R.string.dialog_ok),
                { },
                getString(R.string.com_cancel)
            )
            return
        }
        mDialogManager.showCustomConfirm(
            getString(R.string.save_confirm),
            { dialog -> onCreateConfirm(this, dialog) },
            getString(R.string.dialog_ok),
            { },
            getString(R.string.com_cancel)
        )
    }

    private fun showAlarmDialog() {
        // Labels come from each option's string resource; the preselected row is the index of the
        // minutes stored in the button's tag, or -1 when that value is not one of the options.
        mDialogManager.showMultiChoiceWithDefault(
            AlarmOption.values().map { getString(it.size()) }.toTypedArray(),
            false,
            { view, which, item -> onAlarmSelected(this, view, which, item) },
            null,
            getString(R.string.dialog_cancel),
            null,
            AlarmOption.indexOfValue(bind.todoWriteMoreLayout.leftButton.tag.toString().toInt())
        )
    }

    /**
     * The picker starts from the parsed endDate and endTime, or from now when no date is set.
     */
    private fun showEndDatePicker() {
        hideAllSections()
        val selectedDate = Calendar.getInstance()
        if (endDate.length > 0) {
            selectedDate.set(Calendar.YEAR, endDate.substring(0, 4).toInt())
            selectedDate.set(Calendar.MONTH, endDate.substring(4, 6).toInt() - 1)
            selectedDate.set(Calendar.DAY_OF_MONTH, endDate.substring(6, 8).toInt())
            selectedDate.set(Calendar.HOUR_OF_DAY, endTime.substring(0, 2).toInt())
            selectedDate.set(Calendar.MINUTE, endTime.substring(2, 4).toInt())
            selectedDate.set(Calendar.SECOND, endTime.substring(4, 6).toInt())
        }
        val minDate = Calendar.getInstance()
        // The lower bound is now; the upper bound keeps today's month, day and time but with the
        // year 2100.
        val maxDate = Calendar.getInstance().apply { set(Calendar.YEAR, 2100) }
        val title = getString(R.string.todo_end_date)
        // An unchecked toggle means no time, so the picker is asked for a date only.
        val dateOnly = !bind.todoWriteMoreLayout.toggleButton.isChecked
        CalendarPickerDialog(selectedDate, minDate, maxDate, 1, dateOnly, title) { yyyyMMddHHmm ->
            onEndDatePicked(this, yyyyMMddHHmm)
        }.show(supportFragmentManager, "tag")
    }

    private fun requestCreateTodo(fileIds: List<Int>) {
        // The HTML is fetched again here so the request carries the editor's content as it is at
        // send time.
        bind.webView.requestHtml { output -> onCreateRequest(this, fileIds, output) }
    }

    private fun requestUpdateTodo(fileIds: List<Int>) {
        bind.webView.requestHtml { output -> onUpdateRequest(this, fileIds, output) }
    }

    /**
     * Uploads attachments[index] with the user's id as regId and a file-type label taken from
     * contentType; images are sent as bytes and other types by path, and the callback continues
     * the chain.
     */
    private fun uploadAttachment(index: Int, fileIds: MutableList<Int>) {
        val remoteId = PreferenceStore.getInstance(this).userIdnfr
        val attachment = attachments[index]
        val params = HashMap<String, String>()
        params["regId"] = remoteId.toString()
        val contentType = attachments[index].contentType
        val attachType = when {
            contentType.toInt() == 0 -> "IMAGE"
            contentType.toInt() == 1 -> "VIDEO"
            contentType.toInt() == 2 -> "AUDIO"
            contentType.toInt() == 3 -> "DOCUMENT"
            else -> "ETC"
        }
        params["file-type"] = attachType
        val filePart: FileTransferApi.FilePart = if (attachment.contentType == 0.toShort()) {
            val name = attachment.originFileName
            var fileBytes: ByteArray
            try {
                // The decoded bitmap is discarded; any exception from decoding or reading falls
                // back to the raw file bytes.
                BitmapFactory.decodeFile(attachment.filePath)
                fileBytes = BitmapUtils.readImageBytes(this, attachment.filePath)
            } catch (ex: Exception) {
                ex.printStackTrace()
                val file = File(attachment.filePath)
                fileBytes = FileUtils.readFileToByteArray(file)
            }
            FileTransferApi.FilePart("file", name, fileBytes)
        } else {
            FileTransferApi.FilePart(
                "file",
                attachment.originFileName,
                attachment.filePath
            )
        }
        MultipartHttpClient.executeAsync(
            UploadAttacheCallback(fileIds, index, this),
            params,
            Collections.singletonList(filePart),
            UploadUrls.uploadUrl(),
            ""
        )
    }

    private fun requestTalkList() {
        mDialogManager.showLoadingDialog(false)
        val requester: TALKTasRequester = PPTALK103Requester(this, mNetworkHandler)
        requester.makeTasRequest()
        onProtocolResult(requester)
    }

    private fun requestTodoDetail(schdlId: Int) {
        mDialogManager.showLoadingDialog(false)
        val requester: TALKTasRequester = TODO00003_selectTodoDetail(
            this,
            mNetworkHandler, schdlId
        )
        requester.makeTasRequest()
        onProtocolResult(requester)
    }

    /**
     * Closes any loading dialog and shows the save error; the upload chain reaches it on failure.
     */
    private fun hideLoadingAndShowError() {
        mDialogManager.dismissLoading()
        mDialogManager.showMessageWithListener(
            getString(R.string.save_todo_error),
            getString(R.string.dialog_ok),
            null
        )
    }

    /**
     * Each option pairs its alarm minutes with a string resource returned by size(); the order of
     * values() is also the row order of the alarm dialog, so indexes map both ways.
     */
    enum class AlarmOption(val minutes: Int) : Sized {
        ALARM_NONE(0) {
            override fun size(): Int = R.string.todo_none
        },
        ALARM_10(10) {
            override fun size(): Int = R.string.alarm_10min
        },
        ALARM_30(30) {
            override fun size(): Int = R.string.alarm_30min
        },
        ALARM_60(60) {
            override fun size(): Int = R.string.alarm_1hour
        },
        ALARM_120(120) {
            override fun size(): Int = R.string.alarm_2hour
        },
        ALARM_1440(1440) {
            override fun size(): Int = R.string.alarm_1day
        },
        ALARM_2880(2880) {
            override fun size(): Int = R.string.alarm_2day
        },
        ALARM_10080(10080) {
            override fun size(): Int = R.string.alarm_1week
        };

        companion object {
            fun format(context: Context, minutes: Int): String {
                val alarm = values().firstOrNull { it.minutes == minutes }
                if (alarm == null) {
                    return context.getString(R.string.todo_alarm_value, minutes)
                }
                return context.getString(alarm.size())
            }

            fun indexOfValue(minutes: Int): Int {
                // Returns -1 when no option has those minutes.
                return values().indexOfFirst { it.minutes == minutes }
            }
        }
    }

    companion object {
        val TAG: String = TodoWriteActivity::class.java.simpleName
        val logTag: String get() = TAG
        fun getTag(): String = TAG
        const val MAX_SHARE_USER = 30
        const val MAX_TITLE_LENGTH = 50
        const val MAX_MESSAGE_LENGTH = 2000
        /**
         * Request codes for onActivityResult; each picker launch uses its own code so the results
         * are routed apart.
         */
        const val REQ_TARGET = 600
        const val REQ_MEMBER_SELECT = 601
        const val REQ_ROOM_SELECT = 602
        const val REQ_ATTACH = 603
        const val REQ_PROJECT = 604
        const val REQ_PROJECT_TOPIC = 605
        const val REQ_PROJECT_MEMBER = 606
        const val REQ_END_DATE = 607
    }

    private fun onCloseClick(activity: TodoWriteActivity) {
        activity.handleBackPress()
    }

    /**
     * Confirming the discard finishes the screen without saving anything.
     */
    private fun onBackConfirm(activity: TodoWriteActivity, dialog: DialogInterface) {
        activity.finish()
    }

    private fun onSaveClick(activity: TodoWriteActivity) {
        // Saving starts by pulling the editor's HTML asynchronously; validation runs in its
        // callback.
        activity.bind.webView.requestHtml { output -> activity.validateAndSubmit(output) }
    }

    private fun onSwitchChanged(activity: TodoWriteActivity, button: CompoundButton, isChecked: Boolean) {
        // The more-menu checkbox directly shows or hides the options panel.
        activity.setContentVisible(isChecked)
    }

    private fun onEndDateClick(activity: TodoWriteActivity) {
        activity.showEndDatePicker()
    }

    private fun onCreateConfirm(activity: TodoWriteActivity, dialog: DialogInterface) {
        // Closes all dialogs, then sends at once when there is nothing to upload; otherwise the
        // chain from index 0 ends in requestCreateTodo.
        activity.mDialogManager.dismissAll()
        if (activity.attachments.isEmpty()) {
            activity.requestCreateTodo(ArrayList())
        } else {
            activity.uploadAttachment(0, ArrayList())
        }
    }

    private fun onEndDateModifyClick(activity: TodoWriteActivity) {
        activity.openEndDateEditor()
    }

    private fun onUpdateConfirm(activity: TodoWriteActivity, dialog: DialogInterface) {
        // Same flow as onCreateConfirm; UploadAttacheCallback checks isEditMode to end the chain
        // with requestUpdateTodo instead.
        activity.mDialogManager.dismissAll()
        if (activity.attachments.isEmpty()) {
            activity.requestUpdateTodo(ArrayList())
        } else {
            activity.uploadAttachment(0, ArrayList())
        }
    }

    private fun onAlarmClick(activity: TodoWriteActivity) {
        activity.showAlarmDialog()
    }

    private fun onTargetAddClick(activity: TodoWriteActivity) {
        activity.openProjectMemberSelect()
    }

    private fun onTargetClick(activity: TodoWriteActivity) {
        // Expands the assignee row to its tag only when an assignee is set; otherwise the row
        // stays collapsed.
        activity.hideAllSections()
        if (activity.targetMember != null) {
            activity.bind.todoWriteMoreLayout.thirdButtonRow.layoutRightTags.visibility = View.VISIBLE
            activity.bind.todoWriteMoreLayout.thirdButtonRow.textSubtitle.visibility = View.GONE
        }
    }

    private fun onShareUserAddClick(activity: TodoWriteActivity) {
        activity.openMemberSelect()
    }

    private fun onShareUserClick(activity: TodoWriteActivity) {
        // Expands the shared-user row, showing existing and new tags only for the lists that hold
        // items; with none, it stays collapsed.
        activity.hideAllSections()
        if (activity.selectedMembers.size <= 0 && activity.existingMembers.size <= 0) {
            return
        }
        val layout = activity.bind.todoWriteMoreLayout.secondButtonRow
        layout.layoutLeftTags.visibility = if (activity.existingMembers.size > 0) View.VISIBLE else View.GONE
        layout.layoutRightTags.visibility = if (activity.selectedMembers.size <= 0) View.GONE else View.VISIBLE
        layout.textSubtitle.visibility = View.GONE
    }

    private fun onRoomClick(activity: TodoWriteActivity) {
        activity.openRoomSelect()
    }

    private fun onShareRoomClick(activity: TodoWriteActivity) {
        // Room counterpart of onShareUserClick, using existingRooms and selectedRooms.
        activity.hideAllSections()
        if (activity.selectedRooms.size <= 0 && activity.existingRooms.size <= 0) {
            return
        }
        val layout = activity.bind.todoWriteMoreLayout.firstButtonRow
        layout.layoutLeftTags.visibility = if (activity.existingRooms.size > 0) View.VISIBLE else View.GONE
        layout.layoutRightTags.visibility = if (activity.selectedRooms.size <= 0) View.GONE else View.VISIBLE
        layout.textSubtitle.visibility = View.GONE
    }

    private fun onTopicSelectClick(activity: TodoWriteActivity, view: View) {
        // The picked topic returns under REQ_PROJECT_TOPIC and is applied only when present.
        val intent = Intent(activity, ProjectTopicSelectActivity::class.java)
        intent.putExtra("PROJECT_ID", activity.projectId)
        activity.startActivityForResult(intent, REQ_PROJECT_TOPIC)
    }

    private fun onFileClick(activity: TodoWriteActivity) {
        activity.showAttachMenu()
    }

    private fun onEndDateReset(activity: TodoWriteActivity) {
        // Clearing both fields means no end date; the reset button that leads here is shown only
        // in create mode.
        activity.endDate = ""
        activity.endTime = ""
        activity.updateEndDateView()
    }

    private fun onHtmlChanged(activity: TodoWriteActivity, changeContent: CommonWebView.ChangeContent) {
        val previousSize = activity.fileSize
        val currentSize = changeContent.getHtmlLength()
        if ((previousSize > 0 && currentSize == 0L) || (previousSize == 0L && currentSize > 0)) {
            activity.fileSize = currentSize
        }
    }

    private fun onTouch(activity: TodoWriteActivity, view: View, event: MotionEvent): Boolean {
        // Any touch on the editor unchecks the menu box, hiding the options panel if it was shown;
        // returning false lets the web view still handle the touch.
        activity.bind.todoWriteMoreMenu.checkBox.isChecked = false
        return false
    }

    inner class ResultHandler : MessageHandler() {

        /**
         * Ignores replies after finish(), dismisses the loading dialog for every message, and
         * shows the network error for -1; otherwise it branches on the code, casting msg.obj to
         * the matching protocol class.
         */
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (isFinishing) return

            mDialogManager.dismissLoading()
            if (msg.what == -1) {
                mDialogManager.showMessageWithCancelListener(
                    getString(R.string.network_error),
                    getString(R.string.confirm)
                ) { onNetworkErrorDismiss(it) }
            } else when (msg.what) {
                16384 -> {
                    val todo00001 = msg.obj as TODO00001_createTodo

                    if (todo00001.isSuccess) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        mDialogManager.showMessageWithCancelListener(
                            getString(R.string.common_tas_error, todo00001.status),
                            getString(R.string.confirm)
                        ) { onCreateErrorDismiss(it) }
                    }
                    return
                }

                // A failed detail load leaves nothing to edit, so dismissing its error finishes
                // the screen.
                16386 -> {
                    val todo00003 = msg.obj as TODO00003_selectTodoDetail

                    if (todo00003.isSuccess) {
                        applyTodoDetail(todo00003)
                    } else {
                        mDialogManager.showMessageWithCancelListener(
                            getString(R.string.common_tas_error, todo00003.status),
                            getString(R.string.confirm)
                        ) { finishOnDismiss(it) }
                    }
                    return
                }

                // A saved update returns RESULT_OK with no extras, unlike the end-date editor's
                // save mode.
                16388 -> {
                    val todo00005 = msg.obj as TODO00005_updateTodo

                    if (todo00005.isSuccess) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        mDialogManager.showMessageWithCancelListener(
                            getString(R.string.common_tas_error, todo00005.status),
                            getString(R.string.confirm)
                        ) { onUpdateErrorDismiss(it) }
                    }

                    return
                }
            }
        }

        private fun onNetworkErrorDismiss(dialog: DialogInterface) {

        }

        private fun onCreateErrorDismiss(dialog: DialogInterface) {

        }

        private fun onUpdateErrorDismiss(dialog: DialogInterface) {

        }

        private fun finishOnDismiss(dialog: DialogInterface) {
            // Guards against finishing twice and ignores any exception thrown by finish().
            try {
                if (!isFinishing) finish()
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Uploads activity.attachments one at a time. Each callback starts the next index.
     * fileIdList is shared across the chain and collects server file ids in upload order.
     */
    private class UploadAttacheCallback constructor(
        private val fileIdList: MutableList<Int>,
        private val index: Int,
        private val activity: TodoWriteActivity
    ) : MultipartHttpClient.RequestCallback<FileListResult> {

        override fun onProgress(totalSize: Int, currentSize: Int) {}

        /**
         * Any failure, including a null fileResult, is caught and turned into the save error
         * dialog, which stops the chain.
         */
        override fun onSuccess(fileResult: FileListResult?, fileInfo: String?) {

            try {

                val files = fileResult!!.files
                AppLogger.error(TAG, "onResponse response : $fileResult")

                // With three attachments, the callback for index 0 starts 1, index 1 starts 2, and
                // index 2, the last, sends the request with all the collected ids.
                for (item in files) {
                    fileIdList.add(item.fileId)
                }

                if (index == activity.attachments.size - 1) { // 마지막 이미지까지 업로드 완료 후, 입력완료 프로토콜 전송
                    // The request is sent through the main dispatcher because requestHtml works on
                    // the web view.
                    CoroutineScope(Dispatchers.Main).launch {
                        if (activity.isEditMode) {
                            activity.requestUpdateTodo(fileIdList)
                        } else {
                            activity.requestCreateTodo(fileIdList)
                        }
                    }
                } else {
                    activity.uploadAttachment(index + 1, fileIdList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                activity.showSaveErrorDialog()
            }

        }

        override fun onError(code: String?, message: String?) {
            activity.showSaveErrorDialog()
        }
    }

    /**
     * On a load failure the icon falls back to the default profile background.
     */
    private class ImageLoadCallback(private val row: SelectableListItemBinding) : ImageLoader.LoadCallback {
        override fun onSuccess(bitmap: Bitmap) {
            row.imageIcon.setImageBitmap(bitmap)
        }

        override fun onFailure() {
            row.imageIcon.setImageResource(R.drawable.profile_default_bg)
        }
    }

    /**
     * Removes one tag and its item. When the right list empties, it hides those tags and, if the
     * left list is empty too, shows a blank subtitle; otherwise it refreshes the summary text.
     * onRemoved runs in every case.
     */
    private fun <T> removeShareItem(rightList: MutableList<T>, item: T, view: SelectableListItemBinding, leftList: List<T>, emptyText: () -> String, onRemoved: (() -> Unit)?, rightItem: View) {
        rightList.remove(item)
        view.layoutRightTags.removeView(rightItem)
        if (rightList.isEmpty()) {
            view.layoutRightTags.visibility = View.GONE
            if (leftList.isEmpty()) {
                view.textSubtitle.text = ""
                view.textSubtitle.visibility = View.VISIBLE
            }
        } else {
            view.textSubtitle.text = emptyText()
        }
        onRemoved?.invoke()
    }

    /**
     * Removes the row and the tagged item from existingAttachments, which is existingFiles itself
     * at both call sites, so onUpdateRequest no longer sends that id; the id is also kept in
     * deletedFileIds, and the counter drops.
     */
    private fun onExistingAttachRemove(container: LinearLayout, row: SelectableListItemBinding, existingAttachments: MutableList<FileAttachment>, activity: TodoWriteActivity, item: FileAttachment) {
        container.removeView(row.layoutRow)
        existingAttachments.remove(row.layoutRow.tag)
        activity.deletedFileIds.add(item.fileId)
        activity.updateAttachmentCount()
    }

    private fun onAttachRemove(container: LinearLayout, row: SelectableListItemBinding, activity: TodoWriteActivity) {
        // Drops the row and the tagged pending attachment, freeing a slot under the 10-file cap.
        container.removeView(row.layoutRow)
        activity.attachments.remove(row.layoutRow.tag)
        activity.updateAttachmentCount()
    }

    private fun onStatusClick(activity: TodoWriteActivity, view: View) {
        val statusList = arrayListOf(TodoStatus.REG, TodoStatus.PROGRESS, TodoStatus.COMPLETE)
        activity.mDialogManager.showMultiChoiceWithDefault(
            statusList.map { activity.getString(it.labelRes) }.toTypedArray(),
            false,
            { itemView, which, item -> onStatusSelected(activity, itemView, which, item) },
            null,
            activity.getString(R.string.dialog_cancel),
            null,
            (activity.todoDto?.status ?: 1) - 1
        )
    }

    private fun onStatusSelected(activity: TodoWriteActivity, view: View, which: Int, item: Any?) {
        if (which == -1) {
            return
        }
        activity.todoDto?.status = which + 1
        activity.updateStatusView()
    }

    private fun onStatusReadOnlyClick(view: View) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Anything other than RESULT_OK is ignored, so cancelling a picker keeps the current
        // state.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQ_TARGET -> {
                // The first member of SELECT_LIST becomes the assignee; an empty list clears it.
                val targetList = data!!.getParcelableArrayListExtra<OrgMember>("SELECT_LIST")!!
                targetMember = if (targetList.size > 0) targetList[0] else null
                updateTargetView()
            }
            REQ_MEMBER_SELECT -> {
                // The member and room pickers return the full selection, which replaces the list
                // rather than adding to it.
                val memberList = data!!.getParcelableArrayListExtra<OrgMember>("SELECT_LIST")
                selectedMembers.clear()
                selectedMembers.addAll(memberList!!)
                updateMemberView()
            }
            REQ_ROOM_SELECT -> {
                val roomList = data!!.getParcelableArrayListExtra<TalkRoom>("ROOM_INFOs")
                selectedRooms.clear()
                selectedRooms.addAll(roomList!!)
                updateRoomView()
            }
            REQ_ATTACH -> {
                // An absent list ends the handling; only addedItems are rendered, since rows for
                // earlier attachments already exist.
                val selectedAttachments = data!!.getParcelableArrayListExtra<AttachFile>("list") ?: return
                val addedItems = ArrayList<AttachFile>()
                for (item in selectedAttachments) {
                    AppLogger.debug(TAG, "onActivityResult, select attach : " + item.filePath)
                    var duplicated = false
                    // Items whose picked path is already attached are skipped, so picking the same
                    // file twice adds it once.
                    for (existing in attachments) {
                        if ((pickedPaths[existing] ?: existing.filePath) == item.filePath) {
                            AppLogger.debug(TAG, "onActivityResult, 중복아이템")
                            duplicated = true
                            break
                        }
                    }
                    if (duplicated) continue
                    // Once 10 attachments, new and existing, are held, the toast is shown once and
                    // the rest of the returned items are dropped.
                    if (getAttachmentTotal() >= 10) {
                        Toast.makeText(this, getString(R.string.max_attach_used, 10), Toast.LENGTH_SHORT).show()
                        break
                    }
                    addedItems.add(item)
                    // On Android 11 and later the picked path is recorded before copyToCache, so
                    // later duplicate checks still compare against what the picker returns.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        pickedPaths[item] = item.filePath
                        tempStore.copyToCache(item)
                    }
                    attachments.add(item)
                }
                renderAttachments(addedItems, null)
                updateAttachmentCount()
            }
            REQ_END_DATE -> {
                // Marks the end date as changed even when the editor returned an empty endDate;
                // the update then sends it as an empty date.
                isEndDateChanged = true
                endDate = data!!.getStringExtra("endDate").toString()
                endTime = data.getStringExtra("endTime").toString()
                reason = data.getStringExtra("reason").toString()
                updateEndDateView()
            }
            REQ_PROJECT_TOPIC -> {
                // A returned topic replaces the current one and hides the topic picker button
                // through updateProjectView.
                val selectedTopic = data!!.getSerializableExtra("PROJECT_TOPIC_ITEM") as TopicItem?
                if (selectedTopic != null) {
                    projectTopicId = selectedTopic.topicId
                    projectTopicTitle = selectedTopic.subject
                    updateProjectView()
                }
            }
            REQ_PROJECT_MEMBER -> {
                // The project member is copied field by field into an OrgMember, so the assignee
                // row and the create request treat both pickers alike.
                val projectMember = data!!.getSerializableExtra("PROJECT_CHECKED_MEMBER") as ProjectMemberItem?
                if (projectMember != null) {
                    val member = OrgMember()
                    member.setId(projectMember.userIdnfr)
                    member.setName(projectMember.userName)
                    member.setPosition(projectMember.position)
                    member.setDeptName(projectMember.deptName)
                    member.setCompany(projectMember.company)
                    targetMember = member
                    updateTargetView()
                }
            }
        }
    }

    private fun onAlarmSelected(popupActivity: TodoWriteActivity, view: View, which: Int, item: Any?) {
        // A which of -1 is ignored; otherwise the row index picks the option, whose label and
        // minutes go to the alarm button.
        if (which == -1) {
            return
        }
        val alarm = AlarmOption.values()[which]
        popupActivity.bind.todoWriteMoreLayout.leftButton.setText(alarm.size())
        popupActivity.bind.todoWriteMoreLayout.leftButton.tag = alarm.minutes
    }

    private fun onEndDatePicked(populatedActivity: TodoWriteActivity, yyyyMMddHHmm: String) {
        // For "202004010930" this gives endDate "20200401" and endTime "093000".
        populatedActivity.endDate = yyyyMMddHHmm.substring(0, 8)
        populatedActivity.endTime = yyyyMMddHHmm.substring(8, 12) + "00"
        populatedActivity.updateEndDateView()
    }

    private fun onToggleChanged(activity: TodoWriteActivity, button: CompoundButton, isChecked: Boolean) {
        // Collapses the rows and reformats the date with or without the time.
        activity.hideAllSections()
        activity.updateEndDateView()
    }

    private fun onCreateRequest(activity: TodoWriteActivity, fileIds: List<Int>, output: CommonWebView.OutputHtml) {
        val title = activity.bind.editText.text.toString()
        val content = output.getHtmlValue()
        val targetId = activity.targetMember?.id ?: PreferenceStore.getInstance(activity).userIdnfr
        val alarm = activity.bind.todoWriteMoreLayout.leftButton.tag.toString().toInt()
        // A checked toggle means a time is set, so it maps to "N".
        val allDayYn = if (activity.bind.todoWriteMoreLayout.toggleButton.isChecked) "N" else "Y"
        // For example, "20200401" and "093000" give "20200401093000000"; no end date sends an
        // empty string.
        val endDateTime = if (activity.endDate.length == 0) "" else activity.endDate + activity.endTime + "000"
        val userIds = activity.selectedMembers.map { it.id }
        val roomIds = activity.selectedRooms.map { it.messageId }
        val requester: TALKTasRequester = TODO00001_createTodo(
            activity,
            activity.mNetworkHandler,
            title,
            content,
            targetId,
            alarm,
            allDayYn,
            endDateTime,
            fileIds,
            userIds,
            roomIds,
            activity.projectId,
            activity.projectTopicId
        )
        requester.makeTasRequest()
        activity.onProtocolResult(requester)
    }

    private fun onUpdateRequest(activity: TodoWriteActivity, fileIds: List<Int>, output: CommonWebView.OutputHtml) {
        val todo = activity.todoDto!!
        val targetUserId = activity.todoDto!!.workerUserId
        val status = activity.todoDto!!.status
        val title = activity.bind.editText.text.toString()
        val content = output.getHtmlValue()
        // The end date is sent only after the editor has returned; otherwise endDateChanged is 0
        // and the date is empty.
        val endDateChanged = if (activity.isEndDateChanged) 1 else 0
        val endDateTime = if (endDateChanged != 0) {
            if (activity.endDate.length > 0) activity.endDate + activity.endTime + "000" else ""
        } else {
            ""
        }
        val reason = activity.reason
        val userIds = activity.selectedMembers.map { it.id }
        val roomIds = activity.selectedRooms.map { it.messageId }
        // Newly uploaded files plus the remaining existing ones
        val allFileIds = fileIds + activity.existingFiles.map { it.fileId }
        val requester: TALKTasRequester = TODO00005_updateTodo(
            activity,
            activity.mNetworkHandler,
            todo,
            targetUserId,
            status,
            title,
            content,
            endDateChanged,
            "Y",
            endDateTime,
            reason,
            userIds,
            roomIds,
            allFileIds
        )
        requester.makeTasRequest()
        activity.onProtocolResult(requester)
    }

    /**
     * An empty list gives "", one member gives that name, and three members give the first name
     * with a count of 2 in share_user_count.
     */
    private fun memberSummary(members: List<OrgMember>, activity: TodoWriteActivity): String {
        if (members.isEmpty()) {
            return ""
        }
        if (members.size > 1) {
            return activity.getString(R.string.share_user_count, members[0].displayName, (members.size - 1).toString())
        }
        return members[0].displayName
    }

    /**
     * Expects at least one room, which its callers guarantee: renderShareList skips emptyText when
     * both lists are empty, and removeShareItem calls it only while rooms remain.
     */
    private fun roomSummary(rooms: List<TalkRoom>, activity: TodoWriteActivity): String {
        if (rooms.size > 1) {
            return activity.getString(R.string.share_room_count, rooms[0].title, (rooms.size - 1).toString())
        }
        return rooms[0].title
    }
}

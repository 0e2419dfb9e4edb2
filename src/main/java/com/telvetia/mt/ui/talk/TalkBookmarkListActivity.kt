/*
 * Shows the bookmarked talk messages of one room and lets the user either jump to a message or
 * switch to another room. onCreate reads the room from the launching intent, and initData loads
 * that room's bookmarks on an IO coroutine, then installs a new BookmarkAdapter on the main
 * thread. Picking a room through TalkRoomSelectActivity (request 101) replaces selectedRoom and
 * reloads the list. initialRoom keeps the starting room so that back navigation can open the
 * conversation when the two differ. Each row builds a preview string from the message type, and
 * tapping a row opens the conversation at that message.
 */
package com.telvetia.mt.ui.talk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ButtonRecyclerBinding
import com.telvetia.mt.constants.updateRowImageAsync
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.core.utils.MessageTextUtils
import com.telvetia.mt.dto.TalkMessageDto
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.ui.PermissionLockActivity
import com.telvetia.mt.ui.UserSession
import com.telvetia.mt.utils.TalkMessageUtil
import talk.factory.TalkDAOFactory

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TalkBookmarkListActivity : PermissionLockActivity() {

    /**
     * Assigned in onCreate before initData is first called, so the coroutine's main-thread step
     * can set the adapter on it.
     */
    private lateinit var bind: ButtonRecyclerBinding
    /**
     * The room whose bookmarks are listed. It is replaced whenever a room-select result arrives.
     */
    private var selectedRoom: TalkRoom? = null
    /**
     * Set once in onCreate from the launching intent and never changed afterwards, so it always
     * holds the room this screen started with.
     */
    private var initialRoom: TalkRoom? = null

    companion object { val TAG = TalkBookmarkListActivity::class.java.simpleName }

    /**
     * Opens a conversation only when the listed room's messageId differs from the starting room's.
     * For example, starting at 5 and switching to 9 opens room 9, while staying at 5 starts
     * nothing. Every path returns false.
     */
    override fun shouldFinishOnBack(): Boolean {
        if (initialRoom?.messageId != selectedRoom?.messageId) {
            // a selected room id of -888 falls back to the room this screen was opened with
            val targetRoom = if (selectedRoom?.messageId == -888) initialRoom else selectedRoom
            val intent = Intent(this, TalkConversationActivity::class.java).apply {
                putExtra("IS_MYTALK", targetRoom?.isMyTalk)
                putExtra("ROOM_INFO", targetRoom)
                putExtra("IS_INITIALIZATION", true)
            }
            startActivity(intent)
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the room picker started by onRoomListClick with request code 101 is handled, and
        // only on RESULT_OK. A cancelled pick leaves the current room and list untouched.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            selectedRoom = data?.getParcelableExtra("ROOM_INFO")
            // Handled the same way as a missing room in onCreate. A valid room is reloaded through
            // initData with no extras.
            if (selectedRoom == null) {
                Toast.makeText(this, "방 정보 없음..", Toast.LENGTH_SHORT).show()
                finish()
            } else initData(null)
        }
    }

    fun onBackClick(view: View) {
        // Sends the layout's back click through the dispatcher, so it takes the same path as the
        // system back key.
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = DataBindingUtil.setContentView(this, R.layout.button_recycler)
        // Only the layout manager and animator are set here. The adapter is attached later, once
        // initData has loaded the list.
        bind.listView.apply {
            layoutManager = LinearLayoutManager(this@TalkBookmarkListActivity)
            itemAnimator = DefaultItemAnimator()
        }

        selectedRoom = intent.getParcelableExtra("ROOM_INFO")
        if (selectedRoom == null) {
            Toast.makeText(this, "방 정보 없음..", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            // On recreation the fields are rebuilt from the launching intent's extra, not from any
            // room chosen later.
            initialRoom = selectedRoom
            initData(savedInstanceState)
        }
    }

    /**
     * The extras argument is not used. A null room id queries with 0. Each call starts a new scope
     * and replaces the whole adapter rather than updating the existing one.
     */
    override fun initData(extras: Bundle?) {
        CoroutineScope(Dispatchers.IO).launch {
            val list = TalkDAOFactory.getBookmarkList(selectedRoom?.messageId ?: 0)
            withContext(Dispatchers.Main) {
                bind.listView.adapter = BookmarkAdapter(list)
            }
        }
    }

    /**
     * Sends the current room, select type 4 and response mode to the picker. The chosen room comes
     * back through onActivityResult under request code 101.
     */
    fun onRoomListClick(view: View) {
        val intent = Intent(this, TalkRoomSelectActivity::class.java).apply {
            putExtra("ROOM_INFO", selectedRoom)
            putExtra("ROOM_SELECT_TYPE", 4)
            putExtra("IS_RESPONSE_MODE", true)
        }
        startActivityForResult(intent, 101)
    }

    /**
     * Holds a fixed list for its whole life. A reload produces a new adapter instead of changing
     * this one.
     */
    inner class BookmarkAdapter(val list: List<TalkMessageDto>) :
        RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder>() {
        /**
         * Each view is looked up once per holder through default constructor arguments, so binding
         * only sets values.
         */
        inner class BookmarkViewHolder(
            view: View,
            val root: View = view.findViewById(R.id.itemBase),
            val tvSender: TextView = view.findViewById(R.id.tvSender),
            val tvContent: TextView = view.findViewById(R.id.tvContent),
            val tvInfo: TextView = view.findViewById(R.id.tvInfo),
            val imgProfile: ImageView = view.findViewById(R.id.imgProfile)
        ) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BookmarkViewHolder(
                LayoutInflater.from(this@TalkBookmarkListActivity)
                    .inflate(R.layout.talk_bookmark_list_row_item, parent, false)
            )

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
            val d = list[position]
            val myId = UserSession.userId
            val activity = this@TalkBookmarkListActivity
            // The message type is matched against d.messageId. Plain text types show the message
            // itself, and most others show a localized label in parentheses, some using the
            // message as a format argument. Unknown types fall back to the raw message.
            val preview = when (d.messageId) {
                "P2P_TALK_TEXT" -> d.message
                "P2P_TALK_TEXT_STICKER" -> getString(R.string.label_text_sticker) + d.message
                "P2P_TALK_TEXT_COMMENTS" -> d.message
                "P2P_TALK_IMAGE" -> "(${getString(R.string.label_image)})"
                "P2P_TALK_IMAGE_BUNDLE" -> "(${getString(R.string.message_image_bundle, d.message)})"
                "P2P_TALK_VIDEO" -> "(${getString(R.string.label_video)})"
                "P2P_TALK_AUDIO" -> "(${getString(R.string.label_audio)})"
                "P2P_TALK_DOC" -> "(${getString(R.string.label_doc, d.message)})"
                "P2P_MEETING_START" -> "(${getString(R.string.label_start_meeting)})"
                "P2P_MEETING_CLOSE" -> "(${getString(R.string.message_label_close_meeting)})"
                "P2P_DOC_MEETING" -> "(${getString(R.string.message_label_doc_meeting)})"
                "TALK_SCHEDULE_REG" ,
                "TALK_SCHEDULE_MOD" -> {
                    // Schedule messages carry the date and content joined by "|&|". For example,
                    // "A|&|B" gives date A and content B. Without the separator, both date and
                    // content are the whole message.
                    val list = d.message.split("|&|")
                    val date = list[0]
                    val content = if (list.size > 1) list[1] else list[0]
                    // The outer case already limits this branch to the two ids, so the else branch
                    // is only there to make the when exhaustive.
                    val actionResId = when (d.messageId) {
                        "TALK_SCHEDULE_REG" -> R.string.message_label_registered_schedule
                        "TALK_SCHEDULE_MOD" -> R.string.message_label_modified_schedule
                        else -> R.string.message_label_registered_schedule
                    }
                    "(${getString(actionResId, date, content)})"
                }

                "TALK_VOTE_REG" -> "(${getString(R.string.message_label_registered_voting)})"
                "TALK_VOTE_CLOSE" -> "(${getString(R.string.message_label_closed_voting)})"
                "TALK_PROJECT_REG" -> "(${getString(R.string.label_project_reg)})"
                "TALK_PROJECT_CLOSE" -> "(${getString(R.string.label_project_close)})"
                "TALK_PROJECT_CHANGE_DATE" -> "(${getString(R.string.label_project_change_date)})"
                "TALK_PROJECT_CHANGE_HOST" -> "(${getString(R.string.label_project_change_host, d.message)})"
                "TALK_PROJECT_CHANGE_NAME" -> "(${getString(R.string.label_project_change_name)})"
                "TALK_PROJECT_REG_TOPIC" -> "(${getString(R.string.label_project_reg_topic)})"
                "TALK_N_SCHEDULE_REG",
                "TALK_N_SCHEDULE_MOD",
                "TALK_N_SCHEDULE_DELETE",
                "TALK_N_SCHEDULE_ALARM" -> nScheduleText(d)

                "TALK_TODO_REG" -> {
                    if (d.messageSenderId == myId) {
                        "(${getString(R.string.message_label_todo_reg_push_summary)})"
                    } else {
                        "(${getString(R.string.message_label_todo_reg_summary)})"
                    }
                }

                "TALK_TODO_ALARM" -> "(${getString(R.string.message_label_todo_alarm_summary)})"
                "TALK_TODO_SHARE" -> {
                    if (d.messageSenderId == myId) {
                        "(${getString(R.string.message_label_todo_share_push_summary)})"
                    } else {
                        "(${getString(R.string.message_label_todo_share_summary)})"
                    }
                }
                "TALK_TODO_MOD" -> "(${getString(R.string.message_label_todo_mod)})"
                "TALK_TODO_DELETE" -> "(${getString(R.string.message_label_todo_delete)})"
                else -> d.message
            }
            // The preview, not the raw message, is converted by MessageTextUtils and then passed
            // to link parsing, so labels and plain text are rendered the same way.
            holder.tvContent.text = TalkMessageUtil.parseMessageWithLinks(activity, 0, MessageTextUtils.convert(preview), null, null)
            // The time uses the localized am/pm labels and the language of the current
            // configuration's locale.
            holder.tvInfo.text = DateUtils.formatDisplayTimeLocalized(d.messageDate, resources.getString(R.string.text_am), resources.getString(R.string.text_pm), resources.configuration.locale.language)
            
            // The sender name and picture come from the attachment; rows without one are cleared.
            d.attachment?.let { attachment ->
                holder.tvSender.text = attachment.displayName
                val imageUrl = attachment.pictureUrl
                updateRowImageAsync(holder.imgProfile, imageUrl, R.drawable.ico_profile_default)
            } ?: run {
                // Holders are recycled, so both the name and the picture are reset here. Otherwise
                // the previous row's sender would stay visible.
                holder.tvSender.text = ""
                updateRowImageAsync(holder.imgProfile, null, R.drawable.ico_profile_default)
            }

            holder.root.setOnClickListener {
                // The room is looked up at click time by the bookmark's roomId and the current
                // user, so the conversation opens with the stored room record.
                val dbRoom = TalkDAOFactory.getRoomInfoById(d.roomId, UserSession.userId)
                val intent = Intent(this@TalkBookmarkListActivity, TalkConversationActivity::class.java).apply {
                    // CLEAR_TOP brings an existing conversation activity forward and removes
                    // whatever sits above it. The bookmark's talkId travels under
                    // FIND_MESSAGE_TID.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("IS_MYTALK", dbRoom.isMyTalk)
                    putExtra("ROOM_INFO", dbRoom)
                    putExtra("FIND_MESSAGE_TID", d.talkId)
                }
                startActivity(intent)
            }
        }

        /**
         * Uses the same "|&|" split as the schedule case and converts the date part with the am/pm
         * hour-minute pattern. TALK_N_SCHEDULE_DELETE has no branch of its own, so it falls into
         * else and gets the registered wording.
         */
        private fun nScheduleText(d: TalkMessageDto): String {
            return try {
                val list = d.message.split("|&|")
                val date = list[0]
                val content = if (list.size > 1) list[1] else list[0]
                val date_time = DateUtils.convertTimeFormat(date, getString(R.string.text_am_pm_hh_mm))
                when (d.messageId) {
                    "TALK_N_SCHEDULE_REG" -> getString(R.string.message_label_registered_n_schedule, date_time)
                    "TALK_N_SCHEDULE_MOD" -> getString(R.string.message_label_modified_n_schedule, date_time)
                    "TALK_N_SCHEDULE_ALARM" -> getString(R.string.message_label_alarm_n_schedule, date_time)
                    else -> getString(R.string.message_label_registered_n_schedule, date_time)
                }
            } catch (e:Exception) {
                // the message could not be parsed, so the current date is shown instead
                val date = DateUtils.formatCompactDate(Date())
                // The current date is formatted compactly and passed through the same conversion.
                // An exception raised here is not caught inside this method.
                val date_time = DateUtils.convertTimeFormat(date, getString(R.string.text_am_pm_hh_mm))
                when (d.messageId) {
                    "TALK_N_SCHEDULE_MOD" -> getString(R.string.message_label_modified_n_schedule, date_time)
                    "TALK_N_SCHEDULE_REG" -> getString(R.string.message_label_registered_n_schedule, date_time)
                    "TALK_N_SCHEDULE_ALARM" -> getString(R.string.message_label_alarm_n_schedule, date_time)
                    else -> getString(R.string.message_label_registered_n_schedule, date_time)
                }
            }
        }
    }
}

package com.telvetia.mt.ui.main

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.GridFormBinding
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.core.utils.AppLogger as AppLog
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.protocol.task.TASK00001_GetBadgeCount
import com.telvetia.mt.ui.BaseFragment
import com.telvetia.mt.ui.project.ProjectMainActivity
import com.telvetia.mt.ui.schedule.NScheduleMainActivity
import com.telvetia.mt.ui.settings.SettingsMainActivity
import com.telvetia.mt.ui.talk.inbox.offline.InboxType
import com.telvetia.mt.ui.talk.inbox.offline.list.OfflineInboxFileListActivity
import com.telvetia.mt.ui.todo.v2.TodoListActivityV2
import com.telvetia.mt.ui.vote.VoteMainActivity
import util.DpUtil

/**
 * Fills a grid of three rows with up to three cells each, one cell per menu item.
 */
class MenuTabFragment: BaseFragment(), Toggleable {

    companion object {
        private val TAG: String = MenuTabFragment::class.java.simpleName
        fun getTag(): String = TAG
    }

    private lateinit var binding: GridFormBinding
    /**
     * Holds each item's badge view, not its cell. Since the key is the item, later MENU_EMPTY
     * cells replace earlier ones.
     */
    private val itemViews = mutableMapOf<MenuItem, View>()

    init {
        messageHandler = object : ResponseHandler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Unread counts of the grid's badges (TASK00001).
                val counts = (msg.obj as? TASK00001_GetBadgeCount)?.responseData ?: return
                session.setTodoBadge(counts.todoUnreadCount > 0)
                session.setVoteBadge(counts.voteUnreadCount > 0)
                session.setProjectBadge(counts.projectUnreadCount > 0)
                setMenuVisible(MenuItem.MENU_TODO, session.isTodoBadge())
                setMenuVisible(MenuItem.MENU_VOTE, session.isVoteBadge())
                setMenuVisible(MenuItem.MENU_PROJECT, session.isProjectBadge())
            }
        }
    }

   private fun setupMenuItems(menus: List<MenuItem>) {
        val rows = listOf<ViewGroup>(
            binding.firstRow,
            binding.secondRow,
            binding.thirdRow
        )
        val inflater = LayoutInflater.from(requireContext())

        menus.forEachIndexed { index, item ->
            val row = rows[index / 3]
            val view = inflater.inflate(R.layout.grid_cell, null, false)
            val imageBtn = view.findViewById<View>(R.id.image) as ImageButton
            val badge = view.findViewById<View>(R.id.badge) as View
            val textView = view.findViewById<View>(R.id.text) as TextView

            // Empty cells stay INVISIBLE rather than GONE, so they still take their share of the
            // row's width.
            if(item != MenuItem.MENU_EMPTY) {
                textView.setText(item.getName())
                item.getIcon().let { icon -> imageBtn.setImageResource(icon) }
            } else {
                view.visibility = View.INVISIBLE
            }
            // 아이템 뷰 추가
            itemViews[item] = badge
            view.tag = item
            imageBtn.setOnClickListener {
                openMenuTarget(item)
            }

            // Zero width with weight 1 splits each row equally among its three cells. The height
            // is a fixed 100dp.
            val params = LinearLayout.LayoutParams(0, DpUtil.dpToPx(view.context, 100)).apply { weight = 1f }
            view.layoutParams = params

            row.addView(view)
            // Dividers go only after the first and second cell of a row. None follows an empty
            // cell.
            if (index % 3 != 2 && item != MenuItem.MENU_EMPTY) {
                row.addView(createDivider())
            }
            // 메뉴 아이템 visible 설정
            val visible = when(item) {
                MenuItem.MENU_VOTE -> session.isVoteBadge()
                MenuItem.MENU_PROJECT -> session.isProjectBadge()
                MenuItem.MENU_TODO -> session.isTodoBadge()
                else -> false
            }
            setMenuVisible(item, visible)
        }
    }

    private fun createDivider(): View {
        return View(requireContext()).apply {
            setBackgroundColor(Color.parseColor("#d9d9d9"))
            val params = LinearLayout.LayoutParams(DpUtil.dpToPx(requireContext(), 1), ViewGroup.LayoutParams.MATCH_PARENT)
            params.setMargins(0, DpUtil.dpToPx(requireContext(), 14), 0, DpUtil.dpToPx(requireContext(), 14))
            layoutParams = params
        }
    }
    /**
     * Schedule opens only when AppConfig.enableVideo is set, and vote only when
     * AppConfig.enableVoice is set. MENU_EMPTY and other items do nothing.
     */
    private fun openMenuTarget(item: MenuItem) {
        when (item) {
            MenuItem.MENU_PROJECT -> {
                val intent = Intent(requireActivity(), ProjectMainActivity::class.java)
                startActivity(intent)
            }
            MenuItem.MENU_SCHEDULE -> {
                if (AppConfig.enableVideo) {
                    val intent = Intent(requireActivity(), NScheduleMainActivity::class.java)
                    startActivity(intent)
                }
            }
            MenuItem.MENU_VOTE -> {
                if (AppConfig.enableVoice) {
                    val intent = Intent(requireActivity(), VoteMainActivity::class.java)
                    startActivity(intent)
                }
            }
            MenuItem.MENU_TODO -> {
                val intent = Intent(requireActivity(), TodoListActivityV2::class.java)
                startActivity(intent)
            }
            MenuItem.MENU_SETTINGS -> {
                val intent = Intent(requireActivity(), SettingsMainActivity::class.java)
                startActivity(intent)
            }
            MenuItem.MENU_FILEBOX -> {
                val intent = Intent(requireActivity(), OfflineInboxFileListActivity::class.java)
                    .putExtra("CALL_SETTING_MENU", true)
                    .putExtra("INBOX_TYPE", if (!AppConfig.useEncryption) InboxType.TALK else session.getLastFileBox())
                val currentInfo = TalkRoom().apply {
                    messageId = -1
                    roomType = 998
                }
                intent.putExtra("ROOM_INFO", currentInfo)
                startActivity(intent)
            }
            else -> {}
        }
    }

    override fun isActive(): Boolean {
        return false
    }

    private fun setMenuVisible(type: MenuItem, visible: Boolean) {
        // Does nothing for an item that has no stored view yet, such as before setupMenuItems
        // runs.
        itemViews[type]?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onUpdate(what: Int, arg1: Int, arg2: Int, obj1: Any?, obj2: Any?) {
        super.onUpdate(what, arg1, arg2, obj1, obj2)

        // Updates may arrive off the main thread, so views are touched only on the UI thread. If
        // the fragment has no activity, the update is dropped.
        activity?.runOnUiThread {
            when (what) {
                524312 -> {
                    setMenuVisible(MenuItem.MENU_TODO, session.isTodoBadge())
                }
                524313 -> {
                    setMenuVisible(MenuItem.MENU_VOTE, session.isVoteBadge())
                }
                524314 -> {
                    setMenuVisible(MenuItem.MENU_PROJECT, session.isProjectBadge())
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before the binding exists. It only acts when the fragment is both visible and
        // added.
        updateTitleLayout()

        binding = DataBindingUtil.inflate(inflater, R.layout.grid_form, container, false)
        initViews()
        return binding.root
    }

    private fun updateTitleLayout() {
        AppLog.error(TAG, "updateTitleLayout, getUserVisibleHint: $userVisibleHint, isAdded : $isAdded")
        if (userVisibleHint && isAdded) {
            // 상단 타이틀 레이아웃 갱신 요청
            (activity as ClickHandler).onViewClick(LayoutInflater.from(context).inflate(R.layout.bottom_title, null))
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        AppLog.error(TAG, "setUserVisibleHint : $isVisibleToUser, isAdded : $isAdded")
        // The hint can change after creation, so the title request is repeated whenever visibility
        // changes.
        updateTitleLayout()
    }

    override fun initViews() {
        val menus: MutableList<MenuItem> = mutableListOf(
            MenuItem.MENU_SETTINGS,
            MenuItem.MENU_PROJECT,
            MenuItem.MENU_TODO,
            MenuItem.MENU_SCHEDULE,
            MenuItem.MENU_VOTE,
            MenuItem.MENU_FILEBOX
        )
        val itemsInLastRow = menus.size % 3
        // Pads the last row to three cells. With 6 items, 6 % 3 = 0 and (3 - 0) % 3 = 0, so none
        // are added. With 7 items, (3 - 1) % 3 = 2 are added. The outer % 3 stops a full row from
        // gaining three empties.
        val emptyItemsNeeded = (3 - itemsInLastRow) % 3
        repeat(emptyItemsNeeded) {
            menus.add(MenuItem.MENU_EMPTY)
        }
        setupMenuItems(menus)
        TASK00001_GetBadgeCount(requireContext(), messageHandler).also {
            it.makeTasRequest()
            onProtocolResult(it)
        }

        binding.header.titleText.visibility = View.GONE
        binding.header.subtitleText.visibility = View.VISIBLE
        binding.header.firstText.visibility = View.GONE
        binding.header.footerContainer.visibility = View.GONE
        binding.header.secondText.setPadding(0,0,0,0)
        binding.header.secondText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
        binding.header.secondText.text = Html.fromHtml("<u>${mContext.resources.getString(R.string.authemail)}</u>")
        binding.header.secondText.setOnClickListener {
            try {
                // Builds the mailto address from the displayed text. Any failure, such as no app
                // handling mailto, is ignored.
                val uri = Uri.parse("mailto:${binding.header.secondText.text}")
                val intent = Intent(Intent.ACTION_SENDTO, uri)
                startActivity(intent)
            } catch (e: Exception) {}
        }
    }
}

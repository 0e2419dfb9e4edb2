/*
 * Backs a RecyclerView of TalkRoom rows, binding each row's avatar, labels, count text, message
 * preview, retry button and selection checkbox from the item and from adapter-wide flags. Rows are
 * found by messageId: moveItemToTop, updateItem, updateItemById and removeItemById locate an item,
 * change the list, then send the narrowest RecyclerView notification that fits. Ordering always
 * goes through RoomListUtil.sortRooms with the stored sortOrder. The selection, footer and filter
 * flags are shared state read on every bind, so the setters that change them rebind every row with
 * the NO_ANIMATION payload, and selection changes are broadcast through UpdateManager.
 */
package com.telvetia.mt.ui.talk.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.mt.R
import com.telvetia.mt.core.ui.updater.UpdateManager
import com.telvetia.mt.core.utils.AppLogger as AppLog
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.utils.RoomListUtil
import com.telvetia.mt.utils.TalkMessageUtil
import com.telvetia.mt.utils.img.ImageLoader
import app.emoticon.EmoticonManager
import app.preferences.PreferenceStore

/**
 * The row listeners passed in read the TalkRoom from the clicked view's tag, which bindItem sets;
 * layoutManager is used only to keep the scroll position steady when moveItemToTop changes the
 * list.
 */
class TalkRoomListAdapter(private val context: Context,
                          private val layoutManager: LinearLayoutManager,
                          itemClickListener: View.OnClickListener,
                          itemLongClickListener: View.OnLongClickListener,
                          buttonClickListener: View.OnClickListener
) : RecyclerView.Adapter<TalkRoomListAdapter.ViewHolder>() {
    companion object {
        val TAG: String = TalkRoomListAdapter::class.java.simpleName
        /**
         * Payload sent with most change notifications here; a non-empty payload lets the default
         * item animator rebind the same holder in place instead of cross-fading two holders.
         */
        const val NO_ANIMATION: String = "NoAnimation"
    }

    private val clickListener: View.OnClickListener = itemClickListener
    private val longClickListener: View.OnLongClickListener = itemLongClickListener
    private val buttonClickListener: View.OnClickListener = buttonClickListener
    /**
     * Held by reference: setItems stores the caller's list without copying, and getItems hands the
     * same list back.
     */
    private var items: MutableList<TalkRoom> = ArrayList()
    /**
     * Applied by every re-sort: setSortOrder, moveItemToTop, sortItems and updateItem with resort.
     */
    private var sortOrder: RoomListUtil.SortType = RoomListUtil.SortType.NONE

    /* 다시 보내기 */
    private var showFooter = false

    /* 멀티 선택 모드 */
    private var selectionMode = false
    /**
     * When true, a tap replaces the whole selection, so taps alone never leave more than one id
     * selected.
     */
    private var singleChoice = true
    /**
     * Holds messageIds rather than positions, so the selection survives sorting and moves;
     * configureSelection does not clear it.
     */
    private val selectedIds = mutableListOf<Int>()
    /**
     * In selection mode only rows for which this returns true can be checked; when it is null, no
     * row is selectable.
     */
    private var itemFilter: ((TalkRoom) -> Boolean)? = null

    private val emoticonManager = EmoticonManager.getInstance()

    /**
     * Read from preferences on first use, which is a bind with the footer shown.
     */
    private val myId: Int by lazy {
        PreferenceStore.getInstance(context).getUserIdnfr()
    }

    /**
     * Looks up the item_room views once per holder; bindItem reuses them on every rebind of a
     * recycled holder.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val headerContainer: View = view.findViewById(R.id.container)
        val loadMoreView: View = view.findViewById(R.id.content_area)
        val titleText: TextView = view.findViewById(R.id.title)
        val checkBox: RadioButton = view.findViewById(R.id.check)
        val avatarView: ImageView = view.findViewById(R.id.avatar)
        val lockIcon: ImageView = view.findViewById(R.id.status_lock)
        val notifyIcon: ImageView = view.findViewById(R.id.status_notify)
        val flagIcon: ImageView = view.findViewById(R.id.visibility)
        val quickIcon: ImageView = view.findViewById(R.id.voice)
        val pinIcon: ImageView = view.findViewById(R.id.pin)
        val mentionIcon: ImageView = view.findViewById(R.id.mention)
        val menuContainer: View = view.findViewById(R.id.menu_info)
        val unreadContainer: View = view.findViewById(R.id.cont_unread)
        val dateText: TextView = view.findViewById(R.id.date)
        val countText: TextView = view.findViewById(R.id.version)
        val lastMessageText: TextView = view.findViewById(R.id.chat_text)
        val messageText: TextView = view.findViewById(R.id.message)
        val badgeText: TextView = view.findViewById(R.id.badge)
        val retryButton: Button = view.findViewById(R.id.btn_retry)
        val bottomArea: View = view.findViewById(R.id.bottom_area)
        val bottomDivider: View = view.findViewById(R.id.bottom_divider)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_room, parent, false))
    }

    /**
     * Both paths end in bindItem; the NO_ANIMATION check only decides whether the payload is
     * handled here or passed to super, which calls the two-argument overload.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty() && NO_ANIMATION == payloads[0]) {
            bindItem(holder, position)
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Holders are recycled, so each branch sets visibility, listeners and tags explicitly to
     * overwrite whatever the previous row left behind.
     */
    private fun bindItem(holder: ViewHolder, position: Int) {
        items[position]?.let { item ->
            // -888 marks the "load more" row
            if (item.messageId == -888) {
                holder.headerContainer.visibility = View.GONE
                // For this row the click listener gets the item from loadMoreView's tag, not from
                // itemView's.
                holder.loadMoreView.tag = item
                holder.loadMoreView.visibility = View.VISIBLE
                holder.loadMoreView.setOnClickListener(clickListener)
                // The label text depends on the item's roomType: 4 gets one string, any other
                // value the other.
                if (item.roomType.toInt() == 4) {
                    holder.titleText.text = context.getString(R.string.str_read_reverse)
                } else {
                    holder.titleText.text = context.getString(R.string.str_load_more)
                }
            } else {
                holder.loadMoreView.visibility = View.GONE
                holder.headerContainer.visibility = View.VISIBLE
                // The shared click and long-click listeners identify the room through this tag.
                holder.itemView.tag = item
                holder.itemView.setOnClickListener(clickListener)
                holder.itemView.setOnLongClickListener(longClickListener)
                holder.headerContainer.setBackgroundResource(R.drawable.chat_room_selector)

                // Footer and selection modes strip the normal click handling and selector
                // background; a selectable row in selection mode puts a click handler and
                // background back below.
                if (showFooter || selectionMode) {
                    holder.itemView.setOnClickListener(null)
                    holder.itemView.setOnLongClickListener(null)
                    holder.headerContainer.background = null
                }

                val isPin = item.isPinned
                holder.menuContainer.visibility = if (isPin) View.VISIBLE else View.GONE
                holder.unreadContainer.visibility = if (item.isLocked) View.VISIBLE else View.GONE

                val hide = item.isHidden
                holder.mentionIcon.visibility = if (hide) View.VISIBLE else View.GONE
                holder.notifyIcon.visibility = if (item.settings.isAlarm) View.GONE else View.VISIBLE

                // A memberCount of 0 or 1 hides the badge; otherwise one is added, e.g.
                // memberCount 3 shows " (4)".
                if (item.memberCount <= 1) {
                    holder.badgeText.visibility = View.GONE
                } else {
                    holder.badgeText.visibility = View.VISIBLE
                    holder.badgeText.text = " (" + (item.memberCount + 1) + ")"
                }

                holder.quickIcon.visibility = View.GONE
                holder.flagIcon.visibility =
                    if (item.roomType.toInt() == 30) View.VISIBLE else View.GONE

                if (selectionMode) {
                    holder.checkBox.visibility = View.VISIBLE

                    // A false or null filter result leaves the checkbox disabled and unchecked and
                    // the row with no click handler.
                    if (itemFilter?.invoke(item) == true) {
                        holder.headerContainer.setBackgroundResource(R.drawable.chat_room_selector)
                        holder.checkBox.isEnabled = true
                        val selected = selectedIds.contains(item.messageId)
                        holder.checkBox.isChecked = selected
                        holder.itemView.setOnClickListener {
                            // Single choice: selected [5], tap 7 gives [7], tap 7 again gives [].
                            // Multi choice toggles only the tapped id, e.g. [5] then tap 7 gives
                            // [5, 7].
                            if (singleChoice) {
                                if (selectedIds.contains(item.messageId)) {
                                    selectedIds.clear()
                                } else {
                                    selectedIds.clear()
                                    selectedIds.add(item.messageId)
                                }
                            } else {
                                if (selectedIds.contains(item.messageId)) {
                                    selectedIds.remove(item.messageId)
                                } else {
                                    selectedIds.add(item.messageId)
                                }
                            }
                            // Every row is rebound, not just this one, so a row whose check was
                            // cleared by a single-choice replace updates too.
                            notifyItemRangeChanged(0, items.size, NO_ANIMATION)
                            // The broadcast id depends only on whether the selection is now empty.
                            val updateId = if (selectedIds.size == 0) {
                                1049905
                            } else {
                                1049904
                            }
                            UpdateManager.getInstance().notifyUpdate(updateId, 0, 0, null, null)
                        }
                    } else {
                        holder.checkBox.isEnabled = false
                        holder.checkBox.isChecked = false
                    }
                } else {
                    holder.checkBox.isChecked=false
                    holder.checkBox.visibility = View.GONE
                }

                holder.dateText.text = item.getTitleText(context)
                val settings = item.settings
                // The background drawable is mutated before tinting so the colour is not shared
                // with other views using the same drawable; the cast requires that background to
                // be a GradientDrawable.
                if (settings.isColor) {
                    holder.lockIcon.visibility = View.VISIBLE
                    if (holder.lockIcon.background != null) {
                        val gradientDrawable = holder.lockIcon.background.mutate() as GradientDrawable
                        gradientDrawable.setColor(ContextCompat.getColor(context, settings.colorResource))
                    }
                } else {
                    holder.lockIcon.visibility = View.INVISIBLE
                }

                // Avatar priority: anonymous, project, roomKind 1 or 2, isMyTalk, then a loaded
                // picture. Fixed icons reset the URL tag so a pending load no longer matches this
                // holder and a later bind with a URL starts a fresh load.
                if (item.isAnonymous) {
                    holder.avatarView.setImageResource(R.drawable.informant)
                    holder.avatarView.setTag(R.string.tag_talk_picture_url, "")
                } else if (item.isProject) {
                    holder.avatarView.setImageResource(R.drawable.project)
                    holder.avatarView.setTag(R.string.tag_talk_picture_url, "")
                } else if (item.roomKind == 1 || item.roomKind == 2) {
                    holder.avatarView.setImageResource(R.drawable.group)
                    holder.avatarView.setTag(R.string.tag_talk_picture_url, "")
                } else if (item.isMyTalk) {
                    holder.avatarView.setImageResource(R.drawable.memo_lock)
                    holder.avatarView.setTag(R.string.tag_talk_picture_url, "")
                } else {
                    // The picture URL comes from label, falling back to attachment.pictureUrl when
                    // label is empty.
                    var imgUrl = item.label

                    if (TextUtils.isEmpty(imgUrl)) {
                        val attachment = item.attachment
                        if (attachment != null) {
                            imgUrl = attachment.pictureUrl
                        }
                    }

                    if (!TextUtils.isEmpty(imgUrl)) {
                        // If the holder already has this URL tagged, the load is skipped, so
                        // NO_ANIMATION rebinds keep the current bitmap instead of reloading it.
                        if (imgUrl != holder.avatarView.getTag(R.string.tag_talk_picture_url)) {
                            holder.avatarView.setTag(R.string.tag_talk_picture_url, imgUrl)
                            // Cleared so a recycled holder does not show the previous row's avatar
                            // while the new one loads.
                            holder.avatarView.setImageBitmap(null)

                            ImageLoader.with(imgUrl).load(object : ImageLoader.LoadCallback {
                                override fun onSuccess(bitmap: Bitmap) {
                                    AppLog.error(TAG, "onLoad:$imgUrl")
                                    // The holder may have been rebound to another row before the
                                    // load finished, so the bitmap is applied only if the tag
                                    // still holds this URL.
                                    if (imgUrl == holder.avatarView.getTag(R.string.tag_talk_picture_url)) {
                                        holder.avatarView.setImageBitmap(bitmap)
                                    }
                                }

                                override fun onFailure() {
                                    AppLog.error(TAG, "onFail:$imgUrl")
                                    if (imgUrl == holder.avatarView.getTag(R.string.tag_talk_picture_url)) {
                                        // Clearing the tag on failure means the next bind with the
                                        // same URL tries again; roomType 3 gets the user
                                        // placeholder and any other type the group one.
                                        holder.avatarView.setTag(R.string.tag_talk_picture_url, "")
                                        if (item.roomType.toInt() == 3) {
                                            holder.avatarView.setImageResource(R.drawable.user_none)
                                        } else {
                                            holder.avatarView.setImageResource(R.drawable.group_none)
                                        }
                                    }
                                }

                            })
                        }
                    } else {
                        holder.avatarView.setTag(R.string.tag_talk_picture_url, "")
                        holder.avatarView.setImageResource(R.drawable.group_none)
                    }
                }
                holder.countText.visibility = View.GONE
                // A positive version shows the count capped at "99+", prefixed with "@ " when
                // displayOrder is positive: version 120 with displayOrder 1 shows "@ 99+", version
                // 5 with displayOrder 0 shows "5". The bottom area stays hidden in this case.
                if (item.version > 0) {
                    holder.countText.visibility = View.VISIBLE
                    holder.countText.text =
                        if ((item.displayOrder > 0)) "@ " else ""

                    holder.countText.append(
                        if (item.version <= 99) item.version.toString() + "" else "99+"
                    )
                    holder.bottomArea.visibility = View.GONE
                } else {
                    // With no count, the bottom area shows only for a row that is not hidden and
                    // has saved chat input stored under its messageId.
                    holder.bottomArea.visibility =
                        if (item.isHidden || TextUtils.isEmpty(PreferenceStore.getInstance(context)
                                .getChatInputMessage(item.messageId))
                        ) View.GONE else View.VISIBLE
                }
                // Shown when rank is positive, which updateUnreadCount sets.
                holder.bottomDivider.visibility = if (item.rank > 0) View.VISIBLE else View.GONE

                holder.lastMessageText.text = item.formattedDate

                // Only messageType 4 keeps its full text; any other type is cut to the first 200
                // characters before link parsing, so 350 characters become 200.
                val message =
                    if (item.messageType == 4)
                        item.displayText
                    else
                        if (item.displayText?.length ?: 0 > 200) item.displayText.substring(0,200)  else item.displayText

                holder.messageText.text = TalkMessageUtil.parseMessageWithLinks(context, 0, message, null, null)

                // In footer mode the retry button carries the adapter position from this bind,
                // which buttonClickListener reads; the tag is only refreshed when the row is
                // rebound.
                if (showFooter) {
                    if (item.unreadCount == myId) {
                        holder.retryButton.text = context.getString(R.string.str_resend)
                    } else {
                        holder.retryButton.text = context.getString(R.string.str_resend)
                    }
                    holder.retryButton.visibility = View.VISIBLE
                    holder.retryButton.setOnClickListener(buttonClickListener)
                    holder.retryButton.tag = position
                } else {
                    holder.retryButton.visibility = View.GONE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Results follow list order, not the order of selection; selected ids with no matching row are
     * skipped.
     */
    fun getSelectedItems(): List<TalkRoom> {
        return items.filter {
            selectedIds.contains(it.messageId)
        }
    }

    /**
     * Returns the row for the first selected id, or null when nothing is selected or that id is
     * not in the list.
     */
    fun getSelectedItem(): TalkRoom? {
        return if (selectedIds.size > 0) {
            items.firstOrNull { item ->
                item.messageId == selectedIds[0]
            }
        } else {
            null
        }
    }

    fun getItems(): List<TalkRoom> {
        return items
    }

    fun getSortOrder(): RoomListUtil.SortType {
        return sortOrder
    }

    /**
     * Replaces the list with the sorted result and redraws everything, because any row may have
     * moved.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSortOrder(value: RoomListUtil.SortType) {
        sortOrder = value
        this.items = RoomListUtil.sortRooms(this.items, value)
        notifyDataSetChanged()
    }

    fun isSelectionMode(): Boolean {
        return selectionMode
    }

    fun isShowFooter(): Boolean {
        return showFooter
    }

    fun getItemFilter(): ((TalkRoom) -> Boolean)? {
        return itemFilter
    }

    /**
     * An unknown id is appended, sorted in and announced as a single insert; a known id is
     * replaced in place, re-sorted, and the notification is chosen from the range
     * RoomListUtil.findChangedRange returns.
     */
    fun moveItemToTop(item: TalkRoom) {
        val true_false = items.firstOrNull {
            item.messageId == it.messageId
        }

        if (true_false == null) {
            items.add(item)
            items = RoomListUtil.sortRooms(items, sortOrder)

            val index = items.indexOf(item)
            // Read before the insert is announced, so it reflects what the user saw.
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            notifyItemRangeInserted(index, 1)

            AppLog.error(TAG, "moveAddTop, ADD, index=$index, firstPosition=$firstPosition")
            // When the list was at the top and the new row sorts to index 0, RecyclerView keeps
            // the old first row as its anchor and the new row would sit above the viewport, so the
            // view is scrolled back to 0; a list scrolled further down is left in place.
            if (index == 0 && firstPosition == 0) {
                layoutManager.scrollToPosition(0)
            }
        } else {
            val index = items.indexOf(true_false)
            items.removeAt(index)
            items.add(index, item)
            val sorted = RoomListUtil.sortRooms(items, sortOrder)
            val pair = RoomListUtil.findChangedRange(items, sorted)
            items = sorted

            // Equal ends mean only the replaced row needs rebinding, at its old index.
            if (pair.first == pair.second) {
                AppLog.error(TAG, "moveAddTop, UPDATE")
                notifyItemChanged(index, NO_ANIMATION)
            } else if (Math.abs(pair.first - pair.second) != 1) {
                AppLog.error(TAG, "moveAddTop, RANGE, first=${pair.first}, second=${pair.second}")
                // A wider gap rebinds the whole span, e.g. first=2, second=6 rebinds 5 rows
                // starting at 2.
                notifyItemRangeChanged(
                    pair.first,
                    pair.second - pair.first + 1,
                    NO_ANIMATION
                )
            } else {
                // The first visible row's top offset, without its decoration, is saved so the
                // viewport can be restored after the move rather than following the moved row.
                val firstPosition = layoutManager.findFirstVisibleItemPosition()
                var firstPosTop = 0

                if (firstPosition >= 0) {
                    // Assumes a view exists for the reported first visible position; -1 from an
                    // empty layout skips this block.
                    val view = layoutManager.findViewByPosition(firstPosition)!!
                    firstPosTop =
                        layoutManager.getDecoratedTop(view) - layoutManager.getTopDecorationHeight(
                            view
                        )
                }

                AppLog.error(
                    TAG,
                    "moveAddTop, MOVE UP, first=${pair.first}, second=${pair.second}, firstPosition=$firstPosition"
                )
                // Announces the move from second to first, then rebinds both positions so each
                // shows its row's current data.
                notifyItemMoved(pair.second, pair.first)
                notifyItemChanged(pair.first, NO_ANIMATION)
                notifyItemChanged(pair.second, NO_ANIMATION)
                if (firstPosition >= 0) {
                    layoutManager.scrollToPositionWithOffset(firstPosition, firstPosTop)
                }
            }
        }
    }

    /**
     * Returns the removed room, or null when no row has this messageId.
     */
    fun removeItemById(id: Int): TalkRoom? {
        val item = items.firstOrNull {
            it.messageId == id
        }

        if (item != null) {
            val index = items.indexOf(item)
            items.removeAt(index)
            notifyItemRangeRemoved(index, 1)
            return item
        }

        return null
    }

    /**
     * Rebinds every row in place instead of announcing moves, so rows change content rather than
     * animate to new positions.
     */
    fun sortItems() {
        items = RoomListUtil.sortRooms(items, sortOrder)
        notifyItemRangeChanged(0, items.size, NO_ANIMATION)
    }

    /**
     * No rebind happens here; the filter applies on the next bind, while configureSelection sets
     * it and rebinds.
     */
    fun setItemFilter(filter: ((TalkRoom) -> Boolean)?) {
        itemFilter = filter
    }

    /**
     * Ids are appended without removing duplicates or rebinding rows; a null list is ignored,
     * while an empty one still broadcasts based on the current selection size.
     */
    fun addSelectedIds(ids: MutableList<Int>?) {
        if (ids == null)
            return

        selectedIds.addAll(ids)
        val updateId =
            if (selectedIds.size == 0) 1049905 else 1049904
        UpdateManager.getInstance().notifyUpdate(updateId, 0, 0, null, null)
    }

    /**
     * Sets all three selection settings and rebinds every row, but keeps selectedIds; a call
     * without itemFilter resets the filter to null.
     */
    fun configureSelection(selectionMode: Boolean, singleChoice: Boolean = true, itemFilter: ((TalkRoom) -> Boolean)?=null) {
        this.selectionMode = selectionMode
        this.singleChoice = singleChoice
        this.itemFilter=itemFilter
        notifyItemRangeChanged(0, items.size, NO_ANIMATION)
    }

    /**
     * Rows are rebound only when the flag actually changes.
     */
    fun setShowFooter(showFooter: Boolean) {
        val isChanged = this.showFooter != showFooter
        this.showFooter = showFooter

        if (isChanged) {
            notifyItemRangeChanged(0, items.size, NO_ANIMATION)
        }
    }

    /**
     * Sends no notification, so the caller is responsible for refreshing the view.
     */
    fun setItems(items: MutableList<TalkRoom>) {
        this.items = items
    }

    /**
     * Runs the callback on the stored object, then rebinds its row; when no row has the id, the
     * callback is skipped and null is returned.
     */
    private fun updateItemById(id: Int, callback: (TalkRoom) -> Unit): TalkRoom? {
        val item = items.firstOrNull {
            it.messageId == id
        }

        if (item != null) {
            callback(item)
            val index = items.indexOf(item)
            notifyItemChanged(index, NO_ANIMATION)
        }

        return item
    }

    /**
     * Uses updateItemById with an empty callback, so a found item's row is rebound as a side
     * effect.
     */
    fun getItemById(id: Int): TalkRoom? {
        return updateItemById(id) {
            // nop
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItem(item: TalkRoom?, resort: Boolean = false) {
        item?.let { newItem ->
            val oldItem = items.firstOrNull {
                it.messageId == newItem.messageId
            }

            val index = if (oldItem == null) -1 else items.indexOf(oldItem)
            if (index == -1)
                return

            items.removeAt(index)
            items.add(index, newItem)

            if (resort) {
                this.items = RoomListUtil.sortRooms(this.items, sortOrder)
                notifyDataSetChanged()
            } else {
                notifyItemChanged(index, NO_ANIMATION)
            }
        }
    }

    /**
     * Sets isHidden, which bindItem uses for the mention icon and the bottom area.
     */
    fun updateFlag(id: Int, visibility: Boolean): TalkRoom? {
        return updateItemById(id) {
            it.isHidden = visibility
        }
    }

    /**
     * The value goes into rank, which bindItem uses for the bottom divider.
     */
    fun updateUnreadCount(id: Int, unreadCount: Int): TalkRoom? {
        return updateItemById(id) {
            it.rank = unreadCount
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(items: List<TalkRoom>, sortOrder: RoomListUtil.SortType? = null) {
        if (sortOrder != null) {
            this.items = items.toMutableList()
            setSortOrder(sortOrder)
        } else {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    /**
     * The count goes into version, which bindItem shows in the count text.
     */
    fun updateBadgeCount(id: Int, count: Int): TalkRoom? {
        return updateItemById(id) {
            it.version = count
        }
    }

    /**
     * Zeroes every version and rebinds all rows, so each row then falls into the bottom-area
     * branch of bindItem.
     */
    fun resetBadgeCounts() {
        items.forEach {
            it.version = 0
        }
        notifyItemRangeChanged(0, items.size, NO_ANIMATION)
    }
}

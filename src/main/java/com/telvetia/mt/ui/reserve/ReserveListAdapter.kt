/*
 * Shows a RecyclerView list of reserved talk and letter items, followed by one extra spacer row,
 * and supports multi-select checking. Callers fill the list with addAll and clear, which do not
 * notify, so they must notify the adapter themselves. Checked items are stored by reserveId in
 * checkedIds. Setting selectionMode clears every check and rebinds all rows. In selection mode a
 * row click toggles that item's id and reports the new count; otherwise the click passes the item
 * to listener. removeById, replaceItem and removeChecked find items by reserveId and change the
 * list before they notify.
 */
package com.telvetia.mt.ui.reserve

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.CheckableItemBinding3
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.core.utils.MessageTextUtils
import com.telvetia.mt.utils.TalkMessageUtil
import app.reserve.dto.ReserveBase
import app.reserve.dto.ReserveLetterDto
import app.reserve.dto.ReserveTalkDto
import util.DpUtil

open class ReserveListAdapter(
    val context: Context,
    val listener: (ReserveBase) -> Unit,
    val checkCountListener: (count: Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Protected so subclasses of this open class can reach the backing list.
     */
    protected var items: MutableList<ReserveBase> = mutableListOf()
    /**
     * Holds reserveIds rather than positions, so checks stay valid when rows shift after a
     * removal.
     */
    private val checkedIds: MutableList<Int> = mutableListOf()

    @set:SuppressLint("NotifyDataSetChanged")
    var selectionMode: Boolean = false
        set(value) {
            field = value
            checkedIds.clear()
            // The count of 0 is reported only when entering selection mode; leaving it clears the
            // checks without a callback.
            if (field) checkCountListener(0)
            notifyDataSetChanged()
        }

    fun getCount(): Int = items.size

    fun addAll(items: List<ReserveBase>) = this.items.addAll(items)

    fun clear() = this.items.clear()

    /**
     * Returns the live list itself, so later toggles show up in what the caller holds.
     */
    fun getCheckedIds(): List<Int> = checkedIds

    /**
     * The spacer row is not part of items, so an empty list gives null.
     */
    fun getLastItem(): ReserveBase? =
        if (items.count() > 0) {
            items[items.count() - 1]
        } else {
            null
        }

    fun removeById(id: Int): Boolean {
        // Only the first item with this id is removed, and a missing id returns false with no
        // notify.
        val index = items.indexOfFirst { it.reserveId == id }
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
            return true
        }
        return false
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeChecked() {
        // For each checked id, every item with that id is removed.
        checkedIds.forEach { id ->
            items.removeIf { it.reserveId == id }
        }
        checkedIds.clear()
        checkCountListener(0)
        notifyDataSetChanged()
    }

    fun replaceItem(item: ReserveBase) {
        // An item whose id is not in the list is ignored, with no insert and no notify.
        val index = items.indexOfFirst { it.reserveId == item.reserveId }
        if (index >= 0) {
            items.removeAt(index)
            items.add(index, item)
            notifyItemChanged(index)
        }
    }

    /**
     * One more than the data size, so an empty list still returns 1 for the spacer.
     */
    override fun getItemCount(): Int = items.count() + 1

    // The extra last position is a bottom spacer.
    override fun getItemViewType(position: Int): Int = if (position == items.count()) VIEW_TYPE_EMPTY else VIEW_TYPE_ITEM

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == VIEW_TYPE_ITEM) {
            val binding = CheckableItemBinding3.inflateWithParent(LayoutInflater.from(context), parent, false)
            holder = BindingViewHolder(binding)
        } else {
            // The spacer is a plain FrameLayout 80 dp high at full width.
            val v = FrameLayout(context)
            v.layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dpToPx(v.context, 80))

            holder = EmptyViewHolder(v)
        }
        return holder
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // Spacer holders need no binding.
        if (holder is BindingViewHolder) {
            val item = items[position]
            val binding = holder.binding

            // Repeating reservations (repeatType > 0) show repeatSendDate; all others show
            // reserveDate.
            binding.subtitleText.text =
                DateUtils.convertTimeFormat(
                    if (item.repeatType > 0) item.repeatSendDate else item.reserveDate,
                    context.getString(R.string.date_format_5),
                )

            // Status dot by reserve state
            binding.thirdView.setBackgroundResource(
                when (item.reserveState) {
                    -1 -> if (item.repeatType > 0) R.drawable.shape_oval_gray else R.drawable.shape_oval_green
                    0 -> R.drawable.shape_oval_red
                    3 -> R.drawable.shape_oval_blue
                    else -> R.drawable.shape_oval_yellow
                },
            )

            // Set again on every bind, so a recycled holder always acts on the item now shown in
            // it.
            binding.root.setOnClickListener { onItemClick(item, binding, it) }
            binding.checkBox.isVisible = selectionMode
            // Restored from the stored ids because holders are reused across positions.
            binding.checkBox.isChecked = checkedIds.indexOf(item.reserveId) >= 0

            if (item is ReserveTalkDto) {
                // A roomType of 50 shows the bot_name string in place of roomName.
                binding.timeText.text = if (item.roomType == 50) context.getString(R.string.bot_name) else item.roomName
                binding.titleText.text =
                    TalkMessageUtil.parseMessageWithLinks(
                        context,
                        0,
                        MessageTextUtils.convert(item.getDisplayState(context)),
                        null,
                        null,
                    )
                // Invisible, which keeps its space, unless at least one message has type 1.
                binding.firstView.isInvisible = item.messages.firstOrNull { it.type == 1 } == null
                binding.secondView.isGone = true
            } else if (item is ReserveLetterDto) {
                // Letters read only their first message, so messages must not be empty here.
                binding.timeText.text = item.messages[0].subject
                binding.titleText.text = item.messages[0].contents
                binding.firstView.isInvisible = item.messages[0].attachFileIds.isNullOrEmpty()
                // The second view shows only when the first message has isNotice equal to 1.
                binding.secondView.isGone = item.messages[0].isNotice != 1
            }
        }
    }

    private fun onItemClick(
        item: ReserveBase,
        binding: CheckableItemBinding3,
        v: View,
    ) {
        if (selectionMode) {
            // Toggles the id. For example, with ids 4 and 7 checked, tapping item 7 leaves only 4
            // and reports 1.
            if (checkedIds.indexOf(item.reserveId) >= 0) {
                checkedIds.remove(item.reserveId)
                binding.checkBox.isChecked = false
            } else {
                checkedIds.add(item.reserveId)
                binding.checkBox.isChecked = true
            }
            checkCountListener(checkedIds.count())
        } else {
            listener(item)
        }
    }

    inner class EmptyViewHolder(
        emptyView: ViewGroup,
    ) : RecyclerView.ViewHolder(emptyView)

    inner class BindingViewHolder(
        val binding: CheckableItemBinding3,
    ) : RecyclerView.ViewHolder(binding.root)

    companion object {
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_EMPTY = 1
    }
}

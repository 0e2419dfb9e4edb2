/*
 * Backs a RecyclerView of VoteDto rows: callers fill the in-memory list with addItems and
 * clearItems, and onBindViewHolder fills each row and wires tap and long-press to the constructor
 * callbacks. Row indicators come from the item's fields: newYn, whether creatorUserId equals
 * selectedId, and status. removeItemById and the private update helper change the list and notify
 * only the positions they touch. addItems and clearItems send no change notification themselves.
 */
package com.telvetia.mt.ui.vote

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.EightViewTextBinding
import com.telvetia.mt.core.utils.DateUtils
import app.schedule.VoteDto

class VoteListAdapter(
    val context: Context,
    val selectedId: Int,
    val onItemClick: (dto: VoteDto) -> Any,
    val onItemLongClick: (dto: VoteDto) -> Boolean
) : RecyclerView.Adapter<VoteListAdapter.VoteListViewHolder>() {

    /**
     * Only data source; getItemCount, binding and every mutator read or change this list directly.
     */
    private var items: MutableList<VoteDto> = ArrayList()

    inner class VoteListViewHolder(bind: EightViewTextBinding) : RecyclerView.ViewHolder(bind.root) {
        val binding = bind
    }

    override fun onBindViewHolder(holder: VoteListViewHolder, position: Int) {
        val item = items[position]

        // Listeners are set again on every bind because holders are recycled, so each closure
        // captures the row's current item.
        holder.binding.root.setOnClickListener { onItemClick(item) }
        holder.binding.root.setOnLongClickListener { return@setOnLongClickListener onItemLongClick(item) }
        holder.binding.badgeText.text = item.title
        // The caption is formatted with voterCount, which setItemStatusCode overwrites.
        holder.binding.captionText.text = context.getString(R.string.fm_417, item.voterCount)
        holder.binding.subtitleText.text = DateUtils.convertTimeFormat(
            item.regDate, context.getString(R.string.date_format_expression_1)
        )
        // Only the exact string "Y" shows the view; "N" or any other value hides it.
        holder.binding.titleText.visibility = if (item.newYn == "Y") View.VISIBLE else View.GONE
        holder.binding.secondaryView.visibility =
            if (item.creatorUserId == selectedId) View.VISIBLE else View.GONE
        // Status 0 picks the neutral badge; every other value picks the alert badge.
        holder.binding.tertiaryView.setBackgroundResource(if (item.status == 0) R.drawable.shape_deadline_badge_neutral else R.drawable.shape_deadline_badge_alert)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoteListViewHolder {
        return VoteListViewHolder(
            EightViewTextBinding.inflate(
                LayoutInflater.from(context), parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getLastItem(): VoteDto? {
        // Returns null on an empty list instead of throwing.
        return if (items.size > 0) items[items.size - 1] else null
    }

    /**
     * Returns false when newItems is empty; no notify call is made here.
     */
    fun addItems(newItems: List<VoteDto>): Boolean {
        return items.addAll(newItems)
    }

    fun clearItems() {
        items.clear()
    }

    fun removeItemById(id: Int) {
        // The loop keeps overwriting index, so with duplicate ids only the last match is removed:
        // for ids [3,5,3], removeItemById(3) removes index 2.
        var index = -1
        items.forEachIndexed { i, voteDto ->
            if (voteDto.voteId == id) {
                index = i
            }
        }
        if (index > -1) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    // Applies the update to every item with the given id and refreshes it
    private fun updateItemsById(id: Int, update: (VoteDto) -> Unit) {
        // Unlike removal, every item with a matching id is updated and refreshed.
        items.forEachIndexed { i, voteDto ->
            if (voteDto.voteId == id) {
                update(voteDto)
                notifyItemChanged(i)
            }
        }
    }

    fun resetItemStatus(id: Int) {
        // Setting newYn to "N" hides the titleText indicator once the row is rebound.
        updateItemsById(id) { it.newYn = "N" }
    }

    fun setItemStatusCode(id: Int, code: Int) {
        // The code is stored in voterCount, so the caption string shows it after the refresh.
        updateItemsById(id) { it.voterCount = code }
    }
}

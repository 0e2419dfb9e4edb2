/*
 * Shows date-grouped schedule search results as a two-level list on top of DepthListAdapter. Each
 * DateHeaderItem, keyed by a yyyyMMdd string, becomes a group row or header showing a formatted
 * date, and each ScheduleItem under it becomes a child row showing a label, a time caption and a
 * colour. Callers add batches of results through addGroups, either before or after the current
 * groups, and delete entries through removeChildrenById. All of these methods read and change the
 * inherited items list directly, which holds the group order and each group's children.
 */
package com.telvetia.mt.ui.schedule.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.schedule.TaskSchedule
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.DividerTextBinding
import com.telvetia.meettalk.databinding.SplitPanelBinding
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.utils.widget.depthlist.DepthListAdapter
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import schedule.dto.DateHeaderItem
import schedule.dto.ScheduleItem

@SuppressLint("SimpleDateFormat")
class ScheduleSearchListAdapter(context: Context, itemClick: (TaskSchedule) -> Any) :
    DepthListAdapter<ScheduleSearchListAdapter.GroupViewHolder, ScheduleSearchListAdapter.ChildViewHolder, DateHeaderItem, ScheduleItem>(
        context
    ) {

    /**
     * Called with the row's TaskSchedule when a child row is clicked; whatever it returns is
     * ignored.
     */
    val itemClick = itemClick
    private val schedules: List<TaskSchedule> = ArrayList()
    /**
     * Parses group date keys so they can be reformatted with displayDateFormat.
     */
    private val yyyyMmddFormat = SimpleDateFormat("yyyyMMdd")
    private val displayDateFormat = SimpleDateFormat(context.getString(R.string.format_schedule_header_date_with_weekday))

    override fun createGroupHolder(parent: ViewGroup?): ScheduleSearchListAdapter.GroupViewHolder {
        return GroupViewHolder(
            SplitPanelBinding.inflate(LayoutInflater.from(context), parent, false)
        )
    }

    /**
     * Inflates a binding with no parent and keeps headerView, so bindGroup writes the date into
     * the header's own label view instead.
     */
    override fun createHeaderHolder(headerView: View?): ScheduleSearchListAdapter.GroupViewHolder {
        return GroupViewHolder(
            SplitPanelBinding.inflate(LayoutInflater.from(context)), headerView
        )
    }

    override fun getHeaderLayoutId(headerType: Int): Int {
        return R.layout.view_schedule_header_item
    }

    override fun createChildHolder(parent: ViewGroup?): ScheduleSearchListAdapter.ChildViewHolder {
        return ChildViewHolder(
            DividerTextBinding.inflate(
                LayoutInflater.from(context), parent, false
            )
        )
    }

    /**
     * Parses the yyyyMMdd key and then formats it with the resource pattern. A header holder gets
     * the text through headerTextView, and nothing is set if that view has no R.id.label child;
     * other holders use binding.label.
     */
    override fun bindGroup(holder: ScheduleSearchListAdapter.GroupViewHolder, group: DateHeaderItem, headerPos: Int, childPos: Int) {
        val currentDateView = displayDateFormat.format(yyyyMmddFormat.parse(group.date))

        if (holder.headerView != null) {
            holder.headerTextView?.let {
                it.text = currentDateView
            }
        } else {
            holder.binding.label.text = currentDateView
        }
    }

    override fun bindChild(
        holder: ScheduleSearchListAdapter.ChildViewHolder,
        child: ScheduleItem,
        parentPos: Int,
        childPos: Int,
        flatPos: Int
    ) {
        val item = child.item

        holder.binding.root.setOnClickListener { itemClick.invoke(item) }

        holder.binding.titleText.text = item.getLabel(context)

        // The all-day flag is checked first, so an all-day row shows the all-day text even when it
        // is also a continuous last day. The last day of a continuous schedule shows its end time,
        // and every other row shows its start time.
        holder.binding.captionText.text = when {
            item.displayAllDayYn == "Y" -> context.getString(R.string.all_day)
            item.continuousLastDayYn == "Y" -> DateUtils.convertTimeFormat(
                item.endDateTime, context.getString(R.string.time_format_hhmm)
            )

            else -> DateUtils.convertTimeFormat(
                item.startDateTimeText, context.getString(R.string.time_format_hhmm)
            )
        }

        (holder.binding.secondaryView.background as? GradientDrawable)?.let { background ->
            background.setColor(item.getBackgroundColor(context))
        }
        holder.binding.root.setOnClickListener {
            itemClick.invoke(item)
        }
    }

    /**
     * Only map keys that have no existing group become new groups, but tasks for every key are
     * added, including keys whose group already existed. For example, keys A (existing) and B
     * (new) add one group, put A's tasks into the old A group, and return 1.
     */
    fun addGroups(groupItem: Map<String, List<TaskSchedule>>, isTop:Boolean): Int {
        val map = groupItem.filterNot { entry ->
            // itemList에 이미 존재하는 group 확인
            items.any { it.date == entry.key }
        }

        val newGroups: List<DateHeaderItem> = map.map { DateHeaderItem(it.key) }

        if (newGroups.isEmpty()) {
            AppLogger.error("TAG", "isTop TEST ?")
        }

        if (isTop) {
            newGroups.forEach {
                AppLogger.error("TAG", "isTop TEST newGroups=${it.date}")
            }
            // New groups go in at index 0 in the map's iteration order, ahead of all current
            // groups.
            items.addAll(0, newGroups)
        } else {
            newGroups.forEach {
                AppLogger.error("TAG", "!isTop TEST newGroups=${it.date}")
            }
            items.addAll(newGroups)
        }


        // 3. 그룹에 각각의 child 추가
        groupItem.forEach { entry ->
            val group = items.find { it.date == entry.key }
            group?.let { targetGroup ->
                if(isTop) targetGroup.insertChildren(entry.value.map { ScheduleItem(it) })
                else entry.value.forEach {  task -> targetGroup.appendChild(ScheduleItem(task))  }
            }

        }

        return newGroups.size
    }

    /**
     * A child matches by scheduleIdValue or by continuousOrgId, and at most one matching child is
     * removed per group.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun removeChildrenById(scheduleId: Int, removeEmptyParent: Boolean = false) {

        val tempGroups: MutableList<DateHeaderItem> = mutableListOf()
        for (group in items) {
            val childToRemove = group.children.find { it.item.scheduleIdValue == scheduleId || it.item.continuousOrgId == scheduleId }
            if (childToRemove != null) {
                group.children.remove(childToRemove)
                if (group.children.size == 0) {
                    // In single mode the emptied group is removed here, and the break just below
                    // stops the loop before it goes on over the changed list.
                    if(removeEmptyParent.not()){
                        items.remove(group)
                        notifyDataSetChanged()
                    }
                    else {
                        // In bulk mode emptied groups are only collected, because removing them
                        // from items would change the list while the for loop is still iterating
                        // over it.
                        tempGroups.add(group)
                    }
                }

                if (removeEmptyParent.not()) {
                    notifyDataSetChanged()
                    break // 첫 번째 매칭 그룹만 처리 후 종료
                }
            }

        }

        // Bulk mode has scanned every group, so all emptied groups are dropped together and the
        // list is refreshed once.
        if (removeEmptyParent) {
            // 마지막 항목까지 한 번에 제거
            items.removeAll(tempGroups.toSet())
            notifyDataSetChanged()
        }
    }

    fun clearItems() {
        items.clear()
    }


    /**
     * Returns the position of the first group dated today or later. Dates are compared as
     * fixed-width digit strings, so string order matches calendar order. It returns 0 when the
     * list is empty or every group is in the past.
     */
    fun findTodayPosition(): Int {
        val today = SimpleDateFormat("yyyyMMdd").format(Date())
        val find = items.toList().find {
            AppLogger.error("TAG", it.date.toString())
            today == it.date || today < it.date
        }
        AppLogger.error("TAG", "------------------- find=${find?.date ?: "No"}")
        return find?.let {
            val idx = getItemPosition(it, items)

            AppLogger.error("TAG", "------------------- find index=${idx}")
            idx
        } ?: 0
    }

    /**
     * Looks only at the first group; it returns null if that group has no children, even when
     * later groups do.
     */
    fun getFirstChildItem(): ScheduleItem? {
        if (items != null && items.size != 0) items[0].children.let {
            if (it != null && it.size != 0) {
                return it[0]
            }
        }
        return null
    }

    /**
     * Looks only at the last group; it returns null if that group has no children.
     */
    fun getLastChildItem(): ScheduleItem? {
        if (items != null && items.size != 0) items[items.size - 1].children.let {
            if (it != null && it.size != 0) {
                return it[it.size - 1]
            }
        }
        return null
    }

    fun getSchedules(): List<TaskSchedule> {
        return schedules
    }


    /**
     * The holder's item view is binding.secondPanel, not the binding root. headerTextView is null
     * when no headerView was passed in.
     */
    inner class GroupViewHolder(val binding: SplitPanelBinding, val headerView: View? = null) :
        RecyclerView.ViewHolder(binding.secondPanel) {

        val headerTextView = headerView?.findViewById<TextView>(R.id.label)
    }

    inner class ChildViewHolder(val binding: DividerTextBinding) :
        RecyclerView.ViewHolder(binding.root)
}

package com.telvetia.mt.ui.todo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.R
import com.telvetia.mt.core.utils.DateUtils
import app.schedule.TodoItem

/**
 * 할일 목록 Rv Adapter
 */
class TodoListAdapter(val context: Context,
                      val userId: Int,
                      val itemClick: (TodoItem) -> Any,
                      val itemLongClick: (TodoItem) -> Any) :
        RecyclerView.Adapter<TodoListAdapter.TodoViewHolder>() {

    /**
     * 할일 아이템 목록
     */
    private val itemList: MutableList<TodoItem> = arrayListOf()

    /**
     * Adapter 아이템 Get 함수
     */
    val items: MutableList<TodoItem>
        get() = itemList

    /**
     * Adapter 아이템 삭제 함수
     */
    fun removeItem(item: TodoItem) {
        // indexOf matches by equals, so only the first equal entry is removed. An item that is not
        // in the list is ignored and no notification is sent.
        val index = itemList.indexOf(item)
        if (index != -1) {
            itemList.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * 마지막 아이템 todoId 가져오기 함수
     */
    fun lastTodoId(): Int {
        if (itemList.size > 0) {
            return itemList[itemList.size - 1].todoId
        }

        return -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TodoViewHolder {
        // attachToRoot is false so that RecyclerView attaches the row itself. The inflater comes
        // from the adapter's own context, not from parent.
        return TodoViewHolder(LayoutInflater.from(context).inflate(R.layout.todo_list_item, parent, false))
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: TodoViewHolder, position: Int) {
        val item = itemList[position]

        // Listeners are set again on every bind so they capture the item now shown in the recycled
        // row, replacing the previous row's handlers.
        holder.view.setOnClickListener {
            itemClick(item)
        }

        holder.view.setOnLongClickListener {
            itemLongClick(item)
            // Returning true consumes the long press, so a normal click does not also fire.
            true
        }

        // 제목
        holder.titleText.text = item.title

        //  신규 뱃지 표시할 것인지 여부
        holder.newBadge.visibility = if (item.newYn == "Y") View.VISIBLE else View.INVISIBLE

        // 비공개 아이콘 표시할 것인지 여부, 기본적으로 “비공개” 아이콘을 숨김
        holder.privateIcon.visibility = View.GONE

        // 표시 내용, 기본적으로 요소 표시, privateYn 이 Y 인 경우 비공개 아이콘 표시하고, 아닌 경우 작업 참고/작업중 표시
        holder.statusText.visibility = View.VISIBLE
        // The private check comes first and is case sensitive, so only an exact "Y" hides the
        // status text. Otherwise a user who is the creator or the worker sees i_am_working (for
        // example userId 7 with workerUserId 7), and any other user sees i_am_reference.
        when {
            item.privateYn.equals("Y", ignoreCase = false) -> {
                holder.statusText.visibility = View.GONE
                holder.privateIcon.visibility = View.VISIBLE
            }
            item.creatorUserId == userId || item.workerUserId == userId -> holder.statusText.setText(R.string.i_am_working)
            else -> holder.statusText.setText(R.string.i_am_reference)
        }

        // 아이콘 보기
        // 상태 아이콘 모두 숨김 후 상태에 맞는 아이콘만 표시
        holder.statusIcon2.visibility = View.GONE
        holder.statusIcon1.visibility = View.GONE
        holder.statusIcon3.visibility = View.GONE

        // Statuses 1 to 3 each show their own icon. Any other value leaves all three hidden.
        when (item.status) {
            1 -> {
                holder.statusIcon1.visibility = View.VISIBLE
            }
            2 -> holder.statusIcon2.visibility = View.VISIBLE
            3 -> holder.statusIcon3.visibility = View.VISIBLE
            else -> {
            }
        }

        // 파일 수
        if (item.fileCount == 0) {
            // Only a count of exactly 0 hides the icon. Any other value, negative included, shows
            // it.
            holder.fileIcon.visibility = View.GONE
        } else {
            holder.fileIcon.visibility = View.VISIBLE
        }

        // 언제
        holder.regDateText.text = DateUtils.convertTimeFormat(item.regDate, context.getString(R.string.patten_date_list))

        // 마감일
        val endDateGray = if (item.status == 3) 0xFFD5D5D5.toInt() else 0xFFb1b3b5.toInt()
        // An endDate that starts with "0" is treated as having no deadline and is shown as empty
        // text. The base color above differs for status 3.
        holder.endDateText.text = if (item.endDate.startsWith("0")) "" else DateUtils.convertTimeFormat(item.endDate, context.getString(R.string.patten_date_list))
        // An incompleteStatus of 0 uses the base color. Any other value uses a separate fixed
        // color. For status 3 this color is overwritten again below.
        holder.endDateText.setTextColor(
                when (item.incompleteStatus) {
                    0 -> endDateGray
                    else -> 0xFFe72222.toInt()
                }
        )

        val titleColor = if (item.status == 3) 0xFFD5D5D5.toInt() else 0xFF474747.toInt()
        holder.titleText.setTextColor(titleColor)

        // 상태 3 은 회색으로 표시
        if (item.status == 3) {
            holder.regDateText.setTextColor(0xFFD5D5D5.toInt())
            // This replaces the color chosen from incompleteStatus, so a status 3 row shows one
            // color on all three date and detail texts.
            holder.endDateText.setTextColor(0xFFD5D5D5.toInt())
            holder.detailText.setTextColor(0xFFD5D5D5.toInt())
        } else {
            // endDateText is not touched here, so for other statuses it keeps the color chosen
            // from incompleteStatus.
            holder.regDateText.setTextColor(0xFFb1b3b5.toInt())
            holder.detailText.setTextColor(0xFFb1b3b5.toInt())
        }
    }

    /**
     * 할일 업데이트 함수
     */
    fun updateItem(item: TodoItem) {
        // Only sends a change notification. The stored list entry is what gets rebound, so the new
        // values must already be on that stored object to appear.
        val index = itemList.indexOf(item)
        if (index != -1) {
            notifyItemChanged(index)
        }
    }

    /**
     * Todolist ViewHolder
     */
    inner class TodoViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup ends with !!, so inflating a layout that lacks any of these ids throws when
         * the holder is created.
         */
        val titleText: TextView = view.findViewById(R.id.title)!!//제목
        val regDateText: TextView = view.findViewById(R.id.regDateTextView)!!//언제
        val endDateText: TextView = view.findViewById(R.id.endDateTextView)!!//마감일
        val statusText: TextView = view.findViewById(R.id.statusText)!! //진행 상태
        val detailText: TextView = view.findViewById(R.id.detailTextView)!!//간략한 보기

        val newBadge: View = view.findViewById(R.id.newBadge)!!//신규 뱃지
        val privateIcon: View = view.findViewById(R.id.private_Icon)!!//비공개 아이콘

        val statusIcon1: View = view.findViewById(R.id.statusIcon1)!!
        val statusIcon2: View = view.findViewById(R.id.statusIcon2)!!
        val statusIcon3: View = view.findViewById(R.id.statusIcon3)!!

        val fileIcon: View = view.findViewById(R.id.fileIcon)!!//파일 수
    }


}

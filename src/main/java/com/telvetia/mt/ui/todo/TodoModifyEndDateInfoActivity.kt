package com.telvetia.mt.ui.todo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.RecyclerListLayoutBinding
import com.telvetia.meettalk.databinding.TwoTextBinding
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.ui.PermissionLockActivity
import app.schedule.TodoItem

class TodoModifyEndDateInfoActivity : PermissionLockActivity() {

    /**
     * 할일 DTO
     */
    private val todoItem: TodoItem by lazy {
        intent.getSerializableExtra("todoDto") as TodoItem
    }

    /**
     * 바인딩
     */
    private lateinit var bind: RecyclerListLayoutBinding

    override fun initData(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Layout
        bind = DataBindingUtil.setContentView(this, R.layout.recycler_list_layout)

        // 닫기 버튼 리스너
        bind.imageButton.setOnClickListener {
            finish()
        }

        // endDateModifyList 유효성 검사
        if (todoItem.endDateLogList.isEmpty()) {
            Toast.makeText(this, "endDateModifyList is Empty", Toast.LENGTH_SHORT).show()
            // Returning here leaves the RecyclerView without an adapter, so only the close button
            // does anything.
            return
        }

        // RecyclerView 설정
        bind.recyclerView.let {
            it.layoutManager = LinearLayoutManager(this)
            it.itemAnimator = DefaultItemAnimator()
            it.adapter = EndDateAdapter()
        }
    }

    /**
     * 마감 수정 기록 Adapter
     */
    inner class EndDateAdapter : RecyclerView.Adapter<EndDateViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EndDateViewHolder {
            return EndDateViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(this@TodoModifyEndDateInfoActivity),
                    R.layout.two_text,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            return todoItem.endDateLogList.size
        }

        override fun onBindViewHolder(holder: EndDateViewHolder, position: Int) {
            with(holder.binding) {
                val item = todoItem.endDateLogList[position]

                // Builds "old ▶ new" by setting the first date, then appending the arrow and the
                // second date. Each side is formatted with its own flag, so the two dates may use
                // different patterns.
                leftText.text = formatEndDate(item.orgEndDate, item.orgAllDayYn)
                leftText.append("   ▶   ")
                leftText.append(formatEndDate(item.newEndDate, item.newAllDayYn))
                rightText.text = item.reason
            }
        }

        private fun formatEndDate(date: String, flag: String): String {
            // Dates that start with "0" count as unset and show not_found_text. Otherwise a flag
            // of exactly "Y" picks the month pattern and any other flag picks the time pattern.
            // The !! throws if the conversion yields null.
            return if (date.startsWith("0")) {
                getString(R.string.not_found_text)
            } else {
                DateUtils.convertTimeFormat(
                    date,
                    if (flag == "Y") {
                        getString(R.string.patten_date_month)
                    } else {
                        getString(R.string.patten_date_time)
                    }
                )!!
            }
        }
    }

    /**
     * 마감 수정 기록 ViewHolder
     */
    inner class EndDateViewHolder(bind: TwoTextBinding) : RecyclerView.ViewHolder(bind.root) {
        val binding: TwoTextBinding = bind
    }

    companion object {
        val TAG = TodoModifyEndDateInfoActivity::class.java.simpleName
    }
}

/*
 * Shows a popup list of OrgMember rows above the anchor view root and passes the tapped member,
 * with the KeywordQuery stored at show time, to listener. The popup, RecyclerView and adapter are
 * built once in init. After that, showMenuAt replaces the adapter rows, sizes the list and shows
 * the popup again. The stored KeywordQuery is shared state: showMenuAt writes it and row clicks
 * read it, so a click always forwards the query from the latest showMenuAt.
 */
package com.telvetia.mt.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ProfileDetailBinding
import com.telvetia.mt.constants.updateRowImageAsync
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.dto.KeywordQuery
import com.telvetia.mt.dto.OrgMember
import util.DpUtil

class MentionMenu(
    val context: Context,
    val root: View,
    val listener: (OrgMember, KeywordQuery) -> Unit
) {
    private var popupWindow: PopupWindow
    private lateinit var listAdapter: MentionListAdapter
    private lateinit var recyclerView: RecyclerView
    /**
     * The query that is passed back with each click; only showMenuAt sets it.
     */
    private var mentionInputDto: KeywordQuery? = null

    init {
        val container = createPopupContent()
        popupWindow = PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popupWindow.animationStyle = R.style.popup_window_animation_inputBox_up
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.setOnDismissListener {
            onPopupDismissed()
        }
    }

    private fun onPopupDismissed() {
        // 아무 작업 X
    }

    /**
     * Compares by id without regard to order: it counts the members of listA whose id appears
     * somewhere in listB and requires that count to equal the size. For example, [1,2] against
     * [2,1] gives 2 of 2, so true; [1,2] against [1,3] gives 1, so false.
     */
    private fun isSameMentionList(listA: List<OrgMember>, listB: List<OrgMember>): Boolean {
        if (listA.size != listB.size) return false

        // UserId 기준으로 동일한지 비교
        return listA.count { a ->
            listB.any { b -> a.id == b.id }
        } == listA.size
    }

    private fun createPopupContent(): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val container = inflater.inflate(R.layout.mention_menu, null) as ViewGroup

        recyclerView = container.findViewById<RecyclerView>(R.id.mention_list).apply {
            layoutManager = LinearLayoutManager(context)
            // With no animator, the rows are redrawn at once when the whole list is replaced.
            itemAnimator = null // Item Animator 해제
        }
        listAdapter = MentionListAdapter()
        recyclerView.adapter = listAdapter
        return container
    }

    inner class MentionListAdapter : RecyclerView.Adapter<MentionListAdapter.MentionViewHolder>() {
        val items = mutableListOf<OrgMember>()

        inner class MentionViewHolder(val bind: ProfileDetailBinding) : RecyclerView.ViewHolder(bind.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MentionViewHolder {
            val binding = ProfileDetailBinding.inflate(LayoutInflater.from(context), parent, false)
            return MentionViewHolder(binding)
        }

        /**
         * The listener is set again on every bind, so a recycled row reports the member it
         * currently shows.
         */
        override fun onBindViewHolder(holder: MentionViewHolder, position: Int) {
            holder.bind.nameText.setText("TEST")
            val item = items[position]
            holder.bind.root.setOnClickListener { view ->
                view.onItemClick(item)
            }

            // For example, displayName "Alex", duty "Lead" and attendance "Away" give "(Away)Alex
            // [Lead]"; an empty duty or attendance is left out.
            var name = item.displayName
            if (!TextUtils.isEmpty(item.duty)) {
                name += " [${item.duty}]"
            }
            if (!TextUtils.isEmpty(item.attendance)) {
                name = "(${item.attendance})$name"
            }
            holder.bind.nameText.setText(name)

            // Gives "department / company", such as "Sales / HQ", or the company alone when
            // deptName is empty.
            var text: String = item.company
            if (!TextUtils.isEmpty(item.deptName)) {
                text = "${item.deptName} / $text"
            }
            holder.bind.valueText.setText(text)
            updateRowImageAsync(holder.bind.avatarImage, item.pictureUrl, R.drawable.avatar_default)
        }

        override fun getItemCount(): Int = items.size

        private fun View.onItemClick(item: OrgMember) {
            // Taps reach the listener only while the popup is showing.
            if (popupWindow.isShowing) {
                listener.invoke(
                    item,
                    mentionInputDto!!
                )
            }
        }
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    fun isShowing(): Boolean {
        return popupWindow.isShowing
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showMenu(list: List<OrgMember>, mentionInputDto: KeywordQuery) {
        showMenuAt(list, mentionInputDto, false)
    }

    fun showMenuAt(list: List<OrgMember>, mentionInputDto: KeywordQuery, openInputKeyboard: Boolean = false) {
        // If the popup is open with the same members, nothing is redrawn; only the stored
        // KeywordQuery is replaced.
        if (isShowing() && isSameMentionList(list, listAdapter.items)) {
            this.mentionInputDto = mentionInputDto
            return
        }
        val numberOfRowsToDisplay = list.size
        // An empty list does nothing, so a popup that is already open keeps its previous rows and
        // query.
        if (list.isNotEmpty()) {
            // Up to three rows get 60dp each (2 rows give 120dp); four or more get a fixed 190dp,
            // and the list scrolls.
            val height =
                if (numberOfRowsToDisplay <= 3) {
                    (DpUtil.dpToPx(context, 60 * numberOfRowsToDisplay))
                } else {
                    (DpUtil.dpToPx(context, 190))
                }
            AppLogger.error("MentionMenu", "root.height=${root.height}, height=${height}")
            // The popup is dismissed first so the new height and position take effect when it is
            // shown again.
            dismiss()
            val layoutParams = recyclerView.layoutParams
            layoutParams.height = height
            recyclerView.layoutParams = layoutParams
            listAdapter.items.clear()
            listAdapter.items.addAll(list)
            listAdapter.notifyDataSetChanged()

            if (openInputKeyboard) {
                popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
                popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, -height)
            } else {
                // The y offset -(root.height + height) moves the popup from below root to just
                // above it. For example, root 100px and list 360px give -460.
                popupWindow.showAsDropDown(root, 0, -(root.height + height))
            }
            this.mentionInputDto = mentionInputDto
        }
    }
}

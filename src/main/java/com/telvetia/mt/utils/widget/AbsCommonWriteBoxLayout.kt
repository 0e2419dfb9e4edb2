/*
 * Shows two lists of items below a header inflated from AutoMultiLayoutBinding: fixed items go in
 * rightLayout and removable items in leftLayout, with titleText serving as a blank placeholder.
 * Subclasses decide how one item, or a list of items, becomes text. setItems or addItems fill the
 * backing lists, and renderItems then rebuilds every row view from them. Tapping a removable row
 * goes through onItemRemoved, which updates both the list and the views. Tapping titleText runs
 * onAddCallback and then updateVisibility, which hides the title and shows whichever layout still
 * has children.
 */
package com.telvetia.mt.utils.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.AutoMultiLayoutBinding
import com.telvetia.meettalk.databinding.SimpleLayoutBinding2

/**
 * CommonWriteBox 정의
 * - 고정 아이템과 삭제 가능한 아이템 목록을 표시한다.
 */
@SuppressLint("Recycle", "CustomViewStyleable")
abstract class AbsCommonWriteBoxLayout<T> @JvmOverloads constructor(
    context: Context,
    val attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    /**
     * Lazy, so the first access in init inflates the layout and attaches its root to this view
     * before any child view is read.
     */
    private val binding: AutoMultiLayoutBinding by lazy { inflateBinding(context, this) }

    init {
        // The subtitle and image are copied out before recycle(), because the typed array must not
        // be read after it is recycled.
        val arr = context.obtainStyledAttributes(attributeSet, R.styleable.CommonWrite)
        val subTitle = arr.getString(1)
        val image = arr.getDrawable(0)
        arr.recycle()

        binding.subtitleText.text = subTitle ?: ""
        image?.let { binding.imageView.setImageDrawable(it) }
            ?: binding.imageView.setImageResource(R.drawable.theme7_member_icon_none)

        binding.titleText.setOnClickListener(this::onAddButtonClick)
    }

    private fun inflateBinding(context: Context, parent: LinearLayout): AutoMultiLayoutBinding {
        val binding = AutoMultiLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
        parent.addView(binding.root)
        return binding
    }

    /**
     * Called once per row whenever renderItems builds its views.
     */
    abstract fun toDisplayText(item: T): String

    /**
     * Receives only the removable items, never the fixed ones.
     */
    abstract fun buildSummaryText(items: List<T>): String

    /**
     * StaticItem 리스트
     */
    private val staticItems = mutableListOf<T>()

    /**
     * 삭제 가능한 아이템 리스트
     */
    private val items = mutableListOf<T>()

    /**
     * StaticItems 와 Items 를 모두 반환하는 List 값
     */
    fun getAllItems(): List<T> {
        // Returns a new list with the fixed items first and then the removable ones, each group in
        // insertion order.
        return staticItems + items
    }

    /**
     * 타이틀 클릭을 처리한다.
     */
    private fun onAddButtonClick(view: View) {
        onAddButtonClicked()
    }

    /**
     * BackButton 클릭 리스너를 동작시킨다.
     */
    private fun invokeClickListener(clickListener: OnClickListener, view: View) {
        clickListener.onClick(view)
    }

    /**
     * 아이템을 삭제한다
     */
    private fun onItemRemoved(item: T, view: View) {
        // remove() drops the first element equal to item, so if several items are equal it may not
        // be the one at the tapped row's position.
        items.remove(item)
        onRemoveCallback?.invoke()
        binding.leftLayout.removeView(view)

        // Once the last removable row is gone, the left area collapses. The blank title comes back
        // only if there are no fixed items either, so while fixed items remain the title stays
        // hidden.
        if (binding.leftLayout.childCount == 0) {
            binding.leftLayout.visibility = View.GONE
            if (staticItems.isEmpty()) {
                binding.titleText.text = ""
                binding.titleText.visibility = View.VISIBLE
            }
        } else {
            // For example, with three removable items and one tapped away, the summary is rebuilt
            // from the two that remain.
            binding.titleText.text = buildSummaryText(items)
        }
    }

    /**
     * 아이템을 추가한다.
     */
    fun addItems(list: List<T> = mutableListOf(), staticList: List<T> = mutableListOf()) {
        // Appends to the current lists instead of replacing them, then re-renders every row.
        staticItems.addAll(staticList)
        items.addAll(list)
        renderItems()
    }

    /**
     * Changes only visibility; the lists and row views are kept, so a later updateVisibility or
     * renderItems shows them again.
     */
    fun showEmptyState() {
        binding.titleText.visibility = View.VISIBLE
        binding.rightLayout.visibility = View.GONE
        binding.leftLayout.visibility = View.GONE
    }

    /**
     * 아이템을 설정한다.
     */
    fun setItems(list: List<T> = mutableListOf(), staticList: List<T> = mutableListOf()) {
        staticItems.clear()
        staticItems.addAll(staticList)

        items.clear()
        items.addAll(list)

        renderItems()
    }

    var onAddCallback: (() -> Unit)? = null
    var onRemoveCallback: (() -> Unit)? = null

    /**
     * Attached to backButton, not titleText, whose click goes to onAddCallback instead.
     */
    fun setAddClickListener(listener: OnClickListener) {
        binding.backButton.setOnClickListener { invokeClickListener(listener, it) }
    }

    /**
     * 타이틀 클릭 이벤트 핸들러
     */
    private fun onAddButtonClicked() {
        onAddCallback?.invoke()
        updateVisibility()
    }

    fun updateVisibility() {
        binding.titleText.visibility = View.GONE
        // Visibility follows each layout's child count rather than the lists, so it reflects rows
        // already removed from the views.
        binding.rightLayout.visibility = if (binding.rightLayout.childCount > 0) View.VISIBLE else View.GONE
        binding.leftLayout.visibility = if (binding.leftLayout.childCount > 0) View.VISIBLE else View.GONE
    }

    /**
     * items 를 기반으로 View를 바꾼다.
     */
    fun renderItems() {
        val inflater = LayoutInflater.from(context)
        val rightLayout = binding.rightLayout
        val leftLayout = binding.leftLayout

        // Each call rebuilds from scratch, so earlier rows and their click listeners are dropped
        // before the new ones are added.
        rightLayout.removeAllViews()
        leftLayout.removeAllViews()

        if (items.isEmpty() && staticItems.isEmpty()) {
            rightLayout.visibility = View.GONE
            leftLayout.visibility = View.GONE
            binding.titleText.visibility = View.VISIBLE
            binding.titleText.text = ""
            return
        }

        rightLayout.visibility = if (staticItems.size > 0) View.VISIBLE else View.GONE
        leftLayout.visibility = View.VISIBLE
        binding.titleText.visibility = View.GONE
        binding.titleText.text = buildSummaryText(items)

        val staticItemViews = staticItems.map {
            // Fixed rows use simple_layout3 with a set text color and get no click listener, so
            // they can't be removed by tapping.
            val v = inflater.inflate(R.layout.simple_layout3, null) as TextView
            v.text = toDisplayText(it)
            v.setTextColor(Color.parseColor("#949494"))
            v
        }

        val itemViews = items.map {
            val v = SimpleLayoutBinding2.inflate(inflater, null, false).root as TextView
            v.text = toDisplayText(it)
            // The listener captures this row's item, so a tap removes that value from items and
            // this view from leftLayout.
            v.setOnClickListener { view -> onItemRemoved(it, view) }
            v
        }

        for (v in staticItemViews) {
            rightLayout.addView(v)
        }

        for (v in itemViews) {
            leftLayout.addView(v)
        }

        // Runs last and overrides the visibility set above; for example, with two fixed items and
        // no removable ones, leftLayout ends up GONE because it has no children.
        updateVisibility()
    }
}

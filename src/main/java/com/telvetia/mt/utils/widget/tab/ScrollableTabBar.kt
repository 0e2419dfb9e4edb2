/*
 * A HorizontalScrollView holds one horizontal LinearLayout strip. Each item for which
 * createTabView returns a view becomes a child of the strip, and the tab list and the strip's
 * children match index for index. The selection is a single index, currentPosition, which is
 * copied into each child's selected state and drawn in onDraw as a rectangle along the bottom
 * edge. A tap selects the tab, scrolls it toward the centre and then calls the listener with the
 * item and its index.
 */
package com.telvetia.mt.utils.widget.tab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

/**
 * A row of tabs that scrolls sideways, with an indicator line under the selected tab. Subclasses
 * make each tab's view from its item.
 */
abstract class ScrollableTabBar<T : ScrollableTabBar.TabItem> @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attributeSet, defStyleAttr) {

    open class TabItem(val tag: String)

    private val strip = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    /**
     * Only items that produced a view are kept, so indices here match the strip's children.
     */
    private val tabs = mutableListOf<T>()
    private val indicatorPaint = Paint()
    /**
     * Stays 0 until setIndicator is called, and onDraw draws no line while it is 0 or less.
     */
    private var indicatorHeight = 0
    private var listener: ((T, Int) -> Unit)? = null

    /** Tag of the tab group last set. */
    var groupTag: String = ""
        private set

    var currentPosition: Int = 0
        private set

    init {
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        // Without this, a ViewGroup skips its own onDraw and the indicator would never appear.
        setWillNotDraw(false)
        addView(strip, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Runs inside the base class init, after strip is added. A subclass's own property
        // initializers have not run yet at this point.
        setupTabBar()
    }

    /** Called once while the bar is built. */
    protected open fun setupTabBar() {}

    /** The tab's view, or null for no view. */
    protected abstract fun createTabView(item: T): View?

    fun setIndicator(heightPx: Int, color: Int) {
        indicatorHeight = heightPx
        indicatorPaint.color = color
        invalidate()
    }

    fun setOnTabSelectedListener(listener: (T, Int) -> Unit) {
        this.listener = listener
    }

    /** Replaces the tabs. */
    fun setTabs(tag: String, items: List<T>) {
        tabs.clear()
        strip.removeAllViews()
        // Reset first so that the new first tab is the one marked selected.
        currentPosition = 0
        addTabs(tag, items)
    }

    fun addTabs(tag: String, items: List<T>) {
        // Appends after any existing tabs, but the tag replaces the previous one for the whole
        // bar.
        groupTag = tag
        for (item in items) {
            // Items without a view are skipped and take no index. For example, if A, B and C are
            // added and B has no view, A gets 0 and C gets 1.
            val view = createTabView(item) ?: continue
            val position = tabs.size
            tabs.add(item)
            view.setOnClickListener {
                setCurrentTab(position)
                listener?.invoke(item, position)
            }
            strip.addView(view)
        }
        updateSelection()
    }

    fun getTabCount(): Int = tabs.size

    /** Selects the tab without telling the listener. */
    fun setCurrentTab(position: Int) {
        // Any out-of-range index, including every index on an empty bar, is ignored and the
        // selection stays as it was.
        if (position !in tabs.indices) return
        currentPosition = position
        updateSelection()
        strip.getChildAt(position)?.let { tab ->
            post { smoothScrollTo(tab.left - (width - tab.width) / 2, 0) }
        }
    }

    private fun updateSelection() {
        for (i in 0 until strip.childCount) {
            strip.getChildAt(i).isSelected = i == currentPosition
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn when the selected index has no child, as on an empty bar.
        val tab = strip.getChildAt(currentPosition) ?: return
        if (indicatorHeight <= 0) return
        val bottom = height.toFloat()
        // Coordinates are in scrolled content space, so the line moves with its tab. strip.left
        // adds the strip's own offset.
        canvas.drawRect(
            (strip.left + tab.left).toFloat(), bottom - indicatorHeight,
            (strip.left + tab.right).toFloat(), bottom, indicatorPaint
        )
    }
}

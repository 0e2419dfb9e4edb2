/*
 * A WebView that acts as a nested-scrolling child: its NestedScrollingChild2 methods forward to a
 * NestedScrollingChildHelper, so a nested-scrolling parent can share its scrolls. Whenever the
 * content overscrolls, it asks its parents to stop intercepting touches, which keeps the rest of
 * the gesture in the web view. Each touch event is logged with the current scroll offsets before
 * normal WebView handling.
 */
package com.telvetia.mt.utils.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import androidx.core.view.NestedScrollingChild2
import androidx.core.view.NestedScrollingChildHelper
import com.telvetia.mt.core.utils.AppLogger

class LetterWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr), NestedScrollingChild2 {
    private val nestedScrollHelper: NestedScrollingChildHelper

    init {
        // Enabled on both the view and the helper, because the helper's dispatch methods check the
        // helper's own flag.
        isNestedScrollingEnabled = true
        nestedScrollHelper = NestedScrollingChildHelper(this)
        nestedScrollHelper.isNestedScrollingEnabled = true
    }

    /**
     * type tells touch scrolling from non-touch scrolling such as a fling, and the helper tracks a
     * parent for each.
     */
    override fun hasNestedScrollingParent(type: Int): Boolean {
        return nestedScrollHelper.hasNestedScrollingParent(type)
    }

    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        return nestedScrollHelper.startNestedScroll(axes, type)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        // Returns true when the parent consumed any of the leftover distance.
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type)
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        // The parent writes into consumed how much of dx and dy it took before this view scrolls.
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
    }

    override fun stopNestedScroll(type: Int) {
        nestedScrollHelper.stopNestedScroll(type)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        // This runs for every overscroll report, clamped or not; the request below lasts until the
        // parent resets it at the end of the gesture.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // View 내부 스크롤 허용, 부모로 scroll event 전달 필요할 때 주석 처리
        requestDisallowInterceptTouchEvent(true)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Local copies of the scroll offsets, used only for the log line.
        val scrollX = scrollX
        val scrollY = scrollY

        AppLogger.error("TEST","LetterWebView, scrollX=${scrollX}, scrollY=${scrollY}, evX=${event?.x}, evY=${event?.y}")

        event?.pointerCount

        // All touch handling is left to WebView, and its result is returned unchanged.
        return super.onTouchEvent(event)
    }
}

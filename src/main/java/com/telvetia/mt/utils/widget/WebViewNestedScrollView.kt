/*
 * Lets a nested WebView keep vertical drags and lets horizontal drags pass through to children, so
 * this view takes the gesture over only when it should scroll itself. Movement is summed from
 * ACTION_DOWN onward and compared again on every move.
 */
package com.telvetia.mt.utils.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.webkit.WebView
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

class WebViewNestedScrollView : NestedScrollView {

    /**
     * Must be set by the owner. While it is null, its scroll position counts as 0, so downward
     * drags fall through to the default handling.
     */
    var webView : WebView? = null

    private var edgeSlop: Int = 0
    private var totalDx: Float = 0f
    private var totalDy: Float = 0f
    private var lastX: Float = 0f
    private var lastY: Float = 0f

    constructor(context: Context) : super(context) {
        initEdgeSlop(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initEdgeSlop(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initEdgeSlop(context)
    }

    private fun initEdgeSlop(context: Context) {
        val configuration = ViewConfiguration.get(context)
        edgeSlop = configuration.scaledEdgeSlop
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Each new gesture starts with zero totals, so direction is judged per gesture and
                // not across gestures.
                totalDx = 0f
                totalDy = 0f
                lastX = event.x
                lastY = event.y
                computeScroll()
            }

            MotionEvent.ACTION_MOVE -> {
                val curX = event.x
                val curY = event.y
                val direction = curY - lastY

                // The totals add up absolute steps. For example, moves of (5, 2) and then (1, 8)
                // give dx 6 and dy 10, so the drag counts as vertical.
                totalDx += abs(curX - lastX)
                totalDy += abs(curY - lastY)
                lastX = curX
                lastY = curY

                if (totalDx > totalDy) { // dx > dy
                    return false
                } else { // dx < dy
                    // A positive direction means the finger moves down. While the WebView is
                    // scrolled below its top, the event is left to it so it scrolls back up first.
                    if (direction > 0) { // Down
                        if ((webView?.scrollY ?: 0) > 0) {
                            return false
                        }
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(event)
    }
}

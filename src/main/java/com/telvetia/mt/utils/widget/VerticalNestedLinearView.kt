/*
 * Hands two-finger gestures to the attached webView. With no such gesture under way, events reach
 * the children as usual. When a second pointer goes down, the webView's current gesture is
 * cancelled and restarted from the first pointer. Every event then goes to the webView until a
 * pointer lifts, which cancels it again.
 */
package com.telvetia.mt.utils.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.webkit.WebView
import android.widget.LinearLayout
import com.telvetia.mt.core.utils.AppLogger

class VerticalNestedLinearView : LinearLayout {
    constructor(context: Context) : super(context) {
        readEdgeSlop(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readEdgeSlop(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readEdgeSlop(context)
    }

    private var edgeSlop: Int = 0
    /**
     * Receives the forwarded events; when it is null they are dropped and reported as unhandled.
     */
    var webView: WebView? = null

    private var nestedTouch = false
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f

    private fun readEdgeSlop(context: Context) {
        edgeSlop = ViewConfiguration.get(context).scaledEdgeSlop
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        AppLogger.error("VerticalNestedLinearView", "TOUCH 1 $nestedTouch")
        if (nestedTouch == false) {
            val actionIndex = event!!.action and MotionEvent.ACTION_MASK
            nestedTouch = (actionIndex == MotionEvent.ACTION_POINTER_DOWN)
            if (nestedTouch) {
                AppLogger.error("VerticalNestedLinearView", "TOUCH 1 x0=${event.getX(0)}, y0")
                // The cancel ends whatever the webView was tracking, and the synthetic down at
                // pointer 0, carrying the event's own times, starts a new gesture there.
                webView?.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
                webView?.onTouchEvent(MotionEvent.obtain(event!!.downTime, event.eventTime, MotionEvent.ACTION_DOWN, event.getX(0), event.getY(0), 0))
            }
        } else {
            // The pointer-up itself then goes through normal dispatch, since nestedTouch is
            // already false.
            if ((event!!.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
                nestedTouch = false

                webView?.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
            }
        }
        return if (nestedTouch) {
            webView?.dispatchTouchEvent(event) ?: false
        } else {
            super.dispatchTouchEvent(event)
        }
    }

}

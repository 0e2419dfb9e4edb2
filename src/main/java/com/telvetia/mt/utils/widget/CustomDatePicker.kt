/*
 * Extends DatePicker so that, on construction, it walks its child views recursively and on Android
 * 10 and later thins every NumberPicker's selection divider to 1 pixel. hideDayField hides the day
 * column by looking up the framework's day id.
 */
package com.telvetia.mt.utils.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.NumberPicker
import com.telvetia.mt.core.utils.AppLogger as AppLog

class CustomDatePicker @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DatePicker(context, attributeSet, defStyleAttr) {

    init {
        AppLog.error("TEST", "INIT")
        // Only ViewGroup children start the walk, because the pickers sit nested inside container
        // layouts.
        for (i in 0 until childCount) {
            if (getChildAt(i) is ViewGroup) {
                hideNumberPickerDividers(getChildAt(i) as ViewGroup)
            }
        }
    }

    private fun hideNumberPickerDividers(viewGroup: ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            AppLog.error("TEST", "Child : $child")
            if (child is ViewGroup) {
                hideNumberPickerDividers(child)
            }
            if (child is NumberPicker) {
                // The selectionDividerHeight setter exists only from API 29, so earlier versions
                // keep the default divider.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The value is in pixels, so the divider is thinned, not removed.
                    child.selectionDividerHeight = 1
                }
            }
        }
    }

    fun hideDayField() {
        // "day"에 대한 ID를 찾습니다.
        val dayId = context.resources.getIdentifier("android:id/day", null, null)
        // getIdentifier returns 0 when no such id exists, and findViewById may still return null,
        // so neither case hides anything.
        if (dayId != 0) {
            // day 필드를 찾습니다.
            val dayField = findViewById<View>(dayId)
            dayField?.visibility = View.GONE
        }
    }
}

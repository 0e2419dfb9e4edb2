/*
 * A LinearLayout whose measuring just defers to the parent, so it lays out like a plain
 * LinearLayout.
 */
package com.telvetia.mt.utils.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class SimpleLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}

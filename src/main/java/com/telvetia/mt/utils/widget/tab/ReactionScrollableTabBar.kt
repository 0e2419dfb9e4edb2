/*
 * Builds the reaction tab bar. TextView children declared in XML are turned into ReactionTab
 * items. Each tab is then drawn as a count label for the "all" tag, or as a reaction image for any
 * other tag.
 */
package com.telvetia.mt.utils.widget.tab

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ImageOnlyBinding
import com.telvetia.meettalk.databinding.SingleTextBinding
import util.DpUtil

class ReactionScrollableTabBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollableTabBar<ReactionScrollableTabBar.ReactionTab>(context, attributeSet, defStyleAttr) {

    override fun setupTabBar() {
        super.setupTabBar()
        // After the base setup, adds an indicator using 2dp converted to pixels and the white
        // color resource.
        setIndicator(DpUtil.dpToPx(context, 2), ContextCompat.getColor(context, R.color.white))
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The text of each TextView child becomes a tab tag; children of any other type are left
        // in place.
        val tabs = mutableListOf<ReactionTab>()
        val textViews = mutableListOf<View>()
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is TextView) {
                tabs.add(ReactionTab(view.text.toString()))
                textViews.add(view)
            }
        }

        // Views are removed after the scan because removing them while indexing up to childCount
        // would shift later children and skip some.
        for (view in textViews) {
            removeView(view)
        }

        // addTabs is called only when the XML declared at least one TextView tab.
        if (tabs.isNotEmpty()) {
            fun test() {
                addTabs("__test", tabs)
            }
            test()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun createTabView(item: ReactionTab): View? {
        if (item.tag == "all") {
            val binging = SingleTextBinding.inflate(LayoutInflater.from(context))
            var count = item.count.toString()
            // Counts of 100 or more show as "(99+)", while 99 still shows as "(99)".
            if (item.count >= 100) {
                count = "99+"
            }

            binging.textView.text = "($count)"
            return binging.root
        } else {
            val binding = ImageOnlyBinding.inflate(LayoutInflater.from(context))
            val root = binding.root
            // Image tabs are 30dp wide and fill the bar's height, with a 10dp margin on each side.
            root.layoutParams = LinearLayout.LayoutParams(
                DpUtil.dpToPx(context, 30),
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                marginStart = DpUtil.dpToPx(context, 10)
                marginEnd = DpUtil.dpToPx(context, 10)
            }

            val image = binding.image
            // Any tag not listed falls back to the same image as "ok".
            val drawable = when (item.tag) {
                    "ok" -> R.drawable.reaction_accent
                    "angry" -> R.drawable.reaction_angry
                    "haha" -> R.drawable.reaction_haha
                    "love" -> R.drawable.reaction_heart
                    "like" -> R.drawable.reaction_like
                    "sad" -> R.drawable.reaction_sad
                    else -> R.drawable.reaction_accent
                }
            image.setImageResource(drawable)
            return root
        }
    }

    /**
     * The tag is passed to the base TabItem and also kept as reactionTag. count starts at 0 and
     * can be changed, but a tab view shows the count from the moment it was created.
     */
    class ReactionTab(tag: String, count: Int = 0) : ScrollableTabBar.TabItem(tag) {
        val reactionTag: String = tag
        var count: Int = count
    }
}

/*
 * Supplies NCalendarMonthFragment pages to a ViewPager2, passing each page its month offset and
 * mode through arguments. In the default mode it reports Int.MAX_VALUE pages and each page gets
 * its raw position as "date". After configurePicker, the page count is limited, "date" is shifted
 * by baseDate, and minTime, maxTime and the listener are handed to every fragment created
 * afterwards.
 */
package com.telvetia.mt.ui.schedule.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.telvetia.mt.ui.schedule.NCalendarMonthFragment
import com.telvetia.mt.ui.schedule.ScheduleContract

class CalendarPagerAdapter : FragmentStateAdapter {

    var isPickerMode = false
    private var isPickerSetUp = false
    private var pageCount = 0
    private var baseDate = 0
    private var minTime = 0L
    private var maxTime = 0L
    private var listener: ScheduleContract? = null

    constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)
    constructor(fragment: Fragment) : super(fragment)
    constructor(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle
    ) : super(fragmentManager, lifecycle)

    override fun containsItem(itemId: Long): Boolean {
        return super.containsItem(itemId)
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = NCalendarMonthFragment()
        val bundle = Bundle()
        // With picker setup, position 3 and baseDate 100 give "date" 103; without it, position is
        // passed unchanged and no time bounds are set.
        if (!isPickerSetUp) {
            bundle.putInt("date", position)
        } else {
            bundle.putInt("date", baseDate + position)
            bundle.putLong("minTime", minTime)
            bundle.putLong("maxTime", maxTime)
        }

        // isPickerMode is passed independently of configurePicker, so picker display and picker
        // paging can be set separately.
        bundle.putBoolean("isPickerMode", isPickerMode)
        fragment.arguments = bundle
        // The listener is assigned directly rather than through the bundle, so fragments recreated
        // from saved state by the framework do not get it from here.
        fragment.listener = listener
        return fragment
    }


    /**
     * Only changes stored values; it does not notify the adapter, so pages and counts already
     * reported stay until the caller triggers a refresh.
     */
    fun configurePicker(
        pageCount: Int,
        baseDate: Int,
        minTime: Long,
        maxTime: Long,
        listener: ScheduleContract
    ) {
        this.isPickerSetUp = true
        this.pageCount = pageCount
        this.baseDate = baseDate
        this.minTime = minTime
        this.maxTime = maxTime
        this.listener = listener
    }

    override fun getItemCount(): Int {
        if (!isPickerSetUp) {
            // A practically unbounded page count lets the pager scroll through months in both
            // directions when it starts from a middle position.
            return Int.MAX_VALUE
        }

        return pageCount
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }
}

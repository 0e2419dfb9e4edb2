/*
 * Holds one day's date fields and its schedule views, and derives a Calendar, a Sunday flag and a
 * yyyyMMdd key from those fields.
 */
package schedule.dto

import com.telvetia.mt.ui.schedule.view.ScheduleItemView
import java.util.Calendar

data class DayDto<T : ScheduleItemView>(
    val yearValue: Int,
    val monthValue: Int,
    val dayValue: Int,
    val schedules: MutableList<T>,
) {
    val calendar: Calendar = Calendar.getInstance().apply {
        set(Calendar.YEAR, yearValue)
        set(Calendar.MONTH, monthValue)
        set(Calendar.DAY_OF_MONTH, dayValue)
    }

    /**
     * Calendar.SUNDAY is 1.
     */
    val isSunday: Boolean = calendar.get(Calendar.DAY_OF_WEEK) == 1

    /**
     * True when any schedule view is enabled; false for an empty list.
     */
    fun hasMarkedSchedule(): Boolean = schedules.any { it.isEnabledItem }

    // yyyyMMdd key; month is zero-based in Calendar
    val dateKey: String
        get() = yearValue.toString() + String.format("%02d", monthValue + 1) + String.format("%02d", dayValue)
}

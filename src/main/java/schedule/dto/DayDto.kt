package schedule.dto

import com.telvetia.mt.ui.schedule.view.ScheduleItemView
import java.util.Calendar

data class DayDto<out T : ScheduleItemView>(
    val year: Int,
    val month: Int,
    val day: Int,
    val scheduleList: List<T>,
) {
    /**
     * Month is zero-based here too; time-of-day fields keep the current time, and lenient Calendar
     * rolls an out-of-range day into the next month.
     */
    val calendar: Calendar = Calendar.getInstance().apply {
        set(Calendar.YEAR, year)
        set(Calendar.MONTH, month)
        set(Calendar.DAY_OF_MONTH, day)
    }

    /**
     * 1 equals Calendar.SUNDAY.
     */
    val isSunday: Boolean = calendar.get(Calendar.DAY_OF_WEEK) == 1

    fun hasMarkedSchedule(): Boolean = scheduleList.any { it.isEnabledItem }

    // yyyyMMdd key; month is zero-based in Calendar
    fun getDateKey() = year.toString() + String.format("%02d", month + 1) + String.format("%02d", day)
}

package schedule.dto

import com.telvetia.mt.ui.schedule.view.ScheduleItemView

data class WeekDto<out T : ScheduleItemView>(
    val year: Int,
    val month: Int,
    val day1: DayDto<T>,
    val day2: DayDto<T>,
    val day3: DayDto<T>,
    val day4: DayDto<T>,
    val day5: DayDto<T>,
    val day6: DayDto<T>,
    val day7: DayDto<T>,
) {
    /**
     * Positions outside 0..6 return day1 instead of throwing.
     */
    fun getDay(position: Int): DayDto<T> =
        when (position) {
            0 -> day1
            1 -> day2
            2 -> day3
            3 -> day4
            4 -> day5
            5 -> day6
            6 -> day7
            else -> day1
        }

    fun firstDayKey(): String = day1.getDateKey()

    /**
     * Title and subtitle are matched against yyyyMMdd keys, and dates outside this week clamp to
     * its first or last day, e.g. start on day3 and end after day7 gives 6 - 2 + 1 = 5.
     */
    fun countDays(item: ScheduleItemView): Int {
        val startIndex = indexOf(item.getTitle(), 0)
        val endIndex = indexOf(item.getSubtitle(), 6)

        return endIndex - startIndex + 1
    }

    private fun indexOf(date: String, defaultIndex: Int): Int {
        return when (date) {
            day1.getDateKey() -> 0
            day2.getDateKey() -> 1
            day3.getDateKey() -> 2
            day4.getDateKey() -> 3
            day5.getDateKey() -> 4
            day6.getDateKey() -> 5
            day7.getDateKey() -> 6
            else -> defaultIndex
        }
    }
}

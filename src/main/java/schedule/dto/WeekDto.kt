package schedule.dto

import com.telvetia.mt.ui.schedule.view.ScheduleItemView

data class WeekDto<T : ScheduleItemView>(
    val yearValue: Int,
    val monthValue: Int,
    val firstDay: DayDto<T>,
    val secondDay: DayDto<T>,
    val thirdDay: DayDto<T>,
    val fourthDay: DayDto<T>,
    val fifthDay: DayDto<T>,
    val sixthDay: DayDto<T>,
    val seventhDay: DayDto<T>,
) {
    /**
     * Positions outside 0..6 return firstDay instead of throwing.
     */
    fun getDay(position: Int): DayDto<T> =
        when (position) {
            0 -> firstDay
            1 -> secondDay
            2 -> thirdDay
            3 -> fourthDay
            4 -> fifthDay
            5 -> sixthDay
            6 -> seventhDay
            else -> firstDay
        }

    fun firstDayKey(): String = firstDay.dateKey

    /**
     * Title and subtitle are matched against yyyyMMdd keys, and dates outside this week clamp to
     * its first or last day, e.g. start on thirdDay and end after seventhDay gives 6 - 2 + 1 = 5.
     */
    fun countDays(item: ScheduleItemView): Int {
        val startIndex = indexOf(item.getTitle(), 0)
        val endIndex = indexOf(item.getSubtitle(), 6)

        return endIndex - startIndex + 1
    }

    private fun indexOf(date: String, defaultIndex: Int): Int {
        return when (date) {
            firstDay.dateKey -> 0
            secondDay.dateKey -> 1
            thirdDay.dateKey -> 2
            fourthDay.dateKey -> 3
            fifthDay.dateKey -> 4
            sixthDay.dateKey -> 5
            seventhDay.dateKey -> 6
            else -> defaultIndex
        }
    }
}

/*
 * Builds one month of a calendar as six week rows covering 42 consecutive days, starting on the
 * Sunday on or before the 1st of the month given as currentDate. The constructor creates every
 * DayDto once and shares it between daysByDate and weeks, so schedules added through getDay appear
 * in the rows and clearEvents empties them. Each row is bound to a month_row layout whose mapView
 * draws the week, the selection and the min/max range. Bound holders are kept by position so
 * refreshSelectedDay and invalidateAll can redraw rows without a rebind.
 */
package com.telvetia.mt.ui.schedule.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.schedule.TaskSchedule
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.MonthRowBinding
import com.telvetia.mt.core.utils.AppLogger
import schedule.dto.DayDto
import schedule.dto.WeekDto
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.DAY_OF_WEEK
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR

@SuppressLint("SimpleDateFormat")
class CalendarMonthAdapter(
    private val context: Context,
    val currentDate: String,
    val pickerMode: Boolean
) : RecyclerView.Adapter<CalendarMonthAdapter.DayViewHolder>() {

    var onDayClick: ((DayDto<TaskSchedule>) -> Any)? = null
    var onPickerDayClick: ((DayDto<*>) -> Any)? = null
    /**
     * Holds the same DayDto instances that sit in weeks, keyed by dateKey, so changes made through
     * either are seen by both.
     */
    private val daysByDate = mutableMapOf<String, DayDto<TaskSchedule>>()
    /**
     * The last holder bound at each row position, used by refreshSelectedDay and invalidateAll to
     * redraw visible rows directly.
     */
    private val viewHolders = mutableMapOf<Int, DayViewHolder>()

    val weeks = mutableListOf<WeekDto<TaskSchedule>>()
    val startDate: String
    val endDate: String

    var selectedDay: DayDto<*>? = null
    /**
     * Epoch millis; zero means no limit, and onBindViewHolder then leaves mapView's bound
     * untouched.
     */
    var minDate = 0L
    var maxDate = 0L

    var itemHeight: Int = 0
        set(value) {
            field = value
            // Sends the "CHANGE_HEIGHT" payload so rows only get their height reset by the payload
            // overload instead of a full rebind.
            notifyItemRangeChanged(0, itemCount, "CHANGE_HEIGHT")
        }

    /**
     * The top-left cell of the grid, which can fall in the previous month.
     */
    lateinit var firstDayDto: DayDto<TaskSchedule>
        private set

    init {
        val dayFormat = SimpleDateFormat("yyyyMMdd")
        val monthFormat = SimpleDateFormat("yyyyMM")

        val calendar = Calendar.getInstance().also {
            // currentDate is parsed with the "yyyyMM" pattern, for example "202403", and a
            // ParseException propagates out of the constructor.
            it.time = monthFormat.parse(currentDate)
            it.set(DAY_OF_MONTH, 1)
        }

        // Year and month are read before the calendar is moved back, so every WeekDto carries the
        // displayed month even when its days belong to a neighbouring month.
        val year = calendar[YEAR]
        val month = calendar[MONTH]

        // DAY_OF_WEEK is 1 for Sunday, so this steps back DAY_OF_WEEK - 1 days; a month starting
        // on a Wednesday (4) moves back 3 days to the Sunday.
        calendar.add(DAY_OF_MONTH, (calendar[DAY_OF_WEEK] - 1) * -1)
        startDate = dayFormat.format(calendar.time)
        // 42 cells span offsets 0 through 41, so endDate is the last cell of the sixth row.
        endDate = dayFormat.format((calendar.clone() as Calendar).apply { add(DAY_OF_MONTH, 41) }.time)

        val dayList = mutableListOf<DayDto<TaskSchedule>>()
        var isFirst = false
        for (i in 0..41) {
            val day = DayDto<TaskSchedule>(
                calendar.get(YEAR),
                calendar[MONTH],
                calendar.get(DAY_OF_MONTH),
                mutableListOf()
            )

            dayList.add(day)
            daysByDate[day.dateKey] = day

            if (!isFirst) {
                firstDayDto = day
                isFirst = true
            }

            calendar.add(DAY_OF_MONTH, 1)
        }

        // Splits the 42 days into six rows of seven, so row i holds cells i*7 through i*7+6.
        for (i in 0..5) {
            weeks.add(
                WeekDto(
                    year,
                    month,
                    dayList[(i * 7) + 0],
                    dayList[(i * 7) + 1],
                    dayList[(i * 7) + 2],
                    dayList[(i * 7) + 3],
                    dayList[(i * 7) + 4],
                    dayList[(i * 7) + 5],
                    dayList[(i * 7) + 6]
                )
            )
        }
    }

    private fun getWeek(position: Int): WeekDto<TaskSchedule> {
        return weeks[position]
    }

    /**
     * Turns epoch millis into a DayDto in the device time zone, with an empty schedule list, for
     * mapView's min/max comparison.
     */
    private fun toCalendarDay(time: Long): DayDto<TaskSchedule> {
        val calendar = Calendar.getInstance().apply { timeInMillis = time }
        val day = DayDto<TaskSchedule>(
            calendar[YEAR],
            calendar[MONTH],
            calendar[DAY_OF_MONTH],
            mutableListOf()
        )
        return day
    }

    fun clearEvents() {
        daysByDate.forEach {
            it.value.schedules.clear()
        }
    }

    fun getDay(yyyyMMdd: String): DayDto<TaskSchedule>? {
        return daysByDate[yyyyMMdd]
    }

    fun findWeekByDate(yyyyMMdd: String): WeekDto<TaskSchedule> {
        return weeks.find {
            if (it.firstDay.dateKey == yyyyMMdd
                || it.secondDay.dateKey == yyyyMMdd
                || it.thirdDay.dateKey == yyyyMMdd
                || it.fourthDay.dateKey == yyyyMMdd
                || it.fifthDay.dateKey == yyyyMMdd
                || it.sixthDay.dateKey == yyyyMMdd
                || it.seventhDay.dateKey == yyyyMMdd
            ) {
                true
            } else {
                false
            }
        } ?: weeks[0]
    }

    override fun getItemCount(): Int = 6

    override fun onBindViewHolder(
        holder: DayViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is checked; any other payload falls through to a full bind via
        // the default implementation.
        if (payloads.isNotEmpty() && payloads[0] == "CHANGE_HEIGHT") {
            holder.binding.root.layoutParams.height = itemHeight
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        // 유지하고 있는 ViewHolder 목록의 holder 와 다른 경우 갱신
        if (viewHolders[position] !== holder) {
            viewHolders[position] = holder
        }

        val binding = holder.binding
        val week = getWeek(position)

        if (itemHeight != 0) {
            binding.root.layoutParams.height = itemHeight
        }

        if (minDate != 0L) {
            binding.mapView.minDate = toCalendarDay(minDate)
        }

        if (maxDate != 0L) {
            binding.mapView.maxDate = toCalendarDay(maxDate)
        }

        binding.mapView.selectedDate = selectedDay
        binding.mapView.selectable = pickerMode
        binding.mapView.dataSource = week
        // pickerMode decides which callback receives the clicked DayDto, taken from this row's
        // week.
        binding.mapView.onDayClickListener = {
            AppLogger.debug("TEST", "Day Click=${week.getDay(it)}")
            if (!pickerMode) {
                onDayClick?.invoke(week.getDay(it))!!
            } else {
                onPickerDayClick?.invoke(week.getDay(it))!!
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val inflater = LayoutInflater.from(context)
        val binding = DataBindingUtil.inflate<MonthRowBinding>(inflater, R.layout.month_row, parent, false)
        return DayViewHolder(binding)
    }

    fun refreshSelectedDay() {
        // mapKeys is used only to iterate; its resulting map is discarded.
        viewHolders.mapKeys { (_, holder) ->
            holder.binding.mapView.selectedDate = selectedDay
            holder.binding.mapView.invalidate()
        }
    }

    fun invalidateAll() {
        viewHolders.forEach { (_, holder) ->
            holder.binding.mapView.invalidate()
        }
    }

    inner class DayViewHolder(val binding: MonthRowBinding) : RecyclerView.ViewHolder(binding.root)
}

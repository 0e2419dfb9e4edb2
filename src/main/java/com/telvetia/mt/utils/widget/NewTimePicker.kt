/*
 * Shows a time picker built from three inflated NumberPickers: yearPicker holds AM/PM, monthPicker
 * the hours as 12-hour labels, and dayPicker the minutes in minuteInterval steps. Times are kept
 * as zero-padded strings, and an empty limit means no limit; the padding lets plain string
 * comparison order them. setTimeRange must run first. It sets the limits and then rebuilds hours,
 * minutes and AM/PM, and listeners keep hour and minute in step when the wheels turn. getTime
 * reads the result back as HHmm.
 */
package com.telvetia.mt.utils.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.NumberPicker
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.NumberPickerBinding
import com.telvetia.mt.core.utils.AppLogger
import java.util.Calendar

/**
 * 시작시간 ~ 종료시간 까지 선택할 수 있는
 */
class NewTimePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and added as a child on first access, which is when a picker is first set up.
     */
    private val binding: Lazy<NumberPickerBinding> = lazy {
        DataBindingUtil.inflate<NumberPickerBinding>(LayoutInflater.from(context), R.layout.number_picker, this, false).also {
            addView(it.root)
        }
    }

    /**
     * Selected hour and minute as two-digit strings such as "09"; the limit fields use the same
     * form.
     */
    var hour = ""
    var minute = ""
    var minHour = ""
    var minMinute = ""
    /**
     * Hour strings on offer, in order; the hour picker's value is an index into this list, as with
     * the minute and AM/PM lists.
     */
    private val hourValues: MutableList<String> = mutableListOf()
    var maxHour = ""
    var maxMinute = ""

    /**
     * 분 추가 간격
     */
    var minuteInterval: Int = 1

    private val minuteValues: MutableList<String> = mutableListOf()

    /**
     * Set once a wheel is built; with the wrap flags they decide whether a rebuild can be skipped.
     */
    private var minuteReady = false
    private var minuteWrap = true
    private var hourReady = false
    private var hourWrap = true

    private val amPmValues: MutableList<String> = mutableListOf()

    private var rapidChangeCount = 0
    private var lastChangeTime = System.currentTimeMillis()

    init {
        val cal = Calendar.getInstance()
        hour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY))
        minute = String.format("%02d", cal.get(Calendar.MINUTE))
    }

    private fun updateAmPmPicker() {
        amPmValues.clear()
        // AM is offered only if the range starts before 12:00, and PM only if it reaches 12:00 or
        // later. With no limits, both are offered.
        if (minHour.isEmpty() || minHour < "12") {
            amPmValues.add("A")
        }
        if (maxHour.isEmpty() || maxHour >= "12") {
            amPmValues.add("P")
        }

        val index = if (hour >= "12") 1 else 0
        binding.value.yearPicker.run {
            // The old listener is removed and the labels cleared before the range changes, so no
            // stale handler runs while the picker is reconfigured.
            setOnValueChangedListener(null)
            setDisplayedValues(null)

            minValue = 0
            maxValue = amPmValues.size - 1
            wrapSelectorWheel = false
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            displayedValues = amPmValues.map {
                if (it == "A") context.getString(R.string.common_am) else context.getString(R.string.common_pm)
            }.toTypedArray()
            value = index

            // 오전/오후 변경 시 12시간 전/후의 같은 시각으로 이동하고, 범위를 벗어나면 끝값으로 맞춘다.
            setOnValueChangedListener { picker, _, newVal ->
                guardRapidChange(picker)
                // Moves the current hour by 12 and clamps to the last entry for PM or the first
                // for AM when that hour is not offered; e.g. with hours 09 to 18, switching "09"
                // to PM looks for "21", misses, and picks "18".
                val value = hourValues[binding.value.monthPicker.value]
                val index = if (amPmValues[newVal] == "P") hourValues.indexOf(String.format("%02d", value.toInt() + 12))
                    .takeIf { it != -1 } ?: hourValues.size - 1
                else hourValues.indexOf(String.format("%02d", value.toInt() - 12))
                    .takeIf { it != -1 } ?: 0
                // Setting value from code does not fire the hour listener, so hour and the minute
                // list are updated here by hand.
                binding.value.monthPicker.value = index
                hour = hourValues[index]
                updateMinutePicker()
            }
        }
    }

    private fun updateHourPicker() {
        hourValues.clear()
        val wrap = minHour.isEmpty() && maxHour.isEmpty()
        var index = 0

        // 범위값을 벗어나는 값들은 걸러낸다.
        for (i in 0 until 24) {
            val s = String.format("%02d", i)
            // Both ends are inclusive: minHour "09" and maxHour "18" keep ten hours.
            if ((minHour.isEmpty() || s >= minHour) && (maxHour.isEmpty() || s <= maxHour)) {
                hourValues.add(s)
                if (hour == s) index = hourValues.size - 1
            }
        }
        // index stays 0 when hour is not offered, so hour falls back to the first entry; e.g. "20"
        // with the range above becomes "09".
        if (index == 0) {
            hour = hourValues[0]
        }

        // Rebuilt only on first setup or when wrapping must change; the wheel wraps only when
        // neither limit is set.
        if (hourReady == false || binding.value.monthPicker.wrapSelectorWheel != wrap) {
            binding.value.monthPicker.run {
                setDisplayedValues(null)
                minValue = 0
                maxValue = hourValues.size - 1
                post {
                    wrapSelectorWheel = wrap
                    displayedValues = buildHourLabels()
                }
                // Labels are 12-hour text, while the values behind them stay 24-hour entries in
                // hourValues.
                displayedValues = buildHourLabels()
                wrapSelectorWheel = wrap
                value = index
                descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                // On a turn, store the hour, rebuild the minute list for it, and move the AM/PM
                // picker to the matching half.
                setOnValueChangedListener { picker, _, newVal ->
                    guardRapidChange(picker)
                    hour = hourValues[newVal]
                    updateMinutePicker()

                    val ampmIndex = amPmIndexOf(hour)
                    if (binding.value.yearPicker.value != ampmIndex) {
                        binding.value.yearPicker.value = ampmIndex
                    }
                }
            }

        }
        hourReady = true
        hourWrap = wrap
    }

    private fun updateMinutePicker() { // 선택한 시간이 시작시간과 같지 않으면 0~59 시간간격대로 numberPicker 값을 넣어준다.
        // 선택한 시간이 시작시간과 같으면 시간 간격대로 시작시간의 분 이상 값만 현재 값으로 numberPicker 값을 넣어준다.
        val min = if (minHour.isNotEmpty() && hour == minHour) minMinute else null
        val max = if (maxHour.isNotEmpty() && hour == maxHour) maxMinute else null
        AppLogger.error("", "updateMinutePicker, curHour=$hour, minHour=$minHour, min=$min, curMinute=$minute")

        val wrap = min == null && max == null
        // Once built, an unbounded list is kept; a bounded one is rebuilt, since its limits may differ.
        if (minuteReady && minuteWrap == wrap && wrap) {
            return
        }

        minuteValues.clear()
        var index = 0

        // The step count is 60 divided by minuteInterval, rounded down; interval 15 gives 00, 15,
        // 30, 45, and interval 7 gives eight steps, 00 to 49.
        for (i in 0 until 60 / minuteInterval) {
            val s = String.format("%02d", i * minuteInterval)
            // 분의 최소, 최대값 사이의 값만 Collection에 넣어준다.
            if ((min == null || min <= s) && (max == null || max >= s)) {
                minuteValues.add(s)
                if (s == minute) index = minuteValues.size - 1
            }
        }
        // minute과 같은 값을 찾지 못할 경우 최소값으로 대체
        if (index == 0) {
            minute = minuteValues[0]
        }

        if (minuteReady == false || minuteWrap != wrap || wrap == false) {
            binding.value.dayPicker.run {
                setDisplayedValues(null)
                minValue = 0
                maxValue = minuteValues.size - 1
                post {
                    wrapSelectorWheel = wrap
                    displayedValues = minuteValues.toTypedArray()
                }
                displayedValues = minuteValues.toTypedArray()
                wrapSelectorWheel = wrap
                value = index
                descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                setOnValueChangedListener { picker, _, valueIndex ->
                    guardRapidChange(picker)
                    minute = minuteValues[valueIndex]
                }
            }
        }
        minuteWrap = wrap
        minuteReady = true
    }

    /**
     * "00" shows 12, "13" shows 1, "12" stays 12 and "09" shows 9.
     */
    private fun buildHourLabels(): Array<String> =
        hourValues
            .map { h ->
                if (h == "00") {
                    "12"
                } else if (h > "12") {
                    (h.toInt() - 12).toString()
                } else {
                    h.toInt().toString()
                }
            }.toTypedArray()

    /**
     * Counts changes and starts a new count on the first call more than 100 ms after the window
     * began; past 20 in one window it logs and turns off wrapping on that picker and returns
     * false.
     */
    private fun guardRapidChange(picker: NumberPicker): Boolean {
        rapidChangeCount++

        val now = System.currentTimeMillis()
        val diff = now - lastChangeTime
        if (diff > 100) {
            lastChangeTime = System.currentTimeMillis()
            rapidChangeCount = 0
        }

        if (rapidChangeCount > 20) {
            AppLogger.error("", "errorCheck!!! errorLoopCount=$rapidChangeCount")
            picker.wrapSelectorWheel = false
            return false
        }
        return true
    }

    private fun amPmIndexOf(h: String): Int =
        amPmValues.indexOf(if (h < "12") "A" else "P")

    /**
     * 시작 시간 설정
     */
    fun setTimeRange(startTime: String? = null, minTime: String?, maxTime: String?, minuteInterval: Int = 1) {
        // Times are strings whose first four characters are read as HHmm, e.g. "0930"; a null or
        // empty argument leaves that part unset after resetToNow clears the old limits.
        this.minuteInterval = minuteInterval
        resetToNow()

        if (startTime.isNullOrEmpty().not()) {
            hour = startTime!!.substring(0, 2)
            minute = startTime.substring(2, 4)
        }
        if (minTime.isNullOrEmpty().not()) {
            minHour = minTime!!.substring(0, 2)
            minMinute = minTime.substring(2, 4)

            // The start is pulled up to minTime: start "0815" with min "0930" becomes hour "09",
            // minute "30". A start past maxTime is handled by the hour list falling back to its
            // first entry.
            if (hour < minHour) hour = minHour
            if (hour <= minHour && (minute < minMinute)) minute = minMinute
        }
        if (maxTime.isNullOrEmpty().not()) {
            maxHour = maxTime!!.substring(0, 2)
            maxMinute = maxTime.substring(2, 4)
        }

        // Cleared so both wheels rebuild for the new range; hours go first because the minute list
        // depends on the hour, and AM/PM last because it reads hourValues.
        minuteReady = false
        hourReady = false
        updateHourPicker()
        updateMinutePicker()
        updateAmPmPicker()
    }

    /**
     * Keeps the current hour and minute unless hour is empty, and drops all four limits.
     */
    private fun resetToNow() {
        if (hour.isEmpty()) {
            val cal = Calendar.getInstance()
            hour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY))
            minute = String.format("%02d", cal.get(Calendar.MINUTE))
        }
        minHour = ""
        minMinute = ""
        maxHour = ""
        maxMinute = ""
    }

    /**
     * Builds HHmm from the wheels' positions, e.g. "0930"; setTimeRange must have run so both
     * lists are filled.
     */
    fun getTime(): String {
        val hour = hourValues[binding.value.monthPicker.value]
        val minute = minuteValues[binding.value.dayPicker.value]
        return hour + minute
    }
}

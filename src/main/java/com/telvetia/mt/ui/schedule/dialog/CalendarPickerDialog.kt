/*
 * Shows a dialog for picking a date, and optionally a time, between min and max, and hands the
 * result to listener as a yyyyMMdd plus HHmm string. setupViews builds a ViewPager2 with one month
 * page per month from min to max, using year*12+month as a month count. Tapping a day copies it
 * into pick and refreshes the time limits. Tapping the title flips to a month-only DatePicker,
 * whose confirm moves the pager. View tags "ANIMATION" and "END" are shared between
 * animateViewPair and the animation listeners to block a second flip while one runs.
 */
package com.telvetia.mt.ui.schedule.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.DateTimePickerLayoutBinding
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.ui.schedule.NCalendarMonthFragment
import com.telvetia.mt.ui.schedule.ScheduleContract
import com.telvetia.mt.ui.schedule.adapter.CalendarPagerAdapter
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MINUTE
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import schedule.dto.DayDto

// The defaults give the no-argument constructor the fragment system rebuilds a shown dialog with (a turned device,
// a restarted process).
class CalendarPickerDialog(

    var pick: Calendar = Calendar.getInstance(),
    val min: Calendar = Calendar.getInstance().apply { set(Calendar.YEAR, 2000) },

    val max: Calendar = Calendar.getInstance().apply { set(Calendar.YEAR, 2100) },

    val minuteInterval: Int = 1,

    val showTime: Boolean = true,

    val title: String = "",

    val listener: (String) -> Unit = {}

) : DialogFragment() {

    // Set in onCreateView just before setupViews; every other method reads it, so none may run
    // before onCreateView.
    private lateinit var bind: DateTimePickerLayoutBinding

    private fun setupViews() {
        bind.relativeContainer.visibility = GONE

        bind.firstTextView.setOnClickListener { toggleMonthPicker(it) }

        bind.firstButton.setOnClickListener { onCancelClick(it) }
        bind.thirdButton.setOnClickListener { onConfirmClick(it) }

        // Months are counted as year*12+MONTH, with MONTH 0-based; March 2024 gives 2024*12+2 =
        // 24290.
        val pickYM = pick.get(YEAR) * 12 + pick.get(MONTH)

        val minYM = min.get(YEAR) * 12 + min.get(MONTH)

        val maxYM = max.get(YEAR) * 12 + max.get(MONTH)

        // With min in January 2000 (24000) and max in December 2100 (25211) this gives 1212 pages.
        val pageCount = maxYM - minYM + 1
        // The pick month's offset from min's month is the pager page that is first shown.
        val pickIndex = pickYM - minYM

        val stubDate = DayDto(pick.get(YEAR), pick.get(MONTH), pick.get(DAY_OF_MONTH), ArrayList())
        // Stored before the adapter is created, so the value is already set when month pages are
        // built.
        NCalendarMonthFragment.selectedDay = stubDate

        bind.pager.adapter = CalendarPagerAdapter(this).apply {
            isPickerMode = true
            configurePicker(pageCount, minYM, min.timeInMillis, max.timeInMillis, object : ScheduleContract {
                override fun bindAdapter(dayDto: DayDto<*>) {
                    AppLogger.error("", "onPickDate = ${dayDto.dateKey}")
                    // Cloned so the later set calls do not change the calendar held by the DayDto.
                    pick = dayDto.calendar.clone() as Calendar

                    if (showTime) {
                        // getTime is read as four HHmm digits, so the time already chosen carries
                        // over to the new day.
                        val time = bind.timePicker.getTime()
                        pick.set(HOUR_OF_DAY, time.substring(0, 2).toInt())
                        pick.set(MINUTE, time.substring(2, 4).toInt())
                    }
                    // The time limits depend on whether pick now falls on min's or max's day, so
                    // they are recomputed.
                    updateTimePicker()
                }

                override fun getStartHour(): Int = 0

                override fun getEndHour(): Int = 0
            })
        }
        // Jumps straight to the pick month with no scroll animation.
        bind.pager.setCurrentItem(pickIndex, false)
        bind.pager.offscreenPageLimit = 1

        // Each page change updates the year/month title.
        bind.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                updateMonthTitle()
            }
        })

        updateMonthTitle()
        updateTimePicker()
    }

    // Opens the month picker when it is hidden and closes it otherwise.
    private fun toggleMonthPicker(view: View) = showMonthPicker(bind.relativeContainer.visibility == GONE)

    private fun onCancelClick(view: View) = dismiss()

    private fun onConfirmClick(view: View) {
        // 5 March 2024 at 14:30 gives "202403051430"; without time it gives "202403050000".
        val selectTime = if (showTime) {
            pick.formatDate() + bind.timePicker.getTime()
        } else {
            pick.formatDate() + "0000"
        }
        listener(selectTime)
        dismiss()
    }

    // view1 flips in and view2 flips out. Both are visible and tagged during the flip. The
    // listeners set the tag to "END" and hide view2 when it finishes.
    private fun animateViewPair(view1: View, view2: View) {
        with(view1) {
            visibility = VISIBLE
            tag = "ANIMATION"
        }
        with(view2) {
            visibility = VISIBLE
            tag = "ANIMATION"
        }

        val pickIn = AnimationUtils.loadAnimation(requireContext(), R.anim.card_flip_right_in).apply {
            setAnimationListener(TagOnAnimationEnd(view1))
        }
        val pagerOut = AnimationUtils.loadAnimation(requireContext(), R.anim.card_flip_right_out).apply {
            setAnimationListener(HideOnAnimationEnd(view2))
        }

        view1.startAnimation(pickIn)
        view2.startAnimation(pagerOut)
    }

    private fun showMonthPicker(show: Boolean) {
        // A second tap during a flip is ignored, so two animations on the same views never
        // overlap.
        if ("ANIMATION" == bind.relativeContainer.tag) {
            AppLogger.error("", "showMonthPicker, animation ing..")
            return
        }

        if (show) {
            animateViewPair(bind.relativeContainer, bind.pager)

            with(bind.datePicker) {
                // Turns the current page back into a year and month: with min in January 2000,
                // page 290 gives 24290, which is 2024 and month 2 (March).
                val currentYM = min.get(YEAR) * 12 + min.get(MONTH)
                val pickYM = currentYM + bind.pager.currentItem
                val pickY = pickYM / 12
                val pickM = pickYM % 12

                hideDayField()
                // The day field is hidden and day 1 is used, so only year and month are read back;
                // null means no change listener.
                init(pickY, pickM, 1, null)
                setMaxDate(max.time.time)
                setMinDate(min.time.time)
            }

            // Assigned again each time the month picker opens.
            bind.secondButton.setOnClickListener(this::onMonthPickerConfirm)
        } else {
            animateViewPair(bind.pager, bind.relativeContainer)
        }
    }

    private fun onMonthPickerConfirm(view: View) {
        val pickerCal = Calendar.getInstance().apply {
            // day 1 keeps the chosen month from rolling over on short months
            set(DAY_OF_MONTH, 1)
            set(YEAR, bind.datePicker.year)
            set(MONTH, bind.datePicker.month)
        }
        // The chosen month's offset from min's month is the pager page to show.
        val pickIndex = (pickerCal.get(YEAR) * 12 + pickerCal.get(MONTH)) - (min.get(YEAR) * 12 + min.get(MONTH))
        bind.pager.setCurrentItem(pickIndex, false)

        // Flips back from the month picker to the pager.
        showMonthPicker(false)
    }

    private fun updateMonthTitle() {
        val currentYM = min.get(YEAR) * 12 + min.get(MONTH)
        val pickYM = currentYM + bind.pager.currentItem
        val pickY = pickYM / 12
        val pickM = pickYM % 12

        // MONTH is 0-based, so 1 is added for display.
        bind.firstTextView.text = getString(R.string.date_format_ym, pickY, pickM + 1)
        bind.secondTextView.text = title
    }

    private fun updateTimePicker() {
        if (showTime) {
            bind.linearContainer.visibility = VISIBLE

            // Time bounds are only computed when pick is on the same calendar day as min (here) or
            // max (below). On other days a blank string is passed instead.
            val minTime = if (min.formatDate() == pick.formatDate()) {
                (min.clone() as Calendar).apply { if (get(MINUTE) + minuteInterval > 59) add(MINUTE, minuteInterval) }.HHmm()
            } else {
                ""
            }
            val maxTime = if (max.formatDate() == pick.formatDate()) {
                max.HHmm()
            } else {
                ""
            }

            AppLogger.error("", "minTime=$minTime, maxTime=$maxTime, pick.HHmm()=${pick.HHmm()}")

            bind.timePicker.setTimeRange(
                pick.HHmm(),
                minTime,
                maxTime,
                minuteInterval
            )
        } else {
            bind.linearContainer.visibility = GONE
        }
    }

    // Year, month and day with zero padding; 5 March 2024 gives "20240305". Used both for same-day
    // checks and for the result string.
    private fun Calendar.formatDate(): String {
        val y = get(YEAR)
        val m = "%02d".format(get(MONTH) + 1)
        val d = "%02d".format(get(DAY_OF_MONTH))
        return "$y$m$d"
    }

    // 24-hour hour and minute with zero padding; 9:05 gives "0905".
    private fun Calendar.HHmm(): String {
        val h = "%02d".format(get(HOUR_OF_DAY))
        val m = "%02d".format(get(MINUTE))
        return "$h$m"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bind = DateTimePickerLayoutBinding.inflate(inflater, container, false)
        // dialog 배경 투명 및 타이틀 표시 x
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The no-title feature is requested here, before the dialog's content is attached.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        setupViews()

        return bind.root
    }

    /**
     * Dialog 사이즈 조절
     */
    override fun onResume() {
        // The dialog width is set to 80% of the screen width; 1080 px gives 864.
        super.onResume()

        val displayMetrics = requireActivity().resources.displayMetrics
        val width = (displayMetrics.widthPixels * 0.80).toInt()

        val window = dialog?.window
        val lp = window?.attributes
        lp?.width = width

        // The attributes are assigned back so the window applies the new width.
        if (window != null && lp != null) window.attributes = lp
    }

    // Only clears the "ANIMATION" tag, so the incoming view stays visible and showMonthPicker
    // accepts taps again.
    private class TagOnAnimationEnd(private val view: View) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            view.tag = "END"
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }

    // Hides the outgoing view after its flip and clears its tag.
    private class HideOnAnimationEnd(private val view: View) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            view.visibility = GONE
            view.tag = "END"
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }
}

/*
 * Shows one month of a schedule calendar in a RecyclerView and fills its day cells with schedules
 * fetched from the server. The month comes from the "date" argument, which createAdapter turns
 * into a yyyyMM key for CalendarMonthAdapter. onCreateView wires the click handlers, sizes the
 * rows and starts requestCalendar. The reply reaches mNetworkHandler, which passes the list to
 * mergeSchedules to place each entry into row slots of the day cells before the adapter redraws.
 * In picker mode no request is made: picks are stored in the shared companion selectedDay and
 * broadcast through UpdateManager, and onUpdate reacts to that update code either by marking the
 * picked day or by refetching.
 */
package com.telvetia.mt.ui.schedule

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import schedule.dto.DayDto
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ChatRoomBinding
import com.telvetia.mt.core.ui.updater.UpdateManager
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.protocol.TALKTasRequester
import com.telvetia.mt.protocol.schedule.SCHE00004_selectScheduleCalendar
import com.telvetia.mt.ui.BaseFragment
import com.telvetia.mt.ui.schedule.adapter.CalendarMonthAdapter
import java.util.Calendar
import app.schedule.TaskSchedule

class NCalendarMonthFragment : BaseFragment() {
    private lateinit var bind: ChatRoomBinding

    /**
     * Set only in onAttach and only when the host implements ScheduleContract; while it is null,
     * the start and end hours passed on fall back to 0.
     */
    var listener: ScheduleContract? = null

    /**
     * Both lazies read arguments and requireContext on first access, so the adapter and mode must
     * not be touched before the fragment is attached.
     */
    private val pickerModeLazy = lazy { readPickerMode() }
    private val adapterLazy = lazy { createAdapter() }

    val adapter: CalendarMonthAdapter
        get() = adapterLazy.value

    val isPickerMode: Boolean by pickerModeLazy

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host leaves listener null, so bindAdapter calls on a pick are skipped.
        if (context is ScheduleContract) listener = context
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Row heights depend on the RecyclerView's new size, so they are measured again after
        // rotation or resizing.
        updateAdapterHeight()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        bind = DataBindingUtil.inflate(inflater, R.layout.chat_room, null, false)

        Log.e("TEST", "day : ${arguments?.getInt("date")}")

        bind.recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        bind.recyclerView.setAdapter(adapter)

        // Normal day clicks always open the day list dialog; the picker handler is added only in
        // picker mode.
        adapter.onDayClick = { day -> onDateSelected(day) }
        if (isPickerMode) {
            adapter.onPickerDayClick = { day -> onDayPicked(day) }
        }

        updateAdapterHeight()

        // Runs after the adapter exists because the request needs adapter.startDate and endDate;
        // in picker mode it returns at once.
        requestCalendar()

        return bind.root
    }

    override fun initViews() { /* 별도 초기화 없음 */ }

    private fun readPickerMode(): Boolean =
        arguments?.getBoolean("isPickerMode", false) ?: false

    private fun createAdapter(): CalendarMonthAdapter {
        // The argument packs year and month into one number, year*12 + zero-based month. For
        // example, 24291 gives y = 2024 and m = 3 + 1 = 4, so the key becomes "202404".
        val value = arguments?.getInt("date") ?: 9999
        val y = value / 12
        val m = value % 12 + 1
        val newItemClick: CalendarMonthAdapter = CalendarMonthAdapter(
            requireContext(),
            "${String.format("%d%02d", y, m)}",
            isPickerMode
        )

        // A new picker adapter starts with the last day picked in any instance, because
        // selectedDay lives in the companion object.
        if (newItemClick.pickerMode) {
            selectedDay?.let { newItemClick.selectedDay = it }
        }

        // A missing key or missing arguments both give 0 for these bounds.
        newItemClick.minDate = arguments?.getLong("minTime") ?: 0
        newItemClick.maxDate = arguments?.getLong("maxTime") ?: 0

        return newItemClick
    }

    init {
        mNetworkHandler = @SuppressLint("HandlerLeak") object : ResponseHandler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Skips all UI work once the fragment is detached, since getString and
                // dialogManager need a live host.
                if (isAdded) {
                    dialogManager.dismissLoading()
                    msg.run {
                        when (what) {
                            // protocol error
                            -1 -> {
                                var title = getString(R.string.msg_common_network_error)
                                val body = getString(R.string.dialog_title_alert)
                                // On either error the activity is closed when the dialog is
                                // cancelled; the empty catch absorbs the exception requireActivity
                                // throws if the fragment has detached by then.
                                dialogManager.showMessageWithCancelListener(title, body) {
                                    try {
                                        if (!requireActivity().isFinishing) {
                                            requireActivity().finish()
                                        }
                                    } catch (e: java.lang.Exception) {
                                    }
                                }
                            }

                            // calendar schedule response
                            20491 -> {
                                val requester = obj as SCHE00004_selectScheduleCalendar
                                if (requester.isSuccess()) {
                                    // On success responseData is required, and the !! throws if it
                                    // is null; the list is copied because mergeSchedules removes
                                    // items from it.
                                    mergeSchedules((requester.responseData!!.list).toMutableList())
                                } else {
                                    var title = getString(R.string.msg_common_response_error, requester.status)
                                    var body = getString(R.string.dialog_title_alert)
                                    dialogManager.showMessageWithCancelListener(title, body) {
                                        try {
                                            if (!requireActivity().isFinishing) {
                                                requireActivity().finish()
                                            }
                                        } catch (e: java.lang.Exception) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onUpdate(what: Int, arg1: Int, arg2: Int, obj: Any?, extra: Any?) {
        super.onUpdate(what, arg1, arg2, obj, extra)
        when (what) {
            // calendar data changed
            524320 -> if (obj is DayDto<*>) {
                adapter.selectedDay = obj
                adapter.refreshSelectedDay()
            } else
                requestCalendar()
        }
    }

    private fun onDateSelected(day: DayDto<*>) {
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, day.yearValue)
        // monthValue is passed to Calendar.MONTH unchanged.
        cal.set(Calendar.MONTH, day.monthValue)
        cal.set(Calendar.DAY_OF_MONTH, day.dayValue)

        val startHour = listener?.startHour ?: 0
        val endHour = listener?.endHour ?: 0

        NScheduleDayListDialog(cal, startHour, endHour) { fragment -> onCalendarClosed(fragment) }
            .show(requireActivity().supportFragmentManager, "tag")
    }

    private fun onCalendarClosed(fragment: NScheduleDayListDialog) {
        if (fragment.needsRefresh)
            // Broadcasts with a null payload, which onUpdate answers by calling requestCalendar.
            UpdateManager.getInstance().notifyUpdate(524320, 0, 0, null, null)
    }

    private fun onDayPicked(day: DayDto<*>) {
        selectedDay = day
        listener?.bindAdapter(day)
        // Stores the pick in the shared companion field before broadcasting, so adapters created
        // later can restore it.
        UpdateManager.getInstance().notifyUpdate(524320, 0, 0, selectedDay, null)
    }

    private fun requestCalendar(loading: Boolean = false) {
        if (isPickerMode) return // 피커 모드에서는 서버 조회 생략
        // Every call shown here uses the default false, so no loading dialog is shown for these
        // fetches.
        if (loading) {
            dialogManager.showLoadingDialog(false)
        }
        val requester: TALKTasRequester = SCHE00004_selectScheduleCalendar(
            requireContext(), mNetworkHandler,
            listener?.startHour ?: 0,
            listener?.endHour ?: 0,
            adapter.startDate,
            adapter.endDate
        )
        requester.makeTasRequest()
        onProtocolResult(requester)
    }

    private fun mergeSchedules(source: MutableList<TaskSchedule>) {
        // Cells are cleared first so that a refetch does not stack entries on top of older ones.
        adapter.clearEvents()

        val taskList = mutableListOf<TaskSchedule>()
        // Entries whose title differs from their subtitle are spread over every day up to their
        // end date; all others are placed on their start day only, in the loop at the end.
        val tasks: List<TaskSchedule> = source.filter { it.title != it.subtitle }

        taskList.addAll(tasks)

        // After this, source holds only the single-day entries handled by the final loop.
        source.removeAll(taskList)

        for (sd in taskList) {
            sd.editable = true

            // An entry whose start day is not in this adapter is placed on the adapter's first day
            // instead.
            var currentDay = (adapter.getDay(sd.startDate) ?: adapter.firstDayDto)
            var checkResult = findFirstEmptySlot(currentDay)

            AppLogger.error("TEST", "${sd.startDate}, title=${sd.title2}, idx=${checkResult.first}, del=${checkResult.second}")

            if (checkResult.second) {
                currentDay.schedules.removeAt(checkResult.first)
            }
            // The entry either takes the first empty placeholder or is appended, and that index
            // becomes its row for the rest of its week.
            currentDay.schedules.add(checkResult.first, sd)

            var from = sd.startCalendar.apply {
                set(Calendar.YEAR, currentDay.yearValue)
                set(Calendar.MONTH, currentDay.monthValue)
                set(Calendar.DAY_OF_MONTH, currentDay.dayValue)
            }
            var to = sd.endCalendar

            var currentWeek = adapter.findWeekByDate(sd.title)

            // Walks at most 42 days forward and compares yyyyMMdd strings. For example, a start of
            // 20240405 and an end of 20240407 visits 20240406 and 20240407, then stops at
            // 20240408.
            for (i in 0..41) {
                from.add(Calendar.DAY_OF_MONTH, 1)
                var item = String.format("${from[Calendar.YEAR]}%02d%02d", from[Calendar.MONTH] + 1, from[Calendar.DAY_OF_MONTH])
                var end = String.format("${to[Calendar.YEAR]}%02d%02d", to[Calendar.MONTH] + 1, to[Calendar.DAY_OF_MONTH])

                if (item.compareTo(end) > 0) break

                var nextDay = adapter.getDay(item)
                // Days outside the adapter are skipped, and so is a date that maps back to the
                // start cell.
                if (nextDay == null || currentDay.dateKey == nextDay.dateKey) continue

                val nextWeek = adapter.findWeekByDate(nextDay.dateKey)

                var addFlag = false
                // On entering a new week the row is chosen again from that day's first empty slot,
                // and the real entry is shown there instead of a placeholder.
                if (currentWeek != nextWeek) {
                    checkResult = findFirstEmptySlot(nextDay)
                    currentWeek = nextWeek
                    addFlag = true
                }

                AppLogger.error("TEST", "${sd.title2}::${checkResult.first}::${nextDay.schedules.size}")

                // Pads with empty placeholders until the row index exists. With index 2 and one
                // item present, one placeholder is added; with four items, the range is empty and
                // nothing is added.
                for (i in 0 ..(checkResult.first - nextDay.schedules.size - 1)) {
                    nextDay.schedules.add(TaskSchedule().apply { empty = true })
                }

                // Whatever already sits at the row index is replaced, keeping the entry on the
                // same row across its week.
                if (checkResult.first <= nextDay.schedules.size - 1) {
                    nextDay.schedules.removeAt(checkResult.first)
                }
                if (addFlag) {
                    nextDay.schedules.add(checkResult.first, sd)
                } else {
                    // Days after the first in a week get a placeholder with selected set rather
                    // than the entry itself.
                    nextDay.schedules.add(checkResult.first, TaskSchedule().apply { selected = true })
                }
            }
        }

        for (sd in source) {
            val day = adapter.getDay(sd.startDate)
            // Unlike multi-day entries, single-day entries whose start day is missing from the
            // adapter are dropped.
            if (day != null) {
                val checkResult = findFirstEmptySlot(day)
                if (checkResult.second) {
                    day.schedules.removeAt(checkResult.first)
                }
                day.schedules.add(checkResult.first, sd)
            }
        }

        adapter.invalidateAll()
    }

    /**
     * Returns the first empty slot with true, or the list size with false when no slot is empty.
     * For example, [A, empty, B] gives (1, true), [A, B] gives (2, false), and an empty list gives
     * (0, false).
     */
    private fun findFirstEmptySlot(day: DayDto<TaskSchedule>): Pair<Int, Boolean> {
        var result: Pair<Int, Boolean> = Pair(day.schedules.size, false)

        for ((idx, item) in day.schedules.withIndex()) {
            if (item.isEmpty()) {
                result = Pair(idx, true)
                break
            }
        }

        return result
    }

    private fun updateAdapterHeight() {
        // Posting defers the measurement until the view has been queued for layout.
        bind.recyclerView.post { updateHeightWhenLaidOut() }
    }

    private fun updateHeightWhenLaidOut() {
        // A height of 0 means layout has not happened yet, so the listener waits for it and
        // removes itself after one call.
        if (bind.recyclerView.height == 0) {
            bind.recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    bind.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // The month is shown as six rows, so a 1200 px list gives rows of 200 px.
                    adapter.itemHeight = bind.recyclerView.height / 6
                }
            })
        } else {
            adapter.itemHeight = bind.recyclerView.height / 6
        }
    }

    companion object {
        /**
         * Shared by every instance of this fragment and kept for as long as the class stays
         * loaded, not tied to one fragment.
         */
        var selectedDay: DayDto<*>? = null
    }
}

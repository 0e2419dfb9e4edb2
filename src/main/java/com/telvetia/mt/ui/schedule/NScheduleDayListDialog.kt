/*
 * Shows one calendar day's schedule list at a time in a horizontally swiped pager, with the title
 * following the selected day. The pager acts as endless: page Int.MAX_VALUE / 2 is the given day,
 * and each page's distance from it is added in days to a copy of currentCalendar. Each page is a
 * DayListFragment that requests that single day for the owner and calendar ids, fills its list
 * from the handler's reply, and opens a detail screen for a tapped item. A delete or modify result
 * from the schedule detail screen sets needsRefresh on the dialog, which dismissListener receives,
 * and a modify makes every loaded page request again.
 */
package com.telvetia.mt.ui.schedule

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.DividerTextBinding
import com.telvetia.meettalk.databinding.ListItemBinding2
import com.telvetia.meettalk.databinding.ViewPagerBinding
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.protocol.schedule.SCHE00004_selectScheduleCalendar
import com.telvetia.mt.ui.BaseFragment
import com.telvetia.mt.ui.project.ProjectSubMainActivity
import com.telvetia.mt.ui.todo.TodoDetailActivity
import app.schedule.TaskSchedule
import java.text.SimpleDateFormat
import java.util.Calendar

// The defaults give the no-argument constructor the fragment system rebuilds a shown dialog with (a turned device,
// a restarted process); such a copy has lost its day and filter and closes.
class NScheduleDayListDialog(
    val currentCalendar: Calendar = Calendar.getInstance(),
    val typeId: Int = 0,
    val subTypeId: Int = 0,
    val dismissListener: (NScheduleDayListDialog) -> Unit = {}
) : DialogFragment() {
    private lateinit var binding: ViewPagerBinding
    // The middle of the Int range, so the user can swipe about a billion pages either way; page
    // 1073741823 is currentCalendar's day and page 1073741822 the day before.
    private val startPosition = Int.MAX_VALUE / 2
    // Set to true by a page after a delete or modify result and never reset here; dismissListener
    // gets the dialog and can read it.
    var needsRefresh = false

    // Walks every fragment the child manager holds, which are the pager's pages, since the adapter
    // is hosted by this dialog. Each child must be a DayListFragment or the cast throws
    // ClassCastException.
    fun refreshChildFragments() {
        val fragments = childFragmentManager.fragments
        fragments.forEach { fragment ->
            (fragment as DayListFragment).requestSchedules()
        }
    }

    // Builds one DayListFragment per position; the dialog's child fragment manager keeps the
    // created pages.
    inner class DayPagerAdapter : FragmentStateAdapter {
        @SuppressLint("SimpleDateFormat")
        val dateFormat = SimpleDateFormat("yyyyMMdd")

        constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)
        constructor(fragment: Fragment) : super(fragment)
        constructor(fragmentManager: FragmentManager, lifecycle: Lifecycle) : super(fragmentManager, lifecycle)

        override fun getItemCount(): Int = Int.MAX_VALUE

        /**
         * Adds the page's offset in days to a clone, so currentCalendar itself never moves;
         * position startPosition + 3 gives three days after it, and startPosition - 1 the day
         * before.
         */
        override fun createFragment(position: Int): Fragment {
            val calendar = currentCalendar.clone() as Calendar
            calendar.add(Calendar.DAY_OF_MONTH, position - startPosition)
            val date = dateFormat.format(calendar.time)

            return DayListFragment(
                parentDialog = this@NScheduleDayListDialog,
                date = date,
                ownerId = typeId,
                calendarId = subTypeId,
                dialog = this@NScheduleDayListDialog
            ).apply {
                val bundle = Bundle()
                // The "date" argument holds the pager position, not the date string; the page
                // takes its date from the constructor.
                bundle.putInt("date", position)
                arguments = bundle
            }
        }

        /**
         * Both keep the library default, where an item's id is its position, so a page's state is
         * kept per position.
         */
        override fun containsItem(itemId: Long): Boolean = super.containsItem(itemId)

        override fun getItemId(position: Int): Long = super.getItemId(position)
    }

    // Its pages are rebuilt with the dialog's copy, which closes them with it.
    class DayListFragment(
        private val parentDialog: NScheduleDayListDialog = NScheduleDayListDialog(),
        private val date: String = "",
        private val ownerId: Int = 0,
        private val calendarId: Int = 0,
        private val dialog: NScheduleDayListDialog = parentDialog
    ) : BaseFragment() {

        private lateinit var binding: ListItemBinding2
        /**
         * Lazy because requireContext needs the fragment to be attached. The empty click lambda
         * never takes effect, because onBindViewHolder replaces the row's click listener.
         */
        private val listAdapter by lazy {
            ScheduleListAdapter(requireContext()) { }
        }

        override fun initViews() {
            // DataBinding 설정이 이미 완료됨
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            binding = ListItemBinding2.inflateWithParent(inflater, container, false)

            binding.itemList.apply {
                layoutManager = LinearLayoutManager(requireContext())
                itemAnimator = DefaultItemAnimator()
                adapter = listAdapter
            }

            // Runs every time the view is created, so a page whose view was destroyed and rebuilt
            // fetches its day again.
            requestSchedules()

            return binding.root
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (resultCode == RESULT_OK) {
                when (requestCode) {
                    // returned from the schedule detail screen
                    5568 -> {
                        if (data?.getBooleanExtra("isDelete", false) == true) {
                            dialog.needsRefresh = true
                            // A missing id gives -1, and removeItemById then removes nothing
                            // unless an item has that id.
                            listAdapter.removeItemById(data.getIntExtra("scheduleId", -1))
                            // This runs whether or not an item was removed; removeItemById already
                            // notifies when it finds one.
                            listAdapter.notifyDataSetChanged()
                        } else if(data?.getBooleanExtra("isModify", false) == true) {
                            dialog.needsRefresh = true
                            // Re-requests every loaded page of the dialog, not only this one.
                            dialog.refreshChildFragments()
                        }
                    }
                }
            }
        }

        fun requestSchedules(reset: Boolean = false) {
            // Only reset shows a loading dialog; calls in this file use the default false, yet the
            // handler still calls dismissLoading on each reply.
            if(reset) dialogManager.showLoadingDialog(false)
            // Start and end are the same date, so the reply covers one day; it comes back as a
            // Message to mNetworkHandler.
            SCHE00004_selectScheduleCalendar(
                requireContext(),
                mNetworkHandler,
                ownerId,
                calendarId,
                date,
                date
            ).apply { makeTasRequest() }.also {
                onProtocolResult(it)
            }
        }

        init {
            // Assigned in init, so the handler exists before onCreateView sends the first request.
            mNetworkHandler = @SuppressLint("HandlerLeak") object : ResponseHandler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    // Drops replies that arrive after the fragment has left its host, so getString
                    // and the binding aren't touched.
                    if (isAdded.not()) return

                    dialogManager.dismissLoading()
                    when (msg.what) {
                        // network error
                        -1 -> {
                            dialogManager.showMessageWithCancelListener(
                                getString(R.string.screen_supervisor_title),
                                getString(R.string.dialog_title_network_error)
                            ) { _ ->
                                try {
                                    // Cancelling the error message closes the whole dialog, not
                                    // just this page; any exception from dismiss is swallowed.
                                    if(parentDialog.isVisible) {
                                        parentDialog.dismiss()
                                    }
                                }catch (_: Exception) { }
                            }
                        }

                        // SCHE00004 response
                        20491 -> {
                            // The reply carries the request object itself in msg.obj; responseData
                            // is forced non-null, so a success with no data throws.
                            val request = msg.obj as SCHE00004_selectScheduleCalendar
                            if (request.isSuccess()) {
                                updateItems(request.responseData!!.list)
                            } else {
                                dialogManager.showMessageWithCancelListener(
                                    getString(R.string.project_empty_main_invite_dialog_message, request.getStatus()),
                                    getString(R.string.dialog_title_network_error)
                                ) { _ ->
                                    try {
                                        if(parentDialog.isVisible) {
                                            parentDialog.dismiss()
                                        }
                                    }catch (_: Exception) { }
                                }
                            }
                        }
                    }
                }
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        private fun updateItems(items: List<TaskSchedule>) {
            listAdapter.items.clear()
            listAdapter.items.addAll(items)
            listAdapter.notifyDataSetChanged()
            // Shows the empty-state container only when the day has no items; otherwise it stays
            // invisible but keeps its space.
            binding.containerLayout.visibility = if (items.isEmpty()) View.VISIBLE else View.INVISIBLE
        }

        inner class ScheduleListAdapter(
            val context: Context,
            val itemClick: (TaskSchedule) -> Any
        ) : RecyclerView.Adapter<ScheduleListAdapter.ScheduleViewHolder>() {

            val items = mutableListOf<TaskSchedule>()

            inner class ScheduleViewHolder(
                val binding: DividerTextBinding
            ) : RecyclerView.ViewHolder(binding.root)

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder {
                return ScheduleViewHolder(
                    DividerTextBinding.inflate(
                        LayoutInflater.from(context),
                        parent,
                        false
                    )
                )
            }

            /**
             * The click listener first set to itemClick is always replaced below: by the detail
             * opener for regular items, or by null for holidays.
             */
            override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
                val item = items[position]

                holder.binding.root.setOnClickListener {
                    itemClick.invoke(item)
                }
                holder.binding.titleText.text = item.getLabel(requireContext())
                holder.binding.primaryView.isVisible = false
                // An all-day item shows the all-day text, the last day of a continuous item shows
                // its end time, and any other item shows its start time.
                holder.binding.captionText.text = if (item.displayAllDayYn == "Y") {
                    context.getString(R.string.schedule_format_all_day)
                } else if (item.continuousLastDayYn == "Y") {
                    DateUtils.convertTimeFormat(item.endDateTime, context.getString(R.string.format_time_basic))
                } else {
                    DateUtils.convertTimeFormat(item.startDateTimeText, context.getString(R.string.format_time_basic))
                }

                (holder.binding.secondaryView.background as? GradientDrawable)?.setColor(
                    item.getBackgroundColor(requireContext())
                )

                // Holidays get a plain white, unclickable row; every other type gets a ripple and
                // opens its detail screen.
                if (item.scheduleTypeText != "holiday") {
                    holder.binding.root.setBackgroundResource(R.drawable.ripple_bg)
                    holder.binding.root.setOnClickListener { v ->
                        openItemDetail(item, this@DayListFragment, v)
                    }
                } else {
                    holder.binding.root.setOnClickListener(null)
                    holder.binding.root.setBackgroundColor(Color.WHITE)
                }
            }

            override fun getItemCount(): Int = items.size

            private fun openItemDetail(item: TaskSchedule, fragment: DayListFragment, view: View) {
                when (item.scheduleTypeText) {
                    "project-end" -> {
                        val i = Intent(fragment.requireContext(), ProjectSubMainActivity::class.java).apply {
                            // CLEAR_TOP with SINGLE_TOP reuses a project screen already on top of
                            // the stack instead of stacking a new one.
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            putExtra("PROJECT_ID", item.projectIdValue)
                        }
                        fragment.startActivityForResult(i, 5570)
                    }

                    "holiday" -> {

                    }

                    "todo-end" -> {
                        val i = Intent(fragment.requireContext(), TodoDetailActivity::class.java).apply {
                            putExtra("todoId", item.todoId)
                        }
                        fragment.startActivityForResult(i, 5569)
                    }

                    else -> {
                        val i = Intent(fragment.requireContext(), NScheduleDetailActivity::class.java).apply {
                            putExtra("scheduleId", item.scheduleIdValue)
                        }
                        fragment.startActivityForResult(i, 5568)
                    }
                }
            }

            /**
             * Removes only the first item with a matching id and notifies only when one was found.
             */
            fun removeItemById(scheduleId: Int) {
                items.find { it.scheduleIdValue == scheduleId }?.let {
                    items.remove(it); notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ViewPagerBinding.inflateWithParent(inflater, container, false)
        // A non-null state means the fragment system rebuilt this dialog, so it closes at once.
        if (savedInstanceState != null) dismiss()
        dialog?.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog?.window?.requestFeature(STYLE_NO_TITLE)

        // The month is zero-based in Calendar, so one is added for display.
        binding.titleText.text = getString(
            R.string.format_date_with_day_of_week,
            currentCalendar.get(Calendar.YEAR),
            currentCalendar.get(Calendar.MONTH) + 1,
            currentCalendar.get(Calendar.DATE)
        )

        binding.viewPager.apply {
            adapter = DayPagerAdapter(this@NScheduleDayListDialog)
            // Jumps to the middle page without animation, so the first page shown is
            // currentCalendar's day.
            setCurrentItem(startPosition, false)
            // One page kept on each side, so neighbouring days are created, and send their
            // requests, before the user swipes to them.
            offscreenPageLimit = 1

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Uses the same position-to-day arithmetic as createFragment, so the title always
                // matches the visible page.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    val newDate = (currentCalendar.clone() as Calendar).apply {
                        add(Calendar.DAY_OF_MONTH, position - startPosition)
                    }
                    binding.titleText.text = getString(
                        R.string.format_date_with_day_of_week,
                        newDate.get(Calendar.YEAR),
                        newDate.get(Calendar.MONTH) + 1,
                        newDate.get(Calendar.DATE)
                    )
                }
            })
        }

        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismiss, including the one after a rebuild, and hands over the dialog so
        // needsRefresh can be read.
        dismissListener.invoke(this)
    }

    override fun onResume() {
        super.onResume()
        val displayMetrics = requireActivity().resources.displayMetrics
        val params = dialog?.window?.attributes
        // Both sides come from the screen width: 80% wide and 96% high, so a 1080 px wide screen
        // gives an 864 by 1036 px dialog. With no dialog window the params are null and the cast
        // throws.
        params?.width = (displayMetrics.widthPixels * 0.8).toInt()
        params?.height = (displayMetrics.widthPixels * 0.8 * 1.2).toInt()
        dialog?.window?.attributes = params as WindowManager.LayoutParams
    }
}

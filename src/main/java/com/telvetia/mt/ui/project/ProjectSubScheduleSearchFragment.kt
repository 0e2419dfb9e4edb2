/*
 * Shows a paged, date-grouped schedule list for the project, topic and room given in the fragment
 * arguments, with an optional keyword search. fetchPage builds a SCHE00005_selectSchedulePage
 * request, records it as latestRequest and sends it. The reply reaches ScheduleResponseHandler as
 * message 20492, which drops replies from superseded requests and hands the data to showSchedules,
 * which either clears the adapter or appends to it. Scrolling near the end requests the next page
 * after the last child's schedule id. Search changes and OK results from detail screens reload
 * from the first page. isLoading and lastPage are shared by the scroll listener, fetchPage and
 * showSchedules.
 */
package com.telvetia.mt.ui.project

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ListScreenBinding
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshEvent
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.dao.DaoException
import com.telvetia.mt.protocol.schedule.SCHE00005_selectSchedulePage
import com.telvetia.mt.ui.BaseFragment
import com.telvetia.mt.ui.main.ProgressView
import com.telvetia.mt.ui.schedule.NScheduleDetailActivity
import com.telvetia.mt.ui.schedule.NScheduleWriteActivity
import com.telvetia.mt.ui.schedule.adapter.ScheduleSearchListAdapter
import com.telvetia.mt.ui.todo.TodoDetailActivity
import com.telvetia.mt.utils.widget.depthlist.StickyHeaderDecoration
import app.schedule.TaskSchedule
import talk.factory.TalkDAOFactory

class ProjectSubScheduleSearchFragment : BaseFragment(), ProgressView {
    private val roomId by lazy { readRoomId(this) }
    private val roomTitle by lazy { readRoomTitle(this) }
    private val projectId by lazy { readProjectId(this) }
    private val projectTitle by lazy { readProjectTitle(this) }
    private val projectTopicId by lazy { readProjectTopicId(this) }
    private val projectTopicTitle by lazy { readProjectTopicTitle(this) }
    private lateinit var binding: ListScreenBinding
    /**
     * Created on first access in onCreateView, so the fragment must already be attached to an
     * activity.
     */
    private val adapter by lazy { createAdapter(this) }
    /**
     * Set from the reply's lastPageYn; while true, scrolling sends no further page requests.
     */
    private var lastPage = false
    private var isReady = false
    /**
     * True from fetchPage until a successful reply reaches showSchedules; it keeps the scroll
     * listener from sending duplicate page requests.
     */
    private var isLoading = false
    /**
     * When false, the request carries an empty keyword whatever the search bar holds.
     */
    private var hasKeyword = false
    private var isHeaderVisible = false
    private val pageSize = 30
    private var parentActivity: ProjectSubMainActivity? = null
    /**
     * Compared by identity when a reply arrives, so only the newest request can change the list.
     */
    private var latestRequest: SCHE00005_selectSchedulePage? = null

    companion object {
        private val TAG = ProjectSubScheduleSearchFragment::class.java.simpleName

        const val REQUEST_SCHEDULE_DETAIL = 5568
        const val REQUEST_TODO_DETAIL = 5569
        const val REQUEST_PROJECT_DETAIL = 5570

        fun getLogTag() = TAG
    }

    init {
        // Assigned in init so the handler exists before fetchPage passes mNetworkHandler to a
        // request.
        mNetworkHandler = ScheduleResponseHandler()
    }

    @SuppressLint("HandlerLeak")
    inner class ScheduleResponseHandler : BaseFragment.ResponseHandler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // A missing activity counts as finishing, so the message is ignored and the loading
            // dialog is not dismissed here.
            if (activity?.isFinishing ?: true) {
                return
            }

            dialogManager.dismissLoading()
            when (msg.what) {
                -1 -> {
                    val title = getString(R.string.dialog_title_information)
                    val message = getString(R.string.error_network_msg)
                    dialogManager.showMessageWithCancelListener(title, message) { finishOnNetworkError(this@ProjectSubScheduleSearchFragment, it) }
                    return
                }

                20492 -> {
                    val requester = msg.obj as SCHE00005_selectSchedulePage
                    // Only the most recent request may change the list.
                    if (requester !== latestRequest) {
                        return
                    }
                    if (requester.isSuccess) {
                        // prevId is always -1 here, so the lastScheduleId reported by the request
                        // decides the mode: -1 clears the list, any other value appends to it.
                        showSchedules(
                            requester.responseData!!,
                            -1,
                            requester.lastScheduleId
                        )
                    } else {
                        val title = getString(R.string.dialog_title_information)
                        val message = getString(R.string.error_network_msg)
                        dialogManager.showMessageWithCancelListener(title, message) { finishOnResponseError(this@ProjectSubScheduleSearchFragment, it) }
                    }

                    return
                }
            }
        }

        /**
         * Finishes the host activity unless it is already finishing; the exception requireActivity
         * throws when the fragment is detached is swallowed.
         */
        private fun finishOnResponseError(fragment: ProjectSubScheduleSearchFragment, di: DialogInterface) {
            try {
                if (!fragment.requireActivity().isFinishing) {
                    fragment.requireActivity().finish()
                }
            } catch (e: Exception) {
            }
        }

        private fun finishOnNetworkError(fragment: ProjectSubScheduleSearchFragment, di: DialogInterface) {
            try {
                if (!fragment.requireActivity().isFinishing) {
                    fragment.requireActivity().finish()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Missing int keys read as -1 and missing strings as "".
     */
    private val Bundle.projectId get() = getInt("projectId", -1)
    private val Bundle.projectTitle get() = getString("projectTitle") ?: ""
    private val Bundle.projectTopicId get() = getInt("projectTopicId", -1)
    private val Bundle.projectTopicTitle get() = getString("projectTopicTitle") ?: ""
    private val Bundle.roomId get() = getInt("roomId", -1)
    private val Bundle.roomTitle get() = getString("roomTitle") ?: ""

    /**
     * Without an arguments bundle, ids fall back to 0 and titles to ""; with a bundle that lacks
     * the key, ids become -1.
     */
    private fun readProjectId(d: ProjectSubScheduleSearchFragment) = d.arguments?.projectId ?: 0
    private fun readProjectTitle(d: ProjectSubScheduleSearchFragment) = d.arguments?.projectTitle ?: ""
    private fun readProjectTopicId(d: ProjectSubScheduleSearchFragment) = d.arguments?.projectTopicId ?: 0
    private fun readProjectTopicTitle(d: ProjectSubScheduleSearchFragment) = d.arguments?.projectTopicTitle ?: ""
    private fun readRoomId(d: ProjectSubScheduleSearchFragment) = d.arguments?.roomId ?: 0
    private fun readRoomTitle(d: ProjectSubScheduleSearchFragment) = d.arguments?.roomTitle ?: ""

    private fun createAdapter(d: ProjectSubScheduleSearchFragment) =
        ScheduleSearchListAdapter(d.requireActivity()) { onItemClicked(d, it) }

    private fun onItemClicked(d: ProjectSubScheduleSearchFragment, item: TaskSchedule) {
        when (item.scheduleTypeText) {
            "todo-end" -> {
                val intent = Intent(d.requireActivity(), TodoDetailActivity::class.java)
                intent.putExtra("todoId", item.todoId)
                intent.putExtra("scheduleId", item.scheduleIdValue)
                d.startActivityForResult(intent, REQUEST_TODO_DETAIL)
            }

            "project-end" -> {
                val intent = Intent(d.requireActivity(), ProjectSubMainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra("PROJECT_ID", item.projectIdValue)
                d.startActivityForResult(intent, REQUEST_PROJECT_DETAIL)
            }

            else -> {
                val intent = Intent(d.requireActivity(), NScheduleDetailActivity::class.java)
                intent.putExtra("scheduleId", item.scheduleIdValue)
                d.startActivityForResult(intent, REQUEST_SCHEDULE_DETAIL)
            }
        }
    }

    /**
     * Reloads the first page without the loading dialog; showSchedules stops the refresh spinner.
     */
    private fun onRefresh(d: ProjectSubScheduleSearchFragment, c: SwipeRefreshEvent) {
        d.reload()
    }

    /**
     * Every text change sends a new first-page request; an empty text clears hasKeyword, so the
     * unfiltered list comes back.
     */
    private fun onSearchTextChanged(d:ProjectSubScheduleSearchFragment, text:String) {
        d.hasKeyword = TextUtils.isEmpty(text).not()
        d.reload()
    }

    /**
     * With the defaults, the reply clears the list and refills it from the first page.
     */
    private fun reload(showLoading: Boolean = false, prevId:Int = -1, lastScheduleId: Int = -1) {
        fetchPage(showLoading,prevId,lastScheduleId)
    }

    @Throws(DaoException::class)
    private fun startWriteSchedule() {
        val intent = Intent(requireActivity(), NScheduleWriteActivity::class.java)
        // Room info is attached only for a positive roomId whose room is not isMyTalk; a
        // DaoException from the lookup propagates to the caller.
        if (roomId > 0) {
            val room = TalkDAOFactory.getRoomInfoById(roomId, sessionFlag)
            if (!room.isMyTalk) {
                intent.putExtra("inputRoomInfo", room)
            }
        }

        intent.putExtra("projectId", projectId)
        intent.putExtra("projectTitle", projectTitle)
        intent.putExtra("projectTopicId", projectTopicId)
        intent.putExtra("projectTopicTitle", projectTopicTitle)
        // Request code 2055 is handled in onActivityResult by reloading the list.
        startActivityForResult(intent, 2055)
    }

    override fun initViews() {}

    fun loadData() {
        reload(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results change the list.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            2055 -> {
                reload(true)
            }

            REQUEST_SCHEDULE_DETAIL -> {
                if ((data != null) && data.getBooleanExtra("isDelete", false)) {
                    // A delete removes the item locally by scheduleId without a network round
                    // trip.
                    adapter.removeChildrenById(data.getIntExtra("scheduleId", -1))
                } else if ((data != null) && data.getBooleanExtra("isModify", false)) {
                    reload(true)
                }
            }

            REQUEST_TODO_DETAIL -> {
                val isModify = data?.getBooleanExtra("isModify", false) ?: false
                val isModifyEndDate = data?.getBooleanExtra("isModifyEndDate", false) ?: false
                // A delete takes precedence over the modify flags.
                if (data?.getBooleanExtra("isDelete", false) ?: false) {
                    adapter.removeChildrenById(data?.getIntExtra("scheduleId", -1) ?: -1)
                } else if (isModify || isModifyEndDate) {
                    reload(true)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate<ListScreenBinding>(inflater, R.layout.list_screen, group, false)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        // The decoration draws the date headers from the same adapter the list uses.
        binding.recyclerView.addItemDecoration(StickyHeaderDecoration(adapter))
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val lastPos = (binding.recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    val firstPos = (binding.recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    AppLogger.error(getLogTag(), "onScrolled, firstPos=$firstPos, isListLoading=$isLoading")
                    // Prefetch starts within 11 rows of the end: with 40 items, the next request
                    // is sent once the last visible position reaches 29.
                    if ((lastPos >= adapter.itemCount - 11) && (isLoading.not()) && (lastPage.not())) {
                        // The next page is keyed by the last child's schedule id; with no child,
                        // lastPage is set so the listener stops trying.
                        val item = adapter.getLastChildItem()
                        if (item != null) {
                            fetchPage(false,-1, item.item.scheduleIdValue)
                        } else
                            lastPage = true
                    }
                }
            }
        )
        // The swipe gesture is disabled, so pull-to-refresh does not start from user input.
        binding.refreshLayout.setEnabled(false)
        binding.refreshLayout.setOnRefreshListener { c -> onRefresh(this, c) }
        binding.searchBar.setOnSearchTextChangedListener { s -> onSearchTextChanged(this, s) }
        binding.actionRow.root.setBackgroundResource(R.color.color_f5f5f5)
        binding.actionRow.labelView.setText(getString(R.string.common_no_items))
        binding.actionRow.actionButton.visibility = View.GONE

        return binding.root
    }

    /**
     * Ignores the progress value and only keeps the action button hidden.
     */
    override fun setProgress(progress: Int) {
        binding.actionRow.actionButton.visibility = View.GONE
    }

    /**
     * Ignores the argument and toggles: the first call shows the search bar, the next hides it.
     */
    override fun setVisibleState(b1: Boolean?) {
        isHeaderVisible = isHeaderVisible.not()
        binding.searchBar.visibility = if (isHeaderVisible) View.VISIBLE else View.GONE
    }

    fun fetchPage(showLoading:Boolean, prevId: Int, lastScheduleId: Int) {
        if (showLoading)
            dialogManager.showLoadingDialog(false)

        // Set before sending, so the scroll listener stops requesting pages until a reply has been
        // shown.
        isLoading = true
        val socket = SCHE00005_selectSchedulePage(
            requireActivity(), mNetworkHandler, roomId, projectId, projectTopicId, 0, 0,
            if (hasKeyword) binding.searchBar.getSearchText() else "",
            pageSize, prevId, lastScheduleId
        )
        // Recorded before the request goes out, so the handler has the newest request to compare
        // replies against.
        latestRequest = socket
        socket.makeTasRequest()
        onProtocolResult(socket)
    }

    fun showSchedules(response: SCHE00005_selectSchedulePage.Response, prevId:Int, lastScheduleId: Int) {
        isLoading = false
        // Only "Y" ends paging; null or any other value leaves more pages to load.
        lastPage = response.lastPageYn == "Y"
        val projectStatus = response.projectStatus
        val schedules = response.list ?: ArrayList()
        // Only a request with both ids at -1, such as any reload, replaces the list; a scroll
        // request keyed by a schedule id appends.
        val reset = (prevId == -1 && lastScheduleId == -1)
        binding.refreshLayout.setRefreshing(false)
        if (reset){
            // The old count is taken before clearing so the removal notice covers every row that
            // was shown.
            val cnt = adapter.itemCount
            adapter.clearItems()
            adapter.notifyItemRangeRemoved(0, cnt)
        }

        // Keys are the first eight characters of startDateTimeTz; a shorter string makes substring
        // throw.
        val groups = schedules.groupBy { it.startDateTimeTz.substring(0,8) }
        // groupBy and associate both keep insertion order, so groups stay in the order their dates
        // first appear in the reply; nothing is sorted here.
        val sortedGroups = groups.entries.associate { it.toPair() }
        adapter.addGroups(sortedGroups,true)
        // A reset is followed by a full data change. A positive prevId notifies rows inserted at
        // the top. Any other case, an appended page, also refreshes the whole list.
        if (reset){
            adapter.notifyItemRangeInserted(0, schedules.size)
            adapter.notifyDataSetChanged()
        } else if (prevId > 0) {
            adapter.notifyItemRangeInserted(0, schedules.size)
        } else
            adapter.notifyDataSetChanged()

        // The "no items" row shows only when the adapter ends up empty.
        binding.actionRow.root.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }
}

/*
 * Shows a searchable, paged list of schedules for the room, project and topic passed in the
 * launching intent, grouped under sticky date headers, and opens a detail or write screen for the
 * tapped entry. onCreate wires the views and calls requestPage(true). requestPage builds an
 * SCHE00005_selectSchedulePage request, and its result comes back through ScheduleSearchHandler,
 * which passes a successful response to onPageLoaded to refill or extend the adapter. Scrolling
 * near either end of the list asks for the page before the first or after the last loaded
 * schedule, guarded by the shared isLoading, isLastPage and isLastPrevPage flags. Results from the
 * opened screens either remove one entry or trigger a full reload.
 */
package com.telvetia.mt.ui.schedule

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.schedule.TaskSchedule
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.AbstractProjectListBinding
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshEvent
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.protocol.TALKTasRequester
import com.telvetia.mt.protocol.schedule.SCHE00005_selectSchedulePage
import com.telvetia.mt.ui.PermissionLockActivity
import com.telvetia.mt.ui.project.ProjectSubMainActivity
import com.telvetia.mt.ui.schedule.adapter.ScheduleSearchListAdapter
import com.telvetia.mt.ui.todo.TodoDetailActivity
import com.telvetia.mt.utils.widget.depthlist.StickyHeaderDecoration
import talk.factory.TalkDAOFactory

/**
 * Network results arrive on the handler set in init, so mNetworkHandler is assigned before
 * onCreate issues the first request.
 */
class NScheduleSearchActivity : PermissionLockActivity() {
    private lateinit var binding: AbstractProjectListBinding

    /**
     * Set by requestPage and cleared only in onPageLoaded; while it is true, the scroll listener
     * starts no further page request.
     */
    private var isLoading: Boolean = false
    /**
     * True when the last search callback delivered non-empty text; otherwise requestPage sends an
     * empty search string.
     */
    private var hasSearchText = false

    /**
     * Taken from the response's lastPageYn and lastPrevPageYn flags ("Y" means nothing more in
     * that direction), and also set by the scroll listener when the adapter has no child item to
     * anchor on.
     */
    private var isLastPage: Boolean = false
    private var isLastPrevPage: Boolean = false
    private val pageSize = 30

    /**
     * Each intent value is read once, on first use; missing int extras become -1 and missing
     * strings become empty, and these values reach the request and the write screen unchanged.
     */
    private val roomId by lazy { loadRoomId(this) }
    private val roomTitle by lazy { loadRoomTitle(this) }
    private val projectId by lazy { loadProjectId(this) }
    private val projectTitle by lazy { loadProjectTitle(this) }
    private val projectTopicId by lazy { loadProjectTopicId(this) }
    private val projectTopicTitle by lazy { loadProjectTopicTitle(this) }

    /**
     * Built lazily so the adapter's click callback can route taps through onItemClick with this
     * activity.
     */
    private val listAdapter by lazy { createListAdapter(this) }

    companion object {
        val tag: String = NScheduleSearchActivity::class.java.simpleName

        private fun loadRoomId(activity: NScheduleSearchActivity) = activity.intent.getIntExtra("roomId", -1)

        private fun loadRoomTitle(activity: NScheduleSearchActivity) = activity.intent.getStringExtra("roomTitle") ?: ""

        private fun loadProjectId(activity: NScheduleSearchActivity) = activity.intent.getIntExtra("projectId", -1)

        private fun loadProjectTitle(activity: NScheduleSearchActivity) = activity.intent.getStringExtra("projectTitle") ?: ""

        private fun loadProjectTopicId(activity: NScheduleSearchActivity) = activity.intent.getIntExtra("projectTopicId", -1)

        private fun loadProjectTopicTitle(activity: NScheduleSearchActivity) = activity.intent.getStringExtra("projectTopicTitle") ?: ""

        private fun createListAdapter(activity: NScheduleSearchActivity) = ScheduleSearchListAdapter(activity) { item ->
            onItemClick(activity, item)
        }

        private fun onItemClick(activity: NScheduleSearchActivity, item: TaskSchedule) {
            when(item.scheduleTypeText) {
                "todo-end" -> {
                    Intent(activity, TodoDetailActivity::class.java).also {
                        it.putExtra("todoId", item.todoId)
                        it.putExtra("scheduleId", item.scheduleIdValue)
                    }.apply {
                        activity.startActivityForResult(this, REQUEST_TODO_DETAIL)
                    }
                }
                "project-end" -> {
                    Intent(activity, ProjectSubMainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    }.also {
                        it.putExtra("PROJECT_ID", item.projectIdValue)
                    }.apply {
                        activity.startActivityForResult(this, REQUEST_PROJECT_DETAIL)
                    }
                }
                else -> {
                    Intent(activity, NScheduleDetailActivity::class.java)
                        .also { it.putExtra("scheduleId", item.scheduleIdValue) }
                        .apply {
                            activity.startActivityForResult(this, REQUEST_SCHEDULE_DETAIL)
                        }
                }
            }
        }


        private fun onBackClick(activity: NScheduleSearchActivity, view: View) {
            activity.binding.searchBar.hideKeyboard()
            activity.finish()
        }

        private fun onAddClick(activity: NScheduleSearchActivity, view: View) {
            activity.openWriteScreen()
        }

        /**
         * Calls requestPage with default arguments, so both IDs are -1 and onPageLoaded treats the
         * result as a full reload, though no loading dialog is shown.
         */
        private fun onRefresh(activity: NScheduleSearchActivity, c: SwipeRefreshEvent) {
            activity.requestPage()
        }

        /**
         * Records whether text is present before requesting, because requestPage reads the search
         * bar only when hasSearchText is set; the request is a full reload since both IDs stay -1.
         */
        private fun onSearchTextChanged(activity: NScheduleSearchActivity, text: String) {
            activity.hasSearchText = TextUtils.isEmpty(text).not()
            activity.binding.searchBar.hideKeyboard()
            activity.requestPage()
        }

        private fun onEmptyAddClick(activity: NScheduleSearchActivity, view: View) {
            activity.openWriteScreen()
        }

        /**
         * Request codes read back in onActivityResult; the write screen uses 2055 instead.
         */
        const val REQUEST_SCHEDULE_DETAIL = 5568
        const val REQUEST_TODO_DETAIL = 5569
        const val REQUEST_PROJECT_DETAIL = 5570
    }

    init {
        // Installed at construction so requests created in requestPage post their results to
        // ScheduleSearchHandler.
        mNetworkHandler = ScheduleSearchHandler()
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<AbstractProjectListBinding>(this, R.layout.abstract_project_list)

        binding.searchButton.setOnClickListener { view -> onBackClick(this, view) }
        binding.backButton.setOnClickListener { view -> onAddClick(this, view) }

        binding.recycler.setLayoutManager(LinearLayoutManager(this))
        binding.recycler.setItemAnimator(DefaultItemAnimator())

        // The decoration reads its header data from the same adapter the recycler shows, so both
        // must share listAdapter.
        val decoration = StickyHeaderDecoration(listAdapter)
        binding.recycler.addItemDecoration(decoration)
        binding.recycler.setAdapter(listAdapter)
        binding.recycler.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val lastPos = (binding.recycler.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                val firstPos = (binding.recycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                AppLogger.error(tag, "onScrolled, firstPos=$firstPos, isListLoading=$isLoading")

                // Loading earlier data takes priority: if the first visible row is below position
                // 11, the page before the first loaded schedule is requested; otherwise, once the
                // last visible row is within 11 of the end, the page after the last one. For
                // example, with 80 rows and lastPos 70, 70 >= 69 starts a forward load. If there
                // is no child item to anchor on, that direction is marked finished instead.
                if (firstPos < 11 && isLoading.not() && isLastPrevPage.not()) {
                    val first = listAdapter.getFirstChildItem()
                    if (first != null) {
                        requestPage(isRefresh = false, firstScheduleId = first.item.scheduleIdValue, -1)
                    } else {
                        isLastPrevPage = true
                    }
                } else if (lastPos >= listAdapter.itemCount - 11 && isLoading.not() && isLastPage.not()) {
                    val last = listAdapter.getLastChildItem()
                    if (last != null) {
                        requestPage(isRefresh = false, firstScheduleId = -1, lastScheduleId = last.item.scheduleIdValue)
                    } else {
                        isLastPage = true
                    }
                }
            }
        })

        // Pull-to-refresh is switched off here, so onRefresh runs only if the layout is enabled
        // elsewhere.
        binding.refreshLayout.setEnabled(false)
        binding.refreshLayout.setOnRefreshListener {c -> onRefresh(this, c) }
        binding.searchBar.setOnSearchListener { text -> onSearchTextChanged(this, text) }

        binding.emptyLayout.iconView.setBackgroundResource(R.drawable.img_schedule_none)
        binding.emptyLayout.labelView.setText(getString(R.string.msg_no_schedule_message_1))
        binding.emptyLayout.actionButton.setText(getString(R.string.title_contents_regist_text))
        binding.emptyLayout.actionButton.setOnClickListener { view -> onEmptyAddClick(this, view) }

        // The initial load shows the loading dialog and replaces any list content.
        requestPage(true)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 2055) {
                requestPage(true)

            } else if (requestCode == REQUEST_SCHEDULE_DETAIL) {
                if (data?.getBooleanExtra("isDelete", false) == true) {
                    listAdapter.removeChildrenById(data?.getIntExtra("scheduleId", -1) ?: -1, true)

                } else if (data?.getBooleanExtra("isModify", false) == true) {
                    requestPage(true)
                }
            } else if (requestCode == REQUEST_TODO_DETAIL) {
                val isModify = data?.getBooleanExtra("isModify", false) ?: false
                val isModifyEndDate = data?.getBooleanExtra("isModifyEndDate", false) ?: false
                val isDelete = data?.getBooleanExtra("isDelete", false) ?: false

                if (isDelete) {
                    listAdapter.removeChildrenById(data?.getIntExtra("scheduleId", -1) ?: -1)

                } else if (isModify || isModifyEndDate) {
                    requestPage(true)
                }

            }
        }
    }

    /**
     * Both IDs at -1 mean a full reload; a positive firstScheduleId asks for schedules before it
     * and a positive lastScheduleId for those after it, up to pageSize (30). Only isRefresh shows
     * the blocking loading dialog, which the handler dismisses.
     */
    fun requestPage(isRefresh: Boolean = false, firstScheduleId: Int = -1, lastScheduleId: Int = -1) {
        if (isRefresh == true) {
            dialogManager.showLoadingDialog(false)
        }

        isLoading = true
        val searchText = if (hasSearchText) binding.searchBar.getSearchText() else ""
        val requester: TALKTasRequester = SCHE00005_selectSchedulePage(
            this,
            mNetworkHandler,
            roomId,
            projectId,
            projectTopicId,
            0, 0, searchText,
            pageSize, firstScheduleId, lastScheduleId)
        requester.makeTasRequest()
        onProtocolResult(requester)
    }

    /**
     * Called from the handler with the IDs the request was made with, so it can tell a reload from
     * a backward or forward page.
     */
    fun onPageLoaded(response: SCHE00005_selectSchedulePage.Response, firstScheduleId: Int, lastScheduleId: Int) {
        isLoading = false
        isLastPage = response.lastPageYn == "Y"
        isLastPrevPage = response.lastPrevPageYn == "Y"
        val projectStatus = response.projectStatus
        // A null list is treated as empty, which still clears the adapter on a reload and shows
        // the empty layout.
        val list = response.list ?: ArrayList<TaskSchedule>()
        val refresh = firstScheduleId == -1 && lastScheduleId == -1

        binding.refreshLayout.setRefreshing(false)
        if (refresh) {
            // The count is taken before clearing so that the removal notice covers every old row.
            val removedCount = listAdapter.itemCount
            listAdapter.clearItems()
            listAdapter.notifyItemRangeRemoved(0, removedCount)
        }

        // group by the first 8 characters of the start date
        val groups = list.groupBy { it.startDateTimeTz.substring(0, 8) }
        // The flag tells addGroups to prepend when paging backward. Grouping needs startDateTimeTz
        // to have at least 8 characters, or substring throws.
        val inserted = listAdapter.addGroups(groups, firstScheduleId > 0)
        
        if (refresh) {
            listAdapter.notifyItemRangeInserted(0, listAdapter.itemCount)
            // After a reload the list jumps to today's row with zero offset, unless that row is
            // already at position 0.
            val todayPosition = listAdapter.findTodayPosition()
            if (todayPosition != 0) {
                (binding.recycler.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(todayPosition, 0)
            }

        } else if (firstScheduleId > 0) {
            // A backward page notifies from position 0 for the new schedules plus the count
            // addGroups returned; for example, 30 schedules and a return of 2 notify positions 0
            // to 31.
            listAdapter.notifyItemRangeInserted(0, list.size + inserted)

        } else {
            // Forward pages fall back to a full data-set refresh.
            listAdapter.notifyDataSetChanged()
        }

        // A projectStatus of 0 shows both add entry points; any other value hides them.
        binding.backButton.setVisibility(if (projectStatus == 0) View.VISIBLE else View.GONE)
        binding.emptyLayout.actionButton.setVisibility(if (projectStatus == 0) View.VISIBLE else View.GONE)
        // The empty layout follows the adapter's size after the update, not the size of this page.
        binding.emptyLayout.getRoot().setVisibility(if (listAdapter.getItemCount() == 0) View.VISIBLE else View.GONE)
    }

    /**
     * Attaches the room only for a positive roomId whose loaded room is not isMyTalk, and always
     * forwards the project and topic extras; the result returns under 2055.
     */
    private fun openWriteScreen() {
        Intent(this, NScheduleWriteActivity::class.java).also { intent ->
            if (roomId > 0)
                TalkDAOFactory.getRoomInfoById(roomId, sessionCode).also { room ->
                    if (room.isMyTalk().not()) {
                        intent.putExtra("inputRoomInfo", room)
                    }
                }
            intent.putExtra("projectId", projectId)
            intent.putExtra("projectTitle", projectTitle)
            intent.putExtra("projectTopicId", projectTopicId)
            intent.putExtra("projectTopicTitle", projectTopicTitle)
        }.apply {
            startActivityForResult(this, 2055)
        }
    }

    @SuppressLint("HandlerLeak")
    inner class ScheduleSearchHandler : MessageHandler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // Messages that arrive once the activity is finishing are dropped before they touch
            // dialogs or views.
            if (isFinishing) return
            dialogManager.dismissLoading()

            // A -1 message shows an alert that closes the screen when dismissed; 20492 carries the
            // finished request in msg.obj, and a failed request shows the same alert, which closes
            // the screen when cancelled.
            when (msg.what) {
                -1 -> {
                    dialogManager.showMessageWithCancelListener(getString(R.string.title_alert), getString(R.string.the_select_receiptient_is_not_contain_the_alram_recepient_please_try_again)) { di -> onErrorDialogDismiss(this@NScheduleSearchActivity, di) }
                }
                20492 -> {
                    val page = msg.obj as SCHE00005_selectSchedulePage
                    if (page.isSuccess()) {
                        onPageLoaded(page.responseData!!, page.firstScheduleId, page.lastScheduleId)
                    } else {
                        dialogManager.showMessageWithCancelListener(getString(R.string.title_alert), getString(R.string.the_select_receiptient_is_not_contain_the_alram_recepient_please_try_again)) { di -> onErrorDialogCancel(this@NScheduleSearchActivity, di) }
                    }
                }
            }
        }

        /**
         * Both error callbacks finish the activity unless it is already finishing, and swallow any
         * exception thrown while doing so.
         */
        private fun onErrorDialogDismiss(activity: NScheduleSearchActivity, di: DialogInterface) {
            try {
                if (activity.isFinishing.not()) {
                    activity.finish()
                }
            } catch (e: Exception) {

            }
        }

        private fun onErrorDialogCancel(activity: NScheduleSearchActivity, di: DialogInterface) {
            try {
                if (activity.isFinishing.not()) {
                    activity.finish()
                }
            } catch (e: Exception) {

            }
        }
    }
}

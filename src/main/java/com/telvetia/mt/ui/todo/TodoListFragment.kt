package com.telvetia.mt.ui.todo

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ProjectListBinding2
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshEvent
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.protocol.TALKTasRequester
import com.telvetia.mt.protocol.todo.TODO00002_selectTodoList
import com.telvetia.mt.protocol.todo.TODO00004_updateTodoStatus
import com.telvetia.mt.protocol.todo.TODO00006_deleteTodo
import com.telvetia.mt.ui.BaseFragment
import app.schedule.TodoItem
import todo.TodoMenuAction
import todo.TodoStatus
import java.util.Date

class TodoListFragment : BaseFragment() {

    companion object {
        private val TAG = TodoMainActivity::class.java.simpleName
        fun getTag(): String = TAG
    }

    private lateinit var binding: ProjectListBinding2
    private lateinit var mainActivity: TodoMainActivity
    /**
     * Sent as the page size with every select request.
     */
    private val PAGE_SIZE = 30
    /**
     * Set when any list request starts and cleared only in handleSelectResponse, so the scroll
     * listener cannot start a second load while one is pending.
     */
    private var loading = false
    /**
     * Taken from lastPageYn of each select response; once true, scrolling no longer asks for more.
     */
    private var lastPage = false

    /**
     * Falls back to -1 when the key is missing and to 0 when there is no arguments bundle at all.
     * handleUpdateResponse uses it to decide whether a changed item stays in the list.
     */
    private val searchStatusType: Int by lazy {
        arguments?.getInt("searchStatusType", -1) ?: 0
    }

    private val roomId: Int by lazy { arguments?.getInt("roomId", -1) ?: 0 }
    private val roomTitle: String by lazy { arguments?.getString("roomTitle") ?: "" }
    private val projectId: Int by lazy { arguments?.getInt("projectId", -1) ?: 0 }
    private val projectTitle: String by lazy { arguments?.getString("projectTitle") ?: "" }
    private val projectTopicId: Int by lazy { arguments?.getInt("projectTopicId", -1) ?: 0 }
    private val projectTopicTitle: String by lazy { arguments?.getString("projectTopicTitle") ?: "" }
    private val projectStatus: Int by lazy { arguments?.getInt("projectStatus", 0) ?: 0 }

    /**
     * Lazy because requireContext only works once the fragment is attached; onCreateView is the
     * first place that touches it.
     */
    private val adapter: TodoListAdapter by lazy { createTodoAdapter() }

    private val onItemClick: (TodoItem) -> Unit = { item ->
        openTodoDetail(item)
    }

    private val onItemLongClick: (TodoItem) -> Unit = { item ->
        showActionMenu(item)
    }

    init {
        // Set in the constructor so the handler exists before any request is built with it.
        mNetworkHandler = ResponseHandler()
    }

    private fun createTodoAdapter(): TodoListAdapter {
        return TodoListAdapter(requireContext(), sessionFlag, onItemClick, onItemLongClick)
    }

    private fun openTodoDetail(item: TodoItem) {
        // 미확인(new) → 확인 플립. 리스트 리로드 없이 로컬 교체.
        if (item.newYn == "Y") {
            item.newYn = "N"
            adapter.updateItem(item)
        }

        val intent = Intent(requireActivity(), TodoDetailActivity::class.java).apply {
            putExtra("todoId", item.todoId)
        }
        // The result for request code 1089 arrives in onActivityResult, which hands it to the host
        // activity.
        startActivityForResult(intent, 1089)
    }

    /**
     * If projectStatus is 1, no actions are offered. Creator or worker get status, end date and
     * modify, and only the creator also gets delete. For example, a worker who is not the creator
     * sees three entries. An empty list shows no dialog.
     */
    private fun showActionMenu(item: TodoItem) {
        val actions = mutableListOf<TodoMenuAction>()
        if (item.projectStatus != 1) {
            if (item.creatorUserId == sessionFlag || item.workerUserId == sessionFlag) {
                actions.add(TodoMenuAction.CHANGE_STATUS)
                actions.add(TodoMenuAction.CHANGE_END_DATE)
                actions.add(TodoMenuAction.MODIFY)
            }
            if (item.creatorUserId == sessionFlag) {
                actions.add(TodoMenuAction.DELETE)
            }
        }
        if (actions.isNotEmpty()) {
            // Titles are built in the same order as actions, so the chosen index maps straight
            // back into actions.
            val titles = actions.map { getString(it.labelRes) }.toTypedArray()
            dialogManager.showMultiChoiceWithButtons(titles, false, { _, which, _ ->
                if (which == -1) return@showMultiChoiceWithButtons
                when (actions[which]) {
                    TodoMenuAction.CHANGE_STATUS -> showStatusPicker(item)
                    TodoMenuAction.CHANGE_END_DATE -> openModifyEndDate(item)
                    TodoMenuAction.MODIFY -> openModify(item)
                    TodoMenuAction.DELETE -> confirmDelete(item)
                }
            }, getString(R.string.select), getString(R.string.cancel))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mainActivity = requireActivity() as TodoMainActivity
        initViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result, including 1089 and 1090, goes to the activity and not to the superclass.
        mainActivity.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.project_list, container, false)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            itemAnimator = DefaultItemAnimator()
            adapter = this@TodoListFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                    val pastVisibleItems = layoutManager.findLastVisibleItemPosition()
                    if (pastVisibleItems >= this@TodoListFragment.adapter.itemCount - 11) {
                        if (!loading && !lastPage) {
                            loadTodos(this@TodoListFragment.adapter.lastTodoId())
                        }
                    }
                }
            })
        }
        // Pull-to-refresh reloads from the first page, which clears the list when the response
        // arrives.
        binding.refreshLayout.setOnRefreshListener(this::onRefresh)

        binding.emptyLayout.apply {
            iconView.setBackgroundResource(R.drawable.nodata_01)
            labelView.text = getString(R.string.tdd_no_list)
            actionButton.text = getString(R.string.tdd_new_write)
            actionButton.setOnClickListener(this@TodoListFragment::onWriteClicked)
        }

        return binding.root
    }

    private fun onWriteClicked(view: View) {
        (activity as TodoMainActivity).openWriteScreen()
    }

    private fun onRefresh(event: SwipeRefreshEvent) {
        loadTodos()
    }

    /**
     * True only while the user is dragging the list; false when the fragment is not added.
     */
    fun isListAtTop(): Boolean {
        return if (isAdded) binding.recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING else false
    }

    fun isListRefreshing(): Boolean {
        return if (isAdded) binding.refreshLayout.isRefreshing else false
    }

    fun loadTodos(page: Int = -1, reset: Boolean = true) {
        loading = true

        if (reset) {
            mainActivity.dialogManager.showLoadingDialog(false)
        }

        val todo00002_selectTodoList: TALKTasRequester =
            TODO00002_selectTodoList(
                requireContext(),
                mNetworkHandler,
                roomId,
                projectId,
                projectTopicId,
                mainActivity.selectedFilter,
                searchStatusType,
                page,
                PAGE_SIZE,
                mainActivity.getSearchKeyword()
            )
        todo00002_selectTodoList.makeTasRequest()
        // The response reaches ResponseHandler as message code 16385.
        onProtocolResult(todo00002_selectTodoList)
    }

    private fun confirmDelete(item: TodoItem) {
        dialogManager.showConfirm(getString(R.string.tdd_info_del_todo)) { dialog ->
            deleteTodo(item, dialog)
        }
    }

    private fun deleteTodo(item: TodoItem, di: DialogInterface) {
        val todo00006_deleteTodo: TALKTasRequester =
            TODO00006_deleteTodo(requireContext(), mNetworkHandler, item)
        todo00006_deleteTodo.makeTasRequest()
        // The response reaches ResponseHandler as message code 16389. Unlike the other requests,
        // no loading dialog is shown first.
        onProtocolResult(todo00006_deleteTodo)
    }

    private fun updateTodoStatus(item: TodoItem, newStatus: Int) {
        mainActivity.dialogManager.showLoadingDialog(false)

        val todo00004_updateTodoStatus: TALKTasRequester =
            TODO00004_updateTodoStatus(requireContext(), mNetworkHandler, item, newStatus, 1)
        todo00004_updateTodoStatus.makeTasRequest()
        onProtocolResult(todo00004_updateTodoStatus)
    }

    override fun getUserVisibleHint(): Boolean {
        return super.getUserVisibleHint()
    }

    override fun initViews() {
        loadTodos()
    }

    @SuppressLint("HandlerLeak")
    inner class ResponseHandler : BaseFragment.ResponseHandler() {
        /**
         * Runs for every request result. Nothing is done once the fragment is detached. Otherwise
         * the loading dialog is dismissed first, whatever the outcome.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (!isAdded) return

            mainActivity.dialogManager.dismissLoading()

            when (msg.what) {
                -1 -> {
                    val title = getString(R.string.tdd_msg_network_error)
                    val message = getString(R.string.error)
                    dialogManager.showMessageWithCancelListener(title, message) { dialog ->
                        finishOnNetworkError(dialog)
                    }
                    return
                }

                // The codes 16385, 16387 and 16389 carry select, status-update and delete
                // requests, and msg.obj is cast to match. A failed request shows its status and
                // closes the activity on cancel.
                16385 -> {
                    val request = msg.obj as TODO00002_selectTodoList
                    if (request.isSuccess) {
                        handleSelectResponse(request)
                    } else {
                        val title = getString(R.string.tdd_msg_req_error, request.status)
                        val message = getString(R.string.error)
                        dialogManager.showMessageWithCancelListener(title, message) { dialog ->
                            finishOnSelectError(dialog)
                        }
                    }
                }

                16387 -> {
                    val request = msg.obj as TODO00004_updateTodoStatus
                    if (request.isSuccess) {
                        handleUpdateResponse(request)
                    } else {
                        val title = getString(R.string.tdd_msg_req_error, request.status)
                        val message = getString(R.string.error)
                        dialogManager.showMessageWithCancelListener(title, message) { dialog ->
                            finishOnUpdateError(dialog)
                        }
                    }
                }

                16389 -> {
                    val request = msg.obj as TODO00006_deleteTodo
                    if (request.isSuccess) {
                        handleDeleteResponse(request)
                    } else {
                        val title = getString(R.string.tdd_msg_req_error, request.status)
                        val message = getString(R.string.error)
                        dialogManager.showMessageWithCancelListener(title, message) { dialog ->
                            finishOnDeleteError(dialog)
                        }
                    }
                }

                else -> {
                }
            }
        }

        /**
         * requireActivity throws if the fragment is no longer attached, so the exception is
         * swallowed and nothing is closed.
         */
        private fun finishOnSelectError(dialog: DialogInterface) {
            try {
                requireActivity().finish()
            } catch (_: Exception) {
            }
        }

        private fun finishOnUpdateError(dialog: DialogInterface) {
            try {
                requireActivity().finish()
            } catch (_: Exception) {
            }
        }

        private fun finishOnDeleteError(dialog: DialogInterface) {
            try {
                requireActivity().finish()
            } catch (_: Exception) {
            }
        }

        private fun finishOnNetworkError(dialog: DialogInterface) {
            try {
                requireActivity().finish()
            } catch (_: Exception) {
            }
        }
    }

    private fun handleDeleteResponse(request: TODO00006_deleteTodo) {
        // Removes the item in place without reloading, then shows the success message.
        adapter.removeItem(request.item)
        dialogManager.showMessage(getString(R.string.tdd_msg_del_todo_success), getString(R.string.error))
    }

    @SuppressLint("SetTextI18n")
    private fun handleSelectResponse(request: TODO00002_selectTodoList) {
        // Asserts that a successful select carries response data; a null here throws.
        val response = request.responseData!!

        // Cleared before the list changes, so the next scroll can page again.
        loading = false

        lastPage = response.lastPageYn == "Y"

        binding.refreshLayout.isRefreshing = false

        // A first-page load empties the adapter and refreshes the tab counts. The empty view is
        // shown only when this first page has no rows; later pages never change it.
        if (request.lastTodoId == -1) {
            binding.emptyLayout.root.visibility = if ((response.list?.size ?: 0) == 0) View.VISIBLE else View.GONE
            val count = adapter.items.size
            adapter.items.clear()
            adapter.notifyItemRangeRemoved(0, count)

            mainActivity.updateTabCounts(response)
        }

        // Appends after the current rows. For example, with 30 rows held and a next page of 30,
        // rows 30 to 59 are inserted.
        val count = adapter.items.size
        val list = response.list ?: emptyList()
        adapter.items.addAll(list)
        adapter.notifyItemRangeInserted(count, list.size)

        mainActivity.updateProjectStatus(response)
    }

    private fun handleUpdateResponse(request: TODO00004_updateTodoStatus) {
        val item = request.item
        val endDt = item.endDate.toLong();
        // Both values are digit strings whose digits run from year down to millisecond, so
        // comparing them as numbers follows time order when they have the same digit count.
        val now = DateUtils.formatDateInZone(Date(), "yyyyMMddHHmmssSSS").toLong()

        item.status = request.todoStatus
        // 1 when the end time is already past, otherwise 0.
        item.incompleteStatus = if (endDt < now) 1 else 0

        // With status type 0 or 4, an item stays and is redrawn unless its new status is 3; in
        // every other case it is removed. For example, picking the third status (3) under type 0
        // removes it.
        if (searchStatusType == 0 && item.status != 3) {
            adapter.updateItem(request.item)
        } else if (searchStatusType == 4 && item.status != 3) {
            adapter.updateItem(request.item)
        } else {
            adapter.removeItem(request.item)
            // Removing the last row shows the empty view.
            if (adapter.itemCount == 0) {
                binding.emptyLayout.root.visibility = View.VISIBLE
            }
        }

        // Tab counts are refreshed only when the request's isReqBadge is 1.
        if (request.isReqBadge == 1) {
            val response = request.responseData
            mainActivity.updateTabCounts(response!!)
        }

        dialogManager.showMessage(getString(R.string.tdd_msg_chg_todo_success), getString(R.string.error))
    }

    private fun openModifyEndDate(item: TodoItem) {
        val intent = Intent(requireActivity(), TodoModifyEndDateActivity::class.java).apply {
            putExtra("todoDto", item)
        }
        // The result for request code 1090 is handed to the host activity.
        startActivityForResult(intent, 1090)
    }

    private fun showStatusPicker(item: TodoItem) {
        val statuses = listOf(TodoStatus.REG, TodoStatus.PROGRESS, TodoStatus.COMPLETE)
        val titles = statuses.map { getString(it.labelRes) }.toTypedArray()
        dialogManager.showMultiChoiceWithDefault(titles, false, { _, which, _ ->
            if (which == -1) return@showMultiChoiceWithDefault

            // Picker indexes 0 to 2 map to statuses 1 to 3. Choosing the current status sends
            // nothing.
            val newStatus = which + 1
            if (newStatus != item.status) {
                updateTodoStatus(item, newStatus)
            }
        }, null, getString(R.string.cancel), null, item.status - 1)
    }

    private fun openModify(item: TodoItem) {
        val intent = Intent(requireActivity(), TodoWriteActivity::class.java).apply {
            putExtra("orgTodoDto", item)
        }
        // Started without a result code, so this fragment does not refresh the item when the edit
        // screen returns.
        startActivity(intent)
    }
}

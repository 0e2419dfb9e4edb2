package com.telvetia.mt.ui.project

import android.annotation.SuppressLint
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
import todo.TodoMenuAction
import todo.TodoStatus
import app.schedule.TodoItem
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ProjectListRefreshBinding
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.protocol.todo.TODO00002_selectTodoList
import com.telvetia.mt.protocol.todo.TODO00004_updateTodoStatus
import com.telvetia.mt.protocol.todo.TODO00006_deleteTodo
import com.telvetia.mt.ui.BaseFragment
import com.telvetia.mt.ui.main.ProgressView
import com.telvetia.mt.ui.todo.TodoDetailActivity
import com.telvetia.mt.ui.todo.TodoListAdapter
import com.telvetia.mt.ui.todo.TodoModifyEndDateActivity
import com.telvetia.mt.ui.todo.TodoWriteActivity
import java.util.Date

class ProjectSubTodoListFragment : BaseFragment(), ProgressView {

    companion object {
        private val TAG = ProjectSubTodoListFragment::class.java.simpleName

        fun getTag() = TAG
    }

    /**
     * Assigned in onCreateView, so onStatusUpdated, onDeleteResult and setVisibleState must not
     * run before the view exists.
     */
    private lateinit var bind: ProjectListRefreshBinding

    private val pageSize = 30

    /**
     * Paging and reload flags; the scroll listener reads isLastPage and isLoading, and the owner
     * can reach isReloading and currentPage through the public accessors at the end.
     */
    private var isReloading = false
    private var isLoading = false
    private var isLastPage = false
    private var currentPage = 0

    private var startPage = 1
    /**
     * Holds the server status code for the filter: 0 for all, 4 for active, and 1 to 3 for
     * registered, progress and complete, as mapped in showFilterDialog.
     */
    private var statusFilter = 0

    private val allIndex = 0
    private val activeIndex = 1
    private val registeredIndex = 2
    private val progressIndex = 3
    private val completeIndex = 4
    /**
     * Dialog position of the current filter, kept apart from statusFilter so that the filter
     * dialog can reopen with the same row preselected.
     */
    private var selectedFilterIndex = allIndex

    private var topicMainActivity: ProjectTopicMainActivity? = null
    private var subMainActivity: ProjectSubMainActivity? = null

    /**
     * Before the detail screen opens, the "new" mark is cleared locally and the row is redrawn, so
     * the badge disappears without a reload.
     */
    private val onItemClick: (TodoItem) -> Unit = {
        if (it.newYn == "Y") {
            it.newYn = "N"
            adapter.updateItem(it)
        }
        val intent =
            Intent(requireActivity(), TodoDetailActivity::class.java).putExtra(
                "todoId",
                it.todoId
            )
        startActivityForResult(intent, 1089)
    }

    /**
     * Builds a menu that depends on the viewer's role: items whose projectStatus is 1 get no
     * actions. When sessionFlag matches the creator or the worker, the menu offers status, end
     * date and modify. Delete is added only for the creator.
     */
    private val onItemLongClick: (TodoItem) -> Unit = {
        val menuList: MutableList<TodoMenuAction> = mutableListOf()
        if (it.projectStatus != 1) {
            if (it.creatorUserId == sessionFlag || it.workerUserId == sessionFlag) {
                menuList.add(TodoMenuAction.CHANGE_STATUS)
                menuList.add(TodoMenuAction.CHANGE_END_DATE)
                menuList.add(TodoMenuAction.MODIFY)
            }
            if (it.creatorUserId == sessionFlag) {
                menuList.add(TodoMenuAction.DELETE)
            }
        }
        if (menuList.isNotEmpty()) {
            dialogManager.showMultiChoiceWithButtons(menuList.map { menu -> getString(menu.labelRes) }.toTypedArray(), false, { subView, which, _ ->
                if (which != -1) {
                    when (menuList[which]) {
                        TodoMenuAction.CHANGE_STATUS -> {
                            showStatusDialog(it)
                        }
                        TodoMenuAction.CHANGE_END_DATE -> {
                            openEndDateEditor(it)
                        }
                        TodoMenuAction.MODIFY -> {
                            openEditor(it)
                        }
                        TodoMenuAction.DELETE -> {
                            confirmDelete(it)
                        }
                    }
                }
            }, getString(R.string.todo_item_menu), getString(R.string.message_close))
        }
    }

    /**
     * Lazy, so the adapter is created on first use in onCreateView or in a click callback, when
     * requireContext() is already valid.
     */
    private val adapter: TodoListAdapter by lazy {
        TodoListAdapter(
            requireContext(),
            sessionFlag,
            onItemClick,
            onItemLongClick
        )
    }

    private val roomId: Int by lazy {
        // getInt returns -1 when the key is missing, and the elvis gives 0 only when there is no
        // arguments bundle at all; the other Int arguments follow the same rule.
        arguments?.getInt("roomId", -1) ?: 0
    }

    private val roomTitle: String by lazy {
        arguments?.getString("roomTitle").orEmpty()
    }

    private val projectId: Int by lazy {
        arguments?.getInt("projectId", -1) ?: 0
    }

    private val projectTitle: String by lazy {
        arguments?.getString("projectTitle").orEmpty()
    }

    private val projectTopicId: Int by lazy {
        arguments?.getInt("projectTopicId", -1) ?: 0
    }

    private val projectTopicTitle: String by lazy {
        arguments?.getString("projectTopicTitle").orEmpty()
    }

    private val projectStatus: Int by lazy {
        // Unlike the ids, this one defaults to 0 whether the key or the bundle is missing.
        arguments?.getInt("projectStatus", 0) ?: 0
    }

    init {
        // Set at construction so that mNetworkHandler exists before any requester is built with
        // it.
        mNetworkHandler = TodoMessageHandler()
    }

    override fun initViews() {
        loadTodos()
    }

    private fun openEditor(item: TodoItem?) {
        val intent =
            Intent(requireActivity(), TodoWriteActivity::class.java).putExtra(
                "orgTodoDto",
                item
            )
        startActivity(intent)
    }

    private fun openEndDateEditor(item: TodoItem?) {
        val intent =
            Intent(requireActivity(), TodoModifyEndDateActivity::class.java).putExtra("todoDto", item)
        // Started for a result with request code 1044; the detail screen uses 1089. Both come back
        // through onActivityResult.
        startActivityForResult(intent, 1044)
    }

    fun loadTodos(page: Int = -1, reset: Boolean = true) {
    }

    private fun showStatusDialog(item: TodoItem) {
        val statusList = mutableListOf<TodoStatus>()
        statusList.add(TodoStatus.REG)
        statusList.add(TodoStatus.PROGRESS)
        statusList.add(TodoStatus.COMPLETE)

        // The dialog lists REG, PROGRESS and COMPLETE at positions 0 to 2, so status maps to
        // position by subtracting one. For example, status 2 preselects row 1, and picking row 2
        // sends status 3.
        val currentIndex = item.status - 1
        dialogManager.showMultiChoiceWithDefault(
            statusList.map { getString(it.labelRes) }.toTypedArray(),
            false,
            { _, which, _ ->
                if (which != -1) {
                    val selectedStatus = which + 1
                    // Picking the current status sends no request.
                    if (selectedStatus != item.status) {
                        changeStatus(item, selectedStatus)
                    }
                }
            },
            null,
            getString(R.string.message_close),
            null,
            currentIndex
        )
    }

    fun showFilterDialog() {
        val filterItems = listOf(
            getString(R.string.common_all),
            getString(R.string.todo_status_active),
            getString(R.string.todo_status_reg),
            getString(R.string.todo_status_progress),
            getString(R.string.todo_status_complete)
        )
        dialogManager.showMultiChoiceWithDefault(
            filterItems.toTypedArray(),
            false,
            { _, which, _ ->
                if (which != -1) {
                    // Dialog rows and status codes are in different orders, for example row 1
                    // (active) becomes 4 and row 2 (registered) becomes 1.
                    val newFilter = when (which) {
                        allIndex -> 0
                        activeIndex -> 4
                        registeredIndex -> 1
                        progressIndex -> 2
                        completeIndex -> 3
                        else -> statusFilter
                    }
                    selectedFilterIndex = which
                    // The list is reloaded only when the code actually changes; reselecting the
                    // same row just records the index.
                    if (newFilter != statusFilter) {
                        statusFilter = newFilter
                        loadTodos()
                    }
                }
            },
            null,
            getString(R.string.message_close),
            null,
            selectedFilterIndex
        )
    }

    private fun changeStatus(item: TodoItem, targetStatus: Int) {
        dialogManager.showLoadingDialog(false)
        val requester =
            TODO00004_updateTodoStatus(
                requireContext(),
                mNetworkHandler, item, targetStatus, 1
            )
        requester.makeTasRequest()
        addRequester(requester)
    }

    private fun confirmDelete(item: TodoItem) {
        // The delete request is built and sent only from the confirm callback, so cancelling
        // leaves the item untouched.
        dialogManager.showMessageWithCancel(getString(R.string.todo_delete_confirm)) {
            val requester =
                TODO00006_deleteTodo(requireContext(), mNetworkHandler, item)
            requester.makeTasRequest()
            addRequester(requester)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun onListResult(list: TODO00002_selectTodoList) {
    }

    private fun onStatusUpdated(status: TODO00004_updateTodoStatus) {
        val editTime: Long = status.item.endDate.toLong()
        // The current time is formatted as yyyyMMddHHmmssSSS and compared numerically with
        // endDate; an end date below now sets incompleteStatus to 1, otherwise 0.
        val nowTime: Long = DateUtils.getFormattedDate(Date(), "yyyyMMddHHmmssSSS").toLong()
        status.item.status = status.todoStatus
        status.item.incompleteStatus = (if (editTime < nowTime) 1 else 0)

        // Under "all" (0) or "active" (4), an item stays in the list and is redrawn unless it
        // became complete (3). Any other filter, or completion, removes it. For example, filter 2
        // with a move to 1 removes it, and filter 0 with a move to 3 removes it too.
        if (statusFilter == 0 && status.item.status != 3) {
            adapter.updateItem(status.item)
        } else if (statusFilter == 4 && status.item.status != 3) {
            adapter.updateItem(status.item)
        } else {
            adapter.removeItem(status.item)
            // Removing the last row shows the empty layout.
            if (adapter.itemCount == 0) {
                bind.projectListEmptyLayout.root.visibility = View.VISIBLE
            }
        }
        dialogManager.showMessage(getString(R.string.todo_status_changed), getString(R.string.confirm))
    }

    private fun onDeleteResult(todo: TODO00006_deleteTodo) {
        adapter.removeItem(todo.item)
        if (adapter.itemCount == 0) {
            bind.projectListEmptyLayout.root.visibility = View.VISIBLE
        }
        dialogManager.showMessage(getString(R.string.todo_deleted), getString(R.string.confirm))
    }

    override fun getUserVisibleHint(): Boolean {
        return super.getUserVisibleHint()
    }

    override fun setVisibleState(isVisible: Boolean?) {
        // A null argument is treated like false and hides the view.
        bind.commonNoSearchLayout.noSearchView.visibility = if (isVisible == true) View.VISIBLE else View.GONE
    }

    override fun setProgress(progress: Int) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bind = DataBindingUtil.inflate(
            inflater,
            R.layout.project_list_refresh,
            container,
            false
        )
        // The adapter is attached here, which is the first access to the lazy adapter in the
        // normal lifecycle.
        bind.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        bind.recyclerView.itemAnimator = DefaultItemAnimator()
        bind.recyclerView.adapter = adapter

        bind.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = bind.recyclerView.layoutManager as LinearLayoutManager
                // fetch the next page when the list is close to its end
                if (layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 11) {
                    // With 30 rows, the check passes once position 19 is visible; nextPage comes
                    // from the adapter, and the two flags stop repeat requests.
                    if (!isLastPage && !isLoading) {
                        val nextPage = adapter.getNextPage()
                        loadTodos(nextPage)
                    }
                }
            }
        })

        bind.swipeRefreshLayout.setOnRefreshListener {
            loadTodos()
        }

        bind.projectListEmptyLayout.image.setBackgroundResource(R.drawable.img_no_todo)
        bind.projectListEmptyLayout.message.text = getString(R.string.todo_empty)
        bind.projectListEmptyLayout.subContent.visibility = View.GONE

        return bind.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Loading starts only after onCreateView has assigned bind and attached the adapter.
        initViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    @SuppressLint("HandlerLeak")
    private inner class TodoMessageHandler : ResponseHandler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Replies can arrive after the fragment is detached; returning early avoids getString
            // and dialog calls without a host.
            if (!isAdded) return
            dialogManager.dismissLoading()

            when (msg.what) {
                -1 -> {
                    // A generic failure shows an error and closes the host activity once the user
                    // dismisses it.
                    dialogManager.showMessageWithCancelListener(getString(R.string.error_unknown), getString(R.string.confirm)) {
                        try {
                            // requireActivity throws when there is no host, and the catch swallows
                            // that exception.
                            requireActivity().finish()
                        } catch (ignore: Exception) {
                            // ignore
                        }
                    }
                }

                // Each branch casts msg.obj to the requester type for that code, and a failed
                // result shows its status code before closing the activity.
                16385 -> {
                    (msg.obj as TODO00002_selectTodoList).let { list ->
                        if (list.isSuccess) {
                            onListResult(list)
                        } else {
                            dialogManager.showMessageWithCancelListener(
                                getString(
                                    R.string.error_message_code,
                                    list.status
                                ), getString(R.string.confirm)
                            ) {
                                try {
                                    requireActivity().finish()
                                } catch (ignore: Exception) {
                                    // ignore
                                }
                            }
                        }
                    }
                }

                16387 -> {
                    (msg.obj as TODO00004_updateTodoStatus).let { status ->
                        if (status.isSuccess) {
                            onStatusUpdated(status)
                        } else {
                            dialogManager.showMessageWithCancelListener(
                                getString(
                                    R.string.error_message_code,
                                    status.status
                                ), getString(R.string.confirm)
                            ) {
                                try {
                                    requireActivity().finish()
                                } catch (ignore: Exception) {
                                    // ignore
                                }
                            }
                        }
                    }
                }

                16389 -> {
                    (msg.obj as TODO00006_deleteTodo).let { todo ->
                        if (todo.isSuccess) {
                            onDeleteResult(todo)
                        } else {
                            dialogManager.showMessageWithCancelListener(
                                getString(
                                    R.string.error_message_code,
                                    todo.status
                                ), getString(R.string.confirm)
                            ) {
                                try {
                                    requireActivity().finish()
                                } catch (ignore: Exception) {
                                    // ignore
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun isReloading(): Boolean {
        return isReloading
    }

    fun hasSingleItem(): Boolean {
        // Only when attached, this reports whether the list's scroll state is 1, RecyclerView's
        // dragging state; otherwise it returns false.
        if (this.isAdded) {
            bind.recyclerView?.let { list ->
                return list.scrollState == 1
            }
        }
        return false
    }

    fun isEmptyView(): Boolean {
        // Only when attached, this returns whether the swipe refresh indicator is showing;
        // otherwise it returns false.
        if (this.isAdded) {
            bind.swipeRefreshLayout?.let { sw ->
                return sw.isRefreshing()
            }
        }
        return false
    }

    fun getCurrentPage(): Int {
        return currentPage
    }

    fun setCurrentPage(page: Int) {
        this.currentPage = page
    }

    fun setReloading(isReload: Boolean) {
        this.isReloading = isReload
    }
}

package com.telvetia.mt.ui.todo.v2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.databinding.SearchListBinding2
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.protocol.todo.V2_TODO00002_selectTodoList
import com.telvetia.mt.protocol.todo.V2_TODO00004_updateTodoStatus
import com.telvetia.mt.protocol.todo.V2_TODO00006_deleteTodo
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.UserSession
import com.telvetia.mt.ui.main.ProgressView
import com.telvetia.mt.ui.todo.TodoDetailActivity
import com.telvetia.mt.ui.todo.TodoListAdapter
import com.telvetia.mt.ui.todo.TodoModifyEndDateActivity
import com.telvetia.mt.ui.todo.TodoWriteActivity
import todo.TodoMenuAction as OptionAction
import todo.TodoStatus as StatusOption
import app.schedule.TodoItem

/**
 * 할일 리스트 화면
 */
class TodoListFragmentV2 : AbstractTMTFragmentV2(), ProgressView {

    companion object {
        private val TAG = TodoListActivityV2::class.java.simpleName
        fun getTag() = TAG
    }

    /**
     * Set for every request and cleared when the response arrives. Scroll paging checks it before
     * loading more.
     */
    private var loading: Boolean = false

    // 멤버 타입
    private val memberType by lazy { arguments?.getInt("memberType", -1) ?: 0 }

    // 방 정보
    private val roomId by lazy { arguments?.getInt("roomId", -1) ?: 0 }
    private val roomTitle by lazy { arguments?.getString("roomTitle") ?: "" }

    // 프로젝트 정보
    private val projectId by lazy { arguments?.getInt("projectId", -1) ?: 0 }
    private val projectTitle by lazy { arguments?.getString("projectTitle") ?: "" }
    /**
     * Int arguments fall back to -1 when the key is absent and to 0 when the fragment has no
     * arguments at all; the code below tests projectId > 0, so both cases mean no project.
     */
    private val projectTopicId by lazy { arguments?.getInt("projectTopicId", -1) ?: 0 }
    private val projectTopicTitle by lazy { arguments?.getString("projectTopicTitle") ?: "" }
    /**
     * A value of 1 hides both write buttons: the header left button and the empty-layout action
     * button.
     */
    private val projectStatus by lazy {
        arguments?.getInt(
            "projectStatus",
            0
        ) ?: 0
    }
    /**
     * A value of 1 hides contentLayout, but only when the list belongs to a project.
     */
    private val projectTitleView by lazy {
        arguments?.getInt(
            "projectTitleView",
            0
        ) ?: 0
    }

    /**
     * Lazy because createAdapter needs requireContext(); first touched in onCreateView, when the
     * fragment is attached.
     */
    private val adapter by lazy { createAdapter() }
    private lateinit var binding: SearchListBinding2
    /**
     * The code of the current scope and the current status filter is sent with every list request
     * and saved in the session when the user changes it.
     */
    private var listScope = ListScope.전체
    private var statusFilter = StatusFilter.전체
    /**
     * Set from the last response's lastPageYn; while true, scroll paging stops requesting more.
     */
    private var lastPage: Boolean = false
    private var searchMode: Boolean = false
    /**
     * Flipped only by setVisibleState and independent of searchMode, so it tracks only the calls
     * made through that method.
     */
    private var searchToggled: Boolean = false
    /**
     * Number of items requested per page, for both first and follow-up pages.
     */
    private val pageSize = 30

    private val onWriteButtonClick = View.OnClickListener {
        openWriteScreen()
    }

    private val onScopeButtonClick = View.OnClickListener {
        showScopeDialog()
    }
    private val onStatusButtonClick = View.OnClickListener {
        showStatusDialog()
    }
    private val onWriteClick = View.OnClickListener {
        openWriteScreen()
    }

    private val onSearchOpenClick = View.OnClickListener {
        openSearch()
    }
    private val onSearchCloseClick = View.OnClickListener {
        closeSearch()
    }
    /**
     * The typed text is not used here; loadPage reads the search bar itself while searchMode is
     * set, and starts again from the first page.
     */
    private val onSearchText: (String) -> Unit = {
        loadPage()
    }

    private val onCloseClick = View.OnClickListener {
        binding.searchBar.hideKeyboard()
        requireActivity().finish()
    }

    /**
     * Clears the unread flag locally and redraws that row before opening the detail screen, so the
     * list shows the item as read without a reload.
     */
    private val onItemClick: (TodoItem) -> Any = { item: TodoItem ->
        if (item.newYn == "Y") {
            item.newYn = "N"
            adapter.updateItem(item)
        }
        val intent = Intent(requireActivity(), TodoDetailActivity::class.java).apply {
            putExtra("todoId", item.todoId)
        }
        startActivityForResult(intent, 1089)
    }

    /**
     * Builds the menu from the user's role: nothing when the item's project has status 1, edit
     * actions for the creator or the worker, and DELETE only for the creator; an empty list shows
     * no dialog.
     */
    private val onItemMenu: (TodoItem) -> Unit = { item: TodoItem ->
        val options = mutableListOf<OptionAction>()

        if (item.projectStatus == 1) {
            // no actions
        } else {
            if (item.creatorUserId == UserSession.userId || item.workerUserId == UserSession.userId) {
                options.add(OptionAction.CHANGE_STATUS)
                options.add(OptionAction.CHANGE_END_DATE)
                options.add(OptionAction.MODIFY)
            }

            if (item.creatorUserId == UserSession.userId) {
                options.add(OptionAction.DELETE)
            }
        }
        if (options.isNotEmpty()) {
            // The chosen index maps back into options, so the labels must be built from the same
            // list in the same order.
            showChoiceDialog(options.map { getString(it.labelRes) }.toTypedArray(), -1) { op: Int ->
                when (options[op]) {
                    OptionAction.CHANGE_STATUS -> showStatusChangeDialog(item)
                    OptionAction.CHANGE_END_DATE -> openEndDateScreen(item)
                    OptionAction.MODIFY -> openEditScreen(item)
                    OptionAction.DELETE -> confirmDelete(item)
                }
            }
        }
    }

    /**
     * Back first leaves search mode and only finishes the activity when search is already closed.
     */
    private val searchBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (searchMode) {
                closeSearch()
            } else {
                requireActivity().finish()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The observer waits for the activity's ON_CREATE and then restores scope and filter from
        // the session before the first load. A stored code with no matching enum entry falls back
        // to 전체.
        requireActivity().lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() {
                listScope = ListScope.values().find {
                    // Project lists read the project keys; for example projectId 7 with
                    // projectTodoListOp 2 restores ListScope.나의.
                    it.code == if (projectId > 0) session.projectTodoListOp else session.todoListOp
                } ?: ListScope.전체
                statusFilter = StatusFilter.values().find {
                    it.code == if (projectId > 0) session.projectTodoStatusOp else session.todoStatusOp
                } ?: StatusFilter.전체
                loadPage()
            }
        })
        // Registered with the fragment as lifecycle owner, so the callback only runs while the
        // fragment is at least started.
        requireActivity().onBackPressedDispatcher.addCallback(this, searchBackCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SearchListBinding2.inflateSearchList(inflater, container, false)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.recyclerView.adapter = adapter
        // Infinite scroll: once the last visible row is within 11 rows of the end and no request
        // is in flight, the next page is requested after the last loaded id.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                // With 30 items loaded, this fires when position 19 or later becomes visible;
                // loading stops repeated scroll events from sending duplicate requests.
                if (layoutManager.findLastVisibleItemPosition() >= (adapter.itemCount - 11) &&
                    !loading && !lastPage
                ) {
                    val lastTodoId = adapter.lastTodoId()
                    loadPage(lastTodoId)
                }
            }
        })
        binding.swipeRefresh.setOnRefreshListener {
            // Reloads from the first page without the progress dialog, because the swipe spinner
            // already shows activity; the response stops the spinner.
            loadPage(-1, false)
        }

        binding.includedEmptyLayout.iconView.setBackgroundResource(2131232186)
        binding.includedEmptyLayout.labelView.text = getString(2131953361)
        binding.includedEmptyLayout.actionButton.text = getString(2131953352)
        binding.includedEmptyLayout.actionButton.setOnClickListener(onWriteButtonClick)
        // Writing is blocked while the project status is 1.
        binding.includedEmptyLayout.actionButton.visibility = if (projectStatus == 1) View.GONE else View.VISIBLE

        binding.titleText.setOnClickListener(onScopeButtonClick)
        binding.actionButton.setOnClickListener(onStatusButtonClick)
        binding.leftButton.setOnClickListener(onWriteClick)
        binding.leftButton.visibility = if (projectStatus == 1) View.GONE else View.VISIBLE
        binding.searchButton.setOnClickListener(onSearchOpenClick)
        binding.cancelButton.setOnClickListener(onSearchCloseClick)
        binding.rightButton.setOnClickListener(onCloseClick)
        // Called without a total, so the title shows only the scope label until the first response
        // arrives.
        updateCounts()
        binding.searchBar.setOnSearchListener(onSearchText)

        // Project lists take scope and filter from the project session keys again here, overriding
        // whatever the fields held before.
        if (projectId > 0) {
            if (projectTitleView == 1) {
                binding.contentLayout.visibility = View.GONE
            }
            listScope =
                ListScope.values().find { it.code == session.projectTodoListOp } ?: ListScope.전체
            statusFilter = StatusFilter.values().find { it.code == session.projectTodoStatusOp }
                ?: StatusFilter.전체
        }

        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Paired with the addCallback in onAttach so a detached fragment no longer handles back
        // presses.
        searchBackCallback.remove()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Write and edit screens return 1088 and the end-date screen returns 1090; a RESULT_OK
        // from either reloads from the first page, and any other result leaves the list as it is.
        when (requestCode) {
            1088 -> {
                if (resultCode == Activity.RESULT_OK) {
                    loadPage()
                }
            }

            1090 -> {
                if (resultCode == Activity.RESULT_OK) {
                    loadPage()
                }
            }
        }
    }

    /**
     * The state argument is ignored; every call flips searchToggled and opens or closes search to
     * match.
     */
    override fun setVisibleState(state: Boolean?) {
        searchToggled = !searchToggled
        if (searchToggled) {
            openSearch()
        } else {
            closeSearch()
        }
    }

    override fun setProgress(show: Int) {
        // Hides the empty-layout write button while show is 1 and shows it for any other value.
        binding.includedEmptyLayout.actionButton.visibility = if (show == 1) View.GONE else View.VISIBLE
    }

    /**
     * Marks loading, then sends the current scope, filter, cursor, page size and search text;
     * outside search mode the text is empty.
     */
    private fun loadPage(lastTodoId: Int = -1, showProgress: Boolean = true) {
        loading = true
        if (showProgress) {
            dialogManager.showProgress(false)
        }
        sendRequest(
            V2_TODO00002_selectTodoList(
                roomId,
                projectId,
                projectTopicId,
                listScope.code,
                statusFilter.code,
                lastTodoId,
                pageSize,
                if (searchMode) binding.searchBar.getText() else ""
            )
        ) { response: V2_TODO00002_selectTodoList ->
            dialogManager.dismissProgress()
            // The success path clears loading, records lastPage and stops the refresh spinner
            // before touching the list.
            if (response.isSuccess()) {
                val data = response.responseData!!
                loading = false
                lastPage = (data.lastPageYn == "Y")
                binding.swipeRefresh.setRefreshing(false)
                // The echoed cursor decides the mode: -1 means a first page, so old rows are
                // removed, the empty view is shown only if the new page is empty, and the title
                // gets the total.
                if (response.lastTodoId == -1) {
                    binding.includedEmptyLayout.root.visibility =
                        if ((data.list?.size ?: 0) == 0) View.VISIBLE else View.GONE
                    val oldSize = adapter.items.size
                    adapter.items.clear()
                    adapter.notifyItemRangeRemoved(0, oldSize)
                    updateCounts(data.totalCount)
                }

                // New rows go after the existing ones; for example, a second page of 30 after 30
                // loaded rows is inserted at positions 30 to 59.
                val insertPosition = adapter.items.size
                val list = data.list ?: emptyList()
                adapter.items.addAll(list)
                adapter.notifyItemRangeInserted(insertPosition, list.size)
                AppLogger.error(TAG, "list size : ${adapter.items.size}")
            } else {
                // Loading is cleared on failure too, so scrolling can retry the same cursor.
                loading = false
                binding.swipeRefresh.setRefreshing(false)
                showErrorDialog(response.getStatus())
            }
        }
    }

    /**
     * A total of -1 leaves the count off the title; any other value is shown in parentheses after
     * the scope label. The status button always shows the current filter label.
     */
    private fun updateCounts(totalCount: Int = -1) {
        binding.titleText.text = getString(listScope.labelRes)
        if (totalCount != -1) {
            val text = "${getString(listScope.labelRes)}(${totalCount})"
            binding.titleText.text = text
        } else {
            binding.titleText.text = getString(listScope.labelRes)
        }
        binding.actionButton.text = getString(statusFilter.labelRes)
    }

    /**
     * Passes the room and project context so the write screen can create the item there; the
     * result comes back as 1088.
     */
    private fun openWriteScreen() {
        val intent = Intent(requireContext(), TodoWriteActivity::class.java).apply {
            putExtra("roomId", roomId)
            putExtra("memberType", memberType)
            putExtra("projectId", projectId)
            putExtra("projectTitle", projectTitle)
            putExtra("projectTopicId", projectTopicId)
            putExtra("projectTopicTitle", projectTopicTitle)
        }
        startActivityForResult(intent, 1088)
    }

    /**
     * ListScope.개인 is offered only outside a project; the current scope is pre-checked.
     */
    private fun showScopeDialog() {
        val scopes = if (projectId <= 0) {
            listOf(ListScope.개인, ListScope.나의, ListScope.남의, ListScope.전체)
        } else {
            listOf(ListScope.나의, ListScope.남의, ListScope.전체)
        }
        showChoiceDialog(scopes.map { getString(it.labelRes) }.toTypedArray(), scopes.indexOf(listScope)) { op: Int ->
            if (listScope == scopes[op]) return@showChoiceDialog
            // Choosing the current scope returns before this line, so no reload happens in that
            // case.
            listScope = scopes[op]
            if (projectId > 0) {
                session.projectTodoListOp = listScope.code
            } else {
                session.todoListOp = listScope.code
            }
            // A filter the new scope does not offer, such as StatusFilter.요청한 after switching to
            // ListScope.개인, is reset to 전체 before reloading.
            val statusOptions = getStatusOptions()
            if (statusFilter !in statusOptions) {
                statusFilter = StatusFilter.전체
            }
            loadPage()
        }
    }

    /**
     * Lists the filters each scope allows, in dialog order; ListScope.전체 allows all eight.
     */
    private fun getStatusOptions(): List<StatusFilter> {
        return when (listScope) {
            ListScope.개인 -> listOf(StatusFilter.전체, StatusFilter.지연, StatusFilter.진행, StatusFilter.완료)
            ListScope.나의 -> listOf(StatusFilter.전체, StatusFilter.지연, StatusFilter.진행, StatusFilter.요청받은, StatusFilter.안읽은, StatusFilter.완료)
            ListScope.남의 -> listOf(StatusFilter.전체, StatusFilter.요청한, StatusFilter.공유받은, StatusFilter.안읽은, StatusFilter.완료)
            ListScope.전체 -> listOf(
                StatusFilter.전체,
                StatusFilter.지연,
                StatusFilter.진행,
                StatusFilter.요청받은,
                StatusFilter.요청한,
                StatusFilter.공유받은,
                StatusFilter.안읽은,
                StatusFilter.완료
            )
        }
    }

    /**
     * Same flow as the scope dialog: pre-check the current filter, ignore a repeat choice, save
     * the code under the project or non-project key, then reload from the first page.
     */
    private fun showStatusDialog() {
        val statuses = getStatusOptions()
        showChoiceDialog(statuses.map { getString(it.labelRes) }.toTypedArray(), statuses.indexOf(statusFilter)) { op: Int ->
            if (statusFilter == statuses[op]) return@showChoiceDialog
            statusFilter = statuses[op]
            if (projectId > 0) {
                session.projectTodoStatusOp = statusFilter.code
            } else {
                session.todoStatusOp = statusFilter.code
            }
            loadPage()
        }
    }

    private fun openSearch() {
        // Hides the search and write buttons while the search bar is open.
        searchMode = true
        binding.cancelButton.visibility = View.VISIBLE
        binding.searchButton.visibility = View.GONE
        binding.leftButton.visibility = View.GONE
        binding.searchBar.visibility = View.VISIBLE
        binding.searchBar.showKeyboard()
    }

    private fun closeSearch() {
        // Clears the search text and restores the write button under the same projectStatus rule
        // used in onCreateView.
        searchMode = false
        binding.cancelButton.visibility = View.GONE
        binding.searchButton.visibility = View.VISIBLE
        binding.leftButton.visibility = if (projectStatus == 1) View.GONE else View.VISIBLE
        binding.searchBar.visibility = View.GONE
        binding.searchBar.clear()
    }

    private fun createAdapter(): TodoListAdapter {
        return TodoListAdapter(requireContext(), UserSession.userId, onItemClick, onItemMenu)
    }

    /**
     * Single-choice list dialog with checked as the pre-selected index; -1 selects nothing.
     */
    private fun showChoiceDialog(items: Array<String>, checked: Int, l: (Int) -> Unit) {
        dialogManager.showListDialog(
            items,
            false,
            { _, which, _ ->
                if (which != -1) {
                    // Only a real row index reaches the caller; a which of -1 is dropped.
                    l(which)
                }
            },
            null,
            getString(2131951757),
            null,
            checked
        )
    }

    private fun showStatusChangeDialog(item: TodoItem) {
        val statuses = listOf(StatusOption.REG, StatusOption.PROGRESS, StatusOption.COMPLETE)
        // Status values 1 to 3 map to rows 0 to 2, so item.status - 1 pre-checks the current one;
        // for example, status 2 checks row 1, and tapping row 2 sends status 3.
        showChoiceDialog(statuses.map { getString(it.labelRes) }.toTypedArray(), item.status - 1) { op: Int ->
            when (op + 1) {
                // Choosing the status the item already has sends no request.
                item.status -> { }
                else -> updateStatus(item, op + 1)
            }
        }
    }

    /**
     * The whole item goes to the end-date screen as an extra; a RESULT_OK comes back as 1090 and
     * reloads the list.
     */
    private fun openEndDateScreen(item: TodoItem) {
        val intent = Intent(requireActivity(), TodoModifyEndDateActivity::class.java).apply {
            putExtra("todoDto", item)
        }
        startActivityForResult(intent, 1090)
    }

    private fun openEditScreen(item: TodoItem) {
        val intent = Intent(requireActivity(), TodoWriteActivity::class.java).apply {
            // Editing reuses the write screen with the item under orgTodoDto and shares request
            // code 1088 with creating.
            putExtra("orgTodoDto", item)
        }
        startActivityForResult(intent, 1088)
    }

    /**
     * Asks first, then deletes on the server; on success only that row is removed, and the empty
     * view is shown once no rows remain.
     */
    private fun confirmDelete(item: TodoItem) {
        dialogManager.showConfirmDialog(getString(2131953355)) { _ ->
            dialogManager.showProgress(false)
            sendRequest(V2_TODO00006_deleteTodo(item)) { response: V2_TODO00006_deleteTodo ->
                dialogManager.dismissProgress()
                if (response.isSuccess()) {
                    adapter.removeItem(response.item)
                    if (adapter.itemCount == 0) {
                        binding.includedEmptyLayout.root.visibility = View.VISIBLE
                    }
                } else {
                    showErrorDialog(response.getStatus())
                }
            }
        }
    }

    /**
     * On success the whole list reloads from the first page.
     */
    private fun updateStatus(item: TodoItem, status: Int) {
        dialogManager.showProgress(false)
        sendRequest(V2_TODO00004_updateTodoStatus(item, status, 1)) { response: V2_TODO00004_updateTodoStatus ->
            dialogManager.dismissProgress()
            if (response.isSuccess()) {
                loadPage()
            } else {
                showErrorDialog(response.getStatus())
            }
        }
    }

    /**
     * Each code is what the server receives and the session stores; labelRes is the string shown
     * in the title and scope dialog.
     */
    enum class ListScope(val code: Int, val labelRes: Int) {
        전체(0, 2131953374),
        개인(1, 2131953375),
        나의(2, 2131953376),
        남의(3, 2131953377);
    }

    /**
     * Each code is sent as the status filter and stored in the session; the order of entries here
     * does not set the dialog order, which comes from getStatusOptions.
     */
    enum class StatusFilter(val code: Int, val labelRes: Int) {
        전체(0, 2131953405),
        지연(1, 2131953407),
        진행(2, 2131953408),
        완료(3, 2131953406),
        요청받은(4, 2131953409),
        공유받은(5, 2131953411),
        요청한(6, 2131953410),
        안읽은(7, 2131953412);
    }
}

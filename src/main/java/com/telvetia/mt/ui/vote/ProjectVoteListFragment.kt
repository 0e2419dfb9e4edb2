/*
 * Shows a project topic's votes as a paged list that loads more pages as the user scrolls. It also
 * offers pull-to-refresh, text search, an all/mine filter, and close or delete actions on the
 * user's own votes. Every list or delete request is built with VoteListHandler as its message
 * handler, and that handler turns each response into list updates or error dialogs. The loading,
 * lastPage, searching and filterType flags are shared by the scroll listener, requestVotes and the
 * handler: requestVotes sets loading, and showVotes clears it and records whether the last page
 * arrived. The adapter and the launch arguments are lazy, so each is first read once the fragment
 * is attached, starting in onCreateView.
 */
package com.telvetia.mt.ui.vote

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
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.schedule.VoteDto
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.SearchListBinding
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshEvent
import com.telvetia.mt.protocol.vote.VOTE00003_selectVoteList
import com.telvetia.mt.protocol.vote.VOTE00006_deleteVote
import com.telvetia.mt.ui.BaseFragment
import com.telvetia.mt.ui.main.ProgressView
import com.telvetia.mt.ui.project.ProjectTopicMainActivity
import action.VoteAction

/**
 * 프로젝트 투표 목록 Fragment.
 */
class ProjectVoteListFragment : BaseFragment(), ProgressView {

    companion object {
        private val TAG = ProjectVoteListFragment::class.java.simpleName
        fun getTag(): String = TAG
    }

    private lateinit var binding: SearchListBinding

    /**
     * This value is sent unchanged with every list request and is also the preselected position of
     * the filter dialog, so 0 and 1 must stay equal to the dialog item positions.
     */
    private var filterType = 0          // 0:all, 1:mine
    /**
     * Set from each list response; while it is true the scroll listener asks for no further pages.
     */
    private var lastPage = false
    /**
     * True from requestVotes until showVotes runs, which keeps the scroll listener from sending
     * overlapping page requests.
     */
    private var loading = false
    /**
     * True only when the last submitted search text was non-empty. It decides whether requestVotes
     * sends the search bar text or an empty string, and whether hideSearchBar clears the text.
     */
    private var searching = false

    /**
     * Values that the filter dialog maps to positions 0 and 1.
     */
    private var allFilterValue: Int = 0
    private val mineFilterValue: Int = 1

    private val pageSize = 30

    /**
     * Built on first use because requireContext() needs an attached fragment. The same sessionFlag
     * is compared with creatorUserId in showItemMenu.
     */
    private val adapter: VoteListAdapter by lazy {
        VoteListAdapter(
            requireContext(),
            sessionFlag,
            { openVoteDetail(it) },
            { showItemMenu(it) }
        )
    }

    // 전달받은 값
    private val roomId: Int by lazy { readRoomId() }
    private val roomTitle: String by lazy { readRoomTitle() }
    private val projectId: Int by lazy { readProjectId() }
    private val projectTitle: String by lazy { readProjectTitle() }
    private val projectTopicId: Int by lazy { readProjectTopicId() }
    private val projectTopicTitle: String by lazy { readProjectTopicTitle() }
    private val projectStatus: Int by lazy { readProjectStatus() }

    init {
        // Assigned at construction so that every protocol built later receives this handler; as an
        // inner class it reads and changes the fragment's state directly.
        messageHandler = VoteListHandler()
    }

    // === 최초 로딩 ===
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loads the first page once the activity exists. A displayPrevSave of -1 marks it as the
        // first page, so the response replaces the list.
        initViews()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate<SearchListBinding>(inflater, R.layout.search_list, container, false)

        binding.listView.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            itemAnimator = DefaultItemAnimator()
            adapter = this@ProjectVoteListFragment.adapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val lm = layoutManager as LinearLayoutManager
                    val last = lm.findLastVisibleItemPosition()
                    val voteAdapter = this@ProjectVoteListFragment.adapter
                    // Prefetch rule: with 30 items the threshold is 30 - 1 - 10 = 19. Once
                    // position 19 or later is visible, with no request pending and the last page
                    // not yet reached, the next page is requested after the last item's voteId.
                    if (last >= voteAdapter.getItemCount() - 1 - 10 && !loading && !lastPage) {
                        val lastItem = voteAdapter.getLastItem()
                        // An empty adapter has no item to page from, so it is treated as the end
                        // of the list.
                        if (lastItem == null) {
                            lastPage = true
                        } else {
                            requestVotes(false, lastItem.voteId)
                        }
                    }
                }
            })
        }

        binding.refreshLayout.setOnRefreshListener { refreshEvent -> onRefresh(refreshEvent) }

        binding.searchBar.apply {
            setOnTextClickListener { searchText -> searchVoteList(searchText) }
        }

        // 목록이 비었을 때 표시되는 영역
        binding.toolbar.root.setBackgroundResource(R.drawable.round_corner_title_bg)
        binding.toolbar.labelView.setText(getString(R.string.vote))
        // A projectStatus of 1 hides the add button; the same value also blocks the item menu in
        // showItemMenu.
        binding.toolbar.actionButton.visibility = if (projectStatus == 1) View.GONE else View.VISIBLE
        binding.toolbar.actionButton.setText(getString(R.string.add_vote))
        binding.toolbar.actionButton.setOnClickListener { onTopicClick(it) }

        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        binding.searchBar.hideLoadingImage()
    }

    override fun initViews() {
        requestVotes(true, -1)
    }

    override fun setVisibleState(state: Boolean?) {
        binding.searchBar.visibility = if (state == true) View.VISIBLE else View.GONE
    }

    override fun setProgress(state: Int) {
        // no-op
    }

    // === 새로고침/검색 이벤트 ===
    private fun onRefresh(event: SwipeRefreshEvent) {
        // A refresh starts again from the first page with the current filter and search state.
        requestVotes(isFiltering = false, displayPrevSave = -1)
    }

    private fun searchVoteList(searchText: String) {
        searching = !TextUtils.isEmpty(searchText)
        requestVotes(isFiltering = false, displayPrevSave = -1)
    }

    // === '투표 등록' 버튼 ===
    private fun onTopicClick(view: View) {
        // The cast means this fragment works only inside ProjectTopicMainActivity; any other host
        // throws ClassCastException here.
        val topicActivity = activity as ProjectTopicMainActivity
        topicActivity.openVoteWriteFrom()
    }

    // === 항목 클릭/롱클릭 ===
    private fun openVoteDetail(vote: VoteDto) {
        this@ProjectVoteListFragment.adapter.resetItemStatus(vote.voteId)

        // 상세 Activity 오픈
        val intent = Intent(requireActivity(), VoteDetailActivity::class.java)
        intent.putExtra("voteId", vote.voteId)
        // This request code must match the check in onActivityResult, which applies the detail
        // screen's result to this list.
        startActivityForResult(intent, 856)
    }

    // 메뉴 계산부
    private fun showItemMenu(vote: VoteDto): Boolean {
        // Only the vote's creator gets a menu, and not when the vote's projectStatus is 1.
        // Returning false tells the adapter callback that nothing was shown.
        if (vote.creatorUserId != sessionFlag) return false
        if (vote.projectStatus == 1) return false

        val actions = mutableListOf<VoteAction>()
        // A vote with status 0 can only be closed and any other status can only be deleted, so the
        // menu always holds exactly one entry.
        if (vote.status == 0) {
            // 진행 중 → 종료
            actions += VoteAction.CLOSE
        } else {
            // 종료 → 삭제
            actions += VoteAction.DELETE
        }

        if (actions.isNotEmpty()) {
            val labels = actions.map { getString(it.labelRes) }.toTypedArray()
            dialogManager.showMultiChoiceWithButtons(
                labels, false,
                { _, selectedIndex, _ -> onMenuSelected(actions, vote, selectedIndex) },
                getString(R.string.cancel),
                getString(R.string.confirm)
            )
        }
        return true
    }

    // 선택 처리부
    private fun onMenuSelected(actions: List<VoteAction>, vote: VoteDto, selectedIndex: Int) {
        // -1 means nothing was chosen. Otherwise the index points into the same actions list the
        // labels were built from, so label order and action order match.
        if (selectedIndex == -1) return
        when (actions[selectedIndex]) {
            // Closing sends deleteFlag 0 and deleting sends 1, both through the same request type.
            VoteAction.CLOSE  -> confirmDelete(vote.voteId)
            VoteAction.DELETE -> confirmDelete(vote.voteId, 1)
        }
    }

    private fun confirmDelete(voteId: Int, deleteFlag: Int = 0) {
        // The flag picks the confirmation text, and the request is built only after the user
        // confirms. Its result is handled in the handler's VOTE00006_deleteVote branch.
        val msg = if (deleteFlag == 0) R.string.vote_close_confirm else R.string.vote_delete_confirm
        dialogManager.showConfirm(getString(msg)) { _ ->
            val req = VOTE00006_deleteVote(requireContext(), messageHandler, voteId, deleteFlag)
            req.makeTasRequest()
            onProtocolResult(req)
        }
    }

    // === 로딩 호출 ===
    /**
     * @param isFiltering true면 로딩 다이얼로그 표시
     * @param displayPrevSave 다음 페이지 로딩 시, 직전 마지막 항목 id
     */
    fun requestVotes(isFiltering: Boolean = false, displayPrevSave: Int = -1) {
        // Here isFiltering only controls the blocking loading dialog; whether the list is replaced
        // is decided in the handler from the cursor.
        if (isFiltering) {
            dialogManager.showLoadingDialog(false)
        }
        loading = true

        // When the last submitted search was empty, an empty string is sent even if the bar still
        // shows text.
        val searchText = if (searching) binding.searchBar.getSearchText() else ""

        // The current filterType and search text go with every page, so all pages of one listing
        // share the same filter.
        val protocol = VOTE00003_selectVoteList(
            requireActivity(),
            messageHandler,
            roomId,
            projectId,
            projectTopicId,
            filterType,
            displayPrevSave,
            pageSize,
            searchText
        )
        protocol.makeTasRequest()
        onProtocolResult(protocol)
    }

    // === 결과 표시/빈 상태 ===
    fun showVotes(isFiltering: Boolean, votes: List<VoteDto>, isLastPage: Boolean, totalCount: Int, projectStatus: Int) {
        // Clearing loading and storing lastPage lets the scroll listener ask for the next page
        // again.
        loading = false
        lastPage = isLastPage
        binding.refreshLayout.setRefreshing(false)

        // Only a first-page response replaces the list; later pages are appended after the
        // existing items.
        if (isFiltering) {
            adapter.clearItems()
        }
        adapter.addItems(votes)
        adapter.notifyDataSetChanged()

        // For example, a first page that returns no votes clears the adapter and shows this area,
        // while an empty later page keeps the earlier items and leaves it hidden.
        binding.toolbar.root.visibility = if (adapter.getItemCount() == 0) View.VISIBLE else View.GONE
    }

    fun showLoading(isSearching: Boolean) {
        binding.searchBar.visibility = View.VISIBLE
        if (isSearching) binding.searchBar.showLoadingImage()
    }

    fun hideSearchBar() {
        binding.searchBar.visibility = View.GONE
        // During an active search the text is cleared and the loading image is left as it is;
        // otherwise only the loading image is hidden.
        if (searching) {
            binding.searchBar.clearSearchText()
            return
        }
        binding.searchBar.hideLoadingImage()
    }

    fun stopLoading() {
        binding.searchBar.hideLoadingImage()
    }

    // === 필터 다이얼로그 ===
    fun showFilterDialog() {
        val items = listOf<String>(
            getString(R.string.filter_all),
            getString(R.string.filter_owner)
        )
        dialogManager.showMultiChoiceWithDefault(
            items.toTypedArray(), false,
            { _, which, _ ->
                if (which != -1) {
                    // Position 0 maps to all and 1 to mine. A new first-page request is sent only
                    // when the choice differs from the current filter.
                    val newValue = when (which) {
                        0 -> allFilterValue
                        1 -> mineFilterValue
                        else -> filterType
                    }
                    if (newValue != filterType) {
                        filterType = newValue
                        requestVotes(isFiltering = false, displayPrevSave = -1)
                    }
                }
            },
            null,
            getString(R.string.confirm),
            null,
            filterType
        )
    }

    // === 헬퍼: 목록을 드래그 중인지 확인 ===
    fun isHorizontal(): Boolean {
        // Returns true only while the user is dragging the list, whatever the direction.
        return binding.listView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING
    }

    fun isRefreshing(): Boolean {
        return binding.refreshLayout.isRefreshing()
    }

    // === 프로토콜 핸들러 ===
    @SuppressLint("HandlerLeak")
    private inner class VoteListHandler : BaseFragment.ResponseHandler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Responses that arrive while the fragment is not attached are dropped before any
            // dialog or list change.
            if (!isAdded) return
            // Any loading dialog opened by requestVotes is dismissed before the response is
            // handled, whether the request succeeded or failed.
            dialogManager.dismissLoading()

            // -1 is a connection failure, and the dialog's cancel listener closes the host
            // activity.
            when (msg.what) {
                -1 ->
                    dialogManager.showMessageWithCancelListener(
                        getString(R.string.cannot_connect_msg),
                        getString(R.string.confirm)
                    ) { finishOnNetworkError(it) }

                20483 -> {
                    val protocol = msg.obj as VOTE00003_selectVoteList
                    if (protocol.isSuccess()) {
                        // The cursor the request was sent with decides the mode: -1 means first
                        // page, so showVotes replaces the list instead of appending.
                        val displayPrevSave = protocol.lastVoteId
                        val isFiltering = (displayPrevSave == -1)
                        val dto = protocol.responseData
                        // A missing response body counts as an empty page that is not the last,
                        // with counts of 0.
                        val voteList = dto?.list ?: ArrayList()
                        val isLastPage = dto?.lastPageYn == "Y"
                        val totalCount = dto?.totalCount ?: 0
                        val projectStatus = dto?.projectStatus ?: 0
                        showVotes(isFiltering, voteList, isLastPage, totalCount, projectStatus)
                    } else {
                        // A failed list request shows the connection message, and cancelling the
                        // dialog closes the activity.
                        dialogManager.showMessageWithCancelListener(
                            getString(R.string.cannot_connect_msg),
                            getString(R.string.confirm)
                        ) { finishOnListError(it) }
                    }
                }

                20486 -> {
                    val protocol = msg.obj as VOTE00006_deleteVote
                    if (protocol.isSuccess()) {
                        // On success the vote is removed locally instead of reloading the list.
                        showDeleteResult(protocol.voteId, protocol.isDelete)
                    } else {
                        // A failed close or delete keeps the list unchanged and shows the status
                        // returned by the request.
                        dialogManager.showMessageWithCancelListener(
                            getString(R.string.request_fail_msg, protocol.getStatus()),
                            getString(R.string.confirm)
                        ) { ignoreDismiss(it) }
                    }
                }
            }
        }

        // 목록 조회 실패 시 Activity 종료
        private fun finishOnListError(dialog: DialogInterface) {
            try {
                // requireActivity throws once the fragment is detached, and the catch swallows
                // that. The isFinishing check skips finish when the activity is already closing.
                if (!requireActivity().isFinishing) requireActivity().finish()
            } catch (e: Exception) {
            }
        }

        private fun finishOnNetworkError(dialog: DialogInterface) {
            try {
                if (!requireActivity().isFinishing) requireActivity().finish()
            } catch (e: Exception) {
            }
        }

        private fun ignoreDismiss(dialog: DialogInterface) {
            // no-op
        }
    }

    private fun showDeleteResult(voteId: Int, flag: Int = 0) {
        // The vote is removed in both the close and delete cases. The flag only changes the
        // message: 0 for close, anything else for delete.
        adapter.removeItemById(voteId)
        if (filterType == 0) {
            activity
        }
        val msg = if (flag == 0) R.string.vote_close_complete else R.string.vote_delete_complete
        dialogManager.showMessage(getString(msg), getString(R.string.confirm))
    }

    /**
     * Forwards its arguments unchanged to requestVotes.
     */
    private fun reloadVotes(isFiltering: Boolean = false, displayPrevSave: Int = -1) {
        requestVotes(isFiltering, displayPrevSave)
    }

    private fun readProjectId(): Int {
        // Returns -1 when arguments exist without this key, and 0 when the fragment has no
        // arguments at all.
        return arguments?.getInt("projectId", -1) ?: 0
    }

    private fun readProjectStatus(): Int {
        return arguments?.getInt("projectStatus", 0) ?: 0
    }

    private fun readProjectTitle(): String {
        return arguments?.getString("projectTitle") ?: ""
    }

    private fun readProjectTopicId(): Int {
        return arguments?.getInt("projectTopicId", -1) ?: 0
    }

    private fun readProjectTopicTitle(): String {
        return arguments?.getString("projectTopicTitle") ?: ""
    }

    // === 전달 값 헬퍼 ===
    private fun readRoomId(): Int {
        // 없으면 -1
        return arguments?.getInt("roomId", -1) ?: 0
    }

    private fun readRoomTitle(): String {
        return arguments?.getString("roomTitle") ?: ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results are applied; a cancelled detail screen leaves the list unchanged.
        if (resultCode != Activity.RESULT_OK) return

        if (requestCode == 856) {
            val voteId = data?.getIntExtra("voteId", -1) ?: -1
            // Missing extras fall back to -1 or false, so a result without voterCount skips the
            // count update.
            val voterCount = data?.getIntExtra("voterCount", -1) ?: -1
            val isDelete = data?.getBooleanExtra("isDelete", false) ?: false
            val isClose = data?.getBooleanExtra("isClose", false) ?: false
            val isVote = data?.getBooleanExtra("isVote", false) ?: false

            // A closed or deleted vote leaves the list, while a new vote only updates that item's
            // voter count.
            if (isDelete || isClose) adapter.removeItemById(voteId)
            if (isVote && voterCount != -1) adapter.setItemStatusCode(voteId, voterCount)
        }
    }
}

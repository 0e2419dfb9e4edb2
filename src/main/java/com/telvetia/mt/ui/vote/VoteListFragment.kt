/*
 * Shows a paged, searchable list of votes for the room, project and topic ids passed in the
 * fragment arguments, and lets the vote's creator close or delete a vote. requestVotes sends a
 * VOTE00003_selectVoteList request, and the reply comes back to VoteListHandler, which hands it to
 * onVotesLoaded. Close and delete go through confirmDelete and VOTE00006_deleteVote, whose reply
 * reaches onVoteRemoved. The loading and lastPage flags are shared by the request path, the reply
 * path and the scroll listener, so that only one page request runs at a time. The host activity
 * drives the search bar and the create button through the ProgressView callbacks.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.schedule.VoteDto
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.SearchListBaseBinding
import com.telvetia.mt.protocol.TALKTasRequester
import com.telvetia.mt.protocol.vote.VOTE00003_selectVoteList
import com.telvetia.mt.protocol.vote.VOTE00006_deleteVote
import com.telvetia.mt.ui.BaseFragment
import com.telvetia.mt.ui.main.ProgressView
import com.telvetia.mt.ui.project.ProjectTopicMainActivity
import action.VoteAction

/**
 * Implements ProgressView so the host activity can toggle the search bar and hide the empty-state
 * create button.
 */
class VoteListFragment : BaseFragment(), ProgressView {

    companion object {
        private val TAG: String = VoteListFragment::class.java.simpleName
        fun getTag(): String {
            return TAG
        }
    }

    private lateinit var binding: SearchListBaseBinding

    /**
     * Set in requestVotes and cleared in onVotesLoaded; the scroll listener fires no new page
     * request while it is true.
     */
    private var loading: Boolean = false
    /**
     * Comes from the server's lastPageYn, or is set by the scroll listener when the adapter has no
     * last item; either way it stops paging.
     */
    private var lastPage: Boolean = false
    private var hasSearchText: Boolean = false
    /**
     * Flips on every setVisibleState call, so calls alternate between showing and hiding the
     * search bar.
     */
    private var toggled: Boolean = false
    /**
     * Built on first access, which needs an attached context; gets the session flag plus the
     * item-click and long-press menu callbacks.
     */
    private val adapter by lazy {
        VoteListAdapter(
            requireContext(),
            BaseFragment.sessionFlag,
            { onItemClick(it) },
            { onMenuClick(it) }
        )
    }
    private val pageSize: Int = 30

    private val status: Int by lazy { this.arguments?.getInt("status", 0) ?: 0 }
    /**
     * With arguments present but no key the value is -1, and with no arguments at all it is 0;
     * projectId and projectTopicId follow the same rule.
     */
    private val roomId: Int by lazy { this.arguments?.getInt("roomId", -1) ?: 0 }
    private val roomTitle: String by lazy { this.arguments?.getString("roomTitle") ?: "" }
    private val projectId: Int by lazy { this.arguments?.getInt("projectId", -1) ?: 0 }
    private val projectStatus: Int by lazy { this.arguments?.getInt("projectStatus", 0) ?: 0 }
    private val projectTitle: String by lazy { this.arguments?.getString("projectTitle") ?: "" }
    private val projectTopicId: Int by lazy { this.arguments?.getInt("projectTopicId", -1) ?: 0 }
    private val projectTopicTitle: String by lazy {
        this.arguments?.getString("projectTopicTitle") ?: ""
    }

    /**
     * The detail screen's result returns to onActivityResult under the same request code, where
     * closed, deleted or voted items are updated.
     */
    private fun onItemClick(voteDto: VoteDto) {
        adapter.resetItemStatus(voteDto.voteId)
        val intent = Intent(requireActivity(), VoteDetailActivity::class.java)
        intent.putExtra("voteId", voteDto.voteId)
        // request code of the vote detail screen
        startActivityForResult(intent, 856)
    }

    /**
     * Returns false, showing no menu, for non-creators and for project status 1. Otherwise it
     * offers a single action: CLOSE for an open vote (status 0), DELETE for any other status.
     */
    private fun onMenuClick(voteDto: VoteDto): Boolean {
        // only owner
        if (voteDto.creatorUserId != BaseFragment.sessionFlag) return false
        // no menu for project status 1
        if (voteDto.projectStatus == 1) return false
        val list = ArrayList<VoteAction>()
        if (voteDto.status == 0) {
            list.add(VoteAction.CLOSE)
        } else {
            list.add(VoteAction.DELETE)
        }
        if (list.isNotEmpty()) {
            val textResource = list.map { getString(it.labelRes) }.toTypedArray()
            dialogManager.showMultiChoiceWithButtons(
                textResource, false,
                { _, which, _ ->
                    if (which == -1) {
                        return@showMultiChoiceWithButtons
                    }
                    when (list[which]) {
                        // CLOSE maps to type 0 and DELETE to type 1; the type picks the
                        // confirmation text and is sent in the delete request.
                        VoteAction.CLOSE -> confirmDelete(voteDto.voteId)

                        VoteAction.DELETE -> confirmDelete(voteDto.voteId, 1)
                    }
                }, getString(R.string.txt_cancel), getString(R.string.txt_confirmation)
            )
        }
        return true
    }

    private fun confirmDelete(voteId: Int, type: Int = 0) {
        val message: String = if (type == 0) {
            getString(R.string.desc_vote_action_close)
        } else {
            getString(R.string.desc_vote_action_delete)
        }
        // The request is built only after the user confirms, and its reply arrives in the 20486
        // branch of VoteListHandler.
        dialogManager.showConfirm(message) {
            val requester =
                VOTE00006_deleteVote(requireContext(), mNetworkHandler, voteId, type)
            requester.makeTasRequest()
            onProtocolResult(requester)
        }
    }

    /**
     * Installed as mNetworkHandler in init, before any request is made, so every reply in this
     * fragment is routed here by msg.what.
     */
    @SuppressLint("HandlerLeak")
    private inner class VoteListHandler : ResponseHandler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Replies that arrive while the fragment is not visible are dropped, and no list or
            // dialog state changes.
            if (!isVisible) {
                return
            }
            dialogManager.dismissLoading()

            var requester: TALKTasRequester
            when (msg.what) {
                -1 -> {
                    dialogManager.showMessageWithCancelListener(
                        getString(R.string.desc_request_timeout),
                        getString(R.string.txt_notice),
                        DialogInterface.OnDismissListener {
                            try {
                                if (!requireActivity().isFinishing) {
                                    requireActivity().finish()
                                }
                            } catch (e: Exception) {
                                // fail safe
                            }
                        })
                    return
                }

                20483 -> {
                    requester = msg.obj as VOTE00003_selectVoteList
                    if (requester.isSuccess) {
                        val lastVoteId: Int = requester.lastVoteId
                        // requestVotes sends -1 by default, so a refresh or a new search clears
                        // the list, while scroll paging sends the last item's id and appends.
                        val firstPage = lastVoteId == -1
                        val list: List<VoteDto> =
                            requester.responseData?.list ?: ArrayList()
                        val lastPage: Boolean =
                            "Y" == requester.responseData?.lastPageYn
                        val totalCount: Int =
                            requester.responseData?.totalCount ?: 0
                        val projectStatus: Int =
                            requester.responseData?.projectStatus ?: 0
                        onVotesLoaded(firstPage, list, lastPage, totalCount, projectStatus)
                    } else {
                        dialogManager.showMessageWithCancelListener(
                            getString(R.string.desc_request_timeout),
                            getString(R.string.txt_notice),
                            DialogInterface.OnDismissListener {
                                try {
                                    if (!requireActivity().isFinishing) {
                                        requireActivity().finish()
                                    }
                                } catch (e: Exception) {
                                    // fail safe
                                }
                            })
                    }
                    return
                }

                20486 -> {
                    requester = msg.obj as VOTE00006_deleteVote
                    if (requester.isSuccess) {
                        val voteId = requester.voteId
                        // isDelete carries the integer type that confirmDelete passed (0 close, 1
                        // delete), which selects the notice text.
                        val type = requester.isDelete
                        onVoteRemoved(voteId, type)
                    } else {
                        dialogManager.showMessageWithCancelListener(
                            getString(
                                R.string.err_protocol,
                                requester.getStatus()
                            ), getString(R.string.txt_notice), DialogInterface.OnDismissListener {
                            }
                        )
                    }
                    return
                }
            }
        }
    }

    init {
        mNetworkHandler = VoteListHandler()
    }

    /**
     * When this is the status-0 tab inside VoteMainActivity, the fragment at index 1 of the pager
     * is reloaded as well; that entry must be a VoteListFragment or the cast throws.
     */
    private fun onVoteRemoved(voteId: Int, type: Int = 0) {
        adapter.removeItemById(voteId)
        if (status == 0 && activity is VoteMainActivity) {
            ((activity as VoteMainActivity).pageAdapter.fragments[1] as VoteListFragment).requestVotes()
        }
        dialogManager.showMessage(
            if (type == 0) getString(R.string.desc_vote_mark_close) else getString(R.string.desc_vote_mark_delete),
            getString(R.string.txt_notice)
        )
    }

    override fun onDetach() {
        super.onDetach()
        // Uses binding, so onCreateView must have run before the fragment detaches.
        binding.searchBar.hideKeyboard()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.search_list_base, container, false)
        binding.recyclerView.setLayoutManager(LinearLayoutManager(requireActivity()))
        binding.recyclerView.setItemAnimator(androidx.recyclerview.widget.DefaultItemAnimator())
        binding.recyclerView.setAdapter(adapter)
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                // Prefetches when the last visible row is within 11 of the end: with 30 items,
                // reaching position 19 loads the next page, keyed by the last item's voteId.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 11 && !loading && !lastPage) {
                    val voteDto = adapter.getLastItem()
                    if (voteDto != null) {
                        requestVotes(false, voteDto.voteId)
                        return
                    }
                    // With no last item there is nothing to page from, so paging stops until a
                    // refresh resets lastPage.
                    lastPage = true
                }
            }
        })
        binding.swipeRefreshLayout.setOnRefreshListener { requestVotes() }
        binding.searchBar.setOnSearchListener { text ->
            hasSearchText = !TextUtils.isEmpty(text)
            requestVotes()
        }

        binding.emptyLayout.iconView.setBackgroundResource(R.drawable.vote_list_empty_logo)
        binding.emptyLayout.labelView.text = getString(R.string.desc_vote_empty)

        // Uses projectStatus from the arguments, not from the list response.
        binding.emptyLayout.actionButton.visibility =
            if (projectStatus == 1) View.GONE else View.VISIBLE
        binding.emptyLayout.actionButton.text = getString(R.string.txt_create_vote)
        binding.emptyLayout.actionButton.setOnClickListener {
            if (activity is VoteMainActivity) {
                (activity as VoteMainActivity).openWriteVote()
            }
            if (activity is ProjectTopicMainActivity) {
                (activity as ProjectTopicMainActivity).openVoteWriteFrom()
            }
        }
        return binding.root
    }

    /**
     * The first load runs here, after the view exists, through initViews with the loading dialog
     * shown.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    override fun initViews() {
        requestVotes(true)
    }

    /**
     * 1 is RecyclerView.SCROLL_STATE_DRAGGING, so this is true only while the user is dragging the
     * list.
     */
    fun isTabSelected(): Boolean =
        binding.recyclerView.scrollState == 1

    fun isSearchVisible(): Boolean =
        binding.swipeRefreshLayout.isRefreshing()

    /**
     * forceReset only shows the loading dialog; the list is cleared later, in onVotesLoaded, when
     * lastVoteId is -1.
     */
    fun requestVotes(
        forceReset: Boolean = false,
        lastVoteId: Int = -1
    ) {
        if (forceReset) {
            dialogManager.showLoadingDialog(false)
        }
        loading = true
        val requester = VOTE00003_selectVoteList(
            requireActivity(), mNetworkHandler, roomId, projectId,
            projectTopicId, status, lastVoteId, pageSize,
            if (hasSearchText) binding.searchBar.getSearchText() else ""
        )
        requester.makeTasRequest()
        onProtocolResult(requester)
    }

    fun onVotesLoaded(
        firstPage: Boolean,
        list: List<VoteDto>,
        lastPage: Boolean,
        totalCount: Int,
        projectStatus: Int
    ) {
        // Resetting loading and lastPage first re-enables scroll paging; for example, a false
        // lastPage lets the next scroll fetch more.
        loading = false
        this.lastPage = lastPage
        binding.swipeRefreshLayout.setRefreshing(false)
        // Clearing before adding means a first-page reply replaces the list while later pages
        // append to it. The empty view is then set from the final item count.
        if (firstPage) {
            adapter.clearItems()
        }
        adapter.addItems(list)
        adapter.notifyDataSetChanged()
        binding.emptyLayout.root.visibility =
            if (adapter.itemCount == 0) View.VISIBLE else View.GONE

        if (activity is VoteMainActivity) {
            (activity as VoteMainActivity).updateTabCount(status, totalCount)
        }

        // The floating button is shown only when the reply's project status is 0, and only inside
        // VoteMainActivity.
        if (activity is VoteMainActivity) {
            (activity as VoteMainActivity).setFabVisibility(projectStatus == 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so a canceled detail screen leaves the list as
        // it was.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            // vote detail screen
            856 -> {
                // With no result data, voteId falls back to -1.
                val voteId = data?.getIntExtra("voteId", -1) ?: -1
                // The voterCount extra is read as the item's status code and applied only when a
                // vote was submitted and the value is not -1.
                val statusCode = data?.getIntExtra("voterCount", -1) ?: -1
                val isDelete = data?.getBooleanExtra("isDelete", false) ?: false
                val isClose = data?.getBooleanExtra("isClose", false) ?: false
                val isSubmit = data?.getBooleanExtra("isVote", false) ?: false
                if (isDelete || isClose) {
                    adapter.removeItemById(voteId)
                }
                if (isSubmit && statusCode != -1) {
                    adapter.setItemStatusCode(voteId, statusCode)
                }
            }
        }
    }

    /**
     * The keyboard opens only when animate is true; the bar is always made visible.
     */
    fun showLoadingBar(animate: Boolean) {
        binding.searchBar.visibility = View.VISIBLE
        if (animate) {
            binding.searchBar.showKeyboard()
        }
    }

    fun hideLoadingBar() {
        binding.searchBar.visibility = View.GONE
        // With search text present the search is cleared; otherwise only the keyboard is hidden.
        if (hasSearchText) {
            binding.searchBar.clearSearch()
        } else {
            binding.searchBar.hideKeyboard()
        }
    }

    override fun setProgress(progressFlag: Int) {
        // A flag of 1 hides the create button; any other value shows it.
        binding.emptyLayout.actionButton.visibility =
            if (progressFlag == 1) View.GONE else View.VISIBLE
    }

    /**
     * The visibleFlag argument is not read; the toggled state alone decides whether to show or
     * hide the search bar.
     */
    override fun setVisibleState(visibleFlag: Boolean?) {
        toggled = !toggled
        if (toggled) {
            showLoadingBar(true)
        } else {
            hideLoadingBar()
        }
    }

    /**
     * Only hides the search bar's keyboard and leaves the loading flag as it is.
     */
    fun releaseLoading() {
        binding.searchBar.hideKeyboard()
    }
}

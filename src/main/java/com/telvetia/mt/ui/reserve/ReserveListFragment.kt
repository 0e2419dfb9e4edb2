/*
 * Shows one tab of reserved items, chosen by the reserveType and state arguments, in a paged
 * RecyclerView with pull-to-refresh, optionally scoped to roomId. Pages come from
 * GetReserveMessageListRequester, using the last loaded reserveId as the cursor, and the loading
 * and hasMore flags keep the scroll listener from sending overlapping or needless requests.
 * Counts, page index and refresh events go to the host activity through the callbacks object,
 * which forwards to the listener set in onAttach. Tapping an item opens another screen through
 * resultLauncher, and its result removes, replaces or reloads rows. Deletions and the
 * reserve-limit check run behind confirm or loading dialogs via sendRequest.
 */
package com.telvetia.mt.ui.reserve

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.RecyclerRefreshLayoutBinding
import com.telvetia.mt.protocol.reserve.DeleteReserveMessageRequester
import com.telvetia.mt.protocol.reserve.GetReserveMessageListRequester
import com.telvetia.mt.protocol.talk.V2_PPTALK301_GegReservePolicy
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.createReserveMessageWriteIntent
import com.telvetia.mt.ui.letter.LetterDetailActivity
import app.reserve.dto.ReserveMessageDto
import app.reserve.dto.ReserveTalkDto
import java.io.Serializable

class ReserveListFragment : AbstractTMTFragmentV2() {

    /**
     * Falls back to -1 both when the key is absent and when the fragment has no arguments.
     */
    private val roomId: Int by lazy {
        arguments?.getInt("roomId", -1) ?: -1
    }
    private val reserveType by lazy { arguments?.getString("reserveType", "TALK") ?: "TALK" }
    /**
     * Arguments without the key give -1, but no arguments at all give 0. The value is sent to the
     * server with list and delete-all requests and selects the empty-list and confirm messages.
     */
    private val state by lazy {
        arguments?.getInt("state", -1) ?: 0
    }

    private var listener: ReserveCallback? = null
    private lateinit var binding: RecyclerRefreshLayoutBinding
    private val pageSize = 20
    private var loading: Boolean = false
    /**
     * Set from the response's lastPageYn. While it is true the scroll listener stops asking for
     * further pages.
     */
    private var hasMore: Boolean = false
    /**
     * Local copy of the server's total, decremented on local deletions so the host's count can be
     * updated without reloading.
     */
    private var totalCount: Int = 0

    private val adapter: ReserveListAdapter by lazy {
        // Lazy so that requireContext() is only called once the fragment is attached. It is first
        // touched in onCreateView or later.
        ReserveListAdapter(
            requireContext(),
            { data ->
                val intent = if ("TALK" == reserveType) {
                    requireContext().createReserveMessageWriteIntent(roomId, data.reserveId, true)
                } else {
                    // The LETTER_ID branch casts the first message to ReserveMessageDto. It
                    // therefore needs a non-empty messages list whose first element has that type,
                    // or it throws.
                    if (data.reserveState == 0) {
                        Intent(mContext, LetterDetailActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .putExtra("LETTER_ID", (data.messages[0] as ReserveMessageDto).noticeId.toString())
                    } else {
                        Intent(mContext, LetterDetailActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .putExtra("RESERVE_ID", data.reserveId)
                    }
                }
                resultLauncher.launch(intent)
            },
            { callbacks.setPageIndex(it) },
        )
    }

    /**
     * Registered as a field initializer, because Activity Result API registration has to happen
     * before the fragment reaches the created state.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // --- 전달된 결과 데이터 분석 ---
                val deletedReserveId = result.data?.getIntExtra("deleteReserveId", -1) ?: -1
                val refreshAll = result.data?.getBooleanExtra("refresh", false) ?: false
                // From API 33 the typed overload is used. Older versions use the untyped call, and
                // the later cast to ReserveTalkDto does the type check instead.
                val updatedItem: Serializable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data?.getSerializableExtra("reserveData", ReserveTalkDto::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    result.data?.getSerializableExtra("reserveData")
                }

                // --- 데이터 업데이트 ---
                if (refreshAll) {
                    callbacks.onReserveChanged()
                    return@registerForActivityResult
                }

                if (deletedReserveId > 0) {
                    val removed = adapter.removeById(deletedReserveId)
                    // Only a row that was actually present lowers the count, and the count never
                    // goes below zero. For example, with totalCount 5, deleting a listed id gives
                    // 4, while an id not in the adapter leaves it at 5.
                    if (removed && totalCount > 0) {
                        totalCount--
                        callbacks.updateRange(state, totalCount)
                    }
                    binding.firstTextView.visibility = if (adapter.getCount() > 0) View.GONE else View.VISIBLE
                    return@registerForActivityResult
                }

                updatedItem?.let {
                    adapter.replaceItem(it as ReserveTalkDto)
                }
            }
        }

    /**
     * Forwards every call to the host's listener. Calls using !! throw if the host does not
     * implement ReserveCallback, while isLoading and hasNextPage fall back to false.
     */
    private val callbacks = object : ReserveCallback {
        override fun setPageIndex(index: Int) = listener!!.setPageIndex(index)
        override fun refresh() = listener!!.refresh()
        override fun isLoading(): Boolean = listener?.isLoading() ?: false
        override fun showEmptyState() = listener!!.showEmptyState()
        override fun onReserveChanged() {
            listener!!.onReserveChanged()
        }

        override fun updateRange(state: Int, totalCount: Int) {
            listener!!.updateRange(state, totalCount)
        }

        override fun hasNextPage(): Boolean = listener?.hasNextPage() ?: false
    }

    /**
     * 뒤로가기 눌렀을 때 처리
     */
    override fun isBackConsumed(): Boolean {
        // The host's hasNextPage answer decides whether back is consumed. If it does,
        // showEmptyState is sent to the host instead of letting the back press through.
        if (callbacks.hasNextPage()) {
            callbacks.showEmptyState()
            return true
        }
        return false
    }

    fun setEditMode(isEditMode: Boolean) {
        // 수정모드 셋팅
        adapter.selectionMode = isEditMode
    }

    fun showDeleteAllDialog() {
        dialogManager.showConfirm(
            if (state == 0) {
                getString(R.string.error_message_delete_all_reserve_talk)
            } else {
                getString(R.string.error_message_delete_all_send_message_talk)
            },
        ) {
            deleteReserves(true)
        }
    }

    fun showDeleteSelectedDialog() {
        dialogManager.showConfirm(
            if (state == 0) {
                getString(R.string.error_message_delete_reserve_talk)
            } else {
                getString(R.string.error_message_delete_send_message_talk)
            },
        ) {
            deleteReserves(false)
        }
    }

    /**
     * 예약발송 삭제 호출
     * @param deleteAll 전체 삭제 여부
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun deleteReserves(deleteAll: Boolean) {
        // The loading dialog is always dismissed first in the response callback, whether the
        // request succeeded or failed.
        dialogManager.showLoading()
        sendRequest(
            if (deleteAll) {
                // Delete-all is scoped by type, state and roomId on the server. A partial delete
                // sends only the ids checked in the adapter.
                DeleteReserveMessageRequester(reserveType, isDeleteAll = true, state = state, roomId = roomId)
            } else {
                DeleteReserveMessageRequester(reserveType, adapter.getCheckedIds())
            },
        ) {
            dialogManager.dismissLoading()

            when {
                it.isSuccess() -> {
                    if (deleteAll) {
                        callbacks.showEmptyState()
                        // After deleting everything, the list is reloaded from the first page
                        // rather than emptied locally, so totalCount comes from the server again.
                        requestList(fromFirstPage = true)
                    } else {
                        val countBefore = adapter.getCount()
                        adapter.removeChecked()
                        // The removed count is measured from the adapter, not from the checked
                        // ids. For example, 10 rows before and 7 after gives 3, so a totalCount of
                        // 25 becomes 22.
                        val removedCount = countBefore - adapter.getCount()
                        if (removedCount > 0) {
                            totalCount = (totalCount - removedCount).coerceAtLeast(0)
                            callbacks.updateRange(state, totalCount)
                        }
                        binding.firstTextView.visibility = if (adapter.getCount() > 0) View.GONE else View.VISIBLE
                    }
                }

                else -> showErrorDialog(it.getStatus())
            }
        }
    }

    /**
     * 현재 탭에 예약발송 리스트 호출
     */
    @SuppressLint("NotifyDataSetChanged")
    fun requestList(loading: Boolean = true, fromFirstPage: Boolean = false) {
        if (loading) {
            dialogManager.showLoadingDialog(false)
        }
        // Set before sending and cleared in the callback. The scroll listener reads this field,
        // not the loading parameter, to avoid a second request while one is pending.
        this.loading = true
        sendRequest(
            GetReserveMessageListRequester(
                this@ReserveListFragment.reserveType,
                if (callbacks.isLoading()) {
                    -1
                } else {
                    // roomId is sent only while the host's isLoading() is false; otherwise -1 is
                    // sent.
                    roomId
                },
                if (fromFirstPage) {
                    -1
                } else {
                    // Cursor for the next page: the last row's reserveId, or -1 on a first-page
                    // request or when the adapter is empty.
                    adapter.getLastItem()?.reserveId ?: -1
                },
                pageSize,
                this@ReserveListFragment.state,
            ),
        ) {
            dialogManager.dismissLoading()
            this.loading = false
            binding.refreshLayout.isRefreshing = false

            when {
                it.isSuccess() -> {
                    // A lastId of -1 means the request was a first-page load, so existing rows are
                    // replaced rather than appended.
                    if (it.lastId == -1) {
                        adapter.clear()
                    }
                    this.hasMore = "Y".equals(it.responseData!!.lastPageYn, true)
                    adapter.addAll(it.responseData!!.list)
                    adapter.notifyDataSetChanged()

                    totalCount = it.responseData!!.totalCount
                    callbacks.updateRange(this@ReserveListFragment.state, it.responseData!!.totalCount)

                    // The period label appears only for state 1 LETTER lists with a positive
                    // period. Nothing here hides it again once shown.
                    if (this@ReserveListFragment.state == 1 &&
                        this@ReserveListFragment.reserveType == "LETTER" &&
                        (it.responseData?.period ?: 0) > 0
                    ) {
                        binding.listLayout.visibility = View.VISIBLE
                        binding.secondTextView.text = getString(
                            R.string.label_reserve_time_letter,
                            it.responseData?.period ?: 0,
                        )
                    }

                    // The empty-list text shows only when the adapter holds no rows after the
                    // update.
                    binding.firstTextView.visibility = if (adapter.getCount() > 0) View.GONE else View.VISIBLE
                }

                else -> showErrorMessageAndFinish(getString(R.string.error_message_reserve_talk_list))
            }
        }
    }

    /**
     * 예약 메시지 개수가 제한을 넘지 않았는지 체크
     * @param success 제한 미만일때 callback 호출
     */
    fun checkPolicy(success: () -> Unit) {
        dialogManager.showLoading()
        sendRequest(V2_PPTALK301_GegReservePolicy()) { result ->
            dialogManager.dismissLoading()

            when {
                result.isSuccess() -> {
                    // The limit is inclusive. With limitCnt 10, a reserveCnt of 10 shows the
                    // error, while 9 runs success.
                    if (result.responseData!!.reserveCnt >= result.responseData!!.limitCnt) {
                        showErrorMessage(
                            getString(
                                R.string.error_message_reserve_talk_max,
                                result.responseData!!.limitCnt,
                            ),
                        )
                    } else {
                        success()
                    }
                }

                else -> showErrorDialog(result.getStatus())
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener stays null unless the host implements ReserveCallback, which the forwarding
        // methods in callbacks rely on.
        if (context is ReserveCallback) {
            listener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RecyclerRefreshLayoutBinding.inflate(inflater, container, false).apply {
            this@ReserveListFragment.binding = this
        }
        // Hidden until the first response arrives, so the empty message does not flash during the
        // initial load.
        binding.firstTextView.visibility = View.GONE
        binding.firstTextView.text = when {
            reserveType == "TALK" && state == 0 ->
                getString(
                    R.string.uildialog_no_pending_reserve_talk,
                )

            reserveType == "TALK" && state == 1 ->
                getString(
                    R.string.uildialog_no_complete_reserve_talk,
                )

            reserveType == "LETTER" && state == 0 ->
                getString(
                    R.string.uildialog_no_pending_reserve_letter,
                )

            reserveType == "LETTER" && state == 1 ->
                getString(
                    R.string.uildialog_no_complete_reserve_letter,
                )

            else -> getString(
                R.string.uildialog_no_pending_reserve_talk,
            )
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val last =
                        (binding.recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

                    // Prefetch threshold: with 20 rows loaded, a load starts once the last visible
                    // position reaches 9. It needs no request in flight and hasMore false.
                    if (last >= adapter.itemCount - 11 && !loading && !hasMore) {
                        if (adapter.getLastItem() != null) {
                            requestList(false)
                        } else {
                            // With no rows there is no cursor, so setting hasMore stops further
                            // scroll loads until a later response resets it.
                            hasMore = true
                        }
                    }
                }
            },
        )

        binding.refreshLayout.setOnRefreshListener {
            // A pull-to-refresh restarts from the first page, and the spinner is stopped in
            // requestList's callback.
            requestList(fromFirstPage = true)
        }

        setEditMode(false)
        // Initial load shows the loading dialog, and because the adapter is empty it is sent with
        // a -1 cursor.
        requestList()

        return binding.root
    }
}

/*
 * Shows one vote, loaded by the id in the "voteId" intent extra, and lets the user change their
 * choices, submit a vote, close the vote or delete it. onCreate checks the id and sends a select
 * request; bindVoteDto then fills every section of the screen from a VoteDto. It keeps two
 * selection lists: the choices as loaded, and a working list that item clicks edit.
 * updateSubmitEnabled compares the two lists to decide whether the save button is enabled.
 * showConfirmDialog applies a finished close or delete, and finish reports the delete, close and
 * vote flags back to the caller.
 */
package com.telvetia.mt.ui.vote

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.AbstractMenuBinding
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.core.utils.KeyboardUtils
import app.schedule.VoteDto
import app.schedule.VoteItemDto
import com.telvetia.mt.protocol.vote.VOTE00004_selectVoteList
import com.telvetia.mt.protocol.vote.VOTE00006_deleteVote
import com.telvetia.mt.protocol.vote.VOTE00007_takeVote
import com.telvetia.mt.ui.PermissionLockActivity

class VoteDetailActivity : PermissionLockActivity() {

    companion object {
        val logTag: String = VoteDetailActivity::class.java.simpleName
    }

    init {
        // The handler is created in the initializer, so it already exists when onCreate passes it
        // to the first protocol request.
        mNetworkHandler = VoteDetailMessageHandler(this)
    }

    // 외부 호출
    private val itemId: Int by lazy { intent.getIntExtra("voteId", -1) }

    // 투표 아이템 뷰 저장
    private val itemViews = mutableMapOf<Int, View>()

    // 결과값 전송
    private var isDelete = false
    private var isClose = false
    /**
     * Unlike the two flags above, this one is public; finish reports it under the "isVote" key.
     */
    var voted = false

    private lateinit var bind: AbstractMenuBinding
    private lateinit var voteDto: VoteDto
    // 기존 선택 내역
    private lateinit var checkItemListOrg: MutableList<VoteItemDto>
    // 선택된 내역
    private lateinit var checkItemList: MutableList<VoteItemDto>

    override fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * A result is only set when one of the three flags is true; otherwise the caller gets the
     * default result and no extras. If the id was missing, all flags are still false, so the
     * uninitialized voteDto is never read here.
     */
    override fun finish() {
        if (isDelete || isClose || voted) {
            val result = Intent()
            result.putExtra("voteId", itemId)
            result.putExtra("voterCount", voteDto.voterCount)
            result.putExtra("isDelete", isDelete)
            result.putExtra("isClose", isClose)
            result.putExtra("isVote", voted)
            setResult(RESULT_OK, result)
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 레이아웃 바인딩
        bind = DataBindingUtil.setContentView(this, R.layout.activity_vote_detail)

        // 상단 메뉴 액션 처리
        bind.backButton.setOnClickListener { finish() }
        bind.saveButton.setOnClickListener { requestTakeVote() }
        bind.cancelButton.setOnClickListener { showDeleteConfirm() }
        bind.confirmButton.setOnClickListener { showDeleteConfirm(1) }

        // 투표ID를 찾지 못한 경우
        if (itemId == -1) {
            // getIntExtra returns the -1 default when the extra is absent, so this catches a start
            // without a vote id and closes the screen before any request is made.
            Toast.makeText(this, "voteId is null", Toast.LENGTH_SHORT).show()
            finish()
            return
        } else {
            requestVoteList()
        }
    }

    /**
     * 투표 정보 조회
     */
    private fun requestVoteList() {
        dialogManager.showLoadingDialog(false)
        val protocol = VOTE00004_selectVoteList(this, mNetworkHandler, itemId)
        protocol.makeTasRequest()
        onProtocolResult(protocol)
    }

    /**
     * 투표하기
     */
    private fun requestTakeVote() {
        // Only the item ids of the working selection are sent, in the order they were picked, for
        // example [7, 3] after clicking item 7 and then item 3.
        val voteItemIds = ArrayList<Int>(checkItemList.size)
        checkItemList.forEach {
            voteItemIds.add(it.itemIdValue)
        }
        val protocol = VOTE00007_takeVote(this, mNetworkHandler, itemId, voteItemIds)
        protocol.makeTasRequest()
        onProtocolResult(protocol)
    }

    /**
     * 투표 마감 또는 삭제 확인
     */
    private fun showDeleteConfirm(closeType: Int = 0) {
        // 마감하기
        val message = if (closeType == 0) getString(R.string.vote_close_confirm) else getString(R.string.vote_object_delete_confirm)
        // closeType 0 means close and 1 means delete; both go through the same delete protocol,
        // which receives closeType to tell them apart.
        dialogManager.showConfirm(message) { _ ->
            // 투표 삭제하기
            val protocol = VOTE00006_deleteVote(this, mNetworkHandler, itemId, closeType)
            protocol.makeTasRequest()
            onProtocolResult(protocol)
        }
    }


    /**
     * 투표 마감하기
     */
    fun showConfirmDialog(closeType: Int = 0) {
        // 삭제하기, 마감하기, 기타
        val message = if (closeType == 0) getString(R.string.vote_close_dialog_message) else getString(R.string.vote_object_delete_confirm_message)
        // For closeType 1 the screen finishes with isDelete set. Otherwise the working selection
        // is reset to the loaded choices and status becomes 1, so the re-rendered items ignore
        // clicks and the buttons switch to their closed-state layout.
        dialogManager.showMessageWithCancelListener(message, getString(R.string.common_ok),
            { _ ->
                if (closeType == 1) {
                    isDelete = true
                    finish()
                } else {
                    checkItemList.clear()
                    checkItemList.addAll(checkItemListOrg)
                    voteDto.status = 1
                    updateButtons()
                    renderItemList()

                    // 종료처리
                    isClose = true
                }
            })
    }

    /**
     * 뷰 데이터 입력
     */
    fun bindVoteDto(voteDto: VoteDto) {
        // 투표 정보
        this.voteDto = voteDto

        // 투표 체크 여부
        checkItemListOrg = voteDto.findItemsByVoterId(sessionCode)
        // 투표 체크 여부
        checkItemList = voteDto.findItemsByVoterId(sessionCode)

        // bindVoteDto must run before any button handler, finish or render step reads voteDto or
        // the selection lists, because those fields are lateinit.
        bind.valueText.text = voteDto.title

        // 상단 제목
        bindTitle()
        // 첨부된 Room ID 정보입니다. 0이면 없습니다.
        bindAttachment()
        // 프로젝트/토픽 정보
        bindCounts()
        // 요약 정보
        bindCheckSummary()
        // 리스트 정보
        renderItemList()
        // 버튼 정보
        updateButtons()
    }

    /**
     * 하단 메뉴 활성화 처리한다.
     */
    private fun updateButtons() {
        // 투표 항목
        bind.saveButton.visibility = View.GONE
        // 마감 하기
        bind.cancelButton.visibility = View.GONE
        // 삭제 하기
        bind.confirmButton.visibility = View.GONE
        // 기타 보기
        bind.moreButton.visibility = View.GONE

        // 투표 종료된 경우
        if (voteDto.projectStatus == 1) {
            // When projectStatus is 1, a closed vote shows only the more button, and an open one
            // shows no buttons at all.
            if (voteDto.status == 1) {
                // 기타
                bind.moreButton.visibility = View.VISIBLE
            }
        } else {

            // 투표 등록자 (본인체크)
            if (voteDto.creatorUserId == sessionCode) {
                // The creator gets save and close while the vote is open, and only delete once it
                // is closed.
                if (voteDto.status == 0) {
                    // 투표 항목 (투표 안한 경우)
                    bind.saveButton.text = if (voteDto.isVoted == 0) getString(R.string.vote_save) else getString(R.string.vote_update_take)
                    bind.saveButton.visibility = View.VISIBLE
                    // This enabled state does not last, because updateSubmitEnabled at the end of
                    // this method overwrites it from the selection lists.
                    bind.saveButton.isEnabled = voteDto.isVoted == 0
                    // 마감 하기
                    bind.cancelButton.visibility = View.VISIBLE
                } else {
                    // 삭제 하기
                    bind.confirmButton.visibility = View.VISIBLE
                }
            } else {

                // Other users get save while the vote is open, and the more button once it is
                // closed.
                if (voteDto.status == 0) {
                    // 투표 항목
                    bind.saveButton.text = if (voteDto.isVoted == 0) getString(R.string.vote_save) else getString(R.string.vote_update_take)
                    bind.saveButton.visibility = View.VISIBLE
                    bind.saveButton.isEnabled = voteDto.isVoted == 0
                } else {
                    // 기타
                    bind.moreButton.visibility = View.VISIBLE
                }
            }
        }

        // 등록버튼 업데이트
        updateSubmitEnabled()
    }

    /**
     * 제목 설정
     */
    private fun bindTitle() {
        // The end date is formatted with a pattern string taken from the resources.
        bind.titleText.text = DateUtils.convertTimeFormat(voteDto.endDate, getString(R.string.vote_until_date))
    }

    /**
     * 프로젝트/토픽 정보
     */
    private fun bindCounts() {
        // 프로젝트가 첨부된 경우 프로젝트 정보 설정
        if (voteDto.projectId > 0) {
            // The project section is shown only when projectId is positive; bindCounts never reads
            // projectStatus.
            bind.subtitleText.text = voteDto.projectTitle
            bind.buttonLayout.visibility = View.VISIBLE
        } else {
            bind.buttonLayout.visibility = View.GONE
        }

        // 토픽이 첨부된 경우 토픽 정보 설정
        if (voteDto.projectTopicId > 0) {
            bind.infoText.text = voteDto.projectTopicTitle
            bind.searchLayout.visibility = View.VISIBLE

        } else {
            bind.searchLayout.visibility = View.GONE
        }
    }

    /**
     * 첨부 정보
     */
    private fun bindAttachment() {
        // 룸이 첨부된 경우 룸ID 설정
        if (voteDto.roomId > 0) {
            // If roomInfo is null, the room row still appears, with empty text.
            val text = voteDto.roomInfo?.getDisplayName(this) ?: ""
            bind.countText.text = text
            bind.listLayout.visibility = View.VISIBLE
        } else {
            bind.listLayout.visibility = View.GONE
        }
    }

    /***
     * 투표하기 버튼
     */
    private fun updateSubmitEnabled() {
        // 변경된 내역이 있는지 확인
        val isChanged = if (checkItemListOrg.size == checkItemList.size) {
            // Lists of equal size count as changed only when an element of the original is not in
            // the working list, compared by element equality. For example, [A,B] against [A,C]
            // leaves [B], so the vote changed. [A,B] against [B,A] leaves nothing, so it did not.
            // Two empty lists leave the button disabled.
            checkItemListOrg.minus(checkItemList).isNotEmpty()
        } else {
            true
        }

        // 투표하기
        bind.saveButton.isEnabled = isChanged
    }

    private fun bindCheckSummary() {
        // The summary reads the fetched data, not the working list, so it does not change while
        // the user clicks items.
        val myVoteItemDtos = voteDto.findItemsByVoterId(sessionCode)
        bind.statusText.text = getString(if (myVoteItemDtos.isEmpty()) R.string.vote_before_obj else R.string.vote_after_obj)
        bind.statusText.append("\n")
        bind.statusText.append(getString(if (voteDto.isMultiSelect == 1) R.string.vote_multi_select_y else R.string.vote_multi_select_n))
        bind.statusText.append("\n")
        bind.statusText.append(getString(if (voteDto.isAnonymity == 1) R.string.vote_anonymity_y else R.string.vote_anonymity_n))
    }

    /**
     * 투표 항목
     */
    private fun renderItemList() {
        // 기존 투표 항목 제거
        itemViews.clear()
        // Both the view map and the layout are cleared first, so re-rendering after a close does
        // not stack duplicate rows.
        bind.topLayout.removeAllViews()

        // 투표 항목
        voteDto.itemList?.forEachIndexed { index, it ->
            val checked = checkItemList.firstOrNull { checkedItem -> checkedItem.itemIdValue == it.itemIdValue } != null

            val view = LayoutInflater.from(this).inflate(R.layout.listitem_vote_item, null, false)
            // The icon reference is captured by this row's click listener, which updates it
            // directly in multi-select mode.
            val icon = view.findViewById<View>(R.id.icon)!!

            // 해당 아이템 DISPLAY 속성 셋팅
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            params.topMargin = KeyboardUtils.dpToPx(this, 10)
            view.layoutParams = params

            view.findViewById<TextView>(R.id.voter)!!.text = getString(R.string.vote_value_voter_count, it.voterListValue?.size)
            view.findViewById<TextView>(R.id.voter)!!.paintFlags = (view.findViewById<TextView>(R.id.voter)!!.paintFlags or Paint.UNDERLINE_TEXT_FLAG)

            view.findViewById<TextView>(R.id.voter)!!.setOnClickListener { _ ->
                if (voteDto.isAnonymity == 0) {
                    // The voter list opens only for non-anonymous votes, and only when this item
                    // has at least one voter.
                    if (it.voterListValue == null || it.voterListValue!!.isEmpty()) return@setOnClickListener
                    val voterIntent = Intent(this, VoteUserListActivity::class.java).putExtra("voteItemDto", it)
                    voterIntent.putExtra("roomType", voteDto.roomType)
                    startActivity(voterIntent)
                }
            }

            // Items are numbered from 1 in list order, for example "1. Lunch".
            view.findViewById<TextView>(R.id.title)!!.text = "${index + 1}. ${it.itemValue}"

            val progressBar = view.findViewById<ProgressBar>(R.id.progress)!!
            // The bar's maximum is the total voter count, so an item with 3 voters out of 10 fills
            // 30 percent of its bar.
            progressBar.max = voteDto.totalVoterCount
            progressBar.progress = it.voterListValue?.size ?: 0

            // 라디오 버튼 vs 체크박스 모양 구성
            icon.setBackgroundResource(if (checked) {
                R.drawable.round_check_on_24dp
            } else {
                R.drawable.round_check_off_24dp
            })

            // + 태그 (수정하기 위한 VoteItemDto)
            view.tag = it

            // 클릭 이벤트 처리
            view.setOnClickListener {
                // 마감된 투표인 경우 무시
                if (voteDto.status != 0) return@setOnClickListener

                // 해당 뷰의 태그 아이템을 가져옴
                val voteItemDto = view.tag as VoteItemDto

                // 복수 선택 여부 확인
                if (voteDto.isMultiSelect == 1) {
                    // 만약 이미 선택된 경우 삭제, 최초 선택인 경우 추가
                    val removeItem = checkItemList.firstOrNull { checkedItem -> checkedItem.itemIdValue == voteItemDto.itemIdValue }

                    // In multi-select mode a click toggles one item. For example, with [2]
                    // selected, clicking 5 gives [2,5], and clicking 2 then gives [5].
                    if (removeItem == null) {
                        checkItemList.add(voteItemDto)
                        icon.setBackgroundResource(R.drawable.round_check_on_24dp)
                    } else {
                        checkItemList.remove(removeItem)
                        icon.setBackgroundResource(R.drawable.round_check_off_24dp)
                    }

                } else {
                    // 만약 이미 선택된 경우 미체크, 최초 선택인경우 체크
                    val removeItem = checkItemList.firstOrNull { checkedItem -> checkedItem.itemIdValue == voteItemDto.itemIdValue }

                    // 초기화 한 후 기존 아이템 삭제
                    checkItemList.clear()

                    // 새로 등록 처리
                    val isChecked = if (removeItem == null) {
                        // In single-select mode, clicking the selected item clears the selection,
                        // and clicking any other item replaces it. For example, [2] becomes [5]
                        // when item 5 is clicked, and [] when item 2 is clicked.
                        checkItemList.add(voteItemDto)
                        true
                    } else {
                        false
                    }

                    // 기존 아이템 처리
                    itemViews.forEach { (key, iTemview) ->
                        run {
                            // Every row in itemViews is repainted, so the previously checked row
                            // loses its check mark and at most one row stays checked.
                            val checkedIcon = iTemview.findViewById<View>(R.id.icon)!!
                            checkedIcon.setBackgroundResource(
                                if (isChecked && key == voteItemDto.itemIdValue) R.drawable.round_check_on_24dp else R.drawable.round_check_off_24dp
                            )
                        }
                    }
                }
                // The save button state is recomputed after every click, so returning to the
                // loaded choices disables it again.
                updateSubmitEnabled()
            }

            bind.topLayout.addView(view)
            // Rows are keyed by itemIdValue; the single-select listener reads this map when the
            // click happens, so it sees every row, including rows added after its own.
            itemViews[it.itemIdValue] = view
        }
    }
}

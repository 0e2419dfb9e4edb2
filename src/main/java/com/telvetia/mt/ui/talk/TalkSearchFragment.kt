/*
 * Runs a paged message search and shows the hits in a RecyclerView. A submitted query resets the
 * paging state and calls loadSearchMessage(), and scrolling near the list's end calls it again to
 * append the next page. Each page comes back through a TalkMessageSearchUtil callback and is
 * turned into ProfileInfo rows by toTimelineItems(), which drops some messages and rooms on the
 * way. The fields isLoading, isSearchStart, searchText and searchResult are shared by the submit
 * handler, the scroll listener and the callback, and together they decide whether another page may
 * be requested.
 */
package com.telvetia.mt.ui.talk

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.SearchListBinding4
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.core.utils.KeyboardUtils
import com.telvetia.mt.dao.DaoException
import com.telvetia.mt.dto.ProfileInfo
import com.telvetia.mt.dto.TalkSearchResultDto
import com.telvetia.mt.dto.database.NotificationPayload as TalkData
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.repository.TalkCache
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.BaseFragment
import com.telvetia.mt.ui.createConversationIntent
import com.telvetia.mt.ui.talk.adapter.TalkListAdapter
import com.telvetia.mt.utils.TalkMessageSearchUtil
import com.telvetia.mt.utils.widget.depthlist.WrapContentLinearLayoutManager
import talk.factory.TalkDAOFactory

/**
 * 메시지 검색 기능을 담당하는 Fragment입니다.
 */
class TalkSearchFragment : AbstractTMTFragmentV2() {

    private lateinit var bind: SearchListBinding4
    /**
     * Gets the query and the previous TalkSearchResultDto on each call, and returns the next page
     * through a listener.
     */
    private val loader = TalkMessageSearchUtil()

    /**
     * Created lazily on first use. The click handler expects the clicked view's tag to hold a
     * ProfileInfo, and opens a conversation for its target room and its message's talkId.
     */
    private val adapter by lazy {
        TalkListAdapter(context) { view ->
            // 아이템 클릭 시 해당 대화방으로 이동
            val info = view.tag as ProfileInfo
            val intent = createConversationIntent(mContext, info.target, info.type.talkId)
            intent.putExtra("BACK_TO_FINISH", true)
            startActivity(intent)
        }
    }

    private var isLoading = false
    /**
     * Stays false until the first accepted query, so scrolling before any search never starts a
     * load.
     */
    private var isSearchStart = false
    private var searchText = ""
    /**
     * Holds the paging state of the current query and is handed back to the loader to get the next
     * page.
     */
    private var searchResult = TalkSearchResultDto()

    private val finishOnBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            requireActivity().finish()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment is the lifecycle owner, so the back callback is removed when the fragment
        // is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, finishOnBackCallback)
    }

    /**
     * 검색된 메시지 목록을 ProfileInfo 리스트로 변환한다
     */
    private fun toTimelineItems(list: List<TalkMessage>): List<ProfileInfo> {
        val items = mutableListOf<ProfileInfo>()
        // The language is passed to the date formatter so that the "yesterday" label and the date
        // format follow the device locale.
        val language = resources.configuration.locale.language

        // This cache is local to one call, so each room is read from the DAO at most once per page
        // when the read succeeds; a failed read is not cached and is tried again for the next
        // message from that room.
        val roomInfoCache = SparseArray<TalkRoom>()
        for (item in list) {
            // Messages with displayType 99 whose payload type is a meeting enter or leave event
            // are left out of the results.
            if(item.displayType == 99) {
                val data: TalkData? = item.talkData
                if (data != null) {
                    if (data.type == "TYPE_MEETING_ENTER" || item.talkData.type == "TYPE_MEETING_LEAVE")
                        continue
                }
            }

            val info = ProfileInfo()
            info.type = item
            info.subtitle = DateUtils.formatDisplayTimeLocalized(
                "" + item.createdTime,
                getString(R.string.expression_date_yesterday),
                getString(R.string.date_format_yymd),
                language
            )

            var room = roomInfoCache[item.roomId]
            if (room == null) {
                try {
                    room = TalkDAOFactory.getRoomInfoById(item.roomId, BaseFragment.sessionFlag)
                    roomInfoCache.put(item.roomId, room)
                } catch (e: DaoException) {
                    e.printStackTrace()
                }
            }

            // A message whose room could not be loaded produces no row.
            if(room == null)
                continue

            // Rooms whose roomType is 30 are left out.
            if(room.roomType.toInt() ==30)
                continue

            // The room object is shared by all messages from the same room on this page. Title and
            // display text are read right after buildDisplayText(), so each row keeps the text
            // built for its own message.
            room.messageType = item.contentType.toInt()
            room.content = item.message
            room.subtype = item.category
            room.colorCode = item.displayType
            room.displayText = item.displayMessage
            room.buildDisplayText(context)

            info.title = room.getTitleText(context)
            info.imageUrl = room.displayText

            info.target = room

            // Preview text is cut to 200 characters; for example, a 350-character display text
            // keeps only its first 200.
            if(info.imageUrl != null && info.imageUrl.length > 200) {
                info.imageUrl = info.imageUrl.substring(0, 200)
            }

            try {
                // Every content type except 0, 1, 2 and 9 marks the row as selected; for example,
                // type 4 sets selected and type 1 leaves it unchanged.
                if(item.contentType.toInt() != 1 && item.contentType.toInt() != 2 && item.contentType.toInt() != 0 && item.contentType.toInt() != 9)
                    info.selected = true

                // For type-4 system messages, the sender is loaded from the DAO for the listed
                // event types. If TalkCache holds the room, the cached member replaces it. Any
                // exception here is ignored, and the row is still added.
                if(item.contentType.toInt() == 4) {
                        val data: TalkData? = item.talkData
                        if (data != null) {
                            if (data.type == "TALK_DEL" || data.type == "TALK_DEL_MGR" || data.type == "INVITE" || data.type == "LEAVE" || data.type == "TYPE_MEMBER_OUT") {
                                item.senderInfo = TalkDAOFactory.getMemberInfoInRoom(item.roomId, item.userId)
                            }

                            val cache = TalkCache.getInstance()
                            if (cache.containsRoom(item.roomId)) {
                                item.senderInfo = cache.getMember(item.roomId, item.userId)
                            }
                        }
                }
            } catch (e: Exception) {

            }

            items.add(info)
        }

        return items
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        bind = SearchListBinding4.inflateWithParent(inflater, container, false)

        // 이벤트 : Back버튼 클릭
        bind.imageButton.setOnClickListener {
            KeyboardUtils.hideKeyboard(context, bind.searchBar)
            requireActivity().finish()
        }

        // The scroll listener below casts this manager to LinearLayoutManager.
        bind.recyclerView.layoutManager = WrapContentLinearLayoutManager(context)
        bind.recyclerView.itemAnimator = DefaultItemAnimator()
        bind.recyclerView.adapter = adapter
        bind.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // 리스트 하단에 가까워지면 다음 검색 결과를 불러온다
                val lm: LinearLayoutManager? = recyclerView.layoutManager as LinearLayoutManager?
                val firstCompletelyVisiblePosition: Int = lm!!.findFirstCompletelyVisibleItemPosition()
                val firstVisiblePosition: Int = lm.findFirstVisibleItemPosition()
                val lastCompletelyVisiblePosition: Int = lm.findLastCompletelyVisibleItemPosition()
                val lastVisiblePosition: Int = lm.findLastVisibleItemPosition()

                AppLogger.error(TAG, "FCP : " + firstCompletelyVisiblePosition + ", FP :" + firstVisiblePosition + ", LCP : " + lastCompletelyVisiblePosition + ", LP : " + lastVisiblePosition + ", list count : " + adapter.itemCount)
                // A load starts once the last visible row is within 11 of the end. For example,
                // with 30 rows it starts when row 19 becomes visible (19 >= 30 - 11). It also
                // needs a started search, no load in progress and more pages left.
                if (lastVisiblePosition >= adapter.itemCount - 11 && !isLoading && !searchResult.isLastPage && isSearchStart)
                    loadSearchMessage(false)

            }
        })

        // 이벤트 : Search버튼 클릭
        bind.searchBar.setOnSearchSubmitListener { text: String, submitButtonClicked: Boolean ->
            if (AppConfig.IdValidation.isValid(text)) {
                // When IdValidation accepts the text, no search starts and the state is unchanged.
                // The toast appears only when the submit button was pressed.
                if (submitButtonClicked) Toast.makeText(requireContext(), R.string.talk_search_min_content, Toast.LENGTH_SHORT).show()
            } else {
                // A fresh TalkSearchResultDto drops the previous query's paging state. With the
                // default reset=true, the adapter is cleared when the first page arrives.
                isSearchStart = true
                bind.searchBar.clearSearchFocus()
                this.searchText = text
                this.searchResult = TalkSearchResultDto()
                loadSearchMessage()
            }
        }

        return bind.root
    }

    /**
     * 검색 메시지 로딩
     */
    private fun loadSearchMessage(reset: Boolean = true) {
        // Requests are ignored before the first query, while one is already in flight, or after
        // the last page.
        if (!isSearchStart || isLoading || searchResult.isLastPage) {
            AppLogger.error(TAG, "loadSearchMessage, stop isSearchStart="+ isSearchStart+", "+isLoading +", "+ searchResult.isLastPage)
            return
        }

        dialogManager.showLoadingDialog(false)
        // isLoading is cleared only in the callback, so no other page can be requested until the
        // current one arrives.
        isLoading = true
        // The previous page's messages are cleared before searchResult goes back to the loader.
        // This keeps only the new page in result.list, so only that page is converted and
        // appended.
        searchResult.list.clear()

        // The listener runs toTimelineItems(), which reads resources and context, so it depends on
        // the fragment still being attached when the result arrives.
        loader.searchMessage(requireContext(), BaseFragment.sessionFlag, searchText, searchResult, object : TalkMessageSearchUtil.SearchResultListener {
            @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
            override fun onSearchResult(result: TalkSearchResultDto) {
                AppLogger.error("TEST", "size="+ result.list.size + ", last="+ result.isLastPage)
                // The returned DTO becomes the paging state that the next call passes back to the
                // loader.
                searchResult = result
                isLoading = false

                val items = toTimelineItems(result.list)
                // A new search replaces the rows, and a next page is appended after them.
                if (reset) adapter.items.clear()

                adapter.items.addAll(items)
                adapter.notifyDataSetChanged()

                if (reset) bind.recyclerView.scrollToPosition(0)

                // The count shown is the number of rows after filtering, which can be lower than
                // the number of messages the loader returned.
                bind.emptyText.text = getString(R.string.expression_conversation_search) + " (${adapter.items.size})"
                bind.titleText.text = "조회대상 메시지수 : " + result.totalSearchMsgCnt

                // When filtering leaves no rows, the list is hidden and a no-content message is
                // shown.
                if(adapter.items.size > 0) {
                    bind.recyclerView.visibility = View.VISIBLE
                    bind.subtitleText.visibility = View.GONE
                }
                else {
                    bind.recyclerView.visibility = View.GONE
                    bind.subtitleText.visibility = View.VISIBLE
                    bind.subtitleText.setText(R.string.talk_search_no_content)
                }

                // The loading dialog shown at the start of the request is dismissed only here,
                // after the rows and labels are updated.
                dialogManager.dismissLoading()
            }

        })
    }

    companion object {
        /**
         * Used as the log tag by the scroll listener and by the loadSearchMessage guard.
         */
        val TAG = TalkSearchFragment::class.java.simpleName
    }

}

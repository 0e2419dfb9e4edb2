/*
 * Shows the main organization-chart tab: a grouped member list loaded from the server, a search
 * bar that swaps in user search results, and live presence updates received over MQTT. Data comes
 * in through loadOrganList or searchUser. Both replace the adapter contents and then call
 * showState, which alone switches the visibility of the list, search bar, loading footer, empty
 * view, retry view and suggestion header. The searching flag and searchKeyword record which
 * request ran last, so the retry button can repeat it. viewState decides what a back press undoes
 * in isActive, and onUpdate reacts to numeric event codes by reloading, patching rows in place, or
 * starting and stopping MQTT.
 */
package com.telvetia.mt.ui.organization

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.SearchListBinding3
import com.telvetia.meettalk.databinding.TextViewBinding
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.core.utils.AppLogger as AppLog
import com.telvetia.mt.dto.FavoriteGroup
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.UserPresence
import com.telvetia.mt.dto.protocol.ListRequest
import com.telvetia.mt.protocol.talk.V2_PPADDR003_UserSearch
import com.telvetia.mt.protocol.talk.V2_PPTLIST03_MainOrganList
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.letter.menu.MainSortType
import com.telvetia.mt.ui.main.IMainActivityInterface
import com.telvetia.mt.ui.main.Toggleable
import com.telvetia.mt.ui.openFavoriteGroupCreate
import com.telvetia.mt.ui.openFavoriteGroupMembers
import com.telvetia.mt.ui.openOrganizationDetail
import com.telvetia.mt.ui.openOrganizationRoot
import com.telvetia.mt.ui.openOrganizationTree
import com.telvetia.mt.ui.organization.adapter.OrganizationTreeAdapter
import com.telvetia.mt.utils.widget.depthlist.StickyHeaderDecoration
import app.config2.ServerConfig
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.quavidex.mqttservice.MQTTServiceCommand

class OrganizationMainTabFragment : AbstractTMTFragmentV2(true), Toggleable {

    /**
     * Assigned in onCreateView; showState, handleItemClick and the onUpdate handlers all touch
     * views through it, so they rely on the view having been created.
     */
    private lateinit var bind: SearchListBinding3

    /**
     * Lazy creation delays requireContext() until first use, after the fragment is attached; a
     * plain property initializer would run at construction, when there is no context yet.
     */
    private val adapter: OrganizationTreeAdapter by lazy {
        OrganizationTreeAdapter(requireContext()) { member ->
            handleItemClick(member!!)
        }
    }

    /**
     * Set true by searchUser and false by loadOrganList. The retry button uses it to pick which
     * request to resend, and favourite events in onUpdate are ignored while it is true, because
     * the adapter then holds search results.
     */
    private var searching = false

    /**
     * The last state passed to showState; isActive reads it to decide whether a back press is
     * consumed.
     */
    private var viewState = ViewState.LIST

    /**
     * The FavoriteGroup check runs before the sessionFlag id check, so a favourite group row
     * always opens its members even if its id matched; any other row opens the member detail
     * screen.
     */
    private fun handleItemClick(member: OrgMember) {
        // Taps are refused while a pull-to-refresh is running, because the adapter contents are
        // about to be replaced by loadOrganList.
        if (bind.swipeRefreshLayout.isRefreshing) {
            Toast.makeText(requireContext(), R.string.loading, Toast.LENGTH_SHORT).show()
            return
        }

        if (member is FavoriteGroup) {
            openFavoriteGroupMembers(requireContext(), member)
            return
        }

        //나의 조직도
        if (member.id == sessionFlag) {
            openOrganizationRoot(requireContext())
            return
        }

        openOrganizationDetail(requireContext(), member)
    }

    /**
     * Keyword of the last search, kept so the retry button can send the same search again.
     */
    private var searchKeyword = ""

    // 추천검색어
    private val featuredSearchList = mutableListOf<String>()

    companion object {
        val TAG: String = OrganizationMainTabFragment::class.java.simpleName
    }

    /**
     * The dialog returns the chosen item index, and that index is compared with and converted
     * through MainSortType codes, so the two items must stay in code order. Example: with code 0
     * current, picking index 1 stores MainSortType.fromCode(1) and reloads; picking 0 again or
     * cancelling (-1) changes nothing.
     */
    private fun showPresenceDialog() {
        val currentType = session.mainSort
        val items = arrayOf(
            getString(MainSortType.NONE.labelResId),
            getString(MainSortType.PCONLINE.labelResId),
        )
        dialogManager.showSingleChoiceDialog(
            items,
            false,
            { _, newValue, _ ->
                if (newValue == -1 || newValue == currentType.code) return@showSingleChoiceDialog

                session.mainSort = MainSortType.fromCode(newValue)
                loadOrganList()
            },
            null,
            getString(R.string.letter_main_menu_sort),
            null,
            currentType.code,
        )
    }

    // mqtt 연결용
    private val gson = Gson()
    /**
     * Receives MQTT callbacks once startMqttService registers it; only onMessageArrived changes
     * the UI, and the other callbacks only log.
     */
    private val mqttReceiver = object : net.quavidex.mqttservice.MQTTServiceReceiver() {
        override fun onConnectionStatus(context: Context, connected: Boolean) {
            // NOP
        }

        override fun onConnectionSuccessful(context: Context?, message: String?) {
            AppLog.error(OrganizationMainTabFragment.TAG, "onConnectionSuccessful=${message}")
        }

        override fun onException(context: Context?, message: String?, t: Exception?) {
            AppLog.error(OrganizationMainTabFragment.TAG, "onException=${message}", t)
        }

        /**
         * MQTT 메세지 받는 곳
         *
         * 특정 유저의 현재 상태 받아올 수 있음
         *
         * @param context Context?
         * @param topic String?
         * @param msg ByteArray?
         */
        override fun onMessageArrived(context: Context?, topic: String?, msg: ByteArray?) {
            if (context == null) {
                return
            }
            // Messages on other topics are dropped; a null topic passes this check and is still
            // parsed.
            if (topic != null && !topic.startsWith("/m-talk/silvy/PRESENCE/USER/")) {
                AppLog.error(OrganizationMainTabFragment.TAG, "onMessageArrived, prefix not matched")
                return
            }
            val payload = msg ?: run {
                AppLog.error(OrganizationMainTabFragment.TAG, "onMessageArrived, payload is null")
                return
            }

            // The payload is read as UTF-8 JSON into UserPresence; when it carries a presence
            // object, the adapter updates the PC and mobile status of the row with that userId.
            val message = payload.toString(Charsets.UTF_8)
            AppLog.error(OrganizationMainTabFragment.TAG, "onMessageArrived, payload=${message}")
            val presenceMessage = gson.fromJson(message, UserPresence::class.java)
            if (presenceMessage.presence != null) {
                adapter.updateChildStatus(presenceMessage.userId, presenceMessage.presence.pcPhone, presenceMessage.presence.mobilePhone)
            }
        }

        override fun onPublishSuccessful(context: Context?, topic: String?, message: String?) {
            AppLog.error(OrganizationMainTabFragment.TAG, "onPublishSuccessful=${message}")
        }

        override fun onSubscriptionError(context: Context?, topic: String?, message: String?, t: Exception?) {
            AppLog.error(OrganizationMainTabFragment.TAG, "onSubscriptionError=${message}", t)
        }

        override fun onSubscriptionSuccessful(context: Context?, topic: String?, message: String?) {
            AppLog.error(OrganizationMainTabFragment.TAG, "onSubscriptionSuccessful=${message}")
        }
    }

    /**
     * Connects with a fresh random client id on each call, subscribes to the presence topic built
     * from sessionFlag, and only then registers the receiver. It returns early when the fragment
     * has no context, because requireContext() would throw.
     */
    private fun startMqttService() {
        if (context == null) {
            return
        }
        MQTTServiceCommand.connect(
            requireContext(),
            ServerConfig.getMqttUrl(),
            UUID.randomUUID().toString(),
            "guest",
            "guest",
        )
        MQTTServiceCommand.subscribe(
            requireContext(),
            true,
            "/m-talk/silvy/PRESENCE/USER/${sessionFlag}",
        )

        mqttReceiver.register(requireContext())
    }

    /**
     * An IllegalArgumentException from unregister, logged as the receiver not being registered, is
     * caught, so stopping without an earlier start does not crash.
     */
    private fun stopMqttService() {
        MQTTServiceCommand.disconnect(requireContext())
        try {
            mqttReceiver.unregister(requireContext())
        } catch (e: IllegalArgumentException) {
            AppLog.error(TAG, "MQTTServiceReceiver not registered, nothing to unregister")
        }
    }

    private enum class ViewState {
        LOADING, EMPTY, REFRESH, LIST, SUGGEST, SEARCH
    }

    /**
     * Every branch sets all six areas explicitly, so no visibility is left over from the previous
     * state; every branch except LOADING also stops the pull-to-refresh spinner.
     */
    private fun showState(state: ViewState) {
        viewState = state
        when (state) {
            ViewState.LOADING -> {
                bind.recyclerView.visibility = View.GONE
                bind.searchBar.visibility = View.GONE
                bind.footerLayout.root.visibility = View.VISIBLE
                bind.noSearchLayout.root.visibility = View.GONE
                bind.refreshLayout.root.visibility = View.GONE
                bind.searchHeaderLayout.root.visibility = View.GONE
            }
            ViewState.LIST,
            ViewState.SEARCH -> {
                bind.recyclerView.visibility = View.VISIBLE
                bind.searchBar.visibility = View.VISIBLE
                bind.footerLayout.root.visibility = View.GONE
                bind.noSearchLayout.root.visibility = View.GONE
                bind.refreshLayout.root.visibility = View.GONE
                bind.searchHeaderLayout.root.visibility = View.GONE
                bind.swipeRefreshLayout.isRefreshing = false
            }
            ViewState.REFRESH -> {
                bind.recyclerView.visibility = View.GONE
                bind.searchBar.visibility = View.GONE
                bind.footerLayout.root.visibility = View.GONE
                bind.noSearchLayout.root.visibility = View.GONE
                bind.refreshLayout.root.visibility = View.VISIBLE
                bind.searchHeaderLayout.root.visibility = View.GONE
                bind.swipeRefreshLayout.isRefreshing = false
            }
            ViewState.SUGGEST -> {
                bind.recyclerView.visibility = View.GONE
                bind.searchBar.visibility = View.VISIBLE
                bind.footerLayout.root.visibility = View.GONE
                bind.noSearchLayout.root.visibility = View.GONE
                bind.refreshLayout.root.visibility = View.GONE
                bind.searchHeaderLayout.root.visibility = View.VISIBLE
                bind.swipeRefreshLayout.isRefreshing = false
                // The suggestion header is rebuilt each time SUGGEST is entered, so it reflects
                // the current featuredSearchList.
                renderFeaturedSearches()
            }
            ViewState.EMPTY -> {
                bind.recyclerView.visibility = View.GONE
                bind.searchBar.visibility = View.VISIBLE
                bind.footerLayout.root.visibility = View.GONE
                bind.noSearchLayout.root.visibility = View.VISIBLE
                bind.refreshLayout.root.visibility = View.GONE
                bind.searchHeaderLayout.root.visibility = View.GONE
                bind.swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    /**
     * Clears the header and shows its title again before checking the list, so an empty
     * featuredSearchList leaves the header with no keywords and a hidden title. Tapping a keyword
     * only puts the text into the search bar.
     */
    private fun renderFeaturedSearches() {
        bind.searchHeaderLayout.rootLayout.removeAllViews()
        bind.searchHeaderLayout.titleText.visibility = View.VISIBLE
        if (featuredSearchList.size == 0) {
            bind.searchHeaderLayout.titleText.visibility = View.GONE
            return
        }
        val inflater = LayoutInflater.from(requireContext())
        featuredSearchList.forEach { keyword ->
            val keywordBinding = TextViewBinding.inflateWithParent(inflater, null, false)
            keywordBinding.textView.text = keyword
            keywordBinding.root.setOnClickListener {
                bind.searchBar.setSearchText(keyword)
            }
            bind.searchHeaderLayout.rootLayout.addView(keywordBinding.root)
        }
    }

    /**
     * Requests the main list with the current sort value. On success it replaces the members,
     * shows LIST and refills featuredSearchList from the first entry's paths. An error status
     * shows a dialog and the retry view, and a request failure shows only the retry view.
     */
    private fun loadOrganList() {
        searching = false
        sendRequestWithFailure(
            V2_PPTLIST03_MainOrganList(requireContext(), session.mainSort.value),
            { r ->
                if (r.isSuccess()) {
                    adapter.clearMembers()
                    adapter.setMembers(r.organizationList)
                    showState(ViewState.LIST)
                    featuredSearchList.clear()
                    val rootMember = r.organizationList[0]
                    featuredSearchList.addAll(rootMember.paths)
                } else {
                    showErrorDialog(r.status)
                    showState(ViewState.REFRESH)
                }
            },
            {
                showState(ViewState.REFRESH)
            },
        )
    }

    /**
     * The progress dialog opened here is hidden in both the response and failure callbacks. A
     * successful result counts as empty when its first entry has no files. Status 1 also shows
     * EMPTY, and any other status shows the error dialog and the retry view.
     */
    private fun searchUser(keyword: String) {
        dialogManager.showProgress()
        searching = true
        searchKeyword = keyword
        sendRequestWithFailure(
            V2_PPADDR003_UserSearch(requireContext(), keyword),
            { r ->
                dialogManager.hideProgress()
                if (r.isSuccess()) {
                    adapter.clearMembers()
                    adapter.setMembers(r.organizationList)
                    if (r.organizationList[0].files.isEmpty()) {
                        showState(ViewState.EMPTY)
                    } else {
                        showState(ViewState.SEARCH)
                    }
                } else if (r.status == 1) {
                    showState(ViewState.EMPTY)
                } else {
                    showErrorDialog(r.status)
                    showState(ViewState.REFRESH)
                }
            },
            {
                dialogManager.hideProgress()
                showState(ViewState.REFRESH)
            },
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onUpdate(what: Int, param1: Int, param2: Int, obj: Any?, extra: Any?) {
        super.onUpdate(what, param1, param2, obj, extra)
        when (what) {
            // Runs on the main dispatcher and checks each root's files for the entry whose id
            // equals sessionFlag. It sets that entry's pictureUrl to obj's text, redraws the whole
            // list and stops at the first match.
            4115 -> {
                CoroutineScope(Dispatchers.Main).launch {
                    for (i in 0 until adapter.memberInfos.size) {
                        val rootMember = adapter.getInfoAt(i) as ListRequest
                        for (member in rootMember.files) {
                            if (member.id == sessionFlag) {
                                member.pictureUrl = obj.toString()
                                adapter.notifyDataSetChanged()
                                return@launch
                            }
                        }
                    }
                }
            }
            65634 -> {
                loadOrganList()
            }
            65633 -> {
                // Without a loaded list (the load failed) there is no favourites entry to change.
                if (obj == null || adapter.rootCount == 0) return
                if (searching) return
                // Picks the first root with checked true and hasMore false as the entry to edit;
                // if none matches, the search falls back to position 0.
                var rootPos = 0
                for (i in 0 until adapter.memberInfos.size) {
                    val info = adapter.memberInfos[i] as ListRequest
                    if (info.checked && !info.hasMore) {
                        rootPos = i
                        break
                    }
                }

                val member = obj as OrgMember
                val rootMember = adapter.getInfoAt(rootPos) as ListRequest
                when (param1) {
                    // Sets ascending to true if it was false and redraws, then puts the member
                    // first in both the adapter child list and rootMember.files so the two stay in
                    // the same order.
                    5889 -> {
                        AppLog.error(TAG, "즐겨찾기 추가 : $rootPos")
                        if (!(rootMember.ascending)) {
                            rootMember.ascending = true
                            adapter.notifyDataSetChanged()
                        }
                        adapter.addChild(rootPos, member)
                        rootMember.files.add(0, member)
                    }
                    5890 -> {
                        AppLog.error(TAG, "즐겨찾기 제거 : $rootPos")
                        // favorites is the same list object as rootMember.files, so the size check
                        // below already sees the removal. Only the first entry with a matching id
                        // is removed, from both the adapter and the list at the same index.
                        val favorites = rootMember.files
                        for (i in 0 until favorites.size) {
                            val delMember = favorites[i]
                            if (member.id == delMember.id) {
                                AppLog.error(TAG, "즐겨찾기 찾았음 : $i")
                                adapter.removeChild(rootPos, i)
                                rootMember.files.removeAt(i)
                                break
                            }
                        }
                        if (favorites.size <= 0) {
                            rootMember.ascending = false
                            adapter.notifyDataSetChanged()
                        }
                    }
                }

                // Rewrites the group label from the adapter's child count: with 3 children it
                // becomes "<favorite_group> (3)", and with 0 it stays the plain title.
                val size = adapter.getChildCount(rootPos)
                val title = requireContext().resources.getString(R.string.favorite_group)
                rootMember.sortField = title
                if (size > 0) {
                    rootMember.sortField = "$title ($size)"
                }
            }
            65639 -> startMqttService()
            65640 -> stopMqttService()
        }
    }

    /**
     * Runs only when the host activity implements IMainActivityInterface and this fragment is
     * added and visible to the user. It inflates the title bar, wires its search, create-group and
     * sort buttons, and passes it to the activity. Because setUserVisibleHint calls it too, the
     * title follows whichever tab becomes visible.
     */
    fun updateTitleLayout() {
        AppLog.error(TAG, "updateTitleLayout, getUserVisibleHint: $userVisibleHint, isAdded : $isAdded")
        if (activity !is IMainActivityInterface || !userVisibleHint || !isAdded) {
            return
        }
        val titleView = LayoutInflater.from(requireContext()).inflate(R.layout.organization_title, null)

        // 검색하기 이동
        titleView.findViewById<View>(R.id.ll_search).setOnClickListener {
            openOrganizationTree(requireContext())
        }

        // 즐겨찾기 추가
        titleView.findViewById<View>(R.id.iv_addFavoritesGroup).also { button ->
            button.setOnClickListener {
                openFavoriteGroupCreate(requireContext())
            }
        }

        // 조직도 정렬
        titleView.findViewById<View>(R.id.iv_sort).setOnClickListener {
            showPresenceDialog()
        }

        (activity as IMainActivityInterface).onViewClick(titleView)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Runs before bind is assigned; this is possible because updateTitleLayout never touches
        // bind.
        updateTitleLayout()

        bind = SearchListBinding3.inflate(inflater, container, false)

        bind.recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        bind.recyclerView.setItemAnimator(DefaultItemAnimator())
        // The decoration and the list share one adapter instance, so sticky headers always match
        // the rows shown.
        bind.recyclerView.addItemDecoration(
            StickyHeaderDecoration(adapter),
        )
        bind.recyclerView.setAdapter(adapter)
        bind.swipeRefreshLayout.setOnRefreshListener {
            loadOrganList()
        }

        // Shows LOADING and repeats whichever request ran last, using searching and searchKeyword.
        bind.refreshLayout.button.setOnClickListener {
            showState(ViewState.LOADING)
            if (searching) {
                searchUser(searchKeyword)
            } else {
                loadOrganList()
            }
        }

        // Returning false leaves the edit text's default touch handling in place.
        bind.searchBar.editText.setOnTouchListener { v, event -> return@setOnTouchListener false }
        bind.searchBar.setOnSearchListener { text ->

            val keyword = text
            // An empty submit returns to the full list. A keyword containing special characters is
            // rejected with a toast before any request; otherwise the keyboard is hidden and the
            // search runs.
            if (keyword.isEmpty()) {
                loadOrganList()
            } else {
                AppConfig.Validation.IdValidation.containsSpecialCharacters(keyword).let {
                    if (it) {
                        Toast.makeText(requireContext(), R.string.cannot_use_regex, Toast.LENGTH_SHORT).show()
                        return@setOnSearchListener
                    }
                }

                bind.searchBar.hideKeyboard()
                searchUser(keyword)
            }
        }

        return bind.root
    }

    /**
     * The MQTT connection is only stopped and started around pause and resume when this tab is
     * added, visible and marked visible to the user.
     */
    override fun onPause() {
        super.onPause()
        if (isAdded && isVisible && userVisibleHint) {
            stopMqttService()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isAdded && isVisible && userVisibleHint) {
            startMqttService()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LOADING stays on screen until loadOrganList's callback picks the next state.
        showState(ViewState.LOADING)
        loadOrganList()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        updateTitleLayout()
    }

    /**
     * Handles back presses: an open dialog is dismissed first, SUGGEST goes back to the full list,
     * and SEARCH or EMPTY clears the search bar. In each of those cases it returns true; in any
     * other state it returns false so the caller handles the press.
     */
    override fun isActive(): Boolean {
        AppLog.error(TAG, "onTabBackPressed")
        if (dialogManager.isShowing()) {
            dialogManager.dismiss()
            return true
        }

        when (viewState) {
            ViewState.SUGGEST -> {
                loadOrganList()
                return true
            }
            ViewState.SEARCH, ViewState.EMPTY -> {
                bind.searchBar.clear()
                return true
            }
            else -> {
                return false
            }
        }
    }
}

/*
 * Shows a paged, searchable list of letters from LetterRepository and lets the user open, write,
 * delete, retrieve, pin or flag them as important. loadList queries the repository one page at a
 * time on an IO coroutine and hands the result to applyLoadedList on the main thread, which
 * switches the empty layouts and fills LetterAdapter. A scroll listener asks for the next page
 * near the end of the list. The folder, search type, search text and the ROOM_SELECT_TYPE argument
 * together decide the query, and a roomType of 8 makes a tap return the letter to the calling
 * activity. Delete, retrieve and important requests go through sendRequest with callbacks that
 * update the repository and then the adapter, and onUpdate applies outside events to the same
 * adapter.
 */
package com.telvetia.mt.ui.letter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.AbstractProfileBinding
import com.telvetia.meettalk.databinding.SearchListBinding5
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.core.utils.AppLogger as AppLog
import com.telvetia.mt.dto.database.TalkRoom
import app.letter.model.LetterFolder
import app.letter.model.LetterMeta
import app.letter.model.LetterSearchType
import com.telvetia.mt.protocol.letter.V2_LETTER006_Retrieve
import com.telvetia.mt.protocol.letter.V2_LETTER007_Delete
import com.telvetia.mt.protocol.letter.V2_LETTER009_Important
import com.telvetia.mt.repository.LetterRepository
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.letter.menu.LetterMenuString
import com.telvetia.mt.ui.main.ClickHandler
import com.telvetia.mt.ui.main.MenuTabFragment
import com.telvetia.mt.ui.main.Toggleable
import com.telvetia.mt.ui.createReserveListIntent
import com.telvetia.mt.utils.widget.depthlist.WrapContentLinearLayoutManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment passes itself to LetterAdapter in createLetterAdapter, and its onLongClick expects
 * the clicked view's tag to be a LetterMeta.
 */
class LetterListFragment : AbstractTMTFragmentV2(true), Toggleable, View.OnLongClickListener {

     /**
      * Assigned in onCreateView. setupActivityMenu runs before that assignment, so
      * updateSearchTypeLabel checks isInitialized before using it.
      */
     private lateinit var bind: SearchListBinding5
     /**
      * Stays null until setupActivityMenu inflates it, and it is inflated only when the activity
      * is a ClickHandler, so every use goes through safe calls.
      */
     private var menuBinding: AbstractProfileBinding? = null

     // selection type passed in the arguments ("ROOM_SELECT_TYPE")
     private var roomType = 0

    /**
     * Each query asks for pageSize + 1 rows, 31 by default, so the extra row shows whether another
     * page exists.
     */
    private var pageSize = 30
    /**
     * Used for repository queries and, in onUpdate, to decide whether a new letter belongs in this
     * list. onViewCreated switches it to ATTACH when roomType is 8.
     */
    private var listType: LetterFolder = LetterFolder.ALL
    private var searchType: LetterSearchType = LetterSearchType.ALL

    /**
     * Created on first access, which happens in setupViews. requireContext inside
     * createLetterAdapter needs the fragment to be attached by then.
     */
    private val letterAdapter: LetterAdapter by lazy {
        createLetterAdapter()
    }

    /**
     * isLastPage and isLoading together stop the scroll listener from requesting a page while one
     * is in flight or after the final page.
     */
    private var isLastPage = false
    private var isLoading = false
    /**
     * True while the search text is not blank. It decides whether a keyword is sent and which
     * empty layout is shown.
     */
    private var isSearchMode = false

    private val onItemClickListener = View.OnClickListener { view: View -> onItemClick(view) }
    /**
     * Registered as the adapter's button click listener, so it opens the delete confirmation for
     * the LetterMeta in the view's tag.
     */
    private val onItemLongClickListener = View.OnClickListener { view: View -> onItemLongClick(view) }

    /**
     * The order of folders fixes the dialog indices. Choosing a different folder refreshes the
     * label and reloads from the first page, while -1 or the current folder changes nothing.
     */
    private fun showListTypeDialog() {
        val folders = listOf(
            LetterFolder.ALL,
            LetterFolder.SEND,
            LetterFolder.RECEIVE,
            LetterFolder.NOTICE_SEND,
            LetterFolder.NOTICE_RECEIVE,
            LetterFolder.IMPORTANT,
            LetterFolder.TEMP,
            LetterFolder.UNREAD
        )
        // indexOf gives -1 when listType is not in folders, as with ATTACH.
        val selectedIdx = folders.indexOf(listType)
        val items = folders.map { getString(it.labelResId) }.toTypedArray()
        dialogManager.showMultiChoiceWithDefault(items, false, { _, which, _ ->
            if (which != -1 && folders[which] != listType) {
                listType = folders[which]
                updateSearchTypeLabel()
                loadList()
            }
        }, null, getString(R.string.button_select), null, selectedIdx)
    }

    private fun showSearchTypeDialog() {
        val types = listOf(
            LetterSearchType.ALL,
            LetterSearchType.CONTENT,
            LetterSearchType.SENDER,
            LetterSearchType.RECEIVER
        )
        // Same pattern as showListTypeDialog: a changed search type refreshes the label and
        // reloads from the first page.
        val selectedIdx = types.indexOf(searchType)
        val items = types.map { getString(it.labelResId) }.toTypedArray()
        dialogManager.showMultiChoiceWithDefault(items, false, { _, which, _ ->
            if (which != -1 && types[which] != searchType) {
                searchType = types[which]
                updateSearchTypeLabel()
                loadList()
            }
        }, null, getString(R.string.button_select), null, selectedIdx)
    }

    /**
     * Both empty layouts are hidden first, so at most one is shown afterwards: noSearchLayout in
     * search mode, emptyLayout otherwise. The menu's left icon is disabled while nothing is
     * listed.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        val b = bind
        b.noSearchLayout.root.visibility = View.GONE
        b.emptyLayout.root.visibility = View.GONE

        if (isEmpty) {
            menuBinding?.leftIcon?.isEnabled = false
            b.recyclerView.visibility = View.GONE
            if (isSearchMode) {
                b.noSearchLayout.root.visibility = View.VISIBLE
            } else {
                b.emptyLayout.root.visibility = View.VISIBLE
            }
            return
        }
        menuBinding?.leftIcon?.isEnabled = true
        b.recyclerView.visibility = View.VISIBLE
    }

    /**
     * With reset and an empty result, the empty state is shown. A non-empty result shows the list,
     * optionally inserts the header item, clears the adapter on reset and appends. An empty result
     * without reset, meaning no further page, changes nothing.
     */
    private fun applyLoadedList(list: MutableList<LetterMeta>, reset: Boolean) {
        if (reset && list.isEmpty()) {
            updateEmptyState(true)
        } else {
            if (list.isNotEmpty()) {
                updateEmptyState(false)
                // header item when the list is opened for selection
                if (roomType == 8 && !isSearchMode && (reset || letterAdapter.itemCount == 0)) {
                    list.add(0, LetterMeta("-888"))
                }
                if (reset) {
                    letterAdapter.clear()
                }
                letterAdapter.appendItems(list)
            }
        }
    }

    /**
     * Replaces the item with the repository's current copy and re-sorts with repo.comparator, so
     * the letter may move. That is why the whole list is refreshed rather than one row. Ids not in
     * the adapter are ignored.
     */
    private fun updateLetter(letterId: String) {
        val index = letterAdapter.findPositionById(letterId)
        if (index != -1) {
            val repo = LetterRepository.getInstance()
            letterAdapter.items.removeAt(index)
            letterAdapter.items.add(repo.findByKey(letterId))
            letterAdapter.items.sortWith(repo.comparator)
            letterAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Sets isRead on the matching item and redraws only that row. An id not in the adapter gives
     * index -1 and nothing happens.
     */
    private fun markLetterRead(letterId: String) {
        val index = letterAdapter.findPositionById(letterId)
        if (index != -1) {
            letterAdapter.getItem(index).isRead = true
            letterAdapter.notifyItemChanged(index)
        }
    }

    /**
     * Sets the item's isRecall flag, not isRead, and redraws only that row.
     */
    private fun markLetterUnread(letterId: String) {
        val index = letterAdapter.findPositionById(letterId)
        if (index != -1) {
            letterAdapter.getItem(index).isRecall = true
            letterAdapter.notifyItemChanged(index)
        }
    }

    private fun updateSearchTypeLabel() {
        // Guards the call from setupActivityMenu, which can run before onCreateView inflates bind.
        if (::bind.isInitialized) {
            bind.emptyText.setText(searchType.labelResId)
        }
    }

    /**
     * Inflates the menu view once and wires its buttons. Each later call only hands the existing
     * view to the activity again.
     */
    fun setupActivityMenu() {
        if (activity !is ClickHandler) return
        if (menuBinding == null) {
            menuBinding = DataBindingUtil.inflate(
                LayoutInflater.from(requireContext()),
                R.layout.abstract_profile,
                null,
                false
            )
            menuBinding!!.profileText.setOnClickListener { showListTypeDialog() }
            menuBinding!!.profileName.setOnClickListener { showListTypeDialog() }
            menuBinding!!.rightIcon1.setOnClickListener { openWriteLetter() }
            // Toggles by reading the adapter's isSelectMode and passing the opposite to
            // setDeleteMode.
            menuBinding!!.leftIcon.setOnClickListener { setSelectionMode(!letterAdapter.isSelectMode) }
            menuBinding!!.rightIcon2.setOnClickListener { openReserveLetterList() }
        }
        // The menu view goes to the activity only while this fragment is visible and added. Calls
        // from onCreateView and setUserVisibleHint therefore hand it over each time the tab
        // becomes visible.
        if (userVisibleHint && isAdded) {
            (activity as ClickHandler).onViewClick(menuBinding?.root)
            updateSearchTypeLabel()
        }
    }

    fun refreshSearch() {
        bind.searchBar.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before bind is inflated, which is why updateSearchTypeLabel guards with
        // isInitialized.
        setupActivityMenu()
        bind = DataBindingUtil.inflate(inflater, R.layout.search_list5, container, false)
        setupViews()
        return bind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // roomType is read here, after setupViews has already run with the default of 0.
        roomType = arguments?.getInt("ROOM_SELECT_TYPE", 0) ?: 0
        if (roomType == 8) {
            listType = LetterFolder.ATTACH
        }
        // Loads the first page once the view exists, using the folder possibly switched to ATTACH
        // above.
        loadList()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        AppLog.debug(MenuTabFragment.getTag(), "setUserVisibleHint : $isVisibleToUser, isAdded : $isAdded")
        // Re-hands the menu to the activity whenever visibility changes.
        setupActivityMenu()
    }

    override fun onLongClick(v: View?): Boolean {
        // The cast needs a non-null view whose tag is a LetterMeta, otherwise it throws. Returning
        // true consumes the long click.
        val letter = v?.tag as LetterMeta
        showLongClickMenu(letter)
        return true
    }

    /**
     * Reports true when it closed something itself: the search bar first, otherwise selection
     * mode. It returns false when neither was open.
     */
    override fun isActive(): Boolean {
        if (isSearchMode) {
            bind.searchBar.dismiss()
            return true
        }
        if (letterAdapter.isSelectMode) {
            letterAdapter.setDeleteMode(false)
            letterAdapter.notifyDataSetChanged()
            return true
        }
        return false
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onUpdate(
        eventId: Int,
        messageId: Int,
        roomId: Int,
        userId: Any?,
        message: Any?
    ) {
        super.onUpdate(eventId, messageId, roomId, userId, message)
        // Runs on the main dispatcher so the adapter and views are touched on the main thread
        // whatever thread delivered the event.
        CoroutineScope(Dispatchers.Main).launch {
            when (eventId) {
                // Leaves selection mode if it is on.
                458752 -> {
                    if (letterAdapter.isSelectMode) {
                        letterAdapter.setDeleteMode(false)
                        letterAdapter.notifyDataSetChanged()
                    }
                }
                // A new letter is added only when the view exists, no search is active, roomType
                // is not 8, the repository knows the id and the letter matches the current folder.
                // It is then inserted, the list re-sorted and fully refreshed, and the list layout
                // shown.
                524288 -> {
                    if (view == null || !isAdded) return@launch
                    if (isSearchMode) return@launch
                    if (roomType == 8) return@launch
                    val letterId = message as String
                    val repo = LetterRepository.getInstance()
                    val letter = repo.findByKey(letterId) ?: return@launch
                    if (repo.matchesListType(letter, listType)) {
                        letterAdapter.items.add(letter)
                        letterAdapter.items.sortWith(repo.comparator)
                        letterAdapter.notifyDataSetChanged()
                        updateEmptyState(false)
                    }
                }
                // message must be the letter id as a String.
                524289 -> markLetterRead(message as String)
                524295 -> {
                    // messageId 1 sets the isRecall flag; any other value drops the letter from
                    // the list.
                    if (messageId == 1) {
                        markLetterUnread(message as String)
                    } else {
                        removeLetter(message as String)
                    }
                }
                524296 -> {
                    // A null message is ignored. Otherwise its toString is used as the id.
                    if (message == null) return@launch
                    removeLetter(message.toString())
                }
                // Reloads from the first page.
                524325 -> CoroutineScope(Dispatchers.Main).launch { loadList() }
                524333 -> updateLetter(message as String)
                524336 -> {
                    // messageId 1 sets isImportant and any other value clears it. Ids not in the
                    // adapter are skipped.
                    val index = letterAdapter.findPositionById(message.toString())
                    if (index >= 0) {
                        letterAdapter.getItem(index).isImportant = messageId == 1
                        letterAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    private fun openWriteLetter() {
        // Opens the writer with WRITE_TYPE NEW.
        startActivity(
            Intent(requireContext(), LetterWriteActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) // Avoid Duplicating
                .putExtra("WRITE_TYPE", AppConfig.LetterType.NEW)
        )
    }

    private fun openReserveLetterList() {
        val context = requireContext()
        // Opens the reserve list built by createReserveListIntent with the "LETTER" key.
        startActivity(createReserveListIntent(context, "LETTER"))
    }

    private fun openMemberList(letterId: String) {
        // Opens the member list for one letter, reached from the LETTER_READ_STATE menu entry.
        startActivity(
            Intent(context, LetterMemberListActivity::class.java)
                .putExtra("LETTER_ID", letterId)
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews() {
        val b = bind
        // Makes the root focusable in touch mode and requests focus for it.
        b.root.isFocusableInTouchMode = true
        b.root.requestFocus()

        b.emptyLayout.labelText.setText(R.string.dialog_desc_no_letter)

        b.emptyLayout.iconView.setBackgroundResource(R.drawable.drawer_bottom_talk_list)
        b.emptyLayout.actionButton.setText(R.string.empty_letter_write)
        b.emptyLayout.actionButton.setOnClickListener { openWriteLetter() }

        // Tapping the search type label opens the search type chooser.
        b.emptyText.setOnClickListener { showSearchTypeDialog() }
        b.recyclerView.layoutManager = WrapContentLinearLayoutManager(requireContext())
        b.recyclerView.itemAnimator = DefaultItemAnimator()
        b.recyclerView.adapter = letterAdapter
        b.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Despite its name, this holds the last visible position.
                val visibleItemCount = layoutManager.findLastVisibleItemPosition()
                AppLog.debug(TAG, "FCP : ${layoutManager.findFirstCompletelyVisibleItemPosition()}, FP :${layoutManager.findFirstVisibleItemPosition()}, LCP : ${layoutManager.findLastCompletelyVisibleItemPosition()}, LP : ${layoutManager.findLastVisibleItemPosition()}, list count : ${letterAdapter.itemCount}")
                // load the next page when the end of the list is near
                if (visibleItemCount >= letterAdapter.itemCount - 11 && !isLoading && !isLastPage) {
                    // With 30 items loaded, the next page is requested once position 19 is
                    // visible, since 19 >= 30 - 11. isLoading blocks repeat requests while that
                    // page is loading.
                    loadList(false)
                }
            }
        })
        // Every text change reloads from the first page through onSearchTextChanged.
        b.searchBar.setOnTextChangedListener { text -> onSearchTextChanged(text) }
        updateSearchTypeLabel()
    }

    private fun setSelectionMode(enabled: Boolean) {
        // The whole list is refreshed because every row's appearance depends on the mode.
        letterAdapter.setDeleteMode(enabled)
        letterAdapter.notifyDataSetChanged()
    }

    private fun createLetterAdapter(): LetterAdapter {
        // The adapter starts outside both select and delete modes.
        val adapter = LetterAdapter(requireContext(), onItemClickListener, this)
        adapter.setButtonClickListener(onItemLongClickListener)
        adapter.setSelectMode(false)
        adapter.setDeleteMode(false)
        return adapter
    }

    private fun onItemClick(view: View) {
        val letter = view.tag as LetterMeta
        // Draft letters reopen in the writer with WRITE_TYPE TEMP and their id instead of opening
        // the detail screen.
        if (letter.isTemp) {
            startActivity(
                Intent(context, LetterWriteActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) // Avoid Duplicating
                    .putExtra("WRITE_TYPE", AppConfig.LetterType.TEMP)
                    .putExtra("LETTER_ID", letter.letterId)
            )
            return
        }
        // The letter id must parse as an Int. It is stored as messageId in a TalkRoom with
        // roomType 998, put under ROOM_INFO in the activity's own intent, returned with RESULT_OK,
        // and the activity then finishes.
        if (roomType == 8) {
            // return the selected letter to the calling screen
            val room = TalkRoom()
            room.messageId = letter.letterId.toInt()
            room.roomType = 998
            requireActivity().intent.putExtra("ROOM_INFO", room)
            requireActivity().setResult(Activity.RESULT_OK, requireActivity().intent)
            requireActivity().finish()
            return
        } else {
            // SINGLE_TOP with REORDER_TO_FRONT reuses an existing detail screen instead of
            // stacking another.
            val intent = Intent(mContext, LetterDetailActivity::class.java)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            )

            intent.putExtra("LETTER_ID", letter.letterId)

            startActivity(intent)
        }
    }

    private fun onItemLongClick(view: View) {
        val letter = view.tag as LetterMeta
        confirmDelete(letter)
    }

    private fun onSearchTextChanged(text: String) {
        // Blank or whitespace-only text leaves search mode, and each change reloads from the first
        // page.
        isSearchMode = !text.isBlank()
        loadList()
    }

    /**
     * reset defaults to true, which starts from the first page and clears the adapter. The scroll
     * listener passes false to append after the adapter's last item.
     */
    private fun loadList(reset: Boolean = true) {
        // Set before the coroutine starts so the scroll listener sees it at once.
        isLoading = true
        CoroutineScope(Dispatchers.IO).launch {
            try {
                AppLog.debug(
                    TAG,
                    "loadList, listType=$listType, searchType=$searchType, isSearchMode=$isSearchMode"
                )
                val repo = LetterRepository.getInstance()
                // Paging is keyset based: the last loaded item's id is the key, and it is empty on
                // reset.
                val lastItem =  if (reset) null else letterAdapter.lastItem
                // The keyword is sent only in search mode; otherwise it is an empty string.
                val keyword = if (isSearchMode) bind.searchBar.getText() else ""
                val lastKey = lastItem?.letterId ?: ""
                // one extra item tells whether another page exists
                val list = repo.filterLetters(
                    listType, searchType, keyword, lastKey, pageSize + 1
                ).toMutableList()
                // With pageSize 30, 31 rows mean another page exists and the 31st is dropped. 12
                // rows mean this is the last page and all 12 are kept.
                isLastPage = list.size < pageSize + 1
                if (!isLastPage) {
                    list.removeAt(list.lastIndex)
                }

                AppLog.debug(TAG, "loadList, list size : ${list.size}")

                // The adapter and views are updated only on the main thread.
                withContext(Dispatchers.Main) {
                    applyLoadedList(list, reset)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                // finally runs after withContext returns, so the flag clears only once the page is
                // applied or the load failed, and failures are only printed.
                isLoading = false
            }
        }
    }

    private fun confirmDelete(letter: LetterMeta) {
        // Asks for confirmation, and only a positive answer sends the delete request.
        dialogManager.showConfirmWithMessage(
            getString(R.string.dialog_desc_letter_delete),
            getString(R.string.dialog_desc_letter_confirm_delete),
            { _ -> onDeleteConfirmed(letter) }, null
        )
    }

    private fun onDeleteConfirmed(letter: LetterMeta) {
        // The progress dialog stays up until onDeleteResponse dismisses it.
        dialogManager.showProgress()
        sendRequest(V2_LETTER007_Delete(letter.letterId)
        ) { result -> onDeleteResponse(result)
        }
    }

    private fun onDeleteResponse(result: V2_LETTER007_Delete) {
        dialogManager.dismissBusy()
        // On success the letter is removed from the repository and then from the adapter, using
        // the id from the response. On failure the server status is shown.
        if (result.isSuccess) {
            LetterRepository.getInstance().deleteLetter(result.letterId)
            removeLetter(result.letterId)
        } else {
            showErrorDialog(result.status)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun removeLetter(letterId: String) {
        // When the last item goes, the empty layout is shown and selection mode ends.
        letterAdapter.removeItemById(letterId)
        if (letterAdapter.itemCount == 0) {
            updateEmptyState(true)
            letterAdapter.setDeleteMode(false)
            letterAdapter.notifyDataSetChanged()
        }
    }

    private fun confirmRetrieve(letter: LetterMeta) {
        // Asks for confirmation before sending the retrieve request.
        dialogManager.showConfirmWithMessage(
            getString(R.string.dialog_desc_letter_retrieve),
            getString(R.string.dialog_desc_letter_confirm_retrieve),
            { _ -> onRetrieveConfirmed(letter) }, null
        )
    }

    private fun onRetrieveConfirmed(letter: LetterMeta) {
        dialogManager.showProgress()
        sendRequest(V2_LETTER006_Retrieve(letter.letterId)
        ) { result -> onRetrieveResponse(letter, result)
        }
    }

    private fun onRetrieveResponse(letter: LetterMeta, result: V2_LETTER006_Retrieve) {
        dialogManager.dismissBusy()
        // On success the repository marks the letter as read and the row gets its isRecall flag
        // set via markLetterUnread.
        if (result.isSuccess) {
            LetterRepository.getInstance().markAsRead(letter.letterId)
            markLetterUnread(result.letterId)
        } else {
            showErrorDialog(result.status)
        }
    }


    /** 중요 설정 요청 */
    private fun setImportant(letter: LetterMeta, important: Boolean) {
        // The busy dialog is dismissed in onImportantResponse.
        dialogManager.showBusyDialog(false)
        sendRequest(V2_LETTER009_Important(letter.letterId, important)
        ) { result -> onImportantResponse(letter, important, result)
        }
    }

    /** 중요 설정 응답 처리 */
    private fun onImportantResponse(
        letter: LetterMeta,
        important: Boolean,
        result: V2_LETTER009_Important
    ) {
        dialogManager.dismissBusy()
        // On success the flag is recorded in the repository, then that row is redrawn. On failure
        // the server status is shown.
        if (result.isSuccess) {
            LetterRepository.getInstance().setFlagged(letter.letterId, important)
            letterAdapter.notifyItemChanged(letterAdapter.findPositionById(letter.letterId))
        } else {
            showErrorDialog(result.status)
        }
    }

    /** 상단 고정 설정 */
    private fun setPinned(letter: LetterMeta, pinned: Boolean) {
        // Pinning is stored locally only, with no server request. A pinned letter moves straight
        // to the top, while unpinning reloads from the first page so it returns to its sorted
        // place.
        LetterRepository.getInstance().setPinned(letter.letterId, pinned)
        if (pinned) {
            letterAdapter.removeItem(letter)
            letterAdapter.prependItems(listOf(letter))
        } else {
            loadList()
        }
    }

     /**
      * Draft letters only offer delete. Other letters offer pin and important toggles, the
      * read-state list once read, delete, and retrieve while read and not yet recalled.
      */
     private fun showLongClickMenu(letter: LetterMeta) {
        var menuItems: MutableList<LetterMenuString> = mutableListOf()

        if (!letter.isTemp) {
            menuItems.add(if (letter.isPin) LetterMenuString.PIN_UNREG else LetterMenuString.PIN_REG)
            menuItems.add(if (letter.isImportant) LetterMenuString.IMPORTANT_UNREG else LetterMenuString.IMPORTANT_REG)
            if (letter.isRead) {
                menuItems.add(LetterMenuString.LETTER_READ_STATE)
            }
            menuItems.add(LetterMenuString.LETTER_DELETE)
            if (letter.isRead && !letter.isRecall) {
                menuItems.add(LetterMenuString.LETTER_RETRIEVE)
            }
        } else {
            menuItems.add(LetterMenuString.LETTER_DELETE)
        }

        val items = menuItems.map { getString(it.resId) }.toTypedArray()
        dialogManager.showMultiChoiceWithButtons(
            items, false, { _, which, _ ->
                if (which != -1) {
                    // which indexes menuItems, so the order of the add calls above decides what
                    // each dialog entry does.
                    when (menuItems[which]) {
                        LetterMenuString.IMPORTANT_REG -> setImportant(letter, true)
                        LetterMenuString.IMPORTANT_UNREG -> setImportant(letter, false)
                        LetterMenuString.PIN_REG -> setPinned(letter, true)
                        LetterMenuString.PIN_UNREG -> setPinned(letter, false)
                        LetterMenuString.LETTER_READ_STATE -> openMemberList(letter.letterId)
                        LetterMenuString.LETTER_DELETE -> confirmDelete(letter)
                        LetterMenuString.LETTER_RETRIEVE -> confirmRetrieve(letter)
                        else -> {}
                    }
                }
            }, getString(R.string.button_cancel), getString(R.string.confirm)
        )
    }

    companion object {
        /**
         * Log tag used by loadList and the scroll listener.
         */
        val TAG: String = LetterListFragment::class.java.simpleName
    }
}

/*
 * Shows the attachments of an offline inbox as full-screen pages in a ViewPager2, with a thumbnail
 * strip for the files that share one message id (tid), a header with sender and delivery time, and
 * a bar of delete, download, forward and more actions. loadPages fetches the list through the
 * repository, and initViewPager installs a new PageAdapter on every list change, reselecting the
 * page whose uniqueKey equals currentUid. Page selection updates the strip, the header and
 * currentUid, while thumbnail selection moves the pager with its callback detached. Arguments are
 * read lazily on first use, and onUpdate adds or removes pages or closes the screen as events
 * arrive.
 */
package com.telvetia.mt.ui.talk.inbox.offline.viewer.v2

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.HomeBinding
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.constants.simpleNameOf
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.TalkForwardDto
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkMessage as TalkMessageDTO
import com.telvetia.mt.dto.database.TalkRoom as TalkRoomDTO
import com.telvetia.mt.receiver.MTBroadcastReceiver
import com.telvetia.mt.service.TalkMessageSender
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.BaseFragment
import com.telvetia.mt.ui.openOrganizationTreeWithIntent
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity
import com.telvetia.mt.ui.talk.inbox.offline.InboxType
import com.telvetia.mt.ui.talk.inbox.offline.model.OfflineHandler
import com.telvetia.mt.ui.talk.inbox.offline.model.repository.OfflineInboxRepository
import com.telvetia.mt.ui.talk.menu.MessageMenuItem
import com.telvetia.mt.utils.FileUtils2
import com.telvetia.mt.utils.ResultCallback
import com.telvetia.mt.utils.download.DownloadItem
import com.telvetia.mt.utils.download.DownloadListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import talk.factory.TalkDAOFactory

/**
 * 오프라인 받은 쪽지 뷰어 Fragment.
 */
class InboxPageFragment : AbstractTMTFragmentV2() {

    /**
     * Scanner client with empty callbacks, passed to MediaScannerConnection.scanFile after a
     * bundle download so the saved files get indexed while the scan results are ignored.
     */
    private class MediaScanListener : MediaScannerConnection.MediaScannerConnectionClient {
        override fun onMediaScannerConnected() {}
        override fun onScanCompleted(path: String, uri: Uri) {}
    }

    private lateinit var bind: HomeBinding
    /**
     * Set from repository.isFlagged(groupId) in onCreateView; when true, showMoreMenu leaves
     * MY_TALK out of the option list.
     */
    private var isMyTalkHidden: Boolean = false
    /**
     * Set from repository.isCompleted(groupId) in onCreateView; when true, the two forward buttons
     * are disabled and MY_TALK is also left out of the more menu.
     */
    private var isMessageViewHidden: Boolean = false

    /**
     * uniqueKey of the page that should stay selected when the pager is rebuilt. It is seeded from
     * the CURR_ITEM argument, updated on page selection and by deleteItems, and an empty value
     * makes initViewPager start at page 0.
     */
    private var currentUid: String = ""

    /**
     * Each delegate runs its reader or factory once, on first access through the matching getter
     * property further down; the argument readers call requireArguments and throw if the fragment
     * has no arguments yet.
     */
    private val reverseLazy: Boolean by lazy { readReverseArg() }
    private val fileTypeLazy: Int by lazy { readFileType() }
    private val groupIdLazy: Int by lazy { readGroupId() }
    private val inboxTypeLazy: InboxType by lazy { readInboxType() }
    /**
     * The model is built for inboxType, and the repository comes from the model, so touching
     * either one also reads INBOX_TYPE from the arguments.
     */
    private val modelLazy: OfflineHandler by lazy { createModel() }
    private val repositoryLazy: OfflineInboxRepository by lazy { createModelRepository() }
    private val serviceLazy: TalkMessageSender by lazy { createService() }
    /**
     * Loaded once; when the DAO returns null an empty TalkRoomDTO takes its place, so showItemInfo
     * can always ask it about anonymity.
     */
    private val roomInfoLazy: TalkRoomDTO by lazy { createRoomInfo() }

  /**
   * A single instance is kept so initViewPager and onThumbSelected can unregister it and register
   * it again without leaving duplicate registrations on the pager.
   */
  private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageSelected(position: Int) {
            // Selections that arrive before any adapter has been installed are ignored.
            val adapter = pageAdapter ?: return
            val item = adapter.getItemAt(position)
            val groupItems = adapter.getItemsByGroup(item.tid)
            // The file's place within its message group becomes the strip selection; for example,
            // if the pager shows the third of four files with the same tid, groupIndex is 2 and
            // the counter reads 3/4.
            val groupIndex = groupItems.indexOfFirst { it.filePath == item.filePath }
            AppLogger.error(simpleNameOf(this@InboxPageFragment), "onPageSelected, groupItems size=${groupItems.size}, groupIndex=$groupIndex")
            // Recording the key here lets initViewPager return to this same file after an insert
            // or a delete rebuilds the adapter.
            setCurrentUid(item.uniqueKey)
            setupThumbGallery(groupItems, groupIndex)
            showItemInfo(item)

            // toggleBar(true) skips the hide branch, so for a nonzero content type it only brings
            // the panels back when they are hidden and otherwise leaves them alone.
            if (item.contentType.toInt() != 0) {
                toggleBar(true)
            }
        }
    }

    private val pageAdapter: PageAdapter?
        get() {
            // The cast assumes the only adapter ever set on the pager is a PageAdapter, which
            // holds because initViewPager is the only place that sets one.
            if( bind.viewPager.adapter == null) return null
            return bind.viewPager.adapter as PageAdapter
        }

    private fun getCurrentItem(): AttachFile {
        // The !! throws when no adapter is installed, and the index lookup throws on an empty
        // list; every caller is reached through a click handler that checks hasCurrentItem first.
        val list = pageAdapter?.getItems()!!
        val currentIndex = bind.viewPager.currentItem
        return list[currentIndex]
    }

    private fun updateCurrentItem(currentItem: AttachFile?) {
        // A null item clears the strip, since setupThumbGallery hides the panel for an empty list.
        if( currentItem == null ) { // 파일이 더이상 없는 경우
            setupThumbGallery(listOf(), -1)
            return
        }

        // Unlike onPageSelected, this refreshes only currentUid and the strip; the header and the
        // bars keep their state.
        val groupItems = pageAdapter!!.getItemsByGroup(currentItem.tid)
        val groupIndex = groupItems.indexOfFirst { it.filePath == currentItem.filePath }
        AppLogger.error(simpleNameOf(this), "onPageSelected, groupItems size=${groupItems.size}, groupIndex=$groupIndex")
        currentUid = currentItem.uniqueKey
        setupThumbGallery(groupItems, groupIndex)
    }

    private fun initViewPager(items: List<AttachFile>) {
        // Gives -1 when currentUid is empty or no longer present in the list, and the pager then
        // falls back to page 0.
        var index = items.indexOfFirst { currentUid.isNotEmpty() && it.uniqueKey == currentUid }
        AppLogger.error(simpleNameOf(this), "initViewPager, currentPageItem=${ currentUid }, currentIndex=${index}")
        // A new adapter is built for each list, so the pages are recreated from the new items
        // rather than patched in place.
        bind.viewPager.adapter = PageAdapter(items)

        bind.viewPager.apply {
            // Unregistering before registering keeps exactly one registration no matter how many
            // times the pager is rebuilt.
            unregisterOnPageChangeCallback(pageChangeCallback)
            registerOnPageChangeCallback(pageChangeCallback)
            // Keeps up to five pages on each side of the current one created, so findPageFragment
            // can also reach neighbouring pages when a download indicator has to be refreshed.
            offscreenPageLimit = 5
            setCurrentItem(if( index == -1) 0 else index, false)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupThumbGallery(thumbList: List<AttachFile>, currIndex: Int = -1) {
        // A group with zero or one file needs no strip. The hide is posted to leftPanel's queue
        // instead of being run at once.
        if( thumbList.size <= 1) {
            bind.leftPanel.post {
                hideThumbGallery()
            }
            return
        }

        bind.leftPanel.visibility = View.VISIBLE

        // The handler captures this thumbList, so thumbnail positions are mapped through the list
        // that was current when the listener was set.
        val handler = { index: Int ->
            onThumbSelected(thumbList, index)
        }

        // The strip is rebuilt only when it shows a different tid than the one requested; swiping
        // between files of the same message reuses the adapter and just moves the selection.
        if( bind.gallery.adapter == null || (bind.gallery.adapter as ThumbnailAdapter).getFirstId() != thumbList[0].tid) {
            bind.gallery.adapter = ThumbnailAdapter(requireContext(), thumbList)
            bind.gallery.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    handler(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }
        // If this selection fires onItemSelected, onThumbSelected finds the pager already on that
        // file and does not move it.
        bind.gallery.setSelection(currIndex)
        bind.gallery.setOnItemClickListener { _, _, position, _ ->
            onThumbItemClicked(handler, position)
        }

        val count = thumbList.size
        // For example, currIndex 2 in a list of 4 shows "3/4".
        bind.countText.text = "${currIndex + 1}/${count}"
    }

    private fun hideThumbGallery() {
        bind.leftPanel.visibility = View.GONE
    }

    /**
     * Maps a strip position to the pager index by tid and filePath. The page callback is detached
     * around setCurrentItem so this programmatic move is not reported to onPageSelected; as a
     * result currentUid and the header keep the values from the last swipe.
     */
    private fun onThumbSelected(items:List<AttachFile>, position: Int) {
        val count = items.size
        bind.countText.text = "${position + 1}/${count}"

        val adapter = pageAdapter
        if(adapter != null) {
            val item = items[position]
            val moveIdx = adapter.getItems().indexOfFirst {
                it.tid == item.tid && it.filePath == item.filePath
            }
            AppLogger.error(simpleNameOf(this), "initThumbLayout, moveIdx=${moveIdx}, currIdx=${bind.viewPager.currentItem}")

            // No move is made when the pager already shows the chosen file, which is the case when
            // the strip selection came from onPageSelected itself.
            if (moveIdx != bind.viewPager.currentItem) {
                bind.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
                bind.viewPager.setCurrentItem(moveIdx)
                bind.viewPager.registerOnPageChangeCallback(pageChangeCallback)
            }
        }
    }

    /**
     * Taps take the same path as selection changes, so tapping the already selected thumbnail
     * still runs onThumbSelected.
     */
    private fun onThumbItemClicked(handler: (Int) -> Unit, position: Int) {
        handler(position)
    }


    /**
     * Asks the repository for every attachment of groupId filtered by fileType, in the order given
     * by VIEW_REVERSE, behind a loading dialog. A failure shows a dialog whose OK button finishes
     * the activity, and a success builds the pager from the result.
     */
    private fun loadPages() {
        dialogManager.showLoading()
        repository.loadAllMessages(groupId, fileType, object : ResultCallback<List<AttachFile>> {
            override fun onError(errCode: Int) {
                dialogManager.dismissLoading()
                dialogManager.showMessageWithListener(
                    "Database error",
                    getString(R.string.dialog_ok),
                    ) {
                    requireActivity().finish()
                }
            }

            override fun onSuccess(result: List<AttachFile>) {
                dialogManager.dismissLoading()
                result.forEach { item ->
                    AppLogger.error(simpleNameOf(this@InboxPageFragment), "initPage, pcDownUrl=${item.pcDownUrl}, filePath=${item.filePath}, thumb=${item.originThumb}")
                }
                initViewPager(result)
            }
        }, isReverseOrder())
    }

    /**
     * Reverse order also decides where onUpdate inserts new attachments: at the end when true, and
     * at the front otherwise.
     */
    private fun isReverseOrder(): Boolean {
        return reverse
    }

    /**
     * Missing VIEW_REVERSE means normal order.
     */
    private fun readReverseArg(): Boolean {
        return requireArguments().getBoolean("VIEW_REVERSE", false)
    }

    private fun createService(): TalkMessageSender {
        return TalkMessageSender.getInstance()
    }

    /**
     * Used after a configuration change. It assumes an adapter is present and that index is still
     * within the list, and it refreshes the strip through updateCurrentItem.
     */
    private fun scrollToPage(index: Int) {
        bind.viewPager.setCurrentItem(index, false)
        val item = pageAdapter!!.getItems()[index]
        updateCurrentItem(item)
    }

    /**
     * True only when an adapter exists and holds at least one item; the action handlers check it
     * before anything that calls getCurrentItem.
     */
    private fun hasCurrentItem(): Boolean = pageAdapter?.getItems()?.isNotEmpty() == true

    private fun onDownloadMenuClick() { if (hasCurrentItem()) showDownloadMenu() }

    private fun onForwardClick() { if (hasCurrentItem()) forwardItem() }

    private fun onForwardRoomClick() { if (hasCurrentItem()) forwardToRoom() }

    private fun onDeleteClick() { if (hasCurrentItem()) confirmDelete() }

    private fun onCloseClick() { requireActivity().finish() }

    private fun onMoreClick() {
        if (!hasCurrentItem()) return
        showMoreMenu()
    }

    /**
     * The extra warning is added when the message holds more than one file, because deletion goes
     * by tid and removes every file of that message.
     */
    private fun confirmDelete() {
        val item = getCurrentItem()
        var message = getString(R.string.dialog_really_delete)

        val list = pageAdapter!!.getItemsByGroup(item.tid)
        if( list.size > 1 ) {
            message += getString(R.string.dialog_really_delete_sub)
        }

        dialogManager.showConfirm(message) {
            deleteItem(item)
        }
    }

    /**
     * Deletes the whole message by tid. On success the ids returned by the model drive
     * deleteItems, which rebuilds the pager; onError does nothing.
     */
    private fun deleteItem(current: AttachFile) {
        model.deleteMessages(groupId, listOf(current.tid), object : ResultCallback<List<Int>> {
            override fun onError(errCode: Int) {
            }

            override fun onSuccess(result: List<Int>) {
                deleteItems(result.toIntArray())
            }
        })
   }

    private fun showDownloadMenu() {
        val item = getCurrentItem()
        // items is every file of the current message, in pager order.
        val items = pageAdapter!!.getItemsByGroup(item.tid)

        // A message with several files offers a choice between all of them and only the shown one;
        // a single file just asks for confirmation.
        if (items.size > 1) {
                val options = listOf(
                    MessageMenuItem.DOWNLOAD_ALL,
                    MessageMenuItem.DOWNLOAD_ONE,
                )

                val optionName = options.map { getString(it.labelResId) }.toTypedArray()
                dialogManager.showMultiChoiceWithButtons(
                    optionName,
                    false,
                    { _, position, _ ->
                        if (position == -1) return@showMultiChoiceWithButtons

                        when (options[position]) {
                            MessageMenuItem.DOWNLOAD_ALL -> {
                                downloadBundle(item, items)
                            }

                            MessageMenuItem.DOWNLOAD_ONE -> {
                                downloadSingleItem(item)
                            }

                            else -> {
                            }
                        }
                    },
                    getString(R.string.offline_inbox_file_download_title),
                    getString(R.string.confirm)
                )
        } else {
            dialogManager.showConfirm(
                getString(R.string.offline_inbox_single_download_message)
            ) {
                downloadSingleItem(item)
            }
        }
    }

    /**
     * Content type 5 is refused with a toast. A multi-file message first asks whether to forward
     * all files or one. A single file is forwarded with model.forwardFileToMember after storage
     * permission outside the TALK inbox; inside it, the stored message is registered as pending
     * and the organization tree is opened with its id.
     */
    private fun forwardItem() {
        val item = getCurrentItem()
        val items = pageAdapter!!.getItemsByGroup(item.tid)

        if( item.contentType.toInt() == 5 ) {
            Toast.makeText(requireContext(), getString(R.string.toast_forward_onlytalk_error), Toast.LENGTH_SHORT).show()
        } else if (items.size > 1) {
            showForwardMenu {
                onForwardChoice(item, it)
            }
        } else {
            if( inboxType != InboxType.TALK ) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, object : BaseFragment.PermissionCallback {
                    override fun onGranted() {
                        model.forwardFileToMember(groupId, item)
                    }

                    override fun onDenied() {
                    }
                })
            }
            else {
                val room = TalkDAOFactory.getRoomInfoById(groupId, BaseFragment.userId)
                val forward = TalkDAOFactory.getMessageInfoById(item.tid, BaseFragment.userId)

                requireContext().openOrganizationTreeWithIntent(room, 2, requireContext().getString(R.string.generic_invite_forward)) { intent ->
                    addForwardIdExtra(forward, intent)
                }
            }
        }
    }

    /**
     * FORWARD_ALL forwards the stored message unchanged. FORWARD_ONE rewrites the loaded message
     * into a single-file one: content type 5, fileInfo set to the file whose filePath matches,
     * fileList cleared; nothing is written back to the DAO here. Any other choice leaves talk null
     * and nothing is opened.
     */
    private fun onForwardChoice(item: AttachFile, choice: MessageMenuItem) {
        var talk: TalkMessageDTO? = null
        when (choice) {
            MessageMenuItem.FORWARD_ALL -> {
                talk = TalkDAOFactory.getMessageInfoById(item.tid, BaseFragment.userId)
            }

            MessageMenuItem.FORWARD_ONE -> {
                talk = TalkDAOFactory.getMessageInfoById(item.tid, BaseFragment.userId)
                talk.contentType = 5
                val fileInfo = talk.fileList.firstOrNull { it.filePath == item.filePath }
                talk.fileInfo = fileInfo
                talk.fileList = null
            }

            else -> {
            }
        }

        talk?.let { message ->
            val room = TalkDAOFactory.getRoomInfoById(groupId, BaseFragment.userId)
            requireContext().openOrganizationTreeWithIntent(room, 2, requireContext().getString(R.string.generic_invite_forward)) { intent ->
                addForwardIdExtra(message, intent)
            }
        }
    }

    /**
     * The message itself is handed to TalkMessageSender.addPendingMessage, and only the returned
     * id travels in the intent, under TALK_FORWARD_ID.
     */
    private fun addForwardIdExtra(message: TalkMessageDTO, intent: Intent): Intent {
        val id = service.addPendingMessage(TalkForwardDto(message))
        intent.putExtra("TALK_FORWARD_ID", id)

        return intent
    }

    /**
     * Options exist only for the TALK inbox: MESSAGE_VIEW always, MY_TALK only when both flags are
     * false. For other inbox types the list is empty and the dialog shows no options.
     */
    private fun showMoreMenu() {
        val current = getCurrentItem()
        val options = mutableListOf<MessageMenuItem>()
        if( inboxType == InboxType.TALK ) {
            if( !isMyTalkHidden && !isMessageViewHidden ) {
                options.add(MessageMenuItem.MY_TALK)
            }
            options.add(MessageMenuItem.MESSAGE_VIEW)
        }

        val optionName = options.map { getString(it.labelResId) }.toTypedArray()
        dialogManager.showMultiChoiceWithButtons(
            optionName,
            false,
            { _, position, _ ->
                if (position == -1) return@showMultiChoiceWithButtons

                when (options[position]) {
                    MessageMenuItem.MY_TALK -> {
                        model.saveToMyTalk(current)
                    }

                    MessageMenuItem.MESSAGE_VIEW -> {
                        model.viewMessage(groupId, current.tid)
                    }

                    else -> {
                    }
                }
            },
            getString(R.string.generic_option),
            getString(R.string.confirm)
        )
    }

    /**
     * Follows the same branching as forwardItem, except that the single-file case does not depend
     * on the inbox type; the target is TalkRoomSelectActivity with ROOM_INFO, TALK_FORWARD_ID and
     * ROOM_SELECT_TYPE 1 as extras.
     */
    private fun forwardToRoom() {
        val item = getCurrentItem()
        val items = pageAdapter!!.getItemsByGroup(item.tid)

        if( item.contentType.toInt() == 5 ) {
            Toast.makeText(requireContext(), getString(R.string.toast_forward_onlytalk_error), Toast.LENGTH_SHORT).show()
        } else if (items.size > 1) {
            showForwardMenu {
                onForwardChoiceToRoom(item, it)
            }
        } else {
            val intent = Intent(context, TalkRoomSelectActivity::class.java)

            val room = TalkDAOFactory.getRoomInfoById(groupId, BaseFragment.userId)
            val forward = TalkDAOFactory.getMessageInfoById(item.tid, BaseFragment.userId)

            intent.putExtra("ROOM_INFO", room)
            intent.putExtra("TALK_FORWARD_ID", service.addPendingMessage(TalkForwardDto(forward)))
            intent.putExtra("ROOM_SELECT_TYPE", 1)
            startActivity(intent)
        }
    }

    /**
     * Applies the same single-file rewrite as onForwardChoice, then opens the room picker instead
     * of the organization tree.
     */
    private fun onForwardChoiceToRoom(item: AttachFile, choice: MessageMenuItem) {
        var talk: TalkMessageDTO? = null
        when (choice) {
            MessageMenuItem.FORWARD_ALL -> {
                talk = TalkDAOFactory.getMessageInfoById(item.tid, BaseFragment.userId)
            }

            MessageMenuItem.FORWARD_ONE -> {
                talk = TalkDAOFactory.getMessageInfoById(item.tid, BaseFragment.userId)
                talk.contentType = 5
                val fileInfo = talk.fileList.firstOrNull { it.filePath == item.filePath }
                talk.fileInfo = fileInfo
                talk.fileList = null
            }

            else -> {
            }
        }

        talk?.let { message ->
            val intent = Intent(context, TalkRoomSelectActivity::class.java)
            intent.putExtra("ROOM_INFO", TalkDAOFactory.getRoomInfoById(groupId, BaseFragment.userId))
            intent.putExtra("TALK_FORWARD_ID", service.addPendingMessage(TalkForwardDto(message)))
            intent.putExtra("ROOM_SELECT_TYPE", 1)
            startActivity(intent)
        }
    }

    /**
     * Event codes and the room ids -888 and -999 are compared as given. Work that touches views or
     * finishes the activity is launched on Dispatchers.Main.
     */
    override fun onUpdate(event: Int, roomId: Int, uid: Int, obj1: Any?, obj2: Any?) {
        super.onUpdate(event, roomId, uid, obj1, obj2)

        when (event) {
            1049873,
            1049888 -> {
                // Kotlin binds && tighter than ||, so this holds for a TALK inbox showing group
                // -888, or for any inbox whose groupId equals roomId; a roomId of -999 never
                // closes the screen.
                if( inboxType == InboxType.TALK && groupId == -888 || groupId == roomId) {
                    if (roomId != -999) {
                        CoroutineScope(Dispatchers.Main).launch {
                            requireActivity().finish()
                        }
                        return
                    }
                }
            }

            1049879 -> {
                CoroutineScope(Dispatchers.Main).launch  {
                    // Only the header is redrawn; the pages stay as they are.
                    onRoomInfoChanged(obj1)
                }
                return
            }

            // A new message is taken into account only in the TALK inbox, once a pager exists, and
            // only with displayType 20. A message with content type 12 supplies its fileList and
            // counts as type 0, and any other message supplies its single fileInfo.
            4 -> {
                if (bind.viewPager.adapter == null) return
                if (inboxType != InboxType.TALK) return

                val talkRoom = obj1 as TalkRoomDTO
                val talk = obj2 as TalkMessageDTO
                if (talk.displayType.toInt() != 20) return

                val type = if( talk.contentType.toInt() == 12) 0
                else talk.fileInfo.contentType.toInt()

                // Skip messages whose attachment type does not belong to this file tab
                if (when (fileType) {
                        // Worked cases: fileType 1 keeps types 0, 1 and 2; fileType 2 keeps only
                        // type 3; any other fileType keeps everything. A content type 12 message
                        // therefore passes fileType 1 and is dropped for fileType 2.
                        1 -> type != 0 && type != 1 && type != 2
                        2 -> type != 3
                        else -> false
                    }
                ) return

                // Group -888 takes messages from every room; any other group takes only messages
                // for its own roomId.
                if (groupId == -888 || groupId == roomId) {
                    val list = mutableListOf<AttachFile>()
                    if (talk.contentType.toInt() == 12) {
                        list.addAll(talk.fileList)
                    } else {
                        list.add(talk.fileInfo)
                    }

                    CoroutineScope(Dispatchers.Main).launch {
                        // New files go at the end in reverse order and at the front otherwise. The
                        // whole pager is then rebuilt, and currentUid keeps the file that was on
                        // screen selected.
                        val items = pageAdapter!!.getItems().toMutableList()
                        if( isReverseOrder() ) {
                            items.addAll(list)
                        }
                        else {
                            items.addAll(0, list)
                        }
                        initViewPager(items)
                    }
                }
            }

            1049889 -> {
                if (bind.viewPager.adapter == null) return
                if (inboxType != InboxType.TALK) return

                // obj2 carries the tids to remove, the same shape the model returns after a local
                // delete.
                deleteItems(obj2 as IntArray)
            }
        }
    }

    /**
     * The room argument is only type-checked. The header is redrawn from the cached roomInfo for
     * the page now on screen.
     */
    private fun onRoomInfoChanged(room: Any?) {
        if (room !is TalkRoomDTO) return
        val adapter = pageAdapter ?: return
        showItemInfo(adapter.getItemAt(bind.viewPager.currentItem))
    }

    /**
     * Rebuilds the pager without every item whose tid is in tidList. If the shown item is removed,
     * the selection moves to the item now at the same index, or to the last one. For example, with
     * [A(t1), B(t2), C(t2), D(t3)] on index 1 and t2 deleted, copy is [A, D]; since 1 >= 1, D is
     * chosen. If the shown item survives, currentUid is left unchanged and the same file stays
     * selected.
     */
    private fun deleteItems(tidList: IntArray) {
        CoroutineScope(Dispatchers.Main).launch  {
            val items = pageAdapter!!.getItems().toList()
            val currentIndex = bind.viewPager.currentItem
            val removeCurrent = currentIndex < items.size && tidList.contains(items[currentIndex].tid)
            val copy = items.filter { !tidList.contains(it.tid) }
            // When every item is removed, copy is empty, currentUid is left as it was, and the
            // pager gets an adapter with no pages.
            if (removeCurrent && copy.isNotEmpty()) {
                currentUid = if( currentIndex >= copy.size -1 ) {
                    copy[copy.size - 1].uniqueKey
                }
                else {
                    copy[currentIndex].uniqueKey
                }
            }

            initViewPager(copy)
        }
    }

    override fun isBackConsumed(): Boolean {
        return super.isBackConsumed()
    }

    /**
     * Refuses content type 5 and files still downloading. With auto login, types 1 and 2 are
     * streamed from pcDownUrl, and other types open the local copy or are downloaded first with
     * isOpen set. Without auto login, types 1 and 2 stream unless isDefaultApp is true, and
     * everything else goes to model.openAttachment, whose errors are shown in a dialog.
     */
    fun openItem(item: AttachFile) {
        if (item.contentType.toInt() == 5) {
            Toast.makeText(requireContext(), getString(R.string.toast_forward_onlytalk_error), Toast.LENGTH_SHORT).show()
            return
        }

        if (item.attachStatus == TalkMessage.DownloadState.DOWNLOADING) {
            Toast.makeText(requireContext(), getString(R.string.toast_file_downloading), Toast.LENGTH_SHORT).show()
            return
        }

        val isDefaultApp = if( item.tdvFileSeq > 0) {
            true
        }
        else {
            try {
                val filePath = item.filePath
                if (filePath.startsWith(
                        "tmt://"
                    )
                ) {
                    true
                } else filePath.toInt() > 0
            } catch (e: Exception) {
                false
            }
        }

        try {
            if (AppConfig.useAutoLogin && (item.contentType.toInt() == 1 || item.contentType.toInt() == 2)) {
                FileUtils2.playMedia(
                    requireContext(),
                    item.originFileName,
                    item.pcDownUrl
                )
            } else if (!AppConfig.useAutoLogin) {
                if ((item.contentType.toInt() == 1
                            || item.contentType.toInt() == 2) && !isDefaultApp
                ) {
                    FileUtils2.playMedia(
                        requireContext(),
                        item.originFileName,
                        item.pcDownUrl
                    )
                } else {
                    model.openAttachment(item) { code, message ->
                        showErrorDialog(code, message)
                    }
                }
            } else {
                if (!TextUtils.isEmpty(item.localFilePath) && File(item.localFilePath).exists()) {
                    FileUtils2.openFile(
                        requireContext(),
                        item.localFilePath
                    )
                } else {
                    // isOpen true makes downloadItemComplete call openItem again once the file is
                    // saved.
                    checkPermissionAndDownload(item, true)
                }
            }
        } catch (e: ActivityNotFoundException) {
            // Reached when no installed app can handle the intent for playing or opening the file.
            dialogManager.showMessageWithListener(
                mContext.resources.getString(R.string.toast_not_found_media_app),
                mContext.resources.getString(R.string.dialog_ok),
                null
            )
        }
    }

    /**
     * Closing the dialog passes the code on to handleLogoutDialog.
     */
    private fun showErrorDialog(code: Int, message: String) {
        dialogManager.showMessageWithListener(
            message,
            mContext.resources.getString(R.string.dialog_ok)
        ) {
            handleLogoutDialog(code)
        }
    }

    /**
     * Only the listed codes send the logout action as a local broadcast aimed at
     * MTBroadcastReceiver and then finish the activity; any other code does nothing.
     */
    private fun handleLogoutDialog(code: Int) {
        when (code) {
            70, 71, 72, 73, 102, 201, 14600, 14610 -> {
                val intent = Intent(mContext, MTBroadcastReceiver::class.java)
                intent.action = "com.wemeets.meettalk.action.LOGOUT_ACTION"
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                requireActivity().finish()
            }
        }
    }

    /**
     * Shared by both forward paths; the callback receives FORWARD_ALL or FORWARD_ONE, and a
     * position of -1 returns without calling it.
     */
    private fun showForwardMenu(callback: (MessageMenuItem) -> Unit) {
            val options = listOf(
                MessageMenuItem.FORWARD_ALL,
                MessageMenuItem.FORWARD_ONE,
            )

            val optionName = options.map { getString(it.labelResId) }.toTypedArray()
            dialogManager.showMultiChoiceWithButtons(
                optionName,
                false,
                { _, position, _ ->
                    if (position == -1) return@showMultiChoiceWithButtons

                    callback(options[position])
                },
                getString(R.string.message_option),
                getString(R.string.confirm)
            )
    }

    /**
     * The download starts only after WRITE_EXTERNAL_STORAGE is granted; a denial does nothing.
     */
    private fun checkPermissionAndDownload(item: AttachFile, isOpen: Boolean) {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, object : BaseFragment.PermissionCallback {
            override fun onGranted() {
                downloadItem(item, isOpen)
            }

            override fun onDenied() {
            }
        })
    }


    /**
     * Inflates toast_layout with no parent, puts the message into its text view and shows it
     * centred vertically for the short duration.
     */
    private fun showCustomToast(message: String) {
        val toast = Toast(mContext)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.toast_layout, null)  // 해당 toast_layout layout파일을 가져와 적용시킨다.
        val toastMessage = layout.findViewById<View>(R.id.text) as TextView
        toastMessage.text = message
        toast.view = layout
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    /**
     * Looks up the pager index of the shown file, marks every file in the group DOWNLOADING and
     * refreshes the indicator of the shown page before the model starts downloading. Completion is
     * moved to the main thread.
     */
    private fun downloadBundle(item: AttachFile, list: List<AttachFile>) {
        val pageIndex = pageAdapter?.getItems()?.indexOfFirst { it.tid == item.tid && it.filePath == item.filePath }
        if(pageIndex == -1 ) {
            AppLogger.error(simpleNameOf(this), "startDownloadRun, pageIndex=${pageIndex}")
            return
        }

        list.forEach { item ->
            item.attachStatus = TalkMessage.DownloadState.DOWNLOADING
            AppLogger.error(simpleNameOf(this), "startDownloadBundle, local path=${item.localFilePath}")
        }

        // Only the shown page is refreshed now; the other files' pages are refreshed one by one in
        // downloadBundleComplete.
        findPageFragment(pageIndex!!)?.updateDownloadIndicator()

        model.downloadFiles(
            list,
            object : DownloadListener {
                override fun onProgress(
                    totalCount: Int,
                    curIndex: Int,
                    curSize: Long,
                    curProgress: Long
                ) {
                    AppLogger.error(simpleNameOf(this@InboxPageFragment), "onDownloadProgress, totalCount : $totalCount, curIndex : $curIndex, curSize : $curSize, curProgress : $curProgress")
                }

                override fun onComplete(downloads: MutableList<DownloadItem>?) {
                    CoroutineScope(Dispatchers.Main).launch  {
                        downloadBundleComplete(downloads, item)
                    }
                }
            }
        )
    }

    // 묶음 다운로드 결과를 안내하고, 메시지의 첨부 파일별 로컬 경로를 갱신한다.
    private fun CoroutineScope.downloadBundleComplete(downloads: List<DownloadItem>?, item: AttachFile) {
        // The result can arrive after the fragment has been detached, where requireContext and
        // getString would throw, so it is dropped then.
        if (!isAdded) return
        var successCount = 0

        // Every returned file is set to EXIST whatever its outcome, so its indicator stops. Only
        // SUCCESS and ALREADY are counted and passed to the media scanner.
        downloads?.forEach { download ->
            download.item.attachStatus = TalkMessage.DownloadState.EXIST
            findFragmentForItem(download.item)?.updateDownloadIndicator()

            if (download.downloader == DownloadItem.State.SUCCESS || download.downloader == DownloadItem.State.ALREADY) {
                successCount++
                MediaScannerConnection.scanFile(requireContext(), arrayOf(download.savePath), null, MediaScanListener())
            }
        }

        // Worked: 3 downloads with 2 successes show the second message followed by "2/3"; 3
        // successes show the first message; 0 successes, or a null list, show the second message
        // alone.
        if ((downloads != null) && (successCount == downloads.size)) {
            showCustomToast(
                getString(2131951796)
            )
        } else if (successCount != 0) {
            val errorText = getString(2131953036)
            showCustomToast(
                errorText + successCount + "/" + (downloads?.size ?: 0)
            )
        } else {
            showCustomToast(
                getString(2131953036) + ""
            )
        }

        // The stored message is reloaded by tid, and each file's localFilePath is set to the
        // savePath of the download with the same filePath, or to null when none matches, before
        // the message is saved.
        val msg = TalkDAOFactory.getMessageInfoById(item.tid, BaseFragment.userId)
        if (msg != null) {
            msg.fileList?.forEach { file ->
                file.localFilePath = downloads?.firstOrNull { it.item?.filePath == file.filePath }?.savePath
                AppLogger.error(simpleNameOf(this), "onDownloadComplete, local path=${file.localFilePath}")
            }
            TalkDAOFactory.updateMessage(msg, BaseFragment.userId)
        }
    }

    /**
     * Downloads the one shown file without opening it afterwards.
     */
    private fun downloadSingleItem(item: AttachFile) {
        checkPermissionAndDownload(item, false)
    }

    /**
     * Same flow as downloadBundle for a single file. isOpen is carried through to the completion
     * handler.
     */
    private fun downloadItem(item: AttachFile, isOpen: Boolean) {
        val pageIndex = pageAdapter?.getItems()?.indexOfFirst { it.tid == item.tid && it.filePath == item.filePath }
        if(pageIndex == -1 ) {
            AppLogger.error(simpleNameOf(this), "startDownloadRun, pageIndex=${pageIndex}")
            return
        }

        item.attachStatus = TalkMessage.DownloadState.DOWNLOADING
        findPageFragment(pageIndex!!)?.updateDownloadIndicator()

        model.downloadFiles(listOf(item),
            object : DownloadListener {
                override fun onProgress(
                    totalCount: Int,
                    curIndex: Int,
                    curSize: Long,
                    curProgress: Long
                ) {
                    AppLogger.error(simpleNameOf(this@InboxPageFragment), "onDownloadProgress, totalCount : $totalCount, curIndex : $curIndex, curSize : $curSize, curProgress : $curProgress")
                }

                override fun onComplete(downloads: MutableList<DownloadItem>?) {
                    CoroutineScope(Dispatchers.Main).launch  {
                        downloadItemComplete(downloads, isOpen)
                    }
                }
            }
        )
    }

    /**
     * Reads only the first entry and assumes the list is non-null and non-empty. SUCCESS also
     * reports the savePath through sendUpdate, stores it through repository.updateText and asks
     * the media scanner to index it. ALREADY only notifies the user and opens the file. Any other
     * state shows an alert. Every branch sets EXIST so the indicator stops.
     */
    private fun downloadItemComplete(downloads: List<DownloadItem>?, isOpen: Boolean) {
        if (!isAdded) return
        val download = downloads!![0]

        when (download.downloader) {
            DownloadItem.State.SUCCESS -> {
                download.item.attachStatus = TalkMessage.DownloadState.EXIST
                sendUpdate(
                    524297,
                    groupId,
                    download.item.tid,
                    download.savePath,
                    null
                )

                repository.updateText(groupId, download.item, download.savePath)
                requireContext().sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://${download.savePath}")
                    )
                )

                showCustomToast(
                    getString(2131951796)
                )

                findFragmentForItem(download.item)?.updateDownloadIndicator()

                if (isOpen) {
                    openItem(download.item)
                }
            }

            DownloadItem.State.ALREADY -> {
                download.item.attachStatus = TalkMessage.DownloadState.EXIST
                showCustomToast(
                    getString(2131951796)
                )

                findFragmentForItem(download.item)?.updateDownloadIndicator()

                if (isOpen) {
                    openItem(download.item)
                }
            }

            else -> {
                download.item.attachStatus = TalkMessage.DownloadState.EXIST
                dialogManager.showAlert(
                    getString(2131953036),
                    getString(2131951757)
                )

                findFragmentForItem(download.item)?.updateDownloadIndicator()
            }
        }
    }

    /**
     * Reading the flags creates the model and repository here, so the arguments must already hold
     * INBOX_TYPE and GROUP_ID. Because loadPages runs at the end, each new view reloads the list,
     * and currentUid, taken again from CURR_ITEM, chooses the first page.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        bind = HomeBinding.inflate(inflater, viewGroup, false)
        currentUid = requireArguments().getString("CURR_ITEM", "")
        isMyTalkHidden = repository.isFlagged(groupId)
        isMessageViewHidden = repository.isCompleted(groupId)

        bind.backButton.setOnClickListener {
            onCloseClick()
        }

        bind.closeButton.setOnClickListener {
            // closeButton opens the more menu, while backButton closes the screen.
            onMoreClick()
        }

        // 메뉴 버튼 설저
        bind.includedMenu.secondButton.setOnClickListener {onDownloadMenuClick() }
        bind.includedMenu.thirdButton.setOnClickListener {onForwardClick() }
        bind.includedMenu.fourthButton.setOnClickListener {onForwardRoomClick() }
        bind.includedMenu.firstButton.setOnClickListener {onDeleteClick() }

        // Forwarding is disabled when isMessageViewHidden is set; the download button is hidden
        // without auto login.
        if( isMessageViewHidden ) {
            bind.includedMenu.thirdButton.isEnabled  = false
            bind.includedMenu.fourthButton.isEnabled = false
        }

        if( !AppConfig.useAutoLogin ) {
            bind.includedMenu.secondButton.visibility = View.GONE
        }

        bind.includedMenu.root.setBackgroundColor(Color.TRANSPARENT)

        loadPages()
        return bind.root
    }

    /**
     * When the right panel is not GONE and forceHide is false, it slides up by its own height and
     * the top panel slides down by its own height, and both become GONE. Otherwise, unless already
     * visible, both slide back in over 300 ms. A true forceHide never reaches the hide branch.
     */
    fun toggleBar(forceHide: Boolean = false) {
        if( bind.rightPanel.visibility != View.GONE && !forceHide) {
            val panelUp = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,    // fromXDelta
                TranslateAnimation.RELATIVE_TO_SELF, 0f,    // toXDelta
                TranslateAnimation.RELATIVE_TO_SELF, 0f,    // fromYDelta
                TranslateAnimation.RELATIVE_TO_SELF, -1f  // toYDelta
            ).apply {
                duration = 300
                interpolator = AccelerateDecelerateInterpolator()
            }

            bind.rightPanel.startAnimation(panelUp)
            bind.rightPanel.visibility = View.GONE

            val panelDn = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,    // fromXDelta
                TranslateAnimation.RELATIVE_TO_SELF, 0f,    // toXDelta
                TranslateAnimation.RELATIVE_TO_SELF, 0f,    // fromYDelta
                TranslateAnimation.RELATIVE_TO_SELF, 1f  // toYDelta
            ).apply {
                duration = 300
                interpolator = AccelerateDecelerateInterpolator()
            }

            bind.topPanel.startAnimation(panelDn)
            bind.topPanel.visibility = View.GONE
            return
        }

        // Panels that are already shown are left as they are.
        if( bind.rightPanel.visibility == View.VISIBLE ) return

        val panelUp = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f,    // fromXDelta
            TranslateAnimation.RELATIVE_TO_SELF, 0f,    // toXDelta
            TranslateAnimation.RELATIVE_TO_SELF, -1f,    // fromYDelta
            TranslateAnimation.RELATIVE_TO_SELF, 0f  // toYDelta
        ).apply {
            duration = 300
            interpolator = AccelerateDecelerateInterpolator()
        }

        bind.rightPanel.startAnimation(panelUp)
        bind.rightPanel.visibility = View.VISIBLE

        val panelDn = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f,    // fromXDelta
            TranslateAnimation.RELATIVE_TO_SELF, 0f,    // toXDelta
            TranslateAnimation.RELATIVE_TO_SELF, 1f,    // fromYDelta
            TranslateAnimation.RELATIVE_TO_SELF, 0f  // toYDelta
        ).apply {
            duration = 300
            interpolator = AccelerateDecelerateInterpolator()
        }

        bind.topPanel.startAnimation(panelDn)
        bind.topPanel.visibility = View.VISIBLE
    }

    /**
     * In anonymous rooms the sender is replaced by the result of getFirstMember, or by a member
     * with an empty name when there is none. A missing sender shows "--". Otherwise the name and
     * position are joined with a space.
     */
    fun showItemInfo(item: AttachFile) {
        var info: OrgMember? = item.senderInfo
        val isAnonymous = roomInfo.isAnonymous()
        if( isAnonymous ) {
            info = info?.let { TalkDAOFactory.getFirstMember(groupId, it.id) }
            if( info == null ) {
                info = OrgMember().apply {
                    name = ""
                }
            }
        }
        val nameText = info?.let { member ->
            member.name+ if (!TextUtils.isEmpty(member.position)) " ${member.position}" else ""
        } ?: ("--")

        bind.titleText.text = nameText
        // The delivery time is passed as its string form, built with "" +, and formatted with the
        // format_property_modified pattern.
        bind.subtitleText.text =
            DateUtils.formatCalendarString(
                "" + item.deliveryTime,
                getString(R.string.format_property_modified)
            )
    }

    /**
     * Moves the pager one page back without animation, then posts a return to the original page,
     * so the current page is left and re-entered after the configuration change. Worked: index 5
     * goes to 4 and back to 5; index 1 goes to 0, since 0 is not above 0, and back to 1; index 0
     * stays at 0.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        AppLogger.error(simpleNameOf(this), "onConfigurationChanged")
        val adapter = pageAdapter
        if( adapter == null ) return

        val currIndex = bind.viewPager.currentItem
        val backIndex =
            if (currIndex - 1 > 0) {
                currIndex - 1
            } else {
                0
            }

        bind.viewPager.setCurrentItem(backIndex, false)
        bind.viewPager.post {
            scrollToPage(currIndex)
        }
    }

    private fun setCurrentUid(uniqueKey: String) {
        currentUid = uniqueKey
    }

    /**
     * These getters read through to the lazy delegates above, so each value is computed once per
     * fragment instance.
     */
    private val groupId: Int get() = groupIdLazy

    private val fileType: Int get() = fileTypeLazy

    private val model: OfflineHandler get() = modelLazy

    private val inboxType: InboxType get() = inboxTypeLazy

    private val reverse: Boolean get() = reverseLazy

    /**
     * Without the arguments, fileType and groupId both default to 0.
     */
    private fun readFileType(): Int = requireArguments().getInt("FILE_TYPE", 0)

    private fun readGroupId(): Int = requireArguments().getInt("GROUP_ID", 0)

    /**
     * API 33 and above use the typed getSerializable; older versions use the deprecated untyped
     * one. A missing INBOX_TYPE makes the cast throw.
     */
    @Suppress("DEPRECATION")
    private fun readInboxType(): InboxType {
        return if (Build.VERSION.SDK_INT >= 33) {
            requireArguments().getSerializable("INBOX_TYPE", InboxType::class.java)
        } else {
            requireArguments().getSerializable("INBOX_TYPE")
        } as InboxType
    }

    private fun createModel(): OfflineHandler = OfflineHandler.create(requireContext(), inboxType)

    private val service: TalkMessageSender get() = serviceLazy

    private val repository: OfflineInboxRepository get() = repositoryLazy

    private val roomInfo: TalkRoomDTO get() = roomInfoLazy

    private fun createModelRepository(): OfflineInboxRepository = model.getRepository()

    /**
     * Built from groupId and the shared user id the first time roomInfo is read.
     */
    private fun createRoomInfo(): TalkRoomDTO = TalkDAOFactory.getRoomInfoById(groupId, BaseFragment.userId) ?: TalkRoomDTO()

    /**
     * FragmentStateAdapter adds its pages to this fragment's childFragmentManager, so the search
     * finds a page only while it is created. The result is null when no created page has that
     * position.
     */
    private fun findPageFragment(index: Int): OfflineViewerPageFragment? {
        for (fragment in childFragmentManager.fragments) {
            if( fragment is OfflineViewerPageFragment && fragment.position == index ) {
                AppLogger.error(simpleNameOf(this), "getViewFragment, position=${fragment.position}, pageIndex=${index}")
                return fragment
            }
        }

        return null
    }

    private fun findFragmentForItem(item: AttachFile): OfflineViewerPageFragment? {
        // The index is -1 when there is no adapter or no file matches both tid and filePath, and
        // findPageFragment then searches for position -1.
        var index = pageAdapter?.getItems()?.indexOfFirst { it.tid == item.tid && it.filePath == item.filePath } ?: -1
        return findPageFragment(index)
    }

    /**
     * Each adapter holds a fixed list. Any change to the items builds a new adapter through
     * initViewPager. Pages receive their position and read their item back through this adapter;
     * a page the fragment system rebuilt has no adapter and shows the item it was given.
     */
    inner class PageAdapter(private val items: List<AttachFile>) :
        FragmentStateAdapter(this@InboxPageFragment) {


        override fun getItemCount(): Int {
            return items.size
        }

        override fun createFragment(position: Int): Fragment {
            // The page receives this adapter together with its position and item in its arguments.
            val fragment = OfflineViewerPageFragment(this)
            fragment.arguments = Bundle().apply {
                putInt("VIEW_PAGE_POSITION", position)
                putParcelable("VIEW_PAGE_ITEM", items[position])
            }

            return fragment
        }

        fun getItemsByGroup(tid: Int): List<AttachFile> {
            // Keeps the pager order, so an index in this list matches the strip position shown by
            // setupThumbGallery.
            return items.filter { it.tid == tid }
        }

        fun getItemAt(index: Int): AttachFile {
            return items[index]
        }

        fun getItems(): List<AttachFile> {
            return items
        }
    }
}

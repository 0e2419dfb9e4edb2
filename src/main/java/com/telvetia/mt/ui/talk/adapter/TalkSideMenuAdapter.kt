/*
 * Drives a talk room's right-hand side drawer: a member list with a menu footer, plus fixed
 * buttons for alarm, favourite, exit and message delete. The current TalkRoom is pulled from
 * roomInfoListener on every use and is never cached, while roomType stays 0 until updateMenu
 * stores one. Menu taps are forwarded to menuClickListener. Favourite taps on members go out as
 * PPFVRT002 or PPFVRT003 requests, and their replies come back on a main-looper MessageHandler.
 * That handler updates the adapter rows, notifies UpdateManager and writes the favourite state
 * through TalkDAOFactory.
 */
package com.telvetia.mt.ui.talk.adapter

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telvetia.mt.R
import com.telvetia.mt.core.protocol.BaseProtocol
import com.telvetia.mt.core.ui.updater.UpdateManager
import com.telvetia.mt.core.utils.AppLogger as AppLog
import com.telvetia.mt.core.utils.KeyboardUtils
import com.telvetia.mt.dao.DaoException
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.dto.protocol.ProtocolCode
import com.telvetia.mt.net.ObfuscatedTasClientHolder
import com.telvetia.mt.protocol.TALKTasRequester
import com.telvetia.mt.protocol.talk.PPFVRT002Requester
import com.telvetia.mt.protocol.talk.PPFVRT003Requester
import com.telvetia.mt.ui.component.MenuPopup
import com.telvetia.mt.ui.dialog.manager.DialogManager
import com.telvetia.mt.ui.organization.OrganizationDetailDialog
import com.telvetia.mt.ui.organization.adapter.MemberListAdapter2
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity
import com.telvetia.mt.ui.talk.menu.RoomMenuItem
import com.telvetia.mt.ui.talk.menu.RoomMenuItem.ADD_MEMBER
import com.telvetia.mt.ui.talk.menu.RoomMenuItem.ALARM_OFF
import com.telvetia.mt.ui.talk.menu.RoomMenuItem.ALARM_ON
import com.telvetia.mt.ui.talk.menu.RoomMenuItem.MESSAGE_DELETE
import com.telvetia.mt.ui.talk.menu.RoomMenuItem.ROOM_EXIT
import com.telvetia.mt.ui.talk.menu.RoomMenuItem.ROOM_FAVORITE_OFF
import com.telvetia.mt.ui.talk.menu.RoomMenuItem.ROOM_FAVORITE_ON
import talk.factory.TalkDAOFactory
import app.preferences.PreferenceStore

/**
 * All listeners and the RecyclerView are bound at construction, so menuView must already contain
 * list_menu, btn_side_close and btn_side_delete. btn_side_alarm and btn_side_pin are looked up
 * later, by updateMenu's helpers.
 */
class TalkSideMenuAdapter(
    private val context: Context,
    private val drawerLayout: DrawerLayout,
    private val menuView: ViewGroup,
    roomInfoListener: Function0<TalkRoom>,
    private val menuClickListener: MenuPopup.OnItemClickListener,
    private val dialogManager: DialogManager
) {
    companion object {
        private val TAG: String = TalkSideMenuAdapter::class.java.simpleName
    }

    /**
     * Built on first access, which is the RecyclerView binding in init. Its footer callback is
     * addMenuItems, which receives a LinearLayout to fill with menu rows.
     */
    private val adapter: MemberListAdapter2 by lazy {
        MemberListAdapter2(context, footerClickListener = ::addMenuItems)
    }

    @Suppress("UNCHECKED_CAST")
    private val roomInfoListener: Function0<TalkRoom> =
        roomInfoListener as Function0<TalkRoom>

    /**
     * Holds the last value passed to updateMenu, and addMenuItems reuses it so the footer rows are
     * listed for the same room type as the top and bottom buttons.
     */
    var roomType = 0
    /** Send-lock entry set by the last lock change; null follows the room. */
    private var sendLockItem: RoomMenuItem? = null
    /**
     * Assigned at the end of init on the main looper and handed to every favourite requester as
     * the reply target.
     */
    private val handler: MessageHandler
    var members: List<OrgMember>? = null
        set(list) {
            field = list
        }

    init {
        // Opening hides the soft keyboard over the menu, and closing scrolls the list back to row
        // 0, so each open starts at the top.
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // Do nothing
            }

            override fun onDrawerOpened(drawerView: View) {
                AppLog.error(TAG, "onDrawerOpened")
                KeyboardUtils.hideKeyboard(context, menuView)
            }

            override fun onDrawerClosed(drawerView: View) {
                val recyclerView = menuView.findViewById<RecyclerView>(R.id.list_menu)
                recyclerView.scrollToPosition(0)
            }

            override fun onDrawerStateChanged(newState: Int) {
                // Do nothing
            }
        })

        val recyclerView = menuView.findViewById<RecyclerView>(R.id.list_menu)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter

        // Both fixed buttons only forward a constant RoomMenuItem; unlike footer rows, they leave
        // the drawer open.
        menuView.findViewById<View>(R.id.btn_side_close).setOnClickListener { v: View ->
            onRoomExitClick(
                v
            )
        }
        menuView.findViewById<View>(R.id.btn_side_delete).setOnClickListener { v: View ->
            onMessageDeleteClick(
                v
            )
        }

        // A row tap opens a profile, while the row's action control toggles the member's favourite
        // state through a server request.
        adapter.itemClickListener = { member: OrgMember ->
            onMemberClick(
                member
            )
        }
        adapter.actionClickListener = { member: OrgMember ->
            onMemberAction(
                member
            )
        }

        val looper = Looper.getMainLooper()
        handler = MessageHandler(looper)
    }

    /**
     * Replaces the adapter's items only when the list changed. For example, 3 shown against 4
     * given is a size change; with equal sizes, each pair is compared by id and isFavorite, so a
     * member whose star flipped at index 1 also forces replacement. Identical lists keep the
     * current items.
     */
    private fun updateMemberList(memberList: List<OrgMember>) {
        var needUpdate = (adapter.items?.size ?: 0) != memberList.size
        if (!needUpdate) {
            adapter.items?.forEachIndexed { index, member ->
                if (member.id != memberList[index].id || member.isFavorite != memberList[index].isFavorite) {
                    needUpdate = true
                    return@forEachIndexed
                }
            }
        }
        // Runs on every call, even when the items are kept, so the avatar mode follows the room's
        // anonymous flag.
        adapter.isUseDefaultAvatar = roomInfoListener.invoke().isAnonymous.not()
        if (needUpdate) {
            adapter.items = memberList
        }
    }

    /**
     * Does nothing in anonymous rooms. The signed-in user's own row, whose id equals the stored
     * userIdnfr, opens the profile settings screen; any other member opens the detail screen with
     * the member under the PROFILE_DATA extra.
     */
    private fun onMemberClick(item: OrgMember) {
        if (!roomInfoListener.invoke().isAnonymous) {
            val prefer = PreferenceStore.getInstance(context)
            if (item.id == prefer.userIdnfr) {
                val intent = Intent(context, SettingsMyProfileActivity::class.java)
                intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, OrganizationDetailDialog::class.java)
                intent.putExtra("PROFILE_DATA", item)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Chooses remove or add by the member's current isFavorite. The local flag only changes once
     * the server reply reaches MessageHandler.
     */
    private fun onMemberAction(item: OrgMember) {
        if (item.isFavorite) requestRemoveFavorite(item)
        else requestAddFavorite(item)
    }

    /**
     * A null room leaves the current list untouched.
     */
    fun setMemberList(talkRoom: TalkRoom?, memberList: List<OrgMember>) {
        if (talkRoom == null) return

        updateMemberList(memberList)
    }

    /**
     * Changes the first member with memberId in place and refreshes only its row, shifted by one
     * as in updateMember: index 2 is adapter row 3. Unknown ids change nothing.
     */
    fun updateMemberPicture(memberId: Int, pictureUrl: String) {
        adapter.items?.forEachIndexed { index, member ->
            if (member.id == memberId) {
                member.pictureUrl = pictureUrl
                adapter.notifyItemChanged(index + 1)
                return
            }
        }
    }

    /**
     * Sets favourite and favoriteId on each item with memberId and returns the last one changed.
     * Returns null when no item matched or no items are set.
     */
    fun updateMember(memberId: Int, favorite: Boolean, favoriteId: Int): OrgMember? {
        var position = -1
        adapter.items?.forEachIndexed { index, member ->
            if (member.id == memberId) {
                member.isFavorite = favorite
                member.favoriteId = favoriteId
                // the list is shown one row below the menu header
                adapter.notifyItemChanged(index + 1)
                position = index
            }
        }

        return if (position != -1) adapter.items?.get(position) else null
    }

    /**
     * Splits the room's menu so the alarm entry drives the top button and the favourite entry
     * drives the bottom button. Each button is hidden when the list has no such entry.
     */
    fun updateMenu(roomType: Int) {
        this.roomType = roomType
        var alarmItem: RoomMenuItem? = null
        var favoriteItem: RoomMenuItem? = null
        val menuItems = RoomMenuItem.listMenuItems(context, roomInfoListener.invoke(), roomType)
        for (item: RoomMenuItem in menuItems) {
            if (item == ALARM_ON || item == ALARM_OFF) {
                alarmItem = item
                continue
            }
            if (item == ROOM_FAVORITE_ON || item == ROOM_FAVORITE_OFF) {
                favoriteItem = item
                continue
            }
        }
        setTopButton(alarmItem)
        setBottomButton(favoriteItem)

        // Compares the room's own roomType to 200, not the roomType parameter.
        if (roomInfoListener.invoke().roomType.toInt() == 200) {
            menuView.findViewById<View>(R.id.btn_side_close).visibility = View.GONE
        } else {
            menuView.findViewById<View>(R.id.btn_side_close).visibility = View.VISIBLE
        }

        // The delete button shows only when both values are positive; a messageId of 0 or a
        // talkDeleteDay of 0 hides it.
        if (roomInfoListener.invoke().messageId > 0
            && PreferenceStore.getInstance(context).talkDeleteDay > 0
        ) menuView.findViewById<View>(R.id.btn_side_delete).visibility = View.VISIBLE
        else menuView.findViewById<View>(R.id.btn_side_delete).visibility = View.GONE
    }

    /**
     * The click listener captures this item, so a later alarm change needs another call to swap
     * both the icon and the action.
     */
    fun setTopButton(item: RoomMenuItem?) {
        val menuButton = menuView.findViewById<ImageButton>(R.id.btn_side_alarm)
        if (item == null) {
            menuButton.visibility = View.GONE
        } else {
            menuButton.visibility = View.VISIBLE
            menuButton.setImageResource(item.icon)
            menuButton.setOnClickListener { v: View ->
                menuClickListener.onItemClick(
                    item
                )
            }
        }
    }

    /** The favourite toggle sits on the bottom button. */
    fun setFavoriteMenu(item: RoomMenuItem) = setBottomButton(item)

    /** The send-lock row shows [item] (SEND_LOCK_ON or SEND_LOCK_OFF) from now on. */
    fun setSendLockMenu(item: RoomMenuItem) {
        // The item is stored rather than bound directly, because addMenuItems swaps it in for
        // either send-lock entry. A full adapter refresh follows so the shown rows are rebound.
        sendLockItem = item
        adapter.notifyDataSetChanged()
    }

    /**
     * Uses the same pattern as setTopButton, on btn_side_pin; null hides the button.
     */
    fun setBottomButton(item: RoomMenuItem?) {
        val menuButton = menuView.findViewById<ImageButton>(R.id.btn_side_pin)
        if (item == null) {
            menuButton.visibility = View.GONE
        } else {
            menuButton.visibility = View.VISIBLE
            menuButton.setImageResource(item.icon)
            menuButton.setOnClickListener { v: View ->
                menuClickListener.onItemClick(
                    item
                )
            }
        }
    }

    /**
     * The drawer sits on the right edge, and both methods query and act on Gravity.RIGHT.
     */
    fun toggleDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT)
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT)
        }
    }

    /**
     * Closes only when the drawer is open, so calling it with the drawer shut does nothing.
     */
    fun closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT)
        }
    }

    /**
     * Rebuilds the footer from scratch: removeAllViews stops repeated calls from stacking
     * duplicate rows. Alarm and favourite entries are skipped because they live on the top and
     * bottom buttons. A send-lock entry is replaced by sendLockItem once one has been set.
     */
    private fun addMenuItems(layout: LinearLayout) {
        val items = RoomMenuItem.listMenuItems(
            context,
            roomInfoListener.invoke(),
            roomType
        )

        layout.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (item in items) {
            if (item == ALARM_OFF || item == ALARM_ON) continue
            if (item == ROOM_FAVORITE_ON || item == ROOM_FAVORITE_OFF) continue

            // Inflated without a parent, so the root view's layout_ attributes are not applied and
            // addView uses the layout's default params.
            val view = inflater.inflate(R.layout.layout_right_menu_item, null, false)
            val isSendLock = item == RoomMenuItem.SEND_LOCK_ON || item == RoomMenuItem.SEND_LOCK_OFF
            bindMenuItem(view, if (isSendLock) sendLockItem ?: item else item)
            layout.addView(view)
        }
    }

    /**
     * Stores the item as the view tag, uses its icon as the background and takes the title from
     * getName. Only ADD_MEMBER changes the title colour.
     */
    private fun bindMenuItem(view: View, menuItem: RoomMenuItem) {
        view.tag = menuItem
        view.findViewById<View>(R.id.bgView).setBackgroundResource(menuItem.icon)
        val title = view.findViewById<TextView>(R.id.menuTitle)
        title.text = context.getString(menuItem.getName())
        view.findViewById<View>(R.id.btn_menu)
            .setOnClickListener { v: View -> onMenuItemClickAndClose(menuItem, v) }
        if (menuItem == ADD_MEMBER) title.setTextColor(
            context.resources
                .getColor(R.color.color_ff0f81f6)
        )
    }

    /**
     * Footer rows forward the item and then close the drawer, unlike the fixed buttons.
     */
    private fun onMenuItemClickAndClose(item: RoomMenuItem, v: View) {
        menuClickListener.onItemClick(item)
        drawerLayout.closeDrawer(Gravity.RIGHT)
    }

    private fun onRoomExitClick(view: View) {
        menuClickListener.onItemClick(ROOM_EXIT)
    }

    private fun onMessageDeleteClick(view: View) {
        menuClickListener.onItemClick(MESSAGE_DELETE)
    }

    fun onSendLockChanged(menuSendLock: RoomMenuItem) {
        adapter.notifyItemChanged(0)
    }

    /**
     * Shows the loading dialog and sends a one-entry list, so the first entries of the reply
     * belong to this member. MessageHandler dismisses the dialog whatever the reply is.
     */
    private fun requestAddFavorite(item: OrgMember?) {
        dialogManager.showLoadingDialog(false)

        // Carries the member's id and type as the single address in the request.
        val 보낸사람프로토콜 = ProtocolCode()
        보낸사람프로토콜.code = item!!.id
        보낸사람프로토콜.type = item.type

        val request: TALKTasRequester = PPFVRT002Requester(
            context,
            listOf(보낸사람프로토콜),
            handler
        )
        request.makeTasRequest()
        sendRequest(request)
    }

    /**
     * Sends the member's favoriteId for removal, plus its id, which the reply exposes as
     * targetUserId for the local update.
     */
    private fun requestRemoveFavorite(item: OrgMember?) {
        dialogManager.showLoadingDialog(false)

        val request: TALKTasRequester = PPFVRT003Requester(
            context,
            listOf(item!!.favoriteId),
            item.id,
            handler
        )
        request.makeTasRequest()
        sendRequest(request)
    }

    /**
     * Passes the prepared request to the shared client instance; the requester already holds
     * handler for the reply.
     */
    private fun sendRequest(request: BaseProtocol) {
        ObfuscatedTasClientHolder.getInstance()
            .sendRequest(context, request)
    }

    /**
     * Runs on the main thread, so it can touch the adapter and dialogs directly. Every message
     * first dismisses the loading dialog shown by the request methods.
     */
    private inner class MessageHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            dialogManager.dismissLoading()
            when (msg.what) {
                // PPFVRT002 (add favorite) response
                12293 -> {
                    val request = msg.obj as PPFVRT002Requester
                    if (request.isSuccess) {
                        // Index 0 is the single member sent by requestAddFavorite, and the new
                        // favoriteId comes from the response list.
                        updateMember(
                            request.reqAddressSimpleList[0].code,
                            true,
                            request.resFavoriteIdList[0].toInt()
                        )
                        // The adapter row is refreshed before the broadcast and the DAO write. A
                        // DaoException here is swallowed; if notifyUpdate throws one, the DAO
                        // write is skipped and only the on-screen state changes.
                        try {
                            UpdateManager.getInstance().notifyUpdate(
                                65634,
                                0,
                                0,
                                null,
                                null
                            )
                            val info = OrgMember()
                            info.id = request.reqAddressSimpleList[0].code
                            info.isFavorite = true
                            info.favoriteId = request.resFavoriteIdList[0].toInt()
                            TalkDAOFactory.updateMemberFavorite(info)
                        } catch (e: DaoException) {
                            // Do nothing
                        }
                    } else {
                        // On failure, the request's status is shown in the error text, and the
                        // dialog's OK does nothing more.
                        dialogManager.showMessageWithListener(
                            context.getString(R.string.message_occur_error_code, request.status),
                            context.getString(R.string.ok)
                        ) { dialog: DialogInterface? ->
                            // Do nothing
                        }
                    }
                }
                // PPFVRT003 (remove favorite) response
                12294 -> {
                    val request = msg.obj as PPFVRT003Requester
                    if (request.isSuccess) {
                        // favoriteId is cleared to 0 both on screen and in the stored member.
                        updateMember(request.targetUserId, false, 0)
                        try {
                            UpdateManager.getInstance().notifyUpdate(
                                65634,
                                0,
                                0,
                                null,
                                null
                            )
                            val info = OrgMember()
                            info.id = request.targetUserId
                            info.isFavorite = false
                            info.favoriteId = 0
                            TalkDAOFactory.updateMemberFavorite(info)
                        } catch (e: DaoException) {
                            // Do nothing
                        }
                    } else {
                        dialogManager.showMessageWithListener(
                            context.getString(R.string.message_occur_error_code, request.status),
                            context.getString(R.string.ok)
                        ) { dialog: DialogInterface? ->
                            // Do nothing
                        }
                    }
                }
                else -> {
                    // Any other message code is treated as an error and shown with msg.what as the
                    // code.
                    dialogManager.showMessageWithListener(
                        context.getString(R.string.message_occur_error_code, msg.what),
                        context.getString(R.string.ok)
                    ) { dialog: DialogInterface? ->
                        // Do nothing
                    }
                }
            }
        }
    }
}

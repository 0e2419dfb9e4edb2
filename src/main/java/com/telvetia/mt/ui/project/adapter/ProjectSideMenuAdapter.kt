/*
 * Drives a right-side drawer menu for a project: it wires the member list, header buttons and menu
 * rows inside menuView, and turns favorite taps into network requests. Construction does all of
 * the wiring, so menuView must already hold the inflated views. Afterwards the host calls
 * refreshMenuItems to rebuild the rows, setMembers to swap the list, and toggleDrawer or
 * closeDrawer to move the drawer. A favorite tap builds an OrgMember and sends a PPFVRT002 or
 * PPFVRT003 request that carries mHandler. The reply comes back on the main thread, updates the
 * matching mMemberItem entry, redraws that row and writes the new state to the local database.
 */
package com.telvetia.mt.ui.project.adapter

import android.content.Context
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
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import app.dto.attachment.ProjectDetailItem
import app.dto.attachment.ProjectMemberItem
import app.preferences.PreferenceStore
import com.telvetia.mt.R
import com.telvetia.mt.core.protocol.BaseProtocol
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.KeyboardUtils
import com.telvetia.mt.dao.DaoException
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.protocol.ProtocolCode
import com.telvetia.mt.net.ObfuscatedTasClientHolder
import com.telvetia.mt.protocol.TALKTasRequester
import com.telvetia.mt.protocol.talk.PPFVRT002Requester
import com.telvetia.mt.protocol.talk.PPFVRT003Requester
import com.telvetia.mt.ui.component.MenuPopup
import com.telvetia.mt.ui.dialog.manager.DialogManager
import com.telvetia.mt.ui.organization.OrganizationDetailDialog
import com.telvetia.mt.ui.project.ProjectMenuItem
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity
import talk.factory.TalkDAOFactory

class ProjectSideMenuAdapter(
    private val context: Context,
    private val drawerLayout: DrawerLayout,
    private val menuView: ViewGroup,
    private val menuClickListener: MenuPopup.OnItemClickListener,
    private val dialogManager: DialogManager,
    private val mMemberItem: ArrayList<ProjectMemberItem>,
    private val mProjectDetailItemDto: ProjectDetailItem
) {

    /**
     * Created on first access, which happens in init when it is attached to the RecyclerView.
     */
    private val menuAdapter: ProjectMemberAdapter by lazy { ProjectMemberAdapter(context) }

    var memberList: List<ProjectMemberItem>? = mMemberItem

    /**
     * Bound to the main looper so replies can touch views and dialogs. Every message first
     * dismisses the loading dialog, whatever its code.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            dialogManager.dismissLoading()

            when (msg.what) {
                // TALK_PPFVRT002 응답
                12293 -> {
                    val ppfvrt002 = msg.obj as PPFVRT002Requester
                    if (ppfvrt002.isSuccess()) {
                        // Only the first requested address and the first returned favorite id are
                        // read; this matches requestFavorite, which always sends a list of one.
                        val mId = (ppfvrt002.getReqAddressSimpleList()[0] as ProtocolCode).code
                        val favoriteId = ppfvrt002.getResFavoriteIdList()[0] as Number
                        // The in-memory row is updated before the database write, so the star
                        // changes on screen even if the database update then throws.
                        updateMemberFavorite(mId, "Y", favoriteId.toInt())
                        AppLogger.debug(
                            TAG, "recv TALK_PPFVRT002 mId:"
                                    + (ppfvrt002.getReqAddressSimpleList()[0] as ProtocolCode).code
                                    + ", resFavoriteIdList:" + ppfvrt002.getResFavoriteIdList()[0]
                        )
                        // Returns after both success and DaoException, so a database error is
                        // dropped silently and the error dialog below is reached only when the
                        // server reports failure.
                        try {
                            val member = OrgMember()
                            member.setId((ppfvrt002.getReqAddressSimpleList()[0] as ProtocolCode).code)
                            member.setFavorite(true)
                            member.setFavoriteId((ppfvrt002.getResFavoriteIdList()[0] as Number).toInt())
                            TalkDAOFactory.updateMemberFavorite(member)
                            return
                        } catch (e: DaoException) {
                            return
                        }
                    }

                    // The requester's status is formatted into the error text; the empty listener
                    // means OK only closes the dialog.
                    dialogManager.showMessageWithListener(
                        context.getString(R.string.msg_tarnsaction_result_error, ppfvrt002.getStatus()),
                        context.getString(R.string.btn_ok)
                    ) { }
                }

                // TALK_PPFVRT003 응답
                12294 -> {
                    val ppfvrt003 = msg.obj as PPFVRT003Requester
                    if (ppfvrt003.isSuccess()) {
                        // Unfavoriting clears the id to 0 both in memory and in the database. The
                        // member is found by targetUserId because the request itself carried only
                        // the favorite id and that user id.
                        updateMemberFavorite(ppfvrt003.targetUserId, "N", 0)
                        AppLogger.debug(
                            TAG,
                            "recv TALK_PPFVRT003 req.targetUserId:" + ppfvrt003.targetUserId
                        )
                        try {
                            val member = OrgMember()
                            member.setId(ppfvrt003.targetUserId)
                            member.setFavorite(false)
                            member.setFavoriteId(0)
                            TalkDAOFactory.updateMemberFavorite(member)
                            return
                        } catch (e: DaoException) {
                            return
                        }
                    }

                    dialogManager.showMessageWithListener(
                        context.getString(R.string.msg_tarnsaction_result_error, ppfvrt003.getStatus()),
                        context.getString(R.string.btn_ok)
                    ) { }
                }

                else -> {
                    // Any other message code is shown as a transaction error, with the numeric
                    // code itself in the text.
                    dialogManager.showMessageWithListener(context.getString(R.string.msg_tarnsaction_result_error, msg.what), context.getString(R.string.btn_ok)) { }
                    return
                }
            }
        }
    }

    init {
        // Opening hides the keyboard over the menu. Closing scrolls the menu back to the top, so
        // the next opening starts there.
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {

            override fun onDrawerOpened(drawerView: View) {
                AppLogger.error(TAG, "onDrawerOpened")
                KeyboardUtils.hideKeyboard(context, menuView)
            }

            override fun onDrawerClosed(drawerView: View) {
                val scrollView = menuView.findViewById<NestedScrollView>(R.id.side_menu_scrollview)
                scrollView.scrollTo(0, 0)
            }

            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }
        })

        // The member list uses a vertical linear layout with default item animations, which
        // animate the single-row changes made in updateMemberFavorite.
        val rv = menuView.findViewById<RecyclerView>(R.id.member_listview)
        rv.setLayoutManager(LinearLayoutManager(rv.getContext()))
        rv.itemAnimator = DefaultItemAnimator()
        rv.setAdapter(this.menuAdapter)

        // This button always sends ROOM_EXIT; the checks below only change its icon or hide it.
        menuView.findViewById<View>(R.id.btn_project_setting).setOnClickListener {
            menuClickListener.onItemClick(
                ProjectMenuItem.ROOM_EXIT
            )
        }

        //. 프로젝트 정보 수정 버튼 draw
        menuView.findViewById<ImageButton>(R.id.btn_header_setting).setVisibility(View.VISIBLE)

        // creatorUserId is a string, so the current user id is made into one by concatenation
        // before comparing. The creator of a project with openType 0 gets the remove icon, a
        // creator of any other openType loses the button, and non-creators get the exit icon.
        if (mProjectDetailItemDto.creatorUserId == "" + PreferenceStore.getInstance(context).getUserIdnfr()) {
            if (mProjectDetailItemDto.openType == 0) {
                AppLogger.error(TAG, "btn_project_setting visible")
                menuView.findViewById<ImageButton>(R.id.btn_project_setting).setImageResource(R.drawable.ic_menu_header_remove)
            } else {
                menuView.findViewById<ImageButton>(R.id.btn_project_setting).setVisibility(View.GONE)
            }
        } else {
            AppLogger.error(TAG, "btn_project_setting gone")
            menuView.findViewById<ImageButton>(R.id.btn_project_setting).setImageResource(R.drawable.ic_menu_header_exit)
        }

        //. 보관처리 된 프로젝트의 팀원은 채널 나가기 버튼 지움.
        if ("Y" == mProjectDetailItemDto.isArchived && "Y" != mProjectDetailItemDto.isOwner) {
            // Runs after the creator check, so for an archived project where isOwner is not "Y"
            // the button is hidden even if an icon was set above.
            menuView.findViewById<View>(R.id.btn_project_setting).setVisibility(View.GONE)
        }

        //.헤더 설정 버튼
        menuView.findViewById<View>(R.id.btn_header_setting).setOnClickListener {
            menuClickListener.onItemClick(
                ProjectMenuItem.SETTING
            )
        }


        AppLogger.debug(TAG, "mMemberItem size:" + mMemberItem.size)

        // Assigning triggers a full redraw, and the adapter now holds the same list object that
        // updateMemberFavorite edits through mMemberItem.
        this.menuAdapter.members = mMemberItem

        // Tapping your own row opens your profile settings as a new task and clears activities
        // above it. Tapping anyone else opens the detail dialog with an OrgMember of type 0 that
        // carries only the user id.
        this.menuAdapter.itemClickListener = { item ->
            if (item.userId == PreferenceStore.getInstance(context).getUserIdnfr()) {
                val intent = Intent(context, SettingsMyProfileActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
            } else {
                val profIntent = Intent(context, OrganizationDetailDialog::class.java)
                val orgMember = OrgMember()
                orgMember.setType(0.toShort())
                orgMember.setId(item.userId)
                profIntent.putExtra("PROFILE_DATA", orgMember)
                context.startActivity(profIntent)
            }
        }

        // The current favorite state picks the request: "Y" sends an unfavorite by favoriteId, and
        // any other value sends a favorite by user id and type.
        this.menuAdapter.favoriteClickListener = { item ->
            val orgMember = OrgMember()
            orgMember.setType(0.toShort())
            orgMember.setId(item.userId)
            orgMember.setFavoriteId(item.favoriteId)

            if ("Y" == item.isFavorite) {
                requestUnfavorite(orgMember)
            } else {
                requestFavorite(orgMember)
            }
        }
    }

    /**
     * Closes only when the right drawer is open, so a call on a closed drawer does nothing.
     */
    fun closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT)
        }
    }

    fun toggleDrawer() {
        when {
            this.drawerLayout.isDrawerOpen(Gravity.RIGHT) -> {
                this.drawerLayout.closeDrawer(Gravity.RIGHT)
            }
            else -> {
                this.drawerLayout.openDrawer(Gravity.RIGHT)
            }
        }
    }

    /**
     * Scans every position and updates each entry whose userId matches, so duplicates all change
     * and the last match is returned. Returns null when the adapter's list is null or no id
     * matches. Loop bounds come from the adapter's list while entries come from mMemberItem, so
     * the two must hold the same items; they do after init, which gave mMemberItem to the adapter.
     */
    fun updateMemberFavorite(memberId: Int, isFavorite: String, favoriteId: Int): ProjectMemberItem? {
        var position: Int = -1
        menuAdapter.members?.let { list ->
            for (i in list.indices) {
                if (mMemberItem[i].userId == memberId) {
                    mMemberItem[i].isFavorite = isFavorite
                    mMemberItem[i].favoriteId = favoriteId
                    // Redraws only this row, so the rest of the list keeps its state and the
                    // change can animate.
                    this.menuAdapter.notifyItemChanged(i)
                    position = i
                }
            }
        }

        if (position != -1) {
            return menuAdapter.members?.get(position)
        }
        return null
    }

    /**
     * Replaces the adapter's list and redraws it fully; mMemberItem is left as it was, and
     * favorite replies still edit that list.
     */
    fun setMembers(memberItems: ArrayList<ProjectMemberItem>?) {
        this.menuAdapter.members = memberItems
    }

    /**
     * Clears and re-inflates every row on each call, so repeated calls don't pile up duplicates.
     * Which rows appear and in what order comes from buildProjectMenu with the four flags.
     */
    fun refreshMenuItems(isEnded: Boolean, isOwner: Boolean, isMember: Boolean, isNotice: Boolean) {
        val menuList = ProjectMenuItem.buildProjectMenu(context, isEnded, isOwner, isMember, isNotice)
        val menuListView = menuView.findViewById<LinearLayout>(R.id.menu_list)
        menuListView.removeAllViews()

        val inflater = LayoutInflater.from(menuListView.context)
        for (menuItem in menuList) {
            // Inflated without a parent, so the row root's layout params are dropped and the
            // LinearLayout's defaults apply when it is added.
            val item = inflater.inflate(R.layout.menu_popuprow, null, false)
            bindMenuItem(item, menuItem)
            menuListView.addView(item)
        }
    }

    private fun bindMenuItem(menuRowView: View, menuItem: ProjectMenuItem) {
        menuRowView.tag = menuItem
        menuRowView.findViewById<View>(R.id.item_imageview).setBackgroundResource(menuItem.getId())
        menuRowView.findViewById<TextView>(R.id.item_textview).setText(context.getString(menuItem.getName()))

        val btnMenuItem = menuRowView.findViewById<View>(R.id.menu_item_layout)
        // Each row click forwards its item and then closes the right drawer.
        btnMenuItem.setOnClickListener { menuClickListener.onItemClick(menuItem); drawerLayout.closeDrawer(Gravity.RIGHT) }

        // Only the listed items get a divider line. Other rows keep the layout's default, because
        // each row is freshly inflated and never recycled.
        if (menuItem == ProjectMenuItem.NEW_TODO ||
            menuItem == ProjectMenuItem.NEW_SCHEDULE ||
            menuItem == ProjectMenuItem.NEW_TOPIC ||
            menuItem == ProjectMenuItem.VOTE ||
            menuItem == ProjectMenuItem.PIN_REG ||
            menuItem == ProjectMenuItem.PIN_UNREG ||
            menuItem == ProjectMenuItem.SHOW_MEMBER ||
            menuItem == ProjectMenuItem.ADD_MEMBER) {
            menuRowView.findViewById<View>(R.id.bottom_line).setVisibility(View.VISIBLE)
        }

        //. 프로젝트 소유자가 아닌 경우 새 토픽, 팀원 추가 비활성화
        if (mProjectDetailItemDto.creatorUserId != "" + PreferenceStore.getInstance(context).getUserIdnfr()) {
            if (menuItem == ProjectMenuItem.NEW_TOPIC || menuItem == ProjectMenuItem.ADD_MEMBER) {
                menuRowView.findViewById<TextView>(R.id.item_textview).setTextColor(context.getResources().getColor(R.color.menu_popup_lightgray))
            }
        }
    }

    /**
     * Sends a one-element address list built from the member's id and type; the handler reads the
     * first element back when the reply arrives.
     */
    private fun requestFavorite(orgMember: OrgMember) {
        val protocolCode = ProtocolCode()
        protocolCode.code = orgMember.getId()
        protocolCode.type = orgMember.getType()

        val request: TALKTasRequester = PPFVRT002Requester(context, listOf(protocolCode), mHandler)
        request.makeTasRequest()
        sendRequest(request)
    }

    private fun requestUnfavorite(orgMember: OrgMember) {
        val request: TALKTasRequester =
            PPFVRT003Requester(context, listOf(orgMember.getFavoriteId()), orgMember.getId(), mHandler)
        request.makeTasRequest()
        sendRequest(request)
    }

    /**
     * Every request goes through the shared client instance with this context; replies come back
     * through the Handler each requester was built with.
     */
    private fun sendRequest(protocol: BaseProtocol) {
        ObfuscatedTasClientHolder.getInstance().sendRequest(context, protocol)
    }

    companion object {

        val TAG: String = ProjectSideMenuAdapter::class.java.simpleName
    }

}

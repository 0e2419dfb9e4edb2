/*
 * Builds and runs a menu in a drawer on the right edge for one topic. populateMenu gets the
 * entries that fit the caller's flags from ProjectMenuItem.buildTopicMenu, inflates one row per
 * entry and lets bindMenuItem set up each row. Clicking a row sends the entry to the supplied
 * listener and then closes the drawer, and toggleDrawer opens or closes the drawer. A drawer
 * listener added at construction hides the keyboard when the drawer opens and scrolls the menu
 * back to the top when it closes, so the next opening starts at the first entry.
 */
package com.telvetia.mt.ui.project.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import com.telvetia.meettalk.R
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.KeyboardUtils
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.ui.component.MenuPopup
import com.telvetia.mt.ui.organization.adapter.MemberListAdapter2
import com.telvetia.mt.ui.project.ProjectMenuItem
import app.preferences.PreferenceStore
import app.dto.attachment.TopicItem

class TopicSideMenuAdapter(
    private val context: Context,
    private val drawerLayout: DrawerLayout,
    private val menuView: ViewGroup,
    private val menuClickListener: MenuPopup.OnItemClickListener,
    private val mTimeLineItem: TopicItem
) {
    /**
     * Built by createMemberAdapter only the first time it is read.
     */
    private val memberAdapter: MemberListAdapter2 by lazy { createMemberAdapter() }
    var items: List<OrgMember>? = null

    init {
        // Registered once per instance, so this listener stays attached to the drawer for as long
        // as the drawer lives.
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) = Unit

            override fun onDrawerOpened(drawerView: View) {
                AppLogger.error(TAG, "onDrawerOpened")
                KeyboardUtils.hideKeyboard(context, menuView)
            }

            override fun onDrawerClosed(drawerView: View) {
                val scrollView = menuView.findViewById<NestedScrollView>(R.id.scroll_view)
                // Runs on every close, so a long menu left scrolled down shows from the top again
                // when reopened.
                scrollView.scrollTo(0, 0)
            }

            override fun onDrawerStateChanged(newState: Int) = Unit
        })
    }

    fun toggleDrawer() {
        // Both branches use Gravity.RIGHT, so menuView must be the drawer laid out on the right
        // edge for the toggle to reach it.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT)
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT)
        }
    }

    fun populateMenu(
        itemCount: Int,
        isOwner: Boolean,
        isAttendant: Boolean,
        isCompleted: Boolean,
        isAllAuth: Boolean,
        isSubTopic: Boolean
    ) {
        // The five flags go unchanged to buildTopicMenu, which decides which entries appear and in
        // what order.
        val menuItems =
            ProjectMenuItem.buildTopicMenu(
                context,
                isOwner,
                isAttendant,
                isCompleted,
                isAllAuth,
                isSubTopic
            )

        val menuContainer = menuView.findViewById<LinearLayout>(R.id.side_menu_container)
        // Clearing first means repeated calls rebuild the list and never append a second copy of
        // every row.
        menuContainer.removeAllViews()
        val inflater = LayoutInflater.from(menuContainer.context)

        menuItems.forEach { item ->
            val itemView =
                inflater.inflate(
                    R.layout.item_pmfs_details_left_menu,
                    null,
                    false
                )
            bindMenuItem(itemView, item)
            menuContainer.addView(itemView)
        }
    }

    private fun bindMenuItem(itemView: View, item: ProjectMenuItem) {
        // The tag holds the entry, so any code that holds only the row view can recover which
        // entry it is.
        itemView.tag = item

        // item.id serves directly as the drawable resource for the icon.
        itemView.findViewById<View>(R.id.left_menu_icon_view)
            .setBackgroundResource(item.id)

        itemView.findViewById<TextView>(R.id.left_menu_title_view)
            .setText(context.getString(item.getName()))

        // Only the wrapper view takes clicks, and the lambda captures this row's entry.
        itemView.findViewById<View>(R.id.side_menu_wrapper)
            .setOnClickListener { handleItemClick(item, it) }

        // The generic title set above is replaced here: pinYn equal to "Y" shows the release text,
        // and any other value, including null, shows the pin-to-top text.
        if (item == ProjectMenuItem.TOPIC_PIN) {
            if ("Y" == mTimeLineItem.pinYn) {
                itemView.findViewById<TextView>(R.id.left_menu_title_view).setText(R.string.topic_info_menu_pin_release)
            } else {
                itemView.findViewById<TextView>(R.id.left_menu_title_view).setText(R.string.topic_info_menu_pin_top_fix)
            }
        }

        // Only these five entries show their divider; all other rows keep whatever visibility the
        // layout gives them.
        if (item == ProjectMenuItem.NEW_SUBTOPIC || item == ProjectMenuItem.TOPIC_CHANGE_RIGHT || item == ProjectMenuItem.TALK_ROOM || item == ProjectMenuItem.TOPIC_VOTE || item == ProjectMenuItem.TOPIC_NOTIFICATION) {
            itemView.findViewById<View>(R.id.left_menu_divider_view).setVisibility(View.VISIBLE)
        }

        if (item == ProjectMenuItem.TOPIC_DELETE) {
            // The delete title turns red when the stored user id matches the topic creator, and
            // blue in every other case.
            if (mTimeLineItem.creatorUserId == PreferenceStore.getInstance(context).userIdnfr) {
                itemView.findViewById<TextView>(R.id.left_menu_title_view).setTextColor(context.resources.getColor(R.color.colorResultRed))
            } else {
                itemView.findViewById<TextView>(R.id.left_menu_title_view).setTextColor(context.resources.getColor(R.color.colorRequestBlue))
            }
        }
    }

    private fun handleItemClick(item: ProjectMenuItem, view: View) {
        // The listener runs before the drawer starts closing.
        menuClickListener.onItemClick(item)
        drawerLayout.closeDrawer(Gravity.RIGHT)
    }

    private fun createMemberAdapter(): MemberListAdapter2 {
        return MemberListAdapter2(context)
    }

    companion object {
        val TAG: String = TopicSideMenuAdapter::class.java.simpleName
    }
}

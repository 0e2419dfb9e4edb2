/*
 * Lets the user pick where shared content goes, choosing either contacts from an organization tree
 * or an existing talk room on two tabbed ViewPager2 pages. onCreate fills the pager adapter with
 * the two fragments, reusing any that the fragment manager restored under FragmentStateAdapter's
 * "f0"/"f1" tags. Tab changes and touches read state back from those fragments by fixed index to
 * enable the send button and to lock or unlock swiping. Sending builds a TalkConversationActivity
 * intent carrying the incoming share payload plus the chosen room or members, while closing clears
 * the ShareDataActivity cache instead.
 */
package com.telvetia.mt.ui.share

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent

import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.TabPagerLayoutBinding
import com.telvetia.mt.core.utils.KeyboardUtils
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.ui.BaseFragment
import com.telvetia.mt.ui.PermissionLockActivity
import com.telvetia.mt.ui.UserSession
import com.telvetia.mt.ui.organization.OrganizationTreeFragment
import com.telvetia.mt.ui.talk.TalkConversationActivity
import com.telvetia.mt.ui.talk.TalkRoomFragment2
import talk.factory.TalkDAOFactory

class ShareTargetSelectorActivity : PermissionLockActivity() {

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * Returns the pre-built fragments from items, with position used directly as the index, so the
     * order of insertion in onCreate (0 = organization tree, 1 = talk rooms) is the order every
     * other method assumes.
     */
    inner class PageAdapter : FragmentStateAdapter(this@ShareTargetSelectorActivity) {
        val items = mutableListOf<BaseFragment>()

        override fun createFragment(position: Int): Fragment {
            return items[position]
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    private lateinit var bind: TabPagerLayoutBinding
    private lateinit var pageAdapter: PageAdapter

    /**
     * Shared by the close button and the back callback, so both paths hide the keyboard and drop
     * the cached share data before finishing.
     */
    fun dismiss() {
        KeyboardUtils.hideKeyboard(this, bind.root)
        ShareDataActivity.clearCache()
        finish()
    }

    /**
     * Reads the count from whichever page is showing, for example 3 selected members enables the
     * button and formats the title with 3; any other page type yields 0, which disables the
     * button.
     */
    fun updateSelectionState() {
        val item = pageAdapter.items[bind.pager.currentItem]
        val count = when (item) {
            is OrganizationTreeFragment -> item.selectedCount
            is TalkRoomFragment2 -> item.listCount
            else -> 0
        }
        bind.button.isEnabled = count > 0
        bind.textView.text = getString(R.string.title_chat_members, count)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // The event is dispatched first so the fragments can update their state before the swipe
        // lock below reads it.
        val parent = super.dispatchTouchEvent(event)
        // Both casts rely on items holding exactly the two fragment types added in onCreate, at
        // these positions.
        val page = pageAdapter.items[0]
        val selectedFragment = pageAdapter.items[1]
        // Paging is only allowed while neither page reports one of these states
        val scrolledOrSorted = (page as OrganizationTreeFragment).isTopItemVisible() ||
                (selectedFragment as TalkRoomFragment2).isLatestSort()
        val refreshingOrFiltered = (pageAdapter.items[0] as OrganizationTreeFragment).isRefreshing() ||
                (pageAdapter.items[1] as TalkRoomFragment2).isFilterEnabled()
        // Swiping is only allowed when all four fragment checks return false.
        bind.pager.isUserInputEnabled = !refreshingOrFiltered && !scrolledOrSorted
        return parent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = DataBindingUtil.setContentView<TabPagerLayoutBinding>(this, R.layout.tab_pager_layout)
        bind.imageButton.setOnClickListener { dismiss() }
        bind.button.setOnClickListener { startConversation() }
        pageAdapter = PageAdapter()
        // Reusing the restored fragment avoids adding a second instance after recreation; a new
        // one is created only when the manager has none under that tag.
        pageAdapter.items.add(supportFragmentManager.findFragmentByTag("f0") as? OrganizationTreeFragment ?: OrganizationTreeFragment().apply {
            arguments = Bundle().apply { putInt("EXTRA_CALL_TYPE", 5) }
        })
        pageAdapter.items.add(supportFragmentManager.findFragmentByTag("f1") as? TalkRoomFragment2 ?: TalkRoomFragment2().apply {
            arguments = Bundle().apply { putInt("ROOM_SELECT_TYPE", 1) }
        })
        val tabLayout = bind.tabLayout
        tabLayout.setTabTextColors(Color.parseColor("#b1b1b1"), tabLayout.resources.getColor(R.color.orange))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                KeyboardUtils.hideKeyboard(this@ShareTargetSelectorActivity, tab?.view)
                updateSelectionState()
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        bind.pager.apply {
            // With only two pages, a limit of 1 keeps both fragments alive, so the touch and tab
            // handlers can query the page that is not showing.
            offscreenPageLimit = 1
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            adapter = pageAdapter
            isUserInputEnabled = true
            // Position 0 gets the contact label; every other position gets the chat room label.
            TabLayoutMediator(tabLayout, this) { tab, position ->
                val labelId = if (position == 0) R.string.label_contact_tab else R.string.label_chat_room_tab
                tab.text = getString(labelId)
            }.attach()
        }

        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                dismiss()
            }
        })
    }

    private fun startConversation() {
        val item = pageAdapter.items[bind.pager.currentItem]
        // Only one of list or room can be set, depending on which page is current.
        var list: List<OrgMember>? = null
        (item as? OrganizationTreeFragment)?.let { fragment ->
            list = fragment.selectedList
        }
        var room: TalkRoom? = null
        (item as? TalkRoomFragment2)?.let { fragment ->
            room = fragment.selectedRoom
        }
        // 나에게쓰기를 선택했나 체크
        var myTalk = false
        list?.let { orgMemberList ->
            val limit = orgMemberList.size > 400
            if (limit) {
                // More than 400 members shows an alert and returns without opening a conversation.
                dialogManager.showAlert(getString(R.string.limit_person_group_chat, "400"), getString(R.string.common_ok))
                return
            }
            // True only for a one-member list that is the current user; [me] sets it, while [me,
            // A, B] becomes [A, B] below and [A] is kept unchanged.
            myTalk =
                orgMemberList.size == 1 && orgMemberList[0].id == UserSession.userId
            // 나만 빼고
            if (!myTalk && orgMemberList.size > 1) {
                list = orgMemberList.filter { it.id != UserSession.userId }
            }
        }
        // 초기 전송용 대화방열기
        val i = Intent(this, TalkConversationActivity::class.java)
        i.apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("IS_INITIALIZATION", true)
            // 초기 전송용 대화방열기 공유할 데이터를 같이 covo에 전달한다.
            putExtra("TALK_SHARE_DATA", this@ShareTargetSelectorActivity.intent.getSerializableExtra("TALK_SHARE_DATA"))

            // A selected room takes precedence, and its own isMyTalk() decides the flag.
            if (room != null) {
                putExtra("ROOM_INFO", room).putExtra("IS_MYTALK", room!!.isMyTalk())
            } else list?.let {
                // 개인 나에게 쓰기면 방이 있을 수있다...
                if(myTalk) {
                    // When no room is found, IS_MYTALK is still set but ROOM_INFO is left out.
                    val roomInfo = TalkDAOFactory.getRoomInfoByIds(50, 50, UserSession.userId)
                    putExtra("IS_MYTALK", true)
                    roomInfo?.let {
                        putExtra("ROOM_INFO", roomInfo)
                    }
                } else {
                    // The member list goes out twice, once as parcelables and once as an array of
                    // id strings.
                    putParcelableArrayListExtra("ADDRESS_LIST", ArrayList(list!!))
                    putExtra("USERIDNFR_LIST", list!!.map { it.id.toString() }.toTypedArray())
                }
            }
        }

        // The activity finishes right after launching, so back does not return to the selector.
        startActivity(i)
        finish()
    }
}

/*
 * Shows who reacted to one talk message, with one swipeable page per reaction kind. onCreate loads
 * the message from local storage, builds the tab list from its counts and gives that list to both
 * the tab bar and the ViewPager2 adapter, so tab index and page index match; each side forwards
 * selection to the other. Each page is a ReactionUsersFragment that gets room, message and
 * reaction tag as arguments, requests the users for that tag and fills a member list. When the
 * "all" page loads, it recounts the reactions from the returned users, saves the counts to the
 * database and broadcasts an update.
 */
package com.telvetia.mt.ui.talk

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.AbstractRecyclerBinding
import com.telvetia.meettalk.databinding.TabPagerBinding
import com.telvetia.mt.constants.simpleNameOf
import com.telvetia.mt.core.ui.updater.UpdateManager
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.push.talk.TalkReaction
import com.telvetia.mt.protocol.talk.V2_PPTALK205_ReactionUsers
import com.telvetia.mt.ui.AbstractTMTFragmentV2
import com.telvetia.mt.ui.PermissionLockActivity
import com.telvetia.mt.ui.UserSession
import com.telvetia.mt.ui.organization.OrganizationDetailDialog
import com.telvetia.mt.ui.organization.adapter.OrganizationListAdapter
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity
import com.telvetia.mt.utils.widget.tab.ReactionScrollableTabBar
import talk.factory.TalkDAOFactory
import app.preferences.PreferenceStore

class TalkReactionUserActivity : PermissionLockActivity() {
    // 레이아웃
    private lateinit var bind: TabPagerBinding

    // 전달 파라미터
    private val talkId : Int by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Read on first access from the launching intent; -1 when the extra is absent or the
        // intent is null.
        intent?.getIntExtra("talkId", -1) ?: -1
    }

    /**
     * Passed on to every page; the fragment compares it with 250 to decide click handling and
     * image display.
     */
    private val roomType : Int by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        intent?.getIntExtra("roomType", -1) ?: -1
    }

    /**
     * 메시지별 이모지 개수에 맞춘 탭 정보를 생성한다.
     */
    private fun buildReactionTabs(message: TalkMessage): List<ReactionScrollableTabBar.ReactionTab> {
        // Tabs are added in a fixed order, and only for counts above zero, so a reaction kind
        // nobody used gets no page.
        val tabs = mutableListOf<ReactionScrollableTabBar.ReactionTab>()

        if(message.likeCount > 0) tabs.add(ReactionScrollableTabBar.ReactionTab("ok", message.likeCount))
        if(message.replyCount > 0) tabs.add(ReactionScrollableTabBar.ReactionTab("like", message.replyCount))
        if(message.readCount > 0) tabs.add(ReactionScrollableTabBar.ReactionTab("love", message.readCount))
        if(message.shareCount > 0) tabs.add(ReactionScrollableTabBar.ReactionTab("haha", message.shareCount))
        if(message.bookmarkCount > 0) tabs.add(ReactionScrollableTabBar.ReactionTab("sad", message.bookmarkCount))
        if(message.pinCount > 0) tabs.add(ReactionScrollableTabBar.ReactionTab("angry", message.pinCount))

        // 그리고 모두 탭은 맨 앞에 추가한다.
        val allCount = tabs.sumOf { it.count }
        // The "all" tab is inserted at index 0 with the sum of the other tabs. For example, if
        // only two counts are non-zero, 2 and 3, the result is all(5) followed by those two tabs,
        // and page 0 is always the combined list.
        tabs.add(0, ReactionScrollableTabBar.ReactionTab("all", allCount))

        return tabs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bind = DataBindingUtil.setContentView(this, R.layout.tab_pager)
        bind.backButton.setOnClickListener { finish() }

        // The message must already exist locally for this talkId and session, because its counts
        // decide which tabs and pages exist.
        val message = TalkDAOFactory.getMessageInfoById(talkId, UserSession.sessionFlag)!!

        // 동적으로 탭 개수 계산
        val tabs = buildReactionTabs(message)

        // ReactionTabBar에 탭 설정
        bind.tabBar.setTabs("", buildReactionTabs(message))
        // Tab position maps straight to page index, because the tab bar and the adapter are built
        // from the same message counts in the same order.
        bind.tabBar.setOnTabSelectedListener { _, position ->
            bind.viewPager.setCurrentItem(position, true) // ViewPager 전환
        }

        // ViewPager2 설정
        bind.viewPager.adapter = ReactionPagerAdapter(this, tabs, message)
        bind.viewPager.setCurrentItem(0, false)          /** → ViewPage2를 1페이지로 강제 설정 */
        // Keeps one neighbouring page alive on each side, so a swipe back does not recreate that
        // fragment and repeat its request.
        bind.viewPager.offscreenPageLimit = 1

        // 페이지 변경 시 탭 바 동기화
        bind.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(page: Int) {
                super.onPageSelected(page)
                val className : String = simpleNameOf(this)
                AppLogger.error(className, "onPageSelected=$page")

                // 페이지 변경 시 탭 바 UI 업데이트
                bind.tabBar.setCurrentTab(page)
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

     /**
     * ViewPager2 어댑터
     */
    inner class ReactionPagerAdapter(
        fragmentActivity: FragmentActivity,
        val reactionTabs: List<ReactionScrollableTabBar.ReactionTab>,
        val message: TalkMessage
    ) : FragmentStateAdapter(fragmentActivity) {

        /**
         * One page per tab, so the count is always at least one because of the "all" tab.
         */
        override fun getItemCount(): Int = reactionTabs.size

        override fun createFragment(position: Int): Fragment {
            val fragment = ReactionUsersFragment()
            val args = Bundle().apply {
                // The page's tag is sent to the server as the reaction filter. Page 0 sends "all",
                // which turns on the recount path in the fragment.
                putString("type", reactionTabs[position].tag)
                putInt("roomType", roomType) // 250: 특수방
                putInt("roomId", message.roomId)
                putInt("talkId", message.talkId)
            }

            // Values travel as fragment arguments rather than constructor parameters, so
            // FragmentStateAdapter can recreate the fragment with the same data after a state
            // restore.
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 탭마다 개별 리스트 표시 Fragment
     */
    class ReactionUsersFragment : AbstractTMTFragmentV2() {

        private lateinit var bind: AbstractRecyclerBinding
        /**
         * Created lazily because it needs requireContext(). Its first access is in onCreateView,
         * after the fragment is attached.
         */
        private val adapter: OrganizationListAdapter by lazy {
            OrganizationListAdapter(
                requireContext(),
                false,
                { item -> // 아이템 클릭 시
                    if (isSpecialRoom()) {
                        return@OrganizationListAdapter  // 특수방에서는 클릭 처리 생략
                    }

                    // A tap on the current user's own row opens the own-profile settings screen.
                    // Any other row opens the member detail screen.
                    if (item.id == PreferenceStore.getInstance(context).userIdnfr) {
                        // 본인 프로핑 화면으로 이동
                        val intent = Intent(context, SettingsMyProfileActivity::class.java)
                        // NEW_TASK is set because the start goes through the fragment's context,
                        // and CLEAR_TOP reuses an existing profile screen on the stack.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        context?.startActivity(intent)

                    } else {
                        // 상대방 프로필 화면으로 이동
                        // 프로필 표시용 객체 준비
                        val intent = Intent(context, OrganizationDetailDialog::class.java)
                        // A minimal member with only type 0 and the id is passed. The detail
                        // screen gets everything else from that id.
                        val orgMember = OrgMember().apply {
                            type = 0
                            id = item.id
                        }
                        intent.putExtra("PROFILE_DATA", orgMember)

                        context?.startActivity(intent)
                    }
                }
            ).apply {
                // Reaction mode is set on the shared adapter before any rows arrive, so every
                // bound row shows the displayNote reaction filled in below.
                isReactionMode = true
                isDefaultImage = isSpecialRoom()  // 특수방에서는 기본 이미지 사용
            }
        }

        /** 현재방이 특수방인지 여부 */
        private fun isSpecialRoom() : Boolean {
            // Defaults to -1 when there are no arguments, which counts as a normal room.
            val roomType = arguments?.getInt("roomType") ?: -1
            return roomType == 250
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            bind = AbstractRecyclerBinding.inflate(inflater, container, false)
            bind.recycler.run {
                layoutManager = LinearLayoutManager(requireActivity())
                itemAnimator = DefaultItemAnimator()
                // Qualified with this@ReactionUsersFragment so the fragment's lazy adapter is
                // used, not RecyclerView's own adapter property inside run.
                adapter = this@ReactionUsersFragment.adapter
            }

            return bind.root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            val roomId = arguments?.getInt("roomId") ?: -1
            val talkId = arguments?.getInt("talkId") ?: -1
            val reactionTag = arguments?.getString("type") ?: ""
            // The request starts only after the view and recycler exist, because the response
            // writes straight into the adapter.
            requestReactionUsers(roomId, talkId, reactionTag)
        }

        override fun initViews() {

        }

        private fun requestReactionUsers(roomId: Int, talkId: Int, reaction: String) {
            val request = V2_PPTALK205_ReactionUsers(roomId, talkId, reaction)
            // The callback runs only on success. Any other response leaves the list empty and the
            // stored counts unchanged.
            sendRequest(request) { response ->
                if (response.isSuccess) {
                    // Each returned user becomes an OrgMember whose displayNote holds that user's
                    // reaction tag. A null user list clears the page.
                    adapter.replaceItems(
                        response.responseData?.users?.map {
                            OrgMember().apply {
                                id = it.userId
                                name = it.name
                                position = it.position
                                deptName = it.deptName
                                company = it.company
                                pictureUrl = it.pictureUrl
                                nickname = it.nickname
                                displayNote = it.reaction
                            }
                        } ?: emptyList()
                    )

                    // Only the "all" response holds every reacting user, so only that page can
                    // rebuild the full per-kind counts.
                    if (response.reaction == "all") {
                        // 탭 그룹 "모두" 조회 시 넘어온 모든 유저로 이모지별 개수와 내 reaction을 구해
                        //  1. 해당 메시지 데이터베이스 업데이트(탭 개수 포함)
                        //  2. 변경 이벤트 전달
                        val allUsers = response.responseData?.users
                        allUsers?.let { users ->
                            val mine = users.firstOrNull { it.userId == UserSession.sessionFlag }

                            // Counts come from the returned user list, not from the stored
                            // message. For example, users reacting ok, ok and sad give ok=2, sad=1
                            // and the other four counts 0. The user's own reaction is the tag on
                            // the entry whose userId matches UserSession.sessionFlag, or an empty
                            // string if there is no such entry.
                            val reaction = TalkReaction(response.roomId, response.talkId,
                                ok = users.filter { it.reaction == "ok" }.size,
                                like = users.filter { it.reaction == "like" }.size,
                                love = users.filter { it.reaction == "love" }.size,
                                haha = users.filter { it.reaction == "haha" }.size,
                                sad = users.filter { it.reaction == "sad" }.size,
                                angry = users.filter { it.reaction == "angry" }.size,
                                reaction = mine?.reaction ?: ""
                            )

                            // DB 저장
                            TalkDAOFactory.updateReactionCount(
                                response.talkId,
                                reaction.ok,
                                reaction.like,
                                reaction.love,
                                reaction.haha,
                                reaction.sad,
                                reaction.angry,
                                reaction.reaction
                            )

                            // Broadcasts the recounted TalkReaction with its roomId, so other
                            // screens can refresh after the database write above.
                            UpdateManager.getInstance().notifyUpdate(
                                524337,
                                reaction.roomId, 0,
                                reaction, null
                            )
                        }
                    }
                }
            }
        }
    }
}

/*
 * Hosts two VoteListFragment pages in a ViewPager2 with linked tabs: page 0 has status 0 and page
 * 1 has status 1, and both also get the activity's intent extras. The right button enters a
 * selection mode that shows the submit button and a loading bar on the current page, and the
 * submit button leaves it. On each touch event, pager swiping is turned off while either fragment
 * reports a selected tab or visible search. The write screen is started for a result, and a
 * successful return reloads page 0. pageAdapter is assigned in onCreate, and touch handling and
 * results assume it holds both fragments.
 */
package com.telvetia.mt.ui.vote

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.TabPagerBinding2
import com.telvetia.mt.core.utils.KeyboardUtils
import com.telvetia.mt.ui.BaseFragment
import com.telvetia.mt.ui.PermissionLockActivity

class VoteMainActivity : PermissionLockActivity() {

    private lateinit var binding: TabPagerBinding2

    /**
     * The fragments list is filled once in onCreate, and createFragment hands back those same
     * instances, so the activity can call into them by index.
     */
    inner class PageAdapter : FragmentStateAdapter(this) {
        val fragments: MutableList<BaseFragment>

        init {
            fragments = ArrayList()
        }

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }

    /**
     * The extras are read lazily from the intent on first access; missing ints become -1
     * (projectStatus becomes 0) and missing strings become "".
     */
    private val roomId: Int by lazy {
        intent.getIntExtra("roomId", -1)
    }
    private val roomTitle: String by lazy {
        intent.getStringExtra("roomTitle") ?: ""
    }
    private val projectId: Int by lazy {
        intent.getIntExtra("projectId", -1)
    }
    private val projectTitle: String by lazy {
        intent.getStringExtra("projectTitle") ?: ""
    }
    private val projectTopicId: Int by lazy {
        intent.getIntExtra("projectTopicId", -1)
    }
    private val projectTopicTitle: String by lazy {
        intent.getStringExtra("projectTopicTitle") ?: ""
    }
    private val projectStatus: Int by lazy {
        intent.getIntExtra("projectStatus", 0)
    }

    lateinit var pageAdapter: PageAdapter

    companion object {
        private val TAG: String = VoteMainActivity::class.java.simpleName
        /**
         * Request code for VoteWriteActivity, checked in onActivityResult.
         */
        const val REQUEST_WRITE_VOTE = 855
        const val REQUEST_CODE_VOTE_REFRESH = 856

        fun getTag(): String {
            return TAG
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The event is dispatched first, so the fragment state checked below already reflects this
        // touch.
        val result = super.dispatchTouchEvent(ev)

        // The fixed indexes and casts assume exactly the two VoteListFragment pages built in
        // onCreate.
        val isTabSelected = (pageAdapter.fragments[0] as VoteListFragment).isTabSelected() ||
            (pageAdapter.fragments[1] as VoteListFragment).isTabSelected()
        val searchVisible = (pageAdapter.fragments[0] as VoteListFragment).isSearchVisible() ||
            (pageAdapter.fragments[1] as VoteListFragment).isSearchVisible()
        // Swiping is allowed only when neither page has a selected tab or a visible search; for
        // example, a visible search on page 1 turns it off.
        val value = if (searchVisible || isTabSelected) false else true
        binding.pager.isUserInputEnabled = value

        return result
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return
        }
        // Only the status 0 page is reloaded after writing a vote.
        if (requestCode == REQUEST_WRITE_VOTE) {
            (pageAdapter.fragments[0] as VoteListFragment).requestVotes()
        }
    }

    private fun hideSelectionMode() {
        with(binding) {
            submitButton.visibility = View.GONE
            rightButton.visibility = View.VISIBLE
            // A projectStatus of 1 keeps the write button hidden, matching the rule in onCreate.
            leftButton.visibility = if (projectStatus == 1) View.GONE else View.VISIBLE
        }
        pageAdapter.fragments.forEach {
            val fragment = it as VoteListFragment
            fragment.hideLoadingBar()
        }
    }

    private fun showSelectionMode() {
        with(binding) {
            submitButton.visibility = View.VISIBLE
            rightButton.visibility = View.GONE
            leftButton.visibility = View.GONE
        }
        pageAdapter.fragments.forEachIndexed { index, baseFragment ->
            val fragment = baseFragment as VoteListFragment
            // Only the page at currentItem gets true; with currentItem 1, page 0 gets false and
            // page 1 gets true.
            fragment.showLoadingBar(binding.pager.currentItem == index)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<TabPagerBinding2>(this, R.layout.activity_main)
        with(binding) {
            // Each fragment releases its loading state before the activity finishes.
            centerButton.setOnClickListener {
                pageAdapter.fragments.forEach {
                    val fragment = it as VoteListFragment
                    fragment.releaseLoading()
                }
                finish()
            }
            leftButton.setOnClickListener { openWriteVote() }
            leftButton.visibility = if (projectStatus == 1) View.GONE else View.VISIBLE
            rightButton.setOnClickListener { showSelectionMode() }
            submitButton.setOnClickListener { hideSelectionMode() }
        }
        pageAdapter = PageAdapter().apply {
            fragments.add(VoteListFragment().apply {
                arguments = Bundle().apply {
                    putInt("status", 0)
                    // putAll runs after putInt, so an intent extra named "status" replaces the
                    // page's value.
                    intent.extras?.let { putAll(it) }
                }
            })
            fragments.add(VoteListFragment().apply {
                arguments = Bundle().apply {
                    putInt("status", 1)
                    intent.extras?.let { putAll(it) }
                }
            })
        }

        // The !! throws if the layout has no tab_layout view.
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)!!
        tabLayout.setTabTextColors(
            Color.parseColor("#b1b1b1"), tabLayout.resources.getColor(R.color.white)
        )
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                KeyboardUtils.hideKeyboard(
                    this@VoteMainActivity, tab?.view
                )
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        val viewPager = findViewById<ViewPager2>(R.id.view_pager)!!
        // With two pages, a limit of 1 keeps the off-screen page alive, so both fragments stay
        // created.
        viewPager.offscreenPageLimit = 1
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewPager.adapter = pageAdapter
        viewPager.isUserInputEnabled = true
        // Tab 0 gets onp_054 and every other position gets onp_044; updateTabCount reuses the same
        // strings.
        TabLayoutMediator(
            tabLayout, viewPager
        ) { tab, position ->
            val tabTitle: String = when (position) {
                0 -> {
                    getString(R.string.onp_054)
                }

                else -> {
                    getString(R.string.onp_044)
                }
            }
            tab.setText(tabTitle)
        }.attach()
    }

    fun openWriteVote() {
        val intent = Intent(this, VoteWriteActivity::class.java)
        // Copies every extra, so the write screen sees the same room and project values.
        if (this.intent.extras != null) {
            intent.apply {
                putExtras(this@VoteMainActivity.intent.extras!!)
            }
        }
        // Its result arrives in onActivityResult under REQUEST_WRITE_VOTE.
        startActivityForResult(intent, REQUEST_WRITE_VOTE)
    }

    /**
     * FAB visibility
     */
    fun setFabVisibility(visibility: Boolean) {
        // Submit 버튼 상태인 경우
        if (binding.submitButton.visibility == View.VISIBLE) return
        // Any call is ignored while selection mode shows the submit button.
        binding.leftButton.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * Tab title text update
     */
    fun updateTabCount(position: Int, count: Int) {
        // Returns silently when no tab exists at that position.
        val tab = binding.tabLayout.getTabAt(position) ?: return
        // The count is added in parentheses; position 1 with count 4 gives the onp_044 text
        // followed by " (4)".
        tab.setText(
            "${
                if (position == 0) this.getString(R.string.onp_054) else this.getString(
                    R.string.onp_044
                )
            } ($count)"
        )
    }
}

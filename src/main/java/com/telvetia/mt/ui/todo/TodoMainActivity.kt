/*
 * Hosts five to-do list fragments in a tabbed pager and connects the tab labels, a search bar, a
 * status filter dialog and a write screen to them. The activity keeps the fragment instances in
 * PageAdapter and walks that list whenever lists must reload: after a write, edit or detail screen
 * returns OK, after a search is submitted, and after the filter changes. The searching flag,
 * selectedFilter, getSearchKeyword, updateTabCounts and updateProjectStatus are public, so other
 * classes can read search and filter state and push server counts into the header. onCreate must
 * run before any touch is dispatched, because binding and pageAdapter are lateinit.
 */
package com.telvetia.mt.ui.todo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.MotionEvent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.TabbedSearchBinding
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.KeyboardUtils
import com.telvetia.mt.protocol.todo.TODO00002_selectTodoList
import com.telvetia.mt.ui.PermissionLockActivity

class TodoMainActivity : PermissionLockActivity() {
    private lateinit var binding: TabbedSearchBinding
    lateinit var pageAdapter: PageAdapter
    /**
     * Each intent value is read on first access. A missing int becomes -1 and a missing string
     * becomes empty. These values are used here only to fill the write screen's intent.
     */
    private val roomId by lazy { readRoomId(this) }
    private val memberType by lazy { readMemberType(this) }
    private val projectId by lazy { readProjectId(this) }
    private val projectTitle by lazy { readProjectTitle(this) }
    private val projectTopicId by lazy { readProjectTopicId(this) }
    private val projectTopicTitle by lazy { readProjectTopicTitle(this) }
    /**
     * True while the search bar is open. Only expandSearch and collapseSearch change it, and
     * getSearchKeyword checks it.
     */
    var searching = false
    /**
     * Index chosen in the status dialog; it is also passed back to the dialog as its default
     * choice.
     */
    var selectedFilter = FILTER_ALL

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The event is dispatched first, so the swipe flag computed below applies to later
        // gestures, not to this one.
        val result = super.dispatchTouchEvent(ev)

        // fragment scrollTop 체크
        var isAllTop = false
        // Despite the flag names, one fragment whose list is at the top, or one that is
        // refreshing, is enough to turn off swiping between tabs. Swiping stays on only when no
        // fragment reports either state.
        pageAdapter.fragments.forEach { if (it.isListAtTop()) isAllTop = true }

        // fragment refresh 체크
        var isAllRefreshing = false
        pageAdapter.fragments.forEach { if (it.isListRefreshing()) isAllRefreshing = true }

        binding.viewPager.isUserInputEnabled = !isAllRefreshing && !isAllTop
        return result
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Fragments that are not yet added are skipped.
                REQUEST_WRITE, REQUEST_EDIT, REQUEST_DETAIL -> pageAdapter.fragments.forEach { fragment ->
                    AppLogger.error(TAG, "isAdded : ${fragment.isAdded}, isVisible : ${fragment.isVisible}")
                    if(fragment.isAdded) {
                        fragment.loadTodos()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.tabbed_search)

        binding.backButton.setOnClickListener(this::onBackClick)
        binding.menuButton.setOnClickListener(this::onWriteClick)
        binding.titleText.setOnClickListener(this::onSortClick)
        binding.filterButton.setOnClickListener(this::onSearchOpenClick)
        binding.confirmButton.setOnClickListener(this::onSearchCloseClick)

        pageAdapter = PageAdapter().apply {
            // Each fragment gets its status type first and then all intent extras, so an extra
            // named searchStatusType would overwrite it. Tab positions 0 to 4 carry status types
            // 0, 4, 1, 2 and 3, in that order.
            fragments.add(TodoListFragment().apply { arguments = Bundle().apply { putInt("searchStatusType", 0);if(intent.extras != null) putAll(intent.extras!!) } })
            fragments.add(TodoListFragment().apply { arguments = Bundle().apply { putInt("searchStatusType", 4);if(intent.extras != null) putAll(intent.extras!!) } })
            fragments.add(TodoListFragment().apply { arguments = Bundle().apply { putInt("searchStatusType", 1);if(intent.extras != null) putAll(intent.extras!!) } })
            fragments.add(TodoListFragment().apply { arguments = Bundle().apply { putInt("searchStatusType", 2);if(intent.extras != null) putAll(intent.extras!!) } })
            fragments.add(TodoListFragment().apply { arguments = Bundle().apply { putInt("searchStatusType", 3);if(intent.extras != null) putAll(intent.extras!!) } })
        }

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)!!
        tabLayout.setTabTextColors(Color.parseColor("#b1b1b1"), tabLayout.resources.getColor(R.color.main_color))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                KeyboardUtils.hideKeyboard(this@TodoMainActivity, tab?.view)
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) { }
            override fun onTabReselected(tab: TabLayout.Tab?) { }
        })

        val viewPager = findViewById<ViewPager2>(R.id.viewPager)!!
        // Keeps up to two pages on each side of the current one alive, so more fragments stay
        // added and take part in reloads.
        viewPager.offscreenPageLimit = 2
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewPager.adapter = pageAdapter
        viewPager.isUserInputEnabled = true

        // onTabConfigured sets no text, so tab labels appear only after updateTabCounts runs.
        TabLayoutMediator(
            tabLayout,
            viewPager
        ) { tab, position -> onTabConfigured(tab, position) }.attach()

        // Every submitted search reloads all added fragments.
        binding.searchBar.setOnSearchListener { keyword ->
            refreshFragments(keyword)
        }
    }

    private fun onTabConfigured(tab: TabLayout.Tab, position: Int) {
    }

    private fun refreshFragments(keyword: String) {
        pageAdapter.fragments.forEach {
            AppLogger.error(TAG, "isAdded : ${it.isAdded}, isVisible : ${it.isVisible}")
            if(it.isAdded) it.loadTodos()
        }
    }

    private fun onBackClick(view: View) {
        // The search bar is released before the activity finishes.
        binding.searchBar.release()
        finish()
    }

    private fun onWriteClick(view: View) {
        openWriteScreen()
    }

    private fun onSortClick(view: View) {
        showStatusDialog()
    }

    private fun onSearchOpenClick(view: View) {
        expandSearch()
    }

    private fun onSearchCloseClick(view: View) {
        collapseSearch()
    }

    private fun collapseSearch() {
        // searching is cleared first, so getSearchKeyword returns an empty string from here on.
        // The write and filter buttons come back and the search controls hide.
        searching = false
        binding.confirmButton.visibility = View.GONE
        binding.filterButton.visibility = View.VISIBLE
        binding.menuButton.visibility = View.VISIBLE
        binding.searchBar.visibility = View.GONE
        binding.searchBar.collapse()
    }

    private fun expandSearch() {
        // The write and filter buttons are hidden while searching, and updateProjectStatus leaves
        // the write button alone until the search closes.
        searching = true
        binding.confirmButton.visibility = View.VISIBLE
        binding.filterButton.visibility = View.GONE
        binding.menuButton.visibility = View.GONE
        binding.searchBar.visibility = View.VISIBLE
        binding.searchBar.expand()
    }

    fun getSearchKeyword(): String {
        // Returns the typed keyword only while the search bar is open; otherwise it returns an
        // empty string.
        return if(searching) binding.searchBar.getKeyword() else ""
    }

    fun openWriteScreen() {
        val intent = Intent(this@TodoMainActivity, TodoWriteActivity::class.java)
        intent.putExtra("roomId", roomId)
        intent.putExtra("memberType", memberType)
        intent.putExtra("projectId", projectId)
        intent.putExtra("projectTitle", projectTitle)
        intent.putExtra("projectTopicId", projectTopicId)
        intent.putExtra("projectTopicTitle", projectTopicTitle)
        // The result returns with REQUEST_WRITE, and onActivityResult answers it by reloading
        // every added list.
        startActivityForResult(intent, REQUEST_WRITE)
    }

    fun updateProjectStatus(item: TODO00002_selectTodoList.Response) {
        // A visible confirm button means the search is open, so the write button stays hidden.
        // Otherwise the button is shown only when projectStatus is 0.
        if(binding.confirmButton.visibility == View.VISIBLE) return
        binding.menuButton.visibility = if(item.projectStatus == 0) View.VISIBLE else View.GONE
    }

    private fun formatCount(count: Int): String {
        // For example, 150 gives "(..)", 7 gives "(7)", and 0 or any negative count gives an empty
        // string.
        return when {
            count > 99 -> "(..)"
            count > 0 -> "($count)"
            else -> ""
        }
    }

    private fun buildTabTitle(title: String, count: String, isOverdue: Boolean): Spannable {
        // Both spans cover only the count suffix. With title "All" and count "(7)", they run from
        // index 3 to 6, so the count is drawn at 0.8 size and, when overdue, in red.
        val spannable = SpannableString("$title$count")
        if (isOverdue) {
            spannable.setSpan(ForegroundColorSpan(Color.parseColor("#e72222")), title.length, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        spannable.setSpan(RelativeSizeSpan(0.8f), title.length, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    fun updateTabCounts(item: TODO00002_selectTodoList.Response) {

        // Tabs 0 and 4 always pass 0, so they show the title alone. Tab 1 uses incompleteCnt, tab
        // 2 uses regCnt and tab 3 uses progressCnt. Only tabs 0 and 1 request the red count. A
        // missing tab index is skipped through the safe call.
        binding.tabLayout.getTabAt(0)?.apply {
            val baseTitle = getString(R.string.common_all)
            val countStr = formatCount(0)
            setText(buildTabTitle(baseTitle, countStr, true))
        }

        binding.tabLayout.getTabAt(1)?.apply {
            val baseTitle = getString(R.string.common_progress)
            val countStr = formatCount(item.incompleteCnt)
            setText(buildTabTitle(baseTitle, countStr, true))
        }

        binding.tabLayout.getTabAt(2)?.apply {
            val baseTitle = getString(R.string.todo_status_completed)
            val countStr = formatCount(item.regCnt)
            setText(buildTabTitle(baseTitle, countStr, false))
        }

        binding.tabLayout.getTabAt(3)?.apply {
            val baseTitle = getString(R.string.todo_status_hold)
            val countStr = formatCount(item.progressCnt)
            setText(buildTabTitle(baseTitle, countStr, false))
        }

        binding.tabLayout.getTabAt(4)?.apply {
            val baseTitle = getString(R.string.common_close)
            val countStr = formatCount(0)
            setText(buildTabTitle(baseTitle, countStr, false))
        }
    }

    private fun showStatusDialog() {
        // The order of these five entries gives the dialog indexes 0 to 4 that onStatusSelected
        // maps to filters.
        val items = listOf(
            getString(2131953400),
            getString(2131953401),
            getString(2131953402),
            getString(2131953403),
            getString(2131953404)
        )

        // selectedFilter is passed as the preselected entry, so the dialog opens on the current
        // choice.
        dialogManager.showMultiChoiceWithDefault(
            items.toTypedArray(),
            false,
            this::onStatusSelected,
            null,
            getString(R.string.dialog_statistics_customize),
            null,
            selectedFilter
        )
    }

    private fun onStatusSelected(view: View?, select: Int, status: Any?) {
        // A selection of -1 leaves the filter untouched.
        if (select == -1) return

        val newFilter = when (select) {
            0 -> FILTER_ALL
            1 -> FILTER_1
            2 -> FILTER_2
            3 -> FILTER_3
            4 -> FILTER_4
            else -> selectedFilter
        }

        // Choosing the current filter again does nothing.
        if (newFilter != selectedFilter) {
            selectedFilter = newFilter

            // 검색 중이면 검색창만 닫고 목록은 갱신하지 않음
            if (searching) {
                collapseSearch()
                return
            }

            pageAdapter.fragments.forEach {
                AppLogger.error(TAG, "isAdded : ${it.isAdded}, isVisible : ${it.isVisible}")
                if(it.isAdded) it.loadTodos()
            }
        }
    }

    /**
     * createFragment hands out the prebuilt instance at each position, so this same list is the
     * one the activity walks for reloads. Its size fixes the page count at five.
     */
    inner class PageAdapter : FragmentStateAdapter(this@TodoMainActivity) {
        val fragments: MutableList<TodoListFragment> = mutableListOf()
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }
    }

    companion object {
        val TAG: String = TodoMainActivity::class.java.simpleName

        const val REQUEST_WRITE = 1088
        const val REQUEST_EDIT = 1089
        const val REQUEST_DETAIL = 1090

        /**
         * Filter values match the dialog indexes one to one, for example index 2 becomes FILTER_2,
         * which is 2.
         */
        const val FILTER_ALL = 0
        const val FILTER_1 = 1
        const val FILTER_2 = 2
        const val FILTER_3 = 3
        const val FILTER_4 = 4

        private fun readMemberType(activity: TodoMainActivity): Int {
            val intent = activity.intent
            val value = intent.getIntExtra("memberType", -1)
            return value
        }

        private fun readRoomId(activity: TodoMainActivity): Int {
            val intent = activity.intent
            val value = intent.getIntExtra("roomId", -1)
            return value
        }

        private fun readProjectId(activity: TodoMainActivity): Int {
            val intent = activity.intent
            val value = intent.getIntExtra("projectId", -1)
            return value
        }

        private fun readProjectTitle(activity: TodoMainActivity): String {
            val intent = activity.intent
            val value = intent.getStringExtra("projectTitle") ?: ""
            return value
        }

        private fun readProjectTopicId(activity: TodoMainActivity): Int {
            val intent = activity.intent
            val value = intent.getIntExtra("projectTopicId", -1)
            return value
        }

        private fun readProjectTopicTitle(activity: TodoMainActivity): String {
            val intent = activity.intent
            val value = intent.getStringExtra("projectTopicTitle") ?: ""
            return value
        }
    }
}

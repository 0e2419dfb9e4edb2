/*
 * Drives one screen that lists projects and topics, searches them with filters, and shows a paged
 * timeline, switching between these views in place. searchMode false shows the timeline. When it
 * is true, sortType 2 selects keyword and filter search and other values select the sorted summary
 * with categories. updateSearchLayout applies this state to the title bar and lists and starts the
 * matching load. Each load builds a protocol requester bound to messageHandler, and responses
 * reach the matching on...Received method through the package-private entry points or
 * ResponseHandler, which rebuild the adapters. Paged loads share lastContentId, where -1 asks for
 * and rebuilds the first page, and scroll listeners request further pages while loadingFlag is
 * clear.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshEvent;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.SelectableItem;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0003Requester;
import com.telvetia.mt.protocol.project.PROJT0004Requester;
import com.telvetia.mt.protocol.project.PROJT0006Requester;
import com.telvetia.mt.protocol.project.PROJT0007Requester;
import com.telvetia.mt.protocol.project.PROJT0008Requester;
import com.telvetia.mt.protocol.project.PROJT0009Requester;
import com.telvetia.mt.protocol.project.PROJT0014Requester;
import com.telvetia.mt.protocol.project.PROJT0016Requester;
import com.telvetia.mt.protocol.project.PROJT0019Requester;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.main.ClickHandler;
import com.telvetia.mt.ui.main.Toggleable;
import com.telvetia.mt.ui.organization.OrganizationDetailDialog;
import com.telvetia.mt.ui.project.adapter.ProjectListAdapter;
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity;
import com.telvetia.mt.utils.OnIndexSelectedListener;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.telvetia.mt.utils.widget.AutoMultiLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.preferences.PreferenceStore;

/**
 * Implements the list adapter's action listener, so row actions (color, pin, exit, delete, end)
 * come back to onItemAction. It also implements the swipe listener, so pulls on either refresh
 * layout come back to onRefresh.
 */
@SuppressLint("HandlerLeak")
public class ProjectFragment extends BaseFragment implements Toggleable, View.OnClickListener, View.OnLongClickListener, View.OnKeyListener, SwipeRefreshLayout.OnRefreshListener, ProjectListAdapter.OnItemActionListener {
    static final String TAG = "d";
    private final static String LOG_TAG = "i";
    /**
     * Shows summary, keyword search and filtered search results. timelineListView shows the
     * timeline, and updateSearchLayout and the receive methods keep only one of the two visible.
     */
    protected RecyclerView projectRecyclerView;
    protected ProjectListAdapter projectAdapter;
    protected SwipeRefreshLayout projectRefreshLayout;
    protected SwipeRefreshLayout timelineRefreshLayout;
    protected View contentView;

    protected SwipeRefreshLayout swipeRefreshLayout;
    ListView timelineListView;

    protected View loadingView;

    /**
     * Accumulates timeline pages. The same list object is handed to TimelineAdapter, so items
     * appended here appear after notifyDataSetChanged.
     */
    private ArrayList<app.dto.attachment.TimelineItem> timelineItems = new ArrayList<app.dto.attachment.TimelineItem>();
    /**
     * Holds the latest summary or filtered-search projects. Timeline clicks also search it to
     * build the title of the project that is opened.
     */
    private ArrayList<app.dto.attachment.ProjectItem> projectItems = new ArrayList<>();
    /**
     * Starts with a synthetic entry of id -1 standing for all categories, followed by the server's
     * categories. It stays empty when the server sent none.
     */
    private ArrayList<app.dto.attachment.CategoryItem> categoryItems = new ArrayList<>();

    private TimelineAdapter timelineAdapter;
    private ProjectItemAdapter projectItemAdapter;
    private View headerView;
    private View emptyView;
    private View noResultView;
    private View noTimelineView;

    private int sortType = 0; // 0, 1: list sort, 2: search mode
    /**
     * List sort in effect before entering search. It is restored when search is left through the
     * type icon or isActive.
     */
    private int savedSortType = 0;
    private int sortOrder = 0; // 0: open, 1: close, 2: recent, 3: name

    private TextView tabTypeAll;
    private TextView tabTypeTopic;
    private TextView tabTypeProject;
    private TextView tabOrderDefault;
    private TextView tabOrderRecent;
    private TextView tabOrderName;
    private TextView tabStateAll;
    private TextView tabStateOpen;
    private TextView tabStateClosed;
    private Button resetButton;
    /**
     * Paging cursor shared by the timeline and filtered search. -1 means the next response is a
     * first page that replaces the list; after a page it holds the last item's id.
     */
    private int lastContentId = -1;
    private int pendingIndex = 0;
    /**
     * Number of items requested per timeline page and per filtered-search page.
     */
    private final int PAGE_SIZE = 20;

    /**
     * Selected category ids for filtered search, or null when no category filter applies. Null is
     * sent as "[]".
     */
    private int[] categoryIds;
    private CustomEditText searchEditText = null;
    private boolean loadingMore = false;
    /**
     * When true, refreshList also runs the keyword search, and resetSearch clears the flag and
     * reloads the sorted list.
     */
    private boolean listRefreshPending = false;
    /**
     * Tracks the edit text on every change, so any later request carries what is typed even if the
     * search key was never pressed.
     */
    private String searchKeyword = "";
    private boolean searchHeaderInitialized = false;

    /**
     * True for the project list, with sortType choosing sorted or search; false for the timeline.
     */
    private Boolean searchMode = true;
    private ImageView filterIcon;
    private ImageView orderIcon;
    private View writeIconView;
    private View searchCloseView;
    private View backView;
    private TextView titleSortTextView;

    private TextView titleTextView;
    private View titleBarLayout;

    private ImageView searchIconView;
    private ImageView searchTypeIcon;
    private RecyclerView listRecyclerView;
    private Button writeButton;

    private TextView categoryTextView;
    private LinearLayout categoryContainer;

    private View searchLayout;
    private View categoryLayout;
    private View filterLayout;

    private int searchTypeFilter = 0; // 0 : ALL, 1 : Topic, 2 : Project
    private int searchOrderFilter = 0; // 0 : 기본, 1: 최근 수정순, 2: 이름 오름차순
    private int searchStateFilter = 0; // 0 : 전체, 1: 진행, 2: 종료
    /**
     * Order chosen in the sort dialog: 0 shows the ascending icon and 1 the descending one. It is
     * sent with each filtered search.
     */
    private int orderType = 0;

    private int selectedCategoryIndex = 0;
    /**
     * Category used for the summary request; -1 is the synthetic all entry and is shown in a
     * different text color.
     */
    private int selectedCategoryId = -1;
    private String selectedCategoryName = "";
    /**
     * Set before a request and cleared when a response is handled. Both scroll listeners skip
     * paging while it is true, so one page is requested at a time.
     */
    private boolean loadingFlag = false;

    /**
     * Joins parts of row text, e.g. " | " followed by a formatted date.
     */
    private static final String SEPARATOR = " | ";
    /**
     * Last value passed to setUserVisibleHint; onUpdate refreshes badges only while it is true.
     */
    private Boolean userVisible = false;
    private Handler handler = new Handler();
    /**
     * Shared by the title text and the sort label. It ignores clicks while the fragment is not
     * visible to the user and opens a different dialog per mode.
     */
    View.OnClickListener titleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!getUserVisibleHint())
                return;
            // Dialog positions map directly onto sortType (0 or 1) and sortOrder (0 to 3), and
            // each is passed as the preselected index.
            final String[] listSortTypes = {getString(R.string.project_label_sort_default), getString(R.string.project_label_category)};
            final String[] timelineSortOrders = {getString(R.string.project_titlebar_sort_order_open), getString(R.string.project_titlebar_sort_order_close), getString(R.string.project_titlebar_sort_order_recent), getString(R.string.project_titlebar_sort_order_name)};
            if (searchMode) {
                dialogManager.showListDialog(listSortTypes, true, new ListDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(View v, int position, Object obj) {
                        // Ignores -1 (no choice) and re-picking the current entry. Otherwise it
                        // stores the sort in preferences before reloading, so the choice survives
                        // the next visit.
                        if (position != -1 && sortType != position) {
                            if (position == 2)
                                lastContentId = -1;
                            sortType = position;
                            PreferenceStore.getInstance().setProjectSort(position);
                            loadSortedProjectList();
                        }

                    }
                }, null, context.getResources().getString(R.string.sub_panel_button_cancel), null, sortType);
            } else {
                dialogManager.showListDialog(timelineSortOrders, true, new ListDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(View v, int position, Object obj) {
                        // Besides storing the order, it updates the title-bar label and resets
                        // paging to -1 so the timeline reloads from its first page in the new
                        // order.
                        if (position != -1 && sortOrder != position) {
                            sortOrder = position;
                            String name = getResources().getString(R.string.project_titlebar_sort_order_open);
                            if (sortOrder == 1) {
                                name = getResources().getString(R.string.project_titlebar_sort_order_close);
                            } else if (sortOrder == 2) {
                                name = getResources().getString(R.string.project_titlebar_sort_order_recent);
                            } else if (sortOrder == 3) {
                                name = getResources().getString(R.string.project_titlebar_sort_order_name);
                            }
                            titleSortTextView.setText(name);
                            lastContentId = -1;
                            PreferenceStore.getInstance().setProjectTimelineSort(position);
                            loadTimelineList();

                        }
                    }
                }, getString(R.string.project_sort_order_title), context.getResources().getString(R.string.sub_panel_button_cancel), null, sortOrder);
            }
        }
    };
    /**
     * Rows shown for filtered search. The first page replaces this list, and later pages append to
     * it.
     */
    List<ProjectListAdapter.ListItem> endProjectItems = new ArrayList<>();
    /**
     * Kept so the previous paging listener can be removed before another is added. It is null once
     * the last page has arrived.
     */
    private RecyclerView.OnScrollListener endProjectScrollListener;

    public ProjectFragment() {
        // Created in the constructor, so every requester built later already has a handler to
        // report to.
        messageHandler = new ProjectMessageHandler(this);
    }

    // Entry points for ProjectMessageHandler.
    void setLoading(boolean loading) {
        // Also sets the flag the scroll listeners check, so passing false re-enables paging.
        loadingFlag = loading;
        setLoadingState(loading);
    }

    void refreshProjectList() {
        // Reloads with the current sortType, so in search state this asks for the first filtered
        // page.
        loadSortedProjectList();
    }

    void forwardProjectSummaryReceived(PROJT0003Requester requester) {
        // Each forward method hands a response unchanged to its private handler.
        onProjectSummaryReceived(requester);
    }

    void forwardSearchResults(PROJT0004Requester requester) {
        onSearchResultsReceived(requester);
    }

    void forwardTimelineReceived(PROJT0009Requester requester) {
        onTimelineReceived(requester);
    }

    void forwardEndProjectList(PROJT0016Requester requester) {
        onEndProjectsReceived(requester);
    }

    void forwardCategoryList(PROJT0019Requester requester) {
        onCategoryListReceived(requester);
    }

    // Dispatches protocol responses to the matching result handler
    private class ResponseHandler extends BaseFragment.ResponseHandler {
        @Override
        public void handleMessage(Message msg) {
            loadingFlag = false;
            Object obj = msg.obj;
            if (obj instanceof PROJT0003Requester) {
                onProjectSummaryReceived((PROJT0003Requester) obj);
            } else if (obj instanceof PROJT0004Requester) {
                onSearchResultsReceived((PROJT0004Requester) obj);
            } else if (obj instanceof PROJT0009Requester) {
                onTimelineReceived((PROJT0009Requester) obj);
            } else if (obj instanceof PROJT0016Requester) {
                onEndProjectsReceived((PROJT0016Requester) obj);
            } else if (obj instanceof PROJT0019Requester) {
                onCategoryListReceived((PROJT0019Requester) obj);
            } else if (obj instanceof TALKTasRequester) {
                refreshList();
            }
        }
    }

    @Override
    protected void initViews() {
        // Saved category and both sorts are read first, so they take effect even when the recycler
        // is not yet bound and the method returns early below.
        selectedCategoryId = PreferenceStore.getInstance().getProjectCategoryId();
        selectedCategoryName = getString(R.string.profile_org_sub_title);

        sortType = PreferenceStore.getInstance().getProjectSort();
        sortOrder = PreferenceStore.getInstance().getProjectTimelineSort();

        if (projectRecyclerView == null)
            return;
        projectRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Created only here. The receive methods fill and attach it, so this has to run before the
        // first list response is handled.
        projectAdapter = new ProjectListAdapter();
        projectAdapter.setMode(0);
        projectRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onUpdate(int what, int arg1, int arg2, Object obj1, Object obj2) {
        super.onUpdate(what, arg1, arg2, obj1, obj2);
        switch (what) {
            case 524314:
                // For this update code, it refreshes the summary with its badge flag set to false.
                // This happens only while the fragment is visible, badge display is enabled in
                // lockSettings, and search state is off.
                if (userVisible && lockSettings.isProjectBadge() && sortType != 2) {
                    requestProjectSummaryWithBadge(false);
                }
                break;
        }
    }

    @Override
    public void onRefresh(SwipeRefreshEvent event) {
        AppLogger.error(LOG_TAG, "onRefresh");
        // Only a pull from the top resets paging and reloads; other refresh events do nothing.
        if (event == SwipeRefreshEvent.TOP) {
            lastContentId = -1;
            refreshList();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For this request code, the returned project's fields are only logged, and nothing on
            // screen changes.
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    AppLogger.error(LOG_TAG, "RESULT_OK");
                    // Read without a null check, so a RESULT_OK reply has to carry the
                    // PROJECT_ITEM extra.
                    app.dto.attachment.ProjectItem projectItem = (app.dto.attachment.ProjectItem) data.getSerializableExtra("PROJECT_ITEM");
                    AppLogger.error(LOG_TAG, "title:" + projectItem.title);
                    AppLogger.error(LOG_TAG, "id:" + projectItem.projectId);
                    AppLogger.error(LOG_TAG, "name:" + projectItem.title);
                    AppLogger.error(LOG_TAG, "summary:" + projectItem.summary);

                } else {
                    AppLogger.error(LOG_TAG, "RESULT_OK else ");
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.titlebar_write:
            case R.id.project_titlebar_write_icon:
                // Both write buttons open the write screen, bringing an existing instance to the
                // front instead of stacking a new one.
                intent = new Intent(this.getContext(), ProjectWriteActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.search_reset_btn:
                // Re-runs the filtered search from page one with the current filters, then
                // re-enables the icons that opening the filter panel disabled.
                lastContentId = -1;
                requestEndProjects(4);
                filterIcon.setEnabled(true);
                orderIcon.setEnabled(true);
                break;
            case R.id.category_layout: {
                showCategoryPicker();
            }
            break;

            case R.id.project_titlebar_filter_icon:
                // Opens the filter panel and disables the filter and order icons until a search or
                // a reset applies the panel.
                lastContentId = -1;
                filterIcon.setEnabled(false);
                orderIcon.setEnabled(false);
                filterLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.project_titlebar_normalmode_search_icon:
                // Enters search state: the current sort is saved, sortType becomes 2, and all
                // filters and the category filter are cleared. updateSearchLayout then shows the
                // search bar without loading, and results come only after the search key or the
                // reset button.
                searchMode = true;
                lastContentId = -1;
                savedSortType = sortType;
                sortType = 2;
                searchTypeFilter = 0;
                searchOrderFilter = 0;
                searchStateFilter = 0;
                orderType = 0;
                categoryIds = null;
                searchIconView.setVisibility(View.GONE);
                filterIcon.setEnabled(false);
                orderIcon.setEnabled(false);
                updateSearchLayout();
                break;

            case R.id.project_titlebar_searchmode_type_icon:
                // Leaves search: the text and filters are cleared and the saved sort is restored.
                // updateSearchLayout then reloads the list for that sort.
                searchEditText.setText("");
                searchKeyword = "";
                searchMode = true;
                lastContentId = -1;
                resetSearchOptions();
                sortType = savedSortType;
                updateSearchLayout();
                break;
            case R.id.project_titlebar_searchmode_order_icon:
                AppLogger.debug(LOG_TAG, "project_titlebar_searchmode_order_icon:" + orderType);
                showSortDialog();
                break;

            case R.id.project_titlebar_close_icon:
                // Switches to timeline mode; updateSearchLayout starts the timeline from its first
                // page because the cursor is reset here.
                hideSoftKeyboard();
                searchMode = false;
                lastContentId = -1;
                updateSearchLayout();
                break;

            case R.id.project_titlebar_back_icon:
                // Returns from the timeline to the project list in the current sortType.
                searchMode = true;
                lastContentId = -1;
                updateSearchLayout();
                break;
            case R.id.category_bubble_all_tv:
                // Each filter tab stores its code and selects only itself within its group.
                // Filters change nothing until a search or a reset sends them.
                searchTypeFilter = 0;
                tabTypeAll.setSelected(true);
                tabTypeTopic.setSelected(false);
                tabTypeProject.setSelected(false);
                break;
            case R.id.category_bubble_topic_tv:
                searchTypeFilter = 1;
                tabTypeAll.setSelected(false);
                tabTypeTopic.setSelected(true);
                tabTypeProject.setSelected(false);
                break;
            case R.id.category_bubble_project_tv:
                searchTypeFilter = 2;
                tabTypeAll.setSelected(false);
                tabTypeTopic.setSelected(false);
                tabTypeProject.setSelected(true);
                break;
            case R.id.category_bubble_order_default_tv:
                searchOrderFilter = 0;
                tabOrderDefault.setSelected(true);
                tabOrderRecent.setSelected(false);
                tabOrderName.setSelected(false);
                break;
            case R.id.category_bubble_order_recent_tv:
                searchOrderFilter = 1;
                tabOrderDefault.setSelected(false);
                tabOrderRecent.setSelected(true);
                tabOrderName.setSelected(false);
                break;
            case R.id.category_bubble_order_name_tv:
                searchOrderFilter = 2;
                tabOrderDefault.setSelected(false);
                tabOrderRecent.setSelected(false);
                tabOrderName.setSelected(true);
                break;
            case R.id.category_bubble_state_all_tv:
                searchStateFilter = 0;
                tabStateAll.setSelected(true);
                tabStateOpen.setSelected(false);
                tabStateClosed.setSelected(false);
                break;
            case R.id.category_bubble_state_closed_tv:
                // Closed maps to 2 and open to 1, matching the codes used in searchStateFilter.
                searchStateFilter = 2;
                tabStateAll.setSelected(false);
                tabStateOpen.setSelected(false);
                tabStateClosed.setSelected(true);
                break;
            case R.id.category_bubble_state_open_tv:
                searchStateFilter = 1;
                tabStateAll.setSelected(false);
                tabStateOpen.setSelected(true);
                tabStateClosed.setSelected(false);
                break;
            default:
                break;

        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        AppLogger.error(LOG_TAG, "onCreateView : " + getUserVisibleHint());
        // Keeps this instance across configuration changes. updateTitleLayout has to run before
        // initViews(View), because that method looks up icons inside titleBarLayout, which
        // updateTitleLayout inflates only when the host activity is a ClickHandler.
        setRetainInstance(true);
        updateTitleLayout();
        View view = layoutInflater.inflate(R.layout.fragment_talk_room_project, viewGroup, false);
        return initViews(view);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returns false for every key, so the view's default key handling still runs.
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, so a long click is not consumed here.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.error(LOG_TAG, "onResume : ");
        // Reloads the current view on resume only when lockSettings.isAppAuth() reports true.
        if (lockSettings.isAppAuth()) {
            refreshList();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        AppLogger.error(LOG_TAG, "onViewCreated : ");
        super.onViewCreated(view, savedInstanceState);
        // Calls the no-argument overload, which restores saved settings and sets up the recycler
        // after the views were bound by onCreateView.
        initViews();
    }

    private View initViews(View view) {
        // Makes the root focusable and focused so key events reach the onKey listener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
        projectRecyclerView = (RecyclerView) view.findViewById(R.id.project_list_recyclerview);
        timelineListView = (ListView) view.findViewById(R.id.project_list);

        timelineRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.timeline_swipe_container);
        if (timelineRefreshLayout != null)
            timelineRefreshLayout.setOnRefreshListener(this);

        projectRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.project_swipe_container);
        if (projectRefreshLayout != null)
            projectRefreshLayout.setOnRefreshListener(this);
        loadingView = view.findViewById(R.id.loading_layout);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.row_talk_room_project_empty, null);

        emptyView = view.findViewById(R.id.empty_layout);
        noResultView = view.findViewById(R.id.empty_result_layout);
        noTimelineView = view.findViewById(R.id.empty_timeline_layout);
        // The timeline empty view starts hidden; onTimelineReceived shows it only when no timeline
        // item has been loaded.
        noTimelineView.setVisibility(View.GONE);

        tabTypeAll = (TextView) view.findViewById(R.id.category_bubble_all_tv);
        tabTypeAll.setOnClickListener(this);
        // "All" is preselected in each filter group, matching the filter fields' default of 0.
        tabTypeAll.setSelected(true);
        tabTypeTopic = (TextView) view.findViewById(R.id.category_bubble_topic_tv);
        tabTypeTopic.setOnClickListener(this);
        tabTypeProject = (TextView) view.findViewById(R.id.category_bubble_project_tv);
        tabTypeProject.setOnClickListener(this);

        tabOrderDefault = (TextView) view.findViewById(R.id.category_bubble_order_default_tv);
        tabOrderDefault.setOnClickListener(this);
        tabOrderDefault.setSelected(true);
        tabOrderName = (TextView) view.findViewById(R.id.category_bubble_order_name_tv);
        tabOrderName.setOnClickListener(this);
        tabOrderRecent = (TextView) view.findViewById(R.id.category_bubble_order_recent_tv);
        tabOrderRecent.setOnClickListener(this);

        tabStateAll = (TextView) view.findViewById(R.id.category_bubble_state_all_tv);
        tabStateAll.setOnClickListener(this);
        tabStateAll.setSelected(true);
        tabStateOpen = (TextView) view.findViewById(R.id.category_bubble_state_open_tv);
        tabStateOpen.setOnClickListener(this);
        tabStateClosed = (TextView) view.findViewById(R.id.category_bubble_state_closed_tv);
        tabStateClosed.setOnClickListener(this);

        // Title-bar icons are looked up in titleBarLayout, not in this view, so that layout has to
        // exist already.
        writeIconView = titleBarLayout.findViewById(R.id.project_titlebar_write_icon);
        writeIconView.setOnClickListener(this);
        searchCloseView = titleBarLayout.findViewById(R.id.project_titlebar_close_icon);
        searchCloseView.setOnClickListener(this);
        backView = titleBarLayout.findViewById(R.id.project_titlebar_back_icon);
        backView.setOnClickListener(this);

        searchIconView = (ImageView) titleBarLayout.findViewById(R.id.project_titlebar_normalmode_search_icon);
        searchIconView.setOnClickListener(this);

        orderIcon = (ImageView) titleBarLayout.findViewById(R.id.project_titlebar_searchmode_order_icon);
        orderIcon.setOnClickListener(this);

        searchTypeIcon = (ImageView) titleBarLayout.findViewById(R.id.project_titlebar_searchmode_type_icon);
        searchTypeIcon.setOnClickListener(this);

        filterIcon = (ImageView) titleBarLayout.findViewById(R.id.project_titlebar_filter_icon);
        filterIcon.setOnClickListener(this);
        writeButton = (Button) view.findViewById(R.id.titlebar_write);
        writeButton.setOnClickListener(this);

        searchLayout = view.findViewById(R.id.search_layout);
        categoryLayout = view.findViewById(R.id.categorytags_layout);
        filterLayout = view.findViewById(R.id.search_filter_layout);
        categoryTextView = (TextView) view.findViewById(R.id.category_text_view);
        categoryContainer = (LinearLayout) view.findViewById(R.id.category_layout);
        resetButton = (Button) view.findViewById(R.id.search_reset_btn);
        resetButton.setOnClickListener(this);

        categoryContainer.setOnClickListener(this);

        final Button clearButton = (Button) searchLayout.findViewById(R.id.search_clear);
        searchEditText = (CustomEditText) searchLayout.findViewById(R.id.search_edit);
        searchEditText.setHint(R.string.project_search_hint);
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AppLogger.error(LOG_TAG, "onFocusChange : " + hasFocus);
            }
        });
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Requests focus on touch down and returns false, so the edit text still handles
                // the touch itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchEditText.requestFocus();
                }
                return false;
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key with empty text shows a toast and consumes the action. Otherwise
                // it stores the keyword, restarts paging at -1, enables the filter and order icons
                // and asks for the first filtered page. Returning true stops further handling of
                // the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard();
                    String keyword = searchEditText.getText().toString();
                    if (keyword.length() == 0) {
                        Toast.makeText(getContext(), getString(R.string.project_search_confirm_message), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    searchKeyword = keyword;
                    lastContentId = -1;
                    filterIcon.setEnabled(true);
                    orderIcon.setEnabled(true);
                    requestEndProjects(1);
                    return true;
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. The clear button is hidden for empty text unless a list
                // refresh is pending, and it is shown as soon as there is any text.
                searchKeyword = searchEditText.getText().toString();
                if (TextUtils.isEmpty(searchKeyword)) {
                    if (!listRefreshPending) {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (searchKeyword.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the empty search bar: the keyword is cleared, sortType is 2 and the
                // icons are disabled. updateSearchLayout then shows the search UI without loading
                // anything.
                searchEditText.setText("");
                searchKeyword = "";
                searchLayout.findViewById(R.id.search_clear).setVisibility(View.INVISIBLE);
                hideSoftKeyboard();
                searchMode = true;
                lastContentId = -1;
                filterIcon.setEnabled(false);
                orderIcon.setEnabled(false);
                sortType = 2;
                updateSearchLayout();
            }
        });
        return view;
    }

    @Override
    public boolean isActive() {
        hideSoftKeyboard();
        // 팝업다이얼로그가 사라지도록 (필터, 카테고리)
        if (dialogManager.isDialogShowing()) {
            dialogManager.dismissDialog();
            return true;
        }

        if (!searchMode) {
            searchMode = true;
            lastContentId = -1;
            updateSearchLayout();
            return true;
        } else {
            if (sortType == 2) {
                searchMode = true;
                lastContentId = -1;
                sortType = savedSortType;
                updateSearchLayout();
                return true;
            }
            if (listRefreshPending) {
                resetSearch();
                return true;
            }
        }
        return false;
    }

    private void updateTitleLayout() {
        // Inflates the title bar once and reuses it on later calls. It is handed to the activity
        // only while this fragment is visible and added.
        AppLogger.error(LOG_TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint() + ", isAdded : " + isAdded());
        if (getActivity() instanceof ClickHandler) {
            AppLogger.error(LOG_TAG, "getActivity() instanceof IMainActivityInterface");
            if (titleBarLayout == null) {
                AppLogger.error(LOG_TAG, "titleBarLayout == null");
                titleBarLayout = LayoutInflater.from(getContext()).inflate(R.layout.row_project_top, null);
                titleTextView = (TextView) titleBarLayout.findViewById(R.id.titleTextViewClick);
                titleTextView.setOnClickListener(titleClickListener);
                titleSortTextView = (TextView) titleBarLayout.findViewById(R.id.project_titlebar_normalmode_sort_label);
                titleSortTextView.setOnClickListener(titleClickListener);
            }

            if (getUserVisibleHint() == true && isAdded()) {
                AppLogger.error(LOG_TAG, "getUserVisibleHint() && isAdded()");
                ((ClickHandler) getActivity()).onViewClick(titleBarLayout);
            }
        }
    }

    private void showCategoryPicker() {
        // With no categories loaded, nothing is shown.
        if (categoryItems == null || categoryItems.size() == 0) {
            AppLogger.debug(LOG_TAG, "### showCategoryList mCategoryItems==null || mCategoryItems.size()==0");
            return;
        }
        String[] categories = new String[categoryItems.size()];
        // Builds the names and finds the index of the saved id for preselection. If the id is not
        // found, the previous index is kept.
        for (int i = 0; i < categoryItems.size(); i++) {
            categories[i] = categoryItems.get(i).name;
            if (selectedCategoryId == categoryItems.get(i).id)
                selectedCategoryIndex = i;
        }
        dialogManager.showListDialog(categories, false, new ListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(View v, int position, Object obj) {
                // -1 means nothing was picked. Otherwise the id is stored in preferences, the
                // label is recolored (id -1 uses the other color) and the summary is requested for
                // the new category.
                if (position == -1) {
                    return;
                }
                selectedCategoryId = categoryItems.get(position).id;
                selectedCategoryName = categoryItems.get(position).name;
                selectedCategoryIndex = position;
                PreferenceStore.getInstance().setProjectCategoryId(selectedCategoryId);

                if (selectedCategoryId == -1) {
                    categoryTextView.setTextColor(getResources().getColor(R.color.cr_de_444));
                } else {
                    categoryTextView.setTextColor(getResources().getColor(R.color.cr_380));
                }
                categoryTextView.setText(selectedCategoryName);
                requestProjectSummary();
            }
        }, getResources().getString(R.string.talkroom_main_category_list_title), getResources().getString(R.string.sub_panel_button_cancel), null, selectedCategoryIndex);
    }

    private void populateCategoryBubbles(final List<app.dto.attachment.CategoryItem> categories) {
        // Relies on index 0 being the all entry with id -1, which both receive methods insert
        // first. Bubbles are found again through their id tag.
        final AutoMultiLayout layout = (AutoMultiLayout) getView().findViewById(R.id.category_bubble_view);
        layout.removeAllViews();
        for (final app.dto.attachment.CategoryItem category : categories) {
            final TextView bubble = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_project_filter_bubble, null);
            bubble.setTag(category.id);
            if (category.id == -1)
                bubble.setSelected(true);
            bubble.setText(category.name);
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLogger.debug(LOG_TAG, "bubble onClick:" + category.id + ", " + category.name);
                    // Picking all selects only the first bubble and clears the filter.
                    if (category.id == -1) {// 전체 카테고리 선택시
                        layout.findViewWithTag(categories.get(0).id).setSelected(true);
                        for (int i = 1; i < categories.size(); i++) {
                            layout.findViewWithTag(categories.get(i).id).setSelected(false);
                        }
                        categoryIds = null; // 전체 카테고리 대신 null로 초기화
                    } else {
                        // 버블 클릭시
                        bubble.setSelected(!bubble.isSelected());
                        int count = 0;
                        Boolean isCategorySelected = false;
                        for (int i = 1; i < categories.size(); i++) {
                            if (layout.findViewWithTag(categories.get(i).id).isSelected()) {
                                isCategorySelected = true;
                                count++;
                            }
                        }
                        if (isCategorySelected == false) { // 카테고리가 모두 unselected 일 때 전체 카테고리 select
                            layout.findViewWithTag(categories.get(0).id).setSelected(true);
                            categoryIds = null;
                        } else { // 하나라도 select 되었을 때 전체 카테고리 unselect
                            layout.findViewWithTag(categories.get(0).id).setSelected(false);
                            int idx = 0;
                            // Example: with categories [-1, 5, 9, 12] and bubbles 5 and 12
                            // selected, count is 2 and categoryIds becomes [5, 12], which
                            // requestEndProjects sends as "[5, 12]".
                            categoryIds = new int[count];
                            for (int i = 1; i < categories.size(); i++) {
                                if (layout.findViewWithTag(categories.get(i).id).isSelected()) {
                                    categoryIds[idx] = categories.get(i).id;
                                    idx++;
                                }
                            }
                        }
                    }
                    if (categoryIds == null)
                        AppLogger.debug(LOG_TAG, "# mCategoryIds==null");
                    else
                        AppLogger.debug(LOG_TAG, "# mCategoryIds:" + Arrays.toString(categoryIds));
                }

            });
            layout.addView(bubble);
        }
    }

    @SuppressLint("StringFormatMatches")
    private void setCategoryBubbleVisibility(boolean isVisible) {
        // The bubble area is shown only when asked for and at least one category exists.
        if (isVisible && categoryItems.size() > 0) {
            getView().findViewById(R.id.category_bubble_view).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.category_bubble_view).setVisibility(View.GONE);
        }
    }

    private void showColorPicker(final app.dto.attachment.ProjectItem projectItem) {

        // Cancel does nothing. Complete with no tapped cell passes a null item, which is skipped.
        OptionPickerDialog optionPickerDialog = new OptionPickerDialog(getContext(), projectItem) {
            @Override
            protected void onItemSelected(TalkRoom talkRoom, SelectableItem item) {
                if (item != null) {
                    try {
                        AppLogger.debug(LOG_TAG, "Selected Name:" + item.getName() + ", selectedColor:" + item.getColorResId() + " => " + getContext().getString(item.getColorResId()));
                        // Drops the first three characters of the color string, e.g. "#ffaabbcc"
                        // becomes "aabbcc". The code is sent with the project's current pin flag,
                        // so only the color changes. Any exception is logged, with a stack trace
                        // when logcat output is enabled.
                        String colorCode = getContext().getString(item.getColorResId()).substring(3);
                        updateProjectSetting(projectItem.projectId, projectItem.pinYn, colorCode);
                    } catch (Exception e) {
                        if (AppLogger.isLogcatEnabled()) {
                            e.printStackTrace();
                        } else {
                            AppLogger.error(LOG_TAG, e.getMessage());
                        }
                    }
                }
            }

            @Override
            protected void onCancelled() {
            }
        };
        optionPickerDialog.show();
    }

    private void showSortDialog() {
        // The two entries map to orderType 0 (ascending icon) and 1 (descending icon).
        final String[] titles = new String[]{getString(R.string.project_label_sort_default), getString(R.string.project_sort_order_dsc)};
        dialogManager.showListDialog(titles, true, new ListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(View v, int position, Object obj) {
                // Re-picking the current order does nothing. Otherwise paging resets and the list
                // reloads; in search state this requests page one of the filtered search with the
                // new order.
                if (position != -1 && orderType != position) {
                    if (position == 0) {
                        orderIcon.setImageResource(R.drawable.btn_title_sort_asc_selector);
                    } else {
                        orderIcon.setImageResource(R.drawable.btn_title_sort_desc_selector);
                    }
                    lastContentId = -1;
                    orderType = position;
                    loadSortedProjectList();
                }

            }
        }, context.getResources().getString(R.string.project_sort_order_title), context.getResources().getString(R.string.sub_panel_button_cancel), null, orderType);
    }

    private void setLoadingState(boolean state) {
    }

    private void updateSearchLayout() {
        // List mode has two layouts. Search (sortType 2) shows the search bar, filter panel and
        // order and filter icons; otherwise the category bar and search icon are shown. Both use
        // the recycler instead of the timeline.
        if (searchMode) {
            AppLogger.debug(LOG_TAG, "#1 searchLayout " + (sortType == 2 ? "VISIBLE" : "GONE"));
            if (sortType == 2) {
                categoryLayout.setVisibility(View.GONE);
                searchIconView.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                searchTypeIcon.setVisibility(View.VISIBLE);
                orderIcon.setVisibility(View.VISIBLE);
                filterIcon.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
                if (orderType == 0)
                    orderIcon.setImageResource(R.drawable.btn_title_sort_asc_selector);
                else
                    orderIcon.setImageResource(R.drawable.btn_title_sort_desc_selector);
                titleTextView.setText(getResources().getString(R.string.project_label_search));
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                categoryLayout.setVisibility(View.VISIBLE);
                searchIconView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                searchTypeIcon.setVisibility(View.GONE);
                orderIcon.setVisibility(View.GONE);
                filterIcon.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                titleTextView.setText(getResources().getString(R.string.project_label_all));
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_title_dropdown_selector, 0);
            }
            projectRecyclerView.setVisibility(View.VISIBLE);
            timelineListView.setVisibility(View.GONE);
            noTimelineView.setVisibility(View.GONE);
            projectRefreshLayout.setVisibility(View.VISIBLE);
            timelineRefreshLayout.setVisibility(View.GONE);
            titleSortTextView.setVisibility(View.GONE);
            // The close and write icons appear in the sorted list and are hidden while searching.
            searchCloseView.setVisibility(sortType == 2 ? View.GONE : View.VISIBLE);
            writeIconView.setVisibility(sortType == 2 ? View.GONE : View.VISIBLE);
            backView.setVisibility(View.GONE);
            // Search waits for the user to submit, so only the sorted list loads here.
            if (!(sortType == 2)) {
                loadSortedProjectList();
            }
        } else {
            AppLogger.debug(LOG_TAG, "#5 searchLayout Gone");
            // Timeline mode hides all list and search controls and shows the back icon and the
            // sort label.
            searchLayout.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.GONE);
            searchIconView.setVisibility(View.GONE);
            searchTypeIcon.setVisibility(View.GONE);
            orderIcon.setVisibility(View.GONE);
            filterIcon.setVisibility(View.GONE);
            projectRecyclerView.setVisibility(View.GONE);
            timelineListView.setVisibility(View.VISIBLE);
            projectRefreshLayout.setVisibility(View.GONE);
            timelineRefreshLayout.setVisibility(View.VISIBLE);

            // sortOrder 1 to 3 pick their own labels; any other value falls back to the open
            // label.
            String name = getResources().getString(R.string.project_titlebar_sort_order_open);
            if (sortOrder == 1) {
                name = getResources().getString(R.string.project_titlebar_sort_order_close);
            } else if (sortOrder == 2) {
                name = getResources().getString(R.string.project_titlebar_sort_order_recent);
            } else if (sortOrder == 3) {
                name = getResources().getString(R.string.project_titlebar_sort_order_name);
            }

            titleTextView.setText(getResources().getString(R.string.timeline_title));
            titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            titleSortTextView.setVisibility(View.VISIBLE);
            titleSortTextView.setText(name);

            searchCloseView.setVisibility(View.GONE);
            writeIconView.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
            // Uses the current cursor, which callers set to -1 first so the timeline starts from
            // page one.
            loadTimelineList();

        }
    }

    private void resetSearchOptions() {
        AppLogger.error(LOG_TAG, "initSearchOption");
        // When called before the views are bound, it returns before touching the fields, so the
        // filter values stay as they were.
        if (tabTypeAll == null)
            return;
        searchTypeFilter = 0; // 0 : ALL, 1 : Topic, 2 : Project
        searchOrderFilter = 0; // 0 : 기본, 1: 최근 수정순, 2: 이름 오름차순
        searchStateFilter = 0; // 0 : 전체, 1: 진행, 2: 종료
        orderType = 0;
        tabTypeAll.setSelected(true);
        tabTypeTopic.setSelected(false);
        tabTypeProject.setSelected(false);
        tabOrderDefault.setSelected(true);
        tabOrderRecent.setSelected(false);
        tabOrderName.setSelected(false);
        tabStateAll.setSelected(true);
        tabStateOpen.setSelected(false);
        tabStateClosed.setSelected(false);
    }

    public void hideSoftKeyboard() {
        // Needs searchEditText to be bound. It clears focus first, then hides the keyboard using
        // that view's window token.
        searchEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogger.error(LOG_TAG, "setUserVisibleHint, isVisibleToUser : " + isVisibleToUser + ", isAdded : " + isAdded());
        userVisible = isVisibleToUser;
        // Each time the fragment becomes visible, it returns to list mode, hides the filter panel,
        // reloads the saved sort, resets filters and the search text, and applies the layout.
        // Exceptions from these steps, such as views not yet bound, are caught. The title bar is
        // updated whether or not the fragment is visible.
        if (isVisibleToUser) {
            searchMode = true;
            if (filterLayout != null)
                filterLayout.setVisibility(View.GONE);

            sortType = PreferenceStore.getInstance().getProjectSort();

            resetSearchOptions();
            try {
                updateSearchLayout();
                resetSearch();
            } catch (Exception e) {
            }
        }
        updateTitleLayout();
    }

    private void resetSearch() {
        // Always clears the text and keyboard. It reloads only when a refresh was pending,
        // clearing the flag first so the reload happens once.
        searchEditText.setText("");
        searchKeyword = "";
        searchLayout.findViewById(R.id.search_clear).setVisibility(View.INVISIBLE);
        hideSoftKeyboard();
        if (listRefreshPending) {
            listRefreshPending = false;
            loadSortedProjectList();
        }
    }

    private void refreshList() {
        AppLogger.error(LOG_TAG, "refreshList");
        // In list mode a pending keyword search runs first. The sorted reload is skipped while the
        // filter panel is showing, and otherwise both requests may be sent. Timeline mode reloads
        // the timeline at the current cursor.
        if (searchMode) {
            if (listRefreshPending) {
                loadProjectList();
            }
            if (filterLayout.getVisibility() == View.VISIBLE)
                return;
            loadSortedProjectList();
        } else {
            loadTimelineList();
        }
    }

    private void loadTimelineList() {
        AppLogger.error(LOG_TAG, "refreshTimeLineList");
        // loadingFlag is set before the request, so the scroll listener cannot ask for the same
        // page again. The request carries sortOrder, the cursor and PAGE_SIZE.
        loadingFlag = true;
        setLoadingState(true);
        TALKTasRequester requester = new PROJT0009Requester(context, 0, "", sortOrder, lastContentId, PAGE_SIZE, messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    private void loadProjectList() {
        AppLogger.error(LOG_TAG, "loadProjectList, CallItem sortType:" + sortType);
        loadingFlag = true;
        setLoadingState(true);
        // Sends only the typed keyword, with no filters or paging.
        TALKTasRequester requester = new PROJT0004Requester(context, searchKeyword, messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    private void loadSortedProjectList() {
        AppLogger.error(LOG_TAG, "refreshProjectList, CallItem sortType:" + sortType);
        loadingFlag = true;
        setLoadingState(true);
        // Search state always restarts at page one of the filtered search. Otherwise the category
        // bar is shown and the summary is requested.
        if (sortType == 2) {
            lastContentId = -1;
            requestEndProjects(2);
        } else {
            categoryLayout.setVisibility(View.VISIBLE);
            requestProjectSummary();
        }

    }

    private void requestProjectSummary() {
        // Search state is sent as sort 0. Example: sortType 1 sends 1, and sortType 2 sends 0.
        TALKTasRequester requester = new PROJT0003Requester(context, sortType == 2 ? 0 : sortType, selectedCategoryId, messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    private void requestProjectSummaryWithBadge(Boolean update) {
        PROJT0003Requester requester = new PROJT0003Requester(context, sortType == 2 ? 0 : sortType, selectedCategoryId, messageHandler);
        // Same request as requestProjectSummary, but with the caller's badge flag set on it.
        requester.setBadgeUpdated(update);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    private void requestEndProjects(int state) {
        AppLogger.error(LOG_TAG, "requestPROJT0016:" + state);
        loadingFlag = true;
        setLoadingState(true);
        // A null category filter is sent as "[]". The state argument is only logged and does not
        // change the request.
        TALKTasRequester requester = new PROJT0016Requester(context, lastContentId, PAGE_SIZE, searchTypeFilter, searchOrderFilter, searchStateFilter, orderType, categoryIds == null ? "[]" : Arrays.toString(categoryIds), searchKeyword, messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    private void loadCategoryList() {
        // 카테고리 목록 조회
        TALKTasRequester requester = new PROJT0019Requester(context, messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    private void updateProjectSetting(int id, String flag, String colorCode) {
        AppLogger.error(LOG_TAG, "refreshProjectSetting");
        loadingFlag = true;
        setLoadingState(true);
        // Pin flag and color are sent together, so callers pass the current value of whichever one
        // is not changing.
        TALKTasRequester requester = new PROJT0006Requester(context, id, flag, colorCode, messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    private void requestDeleteProject(int id) {
        AppLogger.error(LOG_TAG, "deleteProject, CallItem sortType:" + sortType);
        loadingFlag = true;
        setLoadingState(true);
        // Deletes the project or topic; the plain-requester branch of ResponseHandler reloads
        // afterwards.
        TALKTasRequester requester = new PROJT0007Requester(context, id, messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    private void requestExitProject(int id) {
        AppLogger.error(LOG_TAG, "exitProject, CallItem sortType:" + sortType);
        loadingFlag = true;
        setLoadingState(true);
        // Leaves the project or topic.
        TALKTasRequester requester = new PROJT0014Requester(context, id, messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    private void requestProjectStatusList(int projectId) {
        AppLogger.error(LOG_TAG, "refreshProjectList, CallItem sortType:" + sortType);
        loadingFlag = true;
        setLoadingState(true);
        // Asks for the topics that belong to the project.
        TALKTasRequester requester = new PROJT0008Requester(context, projectId, messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    private void onTimelineReceived(PROJT0009Requester requester) {
        AppLogger.error(LOG_TAG, "PROJT0009 recv. success");
        timelineListView.setVisibility(View.VISIBLE);
        projectRecyclerView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        projectRefreshLayout.setVisibility(View.GONE);
        timelineRefreshLayout.setVisibility(View.VISIBLE);
        AppLogger.error(LOG_TAG, "getTimelineListCount:" + requester.getTimelineListCount());

        // A first page replaces everything loaded so far.
        if (lastContentId == -1)
            timelineItems.clear();
        if (requester.getTimelineListCount() > 0) {
            emptyView.setVisibility(View.GONE);
            noTimelineView.setVisibility(View.GONE);
            for (int i = 0; i < requester.getTimelineListCount(); i++) {
                app.dto.attachment.TimelineItem item = requester.getTimelineListItem(i);
                timelineItems.add(item);
            }
            AppLogger.debug(LOG_TAG, "mTimelineItem size:" + timelineItems.size());

            // A first page gets a new adapter wrapping timelineItems; later pages only notify,
            // because the adapter already holds the same list.
            if (lastContentId == -1) {
                timelineAdapter = new TimelineAdapter(context, R.layout.row_project_timeline_item, timelineItems);
                timelineListView.setAdapter(timelineAdapter);
            } else {
                timelineAdapter.notifyDataSetChanged();
            }
            // The cursor becomes the id of the last item received, and the next page request
            // starts after it.
            lastContentId = requester.getTimelineListItem(requester.getTimelineListCount() - 1).id;

            // A scroll listener is installed only while the server reports more pages. On the last
            // page it is removed.
            if (!requester.isTimelineLastPage()) {
                timelineListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (!loadingFlag && totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                            loadTimelineList();
                        }
                    }
                });
            } else {
                timelineListView.setOnScrollListener(null);
            }

            timelineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                    // The click position indexes timelineItems directly.
                    AppLogger.debug(LOG_TAG, "setOnItemClickListener: position ::" + position + ", type:" + timelineItems.get(position).type);
                    if ("topic".equals(timelineItems.get(position).type)) {
                        Intent intent = new Intent(context, ProjectTopicMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        int projectId = timelineItems.get(position).projectId;
                        String projectTitle = "";
                        // Looks up the project among the loaded projects. Example: title "Alpha"
                        // with memberCnt 4 gives "Alpha(4)", prefixed by the project label when
                        // the project's type is 1.
                        for (int i = 0; i < projectItems.size(); i++) {
                            app.dto.attachment.ProjectItem project = projectItems.get(i);
                            if (project.projectId == projectId) {
                                projectTitle = project.title + "(" + project.memberCnt + ")";
                                if (project.type == 1) {
                                    projectTitle = getString(R.string.project_label) + " " + projectTitle;
                                }
                                break;
                            }
                        }
                        // Without a match, the title is built from the timeline item's own fields.
                        // The label prefix then depends on the type of the first loaded project.
                        if (TextUtils.isEmpty(projectTitle)) {
                            projectTitle = timelineItems.get(position).projectTitle + "(" + timelineItems.get(position).memberCnt + ")";
                            if (!projectItems.isEmpty() && projectItems.get(0).type == 1) {
                                projectTitle = getString(R.string.project_label) + " " + projectTitle;
                            }
                        }
                        intent.putExtra("PROJECT_ID", timelineItems.get(position).projectId);
                        intent.putExtra("PROJECT_TITLE", projectTitle);
                        intent.putExtra("PROJECT_TOPIC_ID", timelineItems.get(position).topicId);

                        startActivity(intent);
                    } else {
                        // Non-topic rows open the reply screen, passing the row's id as the reply
                        // id.
                        Intent intent = new Intent(context, ProjectTopicReplyActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AppLogger.debug(LOG_TAG, "#3 ProjectTopicReplyActivity PROJECT_ID:" + timelineItems.get(position).projectId + ", PROJECT_TOPIC_ID:" + timelineItems.get(position).topicId + ", PROJECT_REPLY_ID:" + timelineItems.get(position).id);
                        intent.putExtra("PROJECT_ID", timelineItems.get(position).projectId);
                        intent.putExtra("PROJECT_TOPIC_ID", timelineItems.get(position).topicId);
                        intent.putExtra("PROJECT_REPLY_ID", timelineItems.get(position).id);
                        startActivity(intent);
                    }
                }
            });
        } else {
            // An empty page shows the empty view only when nothing was loaded at all; an empty
            // later page leaves the list as it is.
            if (timelineItems.size() == 0) {
                noTimelineView.setVisibility(View.VISIBLE);
            }
        }

    }

    private void onCategoryListReceived(PROJT0019Requester requester) {
        AppLogger.error(LOG_TAG, "PROJT0019 recv. success");
        // Rebuilds the categories. The synthetic all entry is added only when the server returns
        // at least one category, and the saved id's name is resolved along the way.
        categoryItems.clear();
        AppLogger.error(LOG_TAG, "getCategoryItemListCount:" + requester.getCategoryItemListCount());
        if (requester.getCategoryItemListCount() > 0) {
            app.dto.attachment.CategoryItem item = new app.dto.attachment.CategoryItem(-1, getString(R.string.profile_org_sub_title));
            categoryItems.add(item);
            for (int i = 0; i < requester.getCategoryItemListCount(); i++) {
                item = requester.getCategoryItem(i);
                categoryItems.add(item);

                if (selectedCategoryId == item.id) {
                    selectedCategoryName = item.name;
                }
            }
            populateCategoryBubbles(categoryItems);
            setCategoryBubbleVisibility(true);
        }
        // The label color always follows the selected id, even when no categories came back.
        if (selectedCategoryId == -1) {
            categoryTextView.setTextColor(getResources().getColor(R.color.cr_de_444));
        } else {
            categoryTextView.setTextColor(getResources().getColor(R.color.cr_380));
        }
        categoryTextView.setText(selectedCategoryName);
    }

    /**
     * Caches a timeline row's views in the row's tag, so findViewById runs once per inflated row.
     */
    public class TimelineViewHolder {
        public ImageView colorBar;
        public RoundedImageView avatarImage;
        public TextView titleText;
        public TextView contentText;
        public TextView replyBadge;
        public TextView statusBadge;
        public TextView dateText;
        public View dividerView;
        public View footerView;
        public TextView unreadBadge;
        public TextView countText;
        public ImageView iconImage;

    }

    /**
     * Wraps the list it is given, which is timelineItems here. Item ids are always 0.
     */
    private class TimelineAdapter extends ArrayAdapter<app.dto.attachment.TimelineItem> {

        private final LayoutInflater inflater;
        private List<app.dto.attachment.TimelineItem> items;
        private final int layoutResId;

        public TimelineAdapter(Context context, int textViewResourceId, List<app.dto.attachment.TimelineItem> objects) {
            super(context, textViewResourceId, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutResId = textViewResourceId;
            this.items = objects;

        }

        @Override
        public app.dto.attachment.TimelineItem getItem(int index) {
            return items.get(index);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            TimelineViewHolder viewHolder = null;

            final app.dto.attachment.TimelineItem item = items.get(position);

            // A new row is inflated only when no recycled view is offered; otherwise the cached
            // holder is reused.
            if (view == null) {
                view = inflater.inflate(layoutResId, parent, false);
                viewHolder = new TimelineViewHolder();
                viewHolder.titleText = (TextView) view.findViewById(R.id.titleTextView);
                viewHolder.contentText = (TextView) view.findViewById(R.id.contentTextView);
                viewHolder.dateText = (TextView) view.findViewById(R.id.dateTextView);
                viewHolder.countText = (TextView) view.findViewById(R.id.countTextView);
                viewHolder.statusBadge = (TextView) view.findViewById(R.id.statusBadgeTextView);
                viewHolder.replyBadge = (TextView) view.findViewById(R.id.replyBadgeTextView);
                viewHolder.colorBar = (ImageView) view.findViewById(R.id.color_view);
                viewHolder.iconImage = (ImageView) view.findViewById(R.id.hasIconImageView);
                viewHolder.avatarImage = (RoundedImageView) view.findViewById(R.id.profileview_image);
                viewHolder.unreadBadge = (TextView) view.findViewById(R.id.topicBadgeTextView);

                view.setTag(viewHolder);
            } else {
                viewHolder = (TimelineViewHolder) view.getTag();
            }


            // The color bar is hidden for an empty color or the value ffffff. Otherwise "#" is
            // prefixed for Color.parseColor.
            if (TextUtils.isEmpty(item.projectColor) || "ffffff".equalsIgnoreCase(item.projectColor)) {
                viewHolder.colorBar.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.colorBar.setVisibility(View.VISIBLE);
                viewHolder.colorBar.setBackgroundColor(Color.parseColor("#" + item.projectColor));
            }
            viewHolder.iconImage.setVisibility(item.hasIcon ? View.VISIBLE : View.INVISIBLE);
            Context thisContext = ProjectFragment.this.context;
            int maxHeightPX = 0;
            // The tagged content is built for every row but is shown only in the non-topic branch.
            Spannable spannable = TalkMessageUtil.Companion.applyUserTags(thisContext, maxHeightPX,
                    new Spannable.Factory().newSpannable(item.content), new OnIndexSelectedListener() {
                        @Override
                        public void onIndexSelected(int index) {
                        }
                    }, null);
            // Topic rows show the topic title over the project title and hide all three badges.
            // The date text is " | " followed by the formatted registration date.
            if ("topic".equals(item.type)) {
                viewHolder.titleText.setText(item.topicTitle);
                viewHolder.contentText.setText(item.projectTitle);
                viewHolder.dateText.setText(item.creatorName + " " + item.creatorPosition);
                String formattedDate = DateUtils.formatStringDate(item.regDate, context.getResources().getString(R.string.time_format_basic_partial));
                String countMention = SEPARATOR + formattedDate;
                viewHolder.countText.setText(countMention);
                viewHolder.statusBadge.setVisibility(View.GONE);
                viewHolder.replyBadge.setVisibility(View.GONE);
                viewHolder.unreadBadge.setVisibility(View.GONE);
                // A completeStatus of 1 greys the title and uses the end variants of the icons; an
                // iconType of 0 picks the topic-reply icon.
                if (item.completeStatus == 1) {
                    viewHolder.titleText.setTextColor(getResources().getColor(R.color.cr_cb2));
                    if (item.iconType == 0)
                        viewHolder.avatarImage.setImageResource(R.drawable.project_timeline_end_topicreply);
                    else
                        viewHolder.avatarImage.setImageResource(R.drawable.project_timeline_end_topic);
                } else {
                    viewHolder.titleText.setTextColor(getResources().getColor(R.color.cr_de_444));
                    if (item.iconType == 0)
                        viewHolder.avatarImage.setImageResource(R.drawable.project_timeline_topicreply);
                    else
                        viewHolder.avatarImage.setImageResource(R.drawable.project_timeline_topic);
                }
            } else {
                viewHolder.titleText.setText(item.creatorName + " " + item.creatorPosition);
                viewHolder.contentText.setText(spannable);

                viewHolder.dateText.setText(item.projectTitle);
                // badgeType 1 shows the status badge and 2 shows the reply badge. The unread badge
                // needs badgeType 2 and newYn. Every badge is set on each bind, so recycled rows
                // do not keep old badges.
                viewHolder.statusBadge.setVisibility(item.badgeType == 1 ? View.VISIBLE : View.GONE);
                viewHolder.replyBadge.setVisibility(item.badgeType == 2 ? View.VISIBLE : View.GONE);
                viewHolder.unreadBadge.setVisibility(item.badgeType == 2 && item.newYn ? View.VISIBLE : View.GONE);
                String formattedDate = DateUtils.formatStringDate(item.regDate, context.getResources().getString(R.string.time_format_basic_partial));
                String countMention = SEPARATOR + formattedDate;
                viewHolder.countText.setText(countMention);
                // Non-topic rows load the creator's picture asynchronously, with a default profile
                // image as fallback.
                ImageUtilKt.updateRowImageAsync(viewHolder.avatarImage, item.creatorPictureUrl, R.drawable.ic_default_profile_2);
            }
            viewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    // A topic avatar opens the topic screen with the same title rules as a row
                    // click.
                    if ("topic".equals(item.type)) {
                        intent = new Intent(context, ProjectTopicMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        int projectId = item.projectId;
                        String projectTitle = "";
                        for (int i = 0; i < projectItems.size(); i++) {
                            app.dto.attachment.ProjectItem project = projectItems.get(i);
                            if (project.projectId == projectId) {
                                projectTitle = project.title + "(" + project.memberCnt + ")";
                                if (project.type == 1) {
                                    projectTitle = getString(R.string.project_label) + " " + projectTitle;
                                }
                                break;
                            }
                        }
                        if (TextUtils.isEmpty(projectTitle)) {
                            projectTitle = item.projectTitle + "(" + item.memberCnt + ")";
                            if (!projectItems.isEmpty() && projectItems.get(0).type == 1) {
                                projectTitle = getString(R.string.project_label) + " " + projectTitle;
                            }
                        }
                        intent.putExtra("PROJECT_ID", item.projectId);
                        intent.putExtra("PROJECT_TITLE", projectTitle);
                        intent.putExtra("PROJECT_TOPIC_ID", item.topicId);
                        startActivity(intent);

                    } else {
                        final OrgMember member;
                        // The user's own avatar opens their profile settings. Any other creator
                        // opens the organization detail screen for a member built from the
                        // creator's id.
                        if (item.creatorUserId == BaseFragment.sessionFlag) {
                            intent = new Intent(context, SettingsMyProfileActivity.class);
                        } else {
                            member = new OrgMember();
                            member.setType((short) 0);
                            member.setId(item.creatorUserId);

                            intent = new Intent(context, OrganizationDetailDialog.class);
                            intent.putExtra("PROFILE_DATA", member);
                            intent.putExtra("IS_TALK_DISABLE", false);
                            intent.putExtra("IS_LOCAL", false);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                }
            });

            return view;
        }
    }

    private void onProjectSummaryReceived(PROJT0003Requester requester) {
        AppLogger.error(LOG_TAG, "PROJT0003 recv. success");
        projectRecyclerView.setVisibility(View.VISIBLE);
        timelineListView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        projectRefreshLayout.setVisibility(View.VISIBLE);
        timelineRefreshLayout.setVisibility(View.GONE);

        // Flat project list rebuilt in end, new, ongoing order. It is used for lookups, while the
        // rows below are built in new, ongoing, end order.
        projectItems.clear();

        if (requester.getEndListCount() > 0) {
            for (int i = 0; i < requester.getEndListCount(); i++) {
                app.dto.attachment.ProjectItem item = requester.getEndListItem(i);
                projectItems.add(item);
            }
        }

        if (requester.getNewListCount() > 0) {
            for (int i = 0; i < requester.getNewListCount(); i++) {
                app.dto.attachment.ProjectItem item = requester.getNewListItem(i);
                projectItems.add(item);
            }
        }

        if (requester.getIngListCount() > 0) {
            for (int i = 0; i < requester.getIngListCount(); i++) {
                app.dto.attachment.ProjectItem item = requester.getIngListItem(i);
                projectItems.add(item);
            }
        }

        AppLogger.error(LOG_TAG, "getNewListCount:" + requester.getNewListCount() + ", getIngListCount:" + requester.getIngListCount() + ", getEndListCount:" + requester.getEndListCount());

        // Each non-empty group adds a header row (type 0) and then one row per project (type 1).
        // Example: 2 new, 0 ongoing and 3 ended give header, 2 rows, header, 3 rows, which is 7
        // entries.
        if (requester.getNewListCount() > 0 || requester.getIngListCount() > 0 || requester.getEndListCount() > 0) {
            AppLogger.debug(LOG_TAG, "#2 searchLayout GONE / categoryLayout visible");
            searchLayout.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            List<com.telvetia.mt.ui.project.adapter.ProjectListAdapter.ListItem> listItems = new ArrayList<com.telvetia.mt.ui.project.adapter.ProjectListAdapter.ListItem>();
            String title;

            if (requester.getNewListCount() > 0) {
                title = getString(R.string.project_new_title, requester.getNewListCount());
                listItems.add(new com.telvetia.mt.ui.project.adapter.ProjectListAdapter.ListItem(0, title, null));
                for (int i = 0; i < requester.getNewListCount(); i++) {
                    listItems.add(new com.telvetia.mt.ui.project.adapter.ProjectListAdapter.ListItem(1, "", requester.getNewListItem(i)));
                }
            }

            if (requester.getIngListCount() > 0) {
                title = getString(R.string.project_list_item_title, requester.getIngListCount());
                listItems.add(new com.telvetia.mt.ui.project.adapter.ProjectListAdapter.ListItem(0, title, null));
                for (int i = 0; i < requester.getIngListCount(); i++) {
                    listItems.add(new com.telvetia.mt.ui.project.adapter.ProjectListAdapter.ListItem(1, "", requester.getIngListItem(i)));
                }
            }
            if (requester.getEndListCount() > 0) {
                title = getString(R.string.project_alert_title, requester.getEndListCount());
                listItems.add(new com.telvetia.mt.ui.project.adapter.ProjectListAdapter.ListItem(0, title, null));
                for (int i = 0; i < requester.getEndListCount(); i++) {
                    listItems.add(new com.telvetia.mt.ui.project.adapter.ProjectListAdapter.ListItem(1, "", requester.getEndListItem(i)));
                }
            }
            projectAdapter.setItems(listItems);
            // Summary rows are shown without action buttons, unlike search results.
            projectAdapter.setShowActions(false);
            projectRecyclerView.setAdapter(projectAdapter);
            projectAdapter.setListener(this);
        } else {
            AppLogger.debug(LOG_TAG, "#3 searchLayout Gone");
            searchLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // The category list is rebuilt from this response in the same way as
        // onCategoryListReceived, starting again from the saved id.
        selectedCategoryId = PreferenceStore.getInstance().getProjectCategoryId();
        selectedCategoryName = getString(R.string.profile_org_sub_title);

        categoryItems.clear();

        if (requester.getCategoryItemListCount() > 0) {
            app.dto.attachment.CategoryItem item = new app.dto.attachment.CategoryItem(-1, getString(R.string.profile_org_sub_title));
            categoryItems.add(item);
            for (int i = 0; i < requester.getCategoryItemListCount(); i++) {
                item = requester.getCategoryItem(i);
                categoryItems.add(item);

                if (selectedCategoryId == item.id) {
                    selectedCategoryName = item.name;
                }
            }
            populateCategoryBubbles(categoryItems);
            setCategoryBubbleVisibility(true);
        }

        if (selectedCategoryId == -1) {
            categoryTextView.setTextColor(getResources().getColor(R.color.cr_de_444));
        } else {
            categoryTextView.setTextColor(getResources().getColor(R.color.cr_380));
        }
        categoryTextView.setText(selectedCategoryName);

    }

    private void onSearchResultsReceived(PROJT0004Requester requester) {
        AppLogger.error(LOG_TAG, "PROJT0004 recv. success");
        projectRecyclerView.setVisibility(View.VISIBLE);
        timelineListView.setVisibility(View.GONE);
        projectRefreshLayout.setVisibility(View.VISIBLE);
        timelineRefreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        AppLogger.error(LOG_TAG, "getSearchedListCount:" + requester.getSearchedListCount());
        // Results get one header with the count, then one row each, with actions enabled. Zero
        // results show the no-result view.
        if (requester.getSearchedListCount() > 0) {
            noResultView.setVisibility(View.GONE);
            AppLogger.debug(LOG_TAG, "#4 searchLayout VISIBLE");
            searchLayout.setVisibility(View.VISIBLE);
            List<com.telvetia.mt.ui.project.adapter.ProjectListAdapter.ListItem> listItems = new ArrayList<com.telvetia.mt.ui.project.adapter.ProjectListAdapter.ListItem>();
            String title = getString(R.string.project_search_result_message, requester.getSearchedListCount());
            listItems.add(new com.telvetia.mt.ui.project.adapter.ProjectListAdapter.ListItem(0, title, null));
            for (int i = 0; i < requester.getSearchedListCount(); i++) {
                listItems.add(new com.telvetia.mt.ui.project.adapter.ProjectListAdapter.ListItem(1, "", requester.getSearchedListItem(i)));
            }
            projectAdapter.setItems(listItems);
            projectAdapter.setShowActions(true);
            projectRecyclerView.setAdapter(projectAdapter);
            projectAdapter.setListener(this);
        } else {
            noResultView.setVisibility(View.VISIBLE);
        }
    }

    private void onEndProjectsReceived(final PROJT0016Requester requester) {
        AppLogger.error(LOG_TAG, "PROJT0016 recv. success");
        // Any filtered-search response closes the keyboard and the filter panel.
        hideSoftKeyboard();
        filterLayout.setVisibility(View.GONE);
        projectRecyclerView.setVisibility(View.VISIBLE);
        timelineListView.setVisibility(View.GONE);
        projectRefreshLayout.setVisibility(View.VISIBLE);
        timelineRefreshLayout.setVisibility(View.GONE);

        emptyView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        AppLogger.error(LOG_TAG, "getEndListCount:" + requester.getEndListCount());
        // A first page replaces the collected projects.
        if (lastContentId == -1)
            projectItems.clear();
        if (requester.getEndListCount() > 0) {
            emptyView.setVisibility(View.GONE);
            for (int i = 0; i < requester.getEndListCount(); i++) {
                app.dto.attachment.ProjectItem item = requester.getEndListItem(i);
                projectItems.add(item);
            }
            AppLogger.debug(LOG_TAG, "mProjectItemDto size:" + projectItems.size() + ", mLastContentId:" + lastContentId);

            // A first page builds a new row list whose header shows the server's total count, not
            // this page's size.
            if (lastContentId == -1) {
                String title;
                endProjectItems = new ArrayList<com.telvetia.mt.ui.project.adapter.ProjectListAdapter.ListItem>();
                title = getString(R.string.project_search_result_message, requester.getTotalCount());
                endProjectItems.add(new com.telvetia.mt.ui.project.adapter.ProjectListAdapter.ListItem(0, title, null));
                for (int i = 0; i < requester.getEndListCount(); i++) {
                    endProjectItems.add(new com.telvetia.mt.ui.project.adapter.ProjectListAdapter.ListItem(1, "", requester.getEndListItem(i)));
                }
                projectAdapter.setItems(endProjectItems);
                projectAdapter.setShowActions(true);
                projectRecyclerView.setAdapter(projectAdapter);
                projectAdapter.setListener(this);
            } else {
                // Later pages append to the list handed to setItems on the first page and then
                // notify.
                for (int i = 0; i < requester.getEndListCount(); i++) {
                    endProjectItems.add(new com.telvetia.mt.ui.project.adapter.ProjectListAdapter.ListItem(1, "", requester.getEndListItem(i)));
                }
                projectAdapter.notifyDataSetChanged();
            }
            // The cursor becomes the projectId of the last project received.
            lastContentId = requester.getEndListItem(requester.getEndListCount() - 1).projectId;
            // The old listener is removed first so only one paging listener is attached. A new one
            // is added only while more pages remain.
            if (endProjectScrollListener != null) {
                projectRecyclerView.removeOnScrollListener(endProjectScrollListener);
                endProjectScrollListener = null;
            }
            if (requester.isEndProjectLastPage() == false) {
                endProjectScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        AppLogger.debug(LOG_TAG, "mListView onScrolled mLastContentId:" + lastContentId);

                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        int itemTotalCount = projectAdapter.getItemCount();
                        // Example: with a header and 40 rows, itemTotalCount is 41 and the next
                        // page is requested once the last visible position reaches 30. It also
                        // needs no load in progress, the category bar hidden and a cursor other
                        // than -1.
                        if (lastVisibleItemPosition >= itemTotalCount - 11 && loadingFlag == false && requester.isEndProjectLastPage() == false && categoryLayout.getVisibility() == View.GONE && lastContentId != -1) {
                            requestEndProjects(3);
                        }
                    }
                };
                projectRecyclerView.addOnScrollListener(endProjectScrollListener);
            }
        } else {
            // An empty page shows no-result only when nothing has been collected.
            if (projectItems.size() == 0) {
                noResultView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemAction(final app.dto.attachment.ProjectItem item, int action) {
        AppLogger.debug(LOG_TAG, "onItemClick position:" + action);
        // Action 0 on a topic (type 1) asks its creator to delete it and anyone else to leave it;
        // on a project it opens the color picker. Each request runs when its dialog is dismissed.
        switch (action) {
            case 0:
                if (item.type == 1) { // 토픽
                    if (sessionFlag == item.creatorUserId)
                        dialogManager.showDialog(getString(R.string.project_dialog_delete_topic), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                requestDeleteProject(item.projectId);
                            }
                        });
                    else
                        dialogManager.showDialog(getString(R.string.project_dialog_exit_topic), new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                requestExitProject(item.projectId);
                            }
                        });
                } else {
                    showColorPicker(item);
                }
                break;
            case 1:
                // Toggles the pin and keeps the color. Example: "Y" sends "N", and any other
                // value, including null, sends "Y".
                String settingFlag = "Y".equals(item.pinYn) ? "N" : "Y";
                updateProjectSetting(item.projectId, settingFlag, item.projectColor);
                break;
            case 2:
                // Action 2 lets a non-creator leave. For the creator it shows the end message and
                // then requests the project's topic list.
                if (sessionFlag != item.creatorUserId) {
                    dialogManager.showDialog(getString(R.string.project_dialog_exit_topic), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            requestExitProject(item.projectId);
                        }
                    });
                } else {
                    dialogManager.showDialog(getString(R.string.project_end_message), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // 해당 프로젝트에 속한 토픽 목록 조회 - PROJT0008
                            requestProjectStatusList(item.projectId);
                        }
                    });

                }
                break;
        }
    }

    /**
     * Older row adapter for plain project lists. It wraps the list it is given, and item ids are
     * always 0.
     */
    class ProjectItemAdapter extends ArrayAdapter<app.dto.attachment.ProjectItem> {

        private final LayoutInflater inflater;
        private List<app.dto.attachment.ProjectItem> items;
        private final int layoutResId;

        public ProjectItemAdapter(Context context, int textViewResourceId, List<app.dto.attachment.ProjectItem> objects) {
            super(context, textViewResourceId, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutResId = textViewResourceId;
            this.items = objects;

        }

        @Override
        public app.dto.attachment.ProjectItem getItem(int index) {
            return items.get(index);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            ProjectViewHolder viewHolder = null;
            final app.dto.attachment.ProjectItem item = items.get(position);
            if (view == null) {
                view = inflater.inflate(layoutResId, parent, false);
                viewHolder = new ProjectViewHolder();
                viewHolder.titleText = (TextView) view.findViewById(R.id.titleTextView);
                viewHolder.subtitleText = (TextView) view.findViewById(R.id.contentTextView);
                viewHolder.summaryText = (TextView) view.findViewById(R.id.dateTextView);
                viewHolder.countText = (TextView) view.findViewById(R.id.badgeTextView);
                viewHolder.colorBar = (ImageView) view.findViewById(R.id.color_view);
                viewHolder.checkIcon = (ImageView) view.findViewById(R.id.check_view);
                viewHolder.iconImage = (ImageView) view.findViewById(R.id.editIconImageView);
                viewHolder.avatarImage = (RoundedImageView) view.findViewById(R.id.profileview_image);
                viewHolder.rowContainer = (LinearLayout) view.findViewById(R.id.rowContainer);
                viewHolder.badgeText = (TextView) view.findViewById(R.id.contentBadgeTextView);
                viewHolder.statusText = (TextView) view.findViewById(R.id.statusTextView);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ProjectViewHolder) view.getTag();
            }

            viewHolder.titleText.setText(item.title);
            viewHolder.subtitleText.setText(item.creatorName);

            // colorbar
            if (TextUtils.isEmpty(item.projectColor) || "ffffff".equalsIgnoreCase(item.projectColor)) {
                viewHolder.colorBar.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.colorBar.setVisibility(View.VISIBLE);
                viewHolder.colorBar.setBackgroundColor(Color.parseColor("#" + item.projectColor));
            }
            // The badge shows only when both the writable and alarm flags equal "Y", ignoring
            // case.
            if ("Y".equalsIgnoreCase(item.writableFlag) && "Y".equalsIgnoreCase(item.alarmEnabled)) {
                viewHolder.badgeText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.badgeText.setVisibility(View.GONE);
            }

            // The pin check is shown only for pinned projects (type 0), never for topics.
            if ("Y".equals(item.pinYn) && item.type == 0) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.GONE);
            }

            // Example: "start end" + " | " + the formatted last date + " | " + "5" + the people
            // suffix.
            String summary = item.startDate + " " + item.endDate;
            summary += SEPARATOR + DateUtils.formatStringDate(item.lastDate, context.getResources().getString(R.string.time_format_data));
            summary += SEPARATOR + item.memberCnt + context.getString(R.string.sub_panel_tips_people);
            viewHolder.summaryText.setText(summary);

            if (item.type == 0) { // project
                if ("Y".equalsIgnoreCase(item.writableFlag)) { // edit
                    viewHolder.avatarImage.setImageResource(R.drawable.project_timeline_project);
                } else { // uneditable
                    viewHolder.avatarImage.setImageResource(R.drawable.project_timeline_uneditproject);
                }
            } else { // topic
                if ("Y".equalsIgnoreCase(item.writableFlag)) { // edit

                    viewHolder.avatarImage.setImageResource(R.drawable.project_timeline_edittopic);
                } else { // uneditable
                    viewHolder.avatarImage.setImageResource(R.drawable.project_timeline_unedittopic);
                }
            }

            viewHolder.statusText.setVisibility(View.VISIBLE);
            // The placeholder text replaces the last content when that content is empty or
            // badgeCnt is below 1.
            if (TextUtils.isEmpty(item.lastContent) || item.badgeCnt < 1) {
                viewHolder.statusText.setText(context.getString(R.string.project_timeline_item_empty));
            } else {
                viewHolder.statusText.setText(item.lastContent);
            }

            // The edit icon appears only for rows created by the stored user id.
            if (PreferenceStore.getInstance(context).getUserIdnfr() == item.creatorUserId) {
                viewHolder.iconImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iconImage.setVisibility(View.GONE);
            }


            // Any nonzero badgeCnt shows the fixed text "N" instead of the number.
            if (item.badgeCnt == 0) {
                viewHolder.countText.setVisibility(View.GONE);
            } else {
                viewHolder.countText.setVisibility(View.VISIBLE);
                viewHolder.countText.setText("N");
            }


            // A row click opens the project screen with the item as an extra.
            viewHolder.rowContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppLogger.error(LOG_TAG, "project setOnClickListener");
                    Intent intent = new Intent(context, ProjectSubMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("PROJECT_ITEM", item);
                    context.startActivity(intent);
                }
            });
            viewHolder.rowContainer.setOnLongClickListener(new ProjectItemLongClickListener(ProjectFragment.this, item));

            return view;
        }
    }

    /**
     * Caches a project row's views in the row's tag, so findViewById runs once per inflated row.
     */
    public class ProjectViewHolder {
        public ImageView colorBar;
        public ImageView checkIcon;
        public ImageView iconImage;
        public RoundedImageView avatarImage;
        public LinearLayout rowContainer;
        public TextView titleText;
        public TextView subtitleText;
        public TextView summaryText;
        public TextView countText;
        public TextView badgeText;
        public TextView statusText;
    }

    private View hideBanner(View view) {
        // Hides the bottom banner and returns the same view so calls can be chained.
        view.findViewById(R.id.ll_bttomBanner).setVisibility(View.GONE);
        return view;
    }

    private void logTitleState() {
        // Logs the visibility hint and added state under TAG.
        AppLogger.error(TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint() + ", isAdded : " + isAdded());
    }

    /**
     * After base handling of each message, it stops the swipe refresh spinner and hides the dialog
     * manager. The switch handles no codes of its own.
     */
    class MessageHandler extends BaseFragment.ResponseHandler {

        MessageHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            swipeRefreshLayout.setRefreshing(false);
            dialogManager.hide();

            switch (msg.what) {
                default:
                    break;
            }
        }

    }
}

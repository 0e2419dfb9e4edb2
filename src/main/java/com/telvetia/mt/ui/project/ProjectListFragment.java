/*
 * A picker screen that lists either projects or the topics of one project, lets the user check
 * exactly one row, and returns the chosen item to the calling activity as RESULT_OK. The mode is
 * fixed in onViewCreated from the PROJECT_ID argument, and every later load goes through
 * requestList, which sends a PROJT0004 project search or a PROJT0103 topic query with the current
 * keyword. ProjectListResponseHandler delivers the replies back through the static accessors,
 * which rebuild the shared item lists and a fresh adapter. Both adapters and the fragment share
 * selectedPosition, selectedItemId and the confirm button, so a row tap enables confirmation and
 * each reload clears it.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.dto.attachment.ProjectItem;
import app.dto.attachment.TopicItem;

import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshEvent;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout.OnRefreshListener;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0004Requester;
import com.telvetia.mt.protocol.project.PROJT0103Requester;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.component.CustomEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for clicks, long clicks, keys and pull-to-refresh; only onClick
 * and onRefresh act, the key and long-click callbacks just pass events on.
 */
@SuppressLint("HandlerLeak")
public class ProjectListFragment extends BaseFragment implements OnClickListener, OnLongClickListener, OnKeyListener, OnRefreshListener {

    /**
     * Caches the views of one project row so a recycled row is rebound without repeated
     * findViewById lookups; thumbnail is typed ImageView but is filled from a RoundedImageView.
     */
    public class SearchViewHolder {
        public CheckBox checkBox;
        public LinearLayout rowContainer;
        public ImageView colorBar;
        public ImageView statusIcon;
        public ImageView thumbnail;
        public TextView titleText;
        public TextView subtitleText;
        public TextView infoText;
        public TextView countBadge;
        public ImageView newMarker;
    }

    /**
     * Caches the views of one topic row, the same way as SearchViewHolder but with no colour bar
     * or count badge.
     */
    public class TopicViewHolder {
        public CheckBox checkBox;
        public LinearLayout rowContainer;
        public ImageView statusIcon;
        public RoundedImageView thumbnail;
        public TextView titleText;
        public TextView subtitleText;
        public TextView infoText;
        public ImageView newMarker;
    }

    private static final String LOG_TAG = "c0";

    /**
     * Binds ProjectItem rows for project mode; the selection callbacks write straight into the
     * enclosing fragment's selection fields and confirm button.
     */
    private class SearchResultAdapter extends ArrayAdapter<ProjectItem> {

        private final LayoutInflater inflater;
        private final int resourceId;
        /**
         * Holds the same list object that was passed in (the fragment's searchItems), so clearing
         * that list empties this adapter too.
         */
        private List<ProjectItem> items;

        public SearchResultAdapter(Context context, int textViewResourceId, List<ProjectItem> objects) {
            super(context, textViewResourceId, objects);

            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.resourceId = textViewResourceId;
            this.items = objects;
        }

        @Override
        public ProjectItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Every row reports id 0, so selection is tracked by position in selectedPosition and by
         * the item's own projectId in selectedItemId, not by adapter ids.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ProjectItem item = this.items.get(position);
            View view = convertView;
            SearchViewHolder holder;

            AppLogger.error(LOG_TAG, "getView pos::" + position);

            // A new row is inflated only when the list has no recycled view to offer; otherwise
            // the holder stored in its tag is reused.
            if (view == null) {
                view = this.inflater.inflate(this.resourceId, parent, false);

                holder = new SearchViewHolder();
                holder.titleText = ((TextView)view.findViewById(R.id.text1));
                holder.subtitleText = ((TextView)view.findViewById(R.id.text2));
                holder.infoText = ((TextView)view.findViewById(R.id.text3));
                holder.countBadge = ((TextView)view.findViewById(R.id.unread_count));
                holder.colorBar = ((ImageView)view.findViewById(R.id.prj_colorbar));
                holder.statusIcon = ((ImageView)view.findViewById(R.id.attention_icon));
                holder.newMarker = ((ImageView)view.findViewById(R.id.new_icon));
                holder.thumbnail = ((RoundedImageView)view.findViewById(R.id.icon));
                holder.rowContainer = ((LinearLayout)view.findViewById(R.id.list_item));
                holder.checkBox = ((CheckBox)view.findViewById(R.id.custom_checkbox));

                view.setTag(holder);
            }
            else {
                holder = (SearchViewHolder) view.getTag();
            }

            //color.bar
            if (TextUtils.isEmpty(item.projectColor) || "ffffff".equalsIgnoreCase(item.projectColor)) {
                // The colour bar is hidden for an empty colour or white in any case; a value such
                // as "3366cc" becomes "#3366cc" for Color.parseColor.
                holder.colorBar.setVisibility(View.INVISIBLE);
            }
            else {
                holder.colorBar.setVisibility(View.VISIBLE);
                holder.colorBar.setBackgroundColor(Color.parseColor("#" + item.projectColor));
            }

            holder.checkBox.setVisibility(View.VISIBLE);
            holder.titleText.setText(item.title);
            holder.subtitleText.setText(item.summary);

            if (!TextUtils.isEmpty(item.projectColor) && !"ffffff".equalsIgnoreCase(item.projectColor)) {
                holder.colorBar.setVisibility(View.VISIBLE);
                holder.colorBar.setBackgroundColor(Color.parseColor("#" + item.projectColor));
            }
            else {
                holder.colorBar.setVisibility(View.INVISIBLE);
            }

            // attentionFlag must be exactly "Y" here, while pinYn below is compared ignoring case.
            if ("Y".equals(item.attentionFlag)) {
                holder.statusIcon.setVisibility(View.VISIBLE);
            }
            else {
                holder.statusIcon.setVisibility(View.GONE);
            }

            // Builds the info line as name, position, formatted date and topic count, e.g. "Kim
            // Manager | 24.01.05 | 3" followed by the project_topic text.
            String sDate = item.creatorName + " " + item.creatorPosition;
            sDate += " | " + DateUtils.formatStringDate(item.regDate, context.getResources().getString(R.string.format_yymmdd));
            sDate += " | " + item.topicCount + context.getString(R.string.project_topic);
            holder.infoText.setText(sDate);

            // Four icons come from two flags: hidden 0 or not, and pinned "Y" or not, giving
            // plain, pinned, hidden, or pinned-and-hidden group icons.
            if (item.hidden == 0) {
                if ("Y".equalsIgnoreCase(item.pinYn)) {
                    holder.thumbnail.setImageResource(R.drawable.ic_contact_pxd_group_pin);
                }
                else {
                    holder.thumbnail.setImageResource(R.drawable.ic_contact_pxd_group);
                }
            }
            else {
                if ("Y".equalsIgnoreCase(item.pinYn)) {
                    holder.thumbnail.setImageResource(R.drawable.ic_contact_pxd_group_pin_hidden);
                }
                else {
                    holder.thumbnail.setImageResource(R.drawable.ic_contact_pxd_group_hidden);
                }
            }

            /*
             * New Icon View On Off...
             */
            if (BaseFragment.currentUserId == item.creatorUserId) {
                // The marker is driven only by whether the signed-in user created this project,
                // compared by user id.
                holder.newMarker.setVisibility(View.VISIBLE);
            }
            else {
                holder.newMarker.setVisibility(View.GONE);
            }

            // A zero count hides the badge; above MAX_BADGE_COUNT the overflow text is shown, so
            // 1000 shows "999+" while 999 shows "999".
            if (item.badgeCnt == 0) {
                holder.countBadge.setVisibility(View.GONE);
            }
            else {
                holder.countBadge.setVisibility(View.VISIBLE);
                if (MAX_BADGE_COUNT < item.badgeCnt) {
                    holder.countBadge.setText(BADGE_OVERFLOW_TEXT);
                }
                else {
                    holder.countBadge.setText(item.badgeCnt + "");
                }
            }

            // Final copy so the anonymous listeners below can reach this row's views.
            final SearchViewHolder boundHolder = holder;
            holder.checkBox.setChecked(position == selectedPosition);
            // A CheckBox toggles itself before its click listener runs, so isChecked already
            // reflects the new state; checking records this row, unchecking clears the selection
            // and disables confirm.
            boundHolder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (boundHolder.checkBox.isChecked()) {
                        selectedPosition = position;
                        selectedItemId = item.projectId;
                        confirmButton.setEnabled(true);
                    }
                    else {
                        selectedPosition = -1;
                        confirmButton.setEnabled(false);
                    }
                }
            });

            // Tapping anywhere on the row flips the checkbox itself and then applies the same
            // selection rule as a direct checkbox tap.
            boundHolder.rowContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boundHolder.checkBox.setChecked(!boundHolder.checkBox.isChecked());
                    if (boundHolder.checkBox.isChecked()) {
                        selectedPosition = position;
                        selectedItemId = item.projectId;
                        confirmButton.setEnabled(true);
                    }
                    else {
                        selectedPosition = -1;
                        confirmButton.setEnabled(false);
                    }
                }
            });

            // The checked state is always derived from selectedPosition, so a recycled view never
            // keeps the tick of the row it showed before.
            holder.checkBox.setChecked(position == selectedPosition);
            // Any check change asks the adapter to redraw all rows; each row then re-reads
            // selectedPosition, which leaves at most one box ticked.
            holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * Binds TopicItem rows for topic mode, sharing the fragment's selection fields and confirm
     * button in the same way as SearchResultAdapter but storing topicId.
     */
    private class TopicAdapter extends ArrayAdapter<TopicItem> {
        private final LayoutInflater inflater;

        private final int resourceId;
        private List<TopicItem> items;

        public TopicAdapter(Context context, int textViewResourceId, List<TopicItem> objects) {
            super(context, textViewResourceId, objects);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.resourceId = textViewResourceId;
            this.items = objects;
        }

        @Override
        public TopicItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Every row reports id 0; the chosen topic is identified through selectedPosition and
         * selectedItemId instead.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final TopicItem item = this.items.get(position);
            View view = convertView;
            TopicViewHolder holder;

            // Inflates only when there is no recycled view; otherwise the cached TopicViewHolder
            // is taken from the tag.
            if (view == null) {
                view = this.inflater.inflate(this.resourceId, parent, false);

                holder = new TopicViewHolder();
                holder.rowContainer = (LinearLayout)view.findViewById(R.id.list_item);
                holder.titleText = (TextView)view.findViewById(R.id.text1);
                holder.subtitleText = (TextView)view.findViewById(R.id.text2);
                holder.infoText = (TextView)view.findViewById(R.id.text3);
                holder.statusIcon = ((ImageView)view.findViewById(R.id.attention_icon));
                holder.thumbnail = (RoundedImageView)view.findViewById(R.id.icon);
                holder.checkBox = ((CheckBox)view.findViewById(R.id.custom_checkbox));
                holder.newMarker = ((ImageView)view.findViewById(R.id.new_project_icon));

                view.setTag(holder);
            }
            else {
                holder = (TopicViewHolder) view.getTag();
            }

            holder.checkBox.setVisibility(View.VISIBLE);
            holder.titleText.setText(item.subject);
            holder.subtitleText.setText(item.subtitle);
            // For topics the attention icon shows the pin flag; both flags here must be exactly
            // "Y".
            holder.statusIcon.setVisibility("Y".equals(item.pinYn) ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the marker's space, so titles line up whether or
            // not a topic is new.
            holder.newMarker.setVisibility("Y".equals(item.newYn) ? View.VISIBLE : View.INVISIBLE);
            // topicType 1 gets green text and a spreadsheet icon, any other type gets gray text
            // and the general icon; a non-zero lockState swaps in the locked variant.
            if (item.topicType == 1) {
                holder.titleText.setTextColor(ProjectListFragment.this.getResources().getColor(R.color.green25));
                if (item.lockState == 0 ) {
                    holder.thumbnail.setImageResource(R.drawable.ic_attachment_list_xlsx);
                }else{
                    holder.thumbnail.setImageResource(R.drawable.ic_attachment_list_file_lock);
                }
            }
            else {
                holder.titleText.setTextColor(ProjectListFragment.this.getResources().getColor(R.color.gray85));
                if (item.lockState == 0 ) {
                    holder.thumbnail.setImageResource(R.drawable.ic_attachment_list_entire);
                }else{
                    holder.thumbnail.setImageResource(R.drawable.ic_attachment_list_entire_lock);
                }
            }

            // Info line is name, position, "/" plus project name, then the date, e.g. "Kim Manager
            // /Alpha | 2024.01.05" depending on format_date.
            String sDate = item.creatorName + " " + item.creatorPosition + " /" + item.projectName;
            sDate += " | " + DateUtils.formatStringDate(item.regDate, context.getResources().getString(R.string.format_date));
            holder.infoText.setText(sDate);

            final TopicViewHolder boundHolder = holder;

            // Same selection rule as the project adapter, but the stored id is the topic's
            // topicId.
            boundHolder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (boundHolder.checkBox.isChecked()) {
                        selectedPosition = position;
                        selectedItemId = item.topicId;
                        confirmButton.setEnabled(true);
                    }
                    else {
                        selectedPosition = -1;
                        confirmButton.setEnabled(false);
                    }
                }
            });

            boundHolder.rowContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boundHolder.checkBox.setChecked(!boundHolder.checkBox.isChecked());
                    if (boundHolder.checkBox.isChecked()) {
                        selectedPosition = position;
                        selectedItemId = item.topicId;
                        confirmButton.setEnabled(true);
                    }
                    else {
                        selectedPosition = -1;
                        confirmButton.setEnabled(false);
                    }
                }
            });

            // Checked state is restored from selectedPosition after the listeners are attached,
            // keeping recycled rows consistent with the single selection.
            holder.checkBox.setChecked(position == selectedPosition);
            // Redraws every row on a check change so only the row at selectedPosition stays
            // ticked.
            holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    notifyDataSetChanged();
                }
            });

            return view;
        }

    }

    private CustomEditText searchEditText = null;
    private boolean hasPendingSearch = false;
    /**
     * Set once a non-empty search is submitted from the keyboard; while true, emptying the text
     * box leaves the clear button as it was.
     */
    private boolean searchSubmitted = false;
    /**
     * The keyword sent with every list request; empty means an unfiltered list and also hides the
     * result count.
     */
    private String searchKeyword = "";
    private boolean loadPending = false;
    /**
     * Set to true at the start of each request; the response handler sets it back through
     * setRequestInFlight.
     */
    private boolean requestInFlight = false;

    private Boolean defaultTopicMode = true;
    private SearchResultAdapter searchAdapter;
    private TopicAdapter topicAdapter;
    private View toolbarView;
    private View searchBarView;
    private View contentView;
    private LinearLayout searchCountLayout;
    private TextView searchCountText;
    private View footerView;
    private View emptyView;
    private View headerView;
    protected View listContainer;
    private View loadingView;
    ListView listView = null;
    private ArrayList<TopicItem> topicItems = new ArrayList<TopicItem>();
    private ArrayList<ProjectItem> searchItems = new ArrayList<ProjectItem>();
    protected SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Read from the PROJECT_ID argument; a value above zero switches the screen to topic mode and
     * is sent with the topic request.
     */
    private int projectId = -1;
    /**
     * The projectId or topicId of the checked row.
     */
    private int selectedItemId = -1;
    /**
     * Index of the checked row in the current list, or -1 when nothing is checked; onClick indexes
     * the item list with it.
     */
    private int selectedPosition = -1;
    /**
     * Enabled only while a row is checked and disabled again on every reload, so the confirm click
     * always has a valid selectedPosition.
     */
    private Button confirmButton;
    private static final String SEPARATOR = " | ";
    /**
     * Badges above this value show BADGE_OVERFLOW_TEXT instead of the number.
     */
    private static final int MAX_BADGE_COUNT = 999;
    private static final String BADGE_OVERFLOW_TEXT = "999+";
    /**
     * False means the project list, true means topics of projectId; decided in onViewCreated
     * before initViews and the first request.
     */
    private Boolean topicMode = false;

    public ProjectListFragment() {
        // Gives the inherited messageHandler a handler bound to this fragment, which requesters
        // use to deliver their replies back here.
        messageHandler = new ProjectListResponseHandler(this);
    }

    /**
     * These static accessors let ProjectListResponseHandler reach private members from outside this
     * class.
     */
    static void setRequestInFlight(ProjectListFragment fragment, boolean inFlight) {
        fragment.requestInFlight = inFlight;
    }

    static void onProjectSearchResult(ProjectListFragment fragment, PROJT0004Requester requester) {
        fragment.showSearchResults(requester);
    }

    static void onTopicListResult(ProjectListFragment fragment, PROJT0103Requester requester) {
        fragment.showTopicList(requester);
    }

    static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * 지우기 버튼을 누를 경우 텍스트를 지워주고 포커스도 해제하고 숨김
     */
    private void clearSearch() {
        // Resets both the visible text and the stored keyword, then reloads so the list returns to
        // its unfiltered state.
        this.searchEditText.setText("");
        this.searchKeyword = "";
        this.searchBarView.findViewById(R.id.clear_btn).setVisibility(View.GONE);
        clearSearchFocus();
        this.requestList();

    }
    /**
     * 키패드 표시를 숨기기 위함
     *
     */
    private void hideKeyboard() {
        //키패드 내리기
        if(getView() != null) {
            // Only runs while the fragment has a view, since the window token comes from the
            // search field inside it.
            InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().findViewById(R.id.edit_search_am).getWindowToken(), 0);
        }
    }

    /**
     * 뷰 초기화 및 이벤트 설정
     */
    private View setupViews(View view){

        // Making the root focusable in touch mode and focusing it lets it receive key events
        // through onKey and keeps the search field from taking focus at start.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);

        // The confirm button starts disabled and is only enabled by the adapters once a row is
        // checked.
        confirmButton = (Button) view.findViewById(R.id.action_search);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);

        Button cancelButton =(Button) view.findViewById(R.id.action_cancel_channel);
        cancelButton.setVisibility(View.GONE);

        // The left header button closes the screen with no result, handled in onClick.
        View closeBtn = view.findViewById(R.id.left_btn);
        closeBtn.setOnClickListener(this);

        searchCountLayout = (LinearLayout) view.findViewById(R.id.search_count_layout) ;
        searchCountText = (TextView) view.findViewById(R.id.search_count_text) ;

        this.listView = (ListView) view.findViewById(R.id.list_carrier);
        listView.setVisibility(View.VISIBLE);

        // Pull-to-refresh is optional in the layout; the listener is attached only when the view
        // exists.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        if (refreshLayout != null){
            refreshLayout.setOnRefreshListener(this);
        }

        listContainer = view.findViewById(R.id.list_container);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.search_header, null);


        emptyView = view.findViewById(R.id.list_empty_layout);
        loadingView = view.findViewById(R.id.list_loading_label);

        searchBarView = view.findViewById(R.id.search_bar);
        final Button clearButton = (Button) searchBarView.findViewById(R.id.clear_btn);

        // The search field drives loading: the keyboard search action submits the keyword, and the
        // text watcher only toggles the clear button.
        searchEditText = (CustomEditText) this.searchBarView.findViewById(R.id.edit_search_am);
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                AppLogger.error(LOG_TAG, "onFocusChange : " + hasfocus);

            }
        });
        // Returning false lets the field still handle the touch itself, placing the cursor and
        // opening the keyboard after focus is requested.
        searchEditText.setOnTouchListener(new OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 클릭 이벤트 발생
                    searchEditText.requestFocus();
                }
                return false;
            }
        });
        // Only the search action is consumed; an empty query shows a toast and sends no request,
        // otherwise the keyword is stored and the list reloaded.
        searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 검색(돋보기) 버튼 클릭
                    clearSearchFocus();

                    String query = searchEditText.getText().toString();
                    if (query.length() == 0) {
                        Toast.makeText(getContext(), getString(R.string.error_search_keyword_min_length), Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    searchSubmitted = true;
                    searchKeyword = query;
                    requestList();
                    return true;
                }
                return false;
            }
        });

        // Only toggles clear-button visibility; typing never starts a request, which happens only
        // on the search action or a clear.
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = searchEditText.getText().toString();

                // 텍스트가 비어있음
                if (TextUtils.isEmpty(query)) {
                    // 최초 검색 를 하지 않은 경우
                    // 최초 검색 후, 텍스트를 지웠더라도 리스트는 초기화 하지 않음.
                    if (!searchSubmitted) {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                }
                // 텍스트가 있음
                else {
                    if(query.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Starts hidden because the field is empty when the view is built.
        clearButton.setVisibility(View.INVISIBLE);

        // 취소버튼 이미지 리스너
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
            }
        });


        return view;
    }

    @Override
    protected void initViews() {

        // Needs searchEditText from setupViews and the mode from onViewCreated; topic mode and
        // project mode each set their own header title and hint.
        if (this.topicMode) {
            TextView projectTitle = (TextView) getView().findViewById(R.id.header_title);
            projectTitle.setText(R.string.group_own_project_list);
            this.searchEditText.setHint(R.string.search_enter_hint);
        }
        else {
            TextView projectTitle = (TextView) getView().findViewById(R.id.header_title);
            projectTitle.setText(R.string.group_own_project);
            this.searchEditText.setHint(R.string.search_default_hint);
        }
    }

    @Override
    public void onUpdate(int msgType, int key1, int key2, Object obj1, Object obj2) {
        // Adds nothing to the base handling of update messages.
        super.onUpdate(msgType, key1, key2, obj1, obj2);
    }

    @Override
    public void onRefresh(SwipeRefreshEvent type) {
        AppLogger.error(LOG_TAG, "onRefresh");

        // Only a pull from the top reloads; other refresh events are ignored.
        if(type == SwipeRefreshEvent.TOP) {
            requestList();
        }
    }

    /**
     * Search Focusing 상태 해제 및 키보드 인풋 메니저 hide
     */
    public void clearSearchFocus() {

        // Clearing focus and hiding the keyboard use the search field's own window token, so this
        // works only after setupViews has run.
        searchEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }
    @Override
    public void onClick(View v) {
        // The left button closes with no result; confirm returns the selected item and closes, and
        // any other view id does nothing.
        switch (v.getId()) {

            case R.id.left_btn: {
                hideKeyboard();
                getActivity().finish();
                break;
            }
            case R.id.action_search:{
                if (this.topicMode) {
                    // Reuses the intent that launched the activity as the result, adding the
                    // checked topic under PROJECT_TOPIC_ITEM or the checked project under
                    // PROJECT_ITEM.
                    Intent intent = getActivity().getIntent();
                    intent.putExtra("PROJECT_TOPIC_ITEM", this.topicItems.get(selectedPosition));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                else {
                    Intent intent = getActivity().getIntent();
                    intent.putExtra("PROJECT_ITEM", this.searchItems.get(selectedPosition));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }

            }
            break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.error(LOG_TAG, "onCreateView : " + getUserVisibleHint());
        // Keeps the fragment instance across configuration changes, so the item lists, keyword and
        // selection survive while the view is rebuilt.
        this.setRetainInstance(true);
        View view = inflater.inflate(R.layout.project_search_activity, container,false);

        return setupViews(view);
    }



    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returns false so key events, including back, keep their default handling.
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false so long presses are not consumed.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is requested on every resume, so returning to the screen always reloads it and
        // resets any selection.
        this.requestList();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // With no arguments, getArguments() returns null and the call throws; the catch leaves
            // projectId at -1, which keeps project mode.
            this.projectId = getArguments().getInt("PROJECT_ID", -1);
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "mProjectId check Exception:" + e.toString());
        }

        AppLogger.error(LOG_TAG, "requestList - check mProjectId:" + this.projectId);
        // Any positive id selects topic mode; zero and negative values keep the project list.
        if (this.projectId > 0) {
            this.topicMode = true;
        }

        // Runs after topicMode is decided, since the title and hint depend on it.
        this.initViews();


    }

    /**
     * Each call clears loadPending, marks a request as in flight, and sends the query for the
     * current mode and keyword; the reply comes back through messageHandler.
     */
    private void requestList() {
        this.loadPending = false;
        this.requestInFlight = false;

        AppLogger.error(LOG_TAG, "requestList - ");
        requestInFlight = true;
        setLoadingState(true);

        if (this.topicMode) {
            // The topic request carries both the project id and the keyword, so topic searches are
            // limited to that one project.
            TALKTasRequester requester = new PROJT0103Requester(context, projectId , searchKeyword, messageHandler);
            requester.makeTasRequest();
            onProtocolResult(requester);
        }
        else {
            // 리스트 요청
            PROJT0004Requester requester = new PROJT0004Requester(context, searchKeyword, messageHandler);
            requester.setExceptClose(true);
            requester.makeTasRequest();
            onProtocolResult(requester);
        }
    }

    private void setLoadingState(boolean loading) {
    }

    private void showSearchResults(PROJT0004Requester requester) {

        AppLogger.error(LOG_TAG, "PROJT0004 recv. success");
        AppLogger.error(LOG_TAG, "getSearchedListCount:" + requester.getSearchedListCount());

        // Both lists are emptied and the adapters told before refilling, because the adapters hold
        // these same list objects; the selection and confirm button are reset with them.
        this.topicItems.clear();
        this.searchItems.clear();
        this.selectedPosition = -1;
        confirmButton.setEnabled(false);
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
        if (topicAdapter != null) {
            topicAdapter.notifyDataSetChanged();
        }

        // With results, the count row appears only when a keyword was used; with none, the empty
        // view is shown while the old adapter stays attached to the now empty list.
        if(requester.getSearchedListCount() > 0) {
            // 검색어를 입력한경우 카운트를 보여주자.
            if (TextUtils.isEmpty(searchKeyword)) {
                searchCountLayout.setVisibility(View.GONE);
            } else {
                searchCountLayout.setVisibility(View.VISIBLE);
                searchCountText.setText(getString(R.string.project_all_count, requester.getSearchedListCount()));
            }
            emptyView.setVisibility(View.GONE);

            for (int i = 0; i < requester.getSearchedListCount(); i++) {
                ProjectItem item = requester.getSearchedListItem(i);
                searchItems.add(item);
            }
            // A new adapter is built over the refilled list on every reply, so row bindings start
            // from the reset selectedPosition of -1.
            searchAdapter = new SearchResultAdapter(context, R.layout.list_data_with_drawable_holder, searchItems);
            listView.setAdapter(searchAdapter);

        }else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showTopicList(PROJT0103Requester requester) {

        AppLogger.error(LOG_TAG, "PROJT0103 recv. success");
        AppLogger.error(LOG_TAG, "getTimelineListCount:" + requester.getTopicListCount());

        // Same reset as for project results: both shared lists are emptied, the selection is
        // cleared and confirm is disabled before the topics are loaded.
        this.topicItems.clear();
        this.searchItems.clear();
        this.selectedPosition = -1;
        confirmButton.setEnabled(false);
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
        if (topicAdapter != null) {
            topicAdapter.notifyDataSetChanged();
        }


        // With topics, the empty view hides and the count shows only for a keyword search;
        // otherwise the empty view shows over an emptied list.
        if(requester.getTopicListCount() > 0) {
            emptyView.setVisibility(View.GONE);
            // 토픽 - 검색어를 입력한경우 카운트를 보여주자.
            if (TextUtils.isEmpty(searchKeyword)) {
                searchCountLayout.setVisibility(View.GONE);
            } else {
                searchCountLayout.setVisibility(View.VISIBLE);
                searchCountText.setText(getString(R.string.project_all_count, requester.getTopicListCount()));
            }
            for (int i = 0; i < requester.getTopicListCount(); i++) {
                TopicItem item = requester.getTopicListItem(i);
                topicItems.add(item);
            }
            // Attaches a new topic adapter over the refilled topicItems, the list onClick reads
            // when confirming in topic mode.
            topicAdapter = new TopicAdapter(context, R.layout.list_data_with_image_button_and_checkbox, topicItems);
            listView.setAdapter(topicAdapter);

        }else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }


}

/*
 * Shows one project's timeline of topics and replies in a ListView, fetched a page at a time
 * through PROJT0009Requester and applied when TimelineResponseHandler receives the reply.
 * requestTimeline builds each request from projectId, searchKeyword, topicFilter, lastItemId and
 * pageSize. handleTimelineResult then appends the returned rows to timelineItems, the same list
 * TimelineAdapter renders. lastItemId is the shared paging cursor: -1 means start over and clear
 * the list, and any other value means append the next page, so every reload path (swipe, resume,
 * becoming visible, search, delete) resets it before calling requestTimeline. Long-pressing a row
 * opens a menu whose selected index showItemMenu turns into a write screen or a delete request.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.dto.attachment.ProjectItem;
import app.dto.attachment.TimelineItem;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshEvent;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0009Requester;
import com.telvetia.mt.protocol.project.PROJT0104Requester;
import com.telvetia.mt.protocol.project.PROJT0113Requester;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.dialog.manager.DialogManager;
import com.telvetia.mt.ui.main.ClickHandler;
import com.telvetia.mt.ui.main.Toggleable;
import com.telvetia.mt.ui.project.adapter.ProjectListAdapter;
import com.telvetia.mt.ui.project.adapter.ProjectMenuItem;
import com.telvetia.mt.ui.schedule.NScheduleWriteActivity;
import com.telvetia.mt.ui.todo.TodoWriteActivity;
import com.telvetia.mt.ui.vote.VoteWriteActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The suppressed lint check concerns the non-static inner response handler, which reads and writes
 * this fragment's fields such as loading, lastItemId and pendingTimelineRequest directly.
 */
@SuppressLint("HandlerLeak")
public class TimelineFragment extends BaseFragment implements Toggleable,
                                                                View.OnClickListener,
                                                                View.OnLongClickListener,
                                                                View.OnKeyListener,
                                                                SwipeRefreshLayout.OnRefreshListener,
                                                                ProjectListAdapter.OnItemActionListener {
    private static final String TAG = "E";

    // properties
    private static final String SEPARATOR   = " | ";
    private              int    sortType    = 0;
    /**
     * Sent with every timeline request; no method here assigns it, so requests go out with 0.
     */
    private              int    topicFilter = 0;

    protected View             loadingView;
    protected SwipeRefreshLayout swipeRefresh;
    private   View               footerView;
    private   View               emptyView;
    private   View               floatingButton;

    private TextView       titleText;
    private TextView       subtitleText;
    private LinearLayout   reviewLayout;

    private TimelineAdapter  adapter;
    /**
     * The most recently sent timeline request; responses from any other PROJT0009Requester are
     * discarded, and it is reset to null once its own response is applied.
     */
    private PROJT0009Requester pendingTimelineRequest;

    /**
     * Read from the fragment arguments in onCreateView and sent with every timeline, topic-delete
     * and reply-delete request.
     */
    private       int            projectId = 0;
    /**
     * Rows asked for per page; the scroll listener asks for the next page once the last loaded row
     * is on screen.
     */
    private final int            pageSize  = 20;
    private View                                 titleLayout;
    /**
     * 1 shows the review bar and makes long-press do nothing; 0 shows the reply button on topic
     * rows.
     */
    private int                                  projectStatus;
    private View                                 headerView;
    private View                                 popupView;
    private View                                 searchLayout;
    private CustomEditText                       searchEdit = null;

    private boolean  visibleFlag  = false;
    /**
     * True from a submitted non-empty keyword until clearSearch; while true the send button stays
     * visible even with an empty field so the search can be left.
     */
    private boolean  searchMode   = false;
    private String   searchKeyword = "";
    private boolean refreshing  = false;
    /**
     * True while a timeline request is outstanding; the scroll listener checks it so one scroll to
     * the bottom sends only one page request.
     */
    private boolean loading     = false;
    private View                                 emptyHintView;
    private RecyclerView                         recyclerView;
    private Boolean firstLoad = true;

    ListView listView = null;
    /**
     * Passed by reference to TimelineAdapter, so adding or clearing here and then calling
     * notifyDataSetChanged is how the list on screen changes; click and menu handlers index into
     * it by row position.
     */
    private ArrayList<TimelineItem> timelineItems = new ArrayList<TimelineItem>();
    private final int MENU_ITEM_0             = 0;
    private final int MENU_ITEM_1             = 1;
    private final int MENU_ITEM_2             = 2;
    private final int MENU_ITEM_3             = 3;
    private final int MENU_ITEM_4             = 4;

    private final int TAB_0                   = 0;
    private final int TAB_1                   = 1;
    private final int TAB_2                   = 2;
    private final int TAB_3                   = 3;

    private String projectTitle  = "";
    /**
     * Paging cursor: -1 asks for the first page, otherwise it holds the id of the last row of the
     * previous page.
     */
    private int    lastItemId    = -1;

    public TimelineFragment() {
        // Installing the handler as messageHandler is what makes requesters built with
        // messageHandler deliver their responses to TimelineResponseHandler.
        messageHandler = new TimelineResponseHandler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        AppLogger.error(TAG, "onCreateView : " + getUserVisibleHint());
        // Keeps this instance, and with it timelineItems and lastItemId, across configuration
        // changes.
        setRetainInstance(true);

        // Runs before the layout exists; updateTitleLayout acts only when the fragment is visible
        // and added.
        this.updateTitleLayout();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.project_timeline, container, false);

        // The arguments Bundle must be set by the caller; a missing int key reads as 0 and a
        // missing title as null.
        final Bundle bundle = getArguments();

        projectId = bundle.getInt("PROJECT_ID");
        projectTitle = bundle.getString("PROJECT_TITLE");
        projectStatus = bundle.getInt("PROJECT_STATUS");
        AppLogger.error(TAG, "received mProjectId : " + projectId);

        return initViews(view);
    }


    @Override
    protected void initViews() {
    }


    /**
     * Makes the root view focusable and focused so it receives key events; onKey returns false, so
     * those events still go on to normal handling.
     */
    private View initViews(final View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);

        listView = view.findViewById(R.id.listView);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(this);
        }

        loadingView = view.findViewById(R.id.loading);

        // 하단 로딩 레이아웃 세팅
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        footerView = inflater.inflate(R.layout.header_timeline_list, null);

        emptyView = view.findViewById(R.id.emptyView);
        floatingButton = view.findViewById(R.id.floatingLayout);
        // 후기 바
        reviewLayout = view.findViewById(R.id.reviewLayout);
        reviewLayout.setOnClickListener(this);
        // Only status 1 shows the review bar; any other value hides it.
        if (projectStatus == 1) {
            reviewLayout.setVisibility(View.VISIBLE);
        } else {
            reviewLayout.setVisibility(View.GONE);
        }

        // Search.
        searchLayout = view.findViewById(R.id.searchLayout);
        final Button sendButton = searchLayout.findViewById(R.id.sendBtn);
        searchEdit = searchLayout.findViewById(R.id.search);
        searchEdit.setHint(R.string.desc_hint_search_timeline);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                AppLogger.error(TAG, "onFocusChange : " + hasFocus);
            }
        });
        // Requests focus on the first touch but returns false so the EditText still handles the
        // touch itself (cursor placement, keyboard).
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    TimelineFragment.this.searchEdit.requestFocus();
                }
                return false;
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // On the keyboard's search action an empty field only shows a toast; a non-empty
                // keyword enters search mode and resets the cursor so the list is replaced by the
                // first page of matches.
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    TimelineFragment.this.hideKeyboard();
                    String keyword = TimelineFragment.this.searchEdit.getText().toString();
                    if (keyword.length() == 0) {
                        Toast.makeText(TimelineFragment.this.getContext(),
                                TimelineFragment.this.getString(R.string.no_search_word),
                                Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    TimelineFragment.this.searchMode = true;
                    TimelineFragment.this.searchKeyword = keyword;
                    TimelineFragment.this.lastItemId = -1;
                    TimelineFragment.this.requestTimeline();
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The send button works as a clear button: it appears as soon as there is text, and
            // when the field is emptied it is hidden only outside search mode.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = TimelineFragment.this.searchEdit.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    if (!TimelineFragment.this.searchMode) {
                        sendButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (text.length() > 0) {
                        sendButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Hidden until text is typed; a tap clears the field and, if a search is active, reloads
        // the unfiltered timeline.
        sendButton.setVisibility(View.INVISIBLE);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimelineFragment.this.clearSearch();
            }
        });

        return view;
    }

    /**
     * Marks a request as outstanding and sends a PROJT0009 request for the current cursor and
     * keyword. Storing it in pendingTimelineRequest makes any earlier in-flight timeline reply
     * stale. With lastItemId -1 this fetches the first 20 rows; after that page it carries the id
     * of the 20th row to get the next 20.
     */
    private void requestTimeline() {
        refreshing = false;
        loading = false;
        AppLogger.error(TAG, "refreshTimeLineList");
        loading = true;
        updateLoadingState(loading);

        TALKTasRequester protocol = pendingTimelineRequest = new PROJT0009Requester(context, projectId, searchKeyword, topicFilter, lastItemId, pageSize, messageHandler);
        protocol.makeTasRequest();
        onProtocolResult(protocol);
    }

    private void updateLoadingState(boolean loading) {
    }

    // Response Handler
    class TimelineResponseHandler extends ResponseHandler {

        /**
         * Every response stops the swipe spinner, clears loading and dismisses the loading dialog
         * before being dispatched on msg.what.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            swipeRefresh.setRefreshing(false);

            loading = false;
            dialogManager.dismissLoading();

            switch (msg.what) {
                // Messages with this code carry a PROJT0009Requester in msg.obj.
                case 16393:
                    PROJT0009Requester projt0009pro = (PROJT0009Requester) msg.obj;
                    // Only the most recent timeline request is applied to the list.
                    if (projt0009pro != pendingTimelineRequest) {
                        // loading was cleared above, so it is set back to true when a newer
                        // request is still pending. For example, if a scroll request A is replaced
                        // by a pull-to-refresh request B, A's reply is dropped here and loading
                        // stays true until B answers.
                        loading = pendingTimelineRequest != null;
                        break;
                    }
                    // Cleared before applying so a repeated delivery of the same reply no longer
                    // matches and is skipped.
                    pendingTimelineRequest = null;

                    if (projt0009pro.isSuccess()) {
                        TimelineFragment.this.handleTimelineResult(projt0009pro);

                    } else {
                        AppLogger.error(TAG, "PROJT0009 recv. fail:" + TimelineFragment.this.getString(R.string.desc_error, projt0009pro.getStatus()));
                        dialogManager.showMessage(getString(R.string.desc_error, projt0009pro.getStatus()), getString(R.string.desc_ok));
                    }
                    break;

                // Topic-deletion reply; on success the list reloads only after the user dismisses
                // the message, through TopicDeleteDismissListener.
                case 16644:
                    PROJT0104Requester projt0104pro = (PROJT0104Requester) msg.obj;

                    if (projt0104pro.isSuccess()) {
                        dialogManager.showMessageWithListener(getString(R.string.desc_project_notice_del), context.getResources().getString(R.string.desc_ok),
                                                               new TopicDeleteDismissListener());

                    } else {
                        AppLogger.error(TAG, "PROJT0104 recv. fail:" + TimelineFragment.this.getString(R.string.desc_error, projt0104pro.getStatus()));
                        dialogManager.showMessage(getString(R.string.desc_error, projt0104pro.getStatus()), getString(R.string.desc_ok));
                    }
                    break;

                // Reply-deletion reply, handled the same way with ReplyDeleteDismissListener.
                case 16659:
                    PROJT0113Requester projt0113pro = (PROJT0113Requester) msg.obj;

                    if (projt0113pro.isSuccess()) {
                        dialogManager.showMessageWithListener(getString(R.string.desc_delete_comment), context.getResources().getString(R.string.desc_ok),
                                                               new ReplyDeleteDismissListener());

                    } else {
                        AppLogger.error(TAG, "PROJT0113 recv. fail:" + TimelineFragment.this.getString(R.string.desc_error, projt0113pro.getStatus()));
                        dialogManager.showMessage(getString(R.string.desc_error, projt0113pro.getStatus()), getString(R.string.desc_ok));
                    }
                    break;
            }
        }

        /**
         * Resets the cursor so the reload replaces the whole list and the deleted row disappears.
         */
        class TopicDeleteDismissListener implements DialogInterface.OnDismissListener {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                lastItemId = -1;
                requestTimeline();
            }
        }

        class ReplyDeleteDismissListener implements DialogInterface.OnDismissListener {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                lastItemId = -1;
                requestTimeline();
            }

        }
    }

    /**
     * Applies one page of results. On a first page (cursor -1) it clears the list first. An empty
     * page shows the empty view only if no rows remain, so an empty later page leaves earlier rows
     * in place. Rows are then appended and the cursor moved to the last row's id.
     */
    private void handleTimelineResult(PROJT0009Requester projt0009pro) {
        AppLogger.error(TAG, "PROJT0009 recv. success");
        AppLogger.error(TAG, "getTimelineListCount:" + projt0009pro.getTimelineListCount());

        TimelineItem item;
        int i;

        // Notifying right after clearing keeps the adapter from showing rows that are no longer in
        // the list.
        if (lastItemId == -1) {
            timelineItems.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        if (projt0009pro.getTimelineListCount() <= 0) {
            if (timelineItems.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            return;
        } else {
            emptyView.setVisibility(View.GONE);
        }

        for (i = 0; i < projt0009pro.getTimelineListCount(); i++) {
            item = projt0009pro.getTimelineListItem(i);
            timelineItems.add(item);
        }
        AppLogger.debug(TAG, "mTimelineItem size:" + timelineItems.size());
        // lastItemId still holds the cursor this request used, so -1 here means a first page and a
        // fresh adapter is bound; later pages only need a notify.
        if (lastItemId == -1) {
            adapter = new TimelineAdapter(context, R.layout.item_project_timeline_list, timelineItems);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Must follow the adapter branch above, which tests the old cursor. The new value is the
        // id of the last row received, e.g. the 20th row of a full page.
        lastItemId = projt0009pro.getTimelineListItem(
                projt0009pro.getTimelineListCount() - 1).id;

        // The scroll listener is installed only when the server reports more pages.
        if (!projt0009pro.isTimelineLastPage()) {
            // 스크롤링 AbsListView.OnScrollListener
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // With 20 rows loaded, first visible 12 and 8 visible gives 12 + 8 == 20, so
                    // the next page is requested. The loading flag keeps repeated scroll
                    // callbacks from sending the same request twice.
                    if (!loading) {
                        // The total of 0 check keeps an empty list from counting as scrolled to
                        // the end.
                        if (totalItemCount > 0) {
                            if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                                requestTimeline();
                            }
                        }
                    }
                }
            });
        }

        // A plain row click opens ProjectSubMainActivity for topic rows only; reply rows are
        // ignored here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
            {
                AppLogger.debug(TAG, "setOnItemClickListener: position ::" + position + ", type:" + timelineItems.get(position).type);

                if ("topic".equals(timelineItems.get(position).type)) {
                    startActivity(new Intent(context, ProjectSubMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("PROJECT_ID", timelineItems.get(position).projectId));
                }
            }
        });
    }

    /**
     * ArrayAdapter over the fragment's timelineItems list. getItem and getCount read that list
     * directly, so rows change only through that list plus notifyDataSetChanged. Every row reports
     * id 0.
     */
    class TimelineAdapter extends ArrayAdapter<TimelineItem> {

        private final LayoutInflater inflater;
        private final int            layoutResId;
        private List<TimelineItem> items;

        public TimelineAdapter(Context context, int resource, List<TimelineItem> objects) {
            super(context, resource, objects);

            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutResId = resource;
            this.items = objects;
        }

        @Override
        public TimelineItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled row views through the ViewHolder stored in the view tag, then binds
         * either the topic or the reply layout of the same row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            final TimelineItem item = items.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parent, false);

                vh = new ViewHolder();
                vh.titleView = convertView.findViewById(R.id.titleText);
                vh.contentView = convertView.findViewById(R.id.contentText);
                vh.infoView = convertView.findViewById(R.id.infoText);
                vh.itemLayout = convertView.findViewById(R.id.itemLayout);
                vh.dividerView = convertView.findViewById(R.id.divider);
                vh.replyButton = convertView.findViewById(R.id.ivReplyButton);
                vh.badgeView = convertView.findViewById(R.id.iv_badge_icon);
                vh.profileImage = convertView.findViewById(R.id.profileImage);

                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // INVISIBLE rather than GONE keeps the badge's space so row layout does not shift.
            if (item.hasBadge) {
                vh.badgeView.setVisibility(View.VISIBLE);
            } else {
                vh.badgeView.setVisibility(View.INVISIBLE);
            }

            // Topic rows show the project title and a line of creator name, space, position, " | "
            // and the date formatted with desc_project_date_format.
            if ("topic".equals(item.type)) {
                // 종료된 프로젝트는 댓글작성 안보이기
                if (TimelineFragment.this.projectStatus == 0) {
                    vh.replyButton.setVisibility(View.VISIBLE);
                } else {
                    vh.replyButton.setVisibility(View.GONE);
                }
                vh.dividerView.setVisibility(View.GONE);
                vh.titleView.setText(item.projectTitle);
                vh.contentView.setText(item.content);
                StringBuilder sb = new StringBuilder();
                sb.append(item.creatorName);
                sb.append(" ");
                sb.append(item.creatorPosition);
                sb.append(TimelineFragment.SEPARATOR);
                sb.append(DateUtils.formatStringDate(item.regDate, context
                        .getResources().getString(R.string.desc_project_date_format)));
                vh.infoView.setText(sb.toString());
                vh.profileImage.setImageResource(R.drawable.profile_20);
            } else {
                vh.replyButton.setVisibility(View.GONE);
                vh.titleView.setText(item.creatorName + item.creatorPosition);
                vh.contentView.setText(item.content);
                vh.dividerView.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                sb.append(item.projectTitle);
                sb.append(TimelineFragment.SEPARATOR);
                sb.append(DateUtils.formatStringDate(item.regDate, context
                        .getResources().getString(R.string.desc_project_date_format)));
                vh.infoView.setText(sb.toString());
                ImageUtilKt.updateRowImageAsync(vh.profileImage, item.creatorPictureUrl, R.drawable.profile_circle_white);
            }

            // Listeners are set again on every bind because recycled views would otherwise keep
            // the previous row's item and position.
            vh.replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, ProjectTopicMainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("PROJECT_ID", timelineItems.get(position).projectId)
                            .putExtra("PROJECT_TITLE", projectTitle)
                            .putExtra("PROJECT_TOPIC_ID", item.id)
                            .putExtra("PROJECT_WRITE_REPLY", true));
                }
            });

            // A topic opens its topic screen; a reply opens ProjectTopicReplyActivity with its
            // project, topic and reply ids.
            vh.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("topic".equals(item.type)) {
                        startActivity(
                                new Intent(context, ProjectTopicMainActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .putExtra("PROJECT_TITLE", projectTitle)
                                        .putExtra("PROJECT_ID", timelineItems.get(position).projectId)
                                        .putExtra("PROJECT_TOPIC_ID", item.id));
                    } else {
                        Intent intent;
                        intent = new Intent(context, ProjectTopicReplyActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        AppLogger.debug(TAG, "#2 ProjectTopicReplyActivity PROJECT_ID:" + item.projectId + ", PROJECT_TOPIC_ID:" + item.topicId + ", PROJECT_REPLY_ID:" + item.id);

                        intent.putExtra("PROJECT_ID", item.projectId)
                                .putExtra("PROJECT_TOPIC_ID", item.topicId)
                                .putExtra("PROJECT_REPLY_ID", item.id);
                        startActivity(intent);
                    }
                }
            });

            vh.itemLayout.setOnLongClickListener(new ItemLongClickListener(item, position));

            return convertView;
        }

        class ItemLongClickListener implements View.OnLongClickListener {
            final TimelineItem item;
            final int          position;

            ItemLongClickListener(final TimelineItem item, final int position) {
                this.item = item;
                this.position = position;
            }

            @Override
            public boolean onLongClick(View v) {
                // With status 1 the press is consumed and no menu is shown.
                if (TimelineFragment.this.projectStatus == 1) {
                    return true;
                }

                final List<ProjectMenuItem> items = new ArrayList<>();

                if ("reply".equals(item.type)) {
                    items.add(ProjectMenuItem.TODO_ADD);        // 할일 작성
                    items.add(ProjectMenuItem.SCHEDULE_ADD);    // 일정 작성
                    items.add(ProjectMenuItem.VOTE_ADD);        // 투표 작성

                    AppLogger.error(TAG, "project loadUserIdnfr :" + BaseFragment.sessionFlag + ", creatorUserId:" + item.creatorUserId);
                    if (BaseFragment.sessionFlag == item.creatorUserId) {
                        items.add(ProjectMenuItem.REPLY_DEL);   // 댓글 삭제
                    }
                } else {
                    items.add(ProjectMenuItem.REPLY_ADD);       // 댓글 작성
                    items.add(ProjectMenuItem.TODO_ADD);        // 할일 작성
                    items.add(ProjectMenuItem.SCHEDULE_ADD);    // 일정 작성
                    items.add(ProjectMenuItem.VOTE_ADD);        // 투표 작성

                    AppLogger.error(TAG, "project loadUserIdnfr :" + BaseFragment.sessionFlag + ", creatorUserId:" + item.creatorUserId);
                    if (BaseFragment.sessionFlag == item.creatorUserId) {
                        items.add(ProjectMenuItem.TOPIC_DEL);   // 주제 삭제
                    }
                }

                // Labels are built in the same order as items, so a selected index maps back to
                // the same ProjectMenuItem.
                final String[] mValues = new String[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    mValues[i] = context.getString(items.get(i).labelResId);
                }

                // Created on demand so the menu works even if no DialogManager exists yet.
                if (dialogManager == null) {
                    dialogManager = new DialogManager(context);
                }
                dialogManager.showMultiChoiceWithButtons(mValues, false, new PopupItemClickListener(), context.getString(R.string.desc_check), context.getResources().getString(R.string.desc_cancel));

                return true;
            }

            /**
             * Forwards the chosen index together with the pressed row's position.
             */
            class PopupItemClickListener implements ListDialog.ItemSelectListener {
                @Override
                public void onItemSelected(View view, int selectedIndex, Object extra) {
                    AppLogger.error(TAG, "project onLongClick :" + selectedIndex);
                    showItemMenu(ItemLongClickListener.this.position, selectedIndex);
                }
            }
        }
    }

    /**
     * Caches a row's child views in its tag so getView finds them without searching again.
     */
    public class ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView infoView;
        public View dividerView;

        public RoundedImageView profileImage;
        public ImageView replyButton;
        public ImageView badgeView;

        public LinearLayout itemLayout;
    }

    /**
     * Turns a menu index into an action for the row at position; the index meanings must match the
     * order ItemLongClickListener adds entries in. The write screens all receive the row's project
     * id and title and its topic id and title.
     */
    private void showItemMenu(final int position, final int popupIdx) {
        AppLogger.error(TAG, "onItemLongClick topic:" + position + ", popup pressed " + popupIdx);
        AppLogger.debug(TAG, "554 Linked projectId:"+timelineItems.get(position).projectId+", "+
        		"title:"+timelineItems.get(position).projectTitle+", topic id:"+timelineItems.get(position).topicId+", "+
        		"topic title:"+timelineItems.get(position).topicTitle);
        if ("reply".equals(timelineItems.get(position).type)) {
            if (popupIdx == 0) {
                startActivity(new Intent(context, TodoWriteActivity.class)
                        .putExtra("projectId", timelineItems.get(position).projectId)
                        .putExtra("projectTitle", timelineItems.get(position).projectTitle)
                        .putExtra("projectTopicId", timelineItems.get(position).topicId)
                        .putExtra("projectTopicTitle", timelineItems.get(position).topicTitle));

            } else if (popupIdx == 1) {
                startActivity(new Intent(context, NScheduleWriteActivity.class)
                        .putExtra("projectId", timelineItems.get(position).projectId)
                        .putExtra("projectTitle", timelineItems.get(position).projectTitle)
                        .putExtra("projectTopicId", timelineItems.get(position).topicId)
                        .putExtra("projectTopicTitle", timelineItems.get(position).topicTitle));

            } else if (popupIdx == 2) {
                startActivity(new Intent(context, VoteWriteActivity.class)
                        .putExtra("projectId", timelineItems.get(position).projectId)
                        .putExtra("projectTitle", timelineItems.get(position).projectTitle)
                        .putExtra("projectTopicId", timelineItems.get(position).topicId)
                        .putExtra("projectTopicTitle", timelineItems.get(position).topicTitle));

            } else if (popupIdx == 3) {
                // The reply-delete request is sent when the confirm dialog is dismissed and
                // carries the reply's own id; its response arrives as the reply-deletion case in
                // the handler.
                dialogManager.showConfirm(getString(R.string.desc_comment_delete_confirm), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        TALKTasRequester protocol = new PROJT0113Requester(context, projectId, timelineItems.get(position).id, messageHandler);
                        protocol.makeTasRequest();
                        onProtocolResult(protocol);
                    }
                });
            }
        } else if ("topic".equals(timelineItems.get(position).type)) {
            if (popupIdx == 0) {
                startActivity(
                        new Intent(context, ProjectTopicMainActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("PROJECT_ID", timelineItems.get(position).projectId)
                                .putExtra("PROJECT_TITLE", timelineItems.get(position).projectTitle)
                                .putExtra("PROJECT_TOPIC_ID", timelineItems.get(position).topicId)
                                .putExtra("PROJECT_WRITE_REPLY", true));

            } else if (popupIdx == 1) {
                startActivity(new Intent(context, TodoWriteActivity.class)
                        .putExtra("projectId", timelineItems.get(position).projectId)
                        .putExtra("projectTitle", timelineItems.get(position).projectTitle)
                        .putExtra("projectTopicId", timelineItems.get(position).topicId)
                        .putExtra("projectTopicTitle", timelineItems.get(position).topicTitle));

            } else if (popupIdx == 2) {
                startActivity(new Intent(context, NScheduleWriteActivity.class)
                        .putExtra("projectId", timelineItems.get(position).projectId)
                        .putExtra("projectTitle", timelineItems.get(position).projectTitle)
                        .putExtra("projectTopicId", timelineItems.get(position).topicId)
                        .putExtra("projectTopicTitle", timelineItems.get(position).topicTitle));

            } else if (popupIdx == 3) {
                startActivity(new Intent(context, VoteWriteActivity.class)
                        .putExtra("projectId", timelineItems.get(position).projectId)
                        .putExtra("projectTitle", timelineItems.get(position).projectTitle)
                        .putExtra("projectTopicId", timelineItems.get(position).topicId)
                        .putExtra("projectTopicTitle", timelineItems.get(position).topicTitle));

            } else if (popupIdx == 4) {
                // Topic deletion sends the row's topicId rather than its id; the reload comes from
                // TopicDeleteDismissListener after success.
                dialogManager.showConfirm(getString(R.string.desc_project_delete_alarm_confirm), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        TALKTasRequester protocol = new PROJT0104Requester(context, projectId, timelineItems.get(position).topicId, messageHandler);
                        protocol.makeTasRequest();
                        onProtocolResult(protocol);
                    }
                });
            }
        } else {
            // Rows whose type is neither reply nor topic get a toast and no action.
            AppLogger.error(TAG, "onItemLongClick else");
            Toast.makeText(context, "Invalid value...", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Always empties the field and hides the keyboard, but reloads only when a search was active;
     * it resets the keyword and cursor so the full first page replaces the results.
     */
    private void clearSearch() {
        searchEdit.setText("");
        hideKeyboard();
        if (searchMode) {
            searchMode = false;
            searchKeyword = "";
            lastItemId = -1;
            requestTimeline();
        }
    }

    /**
     * Clearing focus first keeps the field from taking focus back and reopening the keyboard.
     */
    public void hideKeyboard() {
        searchEdit.clearFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Makes the list visible, then sends a request using whatever cursor the caller set, normally
     * -1.
     */
    private void refreshList() {
        AppLogger.error(TAG, "refreshList");
        listView.setVisibility(View.VISIBLE);

        requestTimeline();
    }

    @Override
    public void onUpdate(int updateType, int param1, int param2, Object info, Object data) {
        super.onUpdate(updateType, param1, param2, info, data);
        if (updateType == 524321) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Only a pull at the top reloads from the first page; other swipe events are ignored.
     */
    @Override
    public void onRefresh(SwipeRefreshEvent event) {
        AppLogger.error(TAG, "onRefresh");
        if (event == SwipeRefreshEvent.TOP) {
            lastItemId = -1;
            refreshList();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    /**
     * The review bar opens the project's review list; the topic write button opens the write
     * screen. Both bring an existing instance to the front.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reviewLayout: {
                Intent intent = new Intent(context, ProjectReviewListActivity.class);
                intent.putExtra("PROJECT_ID", projectId);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            }

            case R.id.writeTopicButton: {
                Intent intent = new Intent(TimelineFragment.this.getContext(), ProjectTopicWriteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLogger.error(TAG, "onResume : ");
        // Reloads on resume only when this fragment is the visible page and attached.
        if (this.getUserVisibleHint() && isAdded()) {
            lastItemId = -1;
            refreshList();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }


    /**
     * Each time the fragment becomes visible it reloads from the first page. This can run before
     * the views exist, and any exception from the reload is swallowed so the visibility change
     * still completes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogger.error(TAG, "setUserVisibleHint, isVisibleToUser : " + isVisibleToUser + ", isAdded : " + isAdded());
        this.updateTitleLayout();
        if (isVisibleToUser) {
            try {
                lastItemId = -1;
                refreshList();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Acts only when the host activity is a ClickHandler and this fragment is visible and added,
     * passing titleLayout to onViewClick.
     */
    private void updateTitleLayout() {
        AppLogger.error(TAG, "updateTitleLayout, getUserVisibleHint: " + this.getUserVisibleHint() + ", isAdded : " + isAdded());

        if (getActivity() instanceof ClickHandler) {
            AppLogger.error(TAG, "getActivity() instanceof IMainActivityInterface");
            if (this.getUserVisibleHint() && isAdded()) {
                AppLogger.error(TAG, "getUserVisibleHint() && isAdded()");
                ((ClickHandler) getActivity()).onViewClick(titleLayout);
                initViews();
            }
        }
    }

    private void onReplySelected(ProjectItem item) {
        // Do nothing.

    }

    /**
     * Only selection 0 is routed, to onReplySelected.
     */
    @Override
    public void onItemAction(ProjectItem projectItem, int selection) {
        AppLogger.debug(TAG, "onItemClick position:" + selection);
        if (selection == 0) {
            // Project Reply Mode.
            this.onReplySelected(projectItem);
        }
    }

    /**
     * Closes open dialogs first, otherwise leaves search mode. Returns true when one of those was
     * done and false when there was nothing to close.
     */
    @Override
    public boolean isActive() {
        if (dialogManager.isAnyShowing()) {
            // 열려있는 다이얼로그 닫음
            dialogManager.dismissAll();
            return true;
        } else if (this.searchMode) {
            this.clearSearch();
            return true;
        }
        return false;
    }
}

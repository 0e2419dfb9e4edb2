/*
 * Shows a project's timeline of topics and replies in a paged ListView, with keyword search,
 * pull-to-refresh and per-row long-press menus that start write, modify, delete, status-change and
 * manager-change actions. Each timeline load goes through loadTimelinePage, which builds a request
 * from the shared projectId, searchKeyword, searchType and pagingCursor fields. The response
 * arrives on TimelineHandler, and applyTimelinePage applies it only if it is still the newest
 * request. A pagingCursor of -1 means start over, so search, clear, swipe, becoming visible,
 * resume, a successful delete and a status change all set it to -1 before loading. TimelineAdapter
 * renders rows from the same timelineItems list the fragment fills, and its long-press menu turns
 * the chosen row index into the action code that showTopicMenu dispatches on.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshEvent;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0009Requester;
import com.telvetia.mt.protocol.project.PROJT0104Requester;
import com.telvetia.mt.protocol.project.PROJT0113Requester;
import com.telvetia.mt.protocol.project.PROJT0118Requester;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.dialog.manager.DialogManager;
import com.telvetia.mt.ui.main.ClickHandler;
import com.telvetia.mt.ui.main.ProgressView;
import com.telvetia.mt.ui.main.Toggleable;
import com.telvetia.mt.ui.organization.OrganizationDetailDialog;
import com.telvetia.mt.ui.project.adapter.ProjectListAdapter;
import com.telvetia.mt.ui.project.adapter.ProjectMenuItem;
import com.telvetia.mt.ui.schedule.NScheduleWriteActivity;
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity;
import com.telvetia.mt.ui.todo.TodoWriteActivity;
import com.telvetia.mt.ui.vote.VoteWriteActivity;
import com.telvetia.mt.utils.OnIndexSelectedListener;
import com.telvetia.mt.utils.TalkMessageUtil;

import app.dto.attachment.ProjectItem;
import app.dto.attachment.TimelineItem;
import app.dto.attachment.TopicCreateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's handler-leak warning is suppressed for the whole class, which keeps TimelineHandler as a
 * non-static inner class.
 */
@SuppressLint("HandlerLeak")
public class ProjectTimelineFragment extends BaseFragment implements Toggleable, ProgressView, OnClickListener,
        OnLongClickListener, OnKeyListener, SwipeRefreshLayout.OnRefreshListener, ProjectListAdapter.OnItemActionListener {
    private static final String LOG_TAG = "q";

    /**
     * Request code for the member screen opened by openMemberActivity; that screen's result comes
     * back to this fragment tagged with 1002.
     */
    private final static int REQUEST_MEMBER = 1002;

    /**
     * Joins the author line and the formatted date in a topic row's info text, giving department
     * and position, then " | ", then the date.
     */
    private static final String SEPARATOR = " | ";

    /**
     * Flipped by setVisibleState on each call, whatever argument it gets, and decides whether the
     * search bar is shown.
     */
    private Boolean searchVisible = false;

    private View progressView; // 로딩바
    // 입수 데이터...
    private TopicCreateItem managerItem = new TopicCreateItem();
    /**
     * Read from the PROJECT_ID argument in onCreateView and sent with the timeline, reply-delete
     * and topic-delete requests.
     */
    private int projectId;
    private int lastLoadedPage = 0;
    /**
     * Passed unchanged into every timeline request; nothing in this class changes it from 0.
     */
    private int searchType = 0;
    /**
     * Number of rows asked for in each timeline request.
     */
    private final int pageSize = 20;
    /**
     * Read from arguments. An observer gets no long-press menu, and the write layout stays hidden
     * for them.
     */
    private boolean projectObserver = false;
    /**
     * Read from arguments. In the topic long-press menu the host gets the same modify, status,
     * right and delete entries as the topic's manager.
     */
    private boolean projectIsHost = false;

    private View headerView, emptyView, footerView, listHeaderView, listFooterView;
    private Button reviewButton;

    /**
     * Progress / NavigationBar
     **/
    protected SwipeRefreshLayout swipeRefresh;
    protected View loadingView;

    private CustomEditText searchEditText = null;
    private boolean searchActive = false;
    private View searchLayout;
    /**
     * True while a keyword search result is shown. It keeps the clear button visible on empty
     * text, and it makes isActive and clearSearchInput reload the unfiltered list.
     */
    private boolean searchMode = false;
    /**
     * Sent with each timeline request; it is empty when no search is active.
     */
    private String searchKeyword = "";
    private boolean listLoaded = false;
    /**
     * Set when a timeline request is sent and cleared by TimelineHandler on any response, so the
     * scroll listener does not send another page request while one is in flight.
     */
    private boolean refreshing = false;
    private Boolean reloadFlag = true;

    /**
     * Bound in bindViews. applyTimelinePage installs its adapter, scroll listener and item click
     * listener.
     */
    ListView timelineList = null;
    /**
     * Shared with TimelineAdapter by reference, so clearing or appending here changes what the
     * adapter shows once it is notified.
     */
    private ArrayList<TimelineItem> timelineItems = new ArrayList<>(); // 응답 리스트...
    private RecyclerView recyclerView;
    private TimelineAdapter timelineAdapter;

    private final int menuReplyAdd = 0;
    private final int menuTodoAdd = 1;
    private final int menuScheduleAdd = 2;
    private final int menuVoteAdd = 3;
    private final int menuReplyModify = 4;
    private final int menuTopicModify = 5;
    private final int menuTopicStatus = 6;
    private final int menuTopicRight = 7;
    private final int menuTodoWrite = 0;
    private final int menuScheduleWrite = 1;
    private final int menuVoteWrite = 2;
    private final int menuReplyDelete = -11111;
    private final int menuReplyWrite = 3;
    private final int menuReplyReplyWrite = 4;

    /**
     * Completion status of the topic whose status dialog is open. It is kept in a field so the
     * dialog's listener can check whether the choice differs from it.
     */
    private int topicStatus = 0;

    /**
     * Set just before the reply modify screen opens, so onResume reloads the list even when its
     * visibility check alone would skip the reload.
     */
    private Boolean refreshOnResume = false;

    /**
     * Project title
     */
    private String projectTitle = "";
    /**
     * Shown only when projectStatus is 1 and the user is not an observer.
     */
    private LinearLayout writeLayout;

    private View noticeView;
    /**
     * Read from arguments. Status 0 shows the reply button on topic rows; status 1 suppresses the
     * long-press menu and shows the write layout for non-observers.
     */
    private int projectStatus;

    /**
     * -1 asks for the first page and makes applyTimelinePage replace the list. After each
     * non-empty page it holds the id of that page's last row, which the next request continues
     * from. Example: a first page whose last row has id 830 leaves 830 here, and the next scroll
     * request carries 830.
     */
    private int pagingCursor = -1;

    /**
     * The newest timeline request. Responses to earlier requests are not applied.
     */
    private PROJT0009Requester latestTimelineRequest = null;

    /**
     * Installs TimelineHandler as messageHandler before any request exists, so each requester
     * built later delivers its response there.
     */
    public ProjectTimelineFragment() {
        this.messageHandler = new TimelineHandler(this);
    }

    /**
     * Drops focus from the search box and closes the soft keyboard for its window. bindViews must
     * have run first, since searchEditText starts out null.
     */
    public void hideKeyboard() {
        InputMethodManager imm;

        searchEditText.clearFocus();

        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Applies one timeline response. A response to any request other than latestTimelineRequest
     * returns at once, so a slow older page cannot overwrite a newer search or refresh. A
     * first-page response (cursor -1) clears the old rows and installs a new adapter; any other
     * response appends its rows and notifies the existing adapter.
     */
    private void applyTimelinePage(PROJT0009Requester request) {
        if (request != latestTimelineRequest) {
            return;
        }
        AppLogger.error(LOG_TAG, "PROJT0009 recv. success");
        AppLogger.error(LOG_TAG, "getTimelineListCount:" + request.getTimelineListCount());

        // The cursor still reads -1 here because it only moves further down, after this page's
        // rows are added.
        if (pagingCursor == -1) {
            timelineItems.clear();
            if (timelineAdapter != null) {
                timelineAdapter.notifyDataSetChanged();
            }
        }

        if (request.getTimelineListCount() > 0) {
            emptyView.setVisibility(View.GONE);
            // Rows are appended in the order received, so the last row added is the one the cursor
            // moves to.
            for (int k = 0; k < request.getTimelineListCount(); k++) {
                TimelineItem temp = request.getTimelineListItem(k);
                timelineItems.add(temp);
            }

            AppLogger.debug(LOG_TAG, "mTimelineItem size:" + timelineItems.size());
            if (pagingCursor == -1) {
                // A fresh adapter puts the list back at the top, which suits a first page; later
                // pages only notify, so the scroll position stays where it is.
                timelineAdapter = new TimelineAdapter(context, R.layout.project_timeline_item, timelineItems);
                timelineList.setAdapter(timelineAdapter);
            } else {
                timelineAdapter.notifyDataSetChanged();
            }

            // The cursor moves only on non-empty pages, so an empty page leaves it where it was.
            pagingCursor = request.getTimelineListItem(request.getTimelineListCount() - 1).id;

            // Only a page that is not the last installs the scroll listener that asks for the next
            // page.
            if (!request.isTimelineLastPage()) {
                timelineList.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (refreshing) {
                            return;
                        }

                        // Fires when the last row is on screen. With 20 rows, first visible 14 and
                        // 6 visible, 14 + 6 = 20 equals the total, so the next page is requested.
                        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                            loadTimelinePage();
                        }
                    }
                });
            }
            // Set again on every non-empty page. Only topic rows react, opening the project sub
            // screen for that row's projectId.
            timelineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AppLogger.debug(LOG_TAG, "setOnItemClickListener: position ::" + position + ", type:" + timelineItems.get(position).type);
                    if ("topic".equals(timelineItems.get(position).type)) {
                        Intent intent = new Intent(context, ProjectSubMainActivity.class);
                        // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the
                        // screen forward and removes screens above it, instead of stacking a
                        // second copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("PROJECT_ID", timelineItems.get(position).projectId);
                        startActivity(intent);
                    }
                }
            });
        } else {
            // An empty appended page never hides rows already shown. The empty view appears only
            // when the list holds nothing at all.
            if (timelineItems.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends one timeline request with the current keyword, search type and cursor, and marks it as
     * the newest so applyTimelinePage drops responses to earlier requests. refreshing stays true
     * until TimelineHandler handles a response, which blocks scroll-triggered loads in the
     * meantime.
     */
    private void loadTimelinePage() {
        listLoaded = false;
        refreshing = false;

        AppLogger.error(LOG_TAG, "refreshTimeLineList");
        refreshing = true;
        setLoadingState(true);

        PROJT0009Requester requester = new PROJT0009Requester(context, projectId, searchKeyword, searchType, pagingCursor, pageSize, messageHandler);
        latestTimelineRequest = requester;
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    /**
     * 프로젝트 타임 라인 리스트 Adapter
     */
    class TimelineAdapter extends ArrayAdapter<TimelineItem> {
        private final int layoutResourceId;
        private List<TimelineItem> items;
        private final LayoutInflater inflater;

        /**
         * Keeps the list reference it is given, which is timelineItems itself, so the adapter
         * reads whatever the fragment has added or cleared.
         */
        public TimelineAdapter(Context context, int layoutResourceId, List<TimelineItem> items) {
            super(context, layoutResourceId, items);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutResourceId = layoutResourceId;
            this.items = items;
        }

        @Override
        public TimelineItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to list callbacks does not identify a row;
            // the code here goes by position.
            return 0;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final TimelineItem item = items.get(position);


            // A recycled row already carries its ViewHolder in its tag, so the findViewById
            // lookups happen only when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(layoutResourceId, parent, false);

                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.txt_title);
                holder.bodyText = (TextView) convertView.findViewById(R.id.txt_body);
                holder.infoText = (TextView) convertView.findViewById(R.id.txt_info);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.timeline_item_layout);
                holder.replyBadge = convertView.findViewById(R.id.img_type_reply);
                holder.scheduleBadge = convertView.findViewById(R.id.img_type_schedule);
                holder.voteBadge = convertView.findViewById(R.id.img_type_vote);
                holder.replyButton = (ImageView) convertView.findViewById(R.id.img_icon);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.img_noti);
                holder.profileImage = (RoundedImageView) convertView.findViewById(R.id.img_profile);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // INVISIBLE rather than GONE keeps the row layout the same whether or not the new
            // marker shows.
            if (item.newYn) {
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.statusIcon.setVisibility(View.INVISIBLE);
            }

            /**
             * chatBody Highlighting
             */
            Spannable spannableMsg = new Spannable.Factory().newSpannable(item.content);
            // Applies the user-tag styling to the row text; index selections from the styled text
            // are not acted on here.
            Spannable contents = TalkMessageUtil.Companion.applyUserTags(context, 0, spannableMsg, new OnIndexSelectedListener() {
                @Override
                public void onIndexSelected(int index) {

                }
            }, null);

            String tempEtc = "";
            // Both branches set the reply button and all three badges, because a recycled row may
            // last have shown the other row type.
            if ("topic".equals(item.type)) {
                /** topic type **/
                if (projectStatus == 0) {
                    // Topic rows offer the reply shortcut only while the project status is 0.
                    holder.replyButton.setVisibility(View.VISIBLE);
                } else {
                    holder.replyButton.setVisibility(View.GONE);
                }

                holder.replyBadge.setVisibility(View.GONE);
                holder.scheduleBadge.setVisibility(View.GONE);
                holder.voteBadge.setVisibility(View.GONE);
                holder.titleText.setText(item.topicTitle);
                holder.bodyText.setText(contents);
                tempEtc = item.managerDeptName + " " + item.managerPosition;
                AppLogger.debug(LOG_TAG, "tempEtc managerDeptName:" + tempEtc);
                // Info text is department and position, then the separator, then regDate formatted
                // with the timeline date pattern.
                tempEtc = tempEtc + SEPARATOR + DateUtils.formatStringDate(item.regDate, context.getResources().getString(R.string.str_date_format_timeline));
                holder.infoText.setText(tempEtc);

                /**
                 * profile image
                 */
                if (item.completeStatus == 1) {
                    // Four icons in all: completeStatus 1 picks a done icon, and a non-zero
                    // pinnedFlag picks the pinned variant. For example, a completed and pinned
                    // topic gets the pinned done icon. Completed topics also get the accent title
                    // colour.
                    if (item.pinnedFlag == 0) {
                        holder.profileImage.setImageResource(R.drawable.ico_project_topic_done);
                    } else {
                        holder.profileImage.setImageResource(R.drawable.ico_project_topic_fix_done);
                    }

                    holder.titleText.setTextColor(getResources().getColor(R.color.main_accent_color));
                } else {
                    holder.titleText.setTextColor(getResources().getColor(R.color.common_normal_black));
                    if (item.pinnedFlag == 0) {
                        holder.profileImage.setImageResource(R.drawable.ico_project_timeline_topic);
                    } else {
                        holder.profileImage.setImageResource(R.drawable.ico_project_topic_fix);
                    }

                }
            } else {
                /** reply type **/
                holder.replyButton.setVisibility(View.GONE);
                holder.titleText.setText(item.managerDeptName + " " + item.managerPosition);
                AppLogger.debug(LOG_TAG, "tempEtc managerDeptName body_title:" + item.managerDeptName + " " + item.managerPosition);
                holder.bodyText.setText(contents);
                // isReply selects the badge: 1 shows the reply badge, 2 shows the schedule badge,
                // and 2 with attachments adds the vote badge; any other value shows none.
                holder.replyBadge.setVisibility((item.isReply == 1) ? View.VISIBLE : View.GONE);
                holder.scheduleBadge.setVisibility((item.isReply == 2) ? View.VISIBLE : View.GONE);
                holder.voteBadge.setVisibility((item.isReply == 2 && item.hasAttachments) ? View.VISIBLE : View.GONE);
                // Reply rows put the topic title before the date, using a literal separator equal
                // to SEPARATOR.
                tempEtc = item.topicTitle + " | " + DateUtils.formatStringDate(item.regDate, context.getResources().getString(R.string.str_date_format_timeline));
                holder.infoText.setText(tempEtc);

                // Loads the creator's picture in the background into the row's image view, falling
                // back to the default circle image.
                ImageUtilKt.updateRowImageAsync(holder.profileImage, item.creatorPictureUrl, R.drawable.btn_story_profile_default_circle);
            }

            /** 그룹원 프로파일 정보 클릭 **/
            holder.profileImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Topic rows open the topic screen. Reply rows open the user's own profile
                    // settings when the creator equals sessionFlag; otherwise they open the
                    // organization detail dialog with an OrgMember that carries only type 0 and
                    // the creator id.
                    if ("topic".equals(item.type)) {
                        Intent intent = new Intent(context, ProjectTopicMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("PROJECT_TITLE", projectTitle);
                        // The project id is read through timelineItems at the bound position,
                        // while the topic id comes from the captured item.
                        intent.putExtra("PROJECT_ID", timelineItems.get(position).projectId);
                        intent.putExtra("PROJECT_TOPIC_ID", item.id);
                        startActivity(intent);
                    } else {
                        Intent intent;

                        if (item.creatorUserId == sessionFlag) {
                            intent = new Intent(context, SettingsMyProfileActivity.class);
                            startActivity(intent);
                        } else {
                            OrgMember member = new OrgMember();
                            member.setType((short) 0);
                            member.setId(item.creatorUserId);

                            intent = new Intent(context, OrganizationDetailDialog.class);
                            intent.putExtra("PROFILE_DATA", member);
                            intent.putExtra("IS_TALK_DISABLE", false);
                            intent.putExtra("IS_LOCAL", false);

                            startActivity(intent);
                        }
                    }
                }
            });

            // Opens the topic screen with PROJECT_WRITE_REPLY set, asking for the reply editor.
            // The button is visible only on topic rows of a project with status 0.
            holder.replyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProjectTopicMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("PROJECT_ID", timelineItems.get(position).projectId);
                    intent.putExtra("PROJECT_TITLE", projectTitle);
                    intent.putExtra("PROJECT_TOPIC_ID", item.id);
                    intent.putExtra("PROJECT_WRITE_REPLY", true);
                    startActivity(intent);
                }
            });

            holder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the shared list is empty, as between clearing it for
                    // a first page and the new rows arriving.
                    if (timelineItems.size() == 0) {
                        AppLogger.debug(LOG_TAG, "mTimelineItem size is 0");
                        return;
                    }
                    if ("topic".equals(item.type)) {
                        Intent intent = new Intent(context, ProjectTopicMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("PROJECT_TITLE", projectTitle);
                        intent.putExtra("PROJECT_ID", timelineItems.get(position).projectId);
                        intent.putExtra("PROJECT_TOPIC_ID", item.id);
                        startActivity(intent);
                    } else {
                        // Reply rows open the reply screen with the row's project, topic and reply
                        // ids.
                        Intent intent = new Intent(context, ProjectTopicReplyActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                        AppLogger.debug(LOG_TAG, "#2 ProjectTopicReplyActivity PROJECT_ID:" + item.projectId + ", PROJECT_TOPIC_ID:" + item.topicId + ", PROJECT_REPLY_ID:" + item.id);
                        intent.putExtra("PROJECT_ID", item.projectId);
                        intent.putExtra("PROJECT_TOPIC_ID", item.topicId);
                        intent.putExtra("PROJECT_REPLY_ID", item.id);
                        startActivity(intent);
                    }
                }
            });

            // Long-press handler for one row. It holds the row's item and position, so the menu
            // listener it creates can act on them after the dialog closes.
            class TimelineItemLongClickListener implements OnLongClickListener {
                final TimelineAdapter adapter; 
                final TimelineItem item;
                final int position;
                
                TimelineItemLongClickListener(final TimelineAdapter adapter, final TimelineItem item, final int position) {
                    this.adapter = adapter;
                    this.item = item;
                    this.position = position;
                }
                
                @Override
                public boolean onLongClick(View v) {
                    if (timelineItems.size() == 0) {
                        AppLogger.debug(LOG_TAG, "mTimelineItem size is 0");
                        return true;
                    }
                    // The menu appears only when the project status is not 1, the user is not an
                    // observer, and the row is either not completed or managed by sessionFlag.
                    // Otherwise the long press is still consumed, by returning true, and no dialog
                    // opens.
                    if (projectStatus != 1 && (!projectObserver && (item.completeStatus != 1 || item.managerUserId == sessionFlag))) {
                        String chatDlg_header = getString(R.string.project_topic_menu_dlg_header_title);
                        if ("reply".equals(item.type)) {
                            chatDlg_header = getString(R.string.project_topic_menu_reply_dlg_header_title);
                        }

                        // Entries are added in a fixed order, because TimelineItemMenuListener
                        // turns the chosen index back into an action code by its position.
                        List<ProjectMenuItem> items = new ArrayList<ProjectMenuItem>();

                        if ("reply".equals(item.type)) {
                            if (item.completeStatus == 0) {
                                if (item.isReply == 1) {
                                    items.add(ProjectMenuItem.REPLY_REPLY_ADD);
                                }
                                items.add(ProjectMenuItem.TODO_ADD);
                                items.add(ProjectMenuItem.SCHEDULE_ADD);
                                items.add(ProjectMenuItem.VOTE_ADD);

                                AppLogger.error(LOG_TAG, "project loadUserIdnfr :" + sessionFlag + ", creatorUserId:" + item.creatorUserId);
                                if (sessionFlag == item.creatorUserId) {
                                    if (item.isReply == 1) {
                                        items.add(ProjectMenuItem.REPLY_DEL);
                                    } else {
                                        items.add(ProjectMenuItem.REPLY_REPLY_DEL);
                                    }
                                }
                            }

                        } else {
                            if (item.completeStatus == 0) {
                                items.add(ProjectMenuItem.REPLY_ADD);
                                items.add(ProjectMenuItem.TODO_ADD);
                                items.add(ProjectMenuItem.SCHEDULE_ADD);
                                items.add(ProjectMenuItem.VOTE_ADD);
                            }

                            AppLogger.error(LOG_TAG, "project loadUserIdnfr :" + sessionFlag + ", creatorUserId:" + item.creatorUserId);
                            if (projectIsHost || sessionFlag == item.managerUserId) {

                                if (item.completeStatus == 0) {
                                    items.add(ProjectMenuItem.TOPIC_MODIFY);
                                }
                                items.add(ProjectMenuItem.TOPIC_CHANGE_STATUS);
                                items.add(ProjectMenuItem.TOPIC_CHANGE_RIGHT);

                                if (item.completeStatus == 0) {
                                    items.add(ProjectMenuItem.TOPIC_DEL);
                                }
                            }
                        }

                        // Converts each entry's label resource to text in the same order, so
                        // dialog index k is items.get(k).
                        String[] menuItems = new String[items.size()];
                        for (int k = 0; k < items.size(); k++) {
                            menuItems[k] = context.getString(items.get(k).labelResId);
                        }

                        // The dialog manager is created on first use here.
                        if (dialogManager == null) {
                            dialogManager = new DialogManager(context);
                        }
                        dialogManager.showMultiChoiceWithButtons(menuItems, false, new TimelineItemMenuListener(this), chatDlg_header, context.getResources().getString(R.string.common_cancel));
                    }
                    return true;
                }
                
                class TimelineItemMenuListener implements ListDialog.ItemSelectListener {
                    
                    final TimelineItemLongClickListener listener;
                    
                    TimelineItemMenuListener(final TimelineItemLongClickListener listener) {
                        this.listener = listener;
                    }
                    
                    @Override
                    public void onItemSelected(View v, int which, Object initiator) {
                        AppLogger.error(LOG_TAG, "project onLongClick :" + which);
                        // A reply with isReply 1 has the extra reply-to-reply entry at index 0, so
                        // index 0 maps to menuReplyReplyWrite (4) and the rest shift down by one.
                        // Example: the delete entry sits at index 4 and becomes 3, the delete code
                        // that showTopicMenu checks.
                        if ("reply".equals(item.type) && item.isReply == 1) {
                            if (which == 0) {
                                which = menuReplyReplyWrite;
                            } else {
                                which = which - 1;
                            }
                        }

                        // A completed topic offers only status and right change, at indexes 0 and
                        // 1. They become 5 and 6 to match the open-topic numbering, and any other
                        // index becomes -1, which showTopicMenu does not act on.
                        if ("topic".equals(item.type)) {
                            /** completed topic: only status change and right change are offered **/
                            if (item.completeStatus == 1 && (projectIsHost || sessionFlag == item.managerUserId)) {
                                if (which == 0) {
                                    which = 5;
                                } else if (which == 1) {
                                    which = 6;
                                } else {
                                    which = -1;
                                }
                            }
                        }

                        showTopicMenu(position, which);
                    }
                }
            }
            holder.itemLayout.setOnLongClickListener(new TimelineItemLongClickListener(this, item, position));

            return convertView;
        }
    }

    /**
     * Per-row cache of child views, stored as the row view's tag by getView.
     */
    public class ViewHolder {
        public TextView titleText;
        public TextView bodyText;
        public TextView infoText;
        public LinearLayout itemLayout;
        public ImageView statusIcon;
        public View replyBadge;
        public View scheduleBadge;
        public View voteBadge;
        public RoundedImageView profileImage;
        public ImageView replyButton;
    }

    /**
     * Empties the search box and closes the keyboard. Only when a search was active does it also
     * leave search mode and reload from the first page with no keyword.
     */
    private void clearSearchInput() {
        searchEditText.setText("");
        hideKeyboard();
        if (searchMode) {
            searchMode = false;
            searchKeyword = "";
            pagingCursor = -1;
            loadTimelinePage();
        }
    }

    private void handleItemAction(ProjectItem item) {

    }

    /**
     * Carries out a menu choice for the row at position. The meaning of which depends on the row
     * type: reply rows use the reply codes and topic rows use the topic codes. A row of any other
     * type shows a short toast. Requests started here report back through messageHandler.
     */
    private void showTopicMenu(int position, int which) {
        AppLogger.error(LOG_TAG, "onItemLongClick topic:" + position + ", popup pressed " + which);

        AppLogger.debug(LOG_TAG, "554 Linked projectId:" + timelineItems.get(position).projectId + ", title:" + timelineItems.get(position).projectTitle + ", topic id:" + timelineItems.get(position).topicId + ", topic title:" + timelineItems.get(position).topicTitle);

        if ("reply".equals(timelineItems.get(position).type)) {
            /**
             * case1 : type is  "reply"
             */
            if (which == menuTodoWrite) {
                startActivity(new Intent(context, TodoWriteActivity.class)
                        .putExtra("inputContent", timelineItems.get(position).content)
                        .putExtra("projectId", timelineItems.get(position).projectId)
                        .putExtra("projectTitle", timelineItems.get(position).projectTitle)
                        .putExtra("projectTopicId", timelineItems.get(position).topicId)
                        .putExtra("projectTopicTitle", timelineItems.get(position).topicTitle));
            } else if (which == menuScheduleWrite) {
                startActivity(new Intent(context, NScheduleWriteActivity.class)
                        .putExtra("projectId", timelineItems.get(position).projectId)
                        .putExtra("projectTitle", timelineItems.get(position).projectTitle)
                        .putExtra("projectTopicId", timelineItems.get(position).topicId)
                        .putExtra("projectTopicTitle", timelineItems.get(position).topicTitle));
            } else if (which == menuVoteWrite) {
                startActivity(new Intent(context, VoteWriteActivity.class)
                        .putExtra("projectId", timelineItems.get(position).projectId)
                        .putExtra("projectTitle", timelineItems.get(position).projectTitle)
                        .putExtra("projectTopicId", timelineItems.get(position).topicId)
                        .putExtra("projectTopicTitle", timelineItems.get(position).topicTitle));
            } else if (which == menuReplyDelete) {
                refreshOnResume = true;
                startActivity(new Intent(context, ProjectModifyReplyActivity.class)
                        .putExtra("PROJECT_ID", timelineItems.get(position).projectId)
                        .putExtra("PROJECT_TOPIC_ID", timelineItems.get(position).topicId)
                        .putExtra("PROJECT_REPLY_ID", timelineItems.get(position).id)
                        .putExtra("PROJECT_IS_REPLY", (timelineItems.get(position).isReply == 1) ? true : false));
            } else if (which == 3) {
                // Delete path: both the confirmation text and the request's isReply flag depend on
                // whether the row is a reply (isReply 1) or a reply to a reply.
                String msg_delete = "";
                if (timelineItems.get(position).isReply == 1) {
                    msg_delete = getString(R.string.project_dlg_msg_delete_reply);
                } else {
                    msg_delete = getString(R.string.project_dlg_msg_delete_reply_reply);
                }

                dialogManager.showConfirm(msg_delete, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The request is built inside the dismiss callback, reading the row by
                        // position again at that moment.
                        final TALKTasRequester request = new PROJT0113Requester(context, projectId, timelineItems.get(position).id, timelineItems.get(position).isReply == 1 ? true : false, messageHandler);
                        request.makeTasRequest();
                        onProtocolResult(request);
                    }
                });
            } else if (which == menuReplyReplyWrite) {
                // Opens the reply screen for this reply with PROJECT_WRITE_REPLY set.
                Intent intent = new Intent(context, ProjectTopicReplyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                AppLogger.debug(LOG_TAG, "#2 ProjectTopicReplyActivity PROJECT_ID:" + timelineItems.get(position).projectId + ", PROJECT_TOPIC_ID:" + timelineItems.get(position).topicId + ", PROJECT_REPLY_ID:" + timelineItems.get(position).id);
                intent.putExtra("PROJECT_ID", timelineItems.get(position).projectId);
                intent.putExtra("PROJECT_TOPIC_ID", timelineItems.get(position).topicId);
                intent.putExtra("PROJECT_REPLY_ID", timelineItems.get(position).id);
                intent.putExtra("PROJECT_WRITE_REPLY", true);
                startActivity(intent);
            }
        } else if ("topic".equals(timelineItems.get(position).type)) {
            /**
             * case2  : type is "topic" 
             * 주제 = 토픽...
             */
            if (which == menuReplyAdd) {
                /**
                 * 타임라인에서 주제에 댓글 추가 
                 */
                Intent intent = new Intent(context, ProjectTopicMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PROJECT_ID", timelineItems.get(position).projectId);
                intent.putExtra("PROJECT_TITLE", timelineItems.get(position).projectTitle);
                intent.putExtra("PROJECT_TOPIC_ID", timelineItems.get(position).topicId);
                intent.putExtra("PROJECT_WRITE_REPLY", true);
                startActivity(intent);
            } else if (which == menuTodoAdd) {
                startActivity(new Intent(context, TodoWriteActivity.class)
                        .putExtra("inputContent", timelineItems.get(position).content)
                        .putExtra("projectId", timelineItems.get(position).projectId)
                        .putExtra("projectTitle", timelineItems.get(position).projectTitle)
                        .putExtra("projectTopicId", timelineItems.get(position).topicId)
                        .putExtra("projectTopicTitle", timelineItems.get(position).topicTitle));
            } else if (which == menuScheduleAdd) {
                startActivity(new Intent(context, NScheduleWriteActivity.class)
                        .putExtra("projectId", timelineItems.get(position).projectId)
                        .putExtra("projectTitle", timelineItems.get(position).projectTitle)
                        .putExtra("projectTopicId", timelineItems.get(position).topicId)
                        .putExtra("projectTopicTitle", timelineItems.get(position).topicTitle));
            } else if (which == menuVoteAdd) {
                startActivity(new Intent(context, VoteWriteActivity.class)
                        .putExtra("projectId", timelineItems.get(position).projectId)
                        .putExtra("projectTitle", timelineItems.get(position).projectTitle)
                        .putExtra("projectTopicId", timelineItems.get(position).topicId)
                        .putExtra("projectTopicTitle", timelineItems.get(position).topicTitle));
            } else if (which == 4) {
                // 토픽 수정
                AppLogger.debug(LOG_TAG, "chatMenuClick TOPIC_MODIFY");
                // Hands the whole row to openTopicModify.
                openTopicModify(timelineItems.get(position));
            } else if (which == 5) {
                // 토픽 상태 변경
                AppLogger.debug(LOG_TAG, "chatMenuClick TOPIC_CHANGE_STATUS : " + timelineItems.get(position).completeStatus);
                // Stored so the dialog listener below can compare against it and the dialog can
                // preselect it.
                topicStatus = timelineItems.get(position).completeStatus;

                String headTitle = getString(R.string.project_dlg_title_topic_delete);
                String[] labels = {context.getResources().getString(R.string.project_dlg_title_project_topic_processing), context.getResources().getString(R.string.project_dlg_title_project_topic_completed)};
                String cancel = context.getResources().getString(R.string.common_cancel);

                // Offers two states, index 0 processing and index 1 completed, with the current
                // state preselected. Picking the current state does nothing; picking the other
                // asks for confirmation and then sends the new state with the row's topicId.
                dialogManager.showMultiChoiceWithDefault(labels, false, new ListDialog.ItemSelectListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onItemSelected(View v, final int which, Object initiator) {
                        if (topicStatus != which) {
                            String msg = "";

                            if (which == 1) {
                                msg = getString(R.string.project_topic_menu_status_update_complete);
                            } else if (which == 0) {
                                msg = getString(R.string.project_topic_menu_status_update_process);
                            } else {
                                return;
                            }

                            dialogManager.showConfirm(msg, new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // which here is the state chosen in the dialog (0 or 1), not
                                    // the menu index, because the inner parameter hides the outer
                                    // one.
                                    final TALKTasRequester request = new PROJT0118Requester(context, which, timelineItems.get(position).topicId, messageHandler);
                                    request.makeTasRequest();
                                    onProtocolResult(request);
                                }
                            });
                        }
                    }
                }, headTitle, cancel, null, topicStatus);

            } else if (which == 6) {
                // 토픽 멤버 권한 변경
                AppLogger.debug(LOG_TAG, "chatMenuClick TOPIC_CHANGE_RIGHT");
                openMemberActivity(position);
            } else if (which == 7) {
                // 토픽 삭제
                String msg_delete = getString(R.string.project_dlg_msg_delete_topic);
                // Topic delete asks for confirmation, then sends the project id and the row's
                // topicId; TimelineHandler handles the result.
                dialogManager.showConfirm(msg_delete, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        final TALKTasRequester request = new PROJT0104Requester(context, projectId, timelineItems.get(position).topicId, messageHandler);
                        request.makeTasRequest();
                        onProtocolResult(request);
                    }
                });
            }
        } else {
            AppLogger.error(LOG_TAG, "onItemLongClick else");
            Toast.makeText(context, "Invalid value...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wires the inflated layout: root key handling, the list, swipe refresh, the empty and
     * progress views, the write and review controls, and the search box listeners. It returns the
     * same root so onCreateView can hand it back. The project arguments must already be read,
     * since the write layout's visibility depends on projectStatus and projectObserver.
     */
    private View bindViews(View rootView) {
        // The root takes focus so its key events reach onKey.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(this);

        timelineList = (ListView) rootView.findViewById(R.id.list_project_timeline);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);

        // Pull-to-refresh is wired only when the layout contains the swipe view.
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(this);
        }

        loadingView = (View) rootView.findViewById(R.id.view_layer);

        footerView = LayoutInflater.from(getContext()).inflate(R.layout.list_footer_view, null);

        emptyView = (View) rootView.findViewById(R.id.chat_empty);
        progressView = (View) rootView.findViewById(R.id.progress_load);

        writeLayout = (LinearLayout) rootView.findViewById(R.id.btn_layout_write);
        reviewButton = (Button) rootView.findViewById(R.id.btn_review);
        reviewButton.setOnClickListener(this);
        writeLayout.setVisibility((projectStatus == 1 && !projectObserver) ? View.VISIBLE : View.GONE);

        searchLayout = (View) rootView.findViewById(R.id.search_layout);
        final Button clearButton = (Button) searchLayout.findViewById(R.id.btn_search_clear);

        searchEditText = (CustomEditText) searchLayout.findViewById(R.id.ed_search_text);
        searchEditText.setHint(R.string.search_hint_label);


        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AppLogger.error(LOG_TAG, "onFocusChange : " + hasFocus);
            }
        });

        // Requesting focus on touch-down and returning false lets the edit text still handle the
        // touch itself.
        searchEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchEditText.requestFocus();
                }
                return false;
            }
        });

        // Only the IME search action is handled. An empty query shows a toast and keeps the
        // current list; a non-empty one enters search mode and reloads from the first page.
        searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                /* SEARCH BUTTON */
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    String searchString = searchEditText.getText().toString();
                    if (searchString.length() == 0) {
                        Toast.makeText(getContext(), getString(R.string.signup_search_null_keyword_message), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    searchMode = true;
                    searchKeyword = searchString;
                    pagingCursor = -1;
                    loadTimelinePage();
                } else {
                    return false;
                }
                return true;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows for any text. With no text it is hidden only outside
                // search mode, so a finished search can still be cleared after its text is
                // deleted.
                String text = searchEditText.getText().toString();

                if (TextUtils.isEmpty(text)) {
                    if (!searchMode) {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                }else if (text.length() > 0){
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        // Starts hidden because the search box starts empty.
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchInput();
            }
        });

        return rootView;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Called by BaseFragment
     */
    @Override
    public void onUpdate(int what, int arg1, int arg2, Object obj1, Object obj2) {
        // BaseFragment's handling runs first; this fragment then reacts to one update code by
        // posting to the UI thread.
        super.onUpdate(what, arg1, arg2, obj1, obj2);
        switch (what) {
            case 0x00080021:

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                break;
        }
    }

    /**
     * Opens the member screen in topic-manager pick mode: adding is off, checking is on, and the
     * row's current manager is passed as the checked user. The member count is sent as 0.
     */
    private void openMemberActivity(int position) {
        Intent memberIntent = new Intent(context, ProjectMemberActivity.class);
        memberIntent.putExtra("PROJECT_ID", projectId);
        memberIntent.putExtra("PROJECT_STATUS", projectStatus);
        memberIntent.putExtra("PROJECT_MEMBER_COUNT", 0);
        memberIntent.putExtra("PROJECT_ADDABLE_MEMBER", false);
        memberIntent.putExtra("PROJECT_CHECKABLE_MEMBER", true);
        memberIntent.putExtra("PROJECT_TOPIC_ID", timelineItems.get(position).topicId); // topic id
        memberIntent.putExtra("PROJECT_TOPIC_MEMBER_TITLE", getString(R.string.create_project_topic_manager)); // 토픽관리자
        memberIntent.putExtra("PROJECT_CHECKED_USERID", timelineItems.get(position).managerUserId); // topic 담당자
        memberIntent.putExtra("PROJECT_TOPIC_CHANGE_RIGHT", true);
        startActivityForResult(memberIntent, REQUEST_MEMBER);
    }

    /**
     * Builds the manager item for the topic editor from the row's manager and comment fields, and
     * also passes the whole row as the topic detail, in modify mode. REORDER_TO_FRONT brings an
     * existing editor instance forward instead of starting another.
     */
    private void openTopicModify(TimelineItem topic) {
        TopicCreateItem item = new TopicCreateItem();
        item.managerUserId = topic.managerUserId;
        item.senderComment = topic.senderComment;
        item.managerUserId = topic.managerUserId;
        item.managerName = topic.managerName;
        item.pinnedFlag = topic.pinnedFlag;

        Intent intent = new Intent(context, ProjectTopicWriteActivity.class);
        intent.putExtra("PROJECT_ID", projectId);
        intent.putExtra("PROJECT_TOPIC_MANAGER_ITEM", item);
        intent.putExtra("PROJECT_TOPIC_IS_MODIFY", true);
        intent.putExtra("PROJECT_TOPIC_DETAIL", topic);

        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Only a pull at the top restarts from the first page; other swipe events are not handled
     * here.
     */
    @Override
    public void onRefresh(SwipeRefreshEvent event) {
        AppLogger.error(LOG_TAG, "onRefresh");
        if (event == SwipeRefreshEvent.TOP) {
            pagingCursor = -1;
            refreshList();
        }
    }

    /**
     * Opens the review list or a new-topic editor, both through REORDER_TO_FRONT so an existing
     * instance is reused.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_review:
                Intent intent = new Intent(context, ProjectReviewListActivity.class);
                intent.putExtra("PROJECT_ID", projectId);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

            case R.id.btn_topic_write:
                Intent writeIntent = new Intent(context, ProjectTopicWriteActivity.class);
                writeIntent.putExtra("PROJECT_ID", projectId);
                writeIntent.putExtra("PROJECT_TOPIC_IS_MODIFY", false);
                writeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(writeIntent);
                break;
        }

    }

    /**
     * Receives every requester response for this fragment. For successes and failures alike it
     * first clears the pull-to-refresh spinner, the refreshing flag and any loading dialog. It
     * then dispatches on msg.what, casting msg.obj to the matching requester type. Failures show
     * the project error message with the response status.
     */
    private class TimelineHandler extends ResponseHandler {
        final ProjectTimelineFragment fragment;

        TimelineHandler(final ProjectTimelineFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fragment.swipeRefresh.setRefreshing(false);
            fragment.refreshing = false;
            fragment.dialogManager.dismissLoading();
            switch (msg.what) {
                case 16393: { // get timeline list
                    PROJT0009Requester request = (PROJT0009Requester) msg.obj;
                    // Success goes to applyTimelinePage, which still checks that this is the
                    // newest request.
                    if (request.isSuccess()) {
                        fragment.applyTimelinePage(request);
                    } else {
                        AppLogger.error(LOG_TAG, "PROJT0009 recv. fail:" + ProjectTimelineFragment.this.getString(R.string.err_project_get_project, request.getStatus()));
                        fragment.dialogManager.showMessage(ProjectTimelineFragment.this.getString(R.string.err_project_get_project, request.getStatus()), ProjectTimelineFragment.this.getString(R.string.common_button_ok));
                    }
                    break;
                }
                case 16644: { // delete topic
                    BaseProtocol request = (PROJT0104Requester) msg.obj;
                    // After a successful delete, the list reloads only when the confirmation
                    // message is dismissed, through TopicDeleteDismissListener.
                    if (request.isSuccess()) {
                        fragment.dialogManager.showMessageWithListener(getString(R.string.project_dlg_res_msg_delete_topic), context.getResources().getString(R.string.common_button_ok), new TopicDeleteDismissListener(this));
                    } else {
                        AppLogger.error(LOG_TAG, "PROJT0104 recv. fail:" + ProjectTimelineFragment.this.getString(R.string.err_project_get_project, request.getStatus()));
                        fragment.dialogManager.showMessage(ProjectTimelineFragment.this.getString(R.string.err_project_get_project, request.getStatus()), ProjectTimelineFragment.this.getString(R.string.common_button_ok));
                    }
                    break;
                }
                case 16659: { // delete Reply
                    PROJT0113Requester request = (PROJT0113Requester) msg.obj;
                    if (request.isSuccess()) {
                        String msg_delete = "";

                        // The result text depends on the request's isReply flag, and the reload
                        // waits for the message to be dismissed.
                        if (request.isReply()) {
                            msg_delete = getString(R.string.project_dlg_res_msg_delete_reply);
                        } else {
                            msg_delete = getString(R.string.project_dlg_res_msg_delete_replyreply);
                        }
                        
                        fragment.dialogManager.showMessageWithListener(msg_delete, context.getResources().getString(R.string.common_button_ok), new ReplyDeleteDismissListener(this));
                    } else {
                        AppLogger.error(LOG_TAG, "PROJT0113 recv. fail:" + ProjectTimelineFragment.this.getString(R.string.err_project_get_project, request.getStatus()));
                        fragment.dialogManager.showMessage(ProjectTimelineFragment.this.getString(R.string.err_project_get_project, request.getStatus()), ProjectTimelineFragment.this.getString(R.string.common_button_ok));
                    }
                    break;
                }
                case 16664: { // update topic's status
                    BaseProtocol request = (PROJT0118Requester) msg.obj;
                    // A status change reloads from the first page at once, without showing a
                    // message.
                    if (request.isSuccess()) {
                        ProjectTimelineFragment.this.pagingCursor = -1;
                        ProjectTimelineFragment.this.loadTimelinePage();
                    } else {
                        AppLogger.error(LOG_TAG, "PROJT0118 recv. fail:" + ProjectTimelineFragment.this.getString(R.string.err_project_get_project, request.getStatus()));
                        fragment.dialogManager.showMessage(ProjectTimelineFragment.this.getString(R.string.err_project_get_project, request.getStatus()), ProjectTimelineFragment.this.getString(R.string.common_button_ok));
                    }
                    break;
                }
            }
        }
        
        /**
         * Restarts the timeline from the first page once the reply-deleted message closes.
         */
        class ReplyDeleteDismissListener implements DialogInterface.OnDismissListener {
            final TimelineHandler handler;
            
            ReplyDeleteDismissListener(final TimelineHandler handler) {
                this.handler = handler;
            }
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                ProjectTimelineFragment.this.pagingCursor = -1;
                ProjectTimelineFragment.this.loadTimelinePage();
            }
        }
        
        /**
         * Restarts the timeline from the first page once the topic-deleted message closes.
         */
        class TopicDeleteDismissListener implements DialogInterface.OnDismissListener {
            final TimelineHandler handler;
            
            TopicDeleteDismissListener(final TimelineHandler handler) {
                this.handler = handler;
            }
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                ProjectTimelineFragment.this.pagingCursor = -1;
                ProjectTimelineFragment.this.loadTimelinePage();
            }
        }
    }

    /**
     * Reads the project arguments before binding views, because bindViews uses projectStatus and
     * projectObserver; getArguments must not return null here. setRetainInstance keeps this
     * instance, with its list and cursor fields, across activity re-creation.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.error(LOG_TAG, "onCreateView : " + getUserVisibleHint());
        setRetainInstance(true);
        updateTitleLayout();

        View rootView = inflater.inflate(R.layout.activity_project_timeline, container, false);

        Bundle extras = getArguments();
        projectId = extras.getInt("PROJECT_ID");
        projectTitle = extras.getString("PROJECT_TITLE");
        projectStatus = extras.getInt("PROJECT_STATUS");
        projectObserver = extras.getBoolean("projectObserver");
        projectIsHost = extras.getBoolean("projectIsHost");

        AppLogger.error(LOG_TAG, "received mProjectId : " + projectId);

        return bindViews(rootView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void setProgress(int resId) {

    }

    /**
     * The argument is not read: each call flips searchVisible and shows or hides the search bar to
     * match.
     */
    @Override
    public void setVisibleState(Boolean visible) {
        searchVisible = !searchVisible;
        searchLayout.setVisibility((searchVisible ? View.VISIBLE : View.GONE));
    }

    private void setLoadingState(boolean loading) {
    }

    /**
     * Each time the fragment becomes visible it reloads from the first page. Any exception from
     * the reload, such as one from running before onCreateView has bound the list, is caught and
     * dropped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        AppLogger.error(LOG_TAG, "setUserVisibleHint, isVisibleToUser : " + isVisibleToUser + ", isAdded : " + isAdded());
        updateTitleLayout();
        if (isVisibleToUser) {
            try {
                pagingCursor = -1;
                refreshList();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Makes the list visible, then loads. Every caller resets pagingCursor to -1 first, so this
     * always fetches a fresh first page.
     */
    private void refreshList() {
        AppLogger.error(LOG_TAG, "refreshList");
        timelineList.setVisibility(View.VISIBLE);
        loadTimelinePage();
    }

    /**
     * When the host activity is a ClickHandler and this fragment is visible and added, passes
     * headerView to the activity's onViewClick and runs initViews again. It is called from
     * onCreateView and setUserVisibleHint.
     */
    private void updateTitleLayout() {
        AppLogger.error(LOG_TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint() + ", isAdded : " + isAdded());
        if (getActivity() instanceof ClickHandler) {
            AppLogger.error(LOG_TAG, "getActivity() instanceof IMainActivityInterface");
            if (getUserVisibleHint() && isAdded()) {
                AppLogger.error(LOG_TAG, "getUserVisibleHint() && isAdded()");
                ((ClickHandler) getActivity()).onViewClick(headerView);
                initViews();
            }
        }
    }

    /**
     * Returns false so long clicks reaching the fragment itself are not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Key events on the root view are not consumed here.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Only position 0 is forwarded to handleItemAction; other positions are just logged.
     */
    @Override
    public void onItemAction(ProjectItem item, int position) {
        AppLogger.debug(LOG_TAG, "onItemClick position:" + position);
        if (position == 0) {
            handleItemAction(item);
        }
    }

    /**
     * Returns true when it consumed the call. It hides the keyboard, then closes any open dialogs;
     * if none were open, it leaves search mode through clearSearchInput. Dialogs take priority, so
     * with a dialog open during a search, only the dialog closes. It returns false when neither
     * case applies.
     */
    @Override
    public boolean isActive() {
        hideKeyboard();
        if (dialogManager.isAnyShowing()) {
            dialogManager.dismissAll();
            return true;
        } else if (searchMode) {
            clearSearchInput();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reloads from the first page when the fragment is visible and added, or when refreshOnResume
     * was set before the reply modify screen opened. The flag is cleared so it triggers only one
     * reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLogger.error(LOG_TAG, "onResume : ");
        if ((getUserVisibleHint() && isAdded()) || refreshOnResume) {
            refreshOnResume = false;
            pagingCursor = -1;
            refreshList();
        }
    }
}

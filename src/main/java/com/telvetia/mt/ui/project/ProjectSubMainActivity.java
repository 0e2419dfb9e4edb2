/*
 * Shows one project's screen: a title bar, a pager of five project tabs and a right-hand drawer of
 * members and menu actions. Data arrives in stages: onCreate calls initData, which takes the
 * ProjectItem from the intent or requests the project list (PROJT0003). onCreate then requests the
 * project detail (PROJT0005), and RequestHandler follows a successful detail with the member list
 * request (PROJT0010). loadTabs builds the tabs only once title, project id, manager id and
 * projectItem are all set, so it is retried from both the title path and the detail path. Drawer
 * choices go through onChatMenuClick, which either opens another screen or sends a request whose
 * reply comes back through RequestHandler, while TabsAdapter keeps the TabHost and ViewPager in
 * step and records the current tab that search, status and back handling read.
 */
package com.telvetia.mt.ui.project;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.dto.attachment.ProjectDetailItem;
import app.dto.attachment.ProjectItem;
import app.dto.attachment.ProjectMemberItem;
import app.dto.attachment.TopicCreateItem;
import app.letter.model.Recipient;
import talk.factory.TalkDAOFactory;

import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.SelectableItem;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0003Requester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.project.PROJT0006Requester;
import com.telvetia.mt.protocol.project.PROJT0008Requester;
import com.telvetia.mt.protocol.project.PROJT0010Requester;
import com.telvetia.mt.protocol.project.PROJT0011Requester;
import com.telvetia.mt.protocol.project.PROJT0014Requester;
import com.telvetia.mt.ui.PermissionLockActivity;
import com.telvetia.mt.ui.component.MenuItem;
import com.telvetia.mt.ui.component.MenuPopup;
import com.telvetia.mt.ui.main.ProgressView;
import com.telvetia.mt.ui.main.Toggleable;
import com.telvetia.mt.ui.organization.OrganizationTreeActivity;
import com.telvetia.mt.ui.project.adapter.ProjectSideMenuAdapter;
import com.telvetia.mt.ui.schedule.NScheduleWriteActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.telvetia.mt.ui.todo.TodoWriteActivity;
import com.telvetia.mt.ui.todo.v2.TodoListFragmentV2;
import com.telvetia.mt.ui.vote.VoteMainActivity;
import com.telvetia.mt.utils.RecipientConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * As an UpdateListener it refetches members on one update code; its ItemBinder methods are empty,
 * and it handles its own back, menu and search button clicks.
 */
public class ProjectSubMainActivity extends PermissionLockActivity implements UpdateListener, ItemBinder, View.OnClickListener {
    private static final String TAG = "ProjectSubMainActivity";
    public static final String ALL_TAB = "all_tab";
    public static final String TOPIC_TAB = "topic_tab";
    public static final String FILE_TAB = "file_tab";
    public static final String TODO_TAB = "todo_tab";
    public static final String SCHEDULE_TAB = "schedule_tab";
    public static final int STATUS_NEW = 1;
    public static final int STATUS_ING = 2;
    public static final int STATUS_END = 3;
    public static final int STATUS_PINNED = 4;
    public static final int STATUS_NONE = 0;
    private static final int MAX_BADGE_COUNT = 99;
    private static final String MAX_BADGE_TEXT = "99+";
    private static final String TITLE_SEPARATOR = " | ";
    /**
     * Request code for the organization picker; onActivityResult acts only on results that carry
     * it.
     */
    private static final int REQUEST_SELECT_MEMBERS = 1000;
    private Intent currentIntent;
    /**
     * Taken from the intent's ProjectItem or its PROJECT_ID extra, and 0 when neither is there; 0
     * skips the detail request in onCreate and fails the loadTabs guard, which needs at least 1.
     */
    public int projectId;
    private ProjectItem projectItem;
    protected TalkRoom roomInfo;
    private ProjectDetailItem projectDetail;
    /**
     * Static, so one value is shared by every instance and a new screen starts with whatever the
     * last search toggle left.
     */
    public static Boolean searchEnabled = false;
    private ViewPager viewPager;
    private TabHost tabHost;
    private ProjectSideMenuAdapter memberAdapter;
    /**
     * One decimal user id string per member from the last member-list reply; ADD_MEMBER goes ahead
     * only when it has at least one entry.
     */
    private String[] memberNames;
    /**
     * OrgMember copies of the current members, sent to the picker as its pre-checked list and
     * replaced by the list the picker returns.
     */
    private ArrayList<OrgMember> selectedMembers;
    private String title;
    private TabsAdapter tabsAdapter;
    /**
     * Tag of the selected tab, set by onTabChanged; applySearch, applyChangedStatus and
     * shouldFinishOnBack use it to pick the fragment to talk to.
     */
    private String currentTab;
    /**
     * Tag selected once the tabs are built; this class only assigns it in the constructor.
     */
    private String initialTab;
    private String previousTab;
    /**
     * Read by the click listeners on tabs 2 and 3; this class assigns it only in the constructor.
     */
    private int previewTabPosition;
    private ArrayList<ProjectMemberItem> memberList;
    /**
     * Filled from the detail's creator fields; a non-zero managerUserId is one of loadTabs's
     * conditions, and the item goes to every tab fragment and to the topic write screen.
     */
    TopicCreateItem topicCreateItem;
    /**
     * True only when the project says observer "Y" and member not "Y"; set in loadTabs and passed
     * to the fragments, the drawer and the vote screen.
     */
    private Boolean isObserver;
    /**
     * Counts the tabs added so far; addTab passes it before incrementing, so the first tab gets
     * position 0 and the fifth position 4.
     */
    private int tabCount;
    /**
     * 1 when the user is an observer or the project status is 1, otherwise 0; sent to the
     * fragments under PROJECT_STATUS and projectStatus, and to the vote screen.
     */
    private int writableStatus;
    /**
     * Handed to the drawer adapter; each tapped item is cast to ProjectMenuItem and dispatched by
     * onChatMenuClick.
     */
    private MenuPopup.OnItemClickListener memberSelectListener;

    public ProjectSubMainActivity() {
        this.selectedMembers = new ArrayList();
        this.tabHost = null;
        this.currentTab = "all_tab";
        this.initialTab = "all_tab";
        this.previousTab = null;
        this.previewTabPosition = 0;
        this.memberList = new ArrayList();
        this.topicCreateItem = new TopicCreateItem();
        this.isObserver = false;
        this.tabCount = 0;
        this.writableStatus = 0;
        this.memberSelectListener = new MenuPopup.OnItemClickListener() {
            @Override
            public void onItemClick(MenuItem item) {
                ProjectSubMainActivity.this.onChatMenuClick((ProjectMenuItem) item);
            }
        };
        // The base class's messageHandler is replaced before onCreate runs, so every request this
        // screen sends delivers its reply to RequestHandler.
        this.messageHandler = new RequestHandler(this);
    }

    // Accessors used by RequestHandler.
    static String getLogTag() {
        return TAG;
    }

    static ProjectDetailItem getProjectDetail(ProjectSubMainActivity activity) {
        return activity.projectDetail;
    }

    static ProjectSideMenuAdapter getMemberAdapter(ProjectSubMainActivity activity) {
        return activity.memberAdapter;
    }

    static void onProjectListReceived(ProjectSubMainActivity activity, PROJT0003Requester requester) {
        activity.handleProjectList(requester);
    }

    static void onProjectDetailReceived(ProjectSubMainActivity activity, PROJT0005Requester requester) {
        activity.handleProjectDetail(requester);
    }

    static void onProjectMembersReceived(ProjectSubMainActivity activity, PROJT0010Requester requester) {
        activity.handleProjectMembers(requester);
    }

    /**
     * Called after a successful detail and after the added-member notice closes, so the drawer
     * list is fetched again.
     */
    static void requestMemberList(ProjectSubMainActivity activity) {
        activity.requestProjectMembers();
    }

    /**
     * Closes the drawer first, then acts on the chosen item; creator checks compare
     * projectDetail.creatorUserId with sessionCode rendered as decimal text.
     */
    private void onChatMenuClick(ProjectMenuItem menuItem) {
        this.memberAdapter.closeDrawer();
        AppLogger.error(TAG, "^^^^^ 326 ProjectSubMainActivity : chatMenuClick");
        AppLogger.debug(TAG, "467 Linked projectId:" + this.projectItem.projectId + ", title:" + this.projectItem.title);
        switch (menuItem) {
            case NEW_TOPIC:
                // Only the creator may start a topic: sessionCode 1234 becomes "1234", which
                // matches a creatorUserId of "1234" but not "01234".
                if (this.projectDetail.creatorUserId.equals("" + this.sessionCode)) {
                    AppLogger.error(TAG, "^^^^^ loadUserIdnfr:" + this.sessionCode + ", creatorUserId:" + this.projectDetail.creatorUserId);
                    if (("" + this.sessionCode).equals(this.projectDetail.creatorUserId)) {
                        AppLogger.error(TAG, "^^^^^ startActivity ProjectTopicWriteActivity");
                        Intent projectIntent = new Intent(this, ProjectTopicWriteActivity.class);
                        projectIntent.putExtra("PROJECT_ID", this.projectId);
                        projectIntent.putExtra("PROJECT_TOPIC_IS_MODIFY", false);
                        projectIntent.putExtra("PROJECT_TOPIC_MANAGER_ITEM", this.topicCreateItem);
                        startActivity(projectIntent);
                        return;
                    }
                    return;
                }
                return;
            case NEW_TODO:
                startActivity(new Intent(this.baseContext, TodoWriteActivity.class).putExtra("projectId", this.projectId).putExtra("projectTitle", this.projectItem.title));
                return;
            case NEW_SCHEDULE:
                startActivity(new Intent(this.baseContext, NScheduleWriteActivity.class).putExtra("projectId", this.projectId).putExtra("projectTitle", this.projectItem.title));
                return;
            case ADD_MEMBER:
                if (this.projectDetail.creatorUserId.equals("" + this.sessionCode)) {
                    AppLogger.error(TAG, "^^^^^ ADD_MEMBER");
                    // Adding members also needs a loaded member list with at least one entry,
                    // since its ids are used to pre-check the picker.
                    if (("" + this.sessionCode).equals(this.projectDetail.creatorUserId) && this.memberNames.length > 0) {
                        openMemberSelect();
                        return;
                    }
                    return;
                }
                return;
            case SHOW_MEMBER:
                AppLogger.error(TAG, "^^^^^ SHOW_MEMBER");
                Intent memberListIntent = new Intent(this, ProjectMemberActivity.class);
                memberListIntent.putExtra("PROJECT_ID", this.projectId);
                memberListIntent.putExtra("PROJECT_STATUS", this.projectItem.status);
                memberListIntent.putExtra("PROJECT_MEMBER_COUNT", this.projectItem.memberCnt);
                // This creator check reads projectItem rather than projectDetail.
                memberListIntent.putExtra("PROJECT_ADDABLE_MEMBER", this.projectItem.creatorUserId == this.sessionCode);
                startActivity(memberListIntent);
                return;
            case TALK_ROOM:
                AppLogger.debug(TAG, "roomId:" + this.projectDetail.roomId);
                // The room is looked up locally by the detail's roomId; a DaoException is printed
                // and leaves talkRoom null, which falls through to the error notice.
                TalkRoom talkRoom = null;
                try {
                    talkRoom = TalkDAOFactory.getRoomInfoById(this.projectDetail.roomId, this.sessionCode);
                } catch (DaoException e) {
                    e.printStackTrace();
                }
                if (talkRoom != null) {
                    Intent talkRoomIntent = new Intent(this.baseContext, TalkConversationActivity.class);
                    talkRoomIntent.putExtra("IS_MYTALK", false);
                    talkRoomIntent.putExtra("ROOM_INFO", talkRoom);
                    startActivity(talkRoomIntent);
                    return;
                }
                this.dialogManager.showNotice(getString(R.string.common_error_notice), this.baseContext.getResources().getString(R.string.common_dlg_confirm_btn_text), null);
                return;
            case VOTE:
                Intent voteIntent = new Intent(this, VoteMainActivity.class);
                voteIntent.putExtra("projectObserver", this.isObserver);
                voteIntent.putExtra("projectId", this.projectItem.projectId);
                voteIntent.putExtra("projectStatus", this.writableStatus);
                voteIntent.putExtra("projectTitle", this.projectItem.title);
                startActivity(voteIntent);
                return;
            case ROOM_EXIT:
                // The creator is asked to delete the project (PROJT0008) and anyone else to leave
                // it (PROJT0014); the request is sent from the dismiss listener given to
                // showConfirm.
                if (this.projectDetail.creatorUserId.equalsIgnoreCase("" + this.sessionCode)) {
                    this.dialogManager.showConfirm(getString(R.string.project_creator_del_notification), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ProjectSubMainActivity.this.requestDeleteProject(ProjectSubMainActivity.this.projectId);
                        }
                    });
                    return;
                } else {
                    this.dialogManager.showConfirm(getString(R.string.project_exit_notification), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ProjectSubMainActivity.this.requestExitProject(ProjectSubMainActivity.this.projectId);
                        }
                    });
                    return;
                }
            case SETTING:
                AppLogger.error(TAG, "^^^^^ Project Setting");
                Intent projectSettingIntent = new Intent(this, ProjectSettingActivity.class);
                projectSettingIntent.putExtra("PROJECT_ID", this.projectId);
                startActivity(projectSettingIntent);
                return;
            case COLOR_MODIFY:
                showColorPicker(this.projectItem);
                return;
            case PIN_REG:
            case PIN_UNREG:
                // Sends the opposite pin flag ("Y" becomes "N", any other value "Y") and keeps the
                // current color; on success the reply handler flips projectDetail.pinYn, not
                // projectItem.pinYn.
                requestProjectSetting(this.projectItem.projectId, "Y".equals(this.projectItem.pinYn) ? "N" : "Y", this.projectItem.projectColor);
                return;
            case PROJECT_NOTIFICATION:
                startActivity(new Intent(this, ProjectSettingsAlarmActivity.class).putExtra("PROJECT_ID", this.projectId));
                return;
            default:
                return;
        }
    }

    private View createTabIndicator(String tabName) {
        // The count badge on each indicator starts hidden. A tab name not listed keeps the
        // layout's default text.
        View tabIndicator = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.project_main_tab_view, null);
        TextView tabText = (TextView) tabIndicator.findViewById(R.id.item_text);
        ((TextView) tabIndicator.findViewById(R.id.textCount)).setVisibility(View.GONE);
        if (ALL_TAB.equals(tabName)) {
            tabText.setText(R.string.icon_group_text_smart);
        } else if (TOPIC_TAB.equals(tabName)) {
            tabText.setText(R.string.icon_group_text_topic);
        } else if (FILE_TAB.equals(tabName)) {
            tabText.setText(R.string.icon_group_text_files);
        } else if (TODO_TAB.equals(tabName)) {
            tabText.setText(R.string.icon_group_text_todo);
        } else if (SCHEDULE_TAB.equals(tabName)) {
            tabText.setText(R.string.icon_group_text_schedule);
        }
        return tabIndicator;
    }

    /**
     * Each request helper follows the same order: build the requester with messageHandler, make
     * the request, then hand it to onProtocolResult; the reply comes back to RequestHandler under
     * that requester's case.
     */
    private void requestExitProject(int projectId) {
        TALKTasRequester tasRequest = new PROJT0014Requester(this.baseContext, projectId, this.messageHandler);
        tasRequest.makeTasRequest();
        onProtocolResult(tasRequest);
    }

    /**
     * Deletion is reached only from the creator's branch of ROOM_EXIT.
     */
    private void requestDeleteProject(int projectId) {
        TALKTasRequester tasRequest = new PROJT0008Requester(this.baseContext, projectId, this.messageHandler);
        tasRequest.makeTasRequest();
        onProtocolResult(tasRequest);
    }

    private void loadTabs() {
        // tabHost == null makes this run at most once; it is called from both showProjectTitle and
        // handleProjectDetail, so whichever of title or detail arrives last builds the tabs. For
        // example, a title from the intent with managerUserId still 0 returns here, and the later
        // detail reply passes the guard.
        if (!TextUtils.isEmpty(this.title) && this.tabHost == null && this.projectId >= 1 && this.topicCreateItem.managerUserId != 0 && this.projectItem != null) {
            this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
            this.tabHost.setup();
            this.viewPager = (ViewPager) findViewById(R.id.pager);
            this.viewPager.setClipToPadding(false);
            this.viewPager.setPageMargin(KeyboardUtils.dpToPixel(this.baseContext, 6));
            // With five tabs and a limit of 3 on each side, selecting position 2 keeps all five
            // fragments alive, while position 0 keeps 0 to 3.
            this.viewPager.setOffscreenPageLimit(3);
            this.tabsAdapter = new TabsAdapter(this, this.tabHost, this.viewPager);
            // One Bundle is shared by all five fragments and carries the same values under both
            // key spellings.
            Bundle projectBundle = new Bundle();
            projectBundle.putInt("PROJECT_ID", this.projectId);
            projectBundle.putString("PROJECT_TITLE", this.title);
            projectBundle.putInt("projectId", this.projectId);
            projectBundle.putInt("projectTitleView", 1);
            projectBundle.putString("projectTitle", this.title);
            if (this.projectItem != null) {
                // Example: observerYn "Y" with memberYn "N" makes an observer; memberYn "Y" does
                // not, whatever observerYn says.
                if ("Y".equalsIgnoreCase(this.projectItem.observerYn) && !"Y".equalsIgnoreCase(this.projectItem.memberYn)) {
                    this.isObserver = true;
                }
                // Once set to 1 it is not reset here, which holds because loadTabs builds tabs
                // only once.
                if (this.isObserver || this.projectItem.status == 1) {
                    this.writableStatus = 1;
                }
                AppLogger.debug(TAG, "PROJECT_IS_HOST:" + (this.projectItem.creatorUserId == this.sessionCode));
                projectBundle.putBoolean("projectIsHost", this.projectItem.creatorUserId == this.sessionCode);
                projectBundle.putInt("PROJECT_STATUS", this.writableStatus);
                projectBundle.putInt("projectStatus", this.writableStatus);
                projectBundle.putSerializable("PROJECT_TOPIC_MANAGER_ITEM", this.topicCreateItem);
                projectBundle.putBoolean("projectObserver", this.isObserver);
                AppLogger.error(TAG, "send mProjectId:" + this.projectId + ", mIsObserver:" + this.isObserver + ", mIsWritableStatus:" + this.writableStatus);
            }
            this.tabsAdapter.addTab(this.tabHost.newTabSpec(ALL_TAB).setIndicator(createTabIndicator(ALL_TAB)), ProjectTimelineFragment.class, projectBundle);
            this.tabsAdapter.addTab(this.tabHost.newTabSpec(TOPIC_TAB).setIndicator(createTabIndicator(TOPIC_TAB)), ProjectTopicListFragment.class, projectBundle);
            this.tabsAdapter.addTab(this.tabHost.newTabSpec(FILE_TAB).setIndicator(createTabIndicator(FILE_TAB)), ProjectFileListFragment.class, projectBundle);
            this.tabsAdapter.addTab(this.tabHost.newTabSpec(TODO_TAB).setIndicator(createTabIndicator(TODO_TAB)), TodoListFragmentV2.class, projectBundle);
            this.tabsAdapter.addTab(this.tabHost.newTabSpec(SCHEDULE_TAB).setIndicator(createTabIndicator(SCHEDULE_TAB)), ProjectSubScheduleSearchFragment.class, projectBundle);
            this.tabHost.setCurrentTabByTag(this.initialTab);
        }
    }

    /**
     * Searches the new, ongoing and ended lists in that order; the first item whose id equals
     * projectId becomes projectItem and sets the title, and no match leaves projectItem and the
     * title untouched.
     */
    private void handleProjectList(PROJT0003Requester requester) {
        AppLogger.error(TAG, "PROJT0003 recv. success");
        int i;
        if (requester.getNewListCount() > 0) {
            for (i = 0; i < requester.getNewListCount(); i++) {
                if (this.projectId == requester.getNewListItem(i).projectId) {
                    this.projectItem = requester.getNewListItem(i);
                    showProjectTitle(this.projectItem);
                    return;
                }
            }
        }
        if (requester.getIngListCount() > 0) {
            for (i = 0; i < requester.getIngListCount(); i++) {
                if (this.projectId == requester.getIngListItem(i).projectId) {
                    this.projectItem = requester.getIngListItem(i);
                    showProjectTitle(this.projectItem);
                    return;
                }
            }
        }
        if (requester.getEndListCount() > 0) {
            for (i = 0; i < requester.getEndListCount(); i++) {
                if (this.projectId == requester.getEndListItem(i).projectId) {
                    this.projectItem = requester.getEndListItem(i);
                    showProjectTitle(this.projectItem);
                    return;
                }
            }
        }
    }

    /**
     * The creator id text is parsed with Integer.parseInt, so a non-numeric creatorUserId throws
     * NumberFormatException before the tabs are tried.
     */
    private void handleProjectDetail(PROJT0005Requester requester) {
        AppLogger.error(TAG, "PROJT0005 recv. success");
        this.projectDetail = requester.getProjectDetailItem();
        this.topicCreateItem.managerUserId = Integer.parseInt(this.projectDetail.creatorUserId);
        this.topicCreateItem.managerName = this.projectDetail.creatorName;
        this.topicCreateItem.managerDeptName = this.projectDetail.creatorDeptName;
        this.topicCreateItem.managerPosition = this.projectDetail.creatorPosition;
        AppLogger.error(TAG, "PROJT0005 recv. success mTopicCreateItemDto.managerUserId:" + this.topicCreateItem.managerUserId);
        // The detail may be the last missing piece, so the tab build is retried here.
        loadTabs();
    }

    private void handleProjectMembers(PROJT0010Requester requester) {
        AppLogger.error(TAG, "PROJT0010 recv. success");
        // memberList is cleared in place rather than replaced, so it stays the same list object
        // the adapter was created with; memberNames and selectedMembers are rebuilt to the reply's
        // size.
        this.memberList.clear();
        this.selectedMembers = new ArrayList();
        this.memberNames = new String[requester.getProjectMemberListCount()];
        for (int i = 0; i < requester.getProjectMemberListCount(); i++) {
            ProjectMemberItem pItem = requester.getProjectMemberListItem(i);
            OrgMember orgMember = new OrgMember();
            this.memberNames[i] = "" + pItem.userId;
            this.memberList.add(pItem);
            orgMember.setName(pItem.name);
            orgMember.setId(pItem.userId);
            orgMember.setName(pItem.name);
            orgMember.setPosition(pItem.position);
            orgMember.setDeptName(pItem.deptName);
            orgMember.setCompany(pItem.company);
            orgMember.setPictureUrl(pItem.pictureUrl);
            this.selectedMembers.add(orgMember);
        }
        AppLogger.error(TAG, "....isHost:" + requester.getIsHost());
        if (this.memberList != null) {
            // The title shows the live member count, e.g. "Alpha (4)" for four members.
            setTitle(this.memberList.size());
        }
        // The drawer adapter is built on the first member reply with the current detail and reused
        // afterwards.
        if (this.memberAdapter == null) {
            this.memberAdapter = new ProjectSideMenuAdapter(this, (DrawerLayout) findViewById(R.id.p_drawer_layout), (ViewGroup) findViewById(R.id.p_right_drawer), this.memberSelectListener, this.dialogManager, this.memberList, this.projectDetail);
        }
        // Flags passed: pinned, current user is the creator, detail status is 0, and observer.
        this.memberAdapter.refreshMenuItems("Y".equalsIgnoreCase(this.projectDetail.pinYn), this.projectDetail.creatorUserId.equals("" + this.sessionCode), this.projectDetail.status == 0, this.isObserver);
        this.memberAdapter.setMembers(this.memberList);
    }

    /**
     * Serves both the pin toggle and the color picker; the second argument is the pin flag despite
     * its name.
     */
    private void requestProjectSetting(int projectId, String appendApproval, String bgColor) {
        TALKTasRequester tasRequest = new PROJT0006Requester(this.baseContext, projectId, appendApproval, bgColor, this.messageHandler);
        tasRequest.makeTasRequest();
        onProtocolResult(tasRequest);
    }

    private void requestProjectMembers() {
        TALKTasRequester tasRequest = new PROJT0010Requester(this.baseContext, this.projectId, this.messageHandler);
        tasRequest.makeTasRequest();
        onProtocolResult(tasRequest);
    }

    private void applyChangedStatus(int status) {
        int i;
        AppLogger.error(TAG, "setChangedStautus, isCompleted:" + status + "mCurrentTab : " + this.currentTab);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        ProgressView currentFragment = null;
        for (i = 0; i < fragments.size(); i++) {
            if ((this.currentTab.equals(TODO_TAB) && (fragments.get(i) instanceof TodoListFragmentV2)) || (this.currentTab.equals(SCHEDULE_TAB) && (fragments.get(i) instanceof ProjectSubScheduleSearchFragment))) {
                currentFragment = (ProgressView) fragments.get(i);
            }
        }
        if (currentFragment != null) {
            currentFragment.setProgress(status);
        }
    }

    /**
     * The static flag changes even when no fragment matches, so the next tap sends the opposite
     * value.
     */
    private void applySearch(Boolean status) {
        int i;
        searchEnabled = status;
        AppLogger.error(TAG, "btn_search, mCurrentTab : " + this.currentTab);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        ProgressView currentFragment = null;
        for (i = 0; i < fragments.size(); i++) {
            // The file tab has no match here, which fits its hidden search button. Listed
            // fragments must implement ProgressView.
            if ((this.currentTab.equals(ALL_TAB) && (fragments.get(i) instanceof ProjectTimelineFragment)) || (this.currentTab.equals(TOPIC_TAB) && (fragments.get(i) instanceof ProjectTopicListFragment)) || ((this.currentTab.equals(TODO_TAB) && (fragments.get(i) instanceof TodoListFragmentV2)) || (this.currentTab.equals(SCHEDULE_TAB) && (fragments.get(i) instanceof ProjectSubScheduleSearchFragment)))) {
                currentFragment = (ProgressView) fragments.get(i);
            }
        }
        if (currentFragment != null) {
            currentFragment.setVisibleState(searchEnabled);
        }
    }

    /**
     * Builds "title (memberCnt)", prefixed with the project_snd_title text when status is 1, e.g.
     * "Alpha (5)"; loadTabs runs even when the item is null.
     */
    private void showProjectTitle(ProjectItem projectItem) {
        if (projectItem != null) {
            this.title = projectItem.title + " (" + projectItem.memberCnt + ")";
            if (projectItem.status == 1) {
                this.title = getString(R.string.project_snd_title) + " " + this.title;
            }
            ((TextView) findViewById(R.id.textTitle)).setText(this.title);
        }
        loadTabs();
    }

    /**
     * The picked color's string resource is sent with its first three characters dropped, together
     * with the project's current pin flag; a text shorter than three characters throws and is
     * logged by the catch.
     */
    private void showColorPicker(final ProjectItem projectItem) {
        new OptionPickerDialog(this, projectItem) {
            @Override
            protected void onItemSelected(TalkRoom talkRoom, SelectableItem currentItem) {
                if (currentItem != null) {
                    try {
                        AppLogger.debug(ProjectSubMainActivity.TAG, "Selected Name:" + currentItem.getName() + ", selectedColor:" + currentItem.getColorResId() + " => " + getContext().getString(currentItem.getColorResId()));
                        ProjectSubMainActivity.this.requestProjectSetting(projectItem.projectId, projectItem.pinYn, getContext().getString(currentItem.getColorResId()).substring(3));
                    } catch (Exception e) {
                        if (AppLogger.isLogcatEnabled()) {
                            e.printStackTrace();
                        } else {
                            AppLogger.error(ProjectSubMainActivity.TAG, e.getMessage());
                        }
                    }
                }
            }

            @Override
            protected void onCancelled() {
            }
        }.show();
    }

    /**
     * Opens the organization tree with call type 3 and IS_LETTER set; current members are
     * pre-checked only when the member list has entries.
     */
    private void openMemberSelect() {
        Intent intent = new Intent(this.baseContext, OrganizationTreeActivity.class);
        intent.putExtra("EXTRA_CALL_TYPE", 3);
        intent.putExtra("IS_LETTER", true);
        if (this.memberNames.length != 0) {
            intent.putParcelableArrayListExtra("EXTRA_CHECK_LIST", this.selectedMembers);
        }
        intent.putExtra("EXTRA_TITLE", getString(R.string.project_btn_add_title));
        // onActivityResult matches on the same request code.
        startActivityForResult(intent, REQUEST_SELECT_MEMBERS);
    }

    /**
     * Either takes the item from the intent or asks for the whole list; in the intent case
     * showProjectTitle runs before projectId is set, so its loadTabs call sees projectId 0 and
     * returns, and the tabs wait for the detail reply.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        this.currentIntent = getIntent();
        if (this.currentIntent != null) {
            this.projectItem = (ProjectItem) this.currentIntent.getSerializableExtra("PROJECT_ITEM");
            if (this.projectItem != null) {
                showProjectTitle(this.projectItem);
                this.projectId = this.projectItem.projectId;
            } else {
                AppLogger.debug(TAG, "recevied mProjectItem is null");
                this.projectId = this.currentIntent.getIntExtra("PROJECT_ID", 0);
                AppLogger.debug(TAG, "recevied mProjectId is " + this.projectId);
                // The list is requested with 0 as its second argument; handleProjectList picks
                // this project out of the reply by id.
                TALKTasRequester tasRequest = new PROJT0003Requester(this.baseContext, 0, this.messageHandler);
                tasRequest.makeTasRequest();
                onProtocolResult(tasRequest);
            }
        } else {
            AppLogger.debug(TAG, "recevied intent is null");
        }
        // Back, menu and search buttons all route to onClick; the search button may be hidden
        // again later by onTabChanged on the file tab.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_icon_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_icon_menu).setOnClickListener(this);
        findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_search).setOnClickListener(this);
    }

    /**
     * Only this one division code refetches the member list; every other update is ignored here.
     */
    @Override
    public void onUpdate(int updateDevisionCode, int updateTypeCode, int value, Object object1, Object object2) {
        if (updateDevisionCode == 524322) {
            requestProjectMembers();
        }
    }

    /**
     * Only the all and topic tab fragments, as Toggleable, can keep the screen open: when the
     * current one is active the back press is left to it, otherwise the activity finishes. Every
     * path returns true.
     */
    @Override
    protected boolean shouldFinishOnBack() {
        int i;
        Toggleable currentFragment = null;
        AppLogger.error(TAG, "handleOnBackPressed, mCurrentTab : " + this.currentTab);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (i = 0; i < fragments.size(); i++) {
            if ((this.currentTab.equals(ALL_TAB) && (fragments.get(i) instanceof ProjectTimelineFragment)) || (this.currentTab.equals(TOPIC_TAB) && (fragments.get(i) instanceof ProjectTopicListFragment))) {
                currentFragment = (Toggleable) fragments.get(i);
            }
        }
        if (currentFragment == null) {
            AppLogger.error(TAG, "onBackPressed, currentFragment is null");
            finish();
        } else if (!currentFragment.isActive()) {
            finish();
        } else {
            AppLogger.error(TAG, "onBackPressed, Process Fragment...");
        }
        return true;
    }

    /**
     * Both ItemBinder methods are empty: nothing is bound and the title is null.
     */
    @Override
    public void bindView(View root) {
    }

    @Override
    public String getItemTitle() {
        return null;
    }

    /**
     * Joins the picked ids and sends them with PROJT0011: ids 7 and 12 become "7,12" and then
     * "[7,12]". An empty join stays "" without brackets and is still sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current selection unchanged.
        if (requestCode == REQUEST_SELECT_MEMBERS && resultCode == Activity.RESULT_OK) {
            // The returned list replaces the pre-check list, so the next picker opens with this
            // selection.
            this.selectedMembers = data.getParcelableArrayListExtra("SELECT_LIST");
            List<Recipient> selectedList = RecipientConverter.toRecipientInfos(this.selectedMembers);
            if (selectedList != null) {
                String recipientIds = "";
                for (Recipient recipient : selectedList) {
                    if (TextUtils.isEmpty(recipientIds)) {
                        recipientIds = recipient.id;
                    } else {
                        recipientIds = recipientIds + "," + recipient.id;
                    }
                }
                // Collapses doubled commas left by an empty id, e.g. "7,,12" becomes "7,12".
                recipientIds = recipientIds.replaceAll(",,", ",").trim();
                if (!TextUtils.isEmpty(recipientIds)) {
                    recipientIds = "[" + recipientIds + "]";
                }
                TALKTasRequester tasRequest = new PROJT0011Requester(this.baseContext, this.projectId, recipientIds, this.messageHandler);
                tasRequest.makeTasRequest();
                onProtocolResult(tasRequest);
            }
        }
    }

    /**
     * The menu button does nothing until the detail has arrived; it then requests members every
     * time and toggles the drawer with the existing adapter, so the first tap before any member
     * reply only sends the request.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            handleBackPress();
        } else if (v.getId() == R.id.btn_icon_menu) {
            AppLogger.debug(TAG, "project btn_icon_menu");
            if (this.projectDetail == null) {
                return;
            }
            requestProjectMembers();
            if (this.memberAdapter == null) {
                return;
            }
            this.memberAdapter.refreshMenuItems("Y".equalsIgnoreCase(this.projectDetail.pinYn), this.projectDetail.creatorUserId.equals("" + this.sessionCode), this.projectDetail.status == 0, this.isObserver);
            this.memberAdapter.toggleDrawer();
        } else if (v.getId() == R.id.btn_search) {
            // Search flips the shared flag and forwards it to the current tab's fragment.
            applySearch(!searchEnabled);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.project_main_tab);
        // Registered before any request is sent; onDestroy removes the same listener.
        UpdateManager.getInstance().addListener(this);
        initData(savedInstanceState);
        // The detail is requested only when initData found a positive project id; its reply leads
        // on to the member request.
        if (this.projectId > 0) {
            TALKTasRequester tasRequest = new PROJT0005Requester(this.baseContext, this.projectId, this.messageHandler);
            tasRequest.makeTasRequest();
            onProtocolResult(tasRequest);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps UpdateManager from calling back into a destroyed activity.
        UpdateManager.getInstance().removeListener(this);
        AppLogger.error(TAG, "^^^^^ ProjectSubMainActivity : onDestroy call !!!, this = " + this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.error(TAG, "^^^^^ ProjectSubMainActivity : onNewIntent call !!!, this = " + this);
    }

    @Override
    protected void onResume() {
        // Keeps the screen on each time the activity returns to the foreground.
        setKeepScreenOn(true);
        AppLogger.error(TAG, "^^^^^ MainActivity : onResume call !!!, this = " + this);
        super.onResume();
    }

    /**
     * Same title format as showProjectTitle, but uses the given member count and does not try to
     * build the tabs.
     */
    @Override
    public void setTitle(int count) {
        if (this.projectItem != null) {
            this.title = this.projectItem.title + " (" + count + ")";
            if (this.projectItem.status == 1) {
                this.title = getString(R.string.project_snd_title) + " " + this.title;
            }
            ((TextView) findViewById(R.id.textTitle)).setText(this.title);
        }
    }

    /**
     * Keeps a TabHost and ViewPager in step: a tab change moves the pager and a page selection
     * moves the tab. The TabHost only carries indicators, with empty dummy content, while the
     * pager shows the fragments.
     */
    public class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
        private final ArrayList<TabInfo> tabs = new ArrayList<>();
        private final Context context;
        private final TabHost tabHost;
        private final ViewPager viewPager;

        public TabsAdapter(FragmentActivity activity, TabHost host, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            this.context = activity;
            this.tabHost = host;
            this.viewPager = pager;
            host.setOnTabChangedListener(this);
            pager.setAdapter(this);
            pager.addOnPageChangeListener(this);
        }

        // Lets the todo and file tabs select their page on a click.
        private void setTabClickListener(int position) {
            if (position == 3) {
                this.tabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ProjectSubMainActivity.this.previewTabPosition != 3) {
                            TabsAdapter.this.onPageSelected(3);
                        }
                    }
                });
                return;
            }
            if (position == 2) {
                this.tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ProjectSubMainActivity.this.previewTabPosition != 2) {
                            TabsAdapter.this.onPageSelected(2);
                        }
                    }
                });
            }
        }

        /**
         * Broadcasts through UpdateManager to every registered listener, this activity included.
         */
        private void sendUpdate(int updateDevisionCode, int updateTypeCode, int value, Object object1, Object object2) {
            UpdateManager.getInstance().notifyUpdate(updateDevisionCode, updateTypeCode, value, object1, object2);
        }

        /**
         * Creates a new fragment from the stored class and shared arguments each time the pager
         * asks, and remembers the latest one in its TabInfo.
         */
        @Override
        public Fragment getItem(int position) {
            TabInfo info = this.tabs.get(position);
            info.fragment = Fragment.instantiate(this.context, info.clss.getName(), info.args);
            return info.fragment;
        }

        /**
         * The tab must be in tabs before notifyDataSetChanged so the pager's count matches the
         * TabHost; the click listener is hooked after the tab view exists.
         */
        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            tabSpec.setContent(new DummyTabFactory(this.context));
            String tag = tabSpec.getTag();
            TabInfo info = new TabInfo(tag, clss, args);
            this.tabs.add(info);
            this.tabHost.addTab(tabSpec);
            notifyDataSetChanged();
            // tabCount is the 0-based position of the tab just added.
            setTabClickListener(ProjectSubMainActivity.this.tabCount);
            ProjectSubMainActivity.this.tabCount++;
        }

        @Override
        public int getCount() {
            return this.tabs.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The soft keyboard is hidden once a swipe settles.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.viewPager.getWindowToken(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            AppLogger.debug(ProjectSubMainActivity.TAG, "onPageSelected:" + position);
            ViewGroup tabWidget = this.tabHost.getTabWidget();
            int descendantFocusability = tabWidget.getDescendantFocusability();
            // Block focus moving into the tab widget while the tab is switched.
            tabWidget.setDescendantFocusability(393216);
            this.tabHost.setCurrentTab(position);
            // The widget's previous focus setting is restored right after the switch.
            tabWidget.setDescendantFocusability(descendantFocusability);
            AppLogger.debug(ProjectSubMainActivity.TAG, "878 onPageSelected Linked projectId:" + ProjectSubMainActivity.this.projectItem.projectId
                    + ", title:" + ProjectSubMainActivity.this.projectItem.title + ", mIsWritableStatus:"
                    + ProjectSubMainActivity.this.writableStatus + ", mIsObserver:"
                    + ProjectSubMainActivity.this.isObserver);
        }

        @Override
        public void onTabChanged(String tabId) {
            int position = this.tabHost.getCurrentTab();
            this.viewPager.setCurrentItem(position);
            AppLogger.debug(ProjectSubMainActivity.TAG, "onTabChanged:" + position + ", mPreviewTabPosition:" + ProjectSubMainActivity.this.previewTabPosition);
            sendUpdate(458752, 0, 0, null, null);
            ProjectSubMainActivity.this.previousTab = ProjectSubMainActivity.this.currentTab;
            ProjectSubMainActivity.this.currentTab = tabId;
            if (position == 2) {
                ProjectSubMainActivity.this.findViewById(R.id.btn_search).setVisibility(View.GONE);
            } else {
                ProjectSubMainActivity.this.findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
            }
            ProjectSubMainActivity.this.applyChangedStatus(ProjectSubMainActivity.this.writableStatus);
        }

        /**
         * Gives each tab an empty zero-size view, since the visible content lives in the pager.
         */
        class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context context;

            public DummyTabFactory(Context context) {
                this.context = context;
            }

            @Override
            public View createTabContent(String tag) {
                View view = new View(this.context);
                view.setMinimumWidth(0);
                view.setMinimumHeight(0);
                return view;
            }
        }

        /**
         * Records what getItem needs to create a tab's fragment, plus the last fragment it
         * created.
         */
        final class TabInfo {
            private Fragment fragment;
            private final String tag;
            private final Class<?> clss;
            private final Bundle args;

            TabInfo(String tag, Class<?> clss, Bundle args) {
                this.tag = tag;
                this.clss = clss;
                this.args = args;
            }
        }
    }
}

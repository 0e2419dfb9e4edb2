package com.telvetia.mt.ui.project;

import app.letter.model.Attachment;
import talk.factory.TalkDAOFactory;
import com.telvetia.mt.protocol.project.ProjectMemberCache;
import app.mention.MentionSpan;
import app.dto.attachment.ProjectDetailItem;
import app.dto.attachment.ProjectFile;
import app.dto.attachment.ProjectMemberItem;
import app.dto.attachment.TopicCreateItem;
import app.dto.attachment.TopicItem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.R;
import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.core.ui.component.horizontallistview.HorizontalListView;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.BitmapUtils;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.FileTypeUtils;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.core.utils.SearchUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.FileListResult;
import com.telvetia.mt.dto.KeywordQuery;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.net.http.FileTransferApi;
import com.telvetia.mt.net.http.MultipartHttpClient;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.project.PROJT0104Requester;
import com.telvetia.mt.protocol.project.PROJT0105Requester;
import com.telvetia.mt.protocol.project.PROJT0111Requester;
import com.telvetia.mt.protocol.project.PROJT0115Requester;
import com.telvetia.mt.protocol.project.PROJT0116Requester;
import com.telvetia.mt.protocol.project.PROJT0118Requester;
import com.telvetia.mt.protocol.project.PROJT0301Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.ui.PermissionLockActivity;
import com.telvetia.mt.ui.attach.AttachmentLoadActivity;
import com.telvetia.mt.ui.attach.AttachmentType;
import com.telvetia.mt.ui.component.MentionMenu;
import com.telvetia.mt.ui.component.MenuItem;
import com.telvetia.mt.ui.component.MenuPopup;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.dialog.manager.DialogManager;
import com.telvetia.mt.ui.main.ProgressView;
import com.telvetia.mt.ui.project.adapter.ProjectMenuItem;
import com.telvetia.mt.ui.project.adapter.TopicSideMenuAdapter;
import com.telvetia.mt.ui.schedule.NScheduleSearchActivity;
import com.telvetia.mt.ui.schedule.NScheduleWriteActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.telvetia.mt.ui.talk.TalkConversationFullMessageActivity;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.ui.talk.inbox.offline.model.repository.ProjectInboxRepository;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;
import com.telvetia.mt.ui.talk.menu.AttachMenuItem;
import com.telvetia.mt.ui.todo.TodoWriteActivity;
import com.telvetia.mt.ui.todo.v2.TodoListActivityV2;
import com.telvetia.mt.ui.todo.v2.TodoListFragmentV2;
import com.telvetia.mt.ui.vote.VoteListFragment;
import com.telvetia.mt.ui.vote.VoteMainActivity;
import com.telvetia.mt.ui.vote.VoteWriteActivity;
import com.telvetia.mt.utils.FileUtils2;
import com.telvetia.mt.utils.img.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.apache.commons.io.FileUtils;

/**
 * Besides its own listeners, the activity registers as an UpdateManager listener between onCreate
 * and onDestroy. It also implements the topic-change callback of ProjectTopicDetailFragment,
 * though that callback has an empty body here. sessionCode, baseContext, mDialogManager,
 * messageHandler and handleBackPress are used but not declared in this class, so they come from
 * PermissionLockActivity.
 */
public class ProjectTopicMainActivity extends PermissionLockActivity implements UpdateListener, ItemBinder, View.OnClickListener,
    ProjectTopicDetailFragment.TopicChangeListener {
    /**
     * Request codes for the write screens opened from the overflow menu and openVoteWriteFrom.
     * onActivityResult matches them, and on RESULT_OK it reloads the vote or schedule fragments
     * currently attached.
     */
    public static final int REQUEST_CODE_VOTE_WRITE = 855;
    public static final int REQUEST_CODE_TOPIC_WRITE = 856;
    public static final int REQUEST_CODE_SCHEDULE_WRITE = 857;
    public static final int REQUEST_CODE_TODO_WRITE = 858;
    public static final int TAB_POSITION_FIRST = 0;
    public static final int TAB_POSITION_SECOND = 1;
    private static final String SEPARATOR = " | ";
    private static final int REQUEST_CODE_UNUSED_1000 = 1000;
    /**
     * Every attachment picker launch uses this code, whatever the media type, so onActivityResult
     * treats photos, videos, documents and recordings alike.
     */
    private static final int REQUEST_CODE_ATTACHMENT = 1001;
    /**
     * Shared by the manager picker and the manager list. On RESULT_OK either one makes
     * onActivityResult request the project detail again, and the topic detail reloads in onResume
     * when the screen comes back.
     */
    private static final int REQUEST_CODE_MEMBER = 1002;

    private static final String LOG_TAG = "ProjectTopicMainActivity";

    /**
     * TabHost tags, added in this order by setupTabs. mCurrentTab holds one of them, and
     * updateFragmentCompletion and setSearchMode compare against it to find the fragment of the
     * visible tab.
     */
    public static final String REPLY_TAB = "reply_tab";
    public static final String FILE_TAB = "file_tab";
    public static final String TODO_TAB = "todo_tab";
    public static final String SCHEDULE_TAB = "schedule_tab";
    public static final String VOTE_TAB = "vote_tab";
    /**
     * Pager positions that follow the addTab order in setupTabs. onTabChanged hides the search
     * button at positions 0 and 1 and shows the input panel only at position 0.
     */
    public static final int TAB_INDEX_REPLY = 0;
    public static final int TAB_INDEX_FILE = 1;
    public static final int TAB_INDEX_TODO = 2;
    public static final int TAB_INDEX_SCHEDULE = 3;
    public static final int TAB_INDEX_VOTE = 4;

    /**
     * Static, so every instance shares it and it outlives this activity. setSearchMode writes it
     * and the search button flips it.
     */
    public static Boolean mIsSearchMode = Boolean.FALSE;

    /**
     * Static lists shared by every instance. onTopicFilesReceived refills topicFileItems,
     * uiTopicImages rebuilds mProjectFileItems from it, and saveOfflineFileItems turns the image
     * entries into offlineFileItems just before the viewer opens.
     */
    public static ArrayList<ProjectFile> topicFileItems = new ArrayList<>();
    public static ArrayList<ProjectFile> mProjectFileItems = new ArrayList<>();
    public static ArrayList<app.dto.attachment.Attachment> offlineFileItems = new ArrayList<>();

    private ViewPager mTabViewPager;
    private ProjectTopicTabAdapter mTabAdapter;
    private Intent mIntent;

    /**
     * Taken from PROJECT_ID and PROJECT_TOPIC_ID, and 0 when missing. The project detail is
     * requested only when mProjectId is above 0.
     */
    public int mProjectId;
    public int mTopicId;

    private String mMainTitle;
    private TopicSideMenuAdapter mSideMenuAdapter;
    protected TalkRoom mRoomInfo;
    private ProjectDetailItem mProjectItemDto;

    private EditText mTalkEditTxt;
    private InputMethodManager mImm;
    private MenuPopup mChatMenuPopup;
    private HorizontalListView listView;
    private MentionMenu mentionMenu;
    private HorizontalScrollView mTopicImages;

    /**
     * Null until the first topic detail arrives. Menus, tab setup and the send checks dereference
     * it, so they depend on that response having come in.
     */
    private TopicItem mTopicItemDt;
    /**
     * Set true by onProjectDetailReceived when hostYn is Y and inviteYn is not. Nothing shown here
     * sets it back to false, so the instance stays read only once it is set.
     */
    private Boolean mIsObserver = Boolean.FALSE;
    /**
     * 1 means read only: the project status is 1, the user is an observer, or the topic is
     * complete. 0 otherwise. The send and attach buttons check it, and updateFragmentCompletion
     * passes it to the current tab's fragment.
     */
    private int mProjectStatus = 0;
    private TabHost mTabHost = null;
    /**
     * onTabChanged updates this with the new tag and moves the old one into mPreviousTab.
     * setupTabs selects mDefaultTab first.
     */
    private String mCurrentTab = REPLY_TAB;
    private String mDefaultTab = REPLY_TAB;
    private String mPreviousTab = null;
    /**
     * Set from the PROJECT_WRITE_REPLY extra. onTopicDetailReceived uses it once to focus the
     * reply box, and the delayed runnable clears it.
     */
    public Boolean mIsFocus = Boolean.FALSE;

    // tab titles
    private TextView tv_post = null;
    private TextView tv_file = null;
    private TextView tv_todo = null;
    private TextView tv_schedule = null;
    private TextView tv_vote = null;

    // tab "new" markers
    private TextView tv_post_cnt = null;
    private TextView tv_file_cnt = null;
    private TextView tv_todo_cnt = null;
    private TextView tv_schedule_cnt = null;
    private TextView tv_vote_cnt = null;

    private int mTab = 0;
    /**
     * Set in onTabChanged. The tab click listeners from addTabClickListener compare against it so
     * they act only when another tab is picked.
     */
    private int mCurrentTabPosition = 0;

    /**
     * Local files picked but not yet uploaded. onActivityResult refuses new ones once ten are
     * held, and submitComment uploads them in list order.
     */
    private List<AttachFile> mAttachments = new ArrayList<>();
    /**
     * Maps the temp copy's path to the path the picker returned, so a repeated pick on Android 11
     * and later is matched against the picker's path rather than the copy's.
     */
    private Map<String, String> mPickedPaths = new HashMap<>();
    /**
     * Counted together with mAttachments toward the ten shown by updateAttachmentCount. Its remove
     * buttons take items out of this list, and getUploadedFiles hands out the list itself.
     */
    private List<Attachment> mUploadedFiles = new ArrayList<>();
    /**
     * Mention candidates, loaded once in initData from ProjectMemberCache for mProjectId.
     */
    private List<ProjectMemberItem> mRoomMemberList = new ArrayList<>();

    /**
     * Each topic detail response copies the manager fields and upperId into this. It goes to the
     * topic write screens, the member screens as the checked user, and the tab bundle.
     */
    private TopicCreateItem mTopicCreateItemDto = new TopicCreateItem();
    private TopicCreateItem mTempTopicCreateItemDt = new TopicCreateItem();
    /**
     * 20971520 is 20 × 1024 × 1024. setMaxFileSize can replace it.
     */
    private long mMaxFileSize = 20971520L;
    /**
     * Counts tabs added so far. addTab passes the count before incrementing, so the five tabs get
     * the values 0 to 4 in addTabClickListener.
     */
    private int mTabCnt = 0;
    /**
     * Snapshot of the topic's completeStatus taken when the status dialog opens. It preselects
     * that item, and picking it again sends nothing.
     */
    private int mCurrentStatus = 0;

    public ProjectTopicMainActivity() {
        // messageHandler is set here, before onCreate runs, because initData already builds
        // requesters that take it.
        messageHandler = new ResponseHandler(this);
    }

    // Side menu item click
    private MenuPopup.OnItemClickListener topicMenuClickListener = new MenuPopup.OnItemClickListener() {
        @Override
        public void onItemClick(MenuItem item) {
            // Every item in the side menu popup is a side-menu ProjectMenuItem. A different MenuItem type
            // would fail this cast.
            chatMenu((com.telvetia.mt.ui.project.ProjectMenuItem) item);
        }
    };

    // Attachment menu item click
    private MenuPopup.OnItemClickListener attachMenuListener = new MenuPopup.OnItemClickListener() {
        @Override
        public void onItemClick(MenuItem item) {
            // Content type codes passed to getAttachmentPaths match the codes uploadAttachments
            // maps to names: 0 IMAGE, 1 VIDEO, 3 DOCUMENT. Each picker therefore gets only the
            // paths already chosen for its own type.
            switch ((AttachMenuItem) item) {
                case PHOTO_ALBUM:
                    AttachmentLoadActivity.start(
                        ProjectTopicMainActivity.this, AttachmentType.IMAGE,
                        10, -1L, getAttachmentPaths(0),
                        REQUEST_CODE_ATTACHMENT);
                    break;

                case VIDEO_ALBUM:
                    // 209715200 is 200 × 1024 × 1024. The photo album case passes -1L in that slot
                    // instead.
                    AttachmentLoadActivity.start(
                        ProjectTopicMainActivity.this, AttachmentType.VIDEO, 1,
                        209715200L, getAttachmentPaths(1),
                        REQUEST_CODE_ATTACHMENT);
                    break;

                case FILE_ALBUM:
                    // The count argument here is what is left of the ten. For example, 3 local
                    // files plus 1 uploaded file gives 10 - 4 = 6.
                    AttachmentLoadActivity.start(
                        ProjectTopicMainActivity.this, AttachmentType.DOCUMENT,
                        10 - getAttachmentCount(),
                        209715200L, getAttachmentPaths(3),
                        REQUEST_CODE_ATTACHMENT);
                    break;

                case TAKE_PHOTO:
                    // Camera and recorder launches pass null paths because there is nothing
                    // earlier to preselect.
                    AttachmentLoadActivity.start(
                        ProjectTopicMainActivity.this, AttachmentType.CAMERA_IMAGE,
                        -1, 209715200L, null,
                        REQUEST_CODE_ATTACHMENT);
                    break;

                case TALK_VIDEO:
                    AttachmentLoadActivity.start(
                        ProjectTopicMainActivity.this, AttachmentType.CAMERA_VIDEO,
                        -1, 209715200L, null,
                        REQUEST_CODE_ATTACHMENT);
                    break;

                case RECORD:
                    AttachmentLoadActivity.start(
                        ProjectTopicMainActivity.this, AttachmentType.AUDIO_RECODING,
                        -1, 209715200L, null,
                        REQUEST_CODE_ATTACHMENT);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sums both lists and treats a null list as empty. For example, 2 uploaded and 3 local gives
     * 5, which feeds the "(n/10)" label and the document picker limit.
     */
    private int getAttachmentCount() {
        int nSize = 0;

        if (mUploadedFiles != null) {
            nSize += mUploadedFiles.size();
        }

        if (mAttachments != null) {
            nSize += mAttachments.size();
        }

        return nSize;
    }

    /**
     * Returns a new list of the current file paths whose content type equals type. After
     * copyToTempFile these are temp copies in the cache, not the picker's original URIs.
     */
    private ArrayList<String> getAttachmentPaths(int type) {
        ArrayList<String> paths = new ArrayList<String>();

        for (AttachFile attach : mAttachments) {
            if (attach.getContentType() == type)
                paths.add(attach.getFilePath());
        }

        return paths;
    }

    private void showOptionMenu() {
        List<ProjectMenuItem> menuList = new ArrayList<ProjectMenuItem>();

        AppLogger.debug(LOG_TAG,
            "onOptionMenuClicked sessionCode:" + sessionCode + ", creatorUserId:"
                + mTopicItemDt.creatorUserId + ", managerUserId:" + mTopicItemDt.managerUserId);

        // The sub topic item is offered only on a first-level topic (upperId 0) and only to its
        // creator or manager.
        boolean subTopic;
        // sub topics can only be added to a first level topic
        if (mTopicItemDt.upperId == 0) {
            if (mTopicItemDt.creatorUserId == sessionCode
                || mTopicItemDt.managerUserId == sessionCode) {
                menuList.add(ProjectMenuItem.SUB_TOPIC_ADD);
                subTopic = true;
            } else {
                subTopic = false;
            }
        } else {
            subTopic = false;
        }

        menuList.add(ProjectMenuItem.TODO_ADD);
        menuList.add(ProjectMenuItem.SCHEDULE_ADD);
        menuList.add(ProjectMenuItem.VOTE_ADD);

        AppLogger.debug(LOG_TAG,
            "775 Linked projectId:" + mProjectId + ", title:" + mProjectItemDto.title
                + ", topic id:" + mTopicId + ", topic title:" + mTopicItemDt.subject);
        String[] mPopupString;
        mPopupString = new String[menuList.size()];

        for (int i = 0; i < menuList.size(); i++) {
            // Labels are read in menuList order, so the dialog position equals the list index
            // before the shift below.
            mPopupString[i] = baseContext.getString(menuList.get(i).labelResId);
        }

        // Created on first use. chatMenu and the send button also use mDialogManager and rely on
        // it existing.
        if (mDialogManager == null) {
            mDialogManager = new DialogManager(baseContext);
        }

        // A final copy so the anonymous listener can read the flag.
        final boolean topic = subTopic;
        mDialogManager
            .showMultiChoiceWithButtons(mPopupString, false,
                new ListDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(View v, int position, Object obj) {
                        AppLogger.error(LOG_TAG, "project onClicked :" + position);

                        if (position >= 0) {
                            // without the sub topic entry the list starts at the todo item
                            if (topic == false) {
                                position = position + 1;
                            }

                            if (position == 0) {
                                openSubTopicWrite();
                            } else if (position == 1) {
                                startActivityForResult(new Intent(ProjectTopicMainActivity.this,
                                    TodoWriteActivity.class).putExtra("projectId", mProjectId)
                                    .putExtra("projectTitle", mProjectItemDto.title)
                                    .putExtra("projectTopicId", mTopicId)
                                    .putExtra("projectTopicTitle", mTopicItemDt.subject),
                                    REQUEST_CODE_TODO_WRITE);
                            } else if (position == 2) {
                                startActivityForResult(new Intent(ProjectTopicMainActivity.this,
                                    NScheduleWriteActivity.class).putExtra("projectId",
                                    mProjectId).putExtra("projectTitle", mProjectItemDto.title)
                                    .putExtra("projectTopicId", mTopicId)
                                    .putExtra("projectTopicTitle", mTopicItemDt.subject),
                                    REQUEST_CODE_SCHEDULE_WRITE);
                            } else if (position == 3) {
                                startActivityForResult(new Intent(ProjectTopicMainActivity.this,
                                    VoteWriteActivity.class).putExtra("projectId", mProjectId)
                                    .putExtra("projectTitle", mProjectItemDto.title)
                                    .putExtra("projectTopicId", mTopicId)
                                    .putExtra("projectTopicTitle", mTopicItemDt.subject),
                                    REQUEST_CODE_VOTE_WRITE);
                            }
                        }
                    }
                }, baseContext.getString(R.string.ln_host_tip),
                baseContext.getResources().getString(R.string.set_setting_val_cancel));
    }

    /**
     * The result comes back through messageHandler into onTopicDetailReceived. onResume calls this on
     * every resume, so the header and tab counts reload after returning from any write screen.
     */
    private void requestTopicDetail() {
        TALKTasRequester detailRequester = new PROJT0115Requester(baseContext, mProjectId, mTopicId, messageHandler);

        detailRequester.makeTasRequest();
        onProtocolResult(detailRequester);
    }

    private void onTopicDetailReceived(PROJT0115Requester detailRequester) {
        AppLogger.error(LOG_TAG, "PROJT0115 recv. success");

        // From here on, mTopicItemDt and mProjectItemDto are dereferenced, mostly without checks.
        // Both must be set, which means the project detail has to arrive before the first topic
        // detail.
        mTopicItemDt = detailRequester.getTopicListItem();

        // && binds tighter than ||, so there are three independent triggers. For example, an
        // observer is read only even while the project and topic are both open.
        if (mProjectItemDto != null && mProjectItemDto.status == 1
            || mIsObserver || mTopicItemDt != null && mTopicItemDt.completeStatus == 1) {
            mProjectStatus = 1;

            ((ImageView) findViewById(R.id.btn_icon_overflow_menu)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.ln_bottom_panel)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wl_bottom_panel_edit)).setVisibility(View.GONE);
        } else {
            mProjectStatus = 0;

            for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (mCurrentTab.equals(REPLY_TAB) && fragment instanceof TodoListFragmentV2) {
                    ((ImageView) findViewById(R.id.btn_icon_overflow_menu)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.ln_bottom_panel)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.wl_bottom_panel_edit)).setVisibility(View.VISIBLE);
                }
            }
        }

        updateFragmentCompletion(mProjectStatus);

        // managerCompany is not copied, so the log below prints whatever the item already held.
        mTopicCreateItemDto.managerUserId = mTopicItemDt.managerUserId;
        mTopicCreateItemDto.managerPosition = mTopicItemDt.managerPosition;
        mTopicCreateItemDto.managerName = mTopicItemDt.managerName;
        mTopicCreateItemDto.managerDeptName = mTopicItemDt.managerDeptName;
        mTopicCreateItemDto.upperId = mTopicItemDt.upperId;

        AppLogger.error(LOG_TAG,
            "send mTopicCreateItemDto upperId:" + mTopicCreateItemDto.upperId + ", upperId:"
                + mTopicCreateItemDto.upperId + ", managerName:"
                + mTopicCreateItemDto.managerName + ", managerCompany:" + mTopicCreateItemDto.managerCompany
                + ", managerDeptName:" + mTopicCreateItemDto.managerDeptName);

        ((ImageView) findViewById(R.id.img_topic_pin)).setVisibility(
            "Y".equalsIgnoreCase(mTopicItemDt.pinYn) ? View.VISIBLE : View.GONE);

        ((TextView) (findViewById(R.id.tv_topic_title))).setText(mTopicItemDt.subject);

        ((TextView) (findViewById(R.id.tv_topic_content))).setText(mTopicItemDt.content);
        String time = DateUtils.formatDate(mTopicItemDt.regDate,
            baseContext.getResources().getString(R.string.registerd));
        ((TextView) (findViewById(R.id.tv_created_date))).setText(time);

        LinearLayout ln_topic_introduce = (LinearLayout) findViewById(R.id.ln_topic_introduce);
        // The listener reads mTopicItemDt when clicked, so after several responses it shows the
        // latest content.
        ln_topic_introduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext,
                    TalkConversationFullMessageActivity.class);
                intent.putExtra("ROOM_FULL_MESSAGE", mTopicItemDt.content);
                startActivity(intent);
            }
        });

        AppLogger.debug(LOG_TAG,
            "mTimeLineItem.isChangeYn:" + mTopicItemDt.isChangeYn);
        AppLogger.debug(LOG_TAG,
            "mTimeLineItem.completeStatus:" + mTopicItemDt.completeStatus);

        // The history button appears only when isChangeYn is Y, ignoring case, and it opens the
        // history for this topic id.
        if ("Y".equalsIgnoreCase(mTopicItemDt.isChangeYn)) {
            ((Button) (findViewById(R.id.bt_topic_history))).setVisibility(View.VISIBLE);
            ((Button) (findViewById(R.id.bt_topic_history))).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent isHistory = new Intent(baseContext,
                            ProjectHistoryActivity.class);
                        isHistory.putExtra("PROJECT_IS_TOPIC", true);
                        isHistory.putExtra("PROJECT_HISTORY_ID", mTopicId);
                        startActivity(isHistory);
                    }
                });
        } else {
            ((Button) (findViewById(R.id.bt_topic_history))).setVisibility(View.GONE);
        }

        // The drawer adapter is built once with the first topic item. Later responses only
        // repopulate it.
        if (mSideMenuAdapter == null) {
            mSideMenuAdapter = new TopicSideMenuAdapter(this,
                (DrawerLayout) findViewById(R.id.mDrawerLayout),
                (ViewGroup) findViewById(R.id.mNavigationView), topicMenuClickListener,
                mTopicItemDt);
        }

        boolean isHost;

        // The project creator id is a string, so sessionCode is compared as text. For example, 42
        // matches "42". The topic manager and host ids are compared as ints.
        if (mProjectItemDto.creatorUserId.equals("" + sessionCode)
            || sessionCode == mTopicItemDt.managerUserId
            || sessionCode == mTopicItemDt.hostId) {
            isHost = true;
        } else {
            isHost = false;
        }

        AppLogger.debug(LOG_TAG, "project btn_icon_menu isHost:" + isHost);

        // Here the pin flag needs an exact "Y", while the pin icon above ignores case. Actions are
        // allowed only while both the project status and completeStatus are 0, and upperId 0 marks
        // a first-level topic.
        mSideMenuAdapter.populateMenu(sessionCode, isHost,
            "Y".equals(mTopicItemDt.pinYn),
            mProjectItemDto.status == 0 && mTopicItemDt.completeStatus == 0, mIsObserver,
            mTopicItemDt.upperId == 0);

        // The first response builds the tabs because createTabView needs the counts. Later
        // responses, for example on each onResume, only rewrite the counts.
        if (mTabHost == null) {
            setupTabs();
        } else {
            refreshTabCnt();
        }

        // Runs only for a screen opened to write a reply on an open project and topic. The 300 ms
        // delay posts the focus and keyboard steps after the current work, and the runnable clears
        // mIsFocus so this happens once.
        if (mProjectItemDto.status == 0 && mIsFocus && mTopicItemDt.completeStatus == 0) {
            // opened to write a reply: focus the input and show the keyboard
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsFocus = Boolean.FALSE;

                    mTalkEditTxt.clearFocus();
                    mTalkEditTxt.requestFocus();
                    mImm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(mTalkEditTxt.getApplicationWindowToken(),
                        InputMethodManager.SHOW_FORCED, 0);
                }
            }, 300L);
        }
    }

    private void onTopicFilesReceived(PROJT0301Requester fileRequester) {
        AppLogger.error(LOG_TAG, "PROJT0301 recv. success");
        AppLogger.error(LOG_TAG, "getFileCount:" + fileRequester.getFileCount());

        // Cleared first so repeated onResume loads replace the list instead of appending to it.
        // Only items whose contentType is "topic", ignoring case, are kept.
        topicFileItems.clear();

        for (int i = 0; i < fileRequester.getFileCount(); i++) {
            ProjectFile fileItem = fileRequester.getFileItem(i);

            if ("topic".equalsIgnoreCase(fileItem.contentType)) {
                AppLogger.error(LOG_TAG, "PROJT0301 type topic");
                topicFileItems.add(fileItem);
            } else {
                AppLogger.error(LOG_TAG, "PROJT0301 type else " + fileItem.contentType);
            }
        }

        uiTopicImages();
    }

    private void onProjectDetailReceived(PROJT0005Requester projectRequester) {
        AppLogger.error(LOG_TAG, "PROJT0005 recv. success");

        // The observer check tolerates a null item, but the status check below reads
        // mProjectItemDto.status without one.
        mProjectItemDto = projectRequester.getProjectDetailItem();

        if (mProjectItemDto != null) {
            String hostYn = mProjectItemDto.hostYn;
            String inviteYn = mProjectItemDto.inviteYn;

            if ("Y".equalsIgnoreCase(hostYn) && !"Y".equalsIgnoreCase(inviteYn)) {
                mIsObserver = Boolean.TRUE;
            }
        }

        // mTopicItemDt may still be null if this response arrives first. The null check lets the
        // project status and observer flag decide alone until the topic detail comes in and
        // re-evaluates.
        if (mProjectItemDto.status == 1
            || mIsObserver || mTopicItemDt != null && mTopicItemDt.completeStatus == 1) {
            mProjectStatus = 1;

            ((ImageView) findViewById(R.id.btn_icon_overflow_menu)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.ln_bottom_panel)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wl_bottom_panel_edit)).setVisibility(View.GONE);
        } else {

            mProjectStatus = 0;

            for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (mCurrentTab.equals(REPLY_TAB) && fragment instanceof TodoListFragmentV2) {
                    ((ImageView) findViewById(R.id.btn_icon_overflow_menu)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.ln_bottom_panel)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.wl_bottom_panel_edit)).setVisibility(View.VISIBLE);
                }
            }
        }

        updateFragmentCompletion(mProjectStatus);
    }

    /**
     * Deletes the files directly inside the cache's ProjectTemp folder, where copyToTempFile
     * writes. It does not descend into subfolders.
     */
    private void deleteTempFiles() {
        File dir = new File(getExternalCacheDir() + "/ProjectTemp/");

        if (dir.exists()) {

            if (dir.listFiles() != null) {
                for (File file : dir.listFiles()) {
                    AppLogger.error(LOG_TAG, "removeTempFile, file : " + file.getAbsolutePath());
                    file.delete();
                }
            }
        }
    }

    /**
     * On success, filePath is replaced by the copy's absolute path. On any exception the trace is
     * printed and filePath keeps the original URI. The finally block closes both channels, and
     * closing a channel from Channels.newChannel closes its stream.
     */
    private void copyToTempFile(AttachFile attachFile) {

        File dir = new File(getExternalCacheDir() + "/ProjectTemp/");

        if (dir.exists() == false) {
            dir.mkdirs();
        }

        WritableByteChannel dstChannel = null;
        ReadableByteChannel srcChannel = null;

        try {
            // The copy's name starts with the current time in milliseconds. The original file
            // name stays in the AttachFile.
            File dFile = File.createTempFile("" + System.currentTimeMillis(), null, dir);
            FileOutputStream fos = new FileOutputStream(dFile);
            dstChannel = Channels.newChannel(fos);

            InputStream inputStream = TMTApplication.appContext.getContentResolver()
                .openInputStream(Uri.parse(attachFile.getFilePath()));
            srcChannel = Channels.newChannel(inputStream);

            copyChannel(srcChannel, dstChannel);

            attachFile.setFilePath(dFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (srcChannel != null) {
                try {
                    srcChannel.close();
                } catch (Exception e) {
                }
            }

            if (dstChannel != null) {
                try {
                    dstChannel.close();
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Reads and writes through one 16 KiB direct buffer. For example, a 40 KiB source needs at
     * least three reads, and any bytes left by a partial write move to the front for the next
     * pass. The method returns only after the source reports end of stream and the buffer is
     * empty.
     */
    private void copyChannel(ReadableByteChannel src, WritableByteChannel dest) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);

        while (src.read(buffer) != -1) {
            // Prepare the buffer to be drained
            ((Buffer) buffer).flip();
            // Write to the channel; may block
            dest.write(buffer);
            // If partial transfer, shift remainder down
            // If buffer is empty, same as doing clear()
            buffer.compact();
        }

        // EOF will leave buffer in fill state
        ((Buffer) buffer).flip();
        // Make sure that the buffer is fully drained
        while (buffer.hasRemaining()) {
            dest.write(buffer);
        }
    }

    private void updateFragmentCompletion(int isCompleted) {
        AppLogger.debug(LOG_TAG,
            "setChangedStautus, isCompleted:" + isCompleted + "mCurrentTab : " + mCurrentTab);

        Fragment progressFragment = null;
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {

            if ((mCurrentTab.equals(TODO_TAB) && fragment instanceof TodoListFragmentV2)
                || (mCurrentTab.equals(SCHEDULE_TAB) && fragment instanceof ProjectSubScheduleSearchFragment)
                || (mCurrentTab.equals(VOTE_TAB) && fragment instanceof VoteListFragment)) {
                progressFragment = fragment;
            }

        }

        if (progressFragment != null) {
            ((ProgressView) progressFragment).setProgress(isCompleted);
        }
    }

    /**
     * Same lookup as updateFragmentCompletion. The static flag changes even when no fragment
     * matches, and the next visible fragment only gets it on the next toggle.
     */
    private void setSearchMode(Boolean select) {
        mIsSearchMode = select;
        AppLogger.error(LOG_TAG, "btn_search, mCurrentTab : " + mCurrentTab);

        Fragment progressFragment = null;
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            if ((mCurrentTab.equals(TODO_TAB) && fragment instanceof TodoListFragmentV2)
                || (mCurrentTab.equals(SCHEDULE_TAB) && fragment instanceof ProjectSubScheduleSearchFragment)
                || mCurrentTab.equals(VOTE_TAB) && fragment instanceof VoteListFragment) {
                progressFragment = fragment;
            }

        }

        if (progressFragment != null) {
            ((ProgressView) progressFragment).setVisibleState(mIsSearchMode);
        }

    }

    /**
     * Handles the side drawer items. It dereferences mProjectItemDto and mTopicItemDt. This method
     * only raises mProjectStatus to 1, and the detail callbacks are what set it back to 0.
     */
    private void chatMenu(com.telvetia.mt.ui.project.ProjectMenuItem item) {
        AppLogger.error(LOG_TAG, "^^^^^ ProjectSubMainActivity : chatMenuClick");

        AppLogger.debug(LOG_TAG,
            "478 Linked projectId:" + mProjectId + ", title:" + mProjectItemDto.title + ", topic id:"
                + mTopicId + ", topic title:" + mTopicItemDt.subject);

        // observers and completed projects or topics are read only
        if (mIsObserver || mProjectItemDto.status == 1 || mTopicItemDt.completeStatus == 1) {
            mProjectStatus = 1;
        }

        switch (item) {
            case TALK_ROOM: {
                AppLogger.debug(LOG_TAG, "roomId:" + mTopicItemDt.roomId);
                TalkRoom room;
                try {
                    // The room comes from local storage by roomId. A DaoException is treated like
                    // a missing room and ends in the "not found" dialog.
                    room = TalkDAOFactory.getRoomInfoById(mTopicItemDt.roomId, sessionCode);
                } catch (DaoException e) {
                    e.printStackTrace();
                    room = null;
                }

                if (room != null) {
                    Intent intent = new Intent(baseContext, TalkConversationActivity.class);
                    intent.putExtra("IS_MYTALK", false);
                    intent.putExtra("ROOM_INFO", room);
                    startActivity(intent);
                    break;
                }

                mDialogManager.showMessageWithListener(getString(R.string.talk_room_not_found),
                    baseContext.getResources().getString(R.string.set_setting_val_ok), null);
                break;
            }

            case TOPIC_TODO:
                startActivity(new Intent(ProjectTopicMainActivity.this, TodoListActivityV2.class).
                    putExtra("projectObserver", mIsObserver).
                    putExtra("projectId", mProjectId).
                    putExtra("projectTitle", mProjectItemDto.title).
                    putExtra("projectStatus", mProjectStatus).
                    putExtra("projectTopicId", mTopicId).
                    putExtra("projectTopicTitle", mTopicItemDt.subject)
                );

                break;
            case TOPIC_SCHEDULE:
                startActivity(new Intent(ProjectTopicMainActivity.this, NScheduleSearchActivity.class).
                    putExtra("projectObserver", mIsObserver).
                    putExtra("projectId", mProjectId).
                    putExtra("projectTitle", mProjectItemDto.title).
                    putExtra("projectStatus", mProjectStatus).
                    putExtra("projectTopicId", mTopicId).
                    putExtra("projectTopicTitle", mTopicItemDt.subject));

                break;

            // Both entries call the same toggle, so the request sends the opposite of the current
            // pinYn.
            case TOPIC_UNPIN:
            case TOPIC_PIN:
                addPinTopics();
                break;

            case TOPIC_VOTE:
                startActivity(new Intent(ProjectTopicMainActivity.this, VoteMainActivity.class).
                    putExtra("projectObserver", mIsObserver).
                    putExtra("projectId", mProjectId).
                    putExtra("projectStatus", mProjectStatus).
                    putExtra("projectTitle", mProjectItemDto.title).
                    putExtra("projectTopicId", mTopicId).
                    putExtra("projectTopicTitle", mTopicItemDt.subject));

                break;

            case TOPIC_NOTIFICATION:
                startActivity(new Intent(ProjectTopicMainActivity.this,
                    ProjectSettingsAlarmActivity.class).putExtra("PROJECT_ID", mProjectId)
                    .putExtra("PROJECT_TOPIC_ID", mTopicId));
                break;

            case TOPIC_DELETE:
                deleteTopics();
                break;

            case NEW_SUBTOPIC:
                openSubTopicWrite();
                break;

            case TOPIC_MODIFY:
                AppLogger.debug(LOG_TAG, "chatMenuClick TOPIC_MODIFY");
                openTopicModify();
                break;

            // The dialog's item index is the status code, so the picked position is sent as is.
            // For example, status 0 with item 1 picked asks the completion question, then sends
            // PROJT0118 with 1 once the confirm dialog is dismissed.
            case TOPIC_CHANGE_STATUS: {
                AppLogger.debug(LOG_TAG,
                    "chatMenuClick TOPIC_CHANGE_STATUS : " + mTopicItemDt.completeStatus);
                mCurrentStatus = mTopicItemDt.completeStatus;
                String title = getString(R.string.share_change_status);

                String[] items = {
                    baseContext.getResources().getString(R.string.ln_topic_ing),
                    baseContext.getResources().getString(R.string.ln_topic_complete)};

                mDialogManager.showMultiChoiceWithDefault(items, false,
                    new ListDialog.ItemSelectListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onItemSelected(View v, int position, Object obj) {
                            if (mCurrentStatus != position) {
                                String message;

                                // 0 - in progress, 1 - completed
                                if (position == 1) {
                                    message = getString(R.string.project_done_confirm_msg);
                                } else if (position == 0) {
                                    message = getString(R.string.project_undone_confirm_msg);
                                } else {
                                    return;
                                }

                                mDialogManager
                                    .showConfirm(message, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            TALKTasRequester statusRequester = new PROJT0118Requester(baseContext, position, mTopicId, messageHandler);

                                            statusRequester.makeTasRequest();
                                            onProtocolResult(statusRequester);
                                        }
                                    });
                            }
                        }
                    }, title, baseContext.getResources().getString(R.string.set_setting_val_cancel),
                    null, mCurrentStatus);
                break;
            }

            case TOPIC_CHANGE_RIGHT:
                AppLogger.debug(LOG_TAG, "chatMenuClick TOPIC_CHANGE_RIGHT");
                openMemberPicker();
                break;

            case VIEW_TOPIC_MANAGER:
                AppLogger.debug(LOG_TAG, "chatMenuClick VIEW_TOPIC_MANAGER");
                openMemberManager();
                break;

            default:
                break;

        }
    }

    /**
     * Example: 3 local and 1 uploaded gives "(4/10)". The 10 here is the same limit
     * onActivityResult applies to local picks.
     */
    private void updateAttachmentCount() {
        String attachmentTitle = "(%d/%d)";
        int attachmentCount = getAttachmentCount();
        TextView fileTextView = (TextView) findViewById(R.id.text_talk_attachment_count);
        String title = String.format(attachmentTitle, attachmentCount, 10);
        fileTextView.setText(title);
    }

    private void setBottomButtonsVisible(boolean visible) {
        findViewById(R.id.ln_talk_attachment).setVisibility(View.VISIBLE);
        findViewById(R.id.ln_activity_panel).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_attachment_toggle).setVisibility(View.VISIBLE);
    }

    /**
     * Opens the project members in checkable mode with the current manager preselected, under the
     * manager-change title. The result comes back under REQUEST_CODE_MEMBER.
     */
    private void openMemberPicker() {
        Intent intent = new Intent(baseContext, ProjectMemberActivity.class);

        intent.putExtra("PROJECT_ID", mProjectId);
        intent.putExtra("PROJECT_STATUS", 1);
        intent.putExtra("PROJECT_MEMBER_COUNT", 0);
        intent.putExtra("PROJECT_ADDABLE_MEMBER", false);
        intent.putExtra("PROJECT_CHECKABLE_MEMBER", true);
        intent.putExtra("PROJECT_TOPIC_ID", mTopicId);
        intent.putExtra("PROJECT_TOPIC_MEMBER_TITLE", getString(R.string.ln_proj_change_sub_mng));
        intent.putExtra("PROJECT_TOPIC_CHANGE_RIGHT", true);
        intent.putExtra("PROJECT_CHECKED_USERID", mTopicCreateItemDto.managerUserId);

        startActivityForResult(intent, REQUEST_CODE_MEMBER);
    }

    /**
     * Same screen and extras as openMemberPicker, except members are not checkable and the title
     * differs. A RESULT_OK still triggers a project detail reload.
     */
    private void openMemberManager() {
        Intent intent = new Intent(baseContext, ProjectMemberActivity.class);

        intent.putExtra("PROJECT_ID", mProjectId);
        intent.putExtra("PROJECT_STATUS", 1);
        intent.putExtra("PROJECT_MEMBER_COUNT", 0);
        intent.putExtra("PROJECT_ADDABLE_MEMBER", false);
        intent.putExtra("PROJECT_CHECKABLE_MEMBER", false);
        intent.putExtra("PROJECT_TOPIC_ID", mTopicId);
        intent.putExtra("PROJECT_TOPIC_MEMBER_TITLE", getString(R.string.ln_proj_sub_mng_member));
        intent.putExtra("PROJECT_TOPIC_CHANGE_RIGHT", true);
        intent.putExtra("PROJECT_CHECKED_USERID", mTopicCreateItemDto.managerUserId);

        startActivityForResult(intent, REQUEST_CODE_MEMBER);
    }

    /**
     * Started without a result code, so nothing comes back here. Edits show up because onResume
     * requests the topic detail again. REORDER_TO_FRONT brings an existing write screen forward
     * instead of stacking a new one.
     */
    private void openTopicModify() {
        Intent intent = new Intent(baseContext, ProjectTopicWriteActivity.class);

        intent.putExtra("PROJECT_ID", mProjectId);
        intent.putExtra("PROJECT_TOPIC_MANAGER_ITEM", mTopicCreateItemDto);
        intent.putExtra("PROJECT_TOPIC_IS_MODIFY", true);
        intent.putExtra("PROJECT_TOPIC_DETAIL", mTopicItemDt);
        intent.putExtra("PROJECT_ID", mProjectId);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        startActivity(intent);
    }

    private void openSubTopicWrite() {
        Intent intent = new Intent(baseContext, ProjectTopicWriteActivity.class);

        intent.putExtra("PROJECT_ID", mProjectId);
        mTempTopicCreateItemDt = mTopicCreateItemDto;
        // Setting upperId to this topic's id makes the write screen create a child of this topic.
        mTempTopicCreateItemDt.upperId = mTopicItemDt.topicId;
        intent.putExtra("PROJECT_TOPIC_IS_MODIFY", false);
        intent.putExtra("PROJECT_TOPIC_MANAGER_ITEM", mTempTopicCreateItemDt);
        intent.putExtra("PROJECT_TOPIC_DETAIL", mTopicItemDt);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        startActivity(intent);
    }

    /**
     * Deleting needs the user to have created both the topic and the project. Otherwise the menu
     * item does nothing and shows no message. The request goes out only after the confirm dialog
     * is dismissed.
     */
    private void deleteTopics() {
        if (mTopicItemDt.creatorUserId == sessionCode
            && mProjectItemDto.creatorUserId.equalsIgnoreCase("" + sessionCode)) {
            mDialogManager.showConfirm(getString(R.string.talk_dialog_msg2),
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        TALKTasRequester deleteRequester = new PROJT0104Requester(baseContext, mProjectId, mTopicId, messageHandler);

                        deleteRequester.makeTasRequest();
                        onProtocolResult(deleteRequester);
                    }
                });
        }
    }

    // toggles the pin state of the topic
    private void addPinTopics() {
        // Example: "y" or "Y" sends "N", while "N" or null sends "Y".
        String pinYn = "Y".equalsIgnoreCase(mTopicItemDt.pinYn) ? "N" : "Y";

        TALKTasRequester requester = new PROJT0105Requester(baseContext, mProjectId, mTopicId, pinYn, messageHandler);

        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    /**
     * Sends PROJT0116 with the given status. The drawer's status dialog uses PROJT0118 instead.
     */
    private void requestTopicStatusChange(int status) {
        TALKTasRequester statusRequester = new PROJT0116Requester(baseContext, mTopicId, status, messageHandler);

        statusRequester.makeTasRequest();
        onProtocolResult(statusRequester);
    }

    private void requestProfile() {
        TALKTasRequester profileRequester = new PPTALK103Requester(baseContext, messageHandler);

        profileRequester.makeTasRequest();
        onProtocolResult(profileRequester);
    }

    private void requestProjectDetail() {
        TALKTasRequester detailRequester = new PROJT0005Requester(baseContext, mProjectId, messageHandler);

        detailRequester.makeTasRequest();
        onProtocolResult(detailRequester);
    }

    /**
     * onProjectFilesFrom is the entry that passes a PROJT0301Requester on to onTopicFilesReceived.
     */
    private void requestProjectFiles() {
        TALKTasRequester fileRequester = new PROJT0301Requester(baseContext, 0, mProjectId, mTopicId, 0, messageHandler);

        fileRequester.makeTasRequest();
        onProtocolResult(fileRequester);
    }

    void updateMentionList() {

        // The text and cursor decide whether a mention is being typed. A null query closes the
        // menu.
        KeywordQuery keywordQuery = MentionSpan.parseMention(
            mTalkEditTxt.getText().toString(),
            mTalkEditTxt.getSelectionStart()
        );

        if (keywordQuery == null) {
            mentionMenu.dismiss();
        } else {
            // mRoomMemberList is filled once in initData from ProjectMemberCache. Members who
            // join later are not offered until the screen is recreated.
            if (mRoomMemberList != null) {
                List<OrgMember> members = new ArrayList<>();

                for (ProjectMemberItem item : mRoomMemberList) {
                    try {

                        // skip the current user
                        if (item.userId == sessionCode) {
                            continue;
                        }

                        OrgMember orgMember = new OrgMember();
                        orgMember.setId(item.userId);
                        orgMember.setName(item.name);
                        orgMember.setPosition(item.position);
                        orgMember.setDeptName(item.deptName);
                        orgMember.setCompany(item.company);
                        orgMember.setPictureUrl(item.pictureUrl);

                        // An empty keyword lists every member except the current user. Otherwise
                        // SearchUtils.containsKeyword filters on the name. A member whose copy
                        // throws is skipped and does not stop the list.
                        String keyword = keywordQuery.getKeyword();
                        if (keyword.equals("")) {
                            members.add(orgMember);
                        } else if (SearchUtils.containsKeyword(orgMember.getName(), keyword)) {
                            members.add(orgMember);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // An empty match list closes the menu instead of showing an empty popup.
                if (members.size() > 0) {
                    mentionMenu.showMenu(members, keywordQuery);
                } else {
                    mentionMenu.dismiss();
                }
            }
        }
    }

    private void clearAttachmentViews() {
        ViewGroup container = (ViewGroup) findViewById(R.id.ln_talk_attachment_container);
        container.removeAllViews();
    }

    /**
     * Adds one row per item from each list. The tag holds the item itself, so the remove button
     * takes that object out of the list it came from and refreshes the counter.
     */
    private void addAttachmentViews(List<AttachFile> talkAttachments, List<Attachment> attachments) {
        ViewGroup container = (ViewGroup) findViewById(R.id.ln_talk_attachment_container);

        if (talkAttachments != null) {
            for (AttachFile attach : talkAttachments) {
                final View itemView = LayoutInflater.from(this).inflate(R.layout.item_talk_attachment,
                    null);
                itemView.setTag(attach);
                ((TextView) itemView.findViewById(R.id.txt_talk_fileName)).setText(attach.getOriginFileName());
                // The local size is a string. A value that does not parse, such as null or "12
                // KB", is shown as the formatted size of 0.
                try {
                    ((TextView) itemView.findViewById(R.id.txt_talk_fileSize)).setText(
                        com.telvetia.mt.core.utils.FileUtils2.formatSize(Long.parseLong(attach.getFileSize())));
                } catch (Exception e) {
                    ((TextView) itemView.findViewById(R.id.txt_talk_fileSize)).setText(
                        com.telvetia.mt.core.utils.FileUtils2.formatSize(0L));
                }

                itemView.findViewById(R.id.btn_talk_attachment_remove)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            container.removeView(itemView);
                            mAttachments.remove(itemView.getTag());
                            updateAttachmentCount();
                        }
                    });

                ImageView iconImage = (ImageView) itemView.findViewById(R.id.img_talk_file_image);
                if (FileTypeUtils.isImage(attach.getOriginFileName())) {
                    AppLogger.debug(LOG_TAG, "path:" + attach.getFilePath());
                    if (attach.getFilePath().startsWith("content://")) {
                        iconImage.setImageBitmap(
                            BitmapUtils.getThumbnail(this, Uri.parse(attach.getFilePath())));
                    } else {
                        iconImage.setImageBitmap(
                            BitmapUtils.getThumbnail(this, Uri.fromFile(new File(attach.getFilePath()))));
                    }
                } else if (FileTypeUtils.isPdf(attach.getOriginFileName())) {
                    iconImage.setImageResource(R.drawable.ic_attachment_pdf);
                } else if (FileTypeUtils.isDocument(attach.getOriginFileName())) {
                    iconImage.setImageResource(FileUtils2.getIconResource(attach.getOriginFileName()));
                } else if (FileTypeUtils.isText(attach.getOriginFileName())) {
                    iconImage.setImageResource(R.drawable.ic_attachment_text);
                } else if (FileTypeUtils.isVideo(attach.getOriginFileName())) {
                    iconImage.setImageResource(R.drawable.ic_attachment_video);
                } else {
                    iconImage.setImageResource(R.drawable.ic_attachment_other);
                }

                // Icons other than images are stretched and shrunk to 85%. Multiplying an int by
                // 0.85 truncates, so a width of 40 becomes 34.
                if (FileTypeUtils.isImage(attach.getOriginFileName()) == false) {
                    iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    ViewGroup.LayoutParams lp = iconImage.getLayoutParams();

                    lp.width *= 0.85;
                    lp.height *= 0.85;

                    iconImage.setLayoutParams(lp);
                }

                container.addView(itemView);
            }
        }

        // Uploaded items show a remote image or a picture placeholder, and their icons are not
        // shrunk.
        if (attachments != null) {
            for (Attachment attach : attachments) {
                final View itemView = LayoutInflater.from(this).inflate(R.layout.item_talk_attachment,
                    null);
                itemView.setTag(attach);
                ((TextView) itemView.findViewById(R.id.txt_talk_fileName)).setText(attach.fileName);
                try {
                    ((TextView) itemView.findViewById(R.id.txt_talk_fileSize)).setText(
                        com.telvetia.mt.core.utils.FileUtils2.formatSize(attach.fileSize));
                } catch (Exception e) {
                    ((TextView) itemView.findViewById(R.id.txt_talk_fileSize)).setText(
                        com.telvetia.mt.core.utils.FileUtils2.formatSize(0L));
                }

                itemView.findViewById(R.id.btn_talk_attachment_remove)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            container.removeView(itemView);
                            mUploadedFiles.remove(itemView.getTag());
                            updateAttachmentCount();
                        }
                    });

                ImageView iconImage = (ImageView) itemView.findViewById(R.id.img_talk_file_image);
                if (FileTypeUtils.isImage(attach.fileName)) {
                    ImageUtilKt.setImageOrPlaceholder(iconImage, attach.fileUrl,
                        R.drawable.ic_attachment_picture);
                } else if (FileTypeUtils.isPdf(attach.fileName)) {
                    iconImage.setImageResource(R.drawable.ic_attachment_pdf);
                } else if (FileTypeUtils.isDocument(attach.fileName)) {
                    iconImage.setImageResource(FileUtils2.getIconResource(attach.fileName));
                } else if (FileTypeUtils.isText(attach.fileName)) {
                    iconImage.setImageResource(R.drawable.ic_attachment_text);
                } else if (FileTypeUtils.isVideo(attach.fileName)) {
                    iconImage.setImageResource(R.drawable.ic_attachment_video);
                } else {
                    iconImage.setImageResource(R.drawable.ic_attachment_other);
                }

                if (FileTypeUtils.isImage(attach.fileName) == false) {
                    iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                container.addView(itemView);

            }
        }
    }

    /**
     * Posted to the UI thread so the upload callbacks and catch blocks can call it from any
     * thread. It also hides the progress that submitComment showed.
     */
    private void showUploadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialogManager.hideProgress();
                mDialogManager.showMessageWithListener(getString(R.string.talk_upload_fail), getString(
                    R.string.set_setting_val_ok), null);
            }
        });
    }

    /**
     * Converts only the image entries of mProjectFileItems, in order, so their positions match the
     * image-only tags set in uiTopicImages. regDate must be numeric for Long.parseLong.
     */
    private void saveOfflineFileItems() {

        offlineFileItems.clear();
        for (int i = 0; i < mProjectFileItems.size(); i++) {
            if (FileTypeUtils.isImage(mProjectFileItems.get(i).name)) {
                app.dto.attachment.Attachment fileItem = new app.dto.attachment.Attachment();
                fileItem.setId(mProjectFileItems.get(i).id);
                fileItem.setSize(mProjectFileItems.get(i).size);
                fileItem.setName(mProjectFileItems.get(i).name);
                fileItem.setFilePath(mProjectFileItems.get(i).filePath);
                fileItem.setUrl(mProjectFileItems.get(i).url);
                fileItem.setUserName(mProjectFileItems.get(i).userName);
                fileItem.setUserPosition(mProjectFileItems.get(i).userPosition);
                fileItem.setUserId(mProjectFileItems.get(i).userId);
                fileItem.setDeptName(mProjectFileItems.get(i).deptName);
                fileItem.setCompanyName(mProjectFileItems.get(i).companyName);
                fileItem.setSenderName(mProjectFileItems.get(i).userName);
                fileItem.setRegDate(Long.parseLong(mProjectFileItems.get(i).regDate));

                AppLogger.debug(LOG_TAG,
                    i + "Id:" + topicFileItems.get(i).id + ", regDate:" + mProjectFileItems
                        .get(i).regDate + ", userName:" + mProjectFileItems.get(i).userName
                        + ", userPosition:" + mProjectFileItems
                        .get(i).userPosition);

                offlineFileItems.add(fileItem);

            }
        }

        if (offlineFileItems.size() > 0) {
            // The repository gets the regDate of the first project file, whether or not that file
            // is an image.
            ProjectInboxRepository.setItems(offlineFileItems, Long.parseLong(mProjectFileItems.get(0).regDate));
        }
    }

    /**
     * Rebuilds the image strip from scratch on each file response. The scroll view is shown only
     * if at least one file name counts as an image.
     */
    private void uiTopicImages() {
        AppLogger.error(LOG_TAG, "PROJT0301 uiTopicImages");

        mProjectFileItems.clear();

        for (int i = 0; i < topicFileItems.size(); i++) {
            ProjectFile fileItem = topicFileItems.get(i);

            if ("topic".equalsIgnoreCase(fileItem.contentType)) {
                AppLogger.error(LOG_TAG, "PROJT0301 type topic");
                mProjectFileItems.add(fileItem);
            } else {
                AppLogger.error(LOG_TAG, "PROJT0301 type else " + fileItem.contentType);
            }

        }

        AppLogger.error(LOG_TAG, "PROJT0301 mProjectFileItems size:" + mProjectFileItems.size());

        LinearLayout ll = (LinearLayout) findViewById(R.id.project_topic_images);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.removeAllViews();

        Boolean isImage = Boolean.FALSE;

        if (mProjectFileItems.size() > 0) {
            // Starts at -1 so the first image gets tag 0. For example, files [a.pdf, b.jpg, c.png]
            // give b tag 0 and c tag 1. Clicking c opens the viewer at index 1 of 2 with c's id.
            int imageCnt = -1;
            for (int i = 0; i < mProjectFileItems.size(); i++) {
                AppLogger.error(LOG_TAG, "PROJT0301 mProjectFileItems name:" + mProjectFileItems.get(i).name);

                if (FileTypeUtils.isImage(mProjectFileItems.get(i).name)) {
                    isImage = Boolean.TRUE;
                    imageCnt++;

                    AppLogger.error(LOG_TAG, "PROJT0301 mProjectFileItems name passed:" + mProjectFileItems.get(i).name);
                    final RoundedImageView imageView = new RoundedImageView(this);
                    imageView.setAdjustViewBounds(true);
                    imageView.setTag(imageCnt);

                    if (FileTypeUtils.isImage(mProjectFileItems.get(i).name)) {
                        ImageLoader.Companion.createRequest().withUrl(mProjectFileItems.get(i).thumbnail).load(new ImageLoader.LoadCallback() {
                            @Override
                            public void onFailure() {
                                imageView.setImageResource(R.drawable.ic_default_picture);
                            }

                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }

                    // Right padding of 30 px separates images. Only the last entry of the whole
                    // list skips it, so the last image keeps the padding if a non-image file
                    // follows it.
                    if (i != mProjectFileItems.size() - 1) {
                        imageView.setPadding(0, 0, 30, 0);//left,top,right,bottom
                    }

                    ll.addView(imageView);

                    final int j = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveOfflineFileItems();
                            AppLogger.debug(LOG_TAG, "imageView " + j + ", " + imageView.getTag());
                            Intent imgintent = OfflineInboxFileViewerActivity.createIntentWithTitle(ProjectTopicMainActivity.this,
                                InboxType.PROJECT, "", mProjectFileItems.get(j).id, 0,
                                (Integer) v.getTag(), offlineFileItems.size(), -1, true);
                            startActivity(imgintent);
                        }
                    });

                }
            }
        }

        ((HorizontalScrollView) findViewById(R.id.topic_images_scroll))
            .setVisibility(isImage ? View.VISIBLE : View.GONE);
    }

    /**
     * Swallows exceptions, for example when called before initData has set mTalkEditTxt.
     */
    public void hideKeyboard() {
        try {
            mTalkEditTxt.clearFocus();
            InputMethodManager imm = (InputMethodManager) baseContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mTalkEditTxt.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    private void sendComment(List<Attachment> attachments) {
        // Mentions are serialized into the text. A message that is empty after that sends nothing
        // and only hides the progress.
        String message = MentionSpan.serializeMentions(mTalkEditTxt.getText());

        if (StringUtils3.isEmpty(message)) {
            mDialogManager.hideProgress();
            return;
        }

        List<Attachment> sendAttachments = new ArrayList<>();
        if (attachments != null) {
            sendAttachments.addAll(attachments);
        }

        // uploaded file ids as "[id;id;...]"
        String content;

        // Example: uploads with ids 17 and 23 give "[17;23]", and no uploads give "".
        if (sendAttachments.size() == 0) {
            content = "";
        } else {
            content = "[";
            for (int i = 0; i < sendAttachments.size(); i++) {
                if (i != 0) {
                    content += ";";
                }
                content += sendAttachments.get(i).fileName; // the upload's id (built as Attachment("", id, name, ...))
            }
            content += "]";
        }

        mDialogManager.hideProgress();

        TALKTasRequester requester = new PROJT0111Requester(baseContext, mProjectId, mTopicId,
            message, content, messageHandler);

        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    /**
     * Uploads attachFiles[index], then continues with index + 1 from the success callback. After
     * the last file, sendComment gets all collected results. For example, three files mean three
     * sequential requests and then one comment. Any failure shows the error dialog and ends the
     * chain with nothing sent.
     */
    private void uploadAttachments(List<AttachFile> attachFiles, int index,
        List<Attachment> resultAttachments) {
        int userId = sessionCode;
        try {
            // Content type codes map to the upload's file-type value: 0 IMAGE, 1 VIDEO, 2 AUDIO, 3
            // DOCUMENT, anything else ETC.
            int type = attachFiles.get(index).getContentType();
            String typeStr;

            switch (type) {
                case 0:
                    typeStr = "IMAGE";
                    break;

                case 1:
                    typeStr = "VIDEO";
                    break;

                case 2:
                    typeStr = "AUDIO";
                    break;

                case 3:
                    typeStr = "DOCUMENT";
                    break;

                default:
                    typeStr = "ETC";
            }

            Map<String, String> params = new HashMap<>();
            params.put("regId", "" + userId);
            params.put("file-type", typeStr);

            FileTransferApi.FilePart filePart;

            // Images are sent as bytes from BitmapUtils.readImageBytes. If that throws, the raw
            // file bytes are read instead. Other types are sent by path.
            if (type == 0) {
                byte[] byteArray;

                try {
                    BitmapFactory.decodeFile(attachFiles.get(index).getFilePath());
                    byteArray = BitmapUtils.readImageBytes(
                        this,
                        attachFiles.get(index).getFilePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        byteArray = FileUtils.readFileToByteArray(new File(attachFiles.get(index).getFilePath()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppLogger.debug(LOG_TAG, "11111");
                        showUploadError();
                        return;
                    }
                }

                filePart = new FileTransferApi.FilePart("file", attachFiles.get(index).getOriginFileName(), byteArray);
            } else {
                filePart = new FileTransferApi.FilePart("file", attachFiles.get(index).getOriginFileName(),
                    attachFiles.get(index).getFilePath());
            }

            MultipartHttpClient.executeAsync(
                new MultipartHttpClient.RequestCallback<FileListResult>() {

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        AppLogger.error("TEST", "onFailure, errMsg : " + errorCode);
                        showUploadError();
                    }

                    @Override
                    public void onProgress(int total, int progress) {
                        AppLogger.debug(LOG_TAG,
                            "UploadRequest onProgress, total : " + total + ", progress : "
                                + progress);
                    }

                    @Override
                    public void onSuccess(FileListResult result, String response) {
                        try {
                            List<FileListResult.FileItem> fileDt = result.files;

                            AppLogger.error(LOG_TAG, "onResponse response : " + result.toString());

                            // One picked file may return several FileItems. Each becomes an
                            // Attachment whose fileName slot holds the file id, which sendComment
                            // joins into the content string.
                            for (FileListResult.FileItem item : fileDt) {
                                resultAttachments.add(new Attachment("", "" + item.fileId, item.fileName,
                                    result.url + item.filePath, item.fileSize, item.fileType));
                            }

                            // upload one file after another, then send the comment
                            if (index == attachFiles.size() - 1) {
                                sendComment(resultAttachments);
                            } else {
                                uploadAttachments(attachFiles, index + 1, resultAttachments);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.error(LOG_TAG, "onResponse, Exception : " + e.getMessage());

                            showUploadError();
                        }
                    }

                }, params, Arrays.asList(filePart), AppConfig.UploadUrls.taskUploadUrl(), "");
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.debug(LOG_TAG, "11111");
            showUploadError();
        }
    }

    /**
     * The progress shown here is hidden by sendComment or by showUploadError.
     */
    private void submitComment() {
        mImm.hideSoftInputFromWindow(mTalkEditTxt.getWindowToken(), 0);
        mentionMenu.dismiss();
        mDialogManager.showProgress();

        if (mAttachments != null && mAttachments.size() > 0) {
            uploadAttachments(mAttachments, 0, new ArrayList<Attachment>());
        } else {
            sendComment(null);
        }
    }

    @Override
    public void onUpdate(int what, int key, int value, Object data1, Object data2) {

    }

    @Override
    protected void initData(Bundle saveInstanceState) {
        // Missing extras leave the title null and both ids 0. A null intent is only logged.
        mIntent = getIntent();
        if (mIntent != null) {
            mMainTitle = mIntent.getStringExtra("PROJECT_TITLE");
            mProjectId = mIntent.getIntExtra("PROJECT_ID", 0);
            mTopicId = mIntent.getIntExtra("PROJECT_TOPIC_ID", 0);
            mIsFocus = mIntent.getBooleanExtra("PROJECT_WRITE_REPLY", false);
            AppLogger.debug(LOG_TAG,
                "recevied mProjectId is " + mProjectId + ", mTopicId:" + mTopicId
                    + ", mainTitle:" + mMainTitle);
        } else {
            AppLogger.debug(LOG_TAG, "recevied intent is null");

        }

        mTalkEditTxt = (EditText) findViewById(R.id.et_message_edit_view);
        mTalkEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text at all enables send, and each change also re-runs mention matching.
                boolean canSend = s.length() > 0;

                if (canSend) {
                    findViewById(R.id.btn_talk_send).setEnabled(true);
                } else {
                    findViewById(R.id.btn_talk_send).setEnabled(false);
                }

                updateMentionList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The watcher fires only on later changes, so the initial enabled state is set here from
        // the current text.
        if (mTalkEditTxt.getText().toString().length() > 0) {
            findViewById(R.id.btn_talk_send).setEnabled(true);
        } else {
            findViewById(R.id.btn_talk_send).setEnabled(false);
        }

        findViewById(R.id.btn_talk_send).setOnClickListener(this);
        findViewById(R.id.btn_attach).setOnClickListener(this);
        findViewById(R.id.ln_talk_emoticon_view).setVisibility(View.GONE);

        TextView tvTitle = (TextView) findViewById(R.id.tv_mainTitle);
        tvTitle.setText(mMainTitle);

        findViewById(R.id.btn_icon_back).setOnClickListener(this);

        findViewById(R.id.btn_icon_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_icon_menu).setOnClickListener(this);
        findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_search).setOnClickListener(this);

        // The profile request goes out before the project detail. The detail request is skipped
        // when no valid project id was passed.
        requestProfile();

        mImm = (InputMethodManager) baseContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mChatMenuPopup = new MenuPopup(baseContext, findViewById(R.id.ln_attach_menu),
            attachMenuListener);

        if (mProjectId > 0) {
            requestProjectDetail();
        }

        mentionMenu = new MentionMenu(baseContext, findViewById(R.id.ln_bottom_panel),
            new Function2<OrgMember, KeywordQuery, Unit>() {
                @Override
                public Unit invoke(OrgMember item, KeywordQuery keywordQuery) {
                    // Replaces the typed range [offset, limit) with a one-character "#" carrying
                    // the MentionSpan, followed by a space. For example, a range of 3 to 6 becomes
                    // "#" at 3 and a space at 4.
                    SpannableStringBuilder mentionSpannable = new SpannableStringBuilder("#");
                    mentionSpannable.setSpan(
                        new MentionSpan(ProjectTopicMainActivity.this, item),
                        0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    mTalkEditTxt.getText().delete(keywordQuery.getOffset(), keywordQuery.getLimit());
                    mTalkEditTxt.setMovementMethod(LinkMovementMethod.getInstance());
                    mTalkEditTxt.getText().insert(keywordQuery.getOffset(), mentionSpannable);

                    mTalkEditTxt.getText().insert(keywordQuery.getOffset() + mentionSpannable.length(), " ");

                    return null;
                }
            });

        // Cleared before loading so a repeated initData does not duplicate the candidates.
        mRoomMemberList.clear();
        mRoomMemberList.addAll(ProjectMemberCache.Companion.getInstance().getProjectMembers(mProjectId));

        mTopicImages = (HorizontalScrollView) findViewById(R.id.topic_images_horizontal_scroll);
    }

    @Override
    public void onTopicChanged(int topicCount, int todoCount) {
    }

    @Override
    public void bindView(View convertView) {

    }

    @Override
    public String getItemTitle() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature is requested before setContentView, as Android requires. The listener
        // registered here is removed in onDestroy.
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.project_main);

        UpdateManager.getInstance().addListener(this);
        initData(savedInstanceState);
    }

    @Override
    protected boolean shouldFinishOnBack() {
        // Hides the keyboard and the mention menu, then returns false.
        AppLogger.error(LOG_TAG, "handleOnBackPressed, mCurrentTab : " + mCurrentTab);

        hideKeyboard();
        mentionMenu.dismiss();

        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.error(LOG_TAG, "^^^^^ ProjectSubMainActivity : onNewIntent call !!!, this = " + this);
    }

    @Override
    protected void onResume() {

        // Both requests run on every resume, so returning from any screen reloads the image strip,
        // the header and the tab counts.
        setKeepScreenOn(true);

        AppLogger.error(LOG_TAG, "^^^^^ MainActivity : onResume call !!!, this = " + this + ", mCurrentTabPosition:" + mCurrentTabPosition);

        requestProjectFiles();
        requestTopicDetail();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UpdateManager.getInstance().removeListener(this);
        AppLogger.error(LOG_TAG, "^^^^^ ProjectSubMainActivity : onDestroy call !!!, this = " + this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLogger.error(LOG_TAG, "onActivityResult here 0 ");

        // A vote or schedule write that returns RESULT_OK asks each attached fragment of that type
        // to reload.
        if (requestCode == REQUEST_CODE_VOTE_WRITE && resultCode == RESULT_OK) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) != null && fragments.get(i) instanceof VoteListFragment) {
                    VoteListFragment pFragment = (VoteListFragment) fragments.get(i);

                    if (pFragment != null) {
                        pFragment.requestVotes(true, -1);
                    }
                }
            }

        } else if (requestCode == REQUEST_CODE_SCHEDULE_WRITE && resultCode == RESULT_OK) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) != null && fragments.get(i) instanceof ProjectSubScheduleSearchFragment) {
                    ProjectSubScheduleSearchFragment pFragment = (ProjectSubScheduleSearchFragment) fragments.get(i);

                    if (pFragment != null) {
                        pFragment.fetchPage(true, -1, -1);
                    }
                }
            }

        } else if (requestCode == REQUEST_CODE_TODO_WRITE && resultCode == RESULT_OK) {
            getSupportFragmentManager().getFragments();

        } else if (requestCode == REQUEST_CODE_ATTACHMENT && resultCode == RESULT_OK) {
            AppLogger.error(LOG_TAG, "onActivityResult here");

            @SuppressWarnings("unchecked")
            List<AttachFile> attachments = (List<AttachFile>) (List) data.getParcelableArrayListExtra("list");
            data.getStringArrayListExtra("deleteList");

            AppLogger.error(LOG_TAG, "onActivityResult here size:" + attachments.size());

            List<AttachFile> newAttachments = new ArrayList<>();

            for (AttachFile attachFile : attachments) {
                AppLogger.error(LOG_TAG, "onActivityResult, select attach : " + attachFile.getFilePath());

                boolean isExist = false;
                for (AttachFile attach : mAttachments) {
                    String pickedPath = mPickedPaths.containsKey(attach.getFilePath()) ? mPickedPaths.get(attach.getFilePath()) : attach.getFilePath();
                    if (pickedPath.equals(attachFile.getFilePath())) {
                        AppLogger.error(LOG_TAG, "onActivityResult, \uc911\ubcf5\uc544\uc774\ud15c");
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    // Once ten local files are held, a new pick shows the toast and ends the loop.
                    // With 9 held and 3 new picks, only the first is added.
                    if (mAttachments.size() >= 10) {
                        Toast.makeText(ProjectTopicMainActivity.this,
                            getString(R.string.talk_max_attachment, 10),
                            Toast.LENGTH_SHORT).show();
                        break;
                    }
                    newAttachments.add(attachFile);

                    // content uris are copied to the cache on Android 11 and later
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        String pickedPath = attachFile.getFilePath();
                        copyToTempFile(attachFile);
                        mPickedPaths.put(attachFile.getFilePath(), pickedPath);
                    }
                    mAttachments.add(attachFile);
                }
            }

            // Rows are added only for the newly accepted items, because earlier ones already have
            // rows.
            addAttachmentViews(newAttachments, null);
            updateAttachmentCount();
        } else if (requestCode == REQUEST_CODE_MEMBER && resultCode == RESULT_OK) {

            requestProjectDetail();

        } else {
            AppLogger.error(LOG_TAG, "onActivityResult here");

        }
    }

    /**
     * The result returns under REQUEST_CODE_VOTE_WRITE, which reloads the attached vote lists.
     */
    public void openVoteWriteFrom() {
        startActivityForResult(new Intent(ProjectTopicMainActivity.this, VoteWriteActivity.class).
            putExtra("projectId", mProjectId).
            putExtra("projectTitle", mProjectItemDto.title).
            putExtra("projectTopicId", mTopicId).
            putExtra("projectTopicTitle", mTopicItemDt.subject), REQUEST_CODE_VOTE_WRITE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_icon_back) {
            handleBackPress();

            return;
        } else if (v.getId() == R.id.btn_icon_menu) {
            // The side menu exists once the project and topic details have arrived.
            if (mSideMenuAdapter == null) {
                return;
            }
            boolean isHost;
            if (mProjectItemDto.creatorUserId.equals("" + sessionCode)
                || sessionCode == mTopicItemDt.managerUserId
                || sessionCode == mTopicItemDt.hostId) {
                isHost = true;
            } else {
                isHost = false;
            }

            AppLogger.debug(LOG_TAG, "project btn_icon_menu isHost:" + isHost);

            Boolean isPin = Boolean.FALSE;

            if (mTopicItemDt != null) {
                String pinYn = mTopicItemDt.pinYn;

                if (pinYn != null) {
                    isPin = "Y".equals(pinYn);
                }
            }

            mSideMenuAdapter.populateMenu(sessionCode, isHost,
                isPin,
                mProjectItemDto.status == 0
                    && mTopicItemDt.completeStatus == 0, mIsObserver,
                mTopicItemDt.upperId == 0);

            mSideMenuAdapter.toggleDrawer();

            return;
        } else if (v.getId() == R.id.btn_icon_overflow_menu) {

            AppLogger.debug(LOG_TAG, "project btn_icon_menu");
            showOptionMenu();

            return;
        } else if (v.getId() == R.id.btn_search) {

            setSearchMode(mIsSearchMode ? false : true);

            return;
        } else if (v.getId() == R.id.btn_talk_send) {

            // Sending needs an editable topic and non-empty text. A message dialog is shown first,
            // and the comment is submitted only when it is dismissed.
            if (mProjectStatus != 1 && mTalkEditTxt.getText().toString().length() > 0) {
                mDialogManager.showMessageWithListener(
                    baseContext.getString(R.string.proejct_alert_msg),
                    getResources().getString(R.string.set_setting_val_ok),
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            submitComment();
                        }
                    });
            }

            return;
        } else if (v.getId() == R.id.btn_attach && mProjectStatus != 1) {

            mImm.hideSoftInputFromWindow(mTalkEditTxt.getWindowToken(), 0);
            mChatMenuPopup.setItems(AttachMenuItem.listDefaultItems(false));
            mChatMenuPopup.refresh();
            mChatMenuPopup.show();
        }

    }

    private void setupTabs() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();

        mTabViewPager = (ViewPager) findViewById(R.id.pager);
        // Uses the same read-only rule as mProjectStatus, and is computed from the details held
        // when the tabs are built.
        int tempStatus = 0;
        mTabViewPager.setClipToPadding(false);
        mTabViewPager.setPageMargin(
            KeyboardUtils.dpToPx(baseContext, 6));
        // With five tabs, keeping 3 pages on each side means pages 0 to 3 are alive while the
        // reply tab is shown.
        mTabViewPager.setOffscreenPageLimit(3);

        mTabAdapter = new ProjectTopicTabAdapter(this, mTabHost, mTabViewPager);

        // All five tabs share this one Bundle. Most values go in under two key spellings, such as
        // PROJECT_ID and projectId, plus the observer flag and the manager item.
        Bundle bundle = new Bundle();
        bundle.putInt("PROJECT_ID", mProjectId);
        if (mIsObserver || mProjectItemDto.status == 1 || mTopicItemDt.completeStatus == 1) {
            tempStatus = 1;
        }
        bundle.putInt("PROJECT_STATUS", tempStatus);
        bundle.putInt("PROJECT_TOPIC_ID", mTopicId);
        bundle.putString("PROJECT_TITLE", mProjectItemDto.title);
        bundle.putString("projectTopicTitle", mTopicItemDt.subject);

        bundle.putInt("projectId", mProjectId);
        bundle.putString("projectTitle", mProjectItemDto.title);
        bundle.putInt("projectTopicId", mTopicId);
        bundle.putString("projectTopicTitle", mTopicItemDt.subject);
        bundle.putInt("projectTitleView", 1);
        bundle.putInt("projectStatus", tempStatus);
        bundle.putSerializable("PROJECT_TOPIC_MANAGER_ITEM", mTopicCreateItemDto);
        bundle.putBoolean("projectObserver", mIsObserver);
        AppLogger.error(LOG_TAG,
            "send mTopicCreateItemDto upperId:" + mTopicCreateItemDto.upperId + ", managerName:"
                + mTopicCreateItemDto.managerName + ", managerCompany:" + mTopicCreateItemDto.managerCompany
                + ", managerDeptName:" + mTopicCreateItemDto.managerDeptName);

        AppLogger
            .error(LOG_TAG, "send mProjectId:" + mProjectId + ", mTopicId:" + mTopicId + ", mIsObserver:" + mIsObserver + ", tempStatus:" + tempStatus);

        // The order of these calls sets the pager positions that TAB_INDEX_* and onTabChanged rely
        // on.
        mTabAdapter.addTab(mTabHost.newTabSpec(REPLY_TAB).setIndicator(createTabView(REPLY_TAB)),
            ProjectTopicDetailFragment.class, bundle);
        mTabAdapter.addTab(
            mTabHost.newTabSpec(FILE_TAB).setIndicator(createTabView(FILE_TAB)),
            ProjectFileListFragment.class, bundle);
        mTabAdapter.addTab(mTabHost.newTabSpec(TODO_TAB).setIndicator(createTabView(TODO_TAB)),
            TodoListFragmentV2.class, bundle);
        mTabAdapter.addTab(
            mTabHost.newTabSpec(SCHEDULE_TAB).setIndicator(createTabView(SCHEDULE_TAB)),
            ProjectSubScheduleSearchFragment.class, bundle);
        mTabAdapter.addTab(mTabHost.newTabSpec(VOTE_TAB).setIndicator(createTabView(VOTE_TAB)),
            VoteListFragment.class, bundle);

        mTabHost.setCurrentTabByTag(mDefaultTab);
    }

    private void refreshTabCnt() {
        AppLogger.error(LOG_TAG, "PROJT0115 refreshTabCnt");
        tv_post.setText(getString(R.string.ln_proj_title_reply) + "(" + mTopicItemDt.replyCnt + ")");
        tv_file.setText(getString(R.string.ln_proj_title_file) + "(" + mTopicItemDt.fileCnt + ")");
        tv_todo.setText(getString(R.string.ln_proj_title_todo) + "(" + mTopicItemDt.todoCnt + ")");
        tv_todo_cnt.setVisibility(mTopicItemDt.unreadTodoCnt > 0 ? View.VISIBLE : View.GONE);
        tv_schedule.setText(
            getString(R.string.ln_proj_title_schedule) + "(" + mTopicItemDt.scheduleCnt + ")");
        tv_schedule_cnt.setVisibility(mTopicItemDt.unreadScheduleCnt > 0 ? View.VISIBLE : View.GONE);
        tv_vote.setText(getString(R.string.ln_proj_title_vote) + "(" + mTopicItemDt.voteCnt + ")");
        tv_vote_cnt.setVisibility(mTopicItemDt.unreadVoteCnt > 0 ? View.VISIBLE : View.GONE);
    }

    private View createTabView(String tabId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View tabView = inflater.inflate(R.layout.item_topic_tab, null);

        // Each tab's title and counter views are stored in fields so refreshTabCnt can rewrite
        // them later without looking them up.
        TextView titleTextView = (AppCompatTextView) tabView.findViewById(R.id.title);

        TextView counterTextView = (TextView) tabView.findViewById(R.id.counter);
        counterTextView.setVisibility(View.GONE);

        TextView topmessage = (TextView) tabView.findViewById(R.id.topic_message);
        topmessage.setVisibility(View.GONE);

        // auto-size the tab title
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(titleTextView, 1);
        // Uniform autosize from 8 to 15 dp in steps of 2 gives the sizes 8, 10, 12 and 14. This
        // call replaces the default configuration set on the line before.
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleTextView, 8, 15, 2,
            TypedValue.COMPLEX_UNIT_DIP);

        if (REPLY_TAB.equals(tabId)) {
            titleTextView.setText(R.string.ln_proj_title_reply);
            tv_post = titleTextView;
            titleTextView.append("(" + mTopicItemDt.replyCnt + ")");
            tv_post_cnt = (TextView) tabView.findViewById(R.id.counter);
            tv_post_cnt.setVisibility(View.GONE);
        } else if (FILE_TAB.equals(tabId)) {
            titleTextView.setText(R.string.ln_proj_title_file);

            tv_file = titleTextView;

            titleTextView.append("(" + mTopicItemDt.fileCnt + ")");

            tv_file_cnt = (TextView) tabView.findViewById(R.id.counter);
            tv_file_cnt.setVisibility(View.GONE);
        } else if (TODO_TAB.equals(tabId)) {
            titleTextView.setText(R.string.ln_proj_title_todo);

            tv_todo = titleTextView;

            titleTextView.append("(" + mTopicItemDt.todoCnt + ")");

            tv_todo_cnt = (TextView) tabView.findViewById(R.id.counter);
            tv_todo_cnt.setVisibility(mTopicItemDt.unreadTodoCnt > 0 ? View.VISIBLE : View.GONE);
        } else if (SCHEDULE_TAB.equals(tabId)) {
            titleTextView.setText(R.string.ln_proj_title_schedule);

            tv_schedule = titleTextView;

            titleTextView.append("(" + mTopicItemDt.scheduleCnt + ")");

            tv_schedule_cnt = (TextView) tabView.findViewById(R.id.counter);
            tv_schedule_cnt.setVisibility(mTopicItemDt.unreadScheduleCnt > 0 ? View.VISIBLE : View.GONE);
        } else if (VOTE_TAB.equals(tabId)) {
            titleTextView.setText(R.string.ln_proj_title_vote);
            tv_vote = titleTextView;

            titleTextView.append("(" + mTopicItemDt.voteCnt + ")");

            tv_vote_cnt = (TextView) tabView.findViewById(R.id.counter);
            tv_vote_cnt.setVisibility(mTopicItemDt.unreadVoteCnt > 0 ? View.VISIBLE : View.GONE);
        }

        return tabView;
    }

    // Entry points for the protocol response handler.
    static String getLogTag() {
        return LOG_TAG;
    }

    static void onProjectDetailFrom(ProjectTopicMainActivity activity, PROJT0005Requester requester) {
        activity.onProjectDetailReceived(requester);
    }

    static void onTopicDetailFrom(ProjectTopicMainActivity activity, PROJT0115Requester requester) {
        activity.onTopicDetailReceived(requester);
    }

    static void onProjectFilesFrom(ProjectTopicMainActivity activity, PROJT0301Requester requester) {
        activity.onTopicFilesReceived(requester);
    }

    static void clearAttachmentViewsFrom(ProjectTopicMainActivity activity) {
        activity.clearAttachmentViews();
    }

    static void requestTopicDetailFrom(ProjectTopicMainActivity activity) {
        activity.requestTopicDetail();
    }

    static void setBottomButtonsFrom(ProjectTopicMainActivity activity, boolean visible) {
        activity.setBottomButtonsVisible(visible);
    }

    static void updateAttachmentCountFrom(ProjectTopicMainActivity activity) {
        activity.updateAttachmentCount();
    }

    /**
     * These accessors return the live fields, so changes made through them show up in the
     * activity's own lists.
     */
    static EditText getCommentInput(ProjectTopicMainActivity activity) {
        return activity.mTalkEditTxt;
    }

    static List<AttachFile> getAttachments(ProjectTopicMainActivity activity) {
        return activity.mAttachments;
    }

    static List<Attachment> getUploadedFiles(ProjectTopicMainActivity activity) {
        return activity.mUploadedFiles;
    }

    static void setMaxFileSize(ProjectTopicMainActivity activity, long maxFileSize) {
        activity.mMaxFileSize = maxFileSize;
    }

    // Pager adapter that keeps the TabHost and the ViewPager in sync
    public class ProjectTopicTabAdapter extends FragmentPagerAdapter
        implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
        /**
         * mTabs keeps the addTab order, which is also the page order used by getItem and getCount.
         */
        private final Context mContext;
        private final TabHost mTabHost;
        private final ViewPager mViewPager;
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

        final class TabInfo {
            private final String tag;
            private final Class<?> clss;
            private final Bundle args;
            /**
             * Holds the instance most recently created by getItem for this tab.
             */
            private Fragment fragment;

            TabInfo(String _tag, Class<?> _class, Bundle _args) {
                tag = _tag;
                clss = _class;
                args = _args;
            }
        }

        /**
         * TabHost needs content for every spec, but the pages live in the ViewPager, so each tab
         * gets an empty zero-size view.
         */
        class DummyTabContentFactory implements TabHost.TabContentFactory {
            private final Context mContext;

            public DummyTabContentFactory(Context context) {
                mContext = context;
            }

            @Override
            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        public ProjectTopicTabAdapter(FragmentActivity activity, TabHost tabHost,
            ViewPager pager) {
            super(activity.getSupportFragmentManager());

            mContext = activity;
            mTabHost = tabHost;
            mViewPager = pager;
            // Registering for tab changes lets a tab tap move the pager through onTabChanged.
            tabHost.setOnTabChangedListener(this);
            // The adapter is registered with the pager twice here, once through setAdapter and once through
            // addOnPageChangeListener.
            pager.setAdapter(this);
            pager.addOnPageChangeListener(this);
        }

        /**
         * Called with the index of the tab being added. Only tabs 1, 2 and 4 get a replacement
         * click listener, which selects the page through onPageSelected if it is not already
         * current. Tabs 0 and 3 keep TabHost's own click handling.
         */
        private void addTabClickListener(int tab_cnt) {
            AppLogger.debug(LOG_TAG, "addListener tab_cnt:" + tab_cnt);

            if (tab_cnt == 2) {
                mTabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCurrentTabPosition != 2) {
                            ProjectTopicTabAdapter.this.onPageSelected(2);
                        }
                    }
                });
            } else if (tab_cnt == 1) {
                mTabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCurrentTabPosition != 1) {
                            ProjectTopicTabAdapter.this.onPageSelected(1);
                        }
                    }
                });
            } else if (tab_cnt == 4) {
                mTabHost.getTabWidget().getChildAt(4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCurrentTabPosition != 4) {
                            ProjectTopicTabAdapter.this.onPageSelected(4);
                        }
                    }
                });
            }
        }

        /**
         * Broadcasts through UpdateManager. This activity is itself a listener, but its onUpdate
         * does nothing.
         */
        private void notifyUpdater(int what, int key, int value, Object data1, Object data2) {
            UpdateManager.getInstance().notifyUpdate(what, key, value, data1, data2);
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // Builds a new fragment from the stored class and arguments. FragmentPagerAdapter
            // calls getItem only when it has no fragment stored for that position.
            info.fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
            return info.fragment;
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            tabSpec.setContent(new DummyTabContentFactory(mContext));
            String tag = tabSpec.getTag();

            TabInfo info = new TabInfo(tag, clss, args);
            mTabs.add(info);
            mTabHost.addTab(tabSpec);

            // Lets the pager see the new count before the next tab is added.
            notifyDataSetChanged();

            addTabClickListener(mTabCnt);
            mTabCnt++;
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            // hide the keyboard once the pager is idle
            if (state == 0) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                    Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Unfortunately when TabHost changes the current tab, it kindly
            // also takes care of putting focus on it when not in touch mode.
            // This hack tries to prevent this from pulling focus out of our
            // ViewPager.
            TabWidget widget = mTabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // setCurrentTab fires onTabChanged, which syncs the pager and the visible panels.
            mTabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);

            AppLogger.debug(LOG_TAG, "onPageSelected:" + position);

            AppLogger.debug(LOG_TAG,
                "919 Linked projectId:" + mProjectId + ", title:" + mProjectItemDto.title + ", tid:"
                    + mTopicId + ", subject:" + mTopicItemDt.subject + ", status:"
                    + mProjectItemDto.status);
        }

        @Override
        public void onTabChanged(String tabId) {
            int position = mTabHost.getCurrentTab();
            mViewPager.setCurrentItem(position);

            // Sent on every tab change, including the first selection made by setupTabs.
            notifyUpdater(458752, 0, 0, null, null);

            mPreviousTab = mCurrentTab;
            mCurrentTab = tabId;
            mCurrentTabPosition = position;

            if (position != 0 && position != 1) {
                findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btn_search).setVisibility(View.GONE);
            }

            // observers never get the input panel
            if (mIsObserver) {
                ((LinearLayout) findViewById(R.id.ln_bottom_panel)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.wl_bottom_panel_edit)).setVisibility(View.GONE);
            } else if (mProjectItemDto.status == 0 && mTopicItemDt.completeStatus == 0) {
                ((LinearLayout) findViewById(R.id.ln_bottom_panel)).setVisibility(
                    mCurrentTabPosition > 0 ? View.GONE : View.VISIBLE);
                ((LinearLayout) findViewById(R.id.wl_bottom_panel_edit)).setVisibility(
                    mCurrentTabPosition <= 0 ? View.INVISIBLE : View.GONE);
            }

            // Runs after mCurrentTab is updated, so the status goes to the newly selected tab's
            // fragment.
            updateFragmentCompletion(mProjectStatus);

        }

    }

}

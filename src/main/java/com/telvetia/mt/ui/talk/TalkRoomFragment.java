/*
 * Drives one chat room screen. It binds the message list, the input bar with its emoticon panel,
 * reply and edit modes, the notice banner and the side menu, and turns taps, menu picks and
 * activity results into protocol requests, DAO writes and sends. Room state lives in roomInfo and
 * in the shared paging fields of AbstractTalkRoomFragment; events posted through sendUpdate come
 * back through onUpdate, which first filters them by room and then applies them on the UI thread.
 * Sends, retries and forwards are gated by the isSendLocked flag and a single-thread executor,
 * while forwarded or shared items from arguments or a new intent wait in pending fields until
 * update 1049893 or handleNewIntent sends them. While resumed, the fragment connects to MQTT,
 * publishes "id:name:show|hide" typing payloads on "m-talk/silvy/<roomId>" and lists other typers
 * heard on that topic. The static accessors let the package's helper classes reach private fields
 * and methods.
 */
package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.EmployeeDto;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.LinkPreview;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.ActivityNavigationKt;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.MenuItem;
import com.telvetia.mt.ui.component.MenuPopup;
import com.telvetia.mt.ui.organization.OrganizationDetailDialog;
import com.telvetia.mt.ui.project.ProjectSubMainActivity;
import com.telvetia.mt.ui.schedule.NScheduleDetailActivity;
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkMessageAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.ui.talk.inbox.offline.model.OfflineHandler;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.v2.InboxViewerActivity;
import com.telvetia.mt.ui.talk.menu.AttachMenuItem;
import com.telvetia.mt.ui.talk.menu.RoomMenuItem;
import com.telvetia.mt.ui.todo.TodoDetailActivity;
import com.telvetia.mt.ui.vote.VoteDetailActivity;
import com.telvetia.mt.utils.OnItemActionListener;
import talk.factory.TalkDAOFactory;
import java.io.File;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import net.quavidex.mqttservice.MQTTServiceCommand;
import net.quavidex.mqttservice.MQTTServiceReceiver;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.MentionMenu;
import com.telvetia.mt.ui.talk.adapter.EmoticonPagerAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkSideMenuAdapter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import android.Manifest;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.MessageTextUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.database.MeetingInfo;
import com.telvetia.mt.dto.database.RoomNotice;
import com.telvetia.mt.dto.database.RoomSettings;
import com.telvetia.mt.dto.push.ChatEditInfo;
import com.telvetia.mt.dto.push.talk.TalkQuote;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPTALK204Requester;
import com.telvetia.mt.protocol.talk.V2_PPTALK008;
import com.telvetia.mt.repository.TalkCache;
import com.telvetia.mt.ui.talk.menu.TalkMenuItem;
import com.telvetia.mt.utils.TalkMessageUtil;
import java.util.ArrayList;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.method.ArrowKeyMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telvetia.mt.core.utils.SearchUtils;
import com.telvetia.mt.dto.KeywordQuery;
import com.telvetia.mt.protocol.notice.PPNOTI001Requester;
import com.telvetia.mt.protocol.talk.PPROOM006Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.service.RtcPreferences;
import com.telvetia.mt.service.TalkSyncService;
import com.telvetia.mt.utils.AsyncTaskRunner;
import com.telvetia.mt.utils.ResultCallback;
import com.telvetia.mt.utils.img.ImageLoader;
import app.emoticon.DefaultEmoticon;
import app.emoticon.Emoticon;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import androidx.core.content.FileProvider;
import com.telvetia.mt.core.ui.component.cropimage.UriImage;
import com.telvetia.mt.core.ui.component.cropimage.manager.CropImageManager2;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.BitmapUtils;
import com.telvetia.mt.protocol.notice.PPNOTI004Requester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.telvetia.mt.protocol.talk.PPBOOK001Requester;
import com.telvetia.mt.protocol.talk.PPROOM010Requester;
import com.telvetia.mt.protocol.talk.PPROOM011Requester;
import com.telvetia.mt.ui.facetalk.FaceTalkActivity;
import com.telvetia.mt.ui.meeting.RTCRootActivity;
import com.telvetia.mt.ui.notice.RoomNoticeActivity;
import com.telvetia.mt.ui.organization.OrganizationTreeActivity;
import com.telvetia.mt.ui.schedule.NScheduleSearchActivity;
import com.telvetia.mt.ui.talk.inbox.offline.list.OfflineInboxFileListActivity;
import com.telvetia.mt.ui.todo.v2.TodoListActivityV2;
import com.telvetia.mt.ui.vote.VoteMainActivity;
import image.ImageItem;
import android.database.Cursor;
import android.provider.MediaStore;
import kotlin.jvm.functions.Function1;
import com.telvetia.mt.core.ui.component.viewpagerindicator.CirclePageIndicator;
import com.telvetia.mt.core.utils.StorageUtils;
import com.telvetia.mt.protocol.talk.V2_PPTALK301_GegReservePolicy;
import com.telvetia.mt.ui.component.emoticon.items.EmoticonGroup;
import com.telvetia.mt.ui.mediabox.AudioRecorderActivity;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.VideoPickActivity;
import app.emoticon.EmoticonManager;
import app.emoticon.EmoticonType;
import java.util.Collections;
import android.content.ContentUris;
import android.text.method.LinkMovementMethod;
import androidx.loader.content.Loader;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.dto.ShareData;
import com.telvetia.mt.ui.dialog.ListDialog;
import kotlin.jvm.functions.Function2;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import kotlin.Unit;
import app.mention.MentionSpan;
import app.result.ValueHolder;
import android.app.Activity;
import com.telvetia.mt.dto.BookmarkRequest;
import com.telvetia.mt.dto.IndexedStringMap;
import com.telvetia.mt.dto.TalkMessageDto;
import android.app.KeyguardManager;
import android.os.Bundle;
import android.view.Window;
import androidx.core.view.WindowInsetsControllerCompat;
import com.telvetia.mt.dto.ShareFile;
import com.telvetia.mt.dto.TalkForwardDto;
import com.telvetia.mt.protocol.talk.PPROOM001Requester;
import com.telvetia.mt.service.TalkMessageSender;
import com.telvetia.mt.ui.main.MainActivity;
import java.util.Iterator;
import android.provider.DocumentsContract;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.ui.cropimg.CropImageActivity;
import com.vincent.filepicker.filter.entity.BaseFile;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;
import com.vincent.filepicker.filter.entity.VideoFile;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import androidx.core.content.ContextCompat;
import com.telvetia.mt.dao.EmoticonRecordStore;
import com.telvetia.mt.dto.Notice;
import com.telvetia.mt.protocol.notice.PPNOTI003Requester;
import com.telvetia.mt.protocol.talk.PPROOM_EX_RoomExit;
import com.telvetia.mt.ui.component.indicator.AVLoadingIndicatorView;
import com.telvetia.mt.ui.talk.adapter.TalkListAdapter;
import util.DpUtil;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.TypedValue;
import android.view.MotionEvent;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import app.config2.ServerConfig;
import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import javax.net.ssl.HttpsURLConnection;
import net.quavidex.mqttservice.MQTTService;

/**
 * onCreateView and resetPageAndReload register this one object as the click, touch, key,
 * item-click, page-change, global-layout, tab and emoticon-select listener for many views, so each
 * callback below decides what to do from the view id it receives.
 */
@SuppressLint("HandlerLeak")
public class TalkRoomFragment extends AbstractTalkRoomFragment
        implements ViewTreeObserver.OnGlobalLayoutListener, EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.EmoticonSelectListener, View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, View.OnKeyListener {

    private static final int MAX_ITEMS = 100;
    private static final String mentionPrefix = "@";

    private View bottomView;
    /**
     * Spacer under the input bar that holds the keyboard's space while the emoticon panel replaces
     * the keyboard; applyEdgeToEdge gives it the saved keyboard height, and its visibility tells
     * the insets listener whether the panel was opened by the button.
     */
    private View footerSpacer;

    // 화면 이름
    private String screenName = "Talk";
    /**
     * Display names of other members who are typing now, taken from MQTT payloads. LinkedHashSet
     * keeps the order in which names first arrived and ignores a repeated "show" for a name
     * already listed, so the subtitle names each typer once.
     */
    private LinkedHashSet<String> pendingIds = new LinkedHashSet<>();

    /**
     * Receives the typing payloads published by buildRoomTag on other devices. It is registered in
     * onResume and unregistered in onPause, so typing state is only tracked while the screen is in
     * front.
     */
    private MQTTServiceReceiver mqttService = new MQTTServiceReceiver() {
        private static final String TAG = "MQTTServiceReceiver";

        @Override
        public void onConnectionStatus(Context context, boolean connected) {
        }

        @Override
        public void onConnectionSuccessful(Context context, String requestId) {
            AppLogger.error(TAG, "Connected!");
        }

        @Override
        public void onException(Context context, String requestId, Exception exception) {
            exception.printStackTrace();
            AppLogger.error(TAG, requestId + " exception");
        }

        @Override
        public void onMessageArrived(Context context, String topic, byte[] payload) {
            // Only topics under the typing prefix are handled; the room id at the end of the topic
            // is not checked here, because the only subscriptions made are for this room's topic.
            if (!topic.startsWith("m-talk/silvy/")) {
                AppLogger.error(TAG, "NOT TOPIC_PREFIX ");
                return;
            }
            AppLogger.error(TAG, "New message on " + topic + ":  " + new String(payload));

            // payload: sender id, display key, show/hide action
            String[] array = (new String(payload)).split(":");
            // A payload is handled only when it splits into exactly three parts. For example
            // "12:Kim:show" gives id "12", key "Kim" and action "show"; a name that itself
            // contains ':' gives more than three parts and is ignored.
            if (array.length == 3) {
                String id = array[0];
                String key = array[1];
                String action = array[2];

                // 본인의 메세지가 아니라면..
                if (!Integer.toString(getCurrentUserId()).equals(id)) {
                    // Any action other than "show", including "hide", removes the name, so an
                    // unknown action can never leave a stale entry.
                    if ("show".equals(action)) {
                        getSelectedItemKeys(TalkRoomFragment.this).add(key);
                    } else {
                        getSelectedItemKeys(TalkRoomFragment.this).remove(key);
                    }

                    // With at least one typer, the bottom layout shows and the subtitle is filled
                    // from talk_title_multi_select with the names joined by ", ", e.g. "Kim, Lee".
                    // When the set empties, the layout becomes INVISIBLE so it keeps its space,
                    // and the subtitle text is left as it was.
                    if (getSelectedItemKeys(TalkRoomFragment.this).size() > 0) {
                        getBottomLayout(TalkRoomFragment.this).setVisibility(View.VISIBLE);
                        getSubtitleView(TalkRoomFragment.this).setText(getString(R.string.talk_title_multi_select, TextUtils.join(", ", getSelectedItemKeys(TalkRoomFragment.this))));
                    } else {
                        getBottomLayout(TalkRoomFragment.this).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void onPublishSuccessful(Context context, String requestId, String topic) {
            AppLogger.error(TAG, "Successfully published on topic: " + topic);
        }

        @Override
        public void onSubscriptionError(Context context, String requestId, String topic, Exception exception) {
            AppLogger.debug(TAG, "Can't subscribe to " + topic, exception);
        }

        @Override
        public void onSubscriptionSuccessful(Context context, String requestId, String topic) {
            AppLogger.error(TAG, "Subscribed to " + topic);
        }
    };

    /**
     * Holds a talkId, not a scroll offset: onCreate and handleNewIntent store the first unread
     * message found by findFirstUnreadMessage, or 0. getMode reads it, the row-bound listener
     * searches for it, and btn_service_restart scrolls to it and resets it to 0.
     */
    private int lastScrollPosition = 0;
    private int editCount = 1;
    private int selectedTabIndex = 0;
    private Uri captureUri = null;
    private boolean isSearchComplete = false;
    private boolean isFirstLoad = true;
    private boolean isEmoticonShown = false;
    private int scrollOffset = 0;
    /**
     * The btn_service_restart view. The row-bound listener hides it once the unread target scrolls
     * into view, and refreshState hides it on each refresh.
     */
    private Button actionButton = null;
    private boolean isPaused = false;

    /**
     * Main-looper handler used by checkDoubleClick to delay single taps.
     * removeCallbacksAndMessages(null) there clears every pending delayed tap, not only the one
     * for the view tapped twice.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Handed to the message adapter for taps on phone numbers, links and emails inside message
     * text; it routes them to onTextLinkClick, and applyLinkClick calls it again after the
     * double-tap delay.
     */
    protected OnItemActionListener linkHandler = this::onTextLinkClick;

    /**
     * One listener for every clickable child of a message row. The adapter stores the row position
     * as the view tag, and the view id picks the action; a view may be reached twice, first on the
     * tap and again when checkDoubleClick replays it after 300 ms.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view without a position tag is not a message row child. The bound check also drops
            // taps on rows whose position is past the end after the list shrank.
            if (v.getTag() == null) {
                return;
            }

            int position = (Integer) v.getTag();
            if (position >= messageAdapter.getCount()) {
                return;
            }

            TalkMessage talk = messageAdapter.getItem(position);

            // Taps are ignored while any dialog is open, so a tap behind a dialog cannot start a
            // second action.
            if (null == talk || dialogManager.isShowing()) {
                return;
            }

            // A view marked "LINK_CLICK" under this tag key was just handled as a link inside the
            // text, so the row's own action is skipped.
            if ("LINK_CLICK".equals(v.getTag(R.string.web_view))) {
                AppLogger.debug(getLogTag(), "mClickListener ==> link click!");
                return;
            }

            // First tap: checkDoubleClick marks the view, schedules this same onClick after 300 ms
            // and returns true. On the replay, runOnClick has tagged it "CLICK", so
            // checkDoubleClick clears the tag and returns false, and the action below runs. A
            // second tap within 300 ms cancels the replay and sends an acknowledgement instead.
            boolean consume = dispatchMessageTouch(TalkRoomFragment.this, v, talk, () -> TalkRoomFragment.this.clickListener.onClick(v));
            if (consume) {
                return;
            }

            AppLogger.debug(getLogTag(), "mClickListener ==> position:" + position + ", tid:" + talk.talkId);
            AppLogger.debug(getLogTag(), "mClickListener ==> mAdapter.size():" + messageAdapter.getCount());

            // The check box area opens the profile of the employee in sourceData; the user's own
            // id goes to SettingsMyProfileActivity and any other id to OrganizationDetailDialog,
            // both with a type-0 OrgMember built from that id alone.
            if (v.getId() == R.id.chk || v.getId() == R.id.uncheck) {
                EmployeeDto employee = talk.sourceData;
                if (employee == null) {
                    AppLogger.debug(getLogTag(), "mClickListener ==> forwardOrgSender is null");
                    return;
                }
                int empId = employee.getId();

                OrgMember profile = new OrgMember();
                profile.setType((short) 0);
                profile.setId(empId);

                Intent intent;
                if (empId == session.getUserId()) {
                    intent = new Intent(context, SettingsMyProfileActivity.class);
                } else {
                    intent = new Intent(context, OrganizationDetailDialog.class);
                }
                intent.putExtra("PROFILE_DATA", profile);

                intent.putExtra("IS_TALK_DISABLE", false);
                intent.putExtra("IS_LOCAL", false);
                startActivity(intent);
            } else if (v.getId() == R.id.talk_file_thumb_image) {
                try {
                    // The attachment comes from the view tag stored under R.id.txt_cmnt. A missing
                    // or wrong tag throws inside the try, so the exception is logged and nothing
                    // opens.
                    AttachFile attachFile = (AttachFile) v.getTag(R.id.txt_cmnt);

                    Intent intent = new Intent(context, InboxViewerActivity.class);
                    intent.putExtra("INBOX_TYPE", InboxType.TALK);
                    intent.putExtra("GROUP_ID", roomInfo.messageId);
                    intent.putExtra("CURR_ITEM", attachFile.getUniqueKey());
                    intent.putExtra("VIEW_REVERSE", true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.talk_reply_layout) {
                // Passes the message's quote; startMeeting shows a toast and returns when it is
                // null.
                callStartMeeting(TalkRoomFragment.this, talk.quote);
            } else if (v.getId() == R.id.schedule_layout) {
                Intent intent = new Intent(context, NScheduleDetailActivity.class);
                intent.putExtra("scheduleId", talk.talkData.getScheduleId());
                startActivity(intent);
            } else if (v.getId() == R.id.vote_layout) {
                Intent intent = new Intent(context, VoteDetailActivity.class);
                intent.putExtra("voteId", talk.talkData.getVoteId());
                startActivity(intent);
            } else if (v.getId() == R.id.todo_layout) {
                Intent intent = new Intent(context, TodoDetailActivity.class);
                intent.putExtra("todoId", talk.talkData.getTodoId());
                startActivity(intent);
            } else if (v.getId() == R.id.project_layout) {
                Intent intent = new Intent(context, ProjectSubMainActivity.class);
                intent.putExtra("PROJECT_ID", talk.talkData.getProjectId());
                startActivity(intent);
            } else if (v.getId() == R.id.meeting_image || v.getId() == R.id.meeting_layout) {
                // 문서 회의: the talk's meeting (quote); it carries no talkData
                if (talk.displayType == 50) {
                    callStartMeeting(TalkRoomFragment.this, talk.quote);
                }
                // 회의 시작
                if (talk.talkData != null && "TYPE_MEETING_START".equals(talk.talkData.getType()) && talk.talkData.getMeetingId() > 0) {
                    callStartMeeting(TalkRoomFragment.this, TalkDAOFactory.getMeetingInfoByMeetingId(talk.talkData.getMeetingId()));
                }
                // 회의 종료
                if (talk.talkData != null && "TYPE_MEETING_CLOSE".equals(talk.talkData.getType()) && talk.talkData.getMeetingId() > 0) {
                    // A meeting-close message opens the meeting file viewer titled with the
                    // meeting title, keyed by the talkId and sized by the message's fileCount.
                    startActivity(OfflineInboxFileViewerActivity.createIntentWithTitle(context, InboxType.MEETING, talk.talkData.getMeetingTitle(), talk.talkId, 0, 0, talk.fileCount, -1, true));
                }
            } else if (v.getId() == R.id.more_layout) {
                // "Load more" hides its own button, advances the shared page counter and restarts
                // loader 0. isLoading stays true until the load finishes, and handleNewIntent
                // reads it to decide whether pending forwards can go out now.
                setLoadMoreVisible(false);

                AbstractTalkRoomFragment.currentPage++;
                getLoaderManager().restartLoader(0, null, TalkRoomFragment.this);
                isLoading = true;

                AppLogger.debug(getLogTag(), "mClickListener more_layout click getLoaderManager().restartLoader CallItem");
            } else if (v.getId() == R.id.up_txt || v.getId() == R.id.up_img_start_end
                    || v.getId() == R.id.up_txt_preview || v.getId() == R.id.up_img_preview_start_end
                    || v.getId() == R.id.down_txt || v.getId() == R.id.down_img_start_end
                    || v.getId() == R.id.down_txt_preview || v.getId() == R.id.down_img_preview_start_end
                    || v.getId() == R.id.down_txt_link || v.getId() == R.id.down_img_link_start_end
                    || v.getId() == R.id.up_txt_link || v.getId() == R.id.up_img_link_start_end
                    || v.getId() == R.id.up_txt_reply || v.getId() == R.id.up_img_reply_start_end) {
                // Kind 204 only shows the sending toast. Other kinds post what=3 to
                // messageListHandler, with the position in arg1 and the talkId in arg2.
                if (talk.kind == 204) {
                    Toast.makeText(context, R.string.talk_file_is_sending, Toast.LENGTH_SHORT).show();
                } else {
                    Message message = new Message();
                    message.what = WHAT_DELETE;
                    message.arg1 = position;
                    message.arg2 = talk.talkId;
                    messageListHandler.sendMessage(message);
                }
            } else if (v.getId() == R.id.sender_image || v.getId() == R.id.sender_position) {
                // Profiles open only in rooms that are not anonymous, outside check mode and on
                // screens not sized as landscape. Talk is disabled from the profile when roomKind
                // is 0, and roomType 3 adds the receive-only flag. The sender's OrgMember is
                // changed in place to type 0 before being passed on.
                if (!roomInfo.isAnonymous() && !messageAdapter.isCheckMode() && !isLandscapeSize(context)) {
                    boolean isTalkDisable = roomInfo.roomKind == 0;

                    OrgMember profile = talk.senderInfo;
                    profile.setType((short) 0);

                    Intent intent = new Intent(context, OrganizationDetailDialog.class);
                    intent.putExtra("PROFILE_DATA", profile);
                    intent.putExtra("IS_TALK_DISABLE", isTalkDisable);

                    if (roomInfo.roomType == 3) {
                        intent.putExtra("IS_ROOM_TYPE_RECEIVE_ONLY", true);
                    }

                    intent.putExtra("IS_LOCAL", false);
                    intent.putExtra("ROOM_INFO", roomInfo);
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.media_thumb_left || v.getId() == R.id.media_thumb_right
                    || v.getId() == R.id.media_play_left || v.getId() == R.id.media_play_right) {
                if (!messageAdapter.isCheckMode() && talk.kind != 204) {
                    // For video (content type 1), the auto-login setting chooses between direct
                    // playback through FileUtils2.playMedia, with an alert when no player exists,
                    // and OfflineHandler opening the attachment. Other media types fall through to
                    // the inbox viewer below.
                    if (talk.fileInfo.getContentType() == 1) {
                        if (AppConfig.useAutoLogin) {
                            try {
                                com.telvetia.mt.utils.FileUtils2.playMedia(getActivity(), talk.fileInfo.getOriginFileName(), talk.fileInfo.getPcDownUrl());
                            } catch (ActivityNotFoundException e) {
                                dialogManager.showDialog(context.getResources().getString(R.string.video_player_null), context.getResources().getString(R.string.common_confirm), null);
                            }
                            return;
                        }
                        OfflineHandler
                                .create(requireContext(), InboxType.TALK)
                                .openAttachment(talk.fileInfo, (code, message) -> showAlertMessage(code, message));
                        return;
                    }

                    try {
                        AttachFile attachFile = talk.fileInfo;
                        Intent intent = new Intent(context, InboxViewerActivity.class);
                        intent.putExtra("INBOX_TYPE", InboxType.TALK);
                        intent.putExtra("GROUP_ID", roomInfo.messageId);
                        intent.putExtra("CURR_ITEM", attachFile.getUniqueKey());
                        intent.putExtra("VIEW_REVERSE", true);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (v.getId() == R.id.talk_file_image || v.getId() == R.id.file_detail) {
                // With auto login, a file tap opens the local copy when it exists. Otherwise it
                // asks for storage permission and downloads the file through BackgroundTask.
                // Messages of kind 204, check mode and files already downloading are ignored.
                if (AppConfig.useAutoLogin) {
                    if (!messageAdapter.isCheckMode() && talk.kind != 204) {
                        AttachFile attachFile = talk.fileInfo;
                        // 다운로드 중이면 클릭을 막아야 한다..
                        if (attachFile.attachStatus != TalkMessage.DownloadState.DOWNLOADING) {
                            // 파일이 존재하는지 여부 판단
                            String path = attachFile.getLocalFilePath();
                            if (new File(path).exists()) {
                                callOpenLink(TalkRoomFragment.this, path);
                                return;
                            }

                            // Only a grant starts the download; a denial leaves the message as it
                            // was.
                            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", new BaseFragment.PermissionCallback() {
                                @Override
                                public void onDenied() {
                                }

                                @Override
                                public void onGranted() {
                                    runTalkTask(TalkRoomFragment.this, talk);
                                }
                            });
                        }
                    }
                } else if (!messageAdapter.isCheckMode() && talk.kind != 204) {
                    // Without auto login, files are shown in the inbox viewer at this attachment
                    // instead of being downloaded.
                    try {
                        AttachFile attachFile = talk.fileInfo;
                        Intent intent = new Intent(context, InboxViewerActivity.class);
                        intent.putExtra("INBOX_TYPE", InboxType.TALK);
                        intent.putExtra("GROUP_ID", roomInfo.messageId);
                        intent.putExtra("CURR_ITEM", attachFile.getUniqueKey());
                        intent.putExtra("VIEW_REVERSE", true);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (v.getId() == R.id.talk_reply_desc || v.getId() == R.id.talk_reply_writername) {
                if (!messageAdapter.isCheckMode()) {
                    // The first dismiss listener runs callRetryTalk. The second posts the same
                    // WHAT_DELETE message as a text tap.
                    dialogManager.showConfirmWithAutoDismiss(context.getResources().getString(R.string.talk_delete_notice_title), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            callRetryTalk(TalkRoomFragment.this, position, talk);
                        }
                    }, context.getResources().getString(R.string.button_talk_delete), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Message message = new Message();
                            message.what = WHAT_DELETE;
                            message.arg1 = position;
                            message.arg2 = talk.talkId;
                            messageListHandler.sendMessage(message);
                        }
                    }, context.getResources().getString(R.string.check_btn), true);
                }
            } else if (v.getId() == R.id.cancel) {
                if (!messageAdapter.isCheckMode()) {
                    // Cancelling an upload first disables the item so the row redraws at once. The
                    // actual cancel is a local broadcast carrying the room and the message,
                    // handled by MTBroadcastReceiver.
                    messageAdapter.getItem(position).setEnabled(false);
                    messageAdapter.notifyDataSetChanged();

                    Intent service = new Intent(context, MTBroadcastReceiver.class);
                    service.setAction("com.wemeets.meettalk.action.TALK_FILE_SEND_CANCEL_ACTION");
                    service.putExtra("ROOM_INFO", roomInfo);
                    service.putExtra("TALK_INFO", talk);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(service);
                }
            } else if (v.getId() == R.id.answercnt || v.getId() == R.id.answercnt_divider) {
                // reloadRoom calls requestRoomUpdate, which shows a loading dialog and sends
                // PPROOM011 with the room, the custom name and the next talk id.
                reloadRoom(TalkRoomFragment.this);
            } else if (v.getId() == R.id.talk_message_more || v.getId() == R.id.talk_message_more_mine) {
                // The full-text screen is offered only for plain text messages: no talkData and
                // displayType 10. The current search keyword is passed along with the text and the
                // room.
                if ((!messageAdapter.isCheckMode()) && (talk.talkData == null) && (talk.displayType == 10)) {
                    Intent intent = new Intent(context, TalkConversationFullMessageActivity.class);
                    intent.putExtra("ROOM_FULL_MESSAGE", talk.message);
                    intent.putExtra("ROOM_INFO", roomInfo);
                    intent.putExtra("ROOM_SEARCH_KEYWORD", searchKeyword);
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.meeting_file_image || v.getId() == R.id.meeting_file_layout
                    || v.getId() == R.id.talk_file_image_video_audio_title || v.getId() == R.id.talk_file_sub_info
                    || v.getId() == R.id.talk_file_download_text || v.getId() == R.id.meeting_file_expand_layout
                    || v.getId() == R.id.talk_file_box_more_layout) {
                // The file box counts the message's files from the DAO before opening the viewer;
                // DAO errors are logged and nothing opens.
                if (talk.fileCount > 0) {
                    try {
                        List list = TalkDAOFactory.getFileList(talk.talkId, talk.displayType);
                        startActivity(OfflineInboxFileViewerActivity.createIntentWithTitle(context, InboxType.W2P, talk.senderInfo.getName(), talk.talkId, 0, 0, list.size(), -1, true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (v.getId() == R.id.talk_link_url_btn || v.getId() == R.id.talk_bottom_preview) {
                LinkPreview preview = talk.attachment;
                // The link preview opens its stored input URL, trimmed, in an ACTION_VIEW intent.
                // It only does so when a preview exists and the URL is not empty.
                if ((preview != null) && (!StringUtils.isEmpty(preview.getOgtInputUrl()))) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(talk.attachment.getOgtInputUrl().trim()));
                    startActivity(webIntent);
                }
            } else if (v.getId() == R.id.talk_reply_image || v.getId() == R.id.talk_reply_show) {
                // The reply counter scrolls to the commented message. scrollTargetTid takes this
                // talkId and scrollTargetId takes commentCount, and it only acts when there are
                // comments and senderPosition is set.
                if (talk.commentCount != 0 && !StringUtils.isEmpty(talk.senderPosition)) {
                    scrollTargetTid = talk.talkId;
                    scrollTargetId = talk.commentCount;

                    sendScrollSearchMessage(true);
                }
            } else if (v.getId() == R.id.reaction_layout || v.getId() == R.id.reaction_add) {
                // Reactions open the reaction user list built for the room type and this talkId.
                startActivity(ActivityNavigationKt.createReactionUserIntentByRoomType(context, roomInfo.roomType, talk.talkId));
            }
        }

        // Failure callback for OfflineHandler. The code is not shown; only the message is
        // displayed with a confirm button.
        private void showAlertMessage(int code, String message) {
            dialogManager.showAlert(message, getString(R.string.common_confirm));
        }
    };

    /**
     * Long presses are handled by MessageLongClickListener, which gets this fragment and works
     * through the static accessors.
     */
    View.OnLongClickListener longClickListener = new MessageLongClickListener(this);

    /**
     * Runs on every edit of the message input. It updates the send button state, publishes the
     * typing state, refreshes mention suggestions and saves the draft.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        // This tracks whether the last text was blank, so callUpdateMenuState runs only on
        // blank/non-blank changes. Typing "a" then "ab" reloads once; whitespace-only text counts
        // as blank.
        boolean isEmpty = true;

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String textMessage = s.toString();
            String typingMessage;
            if (textMessage.trim().length() != 0) {
                if (isEmpty) {
                    callUpdateMenuState(TalkRoomFragment.this);
                    isEmpty = false;
                }
                typingMessage = buildTitle(TalkRoomFragment.this, true);
            } else {
                if (!isEmpty) {
                    callUpdateMenuState(TalkRoomFragment.this);
                    isEmpty = true;
                }
                typingMessage = buildTitle(TalkRoomFragment.this, false);
            }

            // The typing payload is published on each keystroke, not only when blankness changes,
            // and only in created rooms of kind 0 or 2. For example, hostKey 12 and name Kim give
            // "12:Kim:show" while text is non-blank and "12:Kim:hide" once it is cleared.
            TalkRoom room = roomInfo;
            if (room != null && room.messageId > 0) {
                int roomKind = room.roomKind;
                if (roomKind == 0 || roomKind == 2) {
                    MQTTServiceCommand.publish(context, "m-talk/silvy/" + roomInfo.messageId, typingMessage.getBytes());
                }
            }

            AppLogger.error(getLogTag(), "onTextChanged, textMessage:" + textMessage + ", start : " + start + ", before : " + before + ", count : " + count
                    + ", ss : " + getInputEdit(TalkRoomFragment.this).getSelectionStart() + ", se : "
                    + getInputEdit(TalkRoomFragment.this).getSelectionEnd());
            // Feeds the new cursor position to updateMentionList, so typing "@ki" shows matching
            // members.
            onInputTextChanged(TalkRoomFragment.this);

            // The draft is saved per room with mentions turned into "/@id,name@/" markup, so
            // resetRoomState can rebuild the spans later. Update 524330 is then posted for the
            // room.
            TalkRoom currentRoom = roomInfo;
            if (currentRoom != null && currentRoom.messageId > 0) {
                String inputMessage = getRoomTagFrom(TalkRoomFragment.this);
                AppLogger.error(getLogTag(), "onTextChanged, inputMessage:" + inputMessage);
                session.setChatInputMessage(roomInfo.messageId, inputMessage);
                sendUpdate(524330, roomInfo.messageId, 0, null, null);
            }
        }
    };

    // 정렬비교기
    private Comparator<OrgMember> dateComparator = new Comparator<OrgMember>() {
        @Override
        public int compare(OrgMember arg0, OrgMember arg1) {
            // Orders members by ascending id; getDateComparator hands this comparator to other
            // classes.
            if (arg0.getId() > arg1.getId())
                return 1;
            else
                return -1;
        }
    };

    /**
     * Despite its name, this is the click handler for the side drawer and for the attach bottom
     * sheet built in initViews. Room menu items go to the RoomMenuItem overload of
     * handleMenuAction, attachment items to the AttachMenuItem overload.
     */
    private MenuPopup.OnItemClickListener emoticonListener = new MenuPopup.OnItemClickListener() {
        @Override
        public void onItemClick(MenuItem menuItem) {
            if (menuItem instanceof RoomMenuItem) {
                RoomMenuItem item = (RoomMenuItem) menuItem;
                dispatchMenuItem(TalkRoomFragment.this, item);
            } else if (menuItem instanceof AttachMenuItem) {
                AttachMenuItem item = (AttachMenuItem) menuItem;
                dispatchMenuAction(TalkRoomFragment.this, item);
            }
        }
    };

    /**
     * Called as each row view is bound. While actionButton is visible it watches for the unread
     * target message (the talkId returned by getMode) to be drawn; when that happens it hides the
     * button, clears the target and blinks the row.
     */
    private TalkMessageAdapter.OnItemViewBoundListener itemClickListener = new TalkMessageAdapter.OnItemViewBoundListener() {
        // Set once the first branch matches. From then on, each bind rescans the visible window,
        // and the flag stays true only while the target is still inside it.
        private boolean armed = false;

        @Override
        public void onItemViewBound(int position, View view) {
            // Compares the bound position with the stored talkId; only the scanning branch below
            // compares talkIds.
            if (getActionButton(TalkRoomFragment.this).getVisibility() == View.VISIBLE && getMode(TalkRoomFragment.this) == position) {
                if (!armed) {
                    armed = true;
                }
            } else if (getActionButton(TalkRoomFragment.this).getVisibility() == View.VISIBLE && armed) {
                AppLogger.debug(getLogTag(), "onShowMessage, getFirstVisiblePosition : " + messageListView.getFirstVisiblePosition());
                AppLogger.debug(getLogTag(), "onShowMessage, getLastVisiblePosition : " + messageListView.getLastVisiblePosition());

                // searches the next ten visible rows for the target message
                boolean found = false;
                // Scans up to ten rows starting at the first visible one (first..first+9, stopping
                // at the end of the list) for the talkId returned by getMode.
                for (int i = messageListView.getFirstVisiblePosition(); i < messageListView.getFirstVisiblePosition() + 10 && i < messageAdapter.getCount(); i++) {
                    if (messageAdapter.getItem(i).talkId == getMode(TalkRoomFragment.this)) {
                        // The target is announced only when it is below the first visible row. If
                        // it is the top row it counts as found, but the button stays.
                        if (i > messageListView.getFirstVisiblePosition()) {
                            AppLogger.debug(getLogTag(), "onShowMessage, 마지막 메시지 찾았다!");

                            getActionButton(TalkRoomFragment.this).setVisibility(View.GONE);
                            setLastScrollPosition(TalkRoomFragment.this, 0);

                            View large_test = (View) messageAdapter.getViewCache().get(i);
                            Animation blink = AnimationUtils.loadAnimation(context, R.anim.test);
                            // CycleInterpolator(4) runs the blink animation through four cycles.
                            blink.setInterpolator(new CycleInterpolator(4.0f));
                            large_test.startAnimation(blink);
                        }
                        found = true;
                        break;
                    }
                }
                // If the target left the scanned window, the listener disarms, and scanning stops
                // until the first branch matches again.
                armed = found;
            }
        }
    };

    private final String keyboardHeightLandKey = "KEY_KEYBOARD_HEIGHT_LAND";
    private final String keyboardHeightPortKey = "KEY_KEYBOARD_HEIGHT_PORT";
    /**
     * In-memory keyboard heights. While they are 0, resetPageAndReload falls back to the heights
     * saved in preferences.
     */
    private int landscapeKeyboardHeight = 0;
    private int portraitKeyboardHeight = 0;
    /**
     * When non-zero, onConfigurationChanged uses it as the portrait panel height instead of the
     * saved keyboard height; set through setInputModeValueOf.
     */
    private int inputMode = 0;
    private int gridColumns = 0;
    private boolean isKeyboardVisible = false;
    private boolean isFocusRequested = false;

    private static final String TAG = "o";

    public static final int maxSelectCount = 30;
    private static final int loadPageSize = 10;
    public static final int autoHideDelayMillis = 4000;
    private static final int MAX_NAME_LENGTH = 80;
    private static final int maxImageCount = 6;
    private static final int maxRetryCount = 3;

    // Attachment extensions handled as documents
    private static final String[] DOCUMENT_EXTENSIONS = {"pdf", "html", "htm", "hwp", "pptx", "ppt", "xls", "xlsx",
            "doc", "docx", "txt", "pps", "ppsx", "zip", "egg", "alz", "tar", "tbz", "tgz", "jar", "lzh", "cab", "lzr",
            "iso", "rar", "psd", "xlsm"};

    private LinearLayout actionLayout;

    private ImageView imageViewPreview;

    private ImageView emoticonIcon;

    private String currentImagePath;
    private ImageView badgeIcon;
    private TextView titleText;
    private ImageView imageViewAttach;
    private TextView subtitleText;
    // 답장 대상 메시지
    private TalkMessage currentTalk;
    private RelativeLayout adBannerLayout;
    // 수정 중인 메시지
    private TalkMessage editMessage;

    private RelativeLayout attachLayout;
    private EditText searchInput;
    private View rootLayout;
    private MentionMenu mentionHelper;
    private View topView;
    private View editPreviewView;
    private TextView editPreviewText;
    private View leftDivider;

    private String roomName;
    private View rightDivider;
    private RoundedImageView imageViewProfile;
    private View bottomDivider;
    private LinearLayout inputActionsLayout;
    private ScrollView contentScroll;
    private ImageView adBannerImageView;
    private TextView adBannerTextView;
    private TextView contentText;
    private TextView memberCountText;
    private LinearLayout layoutAttachmentList;

    private RelativeLayout layoutBottom;
    private ImageView attachImage;
    private ViewGroup attachmentContainer;
    private CustomEditText customMessageInput;
    private Button sendButton;
    private TextView counterText;

    private LinearLayout layoutMenu;

    private ImageButton attachButton;
    private ImageButton buttonMenu;
    private LinearLayout noticeLayout;
    private TextView noticeTitleText;
    private View attachPanel;

    private View emoticonPanel;
    private ViewPager viewPager;

    private EmoticonPagerAdapter pagerAdapter;
    private LinearLayout replyLayout;
    private TextView replyNameText;
    private TextView replyMessageText;
    private ImageButton replyCloseButton;
    private LinearLayout emptyStateLayout;
    private View attachButtonBackground;
    private TextView emptyStateText;

    private View bottomBar;
    private MenuPopup bottomSheet;
    private int pageNo = 1;
    /**
     * Page of the emoticon pager that is currently shown; onPageSelected updates it, and
     * onTabSelected resets it to 0 for a new group.
     */
    private int pageIndex = 0;
    /**
     * One worker thread, so SendMessagesTask jobs run one at a time in the order sendMessage
     * submits them; onDestroy shuts it down.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Index into EmoticonManager's enabled groups for the emoticon tab shown. onCreate picks a
     * starting value and onTabSelected changes it.
     */
    private int emoticonPage;
    private int defaultTabIndex;

    /**
     * Content Uri handed to CropImageActivity: the camera output file for REQ_CAMERA, or the
     * MediaStore Uri of a single picked image.
     */
    private Uri cameraImageUri;

    /**
     * True from the start of a send, retry or forward until its completion callback or a
     * send-complete or send-failed update clears it. While it is true, new sends, retries and room
     * exit show a toast and stop.
     */
    private boolean isSendLocked;
    private boolean isScrollRequested;

    /**
     * While true, btn_talk_send does nothing and touches on the message list are passed on
     * unhandled.
     */
    private boolean editMode;
    private Comparator<OrgMember> memberComparator;
    private Function2<OrgMember, KeywordQuery, Unit> mentionSelectedListener;
    private MenuPopup.OnItemClickListener sideMenuListener;
    private int landscapeColumns;
    private int totalCount;
    private int loadedIndex;
    private boolean keyboardVisible;

    /**
     * From the BACK_TO_FINISH extra. When true, back only leaves the room instead of also
     * reopening MainActivity.
     */
    private boolean backToFinish = false;
    private View bottomBarFrame;
    private CustomEditText messageInput;
    /**
     * The sticker picked in the emoticon panel and previewed in attachLayout; resetPreview clears
     * it. Enter-to-send treats a non-null sticker as content even when the text is empty.
     */
    private Emoticon itemListener;
    private ImageButton subAttachButton;
    // 현재 메시지 PAGE
    private int savedCurrentPage = 1;
    // 현재 첫번째 메시지 번호
    private int savedStartNum = 0;

    private TalkSideMenuAdapter sideMenuAdapter;
    /**
     * Remembers that the extra bottom bar frame was shown for a room flagged isHidden, so leaving
     * that state hides it again and refreshState keeps the attach button disabled meanwhile.
     */
    private boolean isBottomBarFrameShown;
    private RelativeLayout bottomBarLayout;
    private RelativeLayout searchLayout;
    private TextView replyContentText;
    /**
     * Set by updateMenuState. True means the action button sends the input; false means it dials
     * the 1:1 partner. hideKeyboard also holds it true during its 400 ms delay.
     */
    private boolean isAutoScroll2;

    private static final String CLASS_NAME_TAG = TalkRoomFragment.class.getSimpleName();
    private TextView sendLabel;
	private TextView extraTextView;
	private String category = "Talk";
	private int panelHeight;

	/**
	 * Request codes for startActivityForResult; onActivityResult compares the results against the
	 * same literal values.
	 */
	private static final int REQ_IMAGE_GALLERY = 5121;
	private static final int REQ_CAMERA = 5122;
	private static final int REQ_VIDEO_GALLERY = 5123;
	private static final int REQ_VIDEO_CAMERA = 5124;
	private static final int REQ_RECORD_VOICE = 5125;
	private static final int REQ_ATTACH = 5129;
    private View noticeView;
    private LinearLayout expandLayout;
    private LinearLayout inputLayout;
    private TextView statusText;
    private View footerView;
    private int keyboardHeight;

    private TextView countText;
    private TextView subTitleText;
    private View inputContainer;
    private ViewGroup bottomLayout;
    private View bottomPanel;

    private TextView titleView;
    private TextView subtitleView;
    private ImageView badge30Icon;
    private ImageView imageViewEmoticon;
    private MenuPopup attachMenuPopup;
    private Button bottomAction2;
    private LinearLayout layoutBottomBar;
    private TextView counterText2;
    private View editCancelButton;
    private int emptyAdapterType;
    protected OnItemActionListener itemActionListener;
    View.OnLongClickListener itemLongClickListener;
    private MenuPopup.OnItemClickListener menuItemClickListener;
    private CustomEditText input;
    private EmoticonPagerAdapter emoticonAdapter;

    // 키보드가 내려간 상태에서 측정된 화면 높이 차이 (세로/가로)
    private int defaultKeypadHeight;
    private int landscapeKeypadHeight;

    /**
     * Last keyboard height measured in landscape by onGlobalLayout, after subtracting the
     * landscape baseline.
     */
    private int landscapeKeypadHeight2;

    // 에디터가 스크롤된 직후의 터치는 키보드 처리에서 제외
    private boolean editorScrolled;

    /**
     * Error dialogs shown with onDismissListener close the room when dismissed. ResponseHandler
     * receives the responses of the protocol requests sent with networkHandler.
     */
    public TalkRoomFragment() {
        this.onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishRoomFrom(TalkRoomFragment.this);
            }
        };
        this.networkHandler = new com.telvetia.mt.ui.talk.ResponseHandler(this);
    }

    /**
     * Static accessors that let other classes in this package reach private state. getMode reads
     * lastScrollPosition.
     */
    static TalkMessage getSelectedTalk(TalkRoomFragment parent) {
        return parent.currentTalk;
    }

    static LinkedHashSet getSelectedItemKeys(TalkRoomFragment parent) {
        return parent.pendingIds;
    }

    static int getMode(TalkRoomFragment parent) {
        return parent.lastScrollPosition;
    }

    static void callStartMeeting(TalkRoomFragment parent, MeetingInfo meeting) {
        parent.startMeeting(meeting);
    }

    static void setEditMode(TalkRoomFragment parent, boolean value) {
        parent.editMode = value;
    }

    static void setFocusRequested(TalkRoomFragment parent, boolean value) {
        parent.isFocusRequested = value;
    }

    static TalkSideMenuAdapter getAdapter(TalkRoomFragment parent) {
        return parent.sideMenuAdapter;
    }

    static String getLogTag() {
        return TAG;
    }

    static Emoticon getItemListener(TalkRoomFragment parent) {
        return parent.itemListener;
    }

    static RelativeLayout getAttachLayout(TalkRoomFragment parent) {
        return parent.attachLayout;
    }

    static void callHideAttachPanel(TalkRoomFragment parent) {
        parent.hideAttachPanel();
    }

    static void callSetKeypadVisible(TalkRoomFragment parent, boolean visible) {
        parent.updateKeypadVisibility(visible);
    }

    /**
     * These accessors all return the same shared user id.
     */
    static int getMyUserId() {
        return BaseFragment.sessionFlag;
    }

    static int getUserId() {
        return BaseFragment.sessionFlag;
    }

    static int getCurrentUserId() {
        return BaseFragment.sessionFlag;
    }

    static int getTalkRoomType() {
        return BaseFragment.sessionFlag;
    }

    static int getRoomInfoFlag() {
        return BaseFragment.sessionFlag;
    }

    static int getRegNoticeFlag() {
        return BaseFragment.sessionFlag;
    }

    static int getNoticeUpdateFlag() {
        return BaseFragment.sessionFlag;
    }

    static int getNoticeFlag() {
        return BaseFragment.sessionFlag;
    }

    static int getNewRoomFlag() {
        return BaseFragment.sessionFlag;
    }

    static int getMessageFlag() {
        return BaseFragment.sessionFlag;
    }

    static int getMenuFlags() {
        return BaseFragment.sessionFlag;
    }

    static int getExpiredState() {
        return BaseFragment.sessionFlag;
    }

    static int getExistState() {
        return BaseFragment.sessionFlag;
    }

    /**
     * Both update helpers forward unchanged to BaseFragment.sendUpdate, so either name posts the
     * same event.
     */
    static void sendRoomUpdate(int what, int roomId, int arg, Object first, Object second) {
        BaseFragment.sendUpdate(what, roomId, arg, first, second);
    }

    static void postRoomUpdate(int what, int roomId, int arg, Object first, Object second) {
        BaseFragment.sendUpdate(what, roomId, arg, first, second);
    }

    static void setPhotoUri(TalkRoomFragment parent, Uri uri) {
        parent.cameraImageUri = uri;
    }

    static void setCurrentImagePath(TalkRoomFragment parent, String value) {
        parent.currentImagePath = value;
    }

    static LinearLayout getActionLayout(TalkRoomFragment parent) {
        return parent.actionLayout;
    }

    static void callOpenReadMemberList(TalkRoomFragment parent, TalkMessage message) {
        parent.openReadMemberList(message);
    }

    static MentionMenu getMentionHelper(TalkRoomFragment parent) {
        return parent.mentionHelper;
    }

    static void callApplyEdgeToEdge(TalkRoomFragment parent) {
        parent.applyEdgeToEdge();
    }

    static void setInitRoomName(TalkRoomFragment parent, String value) {
        parent.roomName = value;
    }

    static void callOpenLink(TalkRoomFragment parent, String link) {
        parent.openExternalLink(link);
    }

    static void callRefreshButtons(TalkRoomFragment parent) {
        parent.refreshButtons();
    }

    /**
     * Used as the IME back listener and after list taps: when the emoticon panel is open,
     * hideInputPanel closes it and brings the keyboard back.
     */
    private void hideKeypadIfVisible() {
        if (isEmoticonVisible()) {
            hideInputPanel();
        }
    }

    private boolean isEmoticonVisible() {
        return emoticonPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Reads IME visibility from the root window insets. It returns false when the view is detached
     * or the insets are not available yet.
     */
    private boolean isImeVisible() {
        if (getView() == null)
            return false;

        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(getView().getRootView());

        if (insets == null) {
            AppLogger.error(TAG, "isImeVisible, insets is null");
            return false;
        }
        AppLogger.error(TAG, "isImeVisible, isVisible:" + insets.isVisible(WindowInsetsCompat.Type.ime()));
        return insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    /**
     * Recomputes the attach button only from the current reply and edit state, with neither flag
     * forced.
     */
    private void refreshButtons() {
        updateSendButtons(false, false);
    }

    /**
     * Opens the capture screen on the same list window. It passes the first visible message, the
     * shared paging state and the bottom of that row so the other screen can restore the position.
     */
    private void openConversationCapture(TalkRoom talkRoom) {
        TalkMessage topMessage = messageAdapter.getItem(messageListView.getFirstVisiblePosition());
        int itemOffset = 0;
        if(topMessage != null) {
            // The cast assumes the first visible position has a cached row view; only a null
            // message skips the offset.
            ViewGroup topMsgLayout = (ViewGroup) messageAdapter.getItemViews().get(messageListView.getFirstVisiblePosition());
            itemOffset = topMsgLayout.getBottom();
        }

        Intent intent = new Intent(context, TalkConversationCaptureActivity.class);
        intent.putExtra("ROOM_INFO", talkRoom);
        intent.putExtra("TALK_TID", topMessage != null ? topMessage.talkId : 0);
        intent.putExtra("LIST_START_NUM", startNum);
        intent.putExtra("LIST_TOTAL_NUM", totalMessageCount);
        intent.putExtra("LIST_TOTAL_PAGE", totalPage);
        intent.putExtra("LIST_PAGE", currentPage);
        intent.putExtra("LIST_ITEM_OFFSET", itemOffset);

        startActivity(intent);
    }

    private void openReadMemberList (TalkMessage message) {
        Intent intent = new Intent(getContext(), TalkReadMemberActivity.class);
        intent.putExtra("TALK_INFO", message);
        intent.putExtra("ROOM_INFO", roomInfo);

        startActivity(intent);
    }

    /**
     * Builds a local room for the picked members before the server knows it: paging is reset, the
     * page counters are saved, and an existing 1:1 room is reused when the DAO finds one;
     * otherwise a new room with messageId -1 is filled in.
     */
    @SuppressLint("StringFormatMatches")
    private void createRoomWithMembers(String[] ids, ArrayList<OrgMember> members, boolean isAttachSend) {
        resetPagingState();
        lastDeliveryTime = 0;
        messageCount = 0;
        savedCurrentPage = currentPage;
        savedStartNum = startNum;

        if (ids != null && ids.length > 0) {
            // More than 400 ids shows a message dialog whose dismissal leaves the room; building
            // the room continues below in the meantime.
            if (ids.length > 400) {
                String content = String.format(context.getResources().getString(R.string.msg_talk_create_members), 400);
                dialogManager.showMessageDialog(content, context.getResources().getString(R.string.label_confirm), onDismissListener);
            }

            // Room type: anonymous rooms get 250, rooms with the timer set and a positive
            // expireTime get 30, all others 10.
            int roomType;
            if (isAnonymous) {
                roomType = 250;
            } else {
                if (isTimeSet && expireTime > 0) {
                    roomType = 30;
                } else {
                    roomType = 10;
                }
            }

            OrgMember attachMember = members.get(0);

            // Room kind: one member of type 1 gives kind 1, with that id kept in memberCount; one
            // member of any other type gives kind 0; several members give kind 2. For example ids
            // {"12","34"} give kind 2 and id 0.
            int id;
            int roomKind;
            if (ids.length == 1) {
                if (attachMember != null && attachMember.getType() == 1) {
                    id = StringUtils3.toInt(ids[0]);
                    roomKind = 1;
                } else {
                    id = 0;
                    roomKind = 0;
                }
            } else {
                id = 0;
                roomKind = 2;
            }

            // Joins the ids with commas, e.g. {"12","34"} becomes "12,34"; this string is both the
            // lookup key and memberIds.
            String realIds = "";
            for (int i = 0; i < ids.length; i++) {
                String receiveId = ids[i];
                if (i == 0) {
                    realIds = realIds + receiveId;
                } else {
                    realIds = realIds + "," + receiveId;
                }
            }


            try {
                TalkRoom localRoomInfo = null;
                // Only plain 1:1 rooms (kind 0, type 10) are looked up by their member string;
                // every other new room is built fresh.
                if (roomKind == 0 && roomType == 10) {
                    localRoomInfo = TalkDAOFactory.getRoomInfoByKey(realIds, 0, roomType, roomKind, BaseFragment.sessionFlag);
                }

                // Stores the picked members before building the room, so later getMemberInfoInRoom
                // lookups can find them.
                TalkDAOFactory.addMemberList(members);

                if (localRoomInfo != null) {
                    roomInfo  = localRoomInfo;
                } else {
                    roomInfo = new TalkRoom();
                    roomInfo.messageId = -1;
                    roomInfo.senderId = BaseFragment.sessionFlag;
                    roomInfo.sequence = 0;
                    roomInfo.roomType = (short)roomType;
                    roomInfo.roomKind = roomKind;

                    if (roomInfo.isNonDefaultType()) {
                        roomInfo.unreadCount = BaseFragment.sessionFlag;
                    }

                    if (attachMember != null && roomInfo.roomKind == 0) {
                        roomInfo.attachment = attachMember;
                    }

                    roomInfo.memberIds = realIds;
                    // memberCount holds the id computed above: non-zero only for a kind-1 room, 0
                    // otherwise.
                    roomInfo.memberCount = id;

                    roomInfo.settings = new RoomSettings();

                    if (roomInfo.roomType == 30) {
                        roomInfo.settings.setExpireTime(expireTime);
                    }

                    // Group titles join member names with ", ". When counts match, names come from
                    // the passed list in order; otherwise each id is looked up in the DB, e.g.
                    // "Kim, Lee, Park".
                    if (roomInfo.roomKind == 2) {
                        String realName = "";

                        if (members.size() == ids.length) {
                            for (int i = 0; i < members.size(); i++) {
                                String userName = members.get(i).getName();

                                if (i == 0) {
                                    realName = realName + userName;
                                } else {
                                    realName = realName + ", " + userName;
                                }
                            }
                        } else {
                            for (int i = 0; i < ids.length; i++) {
                                int receiveId = Integer.parseInt(ids[i]);

                                OrgMember member = TalkDAOFactory.getMemberInfoInRoom(roomInfo.messageId, receiveId);
                                if (i == 0) {
                                    realName = realName + member.getName();
                                } else {
                                    realName = realName + ", " + member.getName();
                                }
                            }
                        }

                        roomInfo.title = realName;
                    }

                    // Anonymous rooms first ask for a room name through request 4865;
                    // onActivityResult closes the screen if the name is empty or the dialog is
                    // cancelled.
                    if (roomInfo.isAnonymous()) {
                        Intent intent = new Intent(context, TalkRoomTitleModifyActivity.class);
                        intent.putExtra("ROOM_INFO", roomInfo);
                        intent.putExtra("IS_INIT_ROOM_NAME", true);
                        intent.putExtra("INIT_ROOM_NAME", roomName);
                        startActivityForResult(intent, 4865);
                    }
                }

                // isAttachSend becomes refreshState's notManageRead, so a room opened to forward
                // or share keeps the bottom bar hidden.
                refreshState(isAttachSend);
                updatePreview(false);
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        } else {
            dialogManager.showMessageDialog(context.getResources().getString(R.string.msg_search_no_results), context.getResources().getString(R.string.label_confirm), onDismissListener);
        }
    }

    /**
     * actionType 0 is a phone number, 1 a web link, 2 an email address, as the switch below uses
     * them. The view's tag gives the row position.
     */
    private void onTextLinkClick(View v, String text, int actionType) {
        AppLogger.error(TAG, "textLinkClickListener, text:" + text);

        try {
            int position = (Integer) v.getTag();
            if (position >= messageAdapter.getCount()) {
                return;
            }

            TalkMessage message = messageAdapter.getItem(position);
            if (message == null) {
                return;
            }

            // Marks the view "LINK_CLICK" for 300 ms so the row click listener skips this tap,
            // then clears the mark.
            v.setTag(2131952130, "LINK_CLICK");
            v.postDelayed(() -> v.setTag(2131952130, null), 300L);

            // The first pass schedules applyLinkClick after 300 ms and returns. The replay reaches
            // this method again through linkHandler, where checkDoubleClick returns false and the
            // switch runs; a second tap within 300 ms sends an acknowledgement instead. Exceptions
            // are logged, and the switch still runs after them.
            if (checkDoubleClick(v, message, () -> applyLinkClick(v, text, actionType))) {
                return;
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "textLinkClickListener, Exception", e);
        }

        // No link menu or intent is started while another dialog is open.
        if (dialogManager.isDialogShowing()) {
            AppLogger.error(TAG, "textLinkClickListener, isDilogShowing");
            return;
        }

        switch (actionType) {
            case 0: {
                // Phone numbers get a three-entry list: call, copy and cancel. PhoneActionListener
                // receives the number and acts on the chosen index.
                String[] menuList = new String[]{
                        context.getResources().getString(R.string.label_talk_dialog_call),
                        context.getResources().getString(R.string.label_talk_dialog_copy),
                        context.getResources().getString(R.string.label_cancel)};
                dialogManager.showListDialog(menuList, false, new PhoneActionListener(this, text), text, context.getResources().getString(2131951738));
            }
                break;
            case 2: {
                try {
                    // Email addresses go out as ACTION_SEND text/plain with the address in
                    // EXTRA_EMAIL; a missing mail app is ignored.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    String[] emailAddressArray = {text};
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddressArray);
                    startActivity(emailIntent);
                } catch (Exception e) {
                    // no mail app available; ignored
                }
            }
                break;
            case 1: {
                try {
                    String temp = "http://";
                    if (text.toLowerCase().startsWith("https://")) {
                        temp = "https" + text.substring(5).toString();
                    } else if (text.toLowerCase().startsWith("http://")) {
                        temp = "http" + text.substring(4).toString();
                    } else {
                        temp = "http://" + text;
                    }
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(temp));
                    startActivity(intent);
                } catch (Exception e) {
                    // no browser available; ignored
                }
            }
                break;
        }
    }

    /**
     * Replays a delayed link tap through linkHandler so it reenters onTextLinkClick with the view
     * now tagged "CLICK".
     */
    private void applyLinkClick(View v, String text, int actionType) {
        this.linkHandler.onItemAction(v, text, actionType);
    }

    /**
     * Sizes the emoticon panel and the footer spacer to the saved keyboard height for the current
     * orientation, so the panel takes the keyboard's place. Any other orientation leaves the
     * height at 0.
     */
    private void applyEdgeToEdge() {
        int height = 0;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = getKeyboardHeight();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = getLandKeyboardHeight();
        }

        emoticonPanel.getLayoutParams().height = height;
        emoticonPanel.requestLayout();

        footerSpacer.getLayoutParams().height = height;
        footerSpacer.requestLayout();

        AppLogger.error(TAG, "updateKeypadLayoutHeight, height:" + height);
    }


    /**
     * Saved landscape keyboard height from the activity's private preferences; the em_tab_height
     * dimension is the default and is also used before an activity is attached.
     */
    private int getLandKeyboardHeight() {
        if (getActivity() != null) {
            SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);

            int height = preferences.getInt("KEY_KEYBOARD_HEIGHT_LAND", (int) getResources().getDimension(R.dimen.em_tab_height));
            return height;
        } else  {
            return (int) getResources().getDimension(R.dimen.em_tab_height);
        }
    }

    /**
     * Callback for the edit request. On success it leaves edit mode and writes the new text, edit
     * flag and link preview to the message, persists it and posts update 1049875. A failed
     * response or a failed local write shows an error; it returns null for the Function1
     * signature.
     */
    private Object onUpdateTalkResponse(TalkMessage message, String inputValue, V2_PPTALK008 response) {
        ChatEditInfo chatEditInfo;

        if (response.isSuccess()) {
            setEditingMessage(false, null);

            updateKeypadVisibility(true);
            hideInputPanel();
            messageInput.clearFocus();

            try {
                // extraJson keeps the previous text, so it must be copied before message is
                // overwritten with inputValue.
                message.flagText = "Y";
                message.extraJson = message.message;
                message.message = inputValue;
                message.updateDisplayMessage(getContext());

                chatEditInfo = response.getResponseData();

                // Only the first URL preview in the response is kept; null fields become empty
                // strings. An edit without a preview removes the old one.
                if (chatEditInfo.getUrlPreViewInfo() != null && !chatEditInfo.getUrlPreViewInfo().isEmpty()) {
                    TalkQuote.LinkPreview preview = (TalkQuote.LinkPreview) chatEditInfo.getUrlPreViewInfo().get(0);

                    LinkPreview orm = new LinkPreview();
                    orm.setOgtTitle(preview.getTitle() != null ? preview.getTitle() : "");
                    orm.setOgtDescription(preview.getDescription() != null ? preview.getDescription() : "");
                    orm.setOgtImage(preview.getImage() != null ? preview.getImage() : "");
                    orm.setOgtUrlType(preview.getType() != null ? preview.getType() : "");
                    orm.setOgtSiteName(preview.getSiteName() != null ? preview.getSiteName() : "");
                    orm.setOgtInputUrl(preview.getUrl() != null ? preview.getUrl() : "");

                    message.attachment = orm;
                } else {
                    message.attachment = null;
                }

                // Persisted under the shared user id before the list redraws and the room update
                // goes out.
                TalkDAOFactory.updateEditMessage(BaseFragment.sessionFlag, message);

                messageAdapter.notifyDataSetChanged();
                BaseFragment.sendUpdate(1049875, roomInfo.messageId, 0, roomInfo, null);
            } catch (Exception e) {
                showErrorMessage("로컬 데이터 변경에 실패 했습니다.");
            }
        } else {
            showErrorMessage(this.getString(R.string.error));
        }
        return null;
    }

    /**
     * Sends PPTALK204 for the message with the text typed in the menu dialog's input box.
     */
    private void sendTalkRequest(TalkMessage message, String inputValue) {
        TALKTasRequester resquest = new PPTALK204Requester(requireContext(), this.networkHandler, message.roomId, message.talkId, inputValue);
        resquest.makeTasRequest();
        onProtocolResult(resquest);
    }

    private void updateSendButtons(boolean editingVisible, boolean showCameraButton) {
        // subAttachButton is hidden in both branches. attachButton shows only when nothing is
        // being edited or replied to and the camera flag is off.
        if (editingVisible || currentTalk != null || showCameraButton || editMessage != null) {
            attachButton.setVisibility(View.GONE);
            subAttachButton.setVisibility(View.GONE);
        } else {
            attachButton.setVisibility(View.VISIBLE);
            subAttachButton.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the view "CLICK" so the replayed handler passes checkDoubleClick. The action runs only
     * while the fragment is attached and has an activity.
     */
    private void runOnClick(View v, Runnable r) {
        v.setTag(2131952128, "CLICK");
        if (isAdded() && this.activity != null) r.run();
    }

    private TalkRoom getRoomInfo() {
        return roomInfo;
    }

    /**
     * Despite its name, fills the notice banner. It first refreshes the notice author's photo and
     * name from the cache (anonymous rooms) or the DB and persists them, then binds photo, name,
     * date, text and button label. It returns early when there is no notice text.
     */
    private void updateReplyBar() {
        if(roomInfo.notice == null || StringUtils3.isEmpty(roomInfo.notice.getMessage())) {
            return;
        }

        try {
            RoomNotice noticeMessage = roomInfo.notice;
            if (roomInfo.isAnonymous()) {
                // Anonymous rooms always take the name and photo from TalkCache's room member; an
                // unknown member leaves both empty.
                OrgMember member = TalkCache.Companion.getInstance().getMember(roomInfo.messageId, roomInfo.notice.getRegisterId());
                noticeMessage.setPhotoUrl(member != null ? member.getPictureUrl() : "");
                noticeMessage.setName(member != null ? member.getName() + " " + member.getPosition() : "");
                roomInfo.notice = noticeMessage;
                TalkDAOFactory.updateRoomInfoFull(roomInfo, roomInfo.messageId, BaseFragment.sessionFlag);
            } else {
                OrgMember member = TalkDAOFactory.getMemberInfoInRoom(roomInfo.messageId, roomInfo.notice.getRegisterId());
                // Named rooms update the stored author only when the stored photo is non-empty and
                // differs from the member's current picture.
                if (member != null && !StringUtils3.isEmpty(roomInfo.notice.getPhotoUrl()) && !roomInfo.notice.getPhotoUrl().equals(member.getPictureUrl())) {
                    noticeMessage.setPhotoUrl(member.getPictureUrl());
                    noticeMessage.setName(member.getName() + " " + member.getPosition());
                    roomInfo.notice = noticeMessage;
                    TalkDAOFactory.updateRoomInfoFull(roomInfo, roomInfo.messageId, BaseFragment.sessionFlag);
                }
            }
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }

        // Binding reads the notice after the refresh above, so the newest photo and name are
        // shown.
        String profileUrl = roomInfo.notice.getPhotoUrl();
        String name = roomInfo.notice.getName();


        if (roomInfo.isAnonymous()) {
            ImageUtilKt.updateRowImageAsync(imageViewPreview, null, R.drawable.anonymous_profile);
        } else {
            ImageUtilKt.updateRowImageAsync(imageViewPreview, profileUrl, R.drawable.default_profile);
        }

        if (!StringUtils3.isEmpty(name)) {
            noticeTitleText.setText(name);
        }

        String date = DateUtils.convertTimeFormat("" + roomInfo.notice.getRegDate(), context.getResources().getString(R.string.date_format_full));
        memberCountText.setText(date);
        String realContent = roomInfo.notice.getMessage();
        // Only the first 100 characters are shown, cut before escaping and link parsing.
        if (realContent.length() >= 100) {
            realContent = realContent.substring(0, 100);
        }

        realContent = MessageTextUtils.escapeText(realContent);
        contentText.setText(TalkMessageUtil.Companion.parseMessageWithLinks(requireContext(), 1, realContent, null, null));
        // With file upload on, the author of the notice sees the delete label on attachRemoveBtn;
        // everyone else sees the move label.
        if (AppConfig.useFileUpload && roomInfo.notice.getRegisterId() == BaseFragment.sessionFlag) {
            ((Button)getView().findViewById(R.id.attachRemoveBtn)).setText(R.string.msg_talk_reply_notice_delete);
        } else {
            ((Button)getView().findViewById(R.id.attachRemoveBtn)).setText(R.string.chat_set_notice_move);
        }


    }

    /**
     * Only has an effect with analytics on. For a room flagged isHidden, true shows the extra
     * bottom bar frame and divider, closes the emoticon panel, drops input focus and disables
     * attach, and false undoes this. For other rooms it hides a frame left shown.
     */
    private void updateKeypadVisibility(boolean imeVisible) {
        if (getView() == null)
            return;

        if(AppConfig.useAnalytics) {
            // In hidden rooms, isBottomBarFrameShown records that the second bar was shown, and the
            // attach button is disabled while it is up.
            if (roomInfo.isHidden) {
                isBottomBarFrameShown = imeVisible;
                if (imeVisible) {
                    hideInputPanel();
                    messageInput.clearFocus();
                }

                bottomBarFrame.setVisibility(imeVisible ? View.VISIBLE : View.GONE);
                bottomDivider.setVisibility(imeVisible ? View.VISIBLE : View.GONE);
                attachButton.setEnabled(!imeVisible);
            } else {
                if (isBottomBarFrameShown) {
                    bottomBarFrame.setVisibility(View.GONE);
                    bottomDivider.setVisibility(View.GONE);
                    attachButton.setEnabled(true);
                }
            }

        }
    }

    /**
     * Maps the picked menu index back to its TalkMenuItem; -1 means the dialog closed without a
     * pick.
     */
    private void handleMenuSelection(List menuItems, TalkMessage menuMessage, View anchorView, int menuIndex, Object args) {
        if (menuIndex != -1) {
            switch((TalkMenuItem) menuItems.get(menuIndex)) {
                case RETRIEVE:
                    openMessageRetrieve(roomInfo);
                    break;
                case DELETE:
                    startMessageDeleteConfirm(roomInfo, menuMessage);
                    break;
                case REPLY:
                    setReplyMessage(true, menuMessage);
                    break;
                case READ_MEMBER:
                    openReadMemberList(menuMessage);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Places the call only after CALL_PHONE is granted; a failed start shows the exception message
     * as a toast, and a denial does nothing.
     */
    private void callPhoneNumber(String number) {
        requestPermission(Manifest.permission.CALL_PHONE, new BaseFragment.PermissionCallback() {
            @Override
            public void onGranted() {
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * Opens a local path with FileUtils2.openFile; when no app handles the type, an alert says so.
     */
    private void openExternalLink(String link) {
        try {
            com.telvetia.mt.utils.FileUtils2.openFile(getContext(), link);
        } catch (ActivityNotFoundException e) {
            dialogManager.showAlertDialog(context.getResources().getString(R.string.msg_talk_file_no_app), context.getResources().getString(R.string.label_confirm), null);
        }
    }

    private void hideAttachPanel() {
        attachPanel.setVisibility(View.GONE);
    }

    /**
     * Double-tap acknowledgement: for the listed bubble views, or any message with contentType 12,
     * PPTALK204 is sent. It only goes out in rooms of type 10, 1 or 3 or project rooms; my-talk
     * and w2p rooms never send it.
     */
    private void sendTalkAck(View v, TalkMessage talkMessage) {
        if(v.getId() == 2131362957 ||
                v.getId() == 2131363123 ||
                v.getId() == 2131362962 ||
                v.getId() == 2131363131 ||
                v.getId() == 2131362949 ||
                v.getId() == 2131363113 ||
                v.getId() == 2131362953 ||
                v.getId() == 2131363117 ||
                v.getId() == 2131363158 ||
                v.getId() == 2131363007 ||
                v.getId() == 2131362947 ||
                v.getId() == 2131363111 ||
                v.getId() == 2131362984 ||
                v.getId() == 2131362986 ||
                v.getId() == 2131362988 ||
                v.getId() == 2131362974 ||
                v.getId() == 2131363136 ||
                v.getId() == 2131362967 ||
                v.getId() == 2131363152 ||
                v.getId() == 2131362996 ||
                v.getId() == 2131362913 ||
                v.getId() == 2131363347 ||
                v.getId() == 2131363549 ||
                v.getId() == 2131363069 ||
                v.getId() == 2131362715 ||
                v.getId() == 2131362714 ||
                v.getId() == 2131363114 ||
                v.getId() == 2131362950 ||
                talkMessage.contentType == 12) {
            if (roomInfo.roomType == 10 || roomInfo.roomType == 1 || roomInfo.roomType == 3 || roomInfo.isProject() || roomInfo.isMyTalk()) {
                //메모가 아닌경우만 protocol 전달.
                if (!roomInfo.isMyTalk() && !roomInfo.isW2p()) {
                    // Messages without a file name acknowledge with "ok"; file messages send an
                    // empty string.
                    TALKTasRequester resquest = new PPTALK204Requester(requireContext(), networkHandler, talkMessage.roomId, talkMessage.talkId, TextUtils.isEmpty(talkMessage.fileName) ? "ok" : "");
                    resquest.makeTasRequest();
                    onProtocolResult(resquest);
                }
            }
        }
    }

    /**
     * Saved portrait keyboard height, defaulting to the emoticon_height dimension, which is also
     * used before an activity is attached.
     */
    private int getKeyboardHeight() {
        int keyboardHeight;
        if (getActivity() != null) {
            SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
            keyboardHeight = preferences.getInt("KEY_KEYBOARD_HEIGHT_PORT",
                    (int) getResources().getDimension(R.dimen.emoticon_height));
        } else {
            keyboardHeight = (int) getResources().getDimension(R.dimen.emoticon_height);
        }

        return keyboardHeight;
    }

    /**
     * Removes one message locally, posts removal update 1049889 with its id, rebuilds the room's
     * last-message preview from the newest remaining message (or clears it), posts 1049875 and
     * refreshes the list.
     */
    private void refreshSendState(TalkRoom room, TalkMessage message) {
        try {
            TalkDAOFactory.removeMessage(message.talkId, BaseFragment.hostKey);
            // The removal update carries the id both as an int argument and in a one-element
            // array.
            int[] talkIds = new int[1];
            int talkId = talkIds[0] = message.talkId;
            sendUpdate(1049889, room.messageId, talkId, room, talkIds);

            TalkMessage lastMessage = TalkDAOFactory.getLastMessageInfo(roomInfo.messageId, BaseFragment.hostKey);
            if (lastMessage != null) {
                roomInfo.content = lastMessage.message;
                roomInfo.subtype = lastMessage.category;
                roomInfo.colorCode = lastMessage.displayType;
                roomInfo.messageType = lastMessage.contentType;
                roomInfo.buildDisplayText(context);
            } else {
                roomInfo.content = "";
                roomInfo.displayText = "";
            }

            sendUpdate(1049875, roomInfo.messageId, 0, roomInfo, lastMessage);
            sendListUpdateMessage(false, false, null);
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Confirms, then sends either PPNOTI001 with the message (file upload on) or PPROOM006 with
     * the room and text; cancelling does nothing.
     */
    private void requestMessageDelete(TalkRoom room, TalkMessage message) {
        dialogManager.showConfirmWithMessage(context.getResources().getString(R.string.delete_talk), getString(
                AppConfig.useFileUpload ? R.string.confirm_delete_talk_item : R.string.confirm_delete_talk_room),
                new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (AppConfig.useFileUpload) {
                            TALKTasRequester requester = new PPNOTI001Requester(context, room.messageId,
                                    message.talkId, message.message, networkHandler);
                            requester.makeTasRequest();
                            onProtocolResult(requester);
                        } else {
                            TALKTasRequester requester = new PPROOM006Requester(context, room,
                                    message.message, networkHandler);
                            requester.makeTasRequest();
                            onProtocolResult(requester);
                        }

                    }
                }, new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
    }

    /**
     * Opens the delete screen over the same window of messages, passing the shared paging state
     * and the chosen talkId.
     */
    private void startMessageDeleteConfirm(TalkRoom room, TalkMessage message) {
        AppLogger.error(TAG, "longTabMessageDeleteConfirm getFirstVisiblePosition : "
                + messageListView.getFirstVisiblePosition() + ", total size : " + messageAdapter.getCount());

        // Bottom of the message's row when it is among the first ten visible rows, else 0
        int itemOffset = 0;
        for (int index = messageListView.getFirstVisiblePosition(); index < messageListView.getFirstVisiblePosition() + 10
                && index < messageAdapter.getCount(); index++) {
            if (messageAdapter.getItem(index).talkId == message.talkId) {
                ViewGroup view = (ViewGroup) messageAdapter.getChildViews().get(index);
                itemOffset = view.getBottom();

                break;
            }
        }

        // LIST_ITEM_OFFSET is 0 when the message is not in the scanned rows, so the other screen
        // gets no offset for it.
        Intent intent = new Intent(context, TalkConversationDeleteActivity.class);
        intent.putExtra("ROOM_INFO", room);
        intent.putExtra("TALK_TID", message.talkId);
        intent.putExtra("LIST_START_NUM", AbstractTalkRoomFragment.startNum);
        intent.putExtra("LIST_TOTAL_NUM", AbstractTalkRoomFragment.totalMessageCount);
        intent.putExtra("LIST_TOTAL_PAGE", AbstractTalkRoomFragment.totalPage);
        intent.putExtra("LIST_PAGE", AbstractTalkRoomFragment.currentPage);
        intent.putExtra("LIST_ITEM_OFFSET", itemOffset);
        startActivity(intent);
    }

    /**
     * Opens the retrieve screen at the first visible message, using the bottom of its row as the
     * offset, or 0 when no row view is cached.
     */
    private void openMessageRetrieve(TalkRoom room) {
        TalkMessage message = messageAdapter.getItem(messageListView.getFirstVisiblePosition());
        ViewGroup view = (ViewGroup) messageAdapter.getChildViews().get(messageListView.getFirstVisiblePosition());
        int itemOffset = view == null ? 0 : view.getBottom();

        Intent intent = new Intent(context, TalkConversationRetrieveActivity.class);
        intent.putExtra("ROOM_INFO", room);
        intent.putExtra("TALK_TID", message.talkId);
        intent.putExtra("LIST_START_NUM", AbstractTalkRoomFragment.startNum);
        intent.putExtra("LIST_TOTAL_NUM", AbstractTalkRoomFragment.totalMessageCount);
        intent.putExtra("LIST_TOTAL_PAGE", AbstractTalkRoomFragment.totalPage);
        intent.putExtra("LIST_PAGE", AbstractTalkRoomFragment.currentPage);
        intent.putExtra("LIST_ITEM_OFFSET", itemOffset);
        startActivity(intent);
    }

    /**
     * Builds the typing payload "hostKey:name:show" or ":hide", e.g. "12:Kim:show". Anonymous
     * rooms use the room-specific member name from TalkCache. Rooms not created yet give "", which
     * callers still publish only for positive ids.
     */
    private String buildRoomTag(boolean show) {
        if (roomInfo != null && roomInfo.messageId > 0) {
            OrgMember user = currentUser;
            if (roomInfo.isAnonymous()) {
                user = TalkCache.Companion.getInstance().getMember(roomInfo.messageId, currentUser.getId());
            }

            String name = user.getName();
            return BaseFragment.hostKey + ":" + name + (show ? ":show" : ":hide");
        }

        return "";
    }

    /**
     * Every exit path goes through here. It stops listening for layout changes, cancels the room
     * timer, posts update 1049896 and finishes the activity.
     */
    private void leaveRoom() {
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (timeSetTask != null) {
            timeSetTask.cancel();
            timeSetTask = null;
        }

        // The layout listener is removed before finishing, so onGlobalLayout cannot run against a
        // finishing activity.
        sendUpdate(1049896, 0, 0, null, null);
        activity.finish();
    }

    /**
     * true enters reply mode for the message: reply bar with sender and preview, attach button
     * hidden, reply hint and input focus. false clears the bar and restores the normal input.
     */
    private void setReplyMessage(boolean entry, TalkMessage message) {
        TalkMessage previous = currentTalk;
        if (previous != null) {
            int previousRoomId = previous.roomId;
            int roomId = roomInfo.messageId;
        }

        currentTalk = message;
        if (entry) {
            // isListUpdateEnabled true means search mode; setInputMode(true) leaves it, so
            // replying always returns to the normal input.
            if (isListUpdateEnabled) {
                setInputMode(isListUpdateEnabled);
            }

            final ImageView imageView = (ImageView) getView().findViewById(R.id.imgReplyView);
            imageView.setVisibility(View.GONE);
            layoutMenu.setVisibility(View.VISIBLE);

            replyNameText.setText(message.senderInfo.getName() + " " + message.senderInfo.getPosition());

            String messageText = message.message;
            if (message.displayType == 50) {
                messageText = message.quote.documents.get(0).getOriginFileName();
            } else if (message.displayType == 51) {
                messageText = message.displayMessage;
            } else if (message.displayType == 20) {
                AttachFile fileInfo = message.fileInfo;
                // Messages with contentType 12 carry several files; the first one stands for all
                // of them in the preview.
                if (message.contentType == 12) {
                    fileInfo = message.fileList.get(0);
                }
                switch (fileInfo.getContentType()) {
                    case 0: {
                        final String originThumb = fileInfo.getOriginThumb();
                        imageView.setVisibility(View.VISIBLE);
                        // The URL tag guards late image loads: a result is applied only if the
                        // view still shows the same thumbnail URL.
                        imageView.setTag(fileInfo.getOriginThumb());

                        ImageLoader.Companion.createRequest().withUrl(fileInfo.getOriginThumb())
                                .load(new ImageLoader.LoadCallback() {
                                    @Override
                                    public void onFailure() {
                                        if (imageView.getTag() != null && imageView.getTag().equals(originThumb)) {
                                            imageView.setImageResource(R.drawable.photo);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(@NonNull Bitmap bitmap) {
                                        if (imageView.getTag() != null && imageView.getTag().equals(originThumb)) {
                                            imageView.setImageBitmap(bitmap);
                                        }
                                    }
                                });

                        messageText = getString(R.string.image);
                    }
                        break;
                    case 1:
                        messageText = getString(2131952766);
                        break;
                    case 2:
                        messageText = getString(2131952765);
                        break;
                    default:
                        messageText = fileInfo.getOriginFileName();
                        break;
                }
            } else if (message.displayType == 52) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.summary);
                if ("TALK_TODO_REG".equals(message.talkData.getType())) {
                    messageText = message.displayMessage;
                } else if ("TALK_TODO_SHARE".equals(message.talkData.getType())) {
                    messageText = message.displayMessage;
                } else if ("TALK_TODO_MOD".equals(message.talkData.getType())) {
                    messageText = getString(R.string.update_todo_message);
                } else if ("TALK_TODO_DELETE".equals(message.talkData.getType())) {
                    messageText = getString(R.string.delete_todo_message);
                } else if ("TALK_TODO_ALARM".equals(message.talkData.getType())) {
                    messageText = getString(R.string.register_todo_alarm_message);
                }
            } else if (message.displayType == 54) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.user_choice);
                messageText = message.talkData.getVoteTitle();
            } else if (message.displayType == 55) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.file_document);
                messageText = message.talkData.getTitle();

            }

            // The preview is cut to 100 characters before it is turned into display text.
            if (messageText != null && messageText.length() > 100) {
                messageText = messageText.substring(0, 100);
            }
            counterText2.setText(TalkMessageUtil.Companion.parseMessageWithLinks(requireContext(), 2,
                    MessageTextUtils.toDisplayText(messageText), null, null));

            // In reply mode the attach button and the input actions are hidden and the cancel
            // button shows; leaving reverses this.
            attachButton.setVisibility(View.GONE);
            buttonMenu.setVisibility(View.VISIBLE);
            inputActionsLayout.setVisibility(View.GONE);

            resetPreview();

            messageInput.setHint(R.string.reply_message_input_hint);
            // After 200 ms the input gets focus, then hideInputPanel closes the emoticon panel and
            // shows the keyboard for typing the reply.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    getInputEdit(TalkRoomFragment.this).requestFocus();
                    TalkRoomFragment.callHideInputPanel(TalkRoomFragment.this);
                }
            }, 200);
        } else {
            layoutMenu.setVisibility(View.GONE);
            replyNameText.setText("");
            counterText2.setText("");

            attachButton.setVisibility(View.VISIBLE);
            buttonMenu.setVisibility(View.GONE);
            inputActionsLayout.setVisibility(View.VISIBLE);

            messageInput.setHint(R.string.mail_body_input);
            messageInput.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        }

        updateSendButtons(entry, false);
    }

    /**
     * Enters or leaves edit mode. Entering cancels any reply, loads the message text with its
     * mention spans into the input, shows the edit preview and focuses the input; leaving clears
     * the input.
     */
    private void setEditingMessage(boolean entry, TalkMessage message) {
        editMessage = message;

        if (entry) {
            // Reply and edit are exclusive: the reply state is cleared before the edit state is
            // built.
            setReplyMessage(false, null);
            if (isListUpdateEnabled) {
                setInputMode(isListUpdateEnabled);
            }

            Editable editable = TalkMessageUtil.Companion.parseEditable(requireContext(), message.message);

            editPreviewView.setVisibility(View.VISIBLE);
            editPreviewText.setText(editable);

            // The cursor goes to the end of the loaded text, so typing appends to it.
            messageInput.setText(editable);
            messageInput.setSelection(messageInput.length());

            attachButton.setVisibility(View.GONE);
            editCancelButton.setVisibility(View.VISIBLE);
            inputActionsLayout.setVisibility(View.GONE);

            resetPreview();

            messageInput.setHint(R.string.message_edit_input_hint);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    getInputEdit(TalkRoomFragment.this).requestFocus();
                    TalkRoomFragment.callHideInputPanel(TalkRoomFragment.this);
                }
            }, 200);
        } else {
            editPreviewView.setVisibility(View.GONE);
            editPreviewText.setText("");

            attachButton.setVisibility(View.VISIBLE);
            editCancelButton.setVisibility(View.GONE);
            inputActionsLayout.setVisibility(View.VISIBLE);

            messageInput.setText("");
            messageInput.setHint(R.string.mail_body_input);
            messageInput.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        }

        // The edit flag goes in as showCameraButton, so the attach button stays hidden during
        // editing.
        updateSendButtons(false, entry);
    }

    /**
     * Despite its name, nothing is sent here. The sticker is shown in the attach preview and kept
     * in itemListener, and updateMenuState then enables the action button because the preview is
     * visible.
     */
    private void sendStickerMessage(Emoticon emoticon) {
        attachLayout.setVisibility(View.VISIBLE);
        emoticonIcon.setImageDrawable(null);
        emoticonIcon.setBackground(null);
        // Default emoticons load as animated GIFs through Glide; the listener returns false in
        // both callbacks, so Glide still places the result or error. Other emoticons use their
        // resource as a static background.
        if (emoticon instanceof DefaultEmoticon) {
            Glide.with(requireContext()).asGif()
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model,
                                                       Target<GifDrawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .load(Integer.valueOf(emoticon.getIconResId()))
                    .into(emoticonIcon);
        } else {
            emoticonIcon.setBackgroundResource(emoticon.getIconResId());
        }
        this.itemListener = emoticon;

        this.updateMenuState();
    }

    /**
     * Resizes the emoticon panel only for a positive height that differs from the current one.
     */
    private void applyKeyboardHeight(int height) {
        AppLogger.error(TAG, "changeEmoticonHeight, height : " + height);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emoticonPanel.getLayoutParams();
        if (height > 0 && layoutParams.height != height) {
            layoutParams.height = height;
            emoticonPanel.setLayoutParams(layoutParams);
        }
    }

    /**
     * Toggles search mode. Callers pass the current isListUpdateEnabled, so each call flips it:
     * entering hides the emoticon panel, shows the search bar and forces the keyboard up; leaving
     * resets the search state and restores the input bar.
     */
    private void setInputMode(boolean mode) {
        isListUpdateEnabled = !mode;
        messageAdapter.setSelectionMode(isListUpdateEnabled);

        // In search mode the bottom bar menu is hidden. setNavigationState(STATE_NONE) runs before
        // the soft keyboard is forced open for the search field.
        if (isListUpdateEnabled) {
            hideInputPanel();

            layoutBottom.setVisibility(View.GONE);
            bottomBarLayout.setVisibility(View.VISIBLE);

            searchInput.setText("");
            searchInput.requestFocus();

            setNavigationState(STATE_NONE);

            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                    InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            layoutBottomBar.setVisibility(View.GONE);
        } else {
            // Leaving search clears the keyword, the index and the selected message in both the
            // fragment and the adapter, so no highlight remains.
            searchKeyword = "";
            searchIndex = -1;
            searchedMessageId = 0;

            messageAdapter.setSearchIndex(-1);
            messageAdapter.setSearchKeyword(searchKeyword);

            hideInputPanel();

            layoutBottom.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.GONE);

            // Receive-only rooms (type 3) never show the bottom bar menu.
            if (this.roomInfo.roomType == 3) {
                layoutBottomBar.setVisibility(View.GONE);
            } else {
                layoutBottomBar.setVisibility(View.VISIBLE);
            }
        }

        // contentText's tag holds the collapse state: updatePreview(false) sets it true and
        // updatePreview(true) sets it false. A missing tag is treated as false, which keeps the
        // banner collapsed.
        if (this.roomInfo.notice != null) {
            if (this.contentText.getTag() == null) {
                this.contentText.setTag(Boolean.FALSE);
            }
            updatePreview((Boolean) this.contentText.getTag());
        }
    }

    private void updateMentionList() {
        if (this.roomInfo.isAnonymous() && this.roomInfo.messageId <= 0) {
            return;
        }

        // Anonymous rooms not created yet and 1:1 rooms never suggest mentions.
        if (this.roomInfo.roomKind == 0) {
            return;
        }

        // parseMention returns null unless the word before the cursor starts with "@", and null
        // dismisses the popup.
        KeywordQuery query = parseMention(this.messageInput.getText().toString(),
                this.messageInput.getSelectionStart());
        if (query != null) {
            String[] ids = this.roomInfo.getMemberIds();
            if (ids != null) {
                List<OrgMember> items = new ArrayList<>();
                for (String id : ids) {
                    try {
                        // The current user's own id is skipped; an id that fails to parse throws
                        // NumberFormatException, which the DaoException catch does not handle.
                        if (Integer.parseInt(id) != BaseFragment.hostKey) {
                            OrgMember member = TalkDAOFactory
                                    .getMemberInfoInRoom(this.roomInfo.messageId, Integer.parseInt(id));
                            // An empty keyword (just "@") lists every other member; otherwise
                            // SearchUtils.matches filters by name.
                            if (query.getKeyword().equals("")) {
                                items.add(member);
                            } else if (SearchUtils.matches(member.getName(), query.getKeyword())) {
                                items.add(member);
                            }
                        }
                    } catch (DaoException e) {
                        e.printStackTrace();
                    }
                }

                // With no matches the popup is dismissed rather than shown empty.
                if (items.size() > 0) {
                    this.mentionHelper.showMenu(items, query);
                } else {
                    this.mentionHelper.dismiss();
                }
            }
        } else {
            this.mentionHelper.dismiss();
        }
    }

    /**
     * Syncs the room from the server with TalkSyncService and a progress dialog. Result 0 reopens
     * the conversation and posts update 524301, result 1 shows the text-only alert, and an error
     * shows the code and leaves the room when dismissed.
     */
    private void requestTimeMachine() {
        this.dialogManager.showProgress();

        new AsyncTaskRunner().setBackgroundTask(new AsyncTaskRunner.ResultSupplier() {
            @Override
            public Object call() {
                // The sync is started from the task body; its callbacks move back to the UI thread
                // with runOnUiThread before touching dialogs.
                TalkSyncService talkSyncService = new TalkSyncService(getActivity());
                talkSyncService.openTalkRoom(roomInfo, new ResultCallback<Integer>() {

                    @Override
                    public void onError(final int code) {
                        AppLogger.error(TalkRoomFragment.getLogTag(), "processTimeMachine, onFail = " + code);

                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dialogManager.hideProgress();

                                String message = getString(R.string.network_error) + "(" + code + ")";
                                dialogManager.showNotice(message, new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        TalkRoomFragment.finishRoomFrom(TalkRoomFragment.this);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final Integer result) {
                        AppLogger.error(TalkRoomFragment.getLogTag(), "processTimeMachine, onSuccess");

                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dialogManager.hideProgress();

                                // Result 0 shows a centered custom toast and starts a new
                                // conversation screen for the same room with ROOM_REQ_NOTICE set.
                                if (result == 0) {
                                    Toast toast = new Toast(context);
                                    LayoutInflater inflater = (LayoutInflater) context
                                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View view = inflater.inflate(R.layout.toast, null);
                                    ((TextView) view.findViewById(R.id.toast_msg))
                                            .setText(R.string.message_server_up_to_date);
                                    toast.setView(view);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();

                                    Intent intent = new Intent(context, TalkConversationActivity.class);
                                    intent.putExtra("IS_MYTALK", roomInfo.isMyTalk());
                                    intent.putExtra("ROOM_INFO", roomInfo);
                                    intent.putExtra("ROOM_REQ_NOTICE", true);
                                    startActivity(intent);

                                    sendUpdate(524301, 0, 0, null, null);
                                } else if (result == 1) {
                                    dialogManager.showAlert(getString(R.string.current_room_type_is_only_text),
                                            getString(R.string.close));
                                }

                            }
                        });
                    }
                });

                return null;
            }
        }).execute();
    }

    /**
     * Switches from keyboard to emoticon panel. On API 35 and later the insets listener handles
     * sizing. Below that, the window is set to ADJUST_NOTHING before the keyboard hides, so the
     * list does not resize, and the spacer keeps the space.
     */
    private void showEmoticonPanel() {
        if (Build.VERSION.SDK_INT >= 35) {
            emoticonPanel.setVisibility(View.VISIBLE);
            refreshInputLayout();
            messageInput.hideKeyboardWithWindow(requireActivity().getWindow());
            return;
        }
        // The soft input mode must change before hiding the keyboard; otherwise the layout would
        // resize and then jump when the panel appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        messageInput.hideKeyboardWithWindow(requireActivity().getWindow());
        footerSpacer.setVisibility(View.VISIBLE);
        emoticonPanel.setVisibility(View.VISIBLE);
        refreshInputLayout();
    }

    /**
     * Sends PPTALK103; its response arrives through networkHandler.
     */
    private void requestRoomInfo() {
        TALKTasRequester requester = new PPTALK103Requester(this.context, this.networkHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    // Static accessors used by the nested classes
    static void setSendLocked(TalkRoomFragment fragment, boolean locked) {
        fragment.isSendLocked = locked;
    }

    static void setInputModeValueOf(TalkRoomFragment fragment, int mode) {
        fragment.inputMode = mode;
    }

    static void finishRoomFrom(TalkRoomFragment fragment) {
        fragment.leaveRoom();
    }

    static void applyEditingMessage(TalkRoomFragment fragment, boolean entry, TalkMessage message) {
        fragment.setEditingMessage(entry, message);
    }

    static void applyReplyMessage(TalkRoomFragment fragment, boolean entry, TalkMessage message) {
        fragment.setReplyMessage(entry, message);
    }

    static void dispatchMenuAction(TalkRoomFragment fragment, AttachMenuItem item) {
        fragment.handleMenuAction(item);
    }

    static boolean dispatchMessageTouch(TalkRoomFragment fragment, View view, TalkMessage message,
                                            Runnable runnable) {
        return fragment.checkDoubleClick(view, message, runnable);
    }

    static void resetInput(TalkRoomFragment fragment) {
        fragment.resetPreview();
    }

    static void invokeCopyText(TalkRoomFragment fragment, Context context, String text) {
        fragment.copyToClipboard(context, text);
    }

    static String getFileNameFromUri(TalkRoomFragment fragment, Uri uri) {
        return fragment.storeImageFromUri(uri);
    }

    static void callClearMessagesAndRefresh(TalkRoomFragment fragment) {
        fragment.clearMessagesAndRefresh();
    }

    static void reloadRoom(TalkRoomFragment fragment) {
        fragment.requestRoomUpdate();
    }

    static void updateInputLayout(TalkRoomFragment fragment) {
        fragment.refreshInputLayout();
    }

    static void dispatchMenuItem(TalkRoomFragment fragment, RoomMenuItem item) {
        fragment.handleMenuAction(item);
    }

    static void callForwardMyTalk(TalkRoomFragment fragment, int talkId) {
        fragment.forwardMyTalk(talkId);
    }

    static void callForwardTalk(TalkRoomFragment fragment, int talkId, boolean sendCopy) {
        fragment.forwardTalk(talkId, sendCopy);
    }

    static String getRoomTagFrom(TalkRoomFragment fragment) {
        return fragment.loadPreviewText();
    }

    static ViewGroup getBottomLayout(TalkRoomFragment fragment) {
        return fragment.bottomLayout;
    }

    static TextView getSubtitleView(TalkRoomFragment fragment) {
        return fragment.subtitleView;
    }

    static CustomEditText getInputEdit(TalkRoomFragment fragment) {
        return fragment.messageInput;
    }

    static View getEmoticonPanel(TalkRoomFragment fragment) {
        return fragment.emoticonPanel;
    }

    static View getFooterSpacer(TalkRoomFragment fragment) {
        return fragment.footerSpacer;
    }

    static Uri getCameraImageUri(TalkRoomFragment fragment) {
        return fragment.cameraImageUri;
    }

    static Comparator<OrgMember> getDateComparator(TalkRoomFragment fragment) {
        return fragment.dateComparator;
    }

    static boolean isSendLocked(TalkRoomFragment fragment) {
        return fragment.isSendLocked;
    }

    static boolean isFocusRequested(TalkRoomFragment fragment) {
        return fragment.isFocusRequested;
    }

    static void setLastScrollPosition(TalkRoomFragment fragment, int value) {
        fragment.lastScrollPosition = value;
    }

    static void setAutoScrollState(TalkRoomFragment fragment, boolean value) {
        fragment.isAutoScroll2 = value;
    }

    static String buildTitle(TalkRoomFragment fragment, boolean show) {
        return fragment.buildRoomTag(show);
    }

    static void callUpdateMenuState(TalkRoomFragment fragment) {
        fragment.updateMenuState();
    }

    static void callHideInputPanel(TalkRoomFragment fragment) {
        fragment.hideInputPanel();
    }

    static void callHideKeypadIfVisible(TalkRoomFragment fragment) {
        fragment.hideKeypadIfVisible();
    }

    static void applyPreview(TalkRoomFragment fragment, boolean expanded) {
        fragment.updatePreview(expanded);
    }

    static void callPhoneNumber(TalkRoomFragment fragment, String number) {
        fragment.callPhoneNumber(number);
    }

    static void runTalkTask(TalkRoomFragment fragment, TalkMessage message) {
        fragment.runBackgroundTask(message);
    }

    static void showTalkMenuFor(TalkRoomFragment fragment, TalkMessage message) {
        fragment.showTalkMenu(message);
    }

    static void callSendMessage(TalkRoomFragment fragment, int type, String message, List<AttachFile> list) {
        fragment.sendMessage(type, message, list);
    }

    static void callStartMessageDeleteConfirm(TalkRoomFragment fragment, TalkRoom room, TalkMessage message) {
        fragment.startMessageDeleteConfirm(room, message);
    }

    static void callRequestMessageDelete(TalkRoomFragment fragment, TalkRoom room, TalkMessage message) {
        fragment.requestMessageDelete(room, message);
    }

    static void callOpenMessageRetrieve(TalkRoomFragment fragment, TalkRoom room) {
        fragment.openMessageRetrieve(room);
    }

    /**
     * Despite the name shared with the instance method above, this one calls deleteChatRoom.
     */
    static void refreshSendState(TalkRoomFragment fragment) {
        fragment.deleteChatRoom();
    }

    /**
     * Room drawer actions. Most open a screen for roomInfo; some send protocol requests whose
     * responses arrive through networkHandler, and some change local settings.
     */
    private void handleMenuAction(RoomMenuItem item) {
        switch (item) {
            case MESSAGE_DELETE:
                dialogManager.showConfirmWithMessage(null, getString(2131953166, session.getTalkDeleteDay()),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // A room not created yet (id -1) only shows its id in a toast.
                                // Otherwise deleteChatRoom removes messages in the background,
                                // using the session's delete-day setting.
                                if (roomInfo.messageId == -1) {
                                    Toast.makeText(context, "roomId:" + roomInfo.messageId, Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                } else {
                                    refreshSendState(TalkRoomFragment.this);
                                }
                            }
                        }, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });

                break;
            case ROOM_EXIT:
                // Exit is refused while a send is running. A room not created yet (negative id
                // other than -999) simply closes. Others confirm first and broadcast
                // TALK_ROOM_EXIT_ACTION with IS_SEND_EXIT_ROOM_PROTOCOL set before closing.
                if (isSendLocked) {
                    Toast.makeText(context, 2131953300, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (roomInfo.messageId < 0 && roomInfo.messageId != -999) {
                    leaveRoom();
                    return;
                }
                String title = context.getResources().getString(2131953141);
                String message = context.getResources().getString(2131953140);
                // When unreadCount equals the shared user id, the dialog uses a different title
                // resource.
                if (roomInfo.unreadCount == sessionFlag) {
                    title = context.getResources().getString(2131953047);
                    message = context.getResources().getString(2131953140);
                }
                dialogManager.showConfirmWithMessage(
                        title,
                        message,
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                                intent.setAction("com.wemeets.meettalk.action.TALK_ROOM_EXIT_ACTION");
                                intent.putExtra("ROOM_INFO", roomInfo);
                                intent.putExtra("IS_SEND_EXIT_ROOM_PROTOCOL", true);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                finishRoomFrom(TalkRoomFragment.this);
                            }
                        }, new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                break;
            case ROOM_INFO:
                // Project rooms (type 200) request PROJT0005 with call type 1 and show a loading
                // dialog instead of opening the member list.
                if (roomInfo.roomType == 200) {
                    dialogManager.showLoadingDialog(false);
                    PROJT0005Requester projt0005Requester = new PROJT0005Requester(context, 0, networkHandler);
                    projt0005Requester.callType(1);
                    projt0005Requester.setRoomId(roomInfo.messageId);
                    projt0005Requester.makeTasRequest();
                    onProtocolResult(projt0005Requester);
                    return;
                }
                Intent intent = new Intent(context, TalkRoomMembersActivity.class);
                intent.putExtra("ROOM_INFO", roomInfo);
                startActivity(intent);

                break;
            case FILE_BOX:
                Intent inbox = new Intent(context, OfflineInboxFileListActivity.class);
                inbox.putExtra("ROOM_INFO", roomInfo);
                startActivity(inbox);
                break;
            case SCHEDULE:
                // Project rooms ask PROJT0005 with call type 2; other rooms open the schedule
                // search for this room id.
                if (roomInfo.roomType == 200) {
                    PROJT0005Requester projt0005Requester = new PROJT0005Requester(context, 0, networkHandler);
                    projt0005Requester.callType(2);
                    projt0005Requester.setRoomId(roomInfo.messageId);
                    projt0005Requester.makeTasRequest();
                    onProtocolResult(projt0005Requester);
                    return;
                }
                Intent scheduleIntent = new Intent(context, NScheduleSearchActivity.class);
                scheduleIntent.putExtra("roomId", roomInfo.messageId);
                startActivity(scheduleIntent);
                break;
            case ALARM_ON:
            case ALARM_OFF:
                try {
                    // Flips the stored alarm setting, persists the room and posts 1049875. The
                    // toast describes the new state: the first resource when turned on, the second
                    // when turned off.
                    boolean isAlarmUsed = roomInfo.settings.isAlarm();
                    roomInfo.settings.setAlarm(!isAlarmUsed);
                    TalkDAOFactory.updateRoomInfoFull(roomInfo, roomInfo.messageId, sessionFlag);
                    sendUpdate(1049875, roomInfo.messageId, 0, roomInfo, null);

                    if (!isAlarmUsed) {
                        Toast.makeText(context, 2131953201, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, 2131953199, Toast.LENGTH_SHORT).show();
                    }

                } catch (DaoException e) {
                    e.printStackTrace();
                    AppLogger.error(TAG, e.getMessage());
                }

                break;
            case ADD_MEMBER:
                Intent addIntent = new Intent(context, OrganizationTreeActivity.class);
                // IS_INITIALIZATION is true only for 1:1 rooms. The current member ids go along so
                // the picker can mark them.
                addIntent.putExtra("EXTRA_CALL_TYPE", 2);
                addIntent.putExtra("IS_INITIALIZATION", roomInfo.roomKind == 0);
                addIntent.putExtra("USERIDNFR_LIST", roomInfo.getMemberIds());
                addIntent.putExtra("ROOM_INFO", roomInfo);
                startActivity(addIntent);
                break;
            case VIDEO_CONFERENCE:
                // Starts RTCRootActivity with A=2 and the room id, reusing a running instance
                // through SINGLE_TOP and REORDER_TO_FRONT.
                Intent videoCallIntent = new Intent(getContext(), RTCRootActivity.class);
                videoCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                videoCallIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                videoCallIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                videoCallIntent.putExtra("A", 2);
                videoCallIntent.putExtra("RID", roomInfo.messageId);
                startActivity(videoCallIntent);
                break;
            case TIME_MACHINE:
                // The confirm text is the two strings joined, with only the second part colored,
                // starting at the first string's length.
                String time_machine_off = getString(2131953336);
                String time_machine_caution = getString(2131953334);
                SpannableStringBuilder ssb = new SpannableStringBuilder(time_machine_off + time_machine_caution);
                int start = time_machine_off.length();
                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(2131100678)), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialogManager.showSpannableConfirm(ssb, new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callRequestTimeMachine(TalkRoomFragment.this);
                    }
                });
                break;
            case FACE_TALK:
                // Starts an outgoing face talk for this room, not yet established, with the same
                // launch flags as the conference.
                Intent faceTalkIntent = new Intent(getContext(), FaceTalkActivity.class);
                faceTalkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                faceTalkIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                faceTalkIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                faceTalkIntent.putExtra("ESTABLISH", false);
                faceTalkIntent.putExtra("OUTGOING", true);
                faceTalkIntent.putExtra("RID", roomInfo.messageId);
                startActivity(faceTalkIntent);
                break;
            case SEND_LOCK_ON:
            case SEND_LOCK_OFF:
                // For the send lock, the first flag is 1 for SEND_LOCK_ON and 0 for SEND_LOCK_OFF,
                // and the second is the room's current isLocked.
                TALKTasRequester lockRequester = new PPROOM010Requester(getContext(), networkHandler, roomInfo,
                        item == RoomMenuItem.SEND_LOCK_ON ? 1 : 0,
                        roomInfo.isLocked ? 1 : 0);
                lockRequester.makeTasRequest();
                onProtocolResult(lockRequester);
                break;
            case ROOM_NAME:
                Intent titleEditIntent = new Intent(context, TalkRoomTitleModifyActivity.class);
                titleEditIntent.putExtra("ROOM_INFO", roomInfo);
                startActivity(titleEditIntent);

                break;
            case NOTICE:
                RoomNoticeActivity.startNoticeList(getActivity(), roomInfo);
                break;
            case ROOM_FAVORITE_ON:
            case ROOM_FAVORITE_OFF:
                // For the favorite item, the flag order is the other way round: the room's current
                // isHidden comes first, then 0 for ROOM_FAVORITE_ON and 1 for ROOM_FAVORITE_OFF.
                TALKTasRequester hiddenRequester = new PPROOM010Requester(getContext(), networkHandler, roomInfo,
                        roomInfo.isHidden ? 1 : 0,
                        item == RoomMenuItem.ROOM_FAVORITE_ON ? 0 : 1);
                hiddenRequester.makeTasRequest();
                onProtocolResult(hiddenRequester);
                break;
            case BOOKMARK:
                startActivity(new Intent(requireActivity(), TalkBookmarkListActivity.class)
                        .putExtra("ROOM_INFO", roomInfo));
                break;
            case VOTE:
                startActivity(new Intent(requireActivity(), VoteMainActivity.class)
                        .putExtra("roomId", roomInfo.messageId)
                        .putExtra("roomTitle", roomInfo.title));
                break;
            case TODO:
                startActivity(new Intent(requireActivity(), TodoListActivityV2.class)
                        .putExtra("roomId", roomInfo.messageId)
                        .putExtra("memberType", roomInfo.roomKind));
                break;
            case RESERVATION:
                startActivity(ActivityNavigationKt.createReserveMessageListIntent(requireContext(), "TALK", roomInfo.messageId));
                break;
            default:
                break;
        }
    }

    /**
     * Sends PPBOOK001 for the message behind a loading dialog; the result arrives through
     * networkHandler.
     */
    private void requestBookmarkSave(TalkMessage message) {
        dialogManager.showLoadingDialog(false);
        final TALKTasRequester bookmarkRequester = new PPBOOK001Requester(requireContext(), networkHandler, message);
        bookmarkRequester.makeTasRequest();
        onProtocolResult(bookmarkRequester);
    }

    // A second tap on the same view within 300 ms is handled as a double click
    private boolean checkDoubleClick(View v, TalkMessage message, Runnable runnableFunc) {
        // The tag holds null before a tap, "DOUBLE_CLICK" while the 300 ms wait runs, and "CLICK"
        // once runOnClick replays. A second tap in the wait cancels every pending callback on
        // uiHandler and sends the acknowledgement.
        if ("DOUBLE_CLICK".equals(v.getTag(2131952128))) {
            uiHandler.removeCallbacksAndMessages(null);
            v.setTag(2131952128, null);
            AppLogger.debug(TAG, "checkDoubleClick ==> DOUBLE_CLICK!");

            sendTalkAck(v, message);
            return true;
        } else if (v.getTag(2131952128) == null) {
            v.setTag(2131952128, "DOUBLE_CLICK");
            // First tap: the action is delayed 300 ms, and true tells the caller to stop for now.
            uiHandler.postDelayed(() -> runOnClick(v, runnableFunc), 300);
            return true;
        }
        // Only the replay gets here ("CLICK" tag): the tag is cleared and false lets the caller
        // run its action.
        v.setTag(2131952128, null);
        return false;
    }

    /**
     * Sends the edit as V2_PPTALK008; the response goes to onUpdateTalkResponse with the message
     * and the new text.
     */
    private void sendTalkMessage(TalkMessage message, String msgTalk) {
        TalkMessage mChatMsg = message;
        String mName = msgTalk;
        sendRequest(new V2_PPTALK008(message, msgTalk),
                (f) -> onUpdateTalkResponse(mChatMsg, mName, f));
    }

    public static KeywordQuery parseMention(String text, int textCursorPosition) {
        StringBuilder sb = new StringBuilder();
        int startIndex = 0;
        int endIndex = textCursorPosition;
        // Walks left from the cursor until a newline or whitespace; a cursor at 0 gives an empty
        // word and null.
        for (int i = textCursorPosition - 1; i >= 0; i--) {
            String token = String.valueOf(text.charAt(i));
            if (token.matches("[\\n\\r\\s]")) {
                break;
            }
            sb.insert(0, token);
            startIndex = i;
        }
        // The returned offset and limit are the range the mention callback in initViews deletes
        // before inserting the span.
        if (sb.length() != 0 && '@' == sb.charAt(0)) {
            String keywordQueryText = sb.substring(1, sb.length());
            AppLogger.error(TAG, "checkMention, mentionText : " + sb + ", sub : " + text.substring(startIndex, endIndex));
            return new KeywordQuery(startIndex, endIndex, keywordQueryText);
        }
        return null;
    }

    /**
     * Requests the room's notices with PPNOTI004; the result arrives through networkHandler.
     */
    private void requestNotice() {
        TALKTasRequester noticeRequester = new PPNOTI004Requester(context, roomInfo.messageId, networkHandler);
        noticeRequester.makeTasRequest();
        onProtocolResult(noticeRequester);
    }

    /**
     * Removes the sticker preview and selection and recomputes the action button, so an empty
     * input disables sending again.
     */
    private void resetPreview() {
        attachLayout.setVisibility(View.GONE);
        emoticonIcon.setImageDrawable(null);
        itemListener = null;
        updateMenuState();
    }

    /**
     * For a 1:1 partner with neither mobile nor office number, fetches the address with PPADDR002;
     * updateMenuState needs a number to offer dialing.
     */
    private void requestAddressIfNeeded() {
        if (roomInfo.roomKind == 0 && roomInfo.attachment != null && TextUtils.isEmpty(roomInfo.attachment.getMobile()) && TextUtils.isEmpty(roomInfo.attachment.getOffice())) {
            TALKTasRequester addressRequester = new PPADDR002Requester(context, roomInfo.attachment
                    .getId(), networkHandler);
            addressRequester.makeTasRequest();
            onProtocolResult(addressRequester);
        }
    }

    /**
     * Copies plain text with an empty clip label.
     */
    private void copyToClipboard(Context context, String message) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", message));
    }

    /**
     * Sends PPROOM011 with the room, the custom name and a fresh talk id from dateMessageFactory,
     * behind a loading dialog.
     */
    private void requestRoomUpdate() {
        dialogManager.showLoading();
        TALKTasRequester roomRequester = new PPROOM011Requester(requireContext(), roomInfo, roomName, dateMessageFactory.nextTalkId(), networkHandler);
        roomRequester.makeTasRequest();
        onProtocolResult(roomRequester);
    }

    /**
     * Copies a picked image into the temp directory as a JPEG and returns that path. GIFs are
     * returned unchanged as the Uri string so they stay animated.
     */
    private String storeImageFromUri(Uri input) {
        ImageItem cropImageElement = CropImageManager2.makeImageList(context
                .getContentResolver(), input, 1).getImageForUri(input);
        // GIF detection uses the MIME type from CropImageManager2, not the file name.
        if (cropImageElement.getMimeType().contains("gif"))
            return input.toString();
        // The decoded bitmap is drawn onto a white bitmap of the same size, so transparent areas
        // come out white in the JPEG.
        Bitmap bitmap = cropImageElement.fullSizeBitmap(1440, 16777216);
        Bitmap tempImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        tempImage.eraseColor(Color.WHITE);
        Canvas imgCanvas = new Canvas(tempImage);
        imgCanvas.drawBitmap(bitmap, new Rect(0, 0, tempImage.getWidth(), tempImage.getHeight()),
                new Rect(0, 0, tempImage.getWidth(), tempImage.getHeight()), null);
        bitmap.recycle();

        // Only UriImage items are rotated by their EXIF orientation; other items keep the decoded
        // orientation.
        bitmap = cropImageElement instanceof UriImage ?
                BitmapUtils.rotateBitmapByExif(tempImage, requireActivity().getContentResolver(), input)
                : tempImage;

        File originFile = new File(cropImageElement.getDataPath());
        File dst = new File(AppConfig.Config.StorageConfig.tempDir);
        String originalFileName = originFile.getName();
        // The base name drops the last extension, e.g. "a.b.png" gives "a.b" and "photo" stays
        // "photo".
        String imageBaseName = originalFileName.split("\\.").length > 1 ? originalFileName.substring(0, originalFileName.lastIndexOf(".")) : originalFileName;
        int index = 0;
        String fileName;
        // Picks the first free numbered name: "photo-1.jpg", or "photo-2.jpg" if that exists, and
        // so on.
        do {
            index++;
            fileName = dst.toString() + "/" + imageBaseName + "-" + index + ".jpg";
        } while (new File(fileName).exists());

        // A failed save is logged and the path is still returned, so callers get a path that may
        // not exist.
        try {
            int[] sizes = new int[1];
            CropImageManager2.addImage(cropImageElement.getTitle(), dst.toString(), imageBaseName + "-" + index + ".jpg", bitmap, null, sizes);
        } catch (Exception e) {
            AppLogger.error(TAG, "store image fail, continue anyway", e);
        }
        return dst.toString() + "/" + imageBaseName + "-" + index + ".jpg";
    }

    /**
     * Resends a failed message. On success, the failed row at position is replaced by the new
     * message through messageListHandler.
     */
    private void retryTalk(int position, TalkMessage message) {
        AppLogger.error(TAG, "retryTalk call");
        // The lock is taken before the background work and released in both result branches.
        if (isSendLocked) {
            Toast.makeText(context, 2131953300, Toast.LENGTH_SHORT).show();
            return;
        }
        isSendLocked = true;

        AsyncTaskRunner taskRunner = new AsyncTaskRunner();
        taskRunner.setBackgroundTask(new AsyncTaskRunner.ResultSupplier<Pair<TalkMessage, String>>() {

            @Override
            public Pair<TalkMessage, String> call() {
                TalkMessage reMessage = null;
                try {
                    // Any exception from sendTalk becomes a Pair with a null message and the error
                    // text, which the listener shows as a toast.
                    reMessage = dateMessageFactory.sendTalk(roomInfo, currentUser, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Pair.create(null, e.getMessage());
                }
                return Pair.create(reMessage, null);
            }

        }).executeWithListener(new AsyncTaskRunner.ResultListener<Pair<TalkMessage, String>>() {

            @Override
            public void onResult(Pair<TalkMessage, String> result) {
                if (result.first == null) {
                    Toast.makeText(getContext(), result.second, Toast.LENGTH_SHORT).show();
                    setSendLocked(TalkRoomFragment.this, false);
                    return;
                }

                // The failed item is removed and the count lowered before the new message goes to
                // messageListHandler, so the count tracks the adapter.
                messageAdapter.removeItem(position);
                messageCount = messageCount - 1;
                Message msg = new Message();
                msg.what = WHAT_ADDITION;
                msg.obj = result.first;
                messageListHandler.sendMessage(msg);
                // Sending is unlocked here on success; the failure path unlocks before it returns.
                setSendLocked(TalkRoomFragment.this, false);
            }
        });
    }

    /**
     * Turns a file path into a content Uri through the app's "<package>.provider" FileProvider and
     * stores it like a picked image.
     */
    private String storeImageFromPath(String path) {
        return storeImageFromUri(FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", new File(path)));
    }

    /**
     * When sendProgress is true, the room preview is taken from the newest stored message unless
     * that is the message just sent. File messages (contentType 8) also set extraText to the file
     * name. It then posts update 1049876.
     */
    private void updateRoomInfo(boolean sendProgress, TalkRoom room, TalkMessage message) {
        if (sendProgress) {
            try {
                TalkMessage tempMessage = TalkDAOFactory.getLastMessageInfo(room.messageId, sessionFlag);
                // Skips the preview update when the newest stored message is the one this call is
                // about.
                if (tempMessage != null && tempMessage.talkId != message.talkId) {
                    room.content = tempMessage.message;
                    room.subtype = tempMessage.category;
                    room.colorCode = tempMessage.displayType;
                    room.messageType = tempMessage.contentType;
                    room.buildDisplayText(context);
                }
                if (tempMessage != null && tempMessage.contentType == 8 && tempMessage.fileInfo != null) {
                    room.extraText = tempMessage.fileInfo.getOriginFileName();
                    room.buildDisplayText(context);
                }
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
        }

        sendUpdate(1049876, room.messageId, message.talkId, room, message);
    }

    /**
     * Despite its name, clears the room notice: an empty RoomNotice is stored and broadcast, and
     * loadPreview then hides the banner.
     */
    private void clearMessagesAndRefresh() {
        roomInfo.notice = new RoomNotice();
        try {
            TalkDAOFactory.updateRoomInfoFull(roomInfo, roomInfo.messageId, sessionFlag);
            sendUpdate(1049875, roomInfo.messageId, 0, roomInfo, null);
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
        loadPreview();
    }

    /**
     * Removes the room's messages older than the session's delete-day setting in the background
     * and posts update 524324. On success the list is cleared and the conversation is restarted
     * with CLEAR_TOP; on failure a toast is shown.
     */
    private void deleteChatRoom() {
        dialogManager.showLoadingDialog(false);
        AsyncTaskRunner taskRunner = new AsyncTaskRunner();
        taskRunner.setBackgroundTask(new AsyncTaskRunner.ResultSupplier<Boolean>() {

            @Override
            public Boolean call() {
                try {
                    TalkDAOFactory.removeExpiredMessagesByDays(context, roomInfo.messageId, session.getTalkDeleteDay());
                    UpdateManager.getInstance().notifyUpdate(524324, 0, 0, null, null);
                    return true;
                } catch (Exception e) {
                    AppLogger.error(getLogTag(), "removeExpireTimeMessage Exception", e);
                    return false;
                }
            }
        }).executeWithListener(new AsyncTaskRunner.ResultListener<Boolean>() {

            @Override
            public void onResult(Boolean result) {
                dialogManager.dismissLoading();

                if (result) {
                    messageAdapter.clearMessages();

                    Intent i = new Intent(requireContext(), TalkConversationActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("IS_MYTALK", roomInfo.isMyTalk());
                    i.putExtra("ROOM_INFO", roomInfo);
                    context.startActivity(i);
                } else {
                    Toast.makeText(context, "대화 삭제에 실패 했습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A zero height is never stored, so a measurement taken while the keyboard is closed cannot
     * overwrite a real one.
     */
    private void saveLandscapeKeyboardHeight(int keyboardHeight) {
        if (keyboardHeight != 0 && getActivity() != null) {
            getActivity().getPreferences(Context.MODE_PRIVATE).edit().putInt("KEY_KEYBOARD_HEIGHT_LAND", keyboardHeight).apply();
        }
    }

    private void savePortraitKeyboardHeight(int keyboardHeight) {
        if (keyboardHeight != 0 && getActivity() != null) {
            getActivity().getPreferences(Context.MODE_PRIVATE).edit().putInt("KEY_KEYBOARD_HEIGHT_PORT", keyboardHeight).apply();
        }
    }

	/**
	 * Runs after every input change to refresh the mention popup.
	 */
	static void onInputTextChanged(TalkRoomFragment fragment) {
		fragment.updateMentionList();
	}

	/**
	 * Despite its name, starts a search in the room with the text from the search field; an empty
	 * field shows a toast.
	 */
	private void sendMessage() {
		searchKeyword = searchInput.getText().toString();
		if (StringUtils.isEmpty(searchKeyword)) {
			Toast.makeText(context, 2131952965, Toast.LENGTH_SHORT).show();
			return;
		}

		hideInputPanel();

		// '@'로 시작하면 '@' 뒤의 문자열로 검색한다.
		if (searchKeyword.substring(0, 1).equals("@") && searchKeyword.length() > 1) {
			isKeywordSearch = false;
			searchKeyword = searchKeyword.substring(1);
		} else {
			isKeywordSearch = true;
		}

		// A leading "@" with more text switches to name search on the rest, e.g. "@kim" searches
		// "kim". A lone "@" stays a keyword search for "@".
		searchIndex = -1;
		searchedMessageId = 0;
		isSearching = true;
		sendListUpdateMessage(true, true, null);
	}

	/**
	 * Builds attachments from document Uris on a worker thread and sends them as one type-20
	 * message. A single disallowed extension cancels the whole batch with a toast.
	 */
	private void loadUriAttachments(final List<Uri> accumUriList) {
		dialogManager.showProgress(false);
		Thread thread = new Thread(new Runnable() {

			private void showFileNotAllowed(AttachFile attachFile) {
				dialogManager.dismissProgress();
				Toast.makeText(getActivity(), getString(2131952479, FileUtils2.getExtension(attachFile.getOriginFileName())), Toast.LENGTH_SHORT).show();
			}

			private void onFilesLoaded(List<AttachFile> attachments) {
				dialogManager.dismissProgress();
				if (attachments.size() > 0) {
					callSendMessage(TalkRoomFragment.this, 20, null, attachments);
				} else {
					AppLogger.info(getLogTag(), "ACTION_OPEN_DOCUMENT, list : " + attachments);
				}
			}

			@Override
			public void run() {
				// Each Uri is resolved separately; a Uri that throws is logged and skipped, and
				// the rest continue.
				List<AttachFile> list = new ArrayList<>();

				for (Uri uri : accumUriList) {
					AppLogger.info(getLogTag(), "ACTION_OPEN_DOCUMENT, uri : " + uri);
					Cursor cursor = null;
					AttachFile attachFile = null;
					try {
						// Queries display name, data and size; only name and size are used, and
						// the data column only has to exist.
						String[] projection = {"_display_name", "_data", "_size"};
						cursor = context.getContentResolver().query(uri, projection, null, null, null);

						if (cursor != null && cursor.moveToFirst()) {
							int nameIndex = cursor.getColumnIndexOrThrow(projection[0]);
							cursor.getColumnIndexOrThrow(projection[1]);
							int sizeIndex = cursor.getColumnIndexOrThrow(projection[2]);

							// Each row replaces attachFile, so when a query returns several rows
							// the last one is used.
							do {
								attachFile = new AttachFile();
								attachFile.setContentType(com.telvetia.mt.utils.FileUtils2.getFileType(cursor.getString(nameIndex)));
								if (attachFile.getContentType() == 0) {
									// 실제 경로가 아니므로 Uri에서 구한 파일 경로를 FilePath와 OriginPath에 넣는다.
									String fname = getFileNameFromUri(TalkRoomFragment.this, uri);
									attachFile.setFilePath(fname);

									attachFile.setOriginFileName(cursor.getString(nameIndex));
									attachFile.setLocalFilePath(fname);
									attachFile.setFileSize(cursor.getString(sizeIndex));
								} else {
									attachFile.setFilePath(uri.toString());
									attachFile.setOriginFileName(cursor.getString(nameIndex));
									attachFile.setFileSize(cursor.getString(sizeIndex));
								}
							} while (cursor.moveToNext());
						} else if ("file".equals(uri.getScheme()) && !StringUtils.isEmpty(uri.getPath())) {
							// Uris without a provider row are accepted only for the "file" scheme
							// with a path, using the last path segment as the name and no size.
							String fileName = uri.getLastPathSegment();
							attachFile = new AttachFile();
							attachFile.setContentType(com.telvetia.mt.utils.FileUtils2.getFileType(fileName));
							attachFile.setFilePath(uri.toString());
							attachFile.setOriginFileName(fileName);
						}

						if (attachFile != null) {
							if (com.telvetia.mt.utils.FileUtils2.isAllowedExtension(getActivity(), attachFile.getOriginFileName())) {
								list.add(attachFile);
							} else {
								final AttachFile finalAttachFile = attachFile;
								getActivity().runOnUiThread(() -> showFileNotAllowed(finalAttachFile));
								// 허용되지 않는 파일이 있으면 나머지 파일도 첨부하지 않는다.
								return;
							}
						}
					} catch (Exception e) {
						if (AppLogger.isDebugMode()) {
							e.printStackTrace();
						} else {
							AppLogger.info(getLogTag(), e.getMessage());
						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}

				// The result is posted only while the fragment is attached.
				if (isAdded()) {
					getActivity().runOnUiThread(() -> onFilesLoaded(list));
				}
			}
		});
		thread.start();
	}

	static void callRequestTimeMachine(TalkRoomFragment fragment) {
		fragment.requestTimeMachine();
	}

	/**
	 * Finds the emoticon ViewPager once and rebuilds the current emoticon page for it.
	 */
	private void refreshInputLayout() {
		if (viewPager == null) {
			viewPager = (ViewPager) emoticonPanel.findViewById(2131362292);
		}

		resetPageAndReload();
	}

	private void updateMenuState() {
		// 1:1의 경우 전화를 걸 수 있고 연락처가 있으면 입력이 없을 때 전송 대신 추가 버튼을 보인다.
		if (roomInfo.roomKind == 0) {
			String mobile = roomInfo.attachment == null ? "" : roomInfo.attachment.getMobile();
			String tln = roomInfo.attachment == null ? "" : roomInfo.attachment.getOffice();
			if (context.getSystemService(Context.TELEPHONY_SERVICE) != null && (!StringUtils.isEmpty(mobile) || !StringUtils.isEmpty(tln))) {
				if (StringUtils.isEmpty(messageInput.getText().toString()) && attachLayout.getVisibility() != View.VISIBLE) {
					isAutoScroll2 = false;
				} else {
					isAutoScroll2 = true;
				}
			} else {
				isAutoScroll2 = true;
			}
		} else {
			isAutoScroll2 = true;
		}

		// When sending, the label shows its text and the button is enabled only with typed text or
		// a visible preview. When dialing, the label becomes an icon background and the button is
		// always enabled.
		if (isAutoScroll2) {
			sendLabel.setText(context.getResources().getString(2131953253));
			sendLabel.setBackgroundResource(0);
			if (StringUtils.isEmpty(messageInput.getText().toString()) && attachLayout.getVisibility() != View.VISIBLE) {
				actionLayout.setEnabled(false);
			} else {
				actionLayout.setEnabled(true);
			}
		} else {
			sendLabel.setText("");
			sendLabel.setBackgroundResource(2131230954);
			actionLayout.setEnabled(true);
		}
	}

	static void callRequestBookmarkSave(TalkRoomFragment fragment, TalkMessage message) {
		fragment.requestBookmarkSave(message);
	}

	/**
	 * Attachment sheet actions. Each starts a picker or capture activity after the permission it
	 * needs; the results come back through onActivityResult under the REQ_ codes.
	 */
	private void handleMenuAction(AttachMenuItem menu) {
		String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
		switch (menu) {
			case PHOTO_ALBUM:

				// Media read permission by API: READ_MEDIA_IMAGES from API 33,
				// WRITE_EXTERNAL_STORAGE below API 30, and READ_EXTERNAL_STORAGE in between.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					permission = android.Manifest.permission.READ_MEDIA_IMAGES;
				} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
					permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
				}

				requestPermission(permission, new PermissionCallback() {
					@Override
					public void onGranted() {
						if (!StorageUtils.isExternalStorageAvailable()) {
							Toast.makeText(context, 2131952313, Toast.LENGTH_SHORT).show();
							return;
						}

						Intent intent = new Intent(TalkRoomFragment.this.context, ImagePickActivity.class);
						// Up to 30 images per pick, which matches the 30-file limit on document
						// picks.
						intent.putExtra("MaxNumber", 30);
						intent.putExtra("isNeedFolderList", true);
						startActivityForResult(intent, REQ_IMAGE_GALLERY);
					}

					@Override
					public void onDenied() {

					}
				});
				break;

			case VIDEO_ALBUM:

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					permission = android.Manifest.permission.READ_MEDIA_VIDEO;
				} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
					permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
				}

				requestPermission(permission, new PermissionCallback() {
					@Override
					public void onGranted() {
						if (!StorageUtils.isExternalStorageAvailable()) {
							Toast.makeText(context, 2131952313, Toast.LENGTH_SHORT).show();
							return;
						}

						Intent intent = new Intent(context, VideoPickActivity.class);
						intent.putExtra("MaxNumber", 1);
						intent.putExtra("isNeedFolderList", true);
						intent.putExtra("MaxFileSize", session.getFileSizeLimit());
						startActivityForResult(intent, REQ_VIDEO_GALLERY);
					}

					@Override
					public void onDenied() {

					}
				});
				break;

			case TAKE_PHOTO:
				// From API 30 only CAMERA is requested; older versions also need
				// WRITE_EXTERNAL_STORAGE for the output file.
				String[] deviceList = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					deviceList = new String[]{Manifest.permission.CAMERA};
				}

				requestMissingPermissions(deviceList, new PermissionCallback() {
					@Override
					public void onGranted() {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						FileUtils2.makeDirectories(AppConfig.Config.StorageConfig.dcimDir);
						// The photo goes to "tmp_<millis>.jpg" in the DCIM directory. Its Uri and
						// path are saved so REQ_CAMERA can pass them to the editor, and request
						// 12289 deletes the file afterwards.
						String newFilePath = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
						File file = new File(AppConfig.Config.StorageConfig.dcimDir, newFilePath);
						setPhotoUri(TalkRoomFragment.this, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
						setCurrentImagePath(TalkRoomFragment.this, file.getAbsolutePath());
						intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraImageUri(TalkRoomFragment.this));
						intent.putExtra("return-data", true);
						// EXTRA_SIZE_LIMIT of 20971520 bytes is 20 MiB.
						intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20971520L);

						startActivityForResult(intent, REQ_CAMERA);
					}

					@Override
					public void onDenied() {

					}
				});
				break;

			case TALK_VIDEO:
				deviceList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					deviceList = new String[]{Manifest.permission.CAMERA};
				}

				requestMissingPermissions(deviceList, new PermissionCallback() {
					@Override
					public void onGranted() {
						Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						// 1. 동영상의 크기를 한정 한다
						intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, session.getFileSizeLimit());
						// 2. 비디오 퀄리티를 조절 0(Low), 1(High)
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
						// The capture intent is wrapped in a chooser; the result comes back as
						// REQ_VIDEO_CAMERA.
						Intent chooser = Intent.createChooser(intent, null);
						startActivityForResult(chooser, REQ_VIDEO_CAMERA);
					}

					@Override
					public void onDenied() {

					}
				});
				break;
			case RESERVE: {
				dialogManager.showLoading();

				// Checks the reservation policy first. When the reserved count has reached the
				// limit, an alert opens the reservation list when dismissed; otherwise the write
				// screen opens with -1 as its id.
				sendRequest(new V2_PPTALK301_GegReservePolicy(), new Function1<V2_PPTALK301_GegReservePolicy, Object>() {
					@Override
					public Object invoke(V2_PPTALK301_GegReservePolicy requester) {
						dialogManager.dismissProgress();

						if (requester.isSuccess()) {
							// 예약 메시지 수가 한도에 이르면 안내 후 예약 목록으로 이동한다.
							if (requester.getResponseData().getReserveCnt() >= requester.getResponseData().getLimitCnt()) {
								dialogManager.showAlert(getString(2131952779, requester.getResponseData().getLimitCnt()),
									getString(2131951757), new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialogInterface) {
											startActivity(ActivityNavigationKt.createReserveMessageListIntent(requireContext(), "TALK", roomInfo.messageId));
										}
									});
							} else {
								startActivity(ActivityNavigationKt.createReserveMessageWriteIntent(requireContext(), roomInfo.messageId, Integer.valueOf(-1), false));

							}

						} else {
							showErrorDialog(requester.getStatus());
						}

						return null;
					}
				});
			}
			break;
			case CAPTURE:
				// Capture opens the capture screen on the current list window.
				openConversationCapture(roomInfo);
				break;
			case FILE_ALBUM:
				// The system document picker allows several files of any type; onActivityResult
				// rejects more than 30.
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//read permission for to send
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
				startActivityForResult(intent, REQ_ATTACH);
				break;
			case RECORD:
				// The recorder returns a file name under REQ_RECORD_VOICE, and onActivityResult
				// sends it from the audio directory.
				intent = new Intent(context, AudioRecorderActivity.class);
				intent.putExtra("ROOM_INFO", roomInfo);
				startActivityForResult(intent, REQ_RECORD_VOICE);

				break;

			default:
				break;

		}
	}

	/**
	 * Wraps one optional file in a singleton list; no file passes null, as a text message does.
	 */
	private void sendSystemMessage(final int messageType, final String messageBody, final AttachFile attachFile) {
		sendMessage(messageType, messageBody, (attachFile != null) ? Collections.singletonList(attachFile) : null);
	}

	static void callRetryTalk(TalkRoomFragment fragment, int type, TalkMessage message) {
		fragment.retryTalk(type, message);
	}

	/**
	 * Returns the talkId of the first unread message only when at least 10 messages are unread,
	 * otherwise 0. With 9 unread it returns 0 and the list opens normally.
	 */
	private int findFirstUnreadMessage() {
		TalkRoom room = roomInfo;
		if (room != null) {
			int roomId = room.messageId;
			// Rooms not created yet (-1) and room types 50 and 999 never look for unread messages.
			if (roomId != -1) {
				short roomType = room.roomType;
				if (roomType != 50 && roomType != 999) {
					try {
						TalkMessage message = TalkDAOFactory.getFirstUnreadMessage(roomId, BaseFragment.userId);
						if (message == null) {
							AppLogger.debug(CLASS_NAME_TAG, "findFirstUnreadMessage, message is null");
							return 0;
						}
						List list = TalkDAOFactory.getUnreadMessages(roomInfo.messageId, BaseFragment.userId);
						AppLogger.debug(CLASS_NAME_TAG, "findFirstUnreadMessage, unread first message : " + message.message);
						AppLogger.debug(CLASS_NAME_TAG, "findFirstUnreadMessage, unread count : " + list.size());
						// 읽지 않은 메시지가 10개 이상일 때만 첫 메시지 위치를 돌려준다.
						if (list.size() >= 10) {
							return message.talkId;
						}
						return 0;
					} catch (DaoException e) {
						e.printStackTrace();
						return 0;
					}
				}
				AppLogger.debug(CLASS_NAME_TAG, "findFirstUnreadMessage, room is MyTalk");
				return 0;
			}
		}
		AppLogger.debug(CLASS_NAME_TAG, "findFirstUnreadMessage, roomInfo is null");
		return 0;
	}

	private void sendMessage(final int type, final String message, final List<AttachFile> list) {
		AppLogger.info(CLASS_NAME_TAG, "sendMessage CALL, attachementDto size : " + ((list != null) ? list.size() : 0));

		// 전송 중이면 중복 전송을 막는다.
		if (isSendLocked) {
			Toast.makeText(context, 2131953300, Toast.LENGTH_SHORT).show();
			return;
		}
		isSendLocked = true;

		// 텍스트 메시지를 보내면 마지막 입력 메시지를 지운다.
		if (type == 10) {
			session.setChatInputMessage(roomInfo.messageId, "");
		}

		// The send itself runs on the single-thread executor. The lock is released by the send's
		// own completion path or by the send-complete and send-failed updates in onUpdate.
		executor.execute(new SendMessagesTask(this, type, message, list));

	}

	static String getRoomName(TalkRoomFragment fragment) {
		return fragment.roomName;
	}

	static void callUpdateRoomInfo(TalkRoomFragment fragment, boolean success, TalkRoom room, TalkMessage message) {
		fragment.updateRoomInfo(success, room, message);
	}

	/**
	 * Resends a message into the user's own memo room (type and kind 50). The placeholder room
	 * with id -1 is removed first, and a new local placeholder is built when none exists.
	 */
	private void forwardMyTalk(int documentSeq) {
		AppLogger.info(CLASS_NAME_TAG, "forwardMyTalk call");

		new AsyncTaskRunner().setBackgroundTask(new AsyncTaskRunner.ResultSupplier<Pair<TalkMessage, String>>() {
			@Override
			public Pair<TalkMessage, String> call() {
				try {
					// Deletes the uncreated placeholder, so the lookup below finds either the real
					// memo room or nothing.
					TalkDAOFactory.removeRoomWithMember(-1, 50, 50);
					TalkRoom talkRoomInfo = TalkDAOFactory.getRoomInfoByIds(50, 50, getMyUserId());
					// 나와의 대화방이 없으면 새 방 정보를 만든다.
					if (talkRoomInfo == null || talkRoomInfo.messageId == -999) {
						talkRoomInfo = new TalkRoom();
						talkRoomInfo.messageId = (-1);
						talkRoomInfo.title = (context.getString(2131953263));
						talkRoomInfo.senderId = getMyUserId();
						talkRoomInfo.sequence = (0);
						talkRoomInfo.roomType = (50);
						talkRoomInfo.roomKind = (50);
						talkRoomInfo.unreadCount = getMyUserId();
						talkRoomInfo.memberIds = ("");
					}

					// The resend goes to the memo room, so the result is not added to this room's
					// list.
					return Pair.create(dateMessageFactory.resendTalk(talkRoomInfo, currentUser, documentSeq), null);
				} catch (Exception e) {
					e.printStackTrace();
					return Pair.create(null, e.getMessage());
				}
			}
		}).executeWithListener(new AsyncTaskRunner.ResultListener<Pair<TalkMessage, String>>() {
			@Override
			public void onResult(Pair<TalkMessage, String> result) {
				if (result.first == null) {
					Toast.makeText(getContext(), result.second, Toast.LENGTH_SHORT).show();
				}
				// Clears the send lock in both outcomes, though this method does not set it.
				setSendLocked(TalkRoomFragment.this, false);
			}
		});
	}

	/**
	 * The input grows to 3 lines on landscape-sized screens and 6 elsewhere.
	 */
	private void updateMaxLines() {
		if (messageInput != null) {
			if (isLandscapeSize(context)) {
				messageInput.setMaxLines(3);
				return;
			}
			messageInput.setMaxLines(6);
		}
	}

	static View getEditCancelButton(TalkRoomFragment fragment) {
		return fragment.editCancelButton;
	}

	static void callSaveLandscapeKeyboardHeight(TalkRoomFragment fragment, int height) {
		fragment.saveLandscapeKeyboardHeight(height);
	}

	/**
	 * sendCopy becomes forwardTalks' selfOnly: when true, the message is resent but not appended
	 * to this list.
	 */
	private void forwardTalk(int talkId, boolean sendCopy) {
		AppLogger.info(CLASS_NAME_TAG, "forwardTalk call");
		forwardTalks(Collections.singletonList(talkId), sendCopy);
	}

	/**
	 * Rebuilds the emoticon pager for group emoticonPage at page pageIndex. An empty recent group
	 * shows only its placeholder; otherwise the page height follows the keyboard height for the
	 * orientation.
	 */
	private void resetPageAndReload() {
		CirclePageIndicator indicator = (CirclePageIndicator) emoticonPanel.findViewById(2131362291);
		isLandscapeSize(context);
		EmoticonGroup group = (EmoticonGroup) EmoticonManager.getInstance().getEnabledGroups().get(emoticonPage);
		List<Emoticon> list = group.getItems();
		// 최근 사용 항목이 없으면 안내 화면만 보인다.
		if (group.getType() == EmoticonType.RECORD && list.size() <= 0) {
			emoticonPanel.findViewById(2131362795).setVisibility(View.VISIBLE);
			return;
		}
		emoticonPanel.findViewById(2131362795).setVisibility(View.GONE);

		// Uses the in-memory height when set and the saved preference otherwise, so the panel
		// matches the last keyboard height.
		int height;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			height = landscapeKeyboardHeight;
			if (height == 0) {
				height = getLandKeyboardHeight();
			}
		} else {
			height = portraitKeyboardHeight;
			if (height == 0) {
				height = getKeyboardHeight();
			}
		}

		viewPager.setCurrentItem(pageIndex);
		// A new adapter is built on each call with the height and landscape flag, and this
		// fragment receives the picks.
		pagerAdapter = new EmoticonPagerAdapter(activity, group, height, isLandscapeSize(context), this);
		viewPager.setAdapter(pagerAdapter);
		// The dot indicator is shown only when the group spans more than one page.
		if (pagerAdapter.getCount() > 1) {
			indicator.setVisibility(View.VISIBLE);
			indicator.setViewPager(viewPager, pageIndex);
		} else {
			indicator.setVisibility(View.INVISIBLE);
		}
		indicator.setOnPageChangeListener(this);
	}

	static Button getActionButton(TalkRoomFragment fragment) {
		return fragment.actionButton;
	}

	static void callSavePortraitKeyboardHeight(TalkRoomFragment fragment, int height) {
		fragment.savePortraitKeyboardHeight(height);
	}

    /**
     * Resends each listed message into this room. Unless selfOnly is set, each result is appended
     * through messageListHandler; the first exception stops the loop, leaving earlier resends in
     * place.
     */
    private void forwardTalks(final List<Integer> messageIds, final boolean selfOnly) {
        AppLogger.error(TAG, "forwardTalkList call");

        // While another send holds the lock, only the wrong_sender_info_error toast appears and
        // nothing is forwarded.
        if (isSendLocked)
            Toast.makeText(context, R.string.wrong_sender_info_error, Toast.LENGTH_SHORT).show();
        else {
            isSendLocked = true;
            // The loop reads this copy, so a caller clearing its own list right after the call, as
            // sendPendingTids does, cannot change which messages are resent.
            final List<Integer> copy = new ArrayList<Integer>();
            copy.addAll(messageIds);

            new AsyncTaskRunner().setBackgroundTask(new AsyncTaskRunner.ResultSupplier<String>() {
                @Override
                public String call() {
                    try {
                        for (Integer messageTid : copy) {
                            TalkMessage talkMessage = dateMessageFactory.resendTalk(roomInfo,
                                    currentUser, messageTid);
                            if (!selfOnly) {
                                Message msg = new Message();
                                msg.what = WHAT_ADDITION;
                                msg.obj = talkMessage;
                                messageListHandler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return e.getMessage();
                    }
                    return null;
                }

            }).executeWithListener(new AsyncTaskRunner.ResultListener<String>() {
                @Override
                public void onResult(String error) {
                    if (!TextUtils.isEmpty(error))
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    setSendLocked(TalkRoomFragment.this, false);
                }
            });
        }
    }


    // Replaces every mention span in the input with its "/@id,name@/" markup.
    private String loadPreviewText() {
        // Works on a copy of the input text, so the spans in the field itself are left intact.
        Editable spannedStr = Editable.Factory.getInstance().newEditable(messageInput.getText());
        MentionSpan[] mentionSpans = spannedStr.getSpans(0, spannedStr.length(), MentionSpan.class);
        int spanCount = mentionSpans == null ? 0 : mentionSpans.length;
        if (spanCount == 0) {
            return String.valueOf(spannedStr);
        }

        // Each pass takes the first remaining span and replaces its text with plain markup, which
        // removes that span; spanCount passes convert them all.
        for (int i = 0; i < spanCount; i++) {
            mentionSpans = spannedStr.getSpans(0, spannedStr.length(), MentionSpan.class);
            if (mentionSpans != null && mentionSpans.length > 0) {
                Editable editable = spannedStr;
                MentionSpan mentionSpan = mentionSpans[0];
                int start = editable.getSpanStart(mentionSpan);
                int end = editable.getSpanEnd(mentionSpan);

                editable.delete(start, end);
                // For example, a span for member 7 named Kim becomes "/@7,Kim@/".
                editable.insert(start, String.format("/@%d,%s@/", mentionSpan.getMention().getId(), mentionSpan.getMention().getDisplayName()));
                AppLogger.error(TAG, "onTextChanged, spanStart:" + start + ", spanEnd:" + end);
            }
        }
        return String.valueOf(spannedStr);
    }

    /**
     * Opens the emoticon panel and its spacer. Below API 35, ADJUST_NOTHING is set first so the
     * window does not resize while the keyboard is still up.
     */
    private void showInputPanel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            footerSpacer.setVisibility(View.VISIBLE);
            emoticonPanel.setVisibility(View.VISIBLE);
            refreshInputLayout();
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            footerSpacer.setVisibility(View.VISIBLE);
            emoticonPanel.setVisibility(View.VISIBLE);
            refreshInputLayout();
        }
    }


    /**
     * Finds the MediaStore image Uri for a file path. It first matches the DATA column against the
     * path read back from the URL-encoded form, then against the raw path, and returns null when
     * neither matches.
     */
    private Uri findMediaUri(String path) {
        Uri uri;
        try {
            // If encoding with the UTF-8 charset name throws, the one-argument URLEncoder.encode
            // is used instead.
            uri = Uri.parse(URLEncoder.encode(path,
                    StandardCharsets.UTF_8.toString()));
        } catch (Exception e) {
            uri = Uri.parse(URLEncoder.encode(path));
        }

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + " = ?",
                new String[]{uri.getPath()}, null);

        if (cursor.moveToNext()) {
            Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
            cursor.close();
            return imageUri;

        } else {
            cursor.close();
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + " = ?",
                    new String[]{path}, null);
            if (cursor.moveToNext()) {
                Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                cursor.close();
                return imageUri;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Shows the message menu from TalkMenuItem.buildMenuItems. Except in memo and w2p rooms, the
     * dialog has an input box whose text goes out through sendTalkRequest.
     */
    private void showTalkMenu(final TalkMessage talk) {
        final List<TalkMenuItem> items = TalkMenuItem.buildMenuItems(roomInfo, talk, true, sessionFlag);

        String[] menuList = new String[items.size()];
        for (int i = 0; i < items.size(); ++i)
            menuList[i] = getString(items.get(i).labelResId);

        // The input box is disabled for memo and w2p rooms, matching sendTalkAck, which never
        // sends there.
        boolean useInput = !roomInfo.isMyTalk() && !roomInfo.isW2p();
        dialogManager.showListDialog(menuList, useInput, talk.fileName,
                (view, which, menuItem) -> handleMenuSelection(items, talk, view, which, menuItem), message -> sendTalkRequest(talk, message));
    }

    /**
     * Only the panel is hidden; the keyboard and the spacer stay as they are.
     */
    private void hideEmoticonPanel() {
        emoticonPanel.setVisibility(View.GONE);
    }

    /**
     * Shows the notice banner collapsed (expanded false) or expanded (true). A missing or folded
     * notice goes to loadPreview instead.
     */
    private void updatePreview(boolean expanded) {
        if (!isAdded() || activity == null) return;

        if (roomInfo.notice == null || roomInfo.notice.isFolding()) {
            loadPreview();
            return;
        }

        // The banner is hidden for empty notices and during search mode.
        if (StringUtils3.isEmpty(roomInfo.notice.getMessage()) || isListUpdateEnabled) {
            imageViewProfile.setVisibility(View.GONE);
            layoutAttachmentList.setVisibility(View.GONE);
        } else {
            imageViewProfile.setVisibility(View.GONE);
            layoutAttachmentList.setVisibility(View.VISIBLE);
            // Collapsed: 2 lines, wrap-content height, tag true, and updateReplyBar refreshes the
            // contents. Expanded: an 80 dp scroll area, up to 1000 lines, tag false, and the edit
            // row shown.
            if (!expanded) {
                ((LinearLayout.LayoutParams) contentScroll.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
                contentText.setMaxLines(2);
                contentText.setTag(true);
                expandLayout.setVisibility(View.GONE);
                getView().findViewById(R.id.layoutNotice).setBackgroundResource(R.drawable.talk_layout_preview_shape);
                updateReplyBar();
            } else {
                ((LinearLayout.LayoutParams) contentScroll.getLayoutParams()).height = KeyboardUtils.dpToPx(context, 80);
                contentText.setMaxLines(1000);
                contentText.setTag(false);
                expandLayout.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.layoutNotice).setBackgroundResource(R.drawable.talk_layout_preview_shape_2);
            }
        }

    }

    /**
     * Builds the placeholder memo room (id -1, type and kind 50) for a memo room that does not
     * exist yet, after resetting paging like createRoomWithMembers.
     */
    private void initNewTalk() {
        resetPagingState();
        lastDeliveryTime = 0L;
        messageCount = 0;
        savedCurrentPage = currentPage;
        savedStartNum = startNum;

        roomInfo = new TalkRoom();
        roomInfo.messageId = -1;
        roomInfo.title = context.getResources().getString(R.string.title_chatting_room_wrong).toString();
        roomInfo.senderId = sessionFlag;
        roomInfo.sequence = 0;
        roomInfo.roomType = 50;
        roomInfo.roomKind = 50;

        if (roomInfo.isNonDefaultType())
            roomInfo.unreadCount = sessionFlag;

        roomInfo.memberIds = "";
        updateRoomTitle();
        updatePreview(false);
    }

    /**
     * Shows the folded notice icon and hides the banner, then stores the notice as folded. With no
     * notice text, both are hidden and nothing is stored.
     */
    private void loadPreview() {
        if (!isAdded() || activity == null) return;

        if (roomInfo.notice == null || StringUtils3.isEmpty(roomInfo.notice.getMessage())) {
            imageViewProfile.setVisibility(View.GONE);
            layoutAttachmentList.setVisibility(View.GONE);
            return;
        }

        imageViewProfile.setVisibility(View.VISIBLE);
        layoutAttachmentList.setVisibility(View.GONE);
        try {
            roomInfo.notice.setFolding(true);
            TalkDAOFactory.updateRoomNotice(roomInfo, roomInfo.messageId, sessionFlag);
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled())
                e.printStackTrace();
            else
                AppLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Closes the keyboard. Below API 35 with the emoticon panel open, the window stays
     * ADJUST_NOTHING for 400 ms so the layout does not jump; then resize mode returns and the
     * panel hides.
     */
    private void hideKeyboard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            emoticonPanel.setVisibility(View.GONE);
            messageInput.hideKeyboardWithWindow(requireActivity().getWindow());
        } else {
            messageInput.hideKeyboardWithWindow(requireActivity().getWindow());
            if (emoticonPanel.getVisibility() == View.VISIBLE) {
                // isAutoScroll2 is held true during the delay and cleared when the delayed task
                // runs.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                isAutoScroll2 = true;
                messageInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        emoticonPanel.setVisibility(View.GONE);
                        setAutoScrollState(TalkRoomFragment.this, false);
                    }
                }, 400);
            } else {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }


    /**
     * Despite its name, this shows the keyboard as well as hiding the emoticon panel and spacer.
     * The order differs by API level.
     */
    private void hideInputPanel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            footerSpacer.setVisibility(View.GONE);
            emoticonPanel.setVisibility(View.GONE);
            messageInput.showKeyboard(requireActivity().getWindow());
        } else {
            messageInput.showKeyboard(requireActivity().getWindow());
            footerSpacer.setVisibility(View.GONE);
            emoticonPanel.setVisibility(View.GONE);
        }
    }


    /**
     * Menu with only the read-member and delete entries acted on; any other picked entry does
     * nothing.
     */
    private void showTalkActions(final TalkMessage message) {
        final List<TalkMenuItem> menuItems = TalkMenuItem.buildMenuItems(roomInfo, message, true, sessionFlag);
        String[] menuList = new String[menuItems.size()];
        for (int i = 0; i < menuItems.size(); ++i)
            menuList[i] = getString(menuItems.get(i).labelResId);

        dialogManager.showSelectDialog(menuList, false, new ListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position, Object item) {
                if (position != -1) {
                    switch (menuItems.get(position)) {
                        case READ_MEMBER:
                            callOpenReadMemberList(TalkRoomFragment.this, message);
                            break;
                        case DELETE:
                            callStartMessageDeleteConfirm(TalkRoomFragment.this, roomInfo, message);
                            break;
                    }
                }
            }
        }, getString(R.string.action_message_info), getString(R.string.action_exit), null);
    }

    /**
     * Starts the download on an AsyncTask, so onPreExecute and onPostExecute update the row on the
     * UI thread.
     */
    private void runBackgroundTask(final TalkMessage talkMessage) {
        new BackgroundTask(talkMessage).execute();
    }

    /**
     * Always passes false for isAttachSend, so the bottom bar logic in refreshState stays active.
     */
    private void addMembers(final String[] memberIds, final ArrayList<OrgMember> members) {
        createRoomWithMembers(memberIds, members, false);
    }

    /**
     * Opens the meeting screen (A=1) for this room at the meeting's talkId; a null meeting only
     * shows a toast.
     */
    private void startMeeting(MeetingInfo meetingDto) {
        if (meetingDto == null) {
            Toast.makeText(context, "meetingDto is null", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getContext(), RTCRootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("A", 1);
        intent.putExtra("ROOM_INFO", roomInfo);
        intent.putExtra("TALK_TID", meetingDto.talkId);
        startActivity(intent);
    }

    /**
     * After the base reset succeeds, the screen is refreshed and the saved draft is restored with
     * its mention spans. Rooms flagged isHidden, or with no draft, get an empty input and the
     * default hint.
     */
    @Override
    protected boolean resetRoomState() {
        boolean result = super.resetRoomState();
        if (result) {
            refreshState(false);
            updatePreview(false);
            String cryptTalk = session.getChatInputMessage(roomInfo.messageId);
            if (roomInfo.isHidden || TextUtils.isEmpty(cryptTalk)) {
                messageInput.setHint(R.string.please_input_msg);
                messageInput.setMovementMethod(ArrowKeyMovementMethod.getInstance());
                messageInput.setText("");
            } else {
                Editable spannedStr = TalkMessageUtil.Companion.parseEditable(requireContext(), cryptTalk);
                AppLogger.error(TAG, "temp1:" + cryptTalk);
                AppLogger.error(TAG, "temp2:" + spannedStr);
                messageInput.setText(spannedStr);
            }
        }
        return result;
    }


    @Override
    public void onLoadFinished(Loader<ValueHolder<List<TalkMessage>>> loader, ValueHolder<List<TalkMessage>> data) {
        super.onLoadFinished(loader, data);

        // After each load, a one-shot FIND_MESSAGE_TID (search result) takes priority over
        // FIND_UNREAD_MESSAGE_TID. Each is reset to -1 once used, so later page loads do not
        // scroll again.
        int findedMessageID = getArguments() == null ? -1 : getArguments().getInt("FIND_MESSAGE_TID", -1);
        if (findedMessageID != -1) {
            getArguments().putInt("FIND_MESSAGE_TID", -1);
            getArguments().putInt("FIND_UNREAD_MESSAGE_TID", -1);

            final int targetId = findedMessageID;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollTargetId = targetId;
                    // A direct find scrolls with isScrollPending false. The unread jump sets it
                    // true and marks the unread divider at the target.
                    isScrollPending = false;
                    sendScrollSearchMessage(true);
                }
            }, 500);
        } else {
            findedMessageID = getArguments() == null ? -1 : getArguments().getInt("FIND_UNREAD_MESSAGE_TID", -1);
            if (findedMessageID != -1) {
                getArguments().putInt("FIND_UNREAD_MESSAGE_TID", -1);
                final int unreadTargetId = findedMessageID;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollTargetId = unreadTargetId;
                        isScrollPending = true;
                        messageAdapter.setUnreadMarkerId(scrollTargetId);
                        sendScrollSearchMessage(true);
                    }
                }, 500);
            }
        }
    }

    /**
     * Wires the mention popup, side drawer and bottom sheet, reads pending forward and share items
     * from the arguments, then opens or builds the room and sends the entry requests.
     */
    @Override
    protected void initViews() {
        mentionHelper = new MentionMenu(requireActivity(), getView().findViewById(R.id.mentionList), new Function2<OrgMember, KeywordQuery, Unit>() {
            @Override
            public Unit invoke(OrgMember orgMember, KeywordQuery keywordQuery) {
                // A picked mention replaces "@query" with one "#" character carrying a
                // MentionSpan, followed by a space. For "hi @ki" the range 3..6 is removed and "hi
                // # " results, with the span on "#".
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("#");

                spannableStringBuilder.setSpan(new MentionSpan(requireContext(), orgMember), 0, 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageInput.getText().delete(keywordQuery.getOffset(), keywordQuery.getLimit());
                messageInput.setMovementMethod(LinkMovementMethod.getInstance());
                messageInput.getText().insert(keywordQuery.getOffset(), spannableStringBuilder);
                messageInput.getText().insert(keywordQuery.getOffset() + spannableStringBuilder.length(), " ");
                return null;
            }
        });


        // The drawer reads roomInfo through a supplier, so it always sees the room current at that
        // moment, and it shares the menu click handler with the bottom sheet.
        sideMenuAdapter = new TalkSideMenuAdapter(getContext(), getView().findViewById(R.id.layout_drawer_parent), getView().findViewById(R.id.talk_right_drawer), () -> {
            return getRoomInfo();
        }, emoticonListener, dialogManager);
        bottomBar.setVisibility(View.GONE);
        roomName = null;

        bottomSheet = new MenuPopup(getActivity(), getView().findViewById(R.id.main_layout), emoticonListener);

        // A positive TALK_TID is a message to forward; isRefreshPending makes the forward wait
        // until loading finishes.
        requestFlags = getArguments().getInt("TALK_TID", 0);
        if (requestFlags > 0)
            isRefreshPending = true;

        pendingMessageIds = getArguments().getIntegerArrayList("TALK_TIDS");
        pendingSendItem = (AttachFile) getArguments().getParcelable("TALK_FILE");
        pendingRetryItem = (AttachFile) getArguments().getParcelable("TALK_FILE_ID");
        pendingItems = getArguments().getParcelableArrayList("TALK_FILE_IDS");
        pendingTime = getArguments().getLong("TALK_FORWARD_ID", 0);

        pendingMeeting = (ShareData) getArguments().getSerializable("TALK_SHARE_DATA");

        // True when anything is waiting to be forwarded or shared; it is passed on as isAttachSend
        // so refreshState keeps the bottom bar hidden.
        boolean initFromLocation = requestFlags != 0 || (pendingMessageIds != null && pendingMessageIds.size() > 0) ||
                pendingSendItem != null || pendingRetryItem != null ||
                (pendingItems != null && pendingItems.size() > 0) || pendingMeeting != null;


        isDirectRoom = getArguments().getBoolean("IS_MYTALK", false);
        // No room yet, or a room not created yet: memo rooms get a placeholder, and other rooms
        // are built from the member arrays in the arguments.
        if (roomInfo == null || (roomInfo.messageId < 0 && roomInfo.messageId != -999)) {
            String[] memberIds = getArguments().getStringArray("USERIDNFR_LIST");
            ArrayList<OrgMember> members = getArguments().getParcelableArrayList("ADDRESS_LIST");

            if (isDirectRoom) {
                initNewTalk();
            } else {
                if (memberIds == null || memberIds.length < 0) {
                    leaveRoom();
                    return;
                }

                // Without Parcelable members, members are built from parallel arrays, which must
                // be at least as long as memberIds.
                if (members == null || members.size() <= 0) {
                    String[] memberNames = getArguments().getStringArray("USERNAME_LIST");
                    String[] memberPositions = getArguments().getStringArray("USERPOSITION_LIST");
                    String[] memberImages = getArguments().getStringArray("USERPICURL_LIST");
                    members = new ArrayList<>();
                    for (int index = 0; index < memberIds.length; index++) {
                        OrgMember member = new OrgMember();
                        member.setId(StringUtils3.parseInt(memberIds[index]));
                        member.setName(memberNames[index]);
                        member.setPosition(memberPositions[index]);
                        member.setPictureUrl(memberImages[index]);
                        members.add(member);
                    }
                }

                if (members.size() <= 0) {
                    dialogManager.showMessageDialog(context.getResources().getString(R.string.err_msg_mypc),
                            context.getResources().getString(R.string.alert), onDismissListener);
                    return;
                }
                // Creation happens only when at least one member exists; an empty list shows an
                // error whose dismissal leaves.
                createRoomWithMembers(memberIds, members, initFromLocation);
            }
        } else {
            // An existing room must pass resetRoomState, or the leave-or-deleted message is shown
            // and the room closes.
            if (!resetRoomState()) {
                dialogManager.showMessageDialog(context.getResources()
                                .getString(R.string.talk_leave_or_delele_message),
                        context.getResources().getString(R.string.alert), onDismissListener);
                return;
            }
        }

        // Entering, the address request, the room info request and the UI resets run only after
        // the room was set up.
        enterRoom();

        isLoading = true;
        AppLogger.debug(TAG, "^^^^^ init getLoaderManager().initLoader CallItem, this = " + this);

        requestAddressIfNeeded();
        requestRoomInfo();
        updateKeypadVisibility(true);
        hideAttachPanel();
        refreshButtons();

        // Asks MTBroadcastReceiver for room information, with an empty TalkMessage and no list
        // reordering.
        Intent intent = new Intent(context, MTBroadcastReceiver.class);
        intent.setAction("com.wemeets.meettalk.action.TALK_ROOM_INFO_REQUEST_ACTION");
        intent.putExtra("ROOM_INFO", roomInfo);
        intent.putExtra("TALK_INFO", new TalkMessage());
        intent.putExtra("IS_LIST_CHANGE_ORDER", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        sideMenuAdapter.updateMenu(sessionFlag);
    }

    /**
     * Events from sendUpdate. The labelled block first handles room-independent events and returns
     * for events meant for another room; the chain below then applies the rest, mostly on the UI
     * thread.
     */
    @Override
    public void onUpdate(int updateType, int messageId, int roomId, Object extra, Object extra2) {
        super.onUpdate(updateType, messageId, roomId, extra, extra2);

        // First pass: handle events that need no room check and drop events meant for another room.
        roomFilter:
        {
            // Update 65633 only refreshes one member's favorite state in the side menu; no branch
            // in the second pass matches it.
            if (updateType == 65633) {
                if (extra instanceof OrgMember) {
                    OrgMember member = (OrgMember)extra;
                    this.sideMenuAdapter.updateMember(member.getId(), member.isFavorite(), member.getFavoriteId());
                }
            } else if (updateType == 4) {
                TalkRoom room = this.roomInfo;
                if (room == null) {
                    return;
                }

                // An update 4 for another room is kept when it is a 1:1 room and the current room
                // is -999 or also 1:1. Otherwise it is kept only when the current room is not
                // created yet, the update is for a 1:1 room and isMessageForRoom accepts its
                // message.
                if (room.messageId != messageId) {
                    TalkRoom updatedRoom = (TalkRoom)extra;
                    TalkMessage message = (TalkMessage)extra2;
                    if ((updatedRoom.roomKind == 0)) {
                        TalkRoom current = this.roomInfo;
                        if (current.messageId == -999 || (current.roomKind == 0)) {
                            break roomFilter;
                        }
                    }

                    if (this.roomInfo.messageId >= 0 || updatedRoom.roomKind != 0 || !this.isMessageForRoom(updatedRoom, message)) {
                        return;
                    }
                }
            } else if (updateType == 4115) {
                // Update 4115 updates the current user's picture in the drawer here and, because
                // it is not dropped, also reaches the notice-photo branch of the second pass.
                if (this.roomInfo == null) {
                    return;
                }

                OrgMember user = this.currentUser;
                if (user != null) {
                    this.sideMenuAdapter.updateMemberPicture(user.getId(), (String) extra);
                }
            } else if (updateType == 1049906) {
                // Update 1049906 carries a time string; messages at or before that time are
                // removed, and messageCount drops by the number removed but never below 0.
                int removeCount = 0;
                long needRemoveTime = StringUtils3.parseLong((String) extra);
                if (needRemoveTime > 0L) {
                    removeCount = this.messageAdapter.removeOnOrBefore(needRemoveTime);
                }

                if (this.activity == null) {
                    return;
                }

                if (removeCount > 0) {
                    this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                        }
                    });
                }

                this.messageCount -= removeCount;
                if (this.messageCount <= 0) {
                    this.messageCount = 0;
                }
            } else if (updateType == 1049897) {
                if (this.activity == null) {
                    return;
                }

                // Update 1049897 carries a percent string. The third int identifies the message
                // being sent, and its attachCount receives the percent.
                final int sendPercent = StringUtils3.parseInt((String) extra);
                AppLogger.debug(TAG, "UIUpdater.TALK_SEND_FILE_PROGRESS, percent : " + sendPercent + "%");
                this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Searches from the end, since the message being sent is usually the
                        // newest.
                        int pos = TalkRoomFragment.this.messageAdapter.getCount() - 1;

                        for(int i = pos; i >= 0; --i) {
                            if (TalkRoomFragment.this.messageAdapter.getItem(i).talkId == roomId) {
                                TalkRoomFragment.this.messageAdapter.getItem(i).attachCount = sendPercent;
                                break;
                            }
                        }

                        TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                    }
                });
            } else if (extra instanceof TalkRoom) {
                TalkRoom room = (TalkRoom)extra;
                // A "my talk" room of another type passes without the room id check.
                if (!room.isMyTalk() || this.roomInfo.roomType == room.roomType) {
                    TalkRoom current = this.roomInfo;
                    if (current == null || current.messageId != messageId && messageId >= 0) {
                        return;
                    }
                }
            } else {
                // Any other event is dropped when it names a created room other than this one;
                // negative ids pass for any room.
                TalkRoom room = this.roomInfo;
                if (room == null || room.messageId != messageId && messageId >= 0) {
                    return;
                }
            }
        }

        // Update 4 replaces roomInfo and the title on the UI thread.
        if (updateType == 4) {
            Activity host = this.activity;
            if (host != null) {
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (extra != null) {
                            TalkRoomFragment.this.roomInfo = (TalkRoom) extra;
                            TalkRoomFragment.this.updateRoomTitle();
                        }
                    }
                });
                return;
            }
        } else if (updateType == 1049879) {
            // Update 1049879 marks a send as complete. It adopts the returned room, moves listed
            // messages into a newly created room, swaps the temporary item for the sent message
            // and releases the send lock.
            if (extra2 != null) {
                Activity host = this.activity;
                if (host != null) {
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TalkRoom sentRoom = (TalkRoom) extra;
                            // A completed memo-room send for a room of another type shows only a
                            // toast, and only while resumed; the lock is not released in that
                            // case.
                            if (sentRoom.isMyTalk()) {
                                if (TalkRoomFragment.this.roomInfo.roomType != sentRoom.roomType && TalkRoomFragment.this.isResumed()) {
                                    Toast toast = new Toast(TalkRoomFragment.this.context);
                                    toast.setView(((LayoutInflater) TalkRoomFragment.this.context.getSystemService("layout_inflater"))
                                            .inflate(2131558444, null));
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                    return;
                                }
                            }

                            AppLogger.error(TalkRoomFragment.getLogTag(), "TALK_SEND_COMPLETE, CURR RID : " + TalkRoomFragment.this.roomInfo.messageId);
                            AppLogger.error(TalkRoomFragment.getLogTag(), "TALK_SEND_COMPLETE, SEND RID : " + sentRoom.messageId);
                            AppLogger.error(TalkRoomFragment.getLogTag(), "TALK_SEND_COMPLETE, REQ RID : " + messageId);
                            // Completions for another created room are ignored; a current room
                            // that is not created yet (negative id) accepts any.
                            int currentId = TalkRoomFragment.this.roomInfo.messageId;
                            if (currentId > -1 && currentId != sentRoom.messageId) {
                                return;
                            }

                            // Adopts the room from the event and copies its id into the shared
                            // currentRoomId in one step.
                            AbstractTalkRoomFragment.currentRoomId = (TalkRoomFragment.this.roomInfo = (TalkRoom) extra).messageId;
                            AppLogger.error(TalkRoomFragment.getLogTag(), "* removeVolatilityMessage() : UIUpdater.TALK_SEND_COMPLETE");
                            TalkRoomFragment.this.updateRoomTitle();
                            // A newly created room: move the listed messages into it and subscribe to its topic.
                            if (messageId < 0) {
                                if (TalkRoomFragment.this.roomInfo.messageId != -999) {
                                    try {
                                        // Every listed message moves to the new room id in the DB;
                                        // in memory, all but the sent message get the new roomId,
                                        // since the sent one is replaced below.
                                        int[] talkIds = new int[TalkRoomFragment.this.messageAdapter.getCount()];
                                        for (int i = 0; i < TalkRoomFragment.this.messageAdapter.getCount(); i++) {
                                            talkIds[i] = TalkRoomFragment.this.messageAdapter.getItem(i).talkId;
                                        }

                                        TalkDAOFactory.moveMessagesToRoom(TalkRoomFragment.this.roomInfo.messageId, talkIds, TalkRoomFragment.getCurrentUserId());
                                        for (int i = 0; i < TalkRoomFragment.this.messageAdapter.getCount(); i++) {
                                            if (TalkRoomFragment.this.messageAdapter.getItem(i).talkId != roomId) {
                                                TalkRoomFragment.this.messageAdapter.getItem(i).roomId = TalkRoomFragment.this.roomInfo.messageId;
                                            }
                                        }

                                        TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                                    } catch (DaoException e) {
                                        if (AppLogger.isLogcatEnabled()) {
                                            e.printStackTrace();
                                        } else {
                                            AppLogger.error(TalkRoomFragment.getLogTag(), e.getMessage());
                                        }
                                    }

                                    // A newly created 1:1 or group room now has an id, so its
                                    // typing topic is subscribed.
                                    int kind = TalkRoomFragment.this.roomInfo.roomKind;
                                    if (kind == 0 || kind == 2) {
                                        String[] topics = {"m-talk/silvy/" + TalkRoomFragment.this.roomInfo.messageId};
                                        MQTTServiceCommand.subscribe(TalkRoomFragment.this.context, true, topics);
                                    }
                                }
                            }

                            if (TalkRoomFragment.this.messageCount <= 0) {
                                TalkRoomFragment.this.setLoadMoreVisible(false);
                            }

                            TalkMessage sentMessage = (TalkMessage) extra2;
                            new ArrayList<>();
                            // When the sent message starts a new date, the temporary item is
                            // removed and the date separators and the sent message are appended.
                            // Otherwise the temporary item is replaced in place.
                            ArrayList<TalkMessage> list = TalkRoomFragment.this.buildDateSeparators(sentMessage);
                            if (list.size() > 0) {
                                for (int i = TalkRoomFragment.this.messageAdapter.getCount() - 1; i >= 0; i--) {
                                    if (TalkRoomFragment.this.messageAdapter.getItem(i).talkId == roomId) {
                                        TalkRoomFragment.this.messageAdapter.removeMessage(i);
                                        break;
                                    }
                                }

                                for (int i = 0; i < list.size(); i++) {
                                    TalkRoomFragment.this.messageAdapter.addMessage(list.get(i));
                                }

                                TalkRoomFragment.this.messageAdapter.addMessage(sentMessage);
                            } else {
                                for (int i = TalkRoomFragment.this.messageAdapter.getCount() - 1; i >= 0; i--) {
                                    if (TalkRoomFragment.this.messageAdapter.getItem(i).talkId == roomId) {
                                        TalkRoomFragment.this.messageAdapter.replaceMessage(i, sentMessage);
                                        break;
                                    }
                                }

                                TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                            }

                            // The list refresh and lock release come after all adapter changes.
                            TalkRoomFragment.this.sendListUpdateMessage(false, false, null);
                            TalkRoomFragment.setSendLocked(TalkRoomFragment.this, false);
                        }
                    });
                    // The timer starts on the calling thread right after posting, not after the
                    // posted work ran.
                    this.startTimeSetTimer();
                    return;
                }
            }
        } else if (updateType == 1049877) {
            // Update 1049877 releases the lock at once and lets RoomSwitchTask apply the room and
            // message on the UI thread.
            this.isSendLocked = false;
            if (extra2 != null) {
                Activity host = this.activity;
                if (host != null) {
                    TalkMessage message = (TalkMessage) extra2;
                    host.runOnUiThread(new RoomSwitchTask(this, extra, message, roomId));
                    return;
                }
            }
        } else if (updateType == 1049878) {
            // Update 1049878 reports a failed send: the lock is released and a failure alert is
            // shown while the UI work is posted.
            this.isSendLocked = false;
            if (extra2 != null) {
                Activity host = this.activity;
                if (host != null) {
                    host.runOnUiThread(new Runnable() {
                        public void run() {
                            final TalkRoom room = (TalkRoom)extra;
                            // A failed memo-room send for a room of another type only deletes the
                            // placeholder memo room.
                            if (room.isMyTalk() && TalkRoomFragment.this.roomInfo.roomType != room.roomType) {

                                try {
                                    TalkDAOFactory.removeRoomWithMember(-1, 50, 50);
                                    return;
                                } catch (DaoException e) {
                                    if (AppLogger.isLogcatEnabled()) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    AppLogger.error(TalkRoomFragment.getLogTag(), e.getMessage());
                                    return;
                                }
                            }

                            TalkRoomFragment.this.roomInfo = (TalkRoom) extra;
                            TalkRoomFragment.this.updateRoomTitle();

                            // The matching message takes the failed kind; the first failure also
                            // sets lastDeliveryTime from its creation time.
                            for(int i = 0; i < TalkRoomFragment.this.messageAdapter.getCount(); i++) {
                                if (TalkRoomFragment.this.messageAdapter.getItem(i).talkId == roomId) {
                                    TalkRoomFragment.this.messageAdapter.getItem(i).kind =
                                            ((TalkMessage) extra2).kind;
                                    TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                                    if (TalkRoomFragment.this.lastDeliveryTime == 0L) {
                                        TalkRoomFragment.this.lastDeliveryTime =
                                                ((TalkMessage) extra2).createdTime;
                                        return;
                                    }
                                    break;
                                }
                            }
                        }
                    });
                    this.dialogManager.showAlert(this.context.getResources().getString(2131952471), this.context.getResources().getString(2131951757));
                    return;
                }
            }
        } else if (updateType == 1049881) {
            // Update 1049881 replaces the room after a notice change, removes date separators and
            // redraws the banner collapsed.
            if (this.activity != null) {
                this.roomInfo = (TalkRoom)extra;
                AppLogger.error(TAG, "* removeVolatilityMessage() : UIUpdater.TALK_NOTICE_UPDATE");
                this.removeDateSeparators(true);
                this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        TalkRoomFragment.applyPreview(TalkRoomFragment.this, false);
                    }
                });
                return;
            }
        } else if (updateType == 1049888) {
            // Update 1049888 with extra2 0 first shows an alert; otherwise the read-update
            // broadcast is sent and the room closes at once.
            if ((Integer) extra2 == 0) {
                this.dialogManager.showAlertWithDismiss(this.context.getResources().getString(2131953208), this.context.getResources().getString(2131951757), new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        Intent intent = new Intent(TalkRoomFragment.this.context, MTBroadcastReceiver.class);
                        intent.setAction("com.wemeets.meettalk.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                        intent.putExtra("ROOM_ID", TalkRoomFragment.this.roomInfo.messageId);
                        LocalBroadcastManager.getInstance(TalkRoomFragment.this.context).sendBroadcast(intent);
                        TalkRoomFragment.finishRoomFrom(TalkRoomFragment.this);
                    }
                });
                return;
            }

            Intent intent = new Intent(this.context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.action.TALK_MESSAGE_READ_UPDATE_ACTION");
            intent.putExtra("ROOM_ID", this.roomInfo.messageId);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
            this.leaveRoom();
        } else if (updateType == 524331) {
            // Update 524331 sets the drawer's member list with the current user prepended.
            // Anonymous rooms merge it by key with the stored member list.
            Activity host = this.activity;
            if (host != null) {
                host.runOnUiThread(new Runnable() {
                    public void run() {
                        List users = (List)extra;
                        if (users == null) {
                            users = new ArrayList();
                        }

                        ((List)users).add(0, TalkRoomFragment.this.currentUser);
                        TalkRoom room = TalkRoomFragment.this.roomInfo;
                        if (room != null && room.isAnonymous()) {
                            TalkSideMenuAdapter adapter = TalkRoomFragment.getAdapter(TalkRoomFragment.this);
                            TalkRoom current = TalkRoomFragment.this.roomInfo;
                            adapter.setMemberList(current, ImageUtilKt.mergeByKey(TalkDAOFactory.getAllMemberList(current.messageId), (List)users));
                            return;
                        }

                        TalkRoomFragment.getAdapter(TalkRoomFragment.this).setMemberList(TalkRoomFragment.this.roomInfo, (List)users);
                    }
                });
                return;
            }
        } else if (updateType == 1049875) {
            // Update 1049875 also writes the new room back into the arguments, so a recreated
            // fragment starts from it. Each message's unread list is rebuilt from the stored read
            // offsets.
            Activity host = this.activity;
            if (host != null) {
                host.runOnUiThread(new Runnable() {
                    public void run() {
                        if (extra != null) {
                            TalkRoomFragment.this.roomInfo = (TalkRoom)extra;
                            TalkRoomFragment.this.getArguments().putParcelable("ROOM_INFO", TalkRoomFragment.this.roomInfo);
                            TalkRoomFragment.this.updateRoomTitle();
                            if (TalkRoomFragment.this.roomInfo.roomType == 30) {
                                TalkRoomFragment.this.adjustListStackPosition();
                            }

                            IndexedStringMap readStates = TalkDAOFactory.getReadOffsets(TalkRoomFragment.this.roomInfo.messageId);
                            for (TalkMessage item : TalkRoomFragment.this.messageAdapter.getMessages()) {
                                item.updateUnreadIdList(readStates);
                            }

                            TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                        }

                    }
                });
                return;
            }
        } else if (updateType == 1049876) {
            // Update 1049876 keeps the current room when it is a memo room of another type.
            Activity host = this.activity;
            if (host != null) {
                host.runOnUiThread(new Runnable() {
                    public void run() {
                        if (extra != null) {
                            TalkRoom room = (TalkRoom)extra;
                            if (!room.isMyTalk() || TalkRoomFragment.this.roomInfo.roomType == room.roomType) {
                                TalkRoomFragment.this.roomInfo = (TalkRoom)extra;
                                TalkRoomFragment.this.updateRoomTitle();
                            }
                        }

                    }
                });
                return;
            }
        } else if (updateType == 1049893) {
            // Update 1049893 sends exactly one kind of pending item per event: message ids, then
            // the forwarded roomId, then one file, one file id, a file list, a forwarded message
            // and finally shared data.
            Activity host = this.activity;
            if (host != null) {
                host.runOnUiThread(new Runnable() {
                    public void run() {
                        if (TalkRoomFragment.this.pendingMessageIds != null) {
                            TalkRoomFragment.this.sendPendingTids();
                        } else if (roomId != 0) {
                            TalkRoomFragment.callForwardTalk(TalkRoomFragment.this, roomId, false);
                            // A nonzero roomId forwards that message and clears requestFlags.
                            TalkRoomFragment.this.requestFlags = 0;
                        } else if (TalkRoomFragment.this.pendingSendItem != null) {
                            TalkRoomFragment.this.sendPendingFile();
                        } else if (TalkRoomFragment.this.pendingRetryItem != null) {
                            TalkRoomFragment.this.sendPendingFileId();
                        } else if (TalkRoomFragment.this.pendingItems != null && TalkRoomFragment.this.pendingItems.size() > 0) {
                            TalkRoomFragment.this.sendPendingFileList();
                        } else if (TalkRoomFragment.this.pendingTime > 0L) {
                            TalkRoomFragment.this.sendForwardMessage();
                        } else if (TalkRoomFragment.this.pendingMeeting != null) {
                            TalkRoomFragment.this.sendShareData();
                        }
                    }
                });
                return;
            }
        } else if (updateType == 4115) {
            // Second handler for 4115: when the current user wrote the notice, its stored photo
            // URL changes. The banner shows the anonymous image in anonymous rooms and the new
            // photo otherwise.
            RoomNotice notice = this.roomInfo.notice;
            if (notice != null && notice.getRegisterId() == BaseFragment.sessionFlag) {
                String photoUrl = (String)extra;
                this.roomInfo.notice.setPhotoUrl(photoUrl);
                if (this.roomInfo.isAnonymous()) {
                    ImageUtilKt.updateRowImageAsync(this.imageViewPreview, null, 2131232724);
                    return;
                }

                ImageUtilKt.updateRowImageAsync(this.imageViewPreview, photoUrl, 2131232741);
            }
        } else if (updateType == 524302) {
            // Update 524302 applies a changed hidden flag for this room and shows or hides the
            // extra bottom bar through callSetKeypadVisible.
            if (this.roomInfo != null && this.roomInfo.messageId == messageId) {
                this.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        boolean isHidden = (Boolean) extra2;
                        if (TalkRoomFragment.this.roomInfo.isHidden == isHidden) {
                            return;
                        }

                        TalkRoomFragment.this.roomInfo.isHidden = isHidden;
                        TalkRoomFragment.callSetKeypadVisible(TalkRoomFragment.this, isHidden);
                    }
                });
            }
        } else if (updateType == 524309) {
            // Update 524309 applies a changed lock flag and sets the drawer's bottom button to
            // ROOM_FAVORITE_ON when locked, ROOM_FAVORITE_OFF when not.
            if (this.roomInfo != null && this.roomInfo.messageId == messageId) {
                this.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        boolean isLocked = (Boolean) extra2;
                        if (TalkRoomFragment.this.roomInfo.isLocked == isLocked) {
                            return;
                        }

                        TalkRoomFragment.this.roomInfo.isLocked = isLocked;
                        TalkRoomFragment.getAdapter(TalkRoomFragment.this).setBottomButton(isLocked ? RoomMenuItem.ROOM_FAVORITE_ON : RoomMenuItem.ROOM_FAVORITE_OFF);
                    }
                });
            }
        } else if (updateType == 524310) {
            // Update 524310 stores the new bookmark id on the message it names.
            if (this.roomInfo != null && this.roomInfo.messageId == messageId) {
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TalkMessageDto dto = (TalkMessageDto)extra;
                        TalkMessage message = TalkRoomFragment.this.messageAdapter.findMessageById(dto.getTalkId());
                        if (message != null) {
                            message.linkId = dto.getBookmarkId();
                            TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        } else if (updateType == 524311) {
            // Update 524311 sets linkId to -1 for each message in the request, looked up by index.
            if (this.roomInfo != null && this.roomInfo.messageId == messageId) {
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BookmarkRequest request = (BookmarkRequest)extra;
                        for (Integer bookmarkId : request.getMessageIds()) {
                            TalkMessage message = TalkRoomFragment.this.messageAdapter.findMessageByIndex(bookmarkId);
                            if (message != null) {
                                message.linkId = -1;
                            }
                        }
                        TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else if (updateType == 524334) {
            // Update 524334 removes messages by the given time on the UI thread, for any room.
            long time = (Long)extra;
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TalkRoomFragment.this.removeMessagesByTime(time);
                }
            });
        } else if (updateType == 524338) {
            // Update 524338 applies an edit received from elsewhere: text, flag, previous text and
            // preview are copied onto the listed message.
            if (this.roomInfo != null && this.roomInfo.messageId == messageId) {
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TalkMessage newMessage = (TalkMessage)extra;
                        TalkMessage message = TalkRoomFragment.this.messageAdapter.findMessageById(newMessage.talkId);
                        if (message != null) {
                            message.flagText = newMessage.flagText;
                            message.extraJson = newMessage.extraJson;
                            message.message = newMessage.message;
                            message.attachment = newMessage.attachment;
                            message.updateDisplayMessage(TalkRoomFragment.this.getContext());
                            TalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                        }

                    }
                });
            }
        }

    }

    /**
     * Reuses this screen for a new intent. It either reloads the room from a notification or
     * opens, creates or extends a room with pending forwards, then resets typing state, input
     * modes and requests.
     */
    public void handleNewIntent(Intent intent) {
        // setInputMode(true) always ends search mode.
        setInputMode(true);
        this.backToFinish = intent.getBooleanExtra("BACK_TO_FINISH", false);
        this.isRefreshRoom = intent.getBooleanExtra("IS_NOTIFICATION", false);
        this.isDirectRoom = intent.getBooleanExtra("IS_MYTALK", false);
        this.isTimeSet = intent.getBooleanExtra("IS_TIMESET", false);
        this.isAnonymous = intent.getBooleanExtra("IS_ANONYMITY", false);
        this.expireTime = intent.getIntExtra("EXPIRE_TIME", 0);
        this.screenName = intent.getExtras().getString("TO_TAB", "Talk");
        // Notification path: the room from the intent is reloaded and the unread jump target
        // recomputed before resetRoomState.
        if (this.isRefreshRoom) {
            roomInfo = (TalkRoom) intent.getParcelableExtra("ROOM_INFO");
            lastScrollPosition = findFirstUnreadMessage();
            if (lastScrollPosition > 0) {
                getArguments().putInt("FIND_UNREAD_MESSAGE_TID", lastScrollPosition);
            }
            if (!resetRoomState()) {
                dialogManager.showDialog(context.getResources().getString(2131953243), context.getResources().getString(2131951757), onDismissListener);

                return;
            }
            AppLogger.debug(CLASS_NAME_TAG, "onNewIntent() roomId ==> " + roomInfo.messageId);
            // While the keyguard restricts input, opening from a notification still marks messages
            // read and sends the read action.
            if (((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
                AppLogger.error(CLASS_NAME_TAG, "@@@@@ onNewIntent() : checkRemoveMessage, processMessageReadAction");
                markMessagesRead();
                sendMessageReadAction();
            }
            requestRoomEnterRefresh();
            savedCurrentPage = AbstractTalkRoomFragment.currentPage;
            savedStartNum = AbstractTalkRoomFragment.startNum;
            AppLogger.debug(CLASS_NAME_TAG, "onNewIntent mIsSingleActivity getLoaderManager().restartLoader CallItem");
        }

        else
        {
            int tid = intent.getIntExtra("TALK_TID", 0);
            pendingMessageIds = intent.getIntegerArrayListExtra("TALK_TIDS");
            pendingSendItem = (AttachFile) intent.getParcelableExtra("TALK_FILE");
            pendingRetryItem = (AttachFile) intent.getParcelableExtra("TALK_FILE_ID");
            pendingItems = intent.getParcelableArrayListExtra("TALK_FILE_IDS");
            pendingTime = intent.getLongExtra("TALK_FORWARD_ID", 0L);
            pendingMeeting = (ShareData) intent.getSerializableExtra("TALK_SHARE_DATA");
            TalkRoom talkRoom = (TalkRoom) intent.getParcelableExtra("ROOM_INFO");
            String[] userIds = intent.getStringArrayExtra("USERIDNFR_LIST");
            String[] talkUserIds = intent.getStringArrayExtra("TALKING_USERIDNFR_LIST");
            ArrayList<OrgMember> addrList = intent.getParcelableArrayListExtra("ADDRESS_LIST");
            String[] userNames = intent.getStringArrayExtra("USERNAME_LIST");
            String[] userPositions = intent.getStringArrayExtra("USERPOSITION_LIST");
            String[] userPicUrls = intent.getStringArrayExtra("USERPICURL_LIST");
            int findMessageTid = intent.getIntExtra("FIND_MESSAGE_TID", -1);
            if (findMessageTid != -1) {
                getArguments().putInt("FIND_MESSAGE_TID", findMessageTid);
            }
            boolean isInitialization = intent.getBooleanExtra("IS_INITIALIZATION", true);
            boolean hasFiles = true;

            // hasFiles stays true whenever a forward tid exists or anything else is pending; it
            // becomes isAttachSend for room creation.
            if (tid == 0) {
                if ((pendingMessageIds == null || pendingMessageIds.size() <= 0)
                        && pendingSendItem == null
                        && pendingRetryItem == null
                        && (pendingItems == null || pendingItems.size() <= 0)
                        && pendingMeeting == null) {
                    hasFiles = false;
                }
            }
            // A memo room without a room object gets the placeholder memo room.
            if (isDirectRoom && talkRoom == null) {
                initNewTalk();
                requestRoomEnterRefresh();
                savedCurrentPage = AbstractTalkRoomFragment.currentPage;
                savedStartNum = AbstractTalkRoomFragment.startNum;
                AppLogger.debug(CLASS_NAME_TAG, "onNewIntent isInitialization true getLoaderManager().restartLoader CallItem");
                return;
            } else if (talkRoom != null || (userIds != null && userIds.length > 0)) {
                // A room built from name arrays always counts as initialization.
                if (talkRoom == null && (addrList == null || addrList.size() <= 0) && userNames != null && userNames.length > 0) {
                    isInitialization = true;
                }
                if (isInitialization) {
                    if (talkRoom != null) {
                        // Reusing a room object as a memo room resets its notice, type, kind,
                        // members, title, version and settings.
                        if (isDirectRoom) {
                            talkRoom.notice = null;
                            talkRoom.roomType = 50;
                            talkRoom.roomKind = 50;
                            talkRoom.memberIds = "";
                            talkRoom.title = context.getString(2131953263).toString();
                            talkRoom.version = 0;
                            talkRoom.settings = new RoomSettings();
                        }
                        roomInfo = talkRoom;
                        if (!resetRoomState()) {
                            dialogManager.showDialog(context.getResources().getString(2131953243), context.getResources().getString(2131951757), onDismissListener);
                            return;
                        }
                    } else {
                        // Without Parcelable members, members are built from the parallel id,
                        // name, position and picture arrays.
                        if (addrList == null || addrList.size() <= 0) {
                            addrList = new ArrayList<>();
                            for (int index = 0; index < userIds.length; index++) {
                                OrgMember addr = new OrgMember();
                                addr.setId(StringUtils3.parseInt(userIds[index]));
                                addr.setName(userNames[index]);
                                addr.setPosition(userPositions[index]);
                                addr.setPictureUrl(userPicUrls[index]);
                                addrList.add(addr);
                            }
                        }
                        if (addrList.size() > 0) {
                            createRoomWithMembers(userIds, addrList, hasFiles);

                        } else {
                            dialogManager.showDialog(context.getResources().getString(2131953312), context.getResources().getString(2131951757), onDismissListener);
                            return;
                        }
                    }
                    requestRoomEnterRefresh();
                    savedCurrentPage = AbstractTalkRoomFragment.currentPage;
                    savedStartNum = AbstractTalkRoomFragment.startNum;
                    AppLogger.debug(CLASS_NAME_TAG, "onNewIntent isInitialization true getLoaderManager().restartLoader CallItem");
                } else {
                    // A non-initializing intent for a room not created yet (id 0 or below, not
                    // -999) recreates it from the new ids followed by the talking ids.
                    int orgRoomId = roomInfo.messageId;
                    if (orgRoomId <= 0 && orgRoomId != -999) {
                        String[] memberList = new String[userIds.length + talkUserIds.length];
                        int idx = 0;
                        for (int i = 0; i < userIds.length; i++) {
                            memberList[idx] = userIds[i];
                            idx++;
                        }
                        for (int i = 0; i < talkUserIds.length; i++) {
                            memberList[idx] = talkUserIds[i];
                            idx++;
                        }
                        createRoomWithMembers(memberList, addrList, hasFiles);
                        requestRoomEnterRefresh();
                        savedCurrentPage = AbstractTalkRoomFragment.currentPage;
                        savedStartNum = AbstractTalkRoomFragment.startNum;
                        AppLogger.debug(CLASS_NAME_TAG, "onNewIntent isInitialization false getLoaderManager().restartLoader CallItem");
                    } else {
                        // A created room that already has members and got no talking list ends
                        // here with nothing sent.
                        int memberCount = roomInfo.getMemberCount();
                        boolean hasTalkedUsers = talkUserIds != null;
                        if (memberCount > 0 && !hasTalkedUsers) {
                            return;
                        }
                        if (roomInfo.getMemberCount() == 0 && !hasTalkedUsers) {
                            talkUserIds = new String[0];
                        }
                        // Invites userIds to the created room with PPROOM001; the combined id
                        // array below is only built locally.
                        TALKTasRequester makenetworkingRequester = new PPROOM001Requester(context, roomInfo, userIds, networkHandler);
                        makenetworkingRequester.makeTasRequest();
                        onProtocolResult(makenetworkingRequester);
                        String[] allMembers = new String[userIds.length + talkUserIds.length];
                        int idx = 0;
                        for (int i = 0; i < userIds.length; i++) {
                            allMembers[idx] = userIds[i];
                            idx++;
                        }
                        for (int i = 0; i < talkUserIds.length; i++) {
                            allMembers[idx] = talkUserIds[i];
                            idx++;
                        }
                    }
                }
            } else {
                return;
            }
            // A forwarded tid is copied to the memo room, deferred while loading through
            // isRefreshPending and requestFlags, or forwarded at once.
            if (tid != 0) {
                if (isDirectRoom) {
                    forwardTalk(tid, true);
                } else if (isLoading) {
                    this.isRefreshPending = true;
                    this.requestFlags = tid;
                } else {
                    forwardTalk(tid, false);
                }
            }
            AppLogger.error(CLASS_NAME_TAG, "[CTEST]mIsLoaderRunning : " + isLoading);
            // Pending ids and files go out immediately only when no load is running.
            if (!isLoading) {
                sendPendingTids();
                sendPendingFile();
                sendPendingFileId();
            }
            // The pending extras are overwritten or removed, so a redelivered intent cannot
            // forward the same items again.
            intent.putIntegerArrayListExtra("TALK_TIDS", null);
            intent.putExtra("TALK_FILE", "");
            intent.putExtra("TALK_FILE_ID", "");
            intent.putExtra("TALK_FILE_IDS", "");
            intent.putExtra("TALK_FORWARD_ID", 0);
            intent.removeExtra("TALK_SHARE_DATA");
        }
        // Created 1:1 and group rooms subscribe to their typing topic.
        if (roomInfo.messageId > 0) {
            int roomKind = roomInfo.roomKind;
            if (roomKind == 0 || roomKind == 2) {
                String[] topics = {"m-talk/silvy/" + roomInfo.messageId};
                MQTTServiceCommand.subscribe(context, true, topics);
            }
        }

        // Typing names from the previous room are dropped and the typing bar is hidden.
        pendingIds.clear();
        emptyStateText.setText("");
        bottomLayout.setVisibility(View.INVISIBLE);

        requestAddressIfNeeded();
        requestRoomInfo();
        this.updateKeypadVisibility(true);
        this.hideAttachPanel();
        this.setReplyMessage(false, null);
        this.setEditingMessage(false, null);
        if (AppConfig.useFileUpload && intent.getBooleanExtra("ROOM_REQ_NOTICE", false)) {
            this.requestNotice();
        }
    }

    /**
     * 외부에서 첨부한 파일 전달
     */
    public synchronized void sendPendingFile() {
        if (pendingSendItem != null) {
            // Builds a new attachment from the shared item, with the local path as file path and
            // its last segment as name, and sends it as type 20.
            AttachFile attachFile = new AttachFile();
            attachFile.setContentType(pendingSendItem.getContentType());
            attachFile.setFilePath(pendingSendItem.getLocalFilePath());
            attachFile.setOriginFileName(FileUtils2.getFileName(pendingSendItem.getLocalFilePath()));
            attachFile.setLocalFilePath(pendingSendItem.getLocalFilePath());
            attachFile.attachStatus = pendingSendItem.attachStatus;
            this.sendSystemMessage(20, null, attachFile);
            // Cleared after sending, so a later 1049893 or intent does not send it again.
            pendingSendItem = null;
        }
    }

    /**
     * 파일 ID로 첨부한 파일 전달
     */
    public synchronized void sendPendingFileId() {
        if (pendingRetryItem != null) {
            // Keeps the server file id and sends it as type 999, the type used for files that
            // already have an id.
            AttachFile attachFile = new AttachFile();
            attachFile.setFileId(pendingRetryItem.getFileId());
            attachFile.setContentType(pendingRetryItem.getContentType());
            attachFile.setFilePath(pendingRetryItem.getLocalFilePath());
            attachFile.setOriginFileName(pendingRetryItem.getOriginFileName());
            attachFile.setLocalFilePath(pendingRetryItem.getLocalFilePath());
            attachFile.attachStatus = pendingRetryItem.attachStatus;
            this.sendSystemMessage(999, null, attachFile);
            pendingRetryItem = null;
        }
    }

    /**
     * 테마에 맞게 화면 색상을 적용한다.
     */
    @Override
    protected RtcPreferences.RoomTheme applyBackgroundTheme() {
        // Applies the theme colors to the window, the status bar appearance, the input bars and
        // the dividers; the dark flag picks between each resource pair.
        RtcPreferences.RoomTheme theme = super.applyBackgroundTheme();
        if (getActivity() != null && getActivity().getWindow() != null) {
            Window window = getActivity().getWindow();
            window.getDecorView().setBackgroundResource(theme.getColorRes());
            new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(!theme.isDark());
        }
        layoutBottom.setBackgroundResource(theme.getColorRes());
        bottomBarLayout.setBackgroundResource(theme.getColorRes());
        inputContainer.setBackgroundResource(theme.getColorRes());
        countText.setTextColor(theme.isDark() ? getResources().getColor(2131100803) : getResources().getColor(2131100802));
        subtitleView.setTextColor(theme.isDark() ? getResources().getColor(2131100803) : getResources().getColor(2131100802));
        EditText input = searchInput;
        if (input != null) {
            input.setTextColor(theme.isDark() ? getResources().getColor(2131100764) : getResources().getColor(2131100763));
            input.setHintTextColor(theme.isDark() ? getResources().getColor(2131100766) : getResources().getColor(2131100765));
        }
        leftDivider.setBackgroundResource(theme.isDark() ? 2131231632 : 2131231628);
        rightDivider.setBackgroundResource(theme.isDark() ? 2131231632 : 2131231628);
        attachImage.setBackgroundResource(theme.isDark() ? 2131231729 : 2131231725);
        attachButtonBackground.setBackgroundResource(theme.isDark() ? 2131231657 : 2131231653);
        bottomBar.setBackgroundResource(theme.isDark() ? 2131231185 : 2131231184);
        bottomBarFrame.setBackgroundResource(theme.isDark() ? 2131231651 : 2131231650);
        View panel = bottomPanel;
        // editPreviewText is styled only together with bottomPanel, so it is assumed present whenever
        // the panel is.
        if (panel != null) {
            panel.setBackgroundResource(theme.isDark() ? 2131231199 : 2131231195);
            editPreviewText.setBackgroundResource(theme.isDark() ? 2131231210 : 2131231206);
        }
        return theme;
    }

    /**
     * 외부에서 첨부한 파일리스트 전달
     */
    public synchronized void sendPendingFileList() {
        // Copies each pending file with its id and paths and sends them all as one type-999
        // message.
        if (pendingItems != null) {
            List<AttachFile> list = new ArrayList<>();
            Iterator<AttachFile> it = pendingItems.iterator();
            while (it.hasNext()) {
                AttachFile s = it.next();
                AttachFile attachFile = new AttachFile();
                attachFile.setFileId(s.getFileId());
                attachFile.setContentType(s.getContentType());
                attachFile.setFilePath(s.getLocalFilePath());
                attachFile.setOriginFileName(s.getOriginFileName());
                attachFile.setLocalFilePath(s.getLocalFilePath());
                attachFile.attachStatus = s.attachStatus;
                list.add(attachFile);
            }
            this.sendMessage(999, null, list);
            pendingItems.clear();
            pendingItems = null;
        }
    }

    /**
     * Leaving check mode redraws the screen with normal bottom bar handling.
     */
    private void onCheckModeClosed() {
        refreshState(false);
    }

    /**
     * 특정 메시지 전달
     */
    public synchronized void sendForwardMessage() {
        // Removes the forwarded message keyed by pendingTime from TalkMessageSender's pending
        // store, so a second call finds nothing.
        TalkForwardDto dto = TalkMessageSender.Companion.getInstance().removePendingMessage(pendingTime);
        if (dto != null) {
            try {
                Message msg = new Message();
                msg.what = WHAT_ADDITION;
                // sendTalk runs on the calling thread, and the result is appended through
                // messageListHandler.
                msg.obj = dateMessageFactory.sendTalk(roomInfo, currentUser, dto.getMessageDto());
                messageListHandler.sendMessage(msg);
                // pendingTime is cleared only after a successful send; an exception leaves it set.
                pendingTime = 0L;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 특정 메시지 전달
     */
    public synchronized void sendPendingTids() {
        if (pendingMessageIds != null && pendingMessageIds.size() > 0) {
            // Memo rooms forward each id as its own forwardMyTalk task; other rooms forward all
            // ids in one forwardTalks batch.
            if (this.isDirectRoom) {
                Iterator<Integer> it = pendingMessageIds.iterator();
                while (it.hasNext()) {
                    forwardMyTalk(it.next());
                }
            } else {
                forwardTalks(pendingMessageIds, false);
            }
            // Clearing is safe right after forwardTalks because it works on its own copy.
            pendingMessageIds.clear();
        }
    }

    @Override
    public boolean isBackConsumed() {
        // Back closes the innermost open state first: search mode, then check mode with a
        // non-normal action, the emoticon panel, the reply and then the edit. Each returns true to
        // consume the press.
        boolean inputMode = isListUpdateEnabled;
        if (inputMode) {
            setInputMode(inputMode);
            return true;
        }
        if (messageAdapter.isCheckMode() && actionMode != MessageActionMode.NORMAL) {
            messageAdapter.setCheckMode(false);
            onCheckModeClosed();
            return true;
        }
        if (emoticonPanel.getVisibility() == View.VISIBLE) {
            hideEmoticonPanel();
            return true;
        }
        if (currentTalk != null) {
            setReplyMessage(false, null);
            return true;
        }
        if (editMessage != null) {
            setEditingMessage(false, null);
            return true;
        }
        AppLogger.error(CLASS_NAME_TAG, "^^^^^ handleOnBackPressed : this = " + this);
        // Otherwise the room closes; without backToFinish, MainActivity is brought back at the
        // saved tab first.
        if (backToFinish) {
            leaveRoom();
            return false;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TO_TAB", screenName);
        startActivity(intent);
        leaveRoom();
        return false;
    }

    /**
     * 공유 데이터 전달
     */
    public synchronized void sendShareData() {
        // Sends shared text first as its own type-10 message, then the shared files as one type-20
        // message.
        if (pendingMeeting != null) {
            if (!TextUtils.isEmpty(pendingMeeting.getText())) {
                this.sendSystemMessage(10, pendingMeeting.getText(), null);
            }
            if (pendingMeeting.getFile() != null && pendingMeeting.getFile().size() > 0) {
                final List<AttachFile> attachFileList = new ArrayList<>();
                Iterator<ShareFile> it = pendingMeeting.getFile().iterator();
                while (it.hasNext()) {
                    ShareFile s = it.next();
                    if (s != null) {
                        AttachFile attachFile = new AttachFile();
                        attachFile.setContentType(s.getContentType());
                        // Shared images are recompressed to JPEG through storeImageFromPath; other
                        // files keep their paths.
                        if (attachFile.getContentType() == 0) {
                            attachFile.setFilePath(this.storeImageFromPath(s.getPath()));
                        } else {
                            attachFile.setFilePath(s.getPath());
                        }
                        attachFile.setOriginFileName(s.getName());
                        attachFile.attachStatus = TalkMessage.DownloadState.DELETE;

                        // A disallowed extension or an oversize file stops the remaining files
                        // with a toast; text already sent stays sent, and pendingMeeting is left
                        // set.
                        if (!com.telvetia.mt.utils.FileUtils2.isAllowedExtension(getActivity(), attachFile.getOriginFileName())) {
                            Toast.makeText(getActivity(), getString(2131952479,
                                    FileUtils2.getExtension(attachFile.getOriginFileName())), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        long maxSize = session.getFileSizeLimit();
                        if (s.getSize() > maxSize) {
                            Toast.makeText(getActivity(), getString(2131952021,
                                    com.telvetia.mt.core.utils.FileUtils2.formatSize(maxSize)), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        attachFileList.add(attachFile);
                    }
                }
                this.sendMessage(20, null, attachFileList);
            }
            pendingMeeting = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int value) {}

    @Override
    public void onPageSelected(int page) {
        // Remembered so the next rebuild of the pager opens on the same page.
        pageIndex = page;
    }

    /**
     * TalkRoomFragment 초기 생성
     *
     * @param bundle Bundle
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        // initViews needs the views from onCreateView and the activity, so it runs here.
        super.onActivityCreated(bundle);
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLogger.debug(TAG, "onActivityResult()" + requestCode);

        /** 대화방 이름 변경 결과 */
        if (requestCode == 4865) {
            if (resultCode == Activity.RESULT_OK) {
                // 변경된 대화방 이름을 타이틀에 반영한다.
                roomName = data.getStringExtra("ROOM_NAME");
                // An anonymous room must have a name; an empty result, like a cancel, closes the
                // screen.
                if (roomInfo.isAnonymous() && TextUtils.isEmpty(roomName)) {
                    requireActivity().finish();
                    return;
                }
                titleView.setText(roomName);
                subtitleView.setText(roomName);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 취소된 경우 익명 대화방이면 화면을 닫는다.
                if (roomInfo.isAnonymous()) {
                    requireActivity().finish();
                    return;
                }

            }
        }

        // Document picks (5129) come as ClipData for several files or as getData for one; more
        // than 30 are rejected with a toast.
        if (requestCode == 5129) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    List<Uri> uriList = new ArrayList<>();

                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri uri = item.getUri();
                            uriList.add(uri);
                        }

                    } else if (data.getData() != null) {
                        uriList.add(data.getData());
                    }

                    if (uriList.size() > 30) {
                        Toast.makeText(requireContext(), getString(R.string.talk_room_send_file_error, 30), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    loadUriAttachments(uriList);
                }
                return;
            }

        }

        if (requestCode == 5126) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<NormalFile> picked = data.getParcelableArrayListExtra("ResultPickFILE");

                List<AttachFile> attachFileList = new ArrayList<>();
                // Each picked file is added before its extension is checked, so one disallowed
                // file cancels the whole batch.
                for (int index = 0; index < picked.size(); index++) {
                    NormalFile item = picked.get(index);
                    String path = item.getPath();

                    AttachFile uiCtxDto = new AttachFile();
                    uiCtxDto.setContentType((short) 3);
                    uiCtxDto.setFilePath(path);
                    uiCtxDto.setOriginFileName(FileUtils2.getFileName(path));
                    uiCtxDto.setLocalFilePath(path);

                    AppLogger.debug(TAG, "ContentType : " + (int) uiCtxDto.getContentType());
                    AppLogger.debug(TAG, "DownUrl : " + uiCtxDto.getFilePath());
                    AppLogger.debug(TAG, "OrgFileName : " + uiCtxDto.getOriginFileName());

                    attachFileList.add(uiCtxDto);

                    // 확장자 체크
                    if (!com.telvetia.mt.utils.FileUtils2.isAllowedExtension(getActivity(), uiCtxDto.getOriginFileName())) {
                        Toast.makeText(getActivity(), getString(R.string.talk_room_ex_invalid_file, FileUtils2.getExtension(uiCtxDto.getFileName())), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                sendMessage(20, null, attachFileList);
            }
            return;
        }


        // Audio records (5125), picked videos (5123) and recorded videos (5124) each produce one
        // attachment sent as type 20.
        if (requestCode == 5125 || requestCode == 5123 || requestCode == 5124) {

            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    Toast.makeText(context, R.string.error_common_internal_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                AttachFile uiCtxDto = null;

                if (requestCode == 5125) {
                    // 음성 메세지 만들기
                    final String recordFileName = data.getStringExtra("AUDIO_RECORD_FILE_NAME");

                    uiCtxDto = new AttachFile();
                    uiCtxDto.setContentType((short) 2);
                    uiCtxDto.setFilePath(AppConfig.Config.StorageConfig.audioDir + recordFileName);
                    uiCtxDto.setOriginFileName(recordFileName);
                } else if (requestCode == 5123) {
                    // Only the first picked video is used.
                    List<VideoFile> picked = data.getParcelableArrayListExtra("ResultPickVideo");
                    if (picked.size() > 0) {
                        String path = picked.get(0).getPath();
                        uiCtxDto = new AttachFile();
                        uiCtxDto.setContentType((short) 1);
                        uiCtxDto.setFilePath(path);
                        uiCtxDto.setOriginFileName(FileUtils2.getFileName(path));
                    }

                } else {
                    Uri selectedFile = data.getData();

                    String[] projection = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE};
                    Cursor c = null;

                    // For a document Uri the id after ':' is looked up in MediaStore video, e.g.
                    // "video:42" queries _id 42.
                    if (DocumentsContract.isDocumentUri(context, selectedFile)) {
                        String docId = DocumentsContract.getDocumentId(selectedFile);
                        String[] split = docId.split(":");
                        String id = split[1];
                        String sel = "_id=?";
                        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        String[] selArgs = new String[]{id};

                        try {
                            c = context.getContentResolver().query(contentUri, projection, sel, selArgs, null);
                            if (c == null || !c.moveToFirst()) {
                                // 작업 중단
                                return;
                            }
                            // getColumnIndexOrThrow() 존재하지 않는 컬럼 명으로 에러가 발생했을 때 전달되는 셀렉션에 대한 예외를 throw한다.
                            int displayNameIndex = c.getColumnIndexOrThrow(projection[0]);
                            int dataIndex = c.getColumnIndexOrThrow(projection[1]);

                            do {
                                uiCtxDto = new AttachFile();
                                uiCtxDto.setContentType((short) 1);
                                uiCtxDto.setFilePath(c.getString(dataIndex));
                                uiCtxDto.setOriginFileName(c.getString(displayNameIndex));
                            } while (c.moveToNext());
                        } catch (Exception e) {
                            if (AppLogger.isLogcatEnabled()) {
                                e.printStackTrace();
                            } else {
                                AppLogger.error(TAG, e.getMessage());
                            }
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }

                    } else {

                        try {
                            c = context.getContentResolver().query(selectedFile, projection, null, null, null);
                            if (c != null && c.moveToFirst()) {
                                // getColumnIndexOrThrow() 존재하지 않는 컬럼 명으로 에러가 발생했을 때 전달되는 셀렉션에 대한 예외를 throw한다.
                                int displayNameIndex = c.getColumnIndexOrThrow(projection[0]);
                                int dataIndex = c.getColumnIndexOrThrow(projection[1]);

                                do {
                                    uiCtxDto = new AttachFile();
                                    uiCtxDto.setContentType((short) 1);
                                    uiCtxDto.setFilePath(c.getString(dataIndex));
                                    uiCtxDto.setOriginFileName(c.getString(displayNameIndex));
                                } while (c.moveToNext());
                            } else {
                                // 조회 결과가 없으면 file 스킴인 경우에만 경로를 직접 사용한다.
                                if ("file".equals(selectedFile.getScheme())) {
                                    String localTempFile = selectedFile.getPath();
                                    if (StringUtils3.isEmpty(localTempFile)) {
                                        return;
                                    }
                                    String fileName = selectedFile.getLastPathSegment();
                                    uiCtxDto = new AttachFile();
                                    uiCtxDto.setContentType((short) 1);
                                    uiCtxDto.setFilePath(localTempFile);
                                    uiCtxDto.setOriginFileName(fileName);
                                }
                            }
                        } catch (Exception e) {
                            if (AppLogger.isLogcatEnabled()) {
                                e.printStackTrace();
                            } else {
                                AppLogger.error(TAG, e.getMessage());
                            }
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                    }


                }


                // Without a resolved path nothing is sent.
                if (uiCtxDto == null || StringUtils3.isEmpty(uiCtxDto.getFilePath())) {
                    return;
                }

                AppLogger.debug(TAG, "ContentType : " + (int) uiCtxDto.getContentType());
                AppLogger.debug(TAG, "DownUrl : " + uiCtxDto.getFilePath());
                AppLogger.debug(TAG, "OrgFileName : " + uiCtxDto.getOriginFileName());

                // 확장자 체크
                if (!com.telvetia.mt.utils.FileUtils2.isAllowedExtension(getActivity(), uiCtxDto.getOriginFileName())) {
                    String errorFileName = TextUtils.isEmpty(uiCtxDto.getFileName()) ? uiCtxDto.getOriginFileName() : uiCtxDto.getFileName();
                    Toast.makeText(getActivity(), getString(R.string.talk_room_ex_invalid_file, FileUtils2.getExtension(errorFileName)), Toast.LENGTH_SHORT).show();
                    return;
                }

                sendSystemMessage(20, null, uiCtxDto);

            }
            return;
        }


        // A camera photo goes to the editor with the capture path and Uri; the edited result
        // returns as 12289.
        if (requestCode == 5122) {
            if (resultCode == Activity.RESULT_OK) {
                // 이미지 편집창으로 이동.
                Intent intent = new Intent(context, CropImageActivity.class);
                intent.putExtra("CROP_ACTIVITY_TITLE", context.getResources().getString(R.string.common_edit_image));
                intent.putExtra("CROP_ACTIVITY_BUTTON", context.getResources().getString(R.string.common_done));
                intent.putExtra("CROP_ACTIVITY_FROM_ALBUM", requestCode == 5121 ? true : false);
                intent.putExtra("ImgPath", currentImagePath);
                intent.putExtra("ROOM_INFO", roomInfo);

                intent.setData(cameraImageUri);
                startActivityForResult(intent, 12289);
            }

            return;
        }

        if (requestCode == 12289) {
            if (resultCode == Activity.RESULT_OK) {

                // The capture file at currentImagePath is deleted as soon as the editor returns.
                if (data == null) {
                    Toast.makeText(context, R.string.error_common_internal_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The camera capture file at currentImagePath is deleted before the edited path is
                // checked, so it is removed even when the editor returns no path.
                if (currentImagePath != null) {
                    FileUtils2.deleteFileIfExists(currentImagePath);
                }

                String editedImagePath = data.getStringExtra("image-path");
                String originName = data.getStringExtra("org-name");

                if (editedImagePath == null) {
                    Toast.makeText(context, R.string.error_common_internal_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The edited image is sent as type 20, content type 0, with the edited path also
                // used as thumbnail.
                AttachFile uiCtxDto = new AttachFile();

                String fileName = originName;

                uiCtxDto.setContentType((short) 0);
                uiCtxDto.setFilePath(editedImagePath);
                uiCtxDto.setOriginFileName(fileName);
                uiCtxDto.setOriginThumb(editedImagePath);

                sendSystemMessage(20, null, uiCtxDto);

            }

            return;
        }

        if (requestCode == 5121) {
            if (resultCode == Activity.RESULT_OK && data != null) {


                ArrayList<ImageFile> picked = data.getParcelableArrayListExtra("ResultPickImage");
                // A single image that is not a GIF goes to the editor. GIFs and multi-image picks
                // skip it and are copied in the background.
                if (picked.size() == 1) {
                    String path = picked.get(0).getPath();
                    // The extension is compared in any case, so "x.GIF" also skips the editor.
                    if (!FileUtils2.isGifFile(path)) {

                        // cameraImageUri now carries the picked image to the editor.
                        cameraImageUri = findMediaUri(picked.get(0).getPath());

                        String fileName = new File(picked.get(0).getPath()).getName();
                        if (!com.telvetia.mt.utils.FileUtils2.isAllowedExtension(getActivity(), fileName)) {
                            Toast.makeText(getActivity(), getString(R.string.talk_room_ex_invalid_file, FileUtils2.getExtension(picked.get(0).getPath())), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Intent intent = new Intent(context, CropImageActivity.class);
                        intent.putExtra("CROP_ACTIVITY_TITLE", context.getResources().getString(R.string.common_edit_image));
                        intent.putExtra("CROP_ACTIVITY_BUTTON", context.getResources().getString(R.string.common_done));
                        intent.putExtra("CROP_ACTIVITY_FROM_ALBUM", requestCode == 5121 ? true : false);
                        intent.putExtra("ImgPath", currentImagePath);
                        intent.putExtra("ROOM_INFO", roomInfo);

                        intent.setData(cameraImageUri);
                        startActivityForResult(intent, 12289);

                    } else {
                        dialogManager.showProgress(false);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final List<AttachFile> imageAttachFileList = new ArrayList<>();
                                // Each picked path is looked up in MediaStore and stored as JPEG
                                // (GIFs keep their Uri string). The first disallowed extension
                                // stops the batch on the UI thread with a toast.
                                for (int index = 0; index < picked.size(); index++) {
                                    BaseFile item = picked.get(index);
                                    Uri uri = findMediaUri(item.getPath());

                                    String editedImagePath = getFileNameFromUri(TalkRoomFragment.this, uri);
                                    AttachFile uiCtxDto = new AttachFile();

                                    uiCtxDto.setContentType((short) 0);
                                    uiCtxDto.setFilePath(editedImagePath);
                                    uiCtxDto.setOriginFileName(FileUtils2.getFileName(item.getPath()));
                                    uiCtxDto.setOriginThumb(editedImagePath);

                                    imageAttachFileList.add(uiCtxDto);

                                    // Leaves without posting once the fragment is detached; the
                                    // progress dialog is not dismissed in that case.
                                    if (!isAdded())
                                        return;

                                    // 확장자 체크
                                    if (!com.telvetia.mt.utils.FileUtils2.isAllowedExtension(getActivity(), uiCtxDto.getOriginFileName())) {
                                        if (!isAdded())
                                            return;

                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                notifyFailure(uiCtxDto);
                                            }


                                            private void notifyFailure(AttachFile uiCtxDto) {
                                                dialogManager.dismissProgress();
                                                Toast.makeText(getActivity(), getString(R.string.talk_room_ex_invalid_file, FileUtils2.getExtension(uiCtxDto.getOriginFileName())), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        return;
                                    }
                                }
                                if (!isAdded())
                                    return;

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifySuccess(imageAttachFileList);
                                    }

                                    private void notifySuccess(List<AttachFile> imageAttachFileList) {
                                        dialogManager.dismissProgress();

                                        callSendMessage(TalkRoomFragment.this, 20, null, imageAttachFileList);
                                    }
                                });
                            }
                        }).start();
                    }
                } else {
                    // Same flow as the gif branch, used for zero or several images. An empty pick
                    // sends an empty list to callSendMessage.
                    dialogManager.showProgress(false);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final List<AttachFile> imageAttachFileList = new ArrayList<>();
                            for (int index = 0; index < picked.size(); index++) {
                                BaseFile item = picked.get(index);
                                Uri uri = findMediaUri(item.getPath());

                                String editedImagePath = getFileNameFromUri(TalkRoomFragment.this, uri);
                                AttachFile uiCtxDto = new AttachFile();

                                uiCtxDto.setContentType((short) 0);
                                uiCtxDto.setFilePath(editedImagePath);
                                uiCtxDto.setOriginFileName(FileUtils2.getFileName(item.getPath()));
                                uiCtxDto.setOriginThumb(editedImagePath);

                                imageAttachFileList.add(uiCtxDto);

                                if (!isAdded())
                                    return;

                                // 확장자 체크
                                if (!com.telvetia.mt.utils.FileUtils2.isAllowedExtension(getActivity(), uiCtxDto.getOriginFileName())) {
                                    if (!isAdded())
                                        return;

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyFailure(uiCtxDto);
                                        }


                                        private void notifyFailure(AttachFile uiCtxDto) {
                                            dialogManager.dismissProgress();
                                            Toast.makeText(getActivity(), getString(R.string.talk_room_ex_invalid_file, FileUtils2.getExtension(uiCtxDto.getOriginFileName())), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    return;
                                }
                            }
                            if (!isAdded())
                                return;

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifySuccess(imageAttachFileList);
                                }

                                private void notifySuccess(List<AttachFile> imageAttachFileList) {
                                    dialogManager.dismissProgress();

                                    callSendMessage(TalkRoomFragment.this, 20, null, imageAttachFileList);
                                }
                            });
                        }
                    }).start();
                }


            }
            return;
        }

        // 5127 scrolls to the bottom and 5128 closes the room, each only on RESULT_OK.
        if (requestCode == 5127) {
            if (resultCode == Activity.RESULT_OK) {
                scrollToBottom();
                return;
            }
        }

        if (requestCode == 5128) {
            if (resultCode == Activity.RESULT_OK)
                leaveRoom();
        }
    }

    /**
     * Handles the fragment's own buttons; row children use clickListener instead.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.attach_panel) {
            startActivity(new Intent(requireActivity(), TalkBookmarkListActivity.class).putExtra("ROOM_INFO", roomInfo));
        }
        else if (view.getId() == R.id.action_back) {
            // The back action hides the extra bottom bar frame.
            updateKeypadVisibility(false);
        }
        else if (view.getId() == R.id.action_current) {
            scrollToBottom();
        }
        // 채팅방 이름 수정 화면으로 이동
        else if (view.getId() == R.id.action_background) {
            Intent intent = new Intent(context, TalkRoomTitleModifyActivity.class);
            intent.putExtra("ROOM_INFO", roomInfo);
            intent.putExtra("IS_INIT_ROOM_NAME", true);
            intent.putExtra("INIT_ROOM_NAME", roomName);
            startActivityForResult(intent, 4865);
        }
        // 읽지 않은 메시지 위치부터 다시 불러오기
        else if (view.getId() == R.id.btn_service_restart) {
            // The unread jump hides itself, scrolls to the stored unread talkId and clears the
            // target.
            view.setVisibility(View.GONE);
            scrollTargetId = lastScrollPosition;
            lastScrollPosition = 0;
            sendScrollSearchMessage(true);
        }
        else if (view.getId() == R.id.talk_root_view) {
            // Tapping the root view closes the emoticon panel and shows the keyboard.
            hideInputPanel();
        }
        else if (view.getId() == R.id.action_send) {
            hideInputPanel();
            requireActivity().onBackPressed();
        }
        else if (view.getId() == R.id.btn_emoticon_keyboard) {
            // The search toggle flips search mode through setInputMode.
            setInputMode(isListUpdateEnabled);
        }
        else if (view.getId() == R.id.btn_talk_send) {
            // Despite its id, this button toggles the emoticon panel: keyboard up switches to the
            // panel, an open panel closes it with the keyboard, otherwise the panel opens.
            if (!editMode) {
                if (isImeVisible()) {
                    showEmoticonPanel();
                    return;
                }
                // 이모티콘 패널이 열려 있으면 닫기
                if (emoticonPanel.getVisibility() == View.VISIBLE) {
                   hideKeyboard();
                }
                else {
                    showInputPanel();
                }
            }
        }
        else if (view.getId() == R.id.action_room_info) {
            // The drawer menu is refreshed before it opens, and the mention popup is dismissed so
            // they never show together.
            sideMenuAdapter.updateMenu(BaseFragment.sessionFlag);
            sideMenuAdapter.toggleDrawer();
            mentionHelper.dismiss();
        }
        else if (view.getId() == R.id.badge_background) {
            setInputMode( isListUpdateEnabled);
        }
        else if (view.getId() == R.id.btn_attach) {
            hideInputPanel();
            // The attach sheet is rebuilt for the room id each time it opens.
            bottomSheet.setItems(AttachMenuItem.listItems(true, roomInfo.messageId));
            bottomSheet.refresh();
            bottomSheet.show();
        }
        else if (view.getId() == R.id.btn_cancel) {
            setReplyMessage(false, null);
        }
        else if (view.getId() == R.id.btn_edit_cancel) {
            setEditingMessage(false, null);
        }
        else if (view.getId() == R.id.action_send_edit) {
            // 채팅 메시지 수정
            if (editMessage != null)    sendTalkMessage(editMessage, loadPreviewText());
            else {
                // 공지 메시지 등록
                if (isAutoScroll2) {
                    sendSystemMessage(10,loadPreviewText() ,null);
                    updateKeypadVisibility(true);
                }
                // 연락처가 하나뿐이면 바로 전화, 둘 다 있으면 선택
                else {
                    String officeNumber = roomInfo.attachment.getOffice();
                    String mobileNumber = roomInfo.attachment.getMobile();
                    // If either number is empty the other is called directly; with both empty,
                    // officeNumber is passed as is. The chooser appears only when both exist.
                    if (StringUtils3.isEmpty(officeNumber) || StringUtils3.isEmpty(mobileNumber)) {
                        callPhoneNumber(!StringUtils3.isEmpty(mobileNumber) ? mobileNumber : officeNumber);
                        return;
                    }
                    String title = getString(R.string.title_select_contact);
                    // Office number first, mobile second; the chosen entry is dialed by index.
                    String[] items = new String[] { officeNumber, mobileNumber};
                    dialogManager.showListDialog(items, false, (itemView, position, item) -> {
                        if (position != -1)  callPhoneNumber(TalkRoomFragment.this, items[position]);
                    }, title, context.getResources().getString(R.string.btn_cancel));
                }
            }
        }
        else if (view.getId() == R.id.attach_preview_view) {
            resetPreview();
        }
        // 채팅 공지사항 더보기 기능 클릭
        else if (view.getId() == R.id.notice_view1) {
            // Passing the tag toggles: a collapsed banner (tag true) expands, an expanded one
            // collapses.
            updatePreview((boolean) contentText.getTag());
        }
        // 채팅방 공지사항 영역
        else if (view.getId() == R.id.notice_view) {
            // With file upload on, tapping the notice opens its detail screen; otherwise it
            // toggles the banner.
            if (AppConfig.useFileUpload) {
                RoomNoticeActivity.startNoticeDetail(getActivity(), roomInfo, Notice.fromEntity
                        (context, roomInfo.notice, roomInfo.messageId, 1));
            } else {
                updatePreview((boolean) contentText.getTag());
            }
        }
        // 채팅방 공지사항 더보기 버튼 클릭
        else if (view.getId() == R.id.expand_button) {
            if (AppConfig.useFileUpload) {
                // The notice author confirms and sends PPNOTI003 with flag 1; other users only
                // clear the notice locally.
                if (roomInfo.notice.getRegisterId() == BaseFragment.sessionFlag) {
                    dialogManager.showConfirmDialog(getString(R.string
                            .confirm_preview_notice), dialog -> {
                        TALKTasRequester requester =
                                new PPNOTI003Requester
                                        (context, roomInfo
                                                .messageId,
                                                roomInfo.notice
                                                        .getNoticeId(),
                                                1,
                                                networkHandler);
                        requester.makeTasRequest();
                        onProtocolResult(requester);
                    });
                } else {
                    clearMessagesAndRefresh();
                }
            } else {
                clearMessagesAndRefresh();
            }
        }
        // 채팅방 공지사항 기능 접기
        else if (view.getId() == R.id.folding_button) {
            // Unfolding stores the notice as not folded before redrawing it collapsed.
            try {
                if (roomInfo.notice != null) {
                    roomInfo.notice.setFolding(false);
                    TalkDAOFactory.updateRoomNotice(roomInfo, roomInfo.messageId, BaseFragment.sessionFlag);
                }
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }

             updatePreview(false);

        }
        // 채팅방 공지사항 읽음 확인
        else if (view.getId() == R.id.unread_notice_lay) {
            // Marks the notice folded and shows the folded icon.
            loadPreview();
        }
        else if (view.getId() == R.id.action_talk_find_next) {
            // Next result: past the last one the index is clamped to the size, the button is
            // disabled and a bottom toast is shown.
            if (searchResults == null || searchResults.size() == 0) return;
            searchIndex++;

            if (searchIndex >= searchResults.size()) {
                searchIndex = searchResults.size();
                searchNextButton.setEnabled(false);
                Toast.makeText(context, R.string.msg_talk_room_bottom, Toast.LENGTH_SHORT).show();
                return;
            }

            searchedMessageId = searchResults.get(searchIndex).talkId;
            scrollToSearchMessage(this.searchedMessageId, true);
            searchPrevButton.setEnabled(true);
        }
        else if (view.getId() == R.id.action_talk_find_prev) {
            if (searchResults == null || searchResults.size() == 0) return;
            searchIndex = searchIndex - 1;
            // Before the first result, the next search page is requested when one remains;
            // otherwise the button is disabled.
            if (searchIndex < 0) {
                // 남은 검색 페이지가 있으면 다음 페이지 요청
                if (AbstractTalkRoomFragment.currentPage < AbstractTalkRoomFragment.totalPage) {
                    searchIndex = 0;
                    isSearching = true;
                    requestNextSearchPage();
                } else {
                    searchPrevButton.setEnabled(false);
                    Toast.makeText(context, R.string.msg_talk_room_bottom, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (searchIndex >= searchResults.size()) {
                searchIndex = searchResults.size() - 1;
            }
            searchedMessageId = searchResults.get(searchIndex).talkId;
            scrollToSearchMessage(searchedMessageId, true);
            searchNextButton.setEnabled(true);
        }
        else if (view.getId() == R.id.tv_sub_menu_item) {
            // Title tap: project rooms request PROJT0005 with call type 1, and room types 50, 999
            // and 3 open nothing.
            short roomType = roomInfo.roomType;
            if (roomType == 200) {
                dialogManager.showProgress(false);
                PROJT0005Requester requester = new PROJT0005Requester(context, 0, networkHandler);
                requester.callType(1);
                requester.setRoomId(roomInfo.messageId);
                requester.makeTasRequest();
                onProtocolResult(requester);
            }
            // 방 유형이 50, 999, 3 인 경우 멤버 화면을 열지 않음
            else if (roomType != 50 && roomType != 999 && roomType != 3) {
                Intent intent = new Intent(context, TalkRoomMembersActivity.class);
                intent.putExtra("ROOM_INFO", roomInfo);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Max lines update at once; the emoticon pager is rebuilt 200 ms later, once the new
        // layout has sizes.
        updateMaxLines();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                updateInputLayout(TalkRoomFragment.this);
            }
        }, 200L);

        // An open attach sheet is refreshed for the new configuration.
        if ((bottomSheet != null) && bottomSheet.isShowing()) {
            bottomSheet.refresh();
        }

        if(Build.VERSION.SDK_INT >= 35) {
            applyEdgeToEdge();
        }
        else {
            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Below API 35 the panel takes the saved height for the new orientation unless a
                // non-zero override exists.
                applyKeyboardHeight(landscapeColumns == 0 ? getLandKeyboardHeight() : landscapeColumns);
            }
            else {
                applyKeyboardHeight(inputMode == 0 ? getKeyboardHeight() : inputMode);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Starts with resize mode and the keyboard hidden; showEmoticonPanel and hideKeyboard
        // change this mode temporarily.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        backToFinish = getArguments().getBoolean("BACK_TO_FINISH", false);
        screenName = getArguments().getString("TO_TAB", "Talk");
        // The first unread talkId is computed here so onLoadFinished can scroll to it after the
        // first load.
        lastScrollPosition = findFirstUnreadMessage();
        if (lastScrollPosition > 0) {
            getArguments().putInt("FIND_UNREAD_MESSAGE_TID", lastScrollPosition);
        }

        // When opened from a notification, missing login data shows an error whose confirm
        // broadcasts LOGOUT_ACTION and closes the room.
        isRefreshRoom = getArguments().getBoolean("IS_NOTIFICATION", false);
        if (isRefreshRoom) {
            // 로그인 정보가 없으면 자동 로그아웃 처리
            if (!lockSettings.isAppAuth() || StringUtils3.isEmpty(lockSettings.getAuthId())
                || StringUtils3.isEmpty(lockSettings
                .getGroupCode()) || BaseFragment.sessionFlag <= 0 || lockSettings.getUserIdnfr() <= 0) {
                dialogManager.showAlertDialog(context.getResources().getString(R.string.title_error), context
                        .getResources().getString(R.string.auto_logout),
                    dialog -> {
                        // 로그아웃 브로드캐스트 전송
                        Intent intent = new Intent(context, MTBroadcastReceiver.class);
                        intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        TalkRoomFragment.finishRoomFrom(this);
                    });
                return;
            }
            // When opened from a notification while the keyguard restricts input, messages are
            // still marked read.
            if (((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE))
                    .inKeyguardRestrictedInputMode()) {
                AppLogger.error(TAG, "@@@@@ onCreate() : checkRemoveMessage, processMessageReadAction");
                markMessagesRead();
                sendMessageReadAction();
            }
        }
        
        // Emoticon tab selection failures are only logged, so the screen still opens on page 0.
        setHasOptionsMenu(true);

        // 이모티콘 또는 스티커 기본 값 설정
        try {
            // 최근 이모티콘 또는 스티커 설정값이 있다면, 이를 우선한다.
            if (EmoticonRecordStore.getInstance().hasRecord(null)) {
                emoticonPage = 0;
            } else {
                // 최근 이모티콘 또는 스티커 설정값이 없다면 이모티콘을 1순위로 한다.
                List<EmoticonGroup> enabledGroups = EmoticonManager.getInstance().getEnabledGroups();
                // Without recent records, the first EMOTICON-type group becomes the start page.
                for (int i = 0; i < enabledGroups.size(); i++) {
                    EmoticonGroup group = enabledGroups.get(i);
                    if (group.getType() == EmoticonType.EMOTICON) {
                        emoticonPage = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedState) {

        // Binds all views, attaches the listeners, creates the message adapter and sets the
        // initial emoticon panel height before initViews(view) returns the root.
        View view = inflater.inflate(R.layout.item_dialog_point, container, false);
        attachPanel = view.findViewById(R.id.attach_panel);
        attachPanel.setOnClickListener(this);
        inputContainer = view.findViewById(R.id.input_container);
        // The dividers are bound to action_send and btn_emoticon_keyboard views, so theme
        // backgrounds land on those.
        leftDivider = view.findViewById(R.id.action_send);
        rightDivider = view.findViewById(R.id.btn_emoticon_keyboard);
        attachButtonBackground = view.findViewById(R.id.btn_attach_background);
        bottomBarFrame = view.findViewById(R.id.bottom_bar_frame);
        bottomDivider = view.findViewById(R.id.bottom_bar_divider);
        bottomBar = view.findViewById(R.id.bottom_bar);
        subtitleView = view.findViewById(R.id.tvId);
        View backButton = view.findViewById(R.id.action_back);
        backButton.setOnClickListener(this);
        View bookmarkButton = view.findViewById(R.id.action_background);
        bookmarkButton.setOnClickListener(this);
        View voiceButton1 = view.findViewById(R.id.action_current);
        voiceButton1.setOnClickListener(this);
        rootLayout = view.findViewById(R.id.talk_root_view);
        // The global layout listener measures keyboard heights below API 35; leaveRoom removes it.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        rootLayout.setOnClickListener(this);

        Button btnMyEmoticon = view.findViewById(R.id.action_send);
        btnMyEmoticon.setOnClickListener(this);

        badge30Icon = view.findViewById(R.id.scroll_count_badge_bottom);
        imageViewAttach = view.findViewById(R.id.badge_background_right);
        imageViewEmoticon = view.findViewById(R.id.divider_center);
        titleView = view.findViewById(R.id.tv_sub_menu_item);
        titleView.setOnClickListener(this);

        countText = view.findViewById(R.id.tv_hidden_menu_item);

        // The badge background button toggles search mode.
        bottomButton = view.findViewById(R.id.badge_background);
        Button bottomMenuButton = view.findViewById(R.id.btn_emoticon_keyboard);

        bottomMenuButton.setOnClickListener(this);
        bottomButton.setBackgroundResource(R.drawable.bg_chat_menu_normal);
        layoutBottom = view.findViewById(R.id.layoutBottom);
        bottomBarLayout = view.findViewById(R.id.layoutBottomBar);
        layoutBottom.setVisibility(View.VISIBLE);
        bottomBarLayout.setVisibility(View.GONE);

        // The key listener on the search field sends a search on Enter.
        searchInput = view.findViewById(R.id.et_emoticon_search_input);
        searchNextButton = view.findViewById(R.id.action_talk_find_next);
        searchPrevButton = view.findViewById(R.id.action_talk_find_prev);

        searchInput.setOnKeyListener(this);
        searchNextButton.setOnClickListener(this);
        searchPrevButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);

        attachImage = view.findViewById(R.id.action_room_info);
        attachImage.setOnClickListener(this);

        // The folded-notice icon is drawn as an oval with a white background and unfolds the
        // notice on click.
        imageViewProfile = view.findViewById(R.id.folding_button);
        imageViewProfile.setOval(true);
        imageViewProfile.mutateBackground(true);
        imageViewProfile.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        imageViewProfile.setOnClickListener(this);

        layoutAttachmentList = view.findViewById(R.id.layout_attachment_list);
        contentScroll = view.findViewById(R.id.scroll_image_nav);

        view.findViewById(R.id.notice_view).setOnClickListener(this);
        imageViewPreview = view.findViewById(R.id.favorite_stamp);
        contentText = view.findViewById(R.id.conversation_content);
        noticeTitleText = view.findViewById(R.id.favorite_title);
        memberCountText = view.findViewById(R.id.favorite_member_num);
        expandLayout = view.findViewById(R.id.notice_modify);
        view.findViewById(R.id.expand_button).setOnClickListener(this);
        view.findViewById(R.id.unread_notice_lay).setOnClickListener(this);
        // The notice more-button is only active with file upload on and hidden otherwise.
        if (AppConfig.useFileUpload) {
            view.findViewById(R.id.notice_view1).setOnClickListener(this);
        }
        else {
            view.findViewById(R.id.notice_view1).setVisibility(View.GONE);
        }

        attachLayout = view.findViewById(R.id.attach_preview);
        view.findViewById(R.id.attach_preview_view).setOnClickListener(this);
        emoticonIcon    = view.findViewById(R.id.attach_icon);
        bottomLayout    = view.findViewById(R.id.layout_bottom_menu);

        attachButton = view.findViewById(R.id.btn_attach);
        attachButton.setOnClickListener(this);
        subAttachButton = view.findViewById(R.id.btn_attach_sub);
        layoutBottomBar = view.findViewById(R.id.layout_bottom_bar_menu);

        // 테마별 텍스트 색상 적용
        int n = RtcPreferences.getInstance().getDefaultType().ordinal();
        // The empty-state text and loading indicator take the color at the default theme's
        // ordinal; 6 is used when the array has no entry.
        TypedArray colors = context.getResources().obtainTypedArray(R.array.dark_theme_text);
        emptyStateText = view.findViewById(R.id.empty_string);
        emptyStateText.setTextColor(colors.getColor(n, 6));
        AVLoadingIndicatorView progressBar = view.findViewById(R.id.loading_view);
        progressBar.setIndicatorColor(colors.getColor(n, 6));
        colors.recycle();

        // The typing listener and the emoticon insertion read the field through input as well.
        messageInput = view.findViewById(R.id.message_input);
        // The typing indicator and emoticon insertion read the same message field as input.
        input = messageInput;
        // Back pressed inside the IME closes an open emoticon panel.
        messageInput.setImeBackListener(() -> {
        hideKeypadIfVisible();
        });

        // 하드웨어 키보드 엔터키 처리
        messageInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Hardware Enter without Shift sends on key up; both down and up are consumed so
                // no newline is typed, while Shift+Enter passes through.
                boolean isHardware = DpUtil.isHardwareKeyEvent(event);
                if (keyCode == KeyEvent.KEYCODE_ENTER && (event.getAction() == KeyEvent
                        .ACTION_DOWN || event.getAction() == KeyEvent.ACTION_UP) && isHardware) {
                    // Shift 없이 엔터를 떼면 전송, Shift + 엔터는 줄바꿈
                    if  (event.getAction() == KeyEvent.ACTION_UP &&  !event.isShiftPressed()) {
                        // Nothing is sent when the text is empty and no sticker is selected.
                        boolean skip = TextUtils.isEmpty(getRoomTagFrom(TalkRoomFragment.this)) &&
                                getItemListener(TalkRoomFragment.this) == null;
                        if  (!skip) {
                            onClick(getActionLayout(TalkRoomFragment.this));
                        }
                    }
                    return !event.isShiftPressed();
                } else {
                    // Any other hardware key after the editor scrolled requests a room update.
                    if (isHardware && isFocusRequested(TalkRoomFragment.this)) {
                        reloadRoom(TalkRoomFragment.this);
                    }
                }
                return false;
            }
        });

        updateMaxLines();

        // 엔터키로 전송하는 설정일 때 IME 전송 동작 연결
        if (lockSettings.isEnterKeySending()) {
            // With the enter-to-send setting, the IME shows a Send action while keeping multi-line
            // input.
            messageInput.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            messageInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);

            messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent e) {
                    // The editor action is always consumed, even when nothing is sent.
                    if (actionId == EditorInfo.IME_ACTION_SEND || (e != null && e.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        // 입력 내용이 있거나 미리보기가 보일 때만 전송
                        boolean isEmpty = StringUtils3.isEmpty(getInputEdit(TalkRoomFragment.this).getText().toString());
                        boolean hasEtalk = getAttachLayout(TalkRoomFragment.this).getVisibility() == View.VISIBLE;

                        if (!isEmpty || hasEtalk) {
                            callSendMessage(TalkRoomFragment.this, 10, getRoomTagFrom(TalkRoomFragment.this), null);
                        }
                    }
                    return true;
                }
            });
        }

        InputFilter[] filters = new InputFilter[1];
        // Caps the input at 4000 characters.
        filters[0] = new InputFilter.LengthFilter(4000);
        messageInput.setFilters(filters);
        // The watcher is attached after the filters, so it only sees text that fits the limit.
        messageInput.addTextChangedListener(inputWatcher);

        // 리스너 연결
        messageInput.setOnTouchListener(this);
        // Any vertical scroll of the editor sets isFocusRequested, which changes how the hardware
        // key listener reacts.
        messageInput.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (oldScrollY != scrollY) {
                    AppLogger.error(getLogTag(), "에디터 스크롤 발생.");
                    setFocusRequested(TalkRoomFragment.this, true);
                }
            }
        });
        bottomAction2 = view.findViewById(R.id.btn_talk_send);
        bottomAction2.setOnClickListener(this);
        actionLayout = view.findViewById(R.id.action_send_edit);
        actionLayout.setOnClickListener(this);
        // Starts disabled until updateMenuState sees text or a preview.
        actionLayout.setEnabled(false);
        sendLabel = view.findViewById(R.id.nickname);
        footerSpacer = view.findViewById(R.id.keyboard_footer_spacer);

        // 이모티콘 패널 초기화
        emoticonPanel = view.findViewById(R.id.emoticon_sticker_panel);
        // The panel starts hidden; the tab view opens on the page chosen in onCreate.
        emoticonPanel.setVisibility(View.GONE);
        EmoticonStickerTabView emoticonTabView = emoticonPanel.findViewById(R.id.emoticon_pager);

        emoticonTabView.selectTab(emoticonPage);
        emoticonTabView.setOnTabSelectedListener(this);

        // The adapter receives the row click, long-click and link handlers, so every row action
        // goes through this fragment.
        messageAdapter = new TalkMessageAdapter(activity,
                dialogManager,
                roomInfo,
                clickListener,
                longClickListener,
                linkHandler);

        messageListView = view.findViewById(R.id.list_view);

        messageListView.setOnItemClickListener(this);
        messageListView.setOnTouchListener(this);

        layoutMenu = view.findViewById(R.id.layout_menu);
        replyNameText = view.findViewById(R.id.replay_name);
        counterText2 = view.findViewById(R.id.counter_text);
        buttonMenu = view.findViewById(R.id.btn_cancel);
        buttonMenu.setOnClickListener(this);
        inputActionsLayout = view.findViewById(R.id.talk_input_actions_layout);
        editPreviewView = view.findViewById(R.id.attach_preview_edit_message);
        editPreviewText = view.findViewById(R.id.edit_message);

        editCancelButton = view.findViewById(R.id.btn_edit_cancel);
        editCancelButton.setOnClickListener(this);

        actionButton = view.findViewById(R.id.btn_service_restart);
        actionButton.setOnClickListener(this);

        // 배경 이미지 적용
        backgroundView = view.findViewById(R.id.layout_background_image);

        // The theme is applied after every view it colors is bound.
        applyBackgroundTheme();

        View v = initViews(view);


        // The panel starts at the saved keyboard height for the orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyKeyboardHeight(getLandKeyboardHeight());
        } else {
            applyKeyboardHeight(getKeyboardHeight());
        }
        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 메시지 방에 퇴장 request
        if (roomInfo != null && roomInfo.messageId > 0) {
            // Created rooms send the exit request when the fragment is destroyed.
            TALKTasRequester tasRequester = new PPROOM_EX_RoomExit(context, null, roomInfo.messageId);
            tasRequester.makeTasRequest();
            onProtocolResult(tasRequester);
        }
        // MQTT is disconnected again here even though onPause already disconnected.
        MQTTServiceCommand.disconnect(context);
        // shutdown lets queued sends finish but refuses new ones.
        executor.shutdown();
    }

    /**
     * Downloads one attachment into the public Downloads directory with a unique name, then
     * records the outcome on the message and in the DB. resultCode carries the failure kind from
     * doInBackground to onPostExecute.
     */
    private class BackgroundTask extends AsyncTask<Void, String, String> {
        private static final int STATE_NONE = 0;
        private static final int STATE_FAILED = 1;
        private static final int STATE_EXPIRED = 2;
        private static final int STATE_NO_STORAGE = 3;

        int resultCode = STATE_NONE;
        private TalkMessage fileItem;

        public BackgroundTask(TalkMessage message) {
            fileItem = message;
        }

        @Override
        protected String doInBackground(Void... params) {
            String filePath;

            try {
                String fileUrl;
                // A non-empty PC download URL wins; otherwise the file path is used.
                if (!TextUtils.isEmpty(fileItem.fileInfo.getPcDownUrl())) {
                    fileUrl = fileItem.fileInfo.getPcDownUrl();
                } else if (fileItem.category == 100) {
                    fileUrl = fileItem.fileInfo.getPcDownUrl();
                } else {
                    fileUrl = fileItem.fileInfo.getFilePath();
                }

                fileUrl = FileUtils2.normalizePath(fileUrl);

                AppLogger.debug(getLogTag(), "fileUrl : " + fileUrl);

                String orgFileUrl = fileItem.fileInfo.getOriginFileName();
                URL connectURL = new URL(fileUrl);

                HttpURLConnection urlConnection;

                if (connectURL.getProtocol().toLowerCase().equals("https")) {
                    HttpsURLConnection timcloudHttpsConnection = (HttpsURLConnection) connectURL.openConnection();
                    urlConnection = timcloudHttpsConnection;
                } else {
                    // HTTP 통신
                    urlConnection = (HttpURLConnection) connectURL.openConnection();
                }

                urlConnection.connect();

                // getContentLength gives -1 when the server does not send a length.
                long totalBytes = urlConnection.getContentLength();

                String targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";

                if (FileUtils2.makeDirectories(targetPath) == false) {
                    resultCode = STATE_NO_STORAGE;
                    return null;
                }

                // With a known length, the download stops early when there is not enough free
                // space.
                if (totalBytes != -1 && (!KeyboardUtils.hasEnoughSpace(totalBytes) || KeyboardUtils.getAvailableSpace() == -1)) {
                    resultCode = STATE_NO_STORAGE;
                    return null;
                }

                String fileExtension = FileUtils2.getExtension(orgFileUrl);
                String fileName = FileUtils2.getFileNameWithoutExtension(orgFileUrl);
                String nameToSave = fileName + (TextUtils.isEmpty(fileExtension) ? "" : "." + fileExtension);
                filePath = targetPath + nameToSave;

                File target = new File(filePath);
                // A name already taken gets a counter starting at 2, e.g. "a.pdf", then "a-2.pdf",
                // "a-3.pdf".
                int duplicationCount = 2;

                while (target.exists()) {
                    nameToSave = fileName + "-" + duplicationCount + (TextUtils.isEmpty(fileExtension) ? "" : "." + fileExtension);
                    filePath = targetPath + nameToSave;
                    target = new File(filePath);
                    duplicationCount++;
                }

                try (InputStream in = new BufferedInputStream(connectURL.openStream());
                     OutputStream outStream = new FileOutputStream(target)) {
                // Reads in 2 MiB chunks.
                byte[] buffer = new byte[2 * 1024 * 1024];
                int readBytes;
                long totalReadBytes = 0;

                if (totalBytes > -1) {
                    while (totalBytes > totalReadBytes) {
                        readBytes = in.read(buffer);
                        totalReadBytes = totalReadBytes + readBytes;
                        // Progress is the percent of known length, e.g. 1,000,000 of 4,000,000
                        // bytes gives 25; onProgressUpdate ignores it.
                        int percent = (int) (totalReadBytes * 100 / totalBytes);
                        publishProgress("" + percent);
                        outStream.write(buffer, 0, readBytes);

                        AppLogger.error(getLogTag(), "totalBytes : " + totalBytes + ", readBytes : " + totalReadBytes);
                    }
                } else if (totalBytes == -1) {
                    while ((readBytes = in.read(buffer)) != -1) {
                        totalReadBytes = totalReadBytes + readBytes;
                        int percent = (int) (totalReadBytes * 100 / totalBytes);
                        publishProgress("" + percent);
                        outStream.write(buffer, 0, readBytes);

                        AppLogger.error(getLogTag(), "totalBytes : " + totalBytes + ", readBytes : " + totalReadBytes);
                    }
                    int peercent = (int) (totalReadBytes * 100 / totalReadBytes);
                    publishProgress("" + peercent);
                }

                outStream.flush();
                outStream.close();
                in.close();

                return filePath;
                } finally {
                    urlConnection.disconnect();
                }
            } catch (FileNotFoundException e) {
                // A FileNotFoundException, which HttpURLConnection raises for missing resources,
                // marks the file expired; any other error marks it failed.
                resultCode = STATE_EXPIRED;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(getLogTag(), e.getMessage());
                }
            } catch (Exception e) {
                resultCode = STATE_FAILED;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(getLogTag(), e.getMessage());
                }
            }

            // Failures return "", and onPostExecute decides by resultCode instead.
            return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks the file as downloading before the work starts, so file taps ignore it
            // meanwhile.
            fileItem.fileInfo.attachStatus = TalkMessage.DownloadState.DOWNLOADING;
            messageAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(String filePath) {
            // No storage or a failure shows an error and leaves the file NOT_EXIST without
            // touching the DB.
            if (resultCode == STATE_NO_STORAGE || resultCode == STATE_FAILED) {
                fileItem.fileInfo.attachStatus = TalkMessage.DownloadState.NOT_EXIST;
                dialogManager.showAlertDialog(context.getResources().getString(R.string.title_dlg_error)
                        , context.getResources().getString(R.string.error_file_response_failed)
                        , null);
            } else if (resultCode == STATE_EXPIRED) {
                // An expired file is shown as an error and stored as EXPIRED.
                fileItem.fileInfo.attachStatus = TalkMessage.DownloadState.EXPIRED;
                dialogManager.showAlertDialog(context.getResources().getString(R.string.title_dlg_error)
                        , context.getResources().getString(R.string.error_file_response_failed)
                        , null);

                try {
                    TalkDAOFactory.updateMessage(fileItem, getExpiredState());
                } catch (DaoException e) {
                    if (AppLogger.isLogcatEnabled()) {
                        e.printStackTrace();
                    } else {
                        AppLogger.error(getLogTag(), e.getMessage());
                    }
                }
            } else {
                // On success the media scanner is told about the file, and the message stores the
                // local path and EXIST state.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));

                fileItem.fileInfo.attachStatus = TalkMessage.DownloadState.EXIST;
                AppLogger.debug(getLogTag(), "Download File Path : " + filePath);
                fileItem.fileInfo.setLocalFilePath(filePath);

                try {
                    TalkDAOFactory.updateMessage(fileItem, getExistState());
                } catch (DaoException e) {
                    if (AppLogger.isLogcatEnabled()) {
                        e.printStackTrace();
                    } else {
                        AppLogger.error(getLogTag(), e.getMessage());
                    }
                }
            }

            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Below API 35, measures the keyboard height on each layout pass and keeps the emoticon panel
     * at that height; API 35 and later use the insets listener instead.
     */
    @Override
    public void onGlobalLayout() {
        if (getContext() == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 35) {
            return;
        }

        Rect r = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(r);

        if (isImeVisible()) {
            // Keyboard height is screen height minus visible height minus the baseline. For
            // example 2400 - 1500 - 100 gives 800, saved as the portrait height.
            int diff = getResources().getDisplayMetrics().heightPixels - r.height();

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                diff = diff - defaultKeypadHeight;
                keyboardHeight = diff;
                savePortraitKeyboardHeight(diff);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                diff = diff - landscapeKeypadHeight;
                landscapeKeypadHeight2 = diff;
                saveLandscapeKeyboardHeight(diff);
            }

            applyKeyboardHeight(diff);
        } else {
            int heightDiff = getResources().getDisplayMetrics().heightPixels - r.height();
            // Differences up to 50 dp, seen while the keyboard is hidden, are taken as the system
            // bar baseline for the orientation.
            if (heightDiff <= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    defaultKeypadHeight = heightDiff;
                } else {
                    landscapeKeypadHeight = heightDiff;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a list item closes the emoticon panel and shows the keyboard.
        hideInputPanel();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter released in the search field starts the search; other keys pass through.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            sendMessage();
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        AppLogger.error(TAG, "^^^^^ TalkConversationFragment : onPause call !!!, this = " + this);
        // Closing the panel here restores the keyboard state on return.
        hideInputPanel();

        // Paging is saved so onResume can restore the same window.
        savedCurrentPage = AbstractTalkRoomFragment.currentPage;
        savedStartNum = AbstractTalkRoomFragment.startNum;

        AppLogger.debug(TAG, "TalkConversationFragment : onPause call !!!, mCurrentPage = " + savedCurrentPage + ", mCurrentStartNum = " + savedStartNum);

        // A final "hide" payload is published before disconnecting, so other members stop showing
        // this user as typing.
        if (roomInfo.messageId > 0 && (roomInfo.roomKind == 0 || roomInfo.roomKind == 2)) {
            MQTTServiceCommand.publish(context, "m-talk/silvy/" + roomInfo.messageId,
                    buildRoomTag(false).getBytes());
        }

        MQTTServiceCommand.disconnect(context);
        mqttService.unregister(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLogger.error(TAG, "^^^^^ TalkConversationFragment : onResume call !!!, this = " + this);

        // The saved page is restored unless a reload was requested; a saved start number of 0
        // keeps the current one.
        if (needsReload == false) {
            currentPage = savedCurrentPage;
            if (savedStartNum > 0) {
                startNum = savedStartNum;
            }
        }

        AppLogger.debug(TAG, "TalkConversationFragment : onResume call !!!, mCurrentPage = " + savedCurrentPage + ", mCurrentStartNum = " + savedStartNum);

        // Connects with a random client id each time, then registers the receiver for typing
        // payloads.
        MQTTService.NAMESPACE = "com.wemeets.meettalk";
        MQTTServiceCommand.connect(context, ServerConfig.getMqttUrl(), UUID.randomUUID().toString(), "guest", "guest");
        mqttService.register(context);

        // Created 1:1 and group rooms subscribe to their typing topic; a non-empty draft
        // republishes "show".
        if (roomInfo.messageId > 0 && (roomInfo.roomKind == 0 || roomInfo.roomKind == 2)) {
            final String[] topics = {"m-talk/silvy/" + roomInfo.messageId};

            MQTTServiceCommand.subscribe(context, true, topics);
            if (input.getText().toString().length() > 0) {
                MQTTServiceCommand.publish(context, "m-talk/silvy/" + roomInfo.messageId,
                        buildRoomTag(true).getBytes());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The room is nested inside its own Bundle under ROOM_SAVE_BUNDLE.
        Bundle bundle = new Bundle();
        bundle.putParcelable("ROOM_INFO_BUNDLE", roomInfo);

        outState.putParcelable("ROOM_SAVE_BUNDLE", bundle);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only finger lifts on the message list are handled here; other views simply close the
            // panel.
            if (v.getId() == R.id.message_list) {
                if (editMode) {
                    return false;
                } else if (editorScrolled) {
                    AppLogger.error(TAG, "에디터 스크롤됐으므로 키보드 처리 X");
                    editorScrolled = false;
                    return true;
                }

                // With input focus, the panel is closed 100 ms later if focus is still there.
                if (input.isFocused()) {
                    input.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getInputEdit(TalkRoomFragment.this).isFocused()) {
                                callHideKeypadIfVisible(TalkRoomFragment.this);
                            }
                        }
                    }, 100);
                }

                // When no keyboard is up, the panel closes through hideKeyboard and the touch is
                // consumed.
                if (!isImeVisible()) {
                    hideKeyboard();
                    return true;
                }
            }

            if (v.getId() != R.id.message_list) {
                hideInputPanel();
            }
        }

        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On API 35 and later, the status bar gets light appearance and the panel takes the saved
        // keyboard height.
        if (Build.VERSION.SDK_INT >= 35) {
            Window window = getActivity().getWindow();

            WindowInsetsControllerCompat insetsControllerCompat =
                    new WindowInsetsControllerCompat(window, window.getDecorView());

            insetsControllerCompat.setAppearanceLightStatusBars(true);

            applyEdgeToEdge();
        }

        ViewCompat.setOnApplyWindowInsetsListener(getActivity().getWindow().getDecorView(),
                new OnApplyWindowInsetsListener() {
                    @Override
                    @NonNull
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                        AppLogger.error(getLogTag(), "isImeVisible case1");

                        // Each insets change dismisses the mention popup unless a send is running.
                        if (!isSendLocked(TalkRoomFragment.this)) {
                            if (getMentionHelper(TalkRoomFragment.this).isShowing()) {
                                getMentionHelper(TalkRoomFragment.this).dismiss();
                            }
                        }

                        if (Build.VERSION.SDK_INT >= 35) {
                            Insets imeInset = insets.getInsets(WindowInsetsCompat.Type.ime());
                            Insets systemInset = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

                            AppLogger.error(getLogTag(), "onApplyWindowInsets imeInsets.bottom=" + imeInset.bottom
                                    + ", sysInsets.bottom=" + systemInset.bottom);

                            // The decor view is padded by the system bars on left, top and right,
                            // while bar_keypad takes the bottom inset as its height.
                            int leftPadding = systemInset.left;

                            v.setPadding(leftPadding,
                                    systemInset.top,
                                    systemInset.right,
                                    0);

                            View chatInputArea = getView().findViewById(R.id.bar_keypad);
                            ViewGroup.LayoutParams layoutParams = chatInputArea.getLayoutParams();
                            layoutParams.height = systemInset.bottom;
                            chatInputArea.requestLayout();

                            if (imeInset.bottom > 0) {
                                // Keyboard height excludes the system bar, e.g. IME bottom 1000
                                // and system bottom 48 give 952, saved for the orientation.
                                int imeHeight = imeInset.bottom - systemInset.bottom;

                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    callSavePortraitKeyboardHeight(TalkRoomFragment.this, imeHeight);
                                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    callSaveLandscapeKeyboardHeight(TalkRoomFragment.this, imeHeight);
                                }

                                callApplyEdgeToEdge(TalkRoomFragment.this);

                                // While the IME is up, the panel sits behind it at the same
                                // height, so swapping to it does not move the layout.
                                getEmoticonPanel(TalkRoomFragment.this).setVisibility(View.VISIBLE);
                            } else {
                                // 임모티콘 버튼을 눌러서 나온 상태가 아닐 경우는...
                                if (getFooterSpacer(TalkRoomFragment.this).getVisibility() != View.VISIBLE) {
                                    getEmoticonPanel(TalkRoomFragment.this).setVisibility(View.GONE);
                                }

                            }
                        }
                        // The insets are returned unchanged so child views still receive them.
                        return insets;
                    }
                });
    }

    /**
     * Redraws title, counters, badges and buttons from roomInfo. notManageRead true keeps the
     * bottom bar hidden.
     */
    protected void refreshState(boolean notManageRead) {
        super.updateRoomTitle();
        // Receive-only rooms (type 3) hide the bottom bar and skip the attach button rules.
        if (roomInfo.roomType == 3) {
            layoutBottomBar.setVisibility(View.GONE);
        } else {
            if (isListUpdateEnabled) {
                layoutBottomBar.setVisibility(View.GONE);
            } else {
                layoutBottomBar.setVisibility(View.VISIBLE);
            }


            // Attach is disabled in type 1 rooms, and in memo rooms unless isReadOnly is true.
            if (roomInfo.roomType == 1) {
                attachButton.setEnabled(false);
            } else if (roomInfo.isMyTalk()) {
                if (!roomInfo.isReadOnly()) {
                    attachButton.setEnabled(false);
                } else {
                    attachButton.setEnabled(true);
                }
            } else {
                attachButton.setEnabled(true);
            }
        }

        updateMenuState();

        // The member count is hidden for kinds 0 and 3 and memo rooms. Otherwise it shows
        // memberCount plus one for the user, e.g. 3 shows "(4)".
        if (roomInfo.roomKind == 0 || roomInfo.roomKind == 3 || roomInfo.isMyTalk()) {
            countText.setVisibility(View.GONE);
        } else {
            countText.setVisibility(View.VISIBLE);
            countText.setText("(" + (roomInfo.getMemberCount() + 1) + ")");
        }

        String title = roomInfo.title;
        // 1:1 titles get the partner's attendance in front, as "(<attendance>) <title>".
        if (roomInfo.roomKind == 0) {
            if (roomInfo.attachment != null
                    && !TextUtils.isEmpty(roomInfo.attachment.getAttendance())) {
                title = "(" + roomInfo.attachment.getAttendance() + ") " + title;
            }
        }

        // A custom room name from the title editor overrides the title.
        if (!TextUtils.isEmpty(roomName)) {
            title = roomName;
        }

        titleView.setText(title);
        subtitleView.setText(title);

        // Timed rooms (type 30) show the badge, and type 1 rooms show the attach image.
        if (roomInfo.roomType == 30) {
            badge30Icon.setVisibility(View.VISIBLE);
        } else {
            badge30Icon.setVisibility(View.GONE);
        }

        if (roomInfo.roomType == 1) {
            imageViewAttach.setVisibility(View.VISIBLE);
        } else {
            imageViewAttach.setVisibility(View.GONE);
        }

        // The search toggle shows only when the list has messages.
        if (messageAdapter == null || messageAdapter.getCount() == 0) {
            bottomButton.setVisibility(View.GONE);
        } else {
            bottomButton.setVisibility(View.VISIBLE);
        }

        // Check mode hides the drawer button, badges, bottom bar and count, and replaces the
        // title.
        if (messageAdapter.isCheckMode() == true) {
            attachImage.setVisibility(View.GONE);
            if (messageAdapter == null || messageAdapter.getCount() == 0) {
                bottomButton.setVisibility(View.GONE);
            } else {
                bottomButton.setVisibility(View.VISIBLE);
            }

            badge30Icon.setVisibility(View.GONE);
            imageViewAttach.setVisibility(View.GONE);

            layoutBottomBar.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            titleView.setText(context.getString(R.string.action_bar_title_check_mode));
        } else {
            setHasOptionsMenu(true);
            attachImage.setVisibility(View.VISIBLE);
        }

        if (roomInfo.notice != null) {
            updateReplyBar();
        }

        // The unread jump button is hidden on every refresh; the row-bound listener only watches
        // while it is visible.
        actionButton.setVisibility(View.GONE);

        // Uncreated, non-timed, non-anonymous, non-memo rooms show the bottom bar only with more
        // than one member, with the join button hidden.
        if (!notManageRead && !isDirectRoom && roomInfo.messageId < 0 && roomInfo.roomType != 30 && !roomInfo.isAnonymous()) {
            bottomBar.setVisibility(roomInfo.getMemberCount() > 1 ? View.VISIBLE : View.GONE);
            bottomBar.findViewById(R.id.joinBtn).setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        // While the extra frame is shown, attach stays disabled regardless of the rules above.
        if (isBottomBarFrameShown) {
            attachButton.setEnabled(false);
        }

        hideAttachPanel();
        refreshButtons();
        sideMenuAdapter.updateMenu(BaseFragment.sessionFlag);
    }

    @Override
    public void onSelected(EmoticonGroup emoticonGroup, Emoticon emoticon, boolean isBackspace) {
        // Emoticons are inserted into the text, stickers become a preview, and message-type items
        // send their string resource as a text message.
        if (emoticon.getType() == EmoticonType.EMOTICON) {
            if (isBackspace) {
                // Backspace from the panel sends a DEL key event to the activity, so it deletes
                // like the keyboard.
                KeyEvent keyEvent = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                activity.dispatchKeyEvent(keyEvent);
                return;
            }
            int imageSpanCount = input.getImageSpanCount();
            AppLogger.error(TAG, "keyClicked, imageSpanCount : " + imageSpanCount);
            // At 100 image spans in the input, more emoticons are refused.
            if (imageSpanCount >= 100) {
                return;
            }
            input.getText().insert(input.getSelectionStart(), EmoticonManager.getInstance().spannableFromResource(context, emoticon.getSize()));
        } else if (emoticon.getType() == EmoticonType.STICKER) {
            sendStickerMessage(emoticon);
        } else if (emoticon.getType() == EmoticonType.MESSAGE){
            hideInputPanel();
            sendSystemMessage(10, getString(emoticon.getSize()), null);
        }

        EmoticonRecordStore emoticonRecordStore = EmoticonRecordStore.getInstance();
        // Every pick except message-type items is recorded: the existing record's date is updated,
        // or a new record is inserted.
        if (emoticon.getType() != EmoticonType.MESSAGE) {
            if (emoticonRecordStore.hasRecord(emoticon.getDomain())) {
                emoticonRecordStore.updateRecordDate(emoticon);
            } else {
                emoticonRecordStore.insertRecord(emoticon);
            }
        }
    }

    @Override
    public void onTabSelected(int position) {
        // A new tab opens at its first page.
        emoticonPage = position;
        pageIndex = 0;

        resetPageAndReload();
    }
}

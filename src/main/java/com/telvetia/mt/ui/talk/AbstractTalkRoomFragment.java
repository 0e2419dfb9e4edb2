/*
 * Runs one chat room screen: it loads stored messages a page at a time into a TalkMessageAdapter
 * shown in a ListView, newest page first, and keeps that list current as updates are pushed in.
 * Entering a room sends a PPROOM_EN_RoomEnter request; NetworkHandler gets the reply and restarts
 * MessageListLoader, whose onLoadFinished prepends the page with date rows and settles scroll
 * position. onUpdate takes app-wide update codes for new, deleted, changed and read messages and
 * applies them on the UI thread, often through messageListHandler. The paging counters are static,
 * so every instance and the loader share them. A Timer purges expiring messages in type-30 rooms,
 * and keyword search walks loaded rows and requests older pages until a match appears.
 */
package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config2.TalkSender;
import util.DpUtil;
import app.result.ValueHolder;
import app.state.GlobalState;

import com.google.gson.Gson;
import com.telvetia.mt.R;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.ActivityUtils;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.core.utils.MessageTextUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.IndexedStringMap;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.ShareData;
import com.telvetia.mt.dto.database.NotificationPayload;
import com.telvetia.mt.dto.database.RoomSettings;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.dto.push.talk.TalkReaction;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPROOM_EN_RoomEnter;
import com.telvetia.mt.protocol.talk.ResponseData;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.service.RtcPreferences;
import com.telvetia.mt.ui.AbstractTMTFragmentV2;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.lockscreen.PasswordLockScreenActivity;
import com.telvetia.mt.ui.talk.adapter.TalkMessageAdapter;
import com.telvetia.mt.utils.TalkMessageSearchUtil;
import com.telvetia.mt.utils.TalkMessageUtil;

import talk.factory.TalkDAOFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractTalkRoomFragment extends AbstractTMTFragmentV2 implements LoaderManager.LoaderCallbacks<ValueHolder<List<TalkMessage>>> {
    /**
     * Tag for every log line here, including those written by the static MessageListLoader.
     */
    protected static final String LOG_TAG = "b";
    /**
     * The id restartLoader, initLoader and destroyLoader are called with.
     */
    protected static final int LOADER_ID = 0;
    /**
     * Rows read per loader pass. totalPage is the ceiling of totalMessageCount / PAGE_SIZE, so 250
     * messages give 3 pages and 100 give 1.
     */
    protected static final int PAGE_SIZE = 100;
    /**
     * WHAT_ADDITION carries a TalkMessage in obj; arg1 of 1 appends it at the end, any other value
     * inserts it sorted.
     */
    protected static final int WHAT_ADDITION = 2;
    /**
     * WHAT_DELETE carries an adapter position in arg1, or a negative value meaning the row must be
     * found by talkId, and the talkId in arg2.
     */
    protected static final int WHAT_DELETE = 3;
    /**
     * WHAT_REFRESH_LIST carries a flag in arg2 and, in obj, the rows just added or null; the
     * handler passes both to doSearchWorking.
     */
    protected static final int WHAT_REFRESH_LIST = 4;
    /**
     * WHAT_SCROLL_SEARCH carries a shake flag in arg1 and runs scrollToSearchResult on the UI
     * thread.
     */
    protected static final int WHAT_SCROLL_SEARCH = 5;
    /**
     * The paging fields below are static, so every instance shares them with MessageListLoader,
     * which reads and writes them on its background thread. currentPage starts at 1 and grows as
     * older pages are requested; startNum is the offset of the last page read, counted from the
     * oldest row, where 0 means no page yet and -1 makes the loader return no list.
     */
    protected static int totalMessageCount = 0;
    protected static int totalPage = 1;
    protected static int currentPage = 1;
    protected static int startNum = 0;
    /**
     * Room id of the most recently created instance; onDestroy sets it back to 0 and
     * getCurrentRoomId exposes it to other classes.
     */
    protected static int currentRoomId = 0;
    /**
     * Set when update 1049895 arrives and cleared in onCreate and onLoadFinished.
     */
    protected static boolean needsReload = false;
    /**
     * Builds the notice rows that buildDateSeparators inserts, both the per-day rows and the
     * timed-room notice.
     */
    protected TalkSender dateMessageFactory;
    /**
     * Receives room-enter replies. This class never assigns it, nor messageListView or
     * messageAdapter, so they must be set before enterRoom, requestRoomEnterRefresh or
     * initViews(View) run.
     */
    protected NetworkHandler networkHandler;
    protected ImageView profileImageView;
    protected TextView previewText;
    protected RelativeLayout newMessageLayout;
    protected TextView dateToastView = null;
    protected View bottomScrollView = null;
    /**
     * Most methods use this adapter without a null check; only the WHAT_ADDITION path,
     * selectSecretMessages and the separator removers test for null first.
     */
    protected TalkMessageAdapter messageAdapter = null;
    protected ImageView backgroundView;
    protected ImageView bottomButton;
    protected Button searchNextButton;
    protected Button searchPrevButton;
    protected ListView messageListView = null;
    protected OrgMember currentUser;
    protected TalkRoom roomInfo;
    /**
     * talkId of the current search hit; doSearchWorking uses it to find the hit again after older
     * pages shift indexes.
     */
    protected int searchedMessageId = 0;
    /**
     * One Timer thread shared by every TimeSetTimerTask. onDestroy cancels it, and a cancelled
     * java.util.Timer accepts no further tasks.
     */
    private Timer timer = new Timer();
    /**
     * The pending expiry task. While it is non-null, startTimeSetTimer schedules nothing new;
     * checkExpiredMessages cancels and clears it before it purges.
     */
    protected TimeSetTimerTask timeSetTask;
    protected boolean isTimeSet = false;
    protected boolean isAnonymous = false;
    protected int expireTime = 0;
    /**
     * Last value from onScrollStateChanged; the date toast appears in onScroll only while this is
     * not SCROLL_STATE_IDLE.
     */
    protected int scrollState = 0;
    /**
     * True once the new-message bar has been tapped away or hidden because the last row came into
     * view; showLastMessage sets it false again.
     */
    protected boolean isNewMessageHidden = false;
    /**
     * Count of real messages loaded, not counting date rows. Every decrement is clamped at 0, and
     * reaching 0 after a delete or purge triggers a full room refresh.
     */
    protected int messageCount = 0;
    /**
     * createdTime of the last message that passed through buildDateSeparators. A value of 0 makes
     * the next message open a new date group.
     */
    protected long lastDeliveryTime = 0;
    protected boolean isRefreshRoom = false;
    /**
     * Read once by initViews(View) to put the adapter into check, hidden-check or select mode;
     * DELETE and RETRIEVE also shrink the height budget in adjustListStackPosition.
     */
    protected MessageActionMode actionMode = MessageActionMode.NORMAL;
    protected boolean isAutoScroll = true;
    /**
     * Arms markMessagesRead: the first call only sets this flag, and a later call made while not
     * loading does the work and clears it.
     */
    private boolean isPendingRead = false;
    /**
     * True from a room-enter request or loader restart until onLoadFinished; markMessagesRead
     * defers its work while it is set.
     */
    protected boolean isLoading = false;
    /**
     * Updated by onScroll; when false, an incoming category-100 message shows the preview bar
     * instead of jumping to the bottom.
     */
    protected boolean isLastItemVisible = false;
    protected boolean isDirectRoom = false;
    /**
     * isRefreshPending and the pending fields below mark work waiting for a reload. After each
     * load, if any of them is set, onLoadFinished posts update 1049893 once with requestFlags;
     * only isRefreshPending is cleared here.
     */
    protected boolean isRefreshPending = false;
    protected int requestFlags = 0;
    protected List<Integer> pendingMessageIds = null;
    protected AttachFile pendingSendItem = null;
    protected AttachFile pendingRetryItem = null;
    protected ArrayList<AttachFile> pendingItems = null;
    protected Long pendingTime = 0L;
    protected ShareData pendingMeeting = null;
    /**
     * Pixel offset captured in onScroll just before an older page is requested; the
     * OnPreDrawListener in onLoadFinished uses it to put the previously top row back where it was.
     */
    private int itemScrollY = 0;
    private int scrollBalloonIndex = 0;
    protected int calcScrolledPosition = 0;
    /**
     * Blocks further page requests from onScroll until the OnPreDrawListener for the current page
     * has run; requestNextSearchPage also clears it.
     */
    private boolean isScrollAvailable = true;
    /**
     * When false, addSearchResults searches for "@" followed by the keyword instead of the keyword
     * alone.
     */
    protected boolean isKeywordSearch = true;
    /**
     * sendListUpdateMessage posts a search refresh only while this is true and searchKeyword is
     * not empty.
     */
    protected boolean isListUpdateEnabled = false;
    protected boolean isSearching = false;
    protected String searchKeyword = "";
    protected ArrayList<TalkMessage> searchResults = new ArrayList<>();
    /**
     * Index of the current hit in searchResults, or -1 before any hit is chosen.
     */
    protected int searchIndex = -1;
    /**
     * Button states for setNavigationState, which enables searchNextButton and searchPrevButton
     * according to them.
     */
    protected final int STATE_ALL = 0;
    protected final int STATE_NONE = 1;
    protected final int STATE_DOWN_ONLY = 2;
    protected final int STATE_UP_ONLY = 3;
    /**
     * Targets for scrollToSearchResult: scrollTargetId is searched first through every page;
     * scrollTargetTid is the fallback once all pages are loaded. Both return to 0 after either
     * outcome.
     */
    protected int scrollTargetTid = 0;
    protected int scrollTargetId = 0;
    protected boolean isScrollPending = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment,
     * normally the UI thread. It dispatches the WHAT_* codes and also runs the runnables
     * TimeSetTimerTask posts.
     */
    protected final Handler messageListHandler = new Handler() {
        @Override
        @SuppressLint({"HandlerLeak"})
        public void handleMessage(Message msg) {
            // Every message is dropped while no room is set, including those queued before
            // onCreate found a room.
            if (AbstractTalkRoomFragment.this.roomInfo == null) {
                return;
            }
            if (msg.what == WHAT_ADDITION) {
                final TalkMessage messageInfo = (TalkMessage) msg.obj;
                // In anonymous rooms the own messages get the anonymous sender profile
                if (AbstractTalkRoomFragment.this.roomInfo.isAnonymous() && (messageInfo.senderInfo == null || messageInfo.senderInfo.getId() == AbstractTalkRoomFragment.this.currentUser.getId())) {
                    // A missing member is replaced by an empty-named one, so senderInfo is never
                    // null afterwards and updateProfileImage can read it.
                    OrgMember member = TalkDAOFactory.getFirstMember(AbstractTalkRoomFragment.this.roomInfo.messageId, AbstractTalkRoomFragment.this.currentUser.getId());
                    if (member == null) {
                        member = new OrgMember();
                        member.setName("");
                    }
                    messageInfo.senderInfo = member;
                }
                // A message for another room is dropped, unless its roomId is -1 and its
                // receiverIds or idListText equals this room's memberIds; those messages are then
                // shown here.
                if (messageInfo.roomId != AbstractTalkRoomFragment.this.roomInfo.messageId) {
                    AppLogger.error(LOG_TAG, "WHAT_ADDITION, messageInfo.roomId : " + messageInfo.roomId + ", mRoomInfo.messageId : " + AbstractTalkRoomFragment.this.roomInfo.messageId);
                    AppLogger.error(LOG_TAG, "WHAT_ADDITION, messageInfo.statusMemberIds : " + messageInfo.receiverIds + ", messageInfo.receiverIds : " + messageInfo.idListText + ", mRoomInfo.memberIds : " + AbstractTalkRoomFragment.this.roomInfo.memberIds);
                    if (messageInfo.roomId != -1) {
                        return;
                    }
                    if ((messageInfo.receiverIds == null || !messageInfo.receiverIds.equals(AbstractTalkRoomFragment.this.roomInfo.memberIds)) && (messageInfo.idListText == null || !messageInfo.idListText.equals(AbstractTalkRoomFragment.this.roomInfo.memberIds))) {
                        return;
                    }
                }
                AppLogger.error(LOG_TAG, "WHAT_ADDITION, message : " + messageInfo.message + ", messageType : " + ((int) messageInfo.contentType) + ", mainType : " + messageInfo.category + ", deliveryTime : " + messageInfo.createdTime);
                // The first message arriving in an empty list hides the load-more control.
                if (AbstractTalkRoomFragment.this.messageCount <= 0) {
                    AbstractTalkRoomFragment.this.setLoadMoreVisible(false);
                }
                // This removal goes through runOnUiThread, which runs at once when already on the
                // UI thread and otherwise queues it.
                AbstractTalkRoomFragment.this.removeLastDateSeparator();
                if (AbstractTalkRoomFragment.this.messageAdapter == null) {
                    return;
                }
                // Date rows come first, so a new day's separator sits above the message; the call
                // also advances lastDeliveryTime to this message's time.
                ArrayList<TalkMessage> dateMessages = AbstractTalkRoomFragment.this.buildDateSeparators(messageInfo);
                AbstractTalkRoomFragment.this.messageAdapter.addAllMessages(dateMessages);
                // Unread reader ids are recomputed from the stored read offsets of this room
                // before the row is shown.
                messageInfo.updateUnreadIdList(TalkDAOFactory.getReadOffsets(AbstractTalkRoomFragment.this.roomInfo.messageId));
                if (msg.arg1 == 1) {
                    AbstractTalkRoomFragment.this.messageAdapter.addMessage(messageInfo);
                } else {
                    AbstractTalkRoomFragment.this.messageAdapter.addSorted(messageInfo);
                }
                AbstractTalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                // Re-runs an active keyword search so the new row can become a hit.
                AbstractTalkRoomFragment.this.sendListUpdateMessage(false, false, null);
                AbstractTalkRoomFragment.this.messageCount++;
                // A category-100 message that arrives while the user is scrolled up shows the
                // preview bar; anything else, or any message while the last row is visible,
                // scrolls to the bottom.
                if (!AbstractTalkRoomFragment.this.isLastItemVisible && messageInfo.category == 100) {
                    AbstractTalkRoomFragment.this.showLastMessage(messageInfo);
                    return;
                } else {
                    AbstractTalkRoomFragment.this.scrollToBottom();
                    return;
                }
            } else if (msg.what == WHAT_DELETE) {
                try {
                    final int as = msg.arg1;
                    final int msgId = msg.arg2;
                    if (AbstractTalkRoomFragment.this.activity != null) {
                        // The stored row is deleted first, and messageCount drops at once, before
                        // the posted adapter removal runs.
                        TalkDAOFactory.removeMessage(msgId, BaseFragment.sessionFlag);
                        AbstractTalkRoomFragment.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A negative position means search by talkId; only the first
                                // matching row is removed, and nothing happens when none matches.
                                if (as < 0) {
                                    for (int i = 0; i < AbstractTalkRoomFragment.this.messageAdapter.getCount(); i++) {
                                        if (AbstractTalkRoomFragment.this.messageAdapter.getItem(i).talkId == msgId) {
                                            AbstractTalkRoomFragment.this.messageAdapter.removeAt(i);
                                            return;
                                        }
                                    }
                                    return;
                                }
                                AbstractTalkRoomFragment.this.messageAdapter.removeAt(as);
                            }
                        });
                        AbstractTalkRoomFragment.this.messageCount--;
                        if (AbstractTalkRoomFragment.this.messageCount <= 0) {
                            AbstractTalkRoomFragment.this.messageCount = 0;
                        }
                        // Deleting the last message resets paging and refreshes the room from the
                        // server, which ends in a fresh load.
                        if (AbstractTalkRoomFragment.this.messageCount == 0) {
                            if (AbstractTalkRoomFragment.this.activity == null) {
                                return;
                            }
                            AbstractTalkRoomFragment.this.resetRoomState();
                            AbstractTalkRoomFragment.this.requestRoomEnterRefresh();
                            AppLogger.debug(LOG_TAG, "mHandler WHAT_DELETE getLoaderManager().restartLoader Call");
                        }
                        // The room's summary fields are refreshed from the newest stored message,
                        // then update 1049875 and a read-update broadcast carry the change to
                        // other screens.
                        TalkMessage lastMessage = TalkDAOFactory.getLastMessageInfo(AbstractTalkRoomFragment.this.roomInfo.messageId, BaseFragment.sessionFlag);
                        if (lastMessage != null) {
                            AbstractTalkRoomFragment.this.roomInfo.content = lastMessage.message;
                            AbstractTalkRoomFragment.this.roomInfo.subtype = lastMessage.category;
                            AbstractTalkRoomFragment.this.roomInfo.colorCode = lastMessage.displayType;
                            AbstractTalkRoomFragment.this.roomInfo.messageType = lastMessage.contentType;
                            AbstractTalkRoomFragment.this.roomInfo.modifiedTime = lastMessage.createdTime;
                            AbstractTalkRoomFragment.this.roomInfo.buildDisplayText(AbstractTalkRoomFragment.this.context);
                            AbstractTalkRoomFragment.this.roomInfo.buildFormattedDate(AbstractTalkRoomFragment.this.context);
                        }
                        UpdateManager.getInstance().notifyUpdate(1049875, AbstractTalkRoomFragment.this.roomInfo.messageId, 0, AbstractTalkRoomFragment.this.roomInfo, lastMessage);
                        Intent intent = new Intent(AbstractTalkRoomFragment.this.context, MTBroadcastReceiver.class);
                        intent.setAction("com.wemeets.meettalk.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                        intent.putExtra("ROOM_ID", AbstractTalkRoomFragment.this.roomInfo.messageId);
                        LocalBroadcastManager.getInstance(AbstractTalkRoomFragment.this.context).sendBroadcast(intent);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    if (AppLogger.isLogcatEnabled()) {
                        e.printStackTrace();
                        return;
                    } else {
                        AppLogger.error(LOG_TAG, e.getMessage());
                        return;
                    }
                }
            } else if (msg.what == WHAT_REFRESH_LIST) {
                // arg2 becomes the flag passed to doSearchWorking, and obj the rows that were just
                // added.
                final boolean visible = msg.arg2 != 0;
                final List<TalkMessage> readList = (List) msg.obj;
                if (AbstractTalkRoomFragment.this.activity != null) {
                    AbstractTalkRoomFragment.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!AbstractTalkRoomFragment.this.dialogManager.isProgressShowing()) {
                                AbstractTalkRoomFragment.this.dialogManager.showProgress();
                            }
                            AbstractTalkRoomFragment.this.doSearchWorking(visible, readList);
                        }
                    });
                }
            } else if (msg.what == WHAT_SCROLL_SEARCH) {
                // arg1 nonzero asks scrollToSearchResult to shake the found row.
                final boolean isShake = msg.arg1 != 0;
                if (AbstractTalkRoomFragment.this.activity != null) {
                    AbstractTalkRoomFragment.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AbstractTalkRoomFragment.this.scrollToSearchResult(isShake);
                        }
                    });
                }
            }
        }
    };

    /**
     * Id of the room opened last, or 0 after onDestroy.
     */
    public static int getCurrentRoomId() {
        return currentRoomId;
    }

    /**
     * A totalMessageCount of 0 makes the loader count rows again, and startNum 0 makes it read the
     * newest page next.
     */
    public static void resetPagingState() {
        totalMessageCount = 0;
        totalPage = 1;
        currentPage = 1;
        startNum = 0;
    }

    @Override
    protected void initViews() {
    }

    /**
     * Asks the broadcast receiver to mark this room read. Type-30 rooms are skipped because
     * markMessagesRead sends their read broadcast together with the unread list.
     */
    protected void sendMessageReadAction() {
        if (this.roomInfo.roomType == 30) {
            return;
        }
        Intent intent = new Intent(this.context, MTBroadcastReceiver.class);
        intent.setAction("com.wemeets.meettalk.action.TALK_MESSAGE_READ_ACTION");
        intent.putExtra("ROOM_INFO", this.roomInfo);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * Chooses top or bottom stacking: rows that overflow the list stack from the bottom so the
     * newest sits above the input bar. Height is screen minus status bar and action bar, minus the
     * input area unless the room is type 3 or a check mode hides it. If the adapter holds no more
     * rows than maxHeight / minHeight, each row is measured; otherwise overflow is assumed. With
     * maxHeight 2100 px and minHeight 210 px, up to 10 rows are measured and 11 count as over.
     */
    protected void adjustListStackPosition() {
        int mainHeight = KeyboardUtils.getScreenHeight(this.context) - KeyboardUtils.getStatusBarHeight(this.context);
        int listViewHeight = mainHeight - ((int) this.context.getResources().getDimension(R.dimen.actionbar_height));
        if (this.roomInfo.roomType != 3 && !this.messageAdapter.isCheckMode() && !this.messageAdapter.isCheckHidden()) {
            listViewHeight -= (int) this.context.getResources().getDimension(R.dimen.message_input_layout_height);
        }
        int maxHeight = DpUtil.dpToPx(getContext(), listViewHeight);
        int minHeight = DpUtil.dpToPx(getContext(), 70.0f);
        int totalHeight;
        boolean isHeightOver;
        if (this.messageAdapter.getCount() <= maxHeight / minHeight) {
            totalHeight = 0;
            for (int i = 0; i < this.messageAdapter.getCount(); i++) {
                // A measure spec of 0 is UNSPECIFIED, so each row reports its natural height;
                // summing stops as soon as the total passes listViewHeight.
                View view = this.messageAdapter.getView(i, null, this.messageListView);
                view.measure(0, 0);
                totalHeight += view.getMeasuredHeight();
                if (totalHeight > listViewHeight) {
                    break;
                }
            }
            isHeightOver = totalHeight > listViewHeight;
        } else {
            isHeightOver = true;
            totalHeight = 0;
        }
        AppLogger.debug(LOG_TAG, "DeviceUtil.getScreenHeight(mContext) ==> " + KeyboardUtils.getScreenHeight(this.context));
        AppLogger.debug(LOG_TAG, "DeviceUtil.getStatusBarHeight(mContext) ==> " + KeyboardUtils.getStatusBarHeight(this.context));
        AppLogger.debug(LOG_TAG, "mainHeight ==> " + mainHeight);
        AppLogger.debug(LOG_TAG, "totalHeight ==> " + totalHeight);
        AppLogger.debug(LOG_TAG, "listViewHeight ==> " + listViewHeight);
        AppLogger.debug(LOG_TAG, "isHeightOver ==> " + isHeightOver);
        if (!isHeightOver) {
            this.messageListView.setStackFromBottom(false);
        } else {
            this.messageListView.setStackFromBottom(true);
        }
    }

    /**
     * With no room or an id below 1 there is nothing to enter, so the list reloads from the store
     * directly. Otherwise a room-enter request with the init flag false goes out; NetworkHandler
     * then calls reloadMessages, which clears the list before loading.
     */
    protected void requestRoomEnterRefresh() {
        int roomId;
        if (this.roomInfo == null || (roomId = this.roomInfo.messageId) < 1) {
            reloadMessages();
            return;
        }
        // isLoading stays true until onLoadFinished, which makes markMessagesRead wait.
        this.isLoading = true;
        this.dialogManager.setCancelable(false);
        TALKTasRequester request = new PPROOM_EN_RoomEnter(this.context, this.networkHandler, roomId, false);
        request.makeTasRequest();
        onProtocolResult(request);
    }

    @Override
    public void onUpdate(int what, int arg1, final int arg2, final Object params, final Object data) {
        super.onUpdate(what, arg1, arg2, params, data);
        if (this.roomInfo == null) {
            return;
        }
        // Shows the error dialog and broadcasts a logout whatever room arg1 names.
        if (what == 393216) {
            this.dialogManager.showMessageWithListener(this.context.getResources().getString(R.string.error_2003_message), this.context.getResources().getString(R.string.error_confirm_title), this.onDismissListener);
            Intent intent = new Intent(this.context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
            return;
        }
        // There is no return here, so after the refresh is posted, the room check below still
        // runs.
        if (what == 1049895) {
            Activity activity = this.activity;
            if (activity == null) {
                return;
            }
            needsReload = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AbstractTalkRoomFragment.this.requestRoomEnterRefresh();
                }
            });
        }
        if (what == 4) {
            if (!isAdded()) {
                return;
            }
            // A new message for another room passes in two cases: the updated room is read-only
            // and this room is -999 or read-only; or this room has a negative id, the updated room
            // has roomKind 0 and isMessageForRoom matches. Every other case returns.
            if (this.roomInfo.messageId != arg1) {
                TalkRoom updatedRoom = (TalkRoom) params;
                TalkMessage messageInfo = (TalkMessage) data;
                if (!updatedRoom.isReadOnly() || (this.roomInfo.messageId != -999 && !this.roomInfo.isReadOnly())) {
                    if (this.roomInfo.messageId < 0 && updatedRoom.roomKind == 0) {
                        if (!isMessageForRoom(updatedRoom, messageInfo)) {
                            return;
                        }
                    } else {
                        return;
                    }
                }
            }
        } else if (!isAdded() || this.roomInfo.messageId != arg1) {
            return;
        }
        // For code 4, data is the new TalkMessage, params its TalkRoom and arg2 its talkId.
        if (what == 4) {
            if (data != null) {
                final TalkMessage newMessage = (TalkMessage) data;
                // Read offsets are fetched on the calling thread, before the UI work is posted.
                final IndexedStringMap bufferMap = TalkDAOFactory.getReadOffsets(this.roomInfo.messageId);
                Activity activity = this.activity;
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isOnScreen;
                        newMessage.updateUnreadIdList(bufferMap);
                        TalkRoom buffRoom = (TalkRoom) params;
                        // A -999 room that receives a read-only room adopts that room and reloads
                        // from the server instead of adding the single message.
                        if (AbstractTalkRoomFragment.this.roomInfo.messageId == -999 && buffRoom.isReadOnly()) {
                            AbstractTalkRoomFragment.this.roomInfo = buffRoom;
                            AbstractTalkRoomFragment.this.requestRoomEnterRefresh();
                            return;
                        }
                        AppLogger.error(LOG_TAG, "* removeVolatilityLastMessage() : UIUpdater.NEW_TALK");
                        if (AbstractTalkRoomFragment.this.activity == null) {
                            return;
                        }
                        KeyguardManager manager = (KeyguardManager) AbstractTalkRoomFragment.this.context.getSystemService("keyguard");
                        AppLogger.error(LOG_TAG, "UIUpdater.NEW_TALK");
                        AppLogger.error(LOG_TAG, "TMTApplicationObject.mIsCoversationActivity ==> " + GlobalState.isConversationActivity);
                        AppLogger.error(LOG_TAG, "!mActivity.isFinishing() ==> " + (!AbstractTalkRoomFragment.this.activity.isFinishing()));
                        AppLogger.error(LOG_TAG, "!ActivityUtil.isIdle(mContext) ==> " + (!ActivityUtils.isHomeApp(AbstractTalkRoomFragment.this.context)));
                        AppLogger.error(LOG_TAG, "!manager.inKeyguardRestrictedInputMode() ==> " + (!manager.inKeyguardRestrictedInputMode()));
                        // The read broadcast goes out only when the device is not idle, no
                        // keyguard restricts input, the activity is not finishing,
                        // GlobalState.isConversationActivity is set (onResume sets it, onPause clears it) and
                        // the message is not in the -999 room.
                        if (!ActivityUtils.isHomeApp(AbstractTalkRoomFragment.this.context) && !manager.inKeyguardRestrictedInputMode() && !AbstractTalkRoomFragment.this.activity.isFinishing() && GlobalState.isConversationActivity && newMessage.roomId != -999) {
                            Intent intent = new Intent(AbstractTalkRoomFragment.this.context, MTBroadcastReceiver.class);
                            intent.setAction("com.wemeets.meettalk.action.TALK_MESSAGE_READ_ACTION");
                            intent.putExtra("ROOM_INFO", AbstractTalkRoomFragment.this.roomInfo);
                            LocalBroadcastManager.getInstance(AbstractTalkRoomFragment.this.context).sendBroadcast(intent);
                        }
                        // Skip messages that are already shown in the list
                        if (!AbstractTalkRoomFragment.this.roomInfo.isMyTalk() || newMessage.category != 200) {
                            isOnScreen = false;
                        } else {
                            // In "my talk" rooms, a category-200 message already present anywhere
                            // in the list, matched by talkId against arg2, is not added again.
                            int i = AbstractTalkRoomFragment.this.messageAdapter.getCount() - 1;
                            while (true) {
                                if (i < 0) {
                                    isOnScreen = false;
                                    break;
                                } else if (AbstractTalkRoomFragment.this.messageAdapter.getItem(i).talkId != arg2) {
                                    i--;
                                } else {
                                    isOnScreen = true;
                                    break;
                                }
                            }
                        }
                        // Otherwise a category-200 message is compared only with the last 10 rows:
                        // with 50 rows, rows 49 down to 40 are checked and older ones are not.
                        if (!isOnScreen && newMessage.category == 200) {
                            int count = 0;
                            int i = AbstractTalkRoomFragment.this.messageAdapter.getCount() - 1;
                            while (true) {
                                if (i < 0) {
                                    break;
                                }
                                int nextCount = count + 1;
                                if (count < 10) {
                                    if (AbstractTalkRoomFragment.this.messageAdapter.getItem(i).talkId != arg2) {
                                        i--;
                                        count = nextCount;
                                    } else {
                                        isOnScreen = true;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                        if (!isOnScreen) {
                            // A displayType-100 message first clears the earlier displayType-100
                            // rows (roomKind 0 only) and is then appended with arg1 1 rather than
                            // inserted in sorted order.
                            if (newMessage.displayType == 100) {
                                AbstractTalkRoomFragment.this.selectSecretMessages();
                            }
                            Message myMessage = new Message();
                            myMessage.what = WHAT_ADDITION;
                            myMessage.obj = newMessage;
                            if (newMessage.displayType == 100) {
                                myMessage.arg1 = 1;
                            }
                            AbstractTalkRoomFragment.this.messageListHandler.sendMessage(myMessage);
                        }
                    }
                });
                // Each new message may start the expiry timer; it does nothing while a task is
                // pending or unless the room is type 30 with a positive id.
                startTimeSetTimer();
            }
        } else if (what == 1049880) {
            if (data != null) {
                TalkMessage[] buffList = (TalkMessage[]) data;
                Boolean removeReadOnlyMessage = (Boolean) params;
                return;
            }
        } else if (what == 1049889) {
            // data holds the talkIds to remove. Matching rows are collected, counted off
            // messageCount and removed in one removeAll. The rows left are then measured against
            // the list's real height and divider; if they now fit, the list stacks from the top.
            // This path never turns bottom stacking on.
            if (data != null && this.activity != null) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] removeList = (int[]) data;
                            List<Object> removedList = new ArrayList<>();
                            for (int i = 0; i < AbstractTalkRoomFragment.this.messageAdapter.getCount(); i++) {
                                for (int removeId : removeList) {
                                    if (AbstractTalkRoomFragment.this.messageAdapter.getItem(i).talkId == removeId) {
                                        AbstractTalkRoomFragment.this.messageCount--;
                                        removedList.add(AbstractTalkRoomFragment.this.messageAdapter.getItem(i));
                                        break;
                                    }
                                }
                            }
                            AbstractTalkRoomFragment.this.messageAdapter.getMessages().removeAll(removedList);
                            AbstractTalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                            if (AbstractTalkRoomFragment.this.messageCount <= 0) {
                                AbstractTalkRoomFragment.this.messageCount = 0;
                            }
                            int totalHeight = 0;
                            for (int position = 0; position < AbstractTalkRoomFragment.this.messageAdapter.getCount(); position++) {
                                View balloonListItem = AbstractTalkRoomFragment.this.messageAdapter.getView(position, null, AbstractTalkRoomFragment.this.messageListView);
                                balloonListItem.measure(0, 0);
                                totalHeight += balloonListItem.getMeasuredHeight() + AbstractTalkRoomFragment.this.messageListView.getDividerHeight();
                                if (totalHeight > AbstractTalkRoomFragment.this.messageListView.getHeight()) {
                                    break;
                                }
                            }
                            if (totalHeight <= AbstractTalkRoomFragment.this.messageListView.getHeight()) {
                                AbstractTalkRoomFragment.this.messageListView.setStackFromBottom(false);
                            }
                        } catch (Exception e) {
                            if (AppLogger.isLogcatEnabled()) {
                                e.printStackTrace();
                            } else {
                                AppLogger.error(LOG_TAG, e.getMessage());
                            }
                        }
                    }
                });
            }
        } else if (what == 1049873 || what == 1049888) {
            // The room was deleted or closed, so the hosting activity finishes.
            if (this.roomInfo.messageId == arg1 && this.activity != null) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.debug(LOG_TAG, "****** TALK_ROOM_INFO_DELETE *****");
                        AbstractTalkRoomFragment.this.activity.finish();
                    }
                });
            }
        } else if (what == 1049874) {
            // Shows the anonymous-room toast, centred vertically, for this room only.
            if (this.roomInfo == null || this.roomInfo.messageId != arg1) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = new Toast(AbstractTalkRoomFragment.this.context);
                    View toastView = ((LayoutInflater) AbstractTalkRoomFragment.this.context.getSystemService("layout_inflater")).inflate(R.layout.toast_anonymous_layout, null);
                    toast.setView(toastView);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        } else if (what == 5) {
            // Copies a new link-preview attachment into the first loaded message with the same
            // talkId, redraws, and logs the preview fields.
            if (data != null) {
                final TalkMessage updateTalk = (TalkMessage) data;
                Activity activity = this.activity;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (TalkMessage chatInfo : AbstractTalkRoomFragment.this.messageAdapter.getMessages()) {
                                if (updateTalk.talkId != chatInfo.talkId) {
                                    continue;
                                }
                                chatInfo.attachment = updateTalk.attachment;
                                TalkMessageAdapter talkMessageAdapter = AbstractTalkRoomFragment.this.messageAdapter;
                                if (talkMessageAdapter != null) {
                                    talkMessageAdapter.notifyDataSetChanged();
                                }
                                String log = "tid: " + chatInfo.talkId + "\n\n";
                                if (chatInfo.attachment != null) {
                                    String withTitle = log + "title: " + chatInfo.attachment.getOgtTitle() + "\n\n";
                                    String withDescription = withTitle + "description: " + chatInfo.attachment.getOgtDescription() + "\n\n";
                                    String withImage = withDescription + "image: " + chatInfo.attachment.getOgtImage() + "\n\n";
                                    log = withImage + "url: " + chatInfo.attachment.getOgtInputUrl() + "\n\n";
                                }
                                AppLogger.error(LOG_TAG, log.toString());
                                break;
                            }
                        }
                    });
                }
            }
        } else if (what == 524297) {
            // A finished download for this room, or for -888: the row with talkId arg2 is marked
            // EXIST and given the local path in params. The row changes on the calling thread;
            // only the redraw is posted to the UI thread.
            if (this.roomInfo != null && (arg1 == this.roomInfo.messageId || arg1 == -888)) {
                final String path = (String) params;
                Iterator<TalkMessage> it = this.messageAdapter.getMessages().iterator();
                while (true) {
                    if (it.hasNext()) {
                        TalkMessage chatInfo = it.next();
                        if (chatInfo.talkId == arg2 && chatInfo.fileInfo != null) {
                            chatInfo.fileInfo.attachStatus = TalkMessage.DownloadState.EXIST;
                            chatInfo.fileInfo.setLocalFilePath(path);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AbstractTalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                                }
                            });
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        } else if (what == 524328) {
            // Applies read receipts. Each reader is removed from the unread list of every loaded
            // message created at or before that reader's read time. If the read time parses to
            // 500, a row stamped 400 loses the reader and a row stamped 600 keeps it.
            Activity activity = this.activity;
            if (activity != null) {
                final List readInfoList = (List) params;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (ResponseData.ReadInfo info : (List<ResponseData.ReadInfo>) readInfoList) {
                            for (TalkMessage chatInfo : AbstractTalkRoomFragment.this.messageAdapter.getMessages()) {
                                if (chatInfo.createdTime > Long.parseLong(info.getReadTalkSendDate()) || !chatInfo.hasUnreadUser(info.getReadUserId())) {
                                    continue;
                                }
                                chatInfo.removeUnreadUser(info.getReadUserId());
                            }
                        }
                        AbstractTalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else if (what == 524337) {
            // Reactions are applied only when they belong to this room; the adapter finds the row
            // by the reaction's talkId.
            if (this.activity != null) {
                final TalkReaction reaction = (TalkReaction) params;
                if (reaction.getRoomId() == this.roomInfo.messageId) {
                    this.activity.runOnUiThread(() -> updatePushMessage(reaction));
                }
            }
        }
    }

    private void updatePushMessage(TalkReaction reaction) {
        this.messageAdapter.updateReactions(reaction.getTalkId(), reaction);
    }

    /**
     * In roomKind-0 rooms, every displayType-100 row's index is collected first and then handed to
     * the adapter's removeAll in one call.
     */
    protected void selectSecretMessages() {
        if (this.roomInfo.roomKind == 0 && this.messageAdapter != null && this.messageAdapter.getCount() > 0) {
            List<Integer> removeIndexes = new ArrayList<>();
            for (int i = 0; i < this.messageAdapter.getCount(); i++) {
                if (this.messageAdapter.getItem(i).displayType == 100) {
                    removeIndexes.add(i);
                }
            }
            this.messageAdapter.removeAll(removeIndexes);
        }
    }

    /**
     * Runs on the UI thread; TimeSetTimerTask posts it there from the Timer thread. Only rooms with
     * an id of 0 or more, or -999, are handled, and only type-30 rooms delete anything.
     */
    private void checkExpiredMessages() {
        int rowsRemoved;
        int removeCount;
        int roomId = this.roomInfo.messageId;
        // Negative room ids other than -999 are ignored; rooms of any type other than 30 skip the
        // purge but still refresh their summary below.
        if (roomId >= 0 || roomId == -999) {
            if (this.roomInfo.roomType == 30) {
                // The running task is cancelled and cleared so that startTimeSetTimer, called
                // below, can schedule the next expiry.
                if (this.timeSetTask != null) {
                    this.timeSetTask.cancel();
                    this.timeSetTask = null;
                }
                long removeBefore = 0;
                try {
                    // The store deletes expired rows and returns a time boundary; adapter rows
                    // older than it are dropped. A boundary of 0 or less, including after a DAO
                    // error, removes nothing from the view.
                    removeBefore = TalkDAOFactory.removeExpiredRoomMessages(this.roomInfo);
                } catch (DaoException e) {
                    if (AppLogger.isLogcatEnabled()) {
                        e.printStackTrace();
                    } else {
                        AppLogger.error(LOG_TAG, e.getMessage());
                    }
                }
                if (removeBefore > 0) {
                    removeCount = this.messageAdapter.removeBefore(removeBefore);
                } else {
                    removeCount = 0;
                }
                if (removeCount > 0) {
                    if (this.activity == null) {
                        return;
                    }
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AbstractTalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                        }
                    });
                    sendListUpdateMessage(false, false, null);
                    // rowsRemoved 1 marks that rows were removed. It allows the refresh below and
                    // the 1049875 update at the end.
                    rowsRemoved = 1;
                } else {
                    rowsRemoved = 0;
                }
                startTimeSetTimer();
                // Once the room's expire time is 0, room info is requested again with an empty
                // TalkMessage and no reordering of the room list.
                if (this.roomInfo.settings.getExpireTime() == 0) {
                    Intent intent = new Intent(this.context, MTBroadcastReceiver.class);
                    intent.setAction("com.wemeets.meettalk.action.TALK_ROOM_INFO_REQUEST_ACTION");
                    intent.putExtra("ROOM_INFO", this.roomInfo);
                    intent.putExtra("TALK_INFO", new TalkMessage());
                    intent.putExtra("IS_LIST_CHANGE_ORDER", false);
                    LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
                }
            } else {
                removeCount = 0;
                rowsRemoved = 0;
            }
            // For example, 5 purged rows with messageCount 3 gives -2, which is clamped to 0.
            this.messageCount -= removeCount;
            if (this.messageCount <= 0) {
                this.messageCount = 0;
            }
            // hasPendingMessages updates send-failed rows; when it reports a change, the room is
            // refreshed even if rows remain.
            boolean isUpdated = hasPendingMessages();
            if ((this.messageCount == 0 && rowsRemoved != 0) || isUpdated) {
                if (this.activity == null) {
                    return;
                } else {
                    requestRoomEnterRefresh();
                    AppLogger.debug(LOG_TAG, "removed or modified Message... getLoaderManager().restartLoader Call");
                }
            }
            // The room summary follows the newest stored message; with none left, its content is
            // blanked and only the display text is rebuilt.
            TalkMessage messageInfo = null;
            try {
                messageInfo = TalkDAOFactory.getLastMessageInfo(this.roomInfo.messageId, BaseFragment.sessionFlag);
                if (messageInfo != null) {
                    this.roomInfo.subtype = messageInfo.category;
                    this.roomInfo.colorCode = messageInfo.displayType;
                    this.roomInfo.messageType = messageInfo.contentType;
                    this.roomInfo.content = messageInfo.message;
                    this.roomInfo.modifiedTime = messageInfo.createdTime;
                    this.roomInfo.buildDisplayText(this.context);
                    this.roomInfo.buildFormattedDate(this.context);
                } else {
                    this.roomInfo.content = "";
                    this.roomInfo.buildDisplayText(this.context);
                }
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(LOG_TAG, e.getMessage());
                }
            }
            if (rowsRemoved != 0) {
                UpdateManager.getInstance().notifyUpdate(1049875, this.roomInfo.messageId, 0, this.roomInfo, messageInfo);
                Intent intent = new Intent(this.context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                intent.putExtra("ROOM_ID", this.roomInfo.messageId);
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
            }
        }
    }

    /**
     * Drops adapter rows created before removeDeliveryTime without touching the store. It is
     * skipped for negative room ids other than -999 and for a time of 0. It refreshes the room
     * when the list empties or failed sends change.
     */
    protected void removeMessagesByTime(long removeDeliveryTime) {
        int roomId = this.roomInfo.messageId;
        if (roomId < 0 && roomId != -999) {
            AppLogger.error(LOG_TAG, "removeMessageAhnGook, room is invalid");
        } else if (removeDeliveryTime == 0) {
            AppLogger.error(LOG_TAG, "removeMessageAhnGook, removeDeliveryTime is zero");
        } else {
            int removeCount = this.messageAdapter.removeBefore(removeDeliveryTime);
            AppLogger.error(LOG_TAG, "removeMessageAhnGook, removeCount : " + removeCount);
            if (removeCount > 0) {
                this.messageAdapter.notifyDataSetChanged();
                sendListUpdateMessage(false, false, null);
                this.messageCount -= removeCount;
                if (this.messageCount <= 0) {
                    this.messageCount = 0;
                }
                boolean isUpdated = hasPendingMessages();
                if (this.messageCount == 0 || isUpdated) {
                    if (this.activity == null) {
                        return;
                    } else {
                        requestRoomEnterRefresh();
                        AppLogger.debug(LOG_TAG, "removed or modified Message... getLoaderManager().restartLoader Call");
                    }
                }
            }
        }
    }

    /**
     * In roomKind-0 rooms, a last row of category 400 is removed before the next message is added.
     */
    protected void removeLastDateSeparator() {
        if (!(this.messageAdapter == null || this.activity == null)) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TalkMessage lastMessage;
                    if (AbstractTalkRoomFragment.this.roomInfo.roomKind == 0 && AbstractTalkRoomFragment.this.messageAdapter != null && AbstractTalkRoomFragment.this.messageAdapter.getCount() > 0 && (lastMessage = AbstractTalkRoomFragment.this.messageAdapter.getItem(AbstractTalkRoomFragment.this.messageAdapter.getCount() - 1)) != null && lastMessage.category == 400) {
                        AbstractTalkRoomFragment.this.messageAdapter.removeAt(AbstractTalkRoomFragment.this.messageAdapter.getCount() - 1);
                    }
                }
            });
        }
    }

    /**
     * Scans from the bottom and removes only the first category-400 row it meets. It runs when
     * includeVolatile is false or the room is roomKind 0.
     */
    protected void removeDateSeparators(final boolean includeVolatile) {
        if (this.messageAdapter != null && this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!includeVolatile || AbstractTalkRoomFragment.this.roomInfo.roomKind == 0) {
                        int i = AbstractTalkRoomFragment.this.messageAdapter.getCount() - 1;
                        while (true) {
                            if (i < 0) {
                                return;
                            }
                            TalkMessage message = AbstractTalkRoomFragment.this.messageAdapter.getItem(i);
                            if (message != null && message.category == 400) {
                                AbstractTalkRoomFragment.this.messageAdapter.removeAt(i);
                                return;
                            }
                            i--;
                        }
                    }
                }
            });
        }
    }

    /**
     * TRANSCRIPT_MODE_ALWAYS_SCROLL keeps later additions in view until the next user scroll.
     */
    protected void scrollToBottom() {
        this.messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        this.messageListView.setSelection(this.messageAdapter.getCount());
    }

    /**
     * Looks for scrollTargetId among loaded rows. If found, it centres the row at half the list
     * height, optionally shakes it, clears the targets, and shows the scroll-down button when over
     * 10 rows lie below: 120 rows with the hit at 100 leaves 20, so it shows. If not found, it
     * requests the next older page while one remains; onLoadFinished posts WHAT_SCROLL_SEARCH
     * again, so this repeats page by page.
     */
    protected void scrollToSearchResult(boolean isShake) {
        if (this.scrollTargetId != 0) {
            if (!this.dialogManager.isProgressShowing()) {
                this.dialogManager.showProgress();
            }
            int position = -1;
            boolean isFind = false;
            Iterator<TalkMessage> it = this.messageAdapter.getMessages().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                TalkMessage info = it.next();
                position++;
                if (info.talkId == this.scrollTargetId) {
                    isFind = true;
                    break;
                }
            }
            if (isFind) {
                this.dialogManager.hideProgress();
                this.messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                if (isShake) {
                    this.messageAdapter.setPendingShakeId(this.scrollTargetId);
                }
                this.messageListView.setSelectionFromTop(position, this.messageListView.getHeight() / 2);
                AppLogger.error(LOG_TAG, "* scrollSearchPosition : position = " + position + ", isShake : " + isShake);
                this.scrollTargetTid = 0;
                this.scrollTargetId = 0;
                this.isScrollPending = false;
                setScrollDownVisible(this.messageAdapter.getMessages().size() - position > 10);
            } else if (currentPage < totalPage) {
                requestNextSearchPage();
            } else {
                // All pages are loaded without a match: the list centres on scrollTargetTid if
                // that row exists, shows the no-more-results toast and clears both targets.
                this.dialogManager.hideProgress();
                Iterator<TalkMessage> tidIt = this.messageAdapter.getMessages().iterator();
                int tidPosition = -1;
                boolean isTidFound = false;
                while (true) {
                    if (!tidIt.hasNext()) {
                        break;
                    }
                    TalkMessage tidInfo = tidIt.next();
                    tidPosition++;
                    if (tidInfo.talkId == this.scrollTargetTid) {
                        isTidFound = true;
                        break;
                    }
                }
                if (isTidFound) {
                    this.messageListView.setSelectionFromTop(tidPosition, this.messageListView.getHeight() / 2);
                }
                Toast.makeText(this.context, R.string.activity_talk_search_not_more_result_message, Toast.LENGTH_SHORT).show();
                this.scrollTargetTid = 0;
                this.scrollTargetId = 0;
                this.isScrollPending = false;
            }
        }
    }

    protected void scrollToSearchMessage(int msgId, boolean isShake) {
        scrollToMessage(msgId, isShake, false);
    }

    /**
     * If no row matches, the loop ends with position at the last index, so a non-empty list moves
     * to its last row; only an empty list keeps -1. The 100 ms delay lets a pending layout finish;
     * the OnPreDrawListener passes immediate to skip it.
     */
    protected void scrollToMessage(int msgId, boolean isShake, boolean immediate) {
        if (msgId != 0) {
            int position = -1;
            for (TalkMessage info : this.messageAdapter.getMessages()) {
                position++;
                if (info.talkId == msgId) {
                    break;
                }
            }
            if (position > -1) {
                this.messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                if (isShake) {
                    this.messageAdapter.setPendingHighlightId(msgId);
                }
                final int targetPosition = position;
                this.messageListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AbstractTalkRoomFragment.this.messageListView.setSelectionFromTop(targetPosition, AbstractTalkRoomFragment.this.messageListView.getHeight() / 2);
                    }
                }, immediate ? 0 : 100);
                AppLogger.error(LOG_TAG, "* scrollSearchPosition : position = " + position + ", thread = " + Thread.currentThread().getName());
            }
        }
    }

    /**
     * The theme comes from RtcPreferences; it sets the room background and is passed to the
     * adapter when one exists.
     */
    protected RtcPreferences.RoomTheme applyBackgroundTheme() {
        RtcPreferences.RoomTheme defaultType = RtcPreferences.getInstance().getDefaultType();
        this.backgroundView.setBackgroundResource(defaultType.getTitleRes());
        TalkMessageAdapter talkMessageAdapter = this.messageAdapter;
        if (talkMessageAdapter != null) {
            talkMessageAdapter.setTheme(defaultType);
        }
        return defaultType;
    }

    /**
     * An empty title becomes the default, the direct title, the attachment's name and position for
     * roomKind 0, or the default again for roomKind 2. A set title is replaced by the direct title
     * for direct or type-50 rooms. It becomes the queue title when there are no members and the
     * room is not type 3, a project or anonymous.
     */
    protected void updateRoomTitle() {
        if (StringUtils3.isEmpty(this.roomInfo.title)) {
            this.roomInfo.title = this.context.getResources().getString(R.string.activity_title_chatting_default);
            if (this.isDirectRoom) {
                this.roomInfo.title = this.context.getResources().getString(R.string.activity_title_chatting_direct).toString();
            } else if (this.roomInfo.roomKind == 0) {
                TalkRoom talkRoom = this.roomInfo;
                talkRoom.title = talkRoom.attachment.getName() + " " + talkRoom.attachment.getPosition();
            } else if (this.roomInfo.roomKind == 2) {
                this.roomInfo.title = String.format(this.context.getResources().getString(R.string.activity_title_chatting_default));
            }
        } else if (this.isDirectRoom) {
            this.roomInfo.title = this.context.getResources().getString(R.string.activity_title_chatting_direct).toString();
        } else if (this.roomInfo.roomType == 50) {
            this.roomInfo.title = this.context.getResources().getString(R.string.activity_title_chatting_direct).toString();
        } else if (this.roomInfo.roomType != 3 && StringUtils3.isEmpty(this.roomInfo.memberIds) && !this.roomInfo.isProject() && !this.roomInfo.isAnonymous()) {
            this.roomInfo.title = this.context.getResources().getString(R.string.activity_title_chatting_queue).toString();
        }
        this.messageAdapter.setRoomInfo(this.roomInfo);
    }

    /**
     * Does nothing here; it is the hook the load paths call to show or hide loading of older
     * messages.
     */
    protected void setLoadMoreVisible(boolean visible) {
    }

    /**
     * Any exception while filling the bar, such as a message with no senderInfo, is swallowed
     * before setVisibility, so the bar keeps its previous state.
     */
    protected void showLastMessage(TalkMessage messageInfo) {
        try {
            this.isNewMessageHidden = false;
            updateProfileImage(messageInfo);
            updatePreviewText(messageInfo);
            this.newMessageLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Anonymous rooms never show the sender's picture, only the fallback drawable.
     */
    private void updateProfileImage(TalkMessage messageInfo) {
        String pictureUrl = messageInfo.senderInfo.getPictureUrl();
        if (this.roomInfo.isAnonymous()) {
            ImageUtilKt.updateRowImageAsync(this.profileImageView, null, R.drawable.__error);
        } else {
            ImageUtilKt.updateRowImageAsync(this.profileImageView, pictureUrl, R.drawable.__error2);
        }
    }

    private void updatePreviewText(TalkMessage messageInfo) {
        CharSequence result;
        // The preview text depends on contentType: plain text and unknown types are HTML-escaped
        // and linkified; image and emoticon types add a prefix string; type 4 is a JSON
        // notification decoded below.
        switch (messageInfo.contentType) {
            case 0:
                result = TalkMessageUtil.Companion.parseMessageWithLinks(requireContext(), 3, MessageTextUtils.escapeHtml(messageInfo.message), this.progressHelper, null);
                break;
            case 1:
                result = getResources().getString(R.string.message_btalk_image_message) + messageInfo.message;
                break;
            case 2:
                result = getResources().getString(R.string.message_btalk_image_message) + messageInfo.message;
                result = TalkMessageUtil.Companion.parseMessageWithLinks(requireContext(), 3, MessageTextUtils.escapeHtml(result.toString()), this.progressHelper, null);
                break;
            case 3:
                result = getResources().getString(R.string.message_btalk_emoticon_message) + messageInfo.message;
                break;
            case 4:
                // The message body is parsed with Gson into NotificationPayload, and its type
                // string picks the preview format.
                NotificationPayload notiInfo = new Gson().fromJson(messageInfo.message, NotificationPayload.class);
                if ("TYPE_MEETING_START".equals(notiInfo.getType()) || "TYPE_MEETING_CLOSE".equals(notiInfo.getType())) {
                    result = messageInfo.displayMessage;
                } else if ("SCHEDULE_REG".equals(notiInfo.getType())) {
                    String formatDate = "";
                    // A contents string of exactly 8 characters is formatted with formatStringDate
                    // and a longer one with convertTimeFormat. A shorter one leaves formatDate
                    // empty, and that empty string becomes the preview.
                    if (notiInfo.getContents().length() == 8) {
                        formatDate = DateUtils.formatStringDate(notiInfo.getContents(), getResources().getString(R.string.format_date));
                    } else if (notiInfo.getContents().length() > 8) {
                        formatDate = DateUtils.convertTimeFormat(notiInfo.getContents(), getResources().getString(R.string.format_date));
                    }
                    if (notiInfo.getContents().length() >= 8) {
                        result = String.format(getResources().getString(R.string.notification_payload_body_scheduled), notiInfo.getTitle(), formatDate);
                    } else {
                        result = formatDate;
                    }
                } else if ("SCHEDULE_MOD".equals(notiInfo.getType())) {
                    String formatDate = "";
                    if (notiInfo.getContents().length() == 8) {
                        formatDate = DateUtils.formatStringDate(notiInfo.getContents(), getResources().getString(R.string.format_date));
                    } else if (notiInfo.getContents().length() > 8) {
                        formatDate = DateUtils.convertTimeFormat(notiInfo.getContents(), getResources().getString(R.string.format_date));
                    }
                    if (notiInfo.getContents().length() >= 8) {
                        result = String.format(getResources().getString(R.string.notification_payload_body_scheduled_modified), notiInfo.getTitle(), formatDate);
                    } else {
                        result = formatDate;
                    }
                } else if ("TALK_TODO_REG".equals(notiInfo.getType()) || "TALK_TODO_SHARE".equals(notiInfo.getType()) || "TALK_TODO_MOD".equals(notiInfo.getType()) || "TALK_TODO_DELETE".equals(notiInfo.getType()) || "TALK_TODO_ALARM".equals(notiInfo.getType()) || "TALK_PROJECT_REG".equals(notiInfo.getType()) || "TALK_PROJECT_REG_TOPIC".equals(notiInfo.getType()) || "TALK_PROJECT_CHANGE_NAME".equals(notiInfo.getType()) || "TALK_PROJECT_CHANGE_HOST".equals(notiInfo.getType()) || "TALK_PROJECT_CHANGE_DATE".equals(notiInfo.getType()) || "TALK_PROJECT_CLOSE".equals(notiInfo.getType()) || "TALK_TOPIC_CHANGE_MANAGER".equals(notiInfo.getType()) || "TALK_VOTE_REG".equals(notiInfo.getType()) || "TALK_VOTE_CLOSE".equals(notiInfo.getType()) || "TALK_N_SCHEDULE_REG".equals(notiInfo.getType()) || "TALK_N_SCHEDULE_MOD".equals(notiInfo.getType()) || "TALK_N_SCHEDULE_ALARM".equals(notiInfo.getType()) || "TALK_N_SCHEDULE_DELETE".equals(notiInfo.getType())) {
                    result = messageInfo.displayMessage;
                } else if ("ALBUM_REG".equals(notiInfo.getType())) {
                    // A serverId of 0 replaces the title with the default nickname string before
                    // the share alert is formatted.
                    notiInfo.setTitle(notiInfo.getServerId() == 0 ? getResources().getString(R.string.buddy_info_edit_info_default_nickname).toString() : notiInfo.getTitle());
                    result = String.format(getResources().getString(R.string.view_albums_share_alert), notiInfo.getTitle());
                } else {
                    result = "";
                }
                break;
            case 5:
                result = getResources().getString(R.string.message_btalk_emoticon_message);
                break;
            case 6:
                result = getResources().getString(R.string.meeting_message_recording_start);
                break;
            case 7:
                result = getResources().getString(2131953304);
                break;
            case 8:
                result = getResources().getString(2131953305);
                break;
            case 10:
                result = String.format(getResources().getString(R.string.meeting_message_chop_enter), messageInfo.senderInfo.getDisplayName());
                break;
            case 12:
                result = getResources().getString(R.string.message_btalk_file_message, messageInfo.message);
                break;
            default:
                result = TalkMessageUtil.Companion.parseMessageWithLinks(requireContext(), 3, MessageTextUtils.escapeHtml(messageInfo.message), this.progressHelper, null);
                break;
        }
        this.previewText.setText(result);
    }

    /**
     * Expire times of 10, 30, 120 and 360 map to their own strings; any other value leaves an
     * empty string inside the timed-room notice.
     */
    private String getRoomTypeText() {
        RoomSettings settings = this.roomInfo.settings;
        String typeString = "";
        if (settings.getExpireTime() == 10) {
            typeString = this.context.getResources().getString(R.string.expire_time_10m);
        } else if (settings.getExpireTime() == 30) {
            typeString = this.context.getResources().getString(R.string.expire_time_30m);
        } else if (settings.getExpireTime() == 120) {
            typeString = this.context.getResources().getString(R.string.expire_time_120m);
        } else if (settings.getExpireTime() == 360) {
            typeString = this.context.getResources().getString(R.string.expire_time_360m);
        }
        return String.format(this.context.getResources().getString(R.string.timedroom_enter_config), typeString);
    }

    /**
     * Values other than the four STATE_* codes leave both buttons as they are.
     */
    protected void setNavigationState(int state) {
        switch (state) {
            case STATE_ALL:
                this.searchNextButton.setEnabled(true);
                this.searchPrevButton.setEnabled(true);
                return;
            case STATE_NONE:
                this.searchNextButton.setEnabled(false);
                this.searchPrevButton.setEnabled(false);
                return;
            case STATE_DOWN_ONLY:
                this.searchNextButton.setEnabled(true);
                this.searchPrevButton.setEnabled(false);
                return;
            case STATE_UP_ONLY:
                this.searchNextButton.setEnabled(false);
                this.searchPrevButton.setEnabled(true);
                return;
            default:
                return;
        }
    }

    /**
     * The visibility change is posted to the UI thread, so onScroll and scrollToSearchResult can
     * both call it; nothing happens without the view or an activity.
     */
    protected void setScrollDownVisible(final boolean visible) {
        if (this.bottomScrollView != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AbstractTalkRoomFragment.this.bottomScrollView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * Replaces the previous results with the matches in data and returns how many there are. When
     * not a keyword search, "@" is prefixed to the keyword first.
     */
    private int addSearchResults(List<TalkMessage> data) {
        if (this.searchResults != null) {
            this.searchResults.clear();
        }
        List<TalkMessage> resultList = new TalkMessageSearchUtil().filterMessages(this.context, data, this.isKeywordSearch ? this.searchKeyword : "@" + this.searchKeyword);
        this.searchResults.addAll(resultList);
        return this.searchResults.size();
    }

    /**
     * Passes the current time as a yyyyMMddHHmmssSSS number, 17 digits for a year of four digits,
     * to updateSendFailMessageStatus and returns its answer; a DAO error gives false.
     */
    private boolean hasPendingMessages() {
        try {
            return TalkDAOFactory.updateSendFailMessageStatus(StringUtils3.toLong(DateUtils.getNowFormatted("yyyyMMddHHmmssSSS")), BaseFragment.sessionFlag);
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
                return false;
            }
            AppLogger.error(LOG_TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Only type-30 rooms with a positive id and no pending task are handled. A positive value from
     * the store is the delay in milliseconds before the next expiry. 0 means something is already
     * due, so the check runs at once on the calling thread, and -1 means no message has a timer.
     */
    protected void startTimeSetTimer() {
        try {
            if (this.timeSetTask != null) {
                AppLogger.debug(LOG_TAG, "TimerTaskForTimeSet is Runing");
            } else if (this.roomInfo.roomType == 30 && this.roomInfo.messageId > 0) {
                long firstMessageTimeSetTime = TalkDAOFactory.getTimerFirstMessage(this.roomInfo, BaseFragment.sessionFlag);
                AppLogger.debug(LOG_TAG, "TimeSet startTimerTask() ==>  firstMessageTimeSetTime = " + firstMessageTimeSetTime);
                if (firstMessageTimeSetTime > 0) {
                    this.timeSetTask = new TimeSetTimerTask();
                    this.timer.schedule(this.timeSetTask, firstMessageTimeSetTime);
                } else if (firstMessageTimeSetTime == 0) {
                    checkExpiredMessages();
                } else if (firstMessageTimeSetTime == -1) {
                    AppLogger.debug(LOG_TAG, "No First Message Time.");
                }
            }
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Only bottom-stacked lists are re-checked, since a rotation changes the height available to
     * the rows.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.messageListView.isStackFromBottom()) {
            adjustListStackPosition();
        }
    }

    /**
     * Without arguments the fragment shows an error and stops; roomInfo then stays null, so
     * onUpdate and messageListHandler ignore everything. A saved room takes precedence over the
     * room in the arguments, and the static paging state is reset for every new instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dateMessageFactory = new TalkSender(getContext());
        if (getArguments() == null) {
            this.dialogManager.showMessageWithListener(this.context.getResources().getString(R.string.error_abused_personal_information), this.context.getResources().getString(R.string.error_confirm_title), this.onDismissListener);
            return;
        }
        try {
            // The current user is read with room id -1; if that fails it stays null, and the
            // anonymous path in WHAT_ADDITION reads its id.
            this.currentUser = TalkDAOFactory.getMemberInfoInRoom(-1, BaseFragment.sessionFlag);
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(LOG_TAG, e.getMessage());
            }
        }
        resetPagingState();
        needsReload = false;
        if (savedInstanceState != null) {
            Bundle roomInfoBundle = (Bundle) savedInstanceState.getParcelable("ROOM_SAVE_BUNDLE");
            if (roomInfoBundle != null) {
                TalkRoom savedRoom = (TalkRoom) roomInfoBundle.getParcelable("ROOM_INFO_BUNDLE");
                if (savedRoom != null) {
                    this.roomInfo = savedRoom;
                }
            }
        } else {
            this.roomInfo = (TalkRoom) getArguments().getParcelable("ROOM_INFO");
        }
        if (this.roomInfo != null) {
            currentRoomId = this.roomInfo.messageId;
        }
        this.isTimeSet = getArguments().getBoolean("IS_TIMESET", false);
        this.isAnonymous = getArguments().getBoolean("IS_ANONYMITY", false);
        this.expireTime = getArguments().getInt("EXPIRE_TIME", 0);
    }

    /**
     * The timer, the loader and the static room id are all released here, so a TimeSetTimerTask
     * cannot be scheduled afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.timer.cancel();
        getLoaderManager().destroyLoader(LOADER_ID);
        currentRoomId = 0;
        AppLogger.debug(LOG_TAG, "onDestroy Call, this = " + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.debug(LOG_TAG, "onPause Call, this = " + this);
        // onUpdate reads this flag; once it is false, new messages no longer send a read
        // broadcast.
        GlobalState.isConversationActivity = false;
    }

    /**
     * GlobalState.isConversationActivity is true only between onResume and onPause. Read handling waits 200 ms.
     */
    @Override
    public void onResume() {
        super.onResume();
        GlobalState.isConversationActivity = true;
        if (getView() != null) {
            // The 200 ms delay runs after the view settles. markMessagesRead arms or performs the
            // read-and-purge work, then the general read broadcast follows.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyguardManager manager = (KeyguardManager) AbstractTalkRoomFragment.this.context.getSystemService("keyguard");
                    AppLogger.error(LOG_TAG, "onResume(), this = " + this);
                    AppLogger.error(LOG_TAG, "TMTApplicationObject.mIsCallLockScreen ==> " + GlobalState.isCallLockScreen);
                    AppLogger.error(LOG_TAG, "TMTApplicationObject.mIsPasswordLockScreen ==> " + GlobalState.isPasswordLockScreen);
                    AppLogger.error(LOG_TAG, "!ActivityUtil.isIdle(mContext) ==> " + (!ActivityUtils.isHomeApp(AbstractTalkRoomFragment.this.context)));
                    AppLogger.error(LOG_TAG, "!manager.inKeyguardRestrictedInputMode() ==> " + (!manager.inKeyguardRestrictedInputMode()));
                    // Reads are marked only when the device is not idle, no keyguard restricts
                    // input, and isPasswordLockScreen and isCallLockScreen are both false.
                    if (!ActivityUtils.isHomeApp(AbstractTalkRoomFragment.this.context) && !manager.inKeyguardRestrictedInputMode() && !GlobalState.isPasswordLockScreen && !GlobalState.isCallLockScreen) {
                        AppLogger.error(LOG_TAG, "@@@@@ onResume() : checkRemoveMessage, processMessageReadAction");
                        AbstractTalkRoomFragment.this.markMessagesRead();
                        AbstractTalkRoomFragment.this.sendMessageReadAction();
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.debug(LOG_TAG, "^^^^^ onStop Call, this = " + this);
    }

    /**
     * Builds the date rows to place before msgInfo. With lastDeliveryTime 0, an empty type-30 room
     * first gets the timed-room notice stamped now, and the message always gets a date row.
     * Otherwise a row is added only when the message has a time and falls on a different day, so
     * two messages on the same day share one row. lastDeliveryTime always takes the message's
     * time, even 0.
     */
    protected ArrayList<TalkMessage> buildDateSeparators(TalkMessage msgInfo) {
        ArrayList<TalkMessage> separatorList = new ArrayList<>();
        if (this.lastDeliveryTime == 0) {
            if (this.roomInfo.roomType == 30 && this.messageAdapter.getCount() <= 0) {
                separatorList.add(this.dateMessageFactory.makeNoticeTalk(StringUtils3.toLong(DateUtils.getNowFormatted("yyyyMMddHHmmssSSS")), getRoomTypeText()));
            }
            separatorList.add(this.dateMessageFactory.makeNoticeTalk(msgInfo.createdTime, null));
        } else if (msgInfo.createdTime != 0 && !DateUtils.isSameDayConverted(msgInfo.createdTime + "", this.lastDeliveryTime + "")) {
            separatorList.add(this.dateMessageFactory.makeNoticeTalk(msgInfo.createdTime, null));
        }
        this.lastDeliveryTime = msgInfo.createdTime;
        return separatorList;
    }

    /**
     * Two calls are needed: one that finds nothing armed or finds isLoading set only arms
     * isPendingRead, and the next call made while not loading does the work. For example
     * onLoadFinished arms it and onResume's delayed run does the work, or the other way round.
     * Type-30 rooms broadcast their unread list; every room then runs the expiry check.
     */
    protected void markMessagesRead() {
        if (!this.isLoading && this.isPendingRead) {
            if (this.roomInfo.roomType == 30) {
                ArrayList<TalkMessage> unreadList = new ArrayList<>();
                try {
                    unreadList = TalkDAOFactory.getUnReadMessageListToRoom(this.roomInfo.messageId, BaseFragment.sessionFlag);
                } catch (DaoException e) {
                    if (AppLogger.isLogcatEnabled()) {
                        e.printStackTrace();
                    } else {
                        AppLogger.error(LOG_TAG, e.getMessage());
                    }
                }
                Intent intent = new Intent(this.context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.action.TALK_MESSAGE_READ_ACTION");
                intent.putExtra("ROOM_INFO", this.roomInfo);
                intent.putParcelableArrayListExtra("TALK_UNREAD_LIST", unreadList);
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
            }
            checkExpiredMessages();
            this.isPendingRead = false;
            return;
        }
        this.isPendingRead = true;
    }

    /**
     * Category-200 messages match on identical memberIds; category-100 messages match when this
     * room's memberIds equals the updated room's attachment id as text, for example id 42 and
     * "42".
     */
    protected boolean isMessageForRoom(TalkRoom updatedRoom, TalkMessage newMessage) {
        if (newMessage.category == 200) {
            if (this.roomInfo.memberIds.equals(updatedRoom.memberIds)) {
                return true;
            }
        } else if (newMessage.category == 100 && this.roomInfo.memberIds.equals("" + updatedRoom.attachment.getId())) {
            return true;
        }
        return false;
    }

    @Override
    public Loader<ValueHolder<List<TalkMessage>>> onCreateLoader(int id, Bundle args) {
        // The loader keeps its own copy of the room id, so a later change to roomInfo reaches it
        // only after the loader is destroyed and created again.
        return new MessageListLoader(this.activity, this.roomInfo.messageId);
    }

    @Override
    public void onLoadFinished(Loader<ValueHolder<List<TalkMessage>>> loader, ValueHolder<List<TalkMessage>> data) {
        int index;
        // The loader is destroyed at once so the next restartLoader builds a new one with the
        // current room id and no cached result.
        getLoaderManager().destroyLoader(LOADER_ID);
        AppLogger.debug(LOG_TAG, "[TESTLOG]onLoadFinished");
        this.isLoading = false;
        needsReload = false;
        Throwable error = data.getError();
        // A failed load requests room info again and shows a dialog whose dismiss runs
        // onDismissListener; the list is left unchanged.
        if (error != null) {
            if (AppLogger.isLogcatEnabled()) {
                error.printStackTrace();
            } else {
                AppLogger.error(LOG_TAG, error.getMessage());
            }
            Intent intent = new Intent(this.context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.action.TALK_ROOM_INFO_REQUEST_ACTION");
            intent.putExtra("ROOM_INFO", this.roomInfo);
            intent.putExtra("TALK_INFO", new TalkMessage());
            intent.putExtra("IS_LIST_CHANGE_ORDER", false);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
            this.dialogManager.showMessageWithListener(this.context.getResources().getString(R.string.error_unidentified), this.context.getResources().getString(R.string.error_confirm_title), this.onDismissListener);
            return;
        }
        List<TalkMessage> dataList = data.getValue();
        // On the first page, messages that are still being sent are kept after the reload
        if (currentPage == 1 && this.messageAdapter.getCount() > 0) {
            List<TalkMessage> list = this.messageAdapter.getMessages();
            this.lastDeliveryTime = 0;
            this.messageAdapter.clearMessages();
            List<TalkMessage> keptList = new ArrayList<>();
            for (TalkMessage talkInfo : list) {
                if (talkInfo.category == 200 || talkInfo.category == 100) {
                    // Each kept row also raises totalMessageCount; for example 3 rows, 2 of them
                    // category 200, add 2 and append those 2 after the loaded page.
                    totalMessageCount++;
                    keptList.add(talkInfo);
                }
            }
            dataList.addAll(keptList);
        }
        // With nothing to show, a type-30 room shows only its timed-room notice and any other room
        // is cleared; the list stacks from the top and the bottom button hides.
        if (totalMessageCount <= 0 || dataList == null || dataList.size() <= 0) {
            this.messageListView.setStackFromBottom(false);
            if (this.roomInfo.roomType == 30) {
                this.messageAdapter.addMessage(this.dateMessageFactory.makeNoticeTalk(StringUtils3.toLong(DateUtils.getNowFormatted("yyyyMMddHHmmssSSS")), getRoomTypeText()));
                this.lastDeliveryTime = 0;
            } else {
                this.messageAdapter.clearMessages();
                this.lastDeliveryTime = 0;
            }
            View view = this.bottomButton;
            if (view != null && view.getVisibility() != View.GONE) {
                this.bottomButton.setVisibility(View.GONE);
            }
        } else {
            this.messageCount += dataList.size();
            // In type-30 rooms row 0 is the timed-room notice, so the first dated row sits at
            // index 1.
            if (this.roomInfo.roomType == 30) {
                index = 1;
            } else {
                index = 0;
            }
            // On older pages, when the page's last message falls on the same day as the first
            // existing row, the leading row is removed (two rows in type-30 rooms), because the
            // rebuilt page brings its own leading rows.
            if (currentPage != 1 && this.messageAdapter.getCount() > index && this.messageAdapter.getItem(index) != null && dataList.get(dataList.size() - 1).createdTime != 0 && this.messageAdapter.getItem(index).createdTime != 0 && DateUtils.isSameDayConverted(dataList.get(dataList.size() - 1).createdTime + "", this.messageAdapter.getItem(index).createdTime + "")) {
                this.messageAdapter.removeAt(0);
                if (index == 1) {
                    this.messageAdapter.removeAt(0);
                }
            }
            // Reset so the first message of the page always gets a date row.
            this.lastDeliveryTime = 0;
            ArrayList<TalkMessage> newList = new ArrayList<>();
            for (TalkMessage itemInfo : dataList) {
                AppLogger.debug(LOG_TAG, "* onLoadFinished : itemInfo.roomId        = " + itemInfo.roomId);
                AppLogger.debug(LOG_TAG, "* onLoadFinished : itemInfo.tid              = " + itemInfo.talkId);
                AppLogger.debug(LOG_TAG, "* onLoadFinished : itemInfo.messageType = " + ((int) itemInfo.contentType));
                AppLogger.debug(LOG_TAG, "* onLoadFinished : itemInfo.message      = " + itemInfo.message);
                AppLogger.debug(LOG_TAG, "* onLoadFinished : itemInfo.deliveryTime  = " + itemInfo.createdTime);
                AppLogger.debug(LOG_TAG, "* onLoadFinished : itemInfo.status  = " + itemInfo.kind);
                newList.addAll(buildDateSeparators(itemInfo));
                newList.add(itemInfo);
            }
            if (currentPage != 1) {
                final int addedListSize = newList.size();
                // Keeps the previously visible message in place after older messages are prepended
                this.messageListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        AppLogger.debug(LOG_TAG, "OnPreDrawListener Call. mItemScrollY = " + AbstractTalkRoomFragment.this.itemScrollY);
                        AppLogger.debug(LOG_TAG, "OnPreDrawListener Call. mCalcScrolledPosition = " + AbstractTalkRoomFragment.this.calcScrolledPosition);
                        AppLogger.debug(LOG_TAG, "OnPreDrawListener Call. addedListSize = " + addedListSize + ", mScrollBalloonIndex = " + AbstractTalkRoomFragment.this.scrollBalloonIndex);
                        try {
                            // During a search, the view jumps straight to the current hit instead
                            // of keeping the old position.
                            if (AbstractTalkRoomFragment.this.isSearching) {
                                AppLogger.debug(LOG_TAG, "OnPreDrawListener mSearching");
                                AbstractTalkRoomFragment.this.scrollToMessage(AbstractTalkRoomFragment.this.searchedMessageId, false, true);
                            } else {
                                // Selecting row addedListSize, the first row shown before the
                                // prepend, at itemScrollY keeps the user on the same message. When
                                // a search target is pending, this happens only for a positive
                                // offset, which is then cleared.
                                AbstractTalkRoomFragment.this.messageListView.scrollTo(0, 0);
                                if (AbstractTalkRoomFragment.this.scrollTargetId != 0) {
                                    if (AbstractTalkRoomFragment.this.itemScrollY > 0) {
                                        AbstractTalkRoomFragment.this.messageListView.setSelectionFromTop(addedListSize, AbstractTalkRoomFragment.this.itemScrollY);
                                        AbstractTalkRoomFragment.this.itemScrollY = 0;
                                    }
                                    AppLogger.debug(LOG_TAG, "OnPreDrawListener Call. ---------> addedListSize = " + addedListSize);
                                } else {
                                    AbstractTalkRoomFragment.this.messageListView.setSelectionFromTop(addedListSize, AbstractTalkRoomFragment.this.itemScrollY);
                                }
                            }
                            AbstractTalkRoomFragment.this.messageListView.getViewTreeObserver().removeOnPreDrawListener(this);
                        } catch (Exception e) {
                            if (AppLogger.isLogcatEnabled()) {
                                e.printStackTrace();
                            } else {
                                AppLogger.error(LOG_TAG, e.getMessage());
                            }
                        } finally {
                            // Paging is re-enabled even if restoring fails; returning false
                            // cancels this frame so the jump is not drawn.
                            AbstractTalkRoomFragment.this.isScrollAvailable = true;
                        }
                        return false;
                    }
                });
            }
            this.messageAdapter.prependMessages(newList);
            // A search refresh and a WHAT_SCROLL_SEARCH are posted after every successful page, so
            // pending searches and scroll targets continue.
            sendListUpdateMessage(false, false, newList);
            sendScrollSearchMessage(true);
            // Live messages added later compare their day with the newest loaded row.
            this.lastDeliveryTime = this.messageAdapter.getItem(this.messageAdapter.getCount() - 1).createdTime;
            if (totalPage == currentPage) {
                setLoadMoreVisible(false);
            } else {
                setLoadMoreVisible(true);
            }
            AppLogger.error(LOG_TAG, "mAdapter.getCount() ==> " + this.messageAdapter.getCount());
            // Only the first page decides the stacking; older pages never change it.
            if (currentPage == 1) {
                adjustListStackPosition();
            }
            View view = this.bottomButton;
            if (view != null && view.getVisibility() != View.VISIBLE) {
                this.bottomButton.setVisibility(View.VISIBLE);
            }
        }
        markMessagesRead();
        // When any pending action is set, update 1049893 is posted once with requestFlags, checked
        // in this order.
        if (this.isRefreshPending) {
            this.isRefreshPending = false;
            UpdateManager.getInstance().notifyUpdate(1049893, this.roomInfo.messageId, this.requestFlags, null, null);
        } else if (this.pendingMessageIds != null && this.pendingMessageIds.size() > 0) {
            UpdateManager.getInstance().notifyUpdate(1049893, this.roomInfo.messageId, this.requestFlags, null, null);
        } else if (this.pendingSendItem != null) {
            UpdateManager.getInstance().notifyUpdate(1049893, this.roomInfo.messageId, this.requestFlags, null, null);
        } else if (this.pendingRetryItem != null) {
            UpdateManager.getInstance().notifyUpdate(1049893, this.roomInfo.messageId, this.requestFlags, null, null);
        } else if (this.pendingItems != null && this.pendingItems.size() > 0) {
            UpdateManager.getInstance().notifyUpdate(1049893, this.roomInfo.messageId, this.requestFlags, null, null);
        } else if (this.pendingTime != null && this.pendingTime > 0) {
            UpdateManager.getInstance().notifyUpdate(1049893, this.roomInfo.messageId, this.requestFlags, null, null);
        } else if (this.pendingMeeting != null) {
            UpdateManager.getInstance().notifyUpdate(1049893, this.roomInfo.messageId, this.requestFlags, null, null);
        }
    }

    @Override
    public void onLoaderReset(Loader<ValueHolder<List<TalkMessage>>> loader) {
    }

    /**
     * A static loader with no reference to the fragment. It reads and writes the static paging
     * fields, caches its last result, delivers it only while started, and releaseData does
     * nothing.
     */
    private static class MessageListLoader extends AsyncTaskLoader<ValueHolder<List<TalkMessage>>> {
        private Context context;
        private ValueHolder<List<TalkMessage>> result;
        private int roomId;

        public MessageListLoader(Context context, int id) {
            super(context);
            this.context = context;
            this.roomId = id;
        }

        protected void releaseData(ValueHolder<List<TalkMessage>> data) {
        }

        @Override
        public void deliverResult(ValueHolder<List<TalkMessage>> newResult) {
            AppLogger.error(LOG_TAG, "[TESTLOG]deliverResult:" + this.result);
            if (isReset() && newResult != null) {
                releaseData(newResult);
            }
            ValueHolder<List<TalkMessage>> oldResult = this.result;
            this.result = newResult;
            if (isStarted()) {
                super.deliverResult(newResult);
            }
            if (oldResult != null) {
                releaseData(oldResult);
            }
        }

        @Override
        protected void onStartLoading() {
            AppLogger.error(LOG_TAG, "[TESTLOG]onStartLoading:" + this.result);
            if (this.result != null) {
                deliverResult(this.result);
            }
            if (takeContentChanged() || this.result == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            AppLogger.error(LOG_TAG, "[TESTLOG]onStopLoading:");
            cancelLoad();
        }

        @Override
        public void onCanceled(ValueHolder<List<TalkMessage>> data) {
            super.onCanceled(data);
            AppLogger.error(LOG_TAG, "[TESTLOG]onCanceled:");
            releaseData(data);
        }

        @Override
        protected void onReset() {
            super.onReset();
            AppLogger.error(LOG_TAG, "[TESTLOG]onReset:");
            onStopLoading();
            if (this.result != null) {
                releaseData(this.result);
                this.result = null;
            }
        }

        // Pages are read backwards, starting with the newest PAGE_SIZE messages
        @Override
        public ValueHolder<List<TalkMessage>> loadInBackground() {
            ValueHolder<List<TalkMessage>> data = new ValueHolder<>();
            List<TalkMessage> list = null;
            // startNum -1 returns a holder with no list and no error.
            if (startNum == -1) {
                data.setValue(null);
                return data;
            }
            // Only positive ids and -999 are read; any other id returns a null list with no error,
            // which onLoadFinished shows as an empty room.
            if (this.roomId > 0 || this.roomId == -999) {
                try {
                    AppLogger.error(LOG_TAG, "[TESTLOG]page:" + currentPage);
                    // Page 1 always resets the counters, so the total is counted again and the
                    // newest page is read.
                    if (currentPage == 1) {
                        resetPagingState();
                    }
                    if (totalMessageCount <= 0) {
                        totalMessageCount = TalkDAOFactory.getTotalMessageCount(this.roomId, BaseFragment.sessionFlag);
                        totalPage = (int) Math.ceil(totalMessageCount / (double) PAGE_SIZE);
                    }
                    // Offsets count from the oldest message. With 250 messages, page 1 sets
                    // startNum to 150 and reads rows 150–249. Page 2 moves startNum to 50. Page 3
                    // is the last page, so it reads the 50 rows left from offset 0.
                    int pageSize = PAGE_SIZE;
                    if (startNum == 0) {
                        startNum = totalMessageCount - PAGE_SIZE;
                    } else if (totalPage == currentPage) {
                        pageSize = startNum;
                        startNum = 0;
                    } else {
                        startNum -= PAGE_SIZE;
                    }
                    AppLogger.error(LOG_TAG, "[TESTLOG]mTotalNum:" + totalMessageCount);
                    AppLogger.error(LOG_TAG, "[TESTLOG]mTotalPage:" + totalPage);
                    AppLogger.error(LOG_TAG, "[TESTLOG]mStartNum:" + startNum);
                    list = TalkDAOFactory.getMessageList(this.roomId, startNum, pageSize, BaseFragment.sessionFlag);
                } catch (Exception e) {
                    AppLogger.error(LOG_TAG, "[TESTLOG]loadInBackground Exception:", e);
                    data.setError(e);
                }
            }
            data.setValue(list);
            return data;
        }
    }

    /**
     * Handles replies to room-enter requests, and only while the fragment is not detached.
     */
    public class NetworkHandler extends Handler {
        public NetworkHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            AppLogger.error(LOG_TAG, "NetworkHandler, msg.obj : " + msg.obj + ", isDetached : " + AbstractTalkRoomFragment.this.isDetached());
            if (!AbstractTalkRoomFragment.this.isDetached()) {
                Object obj = msg.obj;
                // handleErrorMessage runs for each reply before msg.what is checked, and it may
                // rewrite msg.what.
                if (obj != null || !(obj instanceof PPROOM_EN_RoomEnter)) {
                    AppLogger.error(LOG_TAG, "error call");
                    AbstractTalkRoomFragment.this.handleErrorMessage(msg);
                }
                // Reached only if handleErrorMessage left what at 17158. An init reply restarts
                // the loader with the current paging state; any other reply goes through
                // reloadMessages, which resets paging and clears the list first.
                if (msg.what == 17158) {
                    AbstractTalkRoomFragment.this.dialogManager.hideProgress();
                    if (((PPROOM_EN_RoomEnter) msg.obj).isInit()) {
                        AbstractTalkRoomFragment.this.getLoaderManager().restartLoader(LOADER_ID, null, AbstractTalkRoomFragment.this);
                    } else {
                        AbstractTalkRoomFragment.this.reloadMessages();
                    }
                }
            }
        }
    }

    /**
     * Shows an alert for -9997 and -1. For 14600 and 14610 it clears the stored device and user
     * ids, then logs out and finishes on dismiss. A failed protocol with status 74 turns on the
     * password lock and opens its screen; statuses 70–73, 102 and 201 show the server message and
     * log out on dismiss. In both cases msg.what is overwritten, so NetworkHandler no longer takes
     * the 17158 path.
     */
    protected void handleErrorMessage(Message msg) {
        switch (msg.what) {
            case -9997:
                this.dialogManager.showAlert(this.context.getResources().getString(2131951759), this.context.getResources().getString(R.string.error_confirm_title));
                break;
            case -1:
                this.dialogManager.showAlert(this.context.getResources().getString(2131951759), this.context.getResources().getString(R.string.error_confirm_title));
                break;
            case 14600:
            case 14610:
                this.lockSettings.removeDeviceIdnfr();
                this.lockSettings.removeUserIdnfr();
                this.dialogManager.showMessageWithListener(this.context.getResources().getString(R.string.lock_settings_msg_device_lock_reset), this.context.getResources().getString(R.string.error_confirm_title), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent intent = new Intent(AbstractTalkRoomFragment.this.context, MTBroadcastReceiver.class);
                        intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                        LocalBroadcastManager.getInstance(AbstractTalkRoomFragment.this.context).sendBroadcast(intent);
                        if (AbstractTalkRoomFragment.this.activity == null) {
                            return;
                        }
                        AbstractTalkRoomFragment.this.activity.finish();
                    }
                });
                break;
        }
        BaseProtocol protocol = (BaseProtocol) msg.obj;
        if (!protocol.isSuccess()) {
            switch (protocol.getStatus()) {
                case 70:
                case 71:
                case 72:
                case 73:
                case 102:
                case 201:
                    break;
                case 74:
                    msg.what = protocol.getStatus();
                    this.lockSettings.setPasswordLock(true);
                    PasswordLockScreenActivity.Companion.start(this.context);
                    return;
                default:
                    return;
            }
            msg.what = protocol.getStatus();
            String message = protocol.getErrorMsg();
            this.dialogManager.showMessageWithListener(message, this.context.getResources().getString(R.string.error_confirm_title), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Intent intent = new Intent(AbstractTalkRoomFragment.this.context, MTBroadcastReceiver.class);
                    intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                    LocalBroadcastManager.getInstance(AbstractTalkRoomFragment.this.context).sendBroadcast(intent);
                }
            });
            msg.what = -1;
        }
    }

    /**
     * Full reset: paging, date tracking and count are cleared, the adapter is emptied on the UI
     * thread, and the loader is restarted from page 1. activity must be non-null.
     */
    private void reloadMessages() {
        resetPagingState();
        this.lastDeliveryTime = 0;
        this.messageCount = 0;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AbstractTalkRoomFragment.this.messageAdapter.clearMessages();
            }
        });
        getLoaderManager().restartLoader(LOADER_ID, null, this);
        AppLogger.error(LOG_TAG, "[TESTLOG]restartLoader T4");
        this.isLoading = true;
    }

    /**
     * Posts WHAT_SCROLL_SEARCH rather than calling scrollToSearchResult, so it runs after the
     * current handler work.
     */
    protected void sendScrollSearchMessage(boolean scroll) {
        Message msg = new Message();
        msg.what = WHAT_SCROLL_SEARCH;
        msg.arg1 = scroll ? 1 : 0;
        this.messageListHandler.sendMessage(msg);
    }

    /**
     * Posts a search refresh only while updates are enabled and a keyword is set; s travels in
     * arg2 and list in obj.
     */
    protected void sendListUpdateMessage(boolean d, boolean s, ArrayList<TalkMessage> list) {
        if (this.isListUpdateEnabled && !StringUtils3.isEmpty(this.searchKeyword)) {
            Message msg = new Message();
            msg.what = WHAT_REFRESH_LIST;
            msg.arg1 = d ? 1 : 0;
            msg.arg2 = s ? 1 : 0;
            msg.obj = list;
            this.messageListHandler.sendMessage(msg);
        }
    }

    /**
     * Re-runs the search over every loaded row. The first time, the last result in list order
     * becomes the hit; after a reload, the hit is found again by talkId because prepended pages
     * shift indexes, for example from 2 to 6 after 4 older matches arrive. If the index moved from
     * a previous hit, it steps one back (6 to 5) to the next older match, then the list scrolls
     * and shakes it. With no results, older pages are requested until none remain, then the search
     * resets.
     */
    private void doSearchWorking(boolean isScroll, List<TalkMessage> searchList) {
        boolean isMoved = false;
        AppLogger.error(LOG_TAG, "* doSearchWorking : ... mSearching=" + this.isSearching);
        if (!this.isSearching) {
            this.dialogManager.hideProgress();
            return;
        }
        if (this.searchResults == null) {
            this.searchResults = new ArrayList<>();
        }
        AppLogger.error(LOG_TAG, "* doSearchWorking : mAdapter is not null !!!");
        int beforeSearchedIndex = this.searchIndex;
        int beforeAdapterSearchedCount = this.searchResults.size();
        int afterAdapterSearchedCount = addSearchResults(this.messageAdapter.getMessages());
        AppLogger.error(LOG_TAG, "* doSearchWorking : mSearchMessageList=" + this.searchResults.size() + ", mItemScrollY : " + this.itemScrollY + ", mSearchedCurrBallonIndex : " + this.searchIndex + ", mSearchedCurrBallonTid : " + this.searchedMessageId);
        if (this.searchResults.size() > 0) {
            this.dialogManager.hideProgress();
            if (this.searchIndex < 0) {
                this.searchIndex = this.searchResults.size() - 1;
                this.searchedMessageId = this.searchResults.get(this.searchIndex).talkId;
            } else if (this.searchedMessageId != 0) {
                Iterator<TalkMessage> it = this.searchResults.iterator();
                int i = -1;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    i++;
                    if (this.searchedMessageId == it.next().talkId) {
                        this.searchIndex = i;
                        break;
                    }
                }
            }
            if (this.searchIndex < 0) {
                setNavigationState(STATE_UP_ONLY);
            } else if (this.searchIndex == this.searchResults.size()) {
                setNavigationState(STATE_DOWN_ONLY);
            } else {
                setNavigationState(STATE_ALL);
            }
        } else {
            setNavigationState(STATE_NONE);
            if (currentPage < totalPage) {
                requestNextSearchPage();
                return;
            }
            this.dialogManager.hideProgress();
            Toast.makeText(this.context, R.string.activity_talk_search_not_found_message, Toast.LENGTH_SHORT).show();
            setNavigationState(STATE_NONE);
            this.searchIndex = -1;
            this.searchedMessageId = 0;
            this.searchKeyword = "";
            this.isSearching = false;
        }
        this.messageAdapter.setHighlightAll(this.isKeywordSearch);
        this.messageAdapter.setSearchKeyword(this.searchKeyword);
        if (beforeSearchedIndex != this.searchIndex) {
            isMoved = true;
        }
        AppLogger.error(LOG_TAG, "* doSearchWorking : beforeSearchedIndex=" + beforeSearchedIndex + ", mSearchedCurrBallonIndex=" + this.searchIndex);
        if (isMoved) {
            if (beforeSearchedIndex != -1) {
                this.searchIndex--;
                this.searchedMessageId = this.searchResults.get(this.searchIndex).talkId;
            }
            this.isSearching = false;
            scrollToSearchMessage(this.searchedMessageId, true);
        }
        if (searchList != null) {
            AppLogger.error(LOG_TAG, "* doSearchWorking : addedList is not null !!!");
            AppLogger.error(LOG_TAG, "* doSearchWorking : beforeAdapterSearchedCount=" + beforeAdapterSearchedCount);
            AppLogger.error(LOG_TAG, "* doSearchWorking : afterAdapterSearchedCount=" + afterAdapterSearchedCount);
            // After a page load that did not move the hit, another older page is requested so
            // searching continues.
            if (!isMoved && currentPage < totalPage) {
                requestNextSearchPage();
            }
        }
    }

    /**
     * Blocks scroll-triggered paging and asks the loader for the next older page; it does nothing
     * once the last page is loaded.
     */
    protected void requestNextSearchPage() {
        if (currentPage < totalPage) {
            this.isScrollAvailable = false;
            currentPage++;
            AppLogger.error(LOG_TAG, "***** doRequestNextPageForSearch() : mPage / mTotalPage = " + currentPage + " / " + totalPage);
            getLoaderManager().restartLoader(LOADER_ID, null, this);
        }
    }

    /**
     * Rooms without a server id load straight from the store. Others send a room-enter request
     * with the init flag set, delayed 300 ms when the activity is the task root; the reply's init
     * flag makes NetworkHandler restart the loader.
     */
    protected void enterRoom() {
        if (this.roomInfo == null || this.roomInfo.messageId < 1) {
            getLoaderManager().initLoader(LOADER_ID, null, this);
            return;
        }
        this.dialogManager.setCancelable(false);
        long delay = 0;
        if (requireActivity().isTaskRoot()) {
            delay = 300;
        }
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                TALKTasRequester request = new PPROOM_EN_RoomEnter(AbstractTalkRoomFragment.this.context, AbstractTalkRoomFragment.this.networkHandler, AbstractTalkRoomFragment.this.roomInfo.messageId, true);
                request.makeTasRequest();
                AbstractTalkRoomFragment.this.onProtocolResult(request);
            }
        }, delay);
    }

    /**
     * Needs messageListView and messageAdapter set beforehand. It takes focus for the content
     * view, wires the scroll-down button, new-message bar, date toast and scroll listener, and
     * hides load-more at the end.
     */
    protected View initViews(View contentView) {
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
        if (this.actionMode == MessageActionMode.DELETE) {
            this.messageAdapter.setCheckMode(true);
        } else if (this.actionMode == MessageActionMode.RETRIEVE) {
            this.messageAdapter.setCheckHidden(true);
        } else if (this.actionMode == MessageActionMode.CAPTURE) {
            this.messageAdapter.setSelectMode(true);
        }
        this.bottomScrollView = contentView.findViewById(R.id.message_bottom_scroll_button);
        if (this.bottomScrollView != null) {
            this.bottomScrollView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // smoothScrollBy(0, 0) stops any running fling, so the jump to the last row is
                    // not overridden.
                    AbstractTalkRoomFragment.this.messageListView.smoothScrollBy(0, 0);
                    AbstractTalkRoomFragment.this.messageListView.setSelection(AbstractTalkRoomFragment.this.messageAdapter.getCount() - 1);
                }
            });
        }
        this.newMessageLayout = (RelativeLayout) contentView.findViewById(R.id.message_new_messages_button);
        this.profileImageView = (ImageView) contentView.findViewById(R.id.message_new_messages_button_image);
        this.previewText = (TextView) contentView.findViewById(R.id.message_new_messages_button_text);
        this.newMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractTalkRoomFragment.this.isNewMessageHidden = true;
                AbstractTalkRoomFragment.this.newMessageLayout.setVisibility(View.GONE);
                AbstractTalkRoomFragment.this.scrollToBottom();
            }
        });
        this.dateToastView = (TextView) contentView.findViewById(R.id.message_list_date_toast);
        this.messageListView.setAdapter(this.messageAdapter);
        this.messageListView.setDivider(null);
        this.messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean isVisible = true;
                // Shows the scroll-down button when more than 10 rows lie past the last visible
                // one: 100 rows with row 85 last visible leaves 15.
                AbstractTalkRoomFragment.this.setScrollDownVisible(AbstractTalkRoomFragment.this.messageAdapter.getMessages().size() - AbstractTalkRoomFragment.this.messageListView.getLastVisiblePosition() > 10);
                try {
                    if (AbstractTalkRoomFragment.this.dateToastView != null) {
                        // Rows past the end throw IndexOutOfBoundsException, which is ignored; the
                        // toast text is the date of the first visible row.
                        TalkMessage talkMessageInfo = (TalkMessage) AbstractTalkRoomFragment.this.messageAdapter.getMessages().get(firstVisibleItem);
                        AbstractTalkRoomFragment.this.dateToastView.setText(DateUtils.formatShortDate("" + talkMessageInfo.createdTime));
                        if (firstVisibleItem == visibleItemCount) {
                            AbstractTalkRoomFragment.this.hideMessageDateToast();
                        } else if (AbstractTalkRoomFragment.this.scrollState != SCROLL_STATE_IDLE) {
                            AbstractTalkRoomFragment.this.showMessageDateToast();
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AbstractTalkRoomFragment abstractTalkRoomFragment = AbstractTalkRoomFragment.this;
                // The last row counts as visible when first plus visible reaches the total: first
                // 90, visible 10, total 100 gives true.
                if (totalItemCount <= 0 || firstVisibleItem + visibleItemCount < totalItemCount) {
                    isVisible = false;
                }
                abstractTalkRoomFragment.isLastItemVisible = isVisible;
                if (AbstractTalkRoomFragment.this.isLastItemVisible && !AbstractTalkRoomFragment.this.isNewMessageHidden) {
                    AbstractTalkRoomFragment.this.isNewMessageHidden = true;
                    AbstractTalkRoomFragment.this.newMessageLayout.setVisibility(View.GONE);
                } else {
                    AppLogger.debug(LOG_TAG, "* firstVisibleItem = " + firstVisibleItem + ", mPage/mTotalPage = " + AbstractTalkRoomFragment.currentPage + "/" + AbstractTalkRoomFragment.totalPage + ", mAdapter.getCount() = " + AbstractTalkRoomFragment.this.messageAdapter.getCount() + ", mScrollAvailable = " + AbstractTalkRoomFragment.this.isScrollAvailable + ", onScroll()");
                    // Reaching the top loads the next older page
                    if (firstVisibleItem == 0 && AbstractTalkRoomFragment.this.isScrollAvailable && AbstractTalkRoomFragment.this.messageAdapter.getCount() > 0 && AbstractTalkRoomFragment.currentPage < AbstractTalkRoomFragment.totalPage) {
                        // Before an older page loads, this walks the rows from the top:
                        // non-message rows add their absolute top, and the first category-200 or
                        // 100 row adds its top and stops. getChildAt takes child indexes, which
                        // equal adapter positions here because the first visible item is 0.
                        int position = -1;
                        AbstractTalkRoomFragment.this.isLoading = true;
                        AbstractTalkRoomFragment.this.isScrollAvailable = false;
                        AbstractTalkRoomFragment.this.itemScrollY = 0;
                        Iterator<TalkMessage> it = AbstractTalkRoomFragment.this.messageAdapter.getMessages().iterator();
                        while (it.hasNext()) {
                            position++;
                            TalkMessage info = it.next();
                            if (info.category == 200 || info.category == 100) {
                                View rowView = AbstractTalkRoomFragment.this.messageListView.getChildAt(position);
                                AbstractTalkRoomFragment.this.itemScrollY = AbstractTalkRoomFragment.this.itemScrollY + (rowView == null ? 0 : rowView.getTop());
                                AppLogger.debug(LOG_TAG, "break; position = " + position + ", mItemScrollY = " + AbstractTalkRoomFragment.this.itemScrollY);
                                break;
                            } else {
                                View rowView = AbstractTalkRoomFragment.this.messageListView.getChildAt(position);
                                AbstractTalkRoomFragment.this.itemScrollY = AbstractTalkRoomFragment.this.itemScrollY + (rowView == null ? 0 : Math.abs(rowView.getTop()));
                            }
                        }
                        // The page number is raised before the restart so the loader reads the
                        // next older page.
                        AbstractTalkRoomFragment.currentPage++;
                        AbstractTalkRoomFragment.this.getLoaderManager().restartLoader(LOADER_ID, null, AbstractTalkRoomFragment.this);
                        AppLogger.debug(LOG_TAG, "request next page getLoaderManager().restartLoader Call");
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                String state;
                // Any user scroll sets TRANSCRIPT_MODE_NORMAL. This replaces the always-scroll
                // mode of scrollToBottom and the disabled mode used for search jumps.
                AbstractTalkRoomFragment.this.messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                AbstractTalkRoomFragment.this.scrollState = scrollState;
                if (scrollState == SCROLL_STATE_IDLE) {
                    state = "SCROLL_STATE_IDLE";
                } else if (scrollState == SCROLL_STATE_FLING) {
                    state = "SCROLL_STATE_FLING";
                } else {
                    state = "SCROLL_STATE_TOUCH_SCROLL";
                }
                AppLogger.debug(LOG_TAG, "onScrollStateChanged, scrollState : " + state + ", last pos : " + AbstractTalkRoomFragment.this.messageListView.getLastVisiblePosition() + ", list size : " + AbstractTalkRoomFragment.this.messageAdapter.getMessages().size());
                if (scrollState == SCROLL_STATE_IDLE) {
                    AbstractTalkRoomFragment.this.hideMessageDateToast();
                }
                if (scrollState == SCROLL_STATE_IDLE) {
                    // When scrolling stops, adapter auto-scroll is turned off and the rows redraw;
                    // any movement turns it back on.
                    AbstractTalkRoomFragment.this.messageAdapter.setAutoScrollEnabled(false);
                    AbstractTalkRoomFragment.this.messageAdapter.notifyDataSetChanged();
                    return;
                }
                AbstractTalkRoomFragment.this.messageAdapter.setAutoScrollEnabled(true);
            }
        });
        setLoadMoreVisible(false);
        return contentView;
    }

    /**
     * Clears date tracking, paging and count, and re-reads the room from the store when a refresh
     * is set, the room is roomKind 2 and it has at most one member. It returns false only when
     * there is no room.
     */
    protected boolean resetRoomState() {
        if (this.roomInfo == null) {
            return false;
        }
        this.lastDeliveryTime = 0;
        resetPagingState();
        this.messageCount = 0;
        if (this.isRefreshRoom && this.roomInfo.roomKind == 2 && this.roomInfo.getMemberCount() <= 1) {
            try {
                this.roomInfo = TalkDAOFactory.getRoomInfoById(this.roomInfo.messageId, BaseFragment.sessionFlag);
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(LOG_TAG, e.getMessage());
                }
            }
        }
        return true;
    }

    /**
     * Runs on the Timer thread and hands the expiry check to the UI thread.
     */
    protected class TimeSetTimerTask extends TimerTask {
        public TimeSetTimerTask() {
            AppLogger.debug(LOG_TAG, "--------- TimerTaskForTimeSet() Contructor Call !! -----------");
        }

        @Override
        public void run() {
            AppLogger.debug(LOG_TAG, "TimeSet TimerTaskForTimeSet run()");
            AbstractTalkRoomFragment.this.messageListHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The posted check is skipped once the fragment is no longer added, because
                    // the task can fire after it leaves.
                    if (AbstractTalkRoomFragment.this.isAdded()) {
                        AbstractTalkRoomFragment.this.checkExpiredMessages();
                    }
                }
            });
        }
    }

    /**
     * The HIDE tag stops a second fade from starting; the view is set GONE right after the fade
     * animation starts.
     */
    private void hideMessageDateToast() {
        if (this.dateToastView != null) {
            View view = this.dateToastView;
            if ("HIDE".equals(view.getTag())) {
                AppLogger.error(LOG_TAG, "hideMessageDateToast, tag is `HIDE`");
                return;
            }
            view.setTag("HIDE");
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(2000);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            view.startAnimation(anim);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only when the toast is not visible. The animation listener overwrites the HIDE tag with
     * SHOW-START and then SHOW-END, so the next hide runs again.
     */
    private void showMessageDateToast() {
        if (this.dateToastView != null) {
            View view = this.dateToastView;
            if (view.getVisibility() == View.VISIBLE) {
                AppLogger.error(LOG_TAG, "showMessageDateToast, tag is `SHOW-START`");
                return;
            }
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(500);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    AppLogger.error(LOG_TAG, "onAnimationStart");
                    AbstractTalkRoomFragment.this.dateToastView.setTag("SHOW-START");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    AppLogger.error(LOG_TAG, "onAnimationEnd");
                    AbstractTalkRoomFragment.this.dateToastView.setTag("SHOW-END");
                }
            });
            view.startAnimation(anim);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set before initViews(View): DELETE turns on check mode, RETRIEVE hidden-check mode and
     * CAPTURE select mode; the first two also free the input area in adjustListStackPosition.
     */
    protected enum MessageActionMode {
        NORMAL,
        DELETE,
        RETRIEVE,
        CAPTURE
    }
}

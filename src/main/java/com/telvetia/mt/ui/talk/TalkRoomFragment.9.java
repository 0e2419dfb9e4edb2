package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.viewpager.widget.ViewPager;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.FileNameUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.ShareData;
import com.telvetia.mt.dto.ShareFile;
import com.telvetia.mt.dto.TalkForwardDto;
import com.telvetia.mt.dto.database.RoomSettings;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPROOM001Requester;
import com.telvetia.mt.service.TalkMessageSender;
import com.telvetia.mt.service.ThemeManager;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.MenuPopup;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.MessageListAdapter;
import com.telvetia.mt.utils.FileUtils2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

@SuppressLint("HandlerLeak")
public class TalkRoomFragment extends AbstractTalkRoomFragment
        implements ViewTreeObserver.OnGlobalLayoutListener, EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.EmoticonSelectListener, View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, View.OnKeyListener {

    private static final String TAG64 = TalkRoomFragment.class.getSimpleName();

    private TextView countText;
    private ImageView attachImage;
    private TextView subTitleText;
    // 답장 대상 메시지
    private TalkMessage currentTalk;
    private RelativeLayout layoutBottom;
    // 수정 중인 메시지
    private TalkMessage editMessage;
    private RelativeLayout bottomBarLayout;
    private EditText messageInput;
    private View inputContainer;
    private View leftDivider;
    private View attachButtonBackground;
    private View rightDivider;
    private View bottomBar;
    private View bottomBar2;
    private LinearLayout bottomLayout;
    private TextView emptyStateText;
    private View bottomPanel;
    private View emoticonPanel;
    private TextView editPreviewText;

    // 화면 이름
    private String screenName = "Talk";
    // 현재 메시지 PAGE
    private int currentPage4 = 1;
    // 현재 첫번째 메시지 번호
    private int currentPage2 = 0;

    private LinkedHashSet<String> pendingIds = new LinkedHashSet<>();

    private boolean backToFinish = false;

    private net.quavidex.mqttservice.f_2 mqttService;

    private int pageIndex;

    private int lastScrollPosition;

    private Button actionButton;

    private MenuPopup.OnItemClickListener emoticonListener;
    // 메시지 선택 처리
    private MessageListAdapter.OnItemViewBoundListener itemClickListener;

    /**
     * Applies a new intent to this room. A notification refresh re-enters roomInfo. Otherwise the
     * room is created or updated from member lists, and pending forwards and files are queued or
     * sent.
     */
    public void handleNewIntent(Intent intent) {
        setInputMode(true);
        this.backToFinish = intent.getBooleanExtra("BACK_TO_FINISH", false);
        this.isRefreshRoom = intent.getBooleanExtra("IS_NOTIFICATION", false);
        this.isDirectRoom = intent.getBooleanExtra("IS_MYTALK", false);
        this.isTimeSet = intent.getBooleanExtra("IS_TIMESET", false);
        this.isAnonymous = intent.getBooleanExtra("IS_ANONYMITY", false);
        this.expireTime = intent.getIntExtra("EXPIRE_TIME", 0);
        // TO_TAB is read through getExtras(), so the intent is expected to carry extras. Without
        // them it falls back to "Talk".
        this.screenName = intent.getExtras().getString("TO_TAB", "Talk");
        if (this.isRefreshRoom) {
            roomInfo = (TalkRoom) intent.getParcelableExtra("ROOM_INFO");
            // The argument is set only for a positive result, so a previous
            // FIND_UNREAD_MESSAGE_TID is left as it was otherwise.
            lastScrollPosition = findFirstUnreadMessage();
            if (lastScrollPosition > 0) {
                getArguments().putInt("FIND_UNREAD_MESSAGE_TID", lastScrollPosition);
            }
            // If the room state cannot be reset, the dialog closes the flow and nothing after this
            // runs.
            if (!resetRoomState()) {
                dialogHelper.showDialog(context.getResources().getString(2131953243), context.getResources().getString(2131951757), dismissListener);

                return;
            }
            AppLogger.debug(TAG64, "onNewIntent() roomId ==> " + roomInfo.messageId);
            // While the keyguard restricts input, the messages are still marked read locally and
            // the read action is sent.
            if (((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
                AppLogger.error(TAG64, "@@@@@ onNewIntent() : checkRemoveMessage, processMessageReadAction");
                markMessagesRead();
                sendMessageReadAction();
            }
            requestRoomEnterRefresh();
            // The paging state is copied from the shared base-class fields after the enter refresh
            // has been requested.
            currentPage4 = AbstractTalkRoomFragment.currentPage;
            currentPage2 = AbstractTalkRoomFragment.startNum;
            AppLogger.debug(TAG64, "onNewIntent mIsSingleActivity getLoaderManager().restartLoader CallItem");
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

            // hasFiles stays true whenever a TALK_TID is given. With tid 0 it turns false only
            // when there are no pending ids, single file, file id, file list or share data.
            // pendingTime is not part of this check.
            if (tid == 0) {
                if ((pendingMessageIds == null || pendingMessageIds.size() <= 0)
                        && pendingSendItem == null
                        && pendingRetryItem == null
                        && (pendingItems == null || pendingItems.size() <= 0)
                        && pendingMeeting == null) {
                    hasFiles = false;
                }
            }
            // A direct room with no room info starts a new talk and returns early, skipping the
            // topic setup and UI reset at the end.
            if (isDirectRoom && talkRoom == null) {
                initNewTalk();
                requestRoomEnterRefresh();
                currentPage4 = AbstractTalkRoomFragment.currentPage;
                currentPage2 = AbstractTalkRoomFragment.startNum;
                AppLogger.debug(TAG64, "onNewIntent isInitialization true getLoaderManager().restartLoader CallItem");
                return;
            } else if (talkRoom != null || (userIds != null && userIds.length > 0)) {
                // Initialization is forced when there is no room and no address list, but user
                // names are supplied, because the members can then be built from the name arrays.
                if (talkRoom == null && (addrList == null || addrList.size() <= 0) && userNames != null && userNames.length > 0) {
                    isInitialization = true;
                }
                if (isInitialization) {
                    if (talkRoom != null) {
                        // For a direct room the incoming room is reset: no notice, type and kind
                        // 50, no member ids, version 0 and fresh settings.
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
                            dialogHelper.showDialog(context.getResources().getString(2131953243), context.getResources().getString(2131951757), dismissListener);
                            return;
                        }
                    } else {
                        // The member list is built from parallel arrays. userNames, userPositions
                        // and userPicUrls need at least userIds.length entries. userIds is
                        // non-empty here because talkRoom is null.
                        if (addrList == null || addrList.size() <= 0) {
                            addrList = new ArrayList<>();
                            for (int index = 0; index < userIds.length; index++) {
                                OrgMember addr = new OrgMember();
                                addr.setId(StringUtils3.normalize(userIds[index]));
                                addr.setName(userNames[index]);
                                addr.setPosition(userPositions[index]);
                                addr.setPictureUrl(userPicUrls[index]);
                                addrList.add(addr);
                            }
                        }
                        // An empty member list shows an error dialog and returns before the room
                        // refresh.
                        if (addrList.size() > 0) {
                            createRoomWithMembers(userIds, addrList, hasFiles);

                        } else {
                            dialogHelper.showDialog(context.getResources().getString(2131953312), context.getResources().getString(2131951757), dismissListener);
                            return;
                        }
                    }
                    requestRoomEnterRefresh();
                    currentPage4 = AbstractTalkRoomFragment.currentPage;
                    currentPage2 = AbstractTalkRoomFragment.startNum;
                    AppLogger.debug(TAG64, "onNewIntent isInitialization true getLoaderManager().restartLoader CallItem");
                } else {
                    // Without initialization the existing roomInfo is used, not the talkRoom from
                    // the intent, so roomInfo must already be set. A non-positive id other than
                    // -999 leads to creating a room from the merged member list.
                    int orgRoomId = roomInfo.messageId;
                    if (orgRoomId <= 0 && orgRoomId != -999) {
                        // userIds come first, then talkUserIds. For example, 2 user ids and 3
                        // talking ids give a 5-entry array. Both arrays must be non-null here.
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
                        currentPage4 = AbstractTalkRoomFragment.currentPage;
                        currentPage2 = AbstractTalkRoomFragment.startNum;
                        AppLogger.debug(TAG64, "onNewIntent isInitialization false getLoaderManager().restartLoader CallItem");
                    } else {
                        int memberCount = roomInfo.getMemberCount();
                        boolean hasTalkedUsers = talkUserIds != null;
                        // For a room that already has members and no talking-user list, this
                        // returns before any request and skips the shared tail of the method.
                        if (memberCount > 0 && !hasTalkedUsers) {
                            return;
                        }
                        // For an empty room with no talking-user list, an empty array is used so
                        // the length sum and copy below do not fail on null.
                        if (roomInfo.getMemberCount() == 0 && !hasTalkedUsers) {
                            talkUserIds = new String[0];
                        }
                        TALKTasRequester makenetworkingRequester = new PPROOM001Requester(context, roomInfo, userIds, networkHandler);
                        makenetworkingRequester.makeTasRequest();
                        // The requester's result is handed straight to onProtocolResult after the
                        // request is made.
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
            // With a direct room the message is forwarded at once. While the loader runs, the tid
            // is kept in requestFlags with isRefreshPending set, so it can be forwarded after
            // loading rather than now.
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
            AppLogger.error(TAG64, "[CTEST]mIsLoaderRunning : " + isLoading);
            // Pending sends run only when nothing is loading. The file list, share data and
            // forward message are not sent from this method.
            if (!isLoading) {
                sendPendingTids();
                sendPendingFile();
                sendPendingFileId();
            }
            // Pending extras are overwritten or removed after use, so handling the same intent
            // again does not resend the forwarded ids, files or share data.
            intent.putIntegerArrayListExtra("TALK_TIDS", null);
            intent.putExtra("TALK_FILE", "");
            intent.putExtra("TALK_FILE_ID", "");
            intent.putExtra("TALK_FILE_IDS", "");
            intent.putExtra("TALK_FORWARD_ID", 0);
            intent.removeExtra("TALK_SHARE_DATA");
        }
        // Only rooms with a positive id and kind 0 or 2 get a topic. For example, room 42 gives
        // "m-talk/silvy/42".
        if (roomInfo.messageId > 0) {
            int roomKind = roomInfo.roomKind;
            if (roomKind == 0 || roomKind == 2) {
                String[] topics = {"m-talk/silvy/" + roomInfo.messageId};
                net.quavidex.mqttservice.c_2.j(context, true, topics);
            }
        }

        // Per-room UI state is cleared for every intent that gets this far, whichever branch set
        // up the room.
        pendingIds.clear();
        emptyStateText.setText("");
        bottomLayout.setVisibility(View.INVISIBLE);

        requestAddressIfNeeded();
        requestRoomInfo();
        this.updateKeypadVisibility(true);
        this.hideAttachPanel();
        this.setReplyMessage(false, null);
        this.setEditingMessage(false, null);
        // The notice is requested only when file upload is enabled and the intent asks for it.
        if (AppConfig.useFileUpload && intent.getBooleanExtra("ROOM_REQ_NOTICE", false)) {
            this.requestNotice();
        }
    }

    /**
     * 외부에서 첨부한 파일 전달
     */
    public synchronized void sendPendingFile() {
        // The file is copied into a new AttachFile, and the original name is taken from the local
        // path. It is sent as type 20 and then cleared, so it goes out only once.
        if (pendingSendItem != null) {
            AttachFile attachFile = new AttachFile();
            attachFile.setContentType(pendingSendItem.getContentType());
            attachFile.setFilePath(pendingSendItem.getLocalFilePath());
            attachFile.setOriginFileName(FileNameUtils.getFileName(pendingSendItem.getLocalFilePath()));
            attachFile.setLocalFilePath(pendingSendItem.getLocalFilePath());
            attachFile.attachStatus = pendingSendItem.attachStatus;
            this.sendSystemMessage(20, null, attachFile);
            pendingSendItem = null;
        }
    }

    /**
     * 파일 ID로 첨부한 파일 전달
     */
    public synchronized void sendPendingFileId() {
        // Unlike sendPendingFile, the file id and original name are kept. It is sent as type 999
        // and cleared afterwards.
        if (pendingRetryItem != null) {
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
    protected ThemeManager.Theme applyTheme() {
        // The decor background follows the theme, and the window flag is set from the inverse of
        // dark mode.
        ThemeManager.Theme theme = super.applyTheme();
        if (getActivity() != null && getActivity().getWindow() != null) {
            Window window = getActivity().getWindow();
            window.getDecorView().setBackgroundResource(theme.getBackgroundResId());
            new WindowInsetsControllerCompat(window, window.getDecorView()).i(!theme.isDarkMode());
        }
        layoutBottom.setBackgroundResource(theme.getBackgroundResId());
        bottomBarLayout.setBackgroundResource(theme.getBackgroundResId());
        inputContainer.setBackgroundResource(theme.getBackgroundResId());
        countText.setTextColor(theme.isDarkMode() ? getResources().getColor(2131100803) : getResources().getColor(2131100802));
        subTitleText.setTextColor(theme.isDarkMode() ? getResources().getColor(2131100803) : getResources().getColor(2131100802));
        EditText input = messageInput;
        if (input != null) {
            input.setTextColor(theme.isDarkMode() ? getResources().getColor(2131100764) : getResources().getColor(2131100763));
            input.setHintTextColor(theme.isDarkMode() ? getResources().getColor(2131100766) : getResources().getColor(2131100765));
        }
        leftDivider.setBackgroundResource(theme.isDarkMode() ? 2131231632 : 2131231628);
        rightDivider.setBackgroundResource(theme.isDarkMode() ? 2131231632 : 2131231628);
        attachImage.setBackgroundResource(theme.isDarkMode() ? 2131231729 : 2131231725);
        optionButton.setBackgroundResource(theme.isDarkMode() ? 2131231657 : 2131231653);
        bottomBar.setBackgroundResource(theme.isDarkMode() ? 2131231185 : 2131231184);
        bottomBar2.setBackgroundResource(theme.isDarkMode() ? 2131231651 : 2131231650);
        View panel = topPanel;
        // topPanelButton is styled only together with topPanel, so it is assumed present whenever
        // the panel is.
        if (panel != null) {
            panel.setBackgroundResource(theme.isDarkMode() ? 2131231199 : 2131231195);
            topPanelButton.setBackgroundResource(theme.isDarkMode() ? 2131231210 : 2131231206);
        }
        return theme;
    }

    /**
     * 외부에서 첨부한 파일리스트 전달
     */
    public synchronized void sendPendingFileList() {
        // Each file is copied into a new AttachFile, and the whole list goes out in one type 999
        // message. The list is then emptied and dropped so it is not sent again.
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

    @Override
    protected void onCheckModeClosed() {
        super.onCheckModeClosed();
        updateCheckModeLayout(false);
    }

    /**
     * 특정 메시지 전달
     */
    public synchronized void sendForwardMessage() {
        // The pending message is removed from the sender by pendingTime, so each one is taken at
        // most once. pendingTime is reset only if posting succeeds; on an exception it keeps its
        // value.
        TalkForwardDto dto = TalkMessageSender.Companion.getInstance().removePendingMessage(pendingTime);
        if (dto != null) {
            try {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = dateMessageFactory.createMessage(roomInfo, currentUser, dto.getMessageDto2());
                messageHandler4.sendMessage(msg);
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
        // For a direct room each message is forwarded one by one; otherwise they go as one batch.
        // The ids are cleared either way.
        if (pendingMessageIds != null && pendingMessageIds.size() > 0) {
            if (this.isDirectRoom) {
                Iterator<Integer> it = pendingMessageIds.iterator();
                while (it.hasNext()) {
                    forwardMyTalk(it.next());
                }
            } else {
                forwardTalks(pendingMessageIds, false);
            }
            pendingMessageIds.clear();
        }
    }

    @Override
    public boolean handleOnBackPressed() {
        // Each open state takes one back press, in this order: input mode, check mode, emoticon
        // panel, reply, edit. true means the press was consumed.
        boolean inputMode = isInputMode;
        if (inputMode) {
            setInputMode(inputMode);
            return true;
        }
        // Check mode is closed here only when checkModeType is positive.
        if (messageAdapter.isCheckMode() && checkModeType > 0) {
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
        AppLogger.error(TAG64, "^^^^^ handleOnBackPressed : this = " + this);
        // With backToFinish set, the room closes without opening the main screen.
        if (backToFinish) {
            closeRoom();
            return false;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(603979776);
        // The main screen reopens on the tab this room was entered from.
        intent.putExtra("TO_TAB", screenName);
        startActivity(intent);
        closeRoom();
        return false;
    }

    /**
     * 공유 데이터 전달
     */
    public synchronized void sendShareData() {
        // The text content goes out first as type 10, then the files as one type 20 message.
        if (pendingMeeting != null) {
            if (!TextUtils.isEmpty(pendingMeeting.getContent())) {
                this.sendSystemMessage(10, pendingMeeting.getContent(), null);
            }
            if (pendingMeeting.getFileList() != null && pendingMeeting.getFileList().size() > 0) {
                final List<AttachFile> attachFileList = new ArrayList<>();
                Iterator<ShareFile> it = pendingMeeting.getFileList().iterator();
                while (it.hasNext()) {
                    ShareFile s = it.next();
                    if (s != null) {
                        AttachFile attachFile = new AttachFile();
                        attachFile.setContentType(s.getContentType2());
                        // Content type 0 is stored through storeImageFromPath before sending;
                        // other types keep their original path.
                        if (attachFile.getContentType() == 0) {
                            attachFile.setFilePath(this.storeImageFromPath(s.getPath2()));
                        } else {
                            attachFile.setFilePath(s.getPath2());
                        }
                        attachFile.setOriginFileName(s.getName2());
                        attachFile.attachStatus = TalkMessage.DownloadState.DELETE;

                        // A disallowed extension or an oversized file shows a toast and returns.
                        // No file is sent, pendingMeeting stays set, and any text was already
                        // sent.
                        if (!FileUtils2.isAllowedExtension(getActivity(), attachFile.getOriginFileName())) {
                            Toast.makeText(getActivity(), getString(2131952479,
                                    FileNameUtils.getExtension(attachFile.getOriginFileName())), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        long maxSize = appSettings.getMaxAttachSize();
                        if (s.getSize2() > maxSize) {
                            Toast.makeText(getActivity(), getString(2131952021,
                                    com.vincent.filepicker.h_2.i(maxSize)), Toast.LENGTH_SHORT)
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
    public void h0(int value) {}

    @Override
    public void m(int page) {
        // The selected page is stored for later use.
        pageIndex = page;
    }

    /**
     * TalkRoomFragment 초기 생성
     *
     * @param bundle Bundle
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Views are set up only after the base class has finished its own activity-created work.
        initViews();
    }
}

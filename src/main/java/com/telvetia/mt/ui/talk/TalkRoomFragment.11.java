package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import talk.factory.TalkDAOFactory;
import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dao.EmoticonRecordStore;
import com.telvetia.mt.dto.Notice;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.notice.PPNOTI003Requester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.talk.PPROOM_EX_RoomExit;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.MentionMenu;
import com.telvetia.mt.ui.component.MenuPopup;
import com.telvetia.mt.ui.component.emoticon.items.EmoticonGroup;
import com.telvetia.mt.ui.component.indicator.AVLoadingIndicatorView;
import com.telvetia.mt.ui.notice.RoomNoticeActivity;
import com.telvetia.mt.ui.talk.adapter.TalkListAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkMessageAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkSideMenuAdapter;
import com.telvetia.mt.ui.talk.menu.AttachMenuItem;
import com.telvetia.mt.utils.OnItemActionListener;
import app.emoticon.EmoticonManager;
import app.emoticon.EmoticonType;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import keyutil.DpUtil;

/**
 * Chat room screen; one onClick dispatcher handles most of its views by id.
 */
@SuppressLint("HandlerLeak")
public class TalkRoomFragment extends AbstractTalkRoomFragment implements ViewTreeObserver.OnGlobalLayoutListener, EmoticonStickerTabView.OnTabSelectedListener, TalkListAdapter.EmoticonSelectListener, View.OnTouchListener
                                                                        ,AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener ,
        View.OnKeyListener {
    private static final String TAG = TalkRoomFragment.class.getSimpleName();
    private LinearLayout rootLayout;
    private ImageView badge30Icon;
    private ImageView imageViewAttach;
    private ImageView imageViewEmoticon;
    private TextView titleView;
    private ImageView attachImage;
    private TextView countText;
    private RelativeLayout layoutBottom;
    private TalkMessage editMessage;
    private RelativeLayout bottomBarLayout;
    private EditText messageInput;
    private View inputContainer;
    private MenuPopup attachMenuPopup;
    private View leftDivider;
    private View bottomBar;
    private View rightDivider;
    private TextView subtitleView;
    private View attachButtonBackground;
    private String roomName;
    private View bottomBar2;
    private RoundedImageView imageViewProfile;
    private View attachPanel;
    private LinearLayout layoutAttachmentList;
    private ScrollView contentScroll;
    private ImageView imageViewPreview;
    private TextView contentText;
    private TextView noticeTitleText;
    private TextView memberCountText;
    private LinearLayout expandLayout;
    private RelativeLayout attachLayout;
    private ImageView emoticonIcon;
    private ViewGroup bottomLayout;
    private CustomEditText messageInput2;
    private Button bottomAction2;
    private TextView sendLabel;
    private LinearLayout actionLayout;
    private ImageButton attachButton;
    private ImageButton attachButton2;
    private LinearLayout layoutBottomBar;
    private TextView emptyStateText;
    private View footerSpacer;
    private View emoticonPanel;
    private LinearLayout layoutMenu;
    private TextView replyNameText;
    private TextView counterText2;
    private ImageButton buttonMenu;
    private LinearLayout inputActionsLayout;
    private TalkSideMenuAdapter messageAdapter2;
    private View editPreviewView;
    private View editCancelButton;
    private TextView editPreviewText;
    private View bottomDivider;
    private int emptyAdapterType;
    private MentionMenu mentionHelper;
    private String screenName = "Talk";
    /**
     * One worker thread, so submitted tasks run one at a time in submission order.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private boolean backToFinish = false;
    private int defaultTabIndex;
    private int emoticonPage;
    private boolean isAutoScroll2;
    private int lastScrollPosition;
    private Button actionButton;
    protected OnItemActionListener itemActionListener;
    View.OnClickListener clickListener;
    View.OnLongClickListener itemLongClickListener;
    private TextWatcher inputWatcher;
    private MenuPopup.OnItemClickListener menuItemClickListener;
    private int landscapeColumns;
    private int inputMode;
    private boolean editMode;

    /**
     * Dispatches by view id; ids not matched here are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.attach_panel) {
            startActivity(new Intent(requireActivity(), TalkBookmarkListActivity.class).putExtra("ROOM_INFO", roomInfo));
        }
        else if (view.getId() == R.id.action_back) {
            updateKeypadVisibility(false);
        }
        else if (view.getId() == R.id.action_current) {
            onCurrentActionClick();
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
            view.setVisibility(View.GONE);
            // The first-unread tid found in onCreate is handed to the reload once, then zeroed so
            // later reloads do not jump back to it.
            unreadTargetTid = lastScrollPosition;
            lastScrollPosition = 0;
            loadMessages(true);
        }
        else if (view.getId() == R.id.talk_root_view) {
            hideInputPanel();
        }
        else if (view.getId() == R.id.action_send) {
            hideInputPanel();
            getRoomController().onActionSend();
        }
        else if (view.getId() == R.id.btn_emoticon_keyboard) {
            setInputMode(isListUpdateEnabled);
        }
        else if (view.getId() == R.id.btn_talk_send) {
            // While editing a message this button does nothing.
            if (!editMode) {
                // An open keyboard switches to keyboard mode and stops here. Otherwise an open
                // emoticon panel is closed, or the input panel is opened.
                if (isImeVisible()) {
                    setupKeyboardMode();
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
            messageAdapter2.updateMenu(BaseFragment.sessionFlag);
            messageAdapter2.toggleDrawer();
            mentionHelper.dismiss();
        }
        else if (view.getId() == R.id.badge_background) {
            setInputMode( isListUpdateEnabled);
        }
        else if (view.getId() == R.id.btn_attach) {
            hideInputPanel();
            // Attach items are rebuilt from the room id on every open.
            attachMenuPopup.setItems(AttachMenuItem.listItems(true, roomInfo.messageId));
            attachMenuPopup.refresh();
            attachMenuPopup.show();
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
                    String contact1 = roomInfo.attachment.getTelNumber();
                    String contact2 = roomInfo.attachment.getMobileNumber();
                    // If either number is empty the other is called directly; with both empty,
                    // contact1 is passed as is. The chooser appears only when both exist.
                    if (StringUtils3.isEmpty(contact1) || StringUtils3.isEmpty(contact2)) {
                        callPhoneNumber(!StringUtils3.isEmpty(contact2) ? contact2 : contact1);
                        return;
                    }
                    String title = getString(R.string.title_select_contact);
                    String[] items = new String[] { contact1, contact2};
                    dialogManager.showListDialog(items, false, (itemView, position, item) -> {
                        // Position -1 means the dialog was cancelled.
                        if (position != -1)  applyTitle(TalkRoomFragment.this, items[position]);
                    }, title, context.getResources().getString(R.string.btn_cancel));
                }
            }
        }
        else if (view.getId() == R.id.attach_preview_view) {
            resetPreview();
        }
        // 채팅 공지사항 더보기 기능 클릭
        else if (view.getId() == R.id.notice_view1) {
            // contentText's tag must hold a Boolean; an unset tag fails on unboxing.
            updatePreview((boolean) contentText.getTag());
        }
        // 채팅방 공지사항 영역
        else if (view.getId() == R.id.notice_view) {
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
                // Only the user who registered the notice gets the confirm dialog; everyone else
                // just clears and refreshes.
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
            // A failed DB update is only logged; the preview is folded regardless.
            try {
                if (roomInfo.notice != null) {
                    roomInfo.notice.setFolding(false);
                    TalkDAOFactory.updateRoomReadOnly(roomInfo, roomInfo.messageId, BaseFragment.sessionFlag);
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
            loadPreview();
        }
        else if (view.getId() == R.id.action_talk_find_next) {
            if (searchResults == null || searchResults.size() == 0) return;
            searchIndex++;

            // Walking past the last result parks searchIndex at size(), one beyond the end, and
            // disables Next. The Prev handler then decrements it back to size()-1.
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
            // Before the first result, Prev asks for the next search page while currentPage <
            // totalPage. It restarts at index 0 with isSearching set; otherwise Prev is disabled.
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
            // Keeps the index inside the list after a page load or a Next overshoot, e.g. size 5
            // and index 7 gives 4.
            if (searchIndex >= searchResults.size()) {
                searchIndex = searchResults.size() - 1;
            }
            searchedMessageId = searchResults.get(searchIndex).talkId;
            scrollToSearchMessage(searchedMessageId, true);
            searchNextButton.setEnabled(true);
        }
        else if (view.getId() == R.id.tv_sub_menu_item) {
            short roomType = roomInfo.roomType;
            // Room type 200 loads project data with a progress dialog. Types 50, 999 and 3 do
            // nothing here.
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

        updateMaxLines();
        // Input layout is recomputed 200 ms after the change so the new layout has settled. It is
        // skipped if activity is null by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                updateInputLayout(TalkRoomFragment.this);
            }
        }, 200L);

        // An open attach popup is refreshed to fit the new configuration.
        if ((attachMenuPopup != null) && attachMenuPopup.isShowing()) {
            attachMenuPopup.refresh();
        }

        // From API 35 edge-to-edge insets replace the manual keyboard height. Below that, a zero
        // stored value means nothing recorded, so the default height for the orientation is used.
        if(Build.VERSION.SDK_INT >= 35) {
            applyEdgeToEdge();
        }
        else {
            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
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

        // ADJUST_RESIZE shrinks the window when the keyboard opens; ALWAYS_HIDDEN keeps the
        // keyboard closed on entry.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // getArguments() must be non-null here; missing keys fall back to false and "Talk".
        backToFinish = getArguments().getBoolean("BACK_TO_FINISH", false);
        screenName = getArguments().getString("TO_TAB", "Talk");
        // A result of 0 or less means no unread target and is not stored. A positive tid is passed
        // on as FIND_UNREAD_MESSAGE_TID.
        lastScrollPosition = findFirstUnreadMessage();
        if (lastScrollPosition > 0) {
            getArguments().putInt("FIND_UNREAD_MESSAGE_TID", lastScrollPosition);
        }

        isRefreshRoom = getArguments().getBoolean("IS_NOTIFICATION", false);
        // Entry from a notification checks the stored login. On any missing value it alerts,
        // broadcasts logout and finishes, and the return skips the options menu and emoticon setup
        // below.
        if (isRefreshRoom) {
            // 로그인 정보가 없으면 자동 로그아웃 처리
            if (!lockSettings.isLoggedIn() || StringUtils3.isEmpty(lockSettings.getLoginId())
                || StringUtils3.isEmpty(lockSettings
                .getLoginToken()) || BaseFragment.sessionFlag <= 0 || lockSettings.getUserSeq() <= 0) {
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
            // On a locked screen the messages are marked read and the read action is sent at once.
            if (((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE))
                    .inKeyguardRestrictedInputMode()) {
                AppLogger.error(TAG, "@@@@@ onCreate() : checkRemoveMessage, processMessageReadAction");
                markMessagesRead();
                sendMessageReadAction();
            }
        }
        
        setHasOptionsMenu(true);

        // 이모티콘 또는 스티커 기본 값 설정
        try {
            // 최근 이모티콘 또는 스티커 설정값이 있다면, 이를 우선한다.
            if (EmoticonRecordStore.getInstance().hasRecord(null)) {
                emoticonPage = 0;
            } else {
                // 최근 이모티콘 또는 스티커 설정값이 없다면 이모티콘을 1순위로 한다.
                List<EmoticonGroup> enabledGroups = EmoticonManager.getInstance().getEnabledGroups();
                // Picks the first EMOTICON-type group, e.g. groups [sticker, emoticon, emoticon]
                // give page 1. With none, the page stays 0.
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

        View view = inflater.inflate(R.layout.item_dialog_point, container, false);
        attachPanel = view.findViewById(R.id.attach_panel);
        attachPanel.setOnClickListener(this);
        inputContainer = view.findViewById(R.id.input_container);
        leftDivider = view.findViewById(R.id.action_send);
        rightDivider = view.findViewById(R.id.btn_emoticon_keyboard);
        attachButtonBackground = view.findViewById(R.id.btn_attach_background);
        bottomBar2 = view.findViewById(R.id.bottom_bar_frame);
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
        // This fragment receives every global layout pass of the root view.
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

        bottomButton = view.findViewById(R.id.badge_background);
        Button bottomMenuButton = view.findViewById(R.id.btn_emoticon_keyboard);

        bottomMenuButton.setOnClickListener(this);
        bottomButton.setBackgroundResource(R.drawable.bg_chat_menu_normal);
        layoutBottom = view.findViewById(R.id.layoutBottom);
        bottomBarLayout = view.findViewById(R.id.layoutBottomBar);
        layoutBottom.setVisibility(View.VISIBLE);
        bottomBarLayout.setVisibility(View.GONE);

        messageInput = view.findViewById(R.id.et_emoticon_search_input);
        searchNextButton = view.findViewById(R.id.action_talk_find_next);
        searchPrevButton = view.findViewById(R.id.action_talk_find_prev);

        messageInput.setOnKeyListener(this);
        searchNextButton.setOnClickListener(this);
        searchPrevButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);

        attachImage = view.findViewById(R.id.action_room_info);
        attachImage.setOnClickListener(this);

        imageViewProfile = view.findViewById(R.id.folding_button);
        imageViewProfile.setOval(true);
        // mutateBackground(true) makes the white background follow the oval shape too.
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
        // notice_view1 is clickable only when useFileUpload is set; otherwise it is hidden, so its
        // onClick branch is unreachable.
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
        attachButton2 = view.findViewById(R.id.btn_attach_sub);
        layoutBottomBar = view.findViewById(R.id.layout_bottom_bar_menu);

        // 테마별 텍스트 색상 적용
        int n = lockSettings.getThemeIndex();
        TypedArray colors = context.getResources().obtainTypedArray(R.array.dark_theme_text);
        emptyStateText = view.findViewById(R.id.empty_string);
        // The second argument is the fallback used when index n has no color.
        emptyStateText.setTextColor(colors.getColor(n, 6));
        AVLoadingIndicatorView progressBar = view.findViewById(R.id.loading_view);
        progressBar.setIndicatorColor(colors.getColor(n, 6));

        messageInput2 = view.findViewById(R.id.message_input);
        messageInput2.setImeBackListener(() -> {
        hideKeypadIfVisible();
        });

        // 하드웨어 키보드 엔터키 처리
        messageInput2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Send fires only on the key-up of a hardware Enter without Shift, so one press
                // sends once. Both halves of a plain Enter return true so the editor never inserts
                // a newline; Shift+Enter returns false and gets a newline.
                boolean isHardware = DpUtil.isHardwareKeyEvent(event);
                if (keyCode == KeyEvent.KEYCODE_ENTER && (event.getAction() == KeyEvent
                        .ACTION_DOWN || event.getAction() == KeyEvent.ACTION_UP) && isHardware) {
                    // Shift 없이 엔터를 떼면 전송, Shift + 엔터는 줄바꿈
                    if  (event.getAction() == KeyEvent.ACTION_UP &&  !event.isShiftPressed()) {
                        // Nothing is sent when the room tag is empty and no item listener is set;
                        // the key is still consumed.
                        boolean skip = TextUtils.isEmpty(getRoomTagFrom(TalkRoomFragment.this)) &&
                                getItemListener(TalkRoomFragment.this) == null;
                        if  (!skip) {
                            onClick(getActionLayout(TalkRoomFragment.this));
                        }
                    }
                    return !event.isShiftPressed();
                } else {
                    // Any other hardware key reloads the room while a request is pending.
                    if (isHardware && hasPendingRequest(TalkRoomFragment.this)) {
                        reloadRoom(TalkRoomFragment.this);
                    }
                }
                return false;
            }
        });

        updateMaxLines();

        // 엔터키로 전송하는 설정일 때 IME 전송 동작 연결
        if (lockSettings.isEnterToSend()) {
            // A multi-line raw input type keeps line wrapping while the IME shows a Send action.
            // NO_EXTRACT_UI avoids the full-screen extract editor in landscape.
            messageInput2.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            messageInput2.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);

            messageInput2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent e) {
                    // e is null for plain IME actions, hence the check. Returning true consumes
                    // the action even when nothing is sent.
                    if (actionId == EditorInfo.IME_ACTION_SEND || (e != null && e.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        // 입력 내용이 있거나 미리보기가 보일 때만 전송
                        boolean isEmpty = StringUtils3.isEmpty(getInputEdit(TalkRoomFragment.this).getText().toString());
                        boolean hasEtalk = getHeaderLayout(TalkRoomFragment.this).getVisibility() == View.VISIBLE;

                        // Sends only when there is text or the header layout is visible.
                        if (!isEmpty || hasEtalk) {
                            showItemDialog(TalkRoomFragment.this, 10, getRoomTagFrom(TalkRoomFragment.this), null);
                        }
                    }
                    return true;
                }
            });
        }

        // setFilters replaces any filters already on the view; input is capped at 4000 characters.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(4000);
        messageInput2.setFilters(filters);
        messageInput2.addTextChangedListener(inputWatcher);

        // 리스너 연결
        messageInput2.setOnTouchListener(this);
        messageInput2.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only vertical scrolling of the editor requests focus handling.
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
        actionLayout.setEnabled(false);
        sendLabel = view.findViewById(R.id.nickname);
        footerSpacer = view.findViewById(R.id.keyboard_footer_spacer);

        // 이모티콘 패널 초기화
        emoticonPanel = view.findViewById(R.id.emoticon_sticker_panel);
        emoticonPanel.setVisibility(View.GONE);
        EmoticonStickerTabView emoticonTabView = emoticonPanel.findViewById(R.id.emoticon_pager);

        // The tab is selected before the listener is attached, so this initial selection does not
        // reach onTabSelected.
        emoticonTabView.selectTab(emoticonPage);
        emoticonTabView.setOnTabSelectedListener(this);

        messageAdapter = new TalkMessageAdapter(activity,
                dialogManager,
                roomInfo,
                clickListener,
                itemLongClickListener,
                itemActionListener);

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

        applyBackgroundTheme();

        View v = initViews(view);


        // The first layout always uses the default keyboard height for the current orientation.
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
            TALKTasRequester tasRequester = new PPROOM_EX_RoomExit(context, null, roomInfo.messageId);
            tasRequester.makeTasRequest();
            onProtocolResult(tasRequester);
        }
        net.quavidex.mqttservice.c_2.d(context);
    }

}

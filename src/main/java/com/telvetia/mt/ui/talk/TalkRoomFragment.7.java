package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.KeywordQuery;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.ShareData;
import com.telvetia.mt.dto.database.MeetingInfo;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.MentionMenu;
import com.telvetia.mt.ui.component.MenuPopup;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.meeting.RTCRootActivity;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkItemAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkSideMenuAdapter;
import com.telvetia.mt.ui.talk.menu.TalkMenuItem;
import com.telvetia.mt.utils.AsyncTaskRunner;
import com.telvetia.mt.utils.TalkMessageUtil;
import talk.factory.TalkDAOFactory;
import invocation.ReplyCallback;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import kotlin.Unit;
import app.mention.MentionSpan;
import app.result.ValueHolder;

@SuppressLint("HandlerLeak")
public class TalkRoomFragment extends AbstractTalkRoomFragment implements ViewTreeObserver.OnGlobalLayoutListener,
        EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.EmoticonSelectListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, View.OnKeyListener {

    private static final String TAG = TalkRoomFragment.class.getSimpleName();

    private static final int MAX_ITEMS = 100;

    private TalkMessage currentTalk;
    private MenuPopup bottomSheet;
    private View bottomBar;
    private String roomName;
    private View noticeView;
    private RoundedImageView imageViewProfile;
    private LinearLayout layoutAttachmentList;
    private ScrollView contentScroll;
    private TextView contentText;
    private LinearLayout expandLayout;
    private CustomEditText messageInput2;
    private LinearLayout inputLayout;
    private TextView statusText;
    private View footerSpacer;
    private View emoticonPanel;
    private TalkSideMenuAdapter messageAdapter2;
    private MentionMenu mentionHelper;
    private String screenName = "Talk";
    private int currentPage4 = 1;
    private int currentPage2 = 0;
    private int gridColumns;
    private Uri cameraImageUri;
    private boolean editMode;
    private boolean isFinished;

    private Comparator<OrgMember> dateComparator;
    private MenuPopup.Listener emoticonListener;
    private TalkItemAdapter.ItemCallback talkItemCallback;
    private int defaultTabIndex;
    private boolean isAutoScroll2;

    private void forwardTalks(final List<Integer> messageIds, final boolean selfOnly) {
        AppLogger.error(TAG, "forwardTalkList call");

        if (isFinished)
            Toast.makeText(context, R.string.wrong_sender_info_error, Toast.LENGTH_SHORT).show();
        else {
            // Set before the background work starts, so a second call while it is set only shows
            // the toast. Nothing in this method clears it.
            isFinished = true;
            // The background loop iterates its own copy, so later changes to the caller's list
            // cannot affect it.
            final List<Integer> copy = new ArrayList<Integer>();
            copy.addAll(messageIds);

            new AsyncTaskRunner().setBackgroundTask(new AsyncTaskRunner.SimpleCallable<String>() {
                @Override
                public String call() {
                    try {
                        for (Integer messageTid : copy) {
                            TalkMessage talkMessage = dateMessageFactory.getMessageById(roomInfo,
                                    currentUser, messageTid);
                            // When selfOnly is true, messages are still loaded but nothing is
                            // posted to the handler.
                            if (!selfOnly) {
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = talkMessage;
                                messageHandler4.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure stops the loop. Messages already posted stay posted, and the
                        // message text is shown as a toast.
                        return e.getMessage();
                    }
                    return null;
                }

            }).executeWithListener(new AsyncTaskRunner.ResultListener<String>() {
                @Override
                public void onResult(String error) {
                    if (!TextUtils.isEmpty(error))
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    // Runs whether or not the task failed, so sending is always unlocked again.
                    setSendLocked(TalkRoomFragment.this, false);
                }
            });
        }
    }


    // Replaces every mention span in the input with its "/@id,name@/" markup.
    private String buildMarkupText() {
        // Works on a copy so the markup never appears in the visible input. Example: "hi #" with a
        // mention span on "#" for id 7 and display name "A" becomes "hi /@7,A@/".
        Editable spannedStr = Editable.Factory.getInstance().newEditable(messageInput2.getText());
        MentionSpan[] mentionSpans = spannedStr.getSpans(0, spannedStr.length(), MentionSpan.class);
        int spanCount = mentionSpans == null ? 0 : mentionSpans.length;
        if (spanCount == 0) {
            return String.valueOf(spannedStr);
        }

        for (int i = 0; i < spanCount; i++) {
            // Spans are read again on every pass because each replacement shifts the offsets of
            // later spans. The pass count is fixed from the first read, so each pass replaces
            // exactly one span, always the first one returned.
            mentionSpans = spannedStr.getSpans(0, spannedStr.length(), MentionSpan.class);
            if (mentionSpans != null && mentionSpans.length > 0) {
                Editable editable = spannedStr;
                MentionSpan mentionSpan = mentionSpans[0];
                int start = editable.getSpanStart(mentionSpan);
                int end = editable.getSpanEnd(mentionSpan);

                // Deleting the whole span range drops the exclusive span, so the next read no
                // longer returns it.
                editable.delete(start, end);
                editable.insert(start, String.format("/@%d,%s@/", mentionSpan.getMention().getId(), mentionSpan.getMention().getDisplayName()));
                AppLogger.error(TAG, "onTextChanged, spanStart:" + start + ", spanEnd:" + end);
            }
        }
        return String.valueOf(spannedStr);
    }

    private void showInputPanel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            footerSpacer.setVisibility(View.VISIBLE);
            emoticonPanel.setVisibility(View.VISIBLE);
            setupViewPager();
        } else {
            // Below API 35 the window must not resize when the emoticon panel takes the keyboard's
            // place.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            footerSpacer.setVisibility(View.VISIBLE);
            emoticonPanel.setVisibility(View.VISIBLE);
            setupViewPager();
        }
    }


    private Uri findMediaUri(String path) {
        Uri uri;
        try {
            // First looks up the row by the path read back from a URL-encoded Uri, then by the raw
            // path. Returns null when neither matches, and the cursor is closed on every path.
            uri = Uri.parse(URLEncoder.encode(path,
                    StandardCharsets.UTF_8.toString()));
        } catch (Exception e) {
            // Fallback for when the charset-based encode throws.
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

    private void showTalkMenu(final TalkMessage talk) {
        final List<TalkMenuItem> items = TalkMenuItem.buildMenuItems(roomInfo, talk, true, sessionFlag);

        // Labels are index-aligned with items, so the selection index maps straight back to a menu
        // item.
        String[] menuList = new String[items.size()];
        for (int i = 0; i < items.size(); ++i)
            menuList[i] = getString(items.get(i).labelResId);

        // Free-text input in the menu dialog is offered only outside my-talk and w2p rooms.
        boolean useInput = !roomInfo.isMyTalk() && !roomInfo.isW2p();
        dialogManager.showListDialog(menuList, useInput, talk.fileName,
                (view, which, menuItem) -> handleMenuSelection(items, talk, view, which, menuItem), message -> sendTalkRequest(talk, message));
    }

    private void hideKeyboardView() {
        emoticonPanel.setVisibility(View.GONE);
    }

    private void updatePreview(boolean expanded) {
        if (!isAdded() || activity == null) return;

        // With no notice, or a folded one, only the folded preview is shown.
        if (roomInfo.notice == null || roomInfo.notice.isFolding()) {
            loadPreview();
            return;
        }

        if (StringUtils3.isEmpty(roomInfo.notice.getMessage()) || isListUpdateEnabled) {
            imageViewProfile.setVisibility(View.GONE);
            layoutAttachmentList.setVisibility(View.GONE);
        } else {
            imageViewProfile.setVisibility(View.GONE);
            layoutAttachmentList.setVisibility(View.VISIBLE);
            // Collapsed mode shows two lines at natural height, and the tag is true. Expanded mode
            // uses an 80 dp scroll box with effectively unlimited lines, and the tag is false.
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

    private void initNewTalk() {
        resetPagingState();
        lastDeliveryTime = 0L;
        messageCount = 0;
        currentPage4 = currentPage;
        currentPage2 = startNum;

        // Placeholder room: messageId -1 marks that it is not stored yet. The room type must be
        // set before isNonDefaultType is checked below.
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

    private void loadPreview() {
        if (!isAdded() || activity == null) return;

        if (roomInfo.notice == null || StringUtils3.isEmpty(roomInfo.notice.getMessage())) {
            imageViewProfile.setVisibility(View.GONE);
            layoutAttachmentList.setVisibility(View.GONE);
            return;
        }

        imageViewProfile.setVisibility(View.VISIBLE);
        layoutAttachmentList.setVisibility(View.GONE);
        // Folding is persisted so the notice stays folded on the next entry. A DAO failure is only
        // logged, and the folded preview still shows.
        try {
            roomInfo.notice.setFolding(true);
            TalkDAOFactory.updateRoomReadOnly(roomInfo, roomInfo.messageId, sessionFlag);
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled())
                e.printStackTrace();
            else
                AppLogger.error(TAG, e.getMessage());
        }
    }

    private void hideKeyboard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            emoticonPanel.setVisibility(View.GONE);
            messageInput2.hideSoftInput(requireActivity().getWindow());
        } else {
            messageInput2.hideSoftInput(requireActivity().getWindow());
            if (emoticonPanel.getVisibility() == View.VISIBLE) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                isAutoScroll2 = true;
                // Below API 35 with the emoticon panel open, ADJUST_NOTHING holds the layout still
                // while the keyboard goes away. After 400 ms resize mode returns and the panel
                // hides, so the list does not jump twice. isAutoScroll2 stays true during that
                // window.
                messageInput2.postDelayed(new Runnable() {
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


    private void hideInputPanel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            footerSpacer.setVisibility(View.GONE);
            emoticonPanel.setVisibility(View.GONE);
            // On API 35 and up the panels are hidden before the keyboard is requested. Older
            // versions request the keyboard first.
            messageInput2.showSoftInput(requireActivity().getWindow());
        } else {
            messageInput2.showSoftInput(requireActivity().getWindow());
            footerSpacer.setVisibility(View.GONE);
            emoticonPanel.setVisibility(View.GONE);
        }
    }


    private void showTalkActions(final TalkMessage message) {
        final List<TalkMenuItem> menuItems = TalkMenuItem.buildMenuItems(roomInfo, message, true, sessionFlag);
        String[] menuList = new String[menuItems.size()];
        for (int i = 0; i < menuItems.size(); ++i)
            menuList[i] = getString(menuItems.get(i).labelResId);

        dialogManager.showSelectDialog(menuList, false, new ListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position, Object item) {
                // -1 means nothing was selected. Only READ_MEMBER and DELETE act here, and any
                // other menu item is ignored.
                if (position != -1) {
                    switch (menuItems.get(position)) {
                        case READ_MEMBER:
                            callOpenReadMemberList(TalkRoomFragment.this, message);
                            break;
                        case DELETE:
                            handleSendResult(TalkRoomFragment.this, roomInfo, message);
                            break;
                    }
                }
            }
        }, getString(R.string.action_message_info), getString(R.string.action_exit), null);
    }

    private void runBackgroundTask(final TalkMessage talkMessage) {
        new BackgroundTask(talkMessage).execute();
    }

    private void addMembers(final String[] memberIds, final ArrayList<OrgMember> members) {
        createRoomWithMembers(memberIds, members, false);
    }

    private void startMeeting(MeetingInfo meetingDto) {
        // Without meeting info, no activity is started.
        if (meetingDto == null) {
            Toast.makeText(context, "meetingDto is null", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getContext(), RTCRootActivity.class);
        // Reuses an existing meeting screen by bringing it to the front instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("A", 1);
        intent.putExtra("ROOM_INFO", roomInfo);
        intent.putExtra("TALK_TID", meetingDto.talkId);
        startActivity(intent);
    }

    @Override
    protected boolean resetRoomState() {
        boolean result = super.resetRoomState();
        if (result) {
            updateRoomTitle();
            updatePreview(false);
            String cryptTalk = LockSettings.getSavedText(roomInfo.messageId);
            // A hidden room, or one with no saved draft, starts empty with arrow-key movement.
            // Otherwise the draft is rebuilt as an Editable so mentions come back as spans.
            if (roomInfo.isHidden || TextUtils.isEmpty(cryptTalk)) {
                messageInput2.setHint(R.string.please_input_msg);
                messageInput2.setMovementMethod(ArrowKeyMovementMethod.getInstance());
                messageInput2.setText("");
            } else {
                Editable spannedStr = TalkMessageUtil.Companion.toEditable(requireContext(), cryptTalk);
                AppLogger.error(TAG, "temp1:" + cryptTalk);
                AppLogger.error(TAG, "temp2:" + spannedStr);
                messageInput2.setText(spannedStr);
            }
        }
        return result;
    }


    @Override
    public void onLoadFinished(Loader<ValueHolder<List<TalkMessage>>> loader, ValueHolder<List<TalkMessage>> data) {
        super.onLoadFinished(loader, data);

        // FIND_MESSAGE_TID wins over FIND_UNREAD_MESSAGE_TID. Both are reset to -1 first so a
        // later reload does not scroll again.
        int findedMessageID = getArguments() == null ? -1 : getArguments().getInt("FIND_MESSAGE_TID", -1);
        if (findedMessageID != -1) {
            getArguments().putInt("FIND_MESSAGE_TID", -1);
            getArguments().putInt("FIND_UNREAD_MESSAGE_TID", -1);

            final int targetId = findedMessageID;
            // Delayed 500 ms so the loaded list is laid out before the scroll search starts. A
            // found message scrolls with isScrollPending false.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollTargetId = targetId;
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
                        // An unread target scrolls with isScrollPending true and also places the
                        // unread marker on that message.
                        isScrollPending = true;
                        messageAdapter.setUnreadMarkerId(scrollTargetId);
                        sendScrollSearchMessage(true);
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void initViews() {
        mentionHelper = new MentionMenu(requireActivity(), getView().findViewById(R.id.mentionList), new ReplyCallback<OrgMember, KeywordQuery, Unit>() {
            @Override
            public Unit onReply(OrgMember orgMember, KeywordQuery keywordQuery) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("#");

                // The one-character "#" carries the mention span. It replaces the typed query from
                // offset to limit, and a trailing space ends the mention.
                spannableStringBuilder.setSpan(new MentionSpan(requireContext(), orgMember), 0, 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageInput2.getText().delete(keywordQuery.getOffset(), keywordQuery.getLimit());
                // Link movement is needed for the inserted span to react to taps. resetRoomState
                // switches back to arrow-key movement for an empty input.
                messageInput2.setMovementMethod(LinkMovementMethod.getInstance());
                messageInput2.getText().insert(keywordQuery.getOffset(), spannableStringBuilder);
                messageInput2.append(" ");
                return null;
            }
        });


        messageAdapter2 = new TalkSideMenuAdapter(getContext(), getView().findViewById(R.id.layout_drawer_parent), getView().findViewById(R.id.talk_right_drawer), () -> {
            return getRoomInfo();
        }, emoticonListener, dialogManager);
        bottomBar.setVisibility(View.GONE);
        roomName = null;

        bottomSheet = new MenuPopup(getActivity(), getView().findViewById(R.id.main_layout), emoticonListener);

        requestFlags = getArguments().getInt("TALK_TID", 0);
        // Any positive TALK_TID marks a refresh as pending.
        if (requestFlags > 0)
            isRefreshPending = true;

        pendingMessageIds = getArguments().getIntegerArrayList("TALK_TIDS");
        pendingSendItem = (AttachFile) getArguments().getParcelable("TALK_FILE");
        pendingRetryItem = (AttachFile) getArguments().getParcelable("TALK_FILE_ID");
        pendingItems = getArguments().getParcelableArrayList("TALK_FILE_IDS");
        pendingTime = getArguments().getLong("TALK_FORWARD_ID", 0);

        pendingMeeting = (ShareData) getArguments().getSerializable("TALK_SHARE_DATA");

        // True when the fragment was opened with something to deliver: a message id, ids, a file,
        // file ids or share data.
        boolean initFromLocation = requestFlags != 0 || (pendingMessageIds != null && pendingMessageIds.size() > 0) ||
                pendingSendItem != null || pendingRetryItem != null ||
                (pendingItems != null && pendingItems.size() > 0) || pendingMeeting != null;


        isDirectRoom = getArguments().getBoolean("IS_MYTALK", false);
        // A new room is set up when there is no room or its id is negative, except for -999, which
        // is kept and reset like a stored room.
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

                // Without parcelled members, they are rebuilt from parallel string arrays indexed
                // by memberIds. Each of those arrays must be at least as long as memberIds.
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
                createRoomWithMembers(memberIds, members, initFromLocation);
            }
        } else {
            // If the room can no longer be restored, only the dialog is shown. enterRoom and the
            // loaders below are not reached.
            if (!resetRoomState()) {
                dialogManager.showMessageDialog(context.getResources()
                                .getString(R.string.talk_leave_or_delele_message),
                        context.getResources().getString(R.string.alert), onDismissListener);
                return;
            }
        }

        enterRoom();

        isLoading = true;
        AppLogger.debug(TAG, "^^^^^ init getLoaderManager().initLoader CallItem, this = " + this);

        requestAddressIfNeeded();
        requestRoomInfo();
        updateKeypadVisibility(true);
        hideAttachPanel();
        refreshButtons();

        // Announces the entered room locally with an empty TalkMessage and no reordering of the
        // list.
        Intent intent = new Intent(context, MTBroadcastReceiver.class);
        intent.setAction("com.wemeets.meettalk.action.TALK_ROOM_INFO_REQUEST_ACTION");
        intent.putExtra("ROOM_INFO", roomInfo);
        intent.putExtra("TALK_INFO", new TalkMessage());
        intent.putExtra("IS_LIST_CHANGE_ORDER", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        messageAdapter2.updateMenu(sessionFlag);
    }

}

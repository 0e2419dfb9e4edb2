package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.method.ArrowKeyMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.ui.UiMessenger;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.MessageTextUtils;
import com.telvetia.mt.core.utils.SearchUtils;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.KeywordQuery;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.notice.PPNOTI001Requester;
import com.telvetia.mt.protocol.talk.PPROOM006Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.repository.TalkCache;
import com.telvetia.mt.service.TalkSyncService;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.MentionMenu;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.menu.AttachMenuItem;
import com.telvetia.mt.ui.talk.menu.RoomMenuItem;
import com.telvetia.mt.utils.AsyncTaskRunner;
import com.telvetia.mt.utils.ContentFormatter;
import com.telvetia.mt.utils.ResultCallback;
import com.telvetia.mt.utils.img.ImageLoader;
import app.emoticon.DefaultEmoticon;
import app.emoticon.Emoticon;
import talk.factory.TalkDAOFactory;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 대화방 화면
 */
@SuppressLint("HandlerLeak")
public class TalkRoomFragment extends AbstractTalkRoomFragment
        implements ViewTreeObserver.OnGlobalLayoutListener, EmoticonStickerTabView.OnTabSelectedListener,
        EmoticonGridAdapter.EmoticonSelectListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        View.OnClickListener, ViewPager.OnPageChangeListener, View.OnKeyListener {
    private static final String TAG = TalkRoomFragment.class.getSimpleName();
    private String screenName = "Talk";
    private boolean isFinished;

    private TalkMessage editMessage;
    private TalkMessage currentTalk;
    private MentionMenu mentionHelper;

    private ImageView emoticonIcon;
    private EditText messageInput;
    private CustomEditText messageInput2;
    private RelativeLayout bottomBarLayout;
    private RelativeLayout searchLayout;

    private ImageButton attachButton;

    private View bottomView;
    private View editPreviewView;
    private TextView editPreviewText;
    private LinearLayout inputActionsLayout;

    private RelativeLayout layoutBottom;
    private LinearLayout rootLayout;

    private LinearLayout layoutMenu;
    private ImageButton buttonMenu;
    private TextView replyNameText;
    private TextView replyContentText;
    private TextView counterText;
    private ViewGroup attachmentContainer;

    private int emoticonPage;
    /**
     * Insertion-ordered and free of duplicates, so adding an id twice keeps its first position.
     */
    private LinkedHashSet<String> pendingIds = new LinkedHashSet<>();
    private Emoticon itemListener;

    private boolean backToFinish = false;

    private View emoticonPanel;
    private View footerSpacer;
    private int inputMode;
    private int lastScrollPosition;

    /**
     * Returns the saved portrait keyboard height from the activity's preferences. It falls back to
     * the emoticon_height dimension, truncated to int, when nothing is saved or the fragment has
     * no activity.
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

    private void refreshSendState(TalkRoom room, TalkMessage message) {
        try {
            TalkDAOFactory.removeMessage2(message.talkId, BaseFragment.hostKey);
            // A one-element array carrying the same id as the scalar argument. Both forms are sent
            // in the update.
            int[] talkIds = new int[1];
            int talkId = talkIds[0] = message.talkId;
            UiMessenger.sendUpdate(1049889, room.messageId, talkId, room, talkIds);

            // Recomputes the room summary from the newest message still stored, after the removal
            // above. When no message is left, the summary text is cleared instead.
            TalkMessage lastMessage = TalkDAOFactory.getLastMessageInfo2(roomInfo.messageId, BaseFragment.hostKey);
            if (lastMessage != null) {
                roomInfo.unreadCount = lastMessage.message;
                roomInfo.lastCategory = lastMessage.category;
                roomInfo.lastDisplayType = lastMessage.displayType;
                roomInfo.messageType = lastMessage.contentType;
                roomInfo.setText(context);
            } else {
                roomInfo.unreadCount = "";
                roomInfo.displayText = "";
            }

            UiMessenger.sendUpdate(1049875, roomInfo.messageId, 0, roomInfo, lastMessage);
            reloadMessages(false, false, null);
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    private void requestMessageDelete(TalkRoom room, TalkMessage message) {
        dialogManager.showConfirm(context.getResources().getString(R.string.delete_talk), getString(
                AppConfig.useFileUpload ? R.string.confirm_delete_talk_item : R.string.confirm_delete_talk_room),
                new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // AppConfig.useFileUpload picks both the confirm text and the protocol.
                        // One protocol deletes the single message by talkId, the other acts on the
                        // whole room. Each reply arrives through networkHandler.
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

                    // Dismissing without confirming sends nothing.
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
    }

    private void startMessageDeleteConfirm(TalkRoom room, TalkMessage message) {
        AppLogger.error(TAG, "longTabMessageDeleteConfirm getFirstVisiblePosition : "
                + messageListView.getFirstVisiblePosition() + ", total size : " + messageAdapter.getCount());

        // Bottom of the message's row when it is among the first ten visible rows, else 0
        int itemOffset = 0;
        for (int index = messageListView.getFirstVisiblePosition(); index < messageListView.getFirstVisiblePosition() + 10
                && index < messageAdapter.getCount() - 1; index++) {
            if (messageAdapter.getItem(index).talkId == message.talkId) {
                ViewGroup view = (ViewGroup) messageAdapter.getChildViews().get(index);
                itemOffset = view.getBottom();

                break;
            }
        }

        // The paging fields are static state of AbstractTalkRoomFragment. They are passed so the
        // opened activity can rebuild the same page, with itemOffset locating the row on screen.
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

    private void openMessageRetrieve(TalkRoom room) {
        // Uses the first visible row as the anchor. This needs a non-empty list and a child view
        // already held at that position.
        TalkMessage message = messageAdapter.getItem(messageListView.getFirstVisiblePosition());
        ViewGroup view = (ViewGroup) messageAdapter.getChildViews().get(messageListView.getFirstVisiblePosition());
        int itemOffset = view.getBottom();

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

    private String buildRoomTag(boolean show) {
        // Returns "hostKey:name:show" or "hostKey:name:hide", for example "7:A:show". It returns
        // an empty string when no room is loaded or the room id is not positive.
        if (roomInfo != null && roomInfo.messageId > 0) {
            OrgMember user = currentUser;
            // In anonymous rooms, the name comes from the room's member entry in TalkCache rather
            // than from currentUser.
            if (roomInfo.isAnonymous()) {
                user = TalkCache.Companion.getInstance().getMember(roomInfo.messageId, currentUser.getId());
            }

            String name = user.getName();
            return BaseFragment.hostKey + ":" + name + (show ? ":show" : ":hide");
        }

        return "";
    }

    private void leaveRoom() {
        // The layout listener is removed before finishing so no more global-layout callbacks reach
        // this fragment while it is closing.
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (timeSetTask != null) {
            timeSetTask.cancel();
            timeSetTask = null;
        }

        UiMessenger.sendUpdate(1049896, 0, 0, null, null);
        activity.finish();
    }

    private void setReplyMessage(boolean entry, TalkMessage message) {
        TalkMessage previous = currentTalk;
        if (previous != null) {
            int previousRoomId = previous.roomId;
            int roomId = roomInfo.messageId;
        }

        currentTalk = message;
        if (entry) {
            // When the list is in search mode, this call passes true, which returns the bottom bar
            // to input mode before the reply preview is filled in.
            if (isListUpdateEnabled) {
                setInputMode(isListUpdateEnabled);
            }

            final ImageView imageView = (ImageView) getView().findViewById(R.id.imgReplyView);
            imageView.setVisibility(View.GONE);
            layoutMenu.setVisibility(View.VISIBLE);

            replyNameText.setText(message.senderInfo.getName() + " " + message.senderInfo.getPosition());

            String messageText = message.message;
            if (message.displayType == 50) {
                messageText = message.quote.items.get(0).getOriginFileName();
            } else if (message.displayType == 51) {
                messageText = message.displayMessage;
            } else if (message.displayType == 20) {
                AttachFile fileInfo = message.fileInfo;
                // For content type 12 the message holds a file list, and only the first file is
                // previewed.
                if (message.contentType == 12) {
                    fileInfo = message.fileList.get(0);
                }
                switch (fileInfo.getContentType()) {
                    case 0: {
                        final String originThumb = fileInfo.getOriginThumb();
                        imageView.setVisibility(View.VISIBLE);
                        // The thumbnail path is stored as the view tag. A load that finishes after
                        // another reply has been selected then finds a different tag and leaves
                        // the image alone.
                        imageView.setTag(fileInfo.getOriginThumb());

                        ImageLoader.Companion.getInstance().load(fileInfo.getOriginThumb())
                                .setCallback(new ImageLoader.LoadCallback() {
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
                if ("TALK_TODO_REG".equals(message.talkData.getActionCode())) {
                    messageText = message.displayMessage;
                } else if ("TALK_TODO_SHARE".equals(message.talkData.getActionCode())) {
                    messageText = message.displayMessage;
                } else if ("TALK_TODO_MOD".equals(message.talkData.getActionCode())) {
                    messageText = getString(R.string.update_todo_message);
                } else if ("TALK_TODO_DELETE".equals(message.talkData.getActionCode())) {
                    messageText = getString(R.string.delete_todo_message);
                } else if ("TALK_TODO_ALARM".equals(message.talkData.getActionCode())) {
                    messageText = getString(R.string.register_todo_alarm_message);
                }
            } else if (message.displayType == 54) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.user_choice);
                messageText = message.talkData.getTodoTitle();
            } else if (message.displayType == 55) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.file_document);
                messageText = message.talkData.getTodoContent();

            }

            // The preview text is cut to at most 100 characters before formatting. Null text
            // passes through unchanged.
            if (messageText != null && messageText.length() > 100) {
                messageText = messageText.substring(0, 100);
            }
            replyContentText.setText(ContentFormatter.Companion.formatDisplayText(requireContext(), 2,
                    MessageTextUtils.toDisplayText(messageText), null, null));

            attachButton.setVisibility(View.GONE);
            buttonMenu.setVisibility(View.VISIBLE);
            inputActionsLayout.setVisibility(View.GONE);

            resetPreview();

            messageInput2.setHint(R.string.reply_message_input_hint);
            // Focus and the keyboard are requested 200 ms later, after the visibility changes
            // above have been processed.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    TalkRoomFragment.getMessageInputOf(TalkRoomFragment.this).requestFocus();
                    TalkRoomFragment.showKeyboardOf(TalkRoomFragment.this);
                }
            }, 200);
        } else {
            layoutMenu.setVisibility(View.GONE);
            replyNameText.setText("");
            replyContentText.setText("");

            attachButton.setVisibility(View.VISIBLE);
            buttonMenu.setVisibility(View.GONE);
            inputActionsLayout.setVisibility(View.VISIBLE);

            messageInput2.setHint(R.string.mail_body_input);
            messageInput2.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        }

        // The reply state is passed as the first flag and edit is always false, so reply and edit
        // never show as active together here.
        updateSendButtons(entry, false);
    }

    private void setEditingMessage(boolean entry, TalkMessage message) {
        // Stored even when leaving edit mode, so editMessage becomes whatever is passed, normally
        // null.
        editMessage = message;

        if (entry) {
            // Entering edit mode first closes any open reply, so only one of the two modes is
            // active.
            setReplyMessage(false, null);
            // Same reverse flag as in setReplyMessage: passing the current true value leaves
            // search mode before the edit preview is shown.
            if (isListUpdateEnabled) {
                setInputMode(isListUpdateEnabled);
            }

            Editable editable = ContentFormatter.Companion.formatEditable(requireContext(), message.message);

            editPreviewView.setVisibility(View.VISIBLE);
            editPreviewText.setText(editable);

            messageInput2.setText(editable);
            // Puts the cursor after the last character of the text being edited.
            messageInput2.setSelection(messageInput2.length());

            attachButton.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
            inputActionsLayout.setVisibility(View.GONE);

            resetPreview();

            messageInput2.setHint(R.string.message_edit_input_hint);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    TalkRoomFragment.getMessageInputOf(TalkRoomFragment.this).requestFocus();
                    TalkRoomFragment.showKeyboardOf(TalkRoomFragment.this);
                }
            }, 200);
        } else {
            editPreviewView.setVisibility(View.GONE);
            editPreviewText.setText("");

            attachButton.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
            inputActionsLayout.setVisibility(View.VISIBLE);

            // Leaving edit mode clears the input, including any text typed during the edit.
            messageInput2.setText("");
            messageInput2.setHint(R.string.mail_body_input);
            messageInput2.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        }

        updateSendButtons(false, entry);
    }

    private void sendStickerMessage(Emoticon emoticon) {
        bottomBarLayout.setVisibility(View.VISIBLE);
        // The old image and background are cleared first, because the two emoticon kinds are drawn
        // through different properties. Otherwise the previous sticker could remain under the new
        // one.
        emoticonIcon.setImageDrawable(null);
        emoticonIcon.setBackground(null);
        // Default emoticons are animated and loaded as a GIF through Glide. Other kinds are set as
        // a background resource.
        if (emoticon instanceof DefaultEmoticon) {
            Glide.with(requireContext()).asGif()
                    .listener(new RequestListener<GifDrawable>() {
                        // Both listener methods return false so Glide still handles failure and
                        // display itself.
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
        // The selected emoticon is kept here until it is sent or cleared.
        this.itemListener = emoticon;

        this.updateMenuState();
    }

    private void changeEmoticonHeight(int height) {
        AppLogger.error(TAG, "changeEmoticonHeight, height : " + height);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emoticonPanel.getLayoutParams();
        // Non-positive heights are ignored, and an unchanged height skips a new layout pass.
        if (height > 0 && layoutParams.height != height) {
            layoutParams.height = height;
            emoticonPanel.setLayoutParams(layoutParams);
        }
    }

    /**
     * Despite its name, the flag works in reverse: true leaves search mode and restores the input
     * bar, false enters search mode. It stores the inverse in isListUpdateEnabled, so callers that
     * pass isListUpdateEnabled while it is true switch back to input mode.
     */
    private void setInputMode(boolean mode) {
        isListUpdateEnabled = !mode;
        messageAdapter.setSelectionMode(isListUpdateEnabled);

        if (isListUpdateEnabled) {
            hideInputPanel();

            layoutBottom.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);

            messageInput.setText("");
            messageInput.requestFocus();

            setNavigationState(1);

            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                    InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            attachmentContainer.setVisibility(View.GONE);
        } else {
            // Leaving search mode resets the keyword, the index (to -1) and the matched message
            // id, and clears the adapter highlight.
            searchKeyword = "";
            searchIndex = -1;
            searchedMessageId = 0;

            messageAdapter.setSearchIndex(0);
            messageAdapter.setSearchKeyword(searchKeyword);

            hideInputPanel();

            layoutBottom.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);

            // The attachment area stays hidden in rooms of type 3.
            if (this.roomInfo.roomType == 3) {
                attachmentContainer.setVisibility(View.GONE);
            } else {
                attachmentContainer.setVisibility(View.VISIBLE);
            }
        }

        if (this.roomInfo.notice != null) {
            // The counter's tag holds the notice preview's expanded state as a Boolean. It
            // defaults to false the first time so the cast below cannot fail.
            if (this.counterText.getTag() == null) {
                this.counterText.setTag(Boolean.FALSE);
            }
            updatePreview(((Boolean) this.counterText.getTag()).booleanValue());
        }
    }

    private void updateMentionList() {
        // Anonymous rooms without a server id and rooms of kind 0 never show mention suggestions.
        if (this.roomInfo.isAnonymous() && this.roomInfo.messageId <= 0) {
            return;
        }

        if (this.roomInfo.roomKind == 0) {
            return;
        }

        KeywordQuery query = parseMention(this.messageInput2.getText().toString(),
                this.messageInput2.getSelectionStart());
        if (query != null) {
            String[] ids = this.roomInfo.getMemberIds();
            if (ids != null) {
                List<OrgMember> items = new ArrayList<>();
                for (String id : ids) {
                    try {
                        // The current user is never offered as a mention target.
                        if (Integer.parseInt(id) != BaseFragment.hostKey) {
                            OrgMember member = TalkDAOFactory
                                    .getMessageInfoInRoom(this.roomInfo.messageId, Integer.parseInt(id));
                            // An empty keyword, as right after the mention trigger, lists every
                            // other member. Otherwise names are filtered through
                            // SearchUtils.matches.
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

                // An empty result closes the menu rather than showing an empty one.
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

    private void requestTimeMachine() {
        this.dialogManager.showProgress();

        // The sync runs on a background thread. Its callbacks switch to the UI thread before
        // touching dialogs or views.
        new AsyncTaskRunner().setBackgroundTask(new AsyncTaskRunner.ResultSupplier() {
            @Override
            public Object call() {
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
                                // After a network error the room is closed once the message is
                                // dismissed.
                                dialogManager.showMessage(message, new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        TalkRoomFragment.closeRoomOf(TalkRoomFragment.this);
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

                                // Result 0 shows an up-to-date toast and reopens the conversation
                                // with a notice request. Result 1 shows a text-only alert. Any
                                // other result only hides the progress dialog.
                                if (result.intValue() == 0) {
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

                                    UiMessenger.sendUpdate(524301, 0, 0, null, null);
                                } else if (result.intValue() == 1) {
                                    dialogManager.showAlert(getString(R.string.current_room_type_is_only_text),
                                            getString(R.string.close));
                                }

                            }
                        });
                    }
                });

                return null;
            }
        }).execute2();
    }

    private void showEmoticonPanel() {
        // On API 35 and above, the panel is shown first and the keyboard hidden last. The
        // soft-input mode and the footer spacer are left unchanged.
        if (Build.VERSION.SDK_INT >= 35) {
            emoticonPanel.setVisibility(View.VISIBLE);
            refreshInputLayout();
            messageInput2.hideKeyboard(requireActivity().getWindow());
            return;
        }
        // ADJUST_NOTHING is set before the keyboard is hidden, so the window is not resized when
        // the keyboard closes. The spacer and panel then fill that space.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        messageInput2.hideKeyboard(requireActivity().getWindow());
        footerSpacer.setVisibility(View.VISIBLE);
        emoticonPanel.setVisibility(View.VISIBLE);
        refreshInputLayout();
    }

    private void requestRoomInfo() {
        // The reply is handled through networkHandler like the other protocol requests in this
        // class.
        TALKTasRequester requester = new PPTALK103Requester(this.context, this.networkHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    // Static accessors used by the nested classes
    static void setFinishedOf(TalkRoomFragment fragment, boolean finished) {
        fragment.isFinished = finished;
    }

    static void setInputModeValueOf(TalkRoomFragment fragment, int mode) {
        fragment.inputMode = mode;
    }

    static void leaveRoomOf(TalkRoomFragment fragment) {
        fragment.leaveRoom();
    }

    static void setEditingMessageOf(TalkRoomFragment fragment, boolean entry, TalkMessage message) {
        fragment.setEditingMessage(entry, message);
    }

    static void setReplyMessageOf(TalkRoomFragment fragment, boolean entry, TalkMessage message) {
        fragment.setReplyMessage(entry, message);
    }

    static void onAttachMenuSelectedOf(TalkRoomFragment fragment, AttachMenuItem item) {
        fragment.onAttachMenuSelected(item);
    }

    static boolean handleMessageLongClickOf(TalkRoomFragment fragment, View view, TalkMessage message,
                                            Runnable runnable) {
        return fragment.handleMessageLongClick(view, message, runnable);
    }

    static void resetPreviewOf(TalkRoomFragment fragment) {
        fragment.resetPreview();
    }

    static void copyToClipboardOf(TalkRoomFragment fragment, Context context, String text) {
        fragment.copyToClipboard(context, text);
    }

    static String storeImageFromUriOf(TalkRoomFragment fragment, Uri uri) {
        return fragment.storeImageFromUri(uri);
    }

    static void clearMessagesAndRefreshOf(TalkRoomFragment fragment) {
        fragment.clearMessagesAndRefresh();
    }

    static void refreshRoomOf(TalkRoomFragment fragment) {
        fragment.refreshRoom();
    }

    static void refreshInputLayoutOf(TalkRoomFragment fragment) {
        fragment.refreshInputLayout();
    }

    static void onRoomMenuSelectedOf(TalkRoomFragment fragment, RoomMenuItem item) {
        fragment.onRoomMenuSelected(item);
    }

    static void forwardMyTalkOf(TalkRoomFragment fragment, int position) {
        fragment.forwardMyTalk(position);
    }

    static void forwardTalkOf(TalkRoomFragment fragment, int page, boolean backward) {
        fragment.forwardTalk(page, backward);
    }

    static String getRoomTagOf(TalkRoomFragment fragment) {
        return fragment.getRoomTag();
    }

}

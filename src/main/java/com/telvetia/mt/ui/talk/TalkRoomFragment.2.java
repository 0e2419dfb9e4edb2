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
import com.telvetia.mt.utils.FileUtils;
import com.telvetia.mt.utils.OnItemActionListener;
import talk.factory.TalkDAOFactory;
import java.io.File;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import net.quavidex.mqttservice.MQTTServiceCommand;
import net.quavidex.mqttservice.MQTTServiceReceiver;
import search.SearchInfo;

@SuppressLint("HandlerLeak")
public class TalkRoomFragment extends AbstractTalkRoomFragment
        implements ViewTreeObserver.OnGlobalLayoutListener, EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.EmoticonSelectListener, View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, View.OnKeyListener {

    private static final int MAX_ITEMS = 100;
    private static final String mentionPrefix = "@";

    private View bottomView;
    private View footerSpacer;
    private String screenName = "Talk";
    /**
     * LinkedHashSet keeps insertion order and holds each id once.
     */
    private LinkedHashSet<String> pendingIds = new LinkedHashSet<>();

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
            // Only topics under this prefix are handled; everything else is dropped before the
            // payload is decoded. The watcher below publishes typing status to this prefix plus
            // the room's messageId.
            if (!topic.startsWith("m-talk/silvy/")) {
                AppLogger.error(TAG, "NOT TOPIC_PREFIX ");
                return;
            }
            AppLogger.error(TAG, "New message on " + topic + ":  " + new String(payload));

            // payload: sender id, display key, show/hide action
            String[] array = (new String(payload)).split(":");
            // The payload must split into exactly three parts, or it is ignored. A key containing
            // ':' gives four parts. Because String.split drops trailing empty strings, "12:abc:"
            // gives only two parts, so it is also ignored.
            if (array.length == 3) {
                String id = array[0];
                String key = array[1];
                String action = array[2];

                // 본인의 메세지가 아니라면..
                if (!Integer.toString(getCurrentUserId()).equals(id)) {
                    // Any action other than "show", including an unknown one, removes the key.
                    if ("show".equals(action)) {
                        getSelectedItemKeys(TalkRoomFragment.this).add(key);
                    } else {
                        getSelectedItemKeys(TalkRoomFragment.this).remove(key);
                    }

                    // With keys "a" and "b" the title gets "a, b". When nothing is left, the
                    // bottom layout is set INVISIBLE, so it still takes its space.
                    if (getSelectedItemKeys(TalkRoomFragment.this).size() > 0) {
                        getBottomLayout(TalkRoomFragment.this).setVisibility(View.VISIBLE);
                        getTitleText(TalkRoomFragment.this).setText(getString(R.string.talk_title_multi_select, TextUtils.join(", ", getSelectedItemKeys(TalkRoomFragment.this))));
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

    private int lastScrollPosition = 0;
    private int editCount = 1;
    private SearchInfo searchInfo = null;
    private int selectedTabIndex = 0;
    private Uri captureUri = null;
    private boolean isSearchComplete = false;
    private boolean isFirstLoad = true;
    private boolean isEmoticonShown = false;
    private int scrollOffset = 0;
    private Button actionButton = null;
    private boolean isPaused = false;

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    protected OnItemActionListener linkHandler = this::onTextLinkClick;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows carry their adapter position as an Integer tag; views without one are ignored.
            if (v.getTag() == null) {
                return;
            }

            int position = (Integer) v.getTag();
            // A position can go stale after the list shrinks, so it is rechecked against the
            // current count.
            if (position >= messageAdapter.getCount()) {
                return;
            }

            TalkMessage talk = messageAdapter.getItem(position);

            // Taps are ignored while a dialog is showing.
            if (null == talk || dialogManager.isShowing()) {
                return;
            }

            // Text links mark the view under the R.string.web_view tag key, so a link tap does not
            // also run a message action.
            if ("LINK_CLICK".equals(v.getTag(R.string.web_view))) {
                AppLogger.debug(getLogTag(), "mClickListener ==> link click!");
                return;
            }

            // The runnable re-enters this same handler with the same view, so dispatchMessageTouch
            // can replay the click later. When it returns true, nothing below runs.
            boolean consume = dispatchMessageTouch(TalkRoomFragment.this, v, talk, () -> TalkRoomFragment.this.clickListener.onClick(v));
            if (consume) {
                return;
            }

            AppLogger.debug(getLogTag(), "mClickListener ==> position:" + position + ", tid:" + talk.talkId);
            AppLogger.debug(getLogTag(), "mClickListener ==> mAdapter.size():" + messageAdapter.getCount());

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
                // Tapping your own id opens your settings profile; anyone else opens the detail
                // dialog. Both get the same extras.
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
                    // The attachment comes from a second tag. Any failure building the intent,
                    // such as a missing tag, is only printed.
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
                callUpdateRoom(TalkRoomFragment.this, talk.quote);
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
                // 회의 시작
                if ("TYPE_MEETING_START".equals(talk.talkData.getTalkType()) && talk.talkData.getMeetingId() > 0) {
                    callUpdateRoom(TalkRoomFragment.this, TalkDAOFactory.getMemberInfo(talk.talkData.getMeetingId()));
                }
                // 회의 종료
                if ("TYPE_MEETING_CLOSE".equals(talk.talkData.getTalkType()) && talk.talkData.getMeetingId() > 0) {
                    startActivity(OfflineInboxFileViewerActivity.createIntent(context, InboxType.MEETING, talk.talkData.getMeetingTitle(), talk.talkId, 0, 0, talk.fileCount, -1, true));
                }
            } else if (v.getId() == R.id.more_layout) {
                // Hide the load-more row first, then bump the page before restarting the loader so
                // the loader reads the new page. currentPage is static, so every instance shares
                // it.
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
                // messageHandler4, with the position in arg1 and the talkId in arg2.
                if (talk.kind == 204) {
                    Toast.makeText(context, R.string.talk_file_is_sending, Toast.LENGTH_SHORT).show();
                } else {
                    Message message = new Message();
                    message.what = 3;
                    message.arg1 = position;
                    message.arg2 = talk.talkId;
                    messageHandler4.sendMessage(message);
                }
            } else if (v.getId() == R.id.sender_image || v.getId() == R.id.sender_position) {
                if (!roomInfo.isAnonymous() && !messageAdapter.isCheckMode() && !isLandscapeSize(context)) {
                    // Room kind 0 turns off the talk option in the profile dialog.
                    boolean isTalkDisable = roomInfo.roomKind == 0;

                    OrgMember profile = talk.senderInfo;
                    // This changes the message's own senderInfo object, not a copy.
                    profile.setType((short) 0);

                    Intent intent = new Intent(context, OrganizationDetailDialog.class);
                    intent.putExtra("PROFILE_DATA", profile);
                    intent.putExtra("IS_TALK_DISABLE", isTalkDisable);

                    // Room type 3 also passes the receive-only flag.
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
                    // Content type 1 either streams through an external player (auto-login) or
                    // opens through OfflineHandler. All other types go to the inbox viewer.
                    if (talk.fileInfo.getContentType() == 1) {
                        if (AppConfig.useAutoLogin) {
                            try {
                                FileUtils.playMedia(getActivity(), talk.fileInfo.getOriginFileName(), talk.fileInfo.getPcDownUrl());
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
                if (AppConfig.useAutoLogin) {
                    if (!messageAdapter.isCheckMode() && talk.kind != 204) {
                        AttachFile attachFile = talk.fileInfo;
                        // 다운로드 중이면 클릭을 막아야 한다..
                        if (attachFile.attachStatus != TalkMessage.DownloadState.DOWNLOADING) {
                            // 파일이 존재하는지 여부 판단
                            String path = attachFile.getLocalFilePath();
                            // A file that already exists is opened directly, with no permission
                            // request.
                            if (new File(path).exists()) {
                                callOpenLink(TalkRoomFragment.this, path);
                                return;
                            }

                            // Otherwise the download runs only after write permission is granted;
                            // a denial does nothing.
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
                    // The first dismiss listener runs handleMessageAction. The second posts the
                    // same what=3 message as a text tap.
                    dialogManager.showConfirm(context.getResources().getString(R.string.talk_delete_notice_title), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            handleMessageAction(TalkRoomFragment.this, position, talk);
                        }
                    }, context.getResources().getString(R.string.button_talk_delete), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Message message = new Message();
                            message.what = 3;
                            message.arg1 = position;
                            message.arg2 = talk.talkId;
                            messageHandler4.sendMessage(message);
                        }
                    }, context.getResources().getString(R.string.check_btn), true);
                }
            } else if (v.getId() == R.id.cancel) {
                if (!messageAdapter.isCheckMode()) {
                    // The row is disabled and redrawn before the cancel broadcast, so it changes
                    // at once. LocalBroadcastManager delivers only within this process.
                    messageAdapter.getItem(position).setEnabled(false);
                    messageAdapter.notifyDataSetChanged();

                    Intent service = new Intent(context, MTBroadcastReceiver.class);
                    service.setAction("com.wemeets.meettalk.action.TALK_FILE_SEND_CANCEL_ACTION");
                    service.putExtra("ROOM_INFO", roomInfo);
                    service.putExtra("TALK_INFO", talk);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(service);
                }
            } else if (v.getId() == R.id.answercnt || v.getId() == R.id.answercnt_divider) {
                reloadRoom(TalkRoomFragment.this);
            } else if (v.getId() == R.id.talk_message_more || v.getId() == R.id.talk_message_more_mine) {
                // Only messages with no talkData and displayType 10 open the full-text screen.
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
                // fileCount only gates entry. The count passed on is the size of a fresh file-list
                // query, and errors are only printed.
                if (talk.fileCount > 0) {
                    try {
                        List list = TalkDAOFactory.getFileList(talk.talkId, talk.displayType);
                        startActivity(OfflineInboxFileViewerActivity.createIntent(context, InboxType.W2P, talk.senderInfo.getName(), talk.talkId, 0, 0, list.size(), -1, true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (v.getId() == R.id.talk_link_url_btn || v.getId() == R.id.talk_bottom_preview) {
                LinkPreview preview = talk.attachment;
                if ((preview != null) && (!StringUtils.isEmpty(preview.getOgtInputUrl()))) {
                    // The URL is trimmed before parsing, so surrounding spaces do not end up in
                    // the Uri.
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(talk.attachment.getOgtInputUrl().trim()));
                    startActivity(webIntent);
                }
            } else if (v.getId() == R.id.talk_reply_image || v.getId() == R.id.talk_reply_show) {
                // Needs a nonzero commentCount and a non-empty senderPosition. commentCount
                // becomes scrollTargetId before the scroll search is sent.
                if (talk.commentCount != 0 && !StringUtils.isEmpty(talk.senderPosition)) {
                    scrollTargetTid = talk.talkId;
                    scrollTargetId = talk.commentCount;

                    sendScrollSearchMessage(true);
                }
            } else if (v.getId() == R.id.reaction_layout || v.getId() == R.id.reaction_add) {
                startActivity(ActivityNavigationKt.createReactionUserIntentByRoomType(context, roomInfo.roomType, talk.talkId));
            }
        }

        private void showAlertMessage(int code, String message) {
            dialogManager.showAlert(message, getString(R.string.common_confirm));
        }
    };

    View.OnLongClickListener longClickListener = new MessageLongClickListener(this);

    private TextWatcher inputWatcher = new TextWatcher() {
        // This tracks whether the last text was blank, so reloadTalks runs only on blank/non-blank
        // changes. Typing "a" then "ab" reloads once; whitespace-only text counts as blank.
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
                    reloadTalks(TalkRoomFragment.this);
                    isEmpty = false;
                }
                typingMessage = buildTitle(TalkRoomFragment.this, true);
            } else {
                if (!isEmpty) {
                    reloadTalks(TalkRoomFragment.this);
                    isEmpty = true;
                }
                typingMessage = buildTitle(TalkRoomFragment.this, false);
            }

            TalkRoom room = roomInfo;
            // Typing status is published on every change, but only for rooms with a positive
            // messageId and roomKind 0 or 2.
            if (room != null && room.messageId > 0) {
                int roomKind = room.roomKind;
                if (roomKind == 0 || roomKind == 2) {
                    MQTTServiceCommand.publish(context, "m-talk/silvy/" + roomInfo.messageId, typingMessage.getBytes());
                }
            }

            AppLogger.error(getLogTag(), "onTextChanged, textMessage:" + textMessage + ", start : " + start + ", before : " + before + ", count : " + count
                    + ", ss : " + getInputEdit(TalkRoomFragment.this).getSelectionStart() + ", se : "
                    + getInputEdit(TalkRoomFragment.this).getSelectionEnd());
            onInputTextChanged(TalkRoomFragment.this);

            // The draft is saved on every change, including an empty one, and listeners are
            // notified after it is stored.
            TalkRoom currentRoom = roomInfo;
            if (currentRoom != null && currentRoom.messageId > 0) {
                String inputMessage = getInputMessage(TalkRoomFragment.this);
                AppLogger.error(getLogTag(), "onTextChanged, inputMessage:" + inputMessage);
                session.setDraftMessage(roomInfo.messageId, inputMessage);
                notifyTalkUpdate(524330, roomInfo.messageId, 0, null, null);
            }
        }
    };

    // 정렬비교기
    private Comparator<OrgMember> dateComparator = new Comparator<OrgMember>() {
        @Override
        public int compare(OrgMember arg0, OrgMember arg1) {
            // Members are ordered by ascending id.
            if (arg0.getId() > arg1.getId())
                return 1;
            else
                return -1;
        }
    };

    private MenuPopup.OnItemClickListener emoticonListener = new MenuPopup.OnItemClickListener() {
        @Override
        public void onItemClick(MenuItem menuItem) {
            // Menu items are dispatched by runtime type; any other MenuItem is ignored.
            if (menuItem instanceof RoomMenuItem) {
                RoomMenuItem item = (RoomMenuItem) menuItem;
                dispatchMenuItem(TalkRoomFragment.this, item);
            } else if (menuItem instanceof AttachMenuItem) {
                AttachMenuItem item = (AttachMenuItem) menuItem;
                dispatchMenuAction(TalkRoomFragment.this, item);
            }
        }
    };

    private TalkMessageAdapter.OnItemViewBoundListener itemClickListener = new TalkMessageAdapter.OnItemViewBoundListener() {
        // Set when a row is bound at the getMode position while the action button shows. A later
        // bind then looks for the target row.
        private boolean armed = false;

        @Override
        public void onItemViewBound(int position, View view) {
            if (getActionButton(TalkRoomFragment.this).getVisibility() == View.VISIBLE && getMode(TalkRoomFragment.this) == position) {
                if (!armed) {
                    armed = true;
                }
            } else if (getActionButton(TalkRoomFragment.this).getVisibility() == View.VISIBLE && armed) {
                AppLogger.debug(getLogTag(), "onShowMessage, getFirstVisiblePosition : " + messageListView.getFirstVisiblePosition());
                AppLogger.debug(getLogTag(), "onShowMessage, getLastVisiblePosition : " + messageListView.getLastVisiblePosition());

                // searches the next ten visible rows for the target message
                boolean found = false;
                // Scans ten rows starting at the first visible one (first..first+9) for the talkId
                // returned by getMode.
                for (int i = messageListView.getFirstVisiblePosition(); i < messageListView.getFirstVisiblePosition() + 10; i++) {
                    if (messageAdapter.getItem(i).talkId == getMode(TalkRoomFragment.this)) {
                        // Only a match below the first visible row hides the button, resets the
                        // scroll position and blinks the row. A match in the first row still
                        // counts as found.
                        if (i > messageListView.getFirstVisiblePosition()) {
                            AppLogger.debug(getLogTag(), "onShowMessage, 마지막 메시지 찾았다!");

                            getActionButton(TalkRoomFragment.this).setVisibility(View.GONE);
                            setLastScrollPosition(TalkRoomFragment.this, 0);

                            View large_test = (View) messageAdapter.getViewCache().get(i);
                            Animation blink = AnimationUtils.loadAnimation(context, R.anim.test);
                            // CycleInterpolator(4) repeats the animation four times within its
                            // duration.
                            blink.setInterpolator(new CycleInterpolator(4.0f));
                            large_test.startAnimation(blink);
                        }
                        found = true;
                        break;
                    }
                }
                // Stays armed only while the target was found in the scanned rows; otherwise later
                // binds skip the scan.
                armed = found;
            }
        }
    };

    private final String keyboardHeightLandKey = "KEY_KEYBOARD_HEIGHT_LAND";
    private final String keyboardHeightPortKey = "KEY_KEYBOARD_HEIGHT_PORT";
    private int landscapeKeyboardHeight = 0;
    private int portraitKeyboardHeight = 0;
    private int inputMode = 0;
    private int gridColumns = 0;
    private boolean isKeyboardVisible = false;
    private boolean isFocusRequested = false;

    public TalkRoomFragment() {
        // Dismissing the dialog that uses this listener finishes the room.
        this.onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishRoomFrom(TalkRoomFragment.this);
            }
        };
        // Created in the constructor, so the handler exists before any lifecycle callback runs.
        this.networkHandler = new ResponseHandler(this);
    }
}

package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.ui.component.cropimage.UriImage;
import com.telvetia.mt.core.ui.component.cropimage.manager.CropImageManager2;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.BitmapUtils;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.KeywordQuery;
import com.telvetia.mt.dto.database.RoomNotice;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.notice.PPNOTI004Requester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.telvetia.mt.protocol.talk.PPBOOK001Requester;
import com.telvetia.mt.protocol.talk.PPROOM010Requester;
import com.telvetia.mt.protocol.talk.PPROOM011Requester;
import com.telvetia.mt.protocol.talk.V2_PPTALK008;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.ActivityNavigationKt;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.facetalk.FaceTalkActivity;
import com.telvetia.mt.ui.meeting.RTCRootActivity;
import com.telvetia.mt.ui.notice.RoomNoticeActivity;
import com.telvetia.mt.ui.organization.OrganizationTreeActivity;
import com.telvetia.mt.ui.schedule.NScheduleSearchActivity;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.list.OfflineInboxFileListActivity;
import com.telvetia.mt.ui.talk.menu.RoomMenuItem;
import com.telvetia.mt.ui.todo.v2.TodoListActivityV2;
import com.telvetia.mt.ui.vote.VoteMainActivity;
import com.telvetia.mt.utils.AsyncTaskRunner;
import app.emoticon.Emoticon;
import talk.factory.TalkDAOFactory;
import image.CropImageElement;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class TalkRoomFragment extends AbstractTalkRoomFragment implements ViewTreeObserver.OnGlobalLayoutListener, EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.EmoticonSelectListener, View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, View.OnKeyListener {

    private static final String TAG = TalkRoomFragment.class.getSimpleName();

    private static final int MAX_ITEMS = 100;

    private RelativeLayout attachLayout;
    private View bottomView;
    private ImageView emoticonIcon;
    private Emoticon itemListener;
    private EditText messageInput;
    private boolean isAutoScroll2;

    private boolean isFinished;

    /**
     * A single worker thread, so submitted tasks run one at a time in submission order.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Must be set before checkDoubleClick runs; it schedules and cancels the delayed single-click
     * there.
     */
    private Handler uiHandler;

    private String roomName;

    private void handleMenuAction(RoomMenuItem item) {
        switch (item) {
            case MESSAGE_DELETE:
                // The prompt shows the same keep-days value that deleteChatRoom uses to remove
                // messages.
                dialogManager.showConfirmWithMessage(null, getString(2131953166, appPreference.getMessageKeepDays()),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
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
                if (isFinished) {
                    Toast.makeText(context, 2131953300, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rooms with a negative id other than -999 are left at once, with no confirm
                // dialog and no exit broadcast.
                if (roomInfo.messageId < 0 && roomInfo.messageId != -999) {
                    leaveRoom();
                    return;
                }
                String title = context.getResources().getString(2131953141);
                String message = context.getResources().getString(2131953140);
                if (roomInfo.unreadCount == myUserId) {
                    title = context.getResources().getString(2131953047);
                    message = context.getResources().getString(2131953140);
                }
                dialogManager.showConfirmWithMessage(
                        title,
                        message,
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The exit goes out as a local broadcast that asks for the exit
                                // protocol to be sent, and then this fragment finishes.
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
                // Rooms of type 200 use a PROJT0005 request, call type 1, instead of opening the
                // members screen.
                if (roomInfo.roomType == 200) {
                    dialogManager.showLoadingDialog(false);
                    PROJT0005Requester projt0005Requester = new PROJT0005Requester(context, 0, mMessageHandler);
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
                // Rooms of type 200 use the same request with call type 2 instead of the schedule
                // search.
                if (roomInfo.roomType == 200) {
                    PROJT0005Requester projt0005Requester = new PROJT0005Requester(context, 0, mMessageHandler);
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
                    // Both alarm items toggle the current flag rather than set the named state.
                    // The toast reflects the new value.
                    boolean isAlarmUsed = roomInfo.settings.isAlarmEnabled();
                    roomInfo.settings.setAlarmEnabled(!isAlarmUsed);
                    // Stored first, then broadcast, so listeners read the saved settings.
                    TalkDAOFactory.updateRoomInfoFull(roomInfo, roomInfo.messageId, myUserId);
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
                addIntent.putExtra("EXTRA_CALL_TYPE", 2);
                addIntent.putExtra("IS_INITIALIZATION", roomInfo.roomKind == 0);
                addIntent.putExtra("USERIDNFR_LIST", roomInfo.getMemberIds());
                addIntent.putExtra("ROOM_INFO", roomInfo);
                startActivity(addIntent);
                break;
            case VIDEO_CONFERENCE:
                Intent videoCallIntent = new Intent(getContext(), RTCRootActivity.class);
                videoCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                videoCallIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                videoCallIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                videoCallIntent.putExtra("A", 2);
                videoCallIntent.putExtra("RID", roomInfo.messageId);
                startActivity(videoCallIntent);
                break;
            case TIME_MACHINE:
                String time_machine_off = getString(2131953336);
                String time_machine_caution = getString(2131953334);
                SpannableStringBuilder ssb = new SpannableStringBuilder(time_machine_off + time_machine_caution);
                // The color span covers only the caution text: with an off text of length 5, the
                // span runs from 5 to the end.
                int start = time_machine_off.length();
                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(2131100678)), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialogManager.showSpannableConfirm(ssb, new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        reloadRoom(TalkRoomFragment.this);
                    }
                });
                break;
            case FACE_TALK:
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
                TALKTasRequester lockRequester = new PPROOM010Requester(getContext(), mMessageHandler, roomInfo,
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
                // Favorite ON is sent as 0 and OFF as 1 in the last argument; the other flag
                // passes the current hidden state.
                TALKTasRequester hiddenRequester = new PPROOM010Requester(getContext(), mMessageHandler, roomInfo,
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

    private void requestBookmarkSave(TalkMessage message) {
        dialogManager.showLoadingDialog(false);
        final TALKTasRequester bookmarkRequester = new PPBOOK001Requester(requireContext(), mMessageHandler, message);
        bookmarkRequester.makeTasRequest();
        onProtocolResult(bookmarkRequester);
    }

    // A second tap on the same view within 300 ms is handled as a double click
    private boolean checkDoubleClick(View v, TalkMessage message, Runnable runnableFunc) {
        // The tag holds the marker while a first tap waits. A second tap cancels the pending
        // single-click and sends an ack instead. removeCallbacksAndMessages(null) drops every
        // pending post on uiHandler, not only this view's.
        if ("DOUBLE_CLICK".equals(v.getTag(2131952128))) {
            uiHandler.removeCallbacksAndMessages(null);
            v.setTag(2131952128, null);
            AppLogger.debug(TAG, "checkDoubleClick ==> DOUBLE_CLICK!");

            sendTalkAck(v, message);
            return true;
        } else if (v.getTag(2131952128) == null) {
            v.setTag(2131952128, "DOUBLE_CLICK");
            uiHandler.postDelayed(() -> runOnClick(v, runnableFunc), 300);
            return true;
        }
        // Any other tag value is cleared and false is returned, so the caller handles the click
        // itself.
        v.setTag(2131952128, null);
        return false;
    }

    private void sendTalkMessage(TalkMessage message, String msgTalk) {
        // Copied into locals for the response callback.
        TalkMessage mChatMsg = message;
        String mName = msgTalk;
        sendRequest(new V2_PPTALK008(message, msgTalk),
                (f) -> onUpdateTalkResponse(mChatMsg, mName, f));
    }

    public static KeywordQuery parseMention(String text, int textCursorPosition) {
        StringBuilder sb = new StringBuilder();
        int startIndex = 0;
        int endIndex = textCursorPosition;
        for (int i = textCursorPosition - 1; i >= 0; i--) {
            String token = String.valueOf(text.charAt(i));
            if (token.matches("[\\n\\r\\s]")) {
                break;
            }
            sb.insert(0, token);
            startIndex = i;
        }
        if (sb.length() != 0 && '@' == sb.charAt(0)) {
            String keywordQueryText = sb.substring(1, sb.length());
            AppLogger.error(TAG, "checkMention, mentionText : " + sb + ", sub : " + text.substring(startIndex, endIndex));
            return new KeywordQuery(startIndex, endIndex, keywordQueryText);
        }
        return null;
    }

    private void requestNotice() {
        TALKTasRequester noticeRequester = new PPNOTI004Requester(context, roomInfo.messageId, mMessageHandler);
        noticeRequester.makeTasRequest();
        onProtocolResult(noticeRequester);
    }

    /**
     * Hides the attachment preview, drops the selected emoticon and refreshes the menu state to
     * match.
     */
    private void resetPreview() {
        attachLayout.setVisibility(View.GONE);
        emoticonIcon.setImageDrawable(null);
        itemListener = null;
        updateMenuState();
    }

    private void requestAddressIfNeeded() {
        // Only for room kind 0 with an attachment that has neither a mobile nor an office number;
        // any known number skips the request.
        if (roomInfo.roomKind == 0 && roomInfo.attachment != null && TextUtils.isEmpty(roomInfo.attachment.getMobile()) && TextUtils.isEmpty(roomInfo.attachment.getOffice())) {
            TALKTasRequester addressRequester = new PPADDR002Requester(context, roomInfo.attachment
                    .getId(), mMessageHandler);
            addressRequester.makeTasRequest();
            onProtocolResult(addressRequester);
        }
    }

    private void copyToClipboard(Context context, String message) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", message));
    }

    private void requestRoomUpdate() {
        dialogManager.showLoading();
        // The request carries the last message time from dateMessageFactory along with the room
        // name.
        TALKTasRequester roomRequester = new PPROOM011Requester(requireContext(), roomInfo, roomName, dateMessageFactory.getLastTime(), mMessageHandler);
        roomRequester.makeTasRequest();
        onProtocolResult(roomRequester);
    }

    private String storeImageFromUri(Uri input) {
        CropImageElement cropImageElement = CropImageManager2.makeImageList(context
                .getContentResolver(), input, 1).getImageForUri(input);
        // GIFs skip the redraw and JPEG write and are returned as the original URI string.
        if (cropImageElement.getMimeType().contains("gif"))
            return input.toString();
        Bitmap bitmap = cropImageElement.fullSizeBitmap(1440, 16777216);
        // The bitmap is redrawn 1:1 onto a white-filled copy, so transparent pixels come out white
        // in the JPEG, which has no alpha.
        Bitmap tempImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        tempImage.eraseColor(Color.WHITE);
        Canvas imgCanvas = new Canvas(tempImage);
        imgCanvas.drawBitmap(bitmap, new Rect(0, 0, tempImage.getWidth(), tempImage.getHeight()),
                new Rect(0, 0, tempImage.getWidth(), tempImage.getHeight()), null);
        // The decoded source is recycled here; only tempImage, or its rotated result, may be used
        // after this line.
        bitmap.recycle();

        // Only UriImage sources are rotated by their Exif orientation; other elements keep the
        // drawn copy as is.
        bitmap = cropImageElement instanceof UriImage ?
                BitmapUtils.rotateBitmapByExif(tempImage, requireActivity().getContentResolver(), input)
                : tempImage;

        File originFile = new File(cropImageElement.getDataPath());
        File dst = new File(AppConfig.Config.StorageConfig.tempDir);
        String originalFileName = originFile.getName();
        // Only the last extension is stripped: "a.b.png" gives "a.b"; a name without a dot is kept
        // whole.
        String imageBaseName = originalFileName.split("\\.").length > 1 ? originalFileName.substring(0, originalFileName.lastIndexOf(".")) : originalFileName;
        int index = 0;
        String fileName;
        // Picks the first free suffix from 1 up: photo-1.jpg, then photo-2.jpg if that exists, and
        // so on.
        do {
            index++;
            fileName = dst.toString() + "/" + imageBaseName + "-" + index + ".jpg";
        } while (new File(fileName).exists());

        try {
            int[] sizes = new int[1];
            CropImageManager2.addImage(cropImageElement.getTitle(), dst.toString(), imageBaseName + "-" + index + ".jpg", bitmap, null, sizes);
        } catch (Exception e) {
            AppLogger.error(TAG, "store image fail, continue anyway", e);
        }
        // The chosen path is returned even when addImage threw, so the file may not exist at this
        // path.
        return dst.toString() + "/" + imageBaseName + "-" + index + ".jpg";
    }

    private void retryTalk(int position, TalkMessage message) {
        AppLogger.error(TAG, "retryTalk call");
        if (isFinished) {
            Toast.makeText(context, 2131953300, Toast.LENGTH_SHORT).show();
            return;
        }
        isFinished = true;

        // The retry message is built off the main thread. The pair carries either the message or
        // the error text, never both.
        AsyncTaskRunner taskRunner = new AsyncTaskRunner();
        taskRunner.setBackgroundTask(new AsyncTaskRunner.ResultSupplier<Pair<TalkMessage, String>>() {

            @Override
            public Pair<TalkMessage, String> call() {
                TalkMessage reMessage = null;
                try {
                    reMessage = dateMessageFactory.createRetryMessage(roomInfo, currentUser, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Pair.create(null, e.getMessage());
                }
                return Pair.create(reMessage, null);
            }

        }).executeWithListener(new AsyncTaskRunner.ResultListener<Pair<TalkMessage, String>>() {

            @Override
            public void onResult(Pair<TalkMessage, String> result) {
                // A null message means creation failed; the exception text is shown and the list
                // is left unchanged.
                if (result.first == null) {
                    Toast.makeText(getContext(), result.second, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The failed item is removed and the count lowered before the new message goes to
                // messageHandler4, so the count tracks the adapter.
                messageAdapter.removeItem(position);
                messageCount = messageCount - 1;
                Message msg = new Message();
                msg.what = 2;
                msg.obj = result.first;
                messageHandler4.sendMessage(msg);
                // Sending is unlocked only on success; the failure path returns before this line.
                setSendLocked(TalkRoomFragment.this, false);
            }
        });
    }

    private String storeImageFromPath(String path) {
        // getUriForFile needs the "<package>.provider" authority declared as a FileProvider, and
        // throws IllegalArgumentException for a file outside its configured paths.
        return storeImageFromUri(FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", new File(path)));
    }

    /**
     * With sendProgress, the room preview is rebuilt from the newest stored message when it
     * differs from the given one. The update at the end is always sent, even when sendProgress is
     * false or the read fails.
     */
    private void updateRoomInfo(boolean sendProgress, TalkRoom room, TalkMessage message) {
        if (sendProgress) {
            try {
                TalkMessage tempMessage = TalkDAOFactory.getLastMessageInfo2(room.messageId, myUserId);
                if (tempMessage != null && tempMessage.talkId != message.talkId) {
                    room.content = tempMessage.message;
                    room.subtype = tempMessage.category;
                    room.colorCode = tempMessage.displayType;
                    room.messageType = tempMessage.contentType;
                    room.buildDisplayText(context);
                }
                // Content type 8 with file info also sets the original file name as extra text,
                // then rebuilds the display text.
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

    private void clearMessagesAndRefresh() {
        // The notice is reset to an empty RoomNotice and persisted. loadPreview runs even if the
        // write fails.
        roomInfo.notice = new RoomNotice();
        try {
            TalkDAOFactory.updateRoomInfoFull(roomInfo, roomInfo.messageId, myUserId);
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

    private void deleteChatRoom() {
        dialogManager.showLoadingDialog(false);
        AsyncTaskRunner taskRunner = new AsyncTaskRunner();
        taskRunner.setBackgroundTask(new AsyncTaskRunner.ResultSupplier<Boolean>() {

            @Override
            public Boolean call() {
                try {
                    // Removes messages older than the keep-days setting for this room only, then
                    // notifies listeners. Any exception turns into false.
                    TalkDAOFactory.removeExpiredMessagesByDays(context, roomInfo.messageId, appPreference.getMessageKeepDays());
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
                    // On success the adapter is cleared and the conversation screen restarted.
                    // CLEAR_TOP removes activities above an existing instance.
                    getAdapter(TalkRoomFragment.this).clear();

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

    private void saveLandscapeKeyboardHeight(int keyboardHeight) {
        // A zero height is not stored, so a closed keyboard never overwrites a measured one. A
        // detached fragment has no activity and is skipped.
        if (keyboardHeight != 0 && getActivity() != null) {
            getActivity().getPreferences(Context.MODE_PRIVATE).edit().putInt("KEY_KEYBOARD_HEIGHT_LAND", keyboardHeight).apply();
        }
    }

    private void savePortraitKeyboardHeight(int keyboardHeight) {
        // Portrait height is kept under its own key, since the keyboard height differs by
        // orientation.
        if (keyboardHeight != 0 && getActivity() != null) {
            getActivity().getPreferences(Context.MODE_PRIVATE).edit().putInt("KEY_KEYBOARD_HEIGHT_PORT", keyboardHeight).apply();
        }
    }

}

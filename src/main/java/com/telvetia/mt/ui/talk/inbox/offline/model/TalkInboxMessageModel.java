/*
 * Handles inbox actions for messages kept in the local talk database through TalkDAOFactory.
 * Deletion runs as a background task: it removes rows, rebuilds the room summary from the last
 * remaining message, and calls notifyUpdater twice. Forwarding reads the source room and opens a
 * room picker or the organization tree carrying message tids. Saving to my talk resends the file's
 * message through TalkSender, and viewing opens the conversation at a given message. Opening an
 * attachment sends a PPTALK102Requester, and MessageResponseHandler turns its reply into media
 * playback, the document viewer, or an ErrorCallback error.
 */
package com.telvetia.mt.ui.talk.inbox.offline.model;

import talk.factory.TalkDAOFactory;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPTALK102Requester;
import com.telvetia.mt.ui.ActivityNavigationKt;
import com.telvetia.mt.ui.docviewer.DocViewerActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.utils.AsyncTaskRunner;
import com.telvetia.mt.utils.FileUtils2;
import com.telvetia.mt.utils.ResultCallback;

import app.config2.TalkSender;

import java.util.ArrayList;
import java.util.List;

public class TalkInboxMessageModel extends OfflineHandler {

    private static final String TAG = "i";
    private TalkSender forwarder;
    private MessageResponseHandler responseHandler = new MessageResponseHandler();

    TalkInboxMessageModel(Context context, InboxType type) {
        super(context, type);
        // Built once per model and reused by saveToMyTalk.
        forwarder = new TalkSender(context);
    }

    @Override
    public void deleteMessages(int roomId, List<Integer> tids, ResultCallback<List<Integer>> callback) {
        // The DAO work runs as the background supplier of an AsyncTaskRunner. Its Boolean result
        // goes to the listener, which calls onSuccess with the original tids or onError(0).
        new AsyncTaskRunner().setBackgroundTask(new AsyncTaskRunner.ResultSupplier<Boolean>() {
            @Override
            public Boolean call() {
                // An empty list succeeds with no database work and no notifications, so the caller
                // gets onSuccess with the same empty list.
                if (tids.size() == 0) return Boolean.TRUE;
                try {
                    int size = tids.size();
                    // Copied into an int array for the DAO. A null element in tids throws while
                    // unboxing, is caught below, and ends as FALSE.
                    int[] tidArr = new int[size];
                    for (int i = 0; i < size; i++) {
                        tidArr[i] = tids.get(i);
                    }

                    // -888: the room is unknown, take it from the first message
                    int targetRoomId = roomId;
                    if (roomId == -888) {
                        // Only the first tid's room is looked up, and that room is used for the
                        // whole batch.
                        targetRoomId = TalkDAOFactory.getMessageInfoById(tidArr[0], userId).roomId;
                    }

                    // Removal must run before getLastMessageInfo so the summary is rebuilt from
                    // the messages that remain. Rows removed here stay removed if a later step
                    // throws.
                    TalkDAOFactory.removeMessageList(tidArr, userId);
                    TalkRoom talkRoom = TalkDAOFactory.getRoomInfoById(targetRoomId, userId);
                    // The first notification carries the room as read after removal, the first
                    // tid, and the full tid array.
                    notifyUpdater(1049889, targetRoomId, tidArr[0], talkRoom, tidArr);

                    TalkMessage talkMessage = TalkDAOFactory.getLastMessageInfo(targetRoomId, userId);
                    // If messages remain, the room's summary fields are copied from the last one
                    // and its display text is rebuilt. If none remain, content and display text
                    // become empty strings.
                    if (talkMessage != null) {
                        talkRoom.content = talkMessage.message;
                        talkRoom.subtype = talkMessage.category;
                        talkRoom.colorCode = talkMessage.displayType;
                        talkRoom.messageType = talkMessage.contentType;
                        talkRoom.buildDisplayText(context);
                    } else {
                        talkRoom.content = "";
                        talkRoom.displayText = "";
                    }
                    // The second notification sends the updated room and the last message, which
                    // is null when no messages remain.
                    notifyUpdater(1049875, targetRoomId, 0, talkRoom, talkMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }
        }).executeWithListener(new AsyncTaskRunner.ResultListener<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result) callback.onSuccess(tids);
                else callback.onError(0);
            }
        });
    }

    @Override
    public void forwardFileToMember(int roomId, AttachFile file) {
        try {
            // The room is read from storage, and only the file's tid is forwarded, under TALK_TID.
            // A DaoException is logged only, and nothing opens.
            TalkRoom talkRoom = TalkDAOFactory.getRoomInfoById(roomId, userId);
            ActivityNavigationKt.openOrganizationTreeWithIntent(context, talkRoom, 2, context.getString(R.string.talk_forward_select), intent -> intent.putExtra("TALK_TID", file.getTid()));
        } catch (DaoException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void forwardMessagesToMember(int roomId, ArrayList<Integer> tids) {
        try {
            TalkRoom talkRoom = TalkDAOFactory.getRoomInfoById(roomId, userId);
            // All selected tids go under TALK_TIDS. Unlike the file path above, any exception also
            // shows a toast with its message.
            ActivityNavigationKt.openOrganizationTreeWithIntent(context, talkRoom, 2, context.getString(R.string.talk_forward_select), intent -> intent.putIntegerArrayListExtra("TALK_TIDS", tids));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "forwardMember, Exception : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void saveToMyTalk(AttachFile file) {
        try {
            // removeRoomWithMember runs before getRoomInfoByIds, so the lookup by 50 and 50 sees
            // the table after that removal.
            OrgMember orgMember = TalkDAOFactory.getMemberInfoInRoom(-1, userId);
            TalkDAOFactory.removeRoomWithMember(-1, 50, 50);
            TalkRoom talkRoom = TalkDAOFactory.getRoomInfoByIds(50, 50, userId);

            // A missing room, or one returned with messageId -999, is replaced by a new in-memory
            // room. It gets the user id, the my-talk title, roomType and roomKind 50, and
            // messageId -1.
            if(talkRoom == null || talkRoom.messageId == -999) {
                talkRoom = new TalkRoom();
                talkRoom.messageId = -1;
                talkRoom.title = context.getString(R.string.menu_my_talk);
                talkRoom.senderId = userId;
                talkRoom.sequence = 0;
                talkRoom.roomType = 50;
                talkRoom.roomKind = 50;
                talkRoom.unreadCount = talkRoom.senderId;
                talkRoom.memberIds = "";
            }

            // The file is identified to resendTalk only by its tid. Any exception in this method
            // is logged and nothing is reported to the user.
            forwarder.resendTalk(talkRoom, orgMember, file.getTid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void forwardFileToRoom(int roomId, AttachFile file) {
        try {
            TalkRoom talkRoom = TalkDAOFactory.getRoomInfoById(roomId, userId);
            Intent intent = new Intent(context, TalkRoomSelectActivity.class);
            intent.putExtra("ROOM_INFO", talkRoom);
            // TALK_TID carries the message id of the file, where the download and file models pass
            // TALK_FILE and TALK_FILE_ID instead.
            intent.putExtra("TALK_TID", file.getTid());
            intent.putExtra("ROOM_SELECT_TYPE", 1);

            context.startActivity(intent);
        } catch (DaoException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void forwardMessagesToRoom(int roomId, ArrayList<Integer> tids) {
        try {
            TalkRoom talkRoom = TalkDAOFactory.getRoomInfoById(roomId, userId);
            Intent intent = new Intent(context, TalkRoomSelectActivity.class);
            intent.putExtra("ROOM_INFO", talkRoom);
            // The tids list is put into the intent as given, in the caller's order.
            intent.putIntegerArrayListExtra("TALK_TIDS", tids);
            intent.putExtra("ROOM_SELECT_TYPE", 1);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "forwardRoom, Exception : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openAttachment(AttachFile attachItem, ErrorCallback callback) {
        // Kept for MessageResponseHandler so that a failed open can be reported once the reply
        // arrives. A later call replaces it.
        this.callback = callback;

        TALKTasRequester requester = new PPTALK102Requester(context, 1, attachItem, responseHandler);
        requester.makeTasRequest();
        // When sendRequest returns false, the error is reported at once with code -1, and no reply
        // reaches the handler.
        if (!sendRequest(requester)) {
            callback.onError(-1, context.getResources().getString(R.string.network_status_fail_description));
        }
    }

    @Override
    public void viewMessage(int roomId, int messageId) {
        try {
            // The -888 room is resolved from the message itself, as in deleteMessages.
            if (roomId == -888) {
                roomId = TalkDAOFactory.getMessageInfoById(messageId, userId).roomId;
            }

            TalkRoom talkRoom = TalkDAOFactory.getRoomInfoById(roomId, userId);
            Intent intent = new Intent(context, TalkConversationActivity.class);
            // NEW_TASK allows the start from a non-activity context. CLEAR_TOP brings an existing
            // conversation activity forward by finishing the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("IS_MYTALK", talkRoom.isMyTalk());
            intent.putExtra("ROOM_INFO", talkRoom);
            intent.putExtra("FIND_MESSAGE_TID", messageId);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "viewMessage, Exception : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    class MessageResponseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 12400:
                    PPTALK102Requester requester = (PPTALK102Requester) msg.obj;
                    if (requester.isSuccess()) {
                        // Content types 1 and 2 go to the external player with the original file
                        // name and the download URL. Any other type opens the document viewer.
                        if (requester.getAttachementInfo().getContentType() == 1 || requester.getAttachementInfo().getContentType() == 2) {
                            try {
                                FileUtils2.playMedia(context, requester.getAttachementInfo().getOriginFileName(), requester.getResponseDownloadUrl());
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(context, context.getString(R.string.info_no_installed_police), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Intent intent = new Intent(context, DocViewerActivity.class);
                            // For other content, the download URL string is parsed as the
                            // attachment sequence. It must be a decimal integer, or parseInt
                            // throws NumberFormatException.
                            intent.putExtra("attachmentSeq", Integer.parseInt(requester.getResponseDownloadUrl()));
                            intent.putExtra("page", 1);
                            context.startActivity(intent);
                        }
                    } else {
                        // Statuses 2 and 4 have their own texts, as in the download model's
                        // handler. Any other failed status gets the communication-failure text.
                        if (requester.getStatus() == 2) {
                            callback.onError(requester.getStatus(), context.getString(R.string.error_attachment_info1));
                        } else if (requester.getStatus() == 4) {
                            callback.onError(requester.getStatus(), context.getString(R.string.error_attachment_info2));
                        } else {
                            callback.onError(requester.getStatus(), context.getString(R.string.error_communication_fail));
                        }
                    }
                    break;

                default:
                    // A reply that carries a BaseProtocol reports its own error message. Otherwise
                    // 14600 and 14610 map to the session-timeout text, and every other code maps
                    // to the generic app error.
                    if (msg.obj instanceof BaseProtocol) {
                        callback.onError(msg.what, ((BaseProtocol) msg.obj).getErrorMsg());
                    } else if (msg.what == 14600 || msg.what == 14610) {
                        callback.onError(msg.what, context.getResources().getString(R.string.session_timeout_error));
                    } else {
                        callback.onError(msg.what, context.getResources().getString(R.string.app_error));
                    }
                    break;
            }
        }
    }
}

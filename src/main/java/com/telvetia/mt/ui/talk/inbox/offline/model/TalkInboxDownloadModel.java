/*
 * Handles inbox file actions by downloading the file first. Each file-forward action passes a
 * one-item list to downloadFiles. Once the file is downloaded or already present, it opens a room
 * picker or the organization tree carrying the downloaded item. Opening an attachment sends a
 * PPTALK102Requester, and its reply reaches DownloadResponseHandler. The handler then starts the
 * document viewer or reports through the ErrorCallback that openAttachment stored. The context,
 * callback and sendRequest used here come from OfflineHandler.
 */
package com.telvetia.mt.ui.talk.inbox.offline.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPTALK102Requester;
import com.telvetia.mt.ui.ActivityNavigationKt;
import com.telvetia.mt.ui.docviewer.DocViewerActivity;
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.utils.ResultCallback;
import com.telvetia.mt.utils.download.DownloadItem;
import com.telvetia.mt.utils.download.DownloadListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkInboxDownloadModel extends OfflineHandler {

    /**
     * Created along with the model, so the no-argument Handler binds to the Looper of the thread
     * that constructs it. The requester in openAttachment posts its reply here.
     */
    private DownloadResponseHandler responseHandler = new DownloadResponseHandler();

    TalkInboxDownloadModel(Context context, InboxType type) {
        super(context, type);
    }

    @Override
    public void deleteMessages(int roomId, List<Integer> tids, ResultCallback<List<Integer>> callback) {}

    @Override
    public void forwardFileToMember(int roomId, AttachFile file) {
        // The list holds one element, so onComplete reads the result at index 0 only.
        downloadFiles(Collections.singletonList(file), new DownloadListener() {
            @Override
            public void onProgress(int total, int position, long downloadedSize, long totalSize) {}

            @Override
            public void onComplete(List<DownloadItem> items) {
                // ALREADY takes the same path as SUCCESS, so a file that is already downloaded is
                // forwarded without a new download. A status not listed here leaves the switch
                // with no action.
                switch (items.get(0).getDownloader()) {
                    case SUCCESS:
                    case ALREADY:
                        TalkRoom talkRoom = new TalkRoom();
                        // A fresh TalkRoom with messageId -1 is passed instead of a room looked up
                        // by roomId, which this method does not read.
                        talkRoom.messageId = -1;
                        // The lambda adds the downloaded item under TALK_FILE to the intent that
                        // opens the organization tree.
                        ActivityNavigationKt.openOrganizationTreeWithIntent(context, talkRoom, 2, context.getString(R.string.talk_forward_select),
                                intent -> intent.putExtra("TALK_FILE", items.get(0).getItem()));
                        break;

                    case FAIL_404:
                    case FAIL:
                        Toast.makeText(context, context.getString(R.string.edms_download_fail), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void forwardMessagesToMember(int roomId, ArrayList<Integer> tids) {}

    @Override
    public void saveToMyTalk(AttachFile file) {}

    @Override
    public void forwardFileToRoom(int roomId, AttachFile file) {
        downloadFiles(Collections.singletonList(file), new DownloadListener() {
            @Override
            public void onProgress(int total, int position, long downloadedSize, long totalSize) {}

            @Override
            public void onComplete(List<DownloadItem> items) {
                switch (items.get(0).getDownloader()) {
                    case SUCCESS:
                    case ALREADY:
                        // attachStatus is set to DELETE before the item is put into the intent, so
                        // the room picker receives it in that state.
                        items.get(0).getItem().attachStatus = TalkMessage.DownloadState.DELETE;
                        TalkRoom talkRoom = new TalkRoom();
                        talkRoom.messageId = -1;
                        Intent intent = new Intent(context, TalkRoomSelectActivity.class);
                        intent.putExtra("ROOM_INFO", talkRoom);
                        intent.putExtra("TALK_FILE", items.get(0).getItem());
                        intent.putExtra("ROOM_SELECT_TYPE", 1);
                        context.startActivity(intent);
                        break;

                    case FAIL_404:
                    case FAIL:
                        Toast.makeText(context, context.getString(R.string.edms_download_fail), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void forwardMessagesToRoom(int roomId, ArrayList<Integer> tids) {}

    @Override
    public void openAttachment(AttachFile attachItem, ErrorCallback callback) {
        // Stored for DownloadResponseHandler, which reports failures through it once the reply
        // arrives. A later call replaces it.
        this.callback = callback;

        TALKTasRequester requester = new PPTALK102Requester(context, 1, attachItem, responseHandler);
        requester.makeTasRequest();
        // If sendRequest returns false, the error is reported at once with code -1 and nothing is
        // posted to the handler.
        if (!sendRequest(requester)) {
            callback.onError(-1, context.getResources().getString(R.string.network_status_fail_description));
        }
    }

    @Override
    public void viewMessage(int roomId, int messageId) {}

    class DownloadResponseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.what selects the reply. Code 12400 carries the PPTALK102Requester in msg.obj,
            // and every other code is treated as an error.
            switch (msg.what) {
                case 12400:
                    PPTALK102Requester requester = (PPTALK102Requester) msg.obj;
                    if (requester.isSuccess()) {
                        Intent intent = new Intent(context, DocViewerActivity.class);
                        // The attachment sequence is parsed from the reply's file path string. A
                        // path that is not a decimal integer makes Integer.parseInt throw
                        // NumberFormatException.
                        intent.putExtra("attachmentSeq", Integer.parseInt(requester.getAttachementInfo().getFilePath()));
                        intent.putExtra("page", 1);
                        context.startActivity(intent);
                    } else {
                        // Statuses 2 and 4 map to their own attachment messages. Any other failed
                        // status, for example 3, gets the generic communication-failure text.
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
                    // An error reply that carries a BaseProtocol uses that protocol's own message.
                    // Otherwise 14600 and 14610 share the session-timeout text, and every other
                    // code gets the generic app error.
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

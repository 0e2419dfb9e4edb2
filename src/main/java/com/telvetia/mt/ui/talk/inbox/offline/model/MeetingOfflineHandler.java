/*
 * Runs file actions for the meeting inbox. Forwarding first downloads the file through
 * downloadFiles; when the download finishes, the item is passed to the organization tree (to a
 * member) or to the room picker (to a room). openAttachment opens the document viewer directly
 * with the file's TDV sequence and stores the ErrorCallback for the response handler.
 * MeetingResponseHandler turns code 12400 replies from PPTALK102Requester into a viewer launch or
 * a status-specific error, and reports other codes through the stored callback.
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
import com.telvetia.mt.protocol.talk.PPTALK102Requester;
import com.telvetia.mt.ui.ActivityNavigationKt;
import com.telvetia.mt.ui.docviewer.DocViewerActivity;
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.utils.ResultCallback;
import com.telvetia.mt.utils.download.DownloadListener;
import com.telvetia.mt.utils.download.DownloadItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeetingOfflineHandler extends OfflineHandler {

    /**
     * Handler for 12400 replies. Built with Android's no-argument constructor, so it is bound to
     * the Looper of the constructing thread.
     */
    private MeetingResponseHandler responseHandler;

    MeetingOfflineHandler(Context context, InboxType type) {
        super(context, type);
        responseHandler = new MeetingResponseHandler();
    }

    @Override
    public void deleteMessages(int roomId, List<Integer> attachIds, ResultCallback<List<Integer>> loadFilesCallback) {
        // no feature
    }

    @Override
    public void forwardFileToMember(int roomId, AttachFile attachFile) {
        // A one-element list, which is why onComplete reads only index 0.
        downloadFiles(Collections.singletonList(attachFile), new DownloadListener() {
            @Override
            public void onProgress(int progress, int index, long fileSize, long downloadSize) {
            }

            @Override
            public void onComplete(List<DownloadItem> attachments) {
                // SUCCESS and ALREADY both mean the file is present, so both go ahead with the
                // forward. FAIL and FAIL_404 only show a toast.
                switch (attachments.get(0).getDownloader()){
                    case SUCCESS:
                    case ALREADY:
                        TalkRoom roomDto = new TalkRoom();
                        roomDto.messageId = -1;
                        // Unlike the letter flow, the downloaded item is passed directly under
                        // "TALK_FILE" with no server-side copy.
                        ActivityNavigationKt.openOrganizationTreeWithIntent(
                                context,
                                roomDto,
                                2,
                                context.getString(R.string.mobile_file_forward_multiple),
                                intent -> intent.putExtra("TALK_FILE", attachments.get(0).getItem())
                        );
                        break;
                    case FAIL:
                    case FAIL_404:
                        Toast.makeText(context, context.getString(R.string.download_file_error), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void forwardMessagesToMember(int roomId, ArrayList<Integer> attachIds) {
        // no feature
    }

    @Override
    public void saveToMyTalk(AttachFile attachFile) {
        // no feature
    }

    @Override
    public void forwardFileToRoom(int roomId, AttachFile attachFile) {
        // Same single-file download as forwardFileToMember. Only the success branch differs: it
        // opens the room picker.
        downloadFiles(Collections.singletonList(attachFile), new DownloadListener() {
            @Override
            public void onProgress(int progress, int index, long fileSize, long downloadSize) {}

            @Override
            public void onComplete(List<DownloadItem> attachments) {
                switch (attachments.get(0).getDownloader()){
                    case SUCCESS:
                    case ALREADY:
                        // The item's attachStatus is set to DELETE before it is placed in the
                        // room-picker Intent; the member path does not change it.
                        attachments.get(0).getItem().attachStatus = TalkMessage.DownloadState.DELETE;

                        TalkRoom roomDto = new TalkRoom();
                        roomDto.messageId = -1;

                        // ROOM_SELECT_TYPE 1 and the blank room with messageId -1 match what the
                        // letter handler sends to the same picker.
                        Intent intent = new Intent(context, TalkRoomSelectActivity.class);
                        intent.putExtra("ROOM_INFO", roomDto);
                        intent.putExtra("TALK_FILE", attachments.get(0).getItem());
                        intent.putExtra("ROOM_SELECT_TYPE", 1);
                        context.startActivity(intent);
                        break;
                    case FAIL:
                    case FAIL_404:
                        Toast.makeText(context, context.getString(R.string.download_file_error), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void forwardMessagesToRoom(int roomId, ArrayList<Integer> attachIds) {
        // no feature
    }

    @Override
    public void openAttachment(AttachFile attachDto, ErrorCallback errorCallback) {
        // Stored so that later 12400 or error replies can report through it. This method itself
        // never calls it.
        this.callback = errorCallback;
        Intent intent = new Intent(context, DocViewerActivity.class);
        // The viewer is keyed by getTdvFileSeq here, not by the index value used for letters.
        intent.putExtra("attachmentSeq", attachDto.getTdvFileSeq());
        intent.putExtra("page", 1);
        intent.putExtra("IS_MEETING_FILE", true);
        context.startActivity(intent);
    }

    @Override
    public void viewMessage(int roomId, int messageId) {
        // no feature
    }

    class MeetingResponseHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Object serviceObject = msg.obj;
            switch (msg.what) {
                case 12400:
                    // A successful reply opens the viewer with a page of 1 and the meeting flag
                    // but no attachmentSeq.
                    PPTALK102Requester pptalk102Requester = (PPTALK102Requester) msg.obj;
                    if (pptalk102Requester.isSuccess()) {
                        Intent intent = new Intent(context, DocViewerActivity.class);
                        intent.putExtra("page", 1);
                        intent.putExtra("IS_MEETING_FILE", true);
                        context.startActivity(intent);
                    } else {
                        // Failure statuses map to messages as follows: 2 gives file_not_found2, 4
                        // gives file_not_found and any other status gives not_support_doc.
                        if (pptalk102Requester.getStatus() == 2) {
                            callback.onError(pptalk102Requester.getStatus(), context.getString(R.string.tas_err_msg_file_not_found2));
                        } else if (pptalk102Requester.getStatus() == 4) {
                            callback.onError(pptalk102Requester.getStatus(), context.getString(R.string.tas_err_msg_file_not_found));
                        } else {
                            callback.onError(pptalk102Requester.getStatus(), context.getString(R.string.tas_err_msg_not_support_doc));
                        }
                    }
                    break;
                default:
                    // Same fallback as the letter handler: a BaseProtocol payload supplies its own
                    // error text, codes 14600 and 14610 get the SSL error string and anything else
                    // gets a fixed resource string.
                    if (serviceObject instanceof BaseProtocol) {
                        callback.onError(msg.what, ((BaseProtocol) serviceObject).getErrorMsg());
                    } else if (msg.what == 14600 || msg.what == 14610) {
                        callback.onError(msg.what, context.getResources().getString(R.string.mobile_auth_ssl_error));
                    } else {
                        callback.onError(msg.what, context.getResources().getString(2131951759));
                    }
                    break;
            }
        }
    }
}

/*
 * Handles inbox file actions through server requests rather than local downloads. Forwarding sends
 * a TALKFILE2_copyFileId request, and opening sends a LetterTdvRequester that returns a URL. Both
 * replies arrive at FileResponseHandler, which branches on msg.what. A copy reply opens the room
 * picker or the organization tree with the copied item. A view reply either plays media or starts
 * the document viewer. Failed sends and failed copies show toasts, while failed opens go to the
 * ErrorCallback that openAttachment stores.
 */
package com.telvetia.mt.ui.talk.inbox.offline.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.letter.LetterTdvRequester;
import com.telvetia.mt.protocol.talk.TALKFILE2_copyFileId;
import com.telvetia.mt.ui.ActivityNavigationKt;
import com.telvetia.mt.ui.docviewer.DocViewerActivity;
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.utils.FileUtils2;
import com.telvetia.mt.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class TalkInboxFileModel extends OfflineHandler {

    /**
     * One instance serves both request types, and their replies are told apart by msg.what.
     */
    private FileResponseHandler responseHandler = new FileResponseHandler();

    TalkInboxFileModel(Context context, InboxType type) {
        super(context, type);
    }

    @Override
    public void deleteMessages(int roomId, List<Integer> tids, ResultCallback<List<Integer>> callback) {}

    @Override
    public void forwardFileToMember(int roomId, AttachFile file) {
        // The two trailing flags are the reverse of those in forwardFileToRoom. The reply reads
        // them back through isForwardRoom and isForwardMember to choose the destination. roomId is
        // not sent.
        TALKTasRequester requester = new TALKFILE2_copyFileId(context, responseHandler, file.getTdvFileSeq(), file, false, true);
        requester.makeTasRequest();
        // On a send failure only a toast is shown, and nothing is posted to the handler.
        if (!sendRequest(requester)) {
            Toast.makeText(context, context.getString(R.string.network_status_fail_description), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void forwardMessagesToMember(int roomId, ArrayList<Integer> tids) {}

    @Override
    public void saveToMyTalk(AttachFile file) {}

    @Override
    public void forwardFileToRoom(int roomId, AttachFile file) {
        TALKTasRequester requester = new TALKFILE2_copyFileId(context, responseHandler, file.getTdvFileSeq(), file, true, false);
        requester.makeTasRequest();
        if (!sendRequest(requester)) {
            Toast.makeText(context, context.getString(R.string.network_status_fail_description), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void forwardMessagesToRoom(int roomId, ArrayList<Integer> tids) {}

    @Override
    public void openAttachment(AttachFile attachItem, ErrorCallback callback) {
        // Kept for FileResponseHandler so that a failed open can be reported after the reply
        // arrives. A later call replaces it.
        this.callback = callback;

        LetterTdvRequester requester = new LetterTdvRequester(context, responseHandler);
        requester.setParams(attachItem, 1);
        requester.makeTasRequest();
        // When sendRequest returns false, the error is reported immediately with code -1.
        if (!sendRequest(requester)) {
            callback.onError(-1, context.getResources().getString(R.string.network_status_fail_description));
        }
    }

    @Override
    public void viewMessage(int roomId, int messageId) {}

    class FileResponseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A view reply: msg.obj is the LetterTdvRequester that was sent in openAttachment.
                case 12443:
                    LetterTdvRequester letterTdvRequester = (LetterTdvRequester) msg.obj;
                    if (letterTdvRequester.isSuccess()) {
                        // If either isVideo or isAudio equals 1, the returned URL goes to an
                        // external player; anything else opens in the document viewer.
                        if (letterTdvRequester.result.isVideo == 1 || letterTdvRequester.result.isAudio == 1) {
                            try {
                                FileUtils2.playMedia(context, letterTdvRequester.attachDto.getTitle(), letterTdvRequester.result.url);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(context, context.getString(R.string.info_no_installed_police), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The requester's own attachDto is updated in place with the returned
                            // URL, the request-URL flag, and its title as the file path. Only its
                            // index value goes into the intent.
                            AttachFile attach = letterTdvRequester.attachDto;
                            attach.setImageUrl(letterTdvRequester.result.url);
                            attach.setRequestUrl(true);
                            attach.setFilePath(attach.getTitle());

                            Intent intent = new Intent(context, DocViewerActivity.class);
                            intent.putExtra("attachmentSeq", attach.getIndexValue());
                            intent.putExtra("page", 1);
                            // Unlike the PPTALK102 openings in the other two models, this viewer
                            // start also adds IS_BOARD_TDV set to true.
                            intent.putExtra("IS_BOARD_TDV", true);

                            context.startActivity(intent);
                        }
                    } else {
                        // Here status 1001, not 2 as in the PPTALK102 handlers, maps to
                        // error_attachment_info1. Status 4 maps to info2, and any other status,
                        // for example 2, gets the communication-failure text.
                        if (letterTdvRequester.getStatus() == 1001) {
                            callback.onError(letterTdvRequester.getStatus(), context.getString(R.string.error_attachment_info1));
                        } else if (letterTdvRequester.getStatus() == 4) {
                            callback.onError(letterTdvRequester.getStatus(), context.getString(R.string.error_attachment_info2));
                        } else {
                            callback.onError(letterTdvRequester.getStatus(), context.getString(R.string.error_communication_fail));
                        }
                    }
                    break;

                case 16390:
                    TALKFILE2_copyFileId tdvCopyIdProtocol = (TALKFILE2_copyFileId) msg.obj;
                    if (tdvCopyIdProtocol.isSuccess()) {
                        // The room flag is checked first, so the room picker wins if both flags
                        // are set. If neither is set, a successful copy opens nothing.
                        if (tdvCopyIdProtocol.isForwardRoom()) {
                            TalkRoom talkRoom = new TalkRoom();
                            talkRoom.messageId = -1;
                            Intent intent = new Intent(context, TalkRoomSelectActivity.class);
                            intent.putExtra("ROOM_INFO", talkRoom);
                            // TALK_FILE_ID carries the copied target item, whereas the download
                            // model puts the downloaded item under TALK_FILE.
                            intent.putExtra("TALK_FILE_ID", tdvCopyIdProtocol.getTargetItem());
                            intent.putExtra("ROOM_SELECT_TYPE", 1);
                            context.startActivity(intent);
                        } else if (tdvCopyIdProtocol.isForwardMember()) {
                            TalkRoom talkRoom = new TalkRoom();
                            talkRoom.messageId = -1;
                            ActivityNavigationKt.openOrganizationTreeWithIntent(context, talkRoom, 2, context.getString(R.string.talk_forward_select),
                                    intent -> intent.putExtra("TALK_FILE_ID", tdvCopyIdProtocol.getTargetItem()));
                        }
                    } else {
                        // Copy failures are shown as toasts, not through the callback, which the
                        // forward methods never set. Status 4 has its own text; any other status
                        // is formatted into edms_file_copy_fail, so status 7 fills its placeholder
                        // with 7.
                        if (tdvCopyIdProtocol.getStatus() == 4) {
                            Toast.makeText(context, context.getString(R.string.error_attachment_info3), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.edms_file_copy_fail, tdvCopyIdProtocol.getStatus()), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                default:
                    // A reply that carries a BaseProtocol uses its error message. Otherwise codes
                    // 14600 and 14610 share the session-timeout text, and every other code gets
                    // the generic app error.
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

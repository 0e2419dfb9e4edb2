/*
 * Runs file actions for the letter inbox: forwarding attachments to a member or a room, saving one
 * to My talk, opening an attachment and showing a letter. Each file action builds a protocol
 * requester that reports to the shared LetterResponseHandler, calls makeTasRequest, then hands it
 * to sendRequest, which returns false without an active network. Replies arrive as Messages:
 * handleMessage switches on msg.what, casts msg.obj back to the requester and then opens a picker,
 * a media player or the document viewer, or sends the file to My talk. Multi-file forwards copy
 * one file per request, and each successful reply sends the request for the next index.
 * openAttachment stores the ErrorCallback in the inherited callback field, and the handler reports
 * errors through that field.
 */
package com.telvetia.mt.ui.talk.inbox.offline.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.config2.TalkSender;
import talk.factory.TalkDAOFactory;
import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.letter.LetterTdvRequester;
import com.telvetia.mt.protocol.talk.TALKFILE2_copyFileId;
import com.telvetia.mt.protocol.talk.TALKFILE2_copyFileIdLoop;
import com.telvetia.mt.ui.ActivityNavigationKt;
import com.telvetia.mt.ui.docviewer.DocViewerActivity;
import com.telvetia.mt.ui.letter.LetterDetailActivity;
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.utils.FileUtils2;
import com.telvetia.mt.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Only deleteMessages, forwardMessagesToMember and forwardMessagesToRoom are empty; the other
 * actions go through the network requesters or start an activity directly.
 */
public class LetterOfflineHandler extends OfflineHandler {

    /**
     * One Handler receives the replies for every requester this class sends. Android's no-argument
     * Handler constructor binds to the Looper of the calling thread, so this object must be built
     * on a thread that has one.
     */
    private LetterResponseHandler responseHandler;
    /**
     * Used only in the My talk branch of the 16390 reply, to post the copied file into the user's
     * own room.
     */
    private TalkSender talkHelper;

    LetterOfflineHandler(Context context, InboxType type) {
        super(context, type);
        responseHandler = new LetterResponseHandler();
        talkHelper = new TalkSender(context);
    }

    /**
     * Left empty, so the callback is never invoked for letters.
     */
    @Override
    public void deleteMessages(int attachId, List<Integer> talkIds, ResultCallback<List<Integer>> loadFilesCallback) {
        // no feature
    }

    @Override
    public void forwardFileToMember(int attachId, AttachFile attachFile) {
        // The trailing flags follow the same order as the loop requester built in handleMessage
        // (forward to room, forward to member). Here false, true sends a successful reply into the
        // member branch of case 16390.
        TALKFILE2_copyFileId fileRequester = new TALKFILE2_copyFileId(context, responseHandler, attachFile.getIndexValue(), attachFile, false, true);
        fileRequester.makeTasRequest();
        // sendRequest returns false only when there is no active network. No reply will come back,
        // so the user is told here.
        if (!sendRequest(fileRequester)) {
            Toast.makeText(context, context.getString(R.string.tas_err_msg_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void forwardMessagesToMember(int roomId, ArrayList<Integer> attachIds) {
        // no feature
    }

    @Override
    public void saveToMyTalk(AttachFile attachFile) {
        TALKFILE2_copyFileId fileRequester = new TALKFILE2_copyFileId(context, responseHandler, attachFile.getIndexValue(), attachFile, false, true);
        // The reply checks isMyTalk before the room and member flags, so this flag wins even
        // though the member flag is also true.
        fileRequester.setMyTalk(true);
        fileRequester.makeTasRequest();
        if (!sendRequest(fileRequester)) {
            Toast.makeText(context, context.getString(R.string.tas_err_msg_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void forwardFileToRoom(int attachId, AttachFile attachFile) {
        // The flags true, false send a successful reply into the room-picker branch of case 16390.
        TALKFILE2_copyFileId fileRequester = new TALKFILE2_copyFileId(context, responseHandler, attachFile.getIndexValue(), attachFile, true, false);
        fileRequester.makeTasRequest();
        if (!sendRequest(fileRequester)) {
            Toast.makeText(context, context.getString(R.string.tas_err_msg_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void forwardMessagesToRoom(int roomId, ArrayList<Integer> attachIds) {
        // no feature
    }

    @Override
    public void openAttachment(AttachFile attachDto, ErrorCallback errorCallback) {
        // Stored before sending because the 12443 and default branches of the handler report
        // through this field. A later openAttachment call replaces it.
        this.callback = errorCallback;
        LetterTdvRequester letterTdvRequester = new LetterTdvRequester(context, responseHandler);
        letterTdvRequester.setParams(attachDto, 1);
        letterTdvRequester.makeTasRequest();
        if(!sendRequest(letterTdvRequester)){
            // -1 marks a local network failure, so callers can tell it apart from the status codes
            // the server returns in the handler.
            errorCallback.onError(-1, context.getResources().getString(R.string.tas_err_msg_network_error));
        }
    }

    @Override
    public void viewMessage(int roomId, int messageId) {
        // roomId is ignored. The letter id is passed as a String, so messageId 42 becomes "42".
        Intent intent = new Intent(context, LetterDetailActivity.class);
        // These flags reuse an existing LetterDetailActivity instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("LETTER_ID", messageId + "");
        intent.putExtra("CALL_FILE_BOX", true);
        context.startActivity(intent);
    }

    public void forwardFilesToMember(int roomId, ArrayList<AttachFile> attachFiles) {
        // Starts the copy chain at index 0. The rest of the list is copied by the 16391 reply
        // handler, one request per file.
        TALKTasRequester fileRequester = new TALKFILE2_copyFileIdLoop(context, responseHandler, attachFiles, 0, false, true);
        fileRequester.makeTasRequest();
        if (!sendRequest(fileRequester)) {
            Toast.makeText(context, context.getString(R.string.tas_err_msg_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void forwardFilesToRoom(int roomId, ArrayList<AttachFile> attachFiles) {
        // Same chain as forwardFilesToMember, but the flags true, false make the last reply open
        // the room picker.
        TALKTasRequester fileRequester = new TALKFILE2_copyFileIdLoop(context, responseHandler, attachFiles, 0, true, false);
        fileRequester.makeTasRequest();
        if (!sendRequest(fileRequester)) {
            Toast.makeText(context, context.getString(R.string.tas_err_msg_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    class LetterResponseHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Object serviceObject = msg.obj;
            // Each case casts msg.obj to the requester type that sends that code: 16391 for the
            // loop copy, 16390 for the single copy and 12443 for opening a letter attachment.
            switch (msg.what) {
                case 16391:
                    TALKFILE2_copyFileIdLoop fileLoop = (TALKFILE2_copyFileIdLoop) msg.obj;
                    if (fileLoop.isSuccess()) {
                        // request the next file until the whole list has been copied
                        if (fileLoop.getIndex() < fileLoop.getFiles().size() - 1) {
                            // The list and both flags are carried forward unchanged, so the final
                            // reply still knows which destination to open.
                            TALKTasRequester fileRequester = new TALKFILE2_copyFileIdLoop(context, responseHandler,
                                    fileLoop.getFiles(), fileLoop.getIndex() + 1, fileLoop.isForwardRoom(), fileLoop.isForwardMember());
                            fileRequester.makeTasRequest();
                            if (!sendRequest(fileRequester)) {
                                Toast.makeText(context, context.getString(R.string.tas_err_msg_network_error), Toast.LENGTH_SHORT).show();
                            }
                        } else{
                            if (fileLoop.isForwardRoom()) {
                                TalkRoom roomDto = new TalkRoom();
                                // A blank TalkRoom with messageId -1 is sent as ROOM_INFO rather
                                // than a real room.
                                roomDto.messageId = -1;

                                Intent intent = new Intent(context, TalkRoomSelectActivity.class);
                                intent.putExtra("ROOM_INFO", roomDto);
                                // putParcelableArrayListExtra needs an ArrayList, so the list from
                                // getFiles is wrapped in a new one.
                                intent.putParcelableArrayListExtra("TALK_FILE_IDS", new ArrayList<>(fileLoop.getFiles()));
                                intent.putExtra("ROOM_SELECT_TYPE", 1);
                                context.startActivity(intent);
                            } else if (fileLoop.isForwardMember()) {
                                TalkRoom roomDto = new TalkRoom();
                                roomDto.messageId = -1;

                                // The lambda adds the file list to the Intent that opens the
                                // organization tree.
                                ActivityNavigationKt.openOrganizationTreeWithIntent(
                                        context,
                                        roomDto,
                                        2,
                                        context.getString(R.string.mobile_file_forward_multiple),
                                        intent -> intent.putParcelableArrayListExtra("TALK_FILE_IDS",
                                                new ArrayList<>(fileLoop.getFiles())));
                            }
                        }
                    } else {
                        // If a copy in the chain fails, the remaining files are not requested.
                        // Status 4 gets its own message; any other status is shown through the
                        // prefix format.
                        if (fileLoop.getStatus() == 4) {
                            //파일이 만료된 경우
                            Toast.makeText(context, context.getString(R.string.err_msg_file_expired), Toast.LENGTH_SHORT).show();
                        } else {
                            // The status number fills the format argument, so status 7 appears as
                            // that number after the prefix text.
                            Toast.makeText(context,
                                    context.getString(R.string.tas_err_msg_toast_prefix, fileLoop.getStatus()),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 16390:
                    TALKFILE2_copyFileId fileRequester = (TALKFILE2_copyFileId) msg.obj;
                    if (fileRequester.isSuccess()) {
                        if (fileRequester.isMyTalk()) {
                            try {
                                // Looks up the current user as the sender, using room id -1. The
                                // My talk room is then looked up with 50, 50, the same values the
                                // fallback below writes into roomType and roomKind.
                                OrgMember sender = TalkDAOFactory.getMemberInfoInRoom(-1, userId);
                                TalkRoom myTalkRoom = TalkDAOFactory.getRoomInfoByIds(50, 50, userId);
                                // No stored room, or a room whose messageId is -999, leads to
                                // building a local room record in memory instead.
                                if (myTalkRoom == null || myTalkRoom.messageId == -999) {
                                    myTalkRoom = new TalkRoom();
                                    myTalkRoom.messageId = -1;

                                    myTalkRoom.title = context.getString(R.string.mytalk_title);

                                    myTalkRoom.senderId = userId;
                                    myTalkRoom.sequence = 0;
                                    myTalkRoom.roomType = 50;
                                    myTalkRoom.roomKind = 50;
                                    myTalkRoom.unreadCount = userId;
                                    myTalkRoom.memberIds = "";
                                }

                                // A new AttachFile is filled from the copied item. Its local path
                                // is written into both filePath and localFilePath.
                                AttachFile copiedFile = new AttachFile();
                                copiedFile.setFileId(fileRequester.getTargetItem().getFileId());
                                copiedFile.setContentType(fileRequester.getTargetItem().getContentType());
                                copiedFile.setFilePath(fileRequester.getTargetItem().getLocalFilePath());
                                copiedFile.setOriginFileName(fileRequester.getTargetItem().getOriginFileName());
                                copiedFile.setLocalFilePath(fileRequester.getTargetItem().getLocalFilePath());
                                copiedFile.attachStatus = fileRequester.getTargetItem().attachStatus;

                                talkHelper.sendFileIdTalk(myTalkRoom, sender, null, copiedFile);
                            } catch (Exception e) {
                                Toast.makeText(context,  e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (fileRequester.isForwardRoom()) {
                            TalkRoom roomDto = new TalkRoom();
                            roomDto.messageId = -1;

                            Intent intent = new Intent(context, TalkRoomSelectActivity.class);
                            intent.putExtra("ROOM_INFO", roomDto);
                            // A single file goes under the key "TALK_FILE_ID" as one extra, while
                            // the loop path uses "TALK_FILE_IDS" with a list.
                            intent.putExtra("TALK_FILE_ID", fileRequester.getTargetItem());
                            intent.putExtra("ROOM_SELECT_TYPE", 1);
                            context.startActivity(intent);
                        } else if (fileRequester.isForwardMember()) {
                            TalkRoom roomDto = new TalkRoom();
                            roomDto.messageId = -1;

                            // Same organization-tree launch as the multi-file path, but the Intent
                            // carries one item under "TALK_FILE_ID".
                            ActivityNavigationKt.openOrganizationTreeWithIntent(
                                    context,
                                    roomDto,
                                    2,
                                    context.getString(R.string.mobile_file_forward_multiple),
                                    intent -> intent.putExtra("TALK_FILE_ID", fileRequester.getTargetItem())
                            );
                        }
                    } else {
                        if (fileRequester.getStatus() == 4) {
                            //파일이 만료된 경우
                            Toast.makeText(context, context.getString(R.string.err_msg_file_expired), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context,
                                    context.getString(R.string.tas_err_msg_toast_prefix, fileRequester.getStatus()),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 12443:
                    LetterTdvRequester letterTdvRequester = (LetterTdvRequester) msg.obj;
                    if (letterTdvRequester.isSuccess()) {
                        LetterTdvRequester.Result result = letterTdvRequester.result;
                        // Video or audio flagged with 1 is streamed from result.url by an external
                        // player; anything else opens in the document viewer.
                        if (result.isVideo == 1 || result.isAudio == 1) {
                            try {
                                FileUtils2.playMedia(context, letterTdvRequester.attachDto.getTitle(), letterTdvRequester.result.url);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(context, context.getString(R.string.no_player_installed), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The requester's attachDto is changed in place: the result URL
                            // becomes its image URL and its title becomes its file path. The
                            // viewer Intent itself carries only the index value, a page of 1 and a
                            // flag.
                            AttachFile attachFile = letterTdvRequester.attachDto;
                            attachFile.setImageUrl(result.url);
                            attachFile.setRequestUrl(true);
                            attachFile.setFilePath(attachFile.getTitle());

                            Intent intent = new Intent(context, DocViewerActivity.class);
                            intent.putExtra("attachmentSeq", attachFile.getIndexValue());
                            intent.putExtra("page", 1);
                            intent.putExtra("IS_LETTER_TDV", true);
                            context.startActivity(intent);
                        }
                    } else {
                        // Failure statuses map to messages as follows: 4 gives file_not_found,
                        // 1001 gives file_not_found2 and any other status gives not_support_doc.
                        // All of them go through the callback set in openAttachment.
                        if (letterTdvRequester.getStatus() == 4) {
                            callback.onError(letterTdvRequester.getStatus(), context.getString(R.string.tas_err_msg_file_not_found));
                        } else if (letterTdvRequester.getStatus() == 1001) {
                            callback.onError(letterTdvRequester.getStatus(), context.getString(R.string.tas_err_msg_file_not_found2));
                        } else {
                            callback.onError(letterTdvRequester.getStatus(), context.getString(R.string.tas_err_msg_not_support_doc));
                        }
                    }
                    break;
                default:
                    // Any other code goes here. A BaseProtocol payload supplies its own error
                    // text, codes 14600 and 14610 get the SSL error string and anything else gets
                    // a fixed resource string.
                    if (serviceObject instanceof BaseProtocol) {
                        callback.onError(msg.what, ((BaseProtocol) serviceObject).getErrorMsg());
                    } else if(msg.what == 14600 || msg.what == 14610) {
                        callback.onError(msg.what, context.getResources().getString(R.string.mobile_auth_ssl_error));
                    } else {
                        callback.onError(msg.what, context.getResources().getString(2131951759));
                    }
                    break;
            }
        }
    }
}

/*
 * Builds chat messages (TalkMessage) for a room, saves them through TalkDAOFactory and announces
 * outgoing ones by an in-process broadcast to MTBroadcastReceiver, whose action string tells the
 * receiver whether to send text, send a file or forward one. The public send methods build a
 * message with a private builder, each of which starts from fillTalkBase, and pass it to
 * broadcastTalk, which makes sure a room row exists, stores the message and then broadcasts.
 * sendTalk and resendTalk instead rework an existing message in prepareSend, and sendPreparedTalk
 * updates a stored one. The make methods build notices such as album, invite, host change,
 * schedule and date separators; some store the message and none broadcasts. Message ids come from
 * the clock modulo Integer.MAX_VALUE, and nextTalkId retries until no stored message has that id.
 */
package app.config2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.emoticon.Emoticon;
import app.preferences.PreferenceStore;

import com.telvetia.mt.core.ui.component.imageloader.download.DownloadUtils.Protocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.NotificationPayload;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.dto.protocol.ItemListPacket;
import com.telvetia.mt.dto.protocol.MessageDetail;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.repository.TalkCache;
import com.telvetia.mt.utils.TalkMessageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import talk.factory.TalkDAOFactory;

/**
 * Holds only the Context, so one instance can serve any number of rooms; every method takes the
 * room and the acting member as arguments.
 */
public class TalkSender {

    /**
     * Log tag for every AppLogger call in this class.
     */
    private static final String TAG = "c";

    /**
     * Used for the broadcasts, for string and array resources, and by TalkMessage when it builds
     * display and time text.
     */
    private Context context;

    public TalkSender(Context context) {
        this.context = context;
    }

    /**
     * Shared last step of the send methods: fixes up the room, stores the message unless it is a
     * my-talk forward, and broadcasts it with ROOM_INFO, TALK_INFO and TALK_MYTALK_FORWARD extras.
     * The room object is mutated in place, so the caller sees the new id and type. Returns the
     * same TalkMessage it was given.
     */
    private TalkMessage broadcastTalk(TalkRoom room, OrgMember member, String note,
                                      TalkMessage talk, String action, boolean myTalkForward)
            throws Exception {
        // Besides the id change, roomType and roomKind become 50 and memberIds is cleared, so no
        // receivers are taken from a temporary room.
        if (room.messageId == -999) { // 임시방일 경우 -1로 바꾸고 unreadCount에 나를 넣어준다.
            room.messageId = -1;
            room.roomType = 50;
            room.roomKind = 50;

            if (room.isNonDefaultType()) {
                room.unreadCount = member.getId();  // 나를 저장
            }
            room.memberIds = "";
        }
        // A temporary room converted above now holds -1 and so takes the else branch. For a stored
        // room a my-talk room gets an empty receiver list and any other room gets the member ids.
        if (room.messageId >= 0
                || room.messageId == -999) { // 지금 톡룸이 있는 경우.
            talk.receiverIds = room.isMyTalk() ? "" : room.memberIds;
        } else {
            // Rooms with a negative id may not have a local row yet. This inserts it before
            // addMessage below saves the message that points at it.
            if (TalkDAOFactory.getRoomInfoById(room.messageId, member.getId()) == null) {   // 디비에 룸이 없을 때는 다시
                TalkDAOFactory.addRoom(room, member.getId());
            }
        }

        // WebSocket History처리를 위해 idListText에 receiverIds 추가
        if (!room.isMyTalk()) {
            // For a temporary room this is the empty string set above.
            talk.idListText = room.memberIds;
        }
        // When forwarding inside a my-talk room the message is not re-rendered or inserted again;
        // only the broadcast goes out.
        if (!myTalkForward) {   // 자나톡 포워드는 콜되지 않도록
            talk.updateDisplayMessage(context);
            talk.updateTimeText(context);
            TalkDAOFactory.addMessage(talk, member.getId());
        }
        AppLogger.error(TAG, "commonMessageProcess, action:" + action);

        // The broadcast goes through LocalBroadcastManager, so it stays inside the app process.
        Intent broadcastIntent = new Intent(context, MTBroadcastReceiver.class);
        broadcastIntent.setAction(action);
        broadcastIntent.putExtra("ROOM_INFO", room);
        broadcastIntent.putExtra("TALK_INFO", talk);
        broadcastIntent.putExtra("TALK_MYTALK_FORWARD", myTalkForward);
        // Only a newly created room (id -1) with a non-empty note carries ROOM_NAME; for a
        // temporary room the note becomes the name of the room to create.
        if (room.messageId == -1
                && !TextUtils.isEmpty(note)) {
            broadcastIntent.putExtra("ROOM_NAME", note);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

        return talk;
    }

    /**
     * Stamps the fields every outgoing chat message shares: a clock-based id, the member as sender
     * and user, the room id, category 200 and kind 204. It overwrites any earlier values, which is
     * why prepareSend reads the old roomId and userId before calling it.
     */
    private TalkMessage fillTalkBase(TalkRoom room, OrgMember member, TalkMessage talk) {
        // Epoch milliseconds modulo Integer.MAX_VALUE, e.g. 1,700,000,000,000 % 2,147,483,647 =
        // 1,340,435,223; always non-negative and within int range. Two calls in the same
        // millisecond give the same id; only nextTalkId checks the database for clashes.
        int talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        talk.talkId = talkId;
        talk.senderId = member.getId();
        talk.roomId = room.messageId;
        talk.userId = member.getId();
        talk.senderInfo = member;
        talk.category = 200;
        talk.kind = 204;
        // The current time is formatted down to milliseconds and converted back with
        // StringUtils3.toMillis, so createdTime comes from the same formatted clock string used
        // elsewhere in this class.
        talk.createdTime = StringUtils3
                .toMillis(DateUtils.getNowFormatted("yyyyMMddHHmmssSSS"));
        return talk;
    }

    /**
     * Reworks an existing message for sending again: chooses the sender, resets the counters and
     * stores the broadcast action in the note, which sendTalk then reads back with getNote().
     */
    private TalkMessage prepareSend(TalkRoom room, OrgMember member, TalkMessage message) {
        OrgMember userInfo = member;
        TalkMessage mine = message;
        // In a my-talk room the original sender of the message is kept, unless the check below
        // finds its room in TalkCache.
        if (room.isMyTalk()) {
            userInfo = mine.senderInfo;
        }
        // Checked on the message's old roomId, before fillTalkBase replaces it with the target
        // room's id.
        boolean isMyTalk = TalkCache.Companion.getInstance().containsRoom(mine.roomId);
        if (isMyTalk) {
            userInfo = member;
        }

        // errorCode carries the actual sender: -1 when the room is cached, otherwise the
        // sourceData id or, failing that, the old userId, read before fillTalkBase overwrites it.
        if (isMyTalk) {
            mine.errorCode = -1;
        } else {
            // 공감톡, 일톡에서 보낼때 실제 보내는 친구
            mine.errorCode = mine.sourceData != null ? mine.sourceData.getId() : mine.userId;
        }

        // From here on senderId, userId, roomId, kind (204) and createdTime are the new ones.
        mine = fillTalkBase(room, userInfo, mine);

        String action = "com.wemeets.meettalk.action.TALK_MESSAGE_SEND_ACTION";
        // Text messages (displayType 10) lose any file attachment; file messages (20) choose
        // between send and forward; any other displayType keeps the message-send action.
        if (mine.displayType == 10) {
            mine.contentType = 0;
            mine.fileInfo = null;
        } else if (mine.displayType == 20) {
            // A multi-file message (contentType 12) is judged by its first file only.
            AttachFile info = mine.contentType == 12 ?
                    mine.fileList.get(0) : mine.fileInfo;
            AppLogger.error(TAG, "makeForwardTalkDto, status:" + mine.kind + ", path:" + info.getFilePath());
            // The file-send action is used only when tdvUseYn is non-empty and kind is 203; any
            // other case forwards.
            if (!StringUtils3.isEmpty(info.getTdvUseYn())
                    && mine.kind == 203) {
                action = "com.wemeets.meettalk.action.TALK_FILE_SEND_ACTION";
                boolean isURL = StringUtils3.isUrl(Uri.parse(info.getFilePath()).getScheme());
                if (!isURL && info.getFilePath().toLowerCase().indexOf("tmt://") == -1) {
                    action = "com.wemeets.meettalk.action.TALK_FILE_FORWARD_ACTION";
                }

            } else {
                action = "com.wemeets.meettalk.action.TALK_FILE_FORWARD_ACTION";
            }
        }
        // The action travels in the note so that sendTalk can pass it to broadcastTalk.
        mine.setNote(action);
        // Link, file name, all counters, flag and extra JSON are reset so the resent message
        // carries none of the original's reactions or reads.
        mine.linkId = -1;
        mine.fileName = "";
        mine.likeCount = 0;
        mine.replyCount = 0;
        mine.readCount = 0;
        mine.shareCount = 0;
        mine.bookmarkCount = 0;
        mine.pinCount = 0;
        mine.flagText = "N";
        mine.extraJson = "";

        return mine;
    }

    /**
     * Builds one message for several attachments: displayType 20 with contentType 12, and the text
     * holds the file count, e.g. three files give "3".
     */
    private TalkMessage makeMultiFileTalk(TalkRoom room, OrgMember member,
                                          List<AttachFile> fileList) {
        TalkMessage talk = new TalkMessage();
        talk = fillTalkBase(room, member, talk);
        talk.displayType = 20;
        talk.contentType = 12;
        talk.message = fileList.size() + "";

        // The list is copied, but the AttachFile objects are the caller's own, so the tid, sender,
        // status and size set below change the caller's objects too.
        talk.fileList = new ArrayList<>(fileList);
        for (AttachFile file : talk.fileList) {
            file.setTid(talk.talkId);
            file.setSenderId(talk.senderInfo.getId());
            file.attachStatus = TalkMessage.DownloadState.EXIST;
            // A file present on disk gets its real byte length as the size string; otherwise it
            // keeps the size it already had.
            if (new File(file.getFilePath()).exists()) {
                file.setFileSize(new File(file.getFilePath()).length() + "");
            } else {
                file.setFileSize(file.getFileSize());
            }
        }
        return talk;
    }

    /**
     * Builds a single-file message. The passed AttachFile itself becomes fileInfo and is mutated,
     * so the caller's object gets this message's tid and sender.
     */
    private TalkMessage makeFileTalk(TalkRoom room, OrgMember member, AttachFile file) {
        TalkMessage talk = new TalkMessage();
        talk = fillTalkBase(room, member, talk);
        talk.displayType = 20;
        // Maps the file's content type onto the message content type: 0→5, 1→6, 2→7, and 3 or 4→8.
        // Any other value leaves contentType as a new TalkMessage has it, since fillTalkBase does
        // not set it.
        if (file.getContentType() == 0) {
            talk.contentType = 5;
        } else if (1 == file.getContentType()) {
            talk.contentType = 6;
        } else if (2 == file.getContentType()) {
            talk.contentType = 7;
        } else if (3 == file.getContentType()) {
            talk.contentType = 8;
        } else if (4 == file.getContentType()) {
            talk.contentType = 8;
        }

        file.setSenderId(talk.senderInfo.getId());
        talk.fileInfo = file;
        talk.fileInfo.setTid(talk.talkId);

        // Size comes from the file on disk when it exists, e.g. a 2,048-byte file gives "2048";
        // otherwise the stored size is kept.
        if (new File(file.getFilePath()).exists()) {
            talk.fileInfo.setFileSize(new File(file.getFilePath()).length() + "");
        } else {
            talk.fileInfo.setFileSize(file.getFileSize());
        }
        talk.fileInfo.attachStatus = TalkMessage.DownloadState.EXIST;
        return talk;
    }

    /**
     * Builds a text message, optionally with an emoticon and optionally as a reply to reTalk. For
     * a reply the quoted talk's id, sender name and a short preview of its content travel in the
     * commentCount, senderName, senderImage and senderPosition fields.
     */
    private TalkMessage buildMessageTalk(TalkRoom room, OrgMember member, String text,
                                         Emoticon emoticon, TalkMessage reTalk) {
        TalkMessage action = new TalkMessage();
        action = fillTalkBase(room, member, action);
        action.message = text;
        action.contentType = 0; // 메시지는 0
        action.displayType = 10;
        // hidden holds TalkMessageUtil's result for this text and the logged-in user id from
        // PreferenceStore.
        action.hidden = TalkMessageUtil.Companion.containsUserId(context, text,
                PreferenceStore.getInstance().getUserIdnfr());

        // An emoticon is sent as an AttachFile with content type 11 whose name and thumbnail
        // fields hold the emoticon domain and the two icon resource ids as strings.
        if (emoticon != null) {
            AttachFile file = new AttachFile();
            file.setSenderId(action.senderInfo.getId());
            file.setContentType((short) 11);
            file.setOriginFileName(emoticon.getDomain());
            file.setOriginThumb(emoticon.getIconResId() + "");
            file.setResizeThumb(emoticon.getSelectedIconResId() + "");
            action.fileInfo = file;
            // contentType 1 when the text counts as a URL, otherwise 2; both replace the
            // plain-text 0 set above.
            if (StringUtils3.isUrl(text))
                action.contentType = 1;
            else
                action.contentType = 2;
        }
        // Reply data is reached only through reTalk.senderInfo, so reTalk must carry its sender.
        if (reTalk != null) {
            action.commentCount = reTalk.talkId;
            action.senderName = reTalk.senderInfo.getName();
            action.senderImage = reTalk.senderInfo.getPosition();

            // The preview starts as the original text and is replaced according to the original's
            // displayType; a displayType not listed keeps the raw message.
            String TempField = reTalk.message; // 원본 글    //수신자가 원본 메시지 확인
            switch (reTalk.displayType) {
                case 10: {
                    TempField = reTalk.message;
                    break;
                }
                case 50:
                    TempField = reTalk.quote.documents.get(0).getOriginFileName(); // Site Name
                    break;
                case 51:
                    TempField = reTalk.displayMessage;
                    break;
                // A file preview is built only when the original has a message; otherwise the
                // preview stays null.
                case 20: {
                    if (TempField != null) {
                        AttachFile fileInfo = reTalk.fileInfo;
                        if (reTalk.contentType == 12) {
                            fileInfo = reTalk.fileList.get(0); // 첫번째 파일만 처리하면 화면에 다 처리
                        }
                        // Images send a "/PICTURE/|name|thumb" preview so the receiver can show
                        // the thumbnail; video and voice send only a marker; any other file sends
                        // its original name.
                        switch (fileInfo.getContentType()) {
                            case 0: // 이미지
                                // 이미지 썸네일 정보 추가
                                TempField = "/PICTURE/|" + fileInfo.getOriginFileName()
                                        + "|" + fileInfo.getOriginThumb();
                                break;
                            case 1: // 동영상
                                TempField = "/VIDEO/";
                                break;
                            case 2: // 음성 파일
                                TempField = "/VOICE/";
                                break;
                            default: {
                                TempField = fileInfo.getOriginFileName();
                                break;
                            }
                        }
                    }
                    break;
                }
                case 52: {
                    if ("TALK_TODO_REG".equals(reTalk.talkData.getType())) {
                        TempField = "/TODO/|" + reTalk.displayMessage;
                    } else if ("TALK_TODO_SHARE".equals(reTalk.talkData.getType())) {
                        TempField = "/TODO/|" + reTalk.displayMessage;
                    } else if ("TALK_TODO_MOD".equals(reTalk.talkData.getType())) {
                        TempField = "/TODO/|" + context.getString(2131953431);
                    } else if ("TALK_TODO_DELETE".equals(reTalk.talkData.getType())) {
                        TempField = "/TODO/|" + context.getString(2131953429);
                    } else if ("TALK_TODO_ALARM".equals(reTalk.talkData.getType())) {
                        TempField = "/TODO/|" + context.getString(2131953418);
                    }
                    break;
                }
                case 54: {
                    TempField = "/VOTE/|Q. " + reTalk.talkData.getVoteTitle();
                    break;
                }
                case 55: {
                    TempField = "/SCHEDULE/|" + reTalk.talkData.getTitle();
                }
            }

            // Non-file previews are cut to 100 characters, e.g. a 150-character text keeps its
            // first 100; file previews are never cut, so an image name and thumbnail stay whole.
            if (reTalk.displayType != 20
                    && TempField != null && TempField.length() > 100) {
                action.senderPosition = TempField.substring(0, 100);
            } else {
                action.senderPosition = TempField;
            }
        }
        return action;
    }

    /*
     * ############################################################################
     *
     * #### Public methods ####
     *
     * ############################################################################
     */

    public TalkMessage resendTalk(TalkRoom room, OrgMember member, int talkId)
            throws Exception {
        // Reloads the stored message by id for this user and sends it through the prepareSend
        // path. If the lookup gives null, sendTalk returns null without sending anything.
        TalkMessage talk = TalkDAOFactory.getMessageInfoById(talkId, member.getId());
        TalkMessage sentTalk = sendTalk(room, member, talk);
        return sentTalk;
    }

    /**
     * Returns null for a null message; otherwise the message is reworked by prepareSend and
     * broadcast with the action it left in the note.
     */
    public TalkMessage sendTalk(TalkRoom room, OrgMember member, TalkMessage talk)
            throws Exception {
        if (talk == null) return null;

        talk = prepareSend(room, member, talk);
        // For a my-talk room myTalkForward is true, so broadcastTalk skips re-rendering and
        // storing and only broadcasts.
        return broadcastTalk(room, member, null, talk, talk.getNote(), room.isMyTalk());
    }

    /**
     * 앨범 보내기.
     *
     * @param room         room
     * @param member       member
     * @param createdTime  createdTime
     * @param albumSummary albumSummary
     */
    public TalkMessage makeAlbumTalk(TalkRoom room, OrgMember member, long createdTime,
                                     ItemListPacket albumSummary) throws Exception {
        // Builds and stores an album-registration notice but does not broadcast it. Its talkData
        // carries the same tid as the message, so the two can be matched.
        TalkMessage talk = new TalkMessage();
        int talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        talk.talkId = talkId;
        talk.senderId = member.getId();
        talk.roomId = room.messageId;
        talk.userId = member.getId();
        talk.senderInfo = member;
        talk.category = 200;
        talk.displayType = 30;
        talk.contentType = 4;
        talk.kind = 202;
        // Receivers are copied straight from the room, with none of broadcastTalk's my-talk or
        // temporary-room handling.
        talk.receiverIds = room.memberIds;
        talk.idListText = talk.receiverIds; // WebSocket History처리를 위해 idListText에 receiverIds 추가
        talk.createdTime = createdTime;

        NotificationPayload data = new NotificationPayload();
        data.setTid(talk.talkId); // tid 같다.
        data.setMine(true);
        data.setTitle(albumSummary.name);
        data.setServerId(albumSummary.id);  // albumId
        data.setType("ALBUM_REG");
        talk.talkData = data;

        talk.updateDisplayMessage(context);
        talk.updateTimeText(context);
        TalkDAOFactory.addMessage(talk, member.getId());
        return talk;
    }

    /**
     * 상태 공지사항.
     *
     * @param room room
     */
    public TalkMessage makeStatusTalk(TalkRoom room, OrgMember member, long createdTime,
                                      OrgMember targetInfo, String status) throws Exception {
        // Builds a member status notice that is neither stored nor broadcast; only the time text
        // and display text are set.
        TalkMessage talk = new TalkMessage();
        int talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        talk.talkId = talkId;
        talk.senderId = member.getId();
        talk.roomId = room.messageId;
        talk.userId = member.getId();
        talk.senderInfo = member;
        talk.category = 300;    // 공지사항
        talk.displayType = 100;
        talk.kind = 102;
        talk.createdTime = createdTime;

        talk.updateTimeText(context);
        // Only a string of one or more digits is looked up; "", "-1" or "away" go to the else
        // branch and are shown as given.
        if (status.matches("[0-9]+")) {
            String[] items =
                    context.getResources().getStringArray(2130903052);
            String state = status;
            try {
                // A digit string picks an entry of the status array, e.g. "2" picks the third.
                state = items[Integer.valueOf(status)];
            } catch (Exception e) {
                // An index past the end, e.g. "99" against five entries, or a digit string too
                // long for an int, which Integer.valueOf rejects, shows the last entry.
                state = items[items.length - 1];
            }
            talk.displayMessage = String.format(context.getString(2131953041),
                    targetInfo.getName() + " " + targetInfo.getPosition(), state);
        } else {
            talk.displayMessage = String.format(context.getString(2131953042),
                    targetInfo.getName() + " " + targetInfo.getPosition(), status);
        }
        return talk;
    }

    // 날짜 구분 공지사항
    public TalkMessage makeNoticeTalk(long createTime, String title) {
        // Builds a bare separator notice with only category 1001, a time and a display text; it
        // has no id, room or sender and is not stored.
        TalkMessage talk = new TalkMessage();
        talk.category = 1001;
        talk.createdTime = createTime;
        // With no title the creation time, passed as a millisecond string, is formatted with a
        // pattern from resources.
        if (TextUtils.isEmpty(title)) {
            talk.displayMessage =
                    DateUtils.formatDate(createTime + "", context.getResources().getString(2131953050));
        } else {
            talk.displayMessage = title;
        }
        return talk;
    }

    /**
     * 톡방 삭제 메시지.
     *
     * @param room        room
     * @param member      member
     * @param createdTime createdTime
     */
    public TalkMessage makeDeleteTalk(TalkRoom room, OrgMember member, long createdTime)
            throws Exception {
        // Builds and stores a room-deleted notice naming the member ("name position"); it is not
        // broadcast.
        TalkMessage talk = new TalkMessage();
        int talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        talk.talkId = talkId;
        talk.senderId = member.getId();
        talk.roomId = room.messageId;
        talk.userId = member.getId();
        talk.senderInfo = member;
        talk.category = 300;    // 공지사항
        talk.displayType = 99;
        talk.contentType = 4;
        talk.kind = 102;
        talk.createdTime = createdTime;
        NotificationPayload data = new NotificationPayload();
        data.setTid(talk.talkId);
        data.setMine(true);
        data.setName(talk.senderInfo.getName() + " " + talk.senderInfo.getPosition());
        data.setType("TALK_DEL");
        talk.talkData = data;
        talk.updateDisplayMessage(context);
        talk.updateTimeText(context);
        TalkDAOFactory.addMessage(talk, member.getId());
        return talk;
    }

    // 호스트 변경(나간 경우, 권한 주어진 경우)
    public TalkMessage makeHostChangedTalk(TalkRoom room, OrgMember member,
                                           OrgMember newHost, long currentTimeMillis) throws Exception {
        // Builds and stores a host-changed notice naming the new host; the member passed in is
        // recorded as sender. It is not broadcast.
        TalkMessage talk = new TalkMessage();
        int talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        talk.talkId = talkId;
        talk.senderId = member.getId();
        talk.roomId = room.messageId;
        talk.userId = member.getId();
        talk.senderInfo = member;
        talk.category = 300;    // 공지사항
        talk.displayType = 99;
        talk.contentType = 4;
        talk.kind = 102;
        talk.createdTime = currentTimeMillis;
        NotificationPayload data = new NotificationPayload();
        data.setType("ROOM_HOST_CHANGED");
        data.setMine(true);
        data.setName(newHost.getName() + " " + newHost.getPosition());
        data.setTid(talk.talkId);
        talk.talkData = data;
        talk.updateDisplayMessage(context);
        talk.updateTimeText(context);
        TalkDAOFactory.addMessage(talk, member.getId());
        return talk;
    }

    /**
     * 초대(INVITE).
     *
     * @param room        room
     * @param member      member
     * @param createdTime createdTime
     * @param idList      idList
     * @param userIdnfr   userIdnfr
     */
    public TalkMessage makeInviteTalk(TalkRoom room, OrgMember member, String createdTime,
                                      List<String> idList, int userIdnfr) throws Exception {
        // Builds and stores an invite notice. The creation time arrives as a string and goes
        // through StringUtils3.toMillis; the invited ids and userIdnfr are stored in talkData for
        // the display text.
        TalkMessage talk = new TalkMessage();
        int talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        talk.talkId = talkId;
        talk.senderId = member.getId();
        talk.roomId = room.messageId;
        talk.userId = member.getId();
        talk.senderInfo = member;
        talk.category = 300;    // 공지사항
        talk.displayType = 99;
        talk.contentType = 4;
        talk.kind = 102;
        talk.createdTime = StringUtils3.toMillis(createdTime);

        NotificationPayload data = new NotificationPayload();
        data.setType("INVITE");
        data.setMine(true);
        data.setName(member.getName() + " " + member.getPosition());
        data.setTid(talk.talkId);
        data.setOthersName(idList);
        data.setTUserIdnfr(userIdnfr);
        talk.talkData = data;
        talk.updateDisplayMessage(context);
        talk.updateTimeText(context);
        TalkDAOFactory.addMessage(talk, member.getId());
        return talk;
    }

    /**
     * Builds and stores a member-left notice. Unlike the other notices it is marked not mine, the
     * departed member's name comes in as a string, and the acting member goes in as fromName.
     */
    public TalkMessage makeMemberOutTalk(TalkRoom room, OrgMember member, String createdTime,
                                                  String memberName) throws Exception {
        TalkMessage talk = new TalkMessage();
        int talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        talk.talkId = talkId;
        talk.senderId = member.getId();
        talk.roomId = room.messageId;
        talk.userId = member.getId();
        talk.senderInfo = member;
        talk.category = 300;    // 공지사항
        talk.displayType = 99;
        talk.contentType = 4;
        talk.kind = 102;
        talk.createdTime = StringUtils3.toMillis(createdTime);

        NotificationPayload data = new NotificationPayload();
        data.setType("TYPE_MEMBER_OUT");
        data.setTid(talk.talkId);
        data.setMine(false);
        data.setName(memberName);
        data.setFromName(member.getName() + " " + member.getPosition());
        talk.talkData = data;
        // A notice's content is read as its JSON: the display text is made before the plain text is set.
        talk.updateDisplayMessage(context);
        talk.updateTimeText(context);
        String format = context.getResources().getString(2131953157);
        talk.message = String.format(format, data.getFromName(), data.getName());
        TalkDAOFactory.addMessage(talk, member.getId());
        return talk;
    }

    /**
     * 날짜 구분.
     *
     * @return TalkMessage
     */
    public TalkMessage makeDateTalk() {
        // Builds a bare date separator: category 1000 and the current time only; not stored.
        TalkMessage talk = new TalkMessage();
        talk.category = 1000;
        talk.createdTime = StringUtils3.toMillis(DateUtils.getNowFormatted("yyyyMMddHHmmssSSS"));
        return talk;
    }

    /**
     * 환영톡.
     *
     * @return TalkMessage
     */
    public TalkMessage makeWelcomeTalk(TalkRoom room, OrgMember member, long createdTime) {
        // Builds a welcome notice with fixed text from resources; it is neither stored nor
        // broadcast.
        TalkMessage talk = new TalkMessage();
        int talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        talk.talkId = talkId;
        talk.senderId = member.getId();
        talk.roomId = room.messageId;
        talk.userId = member.getId();
        talk.senderInfo = member;
        talk.category = 400;    // 환영톡
        talk.displayType = 99;
        talk.kind = 102;
        talk.createdTime = createdTime;
        talk.displayMessage = context.getResources().getString(2131953035);
        talk.updateTimeText(context);
        return talk;
    }

    // 일정삭제알림톡
    public TalkMessage makeScheduleDelTalk(OrgMember member, MessageDetail info,
                                           long createdTime, int talkId) {
        // Builds a schedule-deleted notice from a MessageDetail whose fields are reused: id is the
        // room, etag the receivers, subject the title, count the schedule id. The talkId comes
        // from the caller, e.g. nextTalkId. Not stored or broadcast.
        TalkMessage talk = new TalkMessage();
        talk.talkId = talkId;
        talk.senderId = member.getId();
        talk.roomId = info.id;
        talk.userId = member.getId();
        talk.senderInfo = member;
        talk.category = 300;    // 공지사항
        talk.displayType = 99;
        talk.contentType = 4;
        talk.kind = 202;
        // idListText mirrors receiverIds as in the other notices.
        talk.receiverIds = info.etag;
        talk.idListText = talk.receiverIds; //Websocket History 처리를 위해 idList 추가
        talk.createdTime = createdTime;
        NotificationPayload data = new NotificationPayload();
        data.setType("SCHEDULE_DEL");
        data.setTid(talk.talkId);
        data.setMine(true);
        data.setTitle(info.subject);
        data.setServerId(info.count);   // scheduleId
        data.setContents(info.sender);  // scheduledTime
        talk.talkData = data;
        talk.updateDisplayMessage(context);
        talk.updateTimeText(context);
        return talk;
    }

    // 일정변경알림톡
    public TalkMessage makeScheduleModTalk(OrgMember member, MessageDetail info,
                                           long createdTime, int talkId) {
        // Builds a schedule-changed notice with the same field mapping as the delete notice, but
        // as a category 200, displayType 30 message. Not stored or broadcast.
        TalkMessage talk = new TalkMessage();
        talk.talkId = talkId;
        talk.senderId = member.getId();
        talk.roomId = info.id;
        talk.userId = member.getId();
        talk.senderInfo = member;
        talk.category = 200;
        talk.displayType = 30;
        talk.contentType = 4;
        talk.kind = 202;
        talk.receiverIds = info.etag;
        talk.idListText = talk.receiverIds; // WebSocket History처리를 위해 idListText에 receiverIds 추가
        talk.createdTime = createdTime;
        NotificationPayload data = new NotificationPayload();
        data.setTid(talk.talkId); // tid 같다.
        data.setMine(true);
        data.setTitle(info.subject);
        data.setServerId(info.count);
        // When read is false, receiver is appended directly to sender with no separator; when true
        // only sender is kept.
        if (info.read) {
            data.setContents(info.sender);  // scheduledTime
        } else {
            data.setContents(info.sender + info.receiver);
        }
        data.setType("SCHEDULE_MOD");
        talk.talkData = data;
        talk.updateDisplayMessage(context);
        talk.updateTimeText(context);
        return talk;
    }

    // 일정등록알림톡
    public TalkMessage makeScheduleRegTalk(OrgMember member, MessageDetail info,
                                           long createdTime, int talkId) {
        // Same as the change notice except for the SCHEDULE_REG type. Not stored or broadcast.
        TalkMessage talk = new TalkMessage();
        talk.talkId = talkId;
        talk.senderId = member.getId();
        talk.roomId = info.id;
        talk.userId = member.getId();
        talk.senderInfo = member;
        talk.category = 200;
        talk.displayType = 30;
        talk.contentType = 4;
        talk.kind = 202;
        talk.receiverIds = info.etag;
        talk.idListText = talk.receiverIds; // WebSocket History처리를 위해 idListText에 receiverIds 추가
        talk.createdTime = createdTime;

        NotificationPayload data = new NotificationPayload();
        data.setTid(talk.talkId); // tid 같다.
        data.setMine(true);
        data.setTitle(info.subject);
        data.setServerId(info.count);
        if (info.read) {
            data.setContents(info.sender);  // scheduledTime
        } else {
            data.setContents(info.sender + info.receiver);
        }
        data.setType("SCHEDULE_REG");
        talk.talkData = data;
        talk.updateDisplayMessage(context);
        talk.updateTimeText(context);

        return talk;
    }

    // 이제 tid는 여기서 만들어진다.
    public int nextTalkId() {
        // Gives a clock-based id that no stored message of the logged-in user has. The user id is
        // read from PreferenceStore, not passed in.
        PreferenceStore af = PreferenceStore.getInstance(context);
        int userId = af.getUserIdnfr();
        int talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        try {
            // Each retry sleeps 1 ms so the clock moves on; e.g. if ...223 is taken, the next
            // candidate is at least ...224.
            while (TalkDAOFactory.getMessageInfoById(talkId, userId) != null) {
                Thread.sleep(1);
                talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
            }
        } catch (Exception e) {
            // On any exception, including an interrupted sleep, the loop stops and the current
            // candidate is returned unchecked.
            AppLogger.error(TAG, "");
        }
        return talkId;
    }

    /**
     * 이미 생성된 message를 DB에 갱신하고 전송하는 method.
     *
     * @param room    roomInfo
     * @param member  userInfo
     * @param message messageInfo
     * @return messageInfo
     * @throws Exception e
     */
    public TalkMessage sendPreparedTalk(TalkRoom room, OrgMember member, TalkMessage message)
            throws Exception {
        // Re-sends a message that already has a stored row: it is updated in place rather than
        // inserted, and broadcast without the TALK_MYTALK_FORWARD and ROOM_NAME extras that
        // broadcastTalk adds.
        message.kind = 204;

        String action = null;
        // File messages are judged by their first file when contentType is 12, as in prepareSend.
        if (message.displayType == 20) {
            String filePath = (message.contentType == 12 ?
                    message.fileList.get(0) : message.fileInfo).getFilePath();
            // A path that is not http or https and for which StringUtils3.parseFileSize returns 0
            // or less uses the file-send action; all other paths forward.
            if (!(Protocol.fromPath(filePath) == Protocol.HTTP
                    || Protocol.fromPath(filePath) == Protocol.HTTPS)
                    && StringUtils3.parseFileSize(filePath) <= 0) {
                action = "com.wemeets.meettalk.action.TALK_FILE_SEND_ACTION";
            } else {
                action = "com.wemeets.meettalk.action.TALK_FILE_FORWARD_ACTION";
            }
        }
        if (action == null)
            action = "com.wemeets.meettalk.action.TALK_MESSAGE_SEND_ACTION";
        message.createdTime = StringUtils3.toMillis(DateUtils.getNowFormatted("yyyyMMddHHmmssSSS"));
        message.updateDisplayMessage(context);
        message.updateTimeText(context);
        // Saved after the new time and display text are set, so the stored row shows the resend
        // time.
        TalkDAOFactory.updateMessage(message, member.getId());
        message.setNote(action);

        Intent broadcastIntent = new Intent(context, MTBroadcastReceiver.class);
        broadcastIntent.setAction(action);
        broadcastIntent.putExtra("ROOM_INFO", room);
        broadcastIntent.putExtra("TALK_INFO", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        return message;
    }

    /**
     * Sends several files as one message with the file-send action; myTalkForward is false, so the
     * message is always stored.
     */
    public TalkMessage sendMultiFileTalk(TalkRoom room, OrgMember member, String note,
                                         List<AttachFile> fileList) throws Exception {
        return broadcastTalk(room, member, note, makeMultiFileTalk(room, member, fileList),
                "com.wemeets.meettalk.action.TALK_FILE_SEND_ACTION", false);
    }

    /**
     * Same as sendFileTalk except for the file-id send action, which lets the receiver handle a
     * file referenced by id.
     */
    public TalkMessage sendFileIdTalk(TalkRoom room, OrgMember member, String note,
                                      AttachFile fileInfo) throws Exception {
        return broadcastTalk(room, member, note, makeFileTalk(room, member, fileInfo),
                "com.wemeets.meettalk.action.TALK_FILE_ID_SEND_ACTION", false);
    }

    /**
     * Sends one file with the file-send action; the message is always stored before the broadcast.
     */
    public TalkMessage sendFileTalk(TalkRoom room, OrgMember member, String note,
                                    AttachFile fileInfo) throws Exception {
        return broadcastTalk(room, member, note, makeFileTalk(room, member, fileInfo),
                "com.wemeets.meettalk.action.TALK_FILE_SEND_ACTION", false);
    }

    /**
     * Sends a text, emoticon or reply message with the message-send action; note only matters for
     * a new room, where it becomes ROOM_NAME.
     */
    public TalkMessage sendMessageTalk(TalkRoom room, OrgMember member, String note,
                                       String text, Emoticon emoticon, TalkMessage reTalk)
            throws Exception {
        return broadcastTalk(room, member, note, buildMessageTalk(room, member,
                text, emoticon, reTalk), "com.wemeets.meettalk.action.TALK_MESSAGE_SEND_ACTION", false);
    }
}

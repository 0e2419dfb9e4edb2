/*
 * Pulls chat rooms, room messages and letters from the server into the local store, and turns
 * server chat entries into stored messages. A room sync runs syncRooms, then requestRoomList and
 * toRoomItems, deletes local rooms the server no longer lists, saves the rest, then
 * loadRoomMessages pages each room through requestTalkMessageList into insertTalkMessages.
 * insertTalkMessages uses convertPushMessages and processPushType to build messages, senders,
 * files and meeting records, and writes them all with one TalkDAOFactory call. Requests go out
 * through sendRequest and report back through ResultCallback chains, so each step starts in the
 * previous step's callback. initPushService and clearPushSession register and unregister push
 * around openTalkRoom.
 */
package com.telvetia.mt.service;

import app.config2.ServerConfig;
import app.emoticon.Emoticon;
import app.emoticon.EmoticonManager;
import app.letter.model.LetterContent;
import app.letter.model.LetterUser;
import letter.LetterItem;
import meeting.DocMeetingPush;
import meeting.MeetingClosePush;
import app.preferences.PreferenceStore;
import talk.factory.TalkDAOFactory;
import app.media.AppUtils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telvetia.meettalk.FeatureFlags;
import com.telvetia.meettalk.PushHandlerService;
import com.telvetia.meettalk.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DeviceUtil;
import com.telvetia.mt.core.utils.NetworkUtil;
import com.telvetia.mt.core.utils.StringListUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.ItemBinding;
import com.telvetia.mt.dto.Notice;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.PushMessage;
import com.telvetia.mt.dto.UserDate;
import com.telvetia.mt.dto.database.LinkPreview;
import com.telvetia.mt.dto.database.RoomSettings;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.dto.protocol.ChatSession;
import com.telvetia.mt.dto.protocol.ContactGroup;
import com.telvetia.mt.dto.push.talk.TalkReaction;
import com.telvetia.mt.net.TasClient;
import com.telvetia.pc.core.TpcRegister;
import com.telvetia.mt.protocol.AbstractListenerRequester;
import com.telvetia.mt.protocol.letter.LETTER101_getLetterList;
import com.telvetia.mt.protocol.talk.PPROOM000Requester;
import com.telvetia.mt.protocol.talk.PPTALK200Requester;
import com.telvetia.mt.repository.LetterRepository;
import com.telvetia.mt.repository.TalkCache;
import com.telvetia.mt.utils.ResultCallback;
import com.telvetia.mt.utils.TalkMessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Holds one Context and one background MessageHandler for its whole life, and every requester it
 * builds is given that same handler.
 */
public class TalkSyncService {

    /**
     * Log tag passed to every AppLogger.error call in this class.
     */
    private static final String _TAG = "z";

    /**
     * Used for the stored user id, string resources, display formatting, network checks and push
     * registration.
     */
    private Context context;

    /**
     * Passed to each protocol requester; its handleMessage runs on the looper of the thread
     * started in the constructor.
     */
    private MessageHandler handler;

    /**
     * Starts a new HandlerThread for each instance, named after the calling thread's CPU time in
     * milliseconds, and binds the handler to its looper.
     */
    public TalkSyncService(Context context) {
        this.context = context;
        HandlerThread thread = AppUtils.startHandlerThread(SystemClock.currentThreadTimeMillis() + "");
        handler = new MessageHandler(thread.getLooper());
    }


    /**
     * Fills the caller's output lists and maps in place, adding one TalkMessage, one sender entry
     * and one talk id per input entry. Meeting close and document meeting entries also add a
     * record to the matching map, and entries with attachments add their file list. A DaoException
     * or an unchecked parse error stops the loop and leaves the outputs partly filled.
     */
    private void convertPushMessages(TalkRoom roomInfo,
                                     List<ChatSession> messageList,
                                     List<Integer> talkIdList,
                                     List<TalkMessage> insertList,
                                     List<OrgMember> insertFileSenderList,
                                     Map<Integer, List<AttachFile>> messageFileList,
                                     Map<Integer, DocMeetingPush> docMeetingMap,
                                     Map<Integer, MeetingClosePush> meetingCloseMap) throws
            DaoException {

        // With a null or empty input, every output collection is left exactly as the caller passed
        // it.
        if (messageList == null || messageList.size() <= 0) {
            return;
        }
        // The local user's id, compared with each entry's sender to decide ownership and category.
        int userId = PreferenceStore.getInstance(context).getUserIdnfr();

        for (ChatSession meesage : messageList) {

            TalkMessage messageInfo = new TalkMessage();

            // These raw fields are copied onto the message without any change.
            messageInfo.sourceData = meesage.chatOption;
            messageInfo.flagText = meesage.deviceId;

            messageInfo.extraJson = meesage.appVersion;

            TalkReaction emotionInfo = meesage.pushInfo;

            // Each reaction count comes from its own getter on pushInfo; with no pushInfo every
            // count is 0 and fileName is the empty string.
            messageInfo.likeCount = emotionInfo != null ? emotionInfo.getOk() : 0;
            messageInfo.replyCount = emotionInfo != null ? emotionInfo.getLike() : 0;
            messageInfo.readCount = emotionInfo != null ? emotionInfo.getLove() : 0;
            messageInfo.shareCount = emotionInfo != null ? emotionInfo.getHaha() : 0;
            messageInfo.bookmarkCount = emotionInfo != null ? emotionInfo.getSad() : 0;
            messageInfo.pinCount = emotionInfo != null ? emotionInfo.getAngry() : 0;

            messageInfo.fileName = emotionInfo != null ? emotionInfo.getReaction() : "";


            // The push type string is read from the entry's roomId field, and every branch below
            // keys on it.
            String pushType = meesage.roomId;

            // 발신자가 없으면 자신을 발신자로 지정
            if (meesage.leaveCount == 0) {
                meesage.leaveCount = userId;
            }
            // From this line on the sender id is never 0, because an entry with no sender has
            // already been given the local user's id.
            int senderId = meesage.leaveCount;

            // Plain text and comment text use display type 10, take their content type from flagC
            // and their text from avatarUrl.
            if ("P2P_TALK_TEXT".equals(pushType) ||
                    "P2P_TALK_TEXT_COMMENTS".equals(pushType)) {

                messageInfo.displayType = 10;
                messageInfo.contentType = meesage.flagC;
                messageInfo.message = meesage.avatarUrl;

                // A non-empty nickname is decoded into a sticker key. When the sticker is found
                // its domain and icon ids go onto a type 11 attachment; when it is not, the
                // attachment carries only the sender and type.
                if (!StringUtils3.isNullOrEmpty(meesage.nickname)) {
                    try {
                        String stickerKey = StringUtils3.decodeText(meesage.nickname);
                        Emoticon sticker = EmoticonManager.getInstance().getSticker(stickerKey);

                        AttachFile attachInfo = new AttachFile();
                        attachInfo.setSenderId(senderId);
                        attachInfo.setContentType((short) 11);
                        if (sticker != null) {
                            attachInfo.setOriginFileName(sticker.getDomain());
                            attachInfo.setOriginThumb(sticker.getIconResId() + "");
                            attachInfo.setResizeThumb(sticker.getSelectedIconResId() + "");
                        }
                        messageInfo.fileInfo = attachInfo;
                    } catch (Exception ex) {
                        if (AppLogger.isLogcatEnabled()) {
                            ex.printStackTrace();
                        } else {
                            AppLogger.error(_TAG, ex.getMessage());
                        }
                    }
                }

                // Comment count and sender display fields are filled only for text entries.
                messageInfo.commentCount = meesage.priority;
                messageInfo.senderName = meesage.fileTag;
                messageInfo.senderImage = meesage.fileNote;
                messageInfo.senderPosition = meesage.fileExtra;

            } else if ("W2P_TALK_NOTI".equals(pushType)) {

                // Notice entries use display type 40, keep the mention list, and attach file
                // details with content type 0 and the TDV flag taken from extraB.
                messageInfo.displayType = 40;
                messageInfo.contentType = meesage.flagC;
                messageInfo.message = meesage.avatarUrl;
                messageInfo.mentions = meesage.members;

                AttachFile attachFile = new AttachFile();
                attachFile.setTitle(meesage.summary);
                attachFile.setSenderId(senderId);
                attachFile.setContentType((short) 0);
                attachFile.setTdvUseYn(meesage.extraB);
                attachFile.setFilePath(meesage.region);
                attachFile.setOriginThumb(meesage.sessionTag);
                attachFile.setOriginFileName(meesage.notice);
                attachFile.setPcDownUrl(meesage.email);
                attachFile.setTid(meesage.ownerId);
                attachFile.setFileValidDuration(meesage.extraMap);
                attachFile.setFileSize(meesage.joinCount + "");
                messageInfo.fileInfo = attachFile;

            } else if ("P2P_MEETING_ENTER".equals(pushType) || "P2P_MEETING_LEAVE".equals(pushType)) {

                // Enter and leave entries carry no attachment; processPushType later writes their
                // text and status.
                messageInfo.displayType = 99;
                messageInfo.contentType = 4;

            } else if ("P2P_MEETING_CLOSE".equals(pushType) || "P2P_MEETING_START".equals(pushType)) {

                messageInfo.displayType = 51;
                messageInfo.contentType = 4;
                if ("P2P_MEETING_CLOSE".equals(pushType)) {
                    // fileCount holds the number of pending items, or 0 when the list is null.
                    // previewText must parse as a long, or the NumberFormatException ends the
                    // whole conversion.
                    messageInfo.fileCount = meesage.pendingItems != null ?
                            meesage.pendingItems.size() : 0; /* 미처리 목록 수량 */

                    MeetingClosePush closeInfo = new MeetingClosePush();
                    closeInfo.setOwnerId(meesage.ownerId);
                    closeInfo.setRoomType(meesage.roomType);
                    closeInfo.setMeetingTime(Long.parseLong(meesage.previewText));
                    closeInfo.attachments = meesage.pendingItems;
                    // Stored under its meeting key, so a later close entry with the same key
                    // replaces the earlier one.
                    meetingCloseMap.put(closeInfo.getMeetingKey(), closeInfo);
                }

            } else if ("P2P_DOC_MEETING".equals(pushType)) {
                // Document meetings copy reservation details and attachments onto a DocMeetingPush
                // kept under its meeting key; previewText must parse as a long, as for meeting
                // close.
                messageInfo.displayType = 50;
                messageInfo.contentType = 10;

                DocMeetingPush push = new DocMeetingPush();
                push.meetingId = meesage.unreadCount;
                push.title = meesage.lastMessage;
                push.setOwnerId(meesage.ownerId);
                push.setRoomType(meesage.roomType);
                push.setMeetingTime(Long.parseLong(meesage.previewText));

                push.isReserve = meesage.memberCount;
                push.isAllDay = meesage.createdTime;
                push.reserveAlarm = meesage.updatedTime;
                push.reserveStartDate = meesage.lastSender;
                push.reserveEndDate = meesage.lastSentAt;
                push.attachments = meesage.recentItems;
                docMeetingMap.put(push.getMeetingKey(), push);

            } else if ("TALK_TODO_REG".equals(pushType) ||
                    "TALK_TODO_SHARE".equals(pushType) ||
                    "TALK_TODO_MOD".equals(pushType) ||
                    "TALK_TODO_DELETE".equals(pushType) ||
                    "TALK_TODO_ALARM".equals(pushType)) {

                // Display and content type are set here and set again by processPushType for the
                // same push types.
                messageInfo.displayType = 52;
                messageInfo.contentType = 4;

            } else if ("TALK_PROJECT_REG".equals(pushType) ||
                    "TALK_PROJECT_REG_TOPIC".equals(pushType) ||
                    "TALK_PROJECT_CHANGE_NAME".equals(pushType) ||
                    "TALK_PROJECT_CHANGE_HOST".equals(pushType) ||
                    "TALK_PROJECT_CHANGE_DATE".equals(pushType) ||
                    "TALK_PROJECT_CLOSE".equals(pushType) ||
                    "TALK_TOPIC_CHANGE_MANAGER".equals(pushType)) {

                messageInfo.displayType = 53;
                messageInfo.contentType = 4;

            } else if ("TALK_VOTE_REG".equals(pushType) ||
                    "TALK_VOTE_CLOSE".equals(pushType)) {

                messageInfo.displayType = 54;
                messageInfo.contentType = 4;

            } else if ("TALK_N_SCHEDULE_REG".equals(pushType) ||
                    "TALK_N_SCHEDULE_MOD".equals(pushType) ||
                    "TALK_N_SCHEDULE_ALARM".equals(pushType) ||
                    "TALK_N_SCHEDULE_DELETE".equals(pushType)) {

                messageInfo.displayType = 55;
                messageInfo.contentType = 4;

            } else if ("P2P_TALK_IMAGE_BUNDLE".equals(pushType)) {

                // For bundles the message text becomes the file count, so a bundle of 3 files
                // stores "3"; a null list leaves the message unset.
                messageInfo.displayType = 20;
                messageInfo.contentType = 12;
                messageInfo.fileList = meesage.attachments;
                if (messageInfo.fileList != null) {
                    messageInfo.message = messageInfo.fileList.size() + "";
                }

            } else {

                // Default TDV flag comes from the feature flag; only the document and other-file
                // path below can force it to "Y".
                String tdvUseYn = FeatureFlags.disableInternalTdv ? "N" : "Y";

                // contentType is the attachment's type, kept apart from messageInfo.contentType.
                // Image gives 5 and 0, audio 7 and 2, video 6 and 1, document 8 and 3, other file
                // 8 and 4.
                int contentType = 4;

                messageInfo.displayType = 20;

                // A push type matching none of these names leaves messageInfo.contentType
                // untouched and gives the attachment type 4.
                if ("P2P_TALK_IMAGE".equals(pushType)) {
                    messageInfo.contentType = 5;
                    contentType = 0;
                } else if ("P2P_TALK_AUDIO".equals(pushType)) {
                    messageInfo.contentType = 7;
                    contentType = 2;
                } else if ("P2P_TALK_VIDEO".equals(pushType)) {
                    messageInfo.contentType = 6;
                    contentType = 1;
                } else {
                    if ("P2P_TALK_DOC".equals(pushType)) {
                        contentType = 3;
                    }

                    if ("P2P_TALK_DOC".equals(pushType) || "P2P_TALK_ETC".equals(pushType)) {
                        messageInfo.contentType = 8;
                        // 스킴이 없는 경로이거나 tmt:// 링크이면 TDV 사용
                        Uri uri = Uri.parse(meesage.region);
                        if (StringUtils3.isNullOrEmpty(uri.getScheme()) || meesage.region.toLowerCase().
                                indexOf("tmt://") != -1) {
                            tdvUseYn = "Y";
                        }
                    }
                }

                // Every type that reaches this branch gets one attachment built from the same
                // entry fields; the thumbnail comes from password here rather than sessionTag as
                // in the notice branch.
                AttachFile attachInfo = new AttachFile();
                attachInfo.setSenderId(senderId);
                attachInfo.setContentType((short) contentType);
                attachInfo.setTdvUseYn(tdvUseYn);
                attachInfo.setFilePath(meesage.region);
                attachInfo.setOriginThumb(meesage.password);
                attachInfo.setOriginFileName(meesage.notice);
                attachInfo.setPcDownUrl(meesage.email);
                attachInfo.setTid(meesage.ownerId);
                attachInfo.setFileValidDuration(meesage.extraMap);
                attachInfo.setFileSize(meesage.joinCount + "");
                messageInfo.fileInfo = attachInfo;


            }

            // The sender record is built from the entry's cursor, token and linkUrl fields, and
            // defaults every other field to empty, 0, false or true.
            OrgMember fileSender = new OrgMember();
            fileSender.setId(senderId);
            fileSender.setType((short) 0);    // 사용자 종류
            fileSender.setGroupTotal(0);        // 그룹 멤버수
            fileSender.setCompany("");
            fileSender.setName(meesage.cursor);
            fileSender.setTask("");
            fileSender.setParentName("");
            fileSender.setPosition(meesage.token);
            fileSender.setEmail("");
            fileSender.setPictureUrl(meesage.linkUrl);
            fileSender.setFavorite(false);
            fileSender.setInstalled(true);
            fileSender.setFavoriteId(0);

            // When the entry has no id, a talk id is made from wall-clock milliseconds modulo
            // Integer.MAX_VALUE; 1,700,000,000,000 ms gives 1,340,435,223.
            if (meesage.ownerId == 0) {
                messageInfo.talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
                try {
                    // Sleeping 1 ms moves the clock on, so the next generated id in the same loop
                    // differs by at least 1.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                messageInfo.talkId = meesage.ownerId;
            }

            // senderId is set to the local user and userId to the actual sender, so a later
            // senderId == messageInfo.senderId test asks whether the local user sent the message.
            messageInfo.senderId = userId;
            messageInfo.roomId = meesage.roomType;
            messageInfo.userId = senderId;
            messageInfo.senderInfo = fileSender;

            // hidden is set from TalkMessageUtil.containsUserId on the message text and the local
            // user id.
            boolean status = TalkMessageUtil.Companion.containsUserId(context, messageInfo.message, userId);

            messageInfo.hidden = status;

            // 200 marks the local user's own message and 100 any other. processPushType may
            // overwrite this, and 300 marks system entries.
            if (senderId == messageInfo.senderId) {
                messageInfo.category = 200;
            } else {
                messageInfo.category = 100;
            }
            // 각각 push에 따른 process 처리
            roomInfo = processPushType(pushType, senderId,
                    roomInfo, messageInfo, meesage, userId);

            // In a room where isMyTalk is true, a received message gets kind 102 and the receiver
            // lists are cleared.
            if (roomInfo.isMyTalk()) {

                if (messageInfo.category == 100) {
                    messageInfo.kind = 102;
                }

                messageInfo.receiverIds = "";
                messageInfo.idListText = "";

            } else {

                // extraA lists member ids to leave out, and groupName lists all member ids;
                // receiverIds is groupName without the left-out ids.
                String ignoreStatusMemberIds = meesage.extraA;
                String[] ignoreStatusMemberList = StringListUtils.
                        splitSorted(ignoreStatusMemberIds, ",");
                String statusMemberIds = "";

                // With no ignore list, receiverIds is groupName unchanged, or the empty string
                // when groupName is null.
                if (ignoreStatusMemberList == null) {
                    if (meesage.groupName != null) {
                        statusMemberIds = meesage.groupName;
                    }
                } else {
                    // Example: groupName entries 1, 2 and 3 with extraA "2" give receiverIds
                    // "1,3". Only the groupName entries pass through decodeText, and each one is
                    // compared with every ignore entry.
                    String[] statusMemberList = StringListUtils.splitSorted(meesage.groupName, ",");
                    if (statusMemberList != null && statusMemberList.length > 0) {
                        int count = 0;
                        for (String s : statusMemberList) {
                            String value = StringUtils3.decodeText(s);
                            boolean ignoreStatus = false;
                            for (String k : ignoreStatusMemberList) {
                                if (value.equals(k)) {
                                    ignoreStatus = true;
                                }
                            }
                            if (!ignoreStatus) {
                                if (count == 0) {
                                    statusMemberIds += value;
                                } else {
                                    statusMemberIds += ("," + value);
                                }
                                count++;
                            }
                        }
                    }
                }

                // receiverIds keeps the filtered list, and idListText keeps the full unfiltered
                // groupName.
                messageInfo.receiverIds = statusMemberIds;
                messageInfo.idListText = meesage.groupName;
            }

            // Created time is formatted from previewText, the same field the meeting branches
            // parse as a long.
            messageInfo.createdTime = StringUtils3.toDateString(meesage.previewText);
            // A notice talk (content type 4) is shown and stored as the JSON of its data
            // (TalkCipherDao.insertMessageRow), which the display text is parsed from.
            if (messageInfo.contentType == 4) {
                messageInfo.message = new Gson().toJson(messageInfo.talkData);
            }
            // The display message and time text are built here, after the message text has its
            // final value, so they reflect any JSON replacement above.
            messageInfo.updateDisplayMessage(context);
            messageInfo.updateTimeText(context);

            LinkPreview linkPreview = meesage.userInfo;
            if (linkPreview != null) {
                messageInfo.attachment = linkPreview;
            }

            // When attachments are present, fileCount is overwritten with their count, and the
            // list is stored under the entry's ownerId; a second entry with the same ownerId
            // replaces the first in the map.
            ArrayList<AttachFile> attachFileList = meesage.attachments;
            if (attachFileList != null) {
                messageInfo.fileCount = attachFileList.size();
                messageFileList.put(meesage.ownerId, meesage.attachments);
            }

            insertList.add(messageInfo);


            // Only one sender record per id is kept. The existing one is removed and the new one
            // added at the end, and the immediate break stops iteration right after the removal so
            // the for-each loop does not run on a changed list.
            for (OrgMember fi : insertFileSenderList) {
                if (fi.getId() == fileSender.getId()) {
                    insertFileSenderList.remove(fi);
                    break;
                }
            }
            insertFileSenderList.add(fileSender);

            // Talk ids are appended in the same order as insertList, one per converted message.
            talkIdList.add(messageInfo.talkId);

        }
    }

    /**
     * Runs in three stages: text chosen by push type, text chosen by the talk data's own type,
     * then category, display type, content type and kind chosen by push type. Later stages
     * overwrite earlier ones. roomInfo is returned unchanged.
     */
    private TalkRoom processPushType(String pushType, int senderId,
                                     TalkRoom roomInfo, TalkMessage messageInfo,
                                     ChatSession message, int userId) {

        // talkData comes from the entry's roomInfo, and every later stage reads it.
        messageInfo.talkData = message.roomInfo;

        if ("P2P_INVITE".equals(pushType)) {

            AppLogger.error(_TAG, "* PushType.P2P_INVITE : messageInfo.tid = " + messageInfo.talkId);
            int memCount = messageInfo.talkData.getTUserIdnfr();
            String names = "";

            String fromName = "";

            // With more than 10 members, only the first other name and a count are shown; for 12
            // members the count shown is "11".
            if (memCount > 10) {
                fromName = (String) messageInfo.talkData.getOthersName().get(0);
                messageInfo.message = String.format(context.getResources().
                                getString(R.string.notice_talk_room_invite_count_message),
                        messageInfo.talkData.getName(),
                        fromName,
                        (messageInfo.talkData.getTUserIdnfr() - 1) + "");

            } else {
                // Otherwise all other names are joined with ", ", so names A and B become "A, B".
                for (int i = 0; i < messageInfo.talkData.getOthersName().size(); i++) {
                    if (i == 0) {
                        names += (String) messageInfo.talkData.getOthersName().get(i);
                    } else {
                        names += ", " + (String) messageInfo.talkData.getOthersName().get(i);
                    }
                }
                fromName = names;
                messageInfo.message = String.format(context.getResources().
                                getString(R.string.notice_talk_room_invite_message),
                        messageInfo.talkData.getName(),
                        fromName);
            }

        } else if ("P2P_LEAVE".equals(pushType)) {

            AppLogger.error(_TAG, "* PushType.P2P_LEAVE : messageInfo.tid = " + messageInfo.talkId);

            messageInfo.message = String.format(context.getResources().
                            getString(R.string.notice_talk_room_leave_message),
                    messageInfo.talkData.getName());

        } else if ("P2P_FORCED".equals(pushType)) {

            AppLogger.error(_TAG, "* PushType.P2P_FORCED : messageInfo.tid = " + messageInfo.talkId);

            messageInfo.message = String.format(context.getResources().
                            getString(R.string.notice_talk_room_forced_message),
                    messageInfo.talkData.getFromName(),
                    messageInfo.talkData.getName());

        } else if ("P2P_DEL".equals(pushType)) {
            AppLogger.error(_TAG, "* PushType.P2P_DEL : messageInfo.tid = " + messageInfo.talkId);

        } else if ("P2P_MEETING_ENTER".equals(pushType)) {
            /* 회의 입장 */
            messageInfo.message = String.format(context.getResources().
                            getString(R.string.notice_meeting_enter_room_message),
                    messageInfo.talkData.getName());


        } else if ("P2P_MEETING_LEAVE".equals(pushType)) {
            /* 회의 퇴장 */
            messageInfo.message = String.format(context.getResources().
                            getString(R.string.notice_meeting_exit_room_message),
                    messageInfo.talkData.getName());

        } else if ("P2P_MEETING_CLOSE".equals(pushType)) {
            /* 회의 종료 */

            messageInfo.message = String.format(context.getResources().
                    getString(R.string.information_title_meeting_close_message));

        } else if ("P2P_MEETING_START".equals(pushType)) {
            /* 회의 시작 */

            messageInfo.message = String.format(context.getResources().
                    getString(R.string.information_title_meeting_success_message));

        } else if ("TALK_TODO_REG".equals(pushType)) {
            /* 업무에 등록한 경우 */
            if (userId == messageInfo.talkData.getCreatorUserId()) {
                messageInfo.message = context.getString(R.string.work_push_title_todo_add_mine);
            } else {
                messageInfo.message = context.getString(R.string.work_push_title_todo_add);
            }

        } else if ("TALK_TODO_SHARE".equals(pushType)) {
            /* 업무 공유한 경우 */
            if (userId == messageInfo.talkData.getCreatorUserId()) {
                messageInfo.message = context.getString(R.string.work_push_title_todo_share_mine);
            } else {
                messageInfo.message = context.getString(R.string.work_push_title_todo_share);
            }
        }

        // This stage tests talkData.getType(), not the push type, so it runs for any push type
        // whose talk data is not null and can replace text set in the first stage.
        if (messageInfo.talkData != null) {

            if ("TALK_TODO_MOD".equals(messageInfo.talkData.getType())) {
                /* 업무 수정한 경우 */
                messageInfo.message = context.getString(R.string.work_push_title_todo_mod);

            } else if ("TALK_TODO_DELETE".equals(messageInfo.talkData.getType())) {
                /* 업무 삭제한 경우 */
                messageInfo.message = context.getString(R.string.work_push_title_todo_delete);

            } else if ("TALK_TODO_ALARM".equals(messageInfo.talkData.getType())) {
                /* 업무 알림 */
                messageInfo.message = context.getString(R.string.work_push_title_todo_alram);

            } else if ("TALK_PROJECT_REG".equals(messageInfo.talkData.getType())) {
                /* 프로젝트 등록 */
                messageInfo.message = context.getString(R.string.work_push_title_project_new);

            } else if ("TALK_PROJECT_REG_TOPIC".equals(messageInfo.talkData.getType())) {
                /* 프로젝트 세부과제 등록시 */
                messageInfo.message = context.getString(R.string.work_push_title_project_new_topic);

            } else if ("TALK_PROJECT_CHANGE_NAME".equals(messageInfo.talkData.getType())) {
                /* 프로젝트 이름 변경 */
                messageInfo.message = context.getString(R.string.work_push_title_change_name);

            } else if ("TALK_PROJECT_CHANGE_HOST".equals(messageInfo.talkData.getType())) {
                /* 프로젝트 주관자 변경 */
                String projectHostName = messageInfo.talkData.getProjectHostName();
                // Position is added after the host's name, separated by a space, only when it is
                // not empty.
                if (!TextUtils.isEmpty(messageInfo.talkData.getProjectHostPosition())) {
                    projectHostName = projectHostName + " " +
                            messageInfo.talkData.getProjectHostPosition();

                }
                messageInfo.message = context.getString(R.string.work_push_title_change_host, projectHostName);

            } else if ("TALK_PROJECT_CHANGE_DATE".equals(messageInfo.talkData.getType())) {
                /* 프로젝트 시작일, 종료일 변경 */
                messageInfo.message = context.getString(R.string.work_push_title_change_date);

            } else if ("TALK_PROJECT_CLOSE".equals(messageInfo.talkData.getType())) {
                /* 프로젝트 종료 */
                messageInfo.message = context.getString(R.string.work_push_title_project_close);

            } else if ("TALK_TOPIC_CHANGE_MANAGER".equals(messageInfo.talkData.getType())) {
                /* 프로젝트 담당자 변경 */
                String topicSubject = messageInfo.talkData.getTopicSubject();
                String managerName = messageInfo.talkData.getManagerName();
                // The manager's position is added the same way, and the topic subject fills the
                // first slot of the string.
                if (!TextUtils.isEmpty(messageInfo.talkData.getManagerPosition())) {
                    managerName = managerName + " " +
                            messageInfo.talkData.getManagerPosition();
                }
                messageInfo.message = context.getString(R.string.work_push_title_change_manager,
                        topicSubject, managerName);

            } else if ("TALK_VOTE_REG".equals(messageInfo.talkData.getType())) {
                /* 설문참여 요청 */
                messageInfo.message = context.getString(R.string.work_push_title_vote_join);

            } else if ("TALK_VOTE_CLOSE".equals(messageInfo.talkData.getType())) {
                /* 설문마감 알림 */
                messageInfo.message = context.getString(R.string.work_push_title_vote_close);

            } else if ("TALK_N_SCHEDULE_REG".equals(messageInfo.talkData.getType())) {
                /* 일정 등록 */
                messageInfo.message = context.getString(R.string.message_label_registered_schedule);

            } else if ("TALK_N_SCHEDULE_MOD".equals(messageInfo.talkData.getType())) {
                /* 일정 변경 */
                messageInfo.message = context.getString(R.string.message_label_modified_schedule);

            } else if ("TALK_N_SCHEDULE_ALARM".equals(messageInfo.talkData.getType())) {
                /* 일정 알림 */
                messageInfo.message = context.getString(R.string.work_push_title_schedule_alarm);

            } else if ("TALK_N_SCHEDULE_DELETE".equals(messageInfo.talkData.getType())) {
                /* 일정 삭제 */
                messageInfo.message = context.getString(R.string.schedule_delete_complete);
                // For a schedule deletion the talk data's name is rewritten as the sender's name,
                // a space, then the sender's task.
                messageInfo.talkData.
                        setName(messageInfo.senderInfo.getName() + " " +
                                messageInfo.senderInfo.getTask()); //일정 삭제 시 이름 변경
            }
        }

        // These membership and entry or leave types become system entries: category 300, display
        // 99, content 4, kind 102, whoever sent them.
        if ("P2P_INVITE".equals(pushType) ||
                "P2P_LEAVE".equals(pushType) ||
                "P2P_FORCED".equals(pushType) ||
                "P2P_DEL".equals(pushType) ||
                "P2P_DEL_MGR".equals(pushType) ||
                "P2P_MEETING_ENTER".equals(pushType) ||
                "P2P_MEETING_LEAVE".equals(pushType)) {
            messageInfo.category = 300;
            messageInfo.displayType = 99;
            messageInfo.contentType = 4;
            messageInfo.kind = 102;

        } else if ("P2P_MEETING_CLOSE".equals(pushType) ||
                "P2P_MEETING_START".equals(pushType)) {

            // Category depends on whether leaveCount, the sender after defaulting, equals the
            // local user.
            messageInfo.category = message.leaveCount == userId ?
                    200 : 100;

            // 자기 자신이 보냈을 경우
            if (senderId == messageInfo.senderId) {
                messageInfo.kind = 202;
            } else {
                // Own messages get kind 202; for others a non-zero flagA gives 102 and zero gives
                // 101. The same rule repeats in each branch below that tests the sender.
                messageInfo.kind = message.flagA != 0 ? 102 :
                        101;
            }

        } else if ("TALK_TODO_REG".equals(pushType) ||
                "TALK_TODO_SHARE".equals(pushType) ||
                "TALK_TODO_MOD".equals(pushType) ||
                "TALK_TODO_DELETE".equals(pushType) ||
                "TALK_TODO_ALARM".equals(pushType)) {
            /* 업무 */
            messageInfo.category = message.leaveCount == userId ?
                    200 : 100;
            messageInfo.displayType = 52;
            messageInfo.contentType = 4;

            // 자기 자신이 보냈을 경우
            if (senderId == messageInfo.senderId) {
                messageInfo.kind = 202;
            } else {
                messageInfo.kind = message.flagA != 0 ? 102 :
                        101;
            }

        } else if ("TALK_PROJECT_REG".equals(pushType) ||
                "TALK_PROJECT_REG_TOPIC".equals(pushType) ||
                "TALK_PROJECT_CHANGE_DATE".equals(pushType) ||
                "TALK_PROJECT_CLOSE".equals(pushType)) {
            /* 프로젝트 */
            messageInfo.category = message.leaveCount == userId ?
                    200 : 100;
            messageInfo.displayType = 53;
            messageInfo.contentType = 4;

            // 자기 자신이 보냈을 경우
            if (senderId == messageInfo.senderId) {
                messageInfo.kind = 202;
            } else {
                messageInfo.kind = message.flagA != 0 ? 102 :
                        101;
            }

        } else if ("TALK_PROJECT_CHANGE_NAME".equals(pushType) ||
                "TALK_PROJECT_CHANGE_HOST".equals(pushType) ||
                "TALK_TOPIC_CHANGE_MANAGER".equals(pushType)) {

            // Project name, host and manager changes are fixed system entries, unlike the other
            // project types, which follow the sender rule.
            messageInfo.category = 300;
            messageInfo.displayType = 53;
            messageInfo.contentType = 4;
            messageInfo.kind = 102;

        } else if ("TALK_VOTE_REG".equals(pushType) ||
                "TALK_VOTE_CLOSE".equals(pushType)) {
            /* 설문 */
            messageInfo.category = message.leaveCount == userId ?
                    200 : 100;
            messageInfo.displayType = 54;
            messageInfo.contentType = 4;

            // 자기 자신이 보냈을 경우
            if (senderId == messageInfo.senderId) {
                messageInfo.kind = 202;
            } else {
                messageInfo.kind = message.flagA != 0 ? 102 :
                        101;
            }

        } else if ("TALK_N_SCHEDULE_REG".equals(pushType) ||
                "TALK_N_SCHEDULE_MOD".equals(pushType) ||
                "TALK_N_SCHEDULE_ALARM".equals(pushType)) {
            /* 일정 */
            messageInfo.category = message.leaveCount == userId ?
                    200 : 100;
            messageInfo.displayType = 55;
            messageInfo.contentType = 4;

            // 자기 자신이 보냈을 경우
            if (senderId == messageInfo.senderId) {
                messageInfo.kind = 202;
            } else {
                messageInfo.kind = message.flagA != 0 ? 102 :
                        101;
            }

        } else if ("TALK_N_SCHEDULE_DELETE".equals(pushType)) {
            /* 일정 삭제 */
            messageInfo.category = 300;
            messageInfo.displayType = 55;
            messageInfo.contentType = 4;
            messageInfo.kind = 102;

        } else {
            // 그 외 메시지의 상태값 설정
            if (senderId == messageInfo.senderId) {
                // Any push type not listed above, plain chat included, keeps its category from
                // convertPushMessages and only gets its kind here.
                messageInfo.kind = 202;
            } else {
                messageInfo.kind = message.flagA != 0 ? 102 :
                        101;
            }
        }

        // The room passed in comes back as is; the caller reassigns its variable from this return
        // value.
        return roomInfo;
    }

    /**
     * Loads letters one page at a time, saving each page before asking for the next, and reports
     * once through callback: 0 after the last page, or an error code. The repository is reloaded
     * on every way out.
     */
    private void loadLetterList(ResultCallback<Integer> callback, int page, int lastSequence) {

        try {
            LetterRepository repository = LetterRepository.Companion.getInstance();
            // The cache is cleared at the start of every page request, the recursive ones
            // included.
            repository.clearCache();

            LETTER101_getLetterList requester =
                    new LETTER101_getLetterList(context, handler, page, 20, lastSequence);

            requester.setResultListener(new ResultCallback<LETTER101_getLetterList>() {
                @Override
                public void onSuccess(LETTER101_getLetterList requester) {
                    LETTER101_getLetterList.Response response = requester.getResponseData();

                    // A response with no data is reported as -1.
                    if (response == null) {
                        repository.reload();
                        callback.onError(-1);
                        return;
                    }

                    List<LetterContent> insertList = new ArrayList<>();

                    for (LetterItem item : response.getList()) {

                        // Items flagged as deleted are removed locally and not saved.
                        if (item.isDelete == 1) {
                            repository.deleteLetter(item.letterId);
                            continue;
                        }

                        int userId = PreferenceStore
                                .getInstance(context)
                                .getUserIdnfr();

                        String content = repository.sanitizeContent(item.contents);
                        String summary = repository.truncateContent(content);
                        int category;
                        boolean isRead = false;

                        if ("Y".equals(item.readYn)) {
                            isRead = true;
                        }

                        // Letters whose sender id equals the local user get category 200 and are
                        // always marked read; the sender id must parse as an integer.
                        if (userId == Integer.parseInt(item.sender.id)) {
                            category = 200;
                            isRead = true;
                        } else {
                            category = 100;
                        }

                        LetterContent vo = new LetterContent(item.threadId,
                                item.letterId, item.senderTitle,
                                item.subject, item.contents,
                                content, summary,
                                new LetterUser(
                                        Integer.parseInt(item.sender.id),
                                        item.sender.name, item.sender.position,
                                        item.sender.dept, item.sender.company,
                                        "", "", ""), item.getToList(),
                                item.getCcList(), item.getAttachList(),
                                item.date + "",
                                category, isRead, false, "",
                                item.isRecall == 1, item.isNotice == 1,
                                item.isTemp == 1, item.reserveDate,
                                item.isImportant == 1);

                        // Only temporary letters carry sort order, display HTML and status from
                        // the repeat fields.
                        if (vo.isTemp()) {
                            vo.setSortOrder(item.sortOrder);
                            vo.setDisplayHtml(item.repeatCloseDate);
                            vo.setStatus(item.repeatStatus);
                        }

                        insertList.add(vo);
                    }

                    // Each page is saved before the next is requested, so an error on a later page
                    // leaves earlier pages stored.
                    repository.saveLetters(insertList);

                    // A last-page flag of 1 ends the chain; any other value requests page plus
                    // one, starting after the response's last id.
                    if (response.isLastPage() == 1) {
                        repository.reload();
                        callback.onSuccess(0);
                    } else {
                        loadLetterList(callback, response.getPage() + 1, response.getLastId());
                    }
                }

                @Override
                public void onError(int resultCode) {
                    repository.reload();
                    callback.onError(resultCode);
                }
            });

            requester.makeTasRequest();
            sendRequest(requester);

        } catch (Exception ex) {
            // A failure while building or sending the request, including no active network, is
            // reported as -9997.
            LetterRepository.Companion.getInstance().reload();
            callback.onError(-9997);
        }
    }

    /**
     * The normal sync asks for the room list with isAll set to false.
     */
    private void loadRoomList(ResultCallback<List<ItemBinding>> callback) {
        requestRoomList(callback, false);
    }

    /**
     * Fetches the room list and turns it into ItemBinding entries with toRoomItems. A null list is
     * reported as error 1 and a conversion failure as -10; a send failure is -9997.
     */
    private void requestRoomList(ResultCallback<List<ItemBinding>> callback, boolean isAll) {
        try {
            PPROOM000Requester requester = new PPROOM000Requester(context, handler);
            requester.isAll(isAll);
            requester.setResultListener(new ResultCallback<PPROOM000Requester>() {
                @Override
                public void onError(int resultCode) {
                    callback.onError(resultCode);
                }

                @Override
                public void onSuccess(PPROOM000Requester requester) {
                    ArrayList<ContactGroup> list = requester.getRoomInfoList();
                    // Callers give error 1 special meaning: syncRoomsThenLetters may still load
                    // letters, and verifyRoomList reports success.
                    if (list == null) {
                        callback.onError(1);
                        return;
                    }

                    try {
                        List<ItemBinding> itemList = TalkSyncService.this.toRoomItems(list);
                        callback.onSuccess(itemList);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        callback.onError(-10);
                    }
                }
            });

            // The request is built with makeTasRequest before sendRequest hands it to TasClient.
            requester.makeTasRequest();
            sendRequest(requester);

        } catch (Exception ex) {
            callback.onError(-9997);
        }
    }

    /**
     * Fetches one room's messages page by page, storing each page through insertTalkMessages.
     * Reports 1 when the first page is empty, 0 after the final page, -1001 on a store failure, or
     * the requester's error code.
     */
    private void requestTalkMessageList(TalkRoom room, int page, int option,
                                        ResultCallback<Integer> callback) {

        try {

            PPTALK200Requester requester = new PPTALK200Requester(context, room, page, handler);
            requester.setOption(option);
            requester.setResultListener(new ResultCallback<PPTALK200Requester>() {
                @Override
                public void onSuccess(PPTALK200Requester requester) {
                    try {
                        long startTime = SystemClock.currentThreadTimeMillis();
                        // Any non-zero result from insertTalkMessages stops paging with -1001.
                        int resultCode = insertTalkMessages(room,
                                requester.getTalkMessageInfoList(),
                                requester.getReadInfoMap());
                        if (resultCode != 0) {
                            callback.onError(-1001);
                            return;
                        }
                        long endTime = SystemClock.currentThreadTimeMillis();
                        AppLogger.error(_TAG,
                                "requestTalkMessageList, insertTalkMessageAll time : " +
                                        (endTime - startTime));

                        // While the requested page is below the total page count, the next page is
                        // fetched with the same callback, so only the final page reports.
                        if (requester.getReqPage() < requester.getResTotaPage()) {
                            requestTalkMessageList(room, page + 1, option, callback);
                            return;
                        }

                        // An empty first page reports 1 without clearing the DAO cache.
                        if (requester.getReqPage() == 1 && requester.getTalkMessageInfoList().size() == 0) {
                            callback.onSuccess(1);
                            return;
                        }

                        // The DAO cache is cleared only after a non-empty load, before reporting
                        // 0.
                        TalkDAOFactory.clearCache();
                        callback.onSuccess(0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        callback.onError(-1001);
                    }
                }

                @Override
                public void onError(int resultCode) {
                    callback.onError(resultCode);
                }
            });

            requester.makeTasRequest();
            sendRequest(requester);

        } catch (Exception ex) {
            callback.onError(-9997);
        }
    }

    /**
     * Loads rooms one after another, each in the previous room's success callback. The list must
     * not be empty, and it is consumed: each finished room is removed, so the caller's list ends
     * up empty on success.
     */
    private void loadRoomMessages(List<ItemBinding> itemList, ResultCallback<Integer> callback) {

        ItemBinding item = itemList.get(0);

        requestTalkMessageList(item.item, 1, 0, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // The value the inner callback reports, 0 or 1, is ignored, and only errors stop
                // the chain.
                itemList.remove(item);
                if (itemList.size() == 0) {
                    callback.onSuccess(0);
                    return;
                }

                loadRoomMessages(itemList, callback);
            }

            @Override
            public void onError(int resultCode) {
                callback.onError(resultCode);
            }
        });
    }


    /**
     * Turns server room entries into ItemBinding pairs of room and last message, reusing the
     * stored room when one exists. It also replaces each room's stored bookmarks, so it writes to
     * the DAO while it converts.
     */
    public List<ItemBinding> toRoomItems(List<ContactGroup> roomInfoList) throws Exception {

        int userId = PreferenceStore.getInstance(context).getUserIdnfr();
        List<ItemBinding> itemList = new ArrayList<>();
        for (ContactGroup roomInfo : roomInfoList) {

            // Entries with id -9999 are skipped.
            if (roomInfo.id == -9999) {
                continue;
            }

            // When this lookup returns null, a new room is built and marked as new.
            TalkRoom talkRoomInfo = TalkDAOFactory.getRoomInfoById(roomInfo.id, userId);

            // The last message's sender is built from the entry's total, tagA, tagB and tagD
            // fields.
            OrgMember fileSenderInfo = new OrgMember();
            fileSenderInfo.setId(roomInfo.total);
            fileSenderInfo.setType((short) 0);    // 사용자 종류
            fileSenderInfo.setGroupTotal(0);    // 그룹 멤버수
            fileSenderInfo.setCompany("");
            fileSenderInfo.setName(roomInfo.tagA);
            fileSenderInfo.setTask("");
            fileSenderInfo.setParentName("");
            fileSenderInfo.setPosition(roomInfo.tagB);
            fileSenderInfo.setEmail("");
            fileSenderInfo.setPictureUrl(roomInfo.tagD);
            fileSenderInfo.setFavorite(false);
            fileSenderInfo.setInstalled(true);
            fileSenderInfo.setFavoriteId(0);

            boolean isNew = false;
            if (talkRoomInfo != null) {
                // 기존 대화방 정보 갱신
                talkRoomInfo.title = roomInfo.name;
                talkRoomInfo.roomKind = roomInfo.type;
                // For type 0 rooms the title, attachment and label come from the member whose seq
                // is not the local user; when several qualify, the last one wins.
                if (roomInfo.type == 0) {
                    for (int i = 0; i < roomInfo.items.size(); i++) {
                        if (roomInfo.items.get(i).seq != userId) {
                            talkRoomInfo.title = roomInfo.items.get(i).title + " " +
                                    roomInfo.items.get(i).body;
                            if (talkRoomInfo.attachment == null) {
                                talkRoomInfo.attachment = new OrgMember();
                            }
                            talkRoomInfo.attachment.setId(roomInfo.items.get(i).seq);
                            talkRoomInfo.attachment.setName(roomInfo.items.get(i).title);
                            talkRoomInfo.attachment.setPosition(roomInfo.items.get(i).body);
                            talkRoomInfo.attachment.setPictureUrl(roomInfo.items.get(i).writer);
                            talkRoomInfo.label = roomInfo.items.get(i).writer;
                        }
                    }
                } else {
                    // Other room types take their label from memo and keep the server's room name
                    // as title.
                    talkRoomInfo.label = roomInfo.memo;
                }
            } else {
                // 로컬에 없는 대화방은 새로 생성
                isNew = true;

                // A new room starts at sequence 0 with the local user as owner; the same title and
                // label rules apply as for a stored room.
                talkRoomInfo = new TalkRoom();
                talkRoomInfo.messageId = roomInfo.id;
                talkRoomInfo.senderId = userId;
                talkRoomInfo.sequence = 0;
                talkRoomInfo.roomKind = roomInfo.type;

                talkRoomInfo.title = roomInfo.name;
                AppLogger.error(_TAG, "[TEST]roomInfo.title : " + talkRoomInfo.title);
                if (roomInfo.type == 0) {
                    for (int i = 0; i < roomInfo.items.size(); i++) {
                        if (roomInfo.items.get(i).seq != userId) {
                            talkRoomInfo.title = roomInfo.items.get(i).title + " " +
                                    roomInfo.items.get(i).body;
                            AppLogger.error(_TAG, "[TEST]roomInfo.title2 : " + talkRoomInfo.title);
                            talkRoomInfo.attachment = new OrgMember();
                            talkRoomInfo.attachment.setId(roomInfo.items.get(i).seq);
                            talkRoomInfo.attachment.setName(roomInfo.items.get(i).title);
                            talkRoomInfo.attachment.setPosition(roomInfo.items.get(i).body);
                            talkRoomInfo.attachment.setPictureUrl(roomInfo.items.get(i).writer);
                            talkRoomInfo.label = roomInfo.items.get(i).writer;
                        }
                    }
                } else {
                    talkRoomInfo.label = roomInfo.memo;
                }
            }

            // Unread count, room type and state are set the same way for stored and new rooms.
            talkRoomInfo.unreadCount = roomInfo.order;

            talkRoomInfo.roomType = (short) roomInfo.level;
            talkRoomInfo.state = 1;

            // The time string is cut to at most 17 characters before formatting: a 20-character
            // value keeps its first 17, and a 14-character value is used whole. modifiedTime and
            // createdTime below use the full string.
            String timestamp = roomInfo.phone.length() > 17 ?
                    roomInfo.phone.substring(0, 17) : roomInfo.phone;

            talkRoomInfo.timestamp = StringUtils3.toDateString(timestamp);

            TalkMessage messageInfo = new TalkMessage();

            // total holds the last sender: the local user gives subtype 200 and kind 202, anyone
            // else 100 and 102.
            if (roomInfo.total == userId) {
                talkRoomInfo.subtype = 200;
                messageInfo.kind = 202;
            } else {
                talkRoomInfo.subtype = 100;
                messageInfo.kind = 102;
            }

            // tagC is read as JSON into a PushMessage, and the hidden, locked, rank, notice,
            // expiry and bookmark values all come from it.
            PushMessage pushInfo = new Gson().fromJson(roomInfo.tagC, PushMessage.class);

            // Text and notice last messages use colour code and display type 10 with the server's
            // content type; other types use 20 with a content type mapped from the push name.
            if ("P2P_TALK_TEXT".equals(roomInfo.addressA) ||
                    "W2P_TALK_NOTI".equals(roomInfo.addressA)) {

                talkRoomInfo.colorCode = 10;

                messageInfo.displayType = 10;
                messageInfo.contentType = roomInfo.flagA;
                messageInfo.message = roomInfo.addressB;

            } else {
                talkRoomInfo.colorCode = 20;

                messageInfo.displayType = 20;
                if ("P2P_TALK_IMAGE".equals(roomInfo.addressA)) {
                    messageInfo.contentType = 5;
                } else if ("P2P_TALK_AUDIO".equals(roomInfo.addressA)) {
                    messageInfo.contentType = 7;
                } else if ("P2P_TALK_VIDEO".equals(roomInfo.addressA)) {
                    messageInfo.contentType = 6;
                } else if ("P2P_TALK_DOC".equals(roomInfo.addressA)) {
                    messageInfo.contentType = 8;
                }
            }

            talkRoomInfo.messageType = roomInfo.flagA;
            talkRoomInfo.content = roomInfo.addressB;
            talkRoomInfo.modifiedTime = StringUtils3.toDateString(roomInfo.phone);

            // isHidden follows sendLock and isLocked follows favorite; each is true only for the
            // value 1.
            talkRoomInfo.isHidden = (pushInfo.sendLock == 1);
            talkRoomInfo.isLocked = (pushInfo.favorite == 1);
            talkRoomInfo.rank = (pushInfo.reserveCount);

            // A notice is set only when the last notice has a non-empty registration date.
            if (pushInfo.lastNotice != null) {
                if (!TextUtils.isEmpty(pushInfo.lastNotice.regDate)) {
                    talkRoomInfo.notice = Notice.toEntity(pushInfo.lastNotice);
                }
            }

            talkRoomInfo.buildDisplayText(context);

            talkRoomInfo.buildFormattedDate(context);

            // Only rooms of type 30 get settings, holding the expiry time as an int.
            if (talkRoomInfo.roomType == 30) {
                RoomSettings roomSettings = new RoomSettings();
                roomSettings.setExpireTime(StringUtils3.toInt(pushInfo.getExpireTime()));
                talkRoomInfo.settings = roomSettings;
            }

            // Stored bookmarks for the room are removed first, then the server's list is inserted,
            // so the result matches the server.
            TalkDAOFactory.removeRoomBookmarks(talkRoomInfo.messageId);

            if (pushInfo.bookmarkList != null) {
                TalkDAOFactory.insertBookmarkList(pushInfo.bookmarkList);
            }


            String memberIds = "";
            // Builds a comma list of members without the local user. With seqs 5, 7, 9 and user 5
            // it gives "7,9"; with user 7 it gives "5,9".
            for (int i = 0; i < roomInfo.items.size(); i++) {

                int memberId = roomInfo.items.get(i).seq;

                if (userId == memberId) {
                    continue;
                }

                if (i == 0) {
                    memberIds += memberId;
                } else {
                    if (!StringUtils3.isNullOrEmpty(memberIds)) {
                        memberIds += "," + memberId;
                    } else {
                        memberIds += memberId;
                    }
                }
            }

            talkRoomInfo.memberIds = memberIds;

            // A size of zero or less means no message id, so one is made from wall-clock
            // milliseconds modulo Integer.MAX_VALUE, without the pause that convertPushMessages
            // adds.
            if (roomInfo.size <= 0) {
                messageInfo.talkId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
            } else {
                messageInfo.talkId = roomInfo.size;
            }

            messageInfo.roomId = talkRoomInfo.messageId;
            messageInfo.userId = roomInfo.total;
            messageInfo.senderInfo = fileSenderInfo;
            messageInfo.category = talkRoomInfo.subtype;
            messageInfo.createdTime = StringUtils3.toDateString(roomInfo.phone);

            // As in convertPushMessages, senderId holds the local user while userId holds the
            // actual sender.
            messageInfo.senderId = userId;
            messageInfo.updateDisplayMessage(context);
            messageInfo.updateTimeText(context);

            AppLogger.error(_TAG, "PPROOM000Requester ===============================================");
            AppLogger.error(_TAG, "roomInfo.roomId = " + talkRoomInfo.messageId);
            AppLogger.error(_TAG, "roomInfo.title = " + talkRoomInfo.title);
            AppLogger.error(_TAG, "roomInfo.lastUpdateTime = " + talkRoomInfo.timestamp);
            AppLogger.error(_TAG, "roomInfo.roomType = " + (int) talkRoomInfo.roomType);
            AppLogger.error(_TAG, "roomInfo.memberIds = " + talkRoomInfo.memberIds);
            AppLogger.error(_TAG, "messageInfo.tid = " + messageInfo.talkId);
            AppLogger.error(_TAG, "messageInfo.message = " + messageInfo.message);
            AppLogger.error(_TAG, "messageInfo.status = " + messageInfo.kind);
            AppLogger.error(_TAG, "messageInfo.receiverIds = " + messageInfo.receiverIds);
            AppLogger.error(_TAG, "messageInfo.messageType = " + (int) messageInfo.contentType);
            AppLogger.error(_TAG, "receivedRoomInfo.lastType = " + roomInfo.addressA);
            AppLogger.error(_TAG, "==============================================================");

            // Negative kind values are passed as 0, so -3 becomes 0 and 2 stays 2.
            itemList.add(new ItemBinding(talkRoomInfo, messageInfo, isNew,
                    roomInfo.kind > 0 ? roomInfo.kind : 0));
        }

        return itemList;
    }

    /**
     * Stores the room list with the last flag false, and returns 0 on success or -2 when the DAO
     * reports failure.
     */
    public int saveRoomList(List<ItemBinding> roomList) {
        int userId = PreferenceStore.getInstance(context).getUserIdnfr();
        boolean result = TalkDAOFactory.updateRoomStatusList(roomList, userId, false);
        return result ? 0 : -2;
    }

    /**
     * Converts the entries, then writes messages, ids, senders, files, meeting records and read
     * info for the room in one call. Returns 0, or -1000 when any step throws, including a parse
     * error during conversion.
     */
    public int insertTalkMessages(TalkRoom roomInfo, ArrayList<ChatSession> list, Map<Integer, List<UserDate>> readInfoMap) {
        try {
            List<TalkMessage> insertList = new ArrayList<>();
            List<Integer> talkIdList = new ArrayList<>();
            List<OrgMember> insertFileSenderList = new ArrayList<>();

            Map<Integer, List<AttachFile>> messageFileList = new HashMap<>();
            Map<Integer, MeetingClosePush> meetingCloseMap = new HashMap<>();
            Map<Integer, DocMeetingPush> docMeetingMap = new HashMap<>();

            convertPushMessages(roomInfo,
                    list,
                    talkIdList,
                    insertList,
                    insertFileSenderList,
                    messageFileList,
                    docMeetingMap,
                    meetingCloseMap);

            SystemClock.currentThreadTimeMillis();

            // One call stores everything collected above for the room, using the room's id and
            // type and the local user id.
            TalkDAOFactory.saveMessagesToRoom(roomInfo.messageId, roomInfo.roomType, insertList,
                    talkIdList, insertFileSenderList, messageFileList, meetingCloseMap,
                    docMeetingMap, readInfoMap,
                    PreferenceStore.getInstance(context).getUserIdnfr());

            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure comes back as -1000, and requestTalkMessageList turns that into -1001.
            return -1000;
        }
    }


    /**
     * <pre>
     *     푸시 서비스 초기화
     * </pre>
     */
    public void initPushService() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        Hashtable<String, Object> options = new Hashtable<>();
        // Registration options: TLS on, handshake off, logging as the stored preferences say, and
        // FCM use following the debug build flag.
        options.put("isAliveMode", AppConfig.ProtocolConfig.isAliveMode);
        options.put("protocolFileName", "tpc-protocol.xml");
        options.put("isUseTLS", true);
        options.put("isUseHandShake", false);
        options.put("bksFileName", "mas.bks");
        options.put("isUseFCM", AppConfig.ReleaseConfig.isDebugBuild);
        options.put("isDDMSLog", preferenceStore.isPrintLog());
        options.put("isFileLog", preferenceStore.isSaveFileLog());
        options.put("pushServiceName", PushHandlerService.class.getName());
        // AndroidID와 사용자 ID를 조합하여 고유한 UUID로 사용
        options.put("UUID", DeviceUtil.getAndroidId(context) + preferenceStore.getUserIdnfr());

        // Registers with the push host and port from ServerConfig, using these options.
        TpcRegister.register(
                ServerConfig.getPushHost(),
                ServerConfig.getPushPort(),
                "TPS",
                "YOUR_TPS_APP_ID",
                options);
    }

    /**
     * With no active network a plain Exception is thrown; every caller here catches it and reports
     * -9997.
     */
    protected void sendRequest(BaseProtocol protocolRequester) throws Exception {
        if (!NetworkUtil.hasActiveNetwork(context)) {
            throw new Exception();
        }

        TasClient client = TasClient.getInstance();
        client.startRequest(context, protocolRequester);
    }

    /**
     * Full room sync: fetch the room list, delete local rooms the server no longer lists, store
     * the rest, then load each room's messages in turn. Reports 0, or the first error code met.
     */
    public void syncRooms(ResultCallback<Integer> callback) {
        loadRoomList(new ResultCallback<List<ItemBinding>>() {
            @Override
            public void onError(int resultCode) {
                callback.onError(resultCode);
            }

            @Override
            public void onSuccess(List<ItemBinding> roomList) {

                int userId = PreferenceStore.getInstance(context).getUserIdnfr();
                // These are the room ids already stored for the local user, read from the DAO.
                List<Integer> remoteRoomIdList = TalkDAOFactory.getRoomIdList(userId);

                List<Integer> deletedRoomIdList = new ArrayList<>();
                // A stored id is deleted when no server room has it: stored 1, 2, 3 against server
                // 2, 3, 4 deletes room 1.
                for (Integer roomId : remoteRoomIdList) {
                    boolean isDeleted = true;
                    for (ItemBinding roomInfo : roomList) {
                        if (roomId == roomInfo.item.messageId) {
                            isDeleted = false;
                            break;
                        }
                    }

                    if (isDeleted) {
                        deletedRoomIdList.add(roomId);
                    }
                }

                // A failed removal is ignored, and the sync goes on with the other rooms.
                for (Integer roomId : deletedRoomIdList) {
                    try {
                        TalkDAOFactory.removeRoom(roomId, userId);
                    } catch (Exception ex) {
                    }
                }

                // Rooms are saved before any messages load, and a save failure stops the sync with
                // -2.
                int resultCode = saveRoomList(roomList);
                if (resultCode != 0) {
                    callback.onError(resultCode);
                    return;
                }

                // No rooms: nothing to load.
                if (roomList.isEmpty()) {
                    callback.onSuccess(0);
                    return;
                }
                // loadRoomMessages empties roomList as it works.
                loadRoomMessages(roomList, callback);
            }
        });
    }

    /**
     * Runs syncRooms, then when asked loads the first letter page with the same callback, so
     * letter results reach the caller.
     */
    public void syncRoomsThenLetters(ResultCallback<Integer> callback,
                                     boolean isLoadLetterList) {
        syncRooms(new ResultCallback<Integer>() {
            @Override
            public void onError(int resultCode) {
                // Error 1 still goes on to letters when they are wanted; every other error is
                // passed on.
                if (resultCode == 1) {
                    if (isLoadLetterList) {
                        loadFirstLetterPage(callback);
                    } else {
                        callback.onError(resultCode);
                    }
                } else {
                    callback.onError(resultCode);
                }
            }

            @Override
            public void onSuccess(Integer integer) {

                // Anonymity rooms are reloaded into TalkCache only after a successful sync.
                TalkCache.Companion.getInstance().loadAnonymityRooms();

                if (isLoadLetterList) {
                    loadFirstLetterPage(callback);
                } else {
                    callback.onSuccess(integer);
                }
            }
        });
    }

    /**
     * The first page starts with sequence -1, and later pages follow in loadLetterList.
     */
    public void loadFirstLetterPage(ResultCallback<Integer> callback) {
        loadLetterList(callback, 1, -1);
    }

    /**
     * <pre>
     *     채팅방 목록을 받아 DB의 대화방 상태를 갱신한다.
     * </pre>
     */
    public void verifyRoomList(ResultCallback<Integer> callback) {
        // Requests the full room list with isAll set to true and stores it with the last flag
        // true; error 1 is reported as success 0, and a store failure as -2.
        requestRoomList(new ResultCallback<List<ItemBinding>>() {
            @Override
            public void onError(int resultCode) {
                if (resultCode == 1) {
                    callback.onSuccess(0);
                } else {
                    callback.onError(resultCode);
                }
            }

            @Override
            public void onSuccess(List<ItemBinding> roomList) {
                int userId = PreferenceStore.getInstance(context).getUserIdnfr();
                boolean result = TalkDAOFactory.
                        updateRoomStatusList(roomList, userId, true);

                if (!result) {
                    callback.onError(-2);
                    return;
                }

                callback.onSuccess(0);
            }
        }, true);
    }

    /**
     * Push is unregistered while the room's messages load with option 2, and registered again
     * after the callback runs, on success and on error.
     */
    public void openTalkRoom(TalkRoom room, ResultCallback<Integer> callback) {
        // Unregistering first means push registration is off for the whole time the message
        // request runs.
        clearPushSession();
        requestTalkMessageList(room, 1, 2, new ResultCallback<Integer>() {
            @Override
            public void onError(int resultCode) {
                callback.onError(resultCode);
                // initPushService is called after the callback on both paths, so registration
                // returns however the load ends.
                TalkSyncService.this.initPushService();
            }

            @Override
            public void onSuccess(Integer integer) {
                callback.onSuccess(integer);
                TalkSyncService.this.initPushService();
                try {
                    int userId = PreferenceStore.getInstance(context).getUserIdnfr();
                    // After the load, the stored room is read again and sent to UpdateManager; a
                    // missing room sends nothing, and a DaoException is only printed.
                    TalkRoom roomInfo = TalkDAOFactory.getRoomInfoById(room.messageId, userId);
                    if (roomInfo == null) return;
                    UpdateManager.getInstance()
                            .notifyUpdate(1049875,
                                    room.messageId, 0, roomInfo, null);

                } catch (DaoException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Unregisters through TpcRegister; initPushService registers again.
     */
    public void clearPushSession() {
        TpcRegister.unregister();
    }

    /**
     * Routes requester results by the message's what code. It is static, so it holds no reference
     * to the service and reaches callbacks only through the requester in msg.obj.
     */
    static class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Object object = msg.obj;
            switch (msg.what) {
                // Codes 12390, 12403 and 17154 cast the object to the room, talk and letter
                // requesters and call onSuccess on the requester's listener when one is set; an
                // object of another type would fail the cast.
                case 12390:
                    PPROOM000Requester roomRequester = (PPROOM000Requester) object;
                    if (roomRequester.resultListener != null) {
                        roomRequester.resultListener.onSuccess(roomRequester);
                    }
                    break;
                case 12403:
                    PPTALK200Requester requester = (PPTALK200Requester) object;
                    if (requester.resultListener != null) {
                        requester.resultListener.onSuccess(requester);
                    }
                    break;
                case 17154:
                    LETTER101_getLetterList letterRequester = (LETTER101_getLetterList) object;
                    if (letterRequester.resultListener != null) {
                        letterRequester.resultListener.onSuccess(letterRequester);
                    }
                    break;
                default:
                    // Any other code is treated as an error: the code itself is passed to onError,
                    // and objects that are not AbstractListenerRequester are ignored.
                    if (object instanceof AbstractListenerRequester) {
                        ResultCallback resultCallback =
                                ((AbstractListenerRequester) object).resultListener;

                        if (resultCallback != null) {
                            resultCallback.onError(msg.what);
                        }
                    }
                    break;
            }
        }
    }
}

/*
 * Sends the app's talk and account requests through the shared TAS client and handles their
 * replies. Each request method builds a protocol requester, calls makeTasRequest, and sends it.
 * The server's reply comes back as a Message on the inner ResultHandler, which picks a handler by
 * msg.what. Handlers write rooms, members, messages and read state through TalkDAOFactory, then
 * inform the UI through UpdateManager codes or local broadcasts. The fields set by init (context,
 * userSession, resultHandler, messageSender) and userId are shared by every path, so init must run
 * before any request. Most send-result handlers end in processMessageResult, which applies the
 * unread refresh, auto-reply and failure marking common to all sends.
 */
package com.telvetia.mt.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvetia.mt.core.utils.StorageUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DeviceUtil;
import com.telvetia.mt.dto.protocol.IntRange;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.comm.CMAPPVER0Requester;
import com.telvetia.mt.protocol.comm.CMLOGOUT0Requester;
import com.telvetia.mt.protocol.comm.CMMOSTAT0Requester;
import com.telvetia.mt.protocol.comm.GETCONFIGRequester;
import com.telvetia.mt.protocol.talk.FILERELAYRequester;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.telvetia.mt.protocol.talk.PPROOM002Requester;
import com.telvetia.mt.protocol.talk.PPROOM003Requester;
import com.telvetia.mt.protocol.talk.PPROOM103Requester;
import com.telvetia.mt.protocol.talk.PPTALK001Requester;
import com.telvetia.mt.protocol.talk.PPTALK002Requester;
import com.telvetia.mt.protocol.talk.PPTALK003Requester;
import com.telvetia.mt.protocol.talk.PPTALK005Requester;
import com.telvetia.mt.protocol.talk.PPTALK007_readOffset;
import com.telvetia.mt.protocol.talk.PPTALK101Requester;
import com.telvetia.mt.protocol.talk.PPTALK105Requester;
import com.telvetia.mt.protocol.talk.PPTALK201Requester;
import com.telvetia.mt.protocol.talk.PPTALK203Requester;
import com.telvetia.mt.protocol.talk.WPTALK003Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.ui.main.LoginActivity;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.CrashHandler;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.NetworkUtil;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.FileListResult;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.net.ObfuscatedTasClientHolder;
import com.telvetia.mt.net.http.FileTransferApi;
import com.telvetia.mt.net.http.MultipartHttpClient;
import com.telvetia.mt.repository.LetterRepository;
import com.telvetia.mt.utils.BadgeUtils;
import com.telvetia.mt.utils.ShortcutUtil;
import com.telvetia.pc.core.TpcRegister;
import com.telvetia.meettalk.PushHandlerService;
import talk.factory.TalkDAOFactory;
import app.preferences.PrefsReset;
import app.preferences.PreferenceStore;
import app.config2.ServerConfig;
import app.config2.TalkSender;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Holds the sending side and the reply side of the talk protocol in one object. Replies always
 * come back to the ResultHandler instance created in init.
 */
public class BaseTalkService {

    /**
     * Limit for resending a failed PPTALK003Requester read request. Each retry raises the
     * requester's count before it is sent. If the count starts at 0, it goes 0→1, 1→2, 2→3, and
     * the next failure stops at 3, so there are three retries.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private static final String TAG = TalkService.class.getSimpleName();
    /**
     * Created in init. processMessageResult uses it to build local status and welcome messages. No
     * request is sent through it here.
     */
    private TalkSender messageSender;
    /**
     * Key passed to nearly every TalkDAOFactory call so that rooms, messages and read state are
     * scoped to the current user. No code here assigns it.
     */
    protected int userId;
    protected Context context;
    /**
     * Session preference store from init. Handlers set the password-lock flag and the latest
     * binary version or URL in it. The log upload and the push UUID read the user identifier from
     * it.
     */
    protected PreferenceStore userSession;
    /**
     * Every requester built here receives this handler, so its reply arrives at handleMessage. It
     * is also used to post delayed read retries.
     */
    protected ResultHandler resultHandler;

    /**
     * 나와의 대화방으로 남아 있던 이전 방을 삭제한다.
     *
     * @param roomInfo 대화방 정보
     */
    private void removeOldMyTalkRoom(TalkRoom roomInfo) {
        // Only the roomInfo fields go into the log. The removal targets the fixed room id -999 for
        // this user. Listeners get code 1049873, the same code removeRoom sends, only when the DAO
        // reports that something was removed.
        try {
            AppLogger.error(TAG, "* removeOldMyTalkRoom : roomType = " + (int) roomInfo.roomType + ", roomId = " + roomInfo.messageId);

            if (TalkDAOFactory.removeRoom(-999, userId)) {
                // 뷰 화면 업데이트
                notifyUpdater(1049873, -999, 0, null, null);
            }
        } catch (DaoException e) {
            // Logging pattern used throughout: a full stack trace when logcat output is enabled,
            // otherwise only the message. The exception is never rethrown, so callers continue
            // with their own flow.
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * 설정 정보 요청을 위한 GETCONFIG 프로토콜 요청 작업
     */
    private void requestConfig() {
        // The second argument is null, not resultHandler, and ResultHandler has no case for a
        // GETCONFIG reply.
        COMMTasRequester requester = new GETCONFIGRequester(context, null);
        // Every request method here follows the same order: makeTasRequest builds the payload
        // before the requester is passed to send.
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * TAS Client로 요청 전송
     *
     * @param req 전송할 프로토콜
     */
    private void sendRequest(BaseProtocol req) {
        // With no active network the request is dropped with no callback, so the matching handler
        // never runs and the caller gets no failure result.
        if (!NetworkUtil.hasActiveNetwork(context)) {
            return;
        }

        ObfuscatedTasClientHolder.getInstance().sendRequest(context, req);
    }

    /**
     * TAS Client로 요청 전송 (연결 여부와 관계 없이 전송)
     *
     * @param req 전송할 프로토콜
     */
    private void sendRequestWithoutCheck(BaseProtocol req) {
        // Used by the message-send paths, which have already checked the network themselves and
        // marked the message as failed when it was missing.
        ObfuscatedTasClientHolder.getInstance().sendRequest(context, req);
    }

    /**
     * 전송 메시지 결과 처리
     *
     * @param resultCmd 전송 결과 프로토콜
     * @param sendAutoMessage 자동 응답 메시지 생성 여부
     * @param resend 전송 실패 처리 여부
     */
    private void processMessageResult(Object resultCmd, boolean sendAutoMessage, boolean resend) {
        // Shared post-processing for send results. Only the eight requester types in the check
        // below are processed; any other object leaves the method with no effect. A request id of
        // -1 combined with no failure triggers a member refresh. sendAutoMessage adds a local
        // auto-reply message. resend marks the stored message as failed, except for sends to one's
        // own room.
        int roomId = 0, status = 0;
        String autoMessageContent = "";
        TalkRoom roomInfo = null;
        TalkMessage messageInfo = null;

        // The fields are read through each concrete type because the requesters share no common
        // getter type here. The 101, 105 and 203 branches leave autoMessageContent empty.
        if ((resultCmd instanceof PPTALK001Requester)
                || (resultCmd instanceof PPTALK201Requester) || (resultCmd instanceof PPTALK002Requester) || (resultCmd instanceof PPTALK005Requester)
                || (resultCmd instanceof PPTALK101Requester) || (resultCmd instanceof PPTALK105Requester) || (resultCmd instanceof PPTALK203Requester)
                || (resultCmd instanceof FILERELAYRequester)) {

            // The first four types and FILERELAY carry an auto-reply text.
            if (resultCmd instanceof PPTALK001Requester) {
                roomInfo = ((PPTALK001Requester) resultCmd).getRoomInfo();
                messageInfo = ((PPTALK001Requester) resultCmd).getMessageInfo();
                roomId = ((PPTALK001Requester) resultCmd).getReqRoomId();
                status = ((PPTALK001Requester) resultCmd).getStatus();
                autoMessageContent = ((PPTALK001Requester) resultCmd).getAutoReply();
            } else if (resultCmd instanceof PPTALK201Requester) {
                roomInfo = ((PPTALK201Requester) resultCmd).getRoomInfo();
                messageInfo = ((PPTALK201Requester) resultCmd).getMessageInfo();
                roomId = ((PPTALK201Requester) resultCmd).getReqRoomId();
                status = ((PPTALK201Requester) resultCmd).getStatus();
                autoMessageContent = ((PPTALK201Requester) resultCmd).getAutoReply();
            } else if (resultCmd instanceof PPTALK002Requester) {
                roomInfo = ((PPTALK002Requester) resultCmd).getRoomInfo();
                messageInfo = ((PPTALK002Requester) resultCmd).getMessageInfo();
                roomId = ((PPTALK002Requester) resultCmd).getReqRoomId();
                status = ((PPTALK002Requester) resultCmd).getStatus();
                autoMessageContent = ((PPTALK002Requester) resultCmd).getAutoReply();
            } else if (resultCmd instanceof PPTALK005Requester) {
                roomInfo = ((PPTALK005Requester) resultCmd).getRoomInfo();
                messageInfo = ((PPTALK005Requester) resultCmd).getMessageInfo();
                roomId = ((PPTALK005Requester) resultCmd).getReqRoomId();
                status = ((PPTALK005Requester) resultCmd).getStatus();
                autoMessageContent = ((PPTALK005Requester) resultCmd).getAutoReply();
            } else if (resultCmd instanceof PPTALK101Requester) {
                roomInfo = ((PPTALK101Requester) resultCmd).getRoomInfo();
                messageInfo = ((PPTALK101Requester) resultCmd).getMessageInfo();
                roomId = ((PPTALK101Requester) resultCmd).getReqRoomId();
                status = ((PPTALK101Requester) resultCmd).getStatus();
            } else if (resultCmd instanceof PPTALK105Requester) {
                roomInfo = ((PPTALK105Requester) resultCmd).getRoomInfo();
                messageInfo = ((PPTALK105Requester) resultCmd).getMessageInfo();
                roomId = ((PPTALK105Requester) resultCmd).getReqRoomId();
                status = ((PPTALK105Requester) resultCmd).getStatus();
            } else if (resultCmd instanceof PPTALK203Requester) {
                roomInfo = ((PPTALK203Requester) resultCmd).getRoomInfo();
                messageInfo = ((PPTALK203Requester) resultCmd).getMessageInfo();
                roomId = ((PPTALK203Requester) resultCmd).getReqRoomId();
                status = ((PPTALK203Requester) resultCmd).getStatus();
            } else if (resultCmd instanceof FILERELAYRequester) {
                roomInfo = ((FILERELAYRequester) resultCmd).getRoomInfo();
                messageInfo = ((FILERELAYRequester) resultCmd).getMessageInfo();
                roomId = ((FILERELAYRequester) resultCmd).getReqRoomId();
                status = ((FILERELAYRequester) resultCmd).getStatus();
                autoMessageContent = ((FILERELAYRequester) resultCmd).getAutoReply();
            }

            // Refreshes the message's unread list from the stored read offsets of its room, so
            // every listener notified below sees current read state.
            if (messageInfo != null) {
                messageInfo.updateUnreadIdList(TalkDAOFactory.getReadOffsets(messageInfo.roomId));
            }

            // 새로 생성된 방인 경우 참여 멤버 정보를 갱신한다.
            if (roomId == -1 && !resend && roomInfo.getMemberIds() != null) {
                // Runs only when the request targeted room id -1 and the send did not fail. Each
                // non-empty member id from the server's room is parsed as an int and looked up in
                // the stored room. A member whose lookup throws DaoException is skipped silently,
                // so the list may be shorter than the id list.
                List<OrgMember> memberList = new ArrayList<OrgMember>();
                for (String memberId : roomInfo.getMemberIds()) {
                    if (!TextUtils.isEmpty(memberId)) {
                        try {
                            memberList.add(TalkDAOFactory.getMemberInfoInRoom(roomInfo.messageId, Integer.parseInt(memberId)));
                        } catch (DaoException e) {
                        }
                    }
                }

                // Sent with code 524331, the same code handleRoomInfo uses for member updates.
                notifyUpdater(524331, roomInfo.messageId, 0, memberList, null);
            }

            try {
                // The local auto-reply message is stamped with the current time, formatted as
                // yyyyMMddHHmmssSSS (17 digits) and converted to a long. Listeners then get it
                // under code 4 with the room's id.
                if (sendAutoMessage) {
                    // Only the five types that carry auto-reply text can add a message. For the
                    // others the flag has no effect, and their handlers pass false anyway.
                    if ((resultCmd instanceof PPTALK001Requester) || (resultCmd instanceof PPTALK201Requester)
                            || (resultCmd instanceof PPTALK002Requester) || (resultCmd instanceof PPTALK005Requester) || (resultCmd instanceof FILERELAYRequester)) {
                        messageInfo = messageSender.makeStatusTalk(roomInfo, TalkDAOFactory.getMemberInfoInRoom(roomInfo.messageId, userId),
                                StringUtils3.toLongOrZero(DateUtils.getNowFormatted("yyyyMMddHHmmssSSS")), roomInfo.attachment,
                                autoMessageContent);
                        notifyUpdater(4, roomInfo.messageId, messageInfo.talkId, roomInfo, messageInfo);
                    }
                }
            } catch (Exception e) {
                // Any exception here, not only DaoException, is logged so that the failure step
                // below still runs.
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }

            try {
                // 실패인 경우..
                if (resend) {
                    // Sends to one's own room (101, 105, 203, and FILERELAY with a nonzero sender
                    // id) only notify code 1049877 and leave the stored message unchanged. All
                    // other types are first stored with kind 203, the same kind the send methods
                    // store when there is no network.
                    if (resultCmd instanceof PPTALK101Requester || resultCmd instanceof PPTALK105Requester || resultCmd instanceof PPTALK203Requester
                            || (resultCmd instanceof FILERELAYRequester && ((FILERELAYRequester) resultCmd).getReqSenderId() != 0)) {
                        notifyUpdater(1049877, roomId, messageInfo.talkId, roomInfo, messageInfo);
                    } else {
                        // Setting kind before updateMessage makes the stored row, not only the
                        // in-memory object, carry the failed state.
                        messageInfo.kind = 203;

                        // 전송 테이블 값 반영
                        TalkDAOFactory.updateMessage(messageInfo, userId);

                        notifyUpdater(1049877, roomId, messageInfo.talkId, roomInfo, messageInfo);

                        // When status is 11 in a room whose roomKind is 0, a local welcome message
                        // is also built and notified under code 4, like the auto-reply.
                        if (status == 11 && roomInfo.roomKind == 0) {
                            messageInfo = messageSender.makeWelcomeTalk(roomInfo,
                                    TalkDAOFactory.getMemberInfoInRoom(roomInfo.messageId, userId),
                                    StringUtils3.toLongOrZero(DateUtils.getNowFormatted("yyyyMMddHHmmssSSS")));
                            notifyUpdater(4, roomInfo.messageId, messageInfo.talkId, roomInfo, messageInfo);
                        }
                    }
                }
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * 로그아웃 후 앱 재시작
     */
    private void logoutAndRestart() {
        // Teardown order: shortcuts, RTC default type, a 629145 notification, preference resets,
        // then a device-settings sync. Files are deleted only after that. The login screen starts
        // last, so it opens with cleared state.
        ShortcutUtil.Companion.removeAllShortcuts(context);

        RtcPreferences.getInstance().clearDefaultType();

        notifyUpdater(629145, 0, 0, null, null);

        // 환경정보 초기화
        PrefsReset.clearServerInfo(context);
        PrefsReset.resetUserSettings(context);
        PrefsReset.clearDeviceInfo(context);
        PrefsReset.clearUserInfo(context);

        PrefsReset.syncDeviceSettings(context);

        // listFiles returns null when the directory is missing or unreadable, which skips
        // deletion. File.delete does not remove a non-empty subdirectory, so only plain files and
        // empty folders at the top level are cleared.
        File[] imgList = StorageUtils.getStorageDir(context).listFiles();
        if (imgList != null) {
            for (File imgFile : imgList) {
                imgFile.delete();
            }
        }

        NotificationHelper.getInstance(context).cancelAllNotifications();

        // CLEAR_TOP with SINGLE_TOP reuses an existing login activity and removes the activities
        // above it. NEW_TASK is required because context may not be an Activity.
        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent intent;
        // From Android 12 (API 31) a PendingIntent must state its mutability, so that branch
        // passes FLAG_MUTABLE. Older versions accept 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intent = PendingIntent.getActivity(context, 0, loginIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            intent = PendingIntent.getActivity(context, 0, loginIntent, 0);
        }

        // 로그인 화면으로 이동
        try {
            // send() starts the activity at once. If the PendingIntent was cancelled, the stack
            // trace is printed and the login screen is not opened.
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * 예외 로그 파일 업로드 작업
     */
    private void uploadExceptionLogs() {
        // Collects every file ending in .log in the crash handler's log directory and uploads them
        // one at a time. With no crash handler, only an error is logged.
        CrashHandler crashHandler = AppLogger.getCrashHandler();
        if (crashHandler == null) {
            AppLogger.error(TAG, "uploadExceptionLog, handler is null");
        } else {
            File dir = new File(crashHandler.getLogDir());
            // If the directory does not exist, listFiles returns null, which uploadLogFile treats
            // as nothing to upload.
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().endsWith(".log");
                }
            });

            uploadLogFile(files, 0);
        }
    }

    /**
     * Uploads files[index], then recurses with index + 1 from the async callback, so uploads run
     * one after another, never in parallel. For 3 files the calls go 0, 1, 2, then 3, which
     * returns. Each file is tried once per chain. A success deletes it, while an error or a thrown
     * exception keeps it and moves on.
     */
    private void uploadLogFile(final File[] files, final int index) {
        if (files == null || index >= files.length) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        // Form fields sent with each file: the user identifier from the session as a string under
        // regId, and the fixed type LOG.
        map.put("regId", "" + userSession.getUserIdnfr());
        map.put("file-type", "LOG");

        try {
            AppLogger.error(TAG, "uploadExceptionLog, file:" + files[index].getName());
            FileTransferApi.FilePart part = new FileTransferApi.FilePart("file", files[index].getName(), files[index].getAbsolutePath());
            MultipartHttpClient.executeAsync(new MultipartHttpClient.RequestCallback<FileListResult>() {
                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                }

                @Override
                public void onSuccess(FileListResult result, String body) {
                    // The delete result is logged. If deletion fails, the file stays in the
                    // directory and is picked up by the next uploadExceptionLogs run.
                    AppLogger.error(TAG, "uploadExceptionLog, delete:" + files[index].delete());
                    uploadLogFile(files, index + 1);
                }

                @Override
                public void onError(String body, String error) {
                    // 실패한 파일은 남겨두고 다음 파일을 업로드한다.
                    uploadLogFile(files, index + 1);
                }
            }, map, Collections.singletonList(part), AppConfig.UploadUrls.uploadUrl(), "");
        } catch (Exception e) {
            e.printStackTrace();
            // A synchronous failure while building or queueing the request also moves on to the
            // next file, so one bad file does not stop the chain.
            uploadLogFile(files, index + 1);
        }
    }

    /**
     * Forwards to UpdateManager with the code, two ints and two objects in that order. Each caller
     * chooses what arg1, arg2, obj and obj2 carry for its code.
     */
    private void notifyUpdater(int what, int arg1, int arg2, Object obj, Object obj2) {
        UpdateManager.getInstance().notifyUpdate(what, arg1, arg2, obj, obj2);
    }

    /**
     * Sends a CMMOSTAT0 request for the given room. Like the other requests here, it is dropped
     * without a network.
     */
    protected void requestMostat(int roomId) {
        COMMTasRequester requester = new CMMOSTAT0Requester(context, roomId);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * On success, stores the version and download URL, then notifies code 2. On failure: 201 and
     * 102 broadcast the logout action and show a resource string, a different one for 102. 70 to
     * 72 broadcast logout and show the server's error text. 74 sets the password lock. Other
     * statuses are ignored.
     */
    private void handleAppVersion(CMAPPVER0Requester res) {
        if (res.isSuccess()) {
            // 최신 바이너리 버전과 다운로드 주소를 저장한다.
            userSession.setLatestBinaryVersion(res.getResLastesBinaryVersion());
            userSession.setBinaryDownloadUrl(res.getResDownloadUrl());
            notifyUpdater(2, 0, 0, null, null);
        } else {
            if (res.getStatus() == 201 || res.getStatus() == 102) {

                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                // LocalBroadcastManager delivers only within this process, to receivers registered
                // with it for this action.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                String msg = context.getResources().getString(2131952761);
                if (res.getStatus() == 102) {
                    msg = context.getResources().getString(2131951981);
                }

                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            } else if (res.getStatus() == 70 || res.getStatus() == 71 || res.getStatus() == 72) {

                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                Toast.makeText(context, res.getErrorMsg(), Toast.LENGTH_SHORT).show();
            } else if (res.getStatus() == 74) {
                userSession.setPasswordLock(true);
            }
        }

    }

    protected void requestAppVersion() {
        // Its reply reaches handleAppVersion through ResultHandler code 4100.
        COMMTasRequester requester = new CMAPPVER0Requester(context, resultHandler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    protected void requestLogout() {
        // Its reply reaches handleLogout through ResultHandler code 4099.
        COMMTasRequester requester = new CMLOGOUT0Requester(context, resultHandler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    private void handleLogout(CMLOGOUT0Requester res) {
        // Only a successful logout restarts the app. The push registration is removed before the
        // local state is wiped in logoutAndRestart. On failure the user stays logged in and sees a
        // resource string.
        if (res.isSuccess()) {
            ServerConfig.startNetwork();
            TpcRegister.unregister();

            // 로그아웃(탈퇴) 후 재시작
            logoutAndRestart();

        } else {
            AppLogger.error(TAG, res.getErrorMsg());
            Toast.makeText(context, 2131951911, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success, a nonzero requested sender id (set by sendFileRelay for a preview in one's own
     * room) only notifies 1049879 and writes nothing. Otherwise the room and message are stored
     * and 1049879 then 1049876 are notified. resend stays true if a DAO call throws, so
     * processMessageResult then treats the send as failed.
     */
    private void handleFileRelay(FILERELAYRequester res) {
        boolean resend = true;
        boolean sendAutoMessage = false;

        TalkRoom roomInfo = null;
        TalkMessage messageInfo = null;

        if (res.isSuccess()) {
            try {
                if (res.getReqSenderId() != 0) {
                    if (res.getRoomInfo().isReadOnly()) {
                        removeOldMyTalkRoom(res.getRoomInfo());
                    }
                    messageInfo = res.getMessageInfo();
                    roomInfo = res.getRoomInfo();
                    notifyUpdater(1049879, res.getReqRoomId(), messageInfo.talkId, roomInfo, messageInfo);
                } else {
                    if (res.getRoomInfo().isReadOnly()) {
                        removeOldMyTalkRoom(res.getRoomInfo());
                    }

                    // The room is written under the requested room id. For a request made with id
                    // -1, the stored placeholder is replaced by the server's room.
                    TalkDAOFactory.updateRoomInfoFull(res.getRoomInfo(), res.getReqRoomId(), userId);
                    TalkDAOFactory.updateMessage(res.getMessageInfo(), userId);

                    messageInfo = res.getMessageInfo();
                    roomInfo = res.getRoomInfo();

                    notifyUpdater(1049879, res.getReqRoomId(), messageInfo.talkId, roomInfo, messageInfo);
                    notifyUpdater(1049876, roomInfo.messageId, messageInfo.talkId, roomInfo, messageInfo);

                    // 자동 응답값이 있을 경우에만 자동 응답 메시지를 보낸다.
                    sendAutoMessage = roomInfo.roomKind == 0 && !StringUtils3.isBlank(res.getAutoReply());
                }
                resend = false;
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }
        } else {
            // Failure mapping shared by the send handlers: 201 and 102 notify code 393216. 70 to
            // 72 broadcast logout with the server's message. 74 locks by password. Anything else
            // is logged. For FILERELAY, every failure keeps resend true.
            if (res.getStatus() == 201) {
                notifyUpdater(393216, 0, 0, null, null);
            } else if (res.getStatus() == 102) {
                notifyUpdater(393216, 0, 0, null, null);
            } else if (res.getStatus() == 70 || res.getStatus() == 71 || res.getStatus() == 72) {

                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                Toast.makeText(context, res.getErrorMsg(), Toast.LENGTH_SHORT).show();
            } else if (res.getStatus() == 74) {
                userSession.setPasswordLock(true);
            } else {
                AppLogger.error(TAG, "MultiMedia Message Send requester error!!! status ==> " + res.getStatus());
            }

        }

        // 전송 메시지 처리
        processMessageResult(res, sendAutoMessage, resend);
    }

    /**
     * Only the first entry of the returned list is stored, so the reply must contain at least one
     * member; an empty list throws at get(0). Listeners then get code 4114 even if the DAO write
     * failed.
     */
    private void handleAddressList(PPADDR002Requester res) {
        if (res.isSuccess()) {
            OrgMember orgMember = res.getAddressList().get(0);

            try {
                TalkDAOFactory.addMemberInfo(orgMember);
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }

            notifyUpdater(4114, 0, 0, null, null);
        }
    }

    /**
     * 사용자 나의 주소록 조회 요청을 한다.
     */
    protected void requestAddressList() {
        // Requests this user's own address entry; its reply reaches handleAddressList through code
        // 12291.
        TALKTasRequester requester = new PPADDR002Requester(context, userId, resultHandler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    private void handleRoomInfo(PPROOM002Requester res) {
        if (res.isSuccess()) {

            try {
                // The room row is written first, then its members. The room is then re-read from
                // storage, so listeners get the stored record rather than the server copy.
                // Anonymous rooms store members per room through insertAnonymousMembers; other rooms
                // use addMemberList.
                TalkRoom serverRoomInfo = res.getRoomInfo();
                // May be null when the request carried no message. The notifications below then
                // pass talkId 0 and a null message.
                TalkMessage serverMessageInfo = res.getMessageInfo();

                // 방정보 변경
                TalkDAOFactory.updateRoomInfoFull(serverRoomInfo, serverRoomInfo.messageId, userId);
                if (serverRoomInfo.isAnonymous()) {
                    TalkDAOFactory.insertAnonymousMembers(serverRoomInfo.messageId, res.getResMemberList());
                } else {
                    TalkDAOFactory.addMemberList(res.getResMemberList());
                }

                TalkRoom realRoomInfo = TalkDAOFactory.getRoomInfoById(serverRoomInfo.messageId, userId);

                // 메시지 정보 UI 변경
                if (res.isListChangeOrder()) {
                    // isListChangeOrder selects code 1049876; otherwise 1049875 is sent. Both
                    // carry the room re-read from storage.
                    notifyUpdater(1049876, realRoomInfo.messageId, serverMessageInfo != null ? serverMessageInfo.talkId : 0, realRoomInfo,
                            serverMessageInfo);
                } else {
                    notifyUpdater(1049875, realRoomInfo.messageId, serverMessageInfo != null ? serverMessageInfo.talkId : 0, realRoomInfo,
                            serverMessageInfo);
                }

                // 멤버 정보 UI 변경
                notifyUpdater(524331, realRoomInfo.messageId, 0, res.getResMemberList(), null);
            } catch (Exception e) {
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }

        } else {
            // Statuses 1 to 3 are only logged. The rest follow the shared failure mapping used by
            // the send handlers, except that there is no resend step.
            if (res.getStatus() == 1 || res.getStatus() == 2 || res.getStatus() == 3) {
                AppLogger.error(TAG, "Room Info. requester is error!!! status ==> " + res.getStatus());
            } else if (res.getStatus() == 201) {
                notifyUpdater(393216, 0, 0, null, null);
            } else if (res.getStatus() == 102) {
                notifyUpdater(393216, 0, 0, null, null);
            } else if (res.getStatus() == 70 || res.getStatus() == 71 || res.getStatus() == 72) {

                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                Toast.makeText(context, res.getErrorMsg(), Toast.LENGTH_SHORT).show();
            } else if (res.getStatus() == 74) {
                userSession.setPasswordLock(true);
            }
        }
    }

    /**
     * 대화방 정보를 요청한다.
     *
     * @param roomInfo 대화방 정보
     * @param messageInfo 메시지 정보. 없는 경우 null을 입력함.
     */
    protected void requestRoomInfo(TalkRoom roomInfo, TalkMessage messageInfo, boolean updateUnreadList) {
        // updateUnreadList is passed to the requester unchanged; its reply reaches handleRoomInfo
        // through code 12296.
        TALKTasRequester requester = new PPROOM002Requester(context, roomInfo, messageInfo, updateUnreadList, resultHandler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    private void handleRoomLeaveNotify(PPROOM103Requester res) {
        // A success removes the room locally. A failure leaves it in place and notifies code
        // 1049874 with the room id.
        if (res.isSuccess()) {
            removeRoom(res.getRoomId());
        } else {
            notifyUpdater(1049874, res.getRoomId(), 0, null, null);
        }
    }

    protected void requestRoomLeave(TalkRoom roomInfo, boolean hasOwnerId) {
        // With hasOwnerId true, the server is asked first and the local room is removed only after
        // a successful reply (code 12297). Otherwise the room is removed locally at once, with no
        // request. roomInfo must be non-null in the first branch.
        if (hasOwnerId) {
            TALKTasRequester requester = new PPROOM003Requester(context, roomInfo.messageId, roomInfo.roomType, resultHandler);
            requester.makeTasRequest();
            sendRequest(requester);
        } else if (roomInfo != null) {
            removeRoom(roomInfo.messageId);
        }
    }

    private void handleRoomLeave(PPROOM003Requester res) {
        // Same outcome as handleRoomLeaveNotify: local removal on success, code 1049874 on
        // failure.
        if (res.isSuccess()) {
            removeRoom(res.getRoomId());
        } else {
            notifyUpdater(1049874, res.getRoomId(), 0, null, null);
        }
    }

    private void handleWebTalkRead(WPTALK003Requester res) {
        boolean resend;

        if (res.isSuccess()) {
            try {
                // The read state is stored before the broadcast. If the DAO throws, the broadcast
                // is skipped, but resend is still set to false below.
                TalkDAOFactory.modifyMessageReadList(res.getRoomId(), res.getTalkList(), userId);
                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                intent.putExtra("ROOM_ID", res.getRoomId());

                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }
            resend = false;
        } else if (res.getStatus() != 201 && res.getStatus() != 102) {
            resend = true;
            if (res.getStatus() == 70 || res.getStatus() == 71 || res.getStatus() == 72) {

                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                Toast.makeText(context, res.getErrorMsg(), Toast.LENGTH_SHORT).show();
            } else if (res.getStatus() == 74) {
                userSession.setPasswordLock(true);
            } else {
                AppLogger.error(TAG, res.getErrorMsg());
                resend = false;
            }
        } else {
            Intent intent = new Intent(context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            resend = false;
        }

        processMessageResult(res, false, resend);
    }

    /**
     * Gives the same outcome per status as handleWebTalkRead; only the branch order differs. A
     * failure here can also reach ResultHandler's retry path when it arrives under one of the
     * failure codes.
     */
    private void handleTalkRead(PPTALK003Requester res) {
        boolean resend;
        if (res.isSuccess()) {
            try {

                TalkDAOFactory.modifyMessageReadList(res.getRoomId(), res.getTalkList(), userId);
                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                intent.putExtra("ROOM_ID", res.getRoomId());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }
            resend = false;
        } else {
            resend = true;
            if (res.getStatus() == 70 || res.getStatus() == 71 || res.getStatus() == 72) {

                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                Toast.makeText(context, res.getErrorMsg(), Toast.LENGTH_SHORT).show();
            } else if (res.getStatus() == 74) {
                userSession.setPasswordLock(true);
            } else {
                if (res.getStatus() != 201 && res.getStatus() != 102) {
                    AppLogger.error(TAG, res.getErrorMsg());
                } else {
                    Intent intent = new Intent(context, MTBroadcastReceiver.class);
                    intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                resend = false;
            }
        }

        processMessageResult(res, false, resend);
    }

    /**
     * 텍스트 메시지 전송 처리 작업
     *
     * @param roomInfo 대화방 정보
     * @param messageInfo 메시지 정보
     */
    protected void sendTextMessage(TalkRoom roomInfo, TalkMessage messageInfo, boolean available, String initRoomName) {
        // Without a network the request is never sent: the message is stored with kind 203 and
        // listeners get code 1049878, so the UI shows it as failed.
        if (!NetworkUtil.hasActiveNetwork(context)) {
            try {
                messageInfo.kind = 203;
                TalkDAOFactory.updateMessage(messageInfo, userId);
                notifyUpdater(1049878, roomInfo.messageId, messageInfo.talkId, roomInfo, messageInfo);
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }
            return;
        }

        // Only displayType 10 is sent; any other display type returns without a request. For one's
        // own room: available with comments sends 203, available without comments sends 101, and
        // not available sends 001. For other rooms, comments send 201 and no comments send 001.
        // For example, a group room with commentCount 2 sends PPTALK201Requester, and its reply
        // goes to handleTextSendToGroup through code 12327.
        if (messageInfo.displayType == 10) {
            TALKTasRequester requester = null;
            if (roomInfo.isMyTalk()) {
                if (available) {
                    if (messageInfo.commentCount != 0) {
                        requester = new PPTALK203Requester(context, roomInfo, messageInfo, resultHandler);
                        requester.makeTasRequest();
                        sendRequestWithoutCheck(requester);
                    } else {
                        requester = new PPTALK101Requester(context, roomInfo, messageInfo, resultHandler);
                        requester.makeTasRequest();
                        sendRequestWithoutCheck(requester);
                    }
                } else {
                    requester = new PPTALK001Requester(context, roomInfo, messageInfo, resultHandler);
                    // initRoomName is passed only to PPTALK001Requester, and only when it is
                    // non-empty.
                    if (!TextUtils.isEmpty(initRoomName)) {
                        PPTALK001Requester temp = (PPTALK001Requester) requester;
                        temp.setInitRoomName(initRoomName);
                    }
                    requester.makeTasRequest();
                    sendRequestWithoutCheck(requester);
                }
            } else {
                if (messageInfo.commentCount != 0) {
                    requester = new PPTALK201Requester(context, roomInfo, messageInfo, resultHandler);
                    requester.makeTasRequest();
                    sendRequestWithoutCheck(requester);
                } else {
                    requester = new PPTALK001Requester(context, roomInfo, messageInfo, resultHandler);
                    if (!TextUtils.isEmpty(initRoomName)) {
                        PPTALK001Requester temp = (PPTALK001Requester) requester;
                        temp.setInitRoomName(initRoomName);
                    }
                    requester.makeTasRequest();
                    sendRequestWithoutCheck(requester);
                }
            }
        }
    }

    protected void sendFileRelay(TalkRoom roomInfo, TalkMessage messageInfo, boolean mePlusPreview) {
        // Same offline handling as sendTextMessage: kind 203 is stored and code 1049878 is
        // notified, with no request.
        if (!NetworkUtil.hasActiveNetwork(context)) {
            try {
                messageInfo.kind = 203;
                TalkDAOFactory.updateMessage(messageInfo, userId);
                notifyUpdater(1049878, roomInfo.messageId, messageInfo.talkId, roomInfo, messageInfo);
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }
            return;
        }

        // Only a preview in one's own room passes the message's userId as the sender id; every
        // other case passes 0. handleFileRelay branches on that value to skip storage for
        // previews. Replies arrive through code 12446.
        if (roomInfo.isMyTalk()) {
            if (mePlusPreview) {
                TALKTasRequester requester = new FILERELAYRequester(context, roomInfo, messageInfo, messageInfo.userId, resultHandler);
                requester.makeTasRequest();
                sendRequestWithoutCheck(requester);
            } else {
                TALKTasRequester requester = new FILERELAYRequester(context, roomInfo, messageInfo, 0, resultHandler);
                requester.makeTasRequest();
                sendRequestWithoutCheck(requester);
            }
        } else {
            TALKTasRequester requester = new FILERELAYRequester(context, roomInfo, messageInfo, 0, resultHandler);
            requester.makeTasRequest();
            sendRequestWithoutCheck(requester);
        }
    }

    protected void requestReadMessages(TalkRoom roomInfo, ArrayList<TalkMessage> unReadList) {
        try {
            // A null or empty list falls back to all unread messages stored for the room.
            if (unReadList == null || unReadList.size() < 1) {
                unReadList = TalkDAOFactory.getUnReadMessageListToRoom(roomInfo.messageId, userId);
            }

            if (unReadList != null && unReadList.size() > 0) {

                ArrayList<IntRange> readList = new ArrayList<>();
                List<Integer> tidList = new ArrayList<>();

                // Builds one IntRange per message, with start as the message's userId and end as
                // its talkId, and collects the talk ids in the same order. For example, talkIds 5,
                // 6 and 7 from user 12 give ranges (12,5), (12,6), (12,7) and tidList [5, 6, 7].
                for (TalkMessage tempMessage : unReadList) {
                    IntRange range = new IntRange();
                    range.start = tempMessage.userId;
                    range.end = tempMessage.talkId;
                    readList.add(range);
                    tidList.add(tempMessage.talkId);
                }

                BaseProtocol requester;
                // Rooms of type 3 send the ranges in WPTALK003Requester (reply 12320). Other rooms
                // send the last message in list order together with all talk ids in
                // PPTALK007_readOffset (reply 17157). In the example above, that is the message
                // with talkId 7.
                if (roomInfo.roomType == 3) {
                    requester = new WPTALK003Requester(context, roomInfo.messageId, readList, resultHandler);
                } else {
                    requester = new PPTALK007_readOffset(context, resultHandler, unReadList.get(unReadList.size() - 1), tidList);
                }

                requester.makeTasRequest();

                sendRequest(requester);
            } else {
                // With nothing unread, no request is sent. The value from
                // NotificationHelper.getUnreadCount() is compared with the room id. When it
                // matches and is not -1, a read update is broadcast and the talk notification is
                // cancelled. The room's notification is cancelled in every case.
                int roomId = roomInfo.messageId;
                int notifyRoomId = NotificationHelper.getInstance(context).getUnreadCount();
                if (notifyRoomId != -1 && roomId == notifyRoomId) {
                    // 알림값을 삭제해준다.
                    Intent intent = new Intent(context, MTBroadcastReceiver.class);
                    intent.setAction("com.wemeets.meettalk.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                    intent.putExtra("ROOM_ID", roomId);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    NotificationHelper.getInstance(context).cancelTalkNotification();
                }
                NotificationHelper.getInstance(context).cancelRoomNotification(roomId);
            }
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled())
                e.printStackTrace();
            else
                AppLogger.error(TAG, e.getMessage());
        }

    }

    /**
     * 멀티미디어 메시지 전송 결과 처리 작업
     *
     * @param res 전송 결과 프로토콜
     */
    private void handleMultiMediaSend(PPTALK005Requester res) {
        // Follows handleTextSend on success, without the anonymous-member step. On failure, every
        // status other than the ones that return early keeps resend true, including 70 to 72, so
        // processMessageResult marks the message as failed.
        boolean resend = true;
        boolean sendAutoMessage = false;
        TalkRoom roomInfo = null;
        TalkMessage messageInfo = null;

        if (res.isSuccess()) {
            try {
                if (res.getRoomInfo().isReadOnly()) {
                    removeOldMyTalkRoom(res.getRoomInfo());
                }

                // The room is stored under the requested id before the message, so a message sent
                // to placeholder room -1 ends up in the server's room.
                TalkDAOFactory.updateRoomInfoFull(res.getRoomInfo(), res.getReqRoomId(), userId);
                TalkDAOFactory.updateMessage(res.getMessageInfo(), userId);

                messageInfo = res.getMessageInfo();
                roomInfo = res.getRoomInfo();

                // Listeners first get 1049879 keyed by the requested id, then 1049876 keyed by the
                // server's room id. Both are needed when the two ids differ.
                notifyUpdater(1049879, res.getReqRoomId(), messageInfo.talkId, roomInfo, messageInfo);
                notifyUpdater(1049876, roomInfo.messageId, messageInfo.talkId, roomInfo, messageInfo);

                // 자동 응답값이 있을 경우에만 자동 응답 메시지를 보낸다.
                sendAutoMessage = roomInfo.roomKind == 0 && !StringUtils3.isBlank(res.getAutoReply());
                resend = false;

            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }
        } else {
            if (res.getStatus() == 201) {
                notifyUpdater(393216, 0, 0, null, null);
            } else if (res.getStatus() == 102) {
                notifyUpdater(393216, 0, 0, null, null);
            } else if (res.getStatus() == 70 || res.getStatus() == 71 || res.getStatus() == 72) {

                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                Toast.makeText(context, res.getErrorMsg(), Toast.LENGTH_SHORT).show();
            } else if (res.getStatus() == 74) {
                userSession.setPasswordLock(true);
            } else {
                AppLogger.error(TAG, "MultiMedia Message Send requester error!!! status ==> " + res.getStatus());
            }
        }

        // 전송 메시지 처리
        processMessageResult(res, sendAutoMessage, resend);
    }

    /**
     * 텍스트 메시지 전송 결과 처리 작업
     *
     * @param res 전송 결과 프로토콜
     */
    private void handleTextSend(PPTALK001Requester res) {
        // Same flow as handleMultiMediaSend. In addition, a new anonymous room gets its members
        // stored, and statuses 70 to 72 set resend false, so the message is not marked as failed
        // when the session ends.
        boolean resend = true;
        boolean sendAutoMessage = false;
        TalkRoom roomInfo = null;
        TalkMessage messageInfo = null;

        if (res.isSuccess()) {
            try {
                if (res.getRoomInfo().isReadOnly()) {
                    removeOldMyTalkRoom(res.getRoomInfo());
                }
                TalkDAOFactory.updateRoomInfoFull(res.getRoomInfo(), res.getReqRoomId(), userId);
                TalkDAOFactory.updateMessage(res.getMessageInfo(), userId);

                messageInfo = res.getMessageInfo();
                roomInfo = res.getRoomInfo();

                notifyUpdater(1049879, res.getReqRoomId(), messageInfo.talkId, roomInfo, messageInfo);
                notifyUpdater(1049876, roomInfo.messageId, messageInfo.talkId, roomInfo, messageInfo);

                // 자동 응답값이 있을 경우에만 자동 응답 메시지를 보낸다.
                sendAutoMessage = roomInfo.roomKind == 0 && !StringUtils3.isBlank(res.getAutoReply());

                // 새로 생성된 방이면 멤버 목록을 저장한다.
                if (res.getReqRoomId() == -1 && res.getRoomInfo().isAnonymous()) {
                    // The members are stored under the server's room id, not under -1.
                    TalkDAOFactory.insertAnonymousMembers(res.getRoomInfo().messageId, res.getMemberList());
                }
                resend = false;

            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }
        } else {
            if (res.getStatus() == 201) {
                notifyUpdater(393216, 0, 0, null, null);
            } else if (res.getStatus() == 102) {
                notifyUpdater(393216, 0, 0, null, null);
            } else if (res.getStatus() == 70 || res.getStatus() == 71 || res.getStatus() == 72) {

                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                Toast.makeText(context, res.getErrorMsg(), Toast.LENGTH_SHORT).show();
                resend = false;
            } else if (res.getStatus() == 74) {
                userSession.setPasswordLock(true);
            } else {
                AppLogger.error(TAG, "Text Message Send requester error!!! status ==> " + res.getStatus());
            }
        }

        // 전송 메시지 처리
        processMessageResult(res, sendAutoMessage, resend);
    }

    /**
     * 그룹 대화방에서 보낸 텍스트 메시지의 전송 결과를 처리해 주는 함수.
     *
     * @param res 전송 결과 프로토콜
     */
    private void handleTextSendToGroup(PPTALK201Requester res) {
        // Same as handleTextSend, without the anonymous-member step; statuses 70 to 72 also clear
        // resend.
        boolean resend = true;
        boolean sendAutoMessage = false;
        TalkRoom roomInfo = null;
        TalkMessage messageInfo = null;

        if (res.isSuccess()) {
            try {

                if (res.getRoomInfo().isReadOnly()) {
                    removeOldMyTalkRoom(res.getRoomInfo());
                }
                TalkDAOFactory.updateRoomInfoFull(res.getRoomInfo(), res.getReqRoomId(), userId);
                TalkDAOFactory.updateMessage(res.getMessageInfo(), userId);

                messageInfo = res.getMessageInfo();
                roomInfo = res.getRoomInfo();

                notifyUpdater(1049879, res.getReqRoomId(), messageInfo.talkId, roomInfo, messageInfo);
                notifyUpdater(1049876, roomInfo.messageId, messageInfo.talkId, roomInfo, messageInfo);

                // 자동 응답값이 있을 경우에만 자동 응답 메시지를 보낸다.
                sendAutoMessage = roomInfo.roomKind == 0 && !StringUtils3.isBlank(res.getAutoReply());
                resend = false;

            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }
        } else {
            if (res.getStatus() == 201) {
                notifyUpdater(393216, 0, 0, null, null);
            } else if (res.getStatus() == 102) {
                notifyUpdater(393216, 0, 0, null, null);
            } else if (res.getStatus() == 70 || res.getStatus() == 71 || res.getStatus() == 72) {

                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                Toast.makeText(context, res.getErrorMsg(), Toast.LENGTH_SHORT).show();
                resend = false;
            } else if (res.getStatus() == 74) {
                userSession.setPasswordLock(true);
            } else {
                AppLogger.error(TAG, "Text Message Send requester error!!! status ==> " + res.getStatus());
            }
        }

        // 전송 메시지 처리
        processMessageResult(res, sendAutoMessage, resend);
    }

    /**
     * 나에게 보내는 텍스트 메시지 후 결과 처리.
     *
     * @param res 전송 결과 프로토콜
     */
    private void handleTextSendToMe(PPTALK101Requester res) {
        // On success it returns before processMessageResult. Nothing is written to storage, and
        // only code 1049879 is notified with the server's room and message.
        TalkRoom roomInfo = null;
        TalkMessage messageInfo = null;

        if (res.isSuccess()) {
            if (res.getRoomInfo().isReadOnly()) {
                removeOldMyTalkRoom(res.getRoomInfo());
            }
            messageInfo = res.getMessageInfo();
            roomInfo = res.getRoomInfo();

            notifyUpdater(1049879, res.getReqRoomId(), messageInfo.talkId, roomInfo, messageInfo);
            return;
        }

        // Failures go through processMessageResult with resend set. For this type the stored
        // message stays as it is, and only code 1049877 is notified.
        boolean resend = true;
        if (res.getStatus() == 201) {
            notifyUpdater(393216, 0, 0, null, null);
        } else if (res.getStatus() == 102) {
            notifyUpdater(393216, 0, 0, null, null);
        } else if (res.getStatus() == 70 || res.getStatus() == 71 || res.getStatus() == 72) {

            Intent intent = new Intent(context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            Toast.makeText(context, res.getErrorMsg(), Toast.LENGTH_SHORT).show();
            resend = false;
        } else if (res.getStatus() == 74) {
            userSession.setPasswordLock(true);
        } else {
            AppLogger.error(TAG, "Text Message Send requester error!!! status ==> " + res.getStatus());
        }

        // 전송 메시지 처리
        processMessageResult(res, false, resend);
    }

    /**
     * 그룹 대화방에서 나에게 보낸 메시지의 전송 결과를 처리해 준다.
     *
     * @param res 전송 결과 프로토콜
     */
    private void handleTextSendToGroupMe(PPTALK203Requester res) {

        // Same handling as handleTextSendToMe, for PPTALK203Requester replies.
        TalkRoom roomInfo = null;
        TalkMessage messageInfo = null;

        if (res.isSuccess()) {
            if (res.getRoomInfo().isReadOnly()) {
                removeOldMyTalkRoom(res.getRoomInfo());
            }
            messageInfo = res.getMessageInfo();
            roomInfo = res.getRoomInfo();

            notifyUpdater(1049879, res.getReqRoomId(), messageInfo.talkId, roomInfo, messageInfo);
            return;
        }

        boolean resend = true;
        if (res.getStatus() == 201) {
            notifyUpdater(393216, 0, 0, null, null);
        } else if (res.getStatus() == 102) {
            notifyUpdater(393216, 0, 0, null, null);
        } else if (res.getStatus() == 70 || res.getStatus() == 71 || res.getStatus() == 72) {

            Intent intent = new Intent(context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            Toast.makeText(context, res.getErrorMsg(), Toast.LENGTH_SHORT).show();
            resend = false;
        } else if (res.getStatus() == 74) {
            userSession.setPasswordLock(true);
        } else {
            AppLogger.error(TAG, "Text Message Send requester error!!! status ==> " + res.getStatus());
        }

        // 전송 메시지 처리
        processMessageResult(res, false, resend);
    }

    /**
     * 나에게 보내는 멀티미디어 메시지 후 결과 처리.
     *
     * @param res 전송 결과 프로토콜
     */
    private void handleMultiMediaSendToMe(PPTALK105Requester res) {
        // Same success path as handleTextSendToMe. On failure, every status, including 70 to 72,
        // passes resend true to processMessageResult.
        TalkRoom roomInfo = null;
        TalkMessage messageInfo = null;

        if (res.isSuccess()) {
            if (res.getRoomInfo().isReadOnly()) {
                removeOldMyTalkRoom(res.getRoomInfo());
            }

            messageInfo = res.getMessageInfo();
            roomInfo = res.getRoomInfo();

            notifyUpdater(1049879, res.getReqRoomId(), messageInfo.talkId, roomInfo, messageInfo);
            return;
        }

        if (res.getStatus() == 201) {
            notifyUpdater(393216, 0, 0, null, null);
        } else if (res.getStatus() == 102) {
            notifyUpdater(393216, 0, 0, null, null);
        } else if (res.getStatus() == 70 || res.getStatus() == 71 || res.getStatus() == 72) {

            Intent intent = new Intent(context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            Toast.makeText(context, res.getErrorMsg(), Toast.LENGTH_SHORT).show();
        } else if (res.getStatus() == 74) {
            userSession.setPasswordLock(true);
        } else {
            AppLogger.error(TAG, "MultiMedia Message Send requester error!!! status ==> " + res.getStatus());
        }

        // 전송 메시지 처리
        processMessageResult(res, false, true);
    }

    private void handleReadOffset(PPTALK007_readOffset res) {
        if (res.isSuccess()) {

            // The read offset is stored from the returned message's room id, talk id and creation
            // time (as a string), together with the current time formatted as yyyyMMddHHmmssSSS.
            // This happens before the try, outside its catch.
            TalkDAOFactory.updateReadInfo(userId, res.getMessageDto().roomId, res.getMessageDto().talkId, "" + res.getMessageDto().createdTime, DateUtils.formatNow("yyyyMMddHHmmssSSS"));

            try {
                // Any exception from here on is printed and stops the broadcast, the badge update
                // and the notification that follow it.
                TalkDAOFactory.modifyMessageReadIds(res.getMessageDto().roomId, res.tidArray(), userId);
                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                intent.putExtra("ROOM_ID", res.getMessageDto().roomId);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                // 읽지 않은 메시지 수를 배지로 표시한다.
                int unreadCount = TalkDAOFactory.getUnReadMessageCount(userId) + LetterRepository.Companion.getInstance().countUnread();
                BadgeUtils.sendBadgeCount(context, unreadCount);

                // Listeners get code 524339 with the room id and the talk id array as obj2.
                notifyUpdater(524339, res.getMessageDto().roomId, 0, null, res.tidArray());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Failure mapping: 70 to 72 broadcast logout with a toast, 74 locks by password, 201
            // and 102 broadcast logout without a toast, and anything else is logged.
            if (res.getStatus() == 70 || res.getStatus() == 71 || res.getStatus() == 72) {

                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                Toast.makeText(context, res.getErrorMsg(), Toast.LENGTH_SHORT).show();
            } else if (res.getStatus() == 74) {
                userSession.setPasswordLock(true);
            } else if (res.getStatus() != 201 && res.getStatus() != 102) {
                AppLogger.error(TAG, res.getErrorMsg());
            } else {
                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    /**
     * Listeners and the shortcut are updated only when removeRoom reports that a room was
     * removed. The shortcut id is the room id as a string.
     */
    private void removeRoom(int roomId) {

        try {
            // A DAO failure is logged, and the room's listeners and shortcut are then left
            // unchanged.
            if (TalkDAOFactory.removeRoom(roomId, userId)) {
                notifyUpdater(1049873, roomId, 0, null, null);
                ShortcutUtil.Companion.removeShortcutForRoom(context, "" + roomId);
            }
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled())
                e.printStackTrace();
            else
                AppLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Must run before any other method. The no-argument Handler binds to the calling thread's
     * Looper, so replies are handled on that thread, and the thread needs a Looper. userId is not
     * set here.
     */
    public void init(Context context) {
        this.context = context;

        this.userSession = PreferenceStore.getInstance(context);

        this.resultHandler = new ResultHandler();

        messageSender = new TalkSender(this.context);
    }

    protected void startService() {
        try {
            // Removes rooms 0 and -1 at startup. processMessageResult treats a request with room
            // id -1 as a newly created room.
            TalkDAOFactory.removeRoom(0, userId);
            TalkDAOFactory.removeRoom(-1, userId);
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled())
                e.printStackTrace();
            else
                AppLogger.error(TAG, e.getMessage());
        }

        // The server settings (GETCONFIG), the video conference host among them.
        requestConfig();

        // 안읽은 메세지수 뱃지카운트로 보내기
        BadgeUtils.updateBadge(context);

        WakeupService.start(context);

        // Registers for push only once per process state. The settings are TLS on, handshake off,
        // FCM enabled by the debug-build flag, logging flags from the session, and the push
        // handler service's class name.
        if (!TpcRegister.isRegistered()) {

            Hashtable<String, Object> tcmpParams = new Hashtable<String, Object>();
            tcmpParams.put("isAliveMode", AppConfig.ProtocolConfig.isAliveMode);
            tcmpParams.put("protocolFileName", "tpc-protocol.xml");
            tcmpParams.put("isUseTLS", true);
            tcmpParams.put("isUseHandShake", false);
            tcmpParams.put("bksFileName", "mas.bks");
            tcmpParams.put("isUseFCM", AppConfig.ReleaseConfig.isDebugBuild);
            tcmpParams.put("isDDMSLog", userSession.isPrintLog());
            tcmpParams.put("isFileLog", userSession.isSaveFileLog());
            tcmpParams.put("pushServiceName", PushHandlerService.class.getName());
            // The UUID is the Android id followed by the user identifier. For example, id "a1b2"
            // and user 42 give "a1b2" + "42" = "a1b242".
            tcmpParams.put("UUID", DeviceUtil.getAndroidId(context) + userSession.getUserIdnfr());
            TpcRegister.register(ServerConfig.getPushHost(), ServerConfig.getPushPort(), "TPS", "YOUR_PUSH_SERVICE_KEY", tcmpParams);
        }

        // The log upload starts last and runs in the background; uploadLogFile chains the files.
        uploadExceptionLogs();
    }

    /**
     * 대화방의 읽음 상태를 갱신하고 알림을 정리한다.
     *
     * @param roomId 대화방 번호
     */
    protected void updateReadStatus(int roomId) {
        // Returns nothing. It sends code 1049872 with the room's unread count as obj and the total
        // as obj2. The total is read for the session's user identifier and falls back to 0 on
        // failure. The room count stays 0 for room ids of 0 or less.
        int roomUnreadCount = 0;
        int totalUnreadCount;
        try {
            totalUnreadCount = TalkDAOFactory.getUnReadMessageCount(PreferenceStore.getInstance(context).getUserIdnfr());
        } catch (DaoException e) {
            e.printStackTrace();
            totalUnreadCount = 0;
        }

        if (roomId > 0) {
            try {
                roomUnreadCount = TalkDAOFactory.getUnReadMessageCountInRoom(roomId, userId);
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled())
                    e.printStackTrace();
                else
                    AppLogger.error(TAG, e.getMessage());
            }
        }

        AppLogger.debug(TAG, "TALK_MESSAGE_READ_UPDATE_ACTION, roomId : " + roomId + ", notify id : " + NotificationHelper.getInstance(context).getUnreadCount());
        // The talk notification is cancelled only when the value from
        // NotificationHelper.getUnreadCount() equals a nonzero room id. The room's notification is
        // cancelled for any id.
        if (roomId != 0 && NotificationHelper.getInstance(context).getUnreadCount() == roomId) {
            NotificationHelper.getInstance(context).cancelTalkNotification();
        }
        NotificationHelper.getInstance(context).cancelRoomNotification(roomId);
        notifyUpdater(1049872, roomId, 0, roomUnreadCount, totalUnreadCount);
    }

    /**
     * Dispatches each protocol reply by msg.what to the matching handler, on the Looper thread the
     * handler was created on. Codes not listed are ignored.
     */
    public class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Failure codes. msg.obj must be a BaseProtocol. Processing it with resend true
                // lets a failed send reach the failure step in processMessageResult; other types
                // pass through with no effect.
                case -1:
                case 14600:
                case 14610:
                case -9998:
                case -9997:
                case -9996: {
                    BaseProtocol failed = (BaseProtocol) msg.obj;
                    AppLogger.error(TAG, "RESULT_FAIL_NO_AUTH : " + failed.getErrorMsg());
                    processMessageResult(msg.obj, false, true);

                    // 읽음 처리 요청은 일정 횟수까지 재시도한다.
                    if (msg.obj instanceof PPTALK003Requester) {
                        final PPTALK003Requester retryRequester = (PPTALK003Requester) msg.obj;
                        if (retryRequester.getRetryCount() < MAX_RETRY_COUNT) {
                            retryRequester.increaseRetryCount();
                            // The count is raised before posting, so the next failure sees the new
                            // value. The resend runs 200 ms later through sendRequest and is
                            // dropped if the network is gone by then.
                            resultHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppLogger.error(TAG, "Retry PPTALK003Requester : " + retryRequester.getRetryCount());
                                    sendRequest(retryRequester);
                                }
                            }, 200);
                        }
                    }
                }
                    break;

                // Each code below pairs with one requester type. A different object in msg.obj
                // would throw ClassCastException at the cast.
                case 4100:
                    handleAppVersion((CMAPPVER0Requester) msg.obj);
                    break;

                case 4099:
                    handleLogout((CMLOGOUT0Requester) msg.obj);
                    break;

                case 17157:
                    handleReadOffset((PPTALK007_readOffset) msg.obj);
                    break;

                case 12393:
                    handleMultiMediaSendToMe((PPTALK105Requester) msg.obj);
                    break;

                case 12392:
                    handleTextSendToMe((PPTALK101Requester) msg.obj);
                    break;

                case 12446:
                    handleFileRelay((FILERELAYRequester) msg.obj);
                    break;

                case 12321:
                    handleTextSend((PPTALK001Requester) msg.obj);
                    break;

                case 12327:
                    handleTextSendToGroup((PPTALK201Requester) msg.obj);
                    break;

                case 12323:
                    handleTalkRead((PPTALK003Requester) msg.obj);
                    break;

                case 12324:
                    handleMultiMediaSend((PPTALK005Requester) msg.obj);
                    break;

                case 12320:
                    handleWebTalkRead((WPTALK003Requester) msg.obj);
                    break;

                case 12328:
                    handleTextSendToGroupMe((PPTALK203Requester) msg.obj);
                    break;

                case 12291:
                    handleAddressList((PPADDR002Requester) msg.obj);
                    break;

                case 12296:
                    handleRoomInfo((PPROOM002Requester) msg.obj);
                    break;

                case 12297:
                    handleRoomLeave((PPROOM003Requester) msg.obj);
                    break;

                case 12310:
                    handleRoomLeaveNotify((PPROOM103Requester) msg.obj);
                    break;

                default:
                    break;
            }
        }
    }
}

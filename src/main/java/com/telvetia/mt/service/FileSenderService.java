/*
 * Uploads a talk message's attachment over HTTP, then sends a file-message request over the shared
 * TAS connection and applies its result to the local database and UI. Each start intent goes from
 * onStart to IntentHandler on a background HandlerThread, which starts an upload, sends a request
 * for an already-uploaded file, or cancels. Upload callbacks build a TALKFILE0Requester whose
 * result arrives in ResultHandler, and ResultHandler saves the outcome and posts UpdateManager
 * events. The uploadRequests map, keyed by talk id, is shared by all three paths, and the service
 * stops itself once that map becomes empty.
 */
package com.telvetia.mt.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config2.TalkSender;
import app.preferences.PreferenceStore;
import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.NetworkUtil;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.FileListResult;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.net.ObfuscatedTasClientHolder;
import com.telvetia.mt.net.TasClient;
import com.telvetia.mt.net.http.FileTransferApi;
import com.telvetia.mt.net.http.MultipartHttpClient;
import com.telvetia.mt.protocol.talk.PPTALK002Requester;
import com.telvetia.mt.protocol.talk.TALKFILE0Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import talk.factory.TalkDAOFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileSenderService extends Service {
    private static final String TAG = FileSenderService.class.getSimpleName();
    /**
     * Passed to every TALKFILE0Requester so that request results come back through
     * ResultHandler.handleMessage.
     */
    private ResultHandler resultHandler;
    /**
     * Runs on the background HandlerThread's looper, so start intents are handled one at a time in
     * arrival order.
     */
    private IntentHandler intentHandler;
    /**
     * Kept so that onDestroy can quit the background thread.
     */
    private Looper looper;
    /**
     * Builds the status and welcome talks that ResultHandler posts after a send.
     */
    private TalkSender messageHelper;

    private PreferenceStore settings;
    private Context context;
    /**
     * Key is the talk id as a string, which is also the upload tag. A non-null value is a running,
     * cancellable HTTP upload. A null value means the upload is finished, or was skipped, and the
     * TALKFILE0 result is still pending. An empty map stops the service.
     */
    private Map<String, MultipartHttpClient> uploadRequests;

    /**
     * User identifier read from PreferenceStore. It is sent as the "regId" upload parameter and
     * passed to every DAO write.
     */
    private int regId;

    public FileSenderService() {
        this.regId = 0;
        this.uploadRequests = new HashMap<>();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it runs only through start intents.
        return null;
    }

    /**
     * 파일 전송 요청을 전송한다.
     */
    private void sendTalkFileRequest(TalkRoom roomInfo, TalkMessage talkInfo, String roomName) {
        // Without a network no upload starts and no map entry is created. The message gets kind
        // 203, the same value every failure path here writes, and is saved before update 1049878
        // is posted.
        if (!NetworkUtil.hasActiveNetwork(context)) {
            try {
                talkInfo.kind = 203;
                TalkDAOFactory.updateMessage(talkInfo, regId);

                postUpdate(1049878, roomInfo.messageId, talkInfo.talkId, roomInfo, talkInfo);
            } catch (DaoException e) {
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
            return;
        }
        // Captured as final so that the onError callback can still reach its local file path.
        final AttachFile attachFile = talkInfo.fileInfo;
        FileTransferApi.FilePart filePart = new FileTransferApi.FilePart("file", attachFile.getOriginFileName(), attachFile.getFilePath());
        // Maps the numeric content type to the "file-type" parameter: 0 IMAGE, 1 VIDEO, 2 AUDIO, 3
        // DOCUMENT. Any other value, for example 5, stays "ETC".
        String contentType = "ETC";
        if (0 == attachFile.getContentType()) {
            contentType = "IMAGE";
        } else if (1 == attachFile.getContentType()) {
            contentType = "VIDEO";
        } else if (2 == attachFile.getContentType()) {
            contentType = "AUDIO";
        } else if (3 == attachFile.getContentType()) {
            contentType = "DOCUMENT";
        }
        Map<String, String> params = new HashMap<>();
        params.put("regId", regId + "");
        params.put("file-type", contentType);
        // The last argument, the talk id string, is the tag that comes back in onSuccess and
        // onError and matches the map key stored below. The returned request object is what
        // cancelSendRequest later cancels.
        MultipartHttpClient request = MultipartHttpClient.executeAsync(new MultipartHttpClient.RequestCallback<FileListResult>() {
            @Override
            public void onProgress(int total, int progress) {
                AppLogger.debug(TAG, "UploadRequest onProgress, total : " + total + ", progress : " + progress);

                // Computed in float: progress 512 of total 2048 gives 0.25 * 100 = 25. When total
                // is 0, 0/0 becomes NaN, which casts to 0, and a positive progress becomes
                // Infinity, which casts to Integer.MAX_VALUE.
                int percent = (int) ((float) progress / (float) total * 100f);
                postUpdate(1049897, 0, talkInfo.talkId, String.valueOf(percent), null);
            }

            @Override
            public void onSuccess(FileListResult response, String uploadTag) {
                // The map entry is kept with a null value here. On success the service must not
                // stop yet, because the TALKFILE0 result still has to arrive. The ResultHandler
                // removes that last reference through requester.uploadTag.
                uploadRequests.put(uploadTag, null);
                // Only the first returned file is used. An empty list drops the tag, which may
                // stop the service, and does not mark the message as failed.
                if (response.files.size() > 0) {
                    int fileId = response.files.get(0).fileId;
                    AppLogger.debug(TAG, "UploadRequest onResponse() fileId : " + fileId);
                    // The download URL is written into talkInfo before the requester is built from
                    // it.
                    talkInfo.fileInfo.setPcDownUrl(response.files.get(0).downloadUrl);
                    TALKFILE0Requester requester = new TALKFILE0Requester(context, roomInfo, talkInfo, fileId, resultHandler);
                    // Lets ResultHandler remove this talk's map entry once the TALKFILE0 result
                    // arrives.
                    requester.uploadTag = uploadTag;
                    requester.setInitRoomName(roomName);
                    // The request is built before sending. sendViaMainConnection does nothing
                    // without a network, so in that case the null entry stays in the map.
                    requester.makeTasRequest();
                    sendViaMainConnection(requester);
                } else {
                    removeUploadRequest(uploadTag);
                }
            }

            @Override
            public void onError(String error, String uploadTag) {
                // On failure the entry is dropped before the message is saved as kind 203 and
                // update 1049877 is posted.
                uploadRequests.remove(uploadTag);
                try {
                    talkInfo.kind = 203;
                    TalkDAOFactory.updateMessage(talkInfo, regId);

                    postUpdate(1049877, roomInfo.messageId, talkInfo.talkId, roomInfo, talkInfo);
                } catch (DaoException e) {
                    if (AppLogger.isLogcatEnabled()) {
                        e.printStackTrace();
                    } else {
                        AppLogger.error(TAG, e.getMessage());
                    }
                }
                // Runs after the failure is stored, so stopSelf, when the map is now empty, comes
                // last.
                removeUploadRequest(uploadTag);
                // A file marked DELETE has its local copy removed after a failed upload as well.
                if (attachFile.attachStatus == TalkMessage.DownloadState.DELETE) {
                    AppLogger.error(TAG, "UploadRequest, onFailure : delete localFilePath : " + attachFile.getLocalFilePath() + ", filePath : " + attachFile.getFilePath());
                    FileUtils2.deleteFileIfExists(attachFile.getLocalFilePath());
                }
            }
        }, params, Arrays.asList(filePart), AppConfig.UploadUrls.uploadUrl(), String.valueOf(talkInfo.talkId));
        uploadRequests.put(String.valueOf(talkInfo.talkId), request);

        // Shows 0% as soon as the upload is queued, before any onProgress callback.
        postUpdate(1049897, 0, talkInfo.talkId, String.valueOf(0), null);
    }

    /**
     * The size check runs even when the tag was not present, so any call made with an otherwise
     * empty map stops the service.
     */
    private void removeUploadRequest(String uploadTag) {
        uploadRequests.remove(uploadTag);
        if (uploadRequests.size() == 0) {
            stopSelf();
        }
    }

    /**
     * Uses the TasClient singleton; with no active network the request is dropped without error.
     */
    private void sendViaMainConnection(BaseProtocol requester) {
        if (!NetworkUtil.hasActiveNetwork(context)) {
            return;
        }
        TasClient mainConnection = TasClient.getInstance();
        mainConnection.startRequest(context, requester);
    }

    private void sendViaSubConnection(BaseProtocol requester) {
        if (!NetworkUtil.hasActiveNetwork(context)) {
            return;
        }
        ObfuscatedTasClientHolder subConnection = ObfuscatedTasClientHolder.getInstance();
        subConnection.sendRequest(context, requester);
    }

    /**
     * Cancels the whole main connection whenever it has pending requests, not only this talk's
     * request. The HTTP upload is cancelled and progress is reset to 0 only while a non-null
     * upload is stored for this talk id. Once an upload has finished its value is null, so only
     * the connection cancel applies.
     */
    private void cancelSendRequest(Intent intent) {
        TasClient subConnection = TasClient.getInstance();
        if (subConnection.getPendingCount() > 0) {
            subConnection.cancelConnection();
        }

        TalkMessage talkInfo = intent.getParcelableExtra("TALK_INFO");
        MultipartHttpClient request = uploadRequests.get(String.valueOf(talkInfo.talkId));
        if (request != null) {
            request.cancel();

            postUpdate(1049897, 0, talkInfo.talkId, String.valueOf(0), null);
        }
    }

    /**
     * Removes the room stored under id -999, not modifyRoom's own id; modifyRoom is used only in
     * the log line. A DaoException is logged and not rethrown, so the caller's save steps still
     * run.
     */
    private void removeOldMyTalkRoom(TalkRoom modifyRoom) {
        try {
            AppLogger.error(TAG, "* removeOldMyTalkRoom : roomType = " + (int) modifyRoom.roomType + ", roomId = " + modifyRoom.messageId);

            // The update is posted only when removeRoom reports that a room was removed.
            if (TalkDAOFactory.removeRoom(-999, regId)) {
                postUpdate(1049873, -999, 0, null, null);
            }
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
    }


    @Override
    public void onCreate() {
        // The application context is kept for network checks, requesters, broadcasts and toasts.
        context = getApplicationContext();
        settings = PreferenceStore.getInstance(context);
        regId = settings.getUserIdnfr();

        messageHelper = new TalkSender(context);
        // The thread is started before getLooper, because HandlerThread.getLooper blocks until the
        // looper exists and returns null for a thread that was never started.
        HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        looper = thread.getLooper();
        // The context argument is accepted but not stored by IntentHandler.
        intentHandler = new IntentHandler(looper, getBaseContext());
        // The no-argument Handler constructor binds to the looper of the thread running onCreate,
        // the main thread for a Service. Results are therefore handled there, not on the
        // background thread.
        resultHandler = new ResultHandler();
        // From API 26 a notification channel is created and the service is promoted to foreground
        // with notification id 1. Below 26 it runs as a plain started service.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ID = "FileSenderID";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "FileSenderService",
                    NotificationManager.IMPORTANCE_DEFAULT);

            // The channel is silent and shows no badge, so progress notifications do not sound or
            // mark the launcher icon.
            channel.setSound(null, null);
            channel.setShowBadge(false);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notify_small_color)
                    .setContentTitle(getString(R.string.title_intent_notification_file_sending))
                    .setContentText(getString(R.string.intent_file_send));

            startForeground(1, notification.build());
        }
    }

    @Override
    public void onDestroy() {
        // Looper.quit ends the background thread and drops any intents still queued. The null
        // check makes a repeated call skip this step.
        if (looper != null) {
            looper.quit();
            looper = null;
        }
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    /**
     * The default onStartCommand delegates here. Its sticky restart can deliver a null intent,
     * which is only logged.
     */
    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            // Re-read on every start so that work queued after a user change uses the current
            // identifier.
            regId = settings.getUserIdnfr();
            AppLogger.debug(TAG, "Intent Action : " + intent.getAction());
            // The intent travels as the message object, so each start is processed in order on the
            // background thread.
            Message message = intentHandler.obtainMessage();
            message.arg1 = startId;
            message.obj = intent;
            intentHandler.sendMessage(message);
        } else {
            AppLogger.debug(TAG, "Broadcast Intent is NULL");
        }
    }

    /**
     * Every UI-facing event goes through the UpdateManager singleton with a type code, a sub type,
     * a talk id and two payload objects.
     */
    private void postUpdate(int type, int subType, int talkId, Object object1, Object object2) {
        UpdateManager.getInstance().notifyUpdate(type, subType, talkId, object1, object2);
    }

    /**
     * Dispatches on the intent action; any other action is ignored.
     */
    private final class IntentHandler extends Handler {
        public IntentHandler(Looper looper, Context context) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Intent intent = (Intent) msg.obj;
            String action = intent.getAction();
            // Full send: upload the file over HTTP first, then send TALKFILE0 from the upload
            // callback.
            if ("com.wemeets.meettalk.action.TALK_FILE_SEND_ACTION".equals(action)) {
                /* 메시지 전송 처리 전문을 전송한다 */
                TalkRoom roomInfo = intent.getParcelableExtra("ROOM_INFO");
                TalkMessage talkInfo = intent.getParcelableExtra("TALK_INFO");
                String roomName = intent.getStringExtra("ROOM_NAME");

                sendTalkFileRequest(roomInfo, talkInfo, roomName);

            } else if ("com.wemeets.meettalk.action.TALK_FILE_ID_SEND_ACTION".equals(action)) {
                /* 대화방 첨부파일(미디어) 대화 전송 처리 전문을 전송한다 */
                TalkRoom roomInfo = intent.getParcelableExtra("ROOM_INFO");
                // The file is already on the server, so its stored file id is reused and no HTTP
                // upload runs.
                TalkMessage talkInfo = intent.getParcelableExtra("TALK_INFO");
                String roomName = intent.getStringExtra("ROOM_NAME");

                TALKFILE0Requester requester = new TALKFILE0Requester(context, roomInfo, talkInfo, talkInfo.fileInfo.getFileId(), resultHandler);
                // The tag uses the same talk-id key as the upload path, so ResultHandler removes
                // entries the same way on both paths.
                requester.uploadTag = String.valueOf(talkInfo.talkId);
                requester.setInitRoomName(roomName);
                requester.makeTasRequest();

                // Offline, the prepared request is never sent. The message is marked failed, and
                // removeUploadRequest may stop the service if nothing else is pending.
                if (!NetworkUtil.hasActiveNetwork(context)) {
                    try {
                        talkInfo.kind = 203;
                        TalkDAOFactory.updateMessage(talkInfo, regId);

                        postUpdate(1049878, roomInfo.messageId, talkInfo.talkId, roomInfo, talkInfo);
                    } catch (DaoException e) {
                        if (AppLogger.isLogcatEnabled()) {
                            e.printStackTrace();
                        } else {
                            AppLogger.error(TAG, e.getMessage());
                        }
                    }
                    removeUploadRequest(String.valueOf(talkInfo.talkId));
                    return;
                }

                // A null entry is added after sending, so the service stays alive until the result
                // arrives. A cancel for this talk then affects only the connection.
                sendViaMainConnection(requester);

                // 파일 전송 요청 추가
                uploadRequests.put(String.valueOf(talkInfo.talkId), null);
            } else if ("com.wemeets.meettalk.action.TALK_FILE_SEND_CANCEL_ACTION".equals(action)) {
                cancelSendRequest(intent);
            }
        }
    }

    /**
     * Receives finished protocol objects, with msg.what as the result code and msg.obj as the
     * requester. The switch sets two flags, and the shared tail below applies them to requester
     * objects.
     */
    public class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // These two flags never both end up true: autoReply is set only after every save in
            // the success branch completes, and each failure path leaves it false.
            boolean autoReply = false;
            boolean isFailed = false;
            switch (msg.what) {
                // These codes count as failures and expect a BaseProtocol in msg.obj. The tail,
                // which saves the failure and removes the map entry, runs only when that object is
                // a PPTALK002Requester or a TALKFILE0Requester.
                case -1:
                case 14600:
                case 14610:
                case -9998:
                case -9997:
                case -9996:
                    isFailed = true;
                    BaseProtocol protocol = (BaseProtocol) msg.obj;
                    AppLogger.error(TAG, "RESULT_FAIL_NO_AUTH : " + protocol.getErrorMsg());
                    break;
                // 12322 carries a PPTALK002Requester result and is handled the same way as the
                // TALKFILE0 case below, except for the DELETE-status cleanup.
                case 12322:
                    if (msg.obj instanceof PPTALK002Requester) {
                        final PPTALK002Requester requester = (PPTALK002Requester) msg.obj;
                        if (requester.isSuccess()) {
                            // After a successful send, the file at getFilePath is deleted.
                            FileUtils2.deleteFileIfExists(requester.getReqAttachInfo().getFilePath());

                            try {
                                TalkRoom modifyRoom = requester.getRoomInfo();
                                // A read-only room first triggers removeOldMyTalkRoom, and only
                                // then is the room record overwritten.
                                if (modifyRoom.isReadOnly()) {
                                    removeOldMyTalkRoom(modifyRoom);
                                }

                                // Saves the room, then the attachment, then the message. A
                                // DaoException stops the later saves and turns the result into a
                                // failure.
                                TalkDAOFactory.updateRoomInfoFull(requester.getRoomInfo(), requester.getReqRoomId(), regId);
                                TalkDAOFactory.modifyAttachment(requester.getReqAttachInfo());
                                TalkDAOFactory.updateMessage(requester.getMessageInfo(), regId);

                                TalkMessage talkInfo = requester.getMessageInfo();
                                TalkRoom roomInfo = requester.getRoomInfo();
                                postUpdate(1049879, requester.getReqRoomId(), talkInfo.talkId, roomInfo, talkInfo);
                                postUpdate(1049876, roomInfo.messageId, talkInfo.talkId, roomInfo, talkInfo);

                                String statusTalk = requester.getAutoReply();
                                // An automatic reply is produced only when roomKind is 0 and the
                                // requester returned non-empty auto-reply text.
                                if (roomInfo.roomKind == 0 && !StringUtils3.isEmpty(statusTalk)) {
                                    autoReply = true;
                                }
                            } catch (DaoException e) {
                                isFailed = true;
                                if (AppLogger.isLogcatEnabled()) {
                                    e.printStackTrace();
                                } else {
                                    AppLogger.error(TAG, e.getMessage());
                                }
                            }
                        } else {
                            isFailed = true;
                            // Statuses 201 and 102 post the same 393216 event. Statuses 70, 71 and
                            // 72 broadcast a logout and show the server's message. Any other
                            // status is only logged.
                            if (requester.getStatus() == 201) {
                                postUpdate(393216, 0, 0, null, null);
                            } else if (requester.getStatus() == 102) {
                                postUpdate(393216, 0, 0, null, null);
                            } else if (requester.getStatus() == 70 ||
                                    requester.getStatus() == 71 || requester.getStatus() == 72) {
                                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                                intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                Toast.makeText(context, requester.getErrorMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                AppLogger.error(TAG, "MultiMedia Message Send requester error!!! status ==> " + requester.getStatus());
                            }
                        }
                    } else {
                        // An object that is not a PPTALK002Requester counts as a failure only when
                        // it is non-null. The tail still skips it, because it is not a requester
                        // type.
                        AppLogger.error(TAG, "....MultiMedia Message Send requester is error!!!");
                        if (msg.obj != null) {
                            isFailed = true;
                            BaseProtocol errorProtocol = (BaseProtocol) msg.obj;
                            AppLogger.error(TAG, errorProtocol.getErrorMsg());
                        }
                    }
                    break;
                case 12445:
                    if (msg.obj instanceof TALKFILE0Requester) {
                        final TALKFILE0Requester requester = (TALKFILE0Requester) msg.obj;
                        // A DELETE-marked attachment has its local copy removed whether the send
                        // succeeded or failed.
                        if (requester.getReqAttachInfo().attachStatus == TalkMessage.DownloadState.DELETE) {
                            AppLogger.error(TAG, "TALKFILE0Requester, delete localFilePath : " + requester.getReqAttachInfo().getLocalFilePath() + ", filePath : " + requester.getReqAttachInfo().getFilePath());
                            FileUtils2.deleteFileIfExists(requester.getReqAttachInfo().getLocalFilePath());
                        }

                        // On success, steps 421 to 441 repeat the PPTALK002 branch exactly,
                        // including the same save order and DaoException handling.
                        if (requester.isSuccess()) {
                            FileUtils2.deleteFileIfExists(requester.getReqAttachInfo().getFilePath());

                            try {
                                TalkRoom modifyRoom = requester.getRoomInfo();
                                if (modifyRoom.isReadOnly()) {
                                    removeOldMyTalkRoom(modifyRoom);
                                }

                                TalkDAOFactory.updateRoomInfoFull(requester.getRoomInfo(), requester.getReqRoomId(), regId);
                                TalkDAOFactory.modifyAttachment(requester.getReqAttachInfo());
                                TalkDAOFactory.updateMessage(requester.getMessageInfo(), regId);

                                TalkMessage talkInfo = requester.getMessageInfo();
                                TalkRoom roomInfo = requester.getRoomInfo();
                                postUpdate(1049879, requester.getReqRoomId(), talkInfo.talkId, roomInfo, talkInfo);
                                postUpdate(1049876, roomInfo.messageId, talkInfo.talkId, roomInfo, talkInfo);

                                String statusTalk = requester.getAutoReply();
                                if (roomInfo.roomKind == 0 && !StringUtils3.isEmpty(statusTalk)) {
                                    autoReply = true;
                                }
                            } catch (DaoException e) {
                                isFailed = true;
                                if (AppLogger.isLogcatEnabled()) {
                                    e.printStackTrace();
                                } else {
                                    AppLogger.error(TAG, e.getMessage());
                                }
                            }
                        } else {
                            isFailed = true;
                            if (requester.getStatus() == 201) {
                                postUpdate(393216, 0, 0, null, null);
                            } else if (requester.getStatus() == 102) {
                                postUpdate(393216, 0, 0, null, null);
                            } else if (requester.getStatus() == 70 ||
                                    requester.getStatus() == 71 || requester.getStatus() == 72) {
                                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                                intent.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                Toast.makeText(context, requester.getErrorMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                AppLogger.error(TAG, "MultiMedia Message Send requester error!!! status ==> " + requester.getStatus());
                            }
                        }
                    } else {
                        AppLogger.error(TAG, "....MultiMedia Message Send requester is error!!!");
                        if (msg.obj != null) {
                            isFailed = true;
                            BaseProtocol errorProtocol = (BaseProtocol) msg.obj;
                            AppLogger.error(TAG, errorProtocol.getErrorMsg());
                        }
                    }
                    break;
                default:
                    break;
            }

            // Common tail for both requester types. It reads the same fields from whichever type
            // arrived and ends by releasing the upload tag.
            if (msg.obj instanceof PPTALK002Requester || msg.obj instanceof TALKFILE0Requester) {
                String uploadTag;
                TalkMessage talkInfo;
                TalkRoom roomInfo;
                int reqRoomId;
                int status;
                String statusTalk;
                if (msg.obj instanceof PPTALK002Requester) {
                    PPTALK002Requester requester = (PPTALK002Requester) msg.obj;
                    roomInfo = requester.getRoomInfo();
                    talkInfo = requester.getMessageInfo();
                    reqRoomId = requester.getReqRoomId();
                    status = requester.getStatus();
                    statusTalk = requester.getAutoReply();

                    uploadTag = requester.uploadTag;
                } else {
                    TALKFILE0Requester requester = (TALKFILE0Requester) msg.obj;
                    roomInfo = requester.getRoomInfo();
                    talkInfo = requester.getMessageInfo();
                    reqRoomId = requester.getReqRoomId();
                    status = requester.getStatus();
                    statusTalk = requester.getAutoReply();

                    uploadTag = requester.uploadTag;
                }
                if (talkInfo != null) {
                    // Refreshes the message's unread list from the room's stored read offsets
                    // before any further event is posted.
                    talkInfo.updateUnreadIdList(TalkDAOFactory.getReadOffsets(talkInfo.roomId));
                }

                // Only when the request room id is -1 and the send succeeded. Each non-empty
                // member id is looked up in the room; for example {"12", "", "34"} looks up
                // members 12 and 34. Members whose lookup throws DaoException are left out.
                if (reqRoomId == -1 && !isFailed && roomInfo.getMemberIds() != null) {
                    List<OrgMember> linked = new ArrayList<>();
                    String[] memberIds = roomInfo.getMemberIds();
                    for (String memberId : memberIds) {
                        if (!TextUtils.isEmpty(memberId)) {
                            try {
                                linked.add(TalkDAOFactory.getMemberInfoInRoom(roomInfo.messageId, Integer.parseInt(memberId)));
                            } catch (DaoException e) {
                            }
                        }
                    }
                    postUpdate(524331, roomInfo.messageId, 0, linked, null);
                }

                if (autoReply) {
                    try {
                        OrgMember user = roomInfo.attachment;
                        OrgMember me = TalkDAOFactory.getMemberInfoInRoom(roomInfo.messageId, regId);
                        // The timestamp pattern yields 17 digits, which fits within the 19-digit
                        // range of Long.MAX_VALUE.
                        long uniqueId = StringUtils3.toLongOrZero(DateUtils.getNowFormatted("yyyyMMddHHmmssSSS"));
                        // Replacing talkInfo here does not affect the failure block below, because
                        // autoReply and isFailed are never both true.
                        talkInfo = messageHelper.makeStatusTalk(roomInfo, me, uniqueId, user, statusTalk);

                        postUpdate(4, roomInfo.messageId, talkInfo.talkId, roomInfo, talkInfo);
                    } catch (Exception e) {
                        if (AppLogger.isLogcatEnabled()) {
                            e.printStackTrace();
                        } else {
                            AppLogger.error(TAG, e.getMessage());
                        }
                    }
                }
                if (isFailed) {
                    try {
                        // The failed message is saved as kind 203, and the failure event is posted
                        // with reqRoomId instead of the room's messageId.
                        talkInfo.kind = 203;
                        TalkDAOFactory.updateMessage(talkInfo, regId);

                        postUpdate(1049877, reqRoomId, talkInfo.talkId, roomInfo, talkInfo);

                        // A status of 11 in a room whose roomKind is 0 also produces and posts a
                        // welcome talk for the current user.
                        if (status == 11 && roomInfo.roomKind == 0) {
                            OrgMember me = TalkDAOFactory.getMemberInfoInRoom(roomInfo.messageId, regId);
                            long uniqueId = StringUtils3.toLongOrZero(DateUtils.getNowFormatted("yyyyMMddHHmmssSSS"));
                            talkInfo = messageHelper.makeWelcomeTalk(roomInfo, me, uniqueId);

                            postUpdate(4, roomInfo.messageId, talkInfo.talkId, roomInfo, talkInfo);
                        }
                    } catch (DaoException e) {
                        if (AppLogger.isLogcatEnabled()) {
                            e.printStackTrace();
                        } else {
                            AppLogger.error(TAG, e.getMessage());
                        }
                    }
                }

                // Runs last for every requester result. On the upload path this removes the null
                // entry left by onSuccess, and an empty map then stops the service.
                removeUploadRequest(uploadTag);
            }
        }
    }

}

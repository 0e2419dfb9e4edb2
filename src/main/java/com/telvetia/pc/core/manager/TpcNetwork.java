/*
 * Drives the push protocol session with the TAS server on two background threads. Public calls and
 * timers post request codes to processHandler, which builds a protocol object and sends it through
 * tasClient. Responses come back as what-codes on networkHandler, which updates preferences,
 * stores push items, queues ACKs, arms the keep-alive alarm or reschedules MSG_CONNECT.
 * Registration runs in order: connect with the stored push key. If the server answers 1001, a key
 * is queried and connect is retried with that key. Once auth succeeds, the FCM token is registered
 * and push items are processed. A closed session cancels the alarm and can schedule a reconnect.
 */
package com.telvetia.pc.core.manager;

import com.telvetia.mt.core.utils.NetworkUtil;
import util.Logger;
import util.StringUtil;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.prefs.PreferenceStore;
import com.pelridor.meap.mas.tas.bean.TasBean;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.telvetia.pc.core.net.tas.ContextTasRequestQueue;
import com.telvetia.pc.core.net.tas.TasClientConfig;
import com.telvetia.pc.core.net.tas.TasClientWrapper;
import com.telvetia.pc.core.protocol.BaseProtocol;
import com.telvetia.pc.core.protocol.pfap.PfapAckProtocol;
import com.telvetia.pc.core.protocol.pfap.PfapInitProtocol;
import com.telvetia.pc.core.protocol.pfap.PfapPushResultProtocol;
import com.telvetia.pc.core.protocol.ppse.PpseGcmKeyProtocol;
import com.telvetia.pc.core.protocol.ppse.PpseKeyQueryProtocol;
import com.telvetia.pc.core.protocol.ppse.PpseRegisterProtocol;
import com.telvetia.pc.core.receiver.TPCReceiver;
import com.telvetia.pc.core.service.PushIntentServiceBase;

import model.PushItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class TpcNetwork {
    private final static String TAG = "TPCNetwork";

    /**
     * Request codes handled by ProcessHandler; each request is built and sent on
     * ProcessHandlerThread.
     */
    public static final int MSG_CONNECT = 1; // 서버 연결                             // STEP 1 - push key값이 필요하다
    public static final int MSG_PUSH_KEY = 2; // PUSH key 요청                          // STEP 2 - push key값 필요시
    public static final int MSG_ACK = 3; // ACK_MESSAGE 전송                        // STEP 4 - Ack전송, B(서버)에서 A(단말)로 Push msg를 보낸후, 결과를 확인할때
    public static final int MSG_REG_FCM_TOKEN = 4; // GCM Registration ID 등록            // STEP 3 - Fcm Register ID 등록값이 필요할때
    public static final int MSG_KEEP_ALIVE = 5; // KEEP_ALIVE 전송

    private Context context;
    private PreferenceStore preferences;

    /**
     * processHandler sends requests; networkHandler gets protocol results, because every protocol
     * and the registered M00000001 handler are given networkHandler.
     */
    private Handler processHandler;
    private Handler networkHandler;

    private ContextTasRequestQueue tasClient;
    /**
     * Set to the current time on responses 2001, 1001 and 2005 but not on keep-alive 1000.
     * ConnectionScheduler treats 0 as "nothing received yet".
     */
    private long lastMessageTime = 0;   // 마지막 메시지 수신 시간

    public TpcNetwork(Context context) {
        preferences = PreferenceStore.getInstance();

        this.context = context;

        // Each handler gets its own started HandlerThread, so slow sends never block response
        // handling. These threads are not quit anywhere in this class.
        processHandler = new ProcessHandler(startHandlerThread("ProcessHandlerThread").getLooper());
        networkHandler = new NetworkHandler(startHandlerThread("NetworkHandlerThread").getLooper());

        tasClient = new ContextTasRequestQueue(context);
        tasClient.setCloseListener(sessionListener);
        tasClient.setConfig(buildTasConfig());

        // TAS Server 로부터 오는 ACK 처리용 Handler 등록
        // TAS Server 는 일반 TCP 패킷 처리와 다름.
        tasClient.registerHandler("M00000001", PfapAckProtocol.class, networkHandler);
    }

    private HandlerThread startHandlerThread(String name) {
        HandlerThread handlerThread = new HandlerThread(name);
        handlerThread.start();

        return handlerThread;
    }

    /**
     * Reads preferences on every call, so host, port, TLS and alive-mode changes apply the next
     * time connect or the session-close listener rebuilds the config.
     */
    private TasClientConfig buildTasConfig() {
        int writeTimeout;

        if (preferences.isAliveMode()) {
            // Alive mode keeps the socket open indefinitely; otherwise a write stalls out after
            // 120,000 ms. The read timeout is 15,000 ms in both cases.
            writeTimeout = 0;   // in case keep alive option, do not timeout
        } else {
            writeTimeout = 120 * 1000;

        }

        TasClientConfig config = new TasClientConfig()
                .setHost(preferences.getIp())
                .setPort(preferences.getPort())
                .setWriteTimeout(writeTimeout)
                .setReadTimeout(15 * 1000)
                .setUserId(preferences.getProtocolFileName());

        // Certificate settings are attached only when TLS is enabled; without it the config
        // carries host, port, timeouts and user id only.
        if (preferences.isTls()) {
            TasClientConfig.CertificateConfig certConfig = new TasClientConfig.CertificateConfig()
                    .setKeyStoreType("TLS")
                    .setTrustStorePassword("<KEYSTORE_PASSWORD>")
                    .setKeyStorePassword("X509")
                    .setKeyAlias("BKS")
                    .setPrivateKeyPassword(preferences.getBksFileName())
                    .setUseSsl(preferences.isHandshake());
            config.setCertificate(certConfig);
        }

        return config;
    }

    /**
     * Runs on ProcessHandlerThread and turns MSG_* codes into outgoing requests; unknown codes are
     * ignored.
     */
    private class ProcessHandler extends Handler {
        ProcessHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_CONNECT:
                    requestConnect((String) msg.obj);
                    break;

                case MSG_PUSH_KEY:
                    requestPushKey();
                    break;

                case MSG_REG_FCM_TOKEN:
                    requestRegFcmToken((String) msg.obj);
                    break;

                case MSG_ACK:
                    // obj is the uuid list built by TpcNetwork.requestAck or processPushItems, and
                    // arg1 carries the ack reason.
                    requestAck((List<String>) msg.obj, msg.arg1);
                    break;

                case MSG_KEEP_ALIVE:
                    requestKeepAlive();
                    break;
            }
        }

        private void requestConnect(String pushKey) {
            // With no stored uuid the connect is dropped and no retry is scheduled.
            if (StringUtil.isEmpty(preferences.getUuid())) {
                Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] requestConnectAction() : uuid is null");
                return;
            }

            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] requestConnectAction() : M00000001Requester");
            BaseProtocol requester = new PpseRegisterProtocol(context, pushKey, networkHandler);
            requester.prepareMessage();

            sendRequest(requester);
        }

        private void requestPushKey() {
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] requestPushKeyAction() : M00000005Requester");
            BaseProtocol requester = new PpseKeyQueryProtocol(context, networkHandler);
            requester.prepareMessage();

            sendRequest(requester);
        }

        private void requestRegFcmToken(String token) {
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] requestRegFcmToken() : M00000004Requester");

            // The token is sent only while registered and connected; otherwise it is dropped, and
            // the next auth success fetches it again through refreshFcmToken.
            if (preferences.isRegistration() && isConnected()) {
                BaseProtocol requester = new PpseGcmKeyProtocol(context, token, networkHandler);
                requester.prepareMessage();

                sendRequest(requester);
            }
        }

        private void requestAck(List<String> uuids, int ackReason) {
            // Checks the socket directly; an ACK queued while disconnected is logged and lost, not
            // retried.
            if (tasClient.isConnected()) {
                PfapPushResultProtocol requester = new PfapPushResultProtocol(context, uuids, networkHandler);
                requester.setStatus(ackReason);
                requester.prepareMessage();

                sendRequest(requester);
            } else {
                Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] requestAck() : is not connected");
            }
        }

        /**
         * The keep-alive sends PfapInitProtocol, whose result arrives on networkHandler as what
         * 1000.
         */
        private void requestKeepAlive() {
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] requestKeepAlive() : M00000004Requester");
            BaseProtocol requestor = new PfapInitProtocol(context, networkHandler);
            requestor.prepareMessage();

            sendRequest(requestor);
        }
    }

    /**
     * Runs on NetworkHandlerThread and dispatches protocol results by code: 2001 auth, 1001 pushed
     * items, 2005 key query, 1000 keep-alive, -3 close, and -9999 or 9997 error retry.
     */
    private class NetworkHandler extends Handler {
        NetworkHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Logger.debug(TAG, "[TPCNetwork] handleMessage what : " + msg.what);

            switch (msg.what) {
                case 2001:
                    lastMessageTime = System.currentTimeMillis();
                    handleAuthResponse((PpseRegisterProtocol) msg.obj);
                    break;

                case 1001: {
                    lastMessageTime = System.currentTimeMillis();
                    handlePushResponse((PfapAckProtocol) msg.obj);
                    break;
                }

                case 2005: {
                    lastMessageTime = System.currentTimeMillis();
                    handlePushKeyResponse((PpseKeyQueryProtocol) msg.obj);
                    break;
                }

                case 1000:
                    handleKeepAliveResponse((PfapInitProtocol) msg.obj);
                    break;

                // Code -3 drops the socket; if the session-close listener fires, it decides
                // whether to reconnect.
                case -3:
                    closeConnection();
                    break;

                // 에러 발생 시 Retry
                case -9999:
                // Records error status 1 and retries the connect in 5,000 ms with the stored push
                // key. removeMessages first keeps at most one pending MSG_CONNECT, so repeated
                // errors do not stack retries.
                case 9997:
                    preferences.setLastErrorStatus(1);

                    // 5초후 재연결 요청
                    processHandler.removeMessages(TpcNetwork.MSG_CONNECT);
                    processHandler.sendMessageDelayed(processHandler.obtainMessage(TpcNetwork.MSG_CONNECT,
                            preferences.getPushKey()), 5000);
                    break;
            }
        }

        /**
         * On success, runs these steps in order: store any changed key, refresh the FCM token,
         * resend unprocessed and summary messages, store pushed items, prune old pushes, clear the
         * error status and arm keep-alive. Status 1001 goes to the key query, 1002 retries in 2 s,
         * and anything else reports an error and sets status 2.
         */
        private void handleAuthResponse(PpseRegisterProtocol authResult) {
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] M00000001 state : " + authResult.getStatus());
            if (authResult.isSuccess()) {
                // The key returned by the server replaces the stored one only when it differs, and
                // only then is it broadcast.
                if (!preferences.getPushKey().equals(authResult.getPushKey())) {
                    preferences.setPushKey(authResult.getPushKey());
                    PushIntentServiceBase.sendTpcPushKey(context, authResult.getPushKey());
                }

                // FCM 확장 코드
                refreshFcmToken();

                // 전송되지 않은 상태파일 재전송
                PushIntentServiceBase.sendUnprocessedMessages(context);

                // 전송 string 만들고 코드 전송
                PushIntentServiceBase.sendSummary(context);

                // 로그인이 정상적으로 이루어진 이후에 메시지 처리 하도록 변경.
                TasBean response = authResult.getResponse().getCurrent();
                // Items carried in the auth response are stored only after login succeeds.
                processPushItems(response);

                PushManager.getInstance().deleteOldPushes();

                preferences.setLastErrorStatus(0);

                // Keep-Alive When Auth Success
                if (preferences.isAliveMode()) {
                    @SuppressWarnings("ConstantConditions")
                    int keepAliveSec = authResult.getResponse().getCurrent().getValue("keepAliveInterval", Integer.class);

                    Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] M00000001 keepAliveTime : " + keepAliveSec);

                    if (keepAliveSec < 60) {
                        keepAliveSec = 60;
                    }

                    int keepAliveMillSec = 1000 * keepAliveSec;
                    preferences.setKeepAliveTime(keepAliveMillSec);
                    registerKeepAliveAlarm(keepAliveMillSec);
                }

            } else if (authResult.getStatus() == 1001) {
                // PUSH key 요청 단계로
                processHandler.sendEmptyMessage(TpcNetwork.MSG_PUSH_KEY);
            } else if (authResult.getStatus() == 1002) {
                // 컨넥션 유지 및 2초후 재연결 요청
                processHandler.removeMessages(TpcNetwork.MSG_CONNECT);
                processHandler.sendMessageDelayed(processHandler.obtainMessage(TpcNetwork.MSG_CONNECT,
                        preferences.getPushKey()), 2000);
            } else {
                PushIntentServiceBase.sendError(context, authResult.getStatus(), "Auth check " +
                        "requester" + " is error");

                preferences.setLastErrorStatus(2);
            }
        }

        /**
         * On success, the queried key is used for the next connect in 2 s but is not saved here;
         * handleAuthResponse stores it once auth succeeds with it.
         */
        private void handlePushKeyResponse(PpseKeyQueryProtocol pushKeyResult) {
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] M00000005 state : " + pushKeyResult.getStatus());
            if (pushKeyResult.isSuccess()) {
                // 받은 push key로 2초후 연결 요청
                processHandler.removeMessages(TpcNetwork.MSG_CONNECT);
                processHandler.sendMessageDelayed(processHandler.obtainMessage(TpcNetwork.MSG_CONNECT,
                        pushKeyResult.getPushKey()), 2000);
            } else if (pushKeyResult.getStatus() == 1002) {
                // 컨넥션 유지 및 2초후 재연결 요청
                processHandler.removeMessages(TpcNetwork.MSG_CONNECT);
                processHandler.sendMessageDelayed(processHandler.obtainMessage(TpcNetwork.MSG_CONNECT,
                        preferences.getPushKey()), 2000);
            } else {
                PushIntentServiceBase.sendError(context, pushKeyResult.getStatus(), "push key requester is error");

                preferences.setLastErrorStatus(3);
            }
        }

        /**
         * The lookup is asynchronous. On success, a changed token is saved and broadcast, and
         * MSG_REG_FCM_TOKEN is posted even when the token is unchanged, so the server is re-sent
         * the token after each successful auth.
         */
        private void refreshFcmToken() {
            if (preferences.isFcm()) {
                try {
                    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String newToken = instanceIdResult.getToken();

                            String oldToken = preferences.getFcmKey();

                            if (!oldToken.equals(newToken)) {
                                preferences.setFcmKey(newToken);
                                PushIntentServiceBase.sendFcmPushKey(context, newToken);
                            }

                            processHandler.sendMessage(processHandler.obtainMessage(MSG_REG_FCM_TOKEN,
                                    instanceIdResult.getToken()));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Synchronized because both auth and push responses call it. It returns early when
         * pushItemList is absent or empty; otherwise it maps each bean to a PushItem, saves the
         * batch and queues ACKs.
         */
        private synchronized void processPushItems(TasBean response) {
            if (response.getParams().get("pushItemList") == null) {
                Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] processPushItem : push item not found");
                return;
            }

            Collection<TasBean> pushItems = response.getValue("pushItemList", Collection.class);

            if (pushItems != null && pushItems.size() > 0) {
                List<PushItem> pushList = new ArrayList<>();
                List<String> uuids = new ArrayList<>();

                Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] " +
                        "processPushItem, list size : " + pushItems.size());

                for (TasBean pushItem : pushItems) {
                    PushItem push = new PushItem();
                    push.deviceMessageUuid = pushItem.getValue("deviceMessageUuid", String.class);
                    push.broadcastAction = pushItem.getValue("broadcastAction", String.class);
                    push.applicationPackageName = pushItem.getValue("applicationPackageName", String.class);
                    push.summaryYn = pushItem.getValue("summaryYn", String.class);
                    push.summaryCnt = pushItem.getValue("summaryCnt", Integer.class);
                    push.data = pushItem.getValue("data", String.class);

                    Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] processPushItem, payload : " + push.data);

                    pushList.add(push);

                    uuids.add(push.deviceMessageUuid);
                }

                List<String> errorUuids = new ArrayList<>();
                PushManager.getInstance().savePushes(context, pushList, errorUuids);

                // 저장 에러가 발생하면 ACK 전송
                if (!errorUuids.isEmpty()) {
                    // When any item failed to store, an ACK with reason 0 is queued for every uuid
                    // in the batch, not just the failed ones.
                    processHandler.sendMessage(processHandler.obtainMessage(MSG_ACK, 0, 0, uuids));
                }

                // In direct-ACK mode a second ACK for the same uuids is queued, so a batch with
                // save errors gets two.
                if (preferences.isDirectAck()) {
                    processHandler.sendMessage(processHandler.obtainMessage(MSG_ACK, 0, 0, uuids));
                }

            } else {
                Logger.debug("PARTIAL_SAVE_LOG_TAG", "[TPCNetwork] processPushItem : push data list is null");
            }
        }

        private void handlePushResponse(PfapAckProtocol pushResult) {
            TasBean response = pushResult.getResponse().getCurrent();

            processPushItems(response);
        }

        /**
         * A failed keep-alive rebuilds the connection. A successful one re-arms the one-shot alarm
         * with the stored interval in alive mode, and -1 skips re-arming.
         */
        private void handleKeepAliveResponse(PfapInitProtocol response) {
            // 오류 상황
            if (!response.isOk()) {
                // 다시 컨넥션을 맺는다.
                reconnect();
            } else {
                if (preferences.isAliveMode()) {
                    int alarmInterval = preferences.getKeepAliveTime();

                    if (alarmInterval != -1) {
                        registerKeepAliveAlarm(alarmInterval);
                    }
                }
            }
        }
    }

    //==============< Session Listener >===============

    private TasClientWrapper.SessionCloseListener sessionListener = new TasClientWrapper.SessionCloseListener() {
        // Broadcasts a reset and cancels the keep-alive alarm, then reconnects in 3,000 ms only
        // when registered, in alive mode and online. The config is rebuilt first so that changed
        // preferences apply.
        @Override
        public void onSessionClosed() {
            Logger.debug(TAG, "onSessionClose");
            PushIntentServiceBase.sendReset(context);

            cancelKeepAliveAlarm();

            // 등록되어 있고 keep alive 모드이며 온라인일 때 3초후 재연결
            if (preferences.isRegistration() && preferences.isAliveMode() && NetworkUtil.isOnline(context)) {
                tasClient.setConfig(buildTasConfig());
                processHandler.removeMessages(MSG_CONNECT);
                processHandler.sendMessageDelayed(processHandler.obtainMessage(MSG_CONNECT,
                        preferences.getPushKey()), 3000);
            }
        }
    };

    //==============< Utility >===============

    private void registerKeepAliveAlarm(int alarmInterval) {

        // Builds the same component, action, category and request code 0 as cancelKeepAliveAlarm,
        // so both resolve to one PendingIntent and a cancel removes this alarm.
        Logger.debug("PARTIAL_SAVE_LOG_TAG",
                "[TpcListenerService] registerKeepAliveAlarm() : Action.RECEIVE, ExtraValue.KEEP_ALIVE");

        //인텐트 생성하기
        Intent alarmIntent = new Intent(context, TPCReceiver.class);

        alarmIntent.setAction(context.getPackageName() + ".ACTION_TPC_KEEP_ALIVE");
        alarmIntent.addCategory(context.getPackageName());

        PendingIntent pendingIntent = null;

        // SDK above R means API 31 or later, where PendingIntent requires an explicit mutability
        // flag.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) { // 안드로이드 12 이상에서 동작
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_MUTABLE);
        } else { // 하위 버전에서 동작
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        }

        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

        // setExactAndAllowWhileIdle fires once, even in Doze, so the chain only continues because
        // each keep-alive response calls this again.
        alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + alarmInterval,
                pendingIntent
        );
    }

    /**
     * While offline the request is discarded silently; callers get no error and nothing is queued.
     */
    private void sendRequest(BaseProtocol baseRequester) {
        if (!NetworkUtil.isOnline(context)) {
            Logger.debug(TAG, "requestToServer, isOnline is false");
            return;
        }

        // 만일을 위해 config를 설정한다.
        if (tasClient.getConfig() == null) {
            tasClient.setConfig(buildTasConfig());
        }

        Logger.debug(TAG, "requestToServer, " + baseRequester.getClass().getName());

        tasClient.send(baseRequester);
    }

    /**
     * Must match registerKeepAliveAlarm's intent and request code exactly, or the cancel misses
     * the armed alarm.
     */
    private void cancelKeepAliveAlarm() {
        Intent alarmIntent = new Intent(context, TPCReceiver.class);
        alarmIntent.setAction(context.getPackageName() + ".ACTION_TPC_KEEP_ALIVE");
        alarmIntent.addCategory(context.getPackageName());

        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) { // 안드로이드 12 이상에서 동작
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_MUTABLE);
        } else { // 하위 버전에서 동작
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    //==============< Public Interface >===============

    public void closeConnection() {
        tasClient.disconnect();
    }

    // TAS 마지막 연결 시도 시간
    public long getConnectingTime() {
        // ConnectionScheduler treats 0 as no attempt yet and otherwise ignores a connect in
        // progress for 15 s.
        return tasClient.getLastConnectTime();
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public boolean isConnected() {
        return tasClient.isConnected();
    }

    public boolean isConnecting() {
        return tasClient.isConnecting();
    }

    /**
     * The disconnect runs synchronously on the caller's thread, while the connect is only queued,
     * so the old session is closed before the new request is sent.
     */
    public void reconnect() {
        disconnect();
        connect();
    }

    /**
     * Rebuilds the config, then replaces any pending MSG_CONNECT with one for immediate delivery
     * that carries the stored push key.
     */
    public void connect() {
        tasClient.setConfig(buildTasConfig());
        processHandler.removeMessages(MSG_CONNECT);
        processHandler.sendMessage(processHandler.obtainMessage(MSG_CONNECT, preferences.getPushKey()));
    }

    public void requestAck(String uuid, int ackReason) {
        // Wraps the single uuid in a list and puts the reason in arg1, matching what
        // ProcessHandler casts back.
        processHandler.sendMessage(processHandler.obtainMessage(MSG_ACK, ackReason, 0, Arrays.asList(uuid)));
    }

    public void sendKeepAlive() {
        processHandler.sendEmptyMessage(MSG_KEEP_ALIVE);
    }

    public void disconnect() {
        tasClient.disconnect();
    }
}

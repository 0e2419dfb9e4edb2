/*
 * Wraps one TasClient connection, turning its netty session events into connect results,
 * session-close notices and message and progress callbacks for the request queue. connect builds a
 * plain or SSL client from a TasClientConfig and queues the caller's ConnectionListener; the first
 * success or failure event hands the result to every queued listener and empties the queue.
 * Received and sent messages are logged and passed to the MessageListener, and byte counts become
 * percentages. Closing runs on a one-thread executor, away from the thread that reported the
 * event, and the volatile client field lets isConnected read it without the lock.
 */
package com.telvetia.pc.core.net.tas;

import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;
import com.pelridor.meap.mas.tas.client.TasClient;
import com.pelridor.meap.mas.tas.client.ssl.TasClientSslConfig;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import util.Logger;
import response.TasBeanPair;
import response.TasBeanTriple;
import handler.TasEventListener;
import session.SessionSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TasClientWrapper implements TasEventListener, SessionSettings {

    private static final String TAG = "TASClientWrapper";

    /**
     * 연결 상태 가 종료됐을때 처리할 리스너
     */
    public interface SessionCloseListener {
        void onSessionClosed();
    }

    /**
     * Receives one connect result; each listener is called once, then discarded.
     */
    public interface ConnectionListener {
        void onConnected();

        void onConnectFailed(String message);
    }
    /**
     * 소켓통신을 처리하는 메시지 수신 리스너
     */
    public interface MessageListener {
        void onReceive(TasBeanPair message);
        void onSendProgress(PlatformHeader header, int percent);
        void onReceiveProgress(PlatformHeader header, int percent);
        void onSent(TasBeanPair message);
    }

    private SessionCloseListener sessionCloseListener;
    private MessageListener messageListener;
    /**
     * Listeners from every connect call since the last result; guarded by this object's lock.
     */
    private List<ConnectionListener> connectListeners = new ArrayList<>();

    /**
     * Volatile because isConnected and the disconnect task read it outside the lock, while connect
     * and closeClient write it.
     */
    private volatile TasClient client = null;

    public TasClientWrapper(SessionCloseListener closeListener, MessageListener messageListener) {
        this.sessionCloseListener = closeListener;
        this.messageListener = messageListener;
    }

    /**
     * 다른 Thread 에서 disconnect 를 호출 할 수 있도록 정의한. Single Thread Executor
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Fans a single connect result out to all waiting listeners; a later event, such as an
     * exception after success, finds the list empty and notifies no one.
     */
    private ConnectionListener connectCallback = new ConnectionListener() {

        @Override
        public void onConnectFailed(String message) {
            for (ConnectionListener listener : takeConnectListeners()) {
                listener.onConnectFailed(message);
            }
        }

        @Override
        public void onConnected() {
            for (ConnectionListener listener : takeConnectListeners()) {
                listener.onConnected();
            }
        }
    };

    /**
     * The listeners are taken under the lock that guards connect's add and called outside it, so a
     * listener that dispatches from a netty thread cannot hold this lock against the request queue's.
     */
    synchronized private List<ConnectionListener> takeConnectListeners() {
        List<ConnectionListener> listeners = new ArrayList<>(connectListeners);
        connectListeners.clear();
        return listeners;
    }

    synchronized public void connect(ConnectionListener connectListener, TasClientConfig config) {
        // Added before the already-connected check so that path also notifies this caller at once,
        // on the caller's thread.
        connectListeners.add(connectListener);

        if(client != null && client.isConnected()){
            Logger.debug(TAG, "connect, already connected");
            connectCallback.onConnected();
            return;
        }
        // With certificate settings but no keystore stream the attempt fails at once and no client
        // is built.
        if (config.getCertificate() != null) {
            if (config.getCertificate().getCertificateStream() == null) {
                Logger.info(TAG, "connect, Certification File is NULL");
                connectCallback.onConnectFailed("Certification File is NULL");
                return;
            }

            TasClientSslConfig securityConfig = new TasClientSslConfig(
                    config.getCertificate().getKeyStoreType(),
                    config.getCertificate().getKeyStorePassword(),
                    config.getCertificate().getTrustStorePassword(),
                    config.getCertificate().getCertificateStream(),
                    config.getCertificate().getKeyAlias(),
                    config.getCertificate().isUseSsl()
                    );

            // Requests TLS 1.2 on the SSL config for every secured connection.
            securityConfig.setTls12(true);

            client = new TasClient(config.getHost(),
                    config.getPort(),
                    config.getWriteTimeout(),
                    config.getConfiguration(),
                    securityConfig);
        } else {
            client = new TasClient(config.getHost(),config.getPort(),config.getWriteTimeout(),config.getConfiguration());
        }

        // This object serves both listener roles, so session events and progress counts arrive on
        // the callbacks below.
        client.setEventListener(this);
        client.setProgressListener(this);
        client.setConnectTimeout(15_000L);

        // True does not yet report success: onConnected fires from onSessionOpened on plain
        // clients or onHandshakeSuccess on SSL ones, while false fails the waiting listeners here.
        boolean isConnected = client.connect();
        Logger.info(TAG, "connect, isConnect : " + isConnected);

        if (!isConnected) {
            connectCallback.onConnectFailed("connect fail");
        }
    }

    /**
     * Closes and shuts down the client. Errors are only logged, and the field is cleared whether
     * or not closing succeeded, unless it already holds a newer client.
     */
    final private Runnable disconnectTask = new Runnable() {

        @Override
        public void run() {
            // Reads the field when the task runs, so it closes whatever client is current at that
            // moment.
            closeClient(client);
        }
    };

    private void closeClient(TasClient target) {
        Logger.debug(TAG,"disconnectRunnable call");
        if (target != null) {
            try {
                target.close();
            } catch (Exception exception){
                Logger.error(TAG, exception.getMessage(), exception);
                Logger.debug("PARTIAL_SAVE_LOG_TAG","disconnect() mTasClient : " + exception.getMessage());
            }
            synchronized (this) {
                // Compared under the lock so a client built by a later connect while this close
                // was running is kept.
                if (client == target) {
                    client = null;
                }
            }
        }
    }

    /**
     * onSessionClosed 이벤트 발생시에 이벤트가 발생한 Thread 가 아닌 다른 Thread 에서 disconnect 를
     * 수행하도록 비동기 방식으로 처리하기 위함.
     */
    public void disconnect() {
            // Returns at once; the close happens later on the executor thread, so isConnected may
            // still be true right after this call.
            executor.execute(disconnectTask);
    }

    /**
     * 연결 상태를 반환한다.
     */
    public boolean isConnected() {
        // Reads the volatile once so a concurrent close cannot null it between the check and the
        // call.
        TasClient current = client;
        return current != null && current.isConnected();
    }

    /**
     * TAS로 Send 하는 기능
     *
     * @param message 보내고자 하는 메시지
     */
    synchronized public void send(TasBeanTriple message) {

        // Messages sent while disconnected are dropped with only a log line; the caller gets no
        // failure callback.
        if (!isConnected()) {
            Logger.debug("PARTIAL_SAVE_LOG_TAG" , "send, is not connect");
            return;
        }

        Logger.debug("PARTIAL_SAVE_LOG_TAG","send, : ==========Send_REQUEST onMessageSent===========");
        Logger.debug("PARTIAL_SAVE_LOG_TAG","send, : APPLICATION_ID:" + message.getHeaderValueAs("APPLICATION_ID", String.class));
        Logger.debug("PARTIAL_SAVE_LOG_TAG","send, : MESSAGE_ID:" + message.getHeaderValueAs("MESSAGE_ID", String.class));
        Logger.debug("PARTIAL_SAVE_LOG_TAG","send, : SESSION_ID:" + message.getHeaderValueAs("SESSION_ID", Long.class));
        Logger.debug("PARTIAL_SAVE_LOG_TAG","send, : TRANSACTION_ID:" + message.getHeaderValueAs("TRANSACTION_ID", Long.class));
        Logger.debug("PARTIAL_SAVE_LOG_TAG","send, : BODY_TYPE:" + message.getHeaderValueAs("BODY_TYPE", Short.class));
        Logger.debug("PARTIAL_SAVE_LOG_TAG","send, : STATUS_CODE:" + message.getHeaderValueAs("STATUS_CODE", Short.class));
        Logger.debug("PARTIAL_SAVE_LOG_TAG","send, : header status:" + message.getBodyValueAs("status", Short.class));
        for(Map.Entry<String,Object> entry : message.getCurrent().getParams().entrySet()){
            Logger.debug(TAG, entry.getKey() + " : " + entry.getValue());
        }
        Logger.debug("PARTIAL_SAVE_LOG_TAG","send, : ==========================================");

        // Completion comes back later through onMessageSent, which forwards to onSent.
        client.send(message);
    }

    /**
     * SessionClosed 처리
     * @param context
     */
    @Override
    public void onSessionClosed(ChannelHandlerContext context) {

        Logger.debug("PARTIAL_SAVE_LOG_TAG","onSessionClosed");
        // The close is queued before the listener runs, so the listener may run while the client
        // is not yet closed.
        disconnect();
        if (sessionCloseListener != null) {
            sessionCloseListener.onSessionClosed();
        }
    }

    @Override
    public void onSessionIdle(ChannelHandlerContext context, IdleStateEvent evt) {
        Logger.debug("PARTIAL_SAVE_LOG_TAG","onSessionIdle, state : " +evt.state());
        // Only ALL_IDLE closes the connection; reader or writer idle alone is just logged.
        if (evt.state() == IdleState.ALL_IDLE) {
            disconnect();
        }
    }

    @Override
    public void onSessionOpened(ChannelHandlerContext context) {
        Logger.debug("PARTIAL_SAVE_LOG_TAG","onSessionOpened");
        // On a plain link the open channel is the connection; an SSL link waits for
        // onHandshakeSuccess, so requests are not dispatched before the handshake.
        if(client != null && !client.isSsl()){
            connectCallback.onConnected();
        }
    }

    @Override
    public void onExceptionCaught(ChannelHandlerContext context, Throwable cause) {
        Logger.error(TAG,"channel = " + context.channel().toString() + ", message= "+cause.getMessage(),cause);
        // Any channel exception fails the waiting connect listeners; with none waiting it only
        // logs.
        connectCallback.onConnectFailed(cause.getMessage());
    }

    @Override
    public void onHandshakeSuccess() {
        connectCallback.onConnected();
    }

    @Override
    synchronized public void onMessageReceived(ChannelHandlerContext context, TasBeanPair message) {

        Logger.debug("PARTIAL_SAVE_LOG_TAG","onMessageReceived, : ==========Receive_RESPONSE onMessageReceive===========");

        Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : APPLICATION_ID:" + message.getSecond().getHeaderValueAs("APPLICATION_ID", String.class));
        Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : MESSAGE_ID:" + message.getSecond().getHeaderValueAs("MESSAGE_ID", String.class));
        Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : SESSION_ID:" + message.getSecond().getHeaderValueAs("SESSION_ID", Long.class));
        Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : TRANSACTION_ID:" + message.getSecond().getHeaderValueAs("TRANSACTION_ID", Long.class));
        Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : BODY_TYPE:" + message.getSecond().getHeaderValueAs("BODY_TYPE", Short.class));
        Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : STATUS_CODE:" + message.getSecond().getHeaderValueAs("STATUS_CODE", Short.class));
        Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : HEADER_LENGTH:" + message.getSecond().getHeaderValueAs("HEADER_LENGTH", Integer.class));
        Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : BODY_LENGTH:" + message.getSecond().getHeaderValueAs("BODY_LENGTH", Integer.class));
        Logger.debug("PARTIAL_SAVE_LOG_TAG", "onMessageReceived, : header status:" + message.getSecond().getBody().getValue("status", Short.class));
        for (Map.Entry<String, Object> entry : message.getSecond().getCurrent().getParams().entrySet()) {
            Logger.debug(TAG, entry.getKey() + " : " + entry.getValue());
        }
        Logger.debug("PARTIAL_SAVE_LOG_TAG","onMessageReceived, : ==========================================");


        // Hands the whole pair on; matching it to a request is left to the listener.
        if (messageListener != null) {
            messageListener.onReceive(message);
        }
    }


    /**
     * ChannelHandler 로 부터 SendDone 신호를 받아 메시지 전송완료 처리
     *
     * @param context 채널의 컨텍스트
     * @param message 전송이 완료된 메시지
     */
    @Override
    public void onMessageSent(ChannelHandlerContext context, TasBeanPair message) {
        Logger.debug(TAG, "onMessageSent");
        if (messageListener != null) {
            messageListener.onSent(message);
        }
    }

    @Override
    public void onMessageSent(PlatformHeader platformHeader, int totalMessageLengthToSend, int sentMessageCount) {
        if (messageListener != null) {
            Logger.debug(TAG, "onMessageSent, totalMessageLengthToSend = " + totalMessageLengthToSend + ", sentMessageCount = " + sentMessageCount);

            // Casting first avoids integer division: 250 of 1000 bytes gives 25.0, and 1200 of
            // 1000 gives 120.0, clamped below to 100.
            double percent = ((double) sentMessageCount / totalMessageLengthToSend) * 100;
            // The integer part decides the clamp: 99.7 stays and is passed as 99; a zero total
            // with bytes sent gives infinity and becomes 100, while 0 of 0 gives NaN, which casts
            // to 0.
            percent = (int) percent < 100 ? percent : 100D;
            messageListener.onSendProgress(platformHeader, (int) percent);
        }
    }

    @Override
    public void onMessageReceived(PlatformHeader platformHeader, int totalMessageLengthToReceive, int receivedMessageCount) {
        if (messageListener != null) {
            Logger.debug(TAG, "onMessageReceived, totalMessageLengthToReceive = " + totalMessageLengthToReceive + ", receivedMessageCount = " + receivedMessageCount);
            // Same calculation and clamp as the send side, applied to received bytes.
            double percent = ((double) receivedMessageCount / (double) totalMessageLengthToReceive) * 100;
            percent = (int) percent < 100 ? percent : 100D;
            messageListener.onReceiveProgress(platformHeader, (int) percent);
        }
    }
}

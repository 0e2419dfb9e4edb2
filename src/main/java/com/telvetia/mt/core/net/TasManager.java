/*
 * Manages one TasClient connection built from an XML configuration that the constructors load and
 * set to XPath expressions. connect() creates a plain or TLS client, but its outcome mostly
 * arrives later: callers queue OnConnectListener instances, and the client's callbacks on this
 * object (session opened, handshake success, session closed, exception) notify that queue through
 * commonConnectListener. Sent and received messages, exceptions and session closes are also
 * forwarded as Android Messages to the handler given at construction, when there is one. Two flags
 * track state: mIsTasClientSessionAvaiable for a usable session and mIsTasConnected for the
 * connection.
 */
package com.telvetia.mt.core.net;

import android.os.Handler;
import android.os.Message;

import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;
import com.pelridor.meap.mas.tas.client.TasClient;
import com.pelridor.meap.mas.tas.client.ssl.TasClientSslConfig;
import com.telvetia.mt.core.utils.AppLogger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleStateEvent;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.xpath.XPathExpressionEngine;

import response.TasBeanPair;
import response.TasBeanTriple;

import handler.TasEventListener;
import session.SessionSettings;

/**
 * Passed to each new client as both its event listener and its progress listener, so the overrides
 * below run on the client's callback threads.
 */
public class TasManager implements TasEventListener, SessionSettings {
    private final static String TAG = "TasManager";

    private static final int TAS_CONNECTION_CLOSE_TIMEOUT = 0;
    private static final int TAS_TIMEOUT = 3000;

    private Handler mReceiverHander;
    /**
     * Set true together with the session flag; cleared by disconnect(), cancel() and
     * onSessionClosed(), but not by onExceptionCaught().
     */
    private boolean mIsTasConnected = false;
    /**
     * Guarded by listenerSync: true from the first connect() until commonConnectListener fires, so
     * overlapping connect() calls only enqueue their listener.
     */
    private boolean isConnecting = false;

    public static interface OnConnectListener {
        void onConnected();

        void onConnectFailed(String message);
    }

    private TasClient mTasClient;
    private XMLConfiguration mXmlConfiguration;
    /**
     * Not cleared by disconnect() or cancel(), so connect() also checks that the client itself is
     * still connected.
     */
    private boolean mIsTasClientSessionAvaiable;
    private InputStream mCertFile = null;

    /**
     * Pending connect callers; each is notified at most once, because the list is cleared right
     * after every fan-out.
     */
    private List<OnConnectListener> connectListenerList = new ArrayList<>();
    private final Object listenerSync = new Object();

    /**
     * Fans one outcome out to every queued listener while holding listenerSync; when the list is
     * empty, as for a session closing long after success, the call only resets isConnecting.
     */
    private OnConnectListener commonConnectListener = new OnConnectListener() {
        @Override
        public void onConnected() {
            synchronized (listenerSync) {
                for (OnConnectListener listener : connectListenerList) {
                    listener.onConnected();
                }
                connectListenerList.clear();
                isConnecting = false;
            }
        }

        @Override
        public void onConnectFailed(String message) {
            synchronized (listenerSync) {
                for (OnConnectListener listener : connectListenerList) {
                    listener.onConnectFailed(message);
                }
                connectListenerList.clear();
                isConnecting = false;
            }
        }
    };

    /**
     * The config stream is closed in finally whether or not loading worked; a load failure is only
     * logged, leaving mXmlConfiguration set to an instance whose load did not complete.
     */
    public TasManager(InputStream is, Handler handler) {
        mReceiverHander = handler;

        try {
            mXmlConfiguration = new XMLConfiguration();
            mXmlConfiguration.load(is);
            mXmlConfiguration.setExpressionEngine(new XPathExpressionEngine());
        } catch (Exception e) {
            AppLogger.error(TAG, "Exception : ", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLogger.error(TAG, "Exception : ", e);
                }
            }
        }
    }

    public TasManager(InputStream is, InputStream cer, Handler handler) {
        mReceiverHander = handler;
        // Unlike the config stream, the certificate stream stays open here and is closed only by
        // clear().
        mCertFile = cer;

        try {
            mXmlConfiguration = new XMLConfiguration();
            mXmlConfiguration.load(is);
            mXmlConfiguration.setExpressionEngine(new XPathExpressionEngine());
        } catch (Exception e) {
            AppLogger.error(TAG, "Exception : ", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLogger.error(TAG, "Exception : ", e);
                }
            }
        }
    }

    /**
     * With no handler every Message post below is skipped, and with no certificate connect()
     * always builds a plain client.
     */
    public TasManager(InputStream is) {
        try {
            mXmlConfiguration = new XMLConfiguration();
            mXmlConfiguration.load(is);
            mXmlConfiguration.setExpressionEngine(new XPathExpressionEngine());
        } catch (Exception e) {
            AppLogger.error(TAG, "TasManager, Exception : ", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLogger.error(TAG, "IOException : ", e);
                }
            }
        }
    }

    /**
     * Static, so shared by all instances; after a successful connect it holds the local-side
     * address of the new channel, not the server's.
     */
    public static String CONNECT_IP = "";

    /**
     * Returns true when an attempt is already running, when the existing client is still
     * connected, or when the client's connect() succeeds; a true return does not mean the session
     * is usable. Example: two threads call connect(); the first sets isConnecting and connects,
     * the second only queues its listener and returns true, and both listeners later get
     * onConnected from onSessionOpened or onHandshakeSuccess.
     */
    public boolean connect(String ip, int port, OnConnectListener connectListener) {
        synchronized (listenerSync) {
            connectListenerList.add(connectListener);

            //이미 연결시도중이면 함수를 종료한다.
            if (isConnecting)
                return true;
            isConnecting = true;
        }

        // If the session flag is still true but the client is null or no longer connected, control
        // falls through to build a new client.
        if (isTasClientSessionAvaiable()) {
            AppLogger.debug(TAG, "[mIsTasClientSessionAvaiable : " + isTasClientSessionAvaiable() + "] TasClient session is available...");
            if(mTasClient != null && mTasClient.isConnected()){
                commonConnectListener.onConnected();
                return true;
            }
        }

        try {
            // A certificate stream selects TLS (BKS keystore, TLS 1.2 enabled); without one the
            // plain connection is used.
            // Any previous client is closed before a new one replaces it.
            disconnect();
            if (mCertFile != null) { // TLS 접속인경우
                TasClientSslConfig sslConfig = new TasClientSslConfig("TLS", "X509", "KEYSTORE_PASSWORD", mCertFile, "BKS");
                sslConfig.setTls12(true);
                mTasClient = new TasClient(ip, port, TAS_CONNECTION_CLOSE_TIMEOUT, mXmlConfiguration, sslConfig);

            } else { // nonTLS 접속인경우
                mTasClient = new TasClient(ip, port, TAS_CONNECTION_CLOSE_TIMEOUT, mXmlConfiguration);
            }
            mTasClient.setEventListener(this);
            mTasClient.setProgressListener(this);
            mTasClient.setConnectTimeout(TAS_TIMEOUT);

            // Success here still leaves listeners waiting: onSessionOpened (plain) or
            // onHandshakeSuccess (TLS) delivers onConnected.
            boolean b = mTasClient.connect();

            if (!b) {
                // Notifying through commonConnectListener also resets isConnecting, so a later
                // connect() starts a fresh attempt.
                commonConnectListener.onConnectFailed("connect fail");
            } else { // 접속 성공시 접속 ip저장
                InetSocketAddress local = (InetSocketAddress) mTasClient.getChannel().localAddress();
                CONNECT_IP = local.getAddress().getHostAddress();
            }
            return b;
        } catch (Exception e) {
            AppLogger.error(TAG, "Exception : ", e);
            // Any exception from building or connecting the client reaches every queued listener
            // with its message, which can be null.
            commonConnectListener.onConnectFailed(e.getMessage());
            return false;
        }
    }

    /**
     * Drops the client and the connected flag but leaves the session flag, the listener queue and
     * isConnecting as they are.
     */
    public void disconnect() {
        if (mTasClient != null) {
            try {
                mTasClient.close();
            } catch (Exception e) {
                AppLogger.error(TAG, "Exception : ", e);
            }
            mTasClient = null;
        }
        mIsTasConnected = false;
        AppLogger.debug(TAG, "disconnected TasClient...");
    }

    public boolean isConnected() {
        return mIsTasConnected;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    /**
     * cancel() runs before close(); if either throws, the exception is logged and the client is
     * still dropped.
     */
    public void cancel() {
        if (mTasClient != null) {
            try {
                mTasClient.cancel();
                mTasClient.close();
            } catch (Exception e) {
                AppLogger.error(TAG, "Exception : ", e);
            }
            mTasClient = null;
        }
        mIsTasConnected = false;
    }

    public void clear() {
        // Closes the certificate stream; the field keeps its reference afterwards.
        if (mCertFile != null) {
            try {
                mCertFile.close();
            } catch (IOException e) {
                AppLogger.error(TAG, "Exception : ", e);
            }
        }
    }

    public boolean isTasClientSessionAvaiable() {
        return mIsTasClientSessionAvaiable;
    }

    @Override
    public void onMessageSent(ChannelHandlerContext ctx, TasBeanPair message) {

        AppLogger.debug(TAG, "onMessageSent");

        if (mReceiverHander != null) {
            // obtainMessage(what, obj) carries a boxed 0 as obj.
            Message msg = mReceiverHander.obtainMessage(7, 0);
            mReceiverHander.sendMessage(msg);
        }
    }

    @Override
    public void onMessageReceived(ChannelHandlerContext ctx, TasBeanPair message) {
        AppLogger.debug(TAG, "==========Receive_RESPONSE onMessageReceive===========");
        AppLogger.debug(TAG, "APPLICATION_ID:" + message.getSecond().getHeaderValueAs("APPLICATION_ID", String.class));
        AppLogger.debug(TAG, "MESSAGE_ID:" + message.getSecond().getHeaderValueAs("MESSAGE_ID", String.class));
        AppLogger.debug(TAG, "SESSION_ID:" + message.getSecond().getHeaderValueAs("SESSION_ID", Long.class));
        AppLogger.debug(TAG, "BODY_TYPE:" + message.getSecond().getHeaderValueAs("BODY_TYPE", Short.class));
        AppLogger.debug(TAG, "STATUS_CODE:" + message.getSecond().getHeaderValueAs("STATUS_CODE", Short.class));

        AppLogger.debug(TAG, "HEADER_LENGTH:" + message.getSecond().getHeaderValueAs("HEADER_LENGTH", Integer.class));
        AppLogger.debug(TAG, "BODY_LENGTH:" + message.getSecond().getHeaderValueAs("BODY_LENGTH", Integer.class));
        AppLogger.debug(TAG, "header status:" + message.getSecond().getBody().getValue("status", Short.class));


        // Logs every parameter of the current body before the pair is handed on.
        for (Map.Entry<String, Object> entry : message.getSecond().getCurrent().getParams().entrySet()) {
            AppLogger.debug(TAG, entry.getKey() + " : " + entry.getValue());
        }
        AppLogger.debug(TAG, "==========================================");

        if (mReceiverHander != null) {
            // The handler receives the whole received pair as the Message obj.
            final Message msg = mReceiverHander.obtainMessage(3, message);
            mReceiverHander.sendMessage(msg);
        }
    }

    @Override
    public void onSessionIdle(ChannelHandlerContext ctx, IdleStateEvent event) {
        // no-op
    }

    @Override
    public void onExceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        AppLogger.error(TAG, "onExceptionCaught");
        AppLogger.error(TAG, "channel = " + ctx.channel().toString() + ", message= " + cause.getMessage());

        // Pending connect callers see the exception as a failure; the connected flag is left
        // untouched, only the session flag is cleared below.
        commonConnectListener.onConnectFailed(cause.getMessage());

        AppLogger.error(TAG, "Exception : ", cause);

        if (mReceiverHander != null) {
            Message msg = mReceiverHander.obtainMessage(5, -9997);
            mReceiverHander.sendMessage(msg);
        }

        mIsTasClientSessionAvaiable = false;
    }

    /**
     * The two progress-listener overloads with a PlatformHeader are intentionally empty.
     */
    @Override
    public void onMessageSent(PlatformHeader header, int bodyType, int statusCode) {
    }

    @Override
    public void onMessageReceived(PlatformHeader header, int bodyType, int statusCode) {
    }

    @Override
    public void onHandshakeSuccess() {
        AppLogger.debug(TAG, "onHandshakeSuccess");
        // Completes a TLS connect, since onSessionOpened waits for the handshake on SSL clients.
        mIsTasClientSessionAvaiable = true;
        mIsTasConnected = true;

        commonConnectListener.onConnected();
    }

    @Override
    public void onSessionClosed(ChannelHandlerContext ctx) {
        AppLogger.debug(TAG, "onSessionClosed");
        mIsTasConnected = false;

        if (mReceiverHander != null) {
            AppLogger.debug(TAG, "onSessionClosed, looper alive=" + mReceiverHander.getLooper().getThread().isAlive());
            // Posts only while the handler's looper thread is still alive.
            if (mReceiverHander.getLooper().getThread().isAlive()) {
                Message msg = mReceiverHander.obtainMessage(9, -9997);
                mReceiverHander.sendMessage(msg);
            }
        }
        if (!mIsTasClientSessionAvaiable)
            commonConnectListener.onConnectFailed("SessionClosed");

        mIsTasClientSessionAvaiable = false;
    }

    @Override
    public void onSessionOpened(ChannelHandlerContext ctx) {
        AppLogger.debug(TAG, "onSessionOpened");

        if (mTasClient != null) {
            // A plain session is usable as soon as it opens; for SSL clients onHandshakeSuccess
            // reports instead.
            if (!mTasClient.isSsl()) {
                mIsTasClientSessionAvaiable = true;
                mIsTasConnected = true;
                commonConnectListener.onConnected();
            }
        }
    }

    /**
     * Logs the request header and body fields and then hands the request to the current client, so
     * a client must exist, which holds after connect() and before disconnect() or cancel().
     */
    public void send(TasBeanTriple request) {
        AppLogger.debug(TAG, "==========Send_REQUEST onMessageSent===========");
        AppLogger.debug(TAG, "APPLICATION_ID:" + request.getHeaderValueAs("APPLICATION_ID", String.class));
        AppLogger.debug(TAG, "MESSAGE_ID:" + request.getHeaderValueAs("MESSAGE_ID", String.class));
        AppLogger.debug(TAG, "SESSION_ID:" + request.getHeaderValueAs("SESSION_ID", Long.class));
        AppLogger.debug(TAG, "TRANSACTION_ID:" + request.getHeaderValueAs("TRANSACTION_ID", Long.class));
        AppLogger.debug(TAG, "BODY_TYPE:" + request.getHeaderValueAs("BODY_TYPE", Short.class));
        AppLogger.debug(TAG, "STATUS_CODE:" + request.getHeaderValueAs("STATUS_CODE", Short.class));
        AppLogger.debug(TAG, "header status:" + request.getBodyValueAs("status", Short.class));

        for (Map.Entry<String, Object> entry : request.getCurrent().getParams().entrySet()) {
            AppLogger.debug(TAG, entry.getKey() + " : " + entry.getValue());
        }

        AppLogger.debug(TAG, "==========================================");
        mTasClient.send(request);
    }
}

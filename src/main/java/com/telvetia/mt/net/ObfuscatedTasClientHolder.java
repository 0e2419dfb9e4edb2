/*
 * Sends protocol requests to a TAS server from one background HandlerThread, with the singleton's
 * TasManager and pending-request list handled by that thread's NetworkHandler. sendRequest() opens
 * the protocol XML and keystore assets and posts CONNECT. CONNECT builds a TasManager if needed
 * and connects; onConnected re-posts CONNECT, which then sends the request and records it in
 * mSendReq. REQ_RES matches a response to its pending request by TRANSACTION_ID, EXCEPTION_TAS
 * retries or fails every pending request, and DISCONNECT_TAS fails them, releases resources and
 * quits the looper. A shared Timer posts DISCONNECT_TAS two minutes after the latest CONNECT, and
 * checkConnection() tests any host through a throwaway TasManager.
 */
package com.telvetia.mt.net;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.telvetia.mt.core.net.BaseClient;
import com.telvetia.mt.core.net.TasManager;
import com.telvetia.mt.core.net.TasManager.OnConnectListener;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;

import response.TasBeanHolder;
import response.TasBeanPair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * TAS 서버로 요청을 보내고 응답을 처리하는 Client
 * 
 */
public class ObfuscatedTasClientHolder extends BaseClient {
    private static final String TAG = "b";

    /**
     * Created lazily by the CONNECT case and set to null by releaseResources(), so the next
     * CONNECT builds a fresh one; it is given mNetworkHandler at construction.
     */
    private TasManager mTasManager;

    /**
     * Replaced by startup() and set to null by cleanup(); enqueueRequest() and checkConnection()
     * start a new thread when the old one has been quit.
     */
    private NetworkHandler mNetworkHandler;
    
    private Context mContext;
    /**
     * Requests already sent and waiting for a response; REQ_RES removes the matched one, and
     * DISCONNECT_TAS and EXCEPTION_TAS drain and clear the whole list.
     */
    private ArrayList<BaseProtocol> mSendReq = new ArrayList<BaseProtocol>();

    // 고정시간 12만ms(2분) 이후 TasClient를 disconnect 해줄 Task
    private static final int TIMEOUT_MS = 120000;
    /**
     * Static, so one pending task is shared by every instance; each CONNECT cancels it and
     * schedules a new one, so the disconnect fires two minutes after the most recent CONNECT, not
     * the first.
     */
    private static TasDisconnectTask mTasDisconnectTask;
    /**
     * A single static Timer, so every TasDisconnectTask runs on the same timer thread.
     */
    private static Timer mTasDisconnectTimer = new Timer();

    // protocol XML 과 keystore 를 access 하는 InputStream
    private InputStream mProtocolStream = null;
    private InputStream mMasKeyStoreStream = null;

    // socketClose를 위해서 TasMGR을 사용할 별도의 Thread
    // Static, like the timer, so instances replaced by reset() leave no worker thread behind.
    private static final ExecutorService mCleanupSocketTaskPool = Executors.newFixedThreadPool(1);

    
    /**
     * The nested holder defers creating the instance until getInstance() first reads it; reset()
     * later replaces the held instance.
     */
    private static final class SingletonHolder { static ObfuscatedTasClientHolder mSingleTon = new ObfuscatedTasClientHolder(); }
    /**
     * Synchronized on the same class monitor as reset(), so it never runs while reset() is
     * swapping the instance.
     */
    public static synchronized ObfuscatedTasClientHolder getInstance() {
        return SingletonHolder.mSingleTon;    
    }
    
    
    /**
     * The constructor starts the network thread at once, so each instance, including each one made
     * by reset(), owns its own HandlerThread and handler.
     */
    public ObfuscatedTasClientHolder() {
        startup();
    }

    /**
     * A null keystore stream selects the constructor without a keystore, which happens whenever
     * the keystore asset could not be opened.
     */
    private TasManager createTasManager(Context context, InputStream inProtocolStream, InputStream inMasKeyStream) {
        if (inMasKeyStream != null) {
            return new TasManager(inProtocolStream, inMasKeyStream, mNetworkHandler);
        } else {
            return new TasManager(inProtocolStream, mNetworkHandler);
        }
    }

    /**
     * Returns null when the asset cannot be opened; the error is logged rather than thrown.
     */
    private InputStream openMasKeyStream(Context context) {
        AssetManager am = context.getResources().getAssets();

        InputStream masKeyStream = null;
        try {
            masKeyStream = am.open("mas.bks");
        } catch (IOException e) {
            if (AppLogger.isLogcatEnabled()) { e.printStackTrace(); } else { AppLogger.error(TAG, e.getMessage()); }
        }

        return masKeyStream;
    }

    /**
     * Returns null when the asset cannot be opened, after logging the error.
     */
    private synchronized InputStream openProtocolStream(Context context) {
        AssetManager am = context.getResources().getAssets();

        InputStream protocolStream = null;
        try {
            protocolStream = am.open("tmt-protocol.xml");
        } catch (IOException e) {
            if (AppLogger.isLogcatEnabled()) { e.printStackTrace(); } else { AppLogger.error(TAG, e.getMessage()); }
        }
        return protocolStream;
    }
    /**
     * Accepts null, and logs rather than throws a close failure, so callers can pass either field
     * unconditionally.
     */
    private static void closeStream(InputStream stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            if (AppLogger.isLogcatEnabled()) { e.printStackTrace(); } else { AppLogger.error(TAG, e.getMessage()); }
        }
    }

    /**
     * The streams replace the fields that releaseResources() closes; the previous ones are closed
     * first. The network thread is restarted if cleanup() has quit it.
     */
    private void enqueueRequest(Context context, InputStream protocolStream, InputStream masKeyStoreStream, BaseProtocol requester) {

        this.mContext = context;
        closeStream(this.mProtocolStream);
        closeStream(this.mMasKeyStoreStream);
        this.mProtocolStream = protocolStream;
        this.mMasKeyStoreStream = masKeyStoreStream;
        // Needed because DISCONNECT_TAS runs cleanup(), which quits the looper and nulls the
        // thread; without the restart the CONNECT message would have no live handler.
        if (mNetworkThread == null || !mNetworkThread.isAlive()) {
            startup();
        }
        if (mNetworkHandler == null) {
            mNetworkHandler = new NetworkHandler(mNetworkThread.getLooper());
        }
        // The requester travels as msg.obj and is handled on the network thread by the CONNECT
        // case.
        Message msg = mNetworkHandler.obtainMessage(NetworkHandler.CONNECT, requester);
        mNetworkHandler.sendMessage(msg);

    }

    /**
     * disconnect() only posts DISCONNECT_TAS to the old instance's handler, so the old thread
     * fails its pending requests and quits later, while the new instance starts its own thread
     * immediately.
     */
    public static synchronized void reset() {
        
        if ( SingletonHolder.mSingleTon != null ) {
            SingletonHolder.mSingleTon.disconnect();
        }
        
        SingletonHolder.mSingleTon = new ObfuscatedTasClientHolder();        
    }

    /**
     * Opens a new pair of streams on every call; enqueueRequest() closes the pair left by the
     * previous call before storing these.
     */
    public void sendRequest(Context context, BaseProtocol requester ) {

        final InputStream maskeystoreStream = openMasKeyStream( context );
        
        final InputStream protocolStream    = openProtocolStream( context );

        enqueueRequest( context, protocolStream, maskeystoreStream, requester );
    }

    // 모든 자원을 close
    private void releaseResources() {
        // Taken before the field is cleared so the worker can disconnect the old manager while a
        // later CONNECT is already free to create a new one.
        final TasManager tasManager = mTasManager;
        mTasManager = null;

        // 1. protocol.xml 객체 close
        if (mProtocolStream != null) {
            try {
                mProtocolStream.close();
            } catch (Exception e) {
                if (AppLogger.isLogcatEnabled()) { e.printStackTrace(); } else { AppLogger.error(TAG, e.getMessage()); }
            }
            mProtocolStream = null;
        }

        // 2. mas keystore 객체 close
        if (mMasKeyStoreStream != null) {
            try {
                mMasKeyStoreStream.close();
            } catch (IOException e) {
                if (AppLogger.isLogcatEnabled()) { e.printStackTrace(); } else { AppLogger.error(TAG, e.getMessage()); }
            }
            mMasKeyStoreStream = null;
        }

        // TasManager의 disconnect는 별도의 Thread에서 수행
        mCleanupSocketTaskPool.execute(new Runnable() {
            
            @Override
            public void run() {
                // The pool has one thread, so disconnects run one at a time in the order they were
                // submitted; exceptions are logged so the worker keeps running.
                if (tasManager != null) {
                    AppLogger.debug(TAG, "disconnect Tassocket!");
                    try {
                        if (tasManager != null) {
                            tasManager.disconnect();
                        }
                    } catch (Exception e) {
                        if (AppLogger.isLogcatEnabled()) { e.printStackTrace(); } else { AppLogger.error(TAG, e.getMessage()); }
                    }
                }
            }
        });
    }

    /*
     * 서버 접속 실패시 2회까지 1초 후 재시도, 이후 실패 결과 전달
     */
    private void handleConnectFailure(BaseProtocol requester) {

        AppLogger.error(TAG, "connectFail, retryCount=" + requester.getConnectRetryCount() + ", requester:" + requester);

        // The counter lives on the requester, so it survives across attempts: 0 becomes 1, 1
        // becomes 2, and at 2 the request fails with -1, giving three connect attempts in all.
        if (requester.getConnectRetryCount() < 2) {
            requester.setConnectRetryCount(requester.getConnectRetryCount() + 1);
            // The delayed CONNECT also keeps cleanup() from quitting the looper while the retry is
            // queued.
            mNetworkHandler.sendMessageDelayed(mNetworkHandler.obtainMessage(NetworkHandler.CONNECT, requester), 1000L);
        } else {
            requester.sendFailResult(-1);
        }

    }

    private final class NetworkHandler extends Handler {

        /**
         * Codes for the messages this handler processes; each case runs on the network thread in
         * arrival order.
         */
        public static final int CONNECT_STATUS_TEST = 1;
        public static final int CONNECT             = 2;
        public static final int REQ_RES             = 3;
        public static final int DISCONNECT_TAS      = 4;
        public static final int EXCEPTION_TAS       = 5;

        public NetworkHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            BaseProtocol requester = null;

            switch (msg.what) {
            case DISCONNECT_TAS:
                AppLogger.debug(TAG, "---------Disconnect_TAS-----------");
                // Fails every pending request with -9997, then quits the looper unless a CONNECT
                // is pending. The next sendRequest() or checkConnection() starts a new thread.
                if (mSendReq.size() > 0) {

                    Iterator<BaseProtocol> it = mSendReq.iterator();
                    while (it.hasNext()) {
                        
                        requester = it.next();
                        requester.sendFailResult(-9997);
                    }
                    mSendReq.clear();
                }
                // Resources are released before cleanup() so the TasManager disconnect is already
                // submitted when the looper stops.
                releaseResources();
                cleanup();
                break;

            case EXCEPTION_TAS:
                AppLogger.error(TAG, "TASClient Socket Exception!!!");

                // Each pending request goes through the retry policy, so one with retries left is
                // re-posted as CONNECT; unlike DISCONNECT_TAS the thread keeps running.
                if (mSendReq.size() > 0) {
                    Iterator<BaseProtocol> it = mSendReq.iterator();
                    while (it.hasNext()) {
                        requester = it.next();
                        handleConnectFailure( requester );
                    }

                    // Clearing after the loop is fine because retried requests only return to the
                    // list when a later CONNECT sends them again.
                    mSendReq.clear();
                }
                releaseResources();
                break;

            case REQ_RES:
                // The response holder is the second element of the pair carried in msg.obj.
                TasBeanPair pair = (TasBeanPair) msg.obj;
                TasBeanHolder responseBeanHolder = pair.getSecond();

                // Responses are matched to pending requests by TRANSACTION_ID. transactionId is a
                // primitive long, so == compares values, not Long references.
                long transactionId = responseBeanHolder.getHeader().<Long>getValue("TRANSACTION_ID", Long.class);

                // Picks the first pending request with an equal ID; for pending IDs 7 and 9 and a
                // response ID of 9, the loop stops with index 1.
                int index = 0;
                for (BaseProtocol m : mSendReq) {
                    if (m.getRequest().getHeader().<Long>getValue("TRANSACTION_ID", Long.class) == transactionId) {
                        requester = mSendReq.get(index);
                        break;
                    }
                    index++;
                }

                if (requester != null) {
                    Short statusCode = responseBeanHolder.getHeader().<Short>getValue("STATUS_CODE", Short.class);
                    
                    // These two status codes are handed to sendFailResult() with the code itself;
                    // every other code is delivered through onReceive().
                    if ((statusCode == 14600) || (statusCode == 14610)) {
                        requester.sendFailResult(statusCode);
                    } else {
                        requester.onReceive(responseBeanHolder);
                    }
                    // The request leaves the pending list whether it succeeded or failed; a
                    // response that matches nothing is only logged.
                    mSendReq.remove(requester);
                } else {
                    AppLogger.error(TAG, "sendReq is NULL.");
                }
                AppLogger.debug(TAG, "end sequence request to server.");
                break;

            case CONNECT:
                AppLogger.info(TAG, "start sequence request to server...");
                final BaseProtocol connectRequester = (BaseProtocol) msg.obj;

                // A message with no requester is reported through the connection-check result with
                // -2 and sends nothing.
                if ( connectRequester == null ) {
                    sendConnectionCheckResult( -2 );
                    return;
                }
                
                // initiate the TimeoutTask
                if ( mTasDisconnectTask != null) { mTasDisconnectTask.cancel(); mTasDisconnectTask = null; }
                mTasDisconnectTask = new TasDisconnectTask();
                mTasDisconnectTimer.schedule( mTasDisconnectTask, (long) TIMEOUT_MS);

                try {
                    // mas keystore 유무에 따라 tasManager 생성 방식 다름
                    if (mTasManager == null) {
                        // These streams are opened here for the manager and are separate from the
                        // stream fields set by enqueueRequest().
                        mTasManager = createTasManager( mContext, openProtocolStream(mContext), openMasKeyStream(mContext) );
                    }

                    // 연결되어 있지 않으면 서버에 접속
                    if (!mTasManager.isConnected()) {
                        // Nothing is sent on this path; onConnected posts the same requester as a
                        // new CONNECT, which finds the manager connected and sends it.
                        if (!connect( mIpAddress, mPort, new OnConnectListener() {

                            @Override
                            public void onConnected() {
                                AppLogger.debug(TAG, "onConnected");

                                mNetworkHandler.sendMessage(mNetworkHandler.obtainMessage(CONNECT, connectRequester));
                            }

                            @Override
                            public void onConnectFailed(String reason) {
                                AppLogger.debug(TAG, "onConnectFailed");
                                releaseResources();
                                handleConnectFailure(connectRequester);
                            }

                        } )) {
                            // connect() reports false only after onConnectFailed() above has
                            // released and retried or failed the request.
                        }
                    } else {

                        // SecureSessionKey가 정상적으로 생성되었는지 확인
                        if (!mTasManager.isTasClientSessionAvaiable()) {
                            releaseResources();
                            handleConnectFailure(connectRequester);
                            break;
                        }

                        // The request is sent before it is recorded, so an IOException from send()
                        // leaves it out of mSendReq and hands it to the retry policy instead.
                        mTasManager.send(connectRequester.getRequest());

                        mSendReq.add(connectRequester);
                    }
                } catch (IOException e) {
                    if (AppLogger.isLogcatEnabled()) { e.printStackTrace(); } else { AppLogger.error(TAG, e.getMessage()); }
                    releaseResources();
                    handleConnectFailure(connectRequester);
                }
                break;
            // Uses a temporary TasManager built from the XML text, apart from mTasManager and
            // mSendReq; it reports 0 on connect, -1 on connect failure and -2 for a missing bundle
            // or an exception.
            case CONNECT_STATUS_TEST:
                String ip = null;
                int port = -1;
                TasManager manager = null;
                InputStream inputStream = null;
                Bundle bundle = (Bundle) msg.obj;

                if ( bundle == null ) {
                    sendConnectionCheckResult( -2 );
                    return;
                }
                
                // 테스트할 서버의 정보를 포함하고 있는 번들의 내용으로 IP, PORT, XML을 추출
                // PROTOCOL XML은 내부의 임시 XML을 TAS에 테스트용 클라에게 넘김 (입력 스트림 형태로 넘김)
                ip = bundle.getString("IP");
                port = bundle.getInt("PORT");
                // The XML string is turned into bytes with the platform default charset.
                inputStream = new ByteArrayInputStream(bundle.getString("XML").toString().getBytes());

                try {
                    manager = new TasManager( inputStream );
                    manager.connect( ip, port, new OnConnectListener() {

                        @Override
                        public void onConnectFailed(String reason) {
                            sendConnectionCheckResult(-1);
                        }

                        @Override
                        public void onConnected() {
                            sendConnectionCheckResult(0);
                        }
                    } );
                } catch (Exception e) {
                    if (AppLogger.isLogcatEnabled()) { e.printStackTrace(); } else { AppLogger.error(TAG, e.getMessage()); }
                    AppLogger.error(TAG, "Exception arise while connecting to server...");
                    sendConnectionCheckResult( -2 );
                } finally {
                    // The temporary manager is disconnected once connect() returns, whatever the
                    // outcome, and the in-memory stream is closed.
                    if (manager != null) manager.disconnect();
                    try {
                        if ( inputStream != null ) inputStream.close();
                    } catch (IOException e) {
                        if (AppLogger.isLogcatEnabled()) { e.printStackTrace(); } else { AppLogger.error(TAG, e.getMessage()); }
                    }
                }
                break;
            }

        }

    }

    /**
     * Reads the whole protocol asset in 4096-byte chunks; a 10000-byte asset is read as 4096, 4096
     * and 1808 bytes before read() returns -1.
     */
    public void checkConnection(Context context, String hostIP, int port, Handler resultHandler) {

        InputStream pStream = openProtocolStream(context);
        StringBuffer strBuf = new StringBuffer();
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        final int INT_BUFFER_SIZE = 4096;
        byte[] byteBuffer = new byte[INT_BUFFER_SIZE];
        
        try {
            
            while ( true ) {
                int n = pStream.read(byteBuffer);
                if ( n == -1 ) break;
                byteOut.write(byteBuffer, 0, n);
            }
            // ByteArrayOutputStream.toString() decodes with the platform default charset.
            strBuf.append(byteOut.toString());
        } catch (Exception e) {
            if (AppLogger.isLogcatEnabled()) { e.printStackTrace(); } else { AppLogger.error(TAG, e.getMessage()); }
        } finally {
            if ( pStream != null ) {
                try {
                    pStream.close();
                } catch (IOException e) {
                    if (AppLogger.isLogcatEnabled()) { e.printStackTrace(); } else { AppLogger.error(TAG, e.getMessage()); }
                }
            }
        }

        // Restarts the network thread if cleanup() has quit it, so the test message has a live
        // handler.
        if (mNetworkThread == null || !mNetworkThread.isAlive()) startup();

        Bundle bundle = new Bundle();
        bundle.putString("IP", hostIP);
        bundle.putInt("PORT", port);
        bundle.putString("XML", strBuf.toString());

        // Stored before the message is posted, so it is in place when the network thread runs the
        // test.
        mCheckConnectionResultHandler = resultHandler;
        
        if (mNetworkHandler != null) {
            mNetworkHandler.sendMessage(mNetworkHandler.obtainMessage(NetworkHandler.CONNECT_STATUS_TEST, bundle));
        }
    }

    // 고정시간 이후 TAS와 Disconnect 하는 Task
    private class TasDisconnectTask extends TimerTask {

        public TasDisconnectTask() {
            AppLogger.debug(TAG, "--------- TimerTaskForTasDisconnect() Contructor Call !! -----------");
        }

        @Override
        public void run() {
            AppLogger.debug(TAG, "--------- Disconnect TasClient -----------");

            // Runs on the timer thread and only posts DISCONNECT_TAS, so the actual teardown
            // happens on the network thread.
            disconnect();
        }
    }

    @Override
    public void cleanup() {
        AppLogger.error(TAG, "cleanup()");

        // Both fields are nulled after quitting, which is what makes enqueueRequest() and
        // checkConnection() start a new thread.
        if (mNetworkThread != null) {
            // A queued CONNECT, including a delayed retry, keeps the thread alive to be handled.
            if (mNetworkHandler.hasMessages(NetworkHandler.CONNECT)) return;
            if ((mNetworkHandler.getLooper() != null)) {
                try {
                    mNetworkHandler.getLooper().quit();
                } catch (Exception e) {
                    if (AppLogger.isLogcatEnabled()) { e.printStackTrace(); } else { AppLogger.error(TAG, e.getMessage()); }
                }
            }
            mNetworkHandler = null;
            mNetworkThread = null;
        }
    }

    @Override
    public boolean connect(String ipAddress, int port, OnConnectListener listener) throws UnknownHostException, IOException {

        AppLogger.debug(TAG, "connect Tassocket!");
        // Relies on mTasManager being set; the CONNECT case creates it before calling this.
        return mTasManager.connect(ipAddress, port, listener);
    }

    @Override
    public void disconnect() {
        // 1. mTasManager를 직접 disconnect 하는 것이 아니라, Handler에 메시지를 보냄
        // 2. 중복 요청을 제거하기 위해 remove를 한번 호출
        if (mNetworkHandler != null) {
            mNetworkHandler.removeMessages(NetworkHandler.DISCONNECT_TAS);
            Message disconnectMessage = mNetworkHandler.obtainMessage(NetworkHandler.DISCONNECT_TAS);
            mNetworkHandler.sendMessage(disconnectMessage);
        }
    }

    @Override
    protected void startup() {
        // HandlerThread.getLooper() blocks until the started thread has prepared its looper, so
        // the handler is bound to a ready looper.
        mNetworkThread = new HandlerThread("NetworkThread", Process.THREAD_PRIORITY_DEFAULT);
        mNetworkThread.start();
        mNetworkHandler = new NetworkHandler(mNetworkThread.getLooper());
    }


}

package com.telvetia.mt.core.net;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * TAS 클라이언트 베이스: 접속할 서버 주소와 네트워크 스레드를 가진다.
 */
public abstract class BaseClient {

    /** 요청을 처리하는 네트워크 스레드 */
    protected HandlerThread mNetworkThread;
    /** 서버 주소 */
    protected String mIpAddress;
    /** 서버 포트 */
    protected int mPort;
    /** checkConnection 결과를 받을 핸들러 */
    protected Handler mCheckConnectionResultHandler;
    /** 네트워크 사용 가능 여부 (ConnectivityChangeReceiver 가 설정) */
    protected boolean mNetworkAvailable;

    /**
     * 접속할 서버를 설정한다.
     */
    public void init(String ipAddress, int port) {
        mIpAddress = ipAddress;
        mPort = port;
    }

    public void setNetworkAvailable(boolean available) {
        mNetworkAvailable = available;
    }

    /**
     * Posts the result (0 connected, -1 failed, -2 error) as the message's what.
     */
    protected void sendConnectionCheckResult(int result) {
        if (mCheckConnectionResultHandler != null) {
            mCheckConnectionResultHandler.sendMessage(mCheckConnectionResultHandler.obtainMessage(result));
        }
    }

    protected abstract void startup();

    public abstract void cleanup();

    public abstract boolean connect(String ipAddress, int port, TasManager.OnConnectListener listener) throws UnknownHostException, IOException;

    public abstract void disconnect();
}

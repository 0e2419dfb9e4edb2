/*
 * Sends protocol requests over a lazily created TasClientWrapper and routes the replies back to
 * them. send connects if needed, and once connected dispatch registers the request with a
 * 15-second timeout in PendingRequests before writing it. Replies and progress events are matched
 * to pending requests by the application, message and transaction IDs in their headers; replies
 * without a match go to a handler class registered for their message ID. When the session closes,
 * every pending request is failed and the outside close listener is told.
 */
package com.telvetia.pc.core.net.tas;

import app.media.ResourceLoader;
import util.Logger;
import app.task.RequestTimeoutTask;
import com.telvetia.pc.core.protocol.BaseProtocol;

import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;

import response.TasBeanHolder;
import response.TasBeanPair;

import android.os.Handler;
import android.util.Pair;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.TimerTask;

/* TasClient 관련 큐처리를 담당
 */
public class TasRequestQueue {
    private final static String TAG = "TASRequestQueue";

    /**
     * Protected so a subclass's configureCertificates can fill it; send passes it to each connect
     * call.
     */
    protected TasClientConfig config = null;
    private PendingRequests requests;

    private TasClientWrapper.SessionCloseListener closeListener;

    /**
     * One timer thread runs every request timeout task.
     */
    private Timer timer;

    private TasClientWrapper tasClient;

    public TasRequestQueue() {
        requests = new PendingRequests();
        timer = new Timer();
    }

    public void registerHandler(String command,Class<? extends BaseProtocol> clazz, Handler handler) {
        requests.registerHandler(command, clazz,handler);
    }

    /**
     * Clears the wrapper even when not connected, so the next send builds a new one; the actual
     * close happens later on the wrapper's executor.
     */
    synchronized public void disconnect(){
        if(tasClient != null && tasClient.isConnected()){
            tasClient.disconnect();
        }
        tasClient = null;
    }

    /**
     * 현재 TAS로 접속하려는 상태 여부
     */
    private boolean connecting = false;
    /**
     * 네트워크를 요청할때마다 현재시간을 저장한다.
     */
    private long lastConnectTime = 0;

    /**
     * 마지막 접속시간을 구한다.
     *
     * @return
     */
    public long getLastConnectTime() {
        return lastConnectTime;
    }

    public TasClientConfig getConfig(){
        return config;
    }

    public boolean isConnected(){
        return tasClient!=null && tasClient.isConnected();
    }

    public boolean isConnecting(){
        return connecting;
    }

    /**
     * TAS 에 접속한 후 요청을 전송한다.
     *
     * @param protocol(요청)
     */
    synchronized public void send(final BaseProtocol protocol){

        try{
            // The wrapper is reused across sends until disconnect clears it.
            if(tasClient == null){
                tasClient = new TasClientWrapper(closeCallback, responseListener);
            }
            // Keystore and protocol XML are reloaded only when a new connection will be made,
            // through whichever configureCertificates override applies.
            if(!tasClient.isConnected()){
                configureCertificates();
            }
            connecting = true;
            lastConnectTime = System.currentTimeMillis();
            // connect is called even when already connected; the wrapper then calls onConnected at
            // once on this thread, so dispatch runs before send returns.
            tasClient.connect(new TasClientWrapper.ConnectionListener() {
                @Override
                public void onConnected() {
                    connecting = false;
                    dispatch(protocol);
                }
                @Override
                public void onConnectFailed(String message) {
                    connecting = false;
                    // A failed connect hands the request -9999 through sendAtFront instead of a
                    // response.
                    protocol.sendAtFront(-9999);
                }
            },config);
        } catch (Exception exception){
            Logger.error(TAG,"Exception",exception);
            protocol.sendAtFront(-9999);
        }
    }

    /**
     * Send Message 에 대한 Response Message 를 처리하는 Callback
     */
    private TasClientWrapper.MessageListener responseListener = new TasClientWrapper.MessageListener() {

        @Override
        synchronized public void onReceive(TasBeanPair message) {
            TasBeanHolder recieveBean = message.getSecond();
            String applicationId = recieveBean.getHeader().getValue("APPLICATION_ID",String.class);
            String messageId = recieveBean.getHeader().getValue("MESSAGE_ID", String.class);
            Long transactionId = recieveBean.getHeader().getValue("TRANSACTION_ID",Long.class);

            // The key is rebuilt from the reply header, so it matches only if these values print
            // the same as those taken from the request at dispatch.
            Pair<BaseProtocol,TimerTask> requestPair = requests.getPending(requests.buildKey(applicationId, messageId, transactionId));

            if(requestPair != null){
                BaseProtocol baseProtocol = requestPair.first;
                TimerTask timeOutTask = requestPair.second;
                // Removed and its timeout cancelled before handling, so a duplicate reply no
                // longer finds this request.
                requests.removePending(baseProtocol);
                if(timeOutTask != null){
                    timeOutTask.cancel();
                }
                Short statusCode  = message.getSecond().getHeader().getValue("STATUS_CODE", Short.class);
                Logger.debug("PARTIAL_SAVE_LOG_TAG", "onReceiveMessage, APPLICATION_ID = "+applicationId+", MESSAGE_ID = "+ messageId+ ", statusCode = "+statusCode);

                // These two status codes go back to the request through sendAtFront rather than as
                // a normal response.
                if(statusCode == 14600 || statusCode == 14610) {
                    baseProtocol.sendAtFront(statusCode);//죄회 sessionID exception

                } else {
                    baseProtocol.handleResponse(recieveBean);//received message
                }
            } else {

                // Replies without a pending entry, including those to requests dispatch never
                // registered, go to a handler registered for the message ID.
                Pair<Class<? extends  BaseProtocol>,Handler> handlerPair = requests.getHandler(messageId);
                if(handlerPair != null){
                    try {
                        // The registered class needs a public constructor taking a Handler; a new
                        // instance is built per reply, and reflection failures are only printed.
                        Constructor<?> c = handlerPair.first.getConstructor(Handler.class);
                        BaseProtocol baseProtocol = (BaseProtocol) c.newInstance(handlerPair.second);
                        baseProtocol.handleResponse(recieveBean);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                }

            }
        }

        @Override
        synchronized public void onSent(TasBeanPair message) {
        }

        @Override
        synchronized public void onSendProgress(PlatformHeader platformHeader, int percent) {
            // 12 marks send progress and 22 receive progress in the request's sendWithArg call.
            notifyProgress(platformHeader, 12, percent);
        }

        @Override
        synchronized public void onReceiveProgress(PlatformHeader platformHeader, int percent) {
            notifyProgress(platformHeader, 22, percent);
        }
    };

    private void notifyProgress(PlatformHeader platformHeader, int sendOrReceive, int percent) {
        // Progress reaches only requests still pending, so it stops once the reply has removed the
        // entry.
        if (platformHeader == null) {
            Logger.info(TAG, "processNetworkSize, failure: platformHeader is NULL");
            return;
        }
        String applicationId = platformHeader.getValue("APPLICATION_ID", String.class);
        String messageId = platformHeader.getValue("MESSAGE_ID", String.class);
        Long transactionId = platformHeader.getValue("TRANSACTION_ID", Long.class);

        Pair<BaseProtocol, TimerTask> requestPair = requests.getPending(requests.buildKey(applicationId, messageId, transactionId));

        if (requestPair != null) {
            BaseProtocol baseProtocol = requestPair.first;
            baseProtocol.sendWithArg(sendOrReceive, percent);
        }
    }

    private void failAll(int what) {
        // drainPending empties the table under its lock, and the failure callbacks run afterwards
        // without holding it.
        for (Pair<BaseProtocol, TimerTask> pair : requests.drainPending()) {
            TimerTask timerTask = pair.second;
            if (timerTask != null) {
                timerTask.cancel();
            }
            pair.first.sendAtFront(what);
        }
    }

    private TasClientWrapper.SessionCloseListener closeCallback = new TasClientWrapper.SessionCloseListener() {
        @Override
        public void onSessionClosed() {
            // Order: drop the wrapper, fail every pending request with 9997, then tell the outside
            // listener.
            disconnect();
            failAll(9997);
            if(closeListener != null){
                closeListener.onSessionClosed();
            }
        }
    };

    /**
     * TAP 서버로 네트워크 요청을 처리한다.
     *
     * @param request
     */
    synchronized private void dispatch(BaseProtocol request) {
        if (tasClient != null && tasClient.isConnected()) {
            // Requests with this message ID are sent with no timeout and no pending entry, so
            // their replies take the registered-handler path.
            if (!"M00000002".equals(request.getMessage().getHeader().getValue("MESSAGE_ID", String.class))) {
                RequestTimeoutTask timeOutTask = new RequestTimeoutTask(requests, request);
                timer.schedule(timeOutTask, 15000L);
                // Registered before sending so a fast reply finds its entry.
                requests.addPending(request, timeOutTask);
            }
            tasClient.send(request.getMessage());
        } else {
            // A wrapper that lost its connection between connect and this call fails the request
            // with -9999.
            request.sendAtFront(-9999);
        }
    }

    /**
     * Default loading source, which ContextTasRequestQueue overrides to read from app assets; does
     * nothing without a config.
     */
    public void configureCertificates(){
        if(config != null){
            config.setConfiguration(ResourceLoader.loadProtocolXml(config.getUserId()));

            if(config.getCertificate() != null){
                config.getCertificate().setCertificateStream(ResourceLoader.loadBksFromFile(config.getCertificate().getPrivateKeyPassword()));
            }
        }
    }

    public void setCloseListener(TasClientWrapper.SessionCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setConfig(TasClientConfig config){
        this.config = config;
    }

}

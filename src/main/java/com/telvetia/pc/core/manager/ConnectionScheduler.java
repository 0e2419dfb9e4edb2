package com.telvetia.pc.core.manager;

import android.content.Context;
import android.os.Handler;

import util.Logger;
import app.prefs.PreferenceStore;
import app.task.KeepAliveTask;

import java.util.Timer;

/**
 * init must be called before anything else, because network and preferences stay null until then.
 * new Handler() binds to the looper of the thread that first touches this class, so that thread
 * needs a Looper.
 */
public class ConnectionScheduler {
    private static final String TAG = "c";

    private static ConnectionScheduler INSTANCE = new ConnectionScheduler();

    private Context context;
    private PreferenceStore preferences;

    private Handler handler = new Handler();
    private TpcNetwork network;

    // 현재 Activity 가 foreground 인지 여부(활성화 유무)
    private boolean isAppForeground = false;
    // Keep Alive 타이머
    private Timer keepAliveTimer = new Timer();
    // TCP Connection 시작되었는지 여부
    private boolean isStarted = false;


    // 재연결 시작(기본 딜레이 1초
    private Runnable wakeupRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG, "wakeupRunnable, call");
            handleWakeup(false);
        }
    };

    // 연결되어 있지 않을 때만 연결 시도
    private Runnable wakeupWeaklyRunnable = new Runnable() {
        @Override
        public void run() {
            handleWakeup(true);
        }
    };

    // 현재 프로세스가 foreground 에 있는지(활성 화면에서 표시되고 있는지)
    private Runnable foregroundRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG, "foregroundRunnable call, isAppForeground : " + isAppForeground);

            // 환경설정값으로 로그인 하지 않았거나 등록정보를 가지고 있지 않으면 해당함수를 더이상 실행하지 않음
            if (!PreferenceStore.getInstance().isRegistration()) {
                stopKeepAliveTimer();

                return;
            }

            if (isAppForeground()) {
                // 현재 보여지고 있는 화면이 있으면 TCP Connection 하지만 연결되어 있는 상태가 아니라면 재연결 시작
                if (!network.isConnected()) {
                    wakeupWeakly();
                }

                // Keep Alive
                startKeepAliveTimer();
            } else {
                stopKeepAliveTimer();
            }
        }
    };

    // 현재 프로세스가 background 에 있는지(활성 화면에서 표시되고 있는지
    private Runnable backgroundRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only in the background. It stays connected while the last message is under 5 s
            // old, rechecking every 30 s. It closes once the last message is older, or when
            // already disconnected. Example: a message 12 s ago leads to a close.
            if (!isAppForeground()) {
                // 만일 TAS Server와 연결되어 있다면
                if (network.isConnected()) {
                    long current = System.currentTimeMillis();
                    long lastReceived = network.getLastMessageTime();
                    long gapTime = current - lastReceived;

                    // 수신 메시지가 없거나 최근 5초 이내에 수신했으면 30초 후 다시 확인
                    if (lastReceived == 0 || (lastReceived != 0 && gapTime < 5 * 1000)) {
                        Logger.info(TAG, "backgroundRunnable, no wake up, gapTIme : " + gapTime);

                        handler.removeCallbacks(backgroundRunnable);
                        handler.postDelayed(backgroundRunnable, 30 * 1000);
                        return;
                    }
                }

                // 연결 해제
                network.closeConnection();
            }
        }
    };

    private ConnectionScheduler() {
    }

    public static ConnectionScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Only outside keep-alive mode. Each call replaces any pending check and runs it 2 s later.
     */
    private void scheduleForegroundCheck() {
        if (!preferences.isAliveMode()) {
            handler.removeCallbacks(foregroundRunnable);
            handler.postDelayed(foregroundRunnable, 2000);
        }
    }

    // Keep Alive Timer 를 시작
    private void startKeepAliveTimer() {
        // A cancelled Timer cannot take new tasks, so stop nulls it and start creates a new one.
        // Stopping first keeps at most one KeepAliveTask running.
        stopKeepAliveTimer();

        // Keep Alive Timer 객체를 생성하지 않았다면 생성
        if (keepAliveTimer == null) {
            keepAliveTimer = new Timer();
        }

        // keep alive는 10초 후 부터 60초마다 한번씩 타이머 작업
        keepAliveTimer.schedule(new KeepAliveTask(network), 10 * 1000, 60 * 1000);
    }

    // Keep Alive Timer 를 종료
    private void stopKeepAliveTimer() {
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
    }

    private void handleWakeup(boolean isWeakly) {
        // 환경설정값으로 로그인 하지 않았거나 등록정보를 가지고 있지 않으면 해당함수를 더이상 실행하지 않음
        if (!PreferenceStore.getInstance().isRegistration()) {
            Logger.info(TAG, "wakeup, isRegistration false");
            return;
        }

        Logger.info(TAG, "wakeup, isConnected : " + network.isConnected() + ", isConnecting : " + network.isConnecting() +
                ", isWeakly : " + isWeakly);

        // 연결되어 있지 않은데 이미 연결중이라면 재연결 할 필요가 없는 경우 처리(두번 연결 시도 할 필요가 없으니까)
        if (!network.isConnected() && network.isConnecting() && network.getConnectingTime() != 0 &&
                (System.currentTimeMillis() - network.getConnectingTime()) < 15 * 1000) {
            return;
        }

        if (isWeakly) {
            // 연결되어 있지 않은 경우, 즉 데이터 수신을 받을 수 없으니까 연결시도
            if (!network.isConnected()) {
                network.connect();
            }
        } else {
            if (network.isConnected()) {
                long current = System.currentTimeMillis();
                long lastReceived = network.getLastMessageTime();
                long gapTime = current - lastReceived;

                // 수신 메시지가 없거나 최근 1초 이내에 수신했으면 재연결하지 않음
                if (lastReceived == 0 || (lastReceived != 0 && gapTime < 1 * 1000)) {
                    Logger.info(TAG, "wakeup, no wake up, gapTIme : " + gapTime);

                    return;
                }
            }

            // 기존 연결이 되어 있거나 또는 연결이 종료되어 있어도 무조건 재 연결
            network.reconnect();
        }

        // In the background without keep-alive, a close check is scheduled 30 s out.
        if (!isAppForeground() && !preferences.isAliveMode()) {
            handler.removeCallbacks(backgroundRunnable);
            handler.postDelayed(backgroundRunnable, 30 * 1000);
        }
    }

    //==============< Public Interface >===============

    // TAS Server와 연결 강제 해제
    public void closeConnection() {
        network.closeConnection();
    }

    public TpcNetwork getNetwork() {
        return network;
    }

    //==============< Public Interface >===============

    public void init(Context context) {
        this.context = context;
        this.preferences = PreferenceStore.getInstance();

        if (network == null) {
            network = new TpcNetwork(context);
        }
    }

    public boolean isAppForeground() {
        return isAppForeground;
    }

    public void requestAck(String uuid, int ackReason) {
        if (!preferences.isRegistration()) {
            Logger.info(TAG, "requestAck, isRegistration false");
            return;
        }

        network.requestAck(uuid, ackReason);
    }

    /**
     * Going to the background schedules the 30 s close check (outside keep-alive mode). Returning
     * to the foreground cancels it.
     */
    public void setAppForeground(boolean appForeground) {
        Logger.info(TAG, "setAppForeground() call");

        this.isAppForeground = appForeground;

        scheduleForegroundCheck();

        if (!isAppForeground) {
            if (!preferences.isAliveMode()) {
                handler.removeCallbacks(backgroundRunnable);
                handler.postDelayed(backgroundRunnable, 30 * 1000);
            }
        } else {
            handler.removeCallbacks(backgroundRunnable);
        }
    }

    /**
     * Only a registered device starts. isStarted gates wakeup and wakeupWeakly.
     */
    public void start() {
        Logger.info(TAG, "start() call");

        // 환경설정값으로 로그인 하지 않았거나 등록정보를 가지고 있지 않으면 해당함수를 더이상 실행하지 않음
        if (!preferences.isRegistration()) {
            Logger.info(TAG, "wakeupRunnable, isRegistration false");
            return;
        }

        isStarted = true;

        scheduleForegroundCheck();
        network.connect();
    }

    public void stop() {
        Logger.info(TAG, "stop() call");

        // 등록정보를 가지고 있으면 해당함수를 더이상 실행하지 않음
        if (preferences.isRegistration()) {
            Logger.info(TAG, "wakeupRunnable, isRegistration false");
            return;
        }

        isStarted = false;

        scheduleForegroundCheck();
        network.disconnect();
    }

    /**
     * Debounced: calls within 1 s of each other result in one run of handleWakeup(false).
     */
    public void wakeup() {
        Logger.info(TAG, "wakeup() call isStart : " + isStarted);

        // TAS Server 재연견이 시작되지 않았다면 더이상 함수실행 하지 않음
        if (!isStarted) {
            return;
        }

        // 재연결 함수 효과적으로 사용하기 위해서 재 연결 전 이전의 Handler callback 최소화(1초)
        handler.removeCallbacks(wakeupRunnable);
        handler.postDelayed(wakeupRunnable, 1000);
    }

    // 현재 TAS Server와 연결되어 있지 않는 상태라면 재연결
    public void wakeupWeakly() {
        Logger.info(TAG, "wakeupWeakly() call isStart : " + isStarted);

        // TAS Server 재연견이 시작되지 않았다면 더이상 함수실행 하지 않음
        if (!isStarted) {
            return;
        }

        handler.removeCallbacks(wakeupWeaklyRunnable);
        handler.postDelayed(wakeupWeaklyRunnable, 1000);
    }
}

/*
 * Base Service that owns a background-priority HandlerThread named after the concrete subclass;
 * subclasses queue work through postToWorker, which runs tasks one at a time in order.
 */
package net.quavidex.mqttservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

class HandlerService extends Service {

    private HandlerThread workerThread;
    private Handler workerHandler;

    /**
     * 백그라운드 스레드에서 Runnable 명령을 처리하도록 요청합니다.
     * @param runnable 실행 명령
     */
    protected void postToWorker(Runnable runnable) {
        // Valid only after onCreate, since the handler is null before it; once onDestroy has quit
        // the looper, post returns false and the task is dropped.
        workerHandler.post(runnable);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        workerThread = new HandlerThread(getClass().getSimpleName(), android.os.Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quitSafely lets tasks that are already due finish, then drops delayed ones and stops the
        // thread.
        workerThread.quitSafely();
    }
}

/*
 * A Handler on its own HandlerThread that runs each posted Task one at a time, in posting order,
 * on that thread.
 */
package com.telvetia.mt.tds;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.media.AppUtils;

public class TaskLooper extends Handler {
    private HandlerThread thread;

    public static TaskLooper create(String threadName) {
        return new TaskLooper(AppUtils.startHandlerThread(threadName));
    }

    private TaskLooper(HandlerThread thread) {
        super(thread.getLooper());
        this.thread = thread;
    }

    /**
     * Looper.quit discards pending messages, so tasks queued but not yet started never run.
     */
    public void quit() {
        if (thread != null) {
            thread.quit();
        }
    }

    public void post(Task task) {
        Message message = Message.obtain();
        message.obj = task;
        sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.obj instanceof Task) {
            ((Task) msg.obj).run();
        }
    }

    public interface Task { void run(); }

}

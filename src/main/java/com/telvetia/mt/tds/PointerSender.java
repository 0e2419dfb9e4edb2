/*
 * Replays remote pointer positions as smooth motion. Each pointer index gets its own worker thread
 * that takes timestamped points from a bounded queue. Between two consecutive points, the worker
 * sends interpolated intermediate positions to the callback before the real one. A point with
 * pointerX of -1 ends that pointer, and its worker exits after draining what is queued. All
 * callback calls happen on worker threads.
 */
package com.telvetia.mt.tds;

import android.util.Pair;
import android.util.SparseArray;

import com.telvetia.mt.core.utils.AppLogger;

import app.page.PointerInfo;

import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

public class PointerSender {
    private static final String TAG = PointerSender.class.getSimpleName();
    private static final int MIN_PATH_COUNT = 1;
    /**
     * When a worker's queue is full, enqueue drops the oldest point, so a stalled worker keeps
     * only the latest 90.
     */
    private static final int MAX_QUEUE_SIZE = 90;

    /**
     * The entry for an index is removed as soon as that pointer's end marker is queued, so the
     * next point for that index starts a fresh worker.
     */
    private SparseArray<PointerWorker> workers = new SparseArray<>();
    private TdsCallback callback;

    public PointerSender(TdsCallback tdsCallback) {
        this.callback = tdsCallback;
    }

    public void addPointer(PointerInfo pointerInfo) {
        PointerWorker worker = workers.get(pointerInfo.pointerIndex);
        if (worker == null) {
            worker = new PointerWorker();
            worker.start();
            workers.put(pointerInfo.pointerIndex, worker);
        }
        worker.enqueue(pointerInfo);

        // The end marker is queued before the worker is stopped, so it is still delivered, because
        // run only exits once the queue is empty and stopped is set.
        if (pointerInfo.pointerX == -1) {
            workers.remove(pointerInfo.pointerIndex);
            worker.setStopped(true);
        }
    }

    /**
     * Workers are not interrupted. Each finishes its queue, and an idle one sees the flag within
     * its 3-second wait timeout.
     */
    public void stopAll() {
        for (int i = 0; i < workers.size(); i++) {
            PointerWorker worker = workers.get(workers.keyAt(i));
            if (worker != null) {
                worker.setStopped(true);
            }
        }
        workers.clear();
    }

    class PointerWorker extends Thread {
        private Queue<Pair<Long, PointerInfo>> pointerQueue = new LinkedList<>();
        private volatile boolean stopped = false;
        private boolean ready = true;
        private Object lock = new Object();
        private Pair<Long, PointerInfo> lastPointer = null;

        /**
         * This runs only on the worker's own thread. queueSize is the length before this point was
         * taken, so a value above 1 means more points are waiting.
         */
        private void processPointer(Pair<Long, PointerInfo> currentPointer, int queueSize) {
            boolean hasData = true;

            // With no previous live point (the first point, or the one after an end marker),
            // nothing is interpolated.
            if (lastPointer == null
                    || (lastPointer.second.pointerX == -1 && lastPointer.second.pointerY == -1)) {
                hasData = false;
            }
            if (hasData && currentPointer.second.pointerX == -1 && currentPointer.second.pointerY == -1) {
                // 포인터 종료 시 마지막 위치를 초기화한다.
                callback.onPointer(currentPointer.second);
                lastPointer = null;
                return;
            }
            if (hasData) {
                float distX = Math.abs(lastPointer.second.pointerX - currentPointer.second.pointerX);
                float distY = Math.abs(lastPointer.second.pointerY - currentPointer.second.pointerY);
                float distFix = (float) (distX > distY ? distX : distY);


                // The millisecond gap between the two points' enqueue times sets the step budget,
                // clamped to 50..140. For example, a 30 ms gap gives 50.
                int MAX_PATH_COUNT = (int) (currentPointer.first - lastPointer.first);
                if (MAX_PATH_COUNT < 50) {
                    MAX_PATH_COUNT = 50;
                } else if (MAX_PATH_COUNT > 140) {
                    MAX_PATH_COUNT = 140;
                }
                // Example: last (100,100) at t=1000 and current (130,110) at t=1080 give a budget
                // of 80 and a distance of 30. The distance is raised to 80 percent of the budget
                // (64), and with queueSize 3 it is cut by 10 percent to 57.
                int maxPathCount = (int) (distFix / 1);
                if (maxPathCount > MAX_PATH_COUNT) {
                    maxPathCount = MAX_PATH_COUNT;
                }

                if (maxPathCount < MAX_PATH_COUNT - (MAX_PATH_COUNT * 0.2)) {
                    maxPathCount = (int) (MAX_PATH_COUNT - (MAX_PATH_COUNT * 0.2f));
                }

                if (queueSize > 1) {
                    maxPathCount = (int) (maxPathCount - (maxPathCount * 0.1f));
                }

                AppLogger.debug(TAG, "processPointer, pathCount : " + maxPathCount + ", MAX_PATH_COUNT : " + MAX_PATH_COUNT);

                if (maxPathCount == 0) {
                    callback.onPointer(currentPointer.second);
                    lastPointer = currentPointer;
                    return;
                }

                    // One copy is mutated and passed for every step, so a callback that keeps the
                    // object will see it change.
                    PointerInfo tempPointer = lastPointer.second.copy();
                    float tempX = tempPointer.pointerX;
                    float tempY = tempPointer.pointerY;

                    float gapX = (currentPointer.second.pointerX - lastPointer.second.pointerX) / maxPathCount;
                    float gapY = (currentPointer.second.pointerY - lastPointer.second.pointerY) / maxPathCount;

                AppLogger.debug(TAG, "processPointer, L pointerX : " + lastPointer.second.pointerX + ", C pointerX : " + currentPointer.second.pointerX + ", time gap : " + (currentPointer.first - lastPointer.first));
                AppLogger.debug(TAG, "processPointer, gapX : " + gapX + ", gapY : " + gapY + ", getName : " + Thread.currentThread().getName() + ", pathCount : " + maxPathCount);

                    // 중간 경로 포인터를 보간하여 전달
                    for (int i = 2; i < maxPathCount; i++) {
                        // Steps run from 2 to maxPathCount-1, so 57 steps send 55 intermediate
                        // points, each followed by a 1 ms sleep.
                        tempPointer.pointerX = tempX + (gapX * i);
                        tempPointer.pointerY = tempY + (gapY * i);
                        callback.onPointer(tempPointer);
                        try {
                            sleep(1);
                        } catch (InterruptedException e) {
                        }
                    }
            }

            callback.onPointer(currentPointer.second);
            lastPointer = currentPointer;
        }

        /**
         * Once stopped, the point is discarded and false is returned. The wall-clock stamp taken
         * here is the timing processPointer uses.
         */
        public boolean enqueue(PointerInfo item) {
                long time = System.currentTimeMillis();
            if (stopped) {
                return false;
            }

            synchronized (lock) {
                if (pointerQueue.size() >= MAX_QUEUE_SIZE) {
                    pointerQueue.poll();
                }
                pointerQueue.offer(Pair.create(new Date().getTime(), item));
            }

                synchronized (lock) {
                    lock.notify();
                    return true;
                }
        }

        /**
         * The lock is reentrant, so enqueue can take it again inside this block.
         */
        public boolean replaceAndEnqueue(PointerInfo item) {
            synchronized (lock) {
                pointerQueue.clear();
                return enqueue(item);
            }
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        @Override
        public void run() {
            while (true) {
                synchronized (lock) {
                    if (pointerQueue.isEmpty() || (!ready && pointerQueue.size() < 3)) {
                        if (stopped) {
                            break;
                        }
                        try {
                            lock.wait(3000);
                            continue;
                        } catch (InterruptedException e) {
                            // 인터럽트 시 대기를 끝내고 큐를 처리한다.
                        }
                    }
                }

                ready = true;

                Pair<Long, PointerInfo> dequeueItem;
                int queueSize = 0;
                synchronized (lock) {
                    queueSize = pointerQueue.size();
                    dequeueItem = pointerQueue.poll();
                }

                AppLogger.error(TAG, "addQueue:" + queueSize);
                // Processing runs outside the lock, so enqueue is not blocked while intermediate
                // points are sent.
                processPointer(dequeueItem, queueSize);
            }
        }
    }
}

/*
 * Runs TAS protocol requests over a fixed pool of TasClient connections, either asynchronously
 * with a listener or synchronously by blocking on a future. init must run before the first send,
 * because the lazily built connections, the timeouts, the retry limit and the executor all come
 * from it. A request takes the first free connection. If none is free, it waits in requestQueue or
 * syncQueue, and each response or failure that frees a connection schedules a queue drain on the
 * executor. Each drain hands the freed connection to the other queue when its own is empty. Status
 * -1003 is retried, -1000 marks a timeout, -1001 a failed or cancelled send, and -1008 a response
 * that could not be processed.
 */
package com.telvetia.mt.net.tas.module

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.net.tas.module.listener.OnResponseListener
import app.callback3.ResultCallback
import com.telvetia.mt.net.tas.module.protocol.TasProtocol
import io.netty.channel.nio.NioEventLoopGroup
import java.util.LinkedList
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import response.TasBeanPair

/**
 * connectionCount sets the pool size and, doubled, the executor's thread count; getInstance uses
 * 1, giving one connection and two threads.
 */
class TasRequester(private val connectionCount: Int) {
    /**
     * isWorking is set only by acquireConnection and cleared when a response, error or failure
     * path releases the connection; acquireConnection never hands out an entry whose flag is true.
     */
    data class ConnectionInfo(val connection: TasClient, var isWorking: Boolean = false)

    /**
     * An async request parked in requestQueue; its listener is the retrying wrapper that send
     * built, so a drained job keeps its retry behaviour.
     */
    data class Job<T : TasProtocol>(val request: T, val responseListener: OnResponseListener<T>)

    /**
     * The future is shared with the caller blocked in sendSyncAttempt, so completing it here wakes
     * that caller.
     */
    data class JobSync<T : TasProtocol>(val request: T, val future: CompletableFuture<T>)

    /**
     * A single event-loop thread serves the I/O of every connection in the pool.
     */
    private val eventLoopGroup: NioEventLoopGroup = NioEventLoopGroup(1)

    private lateinit var context: Context
    private lateinit var setting: TasSetting
    private lateinit var executor: ExecutorService
    /**
     * Built on the first acquireConnection, which reads context and setting, so that call must
     * come after init.
     */
    private val connectionList by lazy {
        createConnections()
    }
    /**
     * Both queues are FIFO and typed Any; the drains check each polled entry with is before using
     * it.
     */
    private val requestQueue = LinkedList<Any>()
    private val syncQueue = LinkedList<Any>()

    fun init(context: Context, setting: TasSetting) {
        AppLogger.info(TAG, "${this}init")
        this.context = context
        this.setting = setting
        this.executor = Executors.newFixedThreadPool(connectionCount * 2)
    }

    @Synchronized
    fun <T : TasProtocol> send(request: T, responseListener: OnResponseListener<T>) {
        // Example with readRetryMax 2: attempts with retryCnt 0, 1 and 2 each return -1003, and
        // only the third fails the 2 < 2 check and reaches the caller's onError.
        val retryingListener: OnResponseListener<T> = object : OnResponseListener<T> {
            override fun onSuccess(response: T) {
                responseListener.onSuccess(response)
            }

            override fun onError(code: Int, message: String) {
                Log.e(TAG, "[send]onFail, errorCode=$code, retryCnt=${request.retryCnt}")
                if (code == -1003 && request.retryCnt < setting.readRetryMax()) {
                    request.retryCnt = request.retryCnt + 1
                    // The resend goes back through send, so it retakes the lock and is queued if
                    // every connection is busy.
                    send(request, responseListener)
                } else {
                    responseListener.onError(code, message)
                }
            }
        }
        sendAsync(request, retryingListener)
    }

    /**
     * Makes at most readRetryMax attempts. If every attempt returns -1003, or readRetryMax is 0 or
     * less, the request comes back unchanged from its last state. A queued job's future gets one
     * attempt, since the caller waiting on it retries a -1003 itself.
     */
    fun <T : TasProtocol> sendSync(request: T, future: CompletableFuture<T>? = null): T {
        // Only this loop raises retryCnt; the response is the request object itself, which
        // sendSyncAttempt returns.
        repeat(setting.readRetryMax()) {
            val response = sendSyncAttempt(request, future)
            Log.e(TAG, "[sendSync]onFail, errorCode=${response.status}, retryCnt=${request.retryCnt}")
            if (response.status == -1003 && future == null) {
                response.retryCnt = response.retryCnt + 1
            } else {
                return response
            }
        }
        return request
    }

    private fun <T : TasProtocol> sendSyncAttempt(request: T, future: CompletableFuture<T>? = null): T {
        // A queued job passes its own future back in here, so the caller waiting on it sees this
        // attempt's result.
        val returnFuture = future ?: CompletableFuture<T>()
        // With every connection busy the job is queued under the same lock as the failed acquire,
        // so a connection freed in between still finds it.
        val conn = synchronized(this) {
            acquireConnection().also { if (it == null) syncQueue.offer(JobSync<T>(request, returnFuture)) }
        }

        try {
            Log.e(TAG, "sendSync call!!")

            if (conn == null) {
                Log.e(TAG, "sendSync, connection is busy")
                // Blocks with no timeout until processSyncQueue runs a later sendSync with this
                // same future and that attempt completes or cancels it.
                return returnFuture.get()
            }

            executor.execute {
                try {
                    conn.connection.sendRequestWithListener(
                        request.makeRequester(),
                        object : ResultCallback {
                            override fun onSuccess(response: TasBeanPair?) {
                                Log.e(
                                    TAG,
                                    "sendSync, onReceiveMessage thread=${Thread.currentThread().name}, returnFuture.isDone=${returnFuture.isDone}"
                                )
                                // If a timeout already completed the future with -1000, a late
                                // response leaves the status alone but still frees the connection.
                                if (!returnFuture.isDone) {
                                    try {
                                        request.processResponse(response!!.second!!)
                                    } catch (e: Exception) {
                                        AppLogger.error(
                                            TAG, "onReceiveMessage", e
                                        )
                                        request.status = -1008
                                    }
                                    returnFuture.complete(request)
                                }
                                conn.isWorking = false
                                scheduleSyncQueue()
                            }

                            override fun onError(code: Int, message: String) {
                                Log.e(
                                    TAG,
                                    "sendSync, onFail message=${message}, returnFuture.isDone=${returnFuture.isDone}"
                                )
                                if (!returnFuture.isDone) {
                                    request.status = code
                                    returnFuture.complete(request)
                                }
                                conn.isWorking = false
                                scheduleSyncQueue()
                            }
                        })
                } catch (e: Exception) {
                    Log.e(TAG, "sendSync2, Exception", e)
                    // Cancelling makes the get below throw CancellationException, whose catch
                    // frees the connection and sets -1001.
                    returnFuture.cancel(true)
                    conn.connection.disconnect()
                }
            }
            // The executor task holds the connection; this caller thread waits up to
            // readResponseTimeout ms for the callback.
            return returnFuture.get(setting.readResponseTimeout().toLong(), TimeUnit.MILLISECONDS)
        } catch (e: TimeoutException) {
            Log.e(TAG, "sendSync, TimeoutException")
            // Completing the future here makes a late callback skip its result.
            request.status = -1000
            returnFuture.complete(request)
            conn?.connection?.disconnect()
            conn?.isWorking = false
            scheduleSyncQueue()
            return request
        } catch (e: CancellationException) {
            Log.e(TAG, "sendSync, CancellationException", e)
            conn?.isWorking = false
            scheduleSyncQueue()
            request.status = -1001
            return request
        } catch (e: Exception) {
            Log.e(TAG, "sendSync, Exception", e)
            request.status = -1001
            returnFuture.complete(request)
            conn?.connection?.disconnect()
            conn?.isWorking = false
            scheduleSyncQueue()
            return request
        }
    }

    @Synchronized
    private fun processRequestQueue() {
        Log.e(TAG, "processRequestQueue, ${requestQueue.size}")
        if (requestQueue.isEmpty()) {
            // With no async job waiting, the freed connection goes to a waiting sync job.
            if (syncQueue.isNotEmpty()) processSyncQueue()
            return
        }
        // Only one job is taken per freed connection; send queues it again if another caller took
        // the connection first.
        val job = requestQueue.poll()
        if (job is Job<*>) {
            send(job.request as TasProtocol, job.responseListener as OnResponseListener<TasProtocol>)
        }
    }

    private fun scheduleRequestQueue() {
        executor.execute { processRequestQueue() }
    }

    @Synchronized
    private fun processSyncQueue() {
        Log.e(TAG, "processRequestQueue, ${syncQueue.size}")
        if (syncQueue.isEmpty()) {
            // With no sync job waiting, the freed connection goes to a waiting async job.
            if (requestQueue.isNotEmpty()) processRequestQueue()
            return
        }
        // With every connection busy the job stays queued: its send would wait here, holding the
        // lock this queue needs, for a connection whose release comes back through this queue.
        if (connectionList.all { it.isWorking }) return
        val job = syncQueue.poll()
        if (job is JobSync<*>) {
            // Runs one attempt with the job's future, completing it for the thread blocked in
            // sendSyncAttempt.
            sendSync(job.request as TasProtocol, job.future as CompletableFuture<TasProtocol>)
        }
    }

    private fun scheduleSyncQueue() {
        executor.execute { processSyncQueue() }
    }

    /**
     * Called only from send, under its lock, so acquiring a connection and queueing the job are
     * atomic with respect to processRequestQueue.
     */
    private fun <T : TasProtocol> sendAsync(request: T, responseListener: OnResponseListener<T>) {
        val conn = acquireConnection()
        if (conn == null) {
            Log.e(TAG, "connection is busy=${request}")
            requestQueue.offer(Job<T>(request, responseListener))
        } else {
            executor.execute {
                val returnFuture = CompletableFuture<Boolean>()
                try {
                    conn.connection.sendRequestWithListener(
                        request.makeRequester(),
                        object : ResultCallback {
                            override fun onSuccess(response: TasBeanPair?) {
                                Log.e(
                                    TAG,
                                    "onReceiveMessage thread=${Thread.currentThread().name}, returnFuture.isDone=${returnFuture.isDone}"
                                )
                                // The future marks the listener as already called, so the
                                // callback, the catch below and the timeout notify it at most once
                                // between them.
                                if (!returnFuture.isDone) {
                                    try {
                                        request.processResponse(response!!.second!!)
                                    } catch (e: Exception) {
                                        AppLogger.error(
                                            TAG, "onReceiveMessage", e
                                        )
                                        request.status = -1008
                                    }
                                    responseListener.onSuccess(request)
                                    returnFuture.complete(true)
                                }
                                conn.isWorking = false
                                scheduleRequestQueue()
                            }

                            override fun onError(code: Int, message: String) {
                                Log.e(
                                    TAG,
                                    "onFail thread=${Thread.currentThread().name}, returnFuture.isDone=${returnFuture.isDone}"
                                )
                                if (!returnFuture.isDone) {
                                    responseListener.onError(code, message)
                                    returnFuture.complete(true)
                                }
                                conn.isWorking = false
                                scheduleRequestQueue()
                            }
                        })
                } catch (e: Exception) {
                    Log.e(TAG, "send, Exception", e)
                    // The request did not go out: the listener gets -1001, and the connection is
                    // dropped and freed for the queue, as a failed sync send is.
                    if (!returnFuture.isDone) {
                        responseListener.onError(-1001, e.message ?: "Exception")
                        returnFuture.complete(true)
                    }
                    conn.connection.disconnect()
                    conn.isWorking = false
                    scheduleRequestQueue()
                }

                // 응답 대기 (타임아웃)
                try {
                    // Returns at once if a callback or the catch above already completed the
                    // future; otherwise the executor thread waits the full timeout.
                    returnFuture.get(
                        setting.readResponseTimeout().toLong(), TimeUnit.MILLISECONDS
                    )

                } catch (e: TimeoutException) {
                    Log.e(TAG, "send, TimeoutException")
                    // The retry wrapper in send retries only -1003, so a timeout reaches the
                    // caller at once.
                    responseListener.onError(-1000, "TimeoutException")
                    returnFuture.complete(true)
                    conn.connection.disconnect()
                }
            }
        }
    }

    private fun createConnections(): MutableList<ConnectionInfo> {
        AppLogger.info(TAG, "${this}connectionList")
        val list = mutableListOf<ConnectionInfo>()
        repeat(connectionCount) {
            // Every client shares the one event-loop group; context and setting come from init.
            val connection = TasClient(context, setting, null, null, eventLoopGroup)
            val info = ConnectionInfo(connection, false)
            list.add(info)
        }
        return list
    }

    @Synchronized
    private fun acquireConnection(): ConnectionInfo? {
        // Picks the first free entry in list order and marks it under the lock, so two callers
        // never get the same connection.
        connectionList.forEach { conn ->
            if (!conn.isWorking) {
                conn.isWorking = true
                return conn
            }
        }
        return null
    }

    companion object {
        val TAG: String = TasRequester::class.java.simpleName

        @SuppressLint("StaticFieldLeak")
        private var instance: TasRequester? = null

        @Synchronized
        fun clearInstance() {
            instance = null
        }

        /**
         * Double-checked creation; after clearInstance the next call builds a new requester that
         * needs init again.
         */
        fun getInstance(): TasRequester {
            val localInstance = instance ?: synchronized(this) {
                instance ?: TasRequester(1).also { instance = it }
            }
            return localInstance
        }
    }
}

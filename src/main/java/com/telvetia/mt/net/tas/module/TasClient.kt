/*
 * Keeps one Netty TCP connection to the server named in TasSetting, opens it on demand and sends
 * requests over it. connect() builds a pipeline with optional TLS first, then an XML-configured
 * encoder and decoder, a chunked writer, an idle timer and a TasChannelHandler that reports events
 * to FutureEventListener. That listener sets the shared connected and handshakePending flags and
 * resolves the TasIntegerPromise that connect() blocks on, with 0 for success or a negative code.
 * Requests sent with a callback are registered in TasRequestMap before sending and matched to
 * responses by header key. When the session closes, fails or is disconnected, the callbacks still
 * waiting are failed together, and responses that match no registered request go to
 * messageHandler.
 */
package com.telvetia.mt.net.tas.module

import android.content.Context
import android.util.Log
import app.callback3.ConnectionListener
import app.callback3.ResultCallback
import app.callback3.SuccessCallback
import com.pelridor.meap.mas.tas.client.codec.TasMessageDecoder
import com.pelridor.meap.mas.tas.client.codec.TasMessageEncoder
import com.pelridor.meap.mas.tas.client.ssl.SslContextFactory
import com.pelridor.meap.mas.tas.client.ssl.TasClientSslConfig
import com.telvetia.mt.core.utils.AppLogger as AppLog
import error.TasException
import handler.TasChannelHandler
import handler.TasEventListener
import io.netty.bootstrap.Bootstrap
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.logging.LogLevel
import io.netty.handler.logging.LoggingHandler
import io.netty.handler.ssl.SslHandler
import io.netty.handler.stream.ChunkedWriteHandler
import io.netty.handler.timeout.IdleState
import io.netty.handler.timeout.IdleStateEvent
import io.netty.handler.timeout.IdleStateHandler
import org.apache.commons.configuration.XMLConfiguration
import org.apache.commons.configuration.tree.xpath.XPathExpressionEngine
import response.TasBeanHolder
import response.TasBeanPair
import response.TasBeanTriple
import java.io.InputStream
import java.net.InetSocketAddress
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class TasClient(
    private val context: Context,
    private val setting: TasSetting,
    var connectionListener: ConnectionListener? = null,
    var messageHandler: SuccessCallback? = null,
    private val eventLoopGroup: NioEventLoopGroup = NioEventLoopGroup(1)
) {
    /**
     * Set only after a connect attempt's channel connect returns within the timeout; writeRequest
     * and disconnect use its channel, and closing the session does not clear it.
     */
    private var channelFuture: ChannelFuture? = null
    /**
     * Holds the promises of connect() calls that arrived while a TLS handshake was pending; each
     * one is resolved with the same code as the attempt in progress.
     */
    private val connectPromises: MutableList<TasIntegerPromise> = mutableListOf()
    private val requestMap: TasRequestMap = TasRequestMap()

    /**
     * True once the session is usable, which is right after open without TLS or after the
     * handshake with TLS; connect() reads it to skip reconnecting, and the close handler reads it
     * to choose between notifying connectionListener and failing the attempt.
     */
    var connected = false

    /**
     * True from session open until the handshake completes when TLS is configured; it makes
     * connect() queue a waiter instead of opening a second channel.
     */
    private var handshakePending = false

    private fun openAsset(fileName : String): InputStream {
        val am = context.resources.assets
        return am.open(fileName)
    }

    /**
     * The asset stream is closed once loading finishes, and keys on the returned configuration are
     * read as XPath expressions.
     */
    private fun loadXmlConfig(fileName : String): XMLConfiguration {
        val xmlConfig = XMLConfiguration()
        context.resources.assets.open(fileName).use { xmlConfig.load(it) }
        xmlConfig.expressionEngine = XPathExpressionEngine()

        return xmlConfig
    }

    /**
     * Returns null when the setting holds no TLS section, so the pipeline gets no SslHandler;
     * otherwise the certificate asset is opened here and handed to the config.
     */
    private fun setSslConfig(): TasClientSslConfig? {
        return setting.readTls()?.let {
            TasClientSslConfig(
                it.protocol(),
                it.keyManagerAlgorithm(),
                it.keyStorePassword(),
                openAsset(it.certPath()),
                it.certType(),
                it.handshake()
            ).apply {
                this.setTls12(true)
            }
        }
    }

    // The list has its own lock: a connect() waiter holds this client's monitor while it waits.
    private fun addConnectPromise(promise: TasIntegerPromise): Boolean {
        return synchronized(connectPromises) { connectPromises.add(promise) }
    }

    /**
     * Copies and clears the queued waiters under the list lock, so each waiter is returned by at
     * most one call.
     */
    private fun takeConnectPromises(): List<TasIntegerPromise> {
        return synchronized(connectPromises) { connectPromises.toList().also { connectPromises.clear() } }
    }

    /**
     * Receives session events for one connect attempt; connectPromise belongs to that attempt, and
     * connect() blocks on it.
     */
    inner class FutureEventListener(private val connectPromise : TasIntegerPromise): TasEventListener {
        fun completeConnectPromises(errorCode: Int) {
            takeConnectPromises().forEach {
                if (!it.isSuccess) {
                    it.trySuccess(errorCode)
                }
            }
        }

        override fun onSessionOpened(ctx: ChannelHandlerContext?) {
            Log.e(TAG, "onSessionOpened")
            if (setting.readTls() != null) {
                // 핸드쉐이크 사용 시 Opened 시점이 아닌 onHandshakeSuccess 시점에서 접속 완료를 처리한다.
                connected = false
                handshakePending = true
            } else {
                connected = true
                handshakePending = false
                connectPromise.trySuccess(0)
                completeConnectPromises(0)
            }
        }

        override fun onSessionClosed(ctx: ChannelHandlerContext?) {
            Log.e(TAG, "onSessionClosed")
            // A close after the session was usable is reported to connectionListener; a close
            // before that, for example from initChannel after TLS setup fails, resolves the
            // attempt with -1003.
            if (connected) {
                connectionListener?.onConnectionClosed()
            } else {
                connectPromise.trySuccess(-1003)
                completeConnectPromises(-1003)
            }
            connected = false
            handshakePending = false

            // Every pending request callback gets -1005, whichever branch ran above.
            val requestList = requestMap.drainRequests()
            requestList.forEach {
                it.second.onError(
                    -1005,
                    "ERROR_CONNECTION_CLOSED"
                )
            }
        }

        override fun onSessionIdle(ctx: ChannelHandlerContext?, status: IdleStateEvent?) {
            Log.e(TAG, "onSessionIdle")
            // Only the all-idle state closes the connection, meaning no read or write for
            // readIdleTimeout ms; the reader and writer timeouts are built as 0, which turns those
            // checks off.
            if (status?.state() == IdleState.ALL_IDLE) {
                disconnect()
            }
        }

        override fun onExceptionCaught(ctx: ChannelHandlerContext?, cause: Throwable?) {
            Log.e(TAG, "onExceptionCaught : ${cause?.message}")
            // Pending requests fail with -1002 only if the session was usable; during connecting,
            // the exception resolves the connect promises with -1002 instead.
            if (connected) {
                val requestList = requestMap.drainRequests()
                requestList.forEach {
                    it.second.onError(
                        -1002,
                        cause?.message ?: "Unknown Exception"
                    )
                }
            }
            connected = false
            handshakePending = false
            if (!connectPromise.isSuccess) {
                connectPromise.trySuccess(-1002)
            }
            completeConnectPromises(-1002)
        }

        override fun onMessageReceived(
            session: ChannelHandlerContext?,
            message: TasBeanPair
        ) {
            Log.e(TAG, "onMessageReceived")

            logTraffic(null, message.second)

            // The match uses the key built from the response header; a response with no registered
            // request goes to messageHandler.
            val item = requestMap.removeRequestByResponse(message.second)
            if (item != null) {
                item.second.onSuccess(message)
            } else {
                messageHandler?.onSuccess(message)
            }
        }

        override fun onMessageSent(
            session: ChannelHandlerContext?,
            message: TasBeanPair?
        ) {
            Log.e(TAG, "onMessageSent")
        }

        /**
         * This attempt's connectPromise and any queued waiters are resolved here.
         */
        override fun onHandshakeSuccess() {
            Log.e(TAG, "onHandshakeSuccess")
            connected = true
            handshakePending = false
            connectPromise.trySuccess(0)
            completeConnectPromises(0)
        }
    }

    /**
     * Blocks until the TCP connect finishes, and sync() rethrows a connect failure, which reaches
     * connect()'s catch and gives -1003.
     */
    private fun connectChannel(bootstrap: Bootstrap) : ChannelFuture {
        return bootstrap.connect(
            InetSocketAddress(
                setting.readIp(),
                setting.readPort()
            )
        ).sync()
    }

    /**
     * Blocks until a connection is usable or has failed and returns 0 or a negative code: -1002
     * for an exception and -1003 for a close or setup failure. It waits on a pending handshake,
     * returns 0 at once if already connected, or otherwise opens a new channel.
     */
    fun connect(): Int {
        // 접속 핸드쉐이크 과정에 대기한 경우, 해당 과정의 정상처리 대기
        if (handshakePending) {
            // The listener resolves this waiter later through completeConnectPromises.
            val cp = TasIntegerPromise()

            addConnectPromise(cp)

            return cp.get()
        }

        // 접속된 상태여는 바로 성공 반환
        if (connected) {

            val cp = TasIntegerPromise()
            cp.trySuccess(0)

            return cp.get()
        }

        // 접속되지 않은 경우, 새로 접속하고 접속이 완료되기까지 대기한다.
        val connectPromise = TasIntegerPromise()
        // The blocking connect runs on its own thread so that get() can bound the wait at the
        // connect timeout plus 1000 ms; with a 5000 ms timeout the caller gives up after 6000 ms,
        // and the TimeoutException becomes -1003.
        val executor = Executors.newSingleThreadExecutor()

        try {
            // connect to server
            val bootstrap = Bootstrap().apply {
                group(eventLoopGroup)
                channel(NioSocketChannel::class.java)
                option(ChannelOption.TCP_NODELAY, true)
                option(ChannelOption.SO_KEEPALIVE, true)
                option(ChannelOption.SO_REUSEADDR, false)
                // A linger time of 0 makes closing the socket reset it instead of waiting for
                // unsent data.
                option(ChannelOption.SO_LINGER, 0)
                option(ChannelOption.CONNECT_TIMEOUT_MILLIS, setting.readConnectTimeout())

                // setting logging
                handler(LoggingHandler(LogLevel.DEBUG))
                handler(object : ChannelInitializer<SocketChannel>() {
                    override fun initChannel(ch: SocketChannel) {
                        ch.pipeline().apply {

                            // setting handshake
                            val factory = SslContextFactory()
                            // The SSL handler goes first so that codec output is encrypted below
                            // it; if the factory fails to initialize, the attempt resolves -1003
                            // and the channel closes before any codec handler is added.
                            setSslConfig()?.let {
                                if (factory.initialize(it)) {
                                    val engine = factory.sslContext.createSSLEngine(setting.readIp(), setting.readPort()).apply {
                                        useClientMode = true
                                        // The "HTTPS" endpoint identification makes the engine
                                        // check the server certificate's host name against
                                        // readIp().
                                        sslParameters = sslParameters.apply { endpointIdentificationAlgorithm = "HTTPS" }
                                    }
                                    // With startTls false, the handler starts the handshake as
                                    // soon as the channel becomes active.
                                    addFirst("ssl", SslHandler(engine, false))
                                } else {
                                    connectPromise.trySuccess(-1003)
                                    ch.close()
                                    return@initChannel
                                }

                            }
                            // setting encoder and decoder
                            loadXmlConfig(setting.readXmlConfigurationPath()).let {
                                addLast("encoder", TasMessageEncoder(it, null))
                                addLast("decoder", TasMessageDecoder(it))
                            }
                            // setting TasChannelHandler
                            addLast("ChunkedWriteHandler", ChunkedWriteHandler())
                            addLast(
                                "idleStateHandler",
                                IdleStateHandler(
                                    0L,
                                    0L,
                                    setting.readIdleTimeout(),
                                    TimeUnit.MILLISECONDS
                                )
                            )
                            // Each attempt gets a new listener bound to its own connectPromise.
                            addLast("handler", TasChannelHandler(FutureEventListener(connectPromise)))
                        }
                    }
                })
            }

            // Make a new connection.
            // connect wait
            AppLog.error(TAG, "connect, connect start")
            channelFuture = executor.submit(Callable {
                connectChannel(bootstrap)
            }).get(setting.readConnectTimeout() + 1000L, TimeUnit.MILLISECONDS)

            AppLog.error(TAG, "connect, connect wait, suc=${channelFuture?.isSuccess}")
            // connect success or fail
            val result = connectPromise.get()

            AppLog.error(TAG, "connect, connect end, f=$result")
            return result
        } catch (ex: Exception) {
            ex.printStackTrace()

            // Covers timeouts, interrupted waits and connect failures: disconnect() fails the
            // pending requests with -1005 and closes whatever channel is stored, and then the
            // drain below uses -1003.
            disconnect()

            connectPromise.trySuccess(-1003)

            val requestList = requestMap.drainRequests()
            requestList.forEach {
                it.second.onError(
                    -1003,
                    ex.message ?: "Unknown Exception"
                )
            }

            return -1003
        } finally {
            // shutdownNow interrupts the connect thread if it is still blocked in sync() after a
            // timeout.
            executor.shutdownNow()
        }
    }

    /**
     * Pending requests fail on the caller's thread before the close, so onSessionClosed later
     * finds the map empty.
     */
    fun disconnect() {
        Log.e(TAG, "disconnect call")
        // fail pending requests
        val requestList = requestMap.drainRequests()
        requestList.forEach {
            it.second.onError(
                -1005,
                "ERROR_CONNECTION_CLOSED"
            )
        }

        // disconnect: close the channel once the flush completes
        channelFuture?.channel()?.let {
            // An empty write is flushed and the channel closed in its listener, so writes queued
            // earlier are flushed first; CLOSE closes whether that write succeeded or failed.
            ChannelFutureListener.CLOSE.apply {
                it.writeAndFlush("")?.addListener(this)
            }
        }
    }

    /**
     * Builds each entry under the class-wide LOCK; keys in ignore are left out of the platform
     * header section only, and the body and current sections print every param.
     */
    private fun logTraffic(request : TasBeanTriple?, response : TasBeanHolder?) {
        request?.let {
            synchronized(LOCK) {
                val sb: StringBuffer = StringBuffer().apply {

                    val ignore = listOf("IMEI", "WIFI_MAC", "MSISDN", "BODY_TYPE", "SESSION_ID", "ISP_NAME", "OS_VERSION")

                    append("========== REQUEST ===========")
                    append("\n[PlatformHeader]")
                    it.header.params.forEach { item ->
                        if (!ignore.contains(item.key)) {
                            append("\n\t${item.key} : ${item.value}")
                        }
                    }
                    append("\n[Header]")
                    it.body?.params?.forEach { item ->
                        append("\n\t${item.key} : ${item.value}")
                    }
                    append("\n[Body]")
                    it.current?.params?.forEach { item ->
                        append("\n\t${item.key} : ${item.value}")
                    }
                    append("\n==========================================")
                }
                AppLog.info(TAG, sb.toString())
            }
        }

        response?.let {
            synchronized(LOCK) {
                val sb: StringBuffer = StringBuffer().apply {

                    val ignore = listOf("IMEI", "WIFI_MAC", "MSISDN", "BODY_TYPE", "SESSION_ID", "ISP_NAME", "OS_VERSION")

                    append("========== RESPONSE ===========")
                    append("\n[PlatformHeader]")
                    it.header.params.forEach { item ->
                        if (!ignore.contains(item.key)) {
                            append("\n\t${item.key} : ${item.value}")
                        }
                    }
                    append("\n[Header]")
                    it.body?.params?.forEach { item ->
                        append("\n\t${item.key} : ${item.value}")
                    }
                    append("\n[Body]")
                    it.current?.params?.forEach { item ->
                        append("\n\t${item.key} : ${item.value}")
                    }
                    append("\n==========================================")
                }
                AppLog.info(TAG, sb.toString())
            }
        }
    }

    /**
     * A failed write removes the request by its header key and reports -1007 to its callback; a
     * request sent without a callback has no entry, so nothing is reported.
     */
    private fun writeRequest(request: TasBeanTriple) {
        val cf = channelFuture
        if (cf == null || cf.channel() == null) {
            throw TasException("channelFuture is null")
        } else {
            // send
            logTraffic(request, null)
            cf.channel().writeAndFlush(TasBeanPair(request, null)).addListener { future ->
                AppLog.error(TAG, "sendRequest suc=${future.isSuccess}")
                if (!future.isSuccess) {
                    val item = requestMap.removeRequestByHeader(request.header)
                    item?.second?.onError(
                        -1007,
                        future?.cause()?.message ?: ""
                    )
                }
            }
        }
    }

    @Synchronized
    fun sendRequestWithListener(
        request: TasBeanTriple,
        messageListener: ResultCallback
    ) {

        // request setting
        requestMap.addRequest(request, messageListener)

        // connecting check
        if (connect() == 0) {

            // send
            writeRequest(request)
        }
    }

    /**
     * Registers no callback, so a response to this request finds no match and goes to
     * messageHandler.
     */
    @Synchronized
    fun sendRequest(request: TasBeanTriple) {

        // connecting check
        if (connect() == 0) {

            // send
            writeRequest(request)
        }
    }

    companion object {
        val TAG = TasClient::class.java.simpleName
        /**
         * Shared by every client instance, so traffic entries from different clients are built one
         * at a time.
         */
        val LOCK = Any()
    }
}

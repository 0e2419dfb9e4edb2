/*
 * Wraps one TasClient connection and turns its netty events into three kinds of callbacks:
 * connection results, disconnects, and message and progress events. connect queues the caller's
 * ConnectionListener, builds a plain or SSL client from ClientConfig and starts connecting. Every
 * queued listener is answered by whichever result is dispatched first: onConnected on handshake
 * success for SSL or on session open otherwise, or onConnectFailed when connect returns false, the
 * key stream is missing, or the channel raises an exception. Sent and received messages are logged
 * field by field and handed to the MessageListener, and closing runs on a single worker thread
 * instead of the caller's.
 */
package com.telvetia.mt.tds.net.tas;

import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;
import com.pelridor.meap.mas.tas.client.TasClient;
import com.pelridor.meap.mas.tas.client.ssl.TasClientSslConfig;
import com.telvetia.mt.core.utils.AppLogger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import response.TasBeanHolder;
import response.TasBeanPair;
import response.TasBeanTriple;

import handler.TasEventListener;
import session.SessionSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TasClientWrapper implements TasEventListener, SessionSettings {
	private static final String TAG = "TASClientWrapper";

	/**
	 * Replaced on each connect that finds no live client, and cleared only by the disconnect task
	 * that closed that same instance.
	 */
	private TasClient tasClient;

	private DisconnectListener disconnectListener;

	private MessageListener messageListener;

	/**
	 * Callers waiting on the current connection attempt, guarded by this object's lock and emptied
	 * each time a result is dispatched, so each listener hears at most one result.
	 */
	private List<ConnectionListener> connectListeners = new ArrayList<ConnectionListener>();

	/**
	 * A single thread, so close calls run one at a time in the order they were requested.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);

	/**
	 * Fans one result out to every waiting listener; because takeConnectListeners empties the
	 * list, a later result, such as an exception after a handshake, reaches no listener that
	 * already got the first.
	 */
	private ConnectionListener connectDispatcher = new ConnectionListener() {
		@Override
		public void onConnectFailed(String message) {
			for (ConnectionListener callback : takeConnectListeners()) {
				callback.onConnectFailed(message);
			}
		}

		@Override
		public void onConnected() {
			for (ConnectionListener callback : takeConnectListeners()) {
				callback.onConnected();
			}
		}
	};

	/**
	 * The listeners are taken under the lock that guards connect's add and called outside it, so a
	 * callback that sends from a netty thread cannot hold this lock against the request queue's.
	 */
	private synchronized List<ConnectionListener> takeConnectListeners() {
		List<ConnectionListener> callbacks = new ArrayList<ConnectionListener>(connectListeners);
		connectListeners.clear();
		return callbacks;
	}

	public TasClientWrapper(DisconnectListener disconnectListener, MessageListener messageListener) {
		this.disconnectListener = disconnectListener;
		this.messageListener = messageListener;
	}

	/**
	 * The callback is added first so that even the early returns below answer it through the
	 * dispatcher. A live client is reused and answered at once; otherwise a new client replaces
	 * the field, so config must already carry the loaded XML settings and key stream.
	 */
	public synchronized void connect(ConnectionListener callback, ClientConfig config) {
		connectListeners.add(callback);

		if (tasClient != null && tasClient.isConnected()) {
			AppLogger.debug(TAG, "connect, already connected");
			connectDispatcher.onConnected();
			return;
		}

		if (config.getCertificate() != null) {
			if (config.getCertificate().getKeyStream() == null) {
				AppLogger.error(TAG, "connect, Certification File is NULL");
				connectDispatcher.onConnectFailed("Certification File is NULL");
				return;
			}

			TasClientSslConfig sslConfig = new TasClientSslConfig(config.getCertificate().getAlias(), config.getCertificate().getKeyPassword(), config.getCertificate().getStorePassword(), config.getCertificate().getKeyStream(), config.getCertificate().getKeyStoreType(), config.getCertificate().isVerifyPeer());
			// TLS 1.2 is switched on for every SSL client this method builds.
			sslConfig.setTls12(true);

			tasClient = new TasClient(config.getHost(), config.getPort(), config.getIdleTimeout(), config.getXmlConfig(), sslConfig);
		}
		else {
			tasClient = new TasClient(config.getHost(), config.getPort(), config.getIdleTimeout(), config.getXmlConfig());
		}

		// This object receives both session events and progress counts from the client and
		// forwards them to the listeners it was constructed with.
		tasClient.setEventListener(this);
		tasClient.setProgressListener(this);
		tasClient.setConnectTimeout(15000L);
		// On true nothing is dispatched here, and waiting listeners are answered later from
		// onSessionOpened or onHandshakeSuccess; on false they are failed right away.
		boolean isConnect = tasClient.connect();
		AppLogger.error(TAG, "connect, isConnect : " + isConnect);

		if (!isConnect) connectDispatcher.onConnectFailed("connect fail");
	}

	public void disconnectAsync() {
		// Only the client current at this call is closed, outside the lock (closing waits for the
		// netty thread), and the field is dropped only if no newer client replaced it.
		final TasClient target = tasClient;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				AppLogger.debug(TAG, "disconnectRunnable call");
				// A null target means no client existed when the disconnect was requested, so
				// there is nothing to close.
				if (target == null) return;
				try {
					target.close();
				}
				catch (Exception e) {
					AppLogger.error(TAG, e.getMessage(), e);
					AppLogger.debug(TAG, "disconnect() mTasClient : " + e.getMessage());
				}
				synchronized (TasClientWrapper.this) {
					if (tasClient == target) tasClient = null;
				}
			}
		});
	}

	/**
	 * The field is read once into a local, so a disconnect task that nulls it between the check
	 * and the call cannot cause a null dereference.
	 */
	public boolean isConnected() {
		TasClient client = tasClient;
		return client != null && client.isConnected();
	}

	/**
	 * When not connected the message is dropped and only a debug line is logged; no failure is
	 * reported to any listener from here.
	 */
	public synchronized void send(TasBeanTriple tasBean) {
		if (!isConnected()) {
			AppLogger.debug(TAG, "send, is not connect");
			return;
		}

		AppLogger.debug(TAG, "send, : " + "==========Send_REQUEST onMessageSent===========");


		AppLogger.debug(TAG, "send, : " + "[PlatformHeader]");
		// The three sections are logged under the labels PlatformHeader, Header and Body, taken
		// from getHeader, getBody and getCurrent in that order; body and current may be null and
		// are then skipped.
		for (Map.Entry entry : tasBean.getHeader().getParams().entrySet()) {
			AppLogger.debug(TAG, entry.getKey() + " : " + entry.getValue());
		}

		AppLogger.debug(TAG, "send, : " + "[Header]");
		if (tasBean.getBody() != null) for (Map.Entry entry : tasBean.getBody().getParams().entrySet()) {
			AppLogger.debug(TAG, entry.getKey() + " : " + entry.getValue());
		}

		AppLogger.debug(TAG, "send, : " + "[Body]");
		if (tasBean.getCurrent() != null) for (Map.Entry entry : tasBean.getCurrent().getParams().entrySet()) {
			AppLogger.debug(TAG, entry.getKey() + " : " + entry.getValue());
		}

		AppLogger.debug(TAG, "send, : " + "==========================================");
		tasClient.send(tasBean);
	}

	@Override
	public void onExceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		AppLogger.error(TAG, "channel = " + ctx.channel().toString() + ", message= " + cause.getMessage(), cause);
		connectDispatcher.onConnectFailed(cause.getMessage());
	}

	@Override
	public void onHandshakeSuccess() {
		connectDispatcher.onConnected();
	}

	@Override
	public synchronized void onMessageReceived(ChannelHandlerContext ctx, TasBeanPair response) {
		TasBeanHolder res = response.getSecond();


		AppLogger.debug(TAG, "==========Receive_RESPONSE onMessageReceive===========");


		AppLogger.debug(TAG, "[PlatformHeader]");
		for (Map.Entry entry : res.getHeader().getParams().entrySet()) {
			AppLogger.debug(TAG, entry.getKey() + " : " + entry.getValue());
		}

		AppLogger.debug(TAG, "[Header]");
		if (res.getBody() != null) for (Map.Entry entry : res.getBody().getParams().entrySet()) {
			AppLogger.debug(TAG, entry.getKey() + " : " + entry.getValue());
		}

		AppLogger.debug(TAG, "[Body]");
		if (res.getCurrent() != null) for (Map.Entry entry : res.getCurrent().getParams().entrySet()) {
			AppLogger.debug(TAG, entry.getKey() + " : " + entry.getValue());
		}


		AppLogger.debug(TAG, "onMessageReceived, : " + "==========================================");


		// The whole pair goes to onResponse, where the request queue matches it to a pending
		// request or a handler registered for its message ID.
		if (messageListener != null) messageListener.onResponse(response);
	}

	@Override
	public void onMessageSent(ChannelHandlerContext ctx, TasBeanPair request) {
		AppLogger.debug(TAG, "onMessageSent");
		if (messageListener != null) messageListener.onRequestSent(request);
	}

	@Override
	public void onSessionClosed(ChannelHandlerContext ctx) {
		AppLogger.debug(TAG, "onSessionClosed");
		// Only schedules the close on the worker thread, so the close may still be running when
		// the disconnect listener is called.
		disconnectAsync();
		if (disconnectListener != null) disconnectListener.onDisconnected();
	}

	@Override
	public void onSessionIdle(ChannelHandlerContext ctx, IdleStateEvent status) {
		AppLogger.debug(TAG, "onSessionIdle, state : " + status.state());
		// Only ALL_IDLE, meaning neither reads nor writes happened within the configured time,
		// closes the connection; read-only or write-only idleness is just logged.
		if (status.state() == IdleState.ALL_IDLE) disconnectAsync();
	}

	@Override
	public void onSessionOpened(ChannelHandlerContext ctx) {
		// The tasClient field is read here without the lock; when it is null, as after a finished
		// disconnect, nothing is dispatched.
		AppLogger.debug(TAG, "onSessionOpened");
		// SSL 이 아닌 경우 세션 오픈 시점에 접속 완료 처리
		if (tasClient != null && !tasClient.isSsl()) connectDispatcher.onConnected();
	}

	@Override
	public void onMessageSent(PlatformHeader header, int totalMessageLengthToSend, int sentMessageCount) {
		if (messageListener != null) {
			AppLogger.debug(TAG, "onMessageSent, totalMessageLengthToSend = " + totalMessageLengthToSend + ", sentMessageCount = " + sentMessageCount);
			// For example, 300 of 1200 gives 25.0, sent as 25, because the cast truncates. Counts
			// at or above the total are clamped to 100. With a total of zero, 0/0 gives NaN, which
			// the cast turns into 0, and a positive count over zero gives infinity, which is
			// clamped to 100.
			double percent = ((double) sentMessageCount / (double) totalMessageLengthToSend) * 100.0f;
			if ((int) percent >= 100) percent = 100.0;
			messageListener.onSendProgress(header, (int) percent);
		}
	}

	@Override
	public void onMessageReceived(PlatformHeader header, int totalMessageLengthToReceive, int receivedMessageCount) {
		if (messageListener != null) {
			AppLogger.debug(TAG, "onMessageReceived, totalMessageLengthToReceive = " + totalMessageLengthToReceive + ", receivedMessageCount = " + receivedMessageCount);
			// Same arithmetic as the send side: 600 of 800 gives 75, and anything at or over the
			// total is reported as 100.
			double percent = ((double) receivedMessageCount / (double) totalMessageLengthToReceive) * 100.0f;
			if ((int) percent >= 100) percent = 100.0;
			messageListener.onReceiveProgress(header, (int) percent);
		}
	}

	/**
	 * Each listener passed to connect receives at most one of these two calls.
	 */
	public interface ConnectionListener {
		void onConnected();

		void onConnectFailed(String message);
	}

	/**
	 * Called from onSessionClosed right after the close has been scheduled.
	 */
	public interface DisconnectListener {
		void onDisconnected();
	}

	/**
	 * The progress methods receive whole percentages capped at 100.
	 */
	public interface MessageListener {
		void onSendProgress(PlatformHeader header, int ratio);

		void onRequestSent(TasBeanPair request);

		void onReceiveProgress(PlatformHeader header, int ratio);

		void onResponse(TasBeanPair response);
	}

}

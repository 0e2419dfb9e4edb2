/*
 * Manages one Netty connection to a TAS server. The constructor fixes the endpoint, idle time,
 * codec configuration and optional TLS settings. The listener and timeout setters only take effect
 * if called before connect, because connect reads them while it builds each channel's pipeline.
 * connect creates a one-thread event loop and then a pipeline of optional TLS, frame encoder,
 * frame decoder, optional idle detector and the channel handler. send writes on the channel that
 * connect opened, and close shuts both the channel and the loop down.
 */
package com.pelridor.meap.mas.tas.client;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;

import org.apache.commons.configuration.XMLConfiguration;

import com.pelridor.meap.mas.tas.client.codec.TasMessageDecoder;
import com.pelridor.meap.mas.tas.client.codec.TasMessageEncoder;
import com.pelridor.meap.mas.tas.client.ssl.SslContextFactory;
import com.pelridor.meap.mas.tas.client.ssl.TasClientSslConfig;

import handler.TasChannelHandler;
import handler.TasEventListener;
import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.timeout.IdleStateHandler;
import response.TasBeanPair;
import response.TasBeanTriple;
import session.SessionSettings;

/**
 * TAS 서버와의 연결 하나 (TLS 선택). Session events go to the event listener; frame progress to
 * the progress listener.
 */
public class TasClient {

	private final String host;
	private final int port;
	/** All-idle time in ms after which the listener gets onSessionIdle; 0 turns it off. */
	private final long idleTimeout;
	private final XMLConfiguration configuration;
	private final TasClientSslConfig sslConfig;

	private TasEventListener eventListener;
	private SessionSettings progressListener;
	/**
	 * Passed to Netty as int milliseconds at connect; 30000 ms applies unless setConnectTimeout is
	 * called first.
	 */
	private long connectTimeout = 30000L;

	/**
	 * These three fields stay null until connect runs; channel is set only when the connect
	 * succeeds.
	 */
	private EventLoopGroup group;
	private ChannelFuture connectFuture;
	private Channel channel;

	public TasClient(String host, int port, long idleTimeout, XMLConfiguration configuration) {
		// A null TLS config makes isSsl false and keeps the SSL handler out of the pipeline.
		this(host, port, idleTimeout, configuration, null);
	}

	public TasClient(String host, int port, long idleTimeout, XMLConfiguration configuration, TasClientSslConfig sslConfig) {
		this.host = host;
		this.port = port;
		this.idleTimeout = idleTimeout;
		this.configuration = configuration;
		this.sslConfig = sslConfig;
	}

	public void setEventListener(TasEventListener eventListener) {
		this.eventListener = eventListener;
	}

	public void setProgressListener(SessionSettings progressListener) {
		this.progressListener = progressListener;
	}

	public void setConnectTimeout(long connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/**
	 * Opens the channel and waits for it. True only means the socket is open; with TLS the session
	 * is usable after the listener's onHandshakeSuccess.
	 */
	public boolean connect() {
		// The TLS context is built before any event loop or socket exists. If initialize returns
		// false or throws, connect returns false and nothing is left to clean up.
		SslContextFactory sslContextFactory = null;
		if (sslConfig != null) {
			sslContextFactory = new SslContextFactory();
			try {
				if (!sslContextFactory.initialize(sslConfig)) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
		// The anonymous initializer below needs an effectively final copy of the factory.
		final SslContextFactory ssl = sslContextFactory;

		// A single thread carries all I/O and handler callbacks for this client.
		group = new NioEventLoopGroup(1);
		Bootstrap bootstrap = new Bootstrap()
				.group(group)
				.channel(NioSocketChannel.class)
				.option(ChannelOption.TCP_NODELAY, true)
				.option(ChannelOption.SO_KEEPALIVE, true)
				.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, (int) connectTimeout)
				.handler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						ChannelPipeline pipeline = ch.pipeline();
						if (ssl != null) {
							// Giving host and port to the engine, together with HTTPS endpoint
							// identification, makes the handshake check the server certificate
							// against host.
							SSLEngine engine = ssl.getSslContext().createSSLEngine(host, port);
							engine.setUseClientMode(true);
							SSLParameters sslParameters = engine.getSSLParameters();
							sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
							engine.setSSLParameters(sslParameters);
							// The SSL handler is added first, so inbound bytes are decrypted
							// before the decoder sees them, and encoded frames are encrypted last
							// on the way out.
							pipeline.addLast("ssl", new SslHandler(engine));
						}
						// The same progress listener goes to both codecs, so it receives both sent
						// and received frame progress.
						pipeline.addLast("encoder", new TasMessageEncoder(configuration, progressListener));
						pipeline.addLast("decoder", new TasMessageDecoder(configuration, progressListener));
						if (idleTimeout > 0) {
							// Only the all-idle time is set, so a period with neither reads nor
							// writes fires the idle event toward TasChannelHandler. With
							// idleTimeout at 0 or below, the handler is left out entirely.
							pipeline.addLast("idleStateHandler", new IdleStateHandler(0L, 0L, idleTimeout, TimeUnit.MILLISECONDS));
						}
						pipeline.addLast("handler", new TasChannelHandler(eventListener));
					}
				});

		connectFuture = bootstrap.connect(host, port);
		// Blocks the caller until the connect succeeds, fails, times out after connectTimeout, or
		// is cancelled through cancel.
		connectFuture.awaitUninterruptibly();
		if (!connectFuture.isSuccess()) {
			// On failure the loop thread is stopped and channel stays null, so isConnected reports
			// false.
			group.shutdownGracefully();
			return false;
		}
		channel = connectFuture.channel();
		return true;
	}

	public boolean isConnected() {
		// False before connect, after a failed connect, and once the channel has closed.
		return channel != null && channel.isActive();
	}

	public boolean isSsl() {
		return sslConfig != null;
	}

	public Channel getChannel() {
		return channel;
	}

	public void send(TasBeanTriple request) {
		// Only valid after connect returned true, since channel is null before that. The request
		// goes out as the first half of a pair whose response half is null.
		channel.writeAndFlush(new TasBeanPair(request, null));
	}

	/** Gives up a connect still in progress. */
	public void cancel() {
		if (connectFuture != null) {
			// Cancelling the pending future wakes a connect call that is blocked in
			// awaitUninterruptibly, and that call then returns false.
			connectFuture.cancel(true);
		}
	}

	/** Closes the channel and stops its event loop. */
	public void close() {
		if (channel != null) {
			// Waits until the close completes, so the event loop is not shut down under a channel
			// that is still closing.
			channel.close().awaitUninterruptibly();
		}
		if (group != null) {
			// shutdownGracefully is not awaited, so close can return before the loop thread has
			// ended.
			group.shutdownGracefully();
		}
	}
}

package stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;

import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.xpath.XPathExpressionEngine;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;
import com.pelridor.meap.mas.tas.client.codec.TasMessageDecoder;
import com.pelridor.meap.mas.tas.client.codec.TasMessageEncoder;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslProvider;
import response.TasBeanHolder;
import response.TasBeanPair;
import response.TasBeanTriple;

/**
 * Base of the stand-in servers: accepts TLS connections on 127.0.0.1 (key stubs/tls/stand-in-server.p12)
 * and speaks the app's TAS frames with the app's own codec classes and protocol XML. Paths are relative
 * to the project directory.
 */
abstract class FrameServer {

    static final String TLS_KEY_FILE = "stubs/tls/stand-in-server.p12";
    private static final char[] TLS_KEY_PASSWORD = "stand-in".toCharArray();

    private final String protocolFile;
    private EventLoopGroup group;
    private Channel serverChannel;

    FrameServer(String protocolFile) {
        this.protocolFile = protocolFile;
    }

    /** Answers one decoded request; runs on the connection's event loop. */
    protected abstract void answer(Channel channel, TasBeanHolder request);

    /** A connection closed. */
    protected void closed(Channel channel) {
    }

    /** Binds 127.0.0.1:port (0 = any free port). */
    public void start(int port) throws Exception {
        final XMLConfiguration config = new XMLConfiguration(new File(protocolFile));
        config.setExpressionEngine(new XPathExpressionEngine());

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(TLS_KEY_FILE)) {
            keyStore.load(in, TLS_KEY_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, TLS_KEY_PASSWORD);
        // The JDK's own TLS, whatever providers the host JVM (Robolectric) has put first.
        final SslContext ssl = SslContextBuilder.forServer(kmf).sslProvider(SslProvider.JDK)
                .sslContextProvider(Security.getProvider("SunJSSE")).build();

        group = new NioEventLoopGroup(1);
        serverChannel = new ServerBootstrap()
                .group(group)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(ssl.newHandler(ch.alloc()),
                                new TasMessageEncoder(config, null),
                                new TasMessageDecoder(config),
                                new SimpleChannelInboundHandler<TasBeanPair>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, TasBeanPair msg) {
                                        answer(ctx.channel(), msg.getSecond());
                                    }

                                    @Override
                                    public void channelInactive(ChannelHandlerContext ctx) {
                                        closed(ctx.channel());
                                    }

                                    @Override
                                    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
                                        System.err.println(getClass().getName() + ": " + cause);
                                        ctx.close();
                                    }
                                });
                    }
                })
                .bind("127.0.0.1", port).sync().channel();
    }

    public int getPort() {
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    public void stop() {
        if (serverChannel != null) {
            serverChannel.close().syncUninterruptibly();
        }
        if (group != null) {
            // No quiet period: the channel is closed already, and tests stop the servers after each test.
            group.shutdownGracefully(0, 5, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
        }
    }

    /** Sends a frame on a connection. */
    static void send(Channel channel, TasBeanTriple frame) {
        channel.writeAndFlush(new TasBeanPair(frame, null));
    }

    /**
     * The answer to a request: its platform header (APPLICATION_ID, MESSAGE_ID and TRANSACTION_ID pair it
     * with the request) and header bean back, with STATUS_CODE and "status" set, and the given body.
     */
    static TasBeanTriple reply(TasBeanHolder request, int status, TasBean body) {
        PlatformHeader header = request.getHeader().structureCopy();
        header.getParams().putAll(request.getHeader().getParams());
        header.setValue("STATUS_CODE", (short) status);
        TasBean headerBean = new TasBean();
        if (request.getBody() != null) {
            headerBean.getParams().putAll(request.getBody().getParams());
        }
        headerBean.setValue("status", (short) status);
        return new TasBeanTriple(header, headerBean, body);
    }
}

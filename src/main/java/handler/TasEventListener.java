package handler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleStateEvent;

import response.TasBeanPair;

/**
 * Session events of one TAS channel, delivered by {@link TasChannelHandler}.
 */
public interface TasEventListener {

    void onSessionOpened(ChannelHandlerContext ctx);

    void onSessionClosed(ChannelHandlerContext ctx);

    void onSessionIdle(ChannelHandlerContext ctx, IdleStateEvent status);

    void onExceptionCaught(ChannelHandlerContext ctx, Throwable cause);

    void onMessageReceived(ChannelHandlerContext ctx, TasBeanPair message);

    void onMessageSent(ChannelHandlerContext ctx, TasBeanPair message);

    /** TLS only: the handshake finished and the session can be used. */
    void onHandshakeSuccess();
}

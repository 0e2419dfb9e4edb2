/*
 * A Netty duplex handler that reports session events to one TasEventListener and passes most
 * events on down the pipeline. Inbound TasBeanPair frames are consumed here, while other reads
 * continue to the next handler. Outbound TasBeanPair writes get a listener on their promise, so
 * onMessageSent fires only after the write succeeds.
 */
package handler;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.handler.ssl.SslHandshakeCompletionEvent;
import io.netty.handler.timeout.IdleStateEvent;

import response.TasBeanPair;

/**
 * Last handler of a TAS pipeline: turns channel events, decoded frames and completed writes into
 * {@link TasEventListener} calls.
 */
public class TasChannelHandler extends ChannelDuplexHandler {

    private final TasEventListener listener;

    public TasChannelHandler(TasEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        listener.onSessionOpened(ctx);
        // The listener runs before later handlers see the event.
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        listener.onSessionClosed(ctx);
        super.channelInactive(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg instanceof TasBeanPair) {
            // Not passed on, so handlers after this one never receive TasBeanPair frames.
            listener.onMessageReceived(ctx, (TasBeanPair) msg);
        } else {
            super.channelRead(ctx, msg);
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            listener.onSessionIdle(ctx, (IdleStateEvent) evt);
        } else if (evt instanceof SslHandshakeCompletionEvent) {
            SslHandshakeCompletionEvent handshake = (SslHandshakeCompletionEvent) evt;
            if (handshake.isSuccess()) {
                listener.onHandshakeSuccess();
            } else {
                // A failed TLS handshake is reported through the same callback as a channel
                // exception, with the handshake's cause.
                listener.onExceptionCaught(ctx, handshake.cause());
            }
        }
        // Every user event, whether handled above or not, still continues down the pipeline.
        super.userEventTriggered(ctx, evt);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Without a super call the exception stops here, and the listener is its only handler.
        listener.onExceptionCaught(ctx, cause);
    }

    @Override
    public void write(final ChannelHandlerContext ctx, final Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof TasBeanPair) {
            // A void promise takes no listeners, so it is swapped for one that can report
            // completion. The swapped promise is the one passed on to be written.
            promise = promise.unvoid();
            promise.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    // Failed or cancelled writes produce no callback.
                    if (future.isSuccess()) {
                        listener.onMessageSent(ctx, (TasBeanPair) msg);
                    }
                }
            });
        }
        super.write(ctx, msg, promise);
    }
}

/*
 * Passes channel messages to the server proxy through the shared superclass and hands a
 * reader-idle channel, one the peer has stopped writing to, to the proxy. In RpcTest this closes a
 * client that stays silent.
 */
package com.huawei.fusionstage.middleware.dtm.rpc.handler;

import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.common.proxy.IServerProxy;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * Server side handler: messages go to the server proxy, and a reader-idle channel (no heartbeat)
 * is handed to the proxy.
 */
public class NettyServerProxyActionHandler extends AbstractNettyProxyActionHandler<MessageWrapper> {
    private final IServerProxy<Channel> serverProxy;

    public NettyServerProxyActionHandler(IServerProxy<Channel> serverProxy) {
        super(serverProxy);
        this.serverProxy = serverProxy;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Only reader-idle reaches the proxy; writer-idle and all other events fall through to the
        // superclass.
        if (evt instanceof IdleStateEvent && ((IdleStateEvent) evt).state() == IdleState.READER_IDLE) {
            serverProxy.handleNoHeartbeatChannel(ctx.channel());
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }
}

/*
 * Passes channel messages to the client proxy through the shared superclass and turns a
 * writer-idle event into a heartbeat sent on that channel. Every other user event, reader-idle
 * included, goes on to the superclass.
 */
package com.huawei.fusionstage.middleware.dtm.rpc.handler;

import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.common.proxy.IClientProxy;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * Client side handler: messages go to the client proxy, and a writer-idle channel sends a heartbeat.
 */
public class NettyClientProxyActionHandler extends AbstractNettyProxyActionHandler<MessageWrapper> {
    private final IClientProxy<Channel> clientProxy;

    public NettyClientProxyActionHandler(IClientProxy<Channel> clientProxy) {
        super(clientProxy);
        this.clientProxy = clientProxy;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Only writer-idle triggers a heartbeat; any other idle state or event falls through to
        // the default handling.
        if (evt instanceof IdleStateEvent && ((IdleStateEvent) evt).state() == IdleState.WRITER_IDLE) {
            clientProxy.sendHeartBeat(ctx.channel());
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }
}

/*
 * Netty inbound handler base that hands each decoded message and each channel lifecycle event to a
 * proxy. Responses go to the proxy's response handling, and every other message code goes to
 * request handling together with the channel it arrived on. Activation, deactivation and errors
 * are reported per channel.
 */
package com.huawei.fusionstage.middleware.dtm.rpc.handler;

import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.MessageHeader;
import com.huawei.fusionstage.middleware.dtm.common.proxy.IBaseProxy;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.lang.invoke.MethodHandles;

import org.slf4j.Logger;

public abstract class AbstractNettyProxyActionHandler<T extends MessageWrapper> extends SimpleChannelInboundHandler<T> {

    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    private IBaseProxy<Channel> baseProxy;

    /**
     * The constructor is package-private, so only subclasses in this package can supply the proxy.
     */
    AbstractNettyProxyActionHandler(IBaseProxy<Channel> baseProxy) {
        this.baseProxy = baseProxy;
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, T message) throws Exception {
        LOGGER.trace("message: {}, invoker:{}, channel:{}", message, message.getInvokeId(), ctx.channel());
        // message code 1 marks a response
        if (message.getMessageCode() == MessageHeader.RESPONSE) {
            baseProxy.handleResponse(message);
        } else {
            baseProxy.handleRequest(ctx.channel(), message);
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // The proxy learns of the new channel before later handlers in the pipeline see the
        // activation event.
        baseProxy.handleChannelActive(ctx.channel());
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        LOGGER.error("channel from {} is inactive.", ctx.channel());
        // Later handlers are notified first, and only then does the proxy react to the lost
        // channel.
        baseProxy.handleChannelInactive(ctx.channel());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LOGGER.error("Channel for: {} raise an exception:{}", ctx.channel(), cause.getMessage());
        // Closing the channel makes Netty fire channelInactive, which reaches the proxy through
        // the method above.
        ctx.close();
    }
}

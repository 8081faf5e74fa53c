/*
 * Handles decoded server messages on a client channel: responses complete the matching pending
 * invocation, and every other message is run by a caller-supplied Runnable on the given executor.
 * It keeps the shared channel map and list in step by removing a channel once it goes inactive,
 * and sends a heartbeat whenever the channel has been write-idle. The list is guarded by the
 * shared read-write lock, which this handler takes for writing.
 */
package com.huawei.middleware.dtm.rpc.handler;

import com.huawei.middleware.dtm.common.NetAddressUtils;
import com.huawei.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.middleware.dtm.common.protocol.message.common.MessageHeader;
import com.huawei.middleware.dtm.rpc.HeartBeat;
import com.huawei.middleware.dtm.rpc.Invoker.InvokerFuture;
import com.huawei.middleware.dtm.rpc.InvokerProxy;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;

/**
 * 1. heartbeat when the channel is writer idle
 * 2. responses and other inbound messages from server
 */
public class NettyClientActionHandler extends SimpleChannelInboundHandler<MessageWrapper> {

    private static final Logger logger = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private Map<String, Channel> allChannels;
    private List<Channel> allChannelList;
    private ExecutorService executor;
    /**
     * Constructor of the runner class taking (MessageWrapper, Channel), resolved once here and
     * invoked for each non-response message.
     */
    private Constructor actionRunner;
    private ReentrantReadWriteLock clientRunningLock;

    public NettyClientActionHandler(Map<String, Channel> allChannels,
                                    List<Channel> allChannelList,
                                    ExecutorService executor,
                                    Class<? extends Runnable> actionRunnerClass,
                                    ReentrantReadWriteLock clientRunningLock) throws NoSuchMethodException {
        this.allChannels = allChannels;
        this.allChannelList = allChannelList;
        this.executor = executor;
        // Throws NoSuchMethodException if the runner lacks that constructor; setAccessible lets a
        // non-public one be used.
        this.actionRunner = actionRunnerClass.getDeclaredConstructor(MessageWrapper.class, Channel.class);
        this.actionRunner.setAccessible(true);
        this.clientRunningLock = clientRunningLock;
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, MessageWrapper message) throws Exception {

        // message code 1: response to a pending invocation
        if (message.getMessageCode() == MessageHeader.RESPONSE) {
            Long invokeId = message.getInvokeId();
            // the response is matched to its pending invocation via its id
            InvokerFuture<MessageWrapper> invokerFuture = InvokerProxy.PENDING_RPC.get(invokeId);
            if (invokerFuture != null) {
                // Completes the waiting caller before its entry is dropped; a response whose id is
                // no longer pending is ignored.
                invokerFuture.runFinish(message);
                InvokerProxy.PENDING_RPC.remove(invokeId);
            }

        } else {
            // other inbound messages are handed to the action runner
            executor.execute((Runnable)actionRunner.newInstance(message, ctx.channel()));
        }

    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Removes the channel by its remote address string, from the map without the lock, then
        // from the list under the write lock so readers holding the read lock never see it
        // mid-change.
        super.channelInactive(ctx);
        logger.error("channel from {} is inactive.", NetAddressUtils.toAddressString((InetSocketAddress) ctx.channel().remoteAddress()));
        allChannels.remove(NetAddressUtils.toAddressString((InetSocketAddress) ctx.channel().remoteAddress()));
        clientRunningLock.writeLock().lock();
        try {
        // Matching is by address string, so every list entry with the same remote address is
        // removed, not only this channel.
        allChannelList.removeIf(channelTmp ->
                NetAddressUtils.toAddressString((InetSocketAddress) channelTmp.remoteAddress())
                        .equals(NetAddressUtils.toAddressString((InetSocketAddress) ctx.channel().remoteAddress())));
        } finally {
            clientRunningLock.writeLock().unlock();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        logger.error(cause.getMessage());
        // Closing fires channelInactive, which drops this channel from the shared map and list.
        ctx.close();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Only a writer-idle event sends a heartbeat; reader-idle and all-idle events stop here,
        // while non-idle events go on to the next handler.
        if (evt instanceof IdleStateEvent) {
            IdleState state = ((IdleStateEvent) evt).state();
            if (state == IdleState.WRITER_IDLE) {
                ctx.writeAndFlush(HeartBeat.heartbeatContent());
            }
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }

}

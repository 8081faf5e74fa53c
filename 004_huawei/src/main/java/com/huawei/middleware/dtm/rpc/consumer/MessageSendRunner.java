/*
 * Drains queued outbound RPC messages on its own thread, writing each to its channel and flushing
 * every touched channel once per batch. Each loop blocks for one message, pulls whatever else is
 * waiting, writes them all, then flushes and resets its reused list and set.
 */
package com.huawei.middleware.dtm.rpc.consumer;

import com.huawei.middleware.dtm.common.exception.StackTraceUtil;
import com.huawei.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.middleware.dtm.rpc.InvokerProxy;

import io.netty.channel.Channel;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

public class MessageSendRunner implements Runnable {

    private static final Logger logger = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Reused across loop iterations and cleared in the finally block, so one instance must run on
     * one thread only.
     */
    private List<RpcMessageEntity> messageEntities = new ArrayList<>();
    private Set<Channel> channels = new HashSet<>();

    @Override
    public void run() {
        logger.info("Start up message sending consumer : {}", Thread.currentThread().getName());

        while (true) {
            try {
                // block if empty
                messageEntities.add(InvokerProxy.RPC_MESSAGE_BUFFER.take());
                // Adds at most MAX_MESSAGE_COUNT more entries without blocking, so a batch holds
                // up to that count plus one.
                InvokerProxy.RPC_MESSAGE_BUFFER.drainTo(messageEntities, InvokerProxy.MAX_MESSAGE_COUNT);

                messageEntities.forEach(rpcMessageEntity -> {
                    Channel channelTemp = rpcMessageEntity.getChannel();
                    channels.add(channelTemp);
                    channelTemp.write(rpcMessageEntity.getMessageWrapper());
                });

            } catch (Throwable e) {
                logger.info("Send rpc exception,ignore it: {}", StackTraceUtil.stackTrace(e));
            } finally {
                // Runs even after a failure, so messages already written in this batch still get
                // flushed; the set makes each channel flush once.
                channels.forEach(Channel::flush);
                if (logger.isDebugEnabled()) {
                    logger.debug("Message send runner Send {} messages finish.", messageEntities.size());
                }
                messageEntities.clear();
                channels.clear();
            }
        }
    }
}

/*
 * Drains queued RPC invocations from the shared message buffer of the InvokerProxy singleton and
 * sends them in batches over their Netty channels. Each loop pass blocks until one future is
 * queued, pulls whatever else is waiting up to the configured maximum, writes every request to its
 * target channel and then flushes each distinct channel once. The list and set fields are scratch
 * space for a single pass: only the thread running this loop uses them, and they are emptied after
 * every pass.
 */
package com.huawei.fusionstage.middleware.dtm.rpc.consumer;

import com.huawei.fusionstage.middleware.dtm.common.Constants;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.util.StackTraceUtil;
import com.huawei.fusionstage.middleware.dtm.rpc.InvokerProxy;
import com.huawei.fusionstage.middleware.dtm.rpc.invoker.InvokerFuture;

import io.netty.channel.Channel;

import java.lang.invoke.MethodHandles;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

public class MessageSendRunner implements Runnable {

    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Batch for the current pass; it is emptied in the finally block, so requests from a failed
     * pass are never written a second time.
     */
    private List<InvokerFuture> invokerFutures = new LinkedList<>();

    /**
     * Distinct channels touched by the batch, so a channel that receives several messages is
     * flushed only once.
     */
    private Set<Channel> channels = new HashSet<>();

    private void sendToAllChannels() {
        // write into cached
        invokerFutures.forEach(invokerFuture -> {
            Channel channelTemp = invokerFuture.getTargetChannel();
            // The channel is recorded before the write, so it is still flushed even when this
            // write throws.
            channels.add(channelTemp);
            try {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("write message invoker:{}, channel:{}",
                            invokerFuture.getRequestMessage().getInvokeId(), channelTemp);
                }
                // write only queues the message in the channel's outbound buffer, and nothing
                // reaches the socket until the flush loop below. Example: four futures spread over
                // two channels give four writes and two flushes.
                channelTemp.write(invokerFuture.getRequestMessage());
            } catch (Throwable throwable) {
                LOGGER.warn("write message to:{} failed, error message:{}", channelTemp, throwable.getMessage());
            }
        });

        // send to all channels
        channels.forEach(channel -> {
            try {
                channel.flush();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("flush finished for channel:{}", channel);
                }
            } catch (Throwable throwable) {
                LOGGER.warn("flush message to:{} failed, error message:{}", channel, throwable.getMessage());
            }
        });
    }

    @Override
    public void run() {
        Thread currentThread = Thread.currentThread();
        LOGGER.info("Start up message sending consumer : {}", currentThread.getName());
        while (!currentThread.isInterrupted()) {
            try {
                // take blocks until at least one message is queued, and drainTo then adds up to
                // the configured maximum more without blocking, so one batch can hold that maximum
                // plus one.
                invokerFutures.add(InvokerProxy.getSingleInstance()
                        .getRpcMessageBuffer().take());

                // only 1024 messages can be transferred every time
                InvokerProxy.getSingleInstance().getRpcMessageBuffer()
                        .drainTo(invokerFutures, Constants.MAX_RPC_MESSAGE_COUNT);
                sendToAllChannels();
            } catch (Throwable throwable) {
                // Any failure is logged and the loop goes on to the next pass; only an interrupt
                // ends it.
                LOGGER.warn("Send rpc exception,ignore it: {}", StackTraceUtil.traceStackMessage(throwable));
                if (throwable instanceof InterruptedException) {
                    // restore the flag so the loop condition sees the interrupt
                    currentThread.interrupt();
                }
            } finally {
                LOGGER.trace("Message send runner Send {} messages finish.", invokerFutures.size());
                invokerFutures.clear();
                channels.clear();
            }
        }
    }
}

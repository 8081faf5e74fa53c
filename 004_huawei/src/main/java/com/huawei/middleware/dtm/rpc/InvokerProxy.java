/*
 * Turns outgoing RPC messages into queued send entries and, for the synchronous forms, blocks
 * until the matching InvokerFuture completes. Every call form wraps the channel and message in an
 * RpcMessageEntity and adds it to the shared RPC_MESSAGE_BUFFER. Calls that return or wait for a
 * reply first register an InvokerFuture in PENDING_RPC under the message's invoke id, before the
 * message is queued. The singleton starts the MessageSendRunner tasks when it is first obtained,
 * and the static map and queue are shared by all users of the class.
 */
package com.huawei.middleware.dtm.rpc;

import com.huawei.middleware.dtm.common.Constants;
import com.huawei.middleware.dtm.common.NetAddressUtils;
import com.huawei.middleware.dtm.common.configuration.DTMCommonConfig;
import com.huawei.middleware.dtm.common.exception.RPCException;
import com.huawei.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.middleware.dtm.rpc.Invoker.InvokerFuture;
import com.huawei.middleware.dtm.rpc.api.IInvoker;
import com.huawei.middleware.dtm.rpc.consumer.MessageSendRunner;
import com.huawei.middleware.dtm.rpc.consumer.RpcMessageEntity;

import io.netty.channel.Channel;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.lang.invoke.MethodHandles;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

import org.slf4j.Logger;

public class InvokerProxy implements IInvoker {

    private final static Logger logger = DTMLoggerFactory.getLogger(
            MethodHandles.lookup().lookupClass());
    /**
     * map to store pending RPC calls
     */
    public static final Map<Long, InvokerFuture> PENDING_RPC =
            new ConcurrentHashMap<>();

    /**
     * Buffer for pending RPC messages.
     */
    public static final BlockingQueue<RpcMessageEntity> RPC_MESSAGE_BUFFER =
            new LinkedBlockingDeque<>();

    /**
     * Volatile, so a value set through setMaxMessegaCount is visible to other threads.
     */
    public static volatile int MAX_MESSAGE_COUNT = 1000;

    /**
     * Private, so the only instance comes from the holder class. It starts a fixed pool of
     * Constants.RPC_CONSUMER_COUNT threads with one MessageSendRunner each, so each runner has its
     * own thread.
     */
    private InvokerProxy() {
        ExecutorService rpcConsumerPool = Executors.newFixedThreadPool(
                Constants.RPC_CONSUMER_COUNT,
                new DefaultThreadFactory("Rpc-Message-Consumer-Handler"));
        for (int i = 0; i < Constants.RPC_CONSUMER_COUNT; i++) {
            rpcConsumerPool.execute(new MessageSendRunner());
        }

    }

    private static class InvokerProxySingletonFactory {

        /**
         * The holder idiom makes the JVM create the instance, and so start the consumer threads,
         * once and thread-safely on the first getInstance call.
         */
        private static InvokerProxy instance = new InvokerProxy();
    }

    public static InvokerProxy getInstance() {
        return InvokerProxySingletonFactory.instance;
    }

    public void setMaxMessegaCount(int maxCount){
        MAX_MESSAGE_COUNT=maxCount;
    }

    @Override
    public MessageWrapper syncCall(MessageWrapper message, Channel channel)
            throws RPCException{

        if (logger.isDebugEnabled()) {
            logger.debug("Sync Call,Channel:{} Message:{} ", channel, message);
        }
        // The remote address is used only in the timeout and interrupt messages; the cast requires
        // the channel's remote address to be an InetSocketAddress.
        InvokerFuture<MessageWrapper> invokerFuture = new InvokerFuture<>(
                NetAddressUtils.toAddressString(
                        (InetSocketAddress) channel.remoteAddress()),
                message.getInvokeId(), DTMCommonConfig.RPC_TIMEOUT_TIME);
        // Registered before the message is queued, so a reply that comes back at once can still be
        // matched by invoke id. A repeated invoke id replaces the earlier entry.
        PENDING_RPC.put(message.getInvokeId(), invokerFuture);
        RPC_MESSAGE_BUFFER.add(new RpcMessageEntity(channel, message));
        try {
            invokerFuture.runPending();
        } catch (RPCException e) {
            // Only the failure path (timeout or interrupt) removes the entry in this method.
            PENDING_RPC.remove(message.getInvokeId());
            throw e;
        }
        // Non-null only if runFinish was given a non-null response.
        return invokerFuture.getResponse();
    }

    @Override
    public MessageWrapper syncCall(MessageWrapper message, Channel channel,
            long timeout)
            throws RPCException {

        if (logger.isDebugEnabled()) {
            logger.debug("Sync Call,Channel:{} Message:{} Timeout:{} ", channel,
                    message, timeout);
        }
        // Same steps as the other syncCall, except that the caller's timeout, in milliseconds,
        // replaces DTMCommonConfig.RPC_TIMEOUT_TIME.
        InvokerFuture<MessageWrapper> invokerFuture = new InvokerFuture<>(
                NetAddressUtils.toAddressString(
                        (InetSocketAddress) channel.remoteAddress()),
                message.getInvokeId(), timeout);

        PENDING_RPC.put(message.getInvokeId(), invokerFuture);
        RPC_MESSAGE_BUFFER.add(new RpcMessageEntity(channel, message));
        try {
            invokerFuture.runPending();
        } catch (RPCException e) {
            PENDING_RPC.remove(message.getInvokeId());
            throw e;
        }
        return invokerFuture.getResponse();
    }

    @Override
    public InvokerFuture<MessageWrapper> asyncCallFuture(MessageWrapper message,
            Channel channel) {
        if (logger.isDebugEnabled()) {
            logger.debug("Async Call,Channel:{} Message:{} ", channel, message);
        }
        InvokerFuture<MessageWrapper> asyncInvokerFuture =
                new InvokerFuture<>(
                        NetAddressUtils.toAddressString(
                                (InetSocketAddress) channel.remoteAddress()),
                        message.getInvokeId(), DTMCommonConfig.RPC_TIMEOUT_TIME);
        // The entry stays in PENDING_RPC here. The caller waits with getAsyncResponse or
        // get(timeout, unit), which removes it on timeout.
        PENDING_RPC.put(message.getInvokeId(), asyncInvokerFuture);
        RPC_MESSAGE_BUFFER.add(new RpcMessageEntity(channel, message));
        // Returned without waiting; the timeout only begins when the caller calls getAsyncResponse
        // or get(timeout, unit).
        return asyncInvokerFuture;

    }

    @Override
    public void asyncCall(MessageWrapper message, Channel channel) {
        if (logger.isDebugEnabled()) {
            logger.debug("Async Call,Channel:{} Message:{} ", channel, message);
        }
        // Fire-and-forget: no future is registered, so nothing in PENDING_RPC waits for a reply to
        // this message.
        RPC_MESSAGE_BUFFER.add(new RpcMessageEntity(channel, message));

    }
}

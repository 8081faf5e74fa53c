/*
 * Acts as the single process-wide gateway that queues outgoing RPC messages for a fixed pool of
 * MessageSendRunner threads and tracks requests waiting for replies. Synchronous calls and
 * asyncCallFuture register an InvokerFuture in pendingRpcMap under the message's invoke id and put
 * it on rpcMessageBuffer. The caller then blocks in runPending for the result. On an RPCException
 * the entry is removed here, but the successful path does not touch the map in this class.
 * asyncCall only queues the message and registers nothing. Both structures are concurrent
 * collections, so caller and consumer threads can share them.
 */
package com.huawei.fusionstage.middleware.dtm.rpc;

import com.huawei.fusionstage.middleware.dtm.common.Constants;
import com.huawei.fusionstage.middleware.dtm.common.configuration.DTMCommonConfiguration;
import com.huawei.fusionstage.middleware.dtm.common.exception.RPCException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.rpc.api.IInvoker;
import com.huawei.fusionstage.middleware.dtm.rpc.consumer.MessageSendRunner;
import com.huawei.fusionstage.middleware.dtm.rpc.invoker.InvokerFuture;

import io.netty.channel.Channel;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.lang.invoke.MethodHandles;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;

/**
 * InvokerProxy<br>
 *
 **/
public class InvokerProxy implements IInvoker {

    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    /**
     * rpc请求发送队列
     */
    private final BlockingQueue<InvokerFuture> rpcMessageBuffer;

    /**
     * 已发送请求，等待响应队列
     */
    private final Map<Long, InvokerFuture<MessageWrapper>> pendingRpcMap;

    /**
     * Holder class: it is loaded, and the instance built, only on the first getSingleInstance
     * call. JVM class initialization makes that single construction thread-safe.
     */
    private static class InvokerProxySingletonFactory {
        private static InvokerProxy instance = new InvokerProxy();
    }

    private InvokerProxy() {
        rpcMessageBuffer = new LinkedBlockingQueue<>();
        pendingRpcMap = new ConcurrentHashMap<>();
        // Starts RPC_CONSUMER_COUNT worker threads as soon as the singleton is created; this class
        // never shuts the pool down.
        ExecutorService rpcConsumerPool = Executors.newFixedThreadPool(Constants.RPC_CONSUMER_COUNT,
            new DefaultThreadFactory("Rpc-Message-Consumer-Handler"));
        for (int i = 0; i < Constants.RPC_CONSUMER_COUNT; i++) {
            rpcConsumerPool.execute(new MessageSendRunner());
        }
    }

    public static InvokerProxy getSingleInstance() {
        return InvokerProxySingletonFactory.instance;
    }

    /**
     * 创建调用Future，登记到等待响应队列并放入发送队列
     *
     * @param messageWrapper 信息对象
     * @param channel 消息信道
     * @param rpcTimeoutTime rpc消息发送响应的超时时间
     * @return InvokerFuture
     */
    private InvokerFuture<MessageWrapper> getInvokerFuture(MessageWrapper messageWrapper, Channel channel,
        long rpcTimeoutTime) {
        InvokerFuture<MessageWrapper> invokerFuture =
            new InvokerFuture<MessageWrapper>(messageWrapper, channel, rpcTimeoutTime);
        // The future is registered before the request is queued, so the entry already exists when
        // a consumer thread can pick it up. A repeated invoke id replaces the earlier future.
        pendingRpcMap.put(messageWrapper.getInvokeId(), invokerFuture);
        rpcMessageBuffer.add(invokerFuture);
        return invokerFuture;
    }

    private MessageWrapper getResponse(MessageWrapper messageWrapper, Channel channel, long rpcTimeoutTime)
        throws RPCException {
        InvokerFuture<MessageWrapper> invokerFuture = getInvokerFuture(messageWrapper, channel, rpcTimeoutTime);
        try {
            return invokerFuture.runPending();
        } catch (RPCException e) {
            // Drops the pending entry on timeout or failure, so that it does not stay in the map.
            pendingRpcMap.remove(messageWrapper.getInvokeId());
            throw e;
        }
    }

    /**
     * 同步调用服务器,依赖配置调用超时时间
     *
     * @param messageWrapper 信息对象
     * @param channel 消息信道
     * @return 响应消息
     * @throws RPCException RPCException
     */
    @Override
    public MessageWrapper syncCall(MessageWrapper messageWrapper, Channel channel) throws RPCException {
        LOGGER.trace("Sync Call,Channel:{} Message:{} ", channel, messageWrapper);
        // Uses the configured RPC timeout. The overload below passes its timeout to the same
        // parameter, so that value must be in the same unit as getRpcTimeoutNs.
        return getResponse(messageWrapper, channel, DTMCommonConfiguration.getSingleInstance().getRpcTimeoutNs());
    }

    /**
     * 同步调用服务器，传入调用超时时间
     *
     * @param messageWrapper 消息对象
     * @param channel 消息信道
     * @param timeout 超时时间
     * @return MessageWrapper
     * @throws RPCException RPCException
     */
    @Override
    public MessageWrapper syncCall(MessageWrapper messageWrapper, Channel channel, long timeout) throws RPCException {
        LOGGER.trace("Sync Call,Channel:{} Message:{} Timeout:{} ", channel, messageWrapper, timeout);
        return getResponse(messageWrapper, channel, timeout);
    }

    @Override
    public InvokerFuture<MessageWrapper> asyncCallFuture(MessageWrapper messageWrapper, Channel channel) {
        LOGGER.trace("Async Call,Channel:{} Message:{} ", channel, messageWrapper);
        // Registered and queued like a sync call but returned at once. Pass the future to
        // getAsyncCallResult later to wait for the reply and to clear the entry on failure.
        return getInvokerFuture(messageWrapper, channel, DTMCommonConfiguration.getSingleInstance().getRpcTimeoutNs());
    }

    @Override
    public MessageWrapper getAsyncCallResult(InvokerFuture<MessageWrapper> future) throws RPCException {
        try {
            return future.runPending();
        } catch (RPCException e) {
            pendingRpcMap.remove(future.getRequestMessage().getInvokeId());
            throw e;
        }
    }

    /**
     * 异步调用服务器
     *
     * @param messageWrapper 信息对象
     * @param channel 消息信道
     */
    @Override
    public void asyncCall(MessageWrapper messageWrapper, Channel channel) {
        LOGGER.trace("Async Call,Channel:{} Message:{}, invoker:{} ", channel, messageWrapper,
            messageWrapper.getInvokeId());
        // 异步不需要监听结果，不需要存储在MAP中等待结果。
        rpcMessageBuffer.add(new InvokerFuture<MessageWrapper>(messageWrapper, channel));
    }

    /**
     * 获取rpc消息的待消费的消息队列
     *
     * @return 消息队列
     */
    public BlockingQueue<InvokerFuture> getRpcMessageBuffer() {
        // Exposed so that the consumer side can take queued futures; it returns the live queue
        // itself.
        return rpcMessageBuffer;
    }

    /**
     * 已发送请求，等待响应队列
     *
     * @return 已发送请求，等待响应队列
     */
    public Map<Long, InvokerFuture<MessageWrapper>> getPendingRpcMap() {
        return pendingRpcMap;
    }
}

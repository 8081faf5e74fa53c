package com.huawei.fusionstage.middleware.dtm.rpc.api;

import com.huawei.fusionstage.middleware.dtm.common.exception.RPCException;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.rpc.invoker.InvokerFuture;

import io.netty.channel.Channel;

/**
 * IInvoker provide sync, async interface for internal rpc call
 */
public interface IInvoker {
    /**
     * send message to server by a synchronous call.
     *
     * @param msgWrapper message
     * @param channel channel
     * @return response message
     * @throws RPCException RPCException
     */
    MessageWrapper syncCall(MessageWrapper msgWrapper, Channel channel) throws RPCException;

    /**
     * send message to server by a synchronous call.
     *
     * @param msgWrapper message
     * @param channel channel
     * @param timeOut timeout
     * @return response message
     * @throws RPCException RPCException
     */
    MessageWrapper syncCall(MessageWrapper msgWrapper, Channel channel, long timeOut) throws RPCException;

    /**
     * send message to server by an asynchronous call.
     *
     * @param msgWrapper message
     * @param channel channel
     * @return future of the response message
     */
    InvokerFuture<MessageWrapper> asyncCallFuture(MessageWrapper msgWrapper, Channel channel);

    /**
     * get message by future
     *
     * @param future future of the asynchronous call
     * @return MessageWrapper
     * @throws RPCException RPCException
     */
    MessageWrapper getAsyncCallResult(InvokerFuture<MessageWrapper> future) throws RPCException;

    /**
     * send a message by invoker, and not wait response
     * @param msgWrapper message
     * @param channel channel
     */
    void asyncCall(MessageWrapper msgWrapper, Channel channel);
}

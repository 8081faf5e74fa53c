package com.huawei.middleware.dtm.rpc.api;

import com.huawei.middleware.dtm.common.exception.RPCException;
import com.huawei.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.middleware.dtm.rpc.Invoker.InvokerFuture;

import io.netty.channel.Channel;

/**
 * Invoker Interface
 */
public interface IInvoker {

    /**
     * synchronized call and will response in default timeout period
     *
     * @param messageWrapper message sent
     * @param channel channel connected with remote server
     * @return message returned by remote
     */
    MessageWrapper syncCall(MessageWrapper messageWrapper, Channel channel) throws RPCException;

    /**
     * synchronized call and will response in specified timeout period
     *
     * @param messageWrapper message sent
     * @param channel channel connected with remote server
     * @param timeout expected response time
     * @return message returned by remote
     */
    MessageWrapper syncCall(MessageWrapper messageWrapper, Channel channel, long timeout) throws RPCException;

    /**
     * async call
     *
     * @param message message sent
     * @param channel channel connected to remote server
     * @return future,can get result by call get() method of InvokerFuture
     */
    InvokerFuture asyncCallFuture(MessageWrapper message, Channel channel);

    /**
     * async call without waiting for a response
     *
     * @param messageWrapper message sent
     * @param channel channel connected to remote server
     */
    void asyncCall(MessageWrapper messageWrapper, Channel channel);
}

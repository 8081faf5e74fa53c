package com.huawei.fusionstage.middleware.dtm.rpc.api.proxy.impl;

import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.common.proxy.IBaseProxy;
import com.huawei.fusionstage.middleware.dtm.rpc.InvokerProxy;
import com.huawei.fusionstage.middleware.dtm.rpc.invoker.InvokerFuture;

import io.netty.channel.Channel;

/**
 * Base class for server-side and client-side proxies.
 * Implement common functions of both server and client.
 */
public abstract class AbstractProxyBase implements IBaseProxy<Channel> {

    /**
     * Handles a received reply message.
     * The reply message contains the request ID of the original request.
     * The pending future of the original request is removed from the pending RPC map by that ID
     * and, if present, completed with the reply.
     *
     * @param messageWrapper Response message received
     */
    @Override
    public void handleResponse(MessageWrapper messageWrapper) {
        // Removing rather than reading the entry means each future completes at most once. A reply
        // with no pending entry, such as a duplicate, is ignored.
        InvokerFuture<MessageWrapper> future =
                InvokerProxy.getSingleInstance().getPendingRpcMap().remove(messageWrapper.getInvokeId());
        if (future != null) {
            future.runFinish(messageWrapper);
        }
    }

}

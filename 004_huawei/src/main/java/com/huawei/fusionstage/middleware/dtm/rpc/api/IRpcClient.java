package com.huawei.fusionstage.middleware.dtm.rpc.api;

import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.common.proxy.IClientProxy;

import io.netty.channel.Channel;
import io.netty.channel.SimpleChannelInboundHandler;

import java.net.InetSocketAddress;

/**
 * Client side of the RPC transport. Both connectToServer overloads return the open channel, or
 * null if the connection fails. The second overload takes the inbound handler directly instead of
 * building one from a client proxy.
 */
public interface IRpcClient {
    /**
     * Connect to server
     *
     * @param inetSocketAddress socket address
     * @param clientProxy client side proxy
     * @return if channel is not null means connect to the server successfully, else connect failed
     * @throws Exception Exception
     */
    Channel connectToServer(InetSocketAddress inetSocketAddress, IClientProxy<Channel> clientProxy) throws Exception;

    /**
     * Connect to server
     *
     * @param inetSocketAddress socket address
     * @param channelInboundHandler ChannelHandler
     * @return if channel is not null means connect to the server successfully, else connect failed
     * @throws Exception Exception
     */
    Channel connectToServer(InetSocketAddress inetSocketAddress,
            SimpleChannelInboundHandler<MessageWrapper> channelInboundHandler) throws Exception;

    /**
     * shutdown the channel
     */
    void closeConnection();
}

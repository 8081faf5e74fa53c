package com.huawei.middleware.dtm.rpc.api;

import io.netty.channel.Channel;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * NettyClient wrapper class to connect server
 */
public interface IClient {

    /**
     * connect to address
     *
     * @param address         server address
     * @param channels        channels map cache in client
     * @param channelList     channels list cache in client
     * @param reactor         executor running the handlers of inbound messages
     * @param clientRunner the runner class which handles inbound messages that are not responses
     * @param lock         used for clean and read active channels list
     * @return netty channel
     */
    Channel connectToServer(InetSocketAddress address,
                            Map<String, Channel> channels,
                            List<Channel> channelList,
                            ExecutorService reactor,
                            Class<? extends Runnable> clientRunner,
                            ReentrantReadWriteLock lock) throws Throwable;

    void closeConnection();
}

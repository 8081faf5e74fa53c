package com.huawei.fusionstage.middleware.dtm.rpc.api;

import io.netty.channel.Channel;

/**
 * Checks one channel's liveness using the time of its last heartbeat and the current time.
 */
public interface IHeartBeatChecker {

    /**
     * Check whether the client and the server are connected and the connection is healthy.
     * @param channel channel
     * @param lastHeartbeatTime Last heartbeat time point
     * @param now current time point
     */
    void checkHeartBeatContent(Channel channel, long lastHeartbeatTime, long now);
}

/*
 * Base for server-side proxies, adding the reaction to a channel that stopped sending heartbeats:
 * it logs a warning and closes that channel.
 */
package com.huawei.fusionstage.middleware.dtm.rpc.api.proxy.impl;

import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.proxy.IServerProxy;

import io.netty.channel.Channel;

import java.lang.invoke.MethodHandles;

import org.slf4j.Logger;

/**
 * The server-side agent base class.
 * Implement the common functions of the server side.
 */
public abstract class AbstractServerProxyBase extends AbstractProxyBase implements IServerProxy<Channel> {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    @Override
    public void handleNoHeartbeatChannel(Channel channel) {
        LOGGER.warn("Force to close connection of channel: {} case no heartbeat.", channel);
        // Netty's close is asynchronous; it returns a future before the channel is fully closed.
        channel.close();
    }
}

package com.huawei.fusionstage.middleware.dtm.rpc;

import com.huawei.fusionstage.middleware.dtm.rpc.api.proxy.impl.AbstractClientProxyBase;

import io.netty.channel.Channel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A client proxy as a caller writes it: registers as "client-1", keeps the config it is given and
 * runs commands ("fail" fails).
 */
public class TestClientProxy extends AbstractClientProxyBase {
    public final BlockingQueue<String> configs = new LinkedBlockingQueue<>();

    @Override
    public byte[] buildRegisterData() {
        return "client-1".getBytes();
    }

    @Override
    public void refreshAllData(Channel channel, String payload) {
        if (channel != null) {
            configs.add(payload);
        }
    }

    @Override
    public String executeCommand(String command) {
        if ("fail".equals(command)) {
            throw new IllegalStateException("command failed");
        }
        return "done " + command;
    }

    /**
     * Stops reconnecting and closes the channel.
     */
    public void close() {
        clientProxyReConnector.shutdownNow();
        if (serverChannel != null) {
            serverChannel.close();
        }
    }
}

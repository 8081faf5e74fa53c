/*
 * Keeps one client channel to a server. registerToServer opens a Netty connection, sends a
 * register event synchronously and passes the reply text, or null on failure, to refreshAllData.
 * startRegisterConnectorRunner registers at startup and calls loadCacheConfig when registration
 * fails or when "use-cache" is "on". In the second case it then schedules a once-a-second task
 * that re-registers whenever the channel is down. The result is stored in the shared volatile
 * serverChannel, which both send methods read and refuse to use unless it is active.
 */
package com.huawei.fusionstage.middleware.dtm.rpc.api.proxy.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.exception.ConfigException;
import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.exception.RPCException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.protocol.MessageBuilder;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.MessageHeader;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.StatusCode;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.ConfigurationUpdateEvent;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.response.Response;
import com.huawei.fusionstage.middleware.dtm.common.proxy.IClientProxy;
import com.huawei.fusionstage.middleware.dtm.common.util.NetAddressUtils;
import com.huawei.fusionstage.middleware.dtm.common.util.StackTraceUtil;
import com.huawei.fusionstage.middleware.dtm.common.util.TimeWaitUtils;
import com.huawei.fusionstage.middleware.dtm.rpc.HeartBeat;
import com.huawei.fusionstage.middleware.dtm.rpc.InvokerProxy;
import com.huawei.fusionstage.middleware.dtm.rpc.NettyClient;
import com.huawei.fusionstage.middleware.dtm.rpc.api.IInvoker;
import com.huawei.fusionstage.middleware.dtm.rpc.exception.ChannelDisconnectedException;
import com.huawei.fusionstage.middleware.dtm.rpc.handler.GeneralCommandRunner;
import com.huawei.fusionstage.middleware.dtm.rpc.handler.NettyClientProxyActionHandler;

import io.netty.channel.Channel;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.lang.invoke.MethodHandles;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * The client-side proxy base class.
 * Implement common functions on the client side.
 */
public abstract class AbstractClientProxyBase extends AbstractProxyBase implements IClientProxy<Channel> {
    /**
     * Surrogate in singleton mode.
     */
    protected static final IInvoker INVOKER_PROXY = InvokerProxy.getSingleInstance();

    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Allows up to 10 threads and 10 queued commands. Under the pool's default abort policy, a
     * further command throws RejectedExecutionException inside handleRequest, where it is caught
     * and logged, so that command is dropped.
     */
    private static final ExecutorService GENERAL_COMMAND_EXECUTOR =
            new ThreadPoolExecutor(3, 10, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(10),
                    new DefaultThreadFactory("dtm-general-command-Handler"));

    /**
     * This is one thread per proxy instance, so re-registration attempts for this proxy never
     * overlap.
     */
    protected final ScheduledExecutorService clientProxyReConnector =
            Executors.newSingleThreadScheduledExecutor(new DefaultThreadFactory("dtm-client-proxy-re-connector"));

    // Number of failures skipped between two logged errors.
    protected static final int LOG_COUNT_DEFAULT = 10;

    // Channel to the server.
    protected volatile Channel serverChannel = null;

    // The original address of the server.
    protected String serverPropertyAddress = "";

    // Number of logs left.
    protected int connectLogCount = 0;

    /**
     * Throttles registerToServer errors. It starts at 0 and is pre-decremented, so the first
     * failure logs (--0 gives -1), then it resets to 10 and the next 10 failures are silent: logs
     * appear on the 1st, 12th and 23rd failure.
     */
    private int registerLogCount = 0;

    /**
     * Setting up the Server Address
     *
     * @param remoteHost server address
     */
    public void setRemoteHost(String remoteHost) {
        this.serverPropertyAddress = remoteHost;
    }

    /**
     * Returns the remote address of the server.
     * If the server socket is available, the value is returned. Otherwise an empty string is returned.
     *
     * @return the remote address of the server.
     */
    public String getRemoteAddress() {
        return isConnected() ? serverChannel.remoteAddress().toString() : "";
    }

    /**
     * Test whether the socket is connected to the server.
     *
     * @return true if the socket is connected
     */
    public boolean isConnected() {
        return serverChannel != null && serverChannel.isActive();
    }

    /**
     * Send messages to the server.
     * If the server channel is available, the message is sent. Otherwise, an exception is raised.
     *
     * @param messageWrapper the message.
     */
    public void sendMessageToServer(MessageWrapper messageWrapper) {
        if (isConnected()) {
            // Fire-and-forget: no reply is awaited, unlike syncSendMessageToServer.
            INVOKER_PROXY.asyncCall(messageWrapper, this.serverChannel);
        } else {
            throw new ChannelDisconnectedException("channel : " + this.serverPropertyAddress + " : "
                    + this.serverChannel + " is disconnected.");
        }
    }

    /**
     * Sends a heartbeat message to the server.
     *
     * @param channel channel
     */
    @Override
    public void sendHeartBeat(Channel channel) {
        channel.writeAndFlush(HeartBeat.heartbeatContent());
    }

    /**
     * Processing server messages
     *
     * @param channel channel
     * @param message message
     */
    @Override
    public void handleRequest(Channel channel, MessageWrapper message) {
        try {
            // Only general commands are moved to the executor; config updates are parsed and
            // applied on the thread that delivered the message.
            switch (message.getMessageCode()) {
                case MessageHeader.CONFIG_UPDATE_EVENT:
                    ConfigurationUpdateEvent configUpdateEvent =
                            ConfigurationUpdateEvent.parseFrom(message.getMessageBytes());
                    refreshAllData(channel, configUpdateEvent.getConfigData());
                    break;
                case MessageHeader.GENERAL_COMMAND_EVENT:
                    GENERAL_COMMAND_EXECUTOR.execute(new GeneralCommandRunner(this, channel, message));
                    break;
                default:
                    // Unknown codes still get a reply built with the request's invoke id, so the
                    // sender receives a response matched to its request.
                    Response response = Response.newBuilder()
                            .setStatusCode(StatusCode.INVALID_MESSAGE_TYPE)
                            .setMessage("Invalid message type.")
                            .build();
                    MessageWrapper messageWrapper = MessageBuilder
                            .responseMsgWrapperBuild(message.getInvokeId(),
                                    MessageHeader.RESPONSE, response.toByteArray());
                    INVOKER_PROXY.asyncCall(messageWrapper, channel);
                    break;
            }
        } catch (Throwable throwable) {
            // Catches everything, including parse errors and executor rejection, so a bad message
            // never propagates to the caller.
            LOGGER.error("Handle request failed,error message:{} ", StackTraceUtil.traceStackMessage(throwable));
        }
    }

    /**
     * Returns the registered channel, or null on any failure. A non-SUCCESS reply passes the
     * server's message to refreshAllData with a null channel, while an exception passes null for
     * both.
     */
    @Override
    public Channel registerToServer(String serverAddress) {
        NettyClient client = new NettyClient();
        Channel channel;
        try {
            InetSocketAddress socketAddress = NetAddressUtils.toInetSocketAddress(serverAddress);
            channel = client.connectToServer(socketAddress, new NettyClientProxyActionHandler(this));
            MessageWrapper retMessage = INVOKER_PROXY.syncCall(
                    MessageBuilder.eventMsgWrapperBuild(
                            MessageHeader.REGISTER_EVENT, buildRegisterData()), channel);
            Response responseMsg = Response.parseFrom(retMessage.getMessageBytes());
            if (responseMsg.getStatusCode() == StatusCode.SUCCESS) {
                LOGGER.info("Register to server {} success.", serverAddress);
                refreshAllData(channel, responseMsg.getMessage());
            } else {
                LOGGER.error("Register to server {} failed, error message: {}",
                        serverAddress, responseMsg.getMessage());
                // On a rejected registration the connection is torn down and null is returned, so
                // isConnected stays false and the reconnect task tries again.
                client.closeConnection();
                channel.close();
                channel = null;
                refreshAllData(null, responseMsg.getMessage());
            }
        } catch (Throwable throwable) {
            if (--this.registerLogCount < 0) {
                LOGGER.error("Connect to {}:{} failed. error message: {}",
                        this.serverPropertyAddress, serverAddress, StackTraceUtil.traceStackMessage(throwable));
                this.registerLogCount = LOG_COUNT_DEFAULT;
            }
            client.closeConnection();
            channel = null;
            refreshAllData(null, null);
        }
        return channel;
    }

    public void startRegisterConnectorRunner(String remoteServerAddress) throws PropertiesInvalidException {
        // With "use-cache" set to "on" (any case), no connection is attempted and no reconnect
        // task is scheduled.
        if (PropertiesUtils.getStringProperty("use-cache", "off").equalsIgnoreCase("on")) {
            loadCacheConfig();
            return;
        } else {
            this.serverPropertyAddress = remoteServerAddress;
            // Loops until registration succeeds or loadCacheConfig completes without
            // ConfigException. Each ConfigException waits "retry-register-interval" ms (default
            // 5000) before retrying, so with neither a server nor a usable config this call blocks
            // indefinitely.
            while (true) {
                this.serverChannel = registerToServer(remoteServerAddress);
                if (!isConnected()) {
                    LOGGER.warn("Connect to {} : {} failed.", remoteServerAddress);
                    try {
                        loadCacheConfig();
                    } catch (ConfigException e) {
                        LOGGER.warn("load cache config failed, error message: {}", e.getMessage());
                        TimeWaitUtils.waitForAWhile(
                                PropertiesUtils.getIntegerProperty("retry-register-interval", 5000));
                        continue;
                    }
                }
                // Reached when connected, and also when loadCacheConfig succeeded while still
                // disconnected; in that case the reconnect task keeps trying.
                break;
            }
        }
        addToReconnectRunner();
    }

    private void addToReconnectRunner() {
        // Starts immediately and reruns 1000 ms after each run ends. Catching Throwable matters
        // because an exception escaping a scheduleWithFixedDelay task cancels all later runs.
        clientProxyReConnector.scheduleWithFixedDelay(() -> {
            try {
                // Does nothing while connected, so a healthy channel is never replaced.
                if (!isConnected()) {
                    serverChannel = registerToServer(serverPropertyAddress);
                    if (isConnected()) {
                        LOGGER.info("Retry register to {}success.", serverPropertyAddress);
                    } else if (connectLogCount-- < 0) {
                        LOGGER.error("Retry register to {}:{} failed. retrying...", serverPropertyAddress);
                        connectLogCount = LOG_COUNT_DEFAULT;
                    }
                }
            } catch (Throwable throwable) {
                LOGGER.error("Register to {} : {} failed, retrying...", serverPropertyAddress);
            }
        }, 0L, 1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Blocks for the reply and parses its bytes as a Response; a missing channel is reported as a
     * checked RPCException.
     */
    public Response syncSendMessageToServer(MessageWrapper messageWrapper)
            throws RPCException, InvalidProtocolBufferException {
        if (isConnected()) {
            MessageWrapper retMessage = INVOKER_PROXY.syncCall(messageWrapper, this.serverChannel);
            return Response.parseFrom(retMessage.getMessageBytes());
        } else {
            // Reached only when not connected, so getRemoteAddress yields an empty string here.
            throw new RPCException("server channel: " + getRemoteAddress() + " is not available.");
        }
    }
}

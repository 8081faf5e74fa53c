/*
 * Serves as the peer end of the RPC link for tests. Each request is decoded by message code,
 * recorded as text in received, and answered through reply, which sends a Response asynchronously
 * on the same channel with the request's invoke id. Traffic in the other direction goes through
 * push, which sends an event synchronously on lastChannel, so handleChannelActive must have run
 * for a client first. The test thread and the handler threads share received, lastChannel and
 * statusCode, so the test can poll what arrived and change what later status and command replies
 * report.
 */
package com.huawei.fusionstage.middleware.dtm.rpc;

import com.google.protobuf.InvalidProtocolBufferException;
import com.huawei.fusionstage.middleware.dtm.common.protocol.MessageBuilder;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.CommonCommandEvent;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.ConfigurationUpdateEvent;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.response.Response;
import com.huawei.fusionstage.middleware.dtm.rpc.api.proxy.impl.AbstractServerProxyBase;

import io.netty.channel.Channel;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The service centre as the caller's peer: answers register (2) with its config, status (4) and
 * command (6) with {@link #statusCode}; other codes get no answer. Received payloads are kept as
 * "code:payload".
 */
public class ScServerProxy extends AbstractServerProxyBase {
    /**
     * Unbounded, so handler threads add without blocking while the test thread polls with a
     * timeout.
     */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    /**
     * Written by the connection handler and read by push on another thread, hence volatile; each
     * new connection replaces it, so push reaches only the most recent client.
     */
    public volatile Channel lastChannel;

    /**
     * Read on each code 4 or 6 request, so setting it affects only replies sent afterwards;
     * register replies always use 200.
     */
    public volatile int statusCode = 200;

    private final String config;

    public ScServerProxy(String config) {
        this.config = config;
    }

    /**
     * Starts a server with this proxy on a free loopback port.
     *
     * @return the "host:port" address it listens on
     */
    public String start(NettyServer server) throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; try-with-resources closes the probe
        // socket so startServer can bind that port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        String address = "127.0.0.1:" + port;
        server.startServer("sc", address);
        return address;
    }

    @Override
    public void handleChannelActive(Channel channel) {
        // Until this runs, lastChannel stays null and push has no channel to use.
        lastChannel = channel;
    }

    @Override
    public void handleRequest(Channel channel, MessageWrapper request) {
        try {
            switch (request.getMessageCode()) {
                case 2:
                    // The register body is taken as raw bytes in the platform charset, not parsed
                    // as a protobuf message.
                    received.add("2:" + new String(request.getMessageBytes()));
                    reply(channel, request, 200, config);
                    break;
                case 4:
                    // The payload is recorded before the reply is sent, so anyone who has the
                    // reply can already poll the entry.
                    received.add("4:" + ConfigurationUpdateEvent.parseFrom(request.getMessageBytes()).getConfigData());
                    reply(channel, request, statusCode, "ok");
                    break;
                case 6:
                    received.add("6:" + CommonCommandEvent.parseFrom(request.getMessageBytes()).getCommandData());
                    reply(channel, request, statusCode, "ok");
                    break;
                default:
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            // A malformed body records nothing and sends no reply; the parse error is rethrown
            // unchecked on the handling thread.
            throw new IllegalStateException(e);
        }
    }

    private static void reply(Channel channel, MessageWrapper request, int code, String message) {
        Response response = Response.newBuilder().setStatusCode(code).setMessage(message).build();
        // Message type byte 1 with the request's invoke id marks this as the answer to that
        // request.
        InvokerProxy.getSingleInstance().asyncCall(
            MessageBuilder.responseMsgWrapperBuild(request.getInvokeId(), (byte) 1, response.toByteArray()), channel);
    }

    /**
     * Sends a request to the last connected client and waits for its answer.
     */
    public Response push(int code, byte[] body) throws Exception {
        // The code is narrowed to a byte, so only 0 to 127 pass unchanged; for example 200 becomes
        // -56.
        MessageWrapper ret = InvokerProxy.getSingleInstance()
            .syncCall(MessageBuilder.eventMsgWrapperBuild((byte) code, body), lastChannel);
        // The answer body must be a serialized Response, or parseFrom throws
        // InvalidProtocolBufferException.
        return Response.parseFrom(ret.getMessageBytes());
    }
}

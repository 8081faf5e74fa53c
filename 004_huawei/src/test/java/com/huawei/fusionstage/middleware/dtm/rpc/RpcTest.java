/*
 * Tests the RPC layer end to end over loopback. Before each test a fresh server proxy and Netty
 * server are started, and the returned address is the one the client connects to. After each test
 * the client is closed, the server is stopped and the properties are cleared, so TLS settings from
 * one test do not carry into the next. The tests cover registration, sync calls and timeouts, TLS,
 * pushes from the server, the decoder's size limit and idle-channel handling.
 */
package com.huawei.fusionstage.middleware.dtm.rpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.fusionstage.middleware.dtm.common.configuration.DTMCommonConfiguration;
import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.configuration.properties.BaseProperties;
import com.huawei.fusionstage.middleware.dtm.common.exception.RPCException;
import com.huawei.fusionstage.middleware.dtm.common.module.DynamicModuleLoaderUtil;
import com.huawei.fusionstage.middleware.dtm.common.protocol.MessageBuilder;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.CommonCommandEvent;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.ConfigurationUpdateEvent;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.response.Response;
import com.huawei.fusionstage.middleware.dtm.common.util.NetAddressUtils;
import com.huawei.fusionstage.middleware.dtm.rpc.consumer.MessageSendRunner;
import com.huawei.fusionstage.middleware.dtm.rpc.handler.MessageDecoderHandler;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.ssl.util.SelfSignedCertificate;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RpcTest {
    /**
     * The string the server proxy gives a client on registration, which the tests expect back on
     * the client's config queue.
     */
    private final ScServerProxy serverProxy = new ScServerProxy("server-config");

    private final NettyServer server = new NettyServer(serverProxy);

    private final TestClientProxy client = new TestClientProxy();

    /**
     * Set again for each test, and replaced when the TLS test restarts the server.
     */
    private String address;

    @BeforeEach
    void startServer() throws Exception {
        address = serverProxy.start(server);
    }

    @AfterEach
    void stop() {
        client.close();
        server.stopServer();
        PropertiesUtils.setProperties(null);
    }

    /**
     * Serializes a CommonCommandEvent holding the given text, for use as a message body.
     */
    private static byte[] command(String command) {
        return CommonCommandEvent.newBuilder().setCommandData(command).build().toByteArray();
    }

    @Test
    void serverStartsAndStops() throws Exception {
        assertTrue(server.isActive());
        // The port is parsed from the address the server proxy returned, so a plain socket can
        // connect to it.
        try (Socket socket = new Socket("127.0.0.1", NetAddressUtils.toInetSocketAddress(address).getPort())) {
            assertTrue(socket.isConnected());
        }
        server.stopServer();
        assertFalse(server.isActive());
    }

    @Test
    void clientRegistersAndGetsServerConfig() throws Exception {
        client.startRegisterConnectorRunner(address);
        assertTrue(client.isConnected());
        assertEquals("server-config", client.configs.poll(5, TimeUnit.SECONDS));
        // The server proxy records the registering client; the expected string is what it is asked
        // to record for this one.
        assertEquals("2:client-1", serverProxy.received.poll(5, TimeUnit.SECONDS));
    }

    @Test
    void syncCallGetsReplyAndSilentPeerTimesOut() throws Exception {
        client.startRegisterConnectorRunner(address);
        assertEquals(200, client.syncSendMessageToServer(
            MessageBuilder.eventMsgWrapperBuild((byte) 6, command("ping"))).getStatusCode());
        // The RPC timeout is lowered so the unanswered call fails quickly, and the finally block
        // restores the value the other tests run with.
        DTMCommonConfiguration.getSingleInstance().setRpcTimeout(300);
        try {
            // code 5 is not answered by the peer
            assertThrows(RPCException.class, () -> client.syncSendMessageToServer(
                MessageBuilder.eventMsgWrapperBuild((byte) 5, command("ping"))));
        } finally {
            DTMCommonConfiguration.getSingleInstance().setRpcTimeout(10000L);
        }
    }

    @Test
    void syncCallRunsOverTlsWhenSwitchedOn(@TempDir Path dir) throws Exception {
        SelfSignedCertificate cert = new SelfSignedCertificate();
        // The CA file is the server's own self-signed certificate, so the client can verify the
        // server only through that file.
        Path ca = Files.copy(cert.certificate().toPath(), dir.resolve("ca.pem"));
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("server", cert.key(), "secret".toCharArray(), new Certificate[] {cert.cert()});
        // Runs only after the certificate file has been copied and the key has been stored in the
        // keystore.
        cert.delete();
        Path p12 = dir.resolve("server.p12");
        try (OutputStream out = Files.newOutputStream(p12)) {
            store.store(out, "secret".toCharArray());
        }
        // the default ISecurity Base64-decodes the password
        Path file = Files.write(dir.resolve("tls.properties"), ("rpc-ssl-switch=on\nrpc-server-cert-file=" + p12
            + "\nrpc-server-ca-cert-file=" + ca + "\nrpc-server-encrypted-password="
            + Base64.getEncoder().encodeToString("secret".getBytes()) + "\n").getBytes());
        // The loader reloads its modules after the TLS properties are set, and the server is
        // restarted so that it comes up with TLS on.
        PropertiesUtils.setProperties(new BaseProperties(file.toString(), () -> { }));
        DynamicModuleLoaderUtil.clearCache();
        DynamicModuleLoaderUtil.updateAllDynamicModules();
        server.stopServer();
        address = serverProxy.start(server);

        // with no CA file the client checks the server against the JDK's trusted CAs, so a
        // self-signed server is refused
        PropertiesUtils.modifyConfiguration("rpc-server-ca-cert-file", "");
        DTMCommonConfiguration.getSingleInstance().setRpcTimeout(1000);
        try {
            // A refused handshake is expected to make registerToServer return null rather than
            // throw; the short timeout limits the wait.
            assertNull(client.registerToServer(address));
        } finally {
            DTMCommonConfiguration.getSingleInstance().setRpcTimeout(10000L);
            PropertiesUtils.modifyConfiguration("rpc-server-ca-cert-file", ca.toString());
        }
        // With the CA file restored, registration and a sync call succeed over TLS.
        client.startRegisterConnectorRunner(address);
        assertEquals(200, client.syncSendMessageToServer(
            MessageBuilder.eventMsgWrapperBuild((byte) 6, command("ping"))).getStatusCode());
        // The server channel's pipeline holds an SslHandler, which shows the call went over TLS.
        assertNotNull(serverProxy.lastChannel.pipeline().get(SslHandler.class));
    }

    @Test
    void serverPushesConfigAndCommands() throws Exception {
        client.startRegisterConnectorRunner(address);
        assertEquals("server-config", client.configs.poll(5, TimeUnit.SECONDS));

        // Code 3 carrying a ConfigurationUpdateEvent is sent one way on the channel the server
        // proxy last recorded, and the client queues the new config.
        InvokerProxy.getSingleInstance().asyncCall(MessageBuilder.eventMsgWrapperBuild((byte) 3,
            ConfigurationUpdateEvent.newBuilder().setConfigData("new-config").build().toByteArray()),
            serverProxy.lastChannel);
        assertEquals("new-config", client.configs.poll(5, TimeUnit.SECONDS));

        Response response = serverProxy.push(6, command("run"));
        assertEquals(200, response.getStatusCode());
        assertEquals("done run", response.getMessage());
        // The client is expected to answer the command "fail" with 403 and the unhandled code 9
        // with 401.
        assertEquals(403, serverProxy.push(6, command("fail")).getStatusCode());
        assertEquals(401, serverProxy.push(9, command("run")).getStatusCode());
    }

    @Test
    void oversizedBodyIsRefusedAndInterruptedSenderStops() throws Exception {
        EmbeddedChannel channel = new EmbeddedChannel(new MessageDecoderHandler());
        // The last field, 16 MiB plus one, is a body length the decoder refuses, so it closes the
        // channel before any body arrives.
        channel.writeInbound(Unpooled.buffer().writeShort(-17730).writeByte(6).writeLong(1L)
            .writeInt(16 * 1024 * 1024 + 1));
        assertFalse(channel.isOpen());

        // MessageSendRunner must end when interrupted; join waits up to 2 s for it.
        Thread sender = new Thread(new MessageSendRunner());
        sender.start();
        TimeUnit.MILLISECONDS.sleep(200);
        sender.interrupt();
        sender.join(2000);
        assertFalse(sender.isAlive());
    }

    @Test
    void silentClientIsClosedAndActiveClientKeepsChannel() throws Exception {
        client.startRegisterConnectorRunner(address);
        // A raw client that never registers and never sends, with a handler that drops every
        // message.
        NettyClient silent = new NettyClient();
        try {
            Channel channel = silent.connectToServer(NetAddressUtils.toInetSocketAddress(address),
                new SimpleChannelInboundHandler<MessageWrapper>() {
                    @Override
                    protected void channelRead0(ChannelHandlerContext ctx, MessageWrapper msg) {
                    }
                });
            // the server closes a channel that stays read-idle for 10 s
            assertTrue(channel.closeFuture().await(14, TimeUnit.SECONDS));
            // The registered client is expected to stay connected over the same wait.
            assertTrue(client.isConnected());
        } finally {
            // Closes the silent client's connection even when an assertion fails.
            silent.closeConnection();
        }
    }
}

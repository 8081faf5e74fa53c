/*
 * Opens outgoing TCP connections whose pipeline frames messages with the shared decoder and
 * encoder and hands decoded MessageWrapper objects to a caller-supplied handler. Every connection
 * runs on one NIO event loop group created in the constructor. closeConnection shuts that group
 * down, which ends all of its connections, and no later connect can use it. When the
 * rpc-ssl-switch property is "on", each connectToServer call rebuilds the TLS context from
 * properties before connecting.
 */
package com.huawei.fusionstage.middleware.dtm.rpc;

import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.common.proxy.IClientProxy;
import com.huawei.fusionstage.middleware.dtm.common.util.StringUtils;
import com.huawei.fusionstage.middleware.dtm.rpc.api.IRpcClient;
import com.huawei.fusionstage.middleware.dtm.rpc.handler.MessageDecoderHandler;
import com.huawei.fusionstage.middleware.dtm.rpc.handler.MessageEncoderHandler;
import com.huawei.fusionstage.middleware.dtm.rpc.handler.NettyClientProxyActionHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.ssl.ClientAuth;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.ssl.SupportedCipherSuiteFilter;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLEngine;

import org.slf4j.Logger;

/**
 * Netty Client<br>
 *
 **/
public class NettyClient implements IRpcClient {

    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private final NioEventLoopGroup nioEventLoopGroup;

    // ssl 连接初始化
    private SslContext sslCtx = null;

    public NettyClient() {
        // Creates one event loop thread per available processor. The true flag makes them daemon
        // threads, so they do not keep the JVM alive.
        nioEventLoopGroup =
            new NioEventLoopGroup(Runtime.getRuntime().availableProcessors(),
                new DefaultThreadFactory("NettyClientWorker", true));
    }

    @Override
    public Channel connectToServer(InetSocketAddress socketAddress,
        SimpleChannelInboundHandler<MessageWrapper> action) throws Exception {
        // Any value other than "on", in any letter case, leaves TLS off; in that case sslCtx is
        // not assigned here.
        if (PropertiesUtils.getStringProperty("rpc-ssl-switch", "off")
            .equalsIgnoreCase("on")) {
            // Cipher names come from a comma-separated property. SupportedCipherSuiteFilter then
            // drops any that the TLS engine cannot use.
            List<String> rpcCiphers = Arrays
                .asList(PropertiesUtils
                    .getStringProperty("rpc-cipher-suite",
                        "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256").split(","));
            String caCertPath = PropertiesUtils.getStringProperty("rpc-server-ca-cert-file");
            SslContextBuilder sslCtxBuilder;
            // 未配置CA证书时使用JDK默认信任的CA证书校验服务端证书
            if (StringUtils.isBlank(caCertPath)) {
                sslCtxBuilder = SslContextBuilder.forClient();
            } else {
                sslCtxBuilder = SslContextBuilder.forClient().trustManager(
                    new File(PropertiesUtils.assertHasStringProperty("rpc-server-ca-cert-file")));
            }
            // Only TLSv1.2 is offered, and the server's certificate is checked against the trust
            // set chosen above.
            sslCtx = sslCtxBuilder
                .ciphers(rpcCiphers, SupportedCipherSuiteFilter.INSTANCE)
                .protocols("TLSv1.2").clientAuth(ClientAuth.NONE).build();
        }
        Bootstrap b = new Bootstrap();
        // Turns on socket keep-alive and turns off the Nagle delay; buffers come from the pooled
        // allocator.
        b.group(nioEventLoopGroup).option(ChannelOption.SO_KEEPALIVE, true).option(ChannelOption.TCP_NODELAY, true)
            .option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT).channel(NioSocketChannel.class);
        b.handler(new ChannelInitializer() {

            @Override
            protected void initChannel(Channel ch) throws Exception {
                ChannelPipeline pipeline = ch.pipeline();
                if (sslCtx != null) {
                    SSLEngine engine = sslCtx.newEngine(ch.alloc());
                    engine.setUseClientMode(true);
                    // addFirst puts TLS ahead of every other handler, so the decoder sees only
                    // decrypted bytes.
                    pipeline.addFirst("SSL", new SslHandler(engine));
                }
                // Fires a writer-idle event after 4 seconds without a write, and the handlers
                // further along must deal with it. The same action instance is added to the
                // channel built by this call.
                pipeline.addLast(new IdleStateHandler(0, 4, 0, TimeUnit.SECONDS))
                    .addLast(new MessageDecoderHandler()).addLast(new MessageEncoderHandler())
                    // 具体处理数据类型的handler
                    .addLast(action);
            }
        });
        // Blocks until the connection succeeds or fails; a failed connect is thrown to the caller.
        ChannelFuture channelFuture = b.connect(socketAddress).sync();
        return channelFuture.channel();
    }

    @Override
    public Channel connectToServer(InetSocketAddress serverAddress, IClientProxy<Channel> clientProxy) throws Exception {
        // Wraps the proxy in a new NettyClientProxyActionHandler and connects through the overload
        // above.
        return this.connectToServer(serverAddress, new NettyClientProxyActionHandler(clientProxy));
    }

    @Override
    public void closeConnection() {
        // 关闭客户端后监听连接的线程也会自动停止
        if (nioEventLoopGroup != null) {
            LOGGER.debug("Close client connection.");
            try {
                // Waits for the shutdown to finish. An interrupt while waiting is logged and not
                // rethrown.
                nioEventLoopGroup.shutdownGracefully().sync();
            } catch (InterruptedException e) {
                LOGGER.debug("Close client connection failed,ignore it.");
            }
        }
    }
}

/*
 * Runs the RPC listening endpoint. startServer reads optional TLS settings, builds a boss and a
 * worker NIO event loop group, and binds the address. Each accepted connection gets a pipeline of
 * optional TLS, a read-idle timer, the message decoder and encoder, and a handler that passes
 * messages to the server proxy given at construction. A failure after the TLS step calls
 * stopServer and rethrows. isActive is true only between a successful bind and the next
 * stopServer, which asks both groups to shut down without waiting for them.
 */
package com.huawei.fusionstage.middleware.dtm.rpc;

import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.exception.ShouldNeverHappenException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.module.DynamicModuleLoaderUtil;
import com.huawei.fusionstage.middleware.dtm.common.module.security.ISecurity;
import com.huawei.fusionstage.middleware.dtm.common.proxy.IServerProxy;
import com.huawei.fusionstage.middleware.dtm.common.util.NetAddressUtils;
import com.huawei.fusionstage.middleware.dtm.common.util.StringUtils;
import com.huawei.fusionstage.middleware.dtm.rpc.api.IHeartBeatChecker;
import com.huawei.fusionstage.middleware.dtm.rpc.api.IRpcServer;
import com.huawei.fusionstage.middleware.dtm.rpc.handler.MessageDecoderHandler;
import com.huawei.fusionstage.middleware.dtm.rpc.handler.MessageEncoderHandler;
import com.huawei.fusionstage.middleware.dtm.rpc.handler.NettyServerProxyActionHandler;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.ssl.ClientAuth;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.ssl.SupportedCipherSuiteFilter;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLEngine;

import org.slf4j.Logger;

/**
 * Netty Server<br>
 *
 **/
public class NettyServer implements IRpcServer {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private ServerBootstrap bootstrap;
    private IServerProxy<Channel> serverProxy;

    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;

    // ssl初始化
    private SslContext sslCtx = null;

    /**
     * Volatile so that a thread polling isActive sees the value set by the thread that started or
     * stopped the server.
     */
    private volatile boolean isActive = false;

    public NettyServer(IServerProxy<Channel> serverProxy) {
        this.serverProxy = serverProxy;
    }

    /**
     * Fills sslCtx from properties when rpc-ssl-switch is "on", ignoring letter case. Otherwise
     * sslCtx keeps its current value, which is null on a new server.
     */
    private void processSsl() throws Exception {
        if (PropertiesUtils.getStringProperty("rpc-ssl-switch", "off")
            .equalsIgnoreCase("on")) {
            List<String> rpcCiphers = Arrays.asList(PropertiesUtils.getStringProperty("rpc-cipher-suite",
                    "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256").split(","));
            // Once TLS is on, the server certificate, CA certificate and encrypted password
            // properties are all required.
            String rpcServerCertPath =
                PropertiesUtils.assertHasStringProperty("rpc-server-cert-file");
            String rpcServerCaCertPath =
                PropertiesUtils.assertHasStringProperty("rpc-server-ca-cert-file");
            String rpcServerPassword =
                PropertiesUtils.assertHasStringProperty("rpc-server-encrypted-password");

            // The stored password is decrypted by the loaded ISecurity module and then used both
            // for the key store and for the private key.
            String rpcServerPass = DynamicModuleLoaderUtil.getDynamicModuleSingleton(ISecurity.class)
                .decrypt(rpcServerPassword);

            SslContextBuilder sslCtxBuilder;
            // PKCS12格式证书通过KeyStore加载
            if (rpcServerCertPath.endsWith(".p12")) {
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(rpcServerCertPath)) {
                    // The same decrypted password opens the store here and unlocks its keys in
                    // keyManagerFactory.init.
                    keyStore.load(in, rpcServerPass.toCharArray());
                }
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(
                    KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(keyStore, rpcServerPass.toCharArray());
                sslCtxBuilder = SslContextBuilder.forServer(keyManagerFactory);
            } else {
                // Any other file name is treated as a certificate file with a separate private key
                // file, and the key file property then becomes required.
                String rpcServerKeyPath =
                    PropertiesUtils.assertHasStringProperty("rpc-server-key-file");
                sslCtxBuilder = SslContextBuilder.forServer(
                    new File(rpcServerCertPath), new File(rpcServerKeyPath), rpcServerPass);
            }
            // Only TLSv1.2 is allowed. ClientAuth.NONE means clients are not asked for a
            // certificate.
            sslCtx = sslCtxBuilder.trustManager(new File(rpcServerCaCertPath))
                .ciphers(rpcCiphers, SupportedCipherSuiteFilter.INSTANCE)
                .protocols("TLSv1.2").clientAuth(ClientAuth.NONE).build();
        }
    }

    /**
     * 启动Netty
     *
     * @param serverName 服务器名称
     * @param serverAddress 服务器监听地址
     * @param heartbeatChecker 心跳校验器
     * @throws Exception 异常
     */
    @Override
    public void startServer(String serverName, String serverAddress, final IHeartBeatChecker heartbeatChecker) throws Exception {
        // A null or blank address stops here, before any thread or TLS context is created.
        if (StringUtils.isBlank(serverAddress)) {
            throw new ShouldNeverHappenException("Server Address can not be null.");
        } else {
            // Runs outside the try, so a TLS setup error propagates without calling stopServer.
            processSsl();
            try {
                this.bootstrap = new ServerBootstrap();
                // One boss thread accepts connections, and the workers number the processor count
                // plus one. Both thread factories make daemon threads.
                this.bossGroup = new NioEventLoopGroup(1, new DefaultThreadFactory("NettyServerBoss", true));
                this.workerGroup = new NioEventLoopGroup((Runtime.getRuntime().availableProcessors()) + 1,
                    new DefaultThreadFactory("dtm-Server-Workers-Pool", true));

                // Child options apply to each accepted connection: no Nagle delay, address reuse,
                // pooled buffers and TCP keep-alive.
                this.bootstrap.group(bossGroup, workerGroup)
                    .channel(NioServerSocketChannel.class)
                    .childOption(ChannelOption.TCP_NODELAY, Boolean.TRUE)
                    .childOption(ChannelOption.SO_REUSEADDR, Boolean.TRUE)
                    .childOption(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
                    .childOption(ChannelOption.SO_KEEPALIVE, Boolean.TRUE)
                    .childHandler(new ChannelInitializer<NioSocketChannel>() {
                        @Override
                        protected void initChannel(NioSocketChannel ch) throws Exception {
                            ChannelPipeline pipeline = ch.pipeline();
                            // Puts a server-mode TLS engine first in the pipeline, so every later
                            // handler sees plain bytes. Client certificates are not required.
                            if (sslCtx != null) {
                                SSLEngine engine = sslCtx.newEngine(ch.alloc());
                                engine.setUseClientMode(false);
                                engine.setNeedClientAuth(false);
                                pipeline.addFirst("SSL", new SslHandler(engine));
                            }
                            // 从收包pipeline看idleStateHandler要放在解码前面
                            pipeline.addLast(new IdleStateHandler(10, 0, 0, TimeUnit.SECONDS))
                                .addLast(new MessageDecoderHandler(heartbeatChecker))
                                .addLast(new MessageEncoderHandler())
                                .addLast(new NettyServerProxyActionHandler(serverProxy));
                        }
                    });

                // Blocks until the bind succeeds or fails; the bound channel that is returned is
                // not kept.
                this.bootstrap.bind(NetAddressUtils.toInetSocketAddress(serverAddress)).sync().channel();
                LOGGER.info("{} server started on address {} success.", serverName, serverAddress);
                // Set only after the bind has succeeded.
                isActive = true;
            } catch (Throwable e) {
                // Any failure, including an Error, shuts down whatever event loop groups were
                // created and is then rethrown unchanged.
                stopServer();
                throw e;
            }
        }
    }

    @Override
    public void startServer(String serverName, String serverAddress)
        throws Exception {
        // No heartbeat checker is given, so the decoder of each connection gets null.
        startServer(serverName, serverAddress, null);
    }

    @Override
    public void stopServer() {
        // Cleared first, so isActive reports false even if the shutdown below fails.
        isActive = false;
        try {
            if (this.bootstrap != null) {
                // shutdownGracefully only starts the shutdown and is not waited on, so this method
                // returns before the threads end. Errors are logged as warnings.
                this.bossGroup.shutdownGracefully();
            }
            if (this.workerGroup != null) {
                this.workerGroup.shutdownGracefully();
            }
        } catch (Throwable e) {
            LOGGER.warn("stop server failed,error message:{}", e.getMessage());
        }
    }

    @Override
    public boolean isActive() {
        return isActive;
    }
}

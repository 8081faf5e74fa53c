/*
 * Opens TCP connections to a server through Netty and returns the connected channel. One NIO event
 * loop group, with one daemon thread per available processor, serves every connection made through
 * an instance. Each connect reads the rpc-ssl-switch property and builds a client SSL context when
 * it is on. The pipeline then runs optional TLS, an idle-state check, message decoding and
 * encoding, and a client action handler that gets the caller's server map and list, down-action
 * executor, notify class and lock. closeConnection shuts the group down.
 */
package com.huawei.middleware.dtm.rpc;

import com.huawei.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.middleware.dtm.rpc.api.IClient;
import com.huawei.middleware.dtm.rpc.handler.MessageDecoderHandler;
import com.huawei.middleware.dtm.rpc.handler.MessageEncoderHandler;
import com.huawei.middleware.dtm.rpc.handler.NettyClientActionHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.lang.invoke.MethodHandles;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;

public class NettyClient implements IClient {

    private final static Logger logger = DTMLoggerFactory.getLogger(
            MethodHandles.lookup().lookupClass());
    /**
     * event group for netty client,
     */
    private final NioEventLoopGroup nioEventLoopGroup;

    /**
     * By default ssl switch is off,disable rpc ssl encryption
     */
    private SslContext sslCtx = null;


    public NettyClient() {
        // The true argument makes the worker threads daemons, so they do not keep the JVM running.
        this.nioEventLoopGroup = new NioEventLoopGroup(
                Runtime.getRuntime().availableProcessors(),
                new DefaultThreadFactory("NettyClientWorker", true));
    }

    @Override
    public Channel connectToServer(InetSocketAddress connectAddress,
            final Map<String, Channel> allServersMap,
            final List<Channel> allServerList,
            ExecutorService serverDownAction,
            Class<? extends Runnable> clientDownNotify,
            ReentrantReadWriteLock clientRunningLock) throws Throwable {

        // Checked on every connect. Once it is on, the context stays in the field, so a later
        // connect with the switch off still adds TLS.
        if (PropertiesUtils.getProperty("rpc-ssl-switch", "off")
                .equalsIgnoreCase("on")) {
            // Client SSL context, server certificate checked against the default trust store
            this.sslCtx = SslContextBuilder.forClient().build();
        }

        Bootstrap bootstrap = new Bootstrap();
        // SO_KEEPALIVE lets TCP detect dead peers, TCP_NODELAY sends small RPC frames without
        // Nagle delay, and the pooled allocator reuses buffers.
        bootstrap.group(nioEventLoopGroup)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
                .channel(NioSocketChannel.class);

        bootstrap.handler(new ChannelInitializer() {

            @Override
            protected void initChannel(Channel ch) throws Exception {
                ChannelPipeline pipeline = ch.pipeline();

                // TLS goes first in the pipeline so the handlers after it see decrypted bytes.
                if (sslCtx != null) {
                    pipeline.addLast(sslCtx.newHandler(ch.alloc()));
                }
                // Fires a writer-idle event after 4 seconds with no writes, with the reader and
                // all-idle checks off (0); the handlers added after it receive that event.
                pipeline.addLast(new IdleStateHandler(0, 4, 0, TimeUnit.SECONDS))
                        .addLast(new MessageDecoderHandler())
                        .addLast(new MessageEncoderHandler())
                        .addLast(new NettyClientActionHandler(allServersMap,
                                allServerList, serverDownAction,
                                clientDownNotify, clientRunningLock));

            }
        });

        //Start the client.
        ChannelFuture channelFuture = bootstrap.connect(connectAddress).sync();
        // connect(...).sync() blocks until the connection is made and rethrows a connect failure,
        // which is why the method declares Throwable.
        return channelFuture.channel();
    }

    public void closeConnection() {
        if (nioEventLoopGroup != null) {
            logger.info("Close client connection.");
            try {
                // Waits for the group's threads to finish; an interrupt ends the wait early and is
                // only logged.
                nioEventLoopGroup.shutdownGracefully().sync();
            } catch (InterruptedException e) {
                logger.info("Close client connection failed,ignore it.");
            }
        }
    }

}

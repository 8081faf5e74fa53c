/*
 * Builds heartbeat frames once, when the class loads, and hands them out for each send. Plain
 * client heartbeats share one read-only, unreleasable template through independent duplicates.
 * Proxy-client heartbeats copy their own template and append two timestamps, so each call yields a
 * fresh buffer.
 */
package com.huawei.fusionstage.middleware.dtm.rpc;

import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.MessageHeader;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 心跳类<br>
 *
 **/
public class HeartBeat {
    private static final int HEARTBEAT_CLIENT_MESSAGE_SIZE = 16;

    private static final ByteBuf HEARTBEAT_BUF;
    private static final ByteBuf HEARTBEAT_BUF_PROXY_CLIENT;

    static {
        // 客户端心跳
        ByteBuf heartbeat = Unpooled.buffer(MessageHeader.HEADER_SIZE);
        // Header layout: a 2-byte magic, a 1-byte type, then an 8-byte field and a 4-byte field
        // left at zero, 15 bytes in all.
        heartbeat.writeShort(MessageHeader.MAGIC);
        heartbeat.writeByte(MessageHeader.HEARTBEAT);
        heartbeat.writeLong(0);
        heartbeat.writeInt(0);
        // Unreleasable so that a release() after a send cannot free the shared bytes; read-only so
        // that no caller can change them.
        HEARTBEAT_BUF = Unpooled.unreleasableBuffer(heartbeat).asReadOnly();

        // ProxyClient心跳，预留两个long的空间
        ByteBuf proxyClientHeartbeat = Unpooled.buffer(MessageHeader.HEADER_SIZE + 8 * 2);
        proxyClientHeartbeat.writeShort(MessageHeader.MAGIC);
        proxyClientHeartbeat.writeByte(MessageHeader.HEARTBEAT_PROXY_CLIENT);
        proxyClientHeartbeat.writeLong(0);
        proxyClientHeartbeat.writeInt(0);
        HEARTBEAT_BUF_PROXY_CLIENT = Unpooled.unreleasableBuffer(proxyClientHeartbeat).asReadOnly();
    }

    private HeartBeat() {
    }

    /**
     * 生成客户端发送的心跳信息
     *
     * @return ByteBuf
     */
    public static ByteBuf heartbeatContent() {
        // A duplicate shares the bytes but keeps its own reader and writer indexes, so reading it
        // out leaves the template at its start.
        return HEARTBEAT_BUF.duplicate();
    }

    /**
     * 生成ProxyClient部署的客户端发送的心跳信息
     *
     * @param configUpdateTime 存储配置更新时间
     * @param otherUpdateTime 其他更新时间
     * @return 客户端发送的心跳信息
     */
    public static ByteBuf proxyClientHeartbeatContent(long configUpdateTime, long otherUpdateTime) {
        // copy() gives a separate buffer holding the 15 header bytes, and the two longs are
        // appended after them, for 31 readable bytes.
        return HEARTBEAT_BUF_PROXY_CLIENT.copy().writeLong(configUpdateTime).writeLong(otherUpdateTime);
    }
}

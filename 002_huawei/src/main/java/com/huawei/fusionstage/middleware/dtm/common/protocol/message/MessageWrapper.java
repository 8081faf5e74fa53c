/*
 * Holds one protocol message: an invoke id, a message code, a serializer code and the encoded body
 * bytes. Lombok @Data supplies accessors, equals, hashCode and toString.
 */
package com.huawei.fusionstage.middleware.dtm.common.protocol.message;

import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.MessageHeader;

import java.util.Arrays;

import lombok.Data;

/**
 * 报文
 *
 */
@Data
public class MessageWrapper {
    /**
     * 请求标识符
     */
    private long invokeId;

    /**
     * 消息类型
     */
    private byte messageCode;

    /**
     * 报文序列化方式
     */
    private byte serializerCode;

    /**
     * 报文字节流
     */
    private byte[] messageBytes;

    @SuppressWarnings("checkstyle:all")
    public MessageWrapper(long invokeId, byte messageCode, byte serializerCode, byte[] messageBytes) {
        this.invokeId = invokeId;
        this.messageCode = messageCode;
        // Keeps the caller's array rather than a copy, so later changes to that array show in the
        // message.
        this.messageBytes = messageBytes;
        this.serializerCode = serializerCode;
    }

    public static MessageWrapper newBuilder(long invokeId, byte messageCode, byte[] messageBytes) {
        // Fixes the serializer code to MessageHeader.PROTOCOL_BUFFER, which is 1.
        return new MessageWrapper(invokeId, messageCode, MessageHeader.PROTOCOL_BUFFER, messageBytes);
    }

    public int size() {
        // A null body counts as size 0.
        return messageBytes == null ? 0 : messageBytes.length;
    }
}

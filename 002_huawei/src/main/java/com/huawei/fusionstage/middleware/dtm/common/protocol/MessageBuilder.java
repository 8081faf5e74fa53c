/*
 * Creates MessageWrapper instances with the protocol-buffer serializer; the three builders differ
 * only in how the invoke id is chosen.
 */
package com.huawei.fusionstage.middleware.dtm.common.protocol;

import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;

import java.util.concurrent.atomic.AtomicLong;

/**
 * DTM通讯报文构建
 *
 */
public class MessageBuilder {

    /**
     * Shared by all threads; getAndIncrement hands each request a distinct id starting at 0, and
     * wraps to negative values after Long.MAX_VALUE.
     */
    private static final AtomicLong REQUEST_MESSAGE_ID = new AtomicLong();

    private MessageBuilder() {
    }

    public static MessageWrapper eventMsgWrapperBuild(byte messageType, byte[] messageEntity) {
        return MessageWrapper.newBuilder(REQUEST_MESSAGE_ID.getAndIncrement(), messageType, messageEntity);
    }

    public static MessageWrapper eventMsgWrapperBuildWithoutResponse(byte messageType, byte[] messageEntity) {
        // Uses the fixed id -1 instead of a counter value.
        return MessageWrapper.newBuilder(-1L, messageType, messageEntity);
    }

    public static MessageWrapper responseMsgWrapperBuild(long requestId, byte messageType, byte[] messageEntity) {
        return MessageWrapper.newBuilder(requestId, messageType, messageEntity);
    }
}

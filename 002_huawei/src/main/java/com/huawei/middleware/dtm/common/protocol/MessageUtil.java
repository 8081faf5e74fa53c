/*
 * Builds protocol messages: outgoing events take fresh ids from one shared counter, responses
 * reuse the id of the request they answer, and register events are built from an identifier list.
 */
package com.huawei.middleware.dtm.common.protocol;

import com.huawei.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.middleware.dtm.common.protocol.message.event.TransactionRegisterEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class MessageUtil {
    /**
     * Shared by all callers; getAndIncrement gives each event a distinct id, starting at 0.
     */
    private static AtomicLong syncId = new AtomicLong();

    public static MessageWrapper eventMsgWrapperBuild(byte messageType, byte[] messageEntity) {
        return MessageWrapper.newBuilder(syncId.getAndIncrement(), messageType, messageEntity);
    }

    public static MessageWrapper responseMsgWrapperBuild(long requestId, byte messageType, byte[] messageEntity) {
        return MessageWrapper.newBuilder(requestId, messageType, messageEntity);
    }

    public static TransactionRegisterEvent build(List<String> identifiers) {
        // A null list is treated as empty, so the event is built with no identifiers.
        if(identifiers == null) {
            identifiers = new ArrayList<>();
        }
        return TransactionRegisterEvent.newBuilder().addAllIdentifiers(identifiers).build();
    }
}

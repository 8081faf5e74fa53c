/*
 * Builds the message a server sends to report its own state, setting the inherited type and client
 * key and the declared state; Lombok supplies accessors, and its equality includes the parent's
 * fields.
 */
package com.huawei.fusionstage.middleware.dtm.common.protocol.message.sc;

import com.huawei.fusionstage.middleware.dtm.common.configuration.DTMServerConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 服务端状态更新消息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StatusUpdateMessage extends BaseScUpdateMessage {

    /**
     * 服务端状态
     */
    private ScStateEnum serverState;

    /**
     * Always sets type 2. clientKey is this server's ID as a decimal string.
     */
    public static StatusUpdateMessage buildServerStatusUpdateMessage(ScStateEnum serverState) {
        StatusUpdateMessage statusUpdateMessage = new StatusUpdateMessage();
        statusUpdateMessage.setType(2);
        statusUpdateMessage.setClientKey(DTMServerConfiguration.getSingleInstance().getServerId() + "");
        statusUpdateMessage.setServerState(serverState);
        return statusUpdateMessage;
    }
}

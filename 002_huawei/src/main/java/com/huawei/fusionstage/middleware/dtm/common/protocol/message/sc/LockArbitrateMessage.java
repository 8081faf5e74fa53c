/*
 * Message carrying an arbitration state and a lock server address, built by a static factory that
 * fills in the inherited type and client key; the inherited server group is already set when the
 * object is constructed.
 */
package com.huawei.fusionstage.middleware.dtm.common.protocol.message.sc;

import com.huawei.fusionstage.middleware.dtm.common.configuration.DTMServerConfiguration;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 锁仲裁消息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class LockArbitrateMessage extends BaseScUpdateMessage {

    /**
     * 仲裁的状态
     */
    private ScStateEnum arbitrateType;

    /**
     * 待注册的锁服务端地址
     */
    private String lockServerAddress;

    public static LockArbitrateMessage buildLockArbitrateMessage(ScStateEnum arbitrateType, String lockServerAddress) {
        LockArbitrateMessage lockArbitrateMessage = new LockArbitrateMessage();
        // The factory fixes type code 1 for every message it builds.
        lockArbitrateMessage.setType(1);
        // The numeric server id is turned into text by concatenation with an empty string; for
        // example, id 130 gives the client key "130".
        lockArbitrateMessage.setClientKey(DTMServerConfiguration.getSingleInstance().getServerId() + "");
        lockArbitrateMessage.setArbitrateType(arbitrateType);
        lockArbitrateMessage.setLockServerAddress(lockServerAddress);
        return lockArbitrateMessage;
    }

}

/*
 * Arbitration states, each holding a lowercase string label that only the constructor sets and
 * that this type exposes through no accessor.
 */
package com.huawei.fusionstage.middleware.dtm.common.protocol.message.sc;

/**
 * 锁服务状态DTM服务端仲裁的状态值
 */
public enum ScStateEnum {

    /**
     * 上线
     */
    SERVER_ONLINE("server_online"),

    /**
     * 下线
     */
    SERVER_OFFLINE("server_offline"),

    /**
     * 联通正常
     */
    CONNECTION_NORMAL("connection_normal"),

    /**
     * 联通异常
     */
    CONNECTION_ERROR("connection_error");

    ScStateEnum(String state) {
        this.state = state;
    }

    private String state;

}

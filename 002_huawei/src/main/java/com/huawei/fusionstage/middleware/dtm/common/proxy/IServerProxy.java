package com.huawei.fusionstage.middleware.dtm.common.proxy;

/**
 * The server side adds one required hook, for channels that have stopped sending heartbeats.
 */
public interface IServerProxy<T> extends IBaseProxy<T> {

    /**
     * 处理无心跳的通道
     * @param ctx 通道对象
     */
    void handleNoHeartbeatChannel(T ctx);

}

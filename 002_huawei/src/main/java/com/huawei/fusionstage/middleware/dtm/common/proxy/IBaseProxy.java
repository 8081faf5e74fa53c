package com.huawei.fusionstage.middleware.dtm.common.proxy;

import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;

/**
 * T is the channel or connection object passed to the callbacks. Only handleResponse must be
 * implemented; the other callbacks default to doing nothing.
 */
public interface IBaseProxy<T> {

    /**
     * 处理请求
     *
     * @param ctx 事件驱动上下文或者connect
     * @param request 请求
     */
    default void handleRequest(T ctx, MessageWrapper request) {
    }

    /**
     * 根据响应内容做逻辑处理
     *
     * @param response 响应消息
     */
    void handleResponse(MessageWrapper response);

    /**
     * 通道激活后的事件处理
     *
     * @param ctx 通道对象
     */
    default void handleChannelActive(T ctx) {
    }

    /**
     * 通道断开后处理
     *
     * @param ctx 通道对象
     */
    default void handleChannelInactive(T ctx) {
    }

}

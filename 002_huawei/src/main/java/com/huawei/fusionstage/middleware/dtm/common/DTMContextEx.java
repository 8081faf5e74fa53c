/*
 * Exposes an ordering number and the current trace ID as context.
 */
package com.huawei.fusionstage.middleware.dtm.common;

/**
 * 用来给DTM中直接引入的三方/Servicecomb模块提供DTM的上下文，便于排障和日志输出
 */
public interface DTMContextEx {
    int getOrder();

    String getCurrentTraceId();
}

/*
 * Two int states for a transaction event: 0 available, 1 suspended.
 */
package com.huawei.fusionstage.middleware.dtm.common.protocol.message.common;

public class TxEventStatus {
    public static final int AVAILABLE = 0;
    public static final int SUSPENDED = 1;
}

package com.huawei.middleware.dtm.common.protocol.message.common;

/**
 * These are plain int codes, so any int is accepted where a mode is expected.
 */
public class Pattern {
    /**
     * IS 分布式事务中TCC模式
     */
    public static final int TCC = 0;
    /**
     * IS 分布式事务中Saga模式
     */
    public static final int SAGA = 1;
    /**
     * IS 分布式事务中无侵入模式
     */
    public static final int NONINVASIVE = 2;
}

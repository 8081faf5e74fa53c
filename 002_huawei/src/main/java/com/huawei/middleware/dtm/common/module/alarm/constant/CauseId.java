package com.huawei.middleware.dtm.common.module.alarm.constant;

/**
 * 告警原因id
 */
public class CauseId {
    /**
     * 连接对端DTM服务失败--网络闪断
     */
    public static final int CAUSE_ID_CANNOT_CONNECT_NETWORK = 1000;

    /**
     * 分支事务推进失败
     */
    public static final int CAUSE_ID_BRANCH_ADVANCE_FAIL = 1001;

    /**
     * 全局事件推进超时
     */
    public static final int CAUSE_ID_GLOBAL_ADVANCE_TIMEOUT = 1002;

    /**
     * 事务请求过多
     */
    public static final int CAUSE_ID_TX_REQUEST_TOO_MUCH = 1003;
}

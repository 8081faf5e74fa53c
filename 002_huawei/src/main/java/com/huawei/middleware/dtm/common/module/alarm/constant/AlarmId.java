package com.huawei.middleware.dtm.common.module.alarm.constant;

/**
 * 具体告警id
 */
public class AlarmId {
    /**
     * 服务不可用告警id
     */
    public static final int SERVER_UNAVAILABLE = 0x4000;

    /**
     * etcd服务连接告警id
     */
    public static final int ETCD_CONNECT_FAIL = 0x1000;

    /**
     * 服务端缓存池连接数据库失败，无法连接数据库上报
     */
    public static final int DB_CONNECT_FAIL = 0x2000;

    /**
     * 全局事务推进超时
     */
    public static final int TX_GLOBAL_ADVANCE_TIMEOUT = 0x3000;

    /**
     * 分支事务推进次数过多
     */
    public static final int TX_BRANCH_ADVANCE_TIMES_OVER_LIMIT = 0x3001;

    /**
     * DTM事务过多,上报警示过载
     */
    public static final int EXCESSIVE_NUMBER_OF_TX = 0x3002;
}

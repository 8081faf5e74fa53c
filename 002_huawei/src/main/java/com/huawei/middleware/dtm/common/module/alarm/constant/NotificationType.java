package com.huawei.middleware.dtm.common.module.alarm.constant;

/**
 * 通知类型
 */
public class NotificationType {
    /**
     * 告警产生
     */
    public static final int ALARM_ACTIVE = 1;

    /**
     * 告警恢复
     */
    public static final int ALARM_CLEAR = 2;

    /**
     * 事件
     */
    public static final int EVENT = 3;
}

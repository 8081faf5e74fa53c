package com.huawei.fusionstage.middleware.dtm.common.module.alarm.constant;

/**
 *  Notification Type. Extend if needed.
 */
public class NotificationType {

    /** Alarm Active Type */
    public static final int ALARM_ACTIVE = 1;

    /** Alarm Clear Type */
    public static final int ALARM_CLEAR = 2;

    /** Event Type  */
    public static final int EVENT = 3;

}

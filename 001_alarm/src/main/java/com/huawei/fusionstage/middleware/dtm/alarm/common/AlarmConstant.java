package com.huawei.fusionstage.middleware.dtm.alarm.common;

/**
 * AlarmConstants
 */
public class AlarmConstant {
    /**
     * 重试次数
     */
    public static final int ALARM_SEND_RETRY_TIMES = 2;

    // ----------------- config key

    public static final String ALARM_SSL_AUTH_PEER = "alarm-ssl-auth-peer";

}

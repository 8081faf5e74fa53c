package com.huawei.fusionstage.middleware.dtm.alarm;

import com.huawei.fusionstage.middleware.dtm.alarm.common.AlarmConstant;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IDynamicModule;

/**
 * Loaded as a dynamic module. It extends Runnable so the manager can schedule it directly.
 */
@IDynamicModule
public interface IAlarmClient extends Runnable {
    /**
     * 初始化client
     */
    void init();

    /**
     * 获取有效token
     *
     * @return token
     */
    String getValidToken();

    /**
     * 发送告警
     *
     * @param alarmEntity 告警参数
     * @return true, false, false时, 需要记录没发出去的告警
     */
    <T> boolean sendAlm(T alarmEntity);

    /**
     * 发送告警, 会尝试二次。
     *
     * @param alarmEntity 告警参数
     * @return true, false
     */
    default <T> boolean sendAlmWithRetry(T alarmEntity) {
        // Two attempts in total, meaning one retry.
        return sendAlmWithRetry(AlarmConstant.ALARM_SEND_RETRY_TIMES, alarmEntity);
    }

    /**
     * 发送告警, 会尝试指定次数。
     *
     * @param times 尝试次数
     * @param alarmEntity 告警参数
     * @return true, false
     */
    default <T> boolean sendAlmWithRetry(int times, T alarmEntity) {
        // times counts attempts, which run back to back with no delay. A count of zero or less
        // sends nothing and reports success.
        if (times <= 0) { // 如果不发送, 就马上返回成功
            return true;
        }
        for (int i = 0; i < times; i++) {
            if (sendAlm(alarmEntity)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Provides an alarm client that does nothing, chosen when alarms are not switched on.
 */
package com.huawei.fusionstage.middleware.dtm.alarm;

import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModuleCondition;

/**
 * Used by default unless "alarm-switch" equals "on"; sendAlm reports success without sending
 * anything.
 */
@IModuleCondition(keyArr = "alarm-switch", valueArr = "on",
        mode = IModuleCondition.ConditionMode.NOT_EQ_AND, isDefault = true)
public class AlarmClientDefault implements IAlarmClient {
    public AlarmClientDefault() {
    }

    @Override
    public void init() {
    }

    @Override
    public String getValidToken() {
        return null;
    }

    @Override
    public <T> boolean sendAlm(T alarmEntity) {
        return true;
    }

    @Override
    public void run() {
    }
}

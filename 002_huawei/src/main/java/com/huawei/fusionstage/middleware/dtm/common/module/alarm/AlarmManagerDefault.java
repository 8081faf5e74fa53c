/*
 * No-op alarm manager. Every alarm method does nothing and every key getter returns the same
 * constant, so any alarm sent through it is dropped. It is flagged as a default implementation.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.alarm;

import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModuleCondition;

import java.util.Map;

/**
 * NotEqualAndChecker evaluates this condition. It holds whenever the alarm-switch property is
 * anything other than exactly "on", compared case-sensitively.
 */
@IModuleCondition(keyArr = "alarm-switch",
        valueArr = "on",
        isDefault = true,
        mode = IModuleCondition.ConditionMode.NOT_EQ_AND)
public class AlarmManagerDefault implements IAlarmManager {
    private static final String EMPTY = "";

    public void initWithProp() throws Exception {
        // do nothing
    }

    public void addAlarm(Map<String, String> params) {
        // do nothing
    }

    public void clearAlarm(String alarmId, String nodeId) {
        // do nothing
    }

    public void clearAlmsForInit() {
        // do nothing
    }

    public String getAlarmResIdKey() {
        return EMPTY;
    }

    public String getAlarmSeverityKey() {
        return EMPTY;
    }

    public String getAlarmCauseKey() {
        return EMPTY;
    }
}

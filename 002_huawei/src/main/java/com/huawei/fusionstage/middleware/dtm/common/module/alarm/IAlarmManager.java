package com.huawei.fusionstage.middleware.dtm.common.module.alarm;

import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IDynamicModule;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * alarm manager interface.
 */
@IDynamicModule
public interface IAlarmManager {
    void initWithProp() throws Exception;
    /**
     * add all needed key/value
     *
     * @param alarmId Unique identifier for the alarm
     */
    default void addAlarm(String alarmId) {
        // Each shorter overload passes null for the missing fields; the empty checks in the
        // four-argument version drop them.
        addAlarm(alarmId, null);
    }

    /**
     * add all needed key/value
     *
     * @param alarmId Unique identifier for the alarm
     * @param cause   Specific alarm content
     */
    default void addAlarm(String alarmId, String cause) {
        addAlarm(alarmId, null, cause);
    }

    default void addAlarm(String alarmId, String resId, String cause) {
        addAlarm(alarmId, resId, null, cause);
    }
    /**
     * add alarm
     *
     * @param alarmId Unique identifier for the alarm
     * @param resId NodeId
     * @param severity alarm severity
     * @param cause   Specific alarm content
     */
    default void addAlarm(String alarmId, String resId, String severity, String cause) {
        // A field goes into the map only when both its value and its key are non-empty. An empty
        // alarmId returns before anything is sent.
        Map<String, String> params = new HashMap<>();
        if (StringUtils.isEmpty(alarmId)) {
            return;
        }
        // The id key has a non-empty default, so every map handed to addAlarm(Map) carries the id.
        // Example: addAlarm("A1") on the default manager sends {dtm-alarm-id-key=A1}.
        params.put(getAlarmIdKey(), alarmId);
        if (StringUtils.isNotEmpty(resId) && StringUtils.isNotEmpty(getAlarmResIdKey())) {
            params.put(getAlarmResIdKey(), resId);
        }
        if (StringUtils.isNotEmpty(severity) && StringUtils.isNotEmpty(getAlarmSeverityKey())) {
            params.put(getAlarmSeverityKey(), severity);
        }
        if (StringUtils.isNotEmpty(cause) && StringUtils.isNotEmpty(getAlarmCauseKey())) {
            params.put(getAlarmCauseKey(), cause);
        }
        // The map holds the id plus at most three optional entries, so implementations must
        // tolerate any of them being absent.
        addAlarm(params);
    }

    /**
     * add alarm
     *
     * @param params Alarm params, which has key-value key: alarmIdKey/resIdKey/severityKey/causeKey
     */
    void addAlarm(Map<String, String> params);

    /**
     * Clear specified alarms
     *
     * @param alarmId Unique identifier for the alarm
     * @param nodeId NodeId
     */
    void clearAlarm(String alarmId, String nodeId);

    /**
     * Clear specified alarms
     *
     * @param alarmId Unique identifier for the alarm
     */
    default void clearAlarm(String alarmId) {
        // Passes a null nodeId; the implementation decides what a null node means.
        clearAlarm(alarmId, null);
    }

    /**
     * Clear all active alarms and use when starting service.
     */
    void clearAlmsForInit();

    /**
     * Implementations that override this must keep it non-empty, since the id is always put under
     * this key.
     */
    default String getAlarmIdKey() {
        return "dtm-alarm-id-key";
    }

    String getAlarmResIdKey();

    String getAlarmSeverityKey();

    String getAlarmCauseKey();
}

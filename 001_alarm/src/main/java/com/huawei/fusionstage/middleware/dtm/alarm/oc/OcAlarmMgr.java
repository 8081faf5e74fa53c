/*
 * Adapts the shared alarm manager to OC mode. It loads templates from
 * META-INF/alarm_oc_template.json and substitutes the host IP into them. It stamps raise or clear
 * fields into alarm maps using the same JSON key names as OcAlarmEntity, which it reports as this
 * mode's entity class. Once templates are loaded, it runs the init-time clear.
 */
package com.huawei.fusionstage.middleware.dtm.alarm.oc;

import com.huawei.fusionstage.middleware.dtm.alarm.AbstractAlarmMgr;
import com.huawei.fusionstage.middleware.dtm.alarm.common.AlarmConfig;
import com.huawei.fusionstage.middleware.dtm.alarm.model.oc.OcAlarmEntity;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModuleCondition;

import java.lang.invoke.MethodHandles;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

@IModuleCondition(keyArr = { "alarm-switch", "alarm-mode" }, valueArr = { "on", "oc" })
public class OcAlarmMgr extends AbstractAlarmMgr {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    private static final String NODE_INFO_PLACEHOLDER = "${nodeInfo}";
    // OC的告警清理标识是2
    private static final String CLEAR_NOTIFY_TYPE = "2";

    @Override
    public void initWithProp() throws Exception {
        super.initWithProp();
        // With no templates the method returns before the placeholder pass and before
        // clearAlmsForInit, so no init-time clear happens.
        if (alarmTmplMap == null || alarmTmplMap.size() == 0) {
            LOGGER.warn("Load alarm template from path {}, size is 0, please check file", tmplFilePath());
            return;
        }
        alarmTmplMap.values().forEach(map -> {
            if (map == null) {
                return;
            }
            map.forEach((fieldKey, fieldValue) -> {
                // Null or empty values are skipped. Every other value is rewritten as a string, so
                // a non-string template value such as the number 3 becomes "3", and "at
                // ${nodeInfo}" becomes "at " followed by alarmHostIp.
                if (fieldValue == null || StringUtils.isEmpty(fieldValue.toString())) {
                    return;
                }
                // 将nodeInfo替换成ip地址
                map.put(fieldKey, fieldValue.toString().replace(NODE_INFO_PLACEHOLDER, AlarmConfig.alarmHostIp));
            });
        });
        // 初始化后清理告警
        clearAlmsForInit();
    }

    @Override
    protected String tmplFilePath() {
        return "META-INF/alarm_oc_template.json";
    }

    @Override
    public String getAlarmResIdKey() {
        return "resourceid";
    }

    public String getAlarmSeverityKey() {
        return "severity";
    }

    public String getAlarmCauseKey() {
        return "cause";
    }

    @Override
    protected void preAddAlmEntity(Map<String, Object> entity) {
        // 产生时间、产生标记
        entity.put("occurtime", currFormatUTCTime());
        // "1" marks a raised alarm; OcAlarmClient's predicate treats anything other than "2" as
        // not cleared.
        entity.put("category", "1");
    }

    @Override
    protected void preClearAlmEntity(Map<String, Object> entity) {
        // 产生时间、产生标记、清理标记、清理时间
        String utcTime = currFormatUTCTime();
        entity.put("occurtime", utcTime);
        // The same "2" that OcAlarmClient.CLEAR_CATEGORY checks; occurtime and cleartime share one
        // timestamp.
        entity.put("category", CLEAR_NOTIFY_TYPE);
        entity.put("cleartype", "0");
        entity.put("cleartime", utcTime);
    }

    @Override
    protected Class<?> curModeEntityImplClass() {
        return OcAlarmEntity.class;
    }
}

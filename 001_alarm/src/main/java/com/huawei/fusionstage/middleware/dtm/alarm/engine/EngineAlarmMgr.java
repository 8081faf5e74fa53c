/*
 * Prepares engine-mode alarm templates. initWithProp reads region, domain, user, engine id and
 * engine name from properties and stores the derived identity strings in AlarmConfig. It then
 * substitutes these values and the host addresses for the placeholders in every template field,
 * and clears alarms for init. preAddAlmEntity stamps the occurrence time with category "1".
 * preClearAlmEntity stamps category "2" with a clear type and clear time, which is how
 * EngineAlarmClient tells clears apart.
 */
package com.huawei.fusionstage.middleware.dtm.alarm.engine;

import com.huawei.fusionstage.middleware.dtm.alarm.AbstractAlarmMgr;
import com.huawei.fusionstage.middleware.dtm.alarm.common.AlarmConfig;
import com.huawei.fusionstage.middleware.dtm.alarm.model.oc.OcAlarmEntity;
import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModuleCondition;

import java.lang.invoke.MethodHandles;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * EngineAlarmMgr
 */
@IModuleCondition(keyArr = {"alarm-switch", "alarm-mode"}, valueArr = {"on", "engine"})
public class EngineAlarmMgr extends AbstractAlarmMgr {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    private static final String NODE_INFO_PLACEHOLDER = "${nodeInfo}";

    private static final String ENGINE_ID = "${resId}";

    private static final String ENGINE_INFO = "${engineInfo}";

    private static final String ENGINE_NAME = "${resName}";

    private static final String USER_INFO = "${userInfo}";

    private static final String CLEAR_NOTIFY_TYPE = "2";

    /**
     * 告警里需要上报的节点ip
     */
    private static final String NODE_IP = "${nodeIp}";

    /**
     * 初始化模板及配置等内容
     */
    @Override
    public void initWithProp() throws Exception {
        super.initWithProp();
        String region = PropertiesUtils.assertHasStringProperty("dtm-region");
        String domain = PropertiesUtils.assertHasStringProperty("engine-domain");
        String userName = PropertiesUtils.assertHasStringProperty("engine-user");
        AlarmConfig.engineId = PropertiesUtils.assertHasStringProperty("engine-id");
        AlarmConfig.engineName = PropertiesUtils.assertHasStringProperty("engine-name");
        // Example: region r1, domain d1 and user u1 give "[r1:d1:u1]", and engine id e1 with name
        // n1 gives "[e1:n1]".
        AlarmConfig.userInfo = String.format("[%s:%s:%s]", region, domain, userName);
        AlarmConfig.engineInfo = String.format("[%s:%s]", AlarmConfig.engineId, AlarmConfig.engineName);
        // Example: "a|b" gives "a" for ${nodeIp}, while ${nodeInfo} receives the whole "a|b".
        // AlarmConfig is updated before the template check below, so it changes even when no
        // templates are loaded.
        String privateIp = AlarmConfig.alarmHostIp.substring(0, AlarmConfig.alarmHostIp.indexOf("|"));
        // With no templates loaded, placeholder replacement and clearAlmsForInit are skipped.
        if (alarmTmplMap == null || alarmTmplMap.size() == 0) {
            LOGGER.warn("Load alarm template from path {}, size is 0, please check file", tmplFilePath());
            return;
        }

        alarmTmplMap.values().forEach(map -> {
            if (map == null) {
                return;
            }
            map.forEach((fieldKey, fieldValue) -> {
                // Null and empty values are left alone. Every other value is written back as its
                // string form, so numbers or lists in a template become strings.
                if (fieldValue == null || StringUtils.isEmpty(fieldValue.toString())) {
                    return;
                }
                // Each replace substitutes every literal occurrence of its placeholder.
                // Placeholders that are absent leave the text unchanged.
                String replace = fieldValue.toString()
                        .replace(NODE_INFO_PLACEHOLDER, AlarmConfig.alarmHostIp)
                        .replace(NODE_IP, privateIp)
                        .replace(ENGINE_ID, AlarmConfig.engineId)
                        .replace(ENGINE_NAME, AlarmConfig.engineName)
                        .replace(USER_INFO, AlarmConfig.userInfo)
                        .replace(ENGINE_INFO, AlarmConfig.engineInfo);
                map.put(fieldKey, replace);
            });
        });
        clearAlmsForInit();
    }

    @Override
    protected String tmplFilePath() {
        return "META-INF/alarm_oc_template.json";
    }

    @Override
    public String getAlarmResIdKey() {
        // The OC template field that holds the resource id.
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
        // Category "1" marks a raised alarm, as opposed to the clear category "2".
        entity.put("occurtime", currFormatUTCTime());
        entity.put("category", "1");
    }

    @Override
    protected void preClearAlmEntity(Map<String, Object> entity) {
        String utcTime = currFormatUTCTime();
        entity.put("occurtime", utcTime);
        entity.put("category", CLEAR_NOTIFY_TYPE);
        // The clear time uses the same timestamp as occurtime, so the two fields are equal on a
        // clear.
        entity.put("cleartype", "0");
        entity.put("cleartime", utcTime);
    }

    @Override
    protected Class<?> curModeEntityImplClass() {
        return OcAlarmEntity.class;
    }
}

/*
 * Prepares consumer-mode alarms. After the base class loads alarm_consumer_template.json,
 * initWithProp can override every template's scope and source_tag from properties, fills the
 * severity lookup and then clears alarms for init. preAddAlmEntity stamps a start time, sets
 * op_type "firing" and turns a numeric level into a name. preClearAlmEntity stamps an end time and
 * sets op_type "resolved", which ConsumerAlarmClient uses to recognise clears.
 */
package com.huawei.fusionstage.middleware.dtm.alarm.consumer;

import com.huawei.fusionstage.middleware.dtm.alarm.AbstractAlarmMgr;
import com.huawei.fusionstage.middleware.dtm.alarm.model.consumer.ConsumerAlmEntity;
import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModuleCondition;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * ConsumerAlarmMgr
 */
@IModuleCondition(keyArr = {"alarm-switch", "alarm-mode"}, valueArr = {"on", "consumer"})
public class ConsumerAlarmMgr extends AbstractAlarmMgr {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    // Static and shared by all instances, and filled only by doInitSeverityMap. While it is empty,
    // preAddAlmEntity leaves the level unchanged.
    private static final Map<String, String> SEVERITY_MAP = new HashMap<>();

    private static final String SCOPE_KEY = "alarm-consumer-scope";

    private static final String CONSUMER_SOURCE_TAG = "alarm-consumer-source-tag";

    /**
     * 初始化模板及配置等内容
     */
    @Override
    public void initWithProp() throws Exception {
        super.initWithProp();
        // With no templates loaded, the overrides, the severity map and clearAlmsForInit are all
        // skipped.
        if (alarmTmplMap == null || alarmTmplMap.size() == 0) {
            LOGGER.warn("Load alarm template from path {}, size is 0, please check file", tmplFilePath());
            return;
        }
        doLoadFromProp();
        doInitSeverityMap();
        clearAlmsForInit();
    }

    private void doLoadFromProp() {
        String scopeValue = PropertiesUtils.getStringProperty(SCOPE_KEY);
        String sourceTag = PropertiesUtils.getStringProperty(CONSUMER_SOURCE_TAG);
        boolean replaceScope = false;
        boolean replaceSourceTag = false;
        List<String> scopeList = new ArrayList<String>();
        if (StringUtils.isNotEmpty(scopeValue)) {
            // The value is trimmed as a whole but each part is not, so "a, b" gives ["a", " b"]. A
            // value such as ",," splits to zero parts, and then scope is not replaced.
            String[] split = scopeValue.trim().split(",");
            if (split.length > 0) {
                scopeList.addAll(Arrays.asList(split));
                replaceScope = true;
            }
        }
        if (StringUtils.isNotEmpty(sourceTag)) {
            replaceSourceTag = true;
        }
        // If neither property is set, the templates keep their file values.
        if (!replaceScope && !replaceSourceTag){
            return;
        }

        // Every template receives the same scopeList object rather than its own copy.
        for (Map<String, Object> map : alarmTmplMap.values()) {
            if (replaceScope) {
                map.put("scope", scopeList);
            }
            if (replaceSourceTag) {
                map.put("source_tag", sourceTag);
            }
        }
    }

    private void doInitSeverityMap() {
        SEVERITY_MAP.put("1", "critical");
        SEVERITY_MAP.put("2", "major");
        SEVERITY_MAP.put("3", "minor");
        SEVERITY_MAP.put("4", "notice");
    }

    @Override
    protected String tmplFilePath() {
        return "META-INF/alarm_consumer_template.json";
    }

    @Override
    public String getAlarmResIdKey() {
        // Consumer templates have no resource id key.
        return "";
    }

    public String getAlarmSeverityKey() {
        return "level";
    }

    public String getAlarmCauseKey() {
        return "details";
    }

    @Override
    protected void preAddAlmEntity(Map<String, Object> entity) {
        entity.put("start_timestamp", System.currentTimeMillis());
        entity.put("op_type", "firing");
        // Example: a level of "2 " is trimmed to "2" and becomes "major". A level of "5", or a
        // missing or empty level, is left as it is.
        Object severity = entity.get(getAlarmSeverityKey());
        if (severity == null || StringUtils.isEmpty(severity.toString())) {
            return;
        }
        if (StringUtils.isEmpty(SEVERITY_MAP.get(severity.toString().trim()))) {
            return;
        }
        // 把告警级别1 2 3 4转成 critical major minor notice
        entity.put(getAlarmSeverityKey(), SEVERITY_MAP.get(severity.toString().trim()));
    }

    @Override
    protected void preClearAlmEntity(Map<String, Object> entity) {
        entity.put("end_timestamp", System.currentTimeMillis());
        // The value "resolved" must match CLEAR_OP_TYPE in ConsumerAlarmClient, or cleared alarms
        // will not be recognised as clears.
        entity.put("op_type", "resolved");
    }

    @Override
    protected Class<?> curModeEntityImplClass() {
        return ConsumerAlmEntity.class;
    }
}

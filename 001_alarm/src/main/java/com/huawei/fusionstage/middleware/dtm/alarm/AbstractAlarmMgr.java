/*
 * Builds typed alarm entities from per-id templates read from a file, filling them with caller
 * parameters, and queues raises and clears in AlarmStore under a key of alarm id plus resource id.
 * initWithProp must run first: it loads the template map, which stays null until then. It also
 * starts two shared single-thread schedulers. One runs the alarm client every 60 s after 10 s, and
 * the other empties the history every hour after 18 s. Subclasses supply the template path, the
 * entity class and the field adjustments made before adding or clearing.
 */
package com.huawei.fusionstage.middleware.dtm.alarm;

import com.huawei.fusionstage.middleware.dtm.alarm.model.AlarmEntityIntf;
import com.huawei.fusionstage.middleware.dtm.alarm.util.AlmFileUtils;
import com.huawei.fusionstage.middleware.dtm.common.module.DynamicModuleLoaderUtil;
import com.huawei.fusionstage.middleware.dtm.common.module.alarm.IAlarmManager;
import com.huawei.fusionstage.middleware.dtm.common.util.JacksonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractAlarmMgr implements IAlarmManager {
    /**
     * Static, so every manager shares them; one thread means sends never overlap.
     */
    private static final ScheduledExecutorService ALARM_SENDER = Executors.newSingleThreadScheduledExecutor();
    private static final ScheduledExecutorService ALARM_HISTORY_CLEARER = Executors.newSingleThreadScheduledExecutor();
    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own instance.
     */
    private static final ThreadLocal<DateFormat> TIME_FORMAT = ThreadLocal
            .withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

    // sender发送告警周期
    private static final long ALARM_SEND_PERIOD = 60000;
    // 发送器初始化时间
    private static final long ALARM_SEND_INIT_TIME = 10000;
    // 告警历史表清空周期
    private static final long ALARM_CLEAR_HISTORY = 3600000;
    // 告警历史表清空决策器初始化时间
    private static final long ALARM_CLEAR_INIT_TIME = 18000;
    /**
     * Maps an alarm id to its template fields; each entity starts from a copy.
     */
    protected Map<String, Map<String, Object>> alarmTmplMap;

    /**
     * 按配置文件来初始化 1、读模板文件, map结构 2、启动alm的http的client 3、启动告警发送器 4、启动告警历史清除器
     * 
     * @throws Exception
     *             Exception
     */
    public void initWithProp() throws Exception {
        this.alarmTmplMap = AlmFileUtils.readAlmTmpl(tmplFilePath());
        IAlarmClient alarmClient = DynamicModuleLoaderUtil.getDynamicModuleSingleton(IAlarmClient.class);
        alarmClient.init();
        // With a fixed delay, the next send starts 60000 ms after the previous one ends, so a slow
        // send pushes the next one back.
        ALARM_SENDER.scheduleWithFixedDelay(alarmClient, ALARM_SEND_INIT_TIME, ALARM_SEND_PERIOD,
                TimeUnit.MILLISECONDS);
        // putAlarm skips keys already in history, so emptying it every hour lets an alarm that was
        // already sent be raised again.
        ALARM_HISTORY_CLEARER.scheduleWithFixedDelay(AlarmStore::clearHistory, ALARM_CLEAR_INIT_TIME,
                ALARM_CLEAR_HISTORY, TimeUnit.MILLISECONDS);
    }

    @Override
    public void addAlarm(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return;
        }
        String almId = params.get(getAlarmIdKey());
        Map<String, Object> entityTmpl = alarmTmplMap.get(almId);
        if (entityTmpl == null) {
            return;
        }
        // This removes the id entry from the caller's map, so params must be mutable. The
        // remaining entries then override the template's fields.
        params.remove(getAlarmIdKey());
        Map<String, Object> entity = new HashMap<>(entityTmpl);
        entity.putAll(params);
        preAddAlmEntity(entity);
        AlarmEntityIntf alarmEntity = JacksonUtils.mapToEntity(entity, curModeEntityImplClass());
        // A failed conversion returns null, and nothing is queued.
        if (alarmEntity != null) {
            AlarmStore.putAlarm(alarmKey(alarmEntity), alarmEntity);
        }
    }

    protected abstract void preAddAlmEntity(Map<String, Object> entity);

    @Override
    public void clearAlarm(String alarmId, String resId) {
        Map<String, Object> entityTmpl = alarmTmplMap.get(alarmId);
        if (entityTmpl == null) {
            return;
        }
        Map<String, Object> entity = new HashMap<>(entityTmpl);
        // An empty resId keeps the template's resource id; for alarm "A1" and resource "r9" the
        // key becomes "A1:r9".
        if (StringUtils.isNotEmpty(resId)) {
            entity.put(getAlarmResIdKey(), resId);
        }
        preClearAlmEntity(entity);
        AlarmEntityIntf clearAlarm = JacksonUtils.mapToEntity(entity, curModeEntityImplClass());
        AlarmStore.clearAlarm(alarmKey(clearAlarm), clearAlarm);
    }

    protected abstract void preClearAlmEntity(Map<String, Object> entity);

    @Override
    public void clearAlmsForInit() {
        // Queues a clear for every template without the history checks that clearAlarm makes.
        if (alarmTmplMap == null || alarmTmplMap.size() == 0) {
            return;
        }
        this.alarmTmplMap.forEach((almId, entityTmpl) -> {
            HashMap<String, Object> entity = new HashMap<>(entityTmpl);
            preClearAlmEntity(entity);
            AlarmEntityIntf clearAlarm = JacksonUtils.mapToEntity(entity, curModeEntityImplClass());
            AlarmStore.pullClearAlmForInit(alarmKey(clearAlarm), clearAlarm);
        });
    }

    /**
     * The local time is shifted back by the zone and DST offsets and then formatted as local time,
     * so the printed value reads as UTC; at UTC+8 without DST, local 12:00:00 prints as 04:00:00.
     */
    public static String currFormatUTCTime() {

        // 1、取得本地时间：
        Calendar calendar = Calendar.getInstance();
        // 2、取得时间偏移量：
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        // 3、取得夏令时差：
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        // 4、从本地时间里扣除这些差量，即可以取得UTC时间：
        calendar.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        DateFormat format = TIME_FORMAT.get();
        return format.format(calendar.getTime());
    }

    protected abstract Class<?> curModeEntityImplClass();

    protected abstract String tmplFilePath();

    /**
     * An empty resource id gives the bare alarm id; otherwise the parts are joined with a colon,
     * as in "A1:r9".
     */
    public static String alarmKey(String alarmId, String resourceId) {
        if (StringUtils.isEmpty(resourceId)) {
            return alarmId;
        }
        return alarmId + ":" + resourceId;
    }

    public static String alarmKey(AlarmEntityIntf entity) {
        return alarmKey(entity.getCurModeAlmId(), entity.getCurModeResId());
    }
}

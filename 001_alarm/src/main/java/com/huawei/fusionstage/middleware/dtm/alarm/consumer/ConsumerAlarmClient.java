/*
 * Handles consumer mode, where alarms are written to the log instead of sent to a receiver. send
 * pulls pending alarms from AlarmStore, logs each non-null one as JSON and then reports the whole
 * batch to afterSend as sent. init, getValidToken and sendAlm do no work.
 */
package com.huawei.fusionstage.middleware.dtm.alarm.consumer;

import com.huawei.fusionstage.middleware.dtm.alarm.AbstractAlarmClient;
import com.huawei.fusionstage.middleware.dtm.alarm.AlarmStore;
import com.huawei.fusionstage.middleware.dtm.alarm.model.AlarmEntityIntf;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModuleCondition;

import java.util.Collection;
import java.util.function.Predicate;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ConsumerAlarmClient
 */
@IModuleCondition(keyArr = {"alarm-switch", "alarm-mode"}, valueArr = {"on", "consumer"})
public class ConsumerAlarmClient extends AbstractAlarmClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConsumerAlarmClient.class);

    private static final String CLEAR_OP_TYPE = "resolved";

    @Override
    public void init() {
        // Consumer模式告警不初始化
    }

    @Override
    public String getValidToken() {
        return null;
    }

    @Override
    public <T> boolean sendAlm(T alarmEntity) {
        // Reports success without sending anything.
        return true;
    }

    @Override
    public void send() {
        Collection<AlarmEntityIntf> alarms = AlarmStore.pullAlarm();
        if (CollectionUtils.isEmpty(alarms)) {
            return;
        }

        alarms.forEach(entity -> {
            if (entity == null) {
                return;
            }
            LOGGER.info("{}", entity.jsonStr());
        });
        // The whole batch is marked sent in one call, including any null entries that were skipped
        // above.
        afterSend(true, alarms);
    }

    @Override
    protected Predicate<AlarmEntityIntf> isNotClearPred() {
        // An alarm counts as a clear when its mode tag is "resolved", the op_type that
        // ConsumerAlarmMgr.preClearAlmEntity writes.
        return item -> !CLEAR_OP_TYPE.equals(item.getCurModeTag());
    }
}

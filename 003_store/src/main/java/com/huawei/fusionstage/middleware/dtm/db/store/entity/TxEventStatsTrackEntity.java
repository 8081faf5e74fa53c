/*
 * Extends the base statistics record with the source of the data and its collection interval. It
 * also offers a factory that fills a new record from one finished global transaction, then stamps
 * it with that source and interval.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.entity;

import com.huawei.fusionstage.middleware.dtm.common.event.GlobalTxEvent;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.io.Serializable;

/**
 * 详细统计基本表
*/
@Data
@NoArgsConstructor
@ToString
@EqualsAndHashCode(callSuper=true)
public class TxEventStatsTrackEntity extends TxEventStatsTrackBase implements Serializable {
    private static final long serialVersionUID = -8467496058945806023L;

    /**
     * 统计数据来源
     */
    private String statsSource;

    /**
     * 数据采集间隔
     */
    private long statsInterval;

    /**
     * Creates an instance, fills the statistics through assign, then records the source and uses
     * dumpInterval as the stats interval.
     */
    public static TxEventStatsTrackEntity build(GlobalTxEvent gTx,
        String statsSource, long updateTime, long dumpInterval) {
        TxEventStatsTrackEntity entity = new TxEventStatsTrackEntity();
        entity.assign(gTx, updateTime);
        entity.setStatsSource(statsSource);
        entity.setStatsInterval(dumpInterval);
        entity.setUpdateTime(updateTime);
        return entity;
    }

    /**
     * Sets only the source and interval; every statistic field keeps its Java default.
     */
    public TxEventStatsTrackEntity(String statsSource, long statsInterval) {
        this.statsSource = statsSource;
        this.statsInterval = statsInterval;
    }
}

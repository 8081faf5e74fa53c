/*
 * Holds one statistics record for a period: transaction counts from the inherited tracking base
 * plus the per-second rates derived from them. build fills the counts from a global transaction
 * event and stamps the period and update time. computeTps then turns each count into a rate over a
 * dump interval, mutating this record and returning it so calls can be chained. Lombok generates
 * accessors, and equality includes the superclass state.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.entity;

import com.huawei.fusionstage.middleware.dtm.common.event.GlobalTxEvent;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
@EqualsAndHashCode(callSuper = true)
public class TxEventStatsRecordEntity extends TxEventStatsTrackBase implements Serializable {
    private static final long serialVersionUID = 4942276974911313924L;

    private String statsPeriod;

    /**
     * All seven rate fields start at zero, so a record that never passes through computeTps
     * reports zero rates rather than null.
     */
    private BigDecimal gCommitMaxTps = new BigDecimal(0);

    private BigDecimal gRollbackMaxTps = new BigDecimal(0);

    private BigDecimal gTotalMaxTps = new BigDecimal(0);

    private BigDecimal bCommitMaxTps = new BigDecimal(0);

    private BigDecimal bRollbackMaxTps = new BigDecimal(0);

    private BigDecimal bTotalMaxTps = new BigDecimal(0);

    private BigDecimal totalMaxTps = new BigDecimal(0);

    /**
     * The record's counts come from assign on the event, and the given period label and update
     * time are then set on it.
     */
    public static TxEventStatsRecordEntity build(GlobalTxEvent gTx, String statsPeriod, long updateTime){
        TxEventStatsRecordEntity txEventStatsRecordEntity = new TxEventStatsRecordEntity();
        txEventStatsRecordEntity.assign(gTx, updateTime);
        txEventStatsRecordEntity.setStatsPeriod(statsPeriod);
        txEventStatsRecordEntity.setUpdateTime(updateTime);
        return txEventStatsRecordEntity;
    }

    public TxEventStatsRecordEntity computeTps(long dumpInterval){
        // dumpInterval is in milliseconds
        double second = dumpInterval / 1000.0;
        // For example, 120 global commits over 5000 ms give 120 / 5.0 = 24.0 per second.
        gCommitMaxTps = BigDecimal.valueOf(this.getGCommit() / second);
        gRollbackMaxTps = BigDecimal.valueOf(this.getGRollback() / second);
        gTotalMaxTps = BigDecimal.valueOf(this.getGTotalCount() / second);
        bCommitMaxTps = BigDecimal.valueOf(this.getBCommit() / second);
        bRollbackMaxTps = BigDecimal.valueOf(this.getBRollback() / second);
        bTotalMaxTps = BigDecimal.valueOf(this.getBTotalCount() / second);
        totalMaxTps = BigDecimal.valueOf(this.getTotalCount() / second);
        return this;
    }

    /**
     * This constructor sets only the period and the rate fields; the inherited counters keep their
     * defaults.
     */
    public TxEventStatsRecordEntity(String statsPeriod, BigDecimal gCommitMaxTps, BigDecimal gRollbackMaxTps, BigDecimal gTotalMaxTps, BigDecimal bCommitMaxTps, BigDecimal bRollbackMaxTps, BigDecimal bTotalMaxTps, BigDecimal totalMaxTps) {
        this.statsPeriod = statsPeriod;
        this.gCommitMaxTps = gCommitMaxTps;
        this.gRollbackMaxTps = gRollbackMaxTps;
        this.gTotalMaxTps = gTotalMaxTps;
        this.bCommitMaxTps = bCommitMaxTps;
        this.bRollbackMaxTps = bRollbackMaxTps;
        this.bTotalMaxTps = bTotalMaxTps;
        this.totalMaxTps = totalMaxTps;
    }

    public TxEventStatsRecordEntity() {
    }
}

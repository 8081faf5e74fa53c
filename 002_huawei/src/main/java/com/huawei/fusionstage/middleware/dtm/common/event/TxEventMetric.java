/*
 * Per-second counts of finished global transactions and their branches. build turns one global
 * event into a metric for its one-second bucket. plus folds another metric from the same bucket
 * into this one in place. Lombok generates the accessors and both constructors, and Jackson writes
 * the fixed property names and skips null fields.
 */
package com.huawei.fusionstage.middleware.dtm.common.event;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.fusionstage.middleware.dtm.common.Constants;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.TxEventType;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.HashMap;
import java.util.Map;

/**
 * <b>Description</b>: Metric for global tx.
 * <p>
 */
@NoArgsConstructor
@AllArgsConstructor
@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class TxEventMetric {
    @JsonProperty(value = "gCommit")
    private int gCommit;
    @JsonProperty(value = "gRollback")
    private int gRollback;
    @JsonProperty(value = "gTotalCount")
    private int gTotalCount;
    @JsonProperty(value = "bCommit")
    private int bCommit;
    @JsonProperty(value = "bRollback")
    private int bRollback;
    @JsonProperty(value = "bTotalCount")
    private int bTotalCount;
    @JsonProperty(value = "totalCount")
    private int totalCount;
    // key: identifierId, value: totalCount
    @JsonProperty(value = "identifierStats")
    private Map<Integer, Integer> identifierStats = new HashMap<>();

    @JsonProperty(value = "timestamp")
    private long timestamp;

    /**
     * plus merges only metrics with an equal timestamp, so a bucket made here must use the same
     * floored value that build produces.
     */
    public TxEventMetric(long timestamp) {
        this.timestamp = timestamp;
    }

    public static TxEventMetric build(GlobalTxEvent gTx) {
        TxEventMetric metric = new TxEventMetric();
        // Integer division then multiplication floors createTime to a bucket boundary; with a step
        // of 1000, 12345 becomes 12000.
        metric.timestamp = gTx.getCreateTime() / Constants.ONE_SECOND_MS * Constants.ONE_SECOND_MS;
        // origin type 2 counts as commit, anything else as rollback
        if (gTx.getOriginTxEventType() == TxEventType.TX_GLOBAL_COMMIT) {
            metric.gCommit = 1;
            // Example: a committed global with 3 branches gives gCommit 1 and bCommit 3, so
            // gTotalCount 1, bTotalCount 3 and totalCount 4.
            metric.bCommit = gTx.getAllBranchTxEventMap().size();
        } else {
            metric.gRollback = 1;
            metric.bRollback = gTx.getAllBranchTxEventMap().size();
        }
        metric.gTotalCount = metric.gCommit + metric.gRollback;
        metric.bTotalCount = metric.bCommit + metric.bRollback;
        metric.totalCount = metric.gTotalCount + metric.bTotalCount;
        // The new metric holds a single entry, identifierId mapped to totalCount (4 in the example
        // above).
        metric.identifierStats.put(gTx.getIdentifierId(), metric.totalCount);
        return metric;
    }

    public TxEventMetric plus(TxEventMetric other) {
        // Null or a different bucket leaves this unchanged, and the other metric's counts are
        // dropped.
        if (other == null || timestamp != other.timestamp) {
            return this;
        }
        this.gCommit += other.gCommit;
        this.gRollback += other.gRollback;
        this.gTotalCount += other.gTotalCount;
        this.bCommit += other.bCommit;
        this.bRollback += other.bRollback;
        this.bTotalCount += other.bTotalCount;
        this.totalCount += other.totalCount;
        // Identifiers present in both metrics have their totals summed, and identifiers only in
        // other are copied in.
        other.identifierStats.forEach((key, value) -> this.identifierStats.merge(key, value, Integer::sum));
        return this;
    }
}

/*
 * Aggregated transaction history metrics for one timestamp: global and branch commit, rollback and
 * total counts, plus their peak TPS values. plus() merges another record into this one. It adds
 * the counts but keeps the larger value of each pair of peaks, because the peak of merged data is
 * the maximum of the parts' peaks.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.dto;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 统计历史表Dto类
 **/
@Data
@AllArgsConstructor
@NoArgsConstructor
public class TxHistoryMetricDto implements Serializable {
    private static final long serialVersionUID = 544820983851677477L;

    /**
     * 时间戳
     */
    private long timestamp;

    /**
     * 全局事务提交个数
     */
    private int gCommit;

    /**
     * 全局事务回滚个数
     */
    private int gRollback;

    /**
     * 全局事务总个数
     */
    private int gTotalCount;

    /**
     * 分支事务提交个数
     */
    private int bCommit;

    /**
     * 分支事务回滚个数
     */
    private int bRollback;

    /**
     * 分支事务总个数
     */
    private int bTotalCount;

    /**
     * 全局事务 + 分支事务总个数
     */
    private int totalCount;

    /**
     * 全局事务提交峰值TPS
     */
    private BigDecimal gCommitMaxTps = new BigDecimal(0);

    /**
     * 全局事务回滚峰值TPS
     */
    private BigDecimal gRollbackMaxTps = new BigDecimal(0);

    /**
     * 全局事务总数峰值TPS
     */
    private BigDecimal gTotalMaxTps = new BigDecimal(0);

    /**
     * 分支事务提交峰值TPS
     */
    private BigDecimal bCommitMaxTps = new BigDecimal(0);

    /**
     * 分支事务回滚峰值TPS
     */
    private BigDecimal bRollbackMaxTps = new BigDecimal(0);

    /**
     * 分支事务总数峰值TPS
     */
    private BigDecimal bTotalMaxTps = new BigDecimal(0);

    /**
     * 总数峰值TPS
     */
    private BigDecimal totalMaxTps = new BigDecimal(0);

    /**
     * 加和
     * @param other 另一个dto
     * @return {@link TxHistoryMetricDto} 加和后的dto
     */
    public TxHistoryMetricDto plus(TxHistoryMetricDto other) {
        // A null argument leaves every field as it was and returns this.
        if (other == null) {
            return this;
        }
        // Counts are added in place; timestamp is never touched, so the merged record keeps the
        // receiver's timestamp.
        this.gCommit += other.gCommit;
        this.gRollback += other.gRollback;
        this.gTotalCount += other.gTotalCount;
        this.bCommit += other.bCommit;
        this.bRollback += other.bRollback;
        this.bTotalCount += other.bTotalCount;
        this.totalCount += other.totalCount;
        // Peaks take the maximum, not the sum: a receiver value of 12.5 against 8 makes compareTo
        // return a positive number, so 12.5 is kept, and equal values keep the receiver's
        // instance. Both fields start at zero, but a peak set to null through a setter makes
        // compareTo throw NullPointerException.
        this.gCommitMaxTps = this.gCommitMaxTps.compareTo(other.gCommitMaxTps) >= 0 ? this.gCommitMaxTps : other.gCommitMaxTps;
        this.gRollbackMaxTps = this.gRollbackMaxTps.compareTo(other.gRollbackMaxTps) >= 0 ? this.gRollbackMaxTps : other.gRollbackMaxTps;
        this.gTotalMaxTps = this.gTotalMaxTps.compareTo(other.gTotalMaxTps) >= 0 ? this.gTotalMaxTps : other.gTotalMaxTps;
        this.bCommitMaxTps = this.bCommitMaxTps.compareTo(other.bCommitMaxTps) >= 0 ? this.bCommitMaxTps : other.bCommitMaxTps;
        this.bRollbackMaxTps = this.bRollbackMaxTps.compareTo(other.bRollbackMaxTps) >= 0 ? this.bRollbackMaxTps : other.bRollbackMaxTps;
        this.bTotalMaxTps = this.bTotalMaxTps.compareTo(other.bTotalMaxTps) >= 0 ? this.bTotalMaxTps : other.bTotalMaxTps;
        this.totalMaxTps = this.totalMaxTps.compareTo(other.totalMaxTps) >= 0 ? this.totalMaxTps : other.totalMaxTps;
        return this;
    }
}

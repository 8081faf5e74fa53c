/*
 * Holds the transaction counts for one statistics period and dimension, and lets callers merge
 * such records. Lombok generates the accessors, both constructors, equals/hashCode and toString.
 * The plus method adds another record's seven counters into this object in place, so repeated
 * calls build up running totals in a single instance.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.dto;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * 分支事务分组，某一分钟统计数据Dto
 *
 */

@Setter
@Getter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class TxIdentifierHistoryStatsDto implements Serializable {
    private static final long serialVersionUID = 27532051162230076L;

    private int id;

    /**
     * 统计类型
     */
    private int type;

    /**
     * 用于分组统计的维度，根据不同的type来决定identifier的含义
     */
    private String identifier;

    /**
     * 统计时间区间
     */
    private String statsPeriod;

    /**
     * 全局事务Commit数
     */
    private int gCommit;

    /**
     * 全局事务Rollback数
     */
    private int gRollback;

    /**
     * 全局事务总数
     */
    private int gTotalCount;

    /**
     * 分支事务Commit数
     */
    private int bCommit;

    /**
     * 分支事务Rollback数
     */
    private int bRollback;

    /**
     * 分支事务总数
     */
    private int bTotalCount;

    /**
     * 总数
     */
    private int totalCount;

    /**
     * plus 叠加算法
     *
     * @param stats 待叠加的数据
     * @return 叠加后的结果
     */
    public TxIdentifierHistoryStatsDto plus(TxIdentifierHistoryStatsDto stats) {
        // A null argument leaves every counter untouched and still returns this, so a chain of
        // plus calls can pass over missing records.
        if (stats == null) {
            return this;
        }
        // Only the seven counters are summed; id, type, identifier and statsPeriod keep the
        // receiver's values. For example, gCommit 3 plus gCommit 2 leaves 5 on this object, and
        // the argument stays unchanged.
        this.gCommit += stats.gCommit;
        this.gRollback += stats.gRollback;
        this.gTotalCount += stats.gTotalCount;
        this.bCommit += stats.bCommit;
        this.bRollback += stats.bRollback;
        this.bTotalCount += stats.bTotalCount;
        this.totalCount += stats.totalCount;
        // The receiver is returned, not a copy, so the caller's own object has been mutated.
        return this;
    }
}

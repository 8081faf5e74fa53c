/*
 * Holds one identifier's transaction statistics: global and branch commit and rollback counts,
 * branch counts split by pattern, and the max, min and total durations. assign turns one finished
 * global transaction and its branch events into a single-sample record. plus folds another record
 * into this one by summing counts and totals and keeping the larger max and the smaller min, so
 * single-sample records can be merged into aggregates. An average duration can be derived as total
 * time divided by count.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.entity;

import com.huawei.fusionstage.middleware.dtm.common.event.BranchTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.GlobalTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.Pattern;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.TxEventType;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 详细统计基本表
*/
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TxEventStatsTrackBase implements Serializable {
    private static final long serialVersionUID = 2665111776973224749L;

    // 应用Id
    private int identifierId;

    //应用标识类型：0，应用ID，1，服务调用方，2，服务提供方
    private int identifierType;

    // 全局事务提交成功次数
    private int gCommit;

    //全局事务回滚成功次数
    private int gRollback;

    //全局事务最大耗时
    private long gMaxTime;

    //全局事务最小耗时
    private long gMinTime;

    //全局事务总耗时（果可以计算全局事务的总平均耗时）
    private long gTotalTime;

    //全局事务总数
    private int gTotalCount;

    //全局事务内分支事务提交成功次数
    private int bCommit;

    //全局事务内分支事务回滚成功次数
    private int bRollback;

    //全局事务内分支事务TCC模式提交次数
    private int bTccCommit;

    //全局事务内分支事务TCC模式回滚次数
    private int bTccRollback;

    //全局事务内分支事务SAGA模式提交次数
    private int bSagaCommit;

    //全局事务内分支事务SAGA模式回滚次数
    private int bSagaRollback;

    //全局事务内分支事务非侵入模式提交次数
    private int bNoninCommit;

    //全局事务内分支事务非侵入模式回滚次数
    private int bNoninRollback;

    //全局事务内分支事务其它模式提交次数
    private int bOtherCommit;

    //全局事务内分支事务其它模式回滚次数
    private int bOtherRollback;

    /**
     * 事务内分支事务的最大服务时间，如果可以计算出分支事务的总平均耗时
     */
    private long bMaxTime;

    // 事务内分支事务的最小服务时间
    private long bMinTime;

    //事务内分支事务的总耗时
    private long bTotalTime;

    //事务内分支事务的总数
    private int bTotalCount;

    //事务总数（包含事务本身，其 = globalTotalCount + branchTotalCount）
    private int totalCount;

    //扩展字段 暂为空
    private String extendValue = "";

    // 更新时间
    private long updateTime;

    /**
     * Overwrites this record from one global transaction. Global fields describe that single
     * transaction, and branch fields come from one pass over its branch event map. The commit or
     * rollback counters for the outcome that did not occur keep their prior values, which are zero
     * on a fresh instance.
     */
    public void assign(GlobalTxEvent gTx, long updateTime) {
        this.identifierId = gTx.getIdentifierId();
        // The identifier type is always set to 0 here, whatever the event carries.
        this.identifierType = 0;
        this.updateTime = updateTime;

        // 事件类型 2 表示提交，其余按回滚统计
        if (gTx.getOriginTxEventType() == TxEventType.TX_GLOBAL_COMMIT) {
            this.gCommit = 1;
        } else {
            this.gRollback = 1;
        }

        this.gTotalCount = 1;

        // Duration is doneTime minus originCreateTime. For example, created at 1000 and done at
        // 1250 gives 250, which becomes max, min and total together because there is only one
        // sample.
        long gConsumeTime = gTx.getDoneTime() - gTx.getOriginCreateTime();
        this.gMaxTime = gConsumeTime;
        this.gMinTime = gConsumeTime;
        this.gTotalTime = gConsumeTime;

        int bTotal = 0;
        int bTcc = 0;
        int bSaga = 0;
        int bNonin = 0;
        int bOther = 0;
        long bMaxTime = 0L;
        // Starts at Integer.MAX_VALUE so the first branch duration always replaces it. If the map
        // is empty, the value stays at Integer.MAX_VALUE and every branch count and total stays 0.
        long bMinTime = Integer.MAX_VALUE;
        long bTotalTime = 0L;
        for (BranchTxEvent bTx : gTx.getAllBranchTxEventMap().values()) {
            // 分支模式：0 TCC，1 SAGA，2 非侵入
            switch (bTx.getPattern()) {
                case Pattern.TCC:
                    bTcc++;
                    break;
                case Pattern.SAGA:
                    bSaga++;
                    break;
                case Pattern.NONINVASIVE:
                    bNonin++;
                    break;
                default:
                    bOther++;
                    break;
            }
            bTotal++;

            // For example, branches taking 40 and 90 give a total of 130, a max of 90, a min of 40
            // and a count of 2.
            long bConsumeTime = bTx.getDoneTime() - bTx.getOriginCreateTime();
            bTotalTime += bConsumeTime;
            bMaxTime = Math.max(bMaxTime, bConsumeTime);
            bMinTime = Math.min(bMinTime, bConsumeTime);
        }
        // Branch counts go to the commit or rollback side according to the global outcome, not
        // each branch's own result.
        if (gTx.getOriginTxEventType() == TxEventType.TX_GLOBAL_COMMIT) {
            this.bTccCommit = bTcc;
            this.bSagaCommit = bSaga;
            this.bNoninCommit = bNonin;
            this.bOtherCommit = bOther;
            this.bCommit = bTotal;
        } else {
            this.bTccRollback = bTcc;
            this.bSagaRollback = bSaga;
            this.bNoninRollback = bNonin;
            this.bOtherRollback = bOther;
            this.bRollback = bTotal;
        }
        this.bMaxTime = bMaxTime;
        this.bMinTime = bMinTime;
        this.bTotalTime = bTotalTime;
        this.bTotalCount = bTotal;
        // Continuing the example, 1 global plus 2 branches gives 3.
        this.totalCount = this.gTotalCount + this.bTotalCount;
    }

    /**
     * Merges another record into this one. Counts and totals are summed, while max and min fields
     * keep the extreme of the two.
     */
    public void plus(TxEventStatsTrackBase other) {
        // A null argument leaves this record unchanged.
        if(other == null) {
            return;
        }
        this.gCommit += other.gCommit;
        this.gRollback += other.gRollback;
        // Max and min are combined rather than summed, because they are extremes of separate
        // samples. Summing total time and count keeps the average derivable after the merge.
        this.gMaxTime = Math.max(this.gMaxTime, other.gMaxTime);
        this.gMinTime = Math.min(this.gMinTime, other.gMinTime);
        this.gTotalTime += other.gTotalTime;
        this.gTotalCount += other.gTotalCount;

        this.bCommit += other.bCommit;
        this.bRollback += other.bRollback;
        this.bTccCommit += other.bTccCommit;
        this.bTccRollback += other.bTccRollback;
        this.bSagaCommit += other.bSagaCommit;
        this.bSagaRollback += other.bSagaRollback;
        this.bNoninCommit += other.bNoninCommit;
        this.bNoninRollback += other.bNoninRollback;
        this.bOtherCommit += other.bOtherCommit;
        this.bOtherRollback += other.bOtherRollback;

        this.bMaxTime = Math.max(this.bMaxTime, other.bMaxTime);
        this.bMinTime = Math.min(this.bMinTime, other.bMinTime);
        this.bTotalTime += other.bTotalTime;
        this.bTotalCount += other.bTotalCount;

        // Summed directly, so the rule that totalCount equals gTotalCount plus bTotalCount still
        // holds after a merge.
        this.totalCount += other.totalCount;
    }
}

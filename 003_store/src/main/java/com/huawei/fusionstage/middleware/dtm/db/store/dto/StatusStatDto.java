/*
 * Commit and rollback counters that plus() merges into this instance; for example 3/1 plus 2/0
 * gives 5/1.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 状态统计Dto类
 **/
@Data
@AllArgsConstructor
@NoArgsConstructor
public class StatusStatDto {
    /**
     * 提交状态
     */
    private int commitCount;

    /**
     * 回滚状态
     */
    private int rollbackCount;

    /**
     * 加和
     * @param other 另一个dto
     * @return {@link StatusStatDto} 加和后的dto
     */
    public StatusStatDto plus(StatusStatDto other) {
        // Null adds nothing, and the same instance is returned for chaining.
        if (other == null) {
            return this;
        }
        // Counts are added in place, so the receiver itself is mutated.
        this.commitCount += other.commitCount;
        this.rollbackCount += other.rollbackCount;
        return this;
    }
}

/*
 * Per-pattern transaction counters (TCC, SAGA, non-intrusive, other) that plus() folds together
 * field by field, so several partial statistics can be summed into one accumulator.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Pattern统计Dto类
 **/
@Data
@AllArgsConstructor
@NoArgsConstructor
public class PatternStatDto {
    /**
     * TCC模式
     */
    private int tccCount;

    /**
     * SAGA模式
     */
    private int sagaCount;

    /**
     * 无入侵事务模式
     */
    private int noninCount;

    /**
     * 其他模式
     */
    private int otherCount;

    /**
     * 加和
     * @param other 另一个dto
     * @return {@link PatternStatDto} 加和后的dto
     */
    public PatternStatDto plus(PatternStatDto other) {
        // A null argument counts as an empty contribution, and this is returned unchanged so
        // chained calls keep working.
        if (other == null) {
            return this;
        }
        this.tccCount += other.tccCount;
        this.sagaCount += other.sagaCount;
        this.noninCount += other.noninCount;
        this.otherCount += other.otherCount;
        return this;
    }
}

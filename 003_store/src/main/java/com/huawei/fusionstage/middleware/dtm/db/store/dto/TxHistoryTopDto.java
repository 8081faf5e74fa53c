/*
 * Pairs an identifier with its total peak TPS; plus() merges another record by keeping the higher
 * peak.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.dto;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 统计历史表Top级别Dto类
 **/
@Data
@AllArgsConstructor
@NoArgsConstructor
public class TxHistoryTopDto implements Serializable {
    private static final long serialVersionUID = 1693374481113058130L;

    /**
     * 标识符Id
     */
    private int identifierId;

    /**
     * 总数峰值TPS
     */
    private BigDecimal totalMaxTps = new BigDecimal(0);

    /**
     * 加和
     * @param other 另一个dto
     * @return {@link TxHistoryTopDto} 加和后的dto
     */
    public TxHistoryTopDto plus(TxHistoryTopDto other) {
        if (other == null) {
            return this;
        }
        // Only the peak is merged and identifierId stays the receiver's. On a tie such as 5.0
        // against 5.00, compareTo returns 0, so the receiver's value and its scale are kept.
        this.totalMaxTps = this.totalMaxTps.compareTo(other.totalMaxTps) >= 0 ? this.totalMaxTps : other.totalMaxTps;
        return this;
    }
}

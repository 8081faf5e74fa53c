/*
 * Lombok-generated data holder that adds a favorite identifier id to the period statistics
 * inherited from TxHistoryMetricDto; equals and hashCode also cover the parent's fields.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 收藏标识的统计历史Dto类，按标识与时间区间统计
 **/
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class TxFavoriteMetricDto extends TxHistoryMetricDto {
    private static final long serialVersionUID = -3183764214871327531L;

    /**
     * 标识符Id
     */
    private int identifierId;
}

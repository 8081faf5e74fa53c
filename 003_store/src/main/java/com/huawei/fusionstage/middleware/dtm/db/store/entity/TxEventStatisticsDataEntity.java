/*
 * One statistics row: key, text value and update time; Lombok generates accessors, equals,
 * hashCode and both constructors.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TxEventStatisticsDataEntity {
    private String typeNameKey;
    private String realValue;
    private long updateTime;
}

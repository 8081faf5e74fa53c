/*
 * Same fields as the data row; the info mapper adds to its text value numerically, keyed by
 * typeNameKey.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TxEventStatisticsInfoEntity {
    private String typeNameKey;
    private String realValue;
    private long updateTime;
}

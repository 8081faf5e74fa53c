/*
 * Identifies a lock by table name plus a primary key string.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.lock.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class LockKey {

    private String tableName;

    // 一张表可能含有多个索引
    private String primaryKeys;
}

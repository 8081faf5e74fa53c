/*
 * Holds one table's lock keys, mapping each key string to a Long value, starting from an empty
 * map.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.lock.dto;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 表锁集合
 *
 */
@Data
@NoArgsConstructor
public class TableLocksDto {

    // 表名
    private String tableName;

    // 锁键集合
    private Map<String, Long> lockKeys = new HashMap<>();

    /**
     * Leaves lockKeys as the empty default map.
     */
    public TableLocksDto(String tableName) {
        this.tableName = tableName;
    }
}

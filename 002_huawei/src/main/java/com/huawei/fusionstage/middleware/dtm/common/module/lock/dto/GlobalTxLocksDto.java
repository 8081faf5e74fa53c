/*
 * Pairs a global transaction id with a string-keyed map of lock entries of any type.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.lock.dto;

import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 全局唯一事务ID锁
 *
 */
@Data
@NoArgsConstructor
public class GlobalTxLocksDto {
    // 全局事务ID
    private long globalTxId;

    // 一个事务组下多个分支的锁集合
    private Map<String, Object> allDbLocks;

    /**
     * Stores the map reference as given; the no-argument constructor leaves it null.
     */
    public GlobalTxLocksDto(long globalTxId, Map<String, Object> allDbLocks) {
        this.globalTxId = globalTxId;
        this.allDbLocks = allDbLocks;
    }
}

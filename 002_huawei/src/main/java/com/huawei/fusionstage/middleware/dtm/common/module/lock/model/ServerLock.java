/*
 * Groups DBLock entries under integer keys for one server identified by its integer id.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.lock.model;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ServerLock {
    // server标识
    private int serverId;

    // 数据库锁集合
    private Map<Integer, DBLock> dbLocks = new HashMap<>();

    /**
     * Starts with no database locks.
     */
    public ServerLock(int serverId) {
        this.serverId = serverId;
    }
}

/*
 * Holds one branch's lock keys on one database, tagged with its global transaction id.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.lock.model;

import java.util.LinkedList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class BranchLock {

    // 数据库连接Url
    protected String dbUrl;

    // 数据库的表锁集合
    protected List<LockKey> lockKeys = new LinkedList<>();

    // 全局唯一事务Id
    protected long globalTxId = -1;

    /**
     * Leaves lockKeys empty, ready for keys to be appended.
     */
    public BranchLock(long globalTxId, String dbUrl) {
        this.globalTxId = globalTxId;
        this.dbUrl = dbUrl;
    }

    /**
     * True when no keys are held, whatever globalTxId is.
     */
    public boolean lockEmpty() {
        return lockKeys.isEmpty();
    }
}

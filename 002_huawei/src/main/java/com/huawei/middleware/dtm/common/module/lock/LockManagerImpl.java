package com.huawei.middleware.dtm.common.module.lock;

import com.huawei.middleware.dtm.common.logger.DTMLoggerFactory;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * 锁管理器默认实现
 */
public class LockManagerImpl implements ILockManager {
    /**
     * The logger is bound to the enclosing class through MethodHandles, so this line stays correct
     * if it is copied into another class.
     */
    private static final Logger logger = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * 申请全局事务key锁
     *
     * @param globalTxID dtm事务id
     * @param keys 锁key
     * @param dbUrl 数据库地址
     * @return true - 获取成功, false - 获取失败
     */
    public boolean acquireLock(long globalTxID, List<String> keys, String dbUrl) {
        // The guard avoids boxing globalTxID when debug is off. Keys and dbUrl are only logged and
        // never checked, so null or empty input still returns true.
        if (logger.isDebugEnabled()) {
            logger.debug("acquire lock for transaction:{}, keys:{}, db url:{}", globalTxID, keys, dbUrl);
        }
        // This always grants. No lock state is kept, so two transactions asking for the same keys
        // both succeed.
        return true;
    }

    /**
     * 查询全局事务key锁
     *
     * @param globalTxID dtm事务id
     * @param keys 锁key
     * @param dbUrl 数据库地址
     * @return true - 已获取, false - 未获取或失败
     */
    public boolean queryLock(long globalTxID, List<String> keys, String dbUrl) {
        if (logger.isDebugEnabled()) {
            logger.debug("check lock for transaction:{}, keys:{}, db url:{}", globalTxID, keys, dbUrl);
        }
        // This reports every key as held, even keys that were never acquired.
        return true;
    }

    /**
     * 释放全局事务key锁
     *
     * @param globalTxID dtm事务id
     * @param keys 锁key
     * @param dbUrl 数据库地址
     * @return true - 释放锁成功, false - 释放锁失败
     */
    public boolean releaseLock(long globalTxID, List<String> keys, String dbUrl) {
        if (logger.isDebugEnabled()) {
            logger.debug("clean locks for transaction:{}, keys:{}, db url:{}", globalTxID, keys, dbUrl);
        }
        return true;
    }

    /**
     * 释放多个全局事务key锁
     *
     * @param globalTxID dtm事务id
     * @param keysMap key: dbUrl, value: list of lock Key
     * @return true - 释放锁成功, false - 释放锁失败
     */
    public boolean releaseMultiLocks(long globalTxID, Map<String, List<String>> keysMap) {
        if (logger.isDebugEnabled()) {
            logger.debug("clean multi locks for transaction:{}, keysMap:{}", globalTxID, keysMap);
        }
        // Every entry counts as released, including when keysMap is empty or null.
        return true;
    }
}

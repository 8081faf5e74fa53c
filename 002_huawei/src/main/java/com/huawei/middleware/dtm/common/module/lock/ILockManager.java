package com.huawei.middleware.dtm.common.module.lock;

import java.util.List;
import java.util.Map;

/**
 * 锁管理器接口
 */
public interface ILockManager {
    /**
     * These jar and class names are plain strings that the compiler does not check, so moving or
     * renaming a named class needs the matching string changed here.
     */
    public static final String DTM_LOCK_JAR_NAME = "dtm-lock";
    public static final String DTM_LOCK_CLS_NAME_DEFAULT = "com.huawei.middleware.dtm.lock.LockManagerImpl";
    /**
     * This names LockManagerImpl in this package, which answers true to every lock call.
     */
    public static final String DTM_LOCK_CLS_NAME_API_DEFAULT =
            "com.huawei.middleware.dtm.common.module.lock.LockManagerImpl";

    /**
     * 申请全局事务key锁
     *
     * @param globalTxID dtm事务id
     * @param keys 锁key
     * @param dbUrl 数据库地址
     * @return true - 获取成功, false - 获取失败
     */
    boolean acquireLock(long globalTxID, List<String> keys, String dbUrl);

    /**
     * 查询全局事务key锁
     *
     * @param globalTxID dtm事务id
     * @param keys 锁key
     * @param dbUrl 数据库地址
     * @return true - 已获取, false - 未获取或失败
     */
    boolean queryLock(long globalTxID, List<String> keys, String dbUrl);

    /**
     * 释放全局事务key锁
     *
     * @param globalTxID dtm事务id
     * @param keys 锁key
     * @param dbUrl 数据库地址
     * @return true - 释放锁成功, false - 释放锁失败
     */
    boolean releaseLock(long globalTxID, List<String> keys, String dbUrl);

    /**
     * 释放多个全局事务key锁
     *
     * @param globalTxID dtm事务id
     * @param keysMap key: dbUrl, value: list of lock Key
     * @return true - 释放锁成功, false - 释放锁失败
     */
    boolean releaseMultiLocks(long globalTxID, Map<String, List<String>> keysMap);
}

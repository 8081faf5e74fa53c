/*
 * Process-wide client configuration. It puts a read lock around reads of the active server set
 * inherited from ClientConfigEntity and exposes that lock. It also keeps the global end event
 * timeout in nanoseconds, converted from the Constants.GLOBAL_END_TIMEOUT_DEFAULT milliseconds
 * value.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration;

import com.huawei.fusionstage.middleware.dtm.common.Constants;
import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.ActiveServerAddress;
import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.ClientConfigEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Client配置信息
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
public class DTMClientConfiguration extends ClientConfigEntity {
    /**
     * 读写锁：读取活跃Server列表时加读锁
     */
    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * 全局事务结束事件超时时间，单位：ns，默认30s
     */
    private long globalEndEventTimeoutNs = TimeUnit.MILLISECONDS.toNanos(Constants.GLOBAL_END_TIMEOUT_DEFAULT);

    private DTMClientConfiguration() {
    }

    /**
     * @return DTMClientConfiguration单例对象
     */
    public static DTMClientConfiguration getSingleInstance() {
        // Holder idiom: INSTANCE is created when SingletonHolder is first initialized, which the
        // JVM does once and thread-safely, so no synchronization is needed here.
        return SingletonHolder.INSTANCE;
    }

    @Override
    public Set<ActiveServerAddress> getAllActiveServers() {
        // The lock is taken before the try, so a failed lock attempt never reaches the unlock in
        // finally.
        readWriteLock.readLock().lock();
        try {
            return super.getAllActiveServers();
        } finally {
            // Releasing in finally frees the read lock even if the inherited getter throws.
            readWriteLock.readLock().unlock();
        }
    }

    @Override
    public ReentrantReadWriteLock getReadWriteLock() {
        // Returns the same lock that getAllActiveServers reads under, so a caller holding its
        // write lock excludes those reads.
        return this.readWriteLock;
    }

    private static class SingletonHolder {
        private static final DTMClientConfiguration INSTANCE = new DTMClientConfiguration();
    }
}

/*
 * Lock-server configuration singleton built on LockServerConfigEntity. It adds a set of server
 * addresses and a read-write lock that is handed out through getReadWriteLock.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration;

import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.LockServerConfigEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 锁服务端配置信息
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
public class DTMLockServerConfiguration extends LockServerConfigEntity {
    /**
     * 读写锁，保护锁节点地址配置
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    /**
     * Starts empty; the Lombok-generated getter and setter take no lock of their own.
     */
    private Set<String> allServerAddresses = new HashSet<>();

    /**
     * 单例模式构造函数
     */
    private DTMLockServerConfiguration() {
    }

    /**
     * @return DTMLockServerConfiguration单例对象
     */
    public static DTMLockServerConfiguration getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public ReadWriteLock getReadWriteLock() {
        // Returns the one lock instance created with this singleton, so every caller shares it.
        return readWriteLock;
    }

    private static class SingletonHolder {
        /**
         * Created once, on first use of the holder class, under the JVM's class initialization
         * guarantees.
         */
        private static final DTMLockServerConfiguration INSTANCE = new DTMLockServerConfiguration();
    }
}

/*
 * Holds one process-wide, mutable server configuration that extends ServerConfigEntity with
 * runtime state: server and address ids, a transaction-id range, started/valid flags, an
 * error-count setting and a lock-sync flag. Callers reach it through getSingleInstance, and every
 * caller shares that one object. The read-write lock is handed out for callers to guard compound
 * reads and writes; none of the getters or setters here take it themselves. Only serverValid is
 * volatile, so it is the one field whose writes other threads see without extra locking.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration;

import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.ServerConfigEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import lombok.EqualsAndHashCode;

/**
 * Lombok builds equals and hashCode from the superclass result plus every non-static field here,
 * including the lock and the address set.
 */
@EqualsAndHashCode(callSuper = true)
public class DTMServerConfiguration extends ServerConfigEntity {
    public static final int DEFAULT_SERVER_PORT = 8847;
    public static final int DEFAULT_SERVER_WEIGHT = -1;

    public static final int MIN_BULK_OPERATOR_SIZE = 100;
    public static final int MIN_BULK_OPERATOR_RETRY_COUNT = 1;
    public static final int MIN_BULK_OPERATOR_WAIT_COUNT = 1;
    public static final int MIN_MAX_PERMITS_PER_SECOND = 10000;
    public static final int MIN_HISTORY_TABLE_MAX_SAVE_DAY = 0;
    public static final int MIN_GLOBAL_ADVANCE_WAIT_END_EVENT_TIME_MS = 30000;

    public static final int SERVER_INVALID_ERROR_COUNT_DEFAULT = 3;

    /**
     * Final and created once per instance, so all code using the singleton shares this one lock.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    /**
     * The getter returns this live set, so a caller that mutates it changes the shared
     * configuration; the setter swaps in the caller's set rather than copying it.
     */
    private Set<String> allServerAddresses = new HashSet<>();

    /**
     * Stays -1 until setServerId is called.
     */
    private int serverId = -1;

    private long maxTxIdInHistory = -1L;

    private int serverAddressId = -1;

    private String serverIdentifier;

    /**
     * Together with serverMaxTxId, this defaults to 0..Long.MAX_VALUE, which spans every
     * non-negative transaction id until the setters narrow it.
     */
    private long serverMinTxId = 0L;

    private long serverMaxTxId = Long.MAX_VALUE;

    private boolean serverStarted = false;

    /**
     * Volatile so that a flip from one thread is seen by readers on other threads without holding
     * readWriteLock.
     */
    private volatile boolean serverValid = false;

    /**
     * Starts at SERVER_INVALID_ERROR_COUNT_DEFAULT (3) and can be changed through the setter.
     */
    private int storeErrorCountDefault = SERVER_INVALID_ERROR_COUNT_DEFAULT;

    private boolean needToSyncLockData = false;

    /**
     * Private so that only SingletonHolder can construct the instance.
     */
    private DTMServerConfiguration() {}

    /**
     * The JVM initialises SingletonHolder on the first call, and class initialisation runs once
     * under the JVM's own lock, so this is lazy and yields a single instance with no explicit
     * synchronisation.
     */
    public static DTMServerConfiguration getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Prints only superclass values read through getters; runtime fields such as serverId, the
     * tx-id range and the flags are not included.
     */
    @Override
    public String toString() {
        return new StringBuilder()
            .append("ServerConfigEntity{")
            .append("serverGroup=").append(getServerGroup())
            .append(", serverHost='").append(getServerHost()).append('\'')
            .append(", eipServerHost='").append(getEipServerHost()).append('\'')
            .append(", port=").append(getPort())
            .append(", serverLocalId=").append(getServerLocalId())
            .append(", serverRegion='").append(getServerRegion()).append('\'')
            .append(", serverZone='").append(getServerZone()).append('\'')
            .append(", serverMappingHost='").append(getServerMappingHost()).append('\'')
            .append(", backupNodeMappingAddr='").append(getBackupNodeAddr()).append('\'')
            .append(", lockServerClustersInfo=").append(getLockServerClustersInfo())
            .append('}')
            .toString();
    }

    /**
     * Overrides the superclass accessor, so superclass code that locks through getReadWriteLock
     * uses this instance's lock.
     */
    @Override
    public ReadWriteLock getReadWriteLock() {
        return readWriteLock;
    }

    public Set<String> getAllServerAddresses() {
        return allServerAddresses;
    }

    @Override
    public int getServerId() {
        return serverId;
    }

    public long getMaxTxIdInHistory() {
        return maxTxIdInHistory;
    }

    public int getServerAddressId() {
        return serverAddressId;
    }

    public String getServerIdentifier() {
        return serverIdentifier;
    }

    public long getServerMinTxId() {
        return serverMinTxId;
    }

    public long getServerMaxTxId() {
        return serverMaxTxId;
    }

    public boolean isServerStarted() {
        return serverStarted;
    }

    public boolean isServerValid() {
        return serverValid;
    }

    public int getStoreErrorCountDefault() {
        return storeErrorCountDefault;
    }

    public boolean isNeedToSyncLockData() {
        return this.needToSyncLockData;
    }

    public void setAllServerAddresses(Set<String> allServerAddresses) {
        this.allServerAddresses = allServerAddresses;
    }

    /**
     * Overrides the superclass setter, so the id lives in this class's field and getServerId reads
     * it back from here.
     */
    @Override
    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setMaxTxIdInHistory(long maxTxIdInHistory) {
        this.maxTxIdInHistory = maxTxIdInHistory;
    }

    public void setServerAddressId(int serverAddressId) {
        this.serverAddressId = serverAddressId;
    }

    public void setServerIdentifier(String serverIdentifier) {
        this.serverIdentifier = serverIdentifier;
    }

    public void setServerMinTxId(long serverMinTxId) {
        this.serverMinTxId = serverMinTxId;
    }

    public void setServerMaxTxId(long serverMaxTxId) {
        this.serverMaxTxId = serverMaxTxId;
    }

    public void setServerStarted(boolean serverStarted) {
        this.serverStarted = serverStarted;
    }

    public void setServerValid(boolean serverValid) {
        this.serverValid = serverValid;
    }

    public void setStoreErrorCountDefault(int storeErrorCountDefault) {
        this.storeErrorCountDefault = storeErrorCountDefault;
    }

    public void setNeedToSyncLockData(boolean needToSyncLockData) {
        this.needToSyncLockData = needToSyncLockData;
    }

    private static class SingletonHolder {
        private static final DTMServerConfiguration INSTANCE = new DTMServerConfiguration();

        private SingletonHolder() {}
    }
}

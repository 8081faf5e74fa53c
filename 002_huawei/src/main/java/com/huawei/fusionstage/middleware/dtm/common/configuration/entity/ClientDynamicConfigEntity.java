/*
 * Holds client transaction settings read from JSON under hyphenated keys, each field starting from
 * a default that stays in place when the object comes from the no-argument constructor and a key
 * is absent. checkConfigValid runs the base class check, then range checks on the global end
 * timeout, async commit buffer, lock retry interval and count, and fault-release retention days,
 * then has each active server address check itself. The first failed check throws
 * PropertiesInvalidException, so later checks do not run.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.fusionstage.middleware.dtm.common.Constants;
import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.HashSet;
import java.util.Set;

/**
 * Equality and hash code also cover the fields of ConfigEntityBase, so two entities with identical
 * client settings but different base settings are not equal.
 */
@Getter
@EqualsAndHashCode(callSuper = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString(
    callSuper = true
)
public class ClientDynamicConfigEntity extends ConfigEntityBase {
    /**
     * Has no default and no check, so it stays 0 unless set.
     */
    @JsonProperty("active-server-update-time")
    private long activeServerUpdateTime;
    @JsonProperty("global-end-event-timeout")
    private long globalEndEventTimeout = Constants.GLOBAL_END_TIMEOUT_DEFAULT;
    @JsonProperty("async-commit-buffer-limit")
    private int asyncCommitBuffer = Constants.ASYNC_COMMIT_BUFFER_LIMIT_DEFAULT;
    @JsonProperty("close-transaction-switch")
    private boolean closeTransactionSwitch = false;
    /**
     * Default 100 lies inside the range checked in checkConfigValid; the JSON key spelling must
     * match exactly for it to bind.
     */
    @JsonProperty("lock-retry-internal")
    private int lockRetryInternal = 100;
    @JsonProperty("lock-retry-times")
    private int lockRetryTimes = 0;
    @JsonProperty("lock-acquire-timeout")
    private int lockAcquireTimeOut = 10;
    @JsonProperty("mapping")
    private int mapping;
    /**
     * Being a HashSet, addresses that ActiveServerAddress equality treats as the same collapse
     * into one entry.
     */
    @JsonProperty("active-servers")
    private Set<ActiveServerAddress> allActiveServers = new HashSet<>();
    @JsonProperty("table-cache-size")
    private int tableCacheSize = 8192;
    /**
     * 512 * 1024 gives 524288.
     */
    @JsonProperty("sql-cache-size")
    private int sqlCacheSize = 512 * 1024;
    /**
     * 15 * 60 * 1000 gives 900000, fifteen minutes when read as milliseconds.
     */
    @JsonProperty("cache-expire-time")
    private int cacheExpireTime = 15 * 60 * 1000;
    @JsonProperty("validate-image")
    private boolean validateImage = true;
    @JsonProperty("auto-close-transaction")
    private boolean autoCloseTransaction = false;
    @JsonProperty("auto-close-failed-threshold")
    private int autoCloseFailedThreshold = Constants.AUTO_CLOSE_FAILED_THRESHOLD;
    @JsonProperty("auto-close-failed-timeout-in-milliseconds")
    private long autoCloseTimeoutInMillisecond = Constants.AUTO_CLOSE_TIMEOUT_IN_MILLISECOND;
    @JsonProperty("fault-release-save-day")
    private int faultReleaseSaveDay = 7;
    @JsonProperty("branch-commit-event-timeout")
    private long branchCommitEventTimeout = Constants.BRANCH_COMMIT_TIMEOUT_DEFAULT;
    @JsonProperty("branch-rollback-event-timeout")
    private long branchRollbackEventTimeout = Constants.BRANCH_ROLLBACK_TIMEOUT_DEFAULT;
    @JsonProperty("branch-commit-failed-threshold")
    private int branchCommitFailedThreshold = Constants.BRANCH_COMMIT_FAILED_THRESHOLD_DEFAULT;

    @Override
    public void checkConfigValid() throws PropertiesInvalidException {
        // Runs first, so a base setting error is reported before any client setting error.
        super.checkConfigValid();
        if (getGlobalEndEventTimeout() < Constants.MIN_GLOBAL_END_TIMEOUT) {
            throw new PropertiesInvalidException("global end event timeout can not lower than: " + Constants.MIN_GLOBAL_END_TIMEOUT);
        }
        if (getAsyncCommitBuffer() < Constants.MIN_ASYNC_COMMIT_BUFFER_LIMIT) {
            throw new PropertiesInvalidException("async commit buffer can not lower than: " + Constants.MIN_ASYNC_COMMIT_BUFFER_LIMIT);
        }
        // Both bounds are inclusive: 0 and MAX_LOCK_RETRY_INTERNAL pass, -1 fails.
        if (getLockRetryInternal() < 0 || getLockRetryInternal() > Constants.MAX_LOCK_RETRY_INTERNAL) {
            throw new PropertiesInvalidException("lock retry internal can be in : " + "0 - 10000");
        }
        if (getLockRetryTimes() < 0 || getLockRetryTimes() > Constants.MAX_LOCK_RETRY_TIME) {
            throw new PropertiesInvalidException("lock retry times can be in : " + "0 - 10");
        }
        // Only the lower bound is checked: 0 fails, 1 passes, and there is no upper limit.
        if (getFaultReleaseSaveDay() < 1) {
            throw new PropertiesInvalidException(
                    "fault release table save day can not be lower than 1 : " + faultReleaseSaveDay);
        }
        // An empty set passes; otherwise the first invalid address ends the loop by throwing.
        for (ActiveServerAddress address : getAllActiveServers()) {
            address.checkAddressValid();
        }
    }
}

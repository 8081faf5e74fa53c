/*
 * Holds configuration values shared by entity classes, bound to hyphenated JSON keys, with
 * defaults for log level and RPC timeout. checkConfigValid rejects a too-small RPC timeout, and
 * toConfigValue renders the object as JSON under the read half of a per-instance read-write lock.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.fusionstage.middleware.dtm.common.Constants;
import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.util.JacksonUtils;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ConfigEntityBase {
    /**
     * Kept out of JSON, toString, equals and hashCode so they hold only configuration values.
     */
    @JsonIgnore
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    protected final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    @JsonProperty("config-update-time")
    private long configUpdateTime = 0;

    @JsonProperty("log-level")
    private String logLevel = "info";

    @JsonProperty("rpc-timeout")
    private long rpcTimeOut = Constants.RPC_TIMEOUT_DEFAULT;

    @JsonProperty("custom-config-map")
    private Map<String, Object> customConfigMap;

    /**
     * Only the RPC timeout is checked; a value equal to the minimum passes, anything below it
     * throws.
     */
    public void checkConfigValid() throws PropertiesInvalidException {
        if (getRpcTimeOut() < Constants.MIN_RPC_TIMEOUT_DEFAULT) {
            throw new PropertiesInvalidException("Rpc timeout can not lower than: 5000");
        }
    }

    public String toConfigValue() {
        // The read lock lets several serializations run together while keeping out any holder of
        // this instance's write lock, so JSON is not built mid-update.
        readWriteLock.readLock().lock();
        try {
            return JacksonUtils.writeValueAsString(this);
        } finally {
            readWriteLock.readLock().unlock();
        }
    }
}

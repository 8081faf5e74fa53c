/*
 * Describes one lock server's static settings, bound from JSON under hyphenated keys, on top of
 * the dynamic settings it inherits. Validation runs the inherited checks first, then rejects a bad
 * server group or a bad host-and-port pair by throwing PropertiesInvalidException. Equality,
 * hashing and toString all include the inherited fields, and the all-arguments constructor covers
 * only the fields declared here.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.fusionstage.middleware.dtm.common.configuration.ConfigurationConstants;
import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.util.NetAddressUtils;
import com.huawei.fusionstage.middleware.dtm.common.util.ServerIdUtils;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 锁服务配置
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class LockServerConfigEntity extends LockServerDynamicConfigEntity {
    /**
     * Starts at -1 until set from JSON or a setter; checkConfigValid hands this value to
     * ServerIdUtils.checkServerGroupIdValid.
     */
    @JsonProperty("server-group")
    private int serverGroup = -1;

    @JsonProperty("lock-server-id")
    private int lockServerId = -1;

    @JsonProperty("lock-server-port")
    private int lockServerPort = ConfigurationConstants.DEFAULT_LOCK_SERVER_PORT;

    @JsonProperty("lock-server-host")
    private String lockServerHost = "";

    @JsonProperty("lock-server-cluster-info")
    private String lockServerCluster = "";

    @JsonProperty("dtm-server-cluster-info")
    private String dtmServerCluster = "";

    @JsonProperty("lock-server-election-config-level")
    private String electionConfigLevel;

    @JsonProperty("lock-server-priority")
    private int lockServerPriority;

    @Override
    public void checkConfigValid() throws PropertiesInvalidException {
        // Superclass checks run first, so their failures are reported before any lock-specific
        // one.
        super.checkConfigValid();
        if (!ServerIdUtils.checkServerGroupIdValid(serverGroup)) {
            throw new PropertiesInvalidException("Server group: " + serverGroup + " is not valid.");
        }
        // Host and port are joined as "host:port" and checked as one address; with the default
        // empty host, the string is just ":" followed by the port.
        if (!NetAddressUtils.isValidAddress(lockServerHost + ":" + lockServerPort)) {
            throw new PropertiesInvalidException("Server host: " + lockServerHost + "and port: "
                + lockServerPort + " is not valid.");
        }
    }
}

/*
 * Describes one DTM server node's configuration as bound from JSON: group, host, external and
 * mapped addresses, port, local id, region and zone, known lock-server clusters, and identity
 * values keyed by integer. checkConfigValid runs the inherited checks and then tests group, local
 * id, host and port in that order, throwing PropertiesInvalidException on the first failure. Two
 * helpers build "host:port" strings for the internal and EIP hosts, both using the same port.
 * toString is written by hand and leaves out the inherited fields.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.fusionstage.middleware.dtm.common.configuration.DTMServerConfiguration;
import com.huawei.fusionstage.middleware.dtm.common.configuration.local.DTMServiceConfiguration;
import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.util.NetAddressUtils;
import com.huawei.fusionstage.middleware.dtm.common.util.ServerIdUtils;

import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.slf4j.Logger;

/**
 * The all-arguments constructor takes only the fields declared here and bypasses their default
 * initializers. Equals and hashCode also compare the inherited fields, and the static logger takes
 * part in neither.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class ServerConfigEntity extends ServerDynamicConfigEntity {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    @JsonProperty("server-group")
    private int serverGroup = -1;

    @JsonProperty("server-host")
    private String serverHost = "";

    @JsonProperty("server-eip-host")
    private String eipServerHost = "";

    @JsonProperty("port")
    private int port = DTMServerConfiguration.DEFAULT_SERVER_PORT;

    /**
     * 事务ID节点号
     */
    @JsonProperty("server-local-id")
    private int serverLocalId = -1;

    /**
     * 当前服务所在的Region信息。
     */
    @JsonProperty("server-region")
    private String serverRegion;

    /**
     * 当前服务所在的AZ信息。
     */
    @JsonProperty("server-zone")
    private String serverZone;

    /**
     * 虚拟映射地址
     */
    @JsonProperty("server-mapping-host")
    private String serverMappingHost;

    /**
     * 备节点（接收健康检测的节点）映射物理地址
     */
    @JsonProperty("backup-node-mapping-addr")
    private String backupNodeMappingAddr = "";

    @JsonProperty("lock-server-cluster-info")
    private Map<String, Map<String, DTMServiceConfiguration.NodeAddress>> lockServerClustersInfo = new HashMap<>();

    /**
     * Starts empty, which toString relies on when it calls size() on this map.
     */
    @JsonProperty("identity-values")
    private Map<Integer, TxIdentifierEntity> identityValues = new HashMap<>();

    @Override
    public void checkConfigValid() throws PropertiesInvalidException {
        // Inherited checks run first, and each test below throws on its own failure, so the later
        // tests are skipped.
        super.checkConfigValid();
        if (!ServerIdUtils.checkServerGroupIdValid(getServerGroup())) {
            throw new PropertiesInvalidException("Server group: " + getServerGroup() + " is not valid.");
        }
        if (!ServerIdUtils.checkServerLocalIdValid(getServerLocalId())) {
            throw new PropertiesInvalidException("Server local id: " + getServerLocalId() + " is not valid.");
        }
        // Host and port are checked separately here, unlike the lock-server entity, which
        // validates them joined as one address.
        if (!NetAddressUtils.isValidHost(this.getServerHost())) {
            throw new PropertiesInvalidException("invalid server host: " + this.getServerHost());
        }
        if (!NetAddressUtils.isValidPort(this.getPort())) {
            throw new PropertiesInvalidException("invalid server port: " + this.getPort());
        }
    }

    public String getServerAddress() {
        // Joins the internal host and port. For example, host "h" with port 8080 gives "h:8080",
        // and an empty host gives ":8080".
        return getServerHost() + ":" + getPort();
    }

    public String getEipServerAddress() {
        // Reuses the internal port with the EIP host, so the two addresses differ only in host.
        return getEipServerHost() + ":" + getPort();
    }

    /**
     * Only the size of the identity values is printed, not their contents.
     */
    @Override
    public String toString() {
        // Inherited fields do not appear. identityValues must be non-null here, or the size() call
        // throws NullPointerException.
        return new StringBuilder().append("ServerConfigEntity{serverGroup=").append(serverGroup)
                .append(", serverHost='").append(serverHost).append('\'').append(", eipServerHost='")
                .append(eipServerHost).append('\'').append(", port=").append(port).append(", serverLocalId=")
                .append(serverLocalId).append(", serverRegion='").append(serverRegion).append('\'')
                .append(", serverZone='").append(serverZone).append('\'').append(", serverMappingHost='")
                .append(serverMappingHost).append('\'').append(", backupNodeMappingAddr='")
                .append(backupNodeMappingAddr).append('\'').append(", lockServerClustersInfo=")
                .append(lockServerClustersInfo).append(", identityValuesSize=").append(identityValues.size())
                .append('}').toString();
    }
}

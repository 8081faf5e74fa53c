/*
 * Holds one server address entry read from JSON under the hyphenated keys below, checks it, and
 * builds "host:port" strings from it. Fields keep their declared defaults when a key is absent or
 * a shorter constructor is used. Both built addresses share the single port field.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.fusionstage.middleware.dtm.common.configuration.DTMServerConfiguration;
import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.util.NetAddressUtils;
import com.huawei.fusionstage.middleware.dtm.common.util.StringUtils;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Active server address info json.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ActiveServerAddress {

    @JsonProperty("server-host")
    private String serverHost = "";

    @JsonProperty("server-eip-host")
    private String eipServerHost = "";

    @JsonProperty("port")
    private int port = DTMServerConfiguration.DEFAULT_SERVER_PORT;

    @JsonProperty("region")
    private String region;

    @JsonProperty("zone")
    private String zone;

    @JsonProperty("weight")
    private int weight = DTMServerConfiguration.DEFAULT_SERVER_WEIGHT;

    @JsonProperty("backup-server-addr")
    private String backupServerAddr;

    /**
     * Region, zone and backupServerAddr stay null, and weight keeps DEFAULT_SERVER_WEIGHT, because
     * field initializers run before this body.
     */
    public ActiveServerAddress(String serverHost, String eipServerHost, int port) {
        this.serverHost = serverHost;
        this.eipServerHost = eipServerHost;
        this.port = port;
    }

    /**
     * backupServerAddr stays null; every other field comes from the arguments.
     */
    public ActiveServerAddress(String serverHost, String eipServerHost, int port, String region, String zone,
        int weight) {
        this.serverHost = serverHost;
        this.eipServerHost = eipServerHost;
        this.port = port;
        this.region = region;
        this.zone = zone;
        this.weight = weight;
    }

    /**
     * Checks run in order (port, server host, EIP host, backup address), and the first failure
     * throws, so later fields go unchecked. Only serverHost and port are mandatory; a blank EIP
     * host or backup address skips its check.
     */
    void checkAddressValid() throws PropertiesInvalidException {
        if (!NetAddressUtils.isValidPort(port)) {
            throw new PropertiesInvalidException("port: " + port + " is not valid.");
        }
        if (!NetAddressUtils.isValidHost(serverHost)) {
            throw new PropertiesInvalidException("server ip: " + serverHost + " is not valid.");
        }
        if (!StringUtils.isBlank(eipServerHost) && !NetAddressUtils.isValidHost(eipServerHost)) {
            throw new PropertiesInvalidException("eip server address: " + eipServerHost + " is not valid.");
        }
        // The backup value goes through isValidAddress, while the hosts above go through
        // isValidHost.
        if (!StringUtils.isBlank(backupServerAddr) && !NetAddressUtils.isValidAddress(backupServerAddr)) {
            throw new PropertiesInvalidException("backup server address: " + backupServerAddr + " is not valid.");
        }
    }

    /**
     * Construct server flat address.
     * 
     * @return server flat address
     */
    public String constructServerAddress() {
        return this.serverHost + ":" + port;
    }

    /**
     * Construct eip-server flat address.
     * 
     * @return eip-server flat address
     */
    public String constructEipServerAddress() {
        // A blank EIP host yields "" rather than a bare ":8080".
        if (StringUtils.isBlank(this.eipServerHost)) {
            return "";
        }
        return this.eipServerHost + ":" + port;
    }
}

/*
 * Describes one server node: address, zone, weight, server ids, backup and mapped addresses, and
 * per-cluster lock server addresses.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.entity;

import com.huawei.fusionstage.middleware.dtm.common.configuration.local.DTMServiceConfiguration;

import lombok.Data;

import java.util.Map;

@Data
public class DtmServerNodeInfo {

    private String host;

    private String port;

    private String zone;

    private String backupNodeAddress;

    private int weight;

    private int localServerId;

    private int serverId;

    private String mappingHost;

    private String backupMappingAddress;

    /**
     * Defaults to an empty string, while the other string fields start as null.
     */
    private String eipHost = "";

    private Map<String, Map<String, DTMServiceConfiguration.NodeAddress>> lockServerClustersInfo;

    /**
     * Host "node1" and port "8080" give "node1:8080"; an unset field appears as "null".
     */
    public String getAddress(){
        return host + ":" + port;
    }
}

/*
 * Carries a weight, backup addresses and EIP host for the server named by serverId.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.entity;

import lombok.Data;

@Data
public class DtmServerNodeUpdateItem {
    private int serverId;

    private int weight;

    private String backupNodeAddr;

    private String backupNodeMappingAddr;

    private String eipHost;
}

/*
 * Holds the DTM server settings that are read once, at construction, through PropertiesUtils. The
 * lock-server list property is parsed from JSON into a two-level map whose leaves are NodeAddress
 * host/port pairs. The server name and cluster name are read as plain strings. After construction,
 * values change only through the setters.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.local;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.util.JacksonUtils;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * DTM服务配置
 */
public class DTMServiceConfiguration {
    public static final String KEY_LOCK_SERVER_CLUSTER_INFO = "dtm-lock-server-list";

    public static final String KEY_DTM_SERVER_NAME = "dtm-server-name";

    public static final String KEY_DTM_SERVER_CLUSTER_NAME = "dtm-server-cluster-name";

    /**
     * The constructor always replaces this empty map, so after construction the field holds only
     * what the JSON parse returned.
     */
    private Map<String, Map<String, DTMServiceConfiguration.NodeAddress>> lockServerClustersInfo = new HashMap<>();

    private String dtmServerName;

    private String dtmServerClusterName;

    public DTMServiceConfiguration() {
        // The anonymous TypeReference subclass keeps the full nested generic type, so Jackson
        // builds NodeAddress objects at the inner level instead of plain maps.
        lockServerClustersInfo = JacksonUtils.parseObject(PropertiesUtils
                .getStringProperty(KEY_LOCK_SERVER_CLUSTER_INFO),
                new TypeReference<Map<String, Map<String, DTMServiceConfiguration.NodeAddress>>>() {
                });
        dtmServerClusterName = PropertiesUtils.getStringProperty(KEY_DTM_SERVER_CLUSTER_NAME);
        dtmServerName = PropertiesUtils.getStringProperty(KEY_DTM_SERVER_NAME);
    }

    public Map<String, Map<String, NodeAddress>> getLockServerClustersInfo() {
        return lockServerClustersInfo;
    }

    public void setLockServerClustersInfo(
            Map<String, Map<String, NodeAddress>> lockServerClustersInfo) {
        this.lockServerClustersInfo = lockServerClustersInfo;
    }

    /**
     * 服务节点地址
     */
    @Getter
    @Setter
    @ToString
    public static class NodeAddress {
        /**
         * Lombok generates the accessors, and the JSON fields "host" and "port" fill these
         * properties when the lock-server list is parsed.
         */
        private String host;

        private int port;
    }

    public String getDtmServerName() {
        return dtmServerName;
    }

    public void setDtmServerName(String dtmServerName) {
        this.dtmServerName = dtmServerName;
    }

    public String getDtmServerClusterName() {
        return dtmServerClusterName;
    }

    public void setDtmServerClusterName(String dtmServerClusterName) {
        this.dtmServerClusterName = dtmServerClusterName;
    }
}

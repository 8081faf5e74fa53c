/*
 * Holds the two fields shared by server-side configuration entities, a server group config update
 * timestamp and a server id, mapped to hyphenated JSON keys, with Lombok accessors and equality
 * that also covers the parent's fields.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 服务器配置项
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
public class ServerConfigEntityBase extends ConfigEntityBase {
    /**
     * 服务器分组配置更新时间戳
     */
    @JsonProperty("server-group-config-update-time")
    private long serverGroupConfigUpdateTime = 0L;

    /**
     * 服务标识
     */
    @JsonProperty("server-id")
    private int serverId;

    /**
     * Inherited state comes from the parent's no-argument constructor, which runs implicitly
     * first.
     */
    public ServerConfigEntityBase(final long serverGroupConfigUpdateTime, final int serverId) {
        this.serverGroupConfigUpdateTime = serverGroupConfigUpdateTime;
        this.serverId = serverId;
    }

}

/*
 * Holds lock-server settings that can change at runtime, a white list keyed by integer and a
 * primary flag, on top of the base server settings.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class LockServerDynamicConfigEntity extends ServerConfigEntityBase {
    @JsonProperty("server-white-list")
    private Map<Integer, String> serverWhiteList = new ConcurrentHashMap<>();

    /**
     * Volatile, so a change to the primary flag made by one thread is seen by readers on other
     * threads.
     */
    @JsonProperty("is-primary-lock-server")
    private volatile boolean isPrimary = false;
}

/*
 * Jackson model of a consumer-mode alarm with snake_case JSON keys, filled through setters that
 * return this so calls can be chained. Under the common alarm interface it exposes id as the alarm
 * id and opType as the tag, and it has no resource id. The start and end times are long values,
 * and clearType starts as "ADAC".
 */
package com.huawei.fusionstage.middleware.dtm.alarm.model.consumer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.fusionstage.middleware.dtm.alarm.model.AlarmEntityIntf;

import java.util.List;

public class ConsumerAlmEntity implements AlarmEntityIntf {
    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("level")
    private String level;
    @JsonProperty("scope")
    private List<String> scope;
    @JsonProperty("source_tag")
    private String sourceTag;
    // 分类 收集或者清理
    @JsonProperty("op_type")
    private String opType;
    @JsonProperty("details")
    private String details;
    /**
     * Starts as "ADAC" and is written as clear_type unless a setter replaces it.
     */
    @JsonProperty("clear_type")
    private String clearType = "ADAC";
    /**
     * Both timestamps are primitive longs, so an unset one is written as 0 rather than left out or
     * null.
     */
    @JsonProperty("end_timestamp")
    private long endTimestamp;
    @JsonProperty("start_timestamp")
    private long startTimestamp;

    @Override
    public String getCurModeAlmId() {
        return id;
    }

    @Override
    public String getCurModeResId() {
        // Always null because this entity has no resource id, so any caller of getCurModeResId
        // must handle null here.
        return null;
    }

    @Override
    public String getCurModeTag() {
        // The tag here is opType, where OcAlarmEntity uses its category instead.
        return opType;
    }

    public String getId() {
        return id;
    }

    public ConsumerAlmEntity setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ConsumerAlmEntity setName(String name) {
        this.name = name;
        return this;
    }

    public String getLevel() {
        return level;
    }

    public ConsumerAlmEntity setLevel(String level) {
        this.level = level;
        return this;
    }

    public List<String> getScope() {
        return scope;
    }

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to that list
     * show up in this entity and in its JSON.
     */
    public ConsumerAlmEntity setScope(List<String> scope) {
        this.scope = scope;
        return this;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public ConsumerAlmEntity setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        return this;
    }

    public String getOpType() {
        return opType;
    }

    public ConsumerAlmEntity setOpType(String opType) {
        this.opType = opType;
        return this;
    }

    public String getDetails() {
        return details;
    }

    public ConsumerAlmEntity setDetails(String details) {
        this.details = details;
        return this;
    }

    public String getClearType() {
        return clearType;
    }

    public ConsumerAlmEntity setClearType(String clearType) {
        this.clearType = clearType;
        return this;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public ConsumerAlmEntity setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
        return this;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public ConsumerAlmEntity setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
        return this;
    }
}

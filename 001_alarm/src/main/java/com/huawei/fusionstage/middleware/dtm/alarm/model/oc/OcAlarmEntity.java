/*
 * Jackson model of one OC-format alarm: each field maps to a lowercase JSON key, and setters
 * return this so calls can be chained. A raised alarm and a cleared alarm use the same shape.
 * Category tells them apart, and getCurModeTag exposes it to the client's clear filter.
 * getCurModeAlmId and getCurModeResId expose alarmid and resourceid under the common interface
 * names.
 */
package com.huawei.fusionstage.middleware.dtm.alarm.model.oc;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.fusionstage.middleware.dtm.alarm.model.AlarmEntityIntf;

public class OcAlarmEntity implements AlarmEntityIntf {
    @JsonProperty("alarmid")
    private String alarmId;
    @JsonProperty("alarmname")
    private String alarmName;
    // 即meName
    @JsonProperty("resourceid")
    private String resourceId;
    @JsonProperty("resourceidname")
    private String resourceIdName;
    @JsonProperty("moc")
    private String moc;
    @JsonProperty("sn")
    private String sn;
    // 告警清除时该字段填2
    @JsonProperty("category")
    private String category;
    /**
     * The keys "severity", "cause" and "resourceid" are the ones OcAlarmMgr returns from its
     * severity, cause and resource-id key getters, so template maps and this class agree on them.
     */
    @JsonProperty("severity")
    private String severity;
    // 告警生成时需要，取当前时间，格式为UTC格式
    @JsonProperty("occurtime")
    private String occurTime;
    // 告警清除时需要，取当前时间，格式为UTC格式
    @JsonProperty("cleartime")
    private String clearTime;
    // 告警清除时需要，固定填0
    @JsonProperty("cleartype")
    private String clearType = "0";
    /**
     * Defaults to "0", as cleartype does; both strings are sent as they are unless a setter
     * replaces them.
     */
    @JsonProperty("isclear")
    private String isClear = "0";
    @JsonProperty("locationinfo")
    private String locationInfo;
    @JsonProperty("additional")
    private String additional;
    // 原因
    @JsonProperty("cause")
    private String cause;

    /**
     * Adds an extra "meName" key to the JSON that carries the same value as resourceid. There is
     * no field or setter of its own behind it.
     */
    @JsonProperty("meName")
    public String getMeName() {
        return resourceId;
    }

    @Override
    public String getCurModeAlmId() {
        return alarmId;
    }

    @Override
    public String getCurModeResId() {
        // Same value as getMeName, since both read resourceId.
        return resourceId;
    }

    @Override
    public String getCurModeTag() {
        // OcAlarmMgr sets this to "1" when an alarm is raised and "2" when it is cleared; it is
        // null if never set.
        return category;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public OcAlarmEntity setAlarmId(String alarmId) {
        this.alarmId = alarmId;
        return this;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public OcAlarmEntity setAlarmName(String alarmName) {
        this.alarmName = alarmName;
        return this;
    }

    public String getResourceId() {
        return resourceId;
    }

    public OcAlarmEntity setResourceId(String resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public String getResourceIdName() {
        return resourceIdName;
    }

    public OcAlarmEntity setResourceIdName(String resourceIdName) {
        this.resourceIdName = resourceIdName;
        return this;
    }

    public String getMoc() {
        return moc;
    }

    public OcAlarmEntity setMoc(String moc) {
        this.moc = moc;
        return this;
    }

    public String getSn() {
        return sn;
    }

    public OcAlarmEntity setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public OcAlarmEntity setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getSeverity() {
        return severity;
    }

    public OcAlarmEntity setSeverity(String severity) {
        this.severity = severity;
        return this;
    }

    public String getOccurTime() {
        return occurTime;
    }

    /**
     * Times are held as preformatted UTC strings, not numbers, so nothing is converted when the
     * entity is serialized.
     */
    public OcAlarmEntity setOccurTime(String occurTime) {
        this.occurTime = occurTime;
        return this;
    }

    public String getClearTime() {
        return clearTime;
    }

    public OcAlarmEntity setClearTime(String clearTime) {
        this.clearTime = clearTime;
        return this;
    }

    public String getClearType() {
        return clearType;
    }

    public OcAlarmEntity setClearType(String clearType) {
        this.clearType = clearType;
        return this;
    }

    public String getIsClear() {
        return isClear;
    }

    public OcAlarmEntity setIsClear(String isClear) {
        this.isClear = isClear;
        return this;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public OcAlarmEntity setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
        return this;
    }

    public String getAdditional() {
        return additional;
    }

    public OcAlarmEntity setAdditional(String additional) {
        this.additional = additional;
        return this;
    }

    public String getCause() {
        return cause;
    }

    public OcAlarmEntity setCause(String cause) {
        this.cause = cause;
        return this;
    }
}

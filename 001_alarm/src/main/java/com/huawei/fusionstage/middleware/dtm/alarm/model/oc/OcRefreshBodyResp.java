/*
 * Holds the token response body that OcAlarmClient.refreshToken parses; its "data" field carries
 * the token string.
 */
package com.huawei.fusionstage.middleware.dtm.alarm.model.oc;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OcRefreshBodyResp {
    @JsonProperty("data")
    private String data;

    public String getData() {
        return data;
    }

    public OcRefreshBodyResp setData(String data) {
        this.data = data;
        return this;
    }
}

/*
 * Wraps one OcAlarmEntity under a "data" key, forming the JSON body that OcAlarmClient.sendAlm
 * posts to the alarm URL.
 */
package com.huawei.fusionstage.middleware.dtm.alarm.model.oc;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OcSendBodyReq {
    @JsonProperty("data")
    private OcAlarmEntity data;

    public OcAlarmEntity getData() {
        return data;
    }

    public OcSendBodyReq setData(OcAlarmEntity data) {
        this.data = data;
        return this;
    }
}

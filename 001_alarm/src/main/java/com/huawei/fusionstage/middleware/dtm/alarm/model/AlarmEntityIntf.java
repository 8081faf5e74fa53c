/*
 * Common contract for alarm entities: three mode-specific accessors hidden from JSON, plus a
 * default jsonStr that serializes the whole implementing object with Jackson.
 */
package com.huawei.fusionstage.middleware.dtm.alarm.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.huawei.fusionstage.middleware.dtm.common.util.JacksonUtils;

/**
 * 带数据格式，需要添加jackson的自定义注解
 */
public interface AlarmEntityIntf {
    @JsonIgnore
    String getCurModeAlmId();

    @JsonIgnore
    String getCurModeResId();

    @JsonIgnore
    String getCurModeTag();

    @JsonIgnore
    default String jsonStr() {
        return JacksonUtils.writeValueAsString(this);
    }
}

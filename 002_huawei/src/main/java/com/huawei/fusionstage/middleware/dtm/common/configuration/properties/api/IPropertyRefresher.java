package com.huawei.fusionstage.middleware.dtm.common.configuration.properties.api;

/**
 * property refresher
 */
public interface IPropertyRefresher {
    /**
     * refresh properties
     */
    void refreshProperties();
}

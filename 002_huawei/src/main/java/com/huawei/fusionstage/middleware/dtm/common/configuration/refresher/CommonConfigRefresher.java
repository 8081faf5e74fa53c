/*
 * Supplies a refresher whose refreshProperties does nothing, so a reload only affects later
 * property reads.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.refresher;

import com.huawei.fusionstage.middleware.dtm.common.configuration.properties.api.IPropertyRefresher;

/**
 * common config refresh, do nothing
 */
public class CommonConfigRefresher implements IPropertyRefresher {

    @Override
    public void refreshProperties() {
    }
}

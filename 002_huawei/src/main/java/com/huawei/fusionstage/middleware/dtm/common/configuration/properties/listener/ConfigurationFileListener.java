/*
 * Bridges Commons Configuration builder events to an IPropertyRefresher. Each delivered event logs
 * its type and then calls refreshProperties. BaseProperties registers it for RESET events, which a
 * file reload produces.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.properties.listener;

import com.huawei.fusionstage.middleware.dtm.common.configuration.properties.api.IPropertyRefresher;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;

import java.lang.invoke.MethodHandles;

import org.apache.commons.configuration2.builder.ConfigurationBuilderEvent;
import org.apache.commons.configuration2.event.EventListener;
import org.slf4j.Logger;

/**
 * configuration file listener
 */
public class ConfigurationFileListener implements EventListener<ConfigurationBuilderEvent> {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private IPropertyRefresher propertyRefresher;

    public ConfigurationFileListener(IPropertyRefresher propertyRefresher) {
        this.propertyRefresher = propertyRefresher;
    }

    @Override
    public void onEvent(ConfigurationBuilderEvent configurationBuilderEvent) {
        LOGGER.info("Config file change with event:{}, refresh all configuration.", configurationBuilderEvent.getEventType());
        // This runs synchronously on the thread that fires the event, which during periodic checks
        // is the reload trigger's thread.
        propertyRefresher.refreshProperties();
    }
}

/*
 * Static helpers that hand out SLF4J loggers and set the Log4j level of two package trees while
 * the program runs.
 */
package com.huawei.fusionstage.middleware.dtm.common.logger;

import com.huawei.fusionstage.middleware.dtm.common.util.StackTraceUtil;

import java.lang.invoke.MethodHandles;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DTMLoggerFactory {
    private static final Logger LOGGER = getLogger(MethodHandles.lookup().lookupClass());

    private DTMLoggerFactory() {
    }

    public static Logger getLogger(Class<?> key) {
        return LoggerFactory.getLogger(key);
    }

    /**
     * Set log level
     * @param level log level
     */
    public static void setLogLevel(String level) {
        try {
            // Level.toLevel falls back to DEBUG for a null or unknown name, so a bad value lowers
            // the threshold instead of failing.
            Configurator.setLevel("com.huawei.middleware.dtm", Level.toLevel(level));
            Configurator.setLevel("com.huawei.fusionstage.middleware.dtm", Level.toLevel(level));
        } catch (Throwable e) {
            // Catching Throwable keeps any configuration failure away from the caller; the failure
            // is only logged.
            LOGGER.error("Set log level failed. error msg: {}", StackTraceUtil.traceStackMessage(e));
        }
    }
}

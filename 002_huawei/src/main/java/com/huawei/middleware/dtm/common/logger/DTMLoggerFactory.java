/*
 * Hands out SLF4J loggers per class, and at runtime uses the log4j Configurator to change the
 * level of the logger named by the package prefix.
 */
package com.huawei.middleware.dtm.common.logger;

import com.huawei.middleware.dtm.common.exception.StackTraceUtil;

import java.lang.invoke.MethodHandles;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DTMLoggerFactory {

    /**
     * MethodHandles.lookup().lookupClass() resolves to this class, so its own failures are logged
     * under its own name.
     */
    private final static Logger logger =  getLogger(MethodHandles.lookup().lookupClass());

    public static Logger getLogger(Class<?> key) {
        return LoggerFactory.getLogger(key);
    }

    public static void setLogLevel(String logLevel) {
        try {
            // Level.toLevel falls back to DEBUG for an unrecognised or null name, so a typo such
            // as "inf" sets DEBUG instead of failing.
            Configurator.setLevel("com.huawei.middleware.dtm", Level.toLevel(logLevel));
        } catch (Throwable e) {
            // The catch takes any Throwable, so a failed level change is logged here rather than
            // thrown to the caller.
            logger.error("Set log level failed. error msg: {}", StackTraceUtil.stackTrace(e));
        }
    }

}

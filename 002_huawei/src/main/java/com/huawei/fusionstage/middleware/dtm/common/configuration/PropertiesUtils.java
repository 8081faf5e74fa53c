/*
 * Gives static access to one process-wide BaseProperties loaded from a configuration file.
 * initPropertiesFile must run first: only the first successful call loads a file, and later calls,
 * even with another path, are ignored. The defaulted getters return their default while nothing is
 * loaded or the value is blank. The one-argument getStringProperty, assertHasStringProperty and
 * the save and modify methods read the field directly, so before initialisation they throw
 * NullPointerException. The class also creates and removes a start-up flag file.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration;

import com.google.common.annotations.VisibleForTesting;
import com.huawei.fusionstage.middleware.dtm.common.Constants;
import com.huawei.fusionstage.middleware.dtm.common.configuration.properties.BaseProperties;
import com.huawei.fusionstage.middleware.dtm.common.configuration.properties.api.IPropertyRefresher;
import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.util.StringUtils;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.configuration2.ex.ConfigurationException;
import org.slf4j.Logger;

public class PropertiesUtils {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    /**
     * Volatile so the double-checked locking in initPropertiesFile publishes a fully constructed
     * object to other threads.
     */
    private static volatile BaseProperties properties;
    /**
     * Used only in the assertHasStringProperty error message and by getDtmConfigFile.
     */
    private static volatile String dtmConfigFile;

    private PropertiesUtils() {
    }

    /**
     * Checks first without the lock as a fast path, then again inside it because another thread
     * may have finished loading in between; if the BaseProperties constructor throws, properties
     * stays null and a later call can try again.
     */
    public static void initPropertiesFile(String filePath, IPropertyRefresher iPropertyRefresher)
            throws PropertiesInvalidException {
        if (properties != null) {
            return;
        }
        synchronized (PropertiesUtils.class) {
            if (properties == null) {
                properties = new BaseProperties(filePath, iPropertyRefresher);
                dtmConfigFile = filePath;
            }
        }
    }

    /**
     * Swaps the instance without locking and leaves dtmConfigFile unchanged.
     */
    @VisibleForTesting
    public static void setProperties(BaseProperties properties) {
        PropertiesUtils.properties = properties;
    }

    public static String getStringProperty(String key) {
        return properties.getProperty(key);
    }

    public static String getStringProperty(String key, String defaultValue) {
        if (properties == null) {
            return defaultValue;
        }

        String result = properties.getProperty(key);
        // A missing, empty or whitespace-only value gives the default, e.g. "  " becomes
        // defaultValue.
        return StringUtils.isBlank(result) ? defaultValue : result;
    }

    public static int getIntegerProperty(String key, int defaultValue) {
        if (properties == null) {
            return defaultValue;
        }
        String result = properties.getProperty(key);
        // Only blank values fall back: "12" gives 12, "" gives defaultValue, but "abc" throws
        // NumberFormatException.
        return StringUtils.isBlank(result) ? defaultValue : Integer.parseInt(result);
    }

    public static long getLongProperty(String key, long defaultValue) {
        if (properties == null) {
            return defaultValue;
        }
        String result = properties.getProperty(key);
        return StringUtils.isBlank(result) ? defaultValue : Long.parseLong(result);
    }

    /**
     * A blank value counts as absent, and the message names the file that was loaded.
     */
    public static String assertHasStringProperty(String key) throws PropertiesInvalidException {
        String result = getStringProperty(key);
        if (StringUtils.isBlank(result)) {
            throw new PropertiesInvalidException("can't find " + key + " property in file: " + dtmConfigFile);
        }
        return result;
    }

    /**
     * Delegates to the loaded BaseProperties and passes any ConfigurationException to the caller.
     */
    public static void storeConfiguration() throws ConfigurationException {
        properties.save();
    }

    public static void storeConfigurationWithoutReset() throws ConfigurationException {
        properties.saveWithoutReset();
    }

    public static void modifyConfiguration(String key, Object value) {
        properties.modifyConfiguration(key, value);
    }

    /**
     * Creates the flag only if it is absent; an IOException, including one from a file created
     * between the check and the create, is logged and not thrown, so start-up carries on.
     */
    public static void markStartUpSuccess() {
        try {
            Path startUpFlag = Paths.get(Constants.DTM_SERVER_START_UP_FLAG);
            if (!startUpFlag.toFile().exists()) {
                Files.createFile(Paths.get(Constants.DTM_SERVER_START_UP_FLAG));
            }
        } catch (IOException e) {
            LOGGER.error(
                "create start up flag:{} failed,error message:{}.",
                Constants.DTM_SERVER_START_UP_FLAG,
                e.getMessage());
        }
    }

    /**
     * Deletes the flag only if present; failures are logged rather than thrown.
     */
    public static void removeStartUpFlag() {
        try {
            Path startUpFlag = Paths.get(Constants.DTM_SERVER_START_UP_FLAG);
            if (startUpFlag.toFile().exists()) {
                Files.delete(startUpFlag);
            }
        } catch (IOException e) {
            LOGGER.error(
                "remove start up flag:{} failed,error message:{}.",
                Constants.DTM_SERVER_START_UP_FLAG,
                e.getMessage());
        }
    }

    public static String getDtmConfigFile() {
        return dtmConfigFile;
    }
}

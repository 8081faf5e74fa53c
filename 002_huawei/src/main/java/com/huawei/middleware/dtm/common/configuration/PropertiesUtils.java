/*
 * Keeps one process-wide properties store, fills it from a config file chosen by role, and writes
 * it back on request. initPropertiesFile must run first: it picks the server or client file,
 * checks that it exists, then loads it under a lock that storeConfiguration also takes, so a load
 * and a store never touch the file at the same time. Reads and writes of single keys go straight
 * to the store without that lock. Separately, a start-up flag file is created and removed to mark
 * a server start.
 */
package com.huawei.middleware.dtm.common.configuration;

import com.huawei.middleware.dtm.common.Constants;
import com.huawei.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.middleware.dtm.common.logger.DTMLoggerFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.MethodHandles;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

public class PropertiesUtils {
    private static final Logger logger = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    private static final String dtmFolderPermission = "rwx------";
    private static final String dtmFilePermission = "rw-------";
    public static final boolean SERVER_ROLE = true;
    public static final boolean CLIENT_ROLE = false;
    private static final Properties properties = new LinkedProperties();
    public static final String SEPARATOR = ",";
    public static String dtmConfigFile = Constants.dtmServerConfigFile;

    public static String getProperty(String name) {
        // Missing keys come back as an empty string, so a key set to an empty value looks the same
        // as an absent one.
        return properties.getProperty(name, "");
    }

    public static String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }

    public static void setProperty(final String key, final String value) {
        properties.setProperty(key, value);
    }

    /**
     * Guards only file loads and stores; getProperty, setProperty and modifyConfiguration never
     * take it.
     */
    private static final Lock propertyFileLock = new ReentrantLock();

    public static String assertHasProperty(String name) throws PropertiesInvalidException {
        String result = getProperty(name);
        if (result.isEmpty()) {
            throw new PropertiesInvalidException("can't find " + name + " property");
        }
        return result;
    }

    public static void initPropertiesFile(boolean role) throws IOException, PropertiesInvalidException {

        Files.createDirectories(Paths.get(Constants.dtmConfigPath));
        // A client role rewrites the static path, so every later load and store uses the client
        // file; nothing switches it back to the server file.
        if (!role) {
            dtmConfigFile = Constants.dtmClientConfigFile;
        }
        // Fails before any read, with the path in the message, when the chosen file is absent.
        if (!Files.exists(Paths.get(dtmConfigFile))) {
            throw new PropertiesInvalidException("Please deploy your property file: " + dtmConfigFile);
        }

        // Read errors past the existence check are logged and thrown.
        loadConfiguration();
    }

    private static void loadConfiguration() throws IOException {
        propertyFileLock.lock();
        InputStream input = null;
        try {
            input = new FileInputStream(dtmConfigFile);
            properties.load(input);
        } catch (IOException io) {
            logger.error("Load {} failed.error message: {}", dtmConfigFile, io.getMessage());
            // Rethrown after logging so the caller of initPropertiesFile sees the failure; the
            // finally block still closes the stream and releases the lock.
            throw io;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    logger.error("Close {} input Stream failed.error message: {}", dtmConfigFile, e.getMessage());
                }
            }
            propertyFileLock.unlock();
        }
    }


    public static void storeConfiguration() {
        propertyFileLock.lock();
        OutputStream output = null;
        try {
            output = new FileOutputStream(dtmConfigFile);
            // Writes every entry currently in the store, including ones added by setProperty or
            // modifyConfiguration, replacing the file's previous content.
            properties.store(output, "DTM Properties");
            logger.info("Store Properties file: {} success.", dtmConfigFile);
        } catch (IOException io) {
            // Errors are only logged and the method returns normally, so callers cannot tell a
            // failed save from a good one.
            logger.error("store {} failed.error message: {}", dtmConfigFile, io.getMessage());
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    logger.error("Close {} output Stream failed.error message: {}", dtmConfigFile, e.getMessage());
                }
            }
            propertyFileLock.unlock();
        }
    }

    public static void modifyConfiguration(Object key, Object value) {
        properties.put(key, value);
    }

    public static void markStartUpSuccess() throws Throwable {
        Path startUpFlag = Paths.get(Constants.dtmServerStartUpFlag);
        // Files.createFile throws if the file already exists, hence the existence check first.
        if (!Files.exists(startUpFlag)) {
            Files.createFile(Paths.get(Constants.dtmServerStartUpFlag));
        }
    }

    public static void removeStartUpFlag() {
        try {
            Path startUpFlag = Paths.get(Constants.dtmServerStartUpFlag);
            if (Files.exists(startUpFlag)) {
                Files.delete(startUpFlag);
            }
        } catch (IOException ignore) {
        }
    }

}

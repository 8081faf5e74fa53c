/*
 * Wraps one properties file in an Apache Commons Configuration reloading builder. The constructor
 * resolves the file, or writes a copy from the classpath, then builds a UTF-8 builder with a
 * read/write synchronizer. It registers a RESET listener that calls the supplied refresher and
 * starts a 10-second trigger that checks the file for changes. Getters read through
 * builder.getConfiguration() and return empty values on failure. modifyConfiguration changes only
 * the in-memory configuration, and save or saveWithoutReset writes it to the file.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.properties;

import com.huawei.fusionstage.middleware.dtm.common.Constants;
import com.huawei.fusionstage.middleware.dtm.common.configuration.properties.api.IPropertyRefresher;
import com.huawei.fusionstage.middleware.dtm.common.configuration.properties.listener.ConfigurationFileListener;
import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.util.FileUtils;
import com.huawei.fusionstage.middleware.dtm.common.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.configuration2.FileBasedConfiguration;
import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.ConfigurationBuilderEvent;
import org.apache.commons.configuration2.builder.ReloadingFileBasedConfigurationBuilder;
import org.apache.commons.configuration2.builder.fluent.FileBasedBuilderParameters;
import org.apache.commons.configuration2.builder.fluent.Parameters;
import org.apache.commons.configuration2.event.EventListener;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.configuration2.reloading.PeriodicReloadingTrigger;
import org.apache.commons.configuration2.sync.ReadWriteSynchronizer;
import org.slf4j.Logger;

/**
 * base properties file
 */
public class BaseProperties {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * After construction this is used only in log and exception messages, even when the builder
     * actually reads the fallback copy made by checkOrCreateFile.
     */
    private String filePath;

    private EventListener<ConfigurationBuilderEvent> fileListener;

    /**
     * After a reload resets the builder, getConfiguration() yields a configuration freshly read
     * from the file, so unsaved in-memory changes do not survive a reload.
     */
    private ReloadingFileBasedConfigurationBuilder<FileBasedConfiguration> builder;

    /**
     * constructor function.
     *
     * @throws PropertiesInvalidException load properties failed.
     */
    public BaseProperties(String filePath, IPropertyRefresher iPropertyRefresher)
            throws PropertiesInvalidException {
        this.filePath = filePath;
        // This must run before loadPropertiesBuilder, because that method registers fileListener
        // on the builder.
        this.fileListener = new ConfigurationFileListener(iPropertyRefresher);
        loadPropertiesBuilder(filePath);
    }

    /**
     * 加载配置文件，并周期性检测文件变化以重新加载
     *
     * @param filePath filePath
     */
    private void loadPropertiesBuilder(String filePath) throws PropertiesInvalidException {
        // check and create file
        File propertiesFile = checkOrCreateFile(filePath);
        LOGGER.info("Load config properties from: {}", filePath);

        // builder
        Parameters params = new Parameters();
        // The ReadWriteSynchronizer guards the shared configuration between caller threads and the
        // trigger thread that performs reloads.
        builder = new ReloadingFileBasedConfigurationBuilder<FileBasedConfiguration>(PropertiesConfiguration.class)
                .configure(new FileBasedBuilderParameters[]{
                        params.fileBased()
                                .setFile(propertiesFile)
                                .setEncoding("UTF-8")
                                .setSynchronizer(new ReadWriteSynchronizer())
                });

        // builder listener
        builder.addEventListener(ConfigurationBuilderEvent.RESET, fileListener);

        // periodic trigger
        PeriodicReloadingTrigger trigger = new PeriodicReloadingTrigger(
                builder.getReloadingController(), null, 10,
                TimeUnit.SECONDS);
        // Every 10 seconds the trigger asks the reloading controller to check the file. On a
        // change the builder resets, fires RESET, and the listener calls the refresher.
        trigger.start();
    }

    /**
     * check the config file, or create it from the classpath resource
     *
     * @param filePath filePath
     * @return propertiesFile
     */
    private File checkOrCreateFile(String filePath) {
        File propertiesFile = new File(filePath);
        // An existing path is used as given, and nothing is copied.
        if (propertiesFile.exists()) {
            return propertiesFile;
        }
        String fileName = propertiesFile.getName();
        // The fallback is a dot-prefixed copy under Constants.DTM_CONFIG_PATH; for example, a
        // missing ".../app.properties" becomes DTM_CONFIG_PATH/.app.properties.
        String tmpConfigPath = Constants.DTM_CONFIG_PATH + File.separator + "." + fileName;
        propertiesFile = new File(tmpConfigPath);
        String parent = propertiesFile.getParent();
        File parentFile = new File(parent);
        if (!parentFile.exists()) {
            // mkdir creates only the last directory level, so a missing grandparent also makes
            // this fail and throw.
            if (!parentFile.mkdir()) {
                throw new PropertiesInvalidException("Create directory-dtm-configBak failed");
            }
        }
        try {
            // If the copy already exists, createNewFile returns false, the result is ignored, and
            // the classpath content is then written into it.
            propertiesFile.createNewFile();
        } catch (IOException ioException) {
            throw new PropertiesInvalidException("Create new file failed", ioException);
        }
        // The resource is looked up by bare file name at the classpath root, not by the original
        // path.
        try (InputStream is = this.getClass().getClassLoader().getResourceAsStream(fileName)) {
            if (is == null) {
                throw new PropertiesInvalidException(String.format("Please deploy your property file: %s, inputStream is null.", fileName));
            }
            FileUtils.writeFile(is, tmpConfigPath);
        } catch (IOException e) {
            throw new PropertiesInvalidException("Property file doesn't exist", e);
        }
        return propertiesFile;
    }

    /**
     * 保存配置文件，但不主动触发reload
     * 保存修改文件时，通过此方法，可以避免修改后触发builder的reload操作
     *
     * @throws ConfigurationException 配置异常
     */
    public void saveWithoutReset() throws ConfigurationException {
        try {
            builder.save();
        } finally {
            // This runs in finally so the detector records the file's current state even if save
            // fails. The next trigger check then sees no change, so no RESET fires and the
            // refresher is not called.
            builder.getReloadingController()
                    .getDetector()
                    .reloadingPerformed();
        }
    }

    /**
     * Unlike saveWithoutReset, this leaves the detector alone, so the next periodic check can see
     * the written file, reload it and call the refresher.
     */
    public void save() throws ConfigurationException {
        builder.save();
    }

    /**
     * 从文件中获取配置属性字符串，
     *
     * @param key 配置对应key值
     * @return 配置属性字符串
     */
    public String getProperty(String key) {
        try {
            String result = builder.getConfiguration()
                    .getString(key);
            // A missing key yields "", so callers cannot tell a missing key from an empty value.
            return result == null ? "" : result;
        } catch (ConfigurationException e) {
            // A builder failure is logged and turned into "" instead of propagating.
            LOGGER.error("Get property: {} from: {} failed,error message: {}", key, filePath, e.getMessage());
            return "";
        }
    }

    /**
     * 从文件中获取配置属性集合，
     *
     * @param cls 属性class
     * @param key 配置对应key值
     * @return 配置属性字符串列表
     */
    public <T> List<T> getPropertyList(Class<T> cls, String key) {
        try {
            // Each value is converted to cls by the configuration's conversion handler.
            return builder.getConfiguration()
                    .getList(cls, key);
        } catch (ConfigurationException e) {
            LOGGER.error("Get property: {} from: {} failed,error message: {}", key, filePath, e.getMessage());
            // On failure the caller gets a new, modifiable empty list.
            return new ArrayList<>();
        }
    }

    /**
     * 断言此配置文件有对应key值的属性
     *
     * @param key 配置对应key值
     * @return 配置属性字符串
     * @throws PropertiesInvalidException 没有找到此key值的属性
     */
    public String assertHasProperty(String key) throws PropertiesInvalidException {
        String result = getProperty(key);
        // A missing key reaches this check as "" through getProperty, so both absent and blank
        // values throw.
        if (StringUtils.isBlank(result)) {
            throw new PropertiesInvalidException("can't find " + key + " property in file: " + filePath);
        }
        return result;
    }

    /**
     * 修改配置
     *
     * @param key   配置key值
     * @param value 配置value值
     * @param <T>   值类型
     */
    public <T> void modifyConfiguration(String key, T value) {
        try {
            // This updates only the in-memory configuration; the file changes only when save or
            // saveWithoutReset is called.
            builder.getConfiguration()
                    .setProperty(key, value);
        } catch (ConfigurationException e) {
            // Failures are logged with the exception and not rethrown, so callers get no signal
            // that the change was not applied.
            LOGGER.error("Save property key: {} with value: {} in file: {} failed", key, value, filePath, e);
        }
    }
}

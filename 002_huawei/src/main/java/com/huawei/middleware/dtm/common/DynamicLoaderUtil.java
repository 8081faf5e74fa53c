/*
 * Picks one implementation class per pluggable module name and hands out instances of those
 * classes. initAllDynamicModule must run first: it scans the lib directory for module jars, reads
 * each jar manifest for a class name and a load priority, then fills any module still unset from
 * built-in class names. The resulting name-to-class map is shared static state read by every
 * factory method. newDaoInstance builds a new object on each call, while the other factories
 * create one instance lazily and cache it for the life of the class.
 */
package com.huawei.middleware.dtm.common;

import com.huawei.middleware.dtm.common.exception.StackTraceUtil;
import com.huawei.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.middleware.dtm.common.module.alarm.api.AlarmService;
import com.huawei.middleware.dtm.common.module.configuration.IConfigOperator;
import com.huawei.middleware.dtm.common.module.configuration.IConfigOperatorProxy;
import com.huawei.middleware.dtm.common.module.dao.ITxEventDao;
import com.huawei.middleware.dtm.common.module.lock.ILockManager;
import com.huawei.middleware.dtm.common.module.rm.IResourceManager;
import com.huawei.middleware.dtm.common.module.security.ISecurity;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import org.slf4j.Logger;

public class DynamicLoaderUtil {
    private static final Logger logger = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    private static final String IMPLEMENT_CLASS = "Implement-Class";
    private static final String LOAD_PRIORITY = "Load-Priority";
    // 模块名-->模块实现类及优先级
    private static final Map<String, ModuleEntity> allLoadedModules = new ConcurrentHashMap<>();

    /**
     * @param moduleName module name, e.g. dtm-store, dtm-config
     * @param file       module file
     * @throws IOException exception
     */
    private static void initModule(final String moduleName, final File file) throws Throwable {
        try (JarFile jarFile = new JarFile(file)) {
            Attributes attributes = jarFile.getManifest().getMainAttributes();
            // The lower number wins. Suppose a priority-5 jar is registered and a priority-3 jar
            // follows: the entry switches to the second class, while a later jar with 3 or 7 is
            // ignored. Ties therefore keep whichever file listFiles returned first, and the
            // platform does not guarantee that order. A missing Load-Priority makes
            // Integer.valueOf throw NumberFormatException out of this method.
            int priority = Integer.valueOf(attributes.getValue(LOAD_PRIORITY));
            ModuleEntity module = allLoadedModules.get(moduleName);

            // 没有就存入(一个api存在多个实现库的情况有jar是默认的实现类，需要被覆盖)
            if (null == module) {
                allLoadedModules.put(moduleName, new ModuleEntity(Class.forName(attributes.getValue(IMPLEMENT_CLASS)), priority));
            } else if (priority < module.priority) {
                module.priority = priority;
                module.moduleCls = Class.forName(attributes.getValue(IMPLEMENT_CLASS));
            }
        } catch (IOException e) {
            logger.error(StackTraceUtil.stackTrace(e));
            throw e;
        }

    }

    /**
     * Installs a fallback only when no jar registered the module. It tries the first class name
     * and, if that is not on the classpath, the second; if neither exists, the second
     * ClassNotFoundException propagates. Priority Integer.MAX_VALUE lets any jar with a lower
     * priority replace the fallback later. Returning true tells the caller to log a warning rather
     * than an info line.
     */
    private static boolean loadDefaultModule(final String moduleName, final String defaultPath, String defaultApiPath) throws Throwable {
        if (!allLoadedModules.containsKey(moduleName)) {
            try {
                allLoadedModules.put(moduleName, new ModuleEntity(Class.forName(defaultPath), Integer.MAX_VALUE));
            } catch (ClassNotFoundException e) {
                allLoadedModules.put(moduleName, new ModuleEntity(Class.forName(defaultApiPath), Integer.MAX_VALUE));
            }
            return true;
        }
        return false;
    }

    /**
     * @throws IOException exception
     */
    public static void initAllDynamicModule(boolean role) throws Throwable {
        // A missing lib directory, or a null listing when the directory cannot be read, leaves
        // every module to the fallbacks below. The scan must come before them, because
        // loadDefaultModule skips names already present.
        if (Files.exists(Paths.get(Constants.dtmLibPath))) {
            File dtmLibDir = new File(Constants.dtmLibPath);
            File[] allLibs = dtmLibDir.listFiles();

            if (null != allLibs) {
                for (File file : allLibs) {
                    // Names are matched by substring, in this order. With role true, a file whose
                    // name contains both "dtm-store" and "dtm-config" counts only as a store jar.
                    // With role false, store and alarm jars are skipped.
                    if (role && file.getName().contains("dtm-store")) {
                        initModule("dtm-store", file);
                    } else if (role && file.getName().contains("dtm-alarm")) {
                        initModule("dtm-alarm", file);
                    } else if (file.getName().contains("dtm-config")) {
                        initModule("dtm-config", file);
                    } else if (file.getName().contains("dtm-security")) {
                        initModule("dtm-security", file);
                    }
                }
            }
        }

        if (role) {
            if (loadDefaultModule("dtm-store",
                    "com.huawei.middleware.dtm.store.TxEventDaoImpl",
                    "com.huawei.middleware.dtm.common.module.dao.TxEventDaoImpl")) {

                logger.warn("No dtm store module lib found in path:{} , use default dao class:{}.", Constants.dtmLibPath,
                        allLoadedModules.get("dtm-store").moduleCls.getName());
            } else {
                logger.info("Load dtm store module implement {} from: {}", allLoadedModules.get("dtm-store").moduleCls.getName(), Constants.dtmLibPath);
            }

            // The scan never registers dtm-lock, so on a first call the lock module always comes
            // from these fallback names.
            if (loadDefaultModule("dtm-lock",
                    "com.huawei.middleware.dtm.lock.LockManagerImpl",
                    "com.huawei.middleware.dtm.common.module.lock.LockManagerImpl")) {

                logger.warn("No dtm lock module lib found in path:{} , use default lock class:{}.", Constants.dtmLibPath,
                        allLoadedModules.get("dtm-lock").moduleCls.getName());
            } else {
                logger.info("Load dtm lock module implement {} from: {}", allLoadedModules.get("dtm-lock").moduleCls.getName(), Constants.dtmLibPath);
            }
        }

        // The alarm fallback runs for either role. With role false, no alarm jar was scanned, so
        // the alarm class comes from a fallback name.
        if (loadDefaultModule("dtm-alarm",
                "com.huawei.middleware.dtm.alarm.FstAlarmService",
                "com.huawei.middleware.dtm.common.module.alarm.AlarmServiceImpl")) {
            logger.warn("No dtm alarm module lib found in path:{} , use default alarm class:{}.", Constants.dtmLibPath,
                    allLoadedModules.get("dtm-alarm").moduleCls.getName());
        } else {
            logger.info("Load dtm alarm module implement {} from: {}", allLoadedModules.get("dtm-alarm").moduleCls.getName(), Constants.dtmLibPath);
        }

        if (loadDefaultModule("dtm-config",
                "com.huawei.middleware.dtm.config.etcd.api.EtcdConfigOperatorProxy",
                "com.huawei.middleware.dtm.common.module.configuration.IConfigOperatorProxyImpl")) {
            logger.warn("No dtm config proxy module lib found in path:{} , use default config proxy class:{}.", Constants.dtmLibPath,
                    allLoadedModules.get("dtm-config").moduleCls.getName());
        } else {
            logger.info("Load dtm config proxy implement {} from: {}", allLoadedModules.get("dtm-config").moduleCls.getName(), Constants.dtmLibPath);
        }

        // Like dtm-lock, dtm-datasource is never filled by the jar scan and is set here on a first
        // call.
        if (loadDefaultModule("dtm-datasource",
                "com.huawei.middleware.dtm.datasource.DataSourceManager",
                "com.huawei.middleware.dtm.common.module.rm.ResourceManagerImpl")) {
            logger.warn("No dtm resource manager proxy module lib found in path:{} , use default config proxy class:{}.", Constants.dtmLibPath,
                    allLoadedModules.get("dtm-datasource").moduleCls.getName());
        } else {
            logger.info("Load dtm resource manager proxy implement {} from: {}", allLoadedModules.get("dtm-datasource").moduleCls.getName(), Constants.dtmLibPath);
        }

        if (loadDefaultModule("dtm-security",
                "com.huawei.middleware.dtm.security.DtmSecurityImpl",
                "com.huawei.middleware.dtm.common.module.security.ISecurityImpl")) {
            logger.warn("No dtm security module lib found in path:{} , use default security class:{}.", Constants.dtmLibPath,
                    allLoadedModules.get("dtm-security").moduleCls.getName());
        } else {
            logger.info("Load dtm security implement {} from: {}", allLoadedModules.get("dtm-security").moduleCls.getName(), Constants.dtmLibPath);
        }


    }

    public static ITxEventDao newDaoInstance() throws Throwable {
        // If initAllDynamicModule has not run, or ran with role false, there is no dtm-store
        // entry. The lookup then yields null and this throws NullPointerException.
        // Class.newInstance needs an accessible no-argument constructor and rethrows whatever that
        // constructor throws.
        return (ITxEventDao) allLoadedModules.get("dtm-store").moduleCls.newInstance();
    }


    /**
     * Volatile, so the unsynchronized first check in the getter sees either null or a fully built
     * instance.
     */
    private static volatile AlarmService alarmService = null;

    public static AlarmService newAlarmServiceInstance() throws Throwable {
        if (alarmService == null) {
            // Every lazy getter locks on DynamicLoaderUtil.class, so a slow module constructor
            // also delays creation of the other services.
            synchronized (DynamicLoaderUtil.class) {
                if (alarmService == null) {
                    alarmService = (AlarmService) allLoadedModules.get("dtm-alarm").moduleCls.newInstance();
                }
            }
        }
        return alarmService;
    }

    private static volatile IConfigOperator configOperator = null;

    public static IConfigOperator newConfigInstance(String role) throws Throwable {
        if (configOperator == null) {
            synchronized (DynamicLoaderUtil.class) {
                if (configOperator == null) {
                    // The role takes effect only on the first successful call; later calls return
                    // the cached operator whatever role they pass. The proxy object is not kept
                    // after get(role).
                    configOperator = ((IConfigOperatorProxy) allLoadedModules.get("dtm-config").moduleCls.newInstance()).get(role);
                }
            }
        }
        return configOperator;
    }

    private static volatile ISecurity security = null;

    public static ISecurity newSecurityInstance() throws Throwable {
        if (security == null) {
            synchronized (DynamicLoaderUtil.class) {
                if (security == null) {
                    security = (ISecurity) allLoadedModules.get("dtm-security").moduleCls.newInstance();
                }
            }
        }
        return security;
    }

    private static volatile IResourceManager rmInstance = null;

    public static IResourceManager getRMInstance() throws Throwable {
        if (rmInstance == null) {
            synchronized (DynamicLoaderUtil.class) {
                if (rmInstance == null) {
                    rmInstance = (IResourceManager) allLoadedModules.get("dtm-datasource").moduleCls.newInstance();
                }
            }
        }
        return rmInstance;
    }

    private static volatile ILockManager lockInstance = null;

    public static ILockManager getLockInstance() throws Throwable {
        if (lockInstance == null) {
            synchronized (DynamicLoaderUtil.class) {
                if (lockInstance == null) {
                    // dtm-lock is only registered when initAllDynamicModule ran with role true.
                    // Otherwise the lookup returns null and this throws NullPointerException.
                    lockInstance = (ILockManager) allLoadedModules.get("dtm-lock").moduleCls.newInstance();
                }
            }
        }
        return lockInstance;
    }

    /**
     * Mutable, so initModule can swap the class and priority of an existing entry without
     * replacing the map value.
     */
    private static class ModuleEntity {
        Class<?> moduleCls;
        int priority;

        ModuleEntity(Class<?> moduleCls, int priority) {
            this.moduleCls = moduleCls;
            this.priority = priority;
        }

    }
}

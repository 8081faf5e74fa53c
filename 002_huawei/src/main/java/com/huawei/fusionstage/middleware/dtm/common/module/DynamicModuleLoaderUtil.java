/*
 * Scans the classpath with Reflections for types marked IDynamicModule, creates their annotated
 * implementations once and hands out one chosen instance per module type. Each scan fills three
 * maps keyed by module type: instances whose condition matched, condition defaults and the
 * best-priority instance; the static initialiser runs the first scan. A lookup checks match, then
 * default, then priority, and caches the first hit as the singleton. For each module the condition
 * maps are filled before the priority map, because the priority step fails only when both are
 * empty.
 */
package com.huawei.fusionstage.middleware.dtm.common.module;

import com.huawei.fusionstage.middleware.dtm.common.exception.ShouldNeverHappenException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IDynamicModule;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModuleCondition;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModulePriority;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.AnnotationCondMgr;

import java.lang.invoke.MethodHandles;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.reflections.Reflections;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;
import org.reflections.util.FilterBuilder;
import org.slf4j.Logger;

/**
 * the loader util to load and manage the dynamic module
 *
 */
public class DynamicModuleLoaderUtil {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * The scan's input filter keeps only entries whose names start with this prefix, including
     * classes from extra URLs.
     */
    private static final String COM_PACKAGE_PREFIX = "com.huawei";

    private static final String DTM_PACKAGE_PREFIX = "com.huawei.middleware.dtm";

    private static final String DTM_COMMON_PACKAGE_PREFIX = "com.huawei.fusionstage.middleware.dtm";

    // dynamic module with condition match map
    private static final Map<Class<?>, Object> DYNAMIC_MODULE_CONDA_MATCH_MAP = new ConcurrentHashMap<>();

    // dynamic module with condition & default map
    private static final Map<Class<?>, Object> DYNAMIC_MODULE_CONDA_DEFAULT_MAP = new ConcurrentHashMap<>();

    // dynamic module with priority map
    private static final Map<Class<?>, Object> DYNAMIC_MODULE_PRIORITY_MAP = new ConcurrentHashMap<>();

    // singleton cache to store all singleton instance
    private static final Map<Class<?>, Object> DYNAMIC_MODULE_CACHE = new ConcurrentHashMap<>();

    static {
        // Runs a scan with no extra URLs when the class is initialised; a module with no
        // implementation throws here, and class initialisation fails with it.
        updateAllDynamicModules();
    }

    private DynamicModuleLoaderUtil() {
    }

    /**
     * clear cache
     */
    public static void clearCache() {
        // All four maps are emptied, resolved singletons included, so every lookup throws
        // ShouldNeverHappenException until updateAllDynamicModules runs again.
        DYNAMIC_MODULE_CONDA_MATCH_MAP.clear();
        DYNAMIC_MODULE_CONDA_DEFAULT_MAP.clear();
        DYNAMIC_MODULE_PRIORITY_MAP.clear();
        DYNAMIC_MODULE_CACHE.clear();
    }

    /**
     * update all dynamic module with new class urls
     *
     * @param urlsList class urls list
     */
    public static void updateAllDynamicModules(Collection<URL>... urlsList) {
        // scan all classes from the class path
        ConfigurationBuilder configuration =
                new ConfigurationBuilder()
                        .filterInputsBy(new FilterBuilder().include(FilterBuilder.prefix(COM_PACKAGE_PREFIX)))
                        .addUrls(ClasspathHelper.forPackage(DTM_PACKAGE_PREFIX))
                        .addUrls(ClasspathHelper.forPackage(DTM_COMMON_PACKAGE_PREFIX));
        // Each extra URL collection is scanned in addition to the two package roots; with no
        // arguments only those roots are scanned.
        Arrays.stream(urlsList).forEach(configuration::addUrls);

        // scan dynamic module annotation from the scan result
        Reflections dynamicReflections = new Reflections(configuration);
        // A rescan overwrites the map entries of modules it finds again but leaves
        // DYNAMIC_MODULE_CACHE alone, so singletons already handed out stay in use until
        // clearCache.
        dynamicReflections.getTypesAnnotatedWith(IDynamicModule.class, true).forEach(dynamicModuleClass -> {
            // The condition step must run first, because the priority step reads both condition
            // maps to decide whether a missing priority implementation is an error.
            LOGGER.debug("Found dynamic module: {} with subTypes:{}", dynamicModuleClass,
                    dynamicReflections.getSubTypesOf(dynamicModuleClass));
            // for each dynamic module, fill the module map
            fillModuleConditionMap(dynamicReflections, dynamicModuleClass);
            // fill the priority map
            fillModulePriorityMap(dynamicReflections, dynamicModuleClass);
        });
    }

    /**
     * Among subtypes carrying IModulePriority it keeps the one with the smallest priority value:
     * priorities 3 and 1 give the class marked 1, and a tie goes to whichever the subtype set
     * yields first.
     */
    private static void fillModulePriorityMap(Reflections dynamicReflections, Class<?> dynamicModuleClass) {
        // find the priority fill map
        Optional optional =
                dynamicReflections.getSubTypesOf(dynamicModuleClass).stream()
                        .filter(dynamicImplement -> dynamicImplement.isAnnotationPresent(IModulePriority.class))
                        .min(
                                Comparator.comparing(
                                        dynamicImpl -> {
                                            IModulePriority dynamicAnnotation = (IModulePriority)
                                                    ((Class) dynamicImpl).getAnnotation(IModulePriority.class);
                                            return dynamicAnnotation.priority();
                                        }));

        if (optional.isPresent()) {
            // newInstance needs an accessible no-argument constructor; if it fails, the reflective
            // error is wrapped in ShouldNeverHappenException.
            Class targetClass = (Class) optional.get();
            try {
                DYNAMIC_MODULE_PRIORITY_MAP.put(dynamicModuleClass, targetClass.newInstance());
                LOGGER.info("Init dynamic module: {} with implement: {} success.",
                        dynamicModuleClass.getSimpleName(),
                        targetClass);
            } catch (InstantiationException | IllegalAccessException ex) {
                throw new ShouldNeverHappenException(
                        String.format(
                                Locale.ENGLISH,
                                "init dynamic module: %s with: %s failed.",
                                dynamicModuleClass,
                                targetClass),
                        ex);
            }
        } else {
            // A missing priority implementation is allowed when a matched or default instance
            // exists; only a module with none of the three makes the scan fail.
            if (DYNAMIC_MODULE_CONDA_MATCH_MAP.get(dynamicModuleClass) == null
                    && DYNAMIC_MODULE_CONDA_DEFAULT_MAP.get(dynamicModuleClass) == null) {
                throw new ShouldNeverHappenException("No implement class for dynamic module: " + dynamicModuleClass);
            }
        }
    }

    /**
     * Each subtype carrying IModuleCondition goes into the default map when marked isDefault and
     * into the match map when AnnotationCondMgr accepts its annotation; nothing fails here when no
     * subtype qualifies.
     */
    private static void fillModuleConditionMap(Reflections dynamicReflections, Class<?> dynamicModuleClass) {
        // for each implementation of dynamic module, check if it is the default matched
        Set<Class<?>> subTypesSet = dynamicReflections.getSubTypesOf((Class<Object>) dynamicModuleClass);
        for (Class<?> dynamicImpl : subTypesSet) {
            if (!dynamicImpl.isAnnotationPresent(IModuleCondition.class)) {
                continue;
            }
            try {
                IModuleCondition condAnnotation = dynamicImpl.getAnnotation(IModuleCondition.class);
                // fill default map
                if (condAnnotation.isDefault()) {
                    // A subtype that is both default and matching gets two separate instances, one
                    // per map, and when several subtypes qualify the last one iterated replaces
                    // the earlier entries.
                    DYNAMIC_MODULE_CONDA_DEFAULT_MAP.put(dynamicModuleClass, dynamicImpl.newInstance());
                }

                // fill match map
                if (AnnotationCondMgr.checkModuleAnnotation(condAnnotation)) {
                    DYNAMIC_MODULE_CONDA_MATCH_MAP.put(dynamicModuleClass, dynamicImpl.newInstance());
                }
            } catch (InstantiationException | IllegalAccessException e) {
                throw new ShouldNeverHappenException(
                        String.format(
                                Locale.ENGLISH, "init dynamic module: %s with: %s failed.", dynamicModuleClass,
                                dynamicImpl), e);
            }
        }
    }

    /**
     * get a singleton dynamic module instance for this type
     *
     * @param tClass module type
     * @param <T>    module type
     * @return singleton instance
     */
    public static <T> T getDynamicModuleSingleton(Class<T> tClass) {
        Object cacheInst = DYNAMIC_MODULE_CACHE.get(tClass);
        if (cacheInst != null) {
            return (T) cacheInst;
        }
        // Resolution creates no new object but returns the instance a scan stored, so caching
        // fixes the implementation this type resolves to.
        T inst = getDynamicModuleInst(tClass);
        DYNAMIC_MODULE_CACHE.put(tClass, inst);
        return inst;
    }

    /**
     * The order is fixed as match, then default, then priority, so a module with both a default
     * and a priority implementation yields the default one.
     */
    private static <T> T getDynamicModuleInst(Class<T> tClass) {
        // check condition module first
        Object matchInst = DYNAMIC_MODULE_CONDA_MATCH_MAP.get(tClass);
        if (matchInst != null) {
            return (T) matchInst;
        }

        // check last default module
        Object defaultInst = DYNAMIC_MODULE_CONDA_DEFAULT_MAP.get(tClass);
        if (defaultInst != null) {
            return (T) defaultInst;
        }

        // check if there has one priority implement
        Object priorityInst = DYNAMIC_MODULE_PRIORITY_MAP.get(tClass);
        if (priorityInst != null) {
            return (T) priorityInst;
        } else {
            // Reached only when the last scan stored nothing for this type, for example after
            // clearCache or for a class not marked IDynamicModule.
            throw new ShouldNeverHappenException("No such implement class for: " + tClass.getSimpleName());
        }
    }
}

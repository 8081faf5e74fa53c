/*
 * Exercises module selection through DynamicModuleLoaderUtil and the condition checks in
 * AnnotationCondMgr against a properties file that each test writes. The load helper writes the
 * file, installs it with PropertiesUtils, then clears and rebuilds the module cache, so every
 * lookup after a load sees the new values. The nested types are candidate implementations of the
 * two IDynamicModule interfaces, Engine and Ranked, plus plain classes that only carry an
 * IModuleCondition for the mode checks. The first test shows a matching condition winning, then
 * the default, then the lower priority number. The second test evaluates each condition mode
 * against one fixed set of values.
 */
package com.huawei.fusionstage.middleware.dtm.common.module;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.configuration.properties.BaseProperties;
import com.huawei.fusionstage.middleware.dtm.common.exception.ShouldNeverHappenException;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IDynamicModule;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModuleCondition;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModuleCondition.ConditionMode;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModulePriority;
import com.huawei.fusionstage.middleware.dtm.common.module.condition.AnnotationCondMgr;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DynamicModuleLoaderUtilTest {
    /**
     * JUnit supplies a fresh directory for each test, so load only ever overwrites that test's own
     * modules.properties.
     */
    @TempDir
    Path dir;

    @IDynamicModule
    public interface Engine {
    }

    /**
     * Both keys must hold their values: with engine-switch=off the check in conditionModes returns
     * false for this class.
     */
    @IModuleCondition(keyArr = {"engine-mode", "engine-switch"}, valueArr = {"fast", "on"})
    public static class FastEngine implements Engine {
    }

    /**
     * After the second load, with engine-switch=off, Engine lookups return this class instead of
     * FastEngine.
     */
    @IModuleCondition(keyArr = "engine-switch", valueArr = "on", mode = ConditionMode.NOT_EQ_AND, isDefault = true)
    public static class DefaultEngine implements Engine {
    }

    /**
     * This class has the same priority as FirstOnly, yet the first lookup returns FastEngine, so a
     * matching condition beats a priority-only candidate.
     */
    @IModulePriority(priority = 1)
    public static class FirstEngine implements Engine {
    }

    /**
     * Ranked lookups return this class rather than FifthOnly, so with no conditions present the
     * lower priority number wins.
     */
    @IModulePriority(priority = 1)
    public static class FirstOnly implements Ranked {
    }

    @IModulePriority(priority = 5)
    public static class FifthOnly implements Ranked {
    }

    @IDynamicModule
    public interface Ranked {
    }

    /**
     * With engine-mode=fast and engine-switch=off, one matching pair is enough for EQ_OR, so the
     * check is true.
     */
    @IModuleCondition(keyArr = {"engine-mode", "engine-switch"}, valueArr = {"fast", "on"}, mode = ConditionMode.EQ_OR)
    static class AnyOf {
    }

    /**
     * load never writes engine-missing, so EMPTY holds.
     */
    @IModuleCondition(keyArr = "engine-missing", mode = ConditionMode.EMPTY)
    static class Empty {
    }

    @IModuleCondition(keyArr = "engine-mode", mode = ConditionMode.NOT_EMPTY)
    static class NotEmpty {
    }

    /**
     * Two keys but only one value: the check returns false even though engine-mode is fast.
     */
    @IModuleCondition(keyArr = {"engine-mode", "engine-switch"}, valueArr = "fast")
    static class Mismatched {
    }

    /**
     * engine-mode=fast differs from slow, so NOT_EQ_OR holds although engine-switch equals off.
     */
    @IModuleCondition(keyArr = {"engine-mode", "engine-switch"}, valueArr = {"slow", "off"}, mode = ConditionMode.NOT_EQ_OR)
    static class NoneDiffer {
    }

    /**
     * The properties are installed before the cache is cleared and rebuilt, so conditions are
     * evaluated against the new file rather than the previous one.
     */
    private void load(String text) throws Exception {
        Path file = dir.resolve("modules.properties");
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        PropertiesUtils.setProperties(new BaseProperties(file.toString(), () -> { }));
        DynamicModuleLoaderUtil.clearCache();
        DynamicModuleLoaderUtil.updateAllDynamicModules();
    }

    @Test
    void matchingConditionThenDefaultThenLowestPriority() throws Exception {
        load("engine-mode=fast\nengine-switch=on\n");
        Engine engine = DynamicModuleLoaderUtil.getDynamicModuleSingleton(Engine.class);
        assertInstanceOf(FastEngine.class, engine);
        // A second lookup returns the same instance, so the loader keeps one object per interface.
        assertSame(engine, DynamicModuleLoaderUtil.getDynamicModuleSingleton(Engine.class));
        assertInstanceOf(FirstOnly.class, DynamicModuleLoaderUtil.getDynamicModuleSingleton(Ranked.class));

        load("engine-mode=fast\nengine-switch=off\n");
        assertInstanceOf(DefaultEngine.class, DynamicModuleLoaderUtil.getDynamicModuleSingleton(Engine.class));

        // Clearing without calling updateAllDynamicModules leaves no entry, and a lookup then
        // throws ShouldNeverHappenException instead of returning null.
        DynamicModuleLoaderUtil.clearCache();
        assertThrows(ShouldNeverHappenException.class, () -> DynamicModuleLoaderUtil.getDynamicModuleSingleton(Engine.class));
    }

    @Test
    void conditionModes() throws Exception {
        load("engine-mode=fast\nengine-switch=off\n");
        assertTrue(check(AnyOf.class));
        assertTrue(check(Empty.class));
        assertTrue(check(NotEmpty.class));
        assertFalse(check(Mismatched.class));
        assertTrue(check(NoneDiffer.class));
        assertFalse(check(FastEngine.class));
        // A null annotation is rejected with false rather than an exception.
        assertFalse(AnnotationCondMgr.checkModuleAnnotation(null));
    }

    private static boolean check(Class<?> type) {
        return AnnotationCondMgr.checkModuleAnnotation(type.getAnnotation(IModuleCondition.class));
    }
}

/*
 * Exercises PropertiesUtils and BaseProperties against real files: typed reads with fallbacks,
 * writing a changed value back, hot reload after the file changes, the start-up flag file, and
 * filling a missing properties file from a classpath resource. Reload is detected by polling, so
 * the test waits on a latch that the refresher callback counts down.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.fusionstage.middleware.dtm.common.Constants;
import com.huawei.fusionstage.middleware.dtm.common.configuration.properties.BaseProperties;
import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesUtilsTest {
    @TempDir
    Path dir;

    @Test
    void loadsModifiesStoresAndHotReloads() throws Exception {
        Path file = dir.resolve("server.properties");
        // "big" exceeds the int range and is read as a long; "blank" has an empty value.
        Files.write(file, "name=dtm\nretries=3\nbig=9000000000\nblank=\n".getBytes(StandardCharsets.UTF_8));
        CountDownLatch refreshed = new CountDownLatch(1);
        // Clears the shared properties so initPropertiesFile starts from this file rather than one
        // left by another test.
        PropertiesUtils.setProperties(null);
        PropertiesUtils.initPropertiesFile(file.toString(), refreshed::countDown);

        assertEquals("dtm", PropertiesUtils.getStringProperty("name"));
        assertEquals(3, PropertiesUtils.getIntegerProperty("retries", 1));
        assertEquals(9000000000L, PropertiesUtils.getLongProperty("big", 1L));
        // An empty value counts as absent: the getter returns the fallback and
        // assertHasStringProperty throws.
        assertEquals("fallback", PropertiesUtils.getStringProperty("blank", "fallback"));
        assertEquals(7, PropertiesUtils.getIntegerProperty("missing", 7));
        assertThrows(PropertiesInvalidException.class, () -> PropertiesUtils.assertHasStringProperty("blank"));

        PropertiesUtils.modifyConfiguration("retries", 5);
        PropertiesUtils.storeConfigurationWithoutReset();
        assertTrue(new String(Files.readAllBytes(file), StandardCharsets.UTF_8).contains("retries=5"));

        Files.write(file, "added=yes\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        // The modification time is pushed 60 s ahead so the change is seen even if the append kept
        // the same timestamp; the latch then waits up to 40 s for the refresher.
        assertTrue(file.toFile().setLastModified(System.currentTimeMillis() + 60_000));
        assertTrue(refreshed.await(40, TimeUnit.SECONDS), "refresher not called after the file changed");
        assertEquals("yes", PropertiesUtils.getStringProperty("added"));

        // DTM_CONFIG_PATH is a fixed directory outside the temp dir, created so the start-up flag
        // file can be written and then removed.
        Files.createDirectories(Path.of(Constants.DTM_CONFIG_PATH));
        PropertiesUtils.markStartUpSuccess();
        assertTrue(new File(Constants.DTM_SERVER_START_UP_FLAG).exists());
        PropertiesUtils.removeStartUpFlag();
        assertTrue(!new File(Constants.DTM_SERVER_START_UP_FLAG).exists());
    }

    @Test
    void missingFileIsCopiedFromClasspathResourceOrRejected() {
        // The file does not exist in the temp dir, yet its values come back from a classpath
        // resource and a dot-prefixed copy appears under DTM_CONFIG_PATH; a name with no matching
        // resource throws PropertiesInvalidException.
        BaseProperties copied = new BaseProperties(dir.resolve("dtm-default.properties").toString(), () -> { });
        assertEquals("from-classpath", copied.getProperty("origin"));
        assertTrue(new File(Constants.DTM_CONFIG_PATH, ".dtm-default.properties").exists());

        assertThrows(PropertiesInvalidException.class,
            () -> new BaseProperties(dir.resolve("nowhere.properties").toString(), () -> { }));
    }
}

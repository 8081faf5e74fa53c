/*
 * Checks that JacksonUtils reads lenient JSON into DbConfig and writes it back with hyphenated
 * names. The lenient input uses single quotes, unquoted names and unknown fields. Malformed input
 * raises JsonParsingException, except in parseToList, which yields an empty list.
 * DTMLoggerFactory.setLogLevel applies one level to the loggers of both package roots.
 */
package com.huawei.fusionstage.middleware.dtm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.DbConfig;
import com.huawei.fusionstage.middleware.dtm.common.exception.JsonParsingException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.junit.jupiter.api.Test;

class JacksonUtilsTest {
    @Test
    void lenientParseAndBadJsonRaisesJsonParsingException() {
        DbConfig config = JacksonUtils.parseObject("{'db-name': 'dtm', unknown: 1}", DbConfig.class);
        assertEquals("dtm", config.getDbName());
        // Fields never set still appear in the output: the timeout as 0, and db-addr-identifier as
        // "null/dtm", with "null" standing where its unset first part goes.
        assertEquals("{\"db-name\":\"dtm\",\"db-connection-timeout\":0,\"db-addr-identifier\":\"null/dtm\"}",
            JacksonUtils.writeValueAsString(config));

        assertThrows(JsonParsingException.class, () -> JacksonUtils.parseObject("{'db-name': ", DbConfig.class));
        // Valid JSON that is an array rather than an object is also refused.
        assertThrows(JsonParsingException.class, () -> JacksonUtils.parseToObjectNode("[1, 2]"));
        assertTrue(JacksonUtils.parseToList("not json", DbConfig.class).isEmpty());
    }

    @Test
    void setLogLevelChangesBothPackageRoots() {
        DTMLoggerFactory.setLogLevel("warn");
        assertEquals(Level.WARN, LogManager.getLogger("com.huawei.fusionstage.middleware.dtm").getLevel());
        assertEquals(Level.WARN, LogManager.getLogger("com.huawei.middleware.dtm").getLevel());
        DTMLoggerFactory.setLogLevel("info");
        // A logger below the root reports INFO after the second call, so the level set on the root
        // reaches loggers beneath it.
        assertEquals(Level.INFO, LogManager.getLogger("com.huawei.fusionstage.middleware.dtm.common").getLevel());
    }
}

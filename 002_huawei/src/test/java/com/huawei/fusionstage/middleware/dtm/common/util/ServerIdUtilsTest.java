/*
 * Checks the arithmetic that packs a group id and a local id into a server id, and a server id
 * into the top bits of a transaction id. A server id is group * 64 + local. A server owns the
 * transaction ids from serverId << 48 up to ((serverId + 1) << 48) - 1, so shifting a transaction
 * id right by 48 recovers its server. rangeChecks writes group, local and transaction bounds into
 * the shared DTMServerConfiguration singleton and restores them afterwards. The last test captures
 * what the other ServerIdUtils class prints from its main method.
 */
package com.huawei.fusionstage.middleware.dtm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.fusionstage.middleware.dtm.common.configuration.DTMServerConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class ServerIdUtilsTest {
    @Test
    void serverIdsAndTxIdRanges() {
        // 3 * 64 + 5 = 197, and the identifier string joins group, local id and server id with
        // hyphens.
        int serverId = ServerIdUtils.getRealServerId(3, 5);
        assertEquals(197, serverId);
        assertEquals("3-5-197", ServerIdUtils.getServerIdentifier(serverId));
        // The largest group, 511, and the largest local id, 63, give 511 * 64 + 63 = 32767.
        assertEquals(32767, ServerIdUtils.getRealServerId(511, 63));
        // Group 2 spans 2 * 64 = 128 through 128 + 63 = 191.
        assertEquals(128, ServerIdUtils.getMinServerId(2));
        assertEquals(191, ServerIdUtils.getMaxServerId(2));
        assertEquals(63, ServerIdUtils.getMaxServerId(0));

        assertEquals(1L << 48, ServerIdUtils.getMinTxId(1));
        assertEquals((2L << 48) - 1, ServerIdUtils.getMaxTxId(1));
        // For the top server 32767, (32768L << 48) - 1 comes out as Long.MAX_VALUE, so its range
        // ends at the largest long.
        assertEquals(Long.MAX_VALUE, ServerIdUtils.getMaxTxId(32767));
        assertEquals(197, ServerIdUtils.getServerId(ServerIdUtils.getMinTxId(197)));
        assertEquals(197, ServerIdUtils.getServerId(ServerIdUtils.getMaxTxId(197)));
        assertEquals(32767, ServerIdUtils.getServerId(Long.MAX_VALUE));
    }

    @Test
    void rangeChecks() {
        // Groups fit in 0 to 511 and local ids in 0 to 63; one past either end is rejected.
        assertTrue(ServerIdUtils.checkServerGroupIdValid(0) && ServerIdUtils.checkServerGroupIdValid(511));
        assertFalse(ServerIdUtils.checkServerGroupIdValid(-1) || ServerIdUtils.checkServerGroupIdValid(512));
        assertTrue(ServerIdUtils.checkServerLocalIdValid(0) && ServerIdUtils.checkServerLocalIdValid(63));
        assertFalse(ServerIdUtils.checkServerLocalIdValid(-1) || ServerIdUtils.checkServerLocalIdValid(64));

        // The singleton's values are saved because the calls below overwrite them and other tests
        // share the same instance.
        DTMServerConfiguration config = DTMServerConfiguration.getSingleInstance();
        long min = config.getServerMinTxId();
        long max = config.getServerMaxTxId();
        int group = config.getServerGroup();
        int local = config.getServerLocalId();
        try {
            // Splitting 197 stores group 3 and local id 5 in the configuration instead of
            // returning them.
            ServerIdUtils.parseServerGroupIdAndServerLocalId(197);
            assertEquals(3, config.getServerGroup());
            assertEquals(5, config.getServerLocalId());
            config.setServerMinTxId(ServerIdUtils.getMinTxId(197));
            config.setServerMaxTxId(ServerIdUtils.getMaxTxId(197));
            // The configured minimum is accepted, one below it is refused, and the configured
            // maximum itself is refused.
            assertTrue(ServerIdUtils.checkTxIdValid(ServerIdUtils.getMinTxId(197)));
            assertFalse(ServerIdUtils.checkTxIdValid(ServerIdUtils.getMinTxId(197) - 1));
            assertFalse(ServerIdUtils.checkTxIdValid(ServerIdUtils.getMaxTxId(197)));
        } finally {
            config.setServerMinTxId(min);
            config.setServerMaxTxId(max);
            config.setServerGroup(group);
            config.setServerLocalId(local);
        }
    }

    @Test
    void olderMainPrintsTopServerTxRange() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Output is captured with autoflush, and System.out is restored in finally so a failure in
        // main cannot leave it redirected.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            com.huawei.middleware.dtm.common.ServerIdUtils.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        // Only the first, fourth and sixth printed lines are checked. They are the top server id
        // 32767, its lowest transaction id 32767 << 48, and (1 << 48) - 1, the last id in server
        // 0's range.
        List<String> lines = List.of(out.toString(StandardCharsets.UTF_8).split("\\R"));
        assertEquals("32767", lines.get(0));
        assertEquals(String.valueOf(32767L << 48), lines.get(3));
        assertEquals(String.valueOf((1L << 48) - 1), lines.get(5));
    }
}

/*
 * Parses server, client and lock-server configuration entities from single-quoted JSON through
 * JacksonUtils and checks their validation. A server entity must survive a round trip through
 * toConfigValue with equal contents. Each rejection case breaks exactly one field so that field
 * alone must trigger PropertiesInvalidException.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.entity;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.util.JacksonUtils;

import org.junit.jupiter.api.Test;

class ConfigEntityTest {
    /**
     * Placeholders fill host, port, backup address and DB address in that order; the DB map key
     * "1" is read back as integer key 1.
     */
    private static final String SERVER = "{'server-group': 2, 'server-local-id': 3, 'server-host': '%s', 'port': %d,"
        + " 'backup-node-addr': '%s', 'lock-server-address': ['127.0.0.1:15327'],"
        + " 'all-db-config': {'1': {'db-address': '%s', 'db-name': 'dtm'}}}";

    private static ServerConfigEntity server(String host, int port, String backup, String db) {
        return JacksonUtils.parseObject(String.format(SERVER, host, port, backup, db), ServerConfigEntity.class);
    }

    @Test
    void serverConfigParsesValidatesAndRoundTrips() {
        ServerConfigEntity entity = server("10.0.0.1", 8847, "10.0.0.2:8848", "10.0.0.3:3306");
        assertDoesNotThrow(entity::checkConfigValid);
        // The server address joins host and port with a colon.
        assertEquals("10.0.0.1:8847", entity.getServerAddress());
        ServerConfigEntity again = JacksonUtils.parseObject(entity.toConfigValue(), ServerConfigEntity.class);
        assertEquals(entity.getAllDbConfigs().get(1).dbAddrIdentifier(), again.getAllDbConfigs().get(1).dbAddrIdentifier());
        assertEquals(entity.getLockServerAddress(), again.getLockServerAddress());
        assertEquals(entity, again);
    }

    @Test
    void badAddressesAreRejected() {
        // In order: a non-IP host, port 70000 above the range, a backup address with no port, and
        // a non-numeric DB port.
        assertThrows(PropertiesInvalidException.class, () -> server("dtm-host", 8847, "10.0.0.2:1", "10.0.0.3:3306").checkConfigValid());
        assertThrows(PropertiesInvalidException.class, () -> server("10.0.0.1", 70000, "10.0.0.2:1", "10.0.0.3:3306").checkConfigValid());
        assertThrows(PropertiesInvalidException.class, () -> server("10.0.0.1", 8847, "10.0.0.2", "10.0.0.3:3306").checkConfigValid());
        assertThrows(PropertiesInvalidException.class, () -> server("10.0.0.1", 8847, "10.0.0.2:1", "10.0.0.3:x").checkConfigValid());

        ClientConfigEntity client = JacksonUtils.parseObject(
            "{'dtm-app-name': 'app', 'active-servers': [{'server-host': '256.0.0.1', 'port': 8847}]}",
            ClientConfigEntity.class);
        assertThrows(PropertiesInvalidException.class, client::checkConfigValid);
        client.getAllActiveServers().clear();
        assertDoesNotThrow(client::checkConfigValid);

        LockServerConfigEntity lock = JacksonUtils.parseObject(
            "{'server-group': 1, 'lock-server-host': '127.0.0.1', 'lock-server-port': -1}", LockServerConfigEntity.class);
        // Port -1 is rejected and 15327 passes.
        assertThrows(PropertiesInvalidException.class, lock::checkConfigValid);
        lock.setLockServerPort(15327);
        assertDoesNotThrow(lock::checkConfigValid);
    }
}

/*
 * Runs the DtmDbStoreDaoImpl from TestDb.store() against every TestDb database and checks what it
 * leaves in the tables through the MyBatis mappers. It covers the pool settings, schema creation
 * that can run twice, and the identifier table that maps strings such as application names and
 * client addresses to integer ids. It also covers dumpFinishedTxEvents, which writes global and
 * branch history into tables suffixed with today's date and fills the stats track and record rows.
 * The last test makes a dump fail and checks that the events are written on the next dump. It also
 * checks that only this server's expired files under Constants.DTM_CONFIG_PATH are removed.
 */
package com.huawei.fusionstage.middleware.dtm.db.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.fusionstage.middleware.dtm.common.Constants;
import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.TxIdentifierEntity;
import com.huawei.fusionstage.middleware.dtm.common.event.BranchTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.GlobalTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.module.dao.IDbStoreDao;
import com.huawei.fusionstage.middleware.dtm.common.util.ServerIdUtils;
import com.huawei.fusionstage.middleware.dtm.db.store.backup.HistoryFileHandler;
import com.huawei.fusionstage.middleware.dtm.db.store.dto.TxIdentifierHistoryStatsDto;
import com.huawei.fusionstage.middleware.dtm.db.store.entity.BranchTxEventHistoryEntity;
import com.huawei.fusionstage.middleware.dtm.db.store.entity.GlobalTxEventHistoryEntity;
import com.huawei.fusionstage.middleware.dtm.db.store.entity.TxEventStatsTrackEntity;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.base.DtmDbOrm;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.BranchTxEventHistoryMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.GlobalTxEventHistoryMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.SystemDbMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.TxEventStatsTrackMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.TxIdentifierMapper;
import com.zaxxer.hikari.HikariDataSource;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;

import org.apache.ibatis.session.Configuration;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

@Timeout(60)
class DtmDbStoreDaoImplTest {
    /**
     * The tests find the dumped rows under this suffix, so the store names each day's tables this
     * way.
     */
    private static final String GLOBAL_TABLE = "global_tx_event_history_" + TestDb.TODAY;

    private static final String BRANCH_TABLE = "branch_tx_event_history_" + TestDb.TODAY;

    @ParameterizedTest
    @EnumSource(TestDb.class)
    void poolsAreBuiltFromDbConfigs(TestDb db) throws Exception {
        assertInstanceOf(DtmDbStoreDaoImpl.class, TestDb.store());
        DtmDbOrm orm = db.orm();
        // checkHealth returning 1 shows that a pooled session can run a query.
        assertEquals(Integer.valueOf(1), orm.daoExec(session -> session.getMapper(SystemDbMapper.class).checkHealth()));
        Configuration configuration = orm.getSqlSessionFactory().getConfiguration();
        // The MyBatis databaseId picks the SQL dialect: mysql for MARIADB, postgresql otherwise.
        assertEquals(db == TestDb.MARIADB ? "mysql" : "postgresql", configuration.getDatabaseId());
        HikariDataSource dataSource = (HikariDataSource) configuration.getEnvironment().getDataSource();
        // The pool carries the configured password and passes ssl=on as a driver property.
        assertEquals("dtm-pass", dataSource.getPassword());
        assertEquals("on", dataSource.getDataSourceProperties().getProperty("ssl"));
    }

    @ParameterizedTest
    @EnumSource(TestDb.class)
    void initDbStoreCreatesTheSchemaAndMayRunTwice(TestDb db) throws Exception {
        // Starting with no tables, two init calls in a row must both succeed and leave the same
        // tables and indexes.
        db.dropAll();
        TestDb.store().initDbStore(db.serverId);
        TestDb.store().initDbStore(db.serverId);
        db.orm().daoExec(session -> {
            SystemDbMapper mapper = session.getMapper(SystemDbMapper.class);
            assertEquals(Arrays.asList("tx_event_stats_record", "tx_event_stats_track", "tx_identifier"),
                mapper.listTableNameLike("tx_"));
            // Each index name is the table name, then _index_, then the column.
            for (String index : Arrays.asList("stat_source", "identifier_id", "update_time")) {
                String name = "tx_event_stats_track_index_" + index;
                assertEquals(name, mapper.findIndex("tx_event_stats_track", name));
            }
            for (String index : Arrays.asList("stats_period", "identifier_id")) {
                String name = "tx_event_stats_record_index_" + index;
                assertEquals(name, mapper.findIndex("tx_event_stats_record", name));
            }
            return null;
        });
    }

    @ParameterizedTest
    @EnumSource(TestDb.class)
    void identitiesAreCreatedFoundAndLoaded(TestDb db) throws Exception {
        db.reset();
        IDbStoreDao store = TestDb.store();
        // Asking twice for the same value and type returns the same id, so the first call creates
        // the identity and later calls find it.
        int app = store.fetchIdentityByRealValue(db.serverId, "id-app", 0);
        assertEquals(app, store.fetchIdentityByRealValue(db.serverId, "id-app", 0));
        // The type 3 entry is left out of loadAllIdentitiesExcludeClientAddress below but can
        // still be resolved by its id.
        int client = store.fetchIdentityByRealValue(db.serverId, "10.0.0.9:80", 3);
        assertEquals("id-app", store.fetchRealValueByIdentity(db.serverId, app));
        // An id with no row gives null rather than an exception.
        assertNull(store.fetchRealValueByIdentity(db.serverId, 999));
        store.batchAddIdentities(db.serverId, Collections.singletonList(new TxIdentifierEntity(100, 1, "id-svc", 7L)));
        // ids handed out after a batch with explicit ids must not collide with them
        int next = store.fetchIdentityByRealValue(db.serverId, "id-next", 0);
        assertTrue(next > 100);
        List<String> loaded = store.loadAllIdentitiesExcludeClientAddress(db.serverId).stream()
            .map(TxIdentifierEntity::getIdentifier).collect(Collectors.toList());
        // Results come back as id-app, id-svc, id-next, with the client address missing.
        assertEquals(Arrays.asList("id-app", "id-svc", "id-next"), loaded);
        assertEquals("10.0.0.9:80", store.fetchRealValueByIdentity(db.serverId, client));
    }

    @ParameterizedTest
    @EnumSource(TestDb.class)
    void dumpWritesHistoryAndStatistics(TestDb db) throws Exception {
        db.reset();
        BranchTxEvent b1 = db.branch(11, 111, 0, "k1");
        BranchTxEvent b2 = db.branch(11, 112, 1, "");
        BranchTxEvent b3 = db.branch(12, 121, 2, "");
        // The first dump writes global 11 with branches 111 and 112.
        dump(db, Collections.singletonList(db.global(11, "dump-app", true, b1, b2)), Arrays.asList(b1, b2));
        // b2 is sent again and is not written twice
        dump(db, Collections.singletonList(db.global(12, "dump-app", false, b3)), Arrays.asList(b2, b3));

        List<GlobalTxEventHistoryEntity> globals = db.orm().daoExec(session ->
            session.getMapper(GlobalTxEventHistoryMapper.class).listByTableName(GLOBAL_TABLE));
        assertEquals(Arrays.asList(11L, 12L), globals.stream().map(GlobalTxEventHistoryEntity::getGlobalTxId)
            .collect(Collectors.toList()));
        assertEquals(2, globals.get(0).getTxEventType());
        assertEquals(50, globals.get(1).getDoneTime() - globals.get(1).getCreateTime());
        // Branch 112 appears once even though both dumps carried it.
        assertEquals(Arrays.asList(111L, 112L, 121L), branchIds(db, 11, 12));

        List<TxEventStatsTrackEntity> tracks = db.orm().daoExec(session ->
            session.getMapper(TxEventStatsTrackMapper.class).listByUpdateTime(0));
        // Two track rows tagged with this server's identifier string; their totals sum to 5,
        // matching the 2 global events and 3 distinct branch events.
        assertEquals(2, tracks.size());
        assertEquals(ServerIdUtils.getServerIdentifier(db.serverId), tracks.get(0).getStatsSource());
        assertEquals(5, tracks.stream().mapToInt(TxEventStatsTrackEntity::getTotalCount).sum());

        // The id fetched here equals the record's id, so the dump had already registered dump-app.
        int app = TestDb.store().fetchIdentityByRealValue(db.serverId, "dump-app", 0);
        List<TxIdentifierHistoryStatsDto> records = db.orm().daoExec(session ->
            session.getMapper(TxIdentifierMapper.class).listIdentifiersHistoryStats(TestDb.TODAY));
        // There is one record for today, all for dump-app: the global total 2 is 1 + 1, the branch
        // total 3 is 2 + 1, and the overall total 5 is 2 + 3.
        assertEquals(1, records.size());
        TxIdentifierHistoryStatsDto record = records.get(0);
        assertEquals(app, record.getId());
        assertEquals(Arrays.asList(1, 1, 2, 2, 1, 3, 5), Arrays.asList(record.getGCommit(), record.getGRollback(),
            record.getGTotalCount(), record.getBCommit(), record.getBRollback(), record.getBTotalCount(),
            record.getTotalCount()));
    }

    @ParameterizedTest
    @EnumSource(TestDb.class)
    void failedDumpIsBackedUpAndReplayed(TestDb db) throws Exception {
        db.reset();
        HistoryFileHandler.getInstance().cleanExpireFiles(db.serverId, 0);
        // a history table the inserts cannot use makes the dump fail
        try (Connection connection = db.connection(); Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE " + GLOBAL_TABLE + " (broken INT)");
        }
        BranchTxEvent branch = db.branch(21, 211, 0, "");
        // The failed dump reports true for this server in the result map.
        assertEquals(Collections.singletonMap(db.serverId, true),
            dump(db, Collections.singletonList(db.global(21, "backup-app", true, branch)),
                Collections.singletonList(branch)));

        // Dropping the broken table lets the next dump write to a usable history table.
        db.orm().daoExec(session -> {
            session.getMapper(SystemDbMapper.class).deleteTable(GLOBAL_TABLE);
            return null;
        });
        // This dump carries only global 22, yet global 21 and branch 211 appear afterwards, so the
        // events from the failed dump are written by the next successful one.
        dump(db, Collections.singletonList(db.global(22, "backup-app", true)), Collections.emptyList());
        assertNotNull(db.orm().daoExec(session ->
            session.getMapper(GlobalTxEventHistoryMapper.class).findByTableNameAndGlobalTxId(GLOBAL_TABLE, 21)));
        assertEquals(Collections.singletonList(211L), branchIds(db, 21));

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Backup file names are .svr, then the server id, then -global-, then a yyyy-MM-dd date;
        // this one is dated 2000-01-01.
        File stale = new File(Constants.DTM_CONFIG_PATH, ".svr" + db.serverId + "-global-2000-01-01");
        assertTrue(stale.createNewFile());
        // another server's current file in the shared directory is not this server's to remove
        File other = new File(Constants.DTM_CONFIG_PATH, ".svr" + (db.serverId + 100) + "-global-" + today);
        other.createNewFile();
        // With 1, the cleanup deletes the 2000-01-01 file but keeps today's file from the failed
        // dump.
        HistoryFileHandler.getInstance().cleanExpireFiles(db.serverId, 1);
        assertFalse(stale.exists());
        assertTrue(new File(Constants.DTM_CONFIG_PATH, ".svr" + db.serverId + "-global-" + today).exists());
        // delete returning true shows that the cleanup left the other server's file in place.
        assertTrue(other.delete());
    }

    /**
     * Wraps the lists in queues keyed by this server id, passes empty maps for the other two maps
     * and 1000 as the last argument, and returns the per-server result map.
     */
    private static Map<Integer, Boolean> dump(TestDb db, List<GlobalTxEvent> globals, List<BranchTxEvent> branches)
        throws Exception {
        Map<Integer, Queue<GlobalTxEvent>> globalQueues = new HashMap<>();
        globalQueues.put(db.serverId, new ConcurrentLinkedQueue<>(globals));
        Map<Integer, Queue<BranchTxEvent>> branchQueues = new HashMap<>();
        branchQueues.put(db.serverId, new ConcurrentLinkedQueue<>(branches));
        return TestDb.store().dumpFinishedTxEvents(globalQueues, new HashMap<>(), branchQueues, new HashMap<>(), 1000);
    }

    /**
     * Reads branch ids for each global transaction from today's branch table and concatenates them
     * in argument order.
     */
    private static List<Long> branchIds(TestDb db, long... globalTxIds) throws Exception {
        List<Long> ids = new ArrayList<>();
        for (long globalTxId : globalTxIds) {
            db.orm().daoExec(session -> session.getMapper(BranchTxEventHistoryMapper.class)
                .listByTableNameAndGlobalTxId(BRANCH_TABLE, globalTxId)).stream()
                .map(BranchTxEventHistoryEntity::getBranchTxId).forEach(ids::add);
        }
        return ids;
    }
}

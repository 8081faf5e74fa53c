/*
 * Runs each store mapper against both test databases, once per TestDb constant, and every test
 * starts from TestDb.reset so no tables or rows carry over between runs. Each test makes all its
 * mapper calls inside one daoExec session through inSession. Where a merge or accumulation is
 * checked, the stored columns are then read back over a plain JDBC connection with query. The
 * helpers track and record build stats rows with only the fields a test sets, so the expected
 * sums, maxima, bucket timestamps and TPS figures can be traced by hand from the values passed in.
 */
package com.huawei.fusionstage.middleware.dtm.db.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.IdentityValueEntity;
import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.TxIdentifierEntity;
import com.huawei.fusionstage.middleware.dtm.db.store.dto.PatternStatDto;
import com.huawei.fusionstage.middleware.dtm.db.store.dto.StatusStatDto;
import com.huawei.fusionstage.middleware.dtm.db.store.dto.TxFavoriteMetricDto;
import com.huawei.fusionstage.middleware.dtm.db.store.dto.TxHistoryMetricDto;
import com.huawei.fusionstage.middleware.dtm.db.store.dto.TxHistoryTopDto;
import com.huawei.fusionstage.middleware.dtm.db.store.entity.BranchTxEventHistoryEntity;
import com.huawei.fusionstage.middleware.dtm.db.store.entity.GlobalTxEventHistoryEntity;
import com.huawei.fusionstage.middleware.dtm.db.store.entity.TxEventStatisticsDataEntity;
import com.huawei.fusionstage.middleware.dtm.db.store.entity.TxEventStatisticsInfoEntity;
import com.huawei.fusionstage.middleware.dtm.db.store.entity.TxEventStatsRecordEntity;
import com.huawei.fusionstage.middleware.dtm.db.store.entity.TxEventStatsTrackEntity;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.BranchTxEventHistoryMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.GlobalTxEventHistoryMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.SystemDbMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.TxEventKeyMapMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.TxEventStatisticsDataMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.TxEventStatisticsInfoMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.TxEventStatsRecordMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.TxEventStatsTrackMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.TxIdentifierMapper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * JUnit applies this limit to each test invocation, including each database run of a parameterized
 * test.
 */
@Timeout(60)
class StoreMapperTest {
    /**
     * The two global table names share the prefix passed to listTableNameLike and
     * listExpiredTableName and differ only in their last digit, so OLD_GLOBAL sorts before
     * NEW_GLOBAL.
     */
    private static final String OLD_GLOBAL = "global_tx_event_history_2000_01_01";

    private static final String NEW_GLOBAL = "global_tx_event_history_2000_01_02";

    private static final String BRANCH = "branch_tx_event_history_2000_01_01";

    /**
     * Covers table and index DDL first, then history inserts and lookups on the tables just made;
     * deleting OLD_GLOBAL at the end checks that deleteTable removes the table itself, not just
     * its rows.
     */
    @ParameterizedTest
    @EnumSource(TestDb.class)
    void systemAndHistoryMappers(TestDb db) throws Exception {
        db.reset();
        // The first constructor argument is the id matched by listExistIds, the single-row lookup
        // and the range query below: ids 1, 2 and 3.
        List<GlobalTxEventHistoryEntity> globals = Arrays.asList(new GlobalTxEventHistoryEntity(1, 2, 3, 4, 5, 6, 7, 8, 9,
            true), new GlobalTxEventHistoryEntity(2, 3, 3, 4, 5, 6, 7, 8, 9, false), new GlobalTxEventHistoryEntity(3, 2,
            3, 4, 5, 6, 7, 8, 9, true));
        // Both branch rows carry global id 1 as their first argument and have branch ids 11 and
        // 12, which the branch lookups below rely on.
        List<BranchTxEventHistoryEntity> branches = Arrays.asList(new BranchTxEventHistoryEntity(1, 11, 1, 8, 0, 3, 4,
            5, "lock", 6, 7, true, 2), new BranchTxEventHistoryEntity(1, 12, 11, 8, 1, 3, 4, 5, "", 6, 7, false, 0));
        inSession(db, session -> {
            SystemDbMapper system = session.getMapper(SystemDbMapper.class);
            // Before the table exists, the lookup is expected to return null rather than throw.
            assertNull(system.findTableName(OLD_GLOBAL));
            system.createGlobalTxEventHistoryTable(OLD_GLOBAL);
            system.createGlobalTxEventHistoryTable(NEW_GLOBAL);
            system.createBranchTxEventHistoryTable(BRANCH);
            assertEquals(OLD_GLOBAL, system.findTableName(OLD_GLOBAL));
            assertEquals(Arrays.asList(OLD_GLOBAL, NEW_GLOBAL), system.listTableNameLike("global_tx_event_history_"));
            // Only the name below NEW_GLOBAL comes back, so the boundary table itself is not
            // counted as expired.
            assertEquals(Arrays.asList(OLD_GLOBAL), system.listExpiredTableName("global_tx_event_history_", NEW_GLOBAL));
            system.createIndex(OLD_GLOBAL, OLD_GLOBAL + "_index_done", "DONE_TIME");
            assertEquals(OLD_GLOBAL + "_index_done", system.findIndex(OLD_GLOBAL, OLD_GLOBAL + "_index_done"));
            system.deleteIndex(OLD_GLOBAL, OLD_GLOBAL + "_index_done");
            assertNull(system.findIndex(OLD_GLOBAL, OLD_GLOBAL + "_index_done"));

            GlobalTxEventHistoryMapper global = session.getMapper(GlobalTxEventHistoryMapper.class);
            assertEquals(3, global.batchInsert(OLD_GLOBAL, globals));
            // Id 4 was never inserted, so only 2 and 3 come back, in ascending order.
            assertEquals(Arrays.asList(2L, 3L), global.listExistIds(OLD_GLOBAL, Arrays.asList(2L, 3L, 4L)));
            assertEquals(globals.get(1), global.findByTableNameAndGlobalTxId(OLD_GLOBAL, 2));
            assertEquals(globals, global.listByTableName(OLD_GLOBAL));
            Map<String, Object> range = new HashMap<>();
            range.put("tableName", OLD_GLOBAL);
            range.put("minTxId", 2L);
            range.put("maxTxId", 3L);
            // With minTxId 2 and maxTxId 3, only the row with id 2 is expected, so the lower bound
            // is inclusive and the upper bound is not.
            assertEquals(globals.subList(1, 2), global.listByTableNameAndIdInRang(range));

            BranchTxEventHistoryMapper branch = session.getMapper(BranchTxEventHistoryMapper.class);
            assertEquals(2, branch.batchInsert(BRANCH, branches));
            // Branch id 13 was never inserted, so only 12 is reported as existing.
            assertEquals(Arrays.asList(12L), branch.listExistIds(BRANCH, Arrays.asList(12L, 13L)));
            // Both rows share global id 1, so both come back, equal to the inserted list in
            // insertion order.
            assertEquals(branches, branch.listByTableNameAndGlobalTxId(BRANCH, 1));

            system.deleteTable(OLD_GLOBAL);
            assertNull(system.findTableName(OLD_GLOBAL));
            // On a working connection, checkHealth is expected to return 1.
            assertEquals(1, system.checkHealth());
        });
    }

    /**
     * Covers the identifier table and the key-map table; the key-map table is one of the three
     * that TestDb.reset creates from executor DDL.
     */
    @ParameterizedTest
    @EnumSource(TestDb.class)
    void identifierAndKeyMapMappers(TestDb db) throws Exception {
        db.reset();
        inSession(db, session -> {
            TxIdentifierMapper identifiers = session.getMapper(TxIdentifierMapper.class);
            // Only "app" has type 0; the other three share type 3 and differ in name and in the
            // last argument, 10 or 30, which deleteExcludeClients compares with its limit of 20.
            identifiers.insert(new TxIdentifierEntity(0, 0, "app", 10));
            identifiers.insert(new TxIdentifierEntity(0, 3, "gone", 10));
            identifiers.insert(new TxIdentifierEntity(0, 3, "alive", 10));
            identifiers.insert(new TxIdentifierEntity(0, 3, "recent", 30));
            TxIdentifierEntity app = identifiers.findByValueAndType("app", 0);
            assertEquals("app", identifiers.findById(app.getId()).getIdentifier());
            assertNull(identifiers.findByValueAndType("app", 1));
            // only client addresses older than 20 and not alive go
            assertEquals(1, identifiers.deleteExcludeClients(Arrays.asList("alive"), 20));
            assertEquals(1, identifiers.deleteById(app.getId()));
            assertEquals(Arrays.asList("alive", "recent"),
                identifiers.listExcludeType(0).stream().map(TxIdentifierEntity::getIdentifier).collect(Collectors.toList()));

            TxEventKeyMapMapper keys = session.getMapper(TxEventKeyMapMapper.class);
            // createWithoutId leaves the id to the database, so k1's id is read back below by
            // value and type.
            assertEquals(1, keys.createWithoutId("k1", 2));
            assertEquals(1, keys.create(new IdentityValueEntity(50, "k2", 1)));
            assertEquals(2, keys.batchCreate(Arrays.asList(new IdentityValueEntity(60, "k3", 1),
                new IdentityValueEntity(61, "k4", 2))));
            IdentityValueEntity k1 = keys.findByValueAndType("k1", 2);
            assertEquals(new IdentityValueEntity(k1.getId(), "k1", 2), keys.findById(k1.getId()));
            assertEquals(Arrays.asList("k2", "k3"),
                keys.listExcludeType(2).stream().map(IdentityValueEntity::getValue).sorted().collect(Collectors.toList()));
            assertEquals(1, keys.deleteById(50));
            assertNull(keys.findById(50));
        });
    }

    /**
     * Covers per-interval track rows and per-period record rows, with values chosen so every sum
     * and maximum below can be worked out from the three track rows.
     */
    @ParameterizedTest
    @EnumSource(TestDb.class)
    void statisticsTrackAndRecordMappers(TestDb db) throws Exception {
        db.reset();
        inSession(db, session -> {
            TxEventStatsTrackMapper track = session.getMapper(TxEventStatsTrackMapper.class);
            // First row: identifier 1 at time 1000 over a 1000 ms interval, with 4 transactions.
            track.insert(track(1, 1000, 1000, entity -> {
                entity.setGCommit(2);
                entity.setBTccCommit(1);
                entity.setBSagaRollback(1);
                entity.setTotalCount(4);
            }));
            assertEquals(2, track.batchInsert(Arrays.asList(track(1, 1500, 500, entity -> {
                entity.setGRollback(1);
                entity.setBNoninCommit(2);
                entity.setBOtherRollback(1);
                entity.setTotalCount(4);
            }), track(2, 2500, 1000, entity -> {
                entity.setGCommit(1);
                entity.setTotalCount(1);
            }))));
            // Branch counts are summed over all three rows: 1, 1, 2 and 1, from the TCC commit,
            // Saga rollback, Nonin commit and Other rollback counts set above.
            assertEquals(new PatternStatDto(1, 1, 2, 1), track.computePatternStatDto(0, 3000));
            // Global commits are 2 + 0 + 1 = 3 and global rollbacks are 1, over all rows between 0
            // and 3000.
            assertEquals(new StatusStatDto(3, 1), track.computeStatusStatDto(0, 3000));
            // one 1000 ms bucket for identifier 1; the peak is 4 transactions in 500 ms
            List<TxHistoryMetricDto> metrics = track.listHistoriesMetrics(0, 3000, 1000, 1);
            assertEquals(1, metrics.size());
            // The rows at 1000 and 1500 both fall in the bucket that starts at 1000, so global
            // commits 2, rollbacks 1 and totals 4 + 4 = 8 add up there.
            assertEquals(Arrays.asList(1000L, 2, 1, 8), Arrays.asList(metrics.get(0).getTimestamp(),
                metrics.get(0).getGCommit(), metrics.get(0).getGRollback(), metrics.get(0).getTotalCount()));
            // Each row's rate is its count over its interval: 4 in 1000 ms is 4 per second, 4 in
            // 500 ms is 8 per second, and the bucket keeps the larger, 8; compareTo ignores the
            // scale the database returns.
            assertEquals(0, BigDecimal.valueOf(8).compareTo(metrics.get(0).getTotalMaxTps()));
            List<TxFavoriteMetricDto> favorites = track.listFavoritesMetrics(0, 3000, 1000, Arrays.asList(1, 2));
            // Identifier 2's only row, at 2500, falls in the bucket that starts at 2000.
            assertEquals(Arrays.asList("1@1000", "2@2000"), favorites.stream()
                .map(dto -> dto.getIdentifierId() + "@" + dto.getTimestamp()).collect(Collectors.toList()));
            List<TxHistoryTopDto> top = track.listHistoriesTop(0, 3000);
            assertEquals(Arrays.asList(1, 2), top.stream().map(TxHistoryTopDto::getIdentifierId).collect(Collectors.toList()));
            // Identifier 2 has 1 transaction in 1000 ms, which is 1 per second; identifier 1, with
            // 8 transactions, is expected to come first.
            assertEquals(0, BigDecimal.ONE.compareTo(top.get(1).getTotalMaxTps()));
            // Update time 1200 matches the rows at 1500 and 2500 but not the row at 1000.
            assertEquals(2, track.listByUpdateTime(1200).size());
            // Only the row at 1000 is deleted; the row at exactly 1500 stays, so the bound is
            // exclusive.
            assertEquals(1, track.deleteBeforeUpdateTime(1500));
            assertEquals(2, track.listByUpdateTime(0).size());

            TxEventStatsRecordMapper record = session.getMapper(TxEventStatsRecordMapper.class);
            // All records share one stats period, so insertOrUpdate merges the second identifier-1
            // record into this one, while identifier 2 gets a row of its own at time 100.
            record.insert(record(1, 10, "1.5", 100));
            record.insertOrUpdate(record(1, 30, "0.5", 200));
            record.insertOrUpdate(record(2, 10, "1", 100));
            // Only identifier 2's row, updated at 100, is before 150; the merged row survives
            // because it carries update time 200 from the second write.
            assertEquals(1, record.deleteBeforeUpdateTime(150));
        });
        // counts add up, the larger maximum and TPS and the smaller minimum stay
        assertEquals("2/30/10/1.5", query(db, "SELECT g_commit, g_max_time, g_min_time, total_max_tps"
            + " FROM tx_event_stats_record", row -> row.get(0) + "/" + row.get(1) + "/" + row.get(2) + "/"
            + new BigDecimal(row.get(3)).stripTrailingZeros().toPlainString()));
    }

    /**
     * Covers key-value statistics info, where update overwrites a value and accumulation adds to
     * it, and time-stamped statistics data.
     */
    @ParameterizedTest
    @EnumSource(TestDb.class)
    void statisticsInfoAndDataMappers(TestDb db) throws Exception {
        db.reset();
        inSession(db, session -> {
            TxEventStatisticsInfoMapper info = session.getMapper(TxEventStatisticsInfoMapper.class);
            info.insert(new TxEventStatisticsInfoEntity("count", "5", 1));
            // update replaces the value 5 with 20 and the update time with 2.
            assertEquals(1, info.update(new TxEventStatisticsInfoEntity("count", "20", 2)));
            // accumulation adds 3 to 20, giving 23, and takes the new update time 3.
            assertEquals(1, info.accumulation(new TxEventStatisticsInfoEntity("count", "3", 3)));
            // Accumulating onto an absent key changes nothing and returns 0; no row is inserted.
            assertEquals(0, info.accumulation(new TxEventStatisticsInfoEntity("missing", "3", 3)));

            TxEventStatisticsDataMapper data = session.getMapper(TxEventStatisticsDataMapper.class);
            for (long time : new long[] {10, 20, 30}) {
                data.insert(new TxEventStatisticsDataEntity("SUCCESS", String.valueOf(time), time));
            }
            // Only the rows at 20 and 30 are after 15, and they come back newest first.
            assertEquals(Arrays.asList(30L, 20L), data.listByUpdateTime(15).stream()
                .map(TxEventStatisticsDataEntity::getUpdateTime).collect(Collectors.toList()));
            // Only the row at 10 is before 20; the row at exactly 20 stays.
            assertEquals(1, data.deleteBeforeUpdateTime(20));
        });
        // Read over a fresh connection after the session ends: the value is 20 + 3 and the update
        // time is 3, both from the accumulation.
        assertEquals("23/3", query(db, "SELECT real_value, update_time FROM tx_event_statistics_info",
            row -> row.get(0) + "/" + row.get(1)));
    }

    /**
     * Builds a track row for the given identifier, update time and interval, then lets counts set
     * the per-kind counts; every row gets the same source, so rows differ only in what the caller
     * sets.
     */
    private static TxEventStatsTrackEntity track(int identifierId, long updateTime, long interval,
        Consumer<TxEventStatsTrackEntity> counts) {
        TxEventStatsTrackEntity entity = new TxEventStatsTrackEntity("source", interval);
        entity.setIdentifierId(identifierId);
        entity.setUpdateTime(updateTime);
        counts.accept(entity);
        return entity;
    }

    /**
     * Builds a record with one global commit and equal max and min time, so after an
     * insertOrUpdate merge the stored max and min show which of the two values was kept.
     */
    private static TxEventStatsRecordEntity record(int identifierId, long maxTime, String totalTps, long updateTime) {
        TxEventStatsRecordEntity entity = new TxEventStatsRecordEntity();
        entity.setStatsPeriod("2000_01_01");
        entity.setIdentifierId(identifierId);
        entity.setGCommit(1);
        entity.setGMaxTime(maxTime);
        entity.setGMinTime(maxTime);
        entity.setTotalMaxTps(new BigDecimal(totalTps));
        entity.setUpdateTime(updateTime);
        return entity;
    }

    /**
     * Adapts a Consumer to daoExec, which takes a function that returns a value; all the mapper
     * calls of one test share this one session.
     */
    private static void inSession(TestDb db, Consumer<SqlSession> work) throws Exception {
        db.orm().daoExec(session -> {
            work.accept(session);
            return null;
        });
    }

    /**
     * The rows of a plain query, each turned into text, joined by ",".
     */
    private static String query(TestDb db, String sql, Function<List<String>, String> format) throws Exception {
        // Columns are read with getString, so numbers arrive as database text; a query with no
        // rows gives an empty string.
        List<String> rows = new ArrayList<>();
        try (Connection connection = db.connection(); Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery(sql)) {
            while (resultSet.next()) {
                List<String> row = new ArrayList<>();
                // JDBC numbers columns from 1.
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    row.add(resultSet.getString(i));
                }
                rows.add(format.apply(row));
            }
        }
        return String.join(",", rows);
    }
}

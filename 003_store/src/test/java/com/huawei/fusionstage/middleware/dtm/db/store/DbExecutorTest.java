/*
 * Runs the executor's bulk-insert path against each TestDb constant. It creates history tables
 * from the executor's templates, renders events into row text with buildTxEventBulkInsertSql and
 * loads that text with DbConnection.storeData. It then checks the table-lookup, expired-table and
 * statistics-update SQL. Finally it reads the rows back through the MyBatis mappers and compares
 * them with entities built from the same events. Table names carry a fixed 2000_01_01 suffix, one
 * day before the name given to the expiry query.
 */
package com.huawei.fusionstage.middleware.dtm.db.store;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.fusionstage.middleware.dtm.common.event.BranchTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.GlobalTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.TxEventTypeEnum;
import com.huawei.fusionstage.middleware.dtm.common.module.dao.DbConnection;
import com.huawei.fusionstage.middleware.dtm.db.store.entity.BranchTxEventHistoryEntity;
import com.huawei.fusionstage.middleware.dtm.db.store.entity.GlobalTxEventHistoryEntity;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.DBConstants;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.api.IDbExecutor;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.BranchTxEventHistoryMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.GlobalTxEventHistoryMapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

@Timeout(60)
class DbExecutorTest {
    private static final String GLOBAL = "global_tx_event_history_2000_01_01";

    private static final String BRANCH = "branch_tx_event_history_2000_01_01";

    @ParameterizedTest
    @EnumSource(TestDb.class)
    void bulkInsertFromTheExecutorLoadsRows(TestDb db) throws Exception {
        db.reset();
        IDbExecutor executor = db.executor;
        // the lock data needs quoting or escaping in both row formats
        BranchTxEvent branch = db.branch(31, 311, 0, "t1:1,2 'x' \\y");
        // The first global event carries the branch and the second has none, so the global rows
        // cover both cases.
        List<GlobalTxEvent> globals = Arrays.asList(db.global(31, "bulk-app", true, branch),
            db.global(32, "bulk-app", false));
        // The plain JDBC connection runs the DDL and checks, while a second connection wrapped by
        // the executor's DbConnection does the bulk loads; both close when the block ends.
        try (Connection connection = db.connection(); Statement statement = connection.createStatement();
            DbConnection dbConnection = executor.getDbConnection(db.connection())) {
            statement.execute(String.format(executor.globalTxEventCreateTmpl(), GLOBAL));
            statement.execute(String.format(executor.branchTxEventCreateTmpl(), BRANCH));
            StringBuilder rows = new StringBuilder();
            // The returned count equals the number of events appended to the builder, here 2.
            assertEquals(2, executor.buildTxEventBulkInsertSql(TxEventTypeEnum.GLOBAL_TX_EVENT, 0, rows, globals));
            assertEquals(2, dbConnection.storeData(
                executor.getBulkInsertSqlTemplate(GLOBAL, DBConstants.HISTORY_GLOBAL_TX_EVENT_COLUMNS), rows.toString()));
            // The builder is emptied before reuse so the branch rows do not include the global
            // rows.
            rows.setLength(0);
            executor.buildTxEventBulkInsertSql(TxEventTypeEnum.BRANCH_TX_EVENT, 0, rows, Collections.singletonList(branch));
            assertEquals(1, dbConnection.storeData(
                executor.getBulkInsertSqlTemplate(BRANCH, DBConstants.HISTORY_BRANCH_TX_EVENT_COLUMNS), rows.toString()));

            // The existence query returns the table's name as its first column.
            try (ResultSet found = statement.executeQuery(executor.getCheckTableExistSql(GLOBAL))) {
                assertEquals(GLOBAL, found.next() ? found.getString(1) : null);
            }
            // the prefix is found whatever its letter case
            for (String prefix : Arrays.asList("global_tx_event_history_", "Global_Tx_Event_History_")) {
                try (PreparedStatement expired = connection.prepareStatement(executor.getExpireTableSql(prefix))) {
                    // The bound name is one day later than GLOBAL, and the query reports GLOBAL as
                    // expired for it.
                    expired.setString(1, "global_tx_event_history_2000_01_02");
                    try (ResultSet found = expired.executeQuery()) {
                        assertEquals(GLOBAL, found.next() ? found.getString(1) : null);
                    }
                }
            }
            // Seeds a "count" row with value "5"; the update with 3 and 2 leaves real_value at
            // "8", which is 5 + 3.
            statement.execute(String.format(DBConstants.ADD_EVENT_STATISTICS_INFO, "count", "5", 1));
            statement.execute(String.format(executor.updateHistoryCountInfoEventStatistics(), 3, 2, "count"));
            try (ResultSet found = statement.executeQuery("SELECT real_value FROM tx_event_statistics_info")) {
                assertEquals("8", found.next() ? found.getString(1) : null);
            }
        }
        // The mapper results equal entities built directly from the events, so the quoted lock
        // data survived the row text unchanged.
        assertEquals(globals.stream().map(GlobalTxEventHistoryEntity::build).collect(Collectors.toList()),
            db.orm().daoExec(session -> session.getMapper(GlobalTxEventHistoryMapper.class).listByTableName(GLOBAL)));
        assertEquals(Collections.singletonList(BranchTxEventHistoryEntity.build(branch)), db.orm().daoExec(session ->
            session.getMapper(BranchTxEventHistoryMapper.class).listByTableNameAndGlobalTxId(BRANCH, 31)));
    }
}

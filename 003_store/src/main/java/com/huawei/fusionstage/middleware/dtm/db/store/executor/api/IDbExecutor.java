/*
 * Describes one database dialect: its JDBC driver class, its connection wrapper, DDL strings for
 * the statistics, key map and history tables, and the statistics update template. It also supplies
 * table lookup queries and bulk loading. getBulkInsertSqlTemplate gives the statement head, and
 * buildTxEventBulkInsertSql appends the rows into a caller-owned StringBuilder, starting at a
 * given list position.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.executor.api;

import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.DbConfig;
import com.huawei.fusionstage.middleware.dtm.common.event.TxEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.TxEventTypeEnum;
import com.huawei.fusionstage.middleware.dtm.common.module.dao.DbConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public interface IDbExecutor {
    DbConnection getDbConnection(Connection connection) throws SQLException;

    String getDriverClass();

    void buildSslConfig(DbConfig dbConfig);

    String createStatisticsInfoTable();

    String createStatisticsDataTable();

    String createTxEventKeyMapTable();

    String branchTxEventCreateTmpl();

    String globalTxEventCreateTmpl();

    String updateHistoryCountInfoEventStatistics();

    String getCheckTableExistSql(String tableName);

    String getExpireTableSql(String prefix);

    String getBulkInsertSqlTemplate(String tableName, String tableCols);

    <T extends TxEvent> int buildTxEventBulkInsertSql(TxEventTypeEnum txEventType, int index, StringBuilder bulkInsertSql,
        List<T> list);
}

/*
 * Supplies MySQL-specific SQL for the transaction event store: DDL for the statistics, key map and
 * per-table history tables, lookups against information_schema, and a multi-row INSERT for bulk
 * dumps. getBulkInsertSqlTemplate gives the "insert into T (cols) values " head, and
 * buildTxEventBulkInsertSql appends parenthesised rows. MysqlConnection.storeData concatenates the
 * head and the rows and executes them as one statement. A single instance is shared through
 * getSingleInstance.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.executor.sql;

import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.DbConfig;
import com.huawei.fusionstage.middleware.dtm.common.event.TxEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.TxEventTypeEnum;
import com.huawei.fusionstage.middleware.dtm.common.module.dao.DbConnection;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.DBConstants;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.TxEventDumpExecutorFactory;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.api.IDbExecutor;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.connection.MysqlConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * 构建MySQL数据库执行类
 */
public class MysqlDbExecutor implements IDbExecutor {
    /**
     * schema() limits the lookup to the connection's current database. The name is formatted in as
     * given, without case folding.
     */
    private static final String CHECK_TABLE_EXISTS_TEMPLATE = "SELECT table_name from information_schema.TABLES WHERE TABLE_SCHEMA = schema() AND TABLE_NAME = '%s'";

    /**
     * After formatting, '%s%%' becomes a LIKE prefix pattern, for example prefix "hist" yields
     * LIKE 'hist%'. The bound ? is compared as a string, so only matching names that sort before
     * it are returned.
     */
    private static final String GET_EXPIRE_TABLE = "SELECT table_name from information_schema.TABLES " +
            "WHERE TABLE_SCHEMA = schema() and TABLE_NAME LIKE '%s%%' AND TABLE_NAME < ?";

    private MysqlDbExecutor() {
        super();
    }

    /**
     * SingletonHolder is initialised on the first call. Class initialisation runs once, so all
     * callers share one instance.
     */
    public static IDbExecutor getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * getDbConnection
     * @param connection
     * @return DbConnection
     * @throws SQLException
     */
    @Override
    public DbConnection getDbConnection(Connection connection) throws SQLException {
        // Each call creates a new MysqlConnection around the given JDBC connection.
        return new MysqlConnection(connection);
    }

    /**
     * getDriverClass
     * @return String
     */
    @Override
    public String getDriverClass() {
        return "com.mysql.jdbc.Driver";
    }

    /**
     * createStatisticsInfoTable
     * @return String
     */
    @Override
    public String createStatisticsInfoTable() {
        // type_name_key is the primary key, so each key has one row, which the update template
        // adjusts in place.
        return "CREATE TABLE IF NOT EXISTS tx_event_statistics_info (" +
                "type_name_key varchar(255) , " +
                "real_value varchar(1024)," +
                "update_time bigint, " +
                "PRIMARY KEY (type_name_key));";
    }

    /**
     * createStatisticsDataTable
     * @return String
     */
    @Override
    public String createStatisticsDataTable() {
        // No key is declared, so repeated inserts for the same type_name_key add separate rows.
        return "CREATE TABLE IF NOT EXISTS tx_event_statistics_data (" +
                "type_name_key varchar(255) , " +
                "real_value varchar(1024)," +
                "update_time bigint);";
    }

    /**
     * createTxEventKeyMapTable
     * @return String
     */
    @Override
    public String createTxEventKeyMapTable() {
        // id_key is generated on insert, which ADD_KEP_MAPPER relies on. The unique pair rejects a
        // second row with the same value and type. INT1 is a one-byte integer, so key_type must
        // stay within -128 to 127.
        return "CREATE TABLE IF NOT EXISTS tx_event_key_map (" +
                "id_key integer AUTO_INCREMENT," +
                "real_value VARCHAR(255)," +
                "key_type INT1," +
                "UNIQUE (real_value,key_type)," +
                "PRIMARY KEY (id_key));";
    }

    /**
     * branchTxEventCreateTmpl
     * @return String
     */
    @Override
    public String branchTxEventCreateTmpl() {
        // %s takes the table name. Column names must match HISTORY_BRANCH_TX_EVENT_COLUMNS, since
        // the bulk insert lists those names explicitly.
        return "CREATE TABLE IF NOT EXISTS %s (" +
                "global_tx_id bigint, " +
                "branch_tx_id bigint, " +
                "parent_tx_id bigint, " +
                "tx_event_type INT1, " +
                "pattern INT1, " +
                "identifier integer, " +
                "server_address integer, " +
                "client_address integer, " +
                "customize_data VARCHAR(10240), " +
                "create_time bigint, " +
                "done_time bigint, " +
                "callback_async Boolean, " +
                "retry_counts integer); ";
    }

    /**
     * globalTxEventCreateTmpl
     * @return String
     */
    @Override
    public String globalTxEventCreateTmpl() {
        // Column names must stay in line with HISTORY_GLOBAL_TX_EVENT_COLUMNS for the same reason.
        return "CREATE TABLE IF NOT EXISTS %s (" +
                "global_tx_id bigint, " +
                "tx_event_type INT1, " +
                "identifier integer, " +
                "server_address integer, " +
                "client_address integer, " +
                "create_time bigint, " +
                "advance_start_time bigint, " +
                "timeout integer, " +
                "done_time bigint, " +
                "enable_global_sync Boolean); ";
    }

    /**
     * updateHistoryCountInfoEventStatistics
     * @return String
     */
    @Override
    public String updateHistoryCountInfoEventStatistics() {
        // real_value is a varchar that MySQL converts to a number for the addition. The arguments
        // are increment, update time and key, for example 3, 1000, "k1" gives real_value + 3,
        // update_time = 1000 WHERE type_name_key = 'k1'.
        return "UPDATE tx_event_statistics_info SET real_value =real_value + %s, update_time = %s WHERE type_name_key = '%s';";
    }

    /**
     * 构建SSL配置
     * @param dbConfig 数据库配置信息
     */
    @Override
    public void buildSslConfig(DbConfig dbConfig) {
    }

    /**
     * 获取检查表是否存在的SQL语句。
     * @param tableName 表名
     * @return SQL语句
     */
    @Override
    public String getCheckTableExistSql(String tableName) {
        return String.format(Locale.ENGLISH, CHECK_TABLE_EXISTS_TEMPLATE, tableName);
    }

    /**
     * 获取过期表的SQL语句。
     * @param prefix 表名前缀
     * @return SQL语句
     */
    @Override
    public String getExpireTableSql(String prefix) {
        return String.format(Locale.ENGLISH, GET_EXPIRE_TABLE, prefix);
    }

    /**
     * 获取批量插入SQL语句模板。
     * @param tableName 表名
     * @param tableCols 列名
     * @return SQL语句模板
     */
    @Override
    public String getBulkInsertSqlTemplate(String tableName, String tableCols) {
        // Table t with columns "a,b" gives "insert into t (a,b) values ", which the rows from
        // buildTxEventBulkInsertSql then follow.
        return String.format(Locale.ENGLISH, DBConstants.INSERT_TX_EVENT_SQL, tableName, tableCols);
    }

    /**
     * 构建事务事件批量插入SQL语句。
     * @param txEventType 事件类型
     * @param index 索引
     * @param bulkInsertSql 批量插入SQL
     * @param list 事务列表
     * @return 事务列表的大小
     */
    @Override
    public <T extends TxEvent> int buildTxEventBulkInsertSql(TxEventTypeEnum txEventType, int index,
                                                             StringBuilder bulkInsertSql, List<T> list) {
        // Rendering begins at index, so only the tail of the list is appended.
        for (int i = index; i < list.size(); i++) {
            TxEvent txEvent = list.get(i);
            // A comma precedes every row except the one at list position 0.
            if (i != 0) {
                bulkInsertSql.append(",");
            }
            bulkInsertSql.append('(');
            // The type's dump executor writes the column values inside the parentheses. This path
            // passes true, and the PostgreSQL path passes false.
            TxEventDumpExecutorFactory.getTxEventDumpExecutor(txEventType).appendInsertSql(txEvent, bulkInsertSql,
                    true);
            bulkInsertSql.append(')');
        }
        // Returns the list size, which is one past the last rendered position, whatever index was.
        return list.size();
    }

    private static class SingletonHolder {
        private static final MysqlDbExecutor INSTANCE = new MysqlDbExecutor();
    }
}

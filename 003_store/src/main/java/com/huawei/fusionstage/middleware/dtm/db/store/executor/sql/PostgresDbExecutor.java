/*
 * Supplies PostgreSQL-specific SQL and is the executor used for every database type except mysql.
 * The DDL and the statistics update use PostgreSQL types, and table lookups query PG_TABLES with
 * lower-cased names. Bulk dumps use COPY FROM STDIN: getBulkInsertSqlTemplate builds the COPY
 * command, and buildTxEventBulkInsertSql appends newline-terminated rows that
 * PostgresConnection.storeData streams through CopyManager. buildSslConfig sets JVM-wide trust
 * store properties rather than per-pool settings.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.executor.sql;

import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.DbConfig;
import com.huawei.fusionstage.middleware.dtm.common.event.TxEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.TxEventTypeEnum;
import com.huawei.fusionstage.middleware.dtm.common.module.DynamicModuleLoaderUtil;
import com.huawei.fusionstage.middleware.dtm.common.module.dao.DbConnection;
import com.huawei.fusionstage.middleware.dtm.common.module.security.ISecurity;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.DBConstants;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.TxEventDumpExecutorFactory;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.api.IDbExecutor;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.connection.PostgresConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * 构建Postgres数据库执行类
 */
public class PostgresDbExecutor implements IDbExecutor {
    /**
     * PostgreSQL stores unquoted identifiers in lower case, so the name is lowered before it is
     * formatted in. PG_TABLES lists tables from all schemas.
     */
    private static final String CHECK_TABLE_EXISTS = "SELECT TABLENAME FROM PG_TABLES WHERE TABLENAME = '%s'";

    /**
     * '%s%%' becomes a LIKE prefix pattern. The bound ? is compared as text, so only matching
     * names sorting before it are returned.
     */
    private static final String GET_EXPIRE_TABLE =
        "SELECT TABLENAME FROM PG_TABLES WHERE TABLENAME LIKE '%s%%' AND TABLENAME < ?";

    /**
     * COPY reads the client stream as one row per line, with ',' between column values.
     */
    private static final String BULK_INSERT_TEMPLATE = "copy %s (%s) from stdin with DELIMITER ',' ";

    private PostgresDbExecutor() {
        super();
    }

    /**
     * Lazily created through SingletonHolder and shared by every caller.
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
        // PostgresConnection unwraps the connection to PGConnection, which fails with SQLException
        // if the connection is not backed by the PostgreSQL driver.
        return new PostgresConnection(connection);
    }

    /**
     * getDriverClass
     * @return String
     */
    @Override
    public String getDriverClass() {
        return "org.postgresql.Driver";
    }

    /**
     * createStatisticsInfoTable
     * @return String
     */
    @Override
    public String createStatisticsInfoTable() {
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
        // No key is declared, so rows for the same type_name_key accumulate.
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
        // SERIAL generates id_key on insert, matching ADD_KEP_MAPPER. The named unique constraint
        // rejects a second row with the same real_value and key_type.
        return "CREATE TABLE IF NOT EXISTS tx_event_key_map\n" +
                "(\n" +
                "    id_key     SERIAL primary key,\n" +
                "    real_value VARCHAR(255),\n" +
                "    key_type   INT,\n" +
                "    CONSTRAINT tx_event_key_map_unique_real_value_key_type UNIQUE (real_value, key_type)\n" +
                ");";
    }

    /**
     * branchTxEventCreateTmpl
     * @return String
     */
    @Override
    public String branchTxEventCreateTmpl() {
        // %s takes the table name. Columns must match HISTORY_BRANCH_TX_EVENT_COLUMNS, since the
        // COPY column list is built from it.
        return "CREATE TABLE IF NOT EXISTS %s \n" +
                "(\n" +
                "    global_tx_id   bigint,\n" +
                "    branch_tx_id   bigint,\n" +
                "    parent_tx_id   bigint,\n" +
                "    tx_event_type  INT,\n" +
                "    pattern        INT,\n" +
                "    identifier     INT,\n" +
                "    server_address INT,\n" +
                "    client_address INT,\n" +
                "    customize_data VARCHAR(10240),\n" +
                "    create_time    bigint,\n" +
                "    done_time      bigint,\n" +
                "    callback_async Boolean,\n" +
                "    retry_counts   INT\n" +
                ");";
    }

    /**
     * globalTxEventCreateTmpl
     * @return String
     */
    @Override
    public String globalTxEventCreateTmpl() {
        // Columns must match HISTORY_GLOBAL_TX_EVENT_COLUMNS for the same reason.
        return "CREATE TABLE IF NOT EXISTS  %s \n" +
                "(\n" +
                "    global_tx_id       bigint,\n" +
                "    tx_event_type      int,\n" +
                "    identifier         int,\n" +
                "    server_address     int,\n" +
                "    client_address     int,\n" +
                "    create_time        bigint,\n" +
                "    advance_start_time bigint,\n" +
                "    timeout            int,\n" +
                "    done_time          bigint,\n" +
                "    enable_global_sync Boolean\n" +
                ");";
    }

    /**
     * updateHistoryCountInfoEventStatistics
     * @return String
     */
    @Override
    public String updateHistoryCountInfoEventStatistics() {
        // real_value is a varchar, so it is cast to bigint before the addition, and a value that
        // is not an integer string makes the statement fail. The arguments are increment, update
        // time and key.
        return "UPDATE tx_event_statistics_info SET real_value = cast(real_value as bigint) + %s, update_time = %s WHERE type_name_key = '%s';";
    }

    /**
     * 构建SSL配置
     * @param dbConfig 数据库配置信息
     */
    @Override
    public void buildSslConfig(DbConfig dbConfig) {
        // The security module decrypts the configured trust store password. Both settings are read
        // through assertHasStringProperty.
        ISecurity security = DynamicModuleLoaderUtil.getDynamicModuleSingleton(ISecurity.class);
        String encryptPassword = PropertiesUtils.assertHasStringProperty(DBConstants.DTM_DB_TRUSTSTORE_PASSWORD);
        String trustStorePassword = security.decrypt(encryptPassword);
        // These system properties are process-wide, so they apply to anything in the JVM using the
        // default trust store, not only this pool.
        System.setProperty("javax.net.ssl.trustStore", PropertiesUtils.assertHasStringProperty(
                DBConstants.DTM_DB_TRUSTSTORE_FILE));
        System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword);
        // validate the server certificate against the trust store configured above
        System.setProperty("sslfactory", "org.postgresql.ssl.DefaultJavaSSLFactory");
    }

    /**
     * 获取检查表是否存在的SQL语句。
     * @param tableName 表名
     * @return SQL语句
     */
    @Override
    public String getCheckTableExistSql(String tableName) {
        // Lower-casing matches PostgreSQL's stored names, for example "Tx_Hist" is looked up as
        // 'tx_hist'.
        return String.format(Locale.ENGLISH, CHECK_TABLE_EXISTS, tableName.toLowerCase());
    }

    /**
     * 获取过期表的SQL语句。
     * @param prefix 表名前缀
     * @return SQL语句
     */
    @Override
    public String getExpireTableSql(String prefix) {
        return String.format(Locale.ENGLISH, GET_EXPIRE_TABLE, prefix.toLowerCase());
    }

    /**
     * 获取批量插入SQL语句模板。
     * @param tableName 表名
     * @param tableCols 列名
     * @return SQL语句模板
     */
    @Override
    public String getBulkInsertSqlTemplate(String tableName, String tableCols) {
        // Table t with columns "a,b" gives "copy t (a,b) from stdin with DELIMITER ',' ". The rows
        // travel separately as the COPY data stream.
        return String.format(Locale.ENGLISH, BULK_INSERT_TEMPLATE, tableName, tableCols);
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
        // Rows from index onward are rendered by the type's dump executor with false, where the
        // MySQL path passes true.
        for (int i = index; i < list.size(); i++) {
            TxEvent txEvent = list.get(i);
            TxEventDumpExecutorFactory.getTxEventDumpExecutor(txEventType).appendInsertSql(txEvent,
                    bulkInsertSql, false);
            // Every row, the last included, ends with a newline so that COPY sees one row per
            // line.
            bulkInsertSql.append("\n");
        }
        // Returns the list size, one past the last appended position, whatever index was.
        return list.size();
    }

    private static class SingletonHolder {
        private static final PostgresDbExecutor INSTANCE = new PostgresDbExecutor();
    }
}

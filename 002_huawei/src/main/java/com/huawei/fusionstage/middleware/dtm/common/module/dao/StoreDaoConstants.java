/*
 * Holds the shared names used by the database store: a connection pool size resolved once at class
 * load, and nested groups of table, column and index names for global and branch transaction event
 * history and for transaction event statistics tracking and records. The history tables give only
 * a name prefix and index postfixes, each carrying its own underscore, while the statistics tables
 * give full names.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.dao;

/**
 * 持久化常量
 *
 */
public class StoreDaoConstants {
    /**
     * Key of the system property that sets DATASOURCE_POOL_SIZE; when it is unset the size falls
     * back to the processor count, e.g. 8 on an eight-core host, while -Ddatasource-pool-size=16
     * gives 16. A value that is not an integer makes Integer.parseInt throw during class
     * initialization, so the first use of this class fails.
     */
    private static final String DATASOURCE_POOL_SIZE_KEY = "datasource-pool-size";
    /**
     * 数据库连接池大小
     */
    public static final int DATASOURCE_POOL_SIZE = System.getProperty(DATASOURCE_POOL_SIZE_KEY) == null
            ? Runtime.getRuntime().availableProcessors() : Integer.parseInt(System.getProperty(DATASOURCE_POOL_SIZE_KEY));

    /**
     * 全局历史事务表
     */
    public static class GlobalTxEventHistoryTable {
        /**
         * 表名前缀
         */
        public static final String TABLE_NAME_PREFIX = "global_tx_event_history_";
        /**
         * 全局事务编号列索引
         */
        public static final String INDEX_GLOBAL_TX_ID_POSTFIX = "_index_global_tx_id";
        /**
         * 全局事务编号列名
         */
        public static final String COLUMN_GLOBAL_TX_ID = "GLOBAL_TX_ID";
        /**
         * 创建时间列索引
         */
        public static final String INDEX_CREATE_TIME_POSTFIX = "_index_create_time";
        /**
         * 创建时间列名
         */
        public static final String COLUMN_CREATE_TIME = "CREATE_TIME";
    }

    /**
     * Branch history table names; unlike the global table it defines no create-time column or
     * index, only the global transaction id column and its index postfix.
     */
    public static class BranchTxEventHistoryTable {
        /**
         * 表名前缀
         */
        public static final String TABLE_NAME_PREFIX = "branch_tx_event_history_";
        /**
         * 全局事务编号列索引
         */
        public static final String INDEX_GLOBAL_TX_ID_POSTFIX = "_index_global_tx_id";
        /**
         * 全局事务编号列名
         */
        public static final String COLUMN_GLOBAL_TX_ID = "GLOBAL_TX_ID";
    }

    /**
     * 事务统计追踪表
     */
    public static class TxEventStatsTrackTable {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "tx_event_stats_track";
        /**
         * 统计来源列索引
         */
        public static final String INDEX_STAT_SOURCE = "tx_event_stats_track_index_stat_source";
        /**
         * 标识符编号列索引
         */
        public static final String INDEX_IDENTIFIER_ID = "tx_event_stats_track_index_identifier_id";
        /**
         * 更新时间列索引
         */
        public static final String INDEX_UPDATE_TIME = "tx_event_stats_track_index_update_time";
        /**
         * 统计来源列名
         */
        public static final String COLUMN_STATS_SOURCE = "STATS_SOURCE";
        /**
         * 标识符编号列名
         */
        public static final String COLUMN_IDENTIFIER_ID = "IDENTIFIER_ID";
        /**
         * 更新时间列名
         */
        public static final String COLUMN_UPDATE_TIME = "UPDATE_TIME";
    }

    /**
     * 事务事件统计数据表
     */
    public static class TxEventStatsRecordTable {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "tx_event_stats_record";
        /**
         * 统计周期列索引
         */
        public static final String INDEX_STATS_PERIOD = "tx_event_stats_record_index_stats_period";
        /**
         * 标识符编号列索引
         */
        public static final String INDEX_IDENTIFIER_ID = "tx_event_stats_record_index_identifier_id";
        /**
         * 统计周期列名
         */
        public static final String COLUMN_STATS_PERIOD = "STATS_PERIOD";
        /**
         * 标识符编号列名
         */
        public static final String COLUMN_IDENTIFIER_ID = "IDENTIFIER_ID";
    }

    /**
     * Private so the class serves only as a holder of constants and is never instantiated.
     */
    private StoreDaoConstants() {}
}

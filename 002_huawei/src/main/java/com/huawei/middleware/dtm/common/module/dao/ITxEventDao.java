/*
 * Defines the persistence contract for DTM transaction events. It covers the connection lifecycle,
 * bulk saving of events taken from a queue, moving finished global transactions into history, and
 * the TX_EVENT_KEY_MAP table that maps strings to integer keys. It also covers loading events by a
 * global transaction id range. The SQL strings show the schema: the queries treat the TX_EVENT row
 * with branch_tx_id 0 as the global row, and history table names are built from prefixes.
 */
package com.huawei.middleware.dtm.common.module.dao;

import com.huawei.middleware.dtm.common.entity.GlobalTxEvent;
import com.huawei.middleware.dtm.common.entity.TxEvent;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;

/**
 * DTM数据层操作抽象定义
 */
public interface ITxEventDao {
    String DTM_DAO_JAR_NAME = "dtm-store";
    String DTM_DAO_CLS_NAME_DEFAULT = "com.huawei.middleware.dtm.store.TxEventDaoImpl";
    String DTM_DAO_CLS_NAME_API_DEFAULT = "com.huawei.middleware.dtm.common.module.dao.TxEventDaoImpl";

    String HIKARI_CP_POOL_SIZE = "hikariCPPoolSize";
    /**
     * Evaluated once when the interface is initialized. Without the hikariCPPoolSize system
     * property it is the processor count, e.g. 8 on an 8-core host. A non-numeric value makes that
     * initialization fail.
     */
    int hikariCPPoolSize = (System.getProperty(HIKARI_CP_POOL_SIZE) == null) ? Runtime.getRuntime().availableProcessors()
            : Integer.valueOf(System.getProperty(HIKARI_CP_POOL_SIZE));

    String MAX_TX_ID_PREFIX = "max-tx-id-";
    String GLOBAL_HISTORY_TX_EVENT_TABLE_PREFIX = "GLOBAL_TX_EVENT_HISTORY_";
    /**
     * Concatenation gives GLOBAL_TX_EVENT_HISTORY_INDEX_; the branch index prefix below is built
     * the same way.
     */
    String GLOBAL_HISTORY_TX_EVENT_TABLE_INDEX_PREFIX = GLOBAL_HISTORY_TX_EVENT_TABLE_PREFIX + "INDEX_";

    String BRANCH_HISTORY_TX_EVENT_TABLE_PREFIX = "BRANCH_TX_EVENT_HISTORY_";
    String BRANCH_HISTORY_TX_EVENT_TABLE_INDEX_PREFIX = BRANCH_HISTORY_TX_EVENT_TABLE_PREFIX + "INDEX_";

    /**
     * 分支事务的值，区分rollback和advance
     */
    String DTM_IS_REDIRECT = "dtm-rollback-redirect";

    /**
     * Shared by all four key-map SELECTs, so each returns id_key, real_value and key_type in that
     * order.
     */
    String TX_EVENT_KEY_MAP_ALL_COLUMNS = "id_key, real_value, key_type";
    String FIND_ALL_TX_EVENT_KEY_MAP_EXCEPT_CLIENT_ADDRESS =
            "SELECT " + TX_EVENT_KEY_MAP_ALL_COLUMNS + " FROM TX_EVENT_KEY_MAP WHERE key_type <> ?";
    String FIND_ALL_TX_EVENT_KEY_MAP_OF_TYPE =
            "SELECT " + TX_EVENT_KEY_MAP_ALL_COLUMNS + " FROM TX_EVENT_KEY_MAP WHERE key_type = ?";
    String FIND_KEY_FROM_TX_EVENT_KEY_MAP =
            "SELECT " + TX_EVENT_KEY_MAP_ALL_COLUMNS + " FROM TX_EVENT_KEY_MAP WHERE real_value = ?";
    String FIND_REAL_VALUE_FROM_TX_EVENT_KEY_MAP =
            "SELECT " + TX_EVENT_KEY_MAP_ALL_COLUMNS + " FROM TX_EVENT_KEY_MAP WHERE id_key = ?";
    /**
     * id_key is left out of the column list, so its value must come from the table itself.
     */
    String ADD_KEY_VALUE_TO_TX_EVENT_KEY_MAP = "INSERT INTO TX_EVENT_KEY_MAP (real_value,key_type) VALUES (?,?)";
    String TX_EVENT_STATISTICS_ALL_COLUMNS = " type_name_key, real_value, update_time ";
    String FIND_VALUE_FROM_STATISTICS = "SELECT real_value FROM TX_EVENT_STATISTICS_INFO "
            + "WHERE type_name_key = ?";

    /**
     * All three TX_EVENT SELECTs reuse this list, so they return the same columns in the same
     * order.
     */
    String TX_EVENT_ALL_COLUMNS = "DTM_APP_NAME, global_tx_id, branch_tx_id, parent_tx_id, "
            + "tx_event_type, pattern, identifier, server_address, client_address, customize_data, create_time, "
            + "timeout_or_advance_count, enable_global_sync, callback_async ";
    /**
     * Selects rows whose global_tx_id is in the half-open range [min, max) and whose transaction
     * has no branch_tx_id 0 row of the given type; with bounds 100 and 200, id 200 is excluded.
     */
    String FIND_TX_EVENT_NOT_DONE_BY_SERVER_ID = "SELECT " + TX_EVENT_ALL_COLUMNS
            + " FROM TX_EVENT a "
            + "WHERE a.global_tx_id >= ? and a.global_tx_id < ? "
            + "AND NOT EXISTS ( "
            + "SELECT b.global_tx_id "
            + "FROM TX_EVENT b "
            + "WHERE b.global_tx_id = a.global_tx_id "
            + " AND b.branch_tx_id = 0 "
            + "\tAND b.tx_event_type = ? "
            + ")";
    String LOAD_ALL_TX_EVENT_BY_BOUNDARY_TX_ID = "SELECT " + TX_EVENT_ALL_COLUMNS
            + " FROM TX_EVENT a "
            + "WHERE a.global_tx_id >= ? and a.global_tx_id < ? ";
    /**
     * Unlike the range query, this NOT EXISTS matches a row of the given type on any branch, not
     * only branch_tx_id 0.
     */
    String FIND_UNFINISHED_TX_EVENT_BY_GLOBAL_TX_ID = "SELECT " + TX_EVENT_ALL_COLUMNS
            + " FROM TX_EVENT a "
            + "WHERE a.global_tx_id = ? "
            + "AND NOT EXISTS ( "
            + "SELECT b.global_tx_id "
            + "FROM TX_EVENT b "
            + "WHERE b.global_tx_id = a.global_tx_id "
            + "AND b.tx_event_type = ? "
            + ")";

    String DELETE_FINISHED_TX_EVENT = "DELETE FROM TX_EVENT WHERE global_tx_id = ?";
    /**
     * Ends with "in ", so a parenthesised id list has to be appended before use.
     */
    String DELETE_FINISHED_TX_EVENT_USING_IN = "DELETE FROM TX_EVENT WHERE global_tx_id in ";

    String GLOBAL_TX_EVENT_HISTORY_ALL_COLUMNS = "dtm_app_name, global_tx_id, tx_event_type, "
            + "identifier, server_address, client_address, create_time, advance_start_time, timeout, done_time, "
            + "enable_global_sync ";
    String BRANCH_TX_EVENT_HISTORY_ALL_COLUMNS = "global_tx_id, branch_tx_id, parent_tx_id, tx_event_type, "
            + "pattern, identifier, "
            + " server_address, client_address, customize_data, create_time, done_time, callback_async, retry_counts ";

    /**
     * Both id ranges are half-open, and SQL MAX yields NULL in each column when no row matches.
     */
    String MAX_TX_ID_FROM_TX_EVENT = "select max(global_tx_id),max(branch_tx_id) from tx_event "
            + "where global_tx_id >= ? and global_tx_id < ? and branch_tx_id >= ? and branch_tx_id < ?;";

    /**
     * 初始化db连接池
     *
     * @throws Throwable 初始化异常
     */
    void initConnection() throws Throwable;

    /**
     * 关闭连接池
     */
    void closeConnection();

    /**
     * 连接等准备完成
     *
     * @throws Throwable 校验异常
     */
    void validConnection() throws Throwable;

    /**
     * 批量插入 TxEvent
     *
     * @param saveTaskQueue 待保存的事件队列
     * @param txEvents 本批次取出的事件
     * @return boolean
     */
    boolean dtmBulkInsert(BlockingQueue<TxEvent> saveTaskQueue, List<TxEvent> txEvents);

    /**
     * 批量删除GlobalTxEvent并插入到历史表
     *
     * @param finishedTxEventQueue 已完成的全局事件队列
     * @param globalTxEvents 本批次取出的全局事件
     * @return boolean
     */
    boolean dumpFinishedEvent(Queue<GlobalTxEvent> finishedTxEventQueue, List<GlobalTxEvent> globalTxEvents);

    /**
     * 加载TX_EVENT_KEY_MAP所有节点DB到自己的内存中
     *
     * @return Map
     */
    Map<String, Integer> loadAllKeyMapExceptClientAddress(Map<String, Integer> txEventKeyMap);

    /**
     * routeKey
     *
     * @param value routeKey
     * @param type  类型，如最原始的DTM_APP_NAME
     * @return 主键生成
     */
    int generateKeyByValue(String value, int type);

    /**
     * 根据Value反查Key值
     *
     * @param value 真实值
     * @return int
     */
    int findKeyByValue(String value);

    /**
     * 根据Key值反查Value的真实值
     *
     * @param value Key值
     * @return String
     */
    String findRealValueById(int value);

    /**
     * 全量加载TX_EVENT表DB中的数据到自己的内存中
     *
     * @return Map<Long, List<TxEvent>>
     */
    Map<Long, List<TxEvent>> loadAllTxEvents(long minTxId, long maxTxId);

    /**
     * 根据globalTxId查找未完成的分支 txEvent
     *
     * @param globalTxId 全局事务ID
     * @return List
     */
    List<TxEvent> findUnfinishedTxEventByGlobalTxId(long globalTxId);

    /**
     * 根据起始事务ID查找最大的事务ID
     *
     * @param minTxId 最小事务ID
     * @param maxTxId 最大事务ID
     * @return long
     */
    long findMaxTxIdByBoundaryTxId(long minTxId, long maxTxId) throws SQLException;

    /**
     * Unlike initConnection and validConnection it declares SQLException rather than Throwable.
     */
    void tryConnectTo() throws SQLException;
}

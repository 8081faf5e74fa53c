package com.huawei.fusionstage.middleware.dtm.db.store.executor;

/**
 * db constants
 *
 */
public class DBConstants {
    private DBConstants() {
        super();
    }

    public static final String DTM_DB_TRUSTSTORE_PASSWORD = "db-truststore-password";

    public static final String DTM_DB_TRUSTSTORE_FILE = "db-truststore-file";

    /**
     * bulid sql statement template
     * eg: INSERT INTO tx_event_statistics_data VALUES ('SUCCESS', '20230731',1);
     */
    public static final String ADD_EVENT_STATISTICS_DATA = "INSERT INTO tx_event_statistics_data VALUES ('%s','%s',%s);";

    /**
     * bulid sql statement template
     * eg: INSERT INTO tx_event_statistics_info VALUES ('Key_20230731', '20230731', 1690781801359);
     */
    public static final String ADD_EVENT_STATISTICS_INFO = "INSERT INTO tx_event_statistics_info VALUES ('%s','%s',%s);";

    public static final String HISTORY_GLOBAL_TX_EVENT_COLUMNS =
        "global_tx_id ,tx_event_type ,identifier ,server_address ,client_address ,create_time,advance_start_time,"
            + "timeout ,done_time ,enable_global_sync ";

    public static final String HISTORY_BRANCH_TX_EVENT_COLUMNS =
        "global_tx_id ,branch_tx_id ,parent_tx_id ,tx_event_type ,pattern ,identifier ,server_address ,"
            + "client_address ,customize_data ,create_time ,done_time ,callback_async, retry_counts ";

    /**
     * history event sql statement template
     */
    public static final String INSERT_TX_EVENT_SQL = "insert into %s (%s) values ";

    /**
     * tx_event_key_map table all columns
     */
    public static final String TX_EVENT_KEY_MAP_ALL_COLUMNS = "id_key, real_value, key_type";

    /**
     * select mapper with identifier
     * eg: SELECT id_key, real_value, key_type FROM tx_event_key_map WHERE id_key = 'xxxx'
     */
    public static final String FIND_MAPPER_WITH_IDENTIFIER =
        "SELECT " + TX_EVENT_KEY_MAP_ALL_COLUMNS + " FROM tx_event_key_map WHERE id_key = ?";

    /**
     * select identifier with mapper and type
     * eg: SELECT id_key, real_value, key_type FROM tx_event_key_map WHERE real_value = 'xxxx' and key_type = '2'
     */
    public static final String FIND_IDENTIFIER_WITH_MAPPER_AND_TYPE =
        "SELECT " + TX_EVENT_KEY_MAP_ALL_COLUMNS + " FROM tx_event_key_map WHERE real_value = ? and key_type = ?";

    /**
     * add a key mapper
     * eg: INSERT INTO tx_event_key_map (real_value,key_type) VALUES ('testKey',2)
     */
    public static final String ADD_KEP_MAPPER = "INSERT INTO tx_event_key_map (real_value,key_type) VALUES (?,?)";

    /**
     * add a key mapper with a identifier to reserved the exist key
     * eg: INSERT INTO tx_event_key_map (id_key,real_value,key_type) VALUES (1,'testKey',2)
     */
    public static final String ADD_KEP_MAPPER_WITH_ID =
        "INSERT INTO tx_event_key_map (id_key,real_value,key_type) VALUES (?,?,?)";

    /**
     * find all key mapper exclude client address
     * eg: SELECT id_key, real_value, key_type FROM tx_event_key_map WHERE key_type <> 2
     */
    public static final String FIND_ALL_KEY_MAPPER_EXCLUDE_CLIENT_ADDRESS =
        "SELECT " + TX_EVENT_KEY_MAP_ALL_COLUMNS + " FROM tx_event_key_map WHERE key_type <> ?";

    public static final String DROP_EXPIRE_HISTORY_TABLE = "DROP TABLE IF EXISTS %s ";

    /**
     * delete all of expire statistics data
     * eg: DELETE FROM tx_event_statistics_data WHERE update_time < 1690781801359
     */
    public static final String DELETE_EXPIRE_STATISTICS_DATA = "DELETE FROM tx_event_statistics_data WHERE update_time < %s";
}

package com.huawei.middleware.dtm.common.configuration;

import java.util.Set;

/**
 * Process-wide server settings. Each tunable has a MIN_ field giving its lower bound, for example
 * a bulk size of 1000 with a floor of 100.
 */
public class DTMServerCenterConfig {
    public static String SERVER_ADDRESS;
    public static Set<String> ALL_SERVER_ADDRESSES;
    /**
     * Fixed port; it cannot be changed at run time.
     */
    public static final int SERVER_PORT = 8847;
    public static String SERVER_EIP_ADDRESS = "";
    public static String DB_ADDRESS = "";
    public static int SERVER_LOCAL_ID = -1;
    public static int SERVER_GROUP = -1;
    public static int SERVER_ID = -1;
    /**
     * Oldest historical data save days.
     * default: 3 day
     */
    public static volatile int HISTORY_TABLE_MAX_SAVE_DAY = 3;
    public static int MIN_HISTORY_TABLE_MAX_SAVE_DAY = 0;
    public static long MAX_TX_ID_IN_HISTORY = -1;
    /**
     * Max permits count per second.
     * default: 500000 QPS
     */
    public static volatile int MAX_PERMITS_PER_SECOND = 500000;
    public static int MIN_MAX_PERMITS_PER_SECOND = 1;

    /**
     * Global transaction global_advance time.
     * default: 5min = 300 * 1000ms
     */
    public static volatile int GLOBAL_ADVANCE_WAIT_END_EVENT_TIME_MS = 300 * 1000;
    /**
     * Floor of 30 * 1000 = 30000 ms, one tenth of the 300000 ms default.
     */
    public static int MIN_GLOBAL_ADVANCE_WAIT_END_EVENT_TIME_MS = 30 * 1000;

    /**
     * advance batch save event size.
     * default: 1000
     */
    public static volatile int BULK_OPERATOR_SIZE = 1000;
    public static int MIN_BULK_OPERATOR_SIZE = 100;

    /**
     * advance batch save event retry count.
     * default: 50
     */
    public static volatile int BULK_OPERATOR_RETRY_COUNT = 50;
    public static int MIN_BULK_OPERATOR_RETRY_COUNT = 1;

    /**
     * advance batch save event wait count.
     * default: 1
     */
    public static volatile int BULK_OPERATOR_WAIT_COUNT = 1;
    public static int MIN_BULK_OPERATOR_WAIT_COUNT = 0;
    public static String SERVER_IDENTIFIER;
    public static long SERVER_MIN_TX_ID = 0L;
    /**
     * Together with SERVER_MIN_TX_ID, the default range covers every non-negative long,
     * 0..Long.MAX_VALUE.
     */
    public static long SERVER_MAX_TX_ID = Long.MAX_VALUE;
    public static boolean SERVER_IS_STARTED = false;
    /**
     * Starts true, so the store is treated as invalid until something clears this.
     */
    public static volatile boolean SERVER_STORE_IS_INVALID = true;
    public static int SERVER_STORE_ERROR_COUNT = 3;

}

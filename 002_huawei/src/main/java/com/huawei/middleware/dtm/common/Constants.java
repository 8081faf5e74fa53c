/*
 * Shared settings: file locations resolved against the working directory, storage key prefixes,
 * header names, and default limits and timeouts, all kept as static fields.
 */
package com.huawei.middleware.dtm.common;

import java.io.File;
import java.nio.file.Paths;

public class Constants {


    /**
     * Resolved once, when the class initializes, from the process working directory. The "."
     * element stays in the path, so /opt/app yields /opt/app/./dtm-config; the config files below
     * sit in this directory.
     */
    public static final String dtmConfigPath = Paths.get(".").toAbsolutePath() + File.separator + "dtm-config";
    public static final String dtmServerConfigFile = dtmConfigPath + File.separator + "dtmServerConfig.properties";
    public static final String dtmClientConfigFile = dtmConfigPath + File.separator + "dtmClientConfig.properties";
    public static final String dtmServerStartUpFlag = dtmConfigPath + File.separator + ".dtmServerStartUpFlag";

    /**
     * DynamicLoaderUtil.initAllDynamicModule scans this directory for module jars; the field is
     * package-private, so only this package reads it.
     */
    final static String dtmLibPath = Paths.get(".").toAbsolutePath() + File.separator + "lib";
    public static String CLIENT_GLOBAL_IDENTIFY_POSTFIX = "-private-dtm-client-identify-postfix";
    public static String MAX_TX_ID_IN_HISTORY_KEY = "max-tx-id-history-";

    public static String COMMIT_AND_ROLLBACK_COUNT_KEY = "commit-and-rollback-count-";

    public static String MIN_TX_ID_IN_HISTORY_KEY = "min-tx-id-history-table-";

    public static String COUNT_IN_HISTORY_KEY = "count-history-table-";


    public static final String DTM_LOG_ENV_NAME = "dtm-log-file";
    public static final String DTM_LOG_ENV_PATH = "log4j.configurationFile";
    public static final String DTM_LOG_PATH = dtmConfigPath + File.separator + "log4j2.xml";
    public static final String DTM_LOGGER_NAME = "com.huawei.middleware.dtm";


    /**
     * Number of low bits left for the sequence in a transaction id. ServerIdUtils shifts a server
     * id left by this amount, so each server owns a block of 2^48 ids.
     */
    static long TX_ID_SEQUENCE_BITS = 48;

    public static final boolean CLOSE_TRANSACTION_SWITCH_DEFAULT = false;

    public static final boolean BOOT_WITH_SPRING_DEFAULT = true;

    public static final int MIN_RPC_TIMEOUT_DEFAULT = 5000;

    public static final int RPC_TIMEOUT_DEFAULT = 10000;

    public static final int BRANCH_ADVANCE_MAX_TIMEOUT = 30000;

    public static final int BATCH_INSERT_SIZE_DEFAULT = 1000;

    public static final int TRAFFIC_DEFAULT = 2500;

    public static final String LOG_LEVEL_DEFAULT = "info";

    public static final int TTL_TIME = 5;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds, which still fits in an int.
     */
    public static final int ONE_DAY_TIME = 24 * 60 * 60 * 1000;

    public static final long KEEP_ALIVE_TIME = 60;

    public static final int INITIAL_DELAY = 1000;

    public static final int RECONNECT_INTERVAL = 1000;

    public static final String GLOBAL_TX_ID_KEY = "X-Pack-Global-Transaction-Id";

    public static final String BRANCH_TX_ID_KEY = "X-Pack-Branch-Transaction-Id";

    public static final String BRANCH_CHANNEL_KEY = "X-Pack-Branch-Channel-Key";


    // allow timeout in min 10s.
    public static final int GLOBAL_END_TIMEOUT_DEFAULT = 30 * 1000;

    public static final int MIN_GLOBAL_END_TIMEOUT = 10 * 1000;


    private static final String RPC_CONSUMER_COUNT_KEY = "rpcConsumerSize";

    /**
     * Read once at class initialization. An absent property gives 2, and a non-numeric value makes
     * Integer.valueOf throw, which fails initialization of the whole class.
     */
    public static final int RPC_CONSUMER_COUNT = System.getProperty(RPC_CONSUMER_COUNT_KEY) == null ? 2 :
            Integer.valueOf(System.getProperty(RPC_CONSUMER_COUNT_KEY));


    /**
     * rpc聚合最大条数
     */
    public static final int MAX_RPC_MESSAGE_COUNT = 1000;


    /**
     * 心跳包的超时时间
     */
    public final static int NETTY_HEARTBEAT_RECEIVE_INTERVAL = 10;
    /**
     * 发送心跳包的默认时间间隔
     */
    public final static int NETTY_HEARTBEAT_SEND_INTERVAL = 4;


    /**
     * Matches dotted IPv4 text whose four parts each lie between 0 and 255.
     */
    final static String IP_ADDRESS_PATTERN =
            "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";


    final static String LOCAL_IP_ADDRESS = "127.0.0.1";

    /**
     * Together with SMALLEST_PORT, this gives the inclusive range 0 to 65535 of a 16-bit port
     * number.
     */
    final static int LARGEST_PORT = 65535;

    final static int SMALLEST_PORT = 0;

    public static String DTM_LOCK = "dtm_lock";

    public static String BUSINESS_KEY = "business-key";


    public static String ENCRYPT_PASSWORD = "encrypt-password";

}

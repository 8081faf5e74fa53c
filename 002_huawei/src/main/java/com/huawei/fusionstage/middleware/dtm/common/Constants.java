/*
 * Holds shared values that never change for the rest of the program: file paths, default settings,
 * timeouts and retry counts, separators, operation names, and nested groups of alarm codes, status
 * strings, identifier types and ranking names. Most file paths are built once, when the class
 * first loads, from the dtmConfigPath system property or, if it is absent, a dtm-config folder
 * under the working directory. That property must therefore be set before any code touches this
 * class. Only the config directory and the RPC consumer count read system properties; every other
 * value is a literal or is derived from other constants.
 */
package com.huawei.fusionstage.middleware.dtm.common;

import java.io.File;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * 常量类
 */
public class Constants {
    /**
     * 日志配置文件环境变量名称 dtm-log-file
     */
    public static final String DTM_LOG_ENV_NAME = "dtm-log-file";

    /**
     * 环境变量名称 log4j.configurationFile
     */
    public static final String DTM_LOG_ENV_PATH = "log4j.configurationFile";

    /**
     * dtmClientConfig文件名称 dtmClientConfig.properties
     */
    private static final String DTM_CLIENT_CONFIG_FILE_NAME = "dtmClientConfig.properties";

    /**
     * dtm配置文件目录 "dtm-config"
     * this value can be defined by System.property, make sure to set it before all the initialing job
     */
    public static final String DTM_CONFIG_PATH = System.getProperty("dtmConfigPath") != null
            ? System.getProperty("dtmConfigPath")
            : Paths.get(".").toAbsolutePath() + File.separator + "dtm-config";

    /**
     * dtm日志配置文件路径 "dtm-config" + File.separator + "log4j2.xml"
     */
    public static final String DTM_LOG_PATH = DTM_CONFIG_PATH + File.separator + "log4j2.xml";

    /**
     * dtm服务端配置文件路径 "dtm-config" + File.separator + "dtmServerConfig.properties"
     */
    public static final String DTM_SERVER_CONFIG_FILE = DTM_CONFIG_PATH + File.separator + "dtmServerConfig.properties";

    /**
     * dtm客户端配置文件路径 "dtm-config" + File.separator + DTM_CLIENT_CONFIG_FILE_NAME
     */
    public static final String DTM_CLIENT_CONFIG_FILE = DTM_CONFIG_PATH + File.separator + DTM_CLIENT_CONFIG_FILE_NAME;

    /**
     * ServiceCenter配置文件路径 "dtm-config" + File.separator + "dtmServiceCenterConfig.properties"
     */
    public static final String DTM_SERVICE_CENTER_CONFIG_FILE = DTM_CONFIG_PATH + File.separator
        + "dtmServiceCenterConfig.properties";

    /**
     * ServiceCenter启动标记文件路径 "dtm-config" + File.separator + "sc.start"
     */
    public static final String DTM_SERVICE_CENTER_START_TAG = DTM_CONFIG_PATH + File.separator + "sc.start";

    /**
     * dtmServer启动标记文件路径 "dtm-config" + File.separator + "server.start"
     */
    public static final String DTM_SERVER_START_TAG = DTM_CONFIG_PATH + File.separator + "server.start";

    /**
     * dtmLockServer启动标记文件路径 "dtm-config" + File.separator + "ls.start"
     */
    public static final String DTM_LOCK_SERVER_START_TAG = DTM_CONFIG_PATH + File.separator + "ls.start";

    /**
     * dtmLockServer配置文件路径 "dtm-config" + File.separator + "dtmLockServiceConfig.properties"
     */
    public static final String DTM_LOCK_SERVICE_CONFIG_FILE = DTM_CONFIG_PATH + File.separator
        + "dtmLockServiceConfig.properties";

    /**
     * Unlike the path constants around it, this is a bare key name and not a file path.
     */
    public static final String DTM_LOCK_DATA_SYNC_FLAG = "lockDataSyncFlag";
    /**
     * A hidden file name, with a leading dot, placed directly in the config directory; for a
     * config directory of /opt/app/dtm-config it becomes
     * /opt/app/dtm-config/.dtmServerStartUpFlag.
     */
    public static final String DTM_SERVER_START_UP_FLAG = DTM_CONFIG_PATH + File.separator + ".dtmServerStartUpFlag";

    /**
     * lib路径
     */
    public static final String DTM_LIB_PATH = Paths.get(".").toAbsolutePath() + File.separator + "lib";
    /**
     * The key text ends in a hyphen, so any suffix joined to it follows straight after that
     * hyphen; the two keys below follow the same pattern.
     */
    public static final String COMMIT_AND_ROLLBACK_COUNT_KEY = "commit-and-rollback-count-";

    public static final String MIN_TX_ID_IN_HISTORY_KEY = "min-tx-id-history-table-";

    public static final String COUNT_IN_HISTORY_KEY = "count-history-table-";

    /**
     * A separate logger name from DTM_FUSIONSTAGE_LOGGER_NAME below, because it lacks the
     * fusionstage segment; the two are not interchangeable.
     */
    public static final String DTM_LOGGER_NAME = "com.huawei.middleware.dtm";

    /**
     * 日志名称 com.huawei.fusionstage.middleware.dtm
     */
    public static final String DTM_FUSIONSTAGE_LOGGER_NAME = "com.huawei.fusionstage.middleware.dtm";

    /**
     * 指定以二进制形式组装全局ID时，全局ID中SEQ部分占用的比特位数量为48
     */
    public static final long TX_ID_SEQUENCE_BITS = 48L;

    /**
     * DTM客户端向ServiceCenter注册重试间隔
     */
    public static final int DEFAULT_REGISTER_RETRY_INTERVAL = 5000;

    // ---------------------------------------------------------------------------------------------
    // 以下为配置文件相关
    // ---------------------------------------------------------------------------------------------

    /**
     * 是否关闭全局事务
     */
    public static final boolean CLOSE_TRANSACTION_SWITCH_DEFAULT = false;

    /**
     * 是否自动关闭全局事务
     */
    public static final boolean AUTO_CLOSE_TRANSACTION = false;
    /**
     * 自动关闭失败阈值
     */
    public static final int AUTO_CLOSE_FAILED_THRESHOLD = 100;

    /**
     * 自动关闭超时时间
     */
    public static final long AUTO_CLOSE_TIMEOUT_IN_MILLISECOND = 30 * 1000;

    /**
     * 是否启动SpringBoot默认值
     */
    public static final boolean BOOT_WITH_SPRING_DEFAULT = true;

    /**
     * RPC最小超时默认值
     */
    public static final int MIN_RPC_TIMEOUT_DEFAULT = 5000;

    /**
     * RPC超时默认值
     */
    public static final long RPC_TIMEOUT_DEFAULT = 10000L;

    /**
     * 批量插入数量默认值
     */
    public static final int BATCH_INSERT_SIZE_DEFAULT = 1000;
    /**
     * 流量默认值
     */
    public static final int TRAFFIC_DEFAULT = 2500;
    /**
     * The level is stored as lower-case text, not as a level object.
     */
    public static final String LOG_LEVEL_DEFAULT = "info";

    /**
     * 获取数据库连接池对象重试次数
     */
    public static final int DEFAULT_DB_CONNECTIONS_RETRY_TIME = 10;

    /**
     * 获取数据库连接池对象重试间隔
     */
    public static final int DEFAULT_DB_CONNECTIONS_RETRY_INTERVAL = 10000;

    /**
     * DTMLockClient同步注册分布式锁重试间隔
     */
    public static final int DEFAULT_SYNC_LOCK_RETRY_INTERVAL_MS = 5000;

    /**
     * DTMLockClient同步注册分布式锁最大重试次数
     */
    public static final int DEFAULT_SYNC_LOCK_MAX_RETRY_TIME = 5;

    /**
     * TTL时间默认值
     */
    public static final int TTL_TIME = 5;

    /**
     * 一天时间转换为毫秒值
     */
    public static final long ONE_DAY_TIME = 24 * 60 * 60 * 1000L;

    /**
     * 定时任务空闲时的存活时间，默认60秒
     */
    public static final long KEEP_ALIVE_TIME = 60L;

    /**
     * 定时任务执行初始延迟时间
     */
    public static final int INITIAL_DELAY = 1000;

    /**
     * 重连时间间隔
     */
    public static final int RECONNECT_INTERVAL = 1000;

    /**
     * 全局事务超时时间默认值，标准值：30秒
     */
    public static final long GLOBAL_END_TIMEOUT_DEFAULT = 30 * 1000L;

    /**
     * 分支事务提交超时时间默认值，标准值：默认为-1
     */
    public static final long BRANCH_COMMIT_TIMEOUT_DEFAULT = -1;

    /**
     * 分支事务回滚超时时间默认值，标准值：默认为-1
     */
    public static final long BRANCH_ROLLBACK_TIMEOUT_DEFAULT = -1;

    /**
     * 分支事务补偿失败次数阈值默认值，标准值：默认为-1
     */
    public static final int BRANCH_COMMIT_FAILED_THRESHOLD_DEFAULT = -1;

    /**
     * 全局事务最小超时时间，10秒
     */
    public static final int MIN_GLOBAL_END_TIMEOUT = 10 * 1000;

    /**
     * 异步提交缓冲队列缓冲区大小最小值
     */
    public static final int MIN_ASYNC_COMMIT_BUFFER_LIMIT = 100;

    /**
     * Xa分支锁查询服务端重试间隔默认值
     */
    public static final int MAX_LOCK_RETRY_INTERNAL = 10000;

    /**
     * Xa分支锁最大重试次数默认值
     */
    public static final int MAX_LOCK_RETRY_TIME = 10;

    /**
     * 异步提交缓冲队列缓冲区大小默认值
     */
    public static final int ASYNC_COMMIT_BUFFER_LIMIT_DEFAULT = 10000;

    /**
     * The name of the system property that RPC_CONSUMER_COUNT below reads.
     */
    public static final String RPC_CONSUMER_COUNT_KEY = "rpcConsumerSize";

    /**
     * Read once, at class load: if -DrpcConsumerSize=4 is given the value is 4, and if the
     * property is absent it is 2. A non-numeric value makes Integer.parseInt throw during static
     * initialisation, so the whole class fails to load. Zero or negative values are not rejected
     * here.
     */
    public static final int RPC_CONSUMER_COUNT =
        System.getProperty(RPC_CONSUMER_COUNT_KEY) == null ? 2
            : Integer.parseInt(System.getProperty(RPC_CONSUMER_COUNT_KEY));

    /**
     * RPC最大消息数量
     */
    public static final int MAX_RPC_MESSAGE_COUNT = 1024;

    /**
     * netty相关
     */
    public static final int NETTY_HEARTBEAT_RECEIVE_INTERVAL = 10;
    /**
     * Uses integer division, 10 / 2 - 1 = 4, so heartbeats are sent at less than half the receive
     * interval, in the same unit. Changing the receive interval moves this value with it.
     */
    public static final int NETTY_HEARTBEAT_SEND_INTERVAL = NETTY_HEARTBEAT_RECEIVE_INTERVAL / 2 - 1;

    /**
     * 网络通信加密算法
     */
    public static final String NETTY_SSL_CIPHERS =
        "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256";

    /**
     * IP地址正则表达式
     */
    public static final String IP_ADDRESS_PATTERN =
        "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";

    /**
     * 本机IP
     */
    public static final String LOCAL_IP_ADDRESS = "127.0.0.1";
    /**
     * 最大最小端口号
     */
    public static final int LARGEST_PORT = 65535;
    /**
     * Together with LARGEST_PORT, this bounds the full 16-bit port range, including port 0.
     */
    public static final int SMALLEST_PORT = 0;
    /**
     * These are key and flag names only; ENCRYPT_PASSWORD, for example, names a setting and holds
     * no password.
     */
    public static final String DTM_LOCK = "dtm-lock";
    public static final String DTM_LOCK_CHECK_FLAG = "dtm-lock-check";
    public static final String BUSINESS_KEY = "business-key";
    public static final String ENCRYPT_PASSWORD = "encrypt-password";
    /**
     * Each setting name below is followed by its default: logs and history both expire after 7
     * days, with limits of 100 and 10000.
     */
    public static final String TRAN_LOG_EXPIRE_DAY = "tran-log-expire-day";
    public static final int DEFAULT_TRAN_LOG_EXPIRE_DAY = 7;
    public static final String TRAN_HISTORY_EXPIRE_DAY = "tran-history-expire-day";
    public static final int DEFAULT_TRAN_HISTORY_EXPIRE_DAY = 7;
    public static final String EXPIRE_LOGS_LIMIT = "expire-logs-limit";
    public static final int DEFAULT_EXPIRE_LOGS_LIMIT = 100;
    public static final String EXPIRE_HISTORY_LIMIT = "expire-history-limit";
    public static final int DEFAULT_EXPIRE_HISTORY_LIMIT = 10000;
    /**
     * The constant name differs from its text "clean-expire-logs-period", and no default value is
     * defined for it here.
     */
    public static final String CLIENT_EXPIRE_LOGS_PERIOD = "clean-expire-logs-period";
    public static final int ONE_SECOND_MS = 1000;
    /**
     * TimeUnit gives 1,000,000 nanoseconds for one millisecond.
     */
    public static final long ONE_MILLISECONDS_NS = TimeUnit.MILLISECONDS.toNanos(1L);
    public static final int FIVE_SECONDS = 5;
    /**
     * -1 marks an ID that has not been set, while -2 below marks a failed global transaction.
     */
    public static final long INIT_ID_DEFAULT = -1;
    public static final long GLOBAL_TRAN_FAILED = -2;
    /**
     * The text form of GLOBAL_TRAN_FAILED, so the two must change together.
     */
    public static final String GLOBAL_TRAN_FAILED_STR = "-2";
    public static final int INIT_INT_ID_DEFAULT = -1;
    /**
     * These are plain integer positions 1 to 4 with no offset applied.
     */
    public static final int INDEX_ONE = 1;
    public static final int INDEX_TWO = 2;
    public static final int INDEX_THREE = 3;
    public static final int INDEX_FOUR = 4;
    public static final int LOCK_RETRY_COUNT_DEFAULT = 100;
    /**
     * Several separators share a value: GENERAL_SEPARATOR and COMMON_SEPARATOR are both "-",
     * PK_SEPARATOR and COMMA_SEPARATOR are both ",", and LOCK_KEY_SEPARATOR and ADDRESS_SEPARATOR
     * are both ":". Changing one does not change its twin.
     */
    public static final String GENERAL_SEPARATOR = "-";
    public static final String TABLE_SEPARATOR = ";";
    public static final String LOCK_KEY_SEPARATOR = ":";
    public static final String PK_SEPARATOR = ",";
    /**
     * A two-character separator, so splitting on it must match "##" as a whole rather than a
     * single character.
     */
    public static final String PK_INNER_SEPARATOR = "##";
    public static final String COMMA_SEPARATOR = ",";
    public static final String COMMON_SEPARATOR = "-";
    public static final String QUESTION_MARK_SEPARATOR = "?";
    public static final String ADDRESS_SEPARATOR = ":";
    public static final char DOUBLE_QUOTES = '\'';
    public static final char LEFT_BRACKETS = '(';
    public static final char RIGHT_BRACKETS = ')';
    public static final char UNDERLINE = '_';
    /**
     * A date pattern that puts underscores between year, month and day, giving a string with no
     * hyphens or slashes.
     */
    public static final String YYYY_MM_DD = "yyyy_MM_dd";
    /**
     * There are two schema key names, a newer and an older spelling, for the same purpose.
     */
    public static final String SCHEMA_KEY_NEW = "currentSchema";
    public static final String SCHEMA_KEY_OLD = "searchpath";

    /**
     * These operation names are kept as plain strings. Some constant names differ from their text;
     * for example, QUERY_LOCK_BY_DB is "query-locks-by-db" and QUERY_ALL_LOCK_BY_GLOBAL_TX_ID is
     * "query-all-locks-by-global-tx-id".
     */
    public static final String QUERY_ALL_LOCK_BY_GLOBAL_TX_ID = "query-all-locks-by-global-tx-id";
    public static final String QUERY_LOCKS_BY_GLOBAL_TX_ID = "query-locks-by-global-tx-id";
    public static final String RELEASE_LOCKS_BY_GLOBAL_TX_ID = "release-locks-by-global-tx-id";
    public static final String RELEASE_BRANCH_LOCKS_BY_GLOBAL_TX_ID = "release-branch-locks-by-global-tx-id";
    public static final String RELEASE_LOCK_BY_GLOBAL_TX_ID = "release-lock-by-global-tx-id";
    public static final String QUERY_ALL_LOCKS = "query-all-locks";
    public static final String QUERY_LOCK_BY_DB = "query-locks-by-db";
    public static final String QUERY_LOCK_BY_TABLE = "query-locks-by-table";
    /**
     * An upper-case literal, unlike the hyphenated lower-case names around it.
     */
    public static final String LOCK_RETURN_SLAVE = "SLAVE";
    public static final String DELETE_GLOBAL_TX_EVENT_BY_GLOBAL_TX_ID = "delete-global-tx-event-by-id";
    public static final String ACTION_GLOBAL_TX_EVENT = "action-global-tx-event";
    public static final String STATISTICS_ALIVE_BRANCH_TX_EVENT = "statistics-alive-branch-tx-event";
    public static final String GET_GLOBAL_TX_EVENTS = "get-global-tx-events";
    public static final String GET_REALTIME_STATS = "get-realtime-stats";
    public static final String GET_ALL_LOCKS = "get-all-locks";
    public static final String NOTIFY_LOCK_SERVER_LEADER = "notify-lock-server-leader";
    public static final String PUT_IDENTITY_VALUES = "put-identity-values";
    /**
     * Starts with ":", the same character as LOCK_KEY_SEPARATOR, so appending it to an identity
     * adds one more colon-separated part.
     */
    public static final String CLIENT_GLOBAL_IDENTIFY_POSTFIX = ":private-dtm-client-global-identify-postfix";
    /**
     * A one-character string made from the non-printing character with code 30, so it does not
     * clash with ordinary text in fields it separates.
     */
    public static final String FIELD_DELIMITER = String.valueOf((char) 30);

    /**
     * These are action names as lower-case strings; two of them carry a RING_ prefix in the
     * constant name only.
     */
    public static final String ACTION_NAME_ACTIVATE = "activate";
    public static final String RING_ACTION_NAME_CHANGE = "change";
    public static final String RING_ACTION_NAME_RECOVER = "recover";

    /**
     * A private constructor, so the class is never instantiated and is used only through its
     * static members.
     */
    private Constants() {
    }

    /**
     * 告警常量类
     */
    public static class Alarm {
        /**
         * Alarm codes are kept as strings, so any comparison with them is textual, not numeric.
         */
        public static final String SSL_INVALID_ALARM = "8000";
        public static final String UNEXPECT_RESTART = "8001";
        public static final String IO_ERROR_ALARM = "8016";
        public static final String DB_ERROR_ALARM = "8015";
        public static final String DTM_DIRTY_DATA = "8040";
    }

    /**
     * 分支事务执行状态
     */
    public static class TxStatus {
        /**
         * 分支事务执行状态:提交
         */
        public static final String TX_STATUS_COMMIT = "COMMIT";

        /**
         * 分支事务执行状态:回滚
         */
        public static final String TX_STATUS_ROLLBACK = "ROLLBACK";
    }

    /**
     * 分支事务业务配比维度
     */
    public static class TxProportionType {
        /**
         * The two dimension names by which a branch-transaction proportion can be grouped.
         */
        public static final String PROPORTION_TYPE_PATTERN = "PATTERN";
        public static final String PROPORTION_TYPE_STATUS = "STATUS";
    }

    /**
     * 全局ID类型
     */
    public static class GlobalIdentifierTypeName {
        /**
         * Each value is the upper-case text of its own constant name.
         */
        public static final String TX = "TX";
        public static final String TX_ID = "TX_ID";
        public static final String SERVER = "SERVER";
        public static final String CLIENT = "CLIENT";
    }

    /**
     * TX排名名称
     */
    public static class TxRankName {
        /**
         * Most totals are paired with a _MAX_TPS variant; the rollback names break the pattern
         * with GLOBAL_ROLLBACK rather than a GLOBAL_TX_ prefix.
         */
        public static final String GLOBAL_TX_TOTAL = "GLOBAL_TX_TOTAL";
        public static final String GLOBAL_TX_MAX_TPS = "GLOBAL_TX_MAX_TPS";
        public static final String GLOBAL_TX_COMMIT = "GLOBAL_TX_COMMIT";
        public static final String GLOBAL_TX_COMMIT_MAX_TPS = "GLOBAL_TX_COMMIT_MAX_TPS";
        public static final String GLOBAL_ROLLBACK = "GLOBAL_ROLLBACK";
        public static final String GLOBAL_ROLLBACK_MAX_TPS = "GLOBAL_ROLLBACK_MAX_TPS";
        public static final String BRANCH_TX_TOTAL = "BRANCH_TX_TOTAL";
        public static final String BRANCH_TX_MAX_TPS = "BRANCH_TX_MAX_TPS";
        public static final String BRANCH_TX_COMMIT = "BRANCH_TX_COMMIT";
        public static final String BRANCH_TX_COMMIT_MAX_TPS = "BRANCH_TX_COMMIT_MAX_TPS";
        public static final String BRANCH_TX_ROLLBACK = "BRANCH_TX_ROLLBACK";
        public static final String BRANCH_TX_ROLLBACK_MAX_TPS = "BRANCH_TX_ROLLBACK_MAX_TPS";
        public static final String TX_TOTAL = "TX_TOTAL";
        public static final String TX_MAX_TPS = "TX_MAX_TPS";
    }
}

/*
 * Holds the string keys used to look up configuration items, plus a few fixed values that go with
 * them: the "on"/"off" switch values, the default server and lock-server ports, the separator for
 * joining several server addresses, and the integer node-type codes (client 0, server 1, lock
 * server 2). Most keys are lower-case hyphenated names, but DTM_LOCK_SERVER_ADDRESS_KEY is camel
 * case and must be matched exactly. Two alarm keys share their values with other keys.
 * ALARM_ENCRYPT_CONF_PATH and DTM_WCC_PATH are both "wcc-path", and ALARM_ENCRYPT_BUSINESS_KEY and
 * BUSINESS_KEY are both "business-key". Either name therefore reads the same entry, and changing
 * one string splits them apart.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration;

/**
 * 配置中的一些常量
 */
public class ConfigurationConstants {
    /**
     * 开关打开
     */
    public static final String SWITCH_OPEN = "on";

    /**
     * 开关关闭
     */
    public static final String SWITCH_OFF = "off";

    /**
     * 配置项，alarm-host-ip
     */
    public static final String ALARM_KEY_HOST_IP = "alarm-host-ip";

    /**
     * 配置项，alarm-mode
     */
    public static final String ALARM_MODE = "alarm-mode";

    /**
     * 配置项，metrics-mode
     */
    public static final String METRICS_MODE = "metrics-mode";

    /**
     * 配置项，use-cache
     */
    public static final String USE_CACHE = "use-cache";

    /**
     * 配置项，rpc-timeout
     */
    public static final String RPC_TIMEOUT = "rpc-timeout";

    /**
     * 配置项，log-level
     */
    public static final String LOG_LEVEL = "log-level";

    /**
     * 配置项，wcc-path
     */
    public static final String DTM_WCC_PATH = "wcc-path";

    /**
     * 配置项，bsp-cipher-path
     */
    public static final String DTM_BSP_CIPHER_PATH = "bsp-cipher-path";

    /**
     * 配置项，business-key
     */
    public static final String BUSINESS_KEY = "business-key";

    /**
     * 配置项，rpc-ssl-switch
     */
    public static final String RPC_SSL_SWITCH = "rpc-ssl-switch";

    /**
     * 配置项，sc-server-address
     */
    public static final String SC_SERVER_ADDRESS = "sc-server-address";

    /**
     * 配置项，sc-http-server-address
     */
    public static final String SC_HTTP_SERVER_ADDRESS = "sc-http-server-address";

    /**
     * 配置项，vertx https模式
     */
    public static final String SC_VERTX_HTTPS_MODE = "sc-vertx-https-mode";

    /**
     * 配置项，vertx https密码套件
     */
    public static final String SC_VERTX_HTTPS_CIPHER_SUITE = "sc-vertx-https-cipher-suite";

    /**
     * 配置项，vertx https证书文件路径
     */
    public static final String SC_VERTX_HTTPS_CA_CERT_PATH = "sc-vertx-https-cert-ca-path";

    /**
     * 配置项，vertx https密钥库
     */
    public static final String SC_VERTX_HTTPS_KEYSTORE_PATH = "sc-vertx-https-keystore-path";

    /**
     * 配置项，vertx https密钥库密码
     */
    public static final String SC_VERTX_HTTPS_KEYSTORE_PWD = "sc-vertx-https-keystore-pwd";

    /**
     * 配置项，auto-create-table-dtm-tran-info
     */
    public static final String AUTO_CREATE_TABLE_DTM_TRAN_INFO = "auto-create-table-dtm-tran-info";

    /**
     * 配置项，dtm-app-name
     */
    public static final String DTM_APP_NAME = "dtm-app-name";

    /**
     * 配置项，global-end-event-timeout
     */
    public static final String GLOBAL_END_EVENT_TIMEOUT = "global-end-event-timeout";

    /**
     * 配置项，branch-commit-event-timeout
     */
    public static final String BRANCH_COMMIT_EVENT_TIMEOUT = "branch-commit-event-timeout";

    /**
     * 配置项，branch-rollback-event-timeout
     */
    public static final String BRANCH_ROLLBACK_EVENT_TIMEOUT = "branch-rollback-event-timeout";

    /**
     * 异步发送提交结果的消息缓存上限
     */
    public static final String DTM_ASYNC_COMMIT_BUFFER_LIMIT = "async-commit-buffer-limit";

    /**
     * 配置项，close-transaction-switch
     */
    public static final String CLOSE_TRANSACTION_SWITCH = "close-transaction-switch";

    /**
     * 配置项，dtm-server-list
     */
    public static final String DTM_SERVER_LIST = "dtm-server-list";

    /**
     * 配置项，lock-retry-interval
     */
    public static final String DTM_LOCK_RETRY_INTERVAL = "lock-retry-interval";

    /**
     * 配置项，lock-retry-times
     */
    public static final String DTM_LOCK_RETRY_TIMES = "lock-retry-times";

    /**
     * 配置项，db-connection-retry-interval
     */
    public static final String DB_CONNECTION_RETRY_INTERVAL = "db-connection-retry-interval";

    /**
     * 配置项，db-connection-retry-times
     */
    public static final String DB_CONNECTION_RETRY_TIMES = "db-connection-retry-times";

    /**
     * 配置项，batch-insert-size
     */
    public static final String BATCH_INSERT_SIZE = "batch-insert-size";

    /**
     * 配置项，batch-retry-count
     */
    public static final String BATCH_RETRY_COUNT = "batch-retry-count";

    /**
     * 配置项，batch-wait-count
     */
    public static final String BATCH_WAIT_COUNT = "batch-wait-count";

    /**
     * 配置项，traffic-limit
     */
    public static final String TRAFFIC_LIMIT = "traffic-limit";

    /**
     * 配置项，history-max-save-day
     */
    public static final String HISTORY_MAX_SAVE_DAY = "history-max-save-day";

    /**
     * 配置项，global-advance-timeout
     */
    public static final String GLOBAL_ADVANCE_TIMEOUT = "global-advance-timeout";

    /**
     * 配置项，server-group
     */
    public static final String SERVER_GROUP = "server-group";

    /**
     * 配置项，server-local-id
     */
    public static final String SERVER_LOCAL_ID = "server-local-id";

    /**
     * 配置项，lock-server-id
     */
    public static final String LOCK_SERVER_ID = "lock-server-id";

    /**
     * 配置项，lock-server-host
     */
    public static final String LOCK_SERVER_HOST = "lock-server-host";

    /**
     * 配置项，lock-server-port
     */
    public static final String LOCK_SERVER_PORT = "lock-server-port";

    /**
     * 配置项，db-address
     */
    public static final String DTM_DB_ADDRESS = "db-address";

    /**
     * 配置项，db-type
     */
    public static final String DTM_DB_TYPE = "db-type";

    /**
     * 配置项，server-host
     */
    public static final String SERVER_HOST = "server-host";

    /**
     * 配置项，server-eip-host
     */
    public static final String SERVER_EIP_HOST = "server-eip-host";

    /**
     * 配置项，port
     */
    public static final String SERVER_PORT = "port";

    /**
     * 默认server端口
     */
    public static final int SERVER_PORT_DEFAULT = 8847;

    /**
     * 默认lock-server-port
     */
    public static final int DEFAULT_LOCK_SERVER_PORT = 15327;

    /**
     * 配置项，DTMServerID
     */
    public static final String DTM_SERVER_ID = "server-id";

    /**
     * 配置项，DTM-RPC证书文件(server证书)
     */
    public static final String RPC_SERVER_CERT = "rpc-server-cert-file";

    /**
     * 配置项，DTM-RPC Server密钥文件
     */
    public static final String RPC_SERVER_KEY = "rpc-server-key-file";

    /**
     * 配置项，DTM-RPC CA证书
     */
    public static final String RPC_CA_CERT = "rpc-server-ca-cert-file";

    /**
     * 配置项，DTM-RPC 密钥文件的密码
     */
    public static final String RPC_ENCRYPT_PASSWORD = "rpc-server-encrypted-password";

    /**
     * 配置项，DTM-RPC密码套件
     */
    public static final String RPC_CIPHER_SUITS = "rpc-cipher-suite";

    /**
     * 配置项，retry-register-interval
     */
    public static final String RETRY_REGISTER_INTERVAL = "retry-register-interval";

    /**
     * 配置项，sc-primary-float-ip
     */
    public static final String SC_PRIMARY_FLOAT_IP = "sc-primary-float-ip";

    /**
     * 配置项，dtm-server-address
     */
    public static final String DTM_SERVER_ADDRESS_KEY = "dtm-server-address";

    /**
     * 配置项，dtm-server-status
     */
    public static final String DTM_SERVER_STATUS_KEY = "dtm-server-status";

    /**
     * 配置项，dtm-server-id
     */
    public static final String DTM_SERVER_ID_KEY = "dtm-server-id";

    /**
     * 配置项，project-id
     */
    public static final String DTM_PROJECT_ID = "project-id";

    /**
     * 配置项，etcd-cluster-address
     */
    public static final String DTM_ETCD_CLUSTER_ADDRESS = "etcd-cluster-address";

    /**
     * 配置项，dynamic-client-config
     */
    public static final String DTM_DYNAMIC_CLIENT_CONFIG = "dynamic-client-config";

    /**
     * 配置项，dynamic-server-config
     */
    public static final String DTM_DYNAMIC_SERVER_CONFIG = "dynamic-server-config";

    /**
     * 配置项，dynamic-lock-server-config
     */
    public static final String DTM_DYNAMIC_LOCK_SERVER_CONFIG = "dynamic-lock-server-config";

    /**
     * 配置项，primary-lock-server-address-
     */
    public static final String DTM_PRIMARY_LOCK_SERVER_ADDRESS_PREFIX = "primary-lock-server-address-";

    /**
     * 配置项，dtm-server-white-list
     */
    public static final String DTM_SERVER_WHITE_LIST = "dtm-server-white-list";

    /**
     * 连接多个 dtm-server 地址的分隔符
     */
    public static final String DTM_SERVER_LIST_SEPARATOR = "-";

    /**
     * 配置项，timeout-check-switch 超时检测开关
     */
    public static final String DTM_TIMEOUT_CHECK_SWITCH = "timeout-check-switch";

    /**
     * alarm switch
     */
    public static final String ALARM_SWITCH = "alarm-switch";

    /**
     * metrics switch
     */
    public static final String METRICS_SWITCH = "metrics-switch";

    /**
     * 配置项，alarm-keystore-path 告警证书存放地址
     */
    public static final String ALARM_KEY_STORE_PATH = "alarm-keystore-path";

    /**
     * 配置项，alarm-keystore-passwd 告警证书密码
     */
    public static final String ALARM_KEY_STORE_PASSWD = "alarm-keystore-passwd";

    /**
     * 配置项，alarm-truststore-path 告警证书存放地址
     */
    public static final String ALARM_TRUST_STORE_PATH = "alarm-truststore-path";

    /**
     * 配置项，alarm-truststore-passwd 告警证书密码
     */
    public static final String ALARM_TRUST_STORE_PASSWD = "alarm-truststore-passwd";

    /**
     * 配置项，alarm-alm-endpoint
     */
    public static final String ALARM_ALM_ENDPOINT = "alarm-alm-endpoint";

    /**
     * 配置项，配置文件存放路径
     */
    public static final String ALARM_ENCRYPT_CONF_PATH = "wcc-path";

    /**
     * 配置项，business-key
     */
    public static final String ALARM_ENCRYPT_BUSINESS_KEY = "business-key";

    /**
     * 配置项，Pod所在namespace
     */
    public static final String KUBE_POD_NAMESPACE = "pod-namespace";

    /**
     * 配置项，Pod名称
     */
    public static final String KUBE_POD_NAME = "pod-name";

    /**
     * 配置项，instance-name
     */
    public static final String INSTANCE_NAME = "instance-name";

    /**
     * 配置项，instance-id
     */
    public static final String INSTANCE_ID = "instance-id";

    /**
     * 节点类型：客户端
     */
    public static final int DTM_CLIENT = 0;

    /**
     * 节点类型：server
     */
    public static final int DTM_SERVER = 1;

    /**
     * 节点类型：锁节点
     */
    public static final int DTM_LOCK_SERVER = 2;

    /**
     * 配置项：锁节点地址
     */
    public static final String DTM_LOCK_SERVER_ADDRESS_KEY = "dtmLockServerAddress";

    /**
     * 配置项，dtm-app-deploy-region
     */
    public static final String DTM_APP_DEPLOY_REGION = "dtm-app-deploy-region";

    /**
     * 配置项，dtm-app-deploy-zone
     */
    public static final String DTM_APP_DEPLOY_ZONE = "dtm-app-deploy-zone";

    /**
     * The class holds only static constants. With no accessible constructor, it cannot be
     * instantiated or subclassed outside its own body.
     */
    private ConfigurationConstants() {
    }
}

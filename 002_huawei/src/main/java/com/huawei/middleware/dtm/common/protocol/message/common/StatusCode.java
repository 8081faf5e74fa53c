package com.huawei.middleware.dtm.common.protocol.message.common;

/**
 * The Class StatusCode.
 */
public class StatusCode {

    /**
     * Success
     */
    public static final int SUCCESS = 200;

    /**
     * 400
     */
    public static final int ADVANCE_FAILED = 400;

    /**
     * 401
     */
    public static final int INVALID_MESSAGE_TYPE = 401;

    /**
     * http: 500
     */
    public static final int RPC_CALL_ERROR = 500;

    /**
     * tcp: 501
     */
    public static final int CHANNEL_INVALID = 501;

    /**
     * the parameter is not valid
     */
    public static final int PARAMETER_ERROR = 502;

    /**
     * check data build error, key map error
     */
    public static final int KEY_MAP_ERROR = 503;

    /**
     * http: 504
     */
    public static final int SAVE_EVENT_FAIL = 504;

    /**
     * http: orphan event
     */
    public static final int ORPHAN_EVENT = 505;

    /**
     * http: transaction status error
     */
    public static final int TRANSACTION_STATUS_ERROR = 506;

    /**
     * http: transaction not registered
     */
    public static final int NOT_REGISTER_ERROR = 507;

    /**
     * http: lock conflict error
     */
    public static final int LOCK_CONFLICT_ERROR = 508;

    /**
     * http: global commit failed
     */
    public static final int GLOBAL_COMMIT_ERROR = 510;

    /**
     * http: tx time out
     */
    public static final int GLOBAL_TX_TIMEOUT = 511;

    /**
     * http: tx advanced timeout
     */
    public static final int ADVANCE_TIMEOUT_ERROR = 512;

    /**
     * http: 521 (server side unknown error)
     */
    public static final int UNKNOWN_SERVER_ERROR = 521;

    /**
     * http: 600, invalid protocol buffer 
     */
    public static final int INVALID_PROTOCOL_BUFFER = 600;

    // 800-899 server busy series
    /**
     * http: 800 (server busy, you can choose another server)
     */
    public static final int CAN_CHOOSE_ANOTHER = 800;

    /**
     * http: 801 (server is shutting down, you cannot register any new transactions)
     */
    public static final int SERVER_SHUTTING_DOWN = 801;

    /**
     * http: 802 (server traffic limit)
     */
    public static final int TX_TRAFFIC_LIMIT = 802;

    // 900-999 auth error series
    /**
     * http: 900 (auth error)
     */
    public static final int AUTH_ERROR = 900;
}

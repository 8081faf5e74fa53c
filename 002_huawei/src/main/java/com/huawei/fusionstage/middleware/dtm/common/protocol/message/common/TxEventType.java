/*
 * Collects transaction constants: boolean outcomes for global and branch results, int key kinds 0
 * to 4, and byte event types -1 to 10. Each event type has a readable name in a private map filled
 * once in the static initializer. getTxEventTypeName is the only read path to that map.
 */
package com.huawei.fusionstage.middleware.dtm.common.protocol.message.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件类型
 *
 */
public class TxEventType {
    /**
     * Global and branch outcomes share one encoding: true means commit or success, and false means
     * rollback or failure.
     */
    public static final boolean GLOBAL_COMMIT_STATUS = true;
    public static final boolean GLOBAL_ROLLBACK_STATUS = false;

    public static final boolean BRANCH_SUCCESS_STATUS = true;
    public static final boolean BRANCH_FAIL_STATUS = false;

    public static final int TX_KEY_GLOBAL_IDENTIFIER = 0;
    public static final int TX_KEY_BRANCH_IDENTIFIER = 1;
    public static final int TX_KEY_SERVER_ADDRESS = 2;
    public static final int TX_KEY_CLIENT_ADDRESS = 3;
    public static final int TX_KEY_CLIENT_DB_TABLE = 4;

    public static final byte TX_GLOBAL_TIMEOUT_CHECK = -1;
    public static final byte TX_GLOBAL_ADVANCE_TIMEOUT = 0;
    public static final byte TX_GLOBAL_START = 1;
    public static final byte TX_GLOBAL_COMMIT = 2;
    public static final byte TX_GLOBAL_ROLLBACK = 3;
    public static final byte TX_GLOBAL_TIMEOUT_ROLLBACK = 4;
    public static final byte TX_GLOBAL_DONE = 5;
    public static final byte TX_BRANCH_RETRYING = 6;
    public static final byte TX_BRANCH_RETRY_DONE = 7;
    public static final byte TX_BRANCH_START = 8;
    public static final byte TX_BRANCH_END_SUCCESS = 9;
    public static final byte TX_BRANCH_END_FAIL = 10;

    /**
     * Written only in the static block below; the class offers no way to change it later.
     */
    private static final Map<Byte, String> TX_EVENT_TYPE_NAME_MAP = new HashMap<>();

    static {
        TX_EVENT_TYPE_NAME_MAP.put(TX_GLOBAL_START, "global-start");
        TX_EVENT_TYPE_NAME_MAP.put(TX_GLOBAL_COMMIT, "global-commit");
        TX_EVENT_TYPE_NAME_MAP.put(TX_GLOBAL_ROLLBACK, "global-rollback");
        TX_EVENT_TYPE_NAME_MAP.put(TX_GLOBAL_TIMEOUT_ROLLBACK, "global-timeout-rollback");
        TX_EVENT_TYPE_NAME_MAP.put(TX_GLOBAL_TIMEOUT_CHECK, "global-timeout-check");
        TX_EVENT_TYPE_NAME_MAP.put(TX_GLOBAL_ADVANCE_TIMEOUT, "global-advance-timeout");
        TX_EVENT_TYPE_NAME_MAP.put(TX_GLOBAL_DONE, "global-done");
        TX_EVENT_TYPE_NAME_MAP.put(TX_BRANCH_RETRYING, "branch-retrying");
        TX_EVENT_TYPE_NAME_MAP.put(TX_BRANCH_RETRY_DONE, "branch-retry-done");
        TX_EVENT_TYPE_NAME_MAP.put(TX_BRANCH_START, "branch-start");
        TX_EVENT_TYPE_NAME_MAP.put(TX_BRANCH_END_SUCCESS, "branch-end-success");
        TX_EVENT_TYPE_NAME_MAP.put(TX_BRANCH_END_FAIL, "branch-end-fail");
    }

    private TxEventType() {
    }

    public static String getTxEventTypeName(Byte type) {
        // Returns null for a null type or any value outside -1 to 10. A byte argument is boxed to
        // a Byte, which matches the map's keys, so (byte) 9 gives "branch-end-success".
        return TX_EVENT_TYPE_NAME_MAP.get(type);
    }
}

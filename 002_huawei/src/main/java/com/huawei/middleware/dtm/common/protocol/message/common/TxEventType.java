/*
 * Constants for distributed-transaction events: boolean outcome flags, the positions of parts
 * within a transaction key, timeout-persistence states, and byte codes for global and branch event
 * types, plus a map from each code to a readable name.
 */
package com.huawei.middleware.dtm.common.protocol.message.common;

import java.util.HashMap;
import java.util.Map;

public class TxEventType {
    /**
     * A single boolean carries the global decision: true means commit and false means rollback.
     */
    public static final boolean GLOBAL_COMMIT_STATUS = true;
    public static final boolean GLOBAL_ROLLBACK_STATUS = false;

    /**
     * Branch outcomes use the same convention, where true means the branch succeeded.
     */
    public static final boolean BRANCH_SUCCESS_STATUS = true;
    public static final boolean BRANCH_FAIL_STATUS = false;

    /**
     * 事务key中，全局事务id的关键字位置.
     */
    public static final int TX_KEY_GLOBAL_IDENTIFIER = 0;
    /**
     * 事务key中，分支事务id的关键字位置.
     */
    public static final int TX_KEY_BRANCH_IDENTIFIER = 1;
    /**
     * 事务key中，服务端地址的关键字位置.
     */
    public static final int TX_KEY_SERVER_ADDRESS = 2;
    /**
     * 事务key中，客户端地址的关键字位置.
     */
    public static final int TX_KEY_CLIENT_ADDRESS = 3;
    /**
     * 事务key中，客户端数据库表标识的关键字位置.
     */
    public static final int TX_KEY_CLIENT_DB_TABLE = 4;

    /**
     * dtm超时持久化进行中.
     */
    public static final int TX_EVENT_TIMEOUT_PERSISTENT_ING = 0;
    /**
     * dtm超时持久化失败.
     */
    public static final int TX_EVENT_TIMEOUT_PERSISTENT_FAILED = 1;

    /**
     * 全局事务推进超时.
     */
    public static final byte TX_GLOBAL_ADVANCE_TIMEOUT = 0x00;
    /**
     * 全局事务开始.
     */
    public static final byte TX_GLOBAL_START = 0x01;
    /**
     * 全局事务提交.
     */
    public static final byte TX_GLOBAL_COMMIT = 0x02;
    /**
     * 全局事务回滚.
     */
    public static final byte TX_GLOBAL_ROLLBACK = 0x03;
    /**
     * 全局事务超时回滚.
     */
    public static final byte TX_GLOBAL_TIMEOUT_ROLLBACK = 0x04;
    /**
     * 全局事务完成.
     */
    public static final byte TX_GLOBAL_DONE = 0x05;
    /**
     * 分支事务重试中.
     */
    public static final byte TX_BRANCH_RETRYING = 0X06;
    /**
     * 分支事务重试完成.
     */
    public static final byte TX_BRANCH_RETRY_DONE = 0X07;

    /**
     * The branch lifecycle codes continue after the retry codes, so the codes 0x00 to 0x0A are all
     * distinct.
     */
    public static final byte TX_BRANCH_START = 0X08;

    public static final byte TX_BRANCH_END_SUCCESS = 0X09;

    public static final byte TX_BRANCH_END_FAIL = 0X0A;

    /**
     * Holds all eleven byte event codes from 0x00 to 0x0A. Lookups must use a Byte key: get((byte)
     * 2) returns "global-commit", but get(2) boxes to an Integer, which never equals a Byte, so it
     * returns null. An unknown code also returns null.
     */
    public static final Map<Byte, String> txEventTypeNameMap = new HashMap<Byte, String>() {
        {
            put(TxEventType.TX_GLOBAL_START, "global-start");
            put(TxEventType.TX_GLOBAL_COMMIT, "global-commit");
            put(TxEventType.TX_GLOBAL_ROLLBACK, "global-rollback");
            put(TxEventType.TX_GLOBAL_TIMEOUT_ROLLBACK, "global-timeout-rollback");
            // Entries are added out of numeric order, which has no effect because HashMap does not
            // keep insertion order.
            put(TxEventType.TX_GLOBAL_ADVANCE_TIMEOUT, "global-advance-timeout");
            put(TxEventType.TX_GLOBAL_DONE, "global-done");
            put(TxEventType.TX_BRANCH_RETRYING, "branch-retrying");
            put(TxEventType.TX_BRANCH_RETRY_DONE, "branch-retry-done");
            put(TxEventType.TX_BRANCH_START, "branch-start");
            put(TxEventType.TX_BRANCH_END_SUCCESS, "branch-end-success");
            put(TxEventType.TX_BRANCH_END_FAIL, "branch-end-fail");
        }
    };
}

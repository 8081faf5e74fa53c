/*
 * Distinguishes global, branch and generic transaction event kinds.
 */
package com.huawei.fusionstage.middleware.dtm.common.event;

public enum TxEventTypeEnum {
    GLOBAL_TX_EVENT, BRANCH_TX_EVENT, TX_EVENT;

}

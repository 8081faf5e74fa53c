/*
 * Lists the read accessors shared by the rollback event message and its Builder, so code can read
 * the two IDs and two strings from either one without knowing which it holds.
 */
package com.huawei.fusionstage.middleware.dtm.common.protocol.message.event;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface TransactionBranchRollBackEventOrBuilder extends
        // @@protoc_insertion_point(interface_extends:com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.TransactionBranchRollBackEvent)
        MessageOrBuilder {

    /**
     * <pre>
     * 全局事务ID
     * </pre>
     */
    long getTransactionGlobalId();

    /**
     * <pre>
     *子事务ID
     * </pre>
     */
    long getTransactionBranchId();

    String getBranchIdentifier();
    ByteString
    getBranchIdentifierBytes();

    String getCustomizedData();
    ByteString
    getCustomizedDataBytes();
}

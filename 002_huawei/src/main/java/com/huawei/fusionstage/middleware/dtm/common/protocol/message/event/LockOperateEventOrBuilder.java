package com.huawei.fusionstage.middleware.dtm.common.protocol.message.event;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * This is the read view shared by the message and its Builder. For each string field the two
 * getters give the same content, once as text and once as UTF-8 bytes. An unset field gives "" and
 * an empty ByteString.
 */
public interface LockOperateEventOrBuilder extends
    // @@protoc_insertion_point(interface_extends:com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.LockOperateEvent)
    MessageOrBuilder {

    /**
     * <pre>
     * 事务全局ID
     * </pre>
     *
     * <code>int64 transactionGlobalId = 1;</code>
     * @return The transactionGlobalId.
     */
    long getTransactionGlobalId();

    /**
     * <pre>
     * 数据库url
     * </pre>
     *
     * <code>string dbUrl = 2;</code>
     * @return The dbUrl.
     */
    String getDbUrl();
    /**
     * <pre>
     * 数据库url
     * </pre>
     *
     * <code>string dbUrl = 2;</code>
     * @return The bytes for dbUrl.
     */
    ByteString
    getDbUrlBytes();

    /**
     * <pre>
     * 锁定数据
     * </pre>
     *
     * <code>string lockData = 3;</code>
     * @return The lockData.
     */
    String getLockData();
    /**
     * <pre>
     * 锁定数据
     * </pre>
     *
     * <code>string lockData = 3;</code>
     * @return The bytes for lockData.
     */
    ByteString
    getLockDataBytes();

    /**
     * <pre>
     * 锁定超时时间
     * </pre>
     *
     * <code>int32 timeout = 4;</code>
     * @return The timeout.
     */
    int getTimeout();
}

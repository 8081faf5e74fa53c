package com.huawei.fusionstage.middleware.dtm.common.protocol.message.event;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.Map;

/**
 * Read access shared by the started-event message and its builder. Optional data maps String keys
 * to String values. Each text field is exposed both as a String and as its UTF-8 bytes.
 */
public interface TransactionBranchStartedEventOrBuilder extends
        // @@protoc_insertion_point(interface_extends:com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.TransactionBranchStartedEvent)
        MessageOrBuilder {

    /**
     * <pre>
     * 事务唯一
     * </pre>
     */
    String getBranchIdentifier();
    /**
     * <pre>
     * 事务唯一
     * </pre>
     */
    ByteString
    getBranchIdentifierBytes();

    /**
     * <pre>
     * 全局事务ID
     * </pre>
     */
    long getTransactionGlobalId();

    /**
     * <pre>
     *父事务ID
     * </pre>
     */
    long getTransactionParentId();

    /**
     * <pre>
     * 子事务类型
     * </pre>
     */
    int getPattern();

    /**
     * <pre>
     * 这个事务是否异步回调
     * </pre>
     */
    boolean getCallbackAsync();

    /**
     * <pre>
     * 事务的自定义值内容
     * </pre>
     */
    int getOptionalDataCount();
    /**
     * <pre>
     * 事务的自定义值内容
     * </pre>
     */
    boolean containsOptionalData(
            String key);
    /**
     * Use {@link #getOptionalDataMap()} instead.
     */
    @Deprecated
    Map<String, String>
    getOptionalData();
    /**
     * <pre>
     * 事务的自定义值内容
     * </pre>
     */
    Map<String, String>
    getOptionalDataMap();
    /**
     * <pre>
     * 事务的自定义值内容
     * </pre>
     */

    String getOptionalDataOrDefault(
            String key,
            String defaultValue);
    /**
     * <pre>
     * 事务的自定义值内容
     * </pre>
     */

    String getOptionalDataOrThrow(
            String key);

    /**
     * Lock data follows the same pattern, offering a String form and a ByteString form.
     */
    String getLockData();
    ByteString
    getLockDataBytes();
}

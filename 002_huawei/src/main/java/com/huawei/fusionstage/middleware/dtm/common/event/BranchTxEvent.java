/*
 * Holds a branch transaction event and converts it to and from a compact big-endian binary form
 * used for sync messages. The constructor fills the event from a TransactionBranchStartedEvent and
 * maps the identifier and client address strings to integer ids through IdentityValueMapper.
 * getCodeSize writes the bytes for the current message type and caches them with setCodeBytes.
 * decode reads the same layout back into a BranchTxEventHolder. Both sides share one layout:
 * global id, branch id and event type, then fields that depend on the message type, then a lock
 * data block with a length prefix.
 */
package com.huawei.fusionstage.middleware.dtm.common.event;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.huawei.fusionstage.middleware.dtm.common.configuration.DTMServerConfiguration;
import com.huawei.fusionstage.middleware.dtm.common.exception.IdentifyMissingException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.module.mapper.IdentityValueMapper;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.MessageHeader;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.Pattern;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.TxEventType;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.TransactionBranchStartedEvent;

import java.lang.invoke.MethodHandles;
import java.nio.ByteBuffer;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;

/**
 * 事务相关的事件
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
public class BranchTxEvent extends TxEvent implements Comparable<BranchTxEvent>{
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * 分支是否已经推进
     */
    @JsonIgnore
    private boolean advanceFinished = false;

    /**
     * RM通知的已完成推进
     */
    private boolean advanceFinishedInRM = false;

    /**
     * 加锁的key列表，非锁模式不使用这个字段
     */
    private String lockKeys = "";

    /**
     * 获取锁超时时间配置
     */
    private int lockAcquireTimeOut = 100;

    /**
     * 数据过期时间
     */
    private long expiresTime = -1L;

    /**
     * 当前事件的处理状态
     */
    private int status = 0;

    /**
     * Builds a newly started branch. createTime and originCreateTime get the same current time,
     * the advance counter starts at zero and global sync is off. Both customizeData and lockKeys
     * take the lock data of the started event.
     */
    public BranchTxEvent(final int serverId, final long requestId, final long branchTxId, final String identifierStr,
                         final String clientAddressStr, final boolean callbackAsync, final TransactionBranchStartedEvent branchStartedEvent)
            throws IdentifyMissingException {
        this.requestId = requestId;
        this.globalTxId = branchStartedEvent.getTransactionGlobalId();
        this.branchTxId = branchTxId;
        this.parentTxId = branchStartedEvent.getTransactionParentId();
        this.txEventType = TxEventType.TX_BRANCH_START;
        this.pattern = branchStartedEvent.getPattern();

        this.identifierStr = identifierStr;
        // Only the numeric ids are written by getCodeSize, so the identifier and address strings
        // do not travel in the encoded form.
        this.identifierId = IdentityValueMapper.INSTANCE.fetchIdentityByRealValue(serverId, identifierStr, TxEventType.TX_KEY_BRANCH_IDENTIFIER);
        this.serverAddressId = DTMServerConfiguration.getSingleInstance().getServerAddressId();

        this.clientAddressStr = clientAddressStr;
        this.clientAddressId = IdentityValueMapper.INSTANCE.fetchIdentityByRealValue(serverId, clientAddressStr, TxEventType.TX_KEY_CLIENT_ADDRESS);

        this.customizeData = branchStartedEvent.getLockData();
        this.lockKeys = branchStartedEvent.getLockData();
        this.createTime = System.currentTimeMillis();
        this.originCreateTime = this.createTime;
        this.timeoutOrAdvanceCount = 0;
        this.enableGlobalSync = false;
        this.callbackAsync = callbackAsync;
        this.advanceFinished = false;
    }

    /**
     * Encodes the event and returns its byte count. It also replaces codeBytes, so the cached
     * encoding matches the last call. Only start sync messages, and end sync messages of TCC
     * branches, carry lock data. NONINVASIVE branches take it from lockKeys and TCC branches from
     * customizeData.
     */
    @JsonIgnore
    @Override
    public int getCodeSize() {
        int lockDataSize = 0;
        byte[] lockData = null;

        // 13: 完整分支信息，14: 仅在模式0时携带锁数据
        if (getMessageType() == MessageHeader.TX_BRANCH_START_SYNC_EVENT
                ||(getMessageType() == MessageHeader.TX_BRANCH_END_SYNC_EVENT && Pattern.TCC == pattern)) {
            if (pattern == Pattern.NONINVASIVE && lockKeys != null) {
                lockData = lockKeys.getBytes();
                lockDataSize = lockData.length;
            } else if (pattern == Pattern.TCC && customizeData != null) {
                lockData = customizeData.getBytes();
                lockDataSize = lockData.length;
            }
        }
        // 64 bytes covers the largest fixed part, 17 header bytes plus 37 start-sync bytes, which
        // is 54, so only the lock data length needs adding.
        final ByteBuffer byteBuffer = ByteBuffer.allocate(64 + lockDataSize);
        byteBuffer.putLong(this.globalTxId);
        byteBuffer.putLong(this.branchTxId);
        byteBuffer.put(this.txEventType);
        // Start sync adds a flag byte, four ints, parentTxId, createTime, an int length and then
        // the lock bytes. For example, a TCC start with 5 lock bytes encodes 17 + 37 + 5 = 59
        // bytes.
        if (getMessageType() == MessageHeader.TX_BRANCH_START_SYNC_EVENT) {
            byteBuffer.put(this.callbackAsync ? (byte) 1 : (byte) 0);
            byteBuffer.putInt(this.pattern);
            byteBuffer.putInt(this.identifierId);
            byteBuffer.putInt(this.serverAddressId);
            byteBuffer.putInt(this.clientAddressId);
            byteBuffer.putLong(this.parentTxId);
            byteBuffer.putLong(this.createTime);
            byteBuffer.putInt(lockDataSize);
            if (lockDataSize > 0) {
                byteBuffer.put(lockData);
            }
        } else if (getMessageType() == MessageHeader.TX_BRANCH_END_SYNC_EVENT && Pattern.TCC == pattern) {
            byteBuffer.putInt(lockDataSize);
            if (lockDataSize > 0) {
                byteBuffer.put(lockData);
            }
        }
        // flip sets the limit to what was written, so the copied array drops the unused tail of
        // the allocation.
        byteBuffer.flip();
        this.setCodeBytes(new byte[byteBuffer.limit()]);
        byteBuffer.get(this.getCodeBytes());
        return this.getCodeBytes().length;
    }

    /**
     * Returns null when the buffer is shorter than the 17-byte header or a start sync payload is
     * malformed. An end sync with a short or mismatched payload still yields a holder with the
     * header fields, but with no event. Other message types also get a holder with the header
     * only.
     */
    public static BranchTxEventHolder decode(final byte messageType, final byte[] message) {
        final ByteBuffer byteBuffer = ByteBuffer.wrap(message);
        if (byteBuffer.remaining() < 17) {
            LOGGER.warn("messageType: {}, buffer remaining: {} is too short.", messageType, byteBuffer.remaining());
            return null;
        }
        final long globalTxId = byteBuffer.getLong();
        final long branchTxId = byteBuffer.getLong();
        final byte txEventType = byteBuffer.get();
        BranchTxEventHolder holder = new BranchTxEventHolder(globalTxId, branchTxId, txEventType);
        if (messageType == MessageHeader.TX_BRANCH_END_SYNC_EVENT) {
            if (byteBuffer.remaining() < 4) {
                return holder;
            }
            final int lockDataSize = byteBuffer.getInt();
            String customData = null;
            if (lockDataSize > 0) {
                // The lock bytes must fill the rest of the buffer exactly. A length of 5 with 6
                // bytes left is rejected.
                if (byteBuffer.remaining() != lockDataSize) {
                    return holder;
                }
                final byte[] lockData = new byte[lockDataSize];
                byteBuffer.get(lockData);
                customData = new String(lockData);
                // Only the lock data is set on this event; the ids are carried in the holder
                // fields.
                BranchTxEvent branchTxEvent = new BranchTxEvent();
                branchTxEvent.setCustomizeData(customData);
                branchTxEvent.setLockKeys(customData);
                holder.setTxEvent(branchTxEvent);
            }
        } else if (messageType == MessageHeader.TX_BRANCH_START_SYNC_EVENT) {
            // 37 is the flag byte plus four ints (16) plus two longs (16) plus the 4-byte length.
            if (byteBuffer.remaining() < 37) {
                LOGGER.warn("messageType: {}, buffer remaining: {} is not right.", messageType, byteBuffer.remaining());
                return null;
            }
            final boolean callbackAsync = byteBuffer.get() == 1;
            final int pattern = byteBuffer.getInt();
            final int identifier = byteBuffer.getInt();
            final int serverAddress = byteBuffer.getInt();
            final int clientAddress = byteBuffer.getInt();
            final long parentTxId = byteBuffer.getLong();
            final long createTime = byteBuffer.getLong();

            final int lockDataSize = byteBuffer.getInt();
            String lockKeys = null;
            if (lockDataSize > 0) {
                if (byteBuffer.remaining() != lockDataSize) {
                    LOGGER.warn("lock data size: {}, it is not same as byte buffer remaining: {}", lockDataSize, byteBuffer.remaining());
                    return null;
                }
                final byte[] lockData = new byte[lockDataSize];
                byteBuffer.get(lockData);
                lockKeys = new String(lockData);
            }

            BranchTxEvent branchTxEvent = new BranchTxEvent();
            // requestId is not part of the encoding, so the decoded event gets -1 in its place.
            branchTxEvent.setRequestId(-1L);
            branchTxEvent.setGlobalTxId(globalTxId);
            branchTxEvent.setBranchTxId(branchTxId);
            branchTxEvent.setParentTxId(parentTxId);
            branchTxEvent.setTxEventType(txEventType);

            branchTxEvent.setPattern(pattern);
            branchTxEvent.setIdentifierId(identifier);
            branchTxEvent.setServerAddressId(serverAddress);
            branchTxEvent.setClientAddressId(clientAddress);
            branchTxEvent.setCustomizeData(lockKeys);
            branchTxEvent.setLockKeys(lockKeys);
            branchTxEvent.setCreateTime(createTime);

            branchTxEvent.setOriginCreateTime(createTime);
            branchTxEvent.setTimeoutOrAdvanceCount(0);
            branchTxEvent.setEnableGlobalSync(false);
            branchTxEvent.setCallbackAsync(callbackAsync);
            branchTxEvent.setAdvanceFinished(false);
            holder.setTxEvent(branchTxEvent);
        }
        return holder;
    }

    /**
     * Orders events by branchTxId alone, ascending, so two events with the same branch id compare
     * as 0 even when their other fields differ.
     */
    @Override
    public int compareTo(final BranchTxEvent o) {
        return Long.compare(this.getBranchTxId(), o.getBranchTxId());
    }

    /**
     * Result of decode. The header fields are always filled, while txEvent is set only after a
     * full start sync payload or an end sync with positive lock data.
     */
    @Data
    public static class BranchTxEventHolder {
        long globalTxId;
        long branchTxId;
        byte txEventType;
        BranchTxEvent txEvent;

        public BranchTxEventHolder(final long globalTxId, final long branchTxId, final byte txEventType) {
            this.globalTxId = globalTxId;
            this.branchTxId = branchTxId;
            this.txEventType = txEventType;
        }
    }

    /**
     * Used by decode, which then fills the fields through setters.
     */
    public BranchTxEvent() {
    }
}

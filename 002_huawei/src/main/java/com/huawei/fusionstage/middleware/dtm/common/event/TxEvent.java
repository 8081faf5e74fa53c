/*
 * Abstract base for transaction events that carries identity ids, address ids, timing, retry and
 * advance-tracking state. Lombok @Data generates the accessors. Jackson leaves out every field
 * marked @JsonIgnore, such as requestId, the raw strings, messageType and codeBytes.
 * setClientAddressStr keeps the raw client address and its mapped numeric id in step. The
 * concurrent queue records recent advancing request ids.
 */
package com.huawei.fusionstage.middleware.dtm.common.event;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.huawei.fusionstage.middleware.dtm.common.exception.IdentifyMissingException;
import com.huawei.fusionstage.middleware.dtm.common.module.mapper.IdentityValueMapper;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.TxEventType;

import lombok.Data;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <b>Description</b>: Base class holding the common info of a transaction event.
 * <p>
 */
@Data
public abstract class TxEvent {
    // Identity
    @JsonIgnore
    long requestId;
    long globalTxId;
    long branchTxId;
    long parentTxId;
    /**
     * Volatile, so a type change made by one thread is visible to readers on other threads without
     * locking; originTxEventType is not volatile.
     */
    volatile byte txEventType;
    byte originTxEventType;
    int pattern;
    int identifierId;
    @JsonIgnore
    String identifierStr;
    int serverAddressId;
    int clientAddressId;
    @JsonIgnore
    String clientAddressStr;
    @JsonIgnore
    String customizeData = "";
    // ----- Time related ---------
    long createTime;
    long originCreateTime;
    int timeoutOrAdvanceCount;
    boolean enableGlobalSync;
    boolean callbackAsync;
    @JsonIgnore
    Queue<Long> advancingRequestIdsQueue = new ConcurrentLinkedQueue<>();
    private int retryCount;
    private long advanceStartTime;
    private long doneTime;
    @JsonIgnore
    private byte messageType;

    @JsonIgnore
    private byte[] codeBytes;

    /**
     * Null values are ignored so the current value is kept.
     *
     * @param data
     */
    public void setCustomizeData(String data) {
        if (data != null) {
            this.customizeData = data;
        }
    }

    /**
     * The raw string is stored before the lookup, so if the lookup throws, clientAddressStr is
     * already updated while clientAddressId keeps its previous value.
     */
    public void setClientAddressStr(int serverId, String clientAddressStr) throws IdentifyMissingException {
        this.clientAddressStr = clientAddressStr;
        // identity type 3: client address
        this.clientAddressId = IdentityValueMapper.INSTANCE.fetchIdentityByRealValue(serverId, clientAddressStr,
            TxEventType.TX_KEY_CLIENT_ADDRESS);
    }

    public void addRetryCount() {
        this.retryCount++;
    }

    @JsonIgnore
    public abstract int getCodeSize();

    /**
     * Returns the evicted oldest request id once the queue holds more than 120 entries, otherwise -1.
     */
    public long addToAdvancingRequestIdsQueue(long requestId) {
        advancingRequestIdsQueue.add(requestId);
        // Example: the 121st add makes the size 121, so the head (the oldest id) is removed and
        // returned, leaving 120 queued.
        if (advancingRequestIdsQueue.size() > 120) {
            return advancingRequestIdsQueue.poll();
        }
        return -1;
    }

    @JsonIgnore
    public int getAdvanceTimes() {
        // Counts only ids still queued, so once evictions start this stays at 120 and no longer
        // grows with the number of advances.
        return advancingRequestIdsQueue.size();
    }
}

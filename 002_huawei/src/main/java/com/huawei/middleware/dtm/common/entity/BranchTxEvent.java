/*
 * Extends TxEvent with what a global transaction needs to advance one branch: a concurrent queue
 * of request ids for advance messages already sent, a flag that lets GlobalTxEvent skip finished
 * branches, and the lock keys and database URL collected when a non-invasive branch commits.
 * Branches are ordered by branch id, which GlobalTxEvent uses to sort them before notifying.
 */
package com.huawei.middleware.dtm.common.entity;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BranchTxEvent extends TxEvent implements Comparable<BranchTxEvent> {

    /**
     * Each id in this queue counts as one advance attempt; getAdvanceTimes returns its size.
     */
    private Queue<Long> sentAdvanceMsgRequestIdQueue;


    /**
     * Package-private, and read by GlobalTxEvent's commit and rollback filters to leave finished
     * branches out.
     */
    boolean isAdvanceFinished() {
        return advanceFinished;
    }

    public void setAdvanceFinished(boolean advanceFinished) {
        this.advanceFinished = advanceFinished;
    }

    private boolean advanceFinished;

    public BranchTxEvent() {
        sentAdvanceMsgRequestIdQueue = new ConcurrentLinkedQueue<>();
        advanceFinished = false;
    }

    /**
     * Starts unpersisted, with no advances sent and not finished; dtmKeys and dbUrl stay null
     * until their setters run.
     */
    public BranchTxEvent(long requestId, long globalTxId, long branchTxId, long parentTxId, byte txEventType, int pattern,
                         int identifier, int serverAddress, int clientAddress, String customizeData, long createTime,
                         int timeoutOrAdvanceCount, long expiryTime, boolean enableGlobalSync, boolean callbackAsync) {
        this.requestId = requestId;
        this.persistentSuccess = false;
        this.globalTxId = globalTxId;
        this.branchTxId = branchTxId;
        this.parentTxId = parentTxId;
        this.txEventType = txEventType;
        this.pattern = pattern;
        this.identifier = identifier;
        this.serverAddress = serverAddress;
        this.clientAddress = clientAddress;
        this.customizeData = customizeData;
        this.createTime = createTime;
        this.timeoutOrAdvanceCount = timeoutOrAdvanceCount;
        this.expiryTime = expiryTime;
        this.enableGlobalSync = enableGlobalSync;
        this.callbackAsync = callbackAsync;
        this.sentAdvanceMsgRequestIdQueue = new ConcurrentLinkedQueue<>();
        this.advanceFinished = false;
    }

    private List<String> dtmKeys;
    private String dbUrl;

    public List<String> getDtmKeys() {
        return dtmKeys;
    }

    public void setDtmKeys(List<String> dtmKeys) {
        this.dtmKeys = dtmKeys;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }

    public Queue<Long> getSentAdvanceMsgRequestIdQueue() {
        return sentAdvanceMsgRequestIdQueue;
    }

    public int getAdvanceTimes() {
        // ConcurrentLinkedQueue.size walks the whole queue, so the cost grows with the number of
        // ids.
        return sentAdvanceMsgRequestIdQueue.size();
    }

    @Override
    public String toString() {
        return "BranchTxEvent{" +
                "globalTxId='" + globalTxId + '\'' +
                ", branchTxId='" + branchTxId + '\'' +
                ", parentTxId='" + parentTxId + '\'' +
                ", txEventType=" + txEventType +
                ", pattern=" + pattern +
                ", identifier='" + identifier + '\'' +
                ", serverAddress='" + serverAddress + '\'' +
                ", clientAddress='" + clientAddress + '\'' +
                ", createTime=" + createTime +
                ", callbackAsync=" + callbackAsync +
                ", dtmKeys=" + dtmKeys +
                ", dbUrl=" + dbUrl +
                '}';
    }

    @Override
    public int compareTo(BranchTxEvent other) {
        // Long.compare avoids the overflow that a subtraction could hit; branch id 5 sorts before
        // 9.
        return Long.compare(this.getBranchTxId(), other.getBranchTxId());
    }


}

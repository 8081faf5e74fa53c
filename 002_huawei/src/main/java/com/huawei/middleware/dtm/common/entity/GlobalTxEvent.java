/*
 * Represents one global transaction and the branches registered under it, keyed by branch id.
 * Before a commit or rollback advance, one of the two filter methods clears and rebuilds a FIFO
 * queue of branches to notify synchronously and a map of branches to notify asynchronously,
 * skipping branches already marked finished. Commit walks branches in ascending branch id and also
 * releases database locks held by non-invasive branches; rollback walks them in descending order
 * and, unless forced, refuses while any branch is still only started. advanceFinish reports true
 * once both the queue and the map are empty.
 */
package com.huawei.middleware.dtm.common.entity;

import com.huawei.middleware.dtm.common.DynamicLoaderUtil;
import com.huawei.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.middleware.dtm.common.protocol.message.common.Pattern;
import com.huawei.middleware.dtm.common.protocol.message.common.TxEventType;

import java.lang.invoke.MethodHandles;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;

public class GlobalTxEvent extends TxEvent implements Comparable<GlobalTxEvent> {
    private static final Logger logger = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    /**
     * Branches by branch id; both filters read it, and toString prints it whole.
     */
    private Map<Long, BranchTxEvent> allBranchTxEventMap;
    /**
     * Zero after the full constructor, but null after the no-arg one.
     */
    private BigInteger advanceStartTime;
    private boolean advancing;
    private boolean isRedirect;
    private int persistentTimeoutResult;
    private boolean advanceTimeout;
    /**
     * Synchronous branches in the order the last filter chose, so the sort order there is the
     * order in which they are queued.
     */
    private Queue<BranchTxEvent> syncBranchQueue;
    /**
     * Asynchronous branches by branch id, so entries can be looked up or removed by id regardless
     * of order.
     */
    private Map<Long, BranchTxEvent> asyncBranchMap;

    @Override
    public long getRequestId() {
        return requestId;
    }

    @Override
    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * Also true straight after a filter run that selected nothing, for example a commit whose
     * branches are all SAGA or already finished.
     */
    public boolean advanceFinish() {
        return asyncBranchMap.size() == 0 && syncBranchQueue.size() == 0;
    }

    public boolean isAdvancing() {
        return advancing;
    }

    public void setAdvancing(boolean advancing) {
        this.advancing = advancing;
    }

    public boolean isRedirect() {
        return isRedirect;
    }

    public void setRedirect(boolean redirect) {
        isRedirect = redirect;
    }

    public int getPersistentTimeoutResult() {
        return persistentTimeoutResult;
    }

    public void setPersistentTimeoutResult(int persistentTimeoutResult) {
        this.persistentTimeoutResult = persistentTimeoutResult;
    }

    public boolean isAdvanceTimeout() {
        return advanceTimeout;
    }

    public void setAdvanceTimeout(boolean advanceTimeout) {
        this.advanceTimeout = advanceTimeout;
    }

    public Queue<BranchTxEvent> getSyncBranchQueue() {
        return syncBranchQueue;
    }

    public Map<Long, BranchTxEvent> getAsyncBranchMap() {
        return asyncBranchMap;
    }

    public BigInteger getAdvanceStartTime() {
        return advanceStartTime;
    }

    public void setAdvanceStartTime(BigInteger advanceStartTime) {
        this.advanceStartTime = advanceStartTime;
    }

    public Map<Long, BranchTxEvent> getAllBranchTxEventMap() {
        return allBranchTxEventMap;
    }

    public void filterAdvanceEventForCommit() {
        // Clearing first makes each call a fresh selection instead of adding to earlier ones.
        this.syncBranchQueue.clear();
        this.asyncBranchMap.clear();

        if(allBranchTxEventMap != null && !allBranchTxEventMap.isEmpty()) {
            Map<String,List<String>> dtmKeysMap = new HashMap<>();
            List<BranchTxEvent> allBranches = new ArrayList<>(allBranchTxEventMap.values());
            // Ascending branch id, so the synchronous queue gets the lowest id first.
            Collections.sort(allBranches);
            allBranches.forEach(branchTxEvent -> {
                if (!branchTxEvent.isAdvanceFinished()) {
                    // collect lock keys per database so they can be released together
                    if(branchTxEvent.getPattern() == Pattern.NONINVASIVE){
                        // Keys are grouped per database URL: branches 1 (URL A, key k1), 2 (URL A,
                        // key k2) and 3 (URL B, key k3) give {A=[k1, k2], B=[k3]}. A branch with
                        // no URL adds nothing.
                        String dbUrl = branchTxEvent.getDbUrl();
                        if(dbUrl!=null){
                            List<String> dtmKeys = dtmKeysMap.get(dbUrl);
                            if(dtmKeys==null){
                                dtmKeys = new ArrayList<>();
                                dtmKeysMap.put(dbUrl,dtmKeys);
                            }
                            dtmKeys.addAll(branchTxEvent.getDtmKeys());
                        }
                    }
                    // SAGA branches get no notification entry, and since a branch has only one
                    // pattern they add no lock keys either.
                    if(branchTxEvent.getPattern() == Pattern.SAGA){
                        // do nothing, need not to notify
                    }else {
                        if (branchTxEvent.isCallbackAsync()) {
                            asyncBranchMap.put(branchTxEvent.getBranchTxId(), branchTxEvent);
                        } else {
                            syncBranchQueue.add(branchTxEvent);
                        }
                    }
                }
            });
            // One release call covers all collected keys; a false result or any throwable is only
            // logged, so the commit selection still stands.
            if(dtmKeysMap.size()>0){
                try {
                    boolean result = DynamicLoaderUtil.getLockInstance().releaseMultiLocks(getGlobalTxId(), dtmKeysMap);
                    if (!result) {
                        logger.error("release lock fail.");
                    }
                } catch(Throwable e){
                    logger.error("release lock fail, msg:{}",e.getMessage());
                }
            }
        }
        // Set even when there are no branches.
        advancing = true;
    }

    /**
     * Returns false, with the queue and map left empty and advancing false, only when not forced
     * and some branch is still in TX_BRANCH_START; otherwise it returns true.
     */
    public boolean filterAdvanceEventForRollback(boolean force) {
        this.syncBranchQueue.clear();
        this.asyncBranchMap.clear();

        boolean isReady = true;
        // With no branches, advancing is left as it was and the method returns true.
        if(null != allBranchTxEventMap && !allBranchTxEventMap.isEmpty()) {
            // check if rollback can be advancing
            for ( BranchTxEvent branchTxEvent : allBranchTxEventMap.values()) {
                if (branchTxEvent.getTxEventType() == TxEventType.TX_BRANCH_START) {
                    isReady = false;
                    break;
                }
            }
            // Force overrides readiness, so a forced rollback proceeds even while a branch is only
            // started.
            advancing = force || isReady;
            if (!advancing) {
                return false;
            }
            List<BranchTxEvent> allBranches = new ArrayList<>(allBranchTxEventMap.values());
            Collections.sort(allBranches);
            // Descending branch id, so branches 1, 2, 3 are queued as 3, 2, 1.
            Collections.reverse(allBranches);
            allBranches.forEach(branchTxEvent -> {
                if (!branchTxEvent.isAdvanceFinished()) {
                    // A forced rollback also takes branches still in TX_BRANCH_START, while an
                    // unforced one takes only TX_BRANCH_END_SUCCESS; other event types are skipped
                    // either way.
                    if (force) {
                        if (branchTxEvent.getTxEventType() == TxEventType.TX_BRANCH_START
                                ||branchTxEvent.getTxEventType() == TxEventType.TX_BRANCH_END_SUCCESS) {
                            if (branchTxEvent.isCallbackAsync()) {
                                asyncBranchMap.put(branchTxEvent.getBranchTxId(), branchTxEvent);
                            } else {
                                syncBranchQueue.add(branchTxEvent);
                            }
                        }
                    } else {
                        if (branchTxEvent.getTxEventType() == TxEventType.TX_BRANCH_END_SUCCESS) {
                            if (branchTxEvent.isCallbackAsync()) {
                                asyncBranchMap.put(branchTxEvent.getBranchTxId(), branchTxEvent);
                            } else {
                                syncBranchQueue.add(branchTxEvent);
                            }
                        }
                    }
                }
            });
        }
        return true;
    }

    public GlobalTxEvent() {
        allBranchTxEventMap = new ConcurrentHashMap<>();
        syncBranchQueue = new ConcurrentLinkedQueue<>();
        asyncBranchMap = new ConcurrentHashMap<>();
        // -1 marks that there is no persistent timeout result yet; the full constructor uses the
        // same start values.
        persistentTimeoutResult = -1;
        advanceTimeout = false;
        isRedirect = false;
    }

    public GlobalTxEvent(long requestId, long globalTxId, long branchTxId, long parentTxId, byte txEventType, int pattern,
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
        this.advanceStartTime = BigInteger.valueOf(0);
        this.allBranchTxEventMap = new ConcurrentHashMap<>();
        syncBranchQueue = new ConcurrentLinkedQueue<>();
        asyncBranchMap = new ConcurrentHashMap<>();
        persistentTimeoutResult = -1;
        advanceTimeout = false;
        isRedirect = false;
    }

    public static GlobalTxEvent buildByTxEvent(TxEvent txEvent) {
        // The request id is set to -1 and expiryTime is derived as createTime plus
        // timeoutOrAdvanceCount, so 1000 and 30000 give 31000; the new event starts with no
        // branches.
        return new GlobalTxEvent(-1l, txEvent.getGlobalTxId(), txEvent.getBranchTxId(), txEvent.getParentTxId(),
                txEvent.getTxEventType(), txEvent.getPattern(), txEvent.getIdentifier(), txEvent.getServerAddress(),
                txEvent.getClientAddress(), txEvent.getCustomizeData(), txEvent.getCreateTime(), txEvent.getTimeoutOrAdvanceCount(),
                txEvent.getCreateTime() + txEvent.getTimeoutOrAdvanceCount(), txEvent.isEnableGlobalSync(), txEvent.isCallbackAsync());
    }

    @Override
    public void setCallbackAsync(boolean callbackAsync) {
        this.callbackAsync = callbackAsync;
    }

    @Override
    public String toString() {
        return "GlobalTxEvent{" +
                "globalTxId=" + globalTxId +
                ", txEventType=" + txEventType +
                ", identifier='" + identifier + '\'' +
                ", serverAddress='" + serverAddress + '\'' +
                ", clientAddress='" + clientAddress + '\'' +
                ", timeout=" + timeoutOrAdvanceCount +
                ", createTime=" + createTime +
                ", expiryTime=" + expiryTime +
                ", enableGlobalSync=" + enableGlobalSync +
                ", callbackAsync=" + callbackAsync +
                ", requestId=" + requestId +
                ", allBranchTxEventMap=" + allBranchTxEventMap +
                ", advanceStartTime=" + advanceStartTime +
                '}';
    }

    @Override
    public int compareTo(GlobalTxEvent o) {
        // Orders by global id, ascending, with Long.compare keeping large ids from overflowing.
        return Long.compare(this.getGlobalTxId(), o.getGlobalTxId());
    }


}

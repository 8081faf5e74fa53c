/*
 * Holds the server-side state of one global transaction: its header fields, every branch event,
 * and the collections used to choose which branches to drive and which remote lock servers to
 * contact. One constructor builds the event from a start request, and a copy constructor clones it
 * under a new event type; getCodeSize and decode write and read a compact binary form for the
 * sync-start message. The status setters, getTxEventType and the lock-server set methods share one
 * read-write lock, while the branch queues and database-url collections are concurrent collections
 * used without it. Either filterAdvanceEventForCommit or filterAdvanceEventForRollback fills
 * syncBranchQueue and asyncBranchMap, and advanceFinish then reports whether both have drained.
 */
package com.huawei.fusionstage.middleware.dtm.common.event;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.huawei.fusionstage.middleware.dtm.common.configuration.DTMServerConfiguration;
import com.huawei.fusionstage.middleware.dtm.common.exception.GlobalStatusInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.exception.IdentifyMissingException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.module.mapper.IdentityValueMapper;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.MessageHeader;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.Pattern;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.TxEventType;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.TransactionGlobalStartedEvent;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;

/**
 * 全局事件，保存全局事务数据
 **/
public class GlobalTxEvent extends TxEvent implements Comparable<GlobalTxEvent> {
    /**
     * Logger bound to the class found through the method-handle lookup, used for decode length
     * warnings and refused status changes.
     */
    private static final Logger LOGGER = DTMLoggerFactory
            .getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Guards txEventType changes and the lock-server index set; it is excluded from JSON, and
     * since ReentrantReadWriteLock keeps Object identity equality, equals and hashCode below treat
     * it by identity.
     */
    @JsonIgnore
    private ReentrantReadWriteLock reentrantReadWriteLock = new ReentrantReadWriteLock();

    /**
     * 参与该事务的所有分支事件
     */
    private Map<Long, BranchTxEvent> allBranchTxEventMap = new ConcurrentHashMap<>();

    /**
     * 该全局事务过期时间
     */
    @JsonIgnore
    private long expireTime;

    /**
     * 正在推进事务的标志位
     */
    @JsonIgnore
    private boolean advancing;

    /**
     * 是否重定向
     */
    @JsonIgnore
    private boolean isRedirect = false;

    /**
     * Only stored and read through its accessor pair here; no method in this class consults it.
     */
    @JsonIgnore
    private boolean advanceTimeout = false;

    /**
     * 同步推进的分支事件队列
     */
    @JsonIgnore
    private Queue<BranchTxEvent> syncBranchQueue = new ConcurrentLinkedQueue<>();

    /**
     * 异步推进的分支事件Map
     */
    @JsonIgnore
    private Map<Long, BranchTxEvent> asyncBranchMap = new ConcurrentHashMap<>();

    /**
     * 该全局事务参与的所有数据库，不用持久化
     */
    @JsonIgnore
    private Set<String> allDbUrlInvolved = new ConcurrentSkipListSet<>();

    /**
     * 分支事务ID到其参与的数据库的映射，不用持久化
     */
    @JsonIgnore
    private Map<Long, String> branchDbUrlInvolved = new ConcurrentHashMap<>();

    /**
     * 所有可能加远程锁的远程锁服务器索引；由allDbUrlInvolved和branchDbUrlInvolved计算得到，不用持久化
     */
    @JsonIgnore
    private Set<Integer> allLockServerIndexInvolved = new ConcurrentSkipListSet<>();

    /**
     * Used by decode and by JSON binding; header fields keep their defaults and every collection
     * gets its field initializer.
     */
    public GlobalTxEvent() {
    }

    public GlobalTxEvent(int serverId, long requestId, long globalTxId, String identifierStr, String clientAddressStr,
            TransactionGlobalStartedEvent globalStartedEvent) throws IdentifyMissingException {
        this.requestId = requestId;
        this.globalTxId = globalTxId;
        // A global event has no branch or parent, so both ids are 0; decode sets branchTxId to 0
        // in the same way.
        this.branchTxId = 0;
        this.parentTxId = 0;
        this.txEventType = TxEventType.TX_GLOBAL_START;
        // A timeout of 0 selects NEVER_TIMEOUT whatever the options say; otherwise TIMEOUT_CHECK
        // is chosen only when the optional "timeout-check-switch" entry equals "on" ignoring case,
        // and an absent entry or any other value gives NORMAL.
        if (globalStartedEvent.getTimeout() == 0) {
            this.pattern = Pattern.NEVER_TIMEOUT;
        } else {
            this.pattern = "on".equalsIgnoreCase(globalStartedEvent.getOptionalDataMap().get("timeout-check-switch"))
                    ? Pattern.TIMEOUT_CHECK
                    : Pattern.NORMAL;
        }
        this.identifierStr = identifierStr;
        // Turns the identifier string into the int id that getCodeSize writes to the wire; the
        // string itself never goes over the binary form.
        this.identifierId = IdentityValueMapper.INSTANCE
                .fetchIdentityByRealValue(serverId, identifierStr, TxEventType.TX_KEY_GLOBAL_IDENTIFIER);
        this.serverAddressId = DTMServerConfiguration.getSingleInstance().getServerAddressId();
        this.clientAddressStr = clientAddressStr;
        this.clientAddressId = IdentityValueMapper.INSTANCE
                .fetchIdentityByRealValue(serverId, clientAddressStr, TxEventType.TX_KEY_CLIENT_ADDRESS);
        // originCreateTime keeps this first timestamp, while the copy constructor below resets
        // createTime to its own moment.
        this.createTime = System.currentTimeMillis();
        this.originCreateTime = this.createTime;
        // The timeout is added to a millisecond clock, so it is treated as milliseconds:
        // createTime 1000 with timeout 30000 gives expireTime 31000, and timeout 0 gives
        // expireTime equal to createTime.
        this.timeoutOrAdvanceCount = globalStartedEvent.getTimeout();
        this.expireTime = this.createTime + globalStartedEvent.getTimeout();
        this.enableGlobalSync = globalStartedEvent.getEnableGlobalSyncType();
        this.callbackAsync = globalStartedEvent.getCallbackAsync();
    }

    /**
     * Copy constructor: BeanUtils.copyProperties takes the destination first, so the properties of
     * instance are written onto this; the three assignments after it then replace the copied type,
     * server address and creation time.
     */
    public GlobalTxEvent(GlobalTxEvent instance, Byte txEventType)
            throws IllegalAccessException, InvocationTargetException {
        BeanUtils.copyProperties(this, instance);
        this.txEventType = txEventType;
        // The copy is stamped with the local server's address id and the current time, while
        // originCreateTime is whatever the copied bean held.
        this.serverAddressId = DTMServerConfiguration.getSingleInstance().getServerAddressId();
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Encodes into codeBytes and returns the byte count, so it must run before codeBytes is read.
     * Any message type gets 8 bytes of globalTxId plus 1 type byte, 9 in total; the sync-start
     * type adds 2 flag bytes, five ints (20) and a long (8), 30 more, giving 39, which fits the
     * 64-byte buffer.
     */
    @Override
    @JsonIgnore
    public int getCodeSize() {
        ByteBuffer bb = ByteBuffer.allocate(64);
        bb.putLong(this.globalTxId);
        bb.put(this.txEventType);
        if (this.getMessageType() == MessageHeader.TX_GLOBAL_START_SYNC_EVENT) {
            // Booleans go out as single bytes 1 or 0, which decode reads back by comparing with 1.
            bb.put(this.enableGlobalSync ? (byte) 1 : (byte) 0);
            bb.put(this.callbackAsync ? (byte) 1 : (byte) 0);
            bb.putInt(this.pattern);
            bb.putInt(this.identifierId);
            bb.putInt(this.serverAddressId);
            bb.putInt(this.clientAddressId);
            bb.putInt(this.timeoutOrAdvanceCount);
            bb.putLong(this.createTime);
        }
        // flip sets the limit to the bytes actually written, so the array is sized exactly 9 or 39
        // rather than 64.
        bb.flip();
        this.setCodeBytes(new byte[bb.limit()]);
        bb.get(this.getCodeBytes());
        return this.getCodeBytes().length;
    }

    /**
     * Reverse of getCodeSize: returns null if fewer than 9 bytes are present, or if a sync-start
     * message does not carry exactly 30 more; for other message types any extra bytes are ignored
     * and the holder carries only the id and type, with a null txEvent.
     */
    public static GlobalTxEventHolder decode(byte messageType, byte[] message) {
        ByteBuffer buffer = ByteBuffer.wrap(message);
        if (buffer.remaining() < 9) {
            LOGGER.warn("messageType: {}, buffer remaining: {} is too short.", messageType, buffer.remaining());
            return null;
        }
        long globalTxId = buffer.getLong();
        byte txEventType = buffer.get();
        GlobalTxEventHolder holder = new GlobalTxEventHolder(globalTxId, txEventType);
        if (messageType == MessageHeader.TX_GLOBAL_START_SYNC_EVENT) {
            // Exactly 30 bytes must follow the 9-byte header: 2 flags, five 4-byte ints and one
            // 8-byte long.
            if (buffer.remaining() != 30) {
                LOGGER.warn("messageType: {}, buffer remaining: {} is not right.", messageType, buffer.remaining());
                return null;
            }
            // Any byte other than 1 reads as false.
            boolean enableGlobalSync = buffer.get() == (byte) 1;
            boolean callbackAsync = buffer.get() == (byte) 1;
            int pattern = buffer.getInt();
            int identifier = buffer.getInt();
            int serverAddress = buffer.getInt();
            int clientAddress = buffer.getInt();
            int timeoutOrAdvanceCount = buffer.getInt();
            long createTime = buffer.getLong();
            // Built through setters from the wire fields only; requestId, the identifier and
            // client address strings, and expireTime are not set here, and createTime is copied
            // into originCreateTime.
            GlobalTxEvent globalTxEvent = new GlobalTxEvent();
            globalTxEvent.setGlobalTxId(globalTxId);
            globalTxEvent.setBranchTxId(0);
            globalTxEvent.setTxEventType(txEventType);
            globalTxEvent.setPattern(pattern);
            globalTxEvent.setIdentifierId(identifier);
            globalTxEvent.setServerAddressId(serverAddress);
            globalTxEvent.setClientAddressId(clientAddress);
            globalTxEvent.setCreateTime(createTime);
            globalTxEvent.setOriginCreateTime(createTime);
            globalTxEvent.setTimeoutOrAdvanceCount(timeoutOrAdvanceCount);
            globalTxEvent.setEnableGlobalSync(enableGlobalSync);
            globalTxEvent.setCallbackAsync(callbackAsync);
            holder.setTxEvent(globalTxEvent);
        }
        return holder;
    }

    /**
     * Returns the live set rather than a copy; the read lock only covers fetching the reference,
     * so iterating the result happens outside the lock.
     */
    public Set<Integer> getAllLockServerIndexInvolved() {
        reentrantReadWriteLock.readLock().lock();
        try {
            return allLockServerIndexInvolved;
        } finally {
            reentrantReadWriteLock.readLock().unlock();
        }
    }

    // 根据涉及的数据库URL哈希值，计算出所有可能加远程锁的服务器索引
    public Set<Integer> filterAllInvolveLockServer(int groupCount) {
        // Rebuilds the set from scratch under the write lock from both database-url collections;
        // index is abs(hashCode % groupCount), which lies in 0 to groupCount-1. Example: a hash of
        // -7 with groupCount 3 gives -7 % 3 = -1, so index 1. Taking abs after the remainder keeps
        // it in range even for Integer.MIN_VALUE; groupCount 0 throws ArithmeticException once any
        // url exists.
        reentrantReadWriteLock.writeLock().lock();
        try {
            allLockServerIndexInvolved.clear();
            allDbUrlInvolved
                    .forEach(connectUrl -> allLockServerIndexInvolved.add(Math.abs(connectUrl.hashCode() % groupCount)));
            branchDbUrlInvolved.values()
                    .forEach(connectUrl -> allLockServerIndexInvolved.add(Math.abs(connectUrl.hashCode() % groupCount)));
            return allLockServerIndexInvolved;
        } finally {
            reentrantReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * Returns true once the set is empty after the removal, including when the index was absent
     * and the set already empty.
     */
    public boolean removeFromLockServer(int lockServerIndex) {
        reentrantReadWriteLock.writeLock().lock();
        try {
            allLockServerIndexInvolved.remove(lockServerIndex);
            return allLockServerIndexInvolved.isEmpty();
        } finally {
            reentrantReadWriteLock.writeLock().unlock();
        }
    }

    public boolean isLockServerIndexInvolved(int lockServerIndex) {
        reentrantReadWriteLock.readLock().lock();
        try {
            return allLockServerIndexInvolved.contains(lockServerIndex);
        } finally {
            reentrantReadWriteLock.readLock().unlock();
        }
    }

    /**
     * One url per branch: a second call for the same branch replaces the earlier url, and
     * ConcurrentHashMap rejects a null url with NullPointerException.
     */
    public void addToInvolvedDbWithBranchTxId(long branchTxId, String dbUrl) {
        branchDbUrlInvolved.put(branchTxId, dbUrl);
    }

    public void removeFromInvolveDbWithBranchTxId(long branchTxId) {
        branchDbUrlInvolved.remove(branchTxId);
    }

    /**
     * True only while a url is registered for the branch, that is between
     * addToInvolvedDbWithBranchTxId and removeFromInvolveDbWithBranchTxId.
     */
    public boolean needToReleaseLock(long branchTxId) {
        return branchDbUrlInvolved.containsKey(branchTxId);
    }

    /**
     * The skip-list set keeps each url once and rejects null with NullPointerException.
     */
    public void addToInvolvedDb(String dbUrl) {
        allDbUrlInvolved.add(dbUrl);
    }

    /**
     * Read under the read lock so it sees the value written under the write lock by the two status
     * setters below.
     */
    @Override
    public byte getTxEventType() {
        reentrantReadWriteLock.readLock().lock();
        try {
            return txEventType;
        } finally {
            reentrantReadWriteLock.readLock().unlock();
        }
    }

    /**
     * 将全局事务设置为提交或回滚状态，当前状态不允许时抛出异常
     *
     * @param isCommit 是否提交
     * @throws GlobalStatusInvalidException 全局事务状态异常
     */
    public void setGlobalEndTxEventType(boolean isCommit) throws GlobalStatusInvalidException {
        // The checks compare byte codes, so they rely on the numeric order of the TxEventType
        // constants: a commit is refused once the code is above TX_GLOBAL_COMMIT, and a rollback
        // is refused when already committed or at any code from TX_GLOBAL_DONE up; repeating a
        // commit on a committed event is accepted.
        reentrantReadWriteLock.writeLock().lock();
        try {
            if ((isCommit && this.txEventType > TxEventType.TX_GLOBAL_COMMIT) || (!isCommit
                    && (this.txEventType == TxEventType.TX_GLOBAL_COMMIT
                    || this.txEventType >= TxEventType.TX_GLOBAL_DONE))) {
                // On refusal the status stays as it was and the caller receives
                // GlobalStatusInvalidException.
                LOGGER.error("Global event with id: {} is in:{} status,"
                                + " can not process with this event with status:{}", globalTxId,
                        TxEventType.getTxEventTypeName(this.txEventType), isCommit);
                throw new GlobalStatusInvalidException("current status is: "
                        + TxEventType.getTxEventTypeName(this.txEventType)
                        + " can not process with status: " + isCommit);
            } else {
                this.txEventType = isCommit ? TxEventType.TX_GLOBAL_COMMIT
                        : TxEventType.TX_GLOBAL_ROLLBACK;
            }
        } finally {
            reentrantReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * 设置全局事务的超时状态，已提交的事务不再更新
     *
     * @return 是否更新成功
     */
    public boolean setGlobalTimeoutType() {
        // Only a committed event is left alone; any other status, rollback included, is
        // overwritten. A NORMAL pattern leads to TX_GLOBAL_TIMEOUT_ROLLBACK, and every other
        // pattern to TX_GLOBAL_TIMEOUT_CHECK.
        reentrantReadWriteLock.writeLock().lock();
        try {
            if (this.txEventType == TxEventType.TX_GLOBAL_COMMIT) {
                return false;
            } else {
                this.txEventType =
                        pattern == Pattern.NORMAL ? TxEventType.TX_GLOBAL_TIMEOUT_ROLLBACK
                                : TxEventType.TX_GLOBAL_TIMEOUT_CHECK;
                return true;
            }
        } finally {
            reentrantReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * 判断同步和异步待推进的分支是否都已处理完
     *
     * @return 是否推进完成
     */
    public boolean advanceFinish() {
        // True only when both collections are empty, which also holds before either filter method
        // has run; no lock is taken.
        return asyncBranchMap.size() == 0 && syncBranchQueue.isEmpty();
    }

    // 筛选出提交时需要推进的分支，并重新计算涉及的远程锁服务器索引
    public void filterAdvanceEventForCommit(int groupCnt) {
        // Both collections are cleared first, so a re-run replaces the earlier selection instead
        // of adding to it. Branches are sorted by their natural order, so syncBranchQueue is
        // filled in ascending order, while rollback uses the reverse.
        syncBranchQueue.clear();
        asyncBranchMap.clear();
        // The map can be replaced through its setter, including with null, so both null and empty
        // are skipped here.
        if (allBranchTxEventMap != null && !allBranchTxEventMap.isEmpty()) {
            List<BranchTxEvent> allBranches = new ArrayList<>(allBranchTxEventMap.values());
            Collections.sort(allBranches);
            allBranches.forEach(branchTxEvent -> {
                if (!branchTxEvent.isAdvanceFinished()) {
                    // Finished branches are skipped; TCC branches go sync or async by their
                    // callbackAsync flag.
                    switch (branchTxEvent.getPattern()) {
                        case Pattern.TCC:
                            if (branchTxEvent.isCallbackAsync()) {
                                asyncBranchMap.put(branchTxEvent.getBranchTxId(), branchTxEvent);
                            } else {
                                syncBranchQueue.add(branchTxEvent);
                            }
                            break;
                        case Pattern.NONINVASIVE:
                            // 该模式的分支总是异步推进
                            branchTxEvent.setCallbackAsync(true);
                            asyncBranchMap.put(branchTxEvent.getBranchTxId(), branchTxEvent);
                            break;
                        // Branches of any other pattern are not queued for commit.
                        default:
                            break;
                    }
                }
            });
        }
        // Recomputes lock servers even when no branch was queued, and advancing is then set to
        // true unconditionally.
        filterAllInvolveLockServer(groupCnt);
        advancing = true;
    }

    /**
     * Returns false only when the map holds branches, advanceTimeOut is false and some branch is
     * still in TX_BRANCH_START; advancing is then false and both collections stay empty. A null or
     * empty map returns true without touching advancing, and unlike the commit path this never
     * recomputes the lock servers.
     */
    public boolean filterAdvanceEventForRollback(boolean advanceTimeOut) {
        syncBranchQueue.clear();
        asyncBranchMap.clear();
        if (allBranchTxEventMap != null && !allBranchTxEventMap.isEmpty()) {
            boolean isReady = true;
            // The scan stops at the first branch still in TX_BRANCH_START, since one is enough to
            // mark the transaction not ready.
            for (BranchTxEvent branchTxEvent : allBranchTxEventMap.values()) {
                if (branchTxEvent.getTxEventType() == TxEventType.TX_BRANCH_START) {
                    isReady = false;
                    break;
                }
            }
            // advanceTimeOut为true时，即使还有分支未就绪，也推进事务
            this.advancing = advanceTimeOut || isReady;
            if (!advancing) {
                return false;
            }

            // Sorted then reversed, so branches later in the natural order are queued first for
            // rollback.
            List<BranchTxEvent> allBranches = new ArrayList<>(allBranchTxEventMap.values());
            Collections.sort(allBranches);
            Collections.reverse(allBranches);
            allBranches.forEach(branchTxEvent -> {
                if (!branchTxEvent.isAdvanceFinished()) {
                    // After a timeout, branches still in TX_BRANCH_START are queued alongside
                    // TX_BRANCH_END_SUCCESS ones; otherwise only TX_BRANCH_END_SUCCESS branches
                    // are, and all other states are skipped. Pattern is not examined here, unlike
                    // the commit path.
                    if (advanceTimeOut) {
                        if (branchTxEvent.getTxEventType() == TxEventType.TX_BRANCH_START
                                || branchTxEvent.getTxEventType() == TxEventType.TX_BRANCH_END_SUCCESS) {
                            if (branchTxEvent.isCallbackAsync()) {
                                asyncBranchMap
                                        .put(branchTxEvent.getBranchTxId(), branchTxEvent);
                            } else {
                                syncBranchQueue.add(branchTxEvent);
                            }
                        }
                    } else if (branchTxEvent.getTxEventType() == TxEventType.TX_BRANCH_END_SUCCESS) {
                        if (branchTxEvent.isCallbackAsync()) {
                            asyncBranchMap
                                    .put(branchTxEvent.getBranchTxId(), branchTxEvent);
                        } else {
                            syncBranchQueue.add(branchTxEvent);
                        }
                    }
                }
            });
            return true;
        } else {
            return true;
        }
    }

    /**
     * 根据全局事务唯一标识比较大小
     *
     * @param other 对比全局事务
     * @return 全局事务比较结果
     */
    @Override
    public int compareTo(GlobalTxEvent other) {
        // Orders by globalTxId alone, while equals compares many fields, so two events with the
        // same id compare as 0 even when equals is false.
        return Long.compare(this.getGlobalTxId(), other.getGlobalTxId());
    }

    /**
     * Exposes the lock itself, so callers can hold it across several calls.
     */
    public ReentrantReadWriteLock getReentrantReadWriteLock() {
        return reentrantReadWriteLock;
    }

    /**
     * Returns the live branch map that both filter methods read.
     */
    public Map<Long, BranchTxEvent> getAllBranchTxEventMap() {
        return allBranchTxEventMap;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isAdvancing() {
        return advancing;
    }

    public boolean isRedirect() {
        return isRedirect;
    }

    public boolean isAdvanceTimeout() {
        return advanceTimeout;
    }

    public Queue<BranchTxEvent> getSyncBranchQueue() {
        return syncBranchQueue;
    }

    public Map<Long, BranchTxEvent> getAsyncBranchMap() {
        return asyncBranchMap;
    }

    public Set<String> getAllDbUrlInvolved() {
        return allDbUrlInvolved;
    }

    public Map<Long, String> getBranchDbUrlInvolved() {
        return branchDbUrlInvolved;
    }

    @JsonIgnore
    public void setReentrantReadWriteLock(ReentrantReadWriteLock reentrantReadWriteLock) {
        this.reentrantReadWriteLock = reentrantReadWriteLock;
    }

    /**
     * May install null; both filter methods check for it before reading.
     */
    public void setAllBranchTxEventMap(Map<Long, BranchTxEvent> allBranchTxEventMap) {
        this.allBranchTxEventMap = allBranchTxEventMap;
    }

    @JsonIgnore
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @JsonIgnore
    public void setAdvancing(boolean advancing) {
        this.advancing = advancing;
    }

    @JsonIgnore
    public void setRedirect(boolean redirect) {
        isRedirect = redirect;
    }

    @JsonIgnore
    public void setAdvanceTimeout(boolean advanceTimeout) {
        this.advanceTimeout = advanceTimeout;
    }

    @JsonIgnore
    public void setSyncBranchQueue(Queue<BranchTxEvent> syncBranchQueue) {
        this.syncBranchQueue = syncBranchQueue;
    }

    @JsonIgnore
    public void setAsyncBranchMap(Map<Long, BranchTxEvent> asyncBranchMap) {
        this.asyncBranchMap = asyncBranchMap;
    }

    @JsonIgnore
    public void setAllDbUrlInvolved(Set<String> allDbUrlInvolved) {
        this.allDbUrlInvolved = allDbUrlInvolved;
    }

    @JsonIgnore
    public void setBranchDbUrlInvolved(Map<Long, String> branchDbUrlInvolved) {
        this.branchDbUrlInvolved = branchDbUrlInvolved;
    }

    @JsonIgnore
    public void setAllLockServerIndexInvolved(Set<Integer> allLockServerIndexInvolved) {
        this.allLockServerIndexInvolved = allLockServerIndexInvolved;
    }

    /**
     * Compares every field including the mutable collections and the lock; because the lock
     * compares by identity, two distinct instances are equal only when they share one lock object.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GlobalTxEvent)) {
            return false;
        }
        final GlobalTxEvent other = (GlobalTxEvent) o;
        // canEqual lets a subclass refuse equality, keeping the comparison symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        if (this.getExpireTime() != other.getExpireTime()) {
            return false;
        }
        if (this.isAdvancing() != other.isAdvancing()) {
            return false;
        }
        if (this.isRedirect() != other.isRedirect()) {
            return false;
        }
        if (this.isAdvanceTimeout() != other.isAdvanceTimeout()) {
            return false;
        }
        final Object this$reentrantReadWriteLock = this.getReentrantReadWriteLock();
        final Object other$reentrantReadWriteLock = other.getReentrantReadWriteLock();
        if (this$reentrantReadWriteLock == null ? other$reentrantReadWriteLock != null
                : !this$reentrantReadWriteLock.equals(other$reentrantReadWriteLock)) {
            return false;
        }
        final Object this$allBranchTxEventMap = this.getAllBranchTxEventMap();
        final Object other$allBranchTxEventMap = other.getAllBranchTxEventMap();
        if (this$allBranchTxEventMap == null ? other$allBranchTxEventMap != null
                : !this$allBranchTxEventMap.equals(other$allBranchTxEventMap)) {
            return false;
        }
        final Object this$syncBranchQueue = this.getSyncBranchQueue();
        final Object other$syncBranchQueue = other.getSyncBranchQueue();
        if (this$syncBranchQueue == null ? other$syncBranchQueue != null
                : !this$syncBranchQueue.equals(other$syncBranchQueue)) {
            return false;
        }
        final Object this$asyncBranchMap = this.getAsyncBranchMap();
        final Object other$asyncBranchMap = other.getAsyncBranchMap();
        if (this$asyncBranchMap == null ? other$asyncBranchMap != null
                : !this$asyncBranchMap.equals(other$asyncBranchMap)) {
            return false;
        }
        final Object this$allDbUrlInvolved = this.getAllDbUrlInvolved();
        final Object other$allDbUrlInvolved = other.getAllDbUrlInvolved();
        if (this$allDbUrlInvolved == null ? other$allDbUrlInvolved != null
                : !this$allDbUrlInvolved.equals(other$allDbUrlInvolved)) {
            return false;
        }
        final Object this$branchDbUrlInvolved = this.getBranchDbUrlInvolved();
        final Object other$branchDbUrlInvolved = other.getBranchDbUrlInvolved();
        if (this$branchDbUrlInvolved == null ? other$branchDbUrlInvolved != null
                : !this$branchDbUrlInvolved.equals(other$branchDbUrlInvolved)) {
            return false;
        }
        // Goes through the getter, so this step briefly takes this instance's read lock.
        final Object this$allLockServerIndexInvolved = this.getAllLockServerIndexInvolved();
        final Object other$allLockServerIndexInvolved = other.getAllLockServerIndexInvolved();
        if (this$allLockServerIndexInvolved == null ? other$allLockServerIndexInvolved != null
                : !this$allLockServerIndexInvolved.equals(other$allLockServerIndexInvolved)) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof GlobalTxEvent;
    }

    /**
     * Combines the same fields as equals with prime 59, 79 or 97 for booleans and 43 for null; a
     * long is folded by xoring its high and low halves. The result changes as the collections
     * change.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = super.hashCode();
        final long $expireTime = this.getExpireTime();
        result = result * PRIME + (int) ($expireTime >>> 32 ^ $expireTime);
        result = result * PRIME + (this.isAdvancing() ? 79 : 97);
        result = result * PRIME + (this.isRedirect() ? 79 : 97);
        result = result * PRIME + (this.isAdvanceTimeout() ? 79 : 97);
        final Object $reentrantReadWriteLock = this.getReentrantReadWriteLock();
        result = result * PRIME + ($reentrantReadWriteLock == null ? 43 : $reentrantReadWriteLock.hashCode());
        final Object $allBranchTxEventMap = this.getAllBranchTxEventMap();
        result = result * PRIME + ($allBranchTxEventMap == null ? 43 : $allBranchTxEventMap.hashCode());
        final Object $syncBranchQueue = this.getSyncBranchQueue();
        result = result * PRIME + ($syncBranchQueue == null ? 43 : $syncBranchQueue.hashCode());
        final Object $asyncBranchMap = this.getAsyncBranchMap();
        result = result * PRIME + ($asyncBranchMap == null ? 43 : $asyncBranchMap.hashCode());
        final Object $allDbUrlInvolved = this.getAllDbUrlInvolved();
        result = result * PRIME + ($allDbUrlInvolved == null ? 43 : $allDbUrlInvolved.hashCode());
        final Object $branchDbUrlInvolved = this.getBranchDbUrlInvolved();
        result = result * PRIME + ($branchDbUrlInvolved == null ? 43 : $branchDbUrlInvolved.hashCode());
        final Object $allLockServerIndexInvolved = this.getAllLockServerIndexInvolved();
        result = result * PRIME + ($allLockServerIndexInvolved == null ? 43 : $allLockServerIndexInvolved.hashCode());
        return result;
    }

    /**
     * Prints the full branch map and every collection, so its length grows with the number of
     * branches and urls.
     */
    @Override
    public String toString() {
        return "GlobalTxEvent(super=" + super.toString() + ", reentrantReadWriteLock=" + this.getReentrantReadWriteLock()
                + ", allBranchTxEventMap=" + this.getAllBranchTxEventMap() + ", expireTime=" + this.getExpireTime()
                + ", advancing=" + this.isAdvancing() + ", isRedirect=" + this.isRedirect() + ", advanceTimeout="
                + this.isAdvanceTimeout() + ", syncBranchQueue=" + this.getSyncBranchQueue() + ", asyncBranchMap="
                + this.getAsyncBranchMap() + ", allDbUrlInvolved=" + this.getAllDbUrlInvolved()
                + ", branchDbUrlInvolved=" + this.getBranchDbUrlInvolved() + ", allLockServerIndexInvolved="
                + this.getAllLockServerIndexInvolved() + ")";
    }

    /**
     * Result of decode: id and type come from the 9-byte header of every message.
     */
    public static class GlobalTxEventHolder {
        long globalTxId;
        byte txEventType;
        /**
         * Set only for the sync-start message type; null otherwise.
         */
        GlobalTxEvent txEvent;

        public GlobalTxEventHolder(long globalTxId, byte txEventType) {
            this.globalTxId = globalTxId;
            this.txEventType = txEventType;
        }

        public long getGlobalTxId() {
            return globalTxId;
        }

        public byte getTxEventType() {
            return txEventType;
        }

        public GlobalTxEvent getTxEvent() {
            return txEvent;
        }

        public void setGlobalTxId(long globalTxId) {
            this.globalTxId = globalTxId;
        }

        public void setTxEventType(byte txEventType) {
            this.txEventType = txEventType;
        }

        public void setTxEvent(GlobalTxEvent txEvent) {
            this.txEvent = txEvent;
        }

        /**
         * Compares the id, the type and the txEvent, the last through GlobalTxEvent.equals, so the
         * lock-identity rule above applies to it.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof GlobalTxEventHolder)) {
                return false;
            }
            final GlobalTxEventHolder other = (GlobalTxEventHolder) o;
            if (!other.canEqual(this)) {
                return false;
            }
            if (this.getGlobalTxId() != other.getGlobalTxId()) {
                return false;
            }
            if (this.getTxEventType() != other.getTxEventType()) {
                return false;
            }
            final Object this$txEvent = this.getTxEvent();
            final Object other$txEvent = other.getTxEvent();
            if (this$txEvent == null ? other$txEvent != null : !this$txEvent.equals(other$txEvent)) {
                return false;
            }
            return true;
        }

        protected boolean canEqual(Object other) {
            return other instanceof GlobalTxEventHolder;
        }

        /**
         * Same scheme as the outer class: prime 59, long folded by xor, 43 for a null txEvent.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final long $globalTxId = this.getGlobalTxId();
            result = result * PRIME + (int) ($globalTxId >>> 32 ^ $globalTxId);
            result = result * PRIME + this.getTxEventType();
            final Object $txEvent = this.getTxEvent();
            result = result * PRIME + ($txEvent == null ? 43 : $txEvent.hashCode());
            return result;
        }

        @Override
        public String toString() {
            // Includes the nested event's full toString when txEvent is set.
            return "GlobalTxEvent.GlobalTxEventHolder(globalTxId=" + this.getGlobalTxId() + ", txEventType=" + this
                    .getTxEventType() + ", txEvent=" + this.getTxEvent() + ")";
        }
    }
}

/*
 * Implements ITxEventDao without a database. Connection methods do nothing, and bulk insert and
 * dump only move items from their queues into the given lists. Keys come from a counter, and each
 * lookup or load returns a fixed value such as null, 0 or the key as text.
 */
package com.huawei.middleware.dtm.common.module.dao;

import com.huawei.middleware.dtm.common.configuration.DTMServerCenterConfig;
import com.huawei.middleware.dtm.common.entity.GlobalTxEvent;
import com.huawei.middleware.dtm.common.entity.TxEvent;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class TxEventDaoImpl implements ITxEventDao {
    /**
     * Counter behind generateKeyByValue; starts at 0 and is shared by all calls on this instance.
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0);

    @Override
    public void initConnection() throws Throwable {

    }

    @Override
    public void validConnection() throws Throwable {

    }

    @Override
    public boolean dtmBulkInsert(BlockingQueue<TxEvent> saveTaskQueue, List<TxEvent> txEvents) {
        try {
            // take blocks until an event arrives, so each call that returns true after this line
            // has added at least one event.
            txEvents.add(saveTaskQueue.take());
            // Adds at most BULK_OPERATOR_SIZE - 1 more, so one batch never exceeds
            // BULK_OPERATOR_SIZE. An interrupted take keeps the interrupt set and returns false.
            saveTaskQueue.drainTo(txEvents, DTMServerCenterConfig.BULK_OPERATOR_SIZE - 1);
        } catch (InterruptedException interruptedException) {
            Thread.currentThread().interrupt();
            return false;
        } catch (Throwable throwable) {
        }
        return true;
    }

    @Override
    public boolean dumpFinishedEvent(Queue<GlobalTxEvent> finishedTxEventQueue, List<GlobalTxEvent> globalTxEvents) {
        GlobalTxEvent globalTxEvent;
        // Polls until the queue is empty; an empty queue leaves the list unchanged and still
        // returns true.
        while ((globalTxEvent = finishedTxEventQueue.poll()) != null) {
            globalTxEvents.add(globalTxEvent);
        }
        return true;
    }

    @Override
    public void closeConnection() {

    }

    @Override
    public Map<String, Integer> loadAllKeyMapExceptClientAddress(Map<String, Integer> resultMap) {
        return null;
    }

    @Override
    public int generateKeyByValue(String value, int type) {
        // Returns 0, 1, 2 and so on regardless of value and type, so the same value asked twice
        // gets two keys; past Integer.MAX_VALUE it wraps to negative.
        return atomicInteger.getAndIncrement();
    }

    @Override
    public int findKeyByValue(String value) {
        return 0;
    }

    @Override
    public String findRealValueById(int value) {
        // The id comes back as its decimal text, e.g. 42 gives "42".
        return value + "";
    }

    @Override
    public Map<Long, List<TxEvent>> loadAllTxEvents(long minTxId, long maxTxId) {
        return null;
    }

    @Override
    public List<TxEvent> findUnfinishedTxEventByGlobalTxId(long globalTxId) {
        return null;
    }

    @Override
    public long findMaxTxIdByBoundaryTxId(long minTxId, long maxTxId) throws SQLException {
        return 0L;
    }

    @Override
    public void tryConnectTo() {

    }
}

/*
 * Tests the transaction event model. It builds GlobalTxEvent and BranchTxEvent from started
 * messages and checks binary encode and decode per message type, including rejection of bodies
 * with the wrong length. It also covers commit, rollback and timeout transitions of a global event
 * and how branches are chosen for commit and rollback advance. The remaining checks cover
 * lock-server bookkeeping and TxEventMetric aggregation into one-second buckets. Modules are
 * reloaded once before all tests, so identifiers come from the DB-backed identity source checked
 * in the first test.
 */
package com.huawei.fusionstage.middleware.dtm.common.event;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.fusionstage.middleware.dtm.common.exception.GlobalStatusInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.module.DynamicModuleLoaderUtil;
import com.huawei.fusionstage.middleware.dtm.common.module.dao.IDbStoreDao;
import com.huawei.fusionstage.middleware.dtm.common.module.dao.StoreDaoImplDefault;
import com.huawei.fusionstage.middleware.dtm.common.module.identity.IdentityValueSource;
import com.huawei.fusionstage.middleware.dtm.common.module.identity.IdentityValueSourceDBImpl;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.TransactionBranchStartedEvent;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.TransactionGlobalStartedEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TxEventTest {
    @BeforeAll
    static void chooseModules() {
        DynamicModuleLoaderUtil.clearCache();
        DynamicModuleLoaderUtil.updateAllDynamicModules();
    }

    /**
     * The event always carries global id 42, the sync and callback-async flags, and the given
     * timeout; timeoutCheck is added as optional data only when non-null.
     */
    private static GlobalTxEvent global(int timeout, String timeoutCheck) throws Exception {
        TransactionGlobalStartedEvent.Builder msg = TransactionGlobalStartedEvent.newBuilder().setTimeout(timeout)
                .setEnableGlobalSyncType(true).setCallbackAsync(true);
        if (timeoutCheck != null) {
            msg.putOptionalData("timeout-check-switch", timeoutCheck);
        }
        return new GlobalTxEvent(1, 7L, 42L, "app", "127.0.0.1:9000", msg.build());
    }

    /**
     * Every branch belongs to global 42 with parent 5; pattern, async flag and lock data vary per
     * call.
     */
    private static BranchTxEvent branch(long branchId, int pattern, boolean async, String lockData) throws Exception {
        return new BranchTxEvent(1, 8L, branchId, "branch", "127.0.0.1:9000", async,
                TransactionBranchStartedEvent.newBuilder().setTransactionGlobalId(42L).setTransactionParentId(5L)
                        .setPattern(pattern).setLockData(lockData).build());
    }

    @Test
    void globalEventFromStartedMessageRoundTrips() throws Exception {
        GlobalTxEvent event = global(3000, "ON");
        // ids come from IdentityValueMapper -> IdentityValueSourceDBImpl -> StoreDaoImplDefault
        assertInstanceOf(IdentityValueSourceDBImpl.class,
                DynamicModuleLoaderUtil.getDynamicModuleSingleton(IdentityValueSource.class));
        assertInstanceOf(StoreDaoImplDefault.class, DynamicModuleLoaderUtil.getDynamicModuleSingleton(IDbStoreDao.class));
        assertEquals(0, event.getIdentifierId());
        // Pattern depends on the inputs: "ON" with 3000 ms gives 11, no switch gives 10, and "on"
        // with timeout 0 gives 12.
        assertEquals(11, event.getPattern());
        // Expire time is creation time plus the timeout, here 3000 ms.
        assertEquals(event.getCreateTime() + 3000, event.getExpireTime());
        assertEquals(10, global(3000, null).getPattern());
        assertEquals(12, global(0, "on").getPattern());

        event.setMessageType((byte) 10);
        // Type 10 encodes the full 39-byte body. The decoded copy gets the same type and calls
        // getCodeSize before getCodeBytes, as the original did, and must then produce identical
        // bytes.
        assertEquals(39, event.getCodeSize());
        GlobalTxEvent decoded = GlobalTxEvent.decode((byte) 10, event.getCodeBytes()).getTxEvent();
        decoded.setMessageType((byte) 10);
        decoded.getCodeSize();
        assertArrayEquals(event.getCodeBytes(), decoded.getCodeBytes());
        assertTrue(decoded.isEnableGlobalSync() && decoded.isCallbackAsync());

        // header-only message types, and bodies of the wrong length
        event.setMessageType((byte) 11);
        // Type 11 encodes only 9 bytes, from which decode recovers global id 42 but no event;
        // those 9 bytes read as type 10 give null, and so do 8 bytes read as type 11.
        assertEquals(9, event.getCodeSize());
        GlobalTxEvent.GlobalTxEventHolder header = GlobalTxEvent.decode((byte) 11, event.getCodeBytes());
        assertEquals(42L, header.getGlobalTxId());
        assertNull(header.getTxEvent());
        assertNull(GlobalTxEvent.decode((byte) 10, event.getCodeBytes()));
        assertNull(GlobalTxEvent.decode((byte) 11, new byte[8]));
    }

    @Test
    void branchEventFromStartedMessageRoundTrips() throws Exception {
        BranchTxEvent event = branch(43L, 2, true, "t:1,t:2");
        event.setMessageType((byte) 13);
        // The 7 comes from the 7 characters of "t:1,t:2" on top of 17 + 37. Dropping the last
        // byte, cutting to 53 bytes (17 + 36), or cutting to 16 bytes all decode to null.
        assertEquals(17 + 37 + 7, event.getCodeSize());
        byte[] bytes = event.getCodeBytes();
        BranchTxEvent decoded = BranchTxEvent.decode((byte) 13, bytes).getTxEvent();
        assertEquals("t:1,t:2", decoded.getLockKeys());
        decoded.setMessageType((byte) 13);
        decoded.getCodeSize();
        assertArrayEquals(bytes, decoded.getCodeBytes());
        assertNull(BranchTxEvent.decode((byte) 13, Arrays.copyOf(bytes, bytes.length - 1)));
        assertNull(BranchTxEvent.decode((byte) 13, Arrays.copyOf(bytes, 17 + 36)));
        assertNull(BranchTxEvent.decode((byte) 13, Arrays.copyOf(bytes, 16)));

        // branch end: lock data only for pattern 0
        BranchTxEvent tcc = branch(44L, 0, false, "k");
        tcc.setMessageType((byte) 14);
        // For pattern 0 the lock data "k" adds 1 byte plus 4, giving 22. Cut to 21 bytes, the
        // holder still decodes but has no event.
        assertEquals(17 + 4 + 1, tcc.getCodeSize());
        BranchTxEvent.BranchTxEventHolder end = BranchTxEvent.decode((byte) 14, tcc.getCodeBytes());
        assertEquals(44L, end.getBranchTxId());
        assertEquals("k", end.getTxEvent().getCustomizeData());
        assertNull(BranchTxEvent.decode((byte) 14, Arrays.copyOf(tcc.getCodeBytes(), 21)).getTxEvent());
        event.setMessageType((byte) 14);
        // A pattern-2 branch encodes just the 17-byte header for type 14 and decodes without an
        // event.
        assertEquals(17, event.getCodeSize());
        assertNull(BranchTxEvent.decode((byte) 14, event.getCodeBytes()).getTxEvent());
    }

    @Test
    void globalStateTransitions() throws Exception {
        GlobalTxEvent committed = global(3000, null);
        // Setting commit twice keeps type 2. A later rollback throws, and a timeout returns false.
        committed.setGlobalEndTxEventType(true);
        committed.setGlobalEndTxEventType(true);
        assertEquals(2, committed.getTxEventType());
        assertThrows(GlobalStatusInvalidException.class, () -> committed.setGlobalEndTxEventType(false));
        assertFalse(committed.setGlobalTimeoutType());

        GlobalTxEvent rolledBack = global(3000, null);
        // Rollback may also repeat. A later commit throws, while a timeout returns true and moves
        // the type to 4; once the type is set to 5, even rollback throws.
        rolledBack.setGlobalEndTxEventType(false);
        rolledBack.setGlobalEndTxEventType(false);
        assertThrows(GlobalStatusInvalidException.class, () -> rolledBack.setGlobalEndTxEventType(true));
        assertTrue(rolledBack.setGlobalTimeoutType());
        assertEquals(4, rolledBack.getTxEventType());
        rolledBack.setTxEventType((byte) 5);
        assertThrows(GlobalStatusInvalidException.class, () -> rolledBack.setGlobalEndTxEventType(false));

        GlobalTxEvent checked = global(3000, "on");
        // With the timeout check on, a timeout still returns true but leaves type -1.
        assertTrue(checked.setGlobalTimeoutType());
        assertEquals(-1, checked.getTxEventType());
    }

    @Test
    void advanceSelectionAndLockBookkeeping() throws Exception {
        GlobalTxEvent event = global(3000, null);
        BranchTxEvent tccSync = branch(4L, 0, false, "");
        BranchTxEvent tccAsync = branch(3L, 0, true, "");
        BranchTxEvent lockBranch = branch(2L, 2, false, "t:1");
        BranchTxEvent saga = branch(1L, 1, false, "");
        BranchTxEvent done = branch(5L, 0, false, "");
        // The five branches cover sync TCC, async TCC, a sync lock branch, a saga branch and one
        // already marked finished.
        done.setAdvanceFinished(true);
        for (BranchTxEvent b : List.of(tccSync, tccAsync, lockBranch, saga, done)) {
            event.getAllBranchTxEventMap().put(b.getBranchTxId(), b);
        }
        event.addToInvolvedDb("jdbc:a");
        event.addToInvolvedDbWithBranchTxId(2L, "jdbc:b");
        // Branch 2 needs its lock released while it has an involved DB registered under its id.
        assertTrue(event.needToReleaseLock(2L));

        // Commit queues only tccSync as sync. Branches 2 and 3 go to the async map, and the lock
        // branch is switched to callback-async. The saga and finished branches are left out, and
        // lock-server index 0 is recorded.
        event.filterAdvanceEventForCommit(1);
        assertTrue(event.isAdvancing());
        assertEquals(List.of(tccSync), new ArrayList<>(event.getSyncBranchQueue()));
        assertEquals(Set.of(2L, 3L), event.getAsyncBranchMap().keySet());
        assertTrue(lockBranch.isCallbackAsync());
        assertEquals(Set.of(0), event.getAllLockServerIndexInvolved());
        // Each involved DB maps to a lock server at abs(hashCode % 7); removing branch 2's DB
        // leaves only jdbc:a's index.
        assertEquals(Set.of(Math.abs("jdbc:a".hashCode() % 7), Math.abs("jdbc:b".hashCode() % 7)),
                event.filterAllInvolveLockServer(7));
        event.removeFromInvolveDbWithBranchTxId(2L);
        assertFalse(event.needToReleaseLock(2L));
        assertEquals(Set.of(Math.abs("jdbc:a".hashCode() % 7)), event.filterAllInvolveLockServer(7));
        assertFalse(event.isLockServerIndexInvolved(Math.abs("jdbc:a".hashCode() % 7) + 1));
        // removeFromLockServer returns true for the index still involved.
        assertTrue(event.removeFromLockServer(Math.abs("jdbc:a".hashCode() % 7)));

        // rollback waits for started (type 8) branches unless the advance timed out
        tccSync.setTxEventType((byte) 9);
        // tccSync at type 9 blocks the rollback filter without a timeout, which also leaves the
        // event not advancing. With the timeout flag the filter passes and queues tccSync then
        // saga, while 2 and 3 stay in the async map.
        assertFalse(event.filterAdvanceEventForRollback(false));
        assertFalse(event.isAdvancing());
        assertTrue(event.advanceFinish());
        assertTrue(event.filterAdvanceEventForRollback(true));
        assertEquals(List.of(tccSync, saga), new ArrayList<>(event.getSyncBranchQueue()));
        assertEquals(Set.of(2L, 3L), event.getAsyncBranchMap().keySet());
    }

    @Test
    void metricCountsAndMergesWithinOneSecond() throws Exception {
        GlobalTxEvent event = global(3000, null);
        // 1234567 ms falls into the bucket starting at 1234000, as the expected metric shows.
        event.setCreateTime(1234567L);
        event.setOriginTxEventType((byte) 2);
        event.getAllBranchTxEventMap().put(1L, branch(1L, 0, false, ""));
        event.getAllBranchTxEventMap().put(2L, branch(2L, 0, false, ""));
        TxEventMetric metric = TxEventMetric.build(event);
        assertEquals(new TxEventMetric(1, 0, 1, 2, 0, 2, 3, new HashMap<>(Map.of(0, 3)),
                1234000L), metric);

        event.setOriginTxEventType((byte) 3);
        event.setCreateTime(1234999L);
        // A create time of 1234999 is still in the same second, so plus merges and the counts
        // double.
        metric.plus(TxEventMetric.build(event));
        assertEquals(new TxEventMetric(1, 1, 2, 2, 2, 4, 6, new HashMap<>(Map.of(0, 6)),
                1234000L), metric);
        event.setCreateTime(1235000L);
        // 1235000 starts the next second, so neither that metric nor null changes the total, which
        // stays 6; plus returns the metric, which is what allows the chained call.
        metric.plus(TxEventMetric.build(event)).plus(null);
        assertEquals(6, metric.getTotalCount());
    }
}

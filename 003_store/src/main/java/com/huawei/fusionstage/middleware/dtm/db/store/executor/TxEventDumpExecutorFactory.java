/*
 * Maps a transaction event type to the shared dump executor that renders events of that type as
 * row text for bulk storage.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.executor;

import com.huawei.fusionstage.middleware.dtm.common.event.TxEventTypeEnum;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.base.AbstractTxEventDumpExecutor;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.tx.BranchTxEventDumpExecutor;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.tx.GlobalTxEventDumpExecutor;

public class TxEventDumpExecutorFactory {
    private TxEventDumpExecutorFactory() {
        super();
    }

    public static AbstractTxEventDumpExecutor getTxEventDumpExecutor(TxEventTypeEnum txEventType) {
        // GLOBAL_TX_EVENT goes to the global executor and every other constant goes to the branch
        // executor. A null txEventType throws NullPointerException here.
        switch (txEventType) {
            case GLOBAL_TX_EVENT:
                return GlobalTxEventDumpExecutor.getSingleInstance();
            default:
                return BranchTxEventDumpExecutor.getSingleInstance();
        }
    }
}

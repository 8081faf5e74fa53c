/*
 * Dumps finished branch transaction events into the daily branch history table. The single
 * instance first makes sure today's table exists, then drains the queue into the caller's list,
 * skips branch ids already stored, and batch inserts the rest in one session. The new table gets
 * an index on GLOBAL_TX_ID.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.executor.tx;

import com.huawei.fusionstage.middleware.dtm.common.event.BranchTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.db.store.entity.BranchTxEventHistoryEntity;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.base.AbstractTxEventDumpExecutor;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.base.DtmDbOrm;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.BranchTxEventHistoryMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.SystemDbMapper;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Queue;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;

public class BranchTxEventDumpExecutor extends AbstractTxEventDumpExecutor<BranchTxEvent> {

    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * The constructor is private; getSingleInstance returns the one lazily created instance held
     * by SingletonHolder.
     */
    private BranchTxEventDumpExecutor() {
    }

    public static BranchTxEventDumpExecutor getSingleInstance() {
        return BranchTxEventDumpExecutor.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final BranchTxEventDumpExecutor INSTANCE = new BranchTxEventDumpExecutor();
    }

    @Override
    public String tableKey() {
        return "branch_tx_event_history";
    }

    @Override
    protected Object[] insertValues(BranchTxEvent txEvent) {
        BranchTxEventHistoryEntity entity = BranchTxEventHistoryEntity.build(txEvent);
        // The value order must match the history table's column order, because appendInsertSql
        // writes the values by position.
        return new Object[] {entity.getGlobalTxId(), entity.getBranchTxId(), entity.getParentTxId(),
            entity.getTxEventType(), entity.getPattern(), entity.getIdentifierId(), entity.getServerAddressId(),
            entity.getClientAddressId(), entity.getCustomizeData(), entity.getCreateTime(), entity.getDoneTime(),
            entity.isCallbackAsync(), entity.getRetryCounts()};
    }

    @Override
    public void createNewTable(DtmDbOrm dtmDbOrm, String newTableName) {
        // Table and index are created in one session and committed together by daoExec.
        dtmDbOrm.daoExec(sqlSession -> {
            sqlSession.getMapper(SystemDbMapper.class).createBranchTxEventHistoryTable(newTableName);
            // 创建GlobalTxId索引
            sqlSession.getMapper(SystemDbMapper.class).createIndex(newTableName, newTableName
                    + "_index_global_tx_id", "GLOBAL_TX_ID");
            return null;
        });
        LOGGER.info("create new history table: {}", newTableName);
    }

    @Override
    public long handleBulkInsert(int serverId, DtmDbOrm dtmDbOrm, Queue<BranchTxEvent> finishedTxEvents,
            List<BranchTxEvent> txEvents, long dumpInterval) {
        // The table is resolved before the queue is drained, so if this fails the events stay in
        // the queue.
        String targetTable = handleTableChanges(serverId, dtmDbOrm);

        // Starts at -1 and tracks only events polled here, not entries already in txEvents; if the
        // queue is empty the result stays -1.
        long maxTxId = -1;
        BranchTxEvent branchTxEvent;
        // Each polled event is appended to txEvents, so the insert covers any events the caller
        // already put in the list as well.
        while ((branchTxEvent = finishedTxEvents.poll()) != null) {
            maxTxId = Math.max(maxTxId, branchTxEvent.getBranchTxId());
            txEvents.add(branchTxEvent);
        }

        if (txEvents.isEmpty()) {
            return maxTxId;
        }

        long startTime = System.currentTimeMillis();
        // The existence check and the insert share one session and one commit.
        int insertCount = dtmDbOrm.daoExec(sqlSession -> {
            // 为了避免重复写入，先查询历史事件表中已存在的记录
            List<Long> existIds = sqlSession.getMapper(BranchTxEventHistoryMapper.class).listExistIds(targetTable,
                    txEvents.stream().map(BranchTxEvent::getBranchTxId).collect(Collectors.toList()));
            if (!CollectionUtils.isEmpty(existIds)) {
                LOGGER.info("branch tx event exists, txEvents/{}, existences:/{}", txEvents.size(), existIds.size());
            }
            // contains is a list scan, so the filter costs txEvents.size() times existIds.size()
            // comparisons.
            List<BranchTxEventHistoryEntity> entities =
                    txEvents.stream().filter(el -> !existIds.contains(el.getBranchTxId()))
                            .map(BranchTxEventHistoryEntity::build).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(entities)) {
                return 0;
            } else {
                return sqlSession.getMapper(BranchTxEventHistoryMapper.class).batchInsert(targetTable, entities);
            }
        });
        // The log shows the total events against the rows batchInsert reports, so a gap between
        // the two counts the skipped duplicates.
        LOGGER.info("Dump branch tx event:{}/{} with max id:{}, interval: {}ms, cost:{} ms", txEvents.size(),
                insertCount, maxTxId, dumpInterval, System.currentTimeMillis() - startTime);
        return maxTxId;
    }
}

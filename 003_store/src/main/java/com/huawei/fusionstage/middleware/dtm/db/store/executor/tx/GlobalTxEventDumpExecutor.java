/*
 * Dumps finished global transaction events into the daily global history table, then records
 * statistics about them. handleBulkInsert resolves today's table, drains the queue into the
 * caller's list, skips global ids already stored, and batch inserts the rest. updateStatistics
 * then groups the same events by identifier into track rows, written as one batch, and into daily
 * record rows, each upserted in its own session. The new table gets indexes on GLOBAL_TX_ID and
 * CREATE_TIME.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.executor.tx;

import com.huawei.fusionstage.middleware.dtm.common.event.GlobalTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.TxEvent;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.util.ServerIdUtils;
import com.huawei.fusionstage.middleware.dtm.db.store.entity.GlobalTxEventHistoryEntity;
import com.huawei.fusionstage.middleware.dtm.db.store.entity.TxEventStatsRecordEntity;
import com.huawei.fusionstage.middleware.dtm.db.store.entity.TxEventStatsTrackEntity;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.base.AbstractTxEventDumpExecutor;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.base.DtmDbOrm;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.GlobalTxEventHistoryMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.SystemDbMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.TxEventStatsRecordMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.TxEventStatsTrackMapper;

import java.lang.invoke.MethodHandles;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.ibatis.exceptions.PersistenceException;
import org.slf4j.Logger;

public class GlobalTxEventDumpExecutor extends AbstractTxEventDumpExecutor<GlobalTxEvent> {

    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * The constructor is private; getSingleInstance returns the one lazily created instance from
     * SingletonHolder.
     */
    private GlobalTxEventDumpExecutor() {
    }

    public static GlobalTxEventDumpExecutor getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final GlobalTxEventDumpExecutor INSTANCE = new GlobalTxEventDumpExecutor();
    }

    @Override
    public String tableKey() {
        return "global_tx_event_history";
    }

    @Override
    protected Object[] insertValues(GlobalTxEvent txEvent) {
        GlobalTxEventHistoryEntity entity = GlobalTxEventHistoryEntity.build(txEvent);
        // The value order must match the history table's columns, because appendInsertSql writes
        // the values by position.
        return new Object[] {entity.getGlobalTxId(), entity.getTxEventType(), entity.getIdentifierId(),
            entity.getServerAddressId(), entity.getClientAddressId(), entity.getCreateTime(),
            entity.getAdvanceStartTime(), entity.getTimeout(), entity.getDoneTime(), entity.isEnableGlobalSync()};
    }

    @Override
    public void createNewTable(DtmDbOrm dtmDbOrm, String newTableName) {
        dtmDbOrm.daoExec(sqlSession -> {
            sqlSession.getMapper(SystemDbMapper.class).createGlobalTxEventHistoryTable(newTableName);
            // 创建GlobalTxId索引
            sqlSession
                    .getMapper(SystemDbMapper.class)
                    .createIndex(newTableName, newTableName + "_index_global_tx_id", "GLOBAL_TX_ID");
            // 创建CreateTime索引
            sqlSession
                    .getMapper(SystemDbMapper.class)
                    .createIndex(newTableName, newTableName + "_index_create_time", "CREATE_TIME");
            return null;
        });
        LOGGER.info("create new history table: {}", newTableName);
    }

    @Override
    public long handleBulkInsert(
            int serverId,
            DtmDbOrm dtmDbOrm,
            Queue<GlobalTxEvent> finishedTxEvents,
            List<GlobalTxEvent> txEvents,
            long dumpInterval) {
        // The table is resolved before draining, so a failure here leaves the events in the queue.
        String targetTable = handleTableChanges(serverId, dtmDbOrm);

        // Covers only the ids polled in this call; it stays -1 when the queue is empty, even if
        // txEvents already held entries.
        long maxTxId = -1;
        GlobalTxEvent globalTxEvent;
        while ((globalTxEvent = finishedTxEvents.poll()) != null) {
            maxTxId = Math.max(maxTxId, globalTxEvent.getGlobalTxId());
            txEvents.add(globalTxEvent);
        }

        if (txEvents.isEmpty()) {
            return maxTxId;
        }

        long startTime = System.currentTimeMillis();
        // The existence check and the insert run in one session and are committed together.
        int insertCount = dtmDbOrm.daoExec(sqlSession -> {
            // 为了避免重复写入，先查询历史事件表中已存在的记录
            List<Long> existIds = sqlSession
                    .getMapper(GlobalTxEventHistoryMapper.class)
                    .listExistIds(targetTable,
                            txEvents.stream().map(GlobalTxEvent::getGlobalTxId).collect(Collectors.toList()));
            if (!CollectionUtils.isEmpty(existIds)) {
                LOGGER.info("global tx event exists, txEvents/{}, existences:/{}", txEvents.size(), existIds.size());
            }
            // Filtering keeps only ids not yet stored; if every event exists, the insert is
            // skipped and the count is 0.
            List<GlobalTxEventHistoryEntity> entities =
                    txEvents.stream().filter(el -> !existIds.contains(el.getGlobalTxId()))
                            .map(GlobalTxEventHistoryEntity::build)
                            .collect(Collectors.toList());
            if (CollectionUtils.isEmpty(entities)) {
                return 0;
            } else {
                return sqlSession.getMapper(GlobalTxEventHistoryMapper.class).batchInsert(targetTable, entities);
            }
        });

        // The statistics are built from all of txEvents, including events skipped as duplicates,
        // and only run after the history commit; an exception here reaches the caller even though
        // the history rows are already stored.
        updateStatistics(serverId, dtmDbOrm, txEvents, dumpInterval);

        LOGGER.info("Dump global tx event:{}/{} with max id:{}, interval: {}ms, cost:{} ms", txEvents.size(),
                insertCount, maxTxId, dumpInterval, System.currentTimeMillis() - startTime);
        return maxTxId;
    }

    private void updateStatistics(int serverId, DtmDbOrm dtmDbOrm, List<GlobalTxEvent> txEvents, long dumpInterval) {
        List<TxEventStatsTrackEntity> trackEntities =
                buildTxEventStatsTrackEntities(serverId, txEvents, dumpInterval);
        // The track batch is outside the try, so a failure here propagates and no record rows are
        // written.
        dtmDbOrm.daoExec(sqlSession -> sqlSession.getMapper(TxEventStatsTrackMapper.class).batchInsert(trackEntities));

        List<TxEventStatsRecordEntity> recordEntities =
                buildTxEventStatsRecordEntities(txEvents, dumpInterval);
        // Each record is upserted in its own session, so the first PersistenceException stops
        // forEach; records written before it stay committed and the rest are skipped.
        try {
            recordEntities.forEach(entity -> {
                dtmDbOrm.daoExec(sqlSession -> sqlSession.getMapper(TxEventStatsRecordMapper.class)
                        .insertOrUpdate(entity));
            });
        } catch (PersistenceException e) {
            // 统计数据持久化失败时忽略
            LOGGER.warn("persistence statistics records/{} failed, ignore", recordEntities.size());
        }
    }

    private List<TxEventStatsTrackEntity> buildTxEventStatsTrackEntities(
            int serverId, List<GlobalTxEvent> txEvents, long dumpInterval) {
        // Marks the track rows with this server's identifier.
        String statsSource = ServerIdUtils.getServerIdentifier(serverId);
        long updateTime = System.currentTimeMillis();
        // 按标识提前聚合
        Map<Integer, TxEventStatsTrackEntity> entityMap =
                txEvents.stream().collect(Collectors.toMap(TxEvent::getIdentifierId,
                        gTx -> TxEventStatsTrackEntity.build(gTx, statsSource, updateTime, dumpInterval),
                        (lEntity, rEntity) -> {
                            lEntity.plus(rEntity);
                            return lEntity;
                        }));
        return new ArrayList<>(entityMap.values());
    }


    private List<TxEventStatsRecordEntity> buildTxEventStatsRecordEntities(
            List<GlobalTxEvent> txEvents, long dumpInterval) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd");
        // The statistics period is today's date in the same yyyy_MM_dd form as the table suffix.
        String statsPeriod = simpleDateFormat.format(new Date());
        long updateTime = System.currentTimeMillis();
        // 按标识提前聚合
        Map<Integer, TxEventStatsRecordEntity> entityMap =
                txEvents.stream().collect(Collectors.toMap(TxEvent::getIdentifierId,
                        gTx -> TxEventStatsRecordEntity.build(gTx, statsPeriod, updateTime),
                        (lEntity, rEntity) -> {
                            lEntity.plus(rEntity);
                            return lEntity;
                        }));
        // computeTps gets the dump interval for each aggregated record, and the list holds the
        // values it returns.
        return entityMap.values().stream().map(el -> el.computeTps(dumpInterval)).collect(Collectors.toList());
    }
}

/*
 * Database-backed store for data scoped to a server. It sets up connection pools through
 * DtmDbStorePool, creates the identifier and stats tables with their indexes, maps identifier
 * strings to numeric ids and back, and persists finished global and branch transaction events.
 * Each operation first resolves the server's DtmDbOrm from the pool and runs its mapper calls
 * inside daoExec. Event dumps bulk-insert through the two dump executors. When a dump fails, the
 * events are written to history files through HistoryFileHandler, and a later small dump reads
 * those files back into the database. The pools must be initialised first, because getDataSource
 * throws PropertiesInvalidException for a server id with no registered config.
 */
package com.huawei.fusionstage.middleware.dtm.db.store;

import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.DbConfig;
import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.TxIdentifierEntity;
import com.huawei.fusionstage.middleware.dtm.common.event.BranchTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.GlobalTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.exception.IdentifyMissingException;
import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModulePriority;
import com.huawei.fusionstage.middleware.dtm.common.module.dao.IDbStoreDao;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.TxEventType;
import com.huawei.fusionstage.middleware.dtm.common.util.StackTraceUtil;
import com.huawei.fusionstage.middleware.dtm.common.util.TimeWaitUtils;
import com.huawei.fusionstage.middleware.dtm.db.store.backup.HistoryFileHandler;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.base.DtmDbOrm;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.tx.BranchTxEventDumpExecutor;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.tx.GlobalTxEventDumpExecutor;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.SystemDbMapper;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.TxIdentifierMapper;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;

/**
 * 实现数据的CRUD操作，存储实现为数据库
 *
 */
@IModulePriority(priority = 1)
public class DtmDbStoreDaoImpl implements IDbStoreDao {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    @Override
    public void initAllDataSource(Map<Integer, DbConfig> dbConfigMap) {
        // Retries without limit and waits between attempts, so a database that is not yet
        // reachable only delays startup. A PropertiesInvalidException is rethrown at once, because
        // retrying cannot repair a bad configuration.
        while (true) {
            try {
                DtmDbStorePool.INSTANCE.initAllDataSource(dbConfigMap);
                return;
            } catch (PropertiesInvalidException exception) {
                throw exception;
            } catch (Throwable throwable) {
                LOGGER.error("init data source failed: {}", StackTraceUtil.traceStackMessage(throwable));
                TimeWaitUtils.waitForAWhile();
            }
        }
    }

    @Override
    public void initDbStore(int serverId) {
        DtmDbOrm dtmDbOrm = DtmDbStorePool.INSTANCE.getDataSource(serverId);
        // Each table is created before the indexes on it. Every index goes through
        // createIndexIfNotExist, so running this again on an existing schema does not try to
        // create an index twice.
        dtmDbOrm.daoExec(sqlSession -> {
            sqlSession.getMapper(SystemDbMapper.class).createTxIdentifierTable();
            sqlSession.getMapper(SystemDbMapper.class).createTxEventStatsTrackTable();
            createIndexIfNotExist(sqlSession, "tx_event_stats_track",
                "tx_event_stats_track_index_stat_source", "STATS_SOURCE");
            createIndexIfNotExist(sqlSession, "tx_event_stats_track",
                "tx_event_stats_track_index_identifier_id", "IDENTIFIER_ID");
            createIndexIfNotExist(sqlSession, "tx_event_stats_track",
                "tx_event_stats_track_index_update_time", "UPDATE_TIME");
            sqlSession.getMapper(SystemDbMapper.class).createTxEventStatsRecordTable();
            createIndexIfNotExist(sqlSession, "tx_event_stats_record",
                "tx_event_stats_record_index_stats_period", "STATS_PERIOD");
            createIndexIfNotExist(sqlSession, "tx_event_stats_record",
                "tx_event_stats_record_index_identifier_id", "IDENTIFIER_ID");
            // daoExec takes a function that returns a value, so this schema-only block returns
            // null.
            return null;
        });
    }

    @Override
    public String fetchRealValueByIdentity(int serverId, int identity) {
        TxIdentifierEntity txIdentifierEntity = DtmDbStorePool.INSTANCE.getDataSource(serverId)
            .daoExec(sqlSession -> sqlSession.getMapper(TxIdentifierMapper.class).findById(identity));
        // An unknown id gives null rather than an exception, so callers must check the result.
        if (txIdentifierEntity == null) {
            return null;
        }
        return txIdentifierEntity.getIdentifier();
    }

    @Override
    public int fetchIdentityByRealValue(int serverId, String realValue, int type) throws IdentifyMissingException {
        // Works as lookup, then insert, then lookup. An existing row for this value and type is
        // reused. Otherwise a row is inserted and found again, because the insert call does not
        // return the id here. If the second lookup still finds nothing, IdentifyMissingException
        // is thrown.
        TxIdentifierEntity txIdentifierEntity = DtmDbStorePool.INSTANCE.getDataSource(serverId)
            .daoExec(sqlSession -> sqlSession.getMapper(TxIdentifierMapper.class).findByValueAndType(realValue, type));
        if (txIdentifierEntity != null) {
            return txIdentifierEntity.getId();
        }

        // Insert an item
        TxIdentifierEntity toInsertEntity = new TxIdentifierEntity();
        toInsertEntity.setIdentifier(realValue);
        toInsertEntity.setType(type);
        DtmDbStorePool.INSTANCE.getDataSource(serverId)
            .daoExec(sqlSession -> sqlSession.getMapper(TxIdentifierMapper.class).insert(toInsertEntity));

        // Find the item
        TxIdentifierEntity found = DtmDbStorePool.INSTANCE.getDataSource(serverId)
            .daoExec(sqlSession -> sqlSession.getMapper(TxIdentifierMapper.class).findByValueAndType(realValue, type));
        if (found != null) {
            return found.getId();
        }
        throw new IdentifyMissingException("fetch identity with: " + realValue + " failed.");
    }

    @Override
    public void batchAddIdentities(int serverId, List<TxIdentifierEntity> toAddIdentityList) {
        // A null or empty list returns at once without opening a session.
        if (CollectionUtils.isEmpty(toAddIdentityList)) {
            return;
        }

        // Insert items in a batch
        DtmDbStorePool.INSTANCE.getDataSource(serverId).daoExec(
            sqlSession -> sqlSession.getMapper(TxIdentifierMapper.class).batchInsert(toAddIdentityList));
    }

    /**
     * Loads every identifier row except those whose type is TX_KEY_CLIENT_ADDRESS.
     */
    @Override
    public List<TxIdentifierEntity> loadAllIdentitiesExcludeClientAddress(int serverId) {
        // type 3 is the client address identifier type
        return DtmDbStorePool.INSTANCE.getDataSource(serverId).daoExec(sqlSession ->
            sqlSession.getMapper(TxIdentifierMapper.class).listExcludeType(TxEventType.TX_KEY_CLIENT_ADDRESS));
    }

    private void createIndexIfNotExist(SqlSession sqlSession, String tableName, String indexName, String indexKey) {
        // StringUtils.isEmpty treats a null result and an empty name alike, so either one counts
        // as a missing index and creates it on the column indexKey.
        if (StringUtils.isEmpty(sqlSession.getMapper(SystemDbMapper.class).findIndex(tableName, indexName))) {
            sqlSession.getMapper(SystemDbMapper.class).createIndex(tableName, indexName, indexKey);
        }
    }

    /**
     * Returns true every time it returns normally, so a failed bulk insert is never reported to
     * the caller. The events go to history files instead, and only an IOException from that file
     * write escapes.
     */
    @SuppressWarnings("squid:S1172")
    private boolean dumpFinishedTxEvents(int serverId, Queue<GlobalTxEvent> finishedGlobalTxEvents,
        List<GlobalTxEvent> globalTxEvents, Queue<BranchTxEvent> finishedBranchTxEvents,
        List<BranchTxEvent> branchTxEvents, long dumpInterval) throws IOException {
        DtmDbOrm dbORM = DtmDbStorePool.INSTANCE.getDataSource(serverId);
        try {
            GlobalTxEventDumpExecutor.getSingleInstance()
                .handleBulkInsert(serverId, dbORM, finishedGlobalTxEvents, globalTxEvents, dumpInterval);
            BranchTxEventDumpExecutor.getSingleInstance()
                .handleBulkInsert(serverId, dbORM, finishedBranchTxEvents, branchTxEvents, dumpInterval);
            // The check uses the sizes of the holder lists after the bulk inserts. When together
            // they hold fewer than 100 events (for example 30 global plus 50 branch, which is 80),
            // events saved earlier to history files are replayed now. A larger batch only logs its
            // counts.
            if (globalTxEvents.size() + branchTxEvents.size() < 100) {
                reDumpFinishedTxEvents(serverId, dumpInterval);
            } else {
                LOGGER.info("dump globalTxEvents {}, branchTxEvents {}", globalTxEvents.size(), branchTxEvents.size());
            }
            return true;
        } catch (Exception e) {
            LOGGER.error("dump the finished txEvents failed", e);
            // On any exception, the queues and holder lists of this batch are written to history
            // files, so that reDumpFinishedTxEvents can load them again later.
            HistoryFileHandler.getInstance().dumpTxEventsToFile(serverId, finishedGlobalTxEvents, globalTxEvents,
                finishedBranchTxEvents, branchTxEvents);
            return true;
        }
    }

    /**
     * 当数据库恢复后，持久化失败的事件数据
     */
    private void reDumpFinishedTxEvents(int serverId, long dumpInterval) {
        // Uses new collections so that replayed events do not mix with the caller's current batch.
        Queue<GlobalTxEvent> finishedGlobalTxEvents = new ConcurrentLinkedQueue<>();
        List<GlobalTxEvent> globalTxEvents = new ArrayList<>();
        Queue<BranchTxEvent> finishedBranchTxEvents = new ConcurrentLinkedQueue<>();
        List<BranchTxEvent> branchTxEvents = new ArrayList<>();
        // Both calls fill the same two queues: the branch file is read with flag false and the
        // global file with flag true. The descriptors they return are used only in the failure
        // log.
        String branchFileDescriptor = HistoryFileHandler.getInstance().obtainFinishedTxEventsFromFile(serverId, false,
            finishedGlobalTxEvents, finishedBranchTxEvents);
        String globalFileDescriptor = HistoryFileHandler.getInstance().obtainFinishedTxEventsFromFile(serverId, true,
            finishedGlobalTxEvents, finishedBranchTxEvents);
        // If the files yield no events, nothing is dumped. This is the only stop condition for the
        // recursion below.
        if (finishedGlobalTxEvents.size() == 0 && finishedBranchTxEvents.size() == 0) {
            return;
        }
        LOGGER.info("reDumpFinishedTxEvents for server {}, global events {}, branch events {}", serverId,
            finishedGlobalTxEvents.size(), finishedBranchTxEvents.size());
        try {
            // Calls the private dump again, which may call this method again while each replayed
            // batch stays under 100 events. It ends once the files yield nothing.
            dumpFinishedTxEvents(serverId, finishedGlobalTxEvents, globalTxEvents, finishedBranchTxEvents,
                branchTxEvents, dumpInterval);
        } catch (Exception exception) {
            LOGGER.info("reDumpFinishedTxEvents failed for {} and {}, exception:{}. Please check.", branchFileDescriptor,
                globalFileDescriptor, exception);
        }
    }

    @Override
    public Map<Integer, Boolean> dumpFinishedTxEvents(Map<Integer, Queue<GlobalTxEvent>> globalTxEvents,
        Map<Integer, List<GlobalTxEvent>> globalTxEventsHolder, Map<Integer, Queue<BranchTxEvent>> branchTxEvents,
        Map<Integer, List<BranchTxEvent>> branchTxEventsHolder, long dumpInterval) {
        Map<Integer, Boolean> dumpResult = new HashMap<>();
        // Takes the union of server ids from both maps, so a server with only global or only
        // branch events is still dumped. computeIfAbsent adds an empty queue for the missing side
        // to the caller's map.
        Set<Integer> allServerId = new HashSet<>(globalTxEvents.keySet());
        allServerId.addAll(branchTxEvents.keySet());
        allServerId.forEach(serverId -> {
            // The holder lists are taken from, or added to, the caller's maps, so the caller can
            // see what each server dumped.
            List<GlobalTxEvent> globalTxEventList = globalTxEventsHolder
                .computeIfAbsent(serverId, key -> new ArrayList<>());
            List<BranchTxEvent> branchTxEventList = branchTxEventsHolder
                .computeIfAbsent(serverId, key -> new ArrayList<>());
            long startTime = System.currentTimeMillis();
            try {
                boolean dumped = dumpFinishedTxEvents(serverId,
                    globalTxEvents.computeIfAbsent(serverId, key -> new ConcurrentLinkedQueue<>()),
                    globalTxEventList,
                    branchTxEvents.computeIfAbsent(serverId, key -> new ConcurrentLinkedQueue<>()),
                    branchTxEventList, dumpInterval);
                // A server gets an entry in the result only when a holder list is non-empty. A
                // server with an empty round, or whose dump threw, has no key in dumpResult.
                if (!globalTxEventList.isEmpty() || !branchTxEventList.isEmpty()) {
                    LOGGER.info("dump finished globalTxEvent:{} branchTxEvent:{} for server:{} {} cost:{} ms",
                        globalTxEventList.size(), branchTxEventList.size(), serverId, dumped,
                        System.currentTimeMillis() - startTime);
                    dumpResult.put(serverId, dumped);
                }
            } catch (Throwable throwable) {
                // One server's failure is logged and the loop continues with the remaining
                // servers.
                LOGGER.error("dump tx events failed,error message:{}", StackTraceUtil.traceStackMessage(throwable));
            }
        });
        return dumpResult;
    }
}

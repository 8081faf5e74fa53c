/*
 * Default IDbStoreDao that touches no database: initialization does nothing, identity lookups give
 * null or 0, identity loads give a fresh empty list, and added identities are discarded. Its only
 * work is dumpFinishedTxEvents, which moves pending events from per-server queues into per-server
 * holder lists and reports success for each server.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.dao;

import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.DbConfig;
import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.TxIdentifierEntity;
import com.huawei.fusionstage.middleware.dtm.common.event.BranchTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.GlobalTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.exception.IdentifyMissingException;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModulePriority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * 持久化类实现
 *
 */
@IModulePriority(priority = Integer.MAX_VALUE)
public class StoreDaoImplDefault implements IDbStoreDao {
    @Override
    public void initAllDataSource(Map<Integer, DbConfig> dbConfigMap) {

    }

    @Override
    public void initDbStore(int serverId) {

    }

    @Override
    public String fetchRealValueByIdentity(int serverId, int identity) throws IdentifyMissingException {
        // Returns null, not an empty string, unlike IdentityValueSourceDefaultImpl.getValueById.
        return null;
    }

    @Override
    public int fetchIdentityByRealValue(int serverId, String value, int type) throws IdentifyMissingException {
        return 0;
    }

    @Override
    public void batchAddIdentities(int serverId, List<TxIdentifierEntity> entities) {

    }

    @Override
    public List<TxIdentifierEntity> loadAllIdentitiesExcludeClientAddress(int serverId) {
        return new ArrayList<>();
    }

    /**
     * dumpInterval is not read. Example: globals {1:[a,b]} and branches {2:[c]} leave global
     * holders {1:[a,b],2:[]} and branch holders {1:[],2:[c]}, add empty queues for 2 in globals
     * and 1 in branches, and return {1:true,2:true}; two empty maps give an empty result. Holder
     * lists are appended to, never cleared.
     */
    @Override
    public Map<Integer, Boolean> dumpFinishedTxEvents(Map<Integer, Queue<GlobalTxEvent>> globalTxEvents,
                                                   Map<Integer, List<GlobalTxEvent>> globalTxEventsHolder,
                                                   Map<Integer, Queue<BranchTxEvent>> branchTxEvents,
                                                   Map<Integer, List<BranchTxEvent>> branchTxEventsHolder,
                                                   long dumpInterval) {
        Map<Integer, Boolean> result = new HashMap<>();
        // Copied so that computeIfAbsent below can add keys to the event maps without changing the
        // set being iterated, which would otherwise throw ConcurrentModificationException.
        Set<Integer> allServerId = new HashSet<>(globalTxEvents.keySet());
        allServerId.addAll(branchTxEvents.keySet());
        allServerId.forEach(serverId -> {
            List<GlobalTxEvent> globalTxEventList = globalTxEventsHolder.computeIfAbsent(serverId,
                    key -> new LinkedList<>());
            GlobalTxEvent globalTxEvent;
            // poll returns null once the queue is empty, ending the drain; events keep their queue
            // order in the holder.
            while ((globalTxEvent = globalTxEvents.computeIfAbsent(serverId,
                    key -> new LinkedList<>()).poll()) != null) {
                globalTxEventList.add(globalTxEvent);
            }
            List<BranchTxEvent> branchTxEventsList = branchTxEventsHolder.computeIfAbsent(serverId,
                    key -> new LinkedList<>());
            BranchTxEvent branchTxEvent;
            while ((branchTxEvent = branchTxEvents.computeIfAbsent(serverId,
                    key -> new LinkedList<>()).poll()) != null) {
                branchTxEventsList.add(branchTxEvent);
            }
            result.put(serverId, true);
        });
        return result;
    }
}

package com.huawei.fusionstage.middleware.dtm.common.module.dao;

import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.DbConfig;
import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.TxIdentifierEntity;
import com.huawei.fusionstage.middleware.dtm.common.event.BranchTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.GlobalTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.exception.IdentifyMissingException;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IDynamicModule;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 持久化接口，当前是Database的持久化方式
 *
 */
@IDynamicModule
public interface IDbStoreDao {
    /**
     * init all data sources
     * 初始化所有数据源
     *
     * @param dbConfigMap db configs by server id
     */
    void initAllDataSource(Map<Integer, DbConfig> dbConfigMap);

    /**
     * 初始化持久化
     *
     * @param serverId server id
     */
    void initDbStore(int serverId) throws SQLException;

    /**
     * dump tx events to db
     *
     * @param globalTxEvents global tx events waiting to dump
     * @param globalTxEventsHolder temp holder transient to avoid GC
     * @param branchTxEvents branch tx events waiting to dump
     * @param branchTxEventsHolder temp for branchTxEvents like globalTxEventsHolder
     * @param dumpInterval dump
     * @return dump result
     */
    Map<Integer, Boolean> dumpFinishedTxEvents(Map<Integer, Queue<GlobalTxEvent>> globalTxEvents,
                                            Map<Integer, List<GlobalTxEvent>> globalTxEventsHolder,
                                            Map<Integer, Queue<BranchTxEvent>> branchTxEvents,
                                            Map<Integer, List<BranchTxEvent>> branchTxEventsHolder,
                                            long dumpInterval);

    /**
     * find real value by identity
     * identity转真实值
     *
     * @param serverId server id
     * @param identity identity value
     * @return real value of the database
     */
    String fetchRealValueByIdentity(int serverId, int identity) throws IdentifyMissingException;

    /**
     * get existed identity by real value or insert and return generated identity
     * 根据真实值获取identity，如果不存在，则插入一条并返回identity
     *
     * @param serverId server id
     * @param value real value waiting being identified
     * @param type real value type
     * @return identity for the value
     * @throws IdentifyMissingException identity missing exception
     */
    int fetchIdentityByRealValue(int serverId, String value, int type) throws IdentifyMissingException;

    /**
     * batch insert real value to database
     * 批量插入identity真实值对象
     *
     * @param serverId db server id
     * @param entities identities
     */
    void batchAddIdentities(int serverId, List<TxIdentifierEntity> entities);

    /**
     * load all identities except client address
     * 加载所有的identities，不包括客户端地址
     *
     * @param serverId db server id
     * @return identities from db
     */
    List<TxIdentifierEntity> loadAllIdentitiesExcludeClientAddress(int serverId);
}

/*
 * MyBatis statements for transaction identifier rows, looked up by id or by value and type,
 * inserted singly or in batches, and deleted by id or against a list of client addresses.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.mapper;

import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.TxIdentifierEntity;
import com.huawei.fusionstage.middleware.dtm.db.store.dto.TxIdentifierHistoryStatsDto;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TxIdentifierMapper {
    List<TxIdentifierEntity> listExcludeType(@Param("type") int type);

    int insert(TxIdentifierEntity identifierEntity);

    /**
     * The Java parameter key is bound as value.
     */
    TxIdentifierEntity findByValueAndType(@Param("value") String key, @Param("type") int type);

    TxIdentifierEntity findById(@Param("id") int id);

    int deleteById(@Param("id") int id);

    /**
     * aliveClients is bound as clientAddresses, the name the statement reads, and is passed
     * together with updateTime.
     */
    int deleteExcludeClients(@Param("clientAddresses") List<String> aliveClients, @Param("updateTime") long updateTime);

    int batchInsert(@Param("entities") List<TxIdentifierEntity> txIdentifierEntities);

    /**
     * 统计事务数据表中的标识历史数据
     * @param statsPeriod 统计周期
     * @return 事务标识历史统计数据
     */
    List<TxIdentifierHistoryStatsDto> listIdentifiersHistoryStats(@Param("statsPeriod") String statsPeriod);
}

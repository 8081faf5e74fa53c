/*
 * MyBatis statements for global-transaction history rows. Every method takes the table name, so
 * one interface serves any table of this layout.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.mapper;

import com.huawei.fusionstage.middleware.dtm.db.store.entity.GlobalTxEventHistoryEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface GlobalTxEventHistoryMapper {
    GlobalTxEventHistoryEntity findByTableNameAndGlobalTxId(@Param("tableName") String tableName,
        @Param("globalTxId") long globalTxId);

    List<GlobalTxEventHistoryEntity> listByTableName(@Param("tableName") String tableName);

    List<GlobalTxEventHistoryEntity> listByTableNameAndIdInRang(Map<String, Object> queryParam);

    List<Long> listExistIds(@Param("tableName") String tableName, @Param("entities") List<Long> ids);

    int batchInsert(@Param("tableName") String tableName, @Param("entities") List<GlobalTxEventHistoryEntity> entities);
}

/*
 * MyBatis statements for branch-transaction history rows in a table named on each call, so one
 * interface serves many tables of the same layout.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.mapper;

import com.huawei.fusionstage.middleware.dtm.db.store.entity.BranchTxEventHistoryEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface BranchTxEventHistoryMapper {
    List<BranchTxEventHistoryEntity> listByTableNameAndGlobalTxId(@Param("tableName") String tableName,
        @Param("globalTxId") long globalTxId);

    /**
     * The ids are bound under the name entities, which is the name the statement must use.
     */
    List<Long> listExistIds(@Param("tableName") String tableName, @Param("entities") List<Long> ids);

    int batchInsert(@Param("tableName") String tableName,
        @Param("entities") List<BranchTxEventHistoryEntity> entities);
}

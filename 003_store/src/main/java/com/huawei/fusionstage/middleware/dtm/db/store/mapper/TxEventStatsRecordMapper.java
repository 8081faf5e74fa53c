/*
 * MyBatis statements that insert, upsert and expire transaction statistics record rows.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.mapper;

import com.huawei.fusionstage.middleware.dtm.db.store.entity.TxEventStatsRecordEntity;

import org.apache.ibatis.annotations.Param;

public interface TxEventStatsRecordMapper {
    int insert(TxEventStatsRecordEntity entity);

    int insertOrUpdate(TxEventStatsRecordEntity entity);

    /**
     * The Java parameter expireTime is bound as updateTime, the name the statement uses.
     */
    int deleteBeforeUpdateTime(@Param("updateTime") long expireTime);
}

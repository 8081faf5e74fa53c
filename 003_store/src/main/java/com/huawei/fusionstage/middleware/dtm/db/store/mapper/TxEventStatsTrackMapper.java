/*
 * MyBatis statements for transaction statistics track rows. They write rows singly or in batches,
 * delete or list them by update time, and aggregate rows within a start and end time window into
 * pattern, status, metric and top-list results.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.mapper;

import com.huawei.fusionstage.middleware.dtm.db.store.dto.PatternStatDto;
import com.huawei.fusionstage.middleware.dtm.db.store.dto.StatusStatDto;
import com.huawei.fusionstage.middleware.dtm.db.store.dto.TxFavoriteMetricDto;
import com.huawei.fusionstage.middleware.dtm.db.store.dto.TxHistoryMetricDto;
import com.huawei.fusionstage.middleware.dtm.db.store.dto.TxHistoryTopDto;
import com.huawei.fusionstage.middleware.dtm.db.store.entity.TxEventStatsTrackEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TxEventStatsTrackMapper {
    int insert(TxEventStatsTrackEntity entity);

    /**
     * 批量插入记录
     * @param statsTracks 待插入的记录
     * @return 实际插入的记录数
     */
    int batchInsert(@Param("entities") List<TxEventStatsTrackEntity> statsTracks);

    /**
     * The Java parameter expireTime is bound under the name updateTime.
     */
    int deleteBeforeUpdateTime(@Param("updateTime") long expireTime);

    List<TxEventStatsTrackEntity> listByUpdateTime(@Param("updateTime") long updateTime);

    PatternStatDto computePatternStatDto(@Param("startTime") long startTime, @Param("endTime") long endTime);

    StatusStatDto computeStatusStatDto(@Param("startTime") long startTime, @Param("endTime") long endTime);

    /**
     * Limited to one identifierId, whereas listFavoritesMetrics below takes a list of favoriteIds;
     * both pass interval to the statement along with the window bounds.
     */
    List<TxHistoryMetricDto> listHistoriesMetrics(@Param("startTime") long startTime,
        @Param("endTime") long endTime, @Param("interval") long interval,
        @Param("identifierId") int identifierId);

    List<TxFavoriteMetricDto> listFavoritesMetrics(@Param("startTime") long startTime,
        @Param("endTime") long endTime, @Param("interval") long interval,
        @Param("favoriteIds") List<Integer> favoriteIds);

    /**
     * Takes only the window bounds, with no interval or identifier filter.
     */
    List<TxHistoryTopDto> listHistoriesTop(@Param("startTime") long startTime,
        @Param("endTime") long endTime);
}

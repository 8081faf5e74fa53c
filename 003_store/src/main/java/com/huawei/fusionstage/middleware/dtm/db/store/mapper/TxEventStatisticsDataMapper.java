/*
 * Keeps timestamped statistics records in tx_event_statistics_data: rows are appended, read back
 * newest first, and purged by age.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.mapper;

import com.huawei.fusionstage.middleware.dtm.db.store.entity.TxEventStatisticsDataEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * listByUpdateTime returns only rows strictly newer than the given time, newest first and at most
 * 100, so older matches beyond that cap are left out.
 */
@Mapper
public interface TxEventStatisticsDataMapper {
    /** 查询大于传入时间的数据 */
    @Select("SELECT * FROM tx_event_statistics_data "
        + "WHERE UPDATE_TIME > #{updateTime} "
        + "ORDER BY UPDATE_TIME DESC LIMIT 100")
    List<TxEventStatisticsDataEntity> listByUpdateTime(@Param("updateTime") final long updateTime);

    @Update("INSERT INTO tx_event_statistics_data (TYPE_NAME_KEY, REAL_VALUE, UPDATE_TIME) "
        + "VALUES (#{entity.typeNameKey}, #{entity.realValue}, #{entity.updateTime})")
    int insert(@Param("entity") final TxEventStatisticsDataEntity entity);

    /**
     * Rows stamped exactly at the cutoff are kept, and the number of deleted rows is returned.
     */
    @Update("DELETE FROM tx_event_statistics_data WHERE update_time < #{updateTime}")
    int deleteBeforeUpdateTime(@Param("updateTime") final long updateTime);
}

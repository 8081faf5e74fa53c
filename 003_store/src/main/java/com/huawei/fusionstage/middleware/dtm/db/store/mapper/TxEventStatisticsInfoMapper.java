/*
 * Maintains one running statistic per TYPE_NAME_KEY in tx_event_statistics_info, with REAL_VALUE
 * stored as text. accumulation and update only change an existing row and refresh its UPDATE_TIME,
 * so a key needs insert before either of them has any effect.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.mapper;

import com.huawei.fusionstage.middleware.dtm.db.store.entity.TxEventStatisticsInfoEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

/**
 * MyBatis picks the statement whose databaseId matches the configured database, and uses the
 * unlabeled UNSIGNED cast for any other database. Each statement casts the stored text and the
 * given text to numbers and adds them: for example, stored "5" plus "3" gives 8. A key with no row
 * updates zero rows.
 */
@Mapper
public interface TxEventStatisticsInfoMapper {
    /** 将传入值累加到已有统计值上,按数据库类型选择语句 */
    @Update.List({@Update("UPDATE tx_event_statistics_info "
        + "SET REAL_VALUE = CAST(REAL_VALUE AS UNSIGNED) + CAST(#{entity.realValue} AS UNSIGNED), "
        + "UPDATE_TIME = #{entity.updateTime} WHERE TYPE_NAME_KEY = #{entity.typeNameKey}"),
        @Update(value = "UPDATE tx_event_statistics_info "
            + "SET REAL_VALUE = CAST(REAL_VALUE AS INTEGER) + CAST(#{entity.realValue} AS INTEGER), "
            + "UPDATE_TIME = #{entity.updateTime} WHERE TYPE_NAME_KEY = #{entity.typeNameKey}",
            databaseId = "h2"),
        @Update(value = "UPDATE tx_event_statistics_info "
            + "SET REAL_VALUE = CAST(REAL_VALUE AS INTEGER) + CAST(#{entity.realValue} AS INTEGER), "
            + "UPDATE_TIME = #{entity.updateTime} WHERE TYPE_NAME_KEY = #{entity.typeNameKey}",
            databaseId = "postgresql")
    })
    int accumulation(@Param("entity") final TxEventStatisticsInfoEntity entity);

    @Update("INSERT INTO tx_event_statistics_info (TYPE_NAME_KEY, REAL_VALUE, UPDATE_TIME) "
        + "VALUES (#{entity.typeNameKey}, #{entity.realValue}, #{entity.updateTime})")
    int insert(@Param("entity") final TxEventStatisticsInfoEntity entity);

    @Update("UPDATE tx_event_statistics_info "
        + "SET REAL_VALUE = #{entity.realValue}, "
        + "UPDATE_TIME = #{entity.updateTime} WHERE TYPE_NAME_KEY = #{entity.typeNameKey}")
    int update(@Param("entity") final TxEventStatisticsInfoEntity entity);
}

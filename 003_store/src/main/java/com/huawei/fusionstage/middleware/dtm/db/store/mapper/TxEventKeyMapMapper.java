/*
 * Reads and writes tx_event_key_map, which pairs an integer id with a string value under an
 * integer type code. Each query maps rows through the IdentityValueEntityMap result map, and each
 * write returns the affected row count. Rows can be found by id or by value plus type, and
 * inserted one at a time with or without an explicit id, or several in one batch.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.mapper;

import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.IdentityValueEntity;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.Select;

/**
 * findByValueAndType expects at most one match: MyBatis throws if several rows match and returns
 * null if none do. listExcludeType also drops rows whose key_type is NULL, since <> never matches
 * NULL. batchCreate joins every entity into one multi-row VALUES list, so the list must hold at
 * least one entity.
 */
@Mapper
public interface TxEventKeyMapMapper {
    /** 查询type以外的标志信息列表 */
    @Select("SELECT * FROM tx_event_key_map WHERE key_type <> #{type}")
    @ResultMap("IdentityValueEntityMap")
    List<IdentityValueEntity> listExcludeType(@Param("type") int type);

    /** 根据Id做标志信息查询 */
    @Select("SELECT * FROM tx_event_key_map WHERE id_key = #{id}")
    @ResultMap("IdentityValueEntityMap")
    IdentityValueEntity findById(@Param("id") final int id);

    /** 根据type和value做标志信息查询 */
    @Select("SELECT * FROM tx_event_key_map WHERE real_value = #{value} and key_type = #{type}")
    @ResultMap("IdentityValueEntityMap")
    IdentityValueEntity findByValueAndType(@Param("value") final String value, @Param("type") final int type);

    /** 插入标志信息 */
    @Insert("INSERT INTO tx_event_key_map (id_key,real_value,key_type) VALUES (#{id},#{value},#{type})")
    int create(final IdentityValueEntity entity);

    /** 插入标志信息,不带数据id */
    @Insert("INSERT INTO tx_event_key_map (real_value,key_type) VALUES (#{value},#{type})")
    int createWithoutId(@Param("value") final String value, @Param("type") final int type);

    /** 删除标志信息 */
    @Delete("DELETE FROM tx_event_key_map WHERE id_key = #{id}")
    int deleteById(@Param("id") final int id);

    /** 批量插入标志信息 */
    @Insert({"<script>", "INSERT INTO tx_event_key_map (id_key,real_value,key_type) VALUES ",
        "<foreach collection='identityValueEntities' item='item' index='index' separator=','>",
        "(#{item.id}, #{item.value}, #{item.type})", "</foreach>", "</script>"})
    int batchCreate(@Param("identityValueEntities") final List<IdentityValueEntity> identityValueEntities);

}

package com.huawei.fusionstage.middleware.dtm.db.store.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Table and index names are SQL identifiers, and JDBC cannot bind identifiers as parameters, so
 * these statements take them as text. The single-value finders return null when nothing matches.
 * The list queries return an empty list, never null. A database failure, including in checkHealth,
 * reaches the caller as an exception.
 */
@Mapper
public interface SystemDbMapper {
    /**
     * 创建全局事务唯一标识表
     */
    void createTxIdentifierTable();

    /**
     * 创建全局事务统计跟踪表
     */
    void createTxEventStatsTrackTable();

    /**
     * 创建全局事务统计记录表
     */
    void createTxEventStatsRecordTable();

    /**
     * 创建全局事务历史表
     */
    void createGlobalTxEventHistoryTable(@Param("tableName") String tableName);

    /**
     * 创建分支事务历史表
     */
    void createBranchTxEventHistoryTable(@Param("tableName") String tableName);

    /**
     * 删除表
     * @param tableName 待删除的表名
     */
    void deleteTable(@Param("tableName") String tableName);

    /**
     * 创建表的索引
     * @param tableName 表名
     * @param indexName 索引名
     * @param indexKey 索引字段
     */
    void createIndex(@Param("tableName") String tableName, @Param("indexName") String indexName, @Param("indexKey") String indexKey);

    /**
     * 查找表的索引
     * @param tableName 表名
     * @param indexName 索引名称
     * @return 匹配到的索引名
     */
    String findIndex(@Param("tableName") String tableName, @Param("indexName") String indexName);

    /**
     * 删除索引
     * @param tableName 表名
     * @param indexName 索引名
     */
    void deleteIndex(@Param("tableName") String tableName, @Param("indexName") String indexName);

    /**
     * 检查数据库
     * @return 返回值无实际意义
     */
    int checkHealth();

    /**
     * 查找表名
     * @param tableName 待查找的表名
     * @return 对应的表名
     */
    String findTableName(@Param("tableName") String tableName);

    /**
     * 模糊查询表名
     * @param tableLikeName 表名相似名称
     * @return 对应的相似表名
     */
    List<String> listTableNameLike(@Param("tableLikeName") String tableLikeName);

    /**
     * 查找过期表名
     * @param tableLikeName 同类表名相似名称
     * @param tableMinName 最小表表名
     * @return 过期表名
     */
    List<String> listExpiredTableName(@Param("tableLikeName") String tableLikeName,
        @Param("tableMinName") String tableMinName);
}

/*
 * Maps lock data strings to Long values for one database identified by its connection URL.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.lock.model;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DBLock {

    // 数据库连接string
    private String dbUrl;

    // 数据库锁集合
    private Map<String, Long> lockDatas = new HashMap<>();

    /**
     * Starts with an empty lock map.
     */
    public DBLock(String dbUrl) {
        this.dbUrl = dbUrl;
    }
}

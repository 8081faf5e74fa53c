/*
 * Holds the table lock groups for one database, identified by its connection URL, as a list of
 * TableLocksDto.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.lock.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class DbLocksDto {
    // 数据库连接Url
    private String dbUrl;

    // 一个数据库表集合
    private List<TableLocksDto> allTableLocks = new ArrayList<>();

    public DbLocksDto(String dbUrl) {
        this.dbUrl = dbUrl;
    }

    public DbLocksDto(String dbUrl, List<TableLocksDto> allTableLocks) {
        this.dbUrl = dbUrl;
        // Keeps the caller's list itself, not a copy; passing null replaces the empty default.
        this.allTableLocks = allTableLocks;
    }
}

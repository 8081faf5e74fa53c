/*
 * Lombok generates accessors, equals, hashCode, toString and both constructors for the three
 * fields.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 标志信息：数据id、真实值与类型
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class IdentityValueEntity {
    private int id;

    private String value;

    private int type;
}

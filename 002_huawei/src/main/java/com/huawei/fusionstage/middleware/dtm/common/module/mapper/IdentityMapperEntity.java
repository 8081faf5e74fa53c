/*
 * Maps an integer identity to a string value under an integer type; Lombok supplies accessors and
 * constructor.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.mapper;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class IdentityMapperEntity {
    private int identity;

    private String realValue;

    private int type;
}

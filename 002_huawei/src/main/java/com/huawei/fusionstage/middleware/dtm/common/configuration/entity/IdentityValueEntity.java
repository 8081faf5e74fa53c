package com.huawei.fusionstage.middleware.dtm.common.configuration.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 标识与真实值的映射，对应表tx_event_key_map的一行(id_key, real_value, key_type)
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class IdentityValueEntity {
    private int id;

    private String value;

    private int type;
}

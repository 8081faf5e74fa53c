/*
 * Abstract base holding a server group, client key and numeric type; the group is read from the
 * configuration singleton each time an instance is constructed.
 */
package com.huawei.fusionstage.middleware.dtm.common.protocol.message.sc;

import com.huawei.fusionstage.middleware.dtm.common.configuration.DTMServerConfiguration;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString for the three fields.
 */
@Data
public abstract class BaseScUpdateMessage {

    /**
     * 服务器自己所属的组号{@link com.huawei.fusionstage.middleware.dtm.common.configuration.DTMServerConfiguration#getServerGroup()}
     */
    private int serverGroup = DTMServerConfiguration.getSingleInstance().getServerGroup();

    /**
     * 客户端标识
     */
    private String clientKey;

    /**
     * 消息类型
     */
    private int type;
}

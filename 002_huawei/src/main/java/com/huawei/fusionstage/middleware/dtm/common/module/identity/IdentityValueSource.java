package com.huawei.fusionstage.middleware.dtm.common.module.identity;

import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.TxIdentifierEntity;
import com.huawei.fusionstage.middleware.dtm.common.exception.IdentifyMissingException;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IDynamicModule;

import java.util.List;

/**
 * 标识符加工
 *
 */
@IDynamicModule
public interface IdentityValueSource {
    /**
     * list identities except client address
     *
     * @param serverId server id
     * @return all identities except client address
     */
    List<TxIdentifierEntity> listIdentitiesExcludeClientAddress(int serverId);

    /**
     * get or create identity id by value
     *
     * @param serverId server id
     * @param value value
     * @param type type
     * @return identity id of the value
     * @throws IdentifyMissingException identity missing exception
     */
    int getOrCreateIdByValue(int serverId, String value, int type) throws IdentifyMissingException;

    /**
     * get text value by identity id
     *
     * @param serverId server id
     * @param identity identity id
     * @return text value by identity id
     */
    String getValueById(int serverId, int identity) throws IdentifyMissingException;
}

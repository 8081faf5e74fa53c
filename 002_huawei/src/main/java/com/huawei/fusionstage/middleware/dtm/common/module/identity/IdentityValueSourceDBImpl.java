/*
 * Adapts the identity source to the store DAO: each method fetches the IDbStoreDao singleton from
 * DynamicModuleLoaderUtil on every call and forwards its arguments unchanged, so results and
 * IdentifyMissingException come straight from whichever DAO implementation the loader supplies.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.identity;

import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.TxIdentifierEntity;
import com.huawei.fusionstage.middleware.dtm.common.exception.IdentifyMissingException;
import com.huawei.fusionstage.middleware.dtm.common.module.DynamicModuleLoaderUtil;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModulePriority;
import com.huawei.fusionstage.middleware.dtm.common.module.dao.IDbStoreDao;

import java.util.List;

/**
 * identity source from database implement
 *
 */
@IModulePriority(priority = 1000)
@Deprecated
public class IdentityValueSourceDBImpl implements IdentityValueSource {
    @Override
    public List<TxIdentifierEntity> listIdentitiesExcludeClientAddress(int serverId) {
        return DynamicModuleLoaderUtil.getDynamicModuleSingleton(IDbStoreDao.class).loadAllIdentitiesExcludeClientAddress(serverId);
    }

    @Override
    public int getOrCreateIdByValue(int serverId, String value, int type) throws IdentifyMissingException {
        // Maps onto fetchIdentityByRealValue, which per its contract returns an existing identity
        // or inserts the value and returns the new one.
        return DynamicModuleLoaderUtil.getDynamicModuleSingleton(IDbStoreDao.class).fetchIdentityByRealValue(serverId, value, type);
    }

    @Override
    public String getValueById(int serverId, int identity) throws IdentifyMissingException {
        return DynamicModuleLoaderUtil.getDynamicModuleSingleton(IDbStoreDao.class).fetchRealValueByIdentity(serverId, identity);
    }
}

/*
 * Answers every identity request with a constant and stores nothing: the identity list is empty,
 * any value maps to identity 0, and any identity maps to an empty string, so distinct values are
 * not told apart.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.identity;

import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.TxIdentifierEntity;
import com.huawei.fusionstage.middleware.dtm.common.exception.IdentifyMissingException;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModulePriority;

import java.util.ArrayList;
import java.util.List;

/**
 * identity 默认实现类
 *
 */
@IModulePriority(priority = Integer.MAX_VALUE)
public class IdentityValueSourceDefaultImpl implements IdentityValueSource {
    @Override
    public List<TxIdentifierEntity> listIdentitiesExcludeClientAddress(int serverId) {
        return new ArrayList<>();
    }

    @Override
    public int getOrCreateIdByValue(int serverId, String value, int type) throws IdentifyMissingException {
        return 0;
    }

    @Override
    public String getValueById(int serverId, int identity) {
        // No IdentifyMissingException is declared, so even unknown identities give an empty
        // string.
        return "";
    }
}

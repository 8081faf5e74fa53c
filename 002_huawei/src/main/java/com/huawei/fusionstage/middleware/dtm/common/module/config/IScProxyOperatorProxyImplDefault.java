/*
 * Implements IScProxyOperator with methods that read none of their arguments and keep no state, so
 * calls in any order, with null or with any addresses, return at once: no initScProxy overload
 * connects anywhere, status reports and general commands are dropped, and no ConfigException is
 * thrown.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.config;

import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.GeneralCommand;
import com.huawei.fusionstage.middleware.dtm.common.exception.ConfigException;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModulePriority;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.sc.ScStateEnum;
import com.huawei.fusionstage.middleware.dtm.common.proxy.IClientProxy;

import java.util.List;

/**
 * ScProxy管理，复杂的配置管理的默认实现
 *
 */
@IModulePriority(priority = Integer.MAX_VALUE)
public class IScProxyOperatorProxyImplDefault implements IScProxyOperator {
    @Override
    public void initScProxy(IClientProxy iClientProxy) throws ConfigException {

    }

    @Override
    public void initScProxy(IClientProxy iClientProxy, String address) throws ConfigException {

    }

    @Override
    public void initScProxy(IClientProxy iClientProxy, List<String> addressList) throws ConfigException {

    }

    @Override
    public void reportServerStatus(ScStateEnum scState) throws ConfigException {

    }

    @Override
    public void sendGeneralCommand(GeneralCommand command) throws ConfigException {

    }

    @Override
    public String getOrderDtmAppName(String projectId) throws ConfigException {
        // The same empty string, never null, comes back for every project id, null included.
        return "";
    }
}

package com.huawei.fusionstage.middleware.dtm.common.module.config;

import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.GeneralCommand;
import com.huawei.fusionstage.middleware.dtm.common.exception.ConfigException;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IDynamicModule;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.sc.ScStateEnum;
import com.huawei.fusionstage.middleware.dtm.common.proxy.IClientProxy;

import java.util.List;

/**
 * ScProxy管理，复杂的配置管理的实现
 *
 */
@IDynamicModule
public interface IScProxyOperator {
    /**
     * init proxy base
     * 初始化scProxyBase
     *
     * @param iClientProxy remote client IClientProxy 远程配置中心控制器
     * @throws ConfigException 初始化失败异常
     */
    void initScProxy(IClientProxy iClientProxy) throws ConfigException;

    /**
     * init proxy base
     * 初始化scProxyBase
     *
     * @param iClientProxy remote client IClientProxy 远程配置中心控制器
     * @param address configuration center address 配置中心地址
     * @throws ConfigException 初始化失败异常
     */
    void initScProxy(IClientProxy iClientProxy, String address) throws ConfigException;

    /**
     * init proxy base
     * 初始化scProxyBase
     *
     * @param iClientProxy remote client IClientProxy 远程配置中心控制器
     * @param addressList configuration center addresses 配置中心多地址
     * @throws ConfigException 初始化失败异常
     */
    void initScProxy(IClientProxy iClientProxy, List<String> addressList) throws ConfigException;

    /**
     * report server status to sc
     *
     * @param scState server status
     * @throws ConfigException exception
     */
    void reportServerStatus(ScStateEnum scState) throws ConfigException;

    /**
     * send general command to sc
     *
     * @param command general command
     * @throws ConfigException exception
     */
    void sendGeneralCommand(GeneralCommand command) throws ConfigException;

    /**
     * get order dtm deployment id
     * 获取订购dtm的编号
     *
     * @param projectId project id
     * @return deployment id
     * @throws ConfigException exception
     */
    String getOrderDtmAppName(String projectId) throws ConfigException;
}

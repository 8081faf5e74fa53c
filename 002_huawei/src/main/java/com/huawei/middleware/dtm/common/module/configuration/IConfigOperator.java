/*
 * Declares how a DTM role loads and watches its configuration, marks the server available or
 * unavailable, maps a project id to a DTM application name and reports connection state. init is
 * the call that loads the initial settings.
 */
package com.huawei.middleware.dtm.common.module.configuration;

import com.huawei.middleware.dtm.common.exception.ConfigException;

public interface IConfigOperator {

    /**
     * 加载配置
     */
    void loadConfig() throws ConfigException;

    /**
     * 将服务端置为可用
     */
    void setServerAvailable() throws ConfigException;

    /**
     * 将服务端置为不可用
     */
    void setServerUnavailable() throws ConfigException;

    /**
     * 监听配置变化，变化后做相应处理
     */
    void watchConfigChange() throws ConfigException;

    /**
     * 获取projectId对应的DTM应用名
     */
    String getOrderDtmAppName(String projectId) throws ConfigException;

    /**
     * 查看是否已连接
     *
     * @return 已连接返回true
     */
    boolean isConnected();

    /**
     * 加载需要的初始化配置
     */
    void init() throws Throwable;
}

/*
 * Declares a factory that returns the IConfigOperator for a role, plus the jar and class names of
 * a default implementation and of the file-only IConfigOperatorProxyImpl.
 */
package com.huawei.middleware.dtm.common.module.configuration;

public interface IConfigOperatorProxy {
    String DTM_CONFIG_JAR_NAME = "dtm-config";
    String DTM_CONFIG_CLS_NAME_DEFAULT = "com.huawei.middleware.dtm.config.etcd.api.EtcdConfigOperatorProxy";
    String DTM_CONFIG_CLS_NAME_API_DEFAULT = "com.huawei.middleware.dtm.common.module.configuration" +
            ".IConfigOperatorProxyImpl";

    /**
     * 获取IConfigOperator
     *
     * @param role 客户端还是服务端
     * @return IConfigOperator接口实现类
     */
    IConfigOperator get(String role) throws Throwable;
}

package com.huawei.fusionstage.middleware.dtm.common.proxy;

import com.google.protobuf.InvalidProtocolBufferException;
import com.huawei.fusionstage.middleware.dtm.common.delay.base.AsyncCallbackJob;
import com.huawei.fusionstage.middleware.dtm.common.exception.ConfigException;
import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.exception.RPCException;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.MessageWrapper;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.response.Response;

import java.util.List;

/**
 * The client side of a connection. Every method with a default body is a no-op, so an
 * implementation overrides only what its transport supports. The list overload of
 * startRegisterConnectorRunner registers nothing unless it is overridden.
 */
public interface IClientProxy<T> extends IBaseProxy<T> {
    /**
     * 设置远程地址
     *
     * @param remoteHost 新地址
     */
    void setRemoteHost(String remoteHost);

    /**
     * 关闭到服务端的连接
     */
    default void shutdownClientConnect() {
    }

    /**
     * 获取远程连接地址
     *
     * @return 远程连接地址
     */
    String getRemoteAddress();

    /**
     * 缓存更新
     *
     * @param ctx 通道对象
     * @param payload 内容
     */
    default void refreshAllData(T ctx, String payload) throws ConfigException {
    }

    /**
     * 向服务端发送心跳包
     *
     * @param ctx 通道对象
     */
    void sendHeartBeat(T ctx);

    /**
     * 执行服务端命令
     *
     * @param serverCmd 命令内容
     * @return 执行结果
     */
    default String executeCommand(String serverCmd) {
        // Returns an empty string rather than null, so callers get a non-null result unless an
        // implementation overrides this method.
        return "";
    }

    /**
     * 构建注册的内容
     *
     * @return 注册的包的payload内容
     * @throws PropertiesInvalidException 配置非法异常
     */
    byte[] buildRegisterData() throws PropertiesInvalidException;

    /**
     * 注册到服务端
     *
     * @param registerParam 注册参数
     * @return 注册连接通道
     */
    T registerToServer(String registerParam);

    /**
     * 启动注册任务
     *
     * @param registerParam 注册的地址
     * @throws PropertiesInvalidException 配置非法异常
     */
    void startRegisterConnectorRunner(String registerParam) throws PropertiesInvalidException;

    /**
     * 启动注册任务
     *
     * @param serverConnectList 远程地址列表
     * @throws PropertiesInvalidException 配置非法异常
     */
    default void startRegisterConnectorRunner(List<String> serverConnectList)
        throws PropertiesInvalidException {
    }

    /**
     * 是否已连接
     *
     * @return true 已连接；false 未连接
     */
    boolean isConnected();

    /**
     * 发送消息到服务端
     *
     * @param request 请求
     */
    void sendMessageToServer(MessageWrapper request);

    /**
     * 发送消息到服务端，异步带回调
     *
     * @param request 请求
     * @param asyncCallbackJob 回调函数
     */
    default void sendMessageToServer(MessageWrapper request, AsyncCallbackJob asyncCallbackJob) {
    }

    /**
     * 同步发送消息到服务端
     *
     * @param request 请求
     * @return 消息
     */
    Response syncSendMessageToServer(MessageWrapper request)
        throws RPCException, InvalidProtocolBufferException;

    /**
     * 加载缓存配置
     */
    default void loadCacheConfig() throws ConfigException {
    }
}

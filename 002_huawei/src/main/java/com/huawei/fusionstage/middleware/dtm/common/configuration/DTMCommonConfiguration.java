/*
 * Singleton holding the RPC timeouts shared by client and server, each kept in both milliseconds
 * and nanoseconds, with the setters below updating each pair together. The ns fields are declared
 * after their ms fields because field initializers run in textual order. That is why rpcTimeoutNs
 * starts at the nanosecond form of the default rather than of zero.
 */
package com.huawei.fusionstage.middleware.dtm.common.configuration;

import com.huawei.fusionstage.middleware.dtm.common.Constants;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.concurrent.TimeUnit;

/**
 * DTM客户端、服务端公共配置
 */
@EqualsAndHashCode
@ToString
@Data
public class DTMCommonConfiguration {
    /**
     * String类型数据最大长度
     */
    public static final int MAX_STRING_DATA_LENGTH = 1024;

    /**
     * rpc超时的时间，默认10000ms
     */
    private volatile long rpcTimeout = Constants.RPC_TIMEOUT_DEFAULT;

    /**
     * client rpc超时时间，默认为15秒
     */
    private volatile long clientRpcTimeout = 15000L;

    /**
     * rpc超时的时间（ns），默认10000ms
     */
    private volatile long rpcTimeoutNs = TimeUnit.MILLISECONDS.toNanos(rpcTimeout);

    /**
     * clientRpc超时的时间（ns），默认15000ms
     */
    private volatile long clientRpcTimeoutNs = TimeUnit.MILLISECONDS.toNanos(clientRpcTimeout);

    private DTMCommonConfiguration() {
    }

    /**
     * @return DTMCommonConfiguration单例对象
     */
    public static DTMCommonConfiguration getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 设定rpc调用超时时间
     *
     * @param timeout 超时时间
     */
    public void setRpcTimeout(long timeout) {
        rpcTimeout = timeout;
        // TimeUnit multiplies by one million, so 10000 ms gives 10,000,000,000 ns. Values too
        // large saturate at Long.MAX_VALUE, and a negative input stays negative.
        rpcTimeoutNs = TimeUnit.MILLISECONDS.toNanos(rpcTimeout);
    }

    /**
     * 设定client rpc调用超时时间
     *
     * @param timeout 超时时间
     */
    public void setClientRpcTimeout(long timeout) {
        clientRpcTimeout = timeout;
        // Same conversion as setRpcTimeout, so 15000 ms gives 15,000,000,000 ns.
        clientRpcTimeoutNs = TimeUnit.MILLISECONDS.toNanos(clientRpcTimeout);
    }

    private static class SingletonHolder {
        private static final DTMCommonConfiguration INSTANCE = new DTMCommonConfiguration();
    }
}

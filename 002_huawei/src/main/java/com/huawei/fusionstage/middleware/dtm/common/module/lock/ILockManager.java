/*
 * Declares the lock service contract: initial setup, reaching lock client proxies by index or by
 * database URL, tracking a leader proxy, and asynchronous acquire, query and release calls keyed
 * by a global transaction id, whose outcome reaches an AsyncCallbackJob instead of a return value.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.lock;

import com.huawei.fusionstage.middleware.dtm.common.delay.base.AsyncCallbackJob;
import com.huawei.fusionstage.middleware.dtm.common.exception.ConfigException;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IDynamicModule;
import com.huawei.fusionstage.middleware.dtm.common.proxy.IClientProxy;

/**
 * 锁管理器
 *
 */
@IDynamicModule
public interface ILockManager {

    void initLockManagement() throws ConfigException;

    int getAllLockClientProxiesSize();

    IClientProxy getLockClientProxyByIndex(int index);

    IClientProxy chooseLockClientProxy(String dbUrl);

    void notifyLeader(IClientProxy leader);

    boolean hasLeader();

    /**
     * Acquire, query and release share one parameter list, so the same lock request can be passed
     * to any of them.
     */
    void acquireLockAsync(IClientProxy clientProxy, long globalTxId, String dbUrl, String lockData, int timeOut, AsyncCallbackJob job);

    void queryLockAsync(IClientProxy clientProxy, long globalTxId, String dbUrl, String lockData, int timeOut, AsyncCallbackJob job);

    void releaseLockAsync(IClientProxy clientProxy, long globalTxId, String dbUrl, String lockData, int timeOut, AsyncCallbackJob job);

    void releaseMultiLocksAsync(IClientProxy clientProxy, long globalTxId, AsyncCallbackJob job);
}

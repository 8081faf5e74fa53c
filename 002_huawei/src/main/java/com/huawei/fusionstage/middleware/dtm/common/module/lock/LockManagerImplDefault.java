/*
 * Supplies a lock manager that does nothing: every query answers zero, null or false, and every
 * call that would change state or start asynchronous work returns at once. It carries the largest
 * possible module priority value, Integer.MAX_VALUE.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.lock;

import com.huawei.fusionstage.middleware.dtm.common.delay.base.AsyncCallbackJob;
import com.huawei.fusionstage.middleware.dtm.common.exception.ConfigException;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModulePriority;
import com.huawei.fusionstage.middleware.dtm.common.proxy.IClientProxy;

@IModulePriority(priority = Integer.MAX_VALUE)
public class LockManagerImplDefault implements ILockManager {
    @Override
    public void initLockManagement() throws ConfigException {

    }

    @Override
    public int getAllLockClientProxiesSize() {
        // Reports no proxies, so no index is in range for getLockClientProxyByIndex.
        return 0;
    }

    @Override
    public IClientProxy getLockClientProxyByIndex(int index) {
        return null;
    }

    @Override
    public IClientProxy chooseLockClientProxy(String dbUrl) {
        return null;
    }

    /**
     * Stays false even after notifyLeader, since that method stores nothing.
     */
    @Override
    public boolean hasLeader() {
        return false;
    }

    @Override
    public void notifyLeader(IClientProxy clientProxy) {

    }

    /**
     * Returns without touching the job, so a caller waiting on its callback gets no result from
     * this class.
     */
    @Override
    public void acquireLockAsync(IClientProxy iClientProxy, long globalTxId, String dbUrl, String lockData,
        int timeOut, AsyncCallbackJob asyncCallbackJob) {

    }

    @Override
    public void queryLockAsync(IClientProxy iClientProxy, long globalTxId, String dbUrl, String lockData,
        int timeOut, AsyncCallbackJob asyncCallbackJob) {

    }

    @Override
    public void releaseLockAsync(IClientProxy iClientProxy, long globalTxId, String dbUrl, String lockData,
        int timeOut, AsyncCallbackJob asyncCallbackJob) {

    }

    @Override
    public void releaseMultiLocksAsync(IClientProxy iClientProxy, long globalTxId, AsyncCallbackJob asyncCallbackJob) {

    }
}

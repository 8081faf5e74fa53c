package com.huawei.middleware.dtm.common.module.rm;

import com.huawei.middleware.dtm.common.exception.TransactionException;

/**
 * 空实现
 *
 */
public class ResourceManagerImpl implements IResourceManager {

    /**
     * Branch commit.
     *
     * @param globalTxID the global transaction id
     * @param branchId the branch transaction id
     * @param resourceId the resource id
     * @param applicationData the application data
     * @return always false
     * @throws TransactionException the transaction exception
     */
    @Override
    public boolean branchCommit(long globalTxID, long branchId, String resourceId, String applicationData)
        throws TransactionException {
        // This reports every commit as failed, without doing any work or throwing. Callers reading
        // false as failure see every branch commit fail.
        return false;
    }

    /**
     * Branch rollback.
     *
     * @param globalTxID the global transaction id
     * @param branchId the branch transaction id
     * @param resourceId the resource id
     * @param applicationData the application data
     * @return always false
     * @throws TransactionException the transaction exception
     */
    @Override
    public boolean branchRollback(long globalTxID, long branchId, String resourceId, String applicationData)
        throws TransactionException {
        // This likewise reports every rollback as failed. No TransactionException is ever thrown
        // from here.
        return false;
    }
}

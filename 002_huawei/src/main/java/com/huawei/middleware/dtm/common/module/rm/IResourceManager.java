package com.huawei.middleware.dtm.common.module.rm;

import com.huawei.middleware.dtm.common.exception.TransactionException;

/**
 * This is the contract for branch commit and rollback. The string constants are not checked by the
 * compiler. The API default names ResourceManagerImpl in this package, which returns false from
 * both methods.
 */
public interface IResourceManager {
    public static final String DTM_RM_JAR_NAME = "dtm-datasource";
    public static final String DTM_RM_CLS_NAME_DEFAULT = "com.huawei.middleware.dtm.datasource.DataSourceManager";
    public static final String DTM_RM_CLS_NAME_API_DEFAULT =
            "com.huawei.middleware.dtm.common.module.rm.ResourceManagerImpl";

    /**
     * Branch commit.
     *
     * @param globalTxID the global transaction id
     * @param branchId the branch transaction id
     * @param resourceId the resource id
     * @param applicationData the application data
     * @return true, if commit succeed
     * @throws TransactionException the transaction exception
     */
    boolean branchCommit(long globalTxID, long branchId, String resourceId, String applicationData)
            throws TransactionException;

    /**
     * Branch rollback.
     *
     * @param globalTxID the global transaction id
     * @param branchId the branch transaction id
     * @param resourceId the resource id
     * @param applicationData the application data
     * @return true, if rollback succeed
     * @throws TransactionException the transaction exception
     */
    boolean branchRollback(long globalTxID, long branchId, String resourceId, String applicationData)
            throws TransactionException;

}

/*
 * Picks the SQL dialect executor for a configured database type. "mysql" gets the shared MySQL
 * executor, and every other value gets the shared PostgreSQL executor.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.executor;

import com.huawei.fusionstage.middleware.dtm.db.store.executor.api.IDbExecutor;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.sql.MysqlDbExecutor;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.sql.PostgresDbExecutor;

public class DbExecutorFactory {
    private DbExecutorFactory() {
        super();
    }

    public static IDbExecutor getDbExecutor(String dbType) {
        // A null dbType makes this String switch throw NullPointerException. "postgres", "gauss"
        // and any unrecognised name all reach the default branch.
        switch (dbType) {
            case "mysql":
                return MysqlDbExecutor.getSingleInstance();
            case "postgres":
            case "gauss":
            default:
                return PostgresDbExecutor.getSingleInstance();
        }
    }
}

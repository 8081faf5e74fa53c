/*
 * A Hikari connection pool that also carries the dialect executor matching its database, so
 * holders of the pool can get matching SQL and connection wrappers.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.executor.base;

import com.huawei.fusionstage.middleware.dtm.db.store.executor.api.IDbExecutor;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

public class DtmDataSource extends HikariDataSource {
    private IDbExecutor dbExecutor;

    public DtmDataSource(IDbExecutor dbExecutor, HikariConfig hikariConfig) {
        super(hikariConfig);
        this.dbExecutor = dbExecutor;
    }

    public IDbExecutor getDbExecutor() {
        return dbExecutor;
    }
}

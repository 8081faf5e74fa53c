/*
 * Wraps one JDBC Connection so concrete subclasses can store data through SQL and switch to
 * another connection, while try-with-resources releases it. Subclasses share the protected
 * connection field, which close and getConnection also read.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.dao;

import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.util.StackTraceUtil;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.SQLException;

import org.slf4j.Logger;

public abstract class DbConnection implements AutoCloseable {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    protected Connection connection;

    public abstract long storeData(String sql, String forceVirtual) throws SQLException, IOException;

    public abstract void reInitConnection(Connection connection) throws SQLException;

    @Override
    public void close() {
        // A null connection makes close a no-op, and an already closed one is skipped. An
        // SQLException is only logged, so close never throws.
        if (null != connection) {
            try {
                if (!connection.isClosed()) {
                    connection.close();
                }
            } catch (SQLException e) {
                LOGGER.error(StackTraceUtil.traceStackMessage(e));
            }
        }
    }

    public DbConnection(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}

/*
 * Wraps a JDBC connection and writes bulk data through PostgreSQL COPY. The constructor and
 * reInitConnection unwrap the driver connection to build a CopyManager bound to it, so swapping
 * connections must go through reInitConnection. storeData streams a string as UTF-8 into the COPY
 * command passed as the template.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.executor.connection;

import com.huawei.fusionstage.middleware.dtm.common.module.dao.DbConnection;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;

import org.postgresql.PGConnection;
import org.postgresql.copy.CopyManager;
import org.postgresql.core.BaseConnection;

public class PostgresConnection extends DbConnection {
    private CopyManager copyManager;

    public PostgresConnection(Connection connection) throws SQLException {
        super(connection);
        copyManager = new CopyManager((BaseConnection) connection.unwrap(PGConnection.class));
    }

    public void reInitConnection(Connection connection) throws SQLException {
        this.connection = connection;
        this.copyManager = new CopyManager((BaseConnection) connection.unwrap(PGConnection.class));
    }

    @Override
    public long storeData(String storeTemplate, String data) throws SQLException, IOException {
        InputStream inputStream = new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
        // For a byte-array stream, available() is the full byte length, so the buffer size equals
        // the payload size. copyIn returns the number of rows copied.
        return copyManager.copyIn(storeTemplate, inputStream, inputStream.available());
    }
}

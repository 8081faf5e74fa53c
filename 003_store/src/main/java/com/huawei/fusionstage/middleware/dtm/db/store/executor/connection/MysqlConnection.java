package com.huawei.fusionstage.middleware.dtm.db.store.executor.connection;

import com.huawei.fusionstage.middleware.dtm.common.module.dao.DbConnection;
import com.huawei.fusionstage.middleware.dtm.common.util.StringUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class MysqlConnection extends DbConnection {
    /**
     * construct function
     *
     * @param connection connection
     * @throws SQLException SQLException
     */
    public MysqlConnection(Connection connection) throws SQLException {
        super(connection);
    }

    /**
     * reInitConnection method
     *
     * @param connection connection
     * @throws SQLException SQLException
     */
    public void reInitConnection(Connection connection) throws SQLException {
        this.connection = connection;
    }

    /**
     * store Data method
     *
     * @param storeTemplate storeTemplate
     * @param data data
     * @return long
     * @throws SQLException SQLException
     * @throws IOException IOException
     */
    @Override
    public long storeData(String storeTemplate, String data) throws SQLException, IOException {
        if (StringUtils.isBlank(data)) {
            return 0L;
        }
        try (Statement statement = connection.createStatement()) {
            return statement.executeLargeUpdate(storeTemplate + data);
        }
    }
}

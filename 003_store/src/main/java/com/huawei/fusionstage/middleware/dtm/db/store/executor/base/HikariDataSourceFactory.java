/*
 * MyBatis data source factory that builds a Hikari connection pool from the properties MyBatis
 * passes to setProperties. The keys match those that DtmDbOrm sets.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.executor.base;

import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.module.dao.StoreDaoConstants;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.lang.invoke.MethodHandles;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.ibatis.datasource.DataSourceFactory;
import org.slf4j.Logger;

/**
 * 基于Hikari连接池的mybatis数据源工厂
 */
public class HikariDataSourceFactory implements DataSourceFactory {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Null until setProperties runs, so getDataSource must come after it.
     */
    private Properties props;

    @Override
    public DataSource getDataSource() {
        HikariConfig config = new HikariConfig();
        config.setJdbcUrl(props.getProperty("url"));
        config.setUsername(props.getProperty("username"));
        config.setDriverClassName(props.getProperty("driver"));
        config.setPassword(props.getProperty("password"));
        // parseLong throws NumberFormatException if the key is missing or not numeric.
        config.setConnectionTimeout(Long.parseLong(props.getProperty("connectionTimeout")));
        // The pool size is derived from the shared constant; for example, a constant of 8 gives 8
        // * 2 + 10 = 26 connections.
        config.setMaximumPoolSize(StoreDaoConstants.DATASOURCE_POOL_SIZE * 2 + 10);
        // With auto-commit on, each statement commits unless the session manages the transaction
        // itself.
        config.setAutoCommit(true);
        config.addDataSourceProperty("ssl", props.getProperty("ssl"));
        config.addDataSourceProperty("socketTimeout", props.getProperty("socketTimeout"));

        LOGGER.info("hikari datasource/{} init", config.getJdbcUrl());
        return new HikariDataSource(config);
    }
    public void setProperties(Properties props) {
        this.props = props;
    }
}

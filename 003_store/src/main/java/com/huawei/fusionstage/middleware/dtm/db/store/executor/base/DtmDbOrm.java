/*
 * Holds a MyBatis SqlSessionFactory built from a Hikari configuration and runs database work
 * through it. The constructor loads mybatis/mybatis-config.xml and passes the connection settings
 * as properties under the same keys that HikariDataSourceFactory reads. daoExec opens a session
 * for one function, commits and closes it, so each call is its own unit of work.
 */
package com.huawei.fusionstage.middleware.dtm.db.store.executor.base;

import com.zaxxer.hikari.HikariConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.function.Function;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

public class DtmDbOrm implements Serializable {
    private static final long serialVersionUID = -6605840241004955620L;

    private SqlSessionFactory sqlSessionFactory;

    private String dbUrl;

    public DtmDbOrm(HikariConfig hikariConfig) {
        this.sqlSessionFactory = buildSqlSessionFactory(hikariConfig);
        this.dbUrl = hikariConfig.getJdbcUrl();
    }

    /**
     * The commit happens only after dbFunc returns; if dbFunc throws, no commit is made and
     * try-with-resources still closes the session.
     */
    public <T> T daoExec(Function<SqlSession, T> dbFunc) {
        try (SqlSession sqlSession = this.sqlSessionFactory.openSession()) {
            T result = dbFunc.apply(sqlSession);
            sqlSession.commit();
            return result;
        }
    }

    private SqlSessionFactory buildSqlSessionFactory(HikariConfig hikariConfig) {
        String resource = "mybatis/mybatis-config.xml";
        try (InputStream inputStream = Resources.getResourceAsStream(resource)) {
            Properties properties = new Properties();
            properties.setProperty("driver", hikariConfig.getDriverClassName());
            properties.setProperty("url", hikariConfig.getJdbcUrl());
            properties.setProperty("username", hikariConfig.getUsername());
            properties.setProperty("password", hikariConfig.getPassword());
            properties.setProperty("connectionTimeout", String.valueOf(hikariConfig.getConnectionTimeout()));
            // ssl is "on" whenever the key is present in the data source properties, whatever its
            // value, and "off" otherwise.
            properties.setProperty("ssl", hikariConfig.getDataSourceProperties().containsKey("ssl") ? "on" : "off");
            // The socket timeout is fixed at 30000 and is not read from the Hikari configuration.
            properties.setProperty("socketTimeout", "30000");
            return new SqlSessionFactoryBuilder().build(inputStream, properties);
        } catch (IOException ioException) {
            // Turns the checked IOException from loading the config resource into an unchecked
            // one, so the constructor declares no checked exception.
            throw new RuntimeException();
        }
    }

    public SqlSessionFactory getSqlSessionFactory() {
        return this.sqlSessionFactory;
    }

    public String getDbUrl() {
        return dbUrl;
    }
}

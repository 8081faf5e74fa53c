/*
 * Singleton registry of Hikari-backed DtmDbOrm pools. The pools are keyed by each config's
 * dbAddrIdentifier, and a separate map links each server id to its DbConfig. Servers whose configs
 * share an address identifier therefore share one pool and one HealthCheckRegistry. The
 * buildDataSources overloads and initAllDataSource register configs. getDataSource then returns
 * the pool, building it lazily if it is absent, and throws PropertiesInvalidException for a server
 * id that was never registered.
 */
package com.huawei.fusionstage.middleware.dtm.db.store;

import com.codahale.metrics.health.HealthCheckRegistry;
import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.DbConfig;
import com.huawei.fusionstage.middleware.dtm.common.exception.PropertiesInvalidException;
import com.huawei.fusionstage.middleware.dtm.common.module.DynamicModuleLoaderUtil;
import com.huawei.fusionstage.middleware.dtm.common.module.dao.StoreDaoConstants;
import com.huawei.fusionstage.middleware.dtm.common.module.security.ISecurity;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.base.DtmDbOrm;
import com.zaxxer.hikari.HikariConfig;

import java.lang.invoke.MethodHandles;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum DtmDbStorePool {
    INSTANCE;

    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Server id to the config registered for it. A later registration for the same id replaces the
     * earlier one.
     */
    private final Map<Integer, DbConfig> allDbConfigs = new ConcurrentHashMap<>();

    /**
     * Pools keyed by address identifier rather than by server id, so that servers can share them.
     */
    private final Map<String, DtmDbOrm> allDbOrms = new ConcurrentHashMap<>();

    private final Map<String, HealthCheckRegistry> allDataSourceHealthCheckers = new ConcurrentHashMap<>();

    /**
     * Loaded once when the class is initialised, and used to decrypt the stored database password.
     */
    private static final ISecurity SECURITY = DynamicModuleLoaderUtil.getDynamicModuleSingleton(ISecurity.class);

    private DtmDbOrm buildDtmDbOrm(DbConfig dbConfig) {
        HikariConfig hikariConfig = new HikariConfig();
        hikariConfig.setJdbcUrl(dbConfig.getDbUrl());
        hikariConfig.setUsername(dbConfig.getDbUserName());
        hikariConfig.setDriverClassName(dbConfig.getDbDriverClass());
        hikariConfig.setConnectionTimeout(dbConfig.getDbConnectionTimeout());
        // The pool size is derived from the shared constant. For example, a DATASOURCE_POOL_SIZE
        // of 20 gives 20 * 2 + 10 = 50 connections.
        hikariConfig.setMaximumPoolSize(StoreDaoConstants.DATASOURCE_POOL_SIZE * 2 + 10);
        hikariConfig.setAutoCommit(true);
        if ("on".equalsIgnoreCase(dbConfig.getDbSSL())) {
            hikariConfig.addDataSourceProperty("ssl", "on");
        }
        // The socket timeout is twice the connection timeout. For example, a value of 3000 gives
        // 6000.
        hikariConfig.addDataSourceProperty("socketTimeout", 2 * dbConfig.getDbConnectionTimeout());
        // The config holds the password encrypted; it is decrypted only here, when the pool is
        // built.
        hikariConfig.setPassword(SECURITY.decrypt(dbConfig.getDbPwd()));
        HealthCheckRegistry healthCheckRegistry = allDataSourceHealthCheckers
            .computeIfAbsent(dbConfig.dbAddrIdentifier(), dbIdentifier -> new HealthCheckRegistry());
        hikariConfig.setHealthCheckRegistry(healthCheckRegistry);
        LOGGER.info("Init datasource with:{}.", hikariConfig.getJdbcUrl());
        return new DtmDbOrm(hikariConfig);
    }

    /**
     * 获取数据库连接池
     *
     * @param serverId binding server id
     * @return 数据库连接池
     */
    public DtmDbOrm getDataSource(int serverId) {
        DbConfig dbConfig = allDbConfigs.get(serverId);
        if (dbConfig != null) {
            // computeIfAbsent builds at most one pool per address identifier, even under
            // concurrent calls on the ConcurrentHashMap.
            return allDbOrms.computeIfAbsent(dbConfig.dbAddrIdentifier(), dbIdentifier -> buildDtmDbOrm(dbConfig));
        }
        throw new PropertiesInvalidException("No such db config for server id:" + serverId);
    }

    public Map<String, HealthCheckRegistry> getAllDataSourceHealthCheckers() {
        return allDataSourceHealthCheckers;
    }

    /**
     * 初始化数据库连接池
     *
     * @param serverId server id
     * @param dbConfig db config
     */
    public DtmDbOrm buildDataSources(int serverId, DbConfig dbConfig) {
        // The config for the server id is replaced, but an existing pool with the same address
        // identifier is returned unchanged. Other settings in the new config do not reach an
        // existing pool.
        allDbConfigs.put(serverId, dbConfig);
        return allDbOrms.computeIfAbsent(dbConfig.dbAddrIdentifier(), dbIdentifier -> buildDtmDbOrm(dbConfig));
    }

    /**
     * 初始化数据库连接池
     *
     * @param serverId server id
     * @param dtmDbOrm db orm
     */
    public void buildDataSources(int serverId, DtmDbOrm dtmDbOrm) {
        // Registers a pool that is already built, under the address identifier of a new default
        // DbConfig. getDataSource then resolves it through that same config object.
        DbConfig dbConfig = new DbConfig();
        allDbConfigs.put(serverId, dbConfig);
        allDbOrms.put(dbConfig.dbAddrIdentifier(), dtmDbOrm);
    }

    /**
     * 初始化所有数据库连接池
     *
     * @param serverId2DbConfigMap serverId binding to dbConfig
     */
    public void initAllDataSource(Map<Integer, DbConfig> serverId2DbConfigMap) {
        // Each entry goes through buildDataSources(int, DbConfig), so every pool is built eagerly
        // here rather than on first lookup.
        serverId2DbConfigMap.forEach(this::buildDataSources);
    }
}

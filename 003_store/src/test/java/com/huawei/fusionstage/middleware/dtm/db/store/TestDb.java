/*
 * Describes the test databases as enum constants, each holding its server id, its DDL executor and
 * its connection config. A single IDbStoreDao is built lazily for all constants through the
 * dynamic module loader, and pools for every constant are set up in that same step; orm and
 * connection then look up this constant's pool by server id. reset gives each test an empty
 * database: it drops all tables, lets the store create its schema, then adds three tables from
 * executor DDL. global and branch build finished transaction events for this server.
 */
package com.huawei.fusionstage.middleware.dtm.db.store;

import com.huawei.fusionstage.middleware.dtm.common.Constants;
import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.DbConfig;
import com.huawei.fusionstage.middleware.dtm.common.configuration.properties.BaseProperties;
import com.huawei.fusionstage.middleware.dtm.common.event.BranchTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.GlobalTxEvent;
import com.huawei.fusionstage.middleware.dtm.common.module.DynamicModuleLoaderUtil;
import com.huawei.fusionstage.middleware.dtm.common.module.dao.IDbStoreDao;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.TransactionBranchStartedEvent;
import com.huawei.fusionstage.middleware.dtm.common.protocol.message.event.TransactionGlobalStartedEvent;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.DbExecutorFactory;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.api.IDbExecutor;
import com.huawei.fusionstage.middleware.dtm.db.store.executor.base.DtmDbOrm;
import com.huawei.fusionstage.middleware.dtm.db.store.mapper.SystemDbMapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The two loopback test databases. .ci/run creates database dtm_store_test with user dtm / dtm-pass on
 * MariaDB (127.0.0.1:3306) and PostgreSQL (127.0.0.1:5432).
 */
enum TestDb {
    /**
     * Server ids 1 and 2 key both the config map given to initAllDataSource and the pool lookup in
     * orm, so they must differ; the second argument picks the executor from DbExecutorFactory.
     */
    MARIADB(1, "mysql", "org.mariadb.jdbc.Driver", "jdbc:mariadb://127.0.0.1:3306/dtm_store_test"),
    POSTGRES(2, "postgres", "org.postgresql.Driver", "jdbc:postgresql://127.0.0.1:5432/dtm_store_test");

    static final String TODAY = new SimpleDateFormat("yyyy_MM_dd").format(new Date());

    /**
     * Shared by both constants and built once, under the class lock held by store().
     */
    private static IDbStoreDao store;

    final int serverId;

    final IDbExecutor executor;

    final DbConfig config;

    TestDb(int serverId, String dbType, String driver, String url) {
        this.serverId = serverId;
        this.executor = DbExecutorFactory.getDbExecutor(dbType);
        // the default ISecurity decrypts db-password by Base64-decoding it
        String password = Base64.getEncoder().encodeToString("dtm-pass".getBytes());
        this.config = new DbConfig(url.substring(url.indexOf("//") + 2, url.lastIndexOf('/')), dbType, "dtm",
            password, "dtm_store_test", url, "on", driver, 5000);
    }

    /**
     * The store as the program gets it: properties first, then the module chosen, then all pools built.
     */
    static synchronized IDbStoreDao store() throws Exception {
        if (store == null) {
            // The properties file is rewritten empty, so the modules load with default settings;
            // the loader cache is cleared before the reload so earlier module instances are not
            // reused.
            Path configDir = Files.createDirectories(Paths.get(Constants.DTM_CONFIG_PATH));
            Path properties = configDir.resolve("dtmServerConfig.properties");
            Files.write(properties, new byte[0]);
            PropertiesUtils.setProperties(new BaseProperties(properties.toString(), () -> { }));
            DynamicModuleLoaderUtil.clearCache();
            DynamicModuleLoaderUtil.updateAllDynamicModules();
            store = DynamicModuleLoaderUtil.getDynamicModuleSingleton(IDbStoreDao.class);
            Map<Integer, DbConfig> configs = new HashMap<>();
            for (TestDb db : values()) {
                configs.put(db.serverId, db.config);
            }
            // Pools for both databases are built in one call, so orm works for either constant
            // after the first store() call.
            store.initAllDataSource(configs);
        }
        return store;
    }

    DtmDbOrm orm() throws Exception {
        // Called only to make sure the pools exist; its return value is not needed here.
        store();
        return DtmDbStorePool.INSTANCE.getDataSource(serverId);
    }

    Connection connection() throws Exception {
        // Returns a raw JDBC connection from the same pool the sessions use; callers must close
        // it, as query and reset do with try-with-resources.
        return orm().getSqlSessionFactory().getConfiguration().getEnvironment().getDataSource().getConnection();
    }

    /**
     * Drops every table of the test database.
     */
    void dropAll() throws Exception {
        orm().daoExec(session -> {
            SystemDbMapper mapper = session.getMapper(SystemDbMapper.class);
            mapper.listTableNameLike("").forEach(mapper::deleteTable);
            return null;
        });
    }

    /**
     * An empty database with the store schema and the tables the executors' DDL describes.
     */
    void reset() throws Exception {
        // Dropping first lets initDbStore start from no tables; the three executor tables are
        // added after the store schema because the key-map, info and data mapper tests use them.
        dropAll();
        store().initDbStore(serverId);
        try (Connection connection = connection(); Statement statement = connection.createStatement()) {
            statement.execute(executor.createTxEventKeyMapTable());
            statement.execute(executor.createStatisticsInfoTable());
            statement.execute(executor.createStatisticsDataTable());
        }
    }

    /**
     * A finished global transaction of app, built as the server builds it, with its branches.
     */
    GlobalTxEvent global(long globalTxId, String app, boolean commit, BranchTxEvent... branches) throws Exception {
        GlobalTxEvent event = new GlobalTxEvent(serverId, globalTxId, globalTxId, app, "10.0.0.1:9000",
            TransactionGlobalStartedEvent.newBuilder().setTimeout(3000).build());
        for (BranchTxEvent branch : branches) {
            event.getAllBranchTxEventMap().put(branch.getBranchTxId(), branch);
        }
        // The origin event type is copied after the end type is set, so it records the commit or
        // rollback outcome; done time is set to 50 after the create time.
        event.setGlobalEndTxEventType(commit);
        event.setOriginTxEventType(event.getTxEventType());
        event.setDoneTime(event.getCreateTime() + 50);
        return event;
    }

    BranchTxEvent branch(long globalTxId, long branchTxId, int pattern, String lockData) throws Exception {
        BranchTxEvent event = new BranchTxEvent(serverId, branchTxId, branchTxId, "svc-b", "10.0.0.2:9000", false,
            TransactionBranchStartedEvent.newBuilder().setTransactionGlobalId(globalTxId).setPattern(pattern)
                .setLockData(lockData).build());
        // The branch is linked to its global transaction through the global id in its started
        // event; done time is set to 20 after the create time.
        event.setDoneTime(event.getCreateTime() + 20);
        return event;
    }
}

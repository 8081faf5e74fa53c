/*
 * Translates between string values and integer identities, separately for each server id. The
 * single enum instance keeps one holder per server in a concurrent map, built on first use by any
 * of its three public methods. Each holder has two Guava caches, one from identity to value and
 * one from value-plus-type to identity, and on a miss it asks the dynamically loaded
 * IdentityValueSource, which may also create the identity. Resolving a value also stores the
 * reverse entry, so a later lookup by that identity hits the cache. initAllIdentityMapperCache can
 * preload both caches.
 */
package com.huawei.fusionstage.middleware.dtm.common.module.mapper;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.huawei.fusionstage.middleware.dtm.common.configuration.entity.TxIdentifierEntity;
import com.huawei.fusionstage.middleware.dtm.common.exception.IdentifyMissingException;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.module.DynamicModuleLoaderUtil;
import com.huawei.fusionstage.middleware.dtm.common.module.identity.IdentityValueSource;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;

/**
 * 标识符转换器
 *
 */
public enum IdentityValueMapper {
    INSTANCE;

    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Entry limit for each of a holder's two caches, counted per server; Guava starts evicting as
     * a cache nears it.
     */
    private final int identityMapperSize = 1048576;
    /**
     * Days since an entry's last read or write before it expires; with soft values an entry can
     * also go earlier under memory pressure, and is then reloaded from the source.
     */
    private final int identityMapperCacheExpireTime = 30;

    private static final IdentityValueSource IDENTITY_VALUE_SOURCE =
        DynamicModuleLoaderUtil.getDynamicModuleSingleton(IdentityValueSource.class);

    /**
     * computeIfAbsent builds at most one holder per server id even under concurrent calls, and no
     * code here removes holders.
     */
    private final Map<Integer, IdentityMapperHolder> allIdentifyMapperHolder = new ConcurrentHashMap<>();

    public String fetchRealValueByIdentity(int serverId, int identity) throws IdentifyMissingException {
        return allIdentifyMapperHolder.computeIfAbsent(serverId, key -> new IdentityMapperHolder(serverId))
            .fetchRealValueByIdentity(identity);
    }

    public int fetchIdentityByRealValue(int serverId, String realValue, int type) throws IdentifyMissingException {
        return allIdentifyMapperHolder.computeIfAbsent(serverId, key -> new IdentityMapperHolder(serverId))
            .fetchIdentityByRealValue(realValue, type);
    }

    public void initAllIdentityMapperCache(int serverId) {
        allIdentifyMapperHolder.computeIfAbsent(serverId, key -> new IdentityMapperHolder(serverId)).initAllIdentityMapperCache();
    }

    private class IdentityMapperHolder {

        private final Cache<Integer, String> identityMapper = CacheBuilder.newBuilder()
            .maximumSize(identityMapperSize)
            .expireAfterAccess(identityMapperCacheExpireTime, TimeUnit.DAYS)
            .softValues().build();

        /**
         * Keys are the value followed directly by the decimal type, so value "svc" with type 2 is
         * stored as "svc2".
         */
        private final Cache<String, Integer> realValueMapper = CacheBuilder.newBuilder()
            .maximumSize(identityMapperSize)
            .expireAfterAccess(identityMapperCacheExpireTime, TimeUnit.DAYS)
            .softValues().build();

        private int serverId;

        private IdentityMapperHolder(int serverId) {
            this.serverId = serverId;
        }

        /**
         * 初始化标识变量缓存
         */
        private void initAllIdentityMapperCache() {
            List<TxIdentifierEntity> identityMapperEntities =
                IDENTITY_VALUE_SOURCE.listIdentitiesExcludeClientAddress(serverId);
            // A null or empty list leaves both caches unchanged.
            if (CollectionUtils.isEmpty(identityMapperEntities)) {
                return;
            }

            identityMapperEntities.forEach(identityMapperEntity -> {
                identityMapper.put(identityMapperEntity.getId(), identityMapperEntity.getIdentifier());
                realValueMapper.put(identityMapperEntity.getIdentifier() + identityMapperEntity.getType(),
                    identityMapperEntity.getId());
            });
        }

        private int fetchIdentityByRealValue(String realValue, int type) throws IdentifyMissingException {
            try {
                // A checked failure in the loader arrives as ExecutionException; a runtime failure
                // or a null id comes out as an unchecked Guava exception that is not caught here.
                int identifier = realValueMapper.get(
                    realValue + type, () -> IDENTITY_VALUE_SOURCE.getOrCreateIdByValue(serverId, realValue, type));
                // Fills the reverse cache so that fetchRealValueByIdentity for this id needs no
                // source call.
                identityMapper.put(identifier, realValue);
                return identifier;
            } catch (ExecutionException ex) {
                LOGGER.error("fetch identity with:{} type:{} failed. exception:{}", realValue, type, ex);
                throw new IdentifyMissingException("fetch identity with: " + realValue + " type: " + type + " failed.");
            }
        }

        private String fetchRealValueByIdentity(int identity) throws IdentifyMissingException {
            try {
                return identityMapper.get(identity, () -> IDENTITY_VALUE_SOURCE.getValueById(serverId, identity));
            } catch (ExecutionException ex) {
                LOGGER.error("fetch value with identity:{} failed.", identity);
                throw new IdentifyMissingException("fetch value with identity: " + identity);
            }
        }
    }
}

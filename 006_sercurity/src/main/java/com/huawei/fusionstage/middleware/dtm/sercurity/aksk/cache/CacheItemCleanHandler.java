package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.cache;

/**
 * Called when an entry leaves the cache, either through expiry or through deletion.
 */
public interface CacheItemCleanHandler {
    /**
     * 清除缓存项的回调方法
     *
     * @param obj 缓存项的值
     */
    void clean(Object obj);
}

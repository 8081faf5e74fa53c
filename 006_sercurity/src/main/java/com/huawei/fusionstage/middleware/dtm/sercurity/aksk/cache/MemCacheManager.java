package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.cache;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory key/value cache with a background thread that drops entries older than the timeout.
 * The map is static, so all instances share the same entries and size limit.
 */
public class MemCacheManager {
    private static final int CACHE_MAX_ITEM = 100000;
    private static Map<String, CacheItem> cacheMap = new ConcurrentHashMap<>();
    /**
     * Cache clock. It is read from the wall clock once, at construction. After that it moves only
     * by checkInterval per check loop, and entry timestamps use this clock. For example,
     * checkInterval 30000 advances it 30000 per loop.
     */
    private long currentTime = System.currentTimeMillis();
    private Thread checkThread;
    private boolean isFixedTimeout;

    /**
     * 构造函数.
     *
     * @param itemTimeout 缓存超时时间，单位毫秒。
     * @param checkInterval 后台检查时间间隔，单位毫秒。
     */
    public MemCacheManager(long itemTimeout, int checkInterval) {
        this(itemTimeout, checkInterval, false);
    }

    /**
     * 构造函数.
     *
     * @param itemTimeout 缓存超时时间，单位毫秒。
     * @param checkInterval 后台检查时间间隔，单位毫秒。
     * @param isFixedTimeout 是否固定超时时间
     *            <ul>
     *            <li>true: 缓存命中后获取项时不刷新时间戳
     *            <li>false: 刷新时间戳
     *            </ul>
     */
    public MemCacheManager(long itemTimeout, int checkInterval, boolean isFixedTimeout) {
        this.isFixedTimeout = isFixedTimeout;
        init(itemTimeout, checkInterval);
    }

    private void init(long itemTimeout, int checkInterval) {
        // One check thread is started per instance. It loops forever, and any Throwable, including
        // interruption, is swallowed; it is a daemon so it does not keep the JVM from exiting.
        checkThread = new Thread("Cache check Thread") {
            @Override
            public void run() {
                while (true) {
                    try {
                        // 执行检查
                        removeExpiredItems(itemTimeout);

                        // 等待一段时间
                        sleep(checkInterval);
                    } catch (Throwable ignored) { // NOSONAR background thread, nothing to
                        // throw
                    } finally {
                        // Advancing in finally keeps the clock moving even when a check pass or
                        // the sleep throws.
                        currentTime += checkInterval;
                    }
                }
            }
        };
        checkThread.setDaemon(true);
        checkThread.start();
    }

    private void removeExpiredItems(long itemTimeout) {
        Iterator<Map.Entry<String, CacheItem>> iter = cacheMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, CacheItem> entry = iter.next();
            // An entry expires once the clock minus its timestamp exceeds itemTimeout. With
            // timeout 900000 and interval 30000, the entry is removed on the first pass where the
            // gap is above 900000.
            if ((currentTime - entry.getValue().timeStamp) > itemTimeout) {
                // The entry is removed from the map before its handler runs, so getItem can no
                // longer return it during cleanup.
                iter.remove();
                entry.getValue().clean();
            }
        }
    }

    /**
     * 添加缓存项
     *
     * @param key 缓存项的key
     * @param item 缓存项的值
     * @param <T> 缓存项值的类型
     */
    public <T> void addItem(String key, T item) {
        addItem(key, item, null);
    }

    /**
     * 添加缓存项
     *
     * @param key 缓存项的key
     * @param item 缓存项的值
     * @param cleanHandler 缓存数据清除处理类
     * @param <T> 缓存项值的类型
     */
    public <T> void addItem(String key, T item, CacheItemCleanHandler cleanHandler) {
        // 限制最大缓存项个数
        if (cacheMap.size() >= CACHE_MAX_ITEM && !cacheMap.containsKey(key)) {
            // At the limit a put of a new key is skipped silently; an existing key is still
            // replaced.
            return;
        }
        // Replacing an existing key does not run the clean handler of the old item.
        this.cacheMap.put(key, new CacheItem(item, cleanHandler, currentTime));
    }

    /**
     * 获得缓存项
     *
     * @param key 缓存项的key
     * @param <T> 缓存项的类型
     * @return 指定key的缓存值
     */
    public <T> T getItem(String key) {
        CacheItem cacheItem = this.cacheMap.get(key);
        if (cacheItem == null) {
            return null;
        }
        // Sliding expiry: a hit moves the timestamp to the current cache clock, so the entry lives
        // itemTimeout past its last read. With isFixedTimeout the insertion time stays.
        if (!isFixedTimeout) {
            cacheItem.timeStamp = currentTime;
        }
        // Unchecked cast. A wrong type surfaces as ClassCastException at the caller's assignment.
        return (T)cacheItem.item;
    }

    /**
     * 删除缓存项
     *
     * @param key 缓存项的key
     * @param <T> 缓存项的类型
     * @return 指定key对应的缓存值
     */
    public <T> T delItem(String key) {
        CacheItem cacheItem = cacheMap.remove(key);
        if (cacheItem == null) {
            return null;
        }
        cacheItem.clean();
        return (T)cacheItem.item;
    }

    /**
     * 获取全部缓存项
     *
     * @return 缓存项
     */
    public Map<String, CacheItem> getAllItem() {
        // Returns the shared live map itself, not a copy.
        return cacheMap;
    }

    /**
     * 清除全部缓存项
     */
    public void clear() {
        // Each entry goes through delItem so its clean handler runs.
        cacheMap.entrySet().stream().forEach(e -> this.delItem(e.getKey()));
    }

    /**
     * 缓存项定义
     */
    private static class CacheItem {
        Object item;

        long timeStamp;

        CacheItemCleanHandler cleanHandler;

        public CacheItem(Object item, CacheItemCleanHandler cleanHandler, long currentTime) {
            this.item = item;
            this.timeStamp = currentTime;
            this.cleanHandler = cleanHandler;
        }

        /**
         * Handler exceptions are swallowed so removal and the check thread carry on.
         */
        void clean() {
            if (cleanHandler != null) {
                try {
                    cleanHandler.clean(item);
                } catch (Exception ignored) { // NOSONAR clean must never throw
                    // exception
                }
            }
        }
    }
}

package com.huawei.fusionstage.middleware.dtm.alarm;

import com.huawei.fusionstage.middleware.dtm.alarm.model.AlarmEntityIntf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The cache holds alarms waiting to be sent. The history holds sent ones. Clears use keys prefixed
 * "clear-", so a raise and a clear of the same alarm never share a key. Every method holds the class
 * lock, so callers and the sender thread never see a map half-updated.
 */
public final class AlarmStore {
    private static final Logger LOGGER = LoggerFactory.getLogger(AlarmStore.class);
    private static final ConcurrentLinkedMap ALARM_CACHE = new ConcurrentLinkedMap();
    private static final ConcurrentLinkedMap ALARM_HISTORY = new ConcurrentLinkedMap();
    private static final String CLEAR_PREFIX = "clear-";
    // The batch of the last pullAlarm, which the sender is sending or has sent.
    private static Collection<AlarmEntityIntf> lastPulled = new ArrayList<>();

    private AlarmStore() {
    }

    // 放告警
    public static synchronized void putAlarm(String key, AlarmEntityIntf alarm) {
        // A raise that was already sent or is already pending is dropped. It comes back only after
        // a clear or the hourly history wipe.
        if (ALARM_HISTORY.containsKey(key)) {
            return;
        }
        if (ALARM_CACHE.containsKey(key)) {
            return;
        }
        LOGGER.info("{}", alarm.jsonStr());
        // Forgetting the sent clear lets a later clear of this alarm be sent again.
        ALARM_HISTORY.remove(CLEAR_PREFIX + key);
        ALARM_CACHE.put(key, alarm);
    }

    // 放清告警
    public static synchronized void pullClearAlmForInit(String key, AlarmEntityIntf clearAlarm) {
        LOGGER.info("{}", clearAlarm.jsonStr());
        // No history or cache check: any earlier pending clear for the key is overwritten.
        ALARM_CACHE.put(CLEAR_PREFIX + key, clearAlarm);
    }

    // 拉走一批全量告警
    public static synchronized Collection<AlarmEntityIntf> pullAlarm() {
        // Takes a snapshot and then empties the cache. Whatever fails to send has to be handed
        // back through putAlarms.
        Collection<AlarmEntityIntf> alarms = new ArrayList<>(ALARM_CACHE.values());
        ALARM_CACHE.clear();
        lastPulled = alarms;
        return alarms;
    }

    // 清告警
    public static synchronized void clearAlarm(String key, AlarmEntityIntf clearAlarm) {
        // A pending raise is dropped, so only the clear goes out if both fall in one interval.
        ALARM_CACHE.remove(key);
        if (ALARM_HISTORY.containsKey(CLEAR_PREFIX + key)) {
            return;
        }
        LOGGER.info("{}", clearAlarm.jsonStr());
        // Forgetting the sent raise lets the same alarm be raised again.
        ALARM_HISTORY.remove(key);
        ALARM_CACHE.put(CLEAR_PREFIX + key, clearAlarm);
    }

    // 清空AlarmHistory
    public static synchronized void clearHistory() {
        ALARM_HISTORY.clear();
    }

    // 清空AlarmCache
    public static synchronized void clearCache() {
        ALARM_CACHE.clear();
    }

    // record alarm to history
    public static synchronized void recordHistory(Collection<AlarmEntityIntf> alarms,
            Predicate<AlarmEntityIntf> isNotClearPredicate, Function<AlarmEntityIntf, String> keyGetter) {
        // An alarm whose opposite (clear or raise) was queued while it was being sent is not
        // recorded, so that opposite is not dropped when it comes again. An opposite of the same
        // batch that failed and was put back is older, so it does not count.
        alarms.forEach(alarm -> {
            String key = keyGetter.apply(alarm);
            if (isNotClearPredicate.test(alarm)) {
                // 发送成功, 存入历史告警
                if (!queuedDuringSend(CLEAR_PREFIX + key)) {
                    ALARM_HISTORY.put(key, alarm);
                }
            } else if (!queuedDuringSend(key)) {
                ALARM_HISTORY.put(CLEAR_PREFIX + key, alarm);
            }
        });
    }

    // alarm recycle
    public static synchronized void putAlarms(Collection<AlarmEntityIntf> alarms,
            Predicate<AlarmEntityIntf> isNotClearPredicate, Function<AlarmEntityIntf, String> keyGetter) {
        // Unlike putAlarm, this skips the history checks. A failed alarm is requeued unless its
        // opposite (clear or raise) was queued while it was being sent, since that one is newer.
        // An opposite of the same batch put back before it is older: the alarm is queued after it.
        alarms.forEach(alarm -> {
            String key = keyGetter.apply(alarm);
            if (isNotClearPredicate.test(alarm)) {
                // 发送失败, 刚刚拉走的告警存回表
                if (!queuedDuringSend(CLEAR_PREFIX + key)) {
                    ALARM_CACHE.put(key, alarm);
                }
            } else if (!queuedDuringSend(key)) {
                // 清除告警并入清告警表
                ALARM_CACHE.put(CLEAR_PREFIX + key, alarm);
            }
        });
    }

    // True when the cache holds the key with an alarm that is not of the last pulled batch.
    private static boolean queuedDuringSend(String key) {
        AlarmEntityIntf queued = ALARM_CACHE.get(key);
        return queued != null && !lastPulled.contains(queued);
    }

    /**
     * An insertion-ordered map. Only the methods overridden here take the lock.
     */
    private static class ConcurrentLinkedMap extends LinkedHashMap<String, AlarmEntityIntf> {
        private static final long serialVersionUID = 312661213131L;

        private final Lock lock = new ReentrantLock();

        @Override
        public AlarmEntityIntf get(Object key) {
            try {
                lock.lock();
                return super.get(key);
            } finally {
                lock.unlock();
            }
        }

        @Override
        public AlarmEntityIntf getOrDefault(Object key, AlarmEntityIntf defaultValue) {
            try {
                lock.lock();
                return super.getOrDefault(key, defaultValue);
            } finally {
                lock.unlock();
            }
        }

        @Override
        public AlarmEntityIntf put(String key, AlarmEntityIntf value) {
            try {
                lock.lock();
                return super.put(key, value);
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void putAll(Map<? extends String, ? extends AlarmEntityIntf> m) {
            try {
                lock.lock();
                super.putAll(m);
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void clear() {
            try {
                lock.lock();
                super.clear();
            } finally {
                lock.unlock();
            }
        }

        @Override
        public AlarmEntityIntf remove(Object key) {
            try {
                lock.lock();
                return super.remove(key);
            } finally {
                lock.unlock();
            }
        }
    }
}

/*
 * A single shared instance wraps a Guava EventBus and forwards register, post and unregister to
 * it. It also offers two throttled ways to post, both counting calls per event class in
 * classEventTimes; the two share that counter for the same class. The constructor subscribes the
 * instance to itself, so fault-release open and close events flip the volatile faultRelease flag
 * that isFaultRelease reads. The close handler also resets the counter and timestamp kept for the
 * close event's class.
 */
package com.huawei.fusionstage.middleware.dtm.common.event;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.huawei.fusionstage.middleware.dtm.common.event.status.FaultReleaseCloseEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.status.FaultReleaseOpenEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StatusManager {
    public static final StatusManager INSTANCE = new StatusManager();
    private static final int DEFAULT_THRESHOLD_TIMES = 3;
    private static final long DEFAULT_TIMEOUT = -1L;

    private final Map<Class<?>, AtomicInteger> classEventTimes = new ConcurrentHashMap<>();

    private final Map<Class<?>, Long> classEventTimeout = new ConcurrentHashMap<>();

    private volatile boolean faultRelease = false;
    private EventBus eventBus = new EventBus();
    private StatusManager() {
        eventBus.register(this);
    }

    public EventBus eventBus() {
        return eventBus;
    }
    public void register(Object listener) {
        eventBus.register(listener);
    }

    public void post(Object event) {
        eventBus.post(event);
    }

    public void postWithThreshold(Object event) {
        this.postWithThreshold(event, DEFAULT_THRESHOLD_TIMES);
    }

    public void postWithThreshold(Object event, int timesThreshold) {
        AtomicInteger currentTimes = classEventTimes.computeIfAbsent(event.getClass(), key -> new AtomicInteger(0));
        // Count and reset in one atomic step, so only the call that reaches the threshold posts.
        if (currentTimes.updateAndGet(times -> times + 1 < timesThreshold ? times + 1 : 0) != 0) {
            // With threshold 3, calls 1 and 2 leave the counter at 1 and 2 and return here. Call 3
            // computes 3, which is not below 3, so the counter resets to 0 and the event is
            // posted.
            return;
        }

        post(event);
    }

    /**
     * The first call for a class only counts and records a start time. Later calls post once
     * timeoutInMilliseconds has passed since that start and the count has reached timesThreshold,
     * then reset both so that the next call opens a new window.
     */
    public void postWithThresholdAndTimeout(Object event, int timesThreshold, long timeoutInMilliseconds) {
        long lastTimestamp = classEventTimeout.getOrDefault(event.getClass(), DEFAULT_TIMEOUT);
        AtomicInteger lastTimes = classEventTimes.computeIfAbsent(event.getClass(), key -> new AtomicInteger(0));
        int currentTimes = lastTimes.incrementAndGet();
        if (lastTimestamp == DEFAULT_TIMEOUT) {
            classEventTimeout.put(event.getClass(), System.currentTimeMillis());
            return;
        }
        if ((System.currentTimeMillis() - lastTimestamp >= timeoutInMilliseconds) && (currentTimes >= timesThreshold)) {
            post(event);
            lastTimes.set(0);
            classEventTimeout.put(event.getClass(), DEFAULT_TIMEOUT);
        }
    }

    public void unregister(Object listener) {
        eventBus.unregister(listener);
    }

    @Subscribe
    public void onFaultReleaseClose(FaultReleaseCloseEvent closeEvent) {
        faultRelease = false;
        AtomicInteger currentTimes = classEventTimes.get(closeEvent.getClass());
        classEventTimeout.put(closeEvent.getClass(), DEFAULT_TIMEOUT);
        if (currentTimes == null || currentTimes.intValue() == 0) {
            return;
        }
        currentTimes.set(0);
    }

    @Subscribe
    public void onFaultReleaseOpen(FaultReleaseOpenEvent openEvent) {
        this.faultRelease = true;
    }

    public boolean isFaultRelease() {
        return faultRelease;
    }
}

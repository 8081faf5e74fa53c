/*
 * Checks the shared StatusManager.INSTANCE event bus: the fault-release flag follows open and
 * close events, and threshold posts deliver only some events. A Guava @Subscribe listener counts
 * Ping deliveries and is unregistered in finally because the instance outlives the test.
 */
package com.huawei.fusionstage.middleware.dtm.common.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.eventbus.Subscribe;
import com.huawei.fusionstage.middleware.dtm.common.event.status.FaultReleaseCloseEvent;
import com.huawei.fusionstage.middleware.dtm.common.event.status.FaultReleaseOpenEvent;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class StatusManagerTest {
    static class Ping {
    }

    @Test
    void faultReleaseFollowsEventsAndThresholdDropsEarlyPosts() throws InterruptedException {
        AtomicInteger pings = new AtomicInteger();
        Object listener = new Object() {
            @Subscribe
            public void on(Ping ping) {
                pings.incrementAndGet();
            }
        };
        StatusManager.INSTANCE.register(listener);
        try {
            StatusManager.INSTANCE.postWithThreshold(new FaultReleaseOpenEvent(), 1);
            assertTrue(StatusManager.INSTANCE.isFaultRelease());
            StatusManager.INSTANCE.post(new FaultReleaseCloseEvent());
            assertFalse(StatusManager.INSTANCE.isFaultRelease());

            for (int i = 0; i < 5; i++) {
                StatusManager.INSTANCE.postWithThreshold(new Ping());
            }
            // Five posts in a row with the default threshold deliver just one Ping.
            assertEquals(1, pings.get());

            StatusManager.INSTANCE.postWithThresholdAndTimeout(new Ping(), 2, 50);
            // With threshold 2 and a 50 ms timeout the first post is held back; after sleeping 60
            // ms, longer than the timeout, the next post goes through and the count reaches 2.
            assertEquals(1, pings.get());
            Thread.sleep(60);
            StatusManager.INSTANCE.postWithThresholdAndTimeout(new Ping(), 2, 50);
            assertEquals(2, pings.get());
        } finally {
            StatusManager.INSTANCE.unregister(listener);
        }
    }
}

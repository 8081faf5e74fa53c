/*
 * Blocks the calling thread, either for a fixed or caller-given pause or until an already
 * shut-down executor finishes, polling in rounds with no overall limit. Interrupts never surface
 * as exceptions: each is logged as a warning, and only the executor wait sets the thread's
 * interrupt flag again.
 */
package com.huawei.fusionstage.middleware.dtm.common.util;

import com.huawei.fusionstage.middleware.dtm.common.Constants;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;

import java.lang.invoke.MethodHandles;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public class TimeWaitUtils {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * In milliseconds, as passed to Thread.sleep, so the default pause is three seconds.
     */
    private static final int TIME_WAIT_DEFAULT = 3000;

    /**
     * An interrupt cuts the pause short; the method only logs it and returns, so callers cannot
     * tell a full pause from an interrupted one.
     */
    public static void waitForAWhile() {
        try {
            Thread.sleep(TIME_WAIT_DEFAULT);
        } catch (InterruptedException e) {
            LOGGER.warn("Thread: {} sleep interrupted", Thread.currentThread().getName());
        }
    }

    /**
     * time is in milliseconds; zero returns at once, while a negative value makes Thread.sleep
     * throw IllegalArgumentException, which is not caught here.
     */
    public static void waitForAWhile(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            LOGGER.warn("Thread: {} sleep interrupted", Thread.currentThread().getName());
        }
    }

    /**
     * This only waits and never calls shutdown, so the caller must shut the executor down first or
     * the loop never ends.
     */
    public static void waitForTermination(ExecutorService executorService, String identifier) {
        try {
            // Checks every five seconds with no overall limit, logging a warning each round;
            // returns only after termination or an interrupt, which stays set on the thread.
            while (!executorService.awaitTermination(Constants.FIVE_SECONDS, TimeUnit.SECONDS)) {
                LOGGER.warn(
                        "ExecutorService:{} for: {} has not " + "terminated, wait for a while and check again.",
                        executorService, identifier);
            }
        } catch (InterruptedException e) {
            LOGGER.warn("ExecutorService: {} for: {} interrupted", executorService, identifier);
            Thread.currentThread().interrupt();
            return;
        }
        LOGGER.info("ExecutorService:{} for:{} has terminated", executorService, identifier);
    }
}

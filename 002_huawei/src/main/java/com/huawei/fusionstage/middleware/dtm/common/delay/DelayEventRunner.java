/*
 * Runs a loop that takes jobs from a DelayQueue as their delays expire. Each job is filtered
 * through preCheckDelayJob, then react is called, and the job is requeued when react returns
 * false. Subclasses schedule jobs with addToDelayEventQueue and may override the precheck. The
 * loop ends once the thread is interrupted.
 */
package com.huawei.fusionstage.middleware.dtm.common.delay;

import com.huawei.fusionstage.middleware.dtm.common.delay.base.BaseDelayJob;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;
import com.huawei.fusionstage.middleware.dtm.common.util.StackTraceUtil;

import java.lang.invoke.MethodHandles;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.DelayQueue;

import org.slf4j.Logger;

/**
 * 延时队列处理框架
 */
public abstract class DelayEventRunner <T extends BaseDelayJob> implements Runnable {
    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Nothing in this class adds to this map; the default precheck only removes from it.
     */
    protected final Map<Long, T> asyncJobs = new ConcurrentHashMap<>();

    private final DelayQueue<T> baseDelayEntities = new DelayQueue<>();

    /**
     * Removing and checking in one step claims the job, so a job whose id was already removed is
     * skipped when its delay ends.
     */
    protected boolean preCheckDelayJob(T delayJob) {
        return asyncJobs.remove(delayJob.getAsyncJobId()) != null;
    }

    @Override
    public void run() {
        while (!Thread.interrupted()) {
            T delayEntity = null;
            boolean retryToDelayQueue = false;
            try {
                // take() blocks until the earliest delay expires, and an interrupt during the wait
                // surfaces as InterruptedException in the catch below.
                delayEntity = baseDelayEntities.take();
                if (!preCheckDelayJob(delayEntity)) {
                    continue;
                }
                retryToDelayQueue = !delayEntity.react();
            } catch (Throwable t) {
                LOGGER.error("run delay event:{} failed,error message:{}",
                        delayEntity, StackTraceUtil.traceStackMessage(t));
                if (t instanceof InterruptedException) {
                    // restore the flag so the loop condition sees the interrupt
                    Thread.currentThread().interrupt();
                }
            } finally {
                // Only a normal return of false from react requeues the job. An exception leaves
                // the flag false.
                if (retryToDelayQueue) {
                    // The requeued job passes through take() and preCheckDelayJob again before
                    // react runs again.
                    this.addToDelayEventQueue(delayEntity);
                }
            }
        }
    }

    protected void addToDelayEventQueue(T baseDelayJob) {
        baseDelayEntities.put(baseDelayJob);
    }
}

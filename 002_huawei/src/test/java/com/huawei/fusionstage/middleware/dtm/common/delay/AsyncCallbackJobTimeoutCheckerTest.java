/*
 * Runs AsyncCallbackJobTimeoutChecker on its own thread and records each failure notification in
 * results as "jobId:status". The test jobs report status 408 when react runs. A job removed before
 * its delay passes must never be reported, and shutdown must report each pending job once with
 * status 602. A bare DelayEventRunner shows that a job whose react returns false is queued again
 * and one returning true is not. The runner thread is interrupted after every test.
 */
package com.huawei.fusionstage.middleware.dtm.common.delay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.fusionstage.middleware.dtm.common.delay.base.AsyncCallbackJob;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AsyncCallbackJobTimeoutCheckerTest {
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();

    private final AsyncCallbackJobTimeoutChecker<AsyncCallbackJob> checker = new AsyncCallbackJobTimeoutChecker<>();

    private final Thread runner = new Thread(checker);

    /**
     * The start delay is an absolute time, now plus delayMillis; the "1:408" result shows that
     * getAsyncJobId returns the key the job was added under.
     */
    private AsyncCallbackJob job(long delayMillis) {
        AsyncCallbackJob job = new AsyncCallbackJob() {
            @Override
            public boolean react() {
                notifyResultFailed(408, "timeout");
                return false;
            }

            @Override
            public void notifyResultFailed(int status, String errorMsg) {
                results.add(getAsyncJobId() + ":" + status);
            }
        };
        job.setStartDelayTime(System.currentTimeMillis() + delayMillis);
        return job;
    }

    @AfterEach
    void stop() {
        runner.interrupt();
    }

    @Test
    void pendingJobTimesOutOnceAndAnsweredJobNever() throws InterruptedException {
        runner.start();
        checker.addAsyncCallbackJobs(1L, job(50));
        AsyncCallbackJob answered = job(50);
        checker.addAsyncCallbackJobs(2L, answered);
        assertTrue(checker.asyncJobsPending(2L));
        // Removing job 2 returns the very instance that was added, and from then on only job 1 can
        // time out.
        assertSame(answered, checker.removeAsyncRequest(2L));

        assertEquals("1:408", results.poll(5, TimeUnit.SECONDS));
        assertFalse(checker.asyncJobsPending(1L));
        // A 300 ms wait with nothing more shows that job 1 is not reported twice and job 2 is
        // never reported.
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    void shutdownFailsEveryPendingJobOnce() throws InterruptedException {
        runner.start();
        checker.addAsyncCallbackJobs(3L, job(200));
        checker.shutdownAllAsyncCallbackJobs();
        // Shutdown reports 602 well before the 200 ms delay would expire, and no timeout report
        // follows afterwards.
        assertEquals("3:602", results.poll(1, TimeUnit.SECONDS));
        assertNull(results.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    void failedReactIsRequeuedAndSuccessfulReactIsNot() throws InterruptedException {
        DelayEventRunner<AsyncCallbackJob> retrying = new DelayEventRunner<>() {
            @Override
            protected boolean preCheckDelayJob(AsyncCallbackJob delayJob) {
                return true;
            }
        };
        AtomicInteger reacts = new AtomicInteger();
        AsyncCallbackJob job = new AsyncCallbackJob() {
            @Override
            public boolean react() {
                results.add("react");
                // The first call returns false (count 1) and the second true (count 2), so exactly
                // two "react" entries appear.
                return reacts.incrementAndGet() > 1;
            }

            @Override
            public void notifyResultFailed(int status, String errorMsg) {
            }
        };
        Thread retryRunner = new Thread(retrying);
        retryRunner.start();
        retrying.addToDelayEventQueue(job);
        assertEquals("react", results.poll(1, TimeUnit.SECONDS));
        assertEquals("react", results.poll(1, TimeUnit.SECONDS));
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
        retryRunner.interrupt();
    }
}

package com.huawei.fusionstage.middleware.dtm.common.delay;

import com.huawei.fusionstage.middleware.dtm.common.delay.base.AsyncCallbackJob;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Asynchronous callback timeout
 */
public class AsyncCallbackJobTimeoutChecker<T extends AsyncCallbackJob> extends DelayEventRunner<T> {
    /**
     * This map, not the inherited asyncJobs, decides whether a queued job is still live.
     */
    private final Map<Long, T> asyncDelayJobs = new ConcurrentHashMap<>();

    @Override
    protected boolean preCheckDelayJob(T delayJob) {
        // Removing the entry means only one path handles a job. A timeout is dropped if
        // removeAsyncRequest already took it, and vice versa.
        return asyncDelayJobs.remove(delayJob.getAsyncJobId()) != null;
    }

    /**
     * Add asynchronous callback behavior
     *
     * @param asyncJobId    asyncJobId
     * @param asyncCallback asyncCallback
     */
    public void addAsyncCallbackJobs(long asyncJobId, T asyncCallback) {
        // Register and set the id before queueing, because preCheckDelayJob looks the job up by
        // this id once its delay expires.
        asyncDelayJobs.put(asyncJobId, asyncCallback);
        asyncCallback.setAsyncJobId(asyncJobId);
        this.addToDelayEventQueue(asyncCallback);
    }

    /**
     * Whether there are pending callbacks to check if there are pending callbacks before checking the result of the service execution
     *
     * @param asyncJobId asyncJobId
     * @return true there are pending callbacks
     */
    public boolean asyncJobsPending(long asyncJobId) {
        return asyncDelayJobs.containsKey(asyncJobId);
    }

    /**
     * In the asynchronous callback service processing, the execution is completed, and the callback is cleared
     *
     * @param asyncJobId asyncJobId
     * @return AsyncCallbackJob
     */
    public T removeAsyncRequest(long asyncJobId) {
        return asyncDelayJobs.remove(asyncJobId);
    }

    /**
     * Stop all asynchronous services
     */
    public void shutdownAllAsyncCallbackJobs() {
        // Removal per key makes sure only one caller gets each job, so shutdownAsyncJob runs once.
        // Queued entries stay in the delay queue but are dropped by preCheckDelayJob.
        asyncDelayJobs.keySet().forEach(asyncJobId -> {
            AsyncCallbackJob asyncCallbackJob = asyncDelayJobs.remove(asyncJobId);
            if (asyncCallbackJob != null) {
                asyncCallbackJob.shutdownAsyncJob();
            }
        });
    }
}

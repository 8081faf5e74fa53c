/*
 * Base for jobs that wait in a delay queue until startDelayTime, an absolute time in milliseconds;
 * freshDelayTime reschedules a job by overwriting that time.
 */
package com.huawei.fusionstage.middleware.dtm.common.delay.base;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

import lombok.Data;

@Data
public abstract class BaseDelayJob extends BaseJob implements Delayed{

    /**
     * 异步IO任务ID
     */
    private long asyncJobId;

    /**
     * 延迟执行的时间
     */
    private volatile long startDelayTime;

    /**
     * 刷新延迟执行的时间
     * @param delayTime 新的延迟执行时间
     */
    public void freshDelayTime(final long delayTime) {
        startDelayTime = delayTime;
    }

    @Override
    public long getDelay(final TimeUnit unit) {
        // The delay is the time left until startDelayTime, and it is negative once that time has
        // passed. Example: 1500 ms ahead gives 1500 in MILLISECONDS and 1 in SECONDS, because
        // convert truncates.
        return unit.convert(startDelayTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(final Delayed o) {
        return Long.compare(this.getDelay(TimeUnit.MILLISECONDS), o.getDelay(TimeUnit.MILLISECONDS));
    }
}

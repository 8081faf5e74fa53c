package com.huawei.fusionstage.middleware.dtm.common.delay.base;

/**
 * A false return from react() sends the job back into the delay queue.
 */
public abstract class BaseJob {

    /**
     * 该方法的执行状态决定是否继续将该任务添加进延迟队列
     * @return 执行的结果。
     *         返回true，表示执行成功
     *         返回false，表示执行失败, 需要重新进入延时队列进行处理
     */
    public abstract boolean react();
}

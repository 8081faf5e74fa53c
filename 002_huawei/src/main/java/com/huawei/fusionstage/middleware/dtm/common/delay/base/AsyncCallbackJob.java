package com.huawei.fusionstage.middleware.dtm.common.delay.base;

import com.huawei.fusionstage.middleware.dtm.common.async.callback.api.IAsyncCallback;

/**
 * 异步回调任务：超时后由延时队列执行react()，关闭时以失败通知调用者
 */
public abstract class AsyncCallbackJob extends BaseDelayJob implements IAsyncCallback {
}

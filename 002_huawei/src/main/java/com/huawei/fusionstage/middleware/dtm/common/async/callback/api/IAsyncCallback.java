/*
 * Callback for the outcome of an asynchronous request. Both notifications do nothing by default,
 * so an implementer overrides only the ones it needs, and a shutdown is reported through the
 * failure path.
 */
package com.huawei.fusionstage.middleware.dtm.common.async.callback.api;

import com.huawei.fusionstage.middleware.dtm.common.protocol.message.common.StatusCode;

/**
 * 异步返回结果回调接口
 */
public interface IAsyncCallback {
    /**
     * 通知调用者请求成功
     */
    default void notifyResultSuccess() {
    }

    /**
     * 通知调用者请求失败
     *
     * @param status 错误码
     * @param errorMsg 错误信息
     */
    default void notifyResultFailed(int status, String errorMsg) {
    }

    /**
     * 关闭异步任务，将结果以失败通知给调用者
     */
    default void shutdownAsyncJob() {
        // An implementer sees a shutdown as a failure with status SHUTDOWN_ASYNC_JOB, and the
        // message carries its own toString text.
        notifyResultFailed(StatusCode.SHUTDOWN_ASYNC_JOB, "Shutdown async job: " + this.toString());
    }
}

package com.huawei.fusionstage.middleware.dtm.rpc.exception;

public class RegisterException extends Exception {
    /**
     * Construct RegisterException
     *
     * @param message error message
     */
    public RegisterException(String message) {
        super(message);
    }

    /**
     * Construct RegisterException
     *
     * @param cause error cause
     * @param throwable error
     */
    public RegisterException(String cause, Throwable throwable) {
        super(cause, throwable);
    }
}

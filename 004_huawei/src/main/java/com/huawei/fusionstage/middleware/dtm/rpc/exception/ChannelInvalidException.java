package com.huawei.fusionstage.middleware.dtm.rpc.exception;

public class ChannelInvalidException extends Exception {
    /**
     * construct ChannelInvalidException
     *
     * @param message error message
     */
    public ChannelInvalidException(String message) {
        super(message);
    }

    /**
     * construct ChannelInvalidException
     *
     * @param cause error cause
     * @param throwable error
     */
    public ChannelInvalidException(String cause, Throwable throwable) {
        super(cause, throwable);
    }
}

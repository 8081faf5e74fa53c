package com.huawei.fusionstage.middleware.dtm.rpc.exception;

public class ChannelDisconnectedException extends RuntimeException {
    /**
     * construct ChannelDisconnectedException
     *
     * @param message error message
     */
    public ChannelDisconnectedException(String message) {
        super(message);
    }

    /**
     * construct ChannelDisconnectedException
     *
     * @param cause error cause
     * @param throwable error
     */
    public ChannelDisconnectedException(String cause, Throwable throwable) {
        super(cause, throwable);
    }
}

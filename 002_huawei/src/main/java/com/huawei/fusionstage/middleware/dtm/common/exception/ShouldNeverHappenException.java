package com.huawei.fusionstage.middleware.dtm.common.exception;

/**
 * Unchecked exception for states the program must never reach.
 */
public class ShouldNeverHappenException extends RuntimeException {
    private static final long serialVersionUID = -3871094826314259461L;
    public ShouldNeverHappenException(String msg) {
        super(msg);
    }
    public ShouldNeverHappenException(String msg, Throwable t) {
        super(msg, t);
    }
}

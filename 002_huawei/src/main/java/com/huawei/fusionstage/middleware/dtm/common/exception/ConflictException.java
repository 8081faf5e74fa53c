/*
 * Unchecked exception with a message and an optional cause, so callers need not declare it.
 */
package com.huawei.fusionstage.middleware.dtm.common.exception;

public class ConflictException extends RuntimeException{
    private static final long serialVersionUID = 7135185636805572045L;

    public ConflictException(String msg) {
        super(msg);
    }
    public ConflictException(String msg, Throwable t) {
        super(msg, t);
    }
}

/*
 * Unchecked exception with a message and an optional cause; callers need not declare it.
 */
package com.huawei.fusionstage.middleware.dtm.common.exception;

public class NotFoundException extends RuntimeException{
    private static final long serialVersionUID = -5258493804680171059L;
    public NotFoundException(String msg) {
        super(msg);
    }
    public NotFoundException(String msg, Throwable t) {
        super(msg, t);
    }
}

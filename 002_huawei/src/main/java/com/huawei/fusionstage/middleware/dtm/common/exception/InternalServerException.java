/*
 * Unchecked exception with a message and an optional cause, so callers need not declare or catch
 * it.
 */
package com.huawei.fusionstage.middleware.dtm.common.exception;

public class InternalServerException extends RuntimeException{
    private static final long serialVersionUID = 4053196202602295334L;
    public InternalServerException(String msg) {
        super(msg);
    }
    public InternalServerException(String msg, Throwable t) {
        super(msg, t);
    }
}

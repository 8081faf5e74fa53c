/*
 * Checked exception with a message and an optional cause; callers must catch or declare it.
 */
package com.huawei.fusionstage.middleware.dtm.common.exception;

public class LockClientException extends Exception{
    private static final long serialVersionUID = 12139665131L;
    public LockClientException(String msg) {
        super(msg);
    }
    public LockClientException(String msg, Throwable t) {
        super(msg, t);
    }
}

/*
 * Checked exception with a message and an optional cause; callers must catch or declare it.
 */
package com.huawei.fusionstage.middleware.dtm.common.exception;

public class IdentifyMissingException extends Exception {
    private static final long serialVersionUID = 1298453131L;
    public IdentifyMissingException(String msg) {
        super(msg);
    }
    public IdentifyMissingException(String msg, Throwable t) {
        super(msg, t);
    }
}

/*
 * Checked exception with a message and an optional cause, so every caller must catch or declare
 * it.
 */
package com.huawei.fusionstage.middleware.dtm.common.exception;

public class GlobalStatusInvalidException extends Exception{
    private static final long serialVersionUID = 12348213131L;
    public GlobalStatusInvalidException(String msg) {
        super(msg);
    }
    public GlobalStatusInvalidException(String msg, Throwable t) {
        super(msg, t);
    }
}

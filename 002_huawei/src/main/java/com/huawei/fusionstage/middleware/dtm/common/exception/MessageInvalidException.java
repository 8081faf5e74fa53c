/*
 * Checked exception with a message and an optional cause; callers must catch or declare it.
 */
package com.huawei.fusionstage.middleware.dtm.common.exception;

public class MessageInvalidException extends Exception {
    private static final long serialVersionUID = 1213345531L;
    public MessageInvalidException(String msg) {
        super(msg);
    }
    public MessageInvalidException(String msg, Throwable t) {
        super(msg, t);
    }
}

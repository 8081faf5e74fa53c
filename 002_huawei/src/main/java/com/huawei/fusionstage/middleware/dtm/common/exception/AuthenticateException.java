/*
 * Checked exception with a message and an optional cause; callers must catch or declare it.
 */
package com.huawei.fusionstage.middleware.dtm.common.exception;

public class AuthenticateException extends Exception{
    private static final long serialVersionUID = 12131987631L;
    public AuthenticateException(String msg) {
        super(msg);
    }
    public AuthenticateException(String msg, Throwable t) {
        super(msg, t);
    }
}

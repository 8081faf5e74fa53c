/*
 * Checked exception with a message and an optional cause, so every caller must catch or declare
 * it.
 */
package com.huawei.fusionstage.middleware.dtm.common.exception;

public class ClientCircuitBreakerException extends Exception{
    private static final long serialVersionUID = -1229477697584941021L;
    public ClientCircuitBreakerException(String msg) {
        super(msg);
    }
    public ClientCircuitBreakerException(String msg, Throwable t) {
        super(msg, t);
    }
}

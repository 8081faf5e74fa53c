/*
 * Unchecked exception with a message and an optional cause; callers need not declare it.
 */
package com.huawei.fusionstage.middleware.dtm.common.exception;

public class ConfigException extends RuntimeException{
    private static final long serialVersionUID = 1234213131L;
    public ConfigException(String msg) {
        super(msg);
    }
    public ConfigException(String msg, Throwable t) {
        super(msg, t);
    }
}

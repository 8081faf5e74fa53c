/*
 * Unchecked subtype of ConfigException, so any handler for ConfigException also catches it.
 */
package com.huawei.fusionstage.middleware.dtm.common.exception;

public class PropertiesInvalidException extends ConfigException {
    public PropertiesInvalidException(String msg) {
        super(msg);
    }
    public PropertiesInvalidException(String msg, Throwable t) {
        super(msg, t);
    }
}

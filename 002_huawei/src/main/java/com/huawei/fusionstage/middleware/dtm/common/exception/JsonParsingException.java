package com.huawei.fusionstage.middleware.dtm.common.exception;

/**
 * Unchecked exception for JSON text that cannot be read or written.
 */
public class JsonParsingException extends RuntimeException {
    private static final long serialVersionUID = 6023487112093650217L;
    public JsonParsingException(String msg) {
        super(msg);
    }
    public JsonParsingException(String msg, Throwable t) {
        super(msg, t);
    }
}

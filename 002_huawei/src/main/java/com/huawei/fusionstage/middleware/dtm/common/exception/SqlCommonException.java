/*
 * Unchecked exception that carries only a message and never a cause.
 */
package com.huawei.fusionstage.middleware.dtm.common.exception;

public class SqlCommonException extends RuntimeException {
    private static final long serialVersionUID = 12312445766939L;

    public SqlCommonException(String msg) {
        super(msg);
    }
}

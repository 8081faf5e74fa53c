/*
 * Checked subtype of InterruptedException, so any handler for InterruptedException also catches
 * it.
 */
package com.huawei.fusionstage.middleware.dtm.common.exception;

public class RPCException extends InterruptedException{
    private static final long serialVersionUID = 1876213131L;
    public RPCException() {
        super();
    }
    public RPCException(String msg) {
        super(msg);
    }
}

/*
 * Checked exception with a message and an optional wrapped Throwable as its cause.
 */
package com.huawei.middleware.dtm.common.exception;

public class RPCException extends Exception {

  public RPCException(String message) {
    super(message);
  }

  public RPCException(String cause, Throwable throwable) {
    super(cause, throwable);
  }
}

/*
 * Unchecked exception, so methods may throw it without declaring it; takes a message and an
 * optional cause.
 */
package com.huawei.middleware.dtm.common.exception;

public class DTMClientInitializeException extends RuntimeException {

  public DTMClientInitializeException(String message) {
    super(message);
  }

  public DTMClientInitializeException(String cause, Throwable throwable) {
    super(cause, throwable);
  }
}

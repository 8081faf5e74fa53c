/*
 * Checked exception built from a message, optionally with the Throwable that caused it.
 */
package com.huawei.middleware.dtm.common.exception;

public class GlobalAdvanceException extends Exception {

  public GlobalAdvanceException(String message) {
    super(message);
  }

  public GlobalAdvanceException(String cause, Throwable throwable) {
    super(cause, throwable);
  }
}

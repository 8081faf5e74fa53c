/*
 * Checked exception carrying a message and, through the second constructor, an underlying cause.
 */
package com.huawei.middleware.dtm.common.exception;

public class AuthenticateException extends Exception {

  public AuthenticateException(String message) {
    super(message);
  }

  public AuthenticateException(String cause, Throwable throwable) {
    super(cause, throwable);
  }
}

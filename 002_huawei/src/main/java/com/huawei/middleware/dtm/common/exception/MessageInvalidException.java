/*
 * Checked exception holding a message and, through the second constructor, an optional underlying
 * cause.
 */
package com.huawei.middleware.dtm.common.exception;

public class MessageInvalidException extends Exception {

  public MessageInvalidException(String message) {
    super(message);
  }

  public MessageInvalidException(String cause, Throwable throwable) {
    super(cause, throwable);
  }
}

/*
 * Checked exception taking a message, or a message together with the Throwable behind it.
 */
package com.huawei.middleware.dtm.common.exception;

public class DTMClientException extends Exception {

  public DTMClientException(String message) {
    super(message);
  }

  public DTMClientException(String cause, Throwable throwable) {
    super(cause, throwable);
  }
}

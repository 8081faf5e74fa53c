/*
 * Checked exception whose constructors accept a message alone or a message together with a wrapped
 * Throwable.
 */
package com.huawei.middleware.dtm.common.exception;

public class PropertiesInvalidException extends Exception {

  public PropertiesInvalidException(String message) {
    super(message);
  }

  public PropertiesInvalidException(String cause, Throwable throwable) {
    super(cause, throwable);
  }
}

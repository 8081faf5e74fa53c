/*
 * Checked exception with a message, optionally wrapping the Throwable that caused it.
 */
package com.huawei.middleware.dtm.common.exception;

public class ConfigException extends Exception {

  public ConfigException(String message) {
    super(message);
  }

  public ConfigException(String cause, Throwable throwable) {
    super(cause, throwable);
  }
}

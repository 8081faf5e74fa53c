/*
 * Checked exception that tags a connection failure with a ConnectFailureExceptionCode alongside
 * the usual message and cause. Constructors that take a code store it, and those without one keep
 * the default Unknown.
 */
package com.huawei.middleware.dtm.common.exception;

public class ConnectFailureException extends Exception {

  /**
   * Defaults to Unknown, so getCode is non-null for constructors that take no code; passing null
   * as the code does store null.
   */
  protected ConnectFailureExceptionCode code = ConnectFailureExceptionCode.Unknown;

  public ConnectFailureExceptionCode getCode() {
    return code;
  }

  public ConnectFailureException(ConnectFailureExceptionCode code) {
    this.code = code;
  }

  public ConnectFailureException(ConnectFailureExceptionCode code, Throwable cause) {
    super(cause);
    this.code = code;
  }

  public ConnectFailureException(String message) {
    super(message);
  }

  public ConnectFailureException(ConnectFailureExceptionCode code, String message) {
    super(message);
    this.code = code;
  }

  public ConnectFailureException(Throwable cause) {
    super(cause);
  }

  public ConnectFailureException(String message, Throwable cause) {
    super(message, cause);
  }

  public ConnectFailureException(ConnectFailureExceptionCode code, String message, Throwable cause) {
    super(message, cause);
    this.code = code;
  }
}

/*
 * Message-only DTMServerException subtype, handled wherever DTMServerException is caught.
 */
package com.huawei.middleware.dtm.common.exception;

public class IndependentEventException extends DTMServerException {

  public IndependentEventException(String message) {
    super(message);
  }
}

/*
 * DTMServerException subtype built from a message only, caught by DTMServerException handlers.
 */
package com.huawei.middleware.dtm.common.exception;

public class DTMAlarmException extends DTMServerException {

  public DTMAlarmException(String message) {
    super(message);
  }
}

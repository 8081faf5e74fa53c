/*
 * DTMServerException subtype with only a message constructor and no cause parameter.
 */
package com.huawei.middleware.dtm.common.exception;

public class EventSaveException extends DTMServerException {

  public EventSaveException(String message) {
    super(message);
  }
}

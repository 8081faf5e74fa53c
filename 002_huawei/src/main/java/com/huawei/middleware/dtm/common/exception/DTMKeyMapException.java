/*
 * Another message-only DTMServerException subtype; callers may catch it specifically or through
 * its parent.
 */
package com.huawei.middleware.dtm.common.exception;

public class DTMKeyMapException extends DTMServerException {

  public DTMKeyMapException(String message) {
    super(message);
  }
}

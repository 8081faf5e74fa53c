/*
 * Message-only DTMServerException subtype; a catch of DTMServerException also catches it.
 */
package com.huawei.middleware.dtm.common.exception;

public class ChannelInvalidException extends DTMServerException {

  public ChannelInvalidException(String message) {
    super(message);
  }
}

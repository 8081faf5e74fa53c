/*
 * DTMServerException subtype created from a message string alone.
 */
package com.huawei.middleware.dtm.common.exception;

public class ParameterErrorException extends DTMServerException {

  public ParameterErrorException(String message) {
    super(message);
  }
}

/*
 * Checked base type taking only a message; several exceptions here extend it.
 */
package com.huawei.middleware.dtm.common.exception;

public class DTMServerException extends Exception {

  public DTMServerException(String message) {
    super(message);
  }
}

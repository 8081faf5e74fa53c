/*
 * Unchecked RuntimeException subtype with a message and optional cause, so throws clauses need not
 * list it.
 */
package com.huawei.middleware.dtm.common.exception;

public class DTMClientParseXmlException extends RuntimeException {

  public DTMClientParseXmlException(String message) {
    super(message);
  }

  public DTMClientParseXmlException(String cause, Throwable throwable) {
    super(cause, throwable);
  }
}

/*
 * Message-only subtype of DTMServerException, caught by any handler for its parent.
 */
package com.huawei.middleware.dtm.common.exception;

public class TransactionStatusErrorException extends DTMServerException {

  public TransactionStatusErrorException(String message) {
    super(message);
  }
}

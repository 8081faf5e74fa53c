/*
 * Message-only DTMServerException subtype; no cause can be attached through its constructor.
 */
package com.huawei.middleware.dtm.common.exception;

public class DTMBranchNotFinishedException extends DTMServerException {

  public DTMBranchNotFinishedException(String message) {
    super(message);
  }
}

/*
 * Enum of connection failure kinds, with a lookup from an ordinal back to its constant; for
 * example, get(0) yields Unknown.
 */
package com.huawei.middleware.dtm.common.exception;

import java.util.HashMap;
import java.util.Map;

public enum ConnectFailureExceptionCode {
  Unknown,
  ServerConnectFailed,
  EtcdConnectFailed,
  DatabaseConnectFailed;
  
  /**
   * Filled once by the static block with each constant keyed by its ordinal, 0 to 3.
   */
  private static final Map<Integer, ConnectFailureExceptionCode> MAP = new HashMap<>(values().length);
  
  static {
    for (ConnectFailureExceptionCode code : values()) {
      MAP.put(code.ordinal(), code);
    }
  }
  
  /**
   * The byte widens to int with its sign kept, so a byte of -1 looks up -1 and throws.
   */
  public static ConnectFailureExceptionCode get(byte ordinal) {
    return get((int) ordinal);
  }
  
  /**
   * An ordinal with no entry, such as 4 or -1, raises IllegalArgumentException instead of
   * returning null.
   */
  public static ConnectFailureExceptionCode get(int ordinal) {
    ConnectFailureExceptionCode code = MAP.get(ordinal);
    if (null == code) {
      throw new IllegalArgumentException("Unknown ConnectFailureExceptionCode[" + ordinal + "]");
    }
    return code;
  }
}

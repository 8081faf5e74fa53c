/*
 * SQLException subtype with only the implicit no-argument constructor, so no message can be
 * supplied.
 */
package com.huawei.middleware.dtm.common.exception;

import java.sql.SQLException;

public class LockConflictException extends SQLException {

  private static final long serialVersionUID = -373256472179181466L;

}

package com.intellij.database.dialects.mysqlbase;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.DatabaseErrorHandler;

import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

/**
 * The errors of the MySQL family, registered for MariaDB.
 */
public class MysqlBaseErrorHandler extends DatabaseErrorHandler {
  /**
   * The password has expired: a statement other than setting it (1820), or a login that can't set it (1862).
   */
  private static final int ER_MUST_CHANGE_PASSWORD = 1820;
  private static final int ER_MUST_CHANGE_PASSWORD_LOGIN = 1862;

  public MysqlBaseErrorHandler() {
    super(Dbms.MARIADB);
  }

  @Override
  public boolean isPasswordExpired(@NotNull SQLException e) {
    return e.getErrorCode() == ER_MUST_CHANGE_PASSWORD || e.getErrorCode() == ER_MUST_CHANGE_PASSWORD_LOGIN;
  }
}

package com.intellij.database.dialects;

import com.intellij.database.Dbms;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

/**
 * What a database system's errors mean. The handlers are registered per system; a system without one gets this base,
 * which recognises no error.
 */
public class DatabaseErrorHandler {
  public static final ForDbms EP = new ForDbms();

  private final Dbms myDbms;

  public DatabaseErrorHandler(@NotNull Dbms dbms) {
    myDbms = dbms;
  }

  public @NotNull Dbms getDbms() {
    return myDbms;
  }

  /**
   * Whether the error says that the user's password has expired and must be changed to log in.
   */
  public boolean isPasswordExpired(@NotNull SQLException e) {
    return false;
  }

  /**
   * The handlers registered under {@code com.intellij.database.errorHandler}, by system.
   */
  public static final class ForDbms {
    private final ExtensionPointName<DatabaseErrorHandler> myName = ExtensionPointName.create("com.intellij.database.errorHandler");

    public @NotNull DatabaseErrorHandler forDbms(@NotNull Dbms dbms) {
      for (DatabaseErrorHandler handler : myName.getExtensionList()) {
        if (handler.getDbms() == dbms) return handler;
      }
      return new DatabaseErrorHandler(dbms);
    }
  }
}

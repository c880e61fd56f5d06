package com.intellij.database.dataSource;

import com.intellij.database.Dbms;

import java.sql.Connection;

import org.jetbrains.annotations.NotNull;

/**
 * An open connection to a database of a known system, over JDBC.
 */
public class DatabaseConnection {
  private final Dbms myDbms;
  private final Connection myJdbcConnection;

  public DatabaseConnection(@NotNull Dbms dbms, @NotNull Connection jdbcConnection) {
    myDbms = dbms;
    myJdbcConnection = jdbcConnection;
  }

  public @NotNull Dbms getDbms() {
    return myDbms;
  }

  public @NotNull Connection getJdbcConnection() {
    return myJdbcConnection;
  }
}

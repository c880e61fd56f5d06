/*
 * Holds the JDBC Connection that RemoteDriver.connect obtained and forwards the client-info and
 * read-only calls to it unchanged, so any SQLException the driver raises reaches the caller as is.
 */
package com.intellij.database.remote.jdbc;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A connection that a {@link RemoteDriver} made, over its JDBC connection.
 */
public class RemoteConnection implements Remote {
  private final Connection myConnection;

  public RemoteConnection(@NotNull Connection connection) {
    myConnection = connection;
  }

  /**
   * Returns the wrapped object itself, so closing it ends this connection's session.
   */
  public @NotNull Connection getJdbcConnection() {
    return myConnection;
  }

  public @Nullable String getClientInfo(@NotNull String name) throws RemoteException, SQLException {
    return myConnection.getClientInfo(name);
  }

  public void setClientInfo(@NotNull String name, @Nullable String value) throws RemoteException, SQLException {
    myConnection.setClientInfo(name, value);
  }

  public void setReadOnly(boolean readOnly) throws RemoteException, SQLException {
    myConnection.setReadOnly(readOnly);
  }
}

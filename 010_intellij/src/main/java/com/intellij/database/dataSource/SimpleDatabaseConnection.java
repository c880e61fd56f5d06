/*
 * Wraps a remote connection's JDBC connection as a database connection tagged with the data
 * source's database system.
 */
package com.intellij.database.dataSource;

import com.intellij.database.dataSource.connection.ConnectionRequestor;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * A connection made to a connection point for one requestor, over the remote connection's JDBC connection.
 */
public class SimpleDatabaseConnection extends DatabaseConnection {
  public SimpleDatabaseConnection(@NotNull DatabaseConnectionPoint connectionPoint, @NotNull RemoteConnection remoteConnection,
                                  @NotNull ConsoleRunConfiguration configuration, @NotNull ConnectionRequestor requestor,
                                  @NotNull Project project) {
    // The system is read from the point's data source; for a LocalDataSource that is whatever
    // setDbms last set, UNKNOWN by default.
    super(connectionPoint.getDataSource().getDbms(), remoteConnection.getJdbcConnection());
  }
}

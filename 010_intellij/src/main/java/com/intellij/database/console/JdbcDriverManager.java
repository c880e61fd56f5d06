package com.intellij.database.console;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.remote.jdbc.RemoteDriver;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.openapi.project.Project;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * A project's JDBC drivers: the one each data source connects through, held until it is released.
 */
public class JdbcDriverManager {
  private final Map<LocalDataSource, RemoteDriver> myDrivers = new ConcurrentHashMap<>();

  public static @NotNull JdbcDriverManager getDriverManager(@NotNull Project project) {
    return project.getService(JdbcDriverManager.class);
  }

  /**
   * The driver held for the data source; the first time, the registered JDBC driver that takes its URL.
   */
  public @NotNull RemoteDriver getDriver(@NotNull LocalDataSource dataSource, @NotNull ConsoleRunConfiguration configuration) throws SQLException {
    RemoteDriver driver = myDrivers.get(dataSource);
    if (driver == null) {
      driver = new RemoteDriver(DriverManager.getDriver(String.valueOf(dataSource.getUrl())));
      myDrivers.put(dataSource, driver);
    }
    return driver;
  }

  public void releaseDriver(@NotNull LocalDataSource dataSource, @NotNull ConsoleRunConfiguration configuration) {
    myDrivers.remove(dataSource);
  }
}

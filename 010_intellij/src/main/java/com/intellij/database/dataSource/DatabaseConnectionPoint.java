package com.intellij.database.dataSource;

import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a connection is made to: a data source, its URL, the JDBC properties it adds, and how it connects.
 */
public interface DatabaseConnectionPoint {
  @NotNull LocalDataSource getDataSource();

  @Nullable String getUrl();

  @NotNull Map<String, String> getAdditionalJdbcProperties();

  /**
   * The properties a connection starts with.
   */
  @NotNull Properties getConnectionProperties();

  boolean isReadOnly();

  @NotNull DatabaseDriver getDatabaseDriver();
}

package com.intellij.database.dataSource;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * What a connection is made to: a data source and the JDBC properties it adds.
 */
public interface DatabaseConnectionPoint {
  @NotNull LocalDataSource getDataSource();

  @NotNull Map<String, String> getAdditionalJdbcProperties();
}

package com.intellij.database.dataSource;

import com.intellij.database.model.DasDataSource;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A data source that the user configured: its JDBC URL, user and additional JDBC properties. It is its own connection
 * point.
 */
public class LocalDataSource implements DasDataSource, DatabaseConnectionPoint {
  private String myUrl;
  private String myUsername;
  private final Map<String, String> myAdditionalJdbcProperties = new LinkedHashMap<>();

  public @Nullable String getUrl() {
    return myUrl;
  }

  public void setUrl(@Nullable String url) {
    myUrl = url;
  }

  public @Nullable String getUsername() {
    return myUsername;
  }

  public void setUsername(@Nullable String username) {
    myUsername = username;
  }

  @Override
  public @NotNull Map<String, String> getAdditionalJdbcProperties() {
    return myAdditionalJdbcProperties;
  }

  @Override
  public @NotNull LocalDataSource getDataSource() {
    return this;
  }
}

/*
 * Holds a user-configured data source's settings in mutable fields with plain getters and setters,
 * and acts as its own connection point by returning itself from getDataSource. Name, URL and
 * username start null, the system UNKNOWN, login the credentials provider, and the source is not
 * read-only.
 */
package com.intellij.database.dataSource;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasDataSource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A data source that the user configured: its name, database system, JDBC URL, user, login (by its provider's id),
 * additional JDBC properties and driver settings, and whether it is read-only. It is its own connection point.
 */
public class LocalDataSource implements DasDataSource, DatabaseConnectionPoint {
  private String myName;
  /**
   * Stays UNKNOWN until setDbms; SimpleDatabaseConnection reads it through getDataSource().
   */
  private Dbms myDbms = Dbms.UNKNOWN;
  private String myUrl;
  private String myUsername;
  private String myAuthProviderId = DatabaseCredentialsAuthProvider.ID;
  private boolean myReadOnly;
  /**
   * LinkedHashMap keeps the order entries were added in when read back through
   * getAdditionalJdbcProperties.
   */
  private final Map<String, String> myAdditionalJdbcProperties = new LinkedHashMap<>();
  /**
   * Created once with the data source, so options set through getDatabaseDriver stay for its whole
   * life.
   */
  private final DatabaseDriver myDatabaseDriver = new DatabaseDriver();

  public @Nullable String getName() {
    return myName;
  }

  public void setName(@Nullable String name) {
    myName = name;
  }

  public @NotNull Dbms getDbms() {
    return myDbms;
  }

  public void setDbms(@NotNull Dbms dbms) {
    myDbms = dbms;
  }

  @Override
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

  public @NotNull String getAuthProviderId() {
    return myAuthProviderId;
  }

  public void setAuthProviderId(@NotNull String authProviderId) {
    myAuthProviderId = authProviderId;
  }

  @Override
  public boolean isReadOnly() {
    return myReadOnly;
  }

  public void setReadOnly(boolean readOnly) {
    myReadOnly = readOnly;
  }

  @Override
  public @NotNull Map<String, String> getAdditionalJdbcProperties() {
    // Returns the live map, not a copy: putting into it changes what every later connection starts
    // with.
    return myAdditionalJdbcProperties;
  }

  /**
   * A connection starts with the additional JDBC properties.
   */
  @Override
  public @NotNull Properties getConnectionProperties() {
    // A new Properties each call, so changing the result leaves this data source untouched.
    Properties properties = new Properties();
    // Entries must be non-null, because Properties, being a Hashtable, throws NullPointerException
    // on a null key or value.
    properties.putAll(myAdditionalJdbcProperties);
    return properties;
  }

  @Override
  public @NotNull DatabaseDriver getDatabaseDriver() {
    return myDatabaseDriver;
  }

  @Override
  public @NotNull LocalDataSource getDataSource() {
    // A connection made to this point therefore reads its settings from this same object.
    return this;
  }
}

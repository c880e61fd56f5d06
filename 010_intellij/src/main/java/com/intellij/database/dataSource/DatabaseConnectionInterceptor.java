package com.intellij.database.dataSource;

import com.intellij.database.access.DatabaseCredentials;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.CompletionStage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Prepares a connection before it is made, such as by adding its credentials to the connection properties, and may
 * mend it when connecting fails.
 */
public interface DatabaseConnectionInterceptor {
  ExtensionPointName<DatabaseConnectionInterceptor> EP_NAME = ExtensionPointName.create("com.intellij.database.connectionInterceptor");

  /**
   * The prepared connection to come, or null when this interceptor has nothing to do for it.
   */
  @Nullable CompletionStage<ProtoConnection> intercept(@NotNull ProtoConnection proto, boolean silent);

  /**
   * The connection to try again after the failure of the given attempt (from 0), or null (or a stage that gives null)
   * when this interceptor can't mend it.
   */
  default @Nullable CompletionStage<ProtoConnection> handleConnectionFailure(@NotNull ProtoConnection proto, @NotNull SQLException e,
                                                                            boolean silent, int attempt) {
    return null;
  }

  /**
   * A connection not made yet: its connection point, the URL and properties the driver gets, the properties its
   * remote driver gets, and the credentials it is made with.
   */
  interface ProtoConnection {
    @NotNull ConsoleRunConfiguration getRunConfiguration();

    @NotNull DatabaseConnectionPoint getConnectionPoint();

    @NotNull String getUrl();

    void setUrl(@NotNull String url);

    @NotNull Map<String, String> getConnectionProperties();

    @NotNull Map<String, Serializable> getExtraProperties();

    @NotNull DatabaseCredentials getCredentials();
  }
}

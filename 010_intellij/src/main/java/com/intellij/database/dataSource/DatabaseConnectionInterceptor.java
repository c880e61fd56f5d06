package com.intellij.database.dataSource;

import com.intellij.database.access.DatabaseCredentials;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Map;
import java.util.concurrent.CompletionStage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Prepares a connection before it is made, such as by adding its credentials to the connection properties.
 */
public interface DatabaseConnectionInterceptor {
  ExtensionPointName<DatabaseConnectionInterceptor> EP_NAME = ExtensionPointName.create("com.intellij.database.connectionInterceptor");

  /** The prepared connection to come, or null when this interceptor has nothing to do for it. */
  @Nullable CompletionStage<ProtoConnection> intercept(@NotNull ProtoConnection proto, boolean silent);

  /**
   * A connection not made yet: its connection point, the properties the driver gets and the credentials it is made with.
   */
  interface ProtoConnection {
    @NotNull DatabaseConnectionPoint getConnectionPoint();

    @NotNull Map<String, String> getConnectionProperties();

    @NotNull DatabaseCredentials getCredentials();
  }
}

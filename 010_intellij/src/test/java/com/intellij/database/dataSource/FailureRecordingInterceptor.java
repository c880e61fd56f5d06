package com.intellij.database.dataSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An interceptor that the tests' descriptor registers: it takes part in every connection, notes each failure it is
 * asked about with its attempt, and mends one with the password it is given, if any.
 */
public class FailureRecordingInterceptor implements DatabaseConnectionInterceptor {
  final List<String> failures = new CopyOnWriteArrayList<>();
  volatile String mendingPassword;

  @Override
  public @Nullable CompletionStage<ProtoConnection> intercept(@NotNull ProtoConnection proto, boolean silent) {
    return CompletableFuture.completedFuture(proto);
  }

  @Override
  public @Nullable CompletionStage<ProtoConnection> handleConnectionFailure(@NotNull ProtoConnection proto, @NotNull SQLException e,
                                                                           boolean silent, int attempt) {
    failures.add(attempt + ": " + e.getMessage());
    String password = mendingPassword;
    if (password == null) return CompletableFuture.completedFuture(null);
    mendingPassword = null;
    proto.getConnectionProperties().put(DatabaseCredentialsAuthProvider.PASSWORD, password);
    return CompletableFuture.supplyAsync(() -> proto);
  }
}

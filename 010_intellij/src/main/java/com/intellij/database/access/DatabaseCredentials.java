package com.intellij.database.access;

import com.intellij.credentialStore.OneTimeString;
import com.intellij.database.dataSource.LocalDataSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The passwords of data sources, kept for the session.
 */
public class DatabaseCredentials {
  /**
   * Where the dialogs that ask for credentials run: the event dispatch thread.
   */
  public static final Executor EXECUTOR = SwingUtilities::invokeLater;

  private final Map<LocalDataSource, OneTimeString> myPasswords = new HashMap<>();

  /**
   * Credentials for one connection: they start with the given ones' passwords, and a password set on them stays with them.
   */
  public static @NotNull DatabaseCredentials newOneTimeInstance(@NotNull DatabaseCredentials credentials) {
    DatabaseCredentials oneTime = new DatabaseCredentials();
    oneTime.myPasswords.putAll(credentials.myPasswords);
    return oneTime;
  }

  public @Nullable OneTimeString getPassword(@NotNull LocalDataSource dataSource) {
    return myPasswords.get(dataSource);
  }

  public void setPassword(@NotNull LocalDataSource dataSource, @Nullable OneTimeString password) {
    myPasswords.put(dataSource, password);
  }
}

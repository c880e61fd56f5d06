package com.intellij.database.access;

import com.intellij.credentialStore.OneTimeString;
import com.intellij.database.dataSource.LocalDataSource;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The passwords of data sources, kept for the session.
 */
public class DatabaseCredentials {
  private final Map<LocalDataSource, OneTimeString> myPasswords = new HashMap<>();

  public @Nullable OneTimeString getPassword(@NotNull LocalDataSource dataSource) {
    return myPasswords.get(dataSource);
  }

  public void setPassword(@NotNull LocalDataSource dataSource, @Nullable OneTimeString password) {
    myPasswords.put(dataSource, password);
  }
}

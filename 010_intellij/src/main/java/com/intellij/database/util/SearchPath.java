package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;

/**
 * Where a connection resolves unqualified names: its current object, such as the current schema.
 */
public final class SearchPath {
  private final ObjectPath myCurrent;

  private SearchPath(@NotNull ObjectPath current) {
    myCurrent = current;
  }

  public static @NotNull SearchPath of(@NotNull ObjectPath current) {
    return new SearchPath(current);
  }

  public @NotNull ObjectPath getCurrent() {
    return myCurrent;
  }
}

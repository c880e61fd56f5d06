package com.intellij.database.model.properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column of a Cassandra key: the column's name and its other per-column data (null when there is none).
 */
public final class CassKeyColumn {
  private final String myName;
  private final String myDetails;

  public CassKeyColumn(@NotNull String name, @Nullable String details) {
    myName = name;
    myDetails = details;
  }

  public @NotNull String getName() {
    return myName;
  }
}

package com.intellij.database.model.properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column of a Cassandra index: the column's name and its other per-column data (null when there is none).
 */
public final class CassIndexColumn {
  private final String myName;
  private final String myDetails;

  public CassIndexColumn(@NotNull String name, @Nullable String details) {
    myName = name;
    myDetails = details;
  }

  public @NotNull String getName() {
    return myName;
  }
}

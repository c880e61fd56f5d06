package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A function or procedure.
 */
public interface DasRoutine extends DasObject {
  @NotNull Kind getRoutineKind();

  /**
   * The package that holds the routine, or null for a routine of its own.
   */
  @Nullable String getPackageName();

  enum Kind {
    NONE, FUNCTION, PROCEDURE
  }
}

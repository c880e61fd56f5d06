package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

/**
 * A function or procedure.
 */
public interface DasRoutine extends DasObject {
  @NotNull Kind getRoutineKind();

  enum Kind {
    NONE, FUNCTION, PROCEDURE
  }
}

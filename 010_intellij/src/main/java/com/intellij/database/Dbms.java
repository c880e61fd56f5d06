package com.intellij.database;

import org.jetbrains.annotations.NotNull;

/**
 * A database management system that the model describes.
 */
public enum Dbms {
  UNKNOWN;

  public @NotNull String getName() {
    return name();
  }
}

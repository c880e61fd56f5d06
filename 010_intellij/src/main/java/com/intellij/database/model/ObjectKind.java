package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;

/**
 * The kind of a database object.
 */
public enum ObjectKind {
  NONE, SCHEMA, TABLE, ROUTINE;

  /**
   * The kind's name in lower case, as scripts and messages show it.
   */
  public @NotNull String code() {
    return name().toLowerCase(Locale.ROOT);
  }
}

package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;

/**
 * How a database system stores names: the case of a plain (unquoted) name and of a quoted one.
 */
public final class Casing {
  public final Case plain;
  public final Case quoted;

  private Casing(@NotNull Case plain, @NotNull Case quoted) {
    this.plain = plain;
    this.quoted = quoted;
  }

  public static @NotNull Casing create(@NotNull Case plain, @NotNull Case quoted) {
    return new Casing(plain, quoted);
  }
}

package com.intellij.database.util;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for JDBC errors.
 */
public final class JdbcUtil {
  private JdbcUtil() {
  }

  /**
   * The error's message and those of its causes, each once, one a line.
   */
  public static @NotNull String getLongMessage(@NotNull Throwable error) {
    Set<String> messages = new LinkedHashSet<>();
    for (Throwable e = error; e != null; e = e.getCause()) {
      messages.add(e.getMessage() != null ? e.getMessage() : e.getClass().getName());
    }
    return String.join("\n", messages);
  }
}

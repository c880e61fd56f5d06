package com.intellij.database.util;

import com.intellij.database.model.DasObject;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers over the names that database objects are found by.
 */
public final class ObjectPaths {
  private ObjectPaths() {
  }

  /**
   * The number of an ASE procedure, which its name carries after a semicolon ({@code name;2}); without one it is 1.
   */
  public static short getSybaseNumber(@NotNull DasObject object) {
    String name = object.getName();
    int semicolon = name.lastIndexOf(';');
    return semicolon < 0 ? 1 : Short.parseShort(name.substring(semicolon + 1).trim());
  }
}

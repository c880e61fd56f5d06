package com.intellij.database.util;

import com.intellij.database.model.ObjectKind;

import org.jetbrains.annotations.NotNull;

/**
 * A database object named by its name and kind, such as a schema on a search path.
 */
public final class ObjectPath {
  public final ObjectKind kind;
  private final String myName;

  private ObjectPath(@NotNull String name, @NotNull ObjectKind kind) {
    myName = name;
    this.kind = kind;
  }

  public static @NotNull ObjectPath create(@NotNull String name, @NotNull ObjectKind kind) {
    return new ObjectPath(name, kind);
  }

  public @NotNull String getName() {
    return myName;
  }
}

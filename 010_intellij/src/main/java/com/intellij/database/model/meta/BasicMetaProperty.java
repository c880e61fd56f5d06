package com.intellij.database.model.meta;

import org.jetbrains.annotations.NotNull;

/**
 * A property of a model type: its name (the accessor's name without get/is/set), its value type and the interface
 * that declares it.
 */
public final class BasicMetaProperty<T> {
  private final String myName;
  private final BasicMetaType<T> myType;
  private final Class<?> myOwner;

  private BasicMetaProperty(@NotNull String name, @NotNull BasicMetaType<T> type, @NotNull Class<?> owner) {
    myName = name;
    myType = type;
    myOwner = owner;
  }

  public static <T> @NotNull BasicMetaProperty<T> create(@NotNull String name, @NotNull BasicMetaType<T> type, @NotNull Class<?> owner) {
    return new BasicMetaProperty<>(name, type, owner);
  }

  @Override
  public String toString() {
    return myOwner.getSimpleName() + "." + myName + ": " + myType;
  }
}

package com.intellij.database.model.families;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A family whose elements are found by name.
 */
public interface NamingFamily<E> extends Family<E> {
  @Nullable E get(@NotNull String name);
}

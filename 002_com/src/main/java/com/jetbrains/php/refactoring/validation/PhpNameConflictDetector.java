package com.jetbrains.php.refactoring.validation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Whether a new name clashes with one already taken.
 */
public interface PhpNameConflictDetector {
  /**
   * What the name clashes with, or null.
   */
  @Nullable
  String findConflicts(@NotNull String name);
}

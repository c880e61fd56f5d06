package com.jetbrains.php.refactoring.validation;

/**
 * Whether a new name clashes with one already taken.
 */
public interface PhpNameConflictDetector {
  /**
   * What the name clashes with, or null.
   */
  String findConflicts(String name);
}

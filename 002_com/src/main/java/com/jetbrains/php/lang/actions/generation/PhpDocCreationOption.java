package com.jetbrains.php.lang.actions.generation;

/**
 * What doc comment a generated method gets.
 */
public enum PhpDocCreationOption {
  /**
   * One generated from the method.
   */
  DEFAULT,
  /**
   * A copy of the original's.
   */
  COPY_ALWAYS,
  /**
   * A copy of the original's when that is abstract.
   */
  COPY_IF_ABSTRACT,
  /**
   * One that inherits the original's.
   */
  INHERIT,
  NONE
}

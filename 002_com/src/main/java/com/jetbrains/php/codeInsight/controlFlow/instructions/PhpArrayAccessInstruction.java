package com.jetbrains.php.codeInsight.controlFlow.instructions;

import org.jetbrains.annotations.Nullable;

/**
 * An access of an array element.
 */
public interface PhpArrayAccessInstruction extends PhpAccessInstruction {
  /**
   * The name of the array variable, or null.
   */
  @Nullable
  CharSequence getVariableName();

  /**
   * The index as text when it is a literal, or null.
   */
  @Nullable
  CharSequence getKey();
}

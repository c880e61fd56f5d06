/*
 * Names the variable that an access instruction reads or writes.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import org.jetbrains.annotations.NotNull;

/**
 * An access of a variable.
 */
public interface PhpAccessVariableInstruction extends PhpAccessInstruction {
  /**
   * A shared zero-length array, for an empty result without allocating.
   */
  PhpAccessVariableInstruction[] EMPTY_ARRAY = new PhpAccessVariableInstruction[0];

  @NotNull
  CharSequence getVariableName();
}

package com.jetbrains.php.codeInsight.controlFlow.instructions;

import org.jetbrains.annotations.Nullable;

/**
 * An access of a field through a variable or another expression.
 */
public interface PhpAccessFieldByVariableInstruction extends PhpAccessInstruction {
  CharSequence getFieldName();

  /**
   * The name of the variable the field is reached through, or null.
   */
  @Nullable
  CharSequence getVariableName();
}

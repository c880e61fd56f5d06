package com.jetbrains.php.codeInsight.controlFlow.instructions;

/**
 * An access of a field through a variable or another expression.
 */
public interface PhpAccessFieldByVariableInstruction extends PhpAccessInstruction {
  CharSequence getFieldName();

  /**
   * The name of the variable the field is reached through, or null.
   */
  CharSequence getVariableName();
}
